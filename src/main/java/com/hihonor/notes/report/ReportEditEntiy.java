/*
 * Holds two int counts, set directly within the package and read through getters.
 */
package com.hihonor.notes.report;

public class ReportEditEntiy {
    int addText;

    public int getAddText() {
        return addText;
    }

    public int getRemoveText() {
        return removeText;
    }

    int removeText;
}
