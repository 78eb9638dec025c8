/*
 * Reports whether particular apps are present and usable through PackageManager, and routes
 * intents or URI grants to a matching app. Every per-app check funnels into isPackageInstalled,
 * which counts a package only when it is enabled and its flags share a bit with the mask 129. The
 * routing helpers call those checks and, when no candidate passes, leave the intent untouched and
 * log a warning. Two string helpers swap the notepad package name inside data paths between its
 * legacy and current forms.
 */
package com.hihonor.baselib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.baselib.utils.CommonUtils2;

import logging2.NotePadLog;

/**
 * support package check and util functions
 */
public class PackageUtils {
    /**
     * Re-exposes the GtaPkgNameConstant browser name so callers of this class can reach it.
     */
    public static final String browserPackageName = GtaPkgNameConstant.GTA_PACKAGE_NAME_BROWSER;
    /**
     * 检查包是否启用
     *
     * @param context 上下文
     * @param pkgName 应用包名
     * @return 包生效状态
     */
    public static boolean isPackageEnabled(Context context, String pkgName) {
        // A null context or empty name returns false with an error log before PackageManager is
        // touched.
        if (context == null || TextUtils.isEmpty(pkgName)) {
            NotePadLog.error("PackageSupport", " pkgName is empty: " + pkgName);
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flags 0 asks only for the basic ApplicationInfo; a name that is not installed throws
            // NameNotFoundException, which is caught below and gives false.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
            // A flag bit from mask 129 (binary 10000001) and the enabled field are both required;
            // an installed but disabled package, or one with neither bit set, falls through to
            // false.
            if ((applicationInfo != null) && !((applicationInfo.flags & 129) == 0)) {
                if (applicationInfo.enabled) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            NotePadLog.error("PackageSupport", pkgName + " NameNotFoundException.");
        }
        return false;
    }

    /**
     * 检测应用是否已安装
     *
     * @param packageManager 包管理器
     * @param pkgName 应用包名
     * @return 安装状态
     */
    public static boolean isPackageInstalled(PackageManager packageManager, String pkgName) {
        // Runs the same test as isPackageEnabled but takes the PackageManager directly, so despite
        // the name it also requires the flag mask and the enabled state.
        if (packageManager == null || TextUtils.isEmpty(pkgName)) {
            NotePadLog.error("PackageSupport", " pkgName is empty: " + pkgName);
            return false;
        }
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
            if ((applicationInfo != null) && !((applicationInfo.flags & 129) == 0)) {
                if (applicationInfo.enabled) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            NotePadLog.error("PackageSupport", pkgName + " NameNotFoundException.");
        }
        return false;
    }

    /**
     * 检测日历是否已安装
     *
     * @param context 上下文
     * @return 安装状态
     */
    public static boolean isCalendarInstalled(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        return isPackageInstalled(packageManager, "com.hihonor.calendar");
    }

    /**
     * 检测联系人是否已安装
     *
     * @param context 上下文
     * @return 安装状态
     */
    public static boolean isContactsInstalled(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        // Either contacts package counts; the second lookup runs only when the first fails.
        return (isPackageInstalled(packageManager, "com.hihonor.contacts")) ||
                (isPackageInstalled(packageManager, "com.google.android.contacts"));
    }

    /**
     * 检测邮箱是否已安装
     *
     * @param context 上下文
     * @return 安装状态
     */
    public static boolean isEmailInstalled(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        return isPackageInstalled(packageManager, "com.hihonor.email");
    }

    /**
     * 检测图库是否已安装
     *
     * @param context 上下文
     * @return 安装状态
     */
    public static boolean isGalleryInstalled(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        return isPackageInstalled(packageManager, "com.hihonor.photos");
    }

    /**
     * 检测云空间是否已安装
     *
     * @param context 上下文
     * @return 安装状态
     */
    public static boolean isCloudInstalled(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        return isPackageInstalled(packageManager, "com.hihonor.hncloud");
    }

    /**
     * 检测mms是否已安装
     *
     * @param context 上下文
     * @return 安装状态
     */
    public static boolean isMmsInstalled(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        // Either messaging package counts; the second lookup runs only when the first fails.
        return (isPackageInstalled(packageManager, "com.hihonor.mms")) ||
                (isPackageInstalled(packageManager, "com.android.mms"));
    }

    /**
     * 邮箱包名检测
     * @param pkgName 应用包名
     * @return 是否邮箱包名
     */
    public static boolean isEmailPackage(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        // This is a substring match, so any name that contains the email package, such as one with
        // a suffix appended, also returns true.
        return pkgName.contains("com.hihonor.email");
    }

    /**
     * 是否支持该功能
     *
     * @param context 上下文
     * @return 始终返回true
     */
    public static boolean supportsFeature(Context context) {
        // The context is ignored and every caller gets true.
        return true;
    }

    /**
     * 检测电话应用是否已安装
     *
     * @param context 上下文
     * @return 是否有手机功能
     */
    public static boolean isPhoneInstalled(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        return isPackageInstalled(packageManager, "com.android.phone");
    }

    /**
     * 将数据路径中的当前包名替换为旧包名
     *
     * @param dataPath 需要替换的数据路径
     * @return 替换后的数据路径
     */
    public static String toLegacyDataPath(String dataPath) {
        // Null and empty paths come back unchanged, so callers can pass either without a check.
        if (TextUtils.isEmpty(dataPath)) {
            return dataPath;
        }
        // String.replace swaps every occurrence, e.g. /data/user/0/com.hihonor.notepad/files/a.jpg
        // becomes /data/user/0/com.example.android.notepad/files/a.jpg.
        return dataPath.replace("data/data/com.hihonor.notepad", "data/data/com.example.android.notepad")
                .replace("data/user/0/com.hihonor.notepad", "data/user/0/com.example.android.notepad");
    }

    /**
     * 将数据路径中的旧包名替换为当前包名
     *
     * @param dataPath 需要替换的数据路径
     * @return 替换后的数据路径
     */
    public static String toCurrentDataPath(String dataPath) {
        if (TextUtils.isEmpty(dataPath)) {
            return dataPath;
        }
        // Only the last two replacements change anything, because the first two map the current
        // name onto itself; e.g. /data/data/com.example.android.notepad/db becomes
        // /data/data/com.hihonor.notepad/db, and a path already on the current name passes through
        // as is.
        return dataPath.replace("data/data/com.hihonor.notepad", "data/data/com.hihonor.notepad")
                .replace("data/user/0/com.hihonor.notepad", "data/user/0/com.hihonor.notepad")
                .replace("data/data/com.example.android.notepad", "data/data/com.hihonor.notepad")
                .replace("data/user/0/com.example.android.notepad", "data/user/0/com.hihonor.notepad");
    }

    /**
     * 调用日历前设置日历应用包名
     *
     * @param context 上下文
     * @param intent intent
     */
    public static void setCalendarPackage(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        // Outside the China region the Google calendar is preferred when it passes the check;
        // otherwise the vendor calendar is used, and if neither passes the intent is left
        // unchanged.
        if (CommonUtils2.isNonChinaRegion() && (isPackageInstalled(context.getPackageManager(),
                "com.google.android.calendar"))) {
            intent.setPackage("com.google.android.calendar");
        } else if (isPackageInstalled(context.getPackageManager(), "com.hihonor.calendar")) {
            intent.setPackage("com.hihonor.calendar");
        } else {
            NotePadLog.warn("PackageSupport", "no calendar app found");
        }
    }

    /**
     * 调用邮箱前设置邮箱应用包名
     *
     * @param context 上下文
     * @param intent intent
     */
    public static void setEmailPackage(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        // Only the vendor email app is considered; without it the intent keeps whatever package it
        // already had.
        if (isPackageInstalled(context.getPackageManager(), "com.hihonor.email")) {
            intent.setPackage("com.hihonor.email");
        } else {
            NotePadLog.warn("PackageSupport", "no email app found");
        }
    }

    /**
     * 获取图库包名
     *
     * @param context 上下文
     * @return 图库包名，图库不可用时为空字符串
     */
    public static String getGalleryPackageName(Context context) {
        String gallerPackageName;
        // isGalleryInstalled also returns false for a null context, so both cases yield an empty
        // string rather than null.
        if (!isGalleryInstalled(context)) {
            NotePadLog.info("PackageSupport", "Get Gallery PackageName: context is null or no gallery.");
            gallerPackageName = "";
        } else {
            NotePadLog.info("PackageSupport", "Get Gallery PackageName end.");
            gallerPackageName = "com.hihonor.photos";
        }
        return gallerPackageName;
    }

    /**
     * Grants the URI permission only to the vendor email app, and only when it passes
     * isPackageInstalled; a null context or URI returns without logging.
     */
    public static void grantEmailUriPermission(Context context, Uri uri, int modeFlags) {
        if (context == null || uri == null) {
            return;
        }
        if (isPackageInstalled(context.getPackageManager(), "com.hihonor.email")) {
            context.grantUriPermission("com.hihonor.email", uri, modeFlags);
        } else {
            NotePadLog.warn("PackageSupport", "no email app found");
        }
    }
}
