package app.update.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.security.MessageDigest;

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

    /**
     * The identifier of an installed package: the SHA-256 digest of its first signing certificate,
     * in upper-case hex. Empty when the package or its signature cannot be read.
     */
    public static String getIdentifier(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNING_CERTIFICATES);
            if (info.signingInfo == null) {
                return "";
            }
            Signature[] signatures = info.signingInfo.getApkContentsSigners();
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02X", b));
            }
            return builder.toString();
        } catch (Exception e) {
            Logger2.logWarning(TAG, "identifier not readable: " + packageName);
            return "";
        }
    }
}
