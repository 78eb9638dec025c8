/*
 * Stand-in for the search SDK's Aggregate (outside code, not served): one aggregation result, a kind with its value,
 * written to JSON as the one-key object {kind: value}; a terms aggregation reads its value as its buckets.
 */
package com.hihonor.smartsearch.dev.response.aggregate;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.json.GsonEx;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.lang.reflect.Type;
import java.util.Map;

public class Aggregate implements JsonSerializable {
    private static final long serialVersionUID = 0L;

    private final String kind;

    private final JsonElement value;

    private Aggregate(Builder builder) {
        this.kind = builder.kind;
        this.value = builder.value;
    }

    public String kind() {
        return kind;
    }

    /**
     * The value read as a terms aggregation; null when there is no value.
     */
    public TermsAggregate terms() {
        return value == null ? null : GsonEx.getGson().fromJson(value, TermsAggregate.class);
    }

    public static class Builder implements ObjectBuilder<Aggregate> {
        private String kind;

        private JsonElement value;

        private void fromJsonElement(JsonElement json) {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                this.kind = entry.getKey();
                this.value = entry.getValue();
            }
        }

        @Override
        public Aggregate build() {
            return new Aggregate(this);
        }

        public static class Deserializer implements JsonDeserializer<Builder> {
            @Override
            public Builder deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                Builder builder = new Builder();
                builder.fromJsonElement(json);
                return builder;
            }
        }
    }

    public static class Deserializer implements JsonDeserializer<Aggregate> {
        @Override
        public Aggregate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            Builder builder = new Builder();
            builder.fromJsonElement(json);
            return builder.build();
        }
    }

    public static class Serializer implements JsonSerializer<Aggregate> {
        @Override
        public JsonElement serialize(Aggregate src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject json = new JsonObject();
            if (src.kind != null) {
                json.add(src.kind, src.value);
            }
            return json;
        }
    }
}
