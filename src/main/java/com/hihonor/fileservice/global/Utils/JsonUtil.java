package com.hihonor.fileservice.global.Utils;

import android.text.TextUtils;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gson and org.json helpers that log parse failures and return a default, null, empty value or
 * empty Optional instead of throwing.
 */
public class JsonUtil {
    private static final String TAG = "JsonUtil";

    /**
     * Only primitives are read; an object, array, JsonNull or null element yields defaultValue. A
     * non-boolean primitive such as "yes" is read by Gson's own rules rather than falling back.
     */
    public static boolean asBoolean(JsonElement jsonElement, boolean defaultValue) {
        return jsonElement instanceof JsonPrimitive ? jsonElement.getAsBoolean() : defaultValue;
    }

    public static double asDouble(JsonElement jsonElement, double defaultValue) {
        if (!(jsonElement instanceof JsonPrimitive)) {
            return defaultValue;
        }
        try {
            // A primitive string such as "abc" throws NumberFormatException here and falls back to
            // defaultValue.
            return jsonElement.getAsDouble();
        } catch (NumberFormatException e) {
            LogUtils.error(TAG, "as int err");
            return defaultValue;
        }
    }

    public static float asFloat(JsonElement jsonElement, float defaultValue) {
        if (!(jsonElement instanceof JsonPrimitive)) {
            return defaultValue;
        }
        try {
            return jsonElement.getAsFloat();
        } catch (NumberFormatException e) {
            LogUtils.error(TAG, "asFloat err");
            return defaultValue;
        }
    }

    public static int asInt(JsonElement jsonElement, int defaultValue) {
        if (!(jsonElement instanceof JsonPrimitive)) {
            return defaultValue;
        }
        try {
            // A fractional value such as 2.7 does not throw; it is narrowed to 2.
            return jsonElement.getAsInt();
        } catch (NumberFormatException e) {
            LogUtils.error(TAG, "as int err");
            return defaultValue;
        }
    }

    public static JsonArray asJsonArray(JsonElement jsonElement) {
        return jsonElement instanceof JsonArray ? jsonElement.getAsJsonArray() : null;
    }

    /**
     * Default empty string.
     *
     * @param jsonElement  the json element
     * @param defaultValue defaultValue
     * @return string result
     */
    public static String asString(JsonElement jsonElement, String defaultValue) {
        // Primitives give their plain text, so "a" yields a, not a quoted string; objects and
        // arrays give their JSON text, and only a null element gives defaultValue.
        if (jsonElement instanceof JsonPrimitive) {
            return jsonElement.getAsString();
        }
        return jsonElement != null ? jsonElement.toString() : defaultValue;
    }

    /**
     * The json to bean by type method.
     *
     * @param json  json str.
     * @param clazz class of generics.
     * @param <T>   generics i.
     * @return bean.
     */
    public static <T> T jsonToBeanByType(String json, Class<T> clazz) {
        // A null json string makes Gson return null, so the result is null both for bad input and
        // for a null class.
        if (clazz == null) {
            return null;
        }
        T bean = null;
        try {
            bean = getGson().fromJson(json, clazz);
        } catch (JsonSyntaxException | NumberFormatException exception) {
            LogUtils.error(TAG, "JsonSyntax or NumberFormat Exception in jsonToBean");
        }
        return bean;
    }

    /**
     * List to json string.
     *
     * @param data data list of a certain type
     * @return Data list serialized into a string
     */
    public static String listToJson(List data) {
        // Null and empty lists both give "", not "[]".
        if (data == null || data.isEmpty()) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        int size = data.size();
        for (int index = 0; index < size; index++) {
            // Every element must serialize to a JSON object; an element that turns into a string,
            // number or array fails in JSONObject and is logged.
            String gsonStr = getGson().toJson(data.get(index));
            try {
                JSONObject object = new JSONObject(gsonStr);
                // Putting at the original index leaves a failed slot as null, so later elements
                // keep their positions; a failure at the end leaves the array shorter.
                jsonArray.put(index, object);
            } catch (JSONException exception) {
                LogUtils.error(TAG, "JSONException");
            }
        }
        return jsonArray.toString();
    }

