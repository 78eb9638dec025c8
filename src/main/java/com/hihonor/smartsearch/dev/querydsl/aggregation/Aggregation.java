/*
 * Models one aggregation as a tagged union: an AggregationKind tag paired with the matching
 * request object (date histogram, histogram or terms), plus an optional map of named
 * sub-aggregations. Instances come from the Builder. Its variant setters record kind and value
 * together and return a ContainerBuilder, which can still add sub-aggregations before building.
 * The nested Gson Serializer writes the tag and value as a single-key JSON object. The
 * Deserializer reads a JSON object back through the same Builder.
 */
package com.hihonor.smartsearch.dev.querydsl.aggregation;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.TaggedUnion;
import com.hihonor.smartsearch.dev.util.TaggedUnionUtils;
import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

public class Aggregation implements TaggedUnion<AggregationKind ,Object>,
        JsonSerializable {

    private static final long serialVersionUID = 0L;

    /**
     * The discriminator: isHistogram and isTerms compare it directly, and the typed accessors pass
     * the expected kind to TaggedUnionUtils.get.
     */
    private final AggregationKind kind;

    /**
     * Named sub-aggregations; null when built through the public variant constructor, otherwise
     * whatever ApiTypeHelper.unmodifiable returns for the builder's map.
     */
    private final java.util.Map<String, Aggregation> aggregations;

    /**
     * Typed as Object so one field can hold any variant; the builder setters and the variant
     * constructor always set it together with kind.
     */
    private final Object value;

    /**
     * Lambda entry point: fn gets a fresh Builder, picks a variant and returns an ObjectBuilder
     * whose build() result is returned, e.g. Aggregation.of(a -> a.terms(t -> ...)).
     */
    public static Aggregation of(Function<Builder, ObjectBuilder<Aggregation>> fn) {
        return fn.apply(new Builder()).build();
    }

    public final java.util.Map<String, Aggregation> aggregations() {
        return this.aggregations;
    }

    /**
     * Typed view of value for the DateHistogram kind, resolved by TaggedUnionUtils.get with this
     * union and the expected kind; histogram() and terms() work the same way.
     */
    public DateHistogramAggregation dateHistogram() {
        return TaggedUnionUtils.get(this, AggregationKind.DateHistogram);
    }

    @Override
    public Object get() {
        return this.value;
    }

    @Override
    public int hashCode() {
        // A 31-multiplier fold over kind, value and aggregations; Objects.hashCode maps null to 0,
        // so an instance with all three null hashes to 29791 (1, then 31, 961, 29791).
        int h = 1;
        h = 31 * h + Objects.hashCode(this.kind);
        h = 31 * h + Objects.hashCode(this.value);
        h = 31 * h + Objects.hashCode(this.aggregations);
        return h;
    }

    public HistogramAggregation histogram() {
        return TaggedUnionUtils.get(this, AggregationKind.Histogram);
    }

    public boolean isHistogram() {
        return this.kind == AggregationKind.Histogram;
    }
    public boolean isTerms() {
        return this.kind == AggregationKind.Terms;
    }

    public TermsAggregation terms() {
        return TaggedUnionUtils.get(this, AggregationKind.Terms);
    }

    @Override
    public AggregationKind kind() {
        return this.kind;
    }


    /**
     * Wraps a ready-made variant: the kind is read from the variant itself and no sub-aggregations
     * are attached, so aggregations() returns null for such instances.
     */
    public Aggregation(AggregationVariant value) {
        this.kind = ApiTypeHelper.requireNonNull(value.aggregationKind(), this, "kind");
        this.value = ApiTypeHelper.requireNonNull(value, this, "value");
        this.aggregations = null;
    }

    /**
     * Builder path: kind and value go through ApiTypeHelper.requireNonNull with the builder as
     * context, so build() before any variant setter reaches that check with null.
     */
    private Aggregation(Builder builder) {
        this.kind = ApiTypeHelper.requireNonNull(builder.kind, builder, "kind");
        this.value = ApiTypeHelper.requireNonNull(builder.value, builder, "value");
        this.aggregations = ApiTypeHelper.unmodifiable(builder.aggregations);
    }


    /**
     * Collects kind, value and sub-aggregations; choosing a variant returns a ContainerBuilder
     * bound to this same builder, so state written through either object ends up in one
     * Aggregation.
     */
    public static class Builder extends WithJsonObjectBuilderBase<Builder> implements ObjectBuilder<Aggregation> {
        private AggregationKind kind;

        private java.util.Map<String, Aggregation> aggregations;

        private Object value;

        /**
         * The field starts null and is replaced by the map ObjectBuilderBase.mapPutAll returns, so
         * the result must be assigned back rather than mutated in place.
         */
        public final Builder aggregations(java.util.Map<String, Aggregation> map) {
            this.aggregations = ObjectBuilderBase.mapPutAll(this.aggregations, map);
            return this.self();
        }

        /**
         * Each variant setter overwrites both kind and value, so if several are called on one
         * builder only the last choice survives; a new ContainerBuilder is returned each time.
         */
        public Aggregation.Builder.ContainerBuilder dateHistogram(DateHistogramAggregation v) {
            this.kind = AggregationKind.DateHistogram;
            this.value = v;
            return new Aggregation.Builder.ContainerBuilder();
        }

        public Aggregation.Builder.ContainerBuilder histogram(HistogramAggregation v) {
            this.kind = AggregationKind.Histogram;
            this.value = v;
            return new Aggregation.Builder.ContainerBuilder();
        }

        protected Builder self() {
            return this;
        }

        public Aggregation.Builder.ContainerBuilder terms(TermsAggregation v) {
            this.kind = AggregationKind.Terms;
            this.value = v;
            return new Aggregation.Builder.ContainerBuilder();
        }

        /**
         * Adds one named sub-aggregation through ObjectBuilderBase.mapPut, assigning its result
         * back for the same null-start reason as the map overload.
         */
        public final Aggregation.Builder aggregations(String key, Aggregation value) {
            this.aggregations = ObjectBuilderBase.mapPut(this.aggregations, key, value);
            return this;
        }

        @Override
        public Aggregation build() {
            this.checkSingleUse();
            return new Aggregation(this);
        }

        /**
         * The nested aggregation is built at once with its own fresh Builder and stored under key;
         * that sub-builder shares no state with this one.
         */
        public final Aggregation.Builder aggregations(String key, Function<Aggregation.Builder, ObjectBuilder<Aggregation>> fn) {
            return this.aggregations(key, fn
                    .apply(new Aggregation.Builder())
                    .build());
        }

        /**
         * Lambda overloads build the variant with a fresh variant builder first, then route
         * through the direct setter, so kind and value are set exactly as in the plain overload.
         */
        public Aggregation.Builder.ContainerBuilder dateHistogram(
                Function<DateHistogramAggregation.Builder, ObjectBuilder<DateHistogramAggregation>> fn) {
            return this.dateHistogram(fn.apply(new DateHistogramAggregation.Builder()).build());
        }

        public Aggregation.Builder.ContainerBuilder histogram(
                Function<HistogramAggregation.Builder, ObjectBuilder<HistogramAggregation>> fn) {
            return this.histogram(fn.apply(new HistogramAggregation.Builder()).build());
        }

        public Aggregation.Builder.ContainerBuilder terms(
                Function<TermsAggregation.Builder, ObjectBuilder<TermsAggregation>> fn) {
            return this.terms(fn.apply(new TermsAggregation.Builder()).build());
        }
        /**
         * Non-static inner class with no state of its own: it reads and writes the enclosing
         * Builder's aggregations field through Aggregation.Builder.this, so it only exists tied to
         * an outer builder.
         */
        public class ContainerBuilder implements ObjectBuilder<Aggregation> {

            public final Aggregation.Builder.ContainerBuilder aggregations(java.util.Map<String, Aggregation> map) {
                Aggregation.Builder.this.aggregations = ObjectBuilderBase.mapPutAll(Aggregation.Builder.this.aggregations, map);
                return this;
            }

            public final Aggregation.Builder.ContainerBuilder aggregations(String key, Aggregation value) {
                Aggregation.Builder.this.aggregations = ObjectBuilderBase.mapPut(Aggregation.Builder.this.aggregations, key, value);
                return this;
            }

            public Aggregation build() {
                return Aggregation.Builder.this.build();
            }

            public final Aggregation.Builder.ContainerBuilder aggregations(String key, Function<Aggregation.Builder, ObjectBuilder<Aggregation>> fn) {
                return this.aggregations(key, fn
                        .apply(new Aggregation.Builder())
                        .build());
            }

        }
        /**
         * Input must be a JSON object, since Gson's getAsJsonObject throws IllegalStateException
         * otherwise. A terms or histogram key sets that variant, and other keys are passed over.
         * If both keys appear, the one iterated later wins because each setter overwrites kind and
         * value.
         */
        private void fromJsonElement(JsonElement json, JsonDeserializationContext context){
            JsonObject jsonObj = json.getAsJsonObject();
            for (Map.Entry<String, JsonElement> item : jsonObj.entrySet()) {
               switch (item.getKey()) {
                   case "terms":
                       // The lambda ignores the fresh builder it receives and returns the Builder
                       // the context deserializes from this entry's value; terms() then calls
                       // build() on that returned builder.
                       this.terms(fn->context.deserialize(item.getValue(),new TypeToken<TermsAggregation.Builder>(){}.getType()));
                       break;
                   case "histogram":
                       this.histogram(fn->context.deserialize(item.getValue(),new TypeToken<HistogramAggregation.Builder>(){}.getType()));
                       break;
                   default:
                       break;
               }
            }
        };
    }
    /**
     * Gson entry point: a fresh Builder is filled from the JSON and built, so a JSON object with
     * neither terms nor histogram reaches build() with no kind set.
     */
    public static class Deserializer implements JsonDeserializer<Aggregation> {

        @Override
        public Aggregation deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            Builder builder = new Builder();
            builder.fromJsonElement(json,context);
            return builder.build();
        }
    }
    public static class Serializer implements JsonSerializer<Aggregation> {

        @Override
        public JsonElement serialize(Aggregation src, Type type, JsonSerializationContext context) {
            var kind = src.kind;
            var value = src.get();
            JsonObject obj = new JsonObject();
            obj.add(kind.jsonValue(), context.serialize(value));
            return obj;
        }
    }



}
