package com.hihonor.intelligent.util;

import android.text.TextUtils;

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
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Json utilities.
 *
 */
public class JsonUtil {

    private static final String TAG = "JsonUtil";

    /**
     * Returns one shared Gson that skips transient and static fields; every JsonUtil conversion
     * goes through it, so changing its settings changes all of them at once.
     */
    public static Gson getGson() {
        return GsonHolder.INSTANCE;
    }

    /**
     * 获取jsonObject中key对应的int类型value
     *
     * @param jsonObject 来源jsonObject
     * @param name       对应这个int的key
     * @return value
     */
    public static int getInt(JsonObject jsonObject, String name, int defaultV) {
        // A null object, a missing key, or a value Gson cannot read as an int all give defaultV.
        // JSON null counts as missing here, because JsonNull.getAsInt throws
        // UnsupportedOperationException.
        if (jsonObject != null) {
            JsonElement resultElement = jsonObject.get(name);
            if (resultElement != null) {
                try {
                    // A string that is not a number throws NumberFormatException, and this method
                    // does not catch it, so the exception reaches the caller.
                    return resultElement.getAsInt();
                } catch (UnsupportedOperationException exp) {
                    LogUtil.info(TAG, "get int exception");
                }
            }
        }
        return defaultV;
    }

    /**
     * 获取jsonObject中key对应的long类型value
     *
     * @param jsonObject 来源jsonObject
     * @param name       对应这个long的key
     * @return value
     */
    public static long getLong(JsonObject jsonObject, String name, long defaultV) {
        // Same rules as getInt. A string that is not a number also throws NumberFormatException
        // here, which is not caught.
        if (jsonObject != null) {
            JsonElement resultElement = jsonObject.get(name);
            if (resultElement != null) {
                try {
                    return resultElement.getAsLong();
                } catch (UnsupportedOperationException exp) {
                    LogUtil.info(TAG, "get long exception");
                }
            }
        }
        return defaultV;
    }

    /**
     * 获取jsonObject中key对应的默认的String类型value
     *
     * @param jsonObject 来源jsonObject
     * @param name       对应这个string的key
     * @return value
     */
    public static String getString(JsonObject jsonObject, String name) {
        // Returns null for a null object, a missing key, an explicit JSON null, or an object or
        // array value. Numbers and booleans come back as their text.
        if (jsonObject == null) {
            return null;
        }
        JsonElement jsonElement = jsonObject.get(name);
        if (jsonElement == null || jsonElement.isJsonNull()) {
            return null;
        }
        try {
            return jsonElement.getAsString();
        } catch (UnsupportedOperationException jsonException) {
            LogUtil.info(TAG, "get string exception");
            return null;
        }
    }

    /**
     * 获取jsonObject中key对应的String类型value
     *
     * @param jsonObject 来源jsonObject
     * @param name       对应这个string的key
     * @param defaultV   默认值
     * @return value
     */
    public static String getString(JsonObject jsonObject, String name, String defaultV) {
        if (jsonObject != null) {
            JsonElement resultElement = jsonObject.get(name);
            // The isJsonNull check comes before getAsString, so a JSON null gives defaultV rather
            // than a logged exception.
            if (resultElement != null && !resultElement.isJsonNull()) {
                try {
                    return resultElement.getAsString();
                } catch (UnsupportedOperationException exp) {
                    LogUtil.info(TAG, "get string exception");
                }
            }
        }
        return defaultV;
    }

    /**
     * 获取jsonObject中key对应的arrayString类型value
     *
     * @param jsonObject 来源jsonObject
     * @param name       对应这个array的key
     * @return JsonArray
     */
    public static JsonArray getArrayString(JsonObject jsonObject, String name) {
        if (jsonObject == null) {
            return null;
        }
        JsonElement jsonElement = jsonObject.get(name);
        if (jsonElement == null || jsonElement.isJsonNull()) {
            return null;
        }
        try {
            // A value that is not an array throws IllegalStateException from getAsJsonArray, and
            // only UnsupportedOperationException is caught, so that case reaches the caller.
            return jsonElement.getAsJsonArray();
        } catch (UnsupportedOperationException jsonException) {
            LogUtil.info(TAG, "get string exception");
            return null;
        }
    }

