package com.hihonor.intellianalytics.utils.tools;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Optional;

/**
 * Stand-in for the unified access SDK's JSON helper (that part of the SDK is not in the tree):
 * a default Gson, and parsing both ways that answers empty instead of throwing on bad input.
 */
public final class GsonUtils {
    private GsonUtils() {
    }

    public static Gson createInstanceByDefault() {
        return new Gson();
    }

    public static String beanToJson(Object bean) {
        return createInstanceByDefault().toJson(bean);
    }

    public static <T> Optional<T> parseStrToObject(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return Optional.empty();
        }
        try {
            return Optional.ofNullable(createInstanceByDefault().fromJson(json, type));
        } catch (JsonParseException e) {
            return Optional.empty();
        }
    }

    public static Optional<String> parseObjectToStr(Object object) {
        if (object == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(createInstanceByDefault().toJson(object));
    }
}
