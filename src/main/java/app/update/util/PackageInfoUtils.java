package app.update.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Reads an installed package's version for the update checks. A package that is not installed has
 * no PackageInfo, an empty version code and name, and version code 0.
 */
public class PackageInfoUtils {
    private static final String TAG = "PackageInfoUtils";

    private PackageInfoUtils() {
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logWarning(TAG, "package not found: " + packageName);
            return null;
        }
    }

    public static String getVersionCode(PackageInfo packageInfo) {
        return packageInfo == null ? "" : String.valueOf(packageInfo.getLongVersionCode());
    }

    public static String getVersionName(PackageInfo packageInfo) {
        return packageInfo == null || packageInfo.versionName == null ? "" : packageInfo.versionName;
    }

    public static long parseVersionCode(String versionCode) {
        if (TextUtils.isEmpty(versionCode)) {
            return 0L;
        }
        try {
            return Long.parseLong(versionCode.trim());
        } catch (NumberFormatException e) {
            Logger2.logWarning(TAG, "bad version code: " + versionCode);
            return 0L;
        }
    }
}
