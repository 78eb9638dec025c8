/*
 * Null-tolerant helpers around Gson's tree model and a shared Gson instance. The getters read one
 * member of a JsonObject and return a default, null or an empty string when the object or the key
 * is missing. Conversion errors from the Gson getters still reach the caller. The parse and
 * serialise helpers share the Gson created lazily by getGson. They turn empty input and caught
 * failures into null, or into an empty string for toJson2, after logging.
 */
package com.hihonor.baselib.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import logging2.NotePadLog;

import java.lang.reflect.Type;

public class JsonUtils2 {
    /**
     * volatile so that the double-checked locking in getGson publishes a fully built instance to
     * other threads.
     */
    private static volatile Gson gson = null;

    /**
     * A member set to JSON null is a JsonNull, not null, so it passes the check and reaches
     * getAsInt, which throws.
     */
    public static int getInt(JsonObject jsonObject, String key, int defaultValue) {
        int sameValue = defaultValue;
        if (jsonObject != null) {
            JsonElement e = jsonObject.get(key);
            if (e != null) {
                // A string primitive is parsed as a number here, so {"n":"5"} yields 5, while a
                // non-numeric string throws NumberFormatException.
                sameValue = e.getAsInt();
            }
        }
        return sameValue;
    }

    public static JsonArray getJsonArray(JsonObject jsonObject, String key) {
        JsonArray array = null;
        if (jsonObject == null) {
            return array;
        }
        JsonElement e = jsonObject.get(key);
        if (e != null) {
            // Throws IllegalStateException when the member exists but is not an array.
            array = e.getAsJsonArray();
        }
        return array;
    }

    public static JsonObject asJsonObject(JsonElement jsonElement) {
        if (jsonElement == null) {
            return null;
        }
        return jsonElement.getAsJsonObject();
    }

    public static long getLong(JsonObject jsonObject, String key, long defaultValue) {
        long sameValue = defaultValue;
        if (jsonObject != null) {
            JsonElement e = jsonObject.get(key);
            if (e != null) {
                sameValue = e.getAsLong();
            }
        }
        return sameValue;
    }

    /**
     * 安全获取String值
     *
     * @param jsonObject   目标对象
     * @param key          键
     *
     * @return String
     *
     */
    public static String getString(JsonObject jsonObject, String key) {
        // A missing key and an empty string value both come back as "", so callers cannot tell
        // them apart.
        String value = "";
        if (jsonObject == null) {
            return value;
        }
        JsonElement e = jsonObject.get(key);
        if (e != null) {
            // Numbers and booleans come back as their text, for example 12 becomes "12".
            value = e.getAsString();
        }
        return value;
    }

    /**
     * Singleton mode to obtain the gson object.
     *
     * @return Gson Singleton mode Gson object.
     */
    private static Gson getGson() {
        // The unlocked check skips synchronisation once the instance exists; the inner check stops
        // two threads that both saw null from each creating one.
        if (gson == null) {
            synchronized (JsonUtils2.class) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }
        return gson;
    }

    /**
     * Java class object as the parameter; use the shared Gson object to generate
     * a json string;
     *
     * @param src java class object.
     * @return json string.
     */
    public static String toJson2(Object src) {
        // Only JsonIOException is caught and turned into ""; other runtime exceptions propagate.
        try {
            return getGson().toJson(src);
        } catch (JsonIOException e) {
            NotePadLog.error("JsonUtils","getJsonString error");
            return "";
        }
    }

    /**
     * Parse the json string, generate the java class object.
     *
     * @param json      json string.
     * @param classEntry java class.
     * @param <T>       java class name.
     * @return class object.
     */
    public static <T> T fromJson2(String json, Class<T> classEntry) {
        T entry = null;
        // Null or "" returns null without invoking Gson.
        if (TextUtils.isEmpty(json)) {
            return entry;
        }
        try {
            // Every exception is caught here, whereas fromJsonType catches only
            // JsonSyntaxException.
            entry = getGson().fromJson(json, classEntry);
            if (entry != null) {
                return entry;
            }
            NotePadLog.error("JsonUtils","parseJson2Object fail");
        } catch (Exception e) {
            NotePadLog.error("JsonUtils","parseJson2Object failure");
        }
        return null;
    }

