/*
 * Wraps one shared Gson instance for JSON conversion. The fromJson overloads return an empty
 * Optional instead of throwing for empty input, a null target type or malformed JSON, and log the
 * cause; toJson passes straight to Gson.
 */
package app.util;

import android.text.TextUtils;

import app.vision.log.VisionLog;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.Optional;

/**
 * GsonUtil
 */
public class GsonUtil {
    /**
     * get GSON
     *
     * @return Gson
     */
    public static Gson getGson() {
        return GsonHolder.GSON;
    }

    /**
     * toJson
     *
     * @param object object
     * @return jsonStr
     */
    public static <T> String toJson(T object) {
        return getGson().toJson(object);
    }

    /**
     * fromJson
     *
     * @param jsonStr jsonStr
     * @param clazz   class
     * @return t
     */
    public static <T> Optional<T> fromJson(String jsonStr, Class<T> clazz) {
        // TextUtils.isEmpty is true for both null and "", so neither reaches Gson.
        if (TextUtils.isEmpty(jsonStr) || clazz == null) {
            VisionLog.error("GsonUtil", "Failed to parse json, invalid parameter");
            return Optional.empty();
        }

        Optional<T> t = Optional.empty();
        try {
            // ofNullable matters because Gson returns null for the JSON literal null, which then
            // gives an empty Optional too.
            t = Optional.ofNullable(getGson().fromJson(jsonStr, clazz));
        } catch (JsonSyntaxException e) {
            VisionLog.error("GsonUtil", "fromJson fail:" + e.getMessage());
        }
        return t;
    }

    /**
     * toJson
     *
     * @param object   object
     * @param typeOfSrc type
     * @return jsonStr
     */
    public static <T> String toJson(T object, Type typeOfSrc) {
        return getGson().toJson(object, typeOfSrc);
    }

    /**
     * fromJson
     *
     * @param jsonStr jsonStr
     * @param typeOfT t
     * @return t
     */
    @SuppressWarnings("unchecked")
    public static <T> Optional<T> fromJson(String jsonStr, Type typeOfT) {
        if (TextUtils.isEmpty(jsonStr) || typeOfT == null) {
            VisionLog.error("GsonUtil", "Failed to parse json, invalid parameter");
            return Optional.empty();
        }
        Optional<T> t = Optional.empty();
        try {
            t = Optional.ofNullable(getGson().fromJson(jsonStr, typeOfT));
        } catch (JsonSyntaxException e) {
            VisionLog.error("GsonUtil", "fromJson fail:" + e.getMessage());
        }
        return t;
    }

    /**
     * The nested holder is initialized on the first use of GSON, so the class loader builds the
     * instance lazily and only once.
     */
    private static class GsonHolder {
        private static final Gson GSON = new Gson();
    }
}
