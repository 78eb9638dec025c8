/* Stand-in for the device's ApplicationInfoEx (outside code, not served): split version codes hand on to the package's PackageInfo; the device's split flags are not present (null). */
package com.hihonor.android.content.pm;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ApplicationInfoEx {
    public static int[] getSplitVersionCodes(ApplicationInfo appInfo) {
        Application app = ActivityThread.currentApplication();
        if (appInfo == null || app == null) {
            return null;
        }
        try {
            return app.getPackageManager().getPackageInfo(appInfo.packageName,
                    PackageManager.MATCH_UNINSTALLED_PACKAGES).splitRevisionCodes;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int[] getHwSplitFlags(ApplicationInfo appInfo) {
        return null;
    }
}
