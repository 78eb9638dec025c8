package com.hihonor.intellianalytics.unifiedaccess.base;

/**
 * SDK版本类
 */
public class VersionCodes {
    /**
     * SDK version number
     */
    public static final long SDK_VERSION = 9022;
}
