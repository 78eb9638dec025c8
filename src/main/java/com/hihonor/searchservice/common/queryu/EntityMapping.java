/*
 * Describes one entity found in query text: the original text, the values it resolves to, its type
 * and its start and end offsets. It is built only through Builder or of. The private constructor
 * requires original and type, wraps resolves with ApiTypeHelper.unmodifiable and copies the
 * offsets unchanged.
 */
package com.hihonor.searchservice.common.queryu;

import com.google.gson.annotations.SerializedName;
import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.util.List;
import java.util.function.Function;

/**
 * EntityMapping
 *
 */
public class EntityMapping implements JsonSerializable {
    private static final long serialVersionUID = 0L;
    private final String original;
    private final List<String> resolves;
    private final Type type;
    private final int startOffset;
    private final int endOffset;

    public static EntityMapping of(Function<Builder, ObjectBuilder<EntityMapping>> fn) {
        return fn.apply(new Builder()).build();
    }

    public int getEndOffset() {
        return endOffset;
    }

    public String getOriginal() {
        return original;
    }

    public List<String> getResolves() {
        return resolves;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public Type getType() {
        return type;
    }

    private EntityMapping(Builder builder) {
        // original and type go through ApiTypeHelper.requireNonNull with their field names.
        // startOffset and endOffset are 0 when never set, and no relation between them is checked.
        this.original = ApiTypeHelper.requireNonNull(builder.original, builder, "original");
        this.resolves = ApiTypeHelper.unmodifiable(builder.resolves);
        this.type = ApiTypeHelper.requireNonNull(builder.type, builder, "type");
        this.startOffset = builder.startOffset;
        this.endOffset = builder.endOffset;
    }

    /**
     * Type
     *
     */
    public static enum Type {
        /**
         * Gson writes each constant under its lowercase name and, through alternate, also reads
         * the uppercase form, so "people" and "PEOPLE" both map to PEOPLE.
         */
        @SerializedName(value = "people", alternate = "PEOPLE") PEOPLE,
        @SerializedName(value = "address", alternate = "ADDRESS") ADDRESS,
        @SerializedName(value = "time", alternate = "TIME") TIME;
    }

    public static class Builder extends WithJsonObjectBuilderBase<Builder>
        implements ObjectBuilder<EntityMapping> {
        private String original;
        private List<String> resolves;
        private Type type;
        private int startOffset;
        private int endOffset;

        public Builder endOffset(int endOffset) {
            this.endOffset = endOffset;
            return this;
        }

        public Builder original(String original) {
            this.original = original;
            return this;
        }

        public Builder resolves(String value, String... values) {
            // Both resolves overloads pass the list held so far to the ObjectBuilderBase helper
            // together with the new values, so values from earlier calls are handed along with the
            // new ones.
            this.resolves = ObjectBuilderBase.listAdd(this.resolves, value, values);
            return this;
        }

        public Builder resolves(List<String> list) {
            this.resolves = ObjectBuilderBase.listAddAll(this.resolves, list);
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }

        public Builder startOffset(int startOffset) {
            this.startOffset = startOffset;
            return this;
        }

        /**
         * type is mandatory, so build fails its requireNonNull check unless this is called.
         */
        public Builder type(Type type) {
            this.type = type;
            return this;
        }

        @Override
        public EntityMapping build() {
            return new EntityMapping(this);
        }
    }
}
