/* Stand-in for the cloud sync SDK's SyncUtil (outside code, not served): the helpers the in-tree SDK files call. */
package com.hihonor.android.hncloud;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class SyncUtil {
    private SyncUtil() {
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
