/*
 * Wraps Gson to turn objects into JSON and to parse JSON strings or arrays. Each call builds a
 * fresh Gson through newGson, so callers never share a parser instance.
 */
package mms.sdk.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.hihonor.brain.BrainLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class JsonUtil2 {

    public static <T> String toJson(T value) {
        Gson gson = newGson();
        return gson.toJson(value);
    }

    /**
     * Returns an empty immutable list if either argument is null, and a new mutable list
     * otherwise. A non-array element gives an empty list. Elements that fail to parse are logged
     * and skipped, so the result can be shorter than the input array.
     */
    public static <T> List<T> fromJsonArray(JsonElement array, Class<T> clazz) {
        if (clazz == null || array == null) {
            return Collections.emptyList();
        }
        List<T> result = new ArrayList<>();
        if (array.isJsonArray()) {
            Iterator<JsonElement> iterator = array.getAsJsonArray().iterator();
            Gson gson = newGson();
            while (iterator.hasNext()) {
                JsonElement jsonElement = iterator.next();
                try {
                    T t = gson.fromJson(jsonElement, clazz);
                    result.add(t);
                } catch (JsonSyntaxException e) {
                    BrainLogger.error("JsonUtil", "add JsonSyntaxException in fromJsonArray");
                }
            }
        }
        return result;
    }

    public static Gson newGson() {
        return new Gson();
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        Gson gson = newGson();
        return gson.fromJson(json, clazz);
    }
}
