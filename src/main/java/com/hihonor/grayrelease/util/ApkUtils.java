/*
 * Reads package data through PackageManager and device properties through the hidden
 * SystemProperties class by reflection, for gray-release checks and event reporting. Every method
 * is static and keeps no state. The lookup methods catch their exceptions, log them, and return
 * null (or 0 for the version code) instead of throwing. The serial-number methods never return the
 * raw serial: they return null, an empty value, or a SHA-256 digest made by StringUtils.
 */
package com.hihonor.grayrelease.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;

/**
 * @Description: 应用包信息工具类
 */
public class ApkUtils {

    private static final String TAG = "ApkUtils";

    /**
     * 获取Android Package Name
     *
     * @param context 上下文
     * @return 包信息
     */
    public static String getAppPackageName(Context context) {
        // A null context yields null instead of a NullPointerException; otherwise the running
        // app's own package name is returned.
        if (context == null) {
            Log.i(TAG, "context is null");
            return null;
        }
        return context.getPackageName();
    }

    /**
     * 获取appVersionCode
     *
     * @param context  上下文
     * @param appCode  appCode
     * @return appVersionCode appVersionCode
     */
    public static long getAppVersionCode(Context context, String appCode) {
        if (context == null) {
            Log.i(TAG, "context is null");
            return 0;
        }
        // Stays 0 when the package is not installed, so 0 also stands for a failed lookup.
        long appVersion = 0;
        PackageManager packageManager = context.getPackageManager();
        try {
            // appCode is the package name to query; getLongVersionCode needs API level 28 or
            // later.
            appVersion = packageManager.getPackageInfo(appCode, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            Log.e(TAG, "NameNotFoundException error");
        }
        return appVersion;
    }

    /**
     * 获取appVersion
     *
     * @param context  上下文
     * @param appCode  appCode
     * @return appVersion appVersion
     */
    public static String getAppVersionName(Context context, String appCode) {
        String appVersion;
        // Unlike getAppVersionCode, this method also rejects a null package name and returns null
        // for it.
        if (context == null || appCode == null) {
            Log.i(TAG, "context is null");
            return null;
        }
        try {
            appVersion = context.getPackageManager().getPackageInfo(appCode, 0).versionName;
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            Log.e(TAG, "NameNotFoundException error");
            return null;
        }
        return appVersion;
    }

    /**
     * 获取系统版本
     * @return 系统版本
     */
    public static String getMagicOs() {
        String magicSystemVersion = null;
        try {
            // SystemProperties is not public API, so its static get(String) is found by
            // reflection; for a static method, the first argument to invoke is ignored.
            @SuppressLint("PrivateApi") final Class<?> systemProperties
                    = Class.forName("android.os.SystemProperties");
            final Method get = systemProperties.getDeclaredMethod("get", String.class);
            // Reads the system version property; any reflection failure leaves the value null.
            magicSystemVersion = (String) get.invoke(systemProperties, "ro.build.version.magic");
        } catch (final NoSuchMethodException | ClassNotFoundException | InvocationTargetException
                | IllegalAccessException noSuchMethodException) {
            Log.e(TAG, "NameNotFoundException error");
        }
        return magicSystemVersion;
    }


    /**
     * 获取详细版本
     *
     * @return 详细版本号
     */
    public static String getMagicOsDetailVersion() {
        String magicOsDetailVersion = null;
        try {
            @SuppressLint("PrivateApi") final Class<?> systemProperties
                    = Class.forName("android.os.SystemProperties");
            final Method get = systemProperties.getDeclaredMethod("get", String.class);
            // Same reflective lookup as in getMagicOs, but it reads the build display id.
            magicOsDetailVersion = (String) get.invoke(systemProperties, "ro.build.display.id");
        } catch (final NoSuchMethodException | ClassNotFoundException | InvocationTargetException
                | IllegalAccessException noSuchMethodException) {
            Log.e(TAG, "NameNotFoundException error");
        }
        return magicOsDetailVersion;
    }
    /**
     * 获得机型
     * @return 机型
     */
    public static String getProductName() {
        String productName = null;
        try {
            @SuppressLint("PrivateApi") final Class<?> systemProperties
                    = Class.forName("android.os.SystemProperties");
            final Method get = systemProperties.getDeclaredMethod("get", String.class);
            // Same reflective lookup, but it reads the product name property.
            productName = (String) get.invoke(systemProperties, "ro.product.name");
        } catch (final NoSuchMethodException | ClassNotFoundException | InvocationTargetException
                | IllegalAccessException noSuchMethodException) {
            Log.e(TAG, "NameNotFoundException error");
        }
        return productName;
    }

    /**
     * 获得应用名称
     * @param context 上下文
     * @param packageName 包名
     * @return 应用名称
     */
    public static String getAppName(Context context, String packageName) {
        if (context == null || packageName == null) {
            Log.i(TAG, "context is null");
            return null;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_META_DATA is passed, but only the label is used from the result.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // Appending "" turns the CharSequence label into a String; an empty label is replaced
            // by "defaultApk".
            String appName = applicationInfo.loadLabel(packageManager)+"";
            return appName.isEmpty() ? "defaultApk" : appName;
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            Log.e(TAG, "NameNotFoundException error");
            return null;
        }
    }

    /**
     * 获得LogSystem用户设备类型 .
     *
     * @return 设备类型
     */
    public static String getUserLogType() {
        String userLogType = null;
        try {
            @SuppressLint("PrivateApi") final Class<?> systemProperties
                    = Class.forName("android.os.SystemProperties");
            final Method get = systemProperties.getDeclaredMethod("get", String.class);
            // Same reflective lookup, but it reads the log-system user type property.
            userLogType = (String) get.invoke(systemProperties, "ro.logsystem.usertype");
        } catch (final NoSuchMethodException | ClassNotFoundException | InvocationTargetException
                | IllegalAccessException noSuchMethodException) {
            Log.e(TAG, "NameNotFoundException error");
        }
        return userLogType;
    }

    /**
     * 获取手机序列号SN的SHA-256摘要(hex)
     *
     * @return 手机序列号
     */
    public static String getPhoneSnHex() {
        String sn = null;
        try {
            String action = "getPhoneSnHex";
            String template = "读取设备唯一可识别信息:%s";
            // The access is recorded through HiLogUtil.authPrintf before the serial is read.
            HiLogUtil.authPrintf(action, String.format(template, "SN"));
            // Build.getSerial throws SecurityException when the needed permission is missing. That
            // exception is caught below, so in that case the ro.serialno fallback is skipped and
            // sn stays null.
            sn = android.os.Build.getSerial();
            // Only a null or empty serial from Build falls back to the ro.serialno property.
            if (sn == null || sn.isEmpty()) {
                @SuppressLint("PrivateApi") final Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                final Method get = systemProperties.getDeclaredMethod("get", String.class);
                sn = (String) get.invoke(systemProperties, "ro.serialno");
            }
        } catch (final NoSuchMethodException | ClassNotFoundException | InvocationTargetException
                | IllegalAccessException | SecurityException noSuchMethodException) {
            Log.e(TAG, "getPhoneSnHex:NameNotFoundException error");
        }
        // A null or empty value is returned unchanged rather than hashed. Otherwise only the
        // SHA-256 hex digest leaves this method, and a missing algorithm gives null.
        if (sn == null || sn.isEmpty()) {
            return sn;
        } else {
            try {
                return StringUtils.transfer2Sha256Hex(sn);
            } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
                Log.i(TAG, "Transfer SN Error");
                return null;
            }
        }
    }