    /**
     * String list to json string.
     *
     * @param data String list of a certain type
     * @return Data array converted to JSON
     */
    public static String stringListToJson(List<String> data) {
        // Null and empty lists both give "", not "[]".
        if (data == null || data.isEmpty()) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        for (int index = 0; index < data.size(); index++) {
            try {
                jsonArray.put(index, data.get(index));
            } catch (JSONException exception) {
                LogUtils.error(TAG, "JSONException");
            }
        }
        return jsonArray.toString();
    }

    /**
     * Array to bean list of a certain type
     *
     * @param jsonArray A string representing an array of bean
     * @param rawType   The Class object of the type to deserialize to
     * @param <T>       Generic parameter
     * @return Data list
     */
    public static <T> List<T> fromJsonArray(String jsonArray, Class<T> rawType) {
        List<T> list = new ArrayList<>();
        // Always returns a new mutable list, never null.
        if (rawType == null || TextUtils.isEmpty(jsonArray)) {
            return list;
        }
        try {
            JsonArray array = new JsonParser().parse(jsonArray).getAsJsonArray();
            for (JsonElement jsonElement : array) {
                // A bad element is skipped and the loop continues, so the result can hold fewer
                // items than the source array.
                try {
                    list.add(getGson().fromJson(jsonElement, rawType));
                } catch (JsonSyntaxException exception) {
                    LogUtils.error(TAG, "add JsonSyntaxException in fromJsonArray");
                }
            }
        } catch (JsonSyntaxException | NumberFormatException | IllegalStateException exception) {
            LogUtils.error(TAG, "Exception in fromJsonArray");
        }
        return list;
    }

    /**
     * From an array of jsonObjects to bean of a certain type
     *
     * @param jsonArray A JsonArray representing an array
     * @param rawType   The Class object of the type to deserialize to
     * @param <T>       Generic parameter
     * @return data list
     */
    public static <T> List<T> fromJsonArray(JsonElement jsonArray, Class<T> rawType) {
        // A null argument gives an immutable empty list, while a non-array element gives a new
        // mutable one; callers must not add to the first.
        if (rawType == null || jsonArray == null) {
            return Collections.emptyList();
        }
        List<T> list = new ArrayList<>();
        if (!jsonArray.isJsonArray()) {
            return list;
        }
        JsonArray array = jsonArray.getAsJsonArray();

        for (JsonElement jsonElement : array) {
            try {
                list.add(getGson().fromJson(jsonElement, rawType));
            } catch (JsonSyntaxException exception) {
                LogUtils.error(TAG, "add JsonSyntaxException in fromJsonArray");
            }
        }
        return list;
    }

    /**
     * To object with gson.
     *
     * @param json      json String
     * @param cls       class type
     * @param <T>       the T
     * @return Optional
     */
    public static <T> Optional<T> jsonToBean(String json, Class<T> cls) {
        T object = null;
        try {
            object = getGson().fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            LogUtils.error(TAG, "JsonSyntaxException in jsonToBean for class");
        }
        // Null or empty input, JSON null and syntax errors all collapse to Optional.empty().
        return Optional.ofNullable(object);
    }

    /**
     * To object with gson.
     *
     * @param json json string
     * @param type type
     * @param <T>  the T bean type
     * @return Optional
     */
    public static <T> Optional<T> jsonToBean(String json, Type type) {
        T object = null;
        try {
            object = getGson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            LogUtils.error(TAG, "JsonSyntaxException in jsonToBean for typeToken");
        }
        return Optional.ofNullable(object);
    }

