/* Stand-in for the search SDK's TermBytes (outside code, not served): the bytes of a term, written to JSON as their UTF-8 text. */
package com.hihonor.smartsearch.dev.response;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public class TermBytes implements Serializable {
    private static final long serialVersionUID = 0L;

    private final byte[] bytes;

    public TermBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public static class DSerializer implements JsonSerializer<TermBytes>, JsonDeserializer<TermBytes> {
        @Override
        public JsonElement serialize(TermBytes src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(new String(src.bytes, StandardCharsets.UTF_8));
        }

        @Override
        public TermBytes deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return new TermBytes(json.getAsString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
