/*
 * Stateless static helpers that connect Gson with the InnerJson wrappers. They convert beans to
 * and from JSON text, parse text into a JsonObject or an InnerJsonObject, test wrappers for
 * emptiness, and build string arrays from collections. Lenient helpers log a fixed message and
 * return null on bad input, while stringToJSONObj throws InnerJsonException.
 */
package com.hihonor.aipluginengine.nlu.analyzer.utils.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.hihonor.aipluginengine.nlu.analyzer.LogUtil;
import com.hihonor.aipluginengine.nlu.analyzer.utils.json.InnerJsonArray;
import com.hihonor.aipluginengine.nlu.analyzer.utils.json.InnerJsonException;
import com.hihonor.aipluginengine.nlu.analyzer.utils.json.InnerJsonObject;

import java.util.Collection;

public abstract class JsonUtils {
    private static final String TAG = "JsonUtils";

    /**
     * A new Gson with default settings is built per call, so for example null fields are left out
     * of the output.
     */
    public static <T> String beanToJson(T bean) {
        Gson gson = new Gson();
        return gson.toJson(bean);
    }

    /**
     * Null and zero length both count as empty, so callers need no separate null check.
     */
    public static boolean isEmpty(InnerJsonArray jsonArray) {
        return jsonArray == null || jsonArray.length() == 0;
    }

    public static boolean isEmpty(InnerJsonObject json) {
        return json == null || json.length() == 0;
    }

    public static boolean isNotEmpty(InnerJsonArray jsonArray) {
        return !isEmpty(jsonArray);
    }

    public static boolean isNotEmpty(InnerJsonObject json) {
        return !isEmpty(json);
    }

    /**
     * Returns null when the text is malformed, after logging only a fixed message, so callers must
     * check for null.
     */
    public static <T> T jsonToBean(String jsonStr, Class<T> cls) {
        Gson gson = new Gson();
        T bean = null;
        try {
            bean = gson.fromJson(jsonStr, cls);
        } catch (JsonSyntaxException e) {
            LogUtil.error(TAG, "jsonToBean err.");
        }
        return bean;
    }

    /**
     * Returns null when the text is not valid JSON or its top level is not an object; "[1]", for
     * example, fails in getAsJsonObject with IllegalStateException and gives null.
     */
    public static JsonObject parseJson(String jsonStr) {
        JsonObject jsonObject = null;
        try {
            jsonObject = JsonParser.parseString(jsonStr).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            LogUtil.error(TAG, "parseJson err.");
        }
        return jsonObject;
    }

    /**
     * Unlike parseJson, this reports bad input by throwing InnerJsonException instead of returning
     * null.
     */
    public static InnerJsonObject stringToJSONObj(String JSON) throws InnerJsonException {
        InnerJsonObject jsonObject = InnerJsonObject.parseObject(JSON);
        return jsonObject;
    }

    /**
     * Never returns null. Each item is stored as the string from its toString, so a collection of
     * 3 and true gives ["3","true"].
     */
    public static InnerJsonArray toJsonArray(Collection<?> data) {
        InnerJsonArray jsonArray = new InnerJsonArray();
        if (data == null || data.isEmpty()) {
            return jsonArray;
        }
        for (Object item : data) {
            jsonArray.put(item.toString());
        }
        return jsonArray;
    }
}