    /**
     * To object with gson.
     *
     * @param element json element
     * @param cls     class type
     * @param <T>     the T
     * @return Optional
     */
    public static <T> Optional<T> jsonToBean(JsonElement element, Class<T> cls) {
        T object = null;
        try {
            object = getGson().fromJson(element, cls);
        } catch (JsonSyntaxException e) {
            LogUtils.error(TAG, "JsonSyntaxException in jsonToBean for class");
        }
        return Optional.ofNullable(object);
    }

    /**
     * To object with gson.
     *
     * @param element json element
     * @param type    type
     * @param <T>     the T bean type
     * @return Optional
     */
    public static <T> Optional<T> jsonToBean(JsonElement element, Type type) {
        T object = null;
        try {
            object = getGson().fromJson(element, type);
        } catch (JsonSyntaxException e) {
            LogUtils.error(TAG, "JsonSyntaxException in jsonToBean for typeToken");
        }
        return Optional.ofNullable(object);
    }

    /**
     * bean to json
     *
     * @param bean bean
     * @param <T>  the T bean type
     * @return String
     */
    public static <T> String beanToJson(T bean) {
        // Unlike toJson below, a null bean goes straight to Gson, which gives "null".
        return getGson().toJson(bean);
    }

    /**
     * To json string.
     *
     * @param object the object
     * @param <T>    类型
     * @return json string, empty if object is null
     */
    public static <T> String toJson(T object) {
        // Null gives "" rather than Gson's "null".
        if (object == null) {
            return "";
        }
        return getGson().toJson(object);
    }

    /**
     * Shared Gson set up in GsonHolder and built only once on first use.
     */
    public static Gson getGson() {
        return GsonHolder.INSTANCE;
    }

