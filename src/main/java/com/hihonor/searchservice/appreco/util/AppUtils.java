/*
 * Answers whether a package is present (isInstallApp) or present and enabled (isEnableApp) through
 * PackageManager lookups. An empty name or a NameNotFoundException gives false.
 */
package com.hihonor.searchservice.appreco.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import logging3.AppLogger;

public class AppUtils {
    private static final String TAG = "AppUtils";

    /**
     * Both lookups must succeed and the ApplicationInfo must be enabled, so a package that is
     * found but disabled returns false.
     */
    public static boolean isEnableApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageInfo packageInfo = null;
        ApplicationInfo applicationInfo = null;
        try {
            // MATCH_UNINSTALLED_PACKAGES also matches packages that were uninstalled with their
            // data kept, so such packages count as found.
            packageInfo = context.getPackageManager()
                                 .getPackageInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            applicationInfo = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.MATCH_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.warnTagged(TAG, "isEnableApp NameNotFoundException");
        }
        return packageInfo != null && applicationInfo != null && applicationInfo.enabled;
    }

    /**
     * Unlike isEnableApp, this returns true for a disabled package.
     */
    public static boolean isInstallApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager()
                                 .getPackageInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.warnTagged(TAG, "isInstallApp NameNotFoundException");
        }
        return packageInfo != null;
    }
}
