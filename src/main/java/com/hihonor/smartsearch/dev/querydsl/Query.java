/*
 * Represents one search query as a tagged union: a Kind tag paired with the variant object it
 * names, such as a BoolQuery or TermQuery. Queries are made through Builder, either from an
 * already built variant or from a lambda that configures that variant's own builder, or directly
 * from a QueryVariant. The Serializer writes a query as a JSON object with one key, taken from
 * Kind.jsonValue(), whose value is the serialized variant. Deserializer and Builder.Deserializer
 * read that shape back by looking the key up in a table of handlers that call the same builder
 * setters. The typed accessors and is-checks read the tag.
 */
package com.hihonor.smartsearch.dev.querydsl;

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
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Holds exactly one variant. Kind and value are final and set together, so the tag describes the
 * object in value whenever the query was made through a typed Builder setter or the QueryVariant
 * constructor. A query whose builder had no setter called has both fields null.
 */
public class Query implements TaggedUnion<Query.Kind, Object>, JsonSerializable {
    private static final long serialVersionUID = 0L;

    /**
     * Tag read by kind(), every is-check and the Serializer switch. It is null only when the
     * builder never had a setter called.
     */
    private final Kind kind;

    /**
     * The variant object, typed as Object so that one field can hold any of the query classes;
     * kind tells readers which cast is valid.
     */
    private final Object value;

    /**
     * Creates a fresh Builder, lets fn pick and configure one variant, then builds. For example,
     * Query.of(q -> q.matchAll()) gives a query with kind MatchAll holding a MatchAllQuery built
     * from its default builder. If fn returns the builder without calling a setter, the result has
     * null kind and value.
     */
    public static Query of(Function<Builder, ObjectBuilder<Query>> fn) {
        return fn.apply(new Query.Builder()).build();
    }

    @Override
    public final Kind kind() {
        return this.kind;
    }

    /**
     * Returns the raw variant. Callers cast it according to kind(), or use the typed accessors,
     * which pair the cast with the expected kind.
     */
    @Override
    public final Object get() {
        return this.value;
    }

    /**
     * Each typed accessor like this one passes the kind it expects to TaggedUnionUtils.get, which
     * returns value with the matching static type. The comparison with the stored kind, and what
     * happens on a mismatch, are handled there, so call the matching is-method first when the kind
     * is not known.
     */
    public BoolQuery bool() {
        return TaggedUnionUtils.get(this, Kind.Bool);
    }

    public ConstantScoreQuery constantScore() {
        return TaggedUnionUtils.get(this, Kind.ConstantScore);
    }

    public ContainsQuery contains() {
        return TaggedUnionUtils.get(this, Kind.Contains);
    }

    public DateQuery date() {
        return TaggedUnionUtils.get(this, Kind.Date);
    }

    public DefaultsQuery defaults() {
        return TaggedUnionUtils.get(this, Kind.Defaults);
    }

    public ExistsQuery exists() {
        return TaggedUnionUtils.get(this, Kind.Exists);
    }

    public FuzzyQuery fuzzy() {
        return TaggedUnionUtils.get(this, Kind.Fuzzy);
    }

    /**
     * Combines kind and value through Objects.hash, with a null field replaced by the integer 0,
     * so a query built with no variant still hashes without error. Two queries with the same kind
     * and equal-hashing values get the same hash.
     */
    @Override
    public int hashCode() {
        Object kindKey = this.kind;
        if (kindKey == null) {
            kindKey = 0;
        }

        Object valueKey = this.value;
        if (valueKey == null) {
            valueKey = 0;
        }

        return Objects.hash(new Object[]{kindKey, valueKey});
    }

    /**
     * Each is-check compares the tag by enum identity, and all of them return false for a query
     * whose kind is null.
     */
    public boolean isBool() {
        return this.kind == Kind.Bool;
    }

    public boolean isConstantScore() {
        return this.kind == Kind.ConstantScore;
    }

    public boolean isContains() {
        return this.kind == Kind.Contains;
    }

    public boolean isDate() {
        return this.kind == Kind.Date;
    }

    public boolean isDefaults() {
        return this.kind == Kind.Defaults;
    }

    public boolean isExists() {
        return this.kind == Kind.Exists;
    }

