/*
 * Named duration constants, each holding the long value given in its name, from 100 to 1500, read
 * back through getMvalue.
 */
package com.hihonor.notes.scandocument.ui.base;

public enum DrawableDurationEnum {
    DURATION_100(100),
    DURATION_125(125),
    DURATION_150(150),
    DURATION_175(175),
    DURATION_1500(1500);

    private long mvalue;

    DrawableDurationEnum(long value) {
        this.mvalue = value;
    }

    public long getMvalue() {
        return mvalue;
    }
}
