/*
 * Converts between objects and JSON through one shared Gson instance, built once in the static
 * initializer with the date pattern "yyyy-MM-dd HH:mm:ss", and reads a file as a UTF-8 string.
 * Most conversions log a JsonSyntaxException and return null. jsonToList instead returns the
 * elements parsed before the failure, and readStrFromFile returns "" or a partial string.
 */
package com.hihonor.baselib.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import logging2.NotePadLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonUtil2 {
    private static final String TAG = "i0";

    private static Gson gson;

    static {
        gson = createGson();
    }
    
    public static Gson createGson() {
        // Public, so callers can get a separate instance with the same date pattern. newBuilder on
        // a fresh Gson starts from default settings.
        return new Gson().newBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    }

    public static String toJson(Object o) {
        String gsontoJson;
        try {
            if (gson != null) {
                gsontoJson = gson.toJson(o);
            } else {
                return null;
            }
        } catch (JsonSyntaxException e) {
            NotePadLog.error(TAG, "beanToJson format exception:");
            return null;
        }
        return gsontoJson;
    }

    /**
     * Malformed JSON is logged and gives null. Gson also returns null for a null or empty input
     * string.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        T gsonFromJson;
        try {
            if (gson != null) {
                gsonFromJson = gson.fromJson(json, cls);
            } else {
                return null;
            }
        } catch (JsonSyntaxException e) {
            NotePadLog.error(TAG, "jsonToBean format exception:");
            return null;
        }
        return gsonFromJson;
    }

    public static <T> List<T> fromJsonArray(String json, Class<T> cls) {
        return jsonToList(json, cls);
    }

    /**
     * Parses a JsonArray first and converts each element with the concrete class, so the element
     * type is known at runtime. Input that is not an array makes getAsJsonArray throw
     * IllegalStateException. That and bad syntax are logged, and the list built so far is
     * returned, so the result is never null.
     */
    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        List<T> mList = new ArrayList<>();
        JsonArray array;
        try {
            if (gson != null) {
                array = new JsonParser().parse(json).getAsJsonArray();
            } else {
                return mList;
            }
            for (JsonElement elem : array) {
                mList.add(gson.fromJson(elem, cls));
            }
        } catch (JsonSyntaxException | IllegalStateException e) {
            NotePadLog.error(TAG, "jsonToList format exception:" + e.getMessage());
        }
        return mList;
    }

    public static <T> List<Map<String, T>> jsonToListMaps(String json) {
        List<Map<String, T>> mapList = null;
        try {
            if (gson != null) {
                // T is a type variable here, so Gson cannot resolve it. Values are deserialized by
                // their JSON kind (numbers as Double, objects as maps), whatever T the caller
                // names; jsonToMaps below behaves the same.
                mapList = gson.fromJson(json, new TypeToken<List<Map<String, T>>>() {
                }.getType());
            } else {
                return mapList;
            }
        } catch (JsonSyntaxException e) {
            NotePadLog.error(TAG, "jsonToListMaps format exception:");
            return null;
        }
        return mapList;
    }

    public static <T> Map<String, T> jsonToMaps(String json) {
        Map<String, T> mapsFromJson;
        try {
            if (gson != null) {
                mapsFromJson = gson.fromJson(json, new TypeToken<Map<String, T>>() {
                }.getType());
            } else {
                return null;
            }
        } catch (JsonSyntaxException e) {
            NotePadLog.error(TAG, "jsonToMaps format exception:");
            return null;
        }
        return mapsFromJson;
    }

    /**
     * Takes a full Type, such as one from a TypeToken subclass, so generic targets keep their
     * element types. The cast to T is unchecked.
     */
    public static <T> T jsonToType(String json, Type type) {
        T gsonFromJson;
        try {
            if (gson != null) {
                gsonFromJson = gson.fromJson(json, type);
            } else {
                return null;
            }
        } catch (JsonSyntaxException e) {
            NotePadLog.error(TAG, "jsonToType format exception:");
            return null;
        }
        return gsonFromJson;
    }

    /**
     * Lines are appended without their terminators, so "a\nb" reads back as "ab". An empty path
     * gives "". A missing file or an I/O error is logged, and whatever was read before it is
     * returned.
     */
    public static String readStrFromFile(String path) {
        StringBuffer jsonStr = new StringBuffer();
        if (TextUtils.isEmpty(path)) {
            return jsonStr.toString();
        }
        String line;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path),
            StandardCharsets.UTF_8))) {
            while ((line = reader.readLine()) != null) {
                jsonStr.append(line);
            }
        } catch (FileNotFoundException e) {
            NotePadLog.error(TAG, "readStrFromFile" + " FileNotFoundException");
        } catch (IOException e) {
            NotePadLog.error(TAG, "readStrFromFile" + " IOException");
        }
        return jsonStr.toString();
    }

}
