package com.dorbebex.docaikit.util;

import com.google.gson.Gson;

/**
 * Stand-in for the doc AI kit's JSON helper (the kit is not in the tree): beans to JSON text and
 * back, with Gson.
 */
public final class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static String beanToJson(Object bean) {
        return GSON.toJson(bean);
    }

    public static <T> T jsonToBean(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
