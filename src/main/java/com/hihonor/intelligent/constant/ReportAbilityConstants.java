/*
 * Integer constants for ability reporting: a fixed platform ability id and two report-type codes.
 */
package com.hihonor.intelligent.constant;

/**
 * 数字能力接入常量
 */
public class ReportAbilityConstants {
    /**
     * The private constructor keeps this class constants-only.
     */
    private ReportAbilityConstants() {
    }

    /**
     * 平台提供的能力ID，固定值
     */
    public static final int REPORT_OFFLINE_ASR_ID = 991691097;

    /**
     * 能力上报方式
     */
    public static final int REPORT_TYPE_HIVIEW = 2;

    /**
     * 能力上报方式
     */
    public static final int REPORT_TYPE_HIANALYTICS = 3;
}
