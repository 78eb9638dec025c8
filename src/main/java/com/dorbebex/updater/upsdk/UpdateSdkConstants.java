package com.dorbebex.updater.upsdk;

/**
 * Update SDK 全局常量
 */
public final class UpdateSdkConstants {
    /**
     * Update SDK ID
     */
    public static final Integer sdkId = 160018303;
}
