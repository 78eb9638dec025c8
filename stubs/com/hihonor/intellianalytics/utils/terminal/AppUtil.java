/*
 * Stand-in for the unified-access SDK's AppUtil (outside code, not in the tree): the calling app's package name,
 * version code and version name, from the PackageManager (0 / "" when they cannot be read).
 */
package com.hihonor.intellianalytics.utils.terminal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppUtil {
    private AppUtil() {
    }

    public static String getCurrentPkgName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static long getCurrentVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0L : info.getLongVersionCode();
    }

    public static String getCurrentVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