    /**
     * 从jsonArray转实体类
     *
     * @param clsName 实体类类型
     * @param jsonStr 包含了一组实体类的数据字符串
     * @return 返回从json转换过来的实体类对象组
     */
    public static <T> List<T> fromJsonArray(String jsonStr, Class<T> clsName) {
        // Never returns null. On empty input or a top-level error it returns an empty list, which
        // the caller may modify.
        List<T> list = new ArrayList<>();
        if (clsName == null || TextUtils.isEmpty(jsonStr)) {
            return list;
        }
        try {
            final JsonParser parser = new JsonParser();
            // A valid document whose top level is not an array throws IllegalStateException, which
            // is caught below, so the whole result is an empty list.
            JsonArray jsonArray = parser.parse(jsonStr).getAsJsonArray();
            for (JsonElement json : jsonArray) {
                // The per-element catch means one bad element is dropped and the rest are still
                // converted. Only JsonSyntaxException is caught here, so another exception type
                // ends the loop through the outer catch, and the elements added so far are kept.
                try {
                    T bean = getGson().fromJson(json, clsName);
                    list.add(bean);
                } catch (JsonSyntaxException exp) {
                    LogUtil.error(TAG, "add JsonSyntaxException in fromJsonArray");
                }
            }
        } catch (JsonSyntaxException | NumberFormatException | IllegalStateException exp) {
            LogUtil.error(TAG, "Exception in fromJsonArray");
        }
        return list;
    }

    /**
     * jsonObject转实体类
     *
     * @param jsonObject jsonObject对象
     * @param cls        返回的对象类
     * @return 从json转换过来的实体类对象
     */
    public static <T> Optional<T> fromJsonObject(JsonElement jsonObject, Class<T> cls) {
        if (cls == null || jsonObject == null) {
            return Optional.empty();
        }
        try {
            // ofNullable is needed because Gson returns null when the element is JsonNull.
            return Optional.ofNullable(getGson().fromJson(jsonObject, cls));
        } catch (JsonSyntaxException | NumberFormatException | IllegalStateException exp) {
            LogUtil.error(TAG, "Exception in fromJsonObject");
            return Optional.empty();
        }
    }

    /**
     * 从json字符串转换成bean 可用于自定义ViewBean
     *
     * @param jsonStr string类型的json对象
     * @param beanStr 需要转换的bean class类型
     * @return 传入的bean类型对象
     */

    public static <T> T jsonToBeanByType(String jsonStr, Class<T> beanStr) {
        if (beanStr == null) {
            return null;
        }
        try {
            // Gson returns null for a null or empty string, so callers must handle null even when
            // the class is non-null.
            return getGson().fromJson(jsonStr, beanStr);
        } catch (JsonSyntaxException | NumberFormatException exp) {
            LogUtil.error(TAG, "JsonSyntax or NumberFormat Exception in jsonToBean");
        }
        return null;
    }

    /**
     * 从json字符串转换成int类型的kv对
     *
     * @param jsonObject json对象
     * @param name       key
     * @return int值
     */