    /**
     * 获取手机序列号SN的SHA-256摘要(base64)
     *
     * @return 手机序列号base64
     */
    public static String getPhoneSnBase64() {
        String sn = null;
        try {
            String action = "getPhoneSnBase64";
            String template = "读取设备唯一可识别信息:%s";
            // Mirrors getPhoneSnHex step for step, including the skipped fallback after a
            // SecurityException; only the final encoding differs.
            HiLogUtil.authPrintf(action, String.format(template, "SN"));
            sn = Build.getSerial();
            if (sn == null || sn.isEmpty()) {
                @SuppressLint("PrivateApi") final Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                final Method get = systemProperties.getDeclaredMethod("get", String.class);
                sn = (String) get.invoke(systemProperties, "ro.serialno");
            }
        } catch (final NoSuchMethodException | ClassNotFoundException | InvocationTargetException
                | IllegalAccessException | SecurityException noSuchMethodException) {
            Log.e(TAG, "getPhoneSnBase64:NameNotFoundException error");
        }
        if (sn == null || sn.isEmpty()) {
            return sn;
        } else {
            try {
                // Returns the SHA-256 digest encoded as Base64 instead of hex.
                return StringUtils.transfer2Sha256Base64(sn);
            } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
                Log.i(TAG, "Transfer SN Error");
                return null;
            }
        }
    }
}
