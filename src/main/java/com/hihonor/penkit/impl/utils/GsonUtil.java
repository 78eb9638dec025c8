/*
 * Converts between Java objects and JSON text through one shared Gson instance: gsonString and
 * beanToJson serialize, and jsonToBean deserializes into a given class, logging a parse failure
 * and returning null instead of throwing.
 */
package com.hihonor.penkit.impl.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

/**
 * Gson工具类
 */
public class GsonUtil {
    private static final String TAG = "GsonUtil";

    /**
     * 静态Gson对象
     */
    private static Gson sGson = new GsonBuilder().create();

    /**
     * default construct function
     */
    private GsonUtil() {
    }

    /**
     * 将Java对象转换为Json字符串
     *
     * @param obj 对象
     * @return json
     */
    public static <T> String gsonString(T obj) {
        if (obj == null) {
            // Null input gives an empty string here, while beanToJson hands null to Gson, which
            // produces the text "null".
            return "";
        }
        return sGson == null ? null : sGson.toJson(obj);
    }

    /**
     * 将json字符串转换为对应类的对象
     *
     * @param jsonStr json字符串
     * @param cls 对应类
     * @return 类
     */
    public static <T> T jsonToBean(String jsonStr, Class<T> cls) {
        T t = null;
        try {
            if (sGson != null) {
                // For a null jsonStr, Gson returns null; malformed JSON throws
                // JsonSyntaxException, caught below, so the caller also receives null.
                t = sGson.fromJson(jsonStr, cls);
            }
        } catch (JsonSyntaxException e) {
            // Only this fixed text is logged, not the exception's message.
            Log.e(TAG, "jsonToBean format exception:");
        }
        return t;
    }

    /**
     * 将对象转换为json
     *
     * @param t 对象
     * @return json字符串
     */
    public static String beanToJson(Object t) {
        String gsonStr = null;
        try {
            if (sGson != null) {
                gsonStr = sGson.toJson(t);
            }
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "beanToJson format exception:");
        }
        return gsonStr;
    }
}
