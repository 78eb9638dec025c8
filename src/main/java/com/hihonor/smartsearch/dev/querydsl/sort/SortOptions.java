/*
 * Tagged union of sort clauses: each instance carries a Kind (FIELD or SCORE) and the matching
 * FieldSort or ScoreSort as an untyped value. The builder's field and score methods set kind and
 * value together, so the pair stays consistent. The Gson Serializer writes the value as a
 * single-key JSON object keyed by the kind's jsonValue. The Deserializer reads such an object back
 * by choosing the nested builder type from that key, and Builder.Deserializer does the same read
 * but returns the builder unbuilt.
 */
package com.hihonor.smartsearch.dev.querydsl.sort;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.TaggedUnion;
import com.hihonor.smartsearch.dev.util.TaggedUnionUtils;
import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

public class SortOptions implements TaggedUnion<SortOptions.Kind, Object>, JsonSerializable {
    private static final long serialVersionUID = 0;
    private final Kind kind;
    private final Object value;

    public SortOptions(Builder builder) {
        this.kind = builder.kind;
        this.value = builder.value;
    }

    public static SortOptions of(Function<Builder, ObjectBuilder<SortOptions>> fn) {
        return fn.apply(new Builder()).build();
    }

    public FieldSort fieldSort() {
        // Fetches the value through TaggedUnionUtils for Kind.FIELD and casts it. For a SCORE
        // instance, use get() and cast the result to ScoreSort.
        return (FieldSort) TaggedUnionUtils.get(this, SortOptions.Kind.FIELD);
    }

    public Object get() {
        return this.value;
    }

    public int hashCode() {
        // Both kind and value take part in the hash, with nulls counted as 0.
        return Objects.hash(new Object[]{this.kind == null ? 0 : this.kind, this.value == null ? 0 : this.value});
    }

    public Kind kind() {
        return this.kind;
    }

    public static class Deserializer implements JsonDeserializer<SortOptions> {
        public Deserializer() {
        }

        public SortOptions deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
            SortOptions.Builder builder = new SortOptions.Builder();
            builder.fromJsonElement(element, context);
            return builder.build();
        }
    }

    public static class Serializer implements JsonSerializer<SortOptions> {
        public Serializer() {
        }

        public JsonElement serialize(SortOptions options, Type type, JsonSerializationContext context) {
            Kind kind = options.kind();
            Object value = options.get();
            JsonObject object = new JsonObject();
            // For a FIELD instance this emits {"field": <FieldSort JSON>}. The kind must be set,
            // because its jsonValue supplies the key.
            object.add(kind.jsonValue(), context.serialize(value));
            return object;
        }
    }

    public static class Builder extends WithJsonObjectBuilderBase<SortOptions.Builder> implements ObjectBuilder<SortOptions> {
        private Kind kind;
        private Object value;

        public Builder() {
        }

        /**
         * Reads every key of the object in turn, and each recognised key replaces the kind and
         * value set before it. An object holding both "field" and "score" therefore ends with
         * whichever key the iteration reaches last, and an empty object leaves kind and value
         * null.
         */
        private void fromJsonElement(JsonElement obj, JsonDeserializationContext context) {
            Set<Map.Entry<String, JsonElement>> set = obj.getAsJsonObject().entrySet();
            for (Map.Entry<String, JsonElement> entry : set) {
                String jsonKey = entry.getKey();

                // The raw Function lets one variable hold both lambdas. Each lambda ignores the
                // builder it is given and returns a builder that the context deserializes from the
                // entry's value.
                Function function;
                switch (jsonKey) {
                    case "field":
                        // the nested builder is deserialized and built by field(Function)
                        function = (builder) -> {
                            return context.deserialize(entry.getValue(), new TypeToken<FieldSort.Builder>() {
                            }.getType());
                        };
                        this.field(function);
                        break;
                    case "score":
                        function = (builder) -> {
                            return context.deserialize(entry.getValue(), new TypeToken<ScoreSort.Builder>() {
                            }.getType());
                        };
                        this.score(function);
                        break;
                    default:
                        // Any key other than the two Kind jsonValue strings stops the read with an
                        // exception.
                        throw new IllegalStateException("SortOptions: Unknown kind " + jsonKey);
                }
            }

        }

        /**
         * Setting one variant overwrites any variant set earlier, since kind and value form a
         * single slot.
         */
        public ObjectBuilder<SortOptions> field(FieldSort value) {
            this.kind = SortOptions.Kind.FIELD;
            this.value = value;
            return this;
        }

        public ObjectBuilder<SortOptions> score(ScoreSort value) {
            this.kind = SortOptions.Kind.SCORE;
            this.value = value;
            return this;
        }

        protected SortOptions.Builder self() {
            return this;
        }

        public SortOptions build() {
            return new SortOptions(this);
        }

        /**
         * The FieldSort is built at once, so the builder that fn returns is consumed here rather
         * than at SortOptions build time.
         */
        public ObjectBuilder<SortOptions> field(Function<FieldSort.Builder, ObjectBuilder<FieldSort>> fn) {
            return this.field(fn.apply(new FieldSort.Builder()).build());
        }

        public ObjectBuilder<SortOptions> score(Function<ScoreSort.Builder, ObjectBuilder<ScoreSort>> fn) {
            return this.score(fn.apply(new ScoreSort.Builder()).build());
        }

        public static class Deserializer implements JsonDeserializer<SortOptions.Builder> {
            public Deserializer() {
            }

            /**
             * Unlike SortOptions.Deserializer, this returns the filled builder without building
             * it, so the caller can still change it before build.
             */
            public SortOptions.Builder deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
                SortOptions.Builder builder = new SortOptions.Builder();
                builder.fromJsonElement(element, context);
                return builder;
            }
        }
    }

    /**
     * Each kind names the JSON key that the Serializer writes and that fromJsonElement's switch
     * expects. A new kind needs a matching case there too.
     */
    public static enum Kind {
        SCORE("score"),
        FIELD("field");

        private static final long serialVersionUID = 0;
        private final String jsonValue;

        private Kind(String jsonValue) {
            this.jsonValue = jsonValue;
        }

        public String jsonValue() {
            return this.jsonValue;
        }
    }
}
