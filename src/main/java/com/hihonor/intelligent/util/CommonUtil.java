/*
 * Static helpers that identify the binder caller's package and version, flatten a Bundle into
 * string pairs, and choose a synthesis channel code from the channel type and platform.
 */
package com.hihonor.intelligent.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.intelligent.report.ReportConstants;

import java.util.HashMap;

import pe.Logger2;

public class CommonUtil {

    private static final String TAG = "CommonUtil";

    public static String getPackageName(Context context) {
        if (context == null || context.getPackageManager() == null) {
            return "";
        }
        // Binder.getCallingUid gives the remote caller's uid only while an incoming binder call is
        // being handled; outside one, it is this process's own uid.
        return context.getPackageManager().getNameForUid(Binder.getCallingUid());
    }

    /**
     * Returns the long version code as text, or "0" for a null context, an empty package name, or
     * a package that is not installed.
     */
    public static String getPackageVersion(Context context, String callerPackageName) {
        if (context == null || StringUtil.isEmpty(callerPackageName)) {
            return "0";
        }
        PackageManager manager = context.getPackageManager();
        long version;
        try {
            version = manager.getPackageInfo(callerPackageName, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error(TAG, "get Package info failed.");
            return "0";
        }
        return Long.toString(version);
    }

    public static HashMap<String, String> bundleToMap(Bundle bundle) {
        HashMap<String, String> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // Entries with a null value in the bundle are skipped.
                Object value = bundle.get(key);
                if (value != null) {
                    map.put(key, value.toString());
                }
            }
        }
        return map;
    }

    /**
     * For a non-personal channel, platform 0 gives "0", platform 1 gives "2", and any other value
     * gives "1". For a personal channel, the result is "0" only when the ro.soc.model system
     * property is in PERSONAL_TTS_PLATFORM_LIST, and "1" otherwise.
     */
    public static String getSynChannel(boolean isPersonalChannel, int platForm) {
        if (!isPersonalChannel) {
            if (platForm == 0) {
                return "0";
            } else if (platForm == 1) {
                return "2";
            }
            return "1";
        }
        String soc = SystemPropertiesEx.get("ro.soc.model", "");
        if (soc != null && ReportConstants.PERSONAL_TTS_PLATFORM_LIST.contains(soc)) {
            return "0";
        }
        return "1";
    }
}