    /**
     * Gets int element.
     *
     * @param json         Gson JsonObject.
     * @param elementsName mapping relation label in Gson JsonObject.
     * @return int element string.
     */
    public static int getIntegerElement(JsonObject json, String elementsName) {
        // Integer.MIN_VALUE is the failure value for a null object, an empty name, a missing key
        // and a read error, so a stored MIN_VALUE cannot be told apart.
        if (json == null) {
            return Integer.MIN_VALUE;
        }

        if (TextUtils.isEmpty(elementsName)) {
            return Integer.MIN_VALUE;
        }

        JsonElement element = json.get(elementsName);
        if (element == null) {
            return Integer.MIN_VALUE;
        }

        try {
            // A non-numeric string primitive throws NumberFormatException, which is not caught
            // here.
            return element.getAsInt();
        } catch (ClassCastException | IllegalStateException | UnsupportedOperationException exception) {
            LogUtils.error(TAG, "Get json integer element get error.");
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Gets string.
     *
     * @param json1     json
     * @param labelName The label name
     * @return The string
     */
    public static String getString(JsonObject json1, String labelName) {
        // Returns null for a missing key, JSON null, or a non-primitive value such as an object.
        if (json1 == null) {
            return null;
        }
        JsonElement jsonElement = json1.get(labelName);
        if (jsonElement == null || jsonElement.isJsonNull()) {
            return null;
        }
        String content = null;
        try {
            // A JSON array with exactly one element is read as that element's string.
            content = jsonElement.getAsString();
        } catch (UnsupportedOperationException | IllegalStateException exception) {
            LogUtils.info(TAG, "get string exception");
        }
        return content;
    }

    /**
     * Gets json array.
     *
     * @param jsonStr json str
     * @return The json array, empty if parsing fails
     */
    public static JsonArray getJsonArray(String jsonStr) {
        // Every failure path returns an empty array, never null.
        JsonArray array = new JsonArray();
        if (TextUtils.isEmpty(jsonStr)) {
            return array;
        }
        try {
            array = new JsonParser().parse(jsonStr).getAsJsonArray();
        } catch (JsonSyntaxException | IllegalStateException e) {
            LogUtils.debug(TAG, "parse JsonArray fail");
        }
        return array;
    }

    /**
     * Gets long.
     *
     * @param json1        json
     * @param labelName    The label name
     * @param defaultValue defaultValue
     * @return The long
     */
    public static long getLong(JsonObject json1, String labelName, long defaultValue) {
        // An object, or an array without exactly one element, falls back to defaultValue; a
        // non-numeric string throws NumberFormatException out of this method.
        long longValue = defaultValue;
        if (json1 != null) {
            JsonElement jsonElement = json1.get(labelName);
            if (jsonElement != null) {
                try {
                    longValue = jsonElement.getAsLong();
                } catch (UnsupportedOperationException | IllegalStateException exception) {
                    LogUtils.info(TAG, "get long exception");
                }
            }
        }
        return longValue;
    }

    public static int getInt(JsonObject json1, String labelName, int defaultValue) {
        // Unlike getInt(JsonElement, ...), a non-numeric string throws NumberFormatException out
        // of this method instead of returning defaultValue.
        int intValue = defaultValue;
        if (json1 != null) {
            JsonElement jsonElement = json1.get(labelName);
            if (jsonElement != null) {
                try {
                    intValue = jsonElement.getAsInt();
                } catch (UnsupportedOperationException | IllegalStateException exception) {
                    LogUtils.info(TAG, "get int exception");
                }
            }
        }
        return intValue;
    }

    public static String getString(JsonObject json1, String labelName, String defaultValue) {
        String stringValue = defaultValue;
        if (json1 != null) {
            JsonElement jsonElement = json1.get(labelName);
            // JSON null keeps defaultValue instead of becoming a null result.
            if (jsonElement != null && !jsonElement.isJsonNull()) {
                try {
                    stringValue = jsonElement.getAsString();
                } catch (UnsupportedOperationException | IllegalStateException exception) {
                    LogUtils.info(TAG, "get string exception");
                }
            }
        }
        return stringValue;
    }

    /**
     * Gets int.
     *
     * @param element      the JsonElement object
     * @param key          key
     * @param defaultValue defaultValue
     * @return int int
     */
    public static int getInt(JsonElement element, String key, int defaultValue) {
        JsonElement field = getJsonElement(element, key);
        return asInt(field, defaultValue);
    }

    /**
     * Gets float.
     *
     * @param element      the JsonElement object
     * @param key          key
     * @param defaultValue defaultValue
     * @return float float
     */
    public static float getFloat(JsonElement element, String key, float defaultValue) {
        JsonElement field = getJsonElement(element, key);
        return asFloat(field, defaultValue);
    }

    /**
     * Gets double.
     *
     * @param element      the JsonElement object
     * @param key          key
     * @param defaultValue defaultValue
     * @return double double
     */
    public static double getDouble(JsonElement element, String key, double defaultValue) {
        JsonElement field = getJsonElement(element, key);
        return asDouble(field, defaultValue);
    }

    /**
     * Gets boolean.
     *
     * @param element      the JsonElement object
     * @param key          key
     * @param defaultValue defaultValue
     * @return boolean boolean
     */
    public static boolean getBoolean(JsonElement element, String key, boolean defaultValue) {
        JsonElement field = getJsonElement(element, key);
        return asBoolean(field, defaultValue);
    }

    /**
     * Gets string.
     *
     * @param element      the JsonElement object
     * @param key          key
     * @param defaultValue defaultValue
     * @return String string
     */
    public static String getString(JsonElement element, String key, String defaultValue) {
        JsonElement field = getJsonElement(element, key);
        return asString(field, defaultValue);
    }

    /**
     * Gets string.
     *
     * @param element the JsonElement object
     * @param key     key
     * @return String string
     */
    public static String getString(JsonElement element, String key) {
        // Missing keys give "", but a JSON null value gives the text "null" because asString
        // stringifies non-primitives.
        return getString(element, key, "");
    }

    /**
     * Gets an item of a json array field.
     *
     * @param element the JsonElement object
     * @param key     key
     * @param index   index
     * @return JsonElement item, or null if absent
     */
    public static JsonElement getJsonArrayObject(JsonElement element, String key, int index) {
        JsonArray jsonArray = getJsonArray(element, key);
        // A negative index is not guarded against and throws from JsonArray.get.
        if (jsonArray != null && index < jsonArray.size()) {
            return jsonArray.get(index);
        }
        return null;
    }

    /**
     * Gets string of a primitive element.
     *
     * @param element      the JsonElement object
     * @param defaultValue defaultValue
     * @return String string
     */
    public static String getPrimitiveString(JsonElement element, String defaultValue) {
        if (element instanceof JsonPrimitive) {
            return element.getAsString();
        }
        return defaultValue;
    }

    /**
     * get JsonArray
     *
     * @param element the JsonElement object
     * @param key     key
     * @return JsonArray array
     */
    public static JsonArray getJsonArray(JsonElement element, String key) {
        JsonElement field = getJsonElement(element, key);
        return asJsonArray(field);
    }

    /**
     * get field json element
     *
     * @param jsonElement the JsonElement object
     * @param key         key
     * @return json element
     */
    public static JsonElement getJsonElement(JsonElement jsonElement, String key) {
        JsonElement field = null;
        // A null element, an array or a primitive all give null.
        if (jsonElement instanceof JsonObject) {
            field = jsonElement.getAsJsonObject().get(key);
        }
        return field;
    }

    /**
     * Gets json object.
     *
     * @param jsonStr   json string.
     * @return the JsonElement.
     */
    public static Optional<JsonObject> getJsonObject(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return Optional.empty();
        }
        JsonObject result = null;
        try {
            // Valid JSON that is not an object gives IllegalStateException and an empty Optional.
            result = new JsonParser().parse(jsonStr).getAsJsonObject();
        } catch (JsonSyntaxException | JsonIOException | IllegalStateException e) {
            LogUtils.error(TAG, "parse JsonObject get error.");
        }
        return Optional.ofNullable(result);
    }

    /**
     * Map parse map from a json string.
     *
     * @param json string to be parsed
     * @return result
     */
    public static Map<String, String> parseMap(String json){
        // The TypeToken comes from Guava, not Gson; its getType() returns a
        // java.lang.reflect.Type, so Gson can use it.
        Type type = new TypeToken<HashMap<String, String>>() {}.getType();
        Map<String, String> result = null;
        try {
            result = getGson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            LogUtils.error(TAG, "parseMap err " + e.getMessage() + " json:" + json);
        }
        // Null when json is null, empty, or fails to parse; non-string values become their string
        // form.
        return result;
    }

    /**
     * json 字符串转 JsonObject。
     *
     * @param jsonCont json String
     * @return jsonObject
     */
    public static JsonObject parseJson(String jsonCont) {
        if (TextUtils.isEmpty(jsonCont)) {
            return null;
        }
        JsonObject jsonObject = null;
        try {
            jsonObject = new JsonParser().parse(jsonCont).getAsJsonObject();
        } catch (JsonSyntaxException | IllegalStateException error) {
            LogUtils.error(TAG, "parseJson err.");
        }
        return jsonObject;
    }

    /**
     * 获取 json element 中的 optJsonObject。
     *
     * @param jsonObject json对象
     * @param label 标签
     * @return json对象
     */
    public static JsonObject optJsonObject(JsonObject jsonObject, String label) {
        // Missing, null-object or non-object values all give a fresh empty JsonObject, never null.
        if (jsonObject == null) {
            return new JsonObject();
        }
        JsonElement jsonElement = jsonObject.get(label);
        if (jsonElement == null) {
            return new JsonObject();
        }
        try {
            return jsonElement.getAsJsonObject();
        } catch (IllegalStateException exception) {
            return new JsonObject();
        }
    }

    /**
     * The holder class is loaded only on first getGson call, so the instance is built lazily and
     * safely across threads.
     */
    private static class GsonHolder {
        private static final Gson INSTANCE;

        static {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Passing only these two modifiers replaces Gson's default set; with the same two
            // flags the effect matches the default.
            gsonBuilder.excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC);
            INSTANCE = gsonBuilder.create();
        }
    }
}