    public boolean isFuzzy() {
        return this.kind == Kind.Fuzzy;
    }

    public boolean isJoin() {
        return this.kind == Kind.Join;
    }

    public boolean isKnn() {
        return this.kind == Kind.Knn;
    }

    public boolean isMatch() {
        return this.kind == Kind.Match;
    }

    public boolean isMatchAll() {
        return this.kind == Kind.MatchAll;
    }

    public boolean isMatchBoolPrefix() {
        return this.kind == Kind.MatchBoolPrefix;
    }

    public boolean isMatchPhrase() {
        return this.kind == Kind.MatchPhrase;
    }

    public boolean isMatchPhrasePrefix() {
        return this.kind == Kind.MatchPhrasePrefix;
    }

    public boolean isMultimodal() {
        return this.kind == Kind.Multimodal;
    }

    public boolean isNested() {
        return this.kind == Kind.Nested;
    }

    public boolean isPrefix() {
        return this.kind == Kind.Prefix;
    }

    public boolean isRange() {
        return this.kind == Kind.Range;
    }

    public boolean isTerm() {
        return this.kind == Kind.Term;
    }

    public boolean isTerms() {
        return this.kind == Kind.Terms;
    }

    public boolean isWildcard() {
        return this.kind == Kind.Wildcard;
    }

    public JoinQuery join() {
        return TaggedUnionUtils.get(this, Kind.Join);
    }

    public KnnQuery knn() {
        return TaggedUnionUtils.get(this, Kind.Knn);
    }

    public MatchQuery match() {
        return TaggedUnionUtils.get(this, Kind.Match);
    }

    public MatchAllQuery matchAll() {
        return TaggedUnionUtils.get(this, Kind.MatchAll);
    }

    public MatchBoolPrefixQuery matchBoolPrefix() {
        return TaggedUnionUtils.get(this, Kind.MatchBoolPrefix);
    }

    public MatchPhraseQuery matchPhrase() {
        return TaggedUnionUtils.get(this, Kind.MatchPhrase);
    }

    public MatchPhrasePrefixQuery matchPhrasePrefix() {
        return TaggedUnionUtils.get(this, Kind.MatchPhrasePrefix);
    }

    public MultimodalQuery multimodal() {
        return TaggedUnionUtils.get(this, Kind.Multimodal);
    }

    public NestedQuery nested() {
        return TaggedUnionUtils.get(this, Kind.Nested);
    }

    public PrefixQuery prefix() {
        return TaggedUnionUtils.get(this, Kind.Prefix);
    }

    public RangeQuery range() {
        return TaggedUnionUtils.get(this, Kind.Range);
    }

    /**
     * Forwards the name to the wrapped variant only when it is a QueryBase; for any other value,
     * including null, the call does nothing. The call is made on the variant object itself, not on
     * a copy, so Query's final fields do not prevent the variant's state from changing.
     */
    public void setQueryName(String name) {
        if (this.value instanceof QueryBase) {
            ((QueryBase)this.value).setQueryName(name);
        }

    }

    public TermQuery term() {
        return TaggedUnionUtils.get(this, Kind.Term);
    }

    public TermsQuery terms() {
        return TaggedUnionUtils.get(this, Kind.Terms);
    }

    public WildcardQuery wildcard() {
        return TaggedUnionUtils.get(this, Kind.Wildcard);
    }

    /**
     * Wraps an already built variant and takes the tag from the variant's own queryKind(), so the
     * two cannot disagree. A null v fails with a NullPointerException at that call.
     */
    public Query(QueryVariant v) {
        this.kind = v.queryKind();
        this.value = v;
    }

    /**
     * Copies the builder's current kind and value without checking them, so a builder with no
     * setter called yields a query with both fields null.
     */
    private Query(Query.Builder builder) {
        this.kind = builder.kind;
        this.value = builder.value;
    }

