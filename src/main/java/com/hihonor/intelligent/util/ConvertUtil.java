/*
 * Static conversions between maps, Bundles, JSON-mapped objects and numbers that mostly fall back
 * to a default instead of throwing.
 */
package com.hihonor.intelligent.util;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

public class ConvertUtil {
    private static final String TAG = "ConvertUtil";

    private ConvertUtil() {
    }

    public static Bundle toBundle(Map<String, String> map) {
        Bundle bundle = new Bundle();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }

    /**
     * For example, "42" gives 42, while "4.2", "" or null give defaultVal, because each of those
     * throws NumberFormatException.
     */
    public static long convertStringToLong(String response, long defaultVal) {
        long result;
        try {
            result = Long.parseLong(response);
        } catch (NumberFormatException e) {
            LogUtil.error(TAG, "parse text NumberFormatException, use defaultValue");
            result = defaultVal;
        }
        return result;
    }

    /**
     * Round-trips through JSON so that map keys fill same-named fields of clazz. A null map
     * serialises to "null" and so gives null. A value that cannot fill its field's type also gives
     * null.
     */
    public static <CLASST> CLASST convert(Map<String, String> map, Class<CLASST> clazz) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(map);
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            LogUtil.error(TAG, e);
        }
        return null;
    }

    /**
     * Returns "" when the key is absent, but null when the key is present with a null or
     * non-string value.
     */
    public static String getStringFromBundle(Bundle params, String key) {
        String text = "";
        if (params != null && params.containsKey(key)) {
            text = params.getString(key);
        }
        return text;
    }

    /**
     * Gives 0 for a missing key, a stored 0, or a present value that is not a long.
     */
    public static long getLongFromBundle(Bundle params, String key) {
        if (params != null && params.containsKey(key)) {
            return params.getLong(key);
        }
        return 0;
    }
}
