/*
 * Reads device and package facts: a fresh client id, the secure Android ID, the calling app's own
 * version code and name, and whether the search service package is installed. The version methods
 * share getPackageInfo, which looks up the context's own package and turns any lookup failure into
 * null. They therefore fall back to 0 or an empty string instead of throwing.
 */
package com.hihonor.searchservice.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.hihonor.android.os.SystemPropertiesEx;

import java.util.UUID;

import logging3.AppLogger;

/**
 * deviceUtil
 */
public final class DeviceUtil {
    private static final String TAG = "DeviceUtil";

    /**
     * getClientId
     *
     * @param uni  prefix of the client id
     * @return ClientId
     */
    public static String getClientId(String uni) {
        // The id is the prefix, then the current time in milliseconds, then a random UUID's
        // 36-character text, with no separators. A null prefix contributes the text "null".
        return uni + System.currentTimeMillis()
                + UUID.randomUUID().toString();
    }


    /**
     * getDevicesId
     *
     * @param context application
     * @return devicesId
     */
    @SuppressLint("HardwareIds")
    public static String getDevicesId(Context context) {
        // Reads the secure android_id setting through the context's content resolver; context must
        // be non-null.
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    /**
     * get packageInfo of the current app
     *
     * @param context application
     * @return PackageInfo
     */
    private static PackageInfo getPackageInfo(Context context) {
        // A null context throws NullPointerException inside the try, and the RuntimeException
        // catch turns it into null, so getVersionCode(null) returns 0.
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // Flags 0 return basic package info for the app that owns the context.
                return packageManager.getPackageInfo(context.getPackageName(), 0);
            }
            return null;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            AppLogger.error(TAG + " getPackageInfo fail!" + e.getMessage());
        }
        return null;
    }

    /**
     * get version code of the current app
     *
     * @param context application
     * @return long
     */
    public static long getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            return packageInfo.getLongVersionCode();
        }
        return 0L;
    }

    /**
     * get version name of the current app
     *
     * @param context application
     * @return String
     */
    public static String getVersionName(Context context) {
        // The null context is checked here, so the caller gets "" without a logged lookup failure.
        if (context != null) {
            PackageInfo packageInfo = getPackageInfo(context);
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
        }
        return "";
    }

    /**
     * 判断系统是否安装HnSearchService
     *
     * @param context application
     * @return boolean
     */
    public static boolean isSupportSearchService(Context context) {
        // The same installed-package test as SearchServiceTool.isSupportHnSearchService, except
        // the system property is checked before the null context.
        if (!SystemPropertiesEx.getBoolean("msc.config.globalSearch", true)) {
            AppLogger.errorWithTag(TAG, "msc.config.globalSearch is false, not support HnSearchService");
            return false;
        }
        if (context == null) {
            AppLogger.errorWithTag(TAG, "context is null");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return false;
        }
        try {
            ApplicationInfo info = packageManager.getApplicationInfo("com.hihonor.searchservice", 0);
            if (info == null) {
                AppLogger.errorWithTag(TAG, "com.hihonor.searchservice" + " is not installed");
                return false;
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            AppLogger.errorWithTag(TAG, "getApplicationInfo throws Exception");
            return false;
        }
        return true;
    }
}
