/*
 * Reads an int or a string from an org.json object without throwing. It falls back to the given
 * default for ints, and to an empty string for strings, when the key is absent or its value can't
 * be read as that type.
 */
package com.hihonor.notes.globalcollect;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {
    public static int getIntFromJson(JSONObject jsonObject, String key, int defaultValue) {
        if (jsonObject.has(key)) {
            int value = defaultValue;
            try {
                // getInt also accepts numeric strings: "7" gives 7. A value like "7a" throws, and
                // the default is kept.
                value = jsonObject.getInt(key);
            } catch (JSONException e) {
                Log.e("JSONHelper", "[getIntFromJson] JSON occur error");
            }
            return value;
        }
        return defaultValue;
    }

    public static String getStringFromJson(JSONObject jsonObject, String key) {
        if (jsonObject.has(key)) {
            String result = "";
            try {
                result = jsonObject.getString(key);
            } catch (JSONException e) {
                Log.e("JSONHelper", "[getStringFromJson] JSON occur error");
            }
            return result;
        }
        return "";
    }
}
