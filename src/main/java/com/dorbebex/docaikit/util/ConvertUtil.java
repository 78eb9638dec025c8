package com.dorbebex.docaikit.util;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorbebex.docaikit.logger.Logger;
import com.dorbebex.docaikit.logger.LoggerFactoryImpl;

import java.util.Map;

/**
 * Map转bean
 */
public class ConvertUtil {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(ConvertUtil.class);

    /**
     * map转为实体类
     *
     * @param map  map
     * @param type 转成什么类型
     * @param <T>  类型
     * @return 转换后对象
     */
    public static <T> T convert(Map<String, String> map, Class<T> type) {
        try {
            Gson gson = new Gson();
            String jsonString = gson.toJson(map);
            // Round-trips through JSON so Gson maps string values onto typed fields. A value that
            // cannot be parsed for a field type yields null instead of throwing.
            return gson.fromJson(jsonString, type);
        } catch (JsonSyntaxException e) {
            LOG.error(JsonSyntaxException.class.getSimpleName(), e);
            return null;
        }

    }

    /**
     * 文本转long
     *
     * @param text 待转换的文本
     * @param defaultValue 默认值
     * @return 转换后的long值，转换失败返回默认值
     */
    public static long convertStringToLong(String text, long defaultValue) {
        try {
            // A null or non-numeric text, or one outside the long range, returns defaultValue.
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            LOG.error("parse text NumberFormatException, use defaultValue");
            return defaultValue;
        }
    }

    /**
     * 根据key获取Bundle中Long值
     *
     * @param bundle bundle
     * @param key key
     * @return 获取的key对应的Bundle中Long值，如果不存在，返回0值
     */
    public static long getLongFromBundle(Bundle bundle, String key) {
        if (bundle != null && bundle.containsKey(key)) {
            // The containsKey check lets an absent key return 0 rather than Bundle's own default.
            return bundle.getLong(key);
        }
        return 0L;
    }

    /**
     * 根据key获取Bundle中字符串值
     *
     * @param bundle 参数列表
     * @param key key
     * @return 获取的key对应的Bundle中字符串值，如果不存在，返回空字符串
     */
    public static String getStringFromBundle(Bundle bundle, String key) {
        if (bundle != null && bundle.containsKey(key)) {
            // A key that is present but holds a non-string or null value can still return null
            // here. Only an absent key or a null bundle yields "".
            return bundle.getString(key);
        }
        return "";
    }

    /**
     * map转Bundle
     *
     * @param msg map
     * @return 转换后的bundle
     */
    public static Bundle toBundle(Map<String, String> msg) {
        Bundle bundle = new Bundle();
        if (msg != null) {
            for (Map.Entry<String, String> stringStringEntry : msg.entrySet()) {
                // Null keys and values are copied as they are. A null map yields an empty Bundle.
                bundle.putString(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
        }
        return bundle;
    }

    private ConvertUtil() {
    }
}
