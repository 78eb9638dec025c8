/*
 * Gson deserializer that turns a JSON array into an int array of the same length, converting
 * element by element. Any other element becomes a one-element array through getAsInt, so [3,4]
 * gives {3,4} and 5 gives {5}.
 */
package com.hihonor.notes.writenote;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * 将JSON数组或单个数值反序列化为int数组
 */
public class IntArrayDeserializer implements JsonDeserializer<int[]> {
    @Override
    public int[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json.isJsonArray()) {
            JsonArray jsonArray = json.getAsJsonArray();
            int[] intArray = new int[jsonArray.size()];
            for (int i = 0; i < jsonArray.size(); i++) {
                intArray[i] = jsonArray.get(i).getAsInt();
            }
            return intArray;
        } else {
            int singleInt = json.getAsInt();
            return new int[]{singleInt};
        }
    }
}