    /**
     * Parse the json to type t.
     *
     * @param json json string.
     * @param type type.
     * @param <T>  class name.
     * @return entry.
     */
    public static <T> T fromJsonType(String json, Type type) {
        T entry = null;
        if (TextUtils.isEmpty(json)) {
            return entry;
        }
        try {
            // Only JsonSyntaxException is caught; other exceptions from Gson propagate to the
            // caller.
            entry = getGson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            NotePadLog.error("JsonUtils","parseJsonToType failure");
            return null;
        }
        if (entry != null) {
            return entry;
        }
        NotePadLog.error("JsonUtils","parseJsonToType fail");
        return null;
    }

    /**
     * 裁剪jsonArray
     *
     * @param jsonArray   数组
     * @param startIndex  起始
     */
    public static void trimJsonArray(JsonArray jsonArray, int startIndex) {
        // Out-of-range or negative startIndex is a no-op rather than an error.
        if (jsonArray == null || jsonArray.isEmpty() || startIndex < 0 || startIndex >= jsonArray.size()) {
            return;
        }
        // Removes from the end so the remaining indices do not shift. With size 5 and startIndex
        // 2, indices 4, 3 and 2 go, leaving elements 0 and 1.
        for (int index = jsonArray.size() - 1; index >= startIndex; index--) {
            jsonArray.remove(index);
        }
    }

    public static JsonArray parseJsonArray(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        JsonArray jsonArray = null;
        try {
            // Valid JSON that is not an array throws IllegalStateException, which is caught below
            // and turned into null.
            jsonArray = JsonParser.parseString(jsonStr).getAsJsonArray();
        } catch (Exception e) {
            android.util.Log.e("JsonUtils", "parseJsonToType failure");
            return null;
        }
        return jsonArray;
    }

    /**
     * Accepts either an array or a string whose content is array text. For example, the input
     * "\"[1,2]\"" parses to the string "[1,2]", and that string is then parsed into [1,2]. Objects
     * and malformed text give null.
     */
    public static JsonArray toJsonArray(String jsonStr){
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            JsonElement jsonElement = JsonParser.parseString(jsonStr);
            if (null == jsonElement) {
                return null;
            }
            if (jsonElement.isJsonPrimitive()) {
                // A numeric primitive becomes its text, which parseJsonArray rejects, giving null.
                return parseJsonArray(jsonElement.getAsString());
            }
            if (jsonElement.isJsonArray()) {
                return jsonElement.getAsJsonArray();
            }
        } catch (Exception e) {
            NotePadLog.error("JsonUtils","toAsJsonArrayV2 failure");
        }
        return  null;
    }

    public static JsonObject parseJsonObject(String josnStr) {
        if (TextUtils.isEmpty(josnStr)) {
            return null;
        }
        JsonObject jsonObject = null;
        try {
            // Non-object JSON such as an array throws inside getAsJsonObject and ends up as null.
            jsonObject = JsonParser.parseString(josnStr).getAsJsonObject();
        } catch (Exception e) {
            android.util.Log.e("JsonUtils", "parseJsonToType failure");
            return null;
        }
        return jsonObject;
    }

    /**
     * Anything that does not serialise to an object, including null input (a JsonNull), makes
     * getAsJsonObject throw and yields null.
     */
    public static JsonObject toJsonTree2(Object object) {
        JsonObject jsonObject = null;
        try {
            jsonObject = getGson().toJsonTree(object).getAsJsonObject();
        } catch (Exception e) {
            android.util.Log.e("JsonUtils", "toJsonObjectByObject failure");
            return null;
        }
        return jsonObject;
    }

    /**
     * The JSON object text as a map of its members (numbers as doubles, objects as maps); null for
     * empty or malformed text or text that is not an object.
     */
    public static java.util.Map<String, Object> toMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The anonymous TypeToken subclass captures the full generic type Map<String, Object>,
            // which a plain class literal cannot express.
            Type type = new com.google.gson.reflect.TypeToken<java.util.Map<String, Object>>() {
            }.getType();
            return getGson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            android.util.Log.e("JsonUtils", "toMap failure");
            return null;
        }
    }
}
