/*
 * Builds a polish task keyed noteUuid-polish-0, with task type "correction", category "common" and
 * operation type 7.
 */
package com.hihonor.notes.aigc;

public class PolishTask2 extends AigcTask {
    private final String polishMode;

    public PolishTask2(String noteUuid, String templateId, String content, int priority) {
        super(noteUuid, buildKey(noteUuid, "polish", "0"), content, "correction",
                "common", templateId, priority);
        this.polishMode = "0";
        operationType = 7;
    }
}
