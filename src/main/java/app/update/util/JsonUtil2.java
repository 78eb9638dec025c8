/*
 * Reads typed values from a JSONObject and never lets an exception escape. A missing key or any
 * thrown error, including one from a null object, gives a default: the given value for numbers, an
 * empty string for strings, and null for arrays and objects. Each failure is logged as a warning.
 */
package app.update.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil2 {
    /**
     * A present key whose value cannot be read as an int, such as a non-numeric string, makes
     * getInt throw; that is caught and the default is returned.
     */
    public static int getInt(JSONObject jsonObject, String key, int defValue) {
        try {
            if (jsonObject.has(key)) {
                return jsonObject.getInt(key);
            }
        } catch (Throwable e) {
            Logger2.logWarning("JsonKit", "get json int error" + e);
        }
        return defValue;
    }

    public static long getLong(JSONObject jsonObject, String key, long defValue) {
        try {
            if (jsonObject.has(key)) {
                return jsonObject.getLong(key);
            }
        } catch (Throwable e) {
            Logger2.logWarning("JsonKit", "get json long error" + e);
        }
        return defValue;
    }

    public static long getLongOrZero(JSONObject jsonObject, String key) {
        return getLong(jsonObject, key, 0L);
    }

    /**
     * Returns an empty string, not null, when the key is absent or unreadable.
     */
    public static String getString(JSONObject jsonObject, String key) {
        try {
            if (jsonObject.has(key)) {
                return jsonObject.getString(key);
            }
        } catch (Throwable e) {
            Logger2.logWarning("JsonKit", "get json string error" + e);
        }
        return "";
    }

    /**
     * Unlike getString, a missing key or a value that is not an array gives null, so callers must
     * check the result.
     */
    public static JSONArray getJsonArray(JSONObject jsonObject, String key) {
        try {
            if (jsonObject.has(key)) {
                return jsonObject.getJSONArray(key);
            }
        } catch (Throwable e) {
            Logger2.logWarning("JsonKit", "get json array error" + e);
        }
        return null;
    }

    public static JSONObject getJsonObject(JSONObject jsonObject, String key) {
        try {
            if (jsonObject.has(key)) {
                return jsonObject.getJSONObject(key);
            }
        } catch (Throwable e) {
            Logger2.logWarning("JsonKit", "get json object error" + e);
        }
        return null;
    }
}