    public static int getIntegerElement(JsonObject jsonObject, String name) {
        // Integer.MIN_VALUE marks "absent or unreadable", so a stored value equal to MIN_VALUE
        // cannot be told apart from a missing one. A null object gives the same marker.
        if (jsonObject != null) {
            if (TextUtils.isEmpty(name)) {
                return Integer.MIN_VALUE;
            }
            JsonElement ele = jsonObject.get(name);
            if (ele == null) {
                return Integer.MIN_VALUE;
            }
            try {
                // A non-numeric string throws NumberFormatException, which is not among the caught
                // types.
                return ele.getAsInt();
            } catch (ClassCastException | IllegalStateException | UnsupportedOperationException ex) {
                LogUtil.error(TAG, "Get json integer element get error.");
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * 输入JsonObject，返回其中key对应的jsonobject
     *
     * @return JsonObject对象
     */
    public static JsonObject optJsonObject(JsonObject jsonObject, String name) {
        // Never returns null, so callers can chain calls. A missing key, a null object, or a value
        // that is not an object all give a new empty JsonObject that is not attached to the
        // source.
        if (jsonObject == null) {
            return new JsonObject();
        }
        JsonElement jsonElement = jsonObject.get(name);
        if (jsonElement == null) {
            return new JsonObject();
        }
        try {
            // A JSON null here also gives the empty object, because getAsJsonObject throws
            // IllegalStateException for it.
            return jsonElement.getAsJsonObject();
        } catch (IllegalStateException e) {
            return new JsonObject();
        }

    }

    /**
     * 把json字符串解析成JsonObject
     *
     * @param json json字符串
     * @return JsonObject
     */

    public static JsonObject parseJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            final JsonParser parser = new JsonParser();
            // A top-level array or primitive throws IllegalStateException and gives null, the same
            // as text that does not parse.
            return parser.parse(json).getAsJsonObject();
        } catch (JsonSyntaxException | IllegalStateException e) {
            LogUtil.error(TAG, "parseJson err.");
        }
        return null;
    }

    /**
     * 把json字符串解析成JsonArray
     *
     * @param json json字符串
     * @return JsonArray
     */

    public static JsonArray parseJsonArray(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            final JsonParser parser = new JsonParser();
            return parser.parse(json).getAsJsonArray();
        } catch (JsonSyntaxException | IllegalStateException e) {
            LogUtil.error(TAG, "parse jsonArray err.");
        }
        return null;
    }

    /**
     * 把json字符串解析成JsonArray
     *
     * @param json json字符串
     * @return JsonArray
     */

    public static JsonArray getJsonArray(String json) {
        // Unlike parseJsonArray, this never returns null: empty input or a parse failure gives an
        // empty array.
        JsonArray jsonArray = new JsonArray();
        if (TextUtils.isEmpty(json)) {
            return jsonArray;
        }
        try {
            final JsonParser parser = new JsonParser();
            jsonArray = parser.parse(json).getAsJsonArray();
        } catch (JsonSyntaxException | IllegalStateException e) {
            LogUtil.debug(TAG, "parse JsonArray fail");
        }
        return jsonArray;
    }


    /**
     * 把json字符串解析成JsonObject
     *
     * @param json json字符串
     * @return JsonObject
     */

