/*
 * The gray release SDK's JSON helper, missing from the tree (outside code, not served). It lives beside the SDK
 * rather than in stubs/ because it takes the SDK's own TypeReference. Gson does the work; text that does not
 * parse gives null.
 */
package com.hihonor.grayrelease.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hihonor.grayrelease.util.json.TypeReference;

import java.lang.reflect.Type;

public final class JsonUtils {
    private static final String TAG = "JsonUtils";

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T jsonToObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T jsonToObject(String json, TypeReference<T> typeReference) {
        return fromJson(json, typeReference.genericParamType());
    }

    private static <T> T fromJson(String json, Type type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            Log.w(TAG, "not parsable as " + type);
            return null;
        }
    }
}
