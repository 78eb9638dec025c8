/*
 * Creates a single instance eagerly at class load, captures Build.FINGERPRINT once, and reports
 * whether it contains the substring GDI or NIC; an empty fingerprint gives false for both.
 */
package com.hihonor.baselib.utils;

import android.os.Build;
import android.text.TextUtils;

import logging2.NotePadLog;

/**
 * Error 错误相关的工具类
 */
public class ErrorUtils {
    private static final ErrorUtils instance = new ErrorUtils();

    /**
     * Package-visible and never refreshed after construction.
     */
    String fingerprint;

    private ErrorUtils() {
        this.fingerprint = Build.FINGERPRINT;
        NotePadLog.info("ErrorUtils", "fingerPrint: " + fingerprint);
    }

    /**
     * 获取ErrorUtils单例
     * @return ErrorUtils类对象
     */
    public static ErrorUtils getInstance() {
        return instance;
    }

    /**
     * 设备指纹是否包含GDI
     * @return true:包含 false:不包含
     */
    public boolean hasGdiFingerprint() {
        return !TextUtils.isEmpty(fingerprint) && fingerprint.contains("GDI");
    }

    /**
     * 设备指纹是否包含NIC
     * @return true，包含 false不包含
     */
    public boolean hasNicFingerprint() {
        return !TextUtils.isEmpty(fingerprint) && fingerprint.contains("NIC");
    }


}
