package com.hihonor.mcs.intelligence.visionkit.tool;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import app.vision.log.VisionLog;

import java.nio.charset.StandardCharsets;
import java.util.Optional;

/**
 * Gson util tool.
 */
public class FaceGsonUtil {
    private static final String FAIL_TAG = "FaceGsonUtil";

    /**
     * get From json3.
     *
     * @param json string json
     * @param clazz the clazz
     * @param <T> generic type
     * @return generic type instance
     */
    public static <T> Optional<T> fromJson3(String json, Class<T> clazz) {
        // Empty input or null class yields empty rather than an exception.
        if (TextUtils.isEmpty(json) || clazz == null) {
            VisionLog.error(FAIL_TAG, "Failed to parse json, invalid parameter");
            return Optional.empty();
        }
        Optional<T> result = Optional.empty();
        try {
            T instance = getGson().fromJson(json, clazz);
            // Gson returns null for the JSON literal null, which becomes an empty Optional.
            result = Optional.ofNullable(instance);
        } catch (JsonSyntaxException ec) {
            VisionLog.error(FAIL_TAG, "fromJson fail:" + ec.getMessage());
        }
        return result;
    }

    /**
     * get gson instance.
     *
     * @return the Gson
     */
    public static Gson getGson() {
        return GsonHolder.gson;
    }

    /**
     * to json bytes.
     *
     * @param obj the obj
     * @return the optional
     */
    public static <T> Optional<byte[]> toJsonBytes(T obj) {
        if (obj == null) {
            return Optional.empty();
        }
        String json = toJson3(obj);
        // Guards an empty result; a null object is already handled above, and Gson writes "null"
        // for nulls anyway.
        if (TextUtils.isEmpty(json)) {
            return Optional.empty();
        }
        return Optional.of(json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * to json string.
     *
     * @param obj the obj
     * @return the json string
     */
    public static <T> String toJson3(T obj) {
        return getGson().toJson(obj);
    }

    /**
     * from json bytes.
     *
     * @param bytes the bytes
     * @param clazz the clazz
     * @param <T> generic type
     * @return the optional
     */
    public static <T> Optional<T> fromJsonBytes(byte[] bytes, Class<T> clazz) {
        if (bytes == null || bytes.length == 0) {
            VisionLog.error(FAIL_TAG, "param is illegal");
            return Optional.empty();
        }
        // Bytes are always decoded as UTF-8, the same charset toJsonBytes encodes with.
        return fromJson3(new String(bytes, StandardCharsets.UTF_8), clazz);
    }

    private static class GsonHolder {
        /**
         * Allows NaN and Infinity to serialize instead of throwing; the output is then not strict
         * JSON.
         */
        private static final Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
    }
}
