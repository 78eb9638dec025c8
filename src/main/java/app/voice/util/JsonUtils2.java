/*
 * Wraps Gson for the conversions the voice code needs: objects to JSON strings or trees, and JSON
 * strings to maps, classes, generic types, objects or arrays. It also reads single fields with
 * defaults. One Gson instance is created by whichever method first needs it and is reused by the
 * others. The conversion methods log failures and return "" or null instead of throwing, but they
 * differ in which exceptions they catch; the field readers catch nothing.
 */
package app.voice.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class JsonUtils2 {
    private static final String TAG = "JsonUtils";
    public static Gson gson;

    public static String toJsonString(final Object object) {
        if (gson == null) {
            gson = new Gson();
        }
        try {
            return gson.toJson(object);
        } catch (JsonIOException e) {
            Log.e(TAG, "getJsonString error");
        }
        // Reached only when Gson throws JsonIOException; other runtime exceptions from toJson
        // propagate to the caller.
        return "";
    }

    /**
     * 将json串转换为集合
     *
     * @param json json string
     * @return result
     */
    public static <T> Map<String, T> jsonToMaps(String json) {
        Map<String, T> data = null;
        try {
            if (gson == null) {
                gson = new Gson();
            }
            // Only JsonSyntaxException is caught, so malformed JSON yields null while other
            // exceptions reach the caller.
            data = gson.fromJson(json, new TypeToken<Map<String, T>>() {}.getType());
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "jsonToMaps format exception:");
        }
        return data;
    }

    public static JsonObject toJsonObject(final Object object) {
        if (object == null) {
            return null;
        }
        JsonObject jsonObject = null;
        try {
            if (gson == null) {
                gson = new Gson();
            }
            JsonElement jsonElement = gson.toJsonTree(object);
            // A tree that is not an object, such as one from a String or a List, leaves the result
            // null; any exception also yields null.
            if (jsonElement.isJsonObject()) {
                jsonObject = jsonElement.getAsJsonObject();
            }
        } catch (Exception e) {
            Log.e(TAG, "toJsonObject error:" + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * 将json转为obj
     *
     * @param jsonString string json
     * @param clazz      target class
     * @return T
     */
    public static <T> T fromJsonToObject(final String jsonString, final Class<T> clazz) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            if (gson == null) {
                gson = new Gson();
            }
            // Gson returns null for the JSON literal null, which is logged and returned as null,
            // just like a parse failure.
            T result = gson.fromJson(jsonString, clazz);
            if (result == null) {
                Log.w(TAG, "parseJson2Object null");
            } else {
                return result;
            }
        } catch (Exception e) {
            Log.e(TAG, "parseJson2Object failure");
        }
        return null;
    }

    public static <T> T fromJsonToType(final String jsonString, final Type type) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            if (gson == null) {
                gson = new Gson();
            }
            T result = gson.fromJson(jsonString, type);
            if (result == null) {
                Log.w(TAG, "parseJsonToType fail");
            } else {
                return result;
            }
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "parseJsonToType failure");
        }
        return null;
    }

    public static JsonObject parseJsonObject(final String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            // getAsJsonObject throws when the root is not an object, such as "[1]"; the catch
            // turns that into null, as it does for malformed text.
            return JsonParser.parseString(jsonString).getAsJsonObject();
        } catch (Exception e) {
            Log.e(TAG, "parseJsonToType failure");
            return null;
        }
    }

    public static JsonArray parseJsonArray(final String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            // The mirror of parseJsonObject: an object root such as "{}" throws here and yields
            // null.
            return JsonParser.parseString(jsonString).getAsJsonArray();
        } catch (Exception e) {
            Log.e(TAG, "parseJsonToType failure");
            return null;
        }
    }

    public static String getString(JsonObject jsonObject, String fieldName, String defaultValue) {
        if (jsonObject == null) {
            return defaultValue;
        }
        // The default is used only when the object is null or the field is absent. A field holding
        // JSON null is a JsonNull element, not Java null, so getAsString is called on it and
        // throws.
        JsonElement fieldElement = jsonObject.get(fieldName);
        if (fieldElement != null) {
            return fieldElement.getAsString();
        }
        return defaultValue;
    }

    public static int getInt(JsonObject jsonObject, String fieldName, int defaultValue) {
        if (jsonObject == null) {
            return defaultValue;
        }
        JsonElement fieldElement = jsonObject.get(fieldName);
        if (fieldElement != null) {
            // getAsInt converts a numeric string such as "12" to 12; a non-numeric value throws
            // instead of returning the default.
            return fieldElement.getAsInt();
        }
        return defaultValue;
    }

    public static boolean getBoolean(JsonObject jsonObject, String fieldName, boolean defaultValue) {
        if (jsonObject == null) {
            return defaultValue;
        }
        JsonElement fieldElement = jsonObject.get(fieldName);
        if (fieldElement != null) {
            return fieldElement.getAsBoolean();
        }
        return defaultValue;
    }

    public static JsonArray getJsonArray(JsonObject jsonObject, String fieldName) {
        if (jsonObject == null) {
            return null;
        }
        JsonElement fieldElement = jsonObject.get(fieldName);
        if (fieldElement != null) {
            return fieldElement.getAsJsonArray();
        }
        return null;
    }

    public static boolean isEmpty(JsonArray jsonArray) {
        return jsonArray == null || jsonArray.isEmpty();
    }
}
