/* Stand-in for the search SDK's FieldValue (outside code, not served): one field value (string, long, double, boolean or null) written to JSON as a plain primitive. */
package com.hihonor.smartsearch.dev.querydsl;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.lang.reflect.Type;
import java.util.Objects;

public class FieldValue implements JsonSerializable {
    private static final long serialVersionUID = 0L;

    private final Object value;

    private FieldValue(Object value) {
        this.value = value;
    }

    public static FieldValue of(String value) {
        return new FieldValue(value);
    }

    public static FieldValue of(long value) {
        return new FieldValue(value);
    }

    public static FieldValue of(double value) {
        return new FieldValue(value);
    }

    public static FieldValue of(boolean value) {
        return new FieldValue(value);
    }

    public Object get() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FieldValue && Objects.equals(value, ((FieldValue) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    private static Object read(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            String text = primitive.getAsString();
            if (text.contains(".") || text.contains("e") || text.contains("E")) {
                return primitive.getAsDouble();
            }
            return primitive.getAsLong();
        }
        return primitive.getAsString();
    }

    public static class DSerializer implements JsonSerializer<FieldValue>, JsonDeserializer<FieldValue> {
        @Override
        public JsonElement serialize(FieldValue src, Type typeOfSrc, JsonSerializationContext context) {
            if (src.value == null) {
                return JsonNull.INSTANCE;
            }
            if (src.value instanceof Boolean) {
                return new JsonPrimitive((Boolean) src.value);
            }
            if (src.value instanceof Number) {
                return new JsonPrimitive((Number) src.value);
            }
            return new JsonPrimitive(src.value.toString());
        }

        @Override
        public FieldValue deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return new FieldValue(read(json));
        }
    }

    public static class Builder implements ObjectBuilder<FieldValue> {
        private Object value;

        @Override
        public FieldValue build() {
            return new FieldValue(value);
        }

        public static class Deserializer implements JsonDeserializer<Builder> {
            @Override
            public Builder deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                Builder builder = new Builder();
                builder.value = read(json);
                return builder;
            }
        }
    }
}
