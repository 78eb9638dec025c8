/*
 * Fixed set of durations, each carried as a long and read through getValue, so callers choose a
 * named constant instead of passing a raw number.
 */
package com.hihonor.android.notepad.scandocument.ui.base;

/**
 * 动画时间
 *
 */
public enum DrawableDurationEnum {

    /**
     * 取值为100
     */
    DURATION_100(100),

    /**
     * 取值为125
     */
    DURATION_125(125),

    /**
     * 取值为150
     */
    DURATION_150(150),

    /**
     * 取值为175
     */
    DURATION_175(175),

    /**
     * 取值为1500
     */
    DURATION_1500(1500);

    /**
     * Set once by the constructor from the constant's argument, so DURATION_1500 yields 1500.
     */
    private long mvalue;

    DrawableDurationEnum(long value) {
        mvalue = value;
    }

    /**
     * 获取动画时间值
     *
     * @return long
     */
    public long getValue() {
        return mvalue;
    }
}
