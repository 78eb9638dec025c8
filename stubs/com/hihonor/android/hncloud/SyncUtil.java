/* Stand-in for the cloud sync SDK's SyncUtil (outside code, not served): the helpers the in-tree SDK files call. */
package com.hihonor.android.hncloud;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncUtil {
    /**
     * Cloud error codes that no range of CloudSync.parseException covers, mapped to the app's result codes; none are
     * known here, so such codes stay unmapped.
     */
    public static final Map<Integer, Integer> codeMap = new HashMap<>();

    private SyncUtil() {
    }

    /** A flag stored as an int (such as "has files") is set when it is not 0. */
    public static boolean isNonZero(int value) {
        return value != 0;
    }

    /** A package may use the cloud sync service when it is installed as a system app (or an updated one). */
    public static boolean hasPermission(Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Reads a JSON array of strings; null, empty or malformed text gives an empty list. */
    public static List<String> parseStringList(String json) {
        List<String> result = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return result;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                result.add(array.getString(i));
            }
        } catch (JSONException e) {
            result.clear();
        }
        return result;
    }
}