    /**
     * Gson hook that reads a query from its single-key JSON form by running the Builder's key
     * lookup and then building at once; Gson uses it only where it is registered for the Query
     * type.
     */
    public static class Deserializer implements JsonDeserializer<Query> {
        @Override
        public Query deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Starts from an empty builder, so a JSON object without a recognized key produces a
            // Query whose kind and value are null rather than an error.
            Query.Builder builder = new Query.Builder();
            builder.fromJsonElement(json, context);
            return builder.build();
        }
    }

    /**
     * Gson hook that produces the JSON form {key: variant}, where key is the kind's jsonValue().
     * For a TermQuery, the output is an object with the single key "term" whose value is whatever
     * the context produces for that TermQuery.
     */
    public static class Serializer implements JsonSerializer<Query> {
        @Override
        public JsonElement serialize(Query src, Type typeOfSrc, JsonSerializationContext context) {
            // Stays null when the query lacks a kind or a value, for example one built from an
            // empty builder or from a null variant. In that case the serializer returns null
            // instead of an empty object.
            JsonObject result = null;
            if (src.kind != null && src.value != null) {
                Kind kind = src.kind();
                Object value = src.get();
                result = new JsonObject();
                // Every case writes the same shape: one property named by the constant's
                // jsonValue(). That key must match the one the Builder's handler table looks up,
                // or a serialized query cannot be read back.
                switch (kind) {
                    case Bool:
                        result.add(Kind.Bool.jsonValue(), context.serialize(value));
                        break;
                    case ConstantScore:
                        result.add(Kind.ConstantScore.jsonValue(), context.serialize(value));
                        break;
                    case Contains:
                        result.add(Kind.Contains.jsonValue(), context.serialize(value));
                        break;
                    case Date:
                        result.add(Kind.Date.jsonValue(), context.serialize(value));
                        break;
                    case Defaults:
                        result.add(Kind.Defaults.jsonValue(), context.serialize(value));
                        break;
                    case Exists:
                        result.add(Kind.Exists.jsonValue(), context.serialize(value));
                        break;
                    case Fuzzy:
                        result.add(Kind.Fuzzy.jsonValue(), context.serialize(value));
                        break;
                    case Join:
                        result.add(Kind.Join.jsonValue(), context.serialize(value));
                        break;
                    case Knn:
                        result.add(Kind.Knn.jsonValue(), context.serialize(value));
                        break;
                    case Match:
                        result.add(Kind.Match.jsonValue(), context.serialize(value));
                        break;
                    case MatchAll:
                        result.add(Kind.MatchAll.jsonValue(), context.serialize(value));
                        break;
                    case MatchBoolPrefix:
                        result.add(Kind.MatchBoolPrefix.jsonValue(), context.serialize(value));
                        break;
                    case MatchPhrase:
                        result.add(Kind.MatchPhrase.jsonValue(), context.serialize(value));
                        break;
                    case MatchPhrasePrefix:
                        result.add(Kind.MatchPhrasePrefix.jsonValue(), context.serialize(value));
                        break;
                    case Multimodal:
                        result.add(Kind.Multimodal.jsonValue(), context.serialize(value));
                        break;
                    case Nested:
                        result.add(Kind.Nested.jsonValue(), context.serialize(value));
                        break;
                    case NoMatch:
                        result.add(Kind.NoMatch.jsonValue(), context.serialize(value));
                        break;
                    case Prefix:
                        result.add(Kind.Prefix.jsonValue(), context.serialize(value));
                        break;
                    case Range:
                        result.add(Kind.Range.jsonValue(), context.serialize(value));
                        break;
                    case Term:
                        result.add(Kind.Term.jsonValue(), context.serialize(value));
                        break;
                    case Terms:
                        result.add(Kind.Terms.jsonValue(), context.serialize(value));
                        break;
                    case Wildcard:
                        result.add(Kind.Wildcard.jsonValue(), context.serialize(value));
                        break;
                    // Reached only for a Kind constant that has no case above. Every current
                    // constant has one, so only a constant added to Kind without a case here would
                    // make the serializer return null for it.
                    default:
                        result = null;
                        break;
                }
            }

            return result;
        }
    }

    /**
     * Builder builds for {@link Query}.
     */
    public static class Builder extends WithJsonObjectBuilderBase<Builder> implements ObjectBuilder<Query> {
        /**
         * Builder state. Each setter overwrites both fields, so only the last setter called before
         * build() counts.
         */
        private Kind kind;

        private Object value;

        /**
         * Fills this builder from a JSON object whose keys name query kinds. getAsJsonObject
         * throws IllegalStateException when the element is not an object, for example a JSON
         * string or array.
         */
        private void fromJsonElement(JsonElement element, JsonDeserializationContext context) {
            JsonObject json = element.getAsJsonObject();
            // The handler table is rebuilt on every call because its lambdas are bound to this
            // particular builder through Builder.this.
            Map<String, BiConsumer<JsonDeserializationContext, JsonElement>> map = getDeserializeConsumer();
            // Entries are visited in the object's order. When several known keys appear, each
            // handler overwrites kind and value, so the last known key wins: {"term": {...},
            // "match": {...}} yields a Match query.
            for (Map.Entry<String, JsonElement> kv : json.entrySet()) {
                BiConsumer<JsonDeserializationContext, JsonElement> consumer = map.get(kv.getKey());
                // Keys with no handler are skipped without error, so extra properties next to the
                // query key are ignored.
                if (consumer != null) {
                    consumer.accept(context, kv.getValue());
                }
            }
        }

        /**
         * Maps each JSON key to the handler that deserializes that query kind into this builder.
         */
        private Map<String, BiConsumer<JsonDeserializationContext, JsonElement>> getDeserializeConsumer() {
            // An anonymous HashMap subclass filled by its instance initializer, with one entry per
            // Kind constant. Each entry is keyed by jsonValue(), so reading uses the same keys the
            // Serializer writes.
            return new HashMap<String, BiConsumer<JsonDeserializationContext, JsonElement>>() {
                {
                    // Each handler calls the lambda overload of the matching setter. That overload
                    // creates a fresh BoolQuery.Builder, but the lambda ignores it and returns a
                    // builder deserialized from the element through the context, which the
                    // overload then builds. The TypeToken gives Gson the exact builder type to
                    // produce, so whatever Gson has for BoolQuery.Builder, registered or
                    // reflective, does the parsing.
                    put(Kind.Bool.jsonValue(),
                        (context, element) -> Builder.this.bool(builder -> context
                            .deserialize(element, new TypeToken<BoolQuery.Builder>() {
                            }.getType())));
                    put(Kind.Term.jsonValue(),
                        (context, element) -> Builder.this.term(builder -> context
                            .deserialize(element, new TypeToken<TermQuery.Builder>() {
                            }.getType())));
                    put(Kind.ConstantScore.jsonValue(),
                        (context, element) -> Builder.this.constantScore(builder -> context
                            .deserialize(element, new TypeToken<ConstantScoreQuery.Builder>() {
                            }.getType())));
                    put(Kind.Fuzzy.jsonValue(),
                        (context, element) -> Builder.this.fuzzy(builder -> context
                            .deserialize(element, new TypeToken<FuzzyQuery.Builder>() {
                            }.getType())));
                    put(Kind.Knn.jsonValue(),
                        (context, element) -> Builder.this.knn(builder -> context
                            .deserialize(element, new TypeToken<KnnQuery.Builder>() {
                            }.getType())));
                    put(Kind.Match.jsonValue(),
                        (context, element) -> Builder.this.match(builder -> context
                            .deserialize(element, new TypeToken<MatchQuery.Builder>() {
                            }.getType())));
                    put(Kind.MatchAll.jsonValue(),
                        (context, element) -> Builder.this.matchAll(builder -> context
                            .deserialize(element, new TypeToken<MatchAllQuery.Builder>() {
                            }.getType())));
                    put(Kind.NoMatch.jsonValue(),
                        (context, element) -> Builder.this.noMatch(builder -> context
                            .deserialize(element, new TypeToken<NoMatchQuery.Builder>() {
                            }.getType())));
                    put(Kind.MatchBoolPrefix.jsonValue(),
                        (context, element) -> Builder.this.matchBoolPrefix(builder -> context
                            .deserialize(element, new TypeToken<MatchBoolPrefixQuery.Builder>() {
                            }.getType())));
                    put(Kind.MatchPhrase.jsonValue(),
                        (context, element) -> Builder.this.matchPhrase(builder -> context
                            .deserialize(element, new TypeToken<MatchPhraseQuery.Builder>() {
                            }.getType())));
                    put(Kind.MatchPhrasePrefix.jsonValue(),
                        (context, element) -> Builder.this.matchPhrasePrefix(builder -> context
                            .deserialize(element, new TypeToken<MatchPhrasePrefixQuery.Builder>() {
                            }.getType())));
                    put(Kind.Prefix.jsonValue(),
                        (context, element) -> Builder.this.prefix(builder -> context
                            .deserialize(element, new TypeToken<PrefixQuery.Builder>() {
                            }.getType())));
                    put(Kind.Range.jsonValue(),
                        (context, element) -> Builder.this.range(builder -> context
                            .deserialize(element, new TypeToken<RangeQuery.Builder>() {
                            }.getType())));
                    put(Kind.Terms.jsonValue(),
                        (context, element) -> Builder.this.terms(builder -> context
                            .deserialize(element, new TypeToken<TermsQuery.Builder>() {
                            }.getType())));
                    put(Kind.Wildcard.jsonValue(),
                        (context, element) -> Builder.this.wildcard(builder -> context
                            .deserialize(element, new TypeToken<WildcardQuery.Builder>() {
                            }.getType())));
                    put(Kind.Contains.jsonValue(),
                        (context, element) -> Builder.this.contains(builder -> context
                            .deserialize(element, new TypeToken<ContainsQuery.Builder>() {
                            }.getType())));
                    put(Kind.Date.jsonValue(),
                        (context, element) -> Builder.this.date(builder -> context
                            .deserialize(element, new TypeToken<DateQuery.Builder>() {
                            }.getType())));
                    put(Kind.Defaults.jsonValue(),
                        (context, element) -> Builder.this.defaults(builder -> context
                            .deserialize(element, new TypeToken<DefaultsQuery.Builder>() {
                            }.getType())));
                    put(Kind.Exists.jsonValue(),
                        (context, element) -> Builder.this.exists(builder -> context
                            .deserialize(element, new TypeToken<ExistsQuery.Builder>() {
                            }.getType())));
                    put(Kind.Multimodal.jsonValue(),
                        (context, element) -> Builder.this.multimodal(builder -> context
                            .deserialize(element, new TypeToken<MultimodalQuery.Builder>() {
                            }.getType())));
                    put(Kind.Nested.jsonValue(),
                        (context, element) -> Builder.this.nested(builder -> context
                            .deserialize(element, new TypeToken<NestedQuery.Builder>() {
                            }.getType())));
                    put(Kind.Join.jsonValue(),
                        (context, element) -> Builder.this.join(builder -> context
                            .deserialize(element, new TypeToken<JoinQuery.Builder>() {
                            }.getType())));
                }
            };
        }

        /**
         * Each direct setter stores an already built variant with its tag and returns this typed
         * as ObjectBuilder<Query>, so a lambda passed to Query.of can end with the setter call and
         * leave only build() to follow. A null v is stored as is, leaving kind set and value null,
         * which the Serializer then writes as null.
         */
        public ObjectBuilder<Query> bool(BoolQuery v) {
            this.kind = Kind.Bool;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> constantScore(ConstantScoreQuery v) {
            this.kind = Kind.ConstantScore;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> contains(ContainsQuery v) {
            this.kind = Kind.Contains;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> date(DateQuery v) {
            this.kind = Kind.Date;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> defaults(DefaultsQuery v) {
            this.kind = Kind.Defaults;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> exists(ExistsQuery v) {
            this.kind = Kind.Exists;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> fuzzy(FuzzyQuery v) {
            this.kind = Kind.Fuzzy;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> join(JoinQuery v) {
            this.kind = Kind.Join;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> knn(KnnQuery v) {
            this.kind = Kind.Knn;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> match(MatchQuery v) {
            this.kind = Kind.Match;
            this.value = v;
            return this;
        }

        /**
         * Shortcut for a match-all query with default settings. The identity lambda hands the
         * fresh MatchAllQuery.Builder back unchanged, and the Function overload builds it.
         */
        public ObjectBuilder<Query> matchAll() {
            return this.matchAll((x) -> x);
        }

        public ObjectBuilder<Query> matchBoolPrefix(MatchBoolPrefixQuery v) {
            this.kind = Kind.MatchBoolPrefix;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> matchPhrase(MatchPhraseQuery v) {
            this.kind = Kind.MatchPhrase;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> matchPhrasePrefix(MatchPhrasePrefixQuery v) {
            this.kind = Kind.MatchPhrasePrefix;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> multimodal(MultimodalQuery v) {
            this.kind = Kind.Multimodal;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> nested(NestedQuery v) {
            this.kind = Kind.Nested;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> noMatch(NoMatchQuery v) {
            this.kind = Kind.NoMatch;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> prefix(PrefixQuery v) {
            this.kind = Kind.Prefix;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> range(RangeQuery v) {
            this.kind = Kind.Range;
            this.value = v;
            return this;
        }

        /**
         * Supplies the concrete builder type to the WithJsonObjectBuilderBase<Builder> base class.
         */
        protected Builder self() {
            return this;
        }

        public ObjectBuilder<Query> term(TermQuery v) {
            this.kind = Kind.Term;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> terms(TermsQuery v) {
            this.kind = Kind.Terms;
            this.value = v;
            return this;
        }

        public ObjectBuilder<Query> wildcard(WildcardQuery v) {
            this.kind = Kind.Wildcard;
            this.value = v;
            return this;
        }

        /**
         * Produces a new Query from the current kind and value each time it is called. The builder
         * is not reset, so calling build() twice gives two queries that hold the same variant
         * object.
         */
        public Query build() {
            return new Query(this);
        }

        public ObjectBuilder<Query> matchAll(MatchAllQuery v) {
            this.kind = Kind.MatchAll;
            this.value = v;
            return this;
        }

        /**
         * Each lambda overload creates a new builder for the variant, lets fn configure it, builds
         * the variant and passes it to the direct setter of the same name. fn may return the
         * builder it was given or another builder for the same variant type; the deserialization
         * handlers above rely on the latter.
         */
        public ObjectBuilder<Query> bool(Function<BoolQuery.Builder, ObjectBuilder<BoolQuery>> fn) {
            return this.bool(fn.apply(new BoolQuery.Builder()).build());
        }

        public ObjectBuilder<Query> constantScore(
            Function<ConstantScoreQuery.Builder, ObjectBuilder<ConstantScoreQuery>> fn) {
            return this.constantScore(fn.apply(new ConstantScoreQuery.Builder()).build());
        }

        public ObjectBuilder<Query> contains(Function<ContainsQuery.Builder, ObjectBuilder<ContainsQuery>> fn) {
            return this.contains(fn.apply(new ContainsQuery.Builder()).build());
        }

        public ObjectBuilder<Query> date(Function<DateQuery.Builder, ObjectBuilder<DateQuery>> fn) {
            return this.date(fn.apply(new DateQuery.Builder()).build());
        }

        public ObjectBuilder<Query> defaults(Function<DefaultsQuery.Builder, ObjectBuilder<DefaultsQuery>> fn) {
            return this.defaults(fn.apply(new DefaultsQuery.Builder()).build());
        }

        public ObjectBuilder<Query> exists(Function<ExistsQuery.Builder, ObjectBuilder<ExistsQuery>> fn) {
            return this.exists(fn.apply(new ExistsQuery.Builder()).build());
        }

        public ObjectBuilder<Query> fuzzy(Function<FuzzyQuery.Builder, ObjectBuilder<FuzzyQuery>> fn) {
            return this.fuzzy(fn.apply(new FuzzyQuery.Builder()).build());
        }

        public ObjectBuilder<Query> join(Function<JoinQuery.Builder, ObjectBuilder<JoinQuery>> fn) {
            return this.join(fn.apply(new JoinQuery.Builder()).build());
        }

        public ObjectBuilder<Query> knn(Function<KnnQuery.Builder, ObjectBuilder<KnnQuery>> fn) {
            return this.knn(fn.apply(new KnnQuery.Builder()).build());
        }

        public ObjectBuilder<Query> match(Function<MatchQuery.Builder, ObjectBuilder<MatchQuery>> fn) {
            return this.match(fn.apply(new MatchQuery.Builder()).build());
        }

        public ObjectBuilder<Query> matchBoolPrefix(
            Function<MatchBoolPrefixQuery.Builder, ObjectBuilder<MatchBoolPrefixQuery>> fn) {
            return this.matchBoolPrefix(fn.apply(new MatchBoolPrefixQuery.Builder())
                .build());
        }

        public ObjectBuilder<Query> matchPhrase(
            Function<MatchPhraseQuery.Builder, ObjectBuilder<MatchPhraseQuery>> fn) {
            return this.matchPhrase(fn.apply(new MatchPhraseQuery.Builder()).build());
        }

        public ObjectBuilder<Query> matchPhrasePrefix(
            Function<MatchPhrasePrefixQuery.Builder, ObjectBuilder<MatchPhrasePrefixQuery>> fn) {
            return this.matchPhrasePrefix(fn.apply(new MatchPhrasePrefixQuery.Builder())
                .build());
        }

        public ObjectBuilder<Query> multimodal(Function<MultimodalQuery.Builder, ObjectBuilder<MultimodalQuery>> fn) {
            return this.multimodal(fn.apply(new MultimodalQuery.Builder()).build());
        }

        public ObjectBuilder<Query> nested(Function<NestedQuery.Builder, ObjectBuilder<NestedQuery>> fn) {
            return this.nested(fn.apply(new NestedQuery.Builder()).build());
        }

        public ObjectBuilder<Query> noMatch(Function<NoMatchQuery.Builder, ObjectBuilder<NoMatchQuery>> fn) {
            return this.noMatch(fn.apply(new NoMatchQuery.Builder()).build());
        }

        public ObjectBuilder<Query> prefix(Function<PrefixQuery.Builder, ObjectBuilder<PrefixQuery>> fn) {
            return this.prefix(fn.apply(new PrefixQuery.Builder()).build());
        }

        public ObjectBuilder<Query> range(Function<RangeQuery.Builder, ObjectBuilder<RangeQuery>> fn) {
            return this.range(fn.apply(new RangeQuery.Builder()).build());
        }

        public ObjectBuilder<Query> term(Function<TermQuery.Builder, ObjectBuilder<TermQuery>> fn) {
            return this.term(fn.apply(new TermQuery.Builder()).build());
        }

        public ObjectBuilder<Query> terms(Function<TermsQuery.Builder, ObjectBuilder<TermsQuery>> fn) {
            return this.terms(fn.apply(new TermsQuery.Builder()).build());
        }

        public ObjectBuilder<Query> wildcard(Function<WildcardQuery.Builder, ObjectBuilder<WildcardQuery>> fn) {
            return this.wildcard(fn.apply(new WildcardQuery.Builder()).build());
        }

        public ObjectBuilder<Query> matchAll(Function<MatchAllQuery.Builder, ObjectBuilder<MatchAllQuery>> fn) {
            return this.matchAll(fn.apply(new MatchAllQuery.Builder()).build());
        }

        /**
         * Gson hook for places that need a Query.Builder rather than a Query. It fills the builder
         * from JSON exactly as Query.Deserializer does, but returns it unbuilt, so the caller can
         * still change it or call build() later.
         */
        public static class Deserializer implements JsonDeserializer<Query.Builder> {
            @Override
            public Builder deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                Builder builder = new Builder();
                builder.fromJsonElement(json, context);
                return builder;
            }
        }
    }

    /**
     * Query kinds, each with the JSON key it uses. The Serializer writes the same key that the
     * Builder's handler table looks up, so renaming a key changes the wire format in both
     * directions.
     */
    public enum Kind {
        Bool("bool"), ConstantScore("constant_score"), Exists("exists"),
        Fuzzy("fuzzy"), Knn("knn"), Match("match"), MatchAll("match_all"),
        NoMatch("no_match"), MatchBoolPrefix("match_bool_prefix"), MatchPhrase("match_phrase"),
        MatchPhrasePrefix("match_phrase_prefix"), Prefix("prefix"), Range("range"),
        Term("term"), Terms("terms"), Wildcard("wildcard"), Contains("contains"),
        Date("date"), Defaults("defaults"), Multimodal("multimodal"), Nested("nested"), Join("join");

        private static final long serialVersionUID = 0L;

        /**
         * Key text such as "match_phrase_prefix" for MatchPhrasePrefix, set once by the
         * constructor and never changed.
         */
        private final String jsonValue;

        Kind(String jsonValue) {
            this.jsonValue = jsonValue;
        }

        public String jsonValue() {
            return this.jsonValue;
        }
    }

}
