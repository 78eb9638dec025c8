/*
 * Stand-in for the search SDK's Buckets (outside code, not served): the buckets of an aggregation result, either a list
 * (a JSON array) or keyed by name (a JSON object).
 */
package com.hihonor.smartsearch.dev.response.aggregate;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class Buckets<T> implements Serializable {
    private static final long serialVersionUID = 0L;

    private final List<T> array;

    private final Map<String, T> keyed;

    private Buckets(List<T> array, Map<String, T> keyed) {
        this.array = array;
        this.keyed = keyed;
    }

    public List<T> array() {
        return array;
    }

    public static class BucketsDSerializer<T> implements JsonSerializer<Buckets<T>>, JsonDeserializer<Buckets<T>> {
        @Override
        public JsonElement serialize(Buckets<T> src, Type typeOfSrc, JsonSerializationContext context) {
            return src.array != null ? context.serialize(src.array) : context.serialize(src.keyed);
        }

        @Override
        public Buckets<T> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            Type item = typeOfT instanceof ParameterizedType
                    ? ((ParameterizedType) typeOfT).getActualTypeArguments()[0] : Object.class;
            if (json.isJsonArray()) {
                List<T> list = context.deserialize(json,
                        com.google.gson.reflect.TypeToken.getParameterized(List.class, item).getType());
                return new Buckets<>(list, null);
            }
            Map<String, T> map = context.deserialize(json,
                    com.google.gson.reflect.TypeToken.getParameterized(Map.class, String.class, item).getType());
            return new Buckets<>(null, map);
        }
    }
}