    public static Optional<JsonObject> getJsonObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return Optional.empty();
        }
        try {
            final JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(json).getAsJsonObject();
            // Also catches JsonIOException, which parseJson does not.
            return Optional.ofNullable(jsonObject);
        } catch (JsonSyntaxException | JsonIOException | IllegalStateException e) {
            LogUtil.error(TAG, "parse JsonObject get error.");
        }
        return Optional.empty();
    }

    /**
     * 需要特殊字符的String转换的问题
     *
     * @param list 数据源
     * @return 返回json封装的数组
     */

    public static String stringListToJson(List<String> list) {
        // Empty or null input gives "", not "[]", so callers cannot tell it apart from a failed
        // conversion by its format.
        if (list == null || list.isEmpty()) {
            return "";
        }

        // Uses org.json instead of Gson so that special characters are escaped by
        // JSONArray.toString.
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            try {
                // Puts each item at its own index. A null item becomes a JSON null in the output.
                array.put(i, list.get(i));
            } catch (JSONException e) {
                LogUtil.error(TAG, "JSONException");
            }
        }
        return array.toString();
    }

    /**
     * convert bean to json
     *
     * @param object bean
     * @return json格式string
     */
    public static <T> String beanToJson(T object) {

        // Unlike toJson below, a null object is passed on to Gson, which writes the text "null".
        return getGson().toJson(object);
    }

    /**
     * A null object gives "", not "null".
     */
    public static <T> String toJson(T object) {
        if (object == null) {
            return "";
        }
        return getGson().toJson(object);
    }

    /**
     * convert json to bean
     *
     * @param jsonElem json element
     * @param beanCls  bean class type
     * @return bean
     */

    public static <T> Optional<T> jsonToBean(JsonElement jsonElem, Class<T> beanCls) {
        // ofNullable covers Gson returning null for a JsonNull or null element. Only
        // JsonSyntaxException is caught, and a null class is not checked first.
        try {
            return Optional.ofNullable(getGson().fromJson(jsonElem, beanCls));
        } catch (JsonSyntaxException exp) {
            LogUtil.error(TAG, "JsonSyntaxException in jsonToBean for class");
        }
        return Optional.empty();
    }

    /**
     * convert json to bean
     *
     * @param jsonStr  json string
     * @param beanType bean type
     * @return bean
     */
    public static <T> Optional<T> jsonToBean(String jsonStr, Type beanType) {
        try {
            return Optional.ofNullable(getGson().fromJson(jsonStr, beanType));
        } catch (JsonSyntaxException exp) {
            LogUtil.error(TAG, "JsonSyntaxException in jsonToBean for typeToken");
        }
        return Optional.empty();
    }

    public static <T> Optional<T> jsonToBean(JsonElement jsonElem, Type beanType) {
        try {
            return Optional.ofNullable(getGson().fromJson(jsonElem, beanType));
        } catch (JsonSyntaxException exp) {
            LogUtil.error(TAG, "JsonSyntaxException in jsonToBean for typeToken");
        }
        return Optional.empty();
    }

    public static <T> Optional<T> jsonToBean(String jsonStr, Class<T> beanCls) {
        try {
            return Optional.ofNullable(getGson().fromJson(jsonStr, beanCls));
        } catch (JsonSyntaxException exp) {
            LogUtil.error(TAG, "JsonSyntaxException in jsonToBean for class");
        }
        return Optional.empty();
    }


    /**
     * convert json list to bean
     *
     * @param jsonElem json element
     * @param clazz    bean class type
     * @return bean list
     */
    public static <T> List<T> fromJsonArray(JsonElement jsonElem, Class<T> clazz) {
        // Returns an immutable empty list when an argument is null, but a new mutable list
        // otherwise, including when the element is not an array.
        if (clazz == null || jsonElem == null) {
            return Collections.emptyList();
        }
        List<T> list = new ArrayList<>();
        if (jsonElem.isJsonArray()) {
            JsonArray jsonArray = jsonElem.getAsJsonArray();
            for (JsonElement json : jsonArray) {
                try {
                    T bean = getGson().fromJson(json, clazz);
                    list.add(bean);
                } catch (JsonSyntaxException exp) {
                    LogUtil.error(TAG, "add JsonSyntaxException in fromJsonArray");
                }
            }
        }
        return list;
    }

    /**
     * get bool value
     *
     * @param jsonElement json
     * @param key          key
     * @param defValue     default value
     * @return bool value
     */
    public static boolean getBoolean(JsonElement jsonElement, String key, boolean defValue) {
        JsonElement element = getJsonElement(jsonElement, key);
        return asBoolean(element, defValue);
    }

    /**
     * get bool value
     *
     * @param element  element
     * @param defValue default value
     * @return bool value
     */
    public static boolean asBoolean(JsonElement element, boolean defValue) {
        // The null check after instanceof never changes the result, because instanceof is already
        // false for null.
        if (element instanceof JsonPrimitive && element != null) {
            // A non-boolean string primitive gives false through Gson's string parsing rather than
            // defValue.
            return element.getAsBoolean();
        }
        return defValue;
    }

    /**
     * get int value
     *
     * @param jsonElement json
     * @param key          key
     * @param defValue     default value
     * @return int value
     */
    public static int getInt(JsonElement jsonElement, String key, int defValue) {
        JsonElement element = getJsonElement(jsonElement, key);
        return asInt(element, defValue);
    }

    /**
     * get int value
     *
     * @param element  element
     * @param defValue default value
     * @return int value
     */
    public static int asInt(JsonElement element, int defValue) {
        if (element instanceof JsonPrimitive && element != null) {
            try {
                // Strings that are not numbers fall back to defValue; JsonNull and other
                // non-primitives get defValue without parsing.
                return element.getAsInt();
            } catch (NumberFormatException numberEx) {
                LogUtil.error(TAG, "as int err");
                return defValue;
            }
        }
        return defValue;
    }

    /**
     * get String value
     *
     * @param jsonElement json
     * @param key          key
     * @param defValue     default value
     * @return string value
     */
    public static String getString(JsonElement jsonElement, String key, String defValue) {
        JsonElement element = getJsonElement(jsonElement, key);
        return asString(element, defValue);
    }

    /**
     * get String value
     *
     * @param jsonElement json
     * @param key          key
     * @return string value
     */
    public static String getString(JsonElement jsonElement, String key) {
        // A missing key gives "", not null.
        return getString(jsonElement, key, "");
    }

    /**
     * get primitive String value
     *
     * @param element  element
     * @param defValue default value
     * @return string value
     */
    public static String getPrimitiveString(JsonElement element, String defValue) {
        if (element instanceof JsonPrimitive) {
            return element.getAsString();
        }
        return defValue;
    }

    /**
     * get String value
     *
     * @param element  element
     * @param defValue default value
     * @return string value
     */
    public static String asString(JsonElement element, String defValue) {
        // Objects and arrays are not rejected: they come back as their serialized JSON text. A
        // JSON null gives the text "null".
        if (element instanceof JsonPrimitive && element != null) {
            return element.getAsString();
        } else if (element != null) {
            return element.toString();
        }
        return defValue;
    }

    /**
     * get double value
     *
     * @param jsonElement json
     * @param key          key
     * @param defValue     default value
     * @return double value
     */
    public static double getDouble(JsonElement jsonElement, String key, double defValue) {
        JsonElement element = getJsonElement(jsonElement, key);
        return asDouble(element, defValue);
    }

    /**
     * get double value
     *
     * @param element  element
     * @param defValue default value
     * @return double value
     */
    public static double asDouble(JsonElement element, double defValue) {
        if (element instanceof JsonPrimitive && element != null) {
            try {
                return element.getAsDouble();
            } catch (NumberFormatException numberEx) {
                LogUtil.error(TAG, "as int err");
                return defValue;
            }
        }
        return defValue;
    }

    /**
     * get float value
     *
     * @param jsonElement json
     * @param key          key
     * @param defValue     default value
     * @return float value
     */
    public static float getFloat(JsonElement jsonElement, String key, float defValue) {
        JsonElement element = getJsonElement(jsonElement, key);
        return asFloat(element, defValue);
    }

    /**
     * get float value
     *
     * @param element  element
     * @param defValue default value
     * @return float value
     */
    public static float asFloat(JsonElement element, float defValue) {
        if (element instanceof JsonPrimitive && element != null) {
            try {
                return element.getAsFloat();
            } catch (NumberFormatException numberEx) {
                LogUtil.error(TAG, "asFloat err");
                return defValue;
            }
        }
        return defValue;
    }

    /**
     * get child element
     *
     * @param jsonElement json
     * @param key          key
     * @return child element
     */
    public static JsonElement getJsonElement(JsonElement jsonElement, String key) {
        if (jsonElement instanceof JsonObject) {
            // A missing key, or a jsonElement that is not a JsonObject, gives null. The getXxx
            // helpers rely on this so they fall back to the default.
            return jsonElement.getAsJsonObject().get(key);
        }
        return null;
    }

    /**
     * get json array value
     *
     * @param jsonElement json
     * @param key          key
     * @return array value
     */
    public static JsonArray getJsonArray(JsonElement jsonElement, String key) {
        JsonElement element = getJsonElement(jsonElement, key);
        return asJsonArray(element);
    }

    /**
     * get json array value
     *
     * @param element json
     * @return array value
     */
    public static JsonArray asJsonArray(JsonElement element) {
        if (element instanceof JsonArray && element != null) {
            return element.getAsJsonArray();
        }
        return null;
    }

    /**
     * get element from json array
     *
     * @param jsonElement json
     * @param key          key
     * @param nth          index
     * @return element
     */
    public static JsonElement getJsonArrayObject(JsonElement jsonElement, String key, int nth) {
        JsonArray jsonArray = getJsonArray(jsonElement, key);
        // A negative nth is not rejected; jsonArray.get then throws IndexOutOfBoundsException.
        if (jsonArray == null || nth >= jsonArray.size()) {
            return null;
        }
        return jsonArray.get(nth);
    }


    /**
     * Holder idiom: the JVM creates INSTANCE lazily and in a thread-safe way when getGson is first
     * called.
     */
    private static class GsonHolder {
        private static final Gson INSTANCE =
                new GsonBuilder().excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
                        .create();
    }

}
