/*
 * Room type converters that store a List<String> as a JSON array string using Gson, and read it
 * back.
 */
package com.hihonor.fileservice.global.database.data;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ListStringConverter {
    @TypeConverter
    public static String fromList(List<String> list) {
        Gson gson = new Gson();
        return gson.toJson(list);
    }

    @TypeConverter
    public static List<String> fromString(String data) {
        Gson gson = new Gson();
        // TypeToken keeps the List<String> type at runtime, which erasure would otherwise lose
        // when Gson parses the string.
        Type listType = new TypeToken<List<String>>() {}.getType();
        return gson.fromJson(data, listType);
    }
}
