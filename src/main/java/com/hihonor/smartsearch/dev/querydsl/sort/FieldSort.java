/*
 * Immutable sort-by-field clause that holds a field name and a SortOrder, both copied from a
 * Builder when it is built. Instances are made only through the Builder, usually via of(): its
 * function gets a fresh Builder, sets field and order, and returns a builder whose build is then
 * run. Either value may be left null, and the accessors then return null.
 */
package com.hihonor.smartsearch.dev.querydsl.sort;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.util.Objects;
import java.util.function.Function;

public class FieldSort implements JsonSerializable {
    private static final long serialVersionUID = 0;

    private final SortOrder order;
    private final String field;

    private FieldSort(FieldSort.Builder builder) {
        this.order = builder.order;
        this.field = builder.field;
    }

    /**
     * The function must return an ObjectBuilder, usually the same Builder it was given, e.g. of(b
     * -> b.field("price").order(someOrder)).
     */
    public static FieldSort of(Function<FieldSort.Builder, ObjectBuilder<FieldSort>> builder) {
        return builder.apply(new FieldSort.Builder()).build();
    }

    public final String field() {
        return this.field;
    }

    @Override
    public int hashCode() {
        // A null field or order hashes as 0, so a partly set clause still gives a stable hash.
        return Objects.hash(new Object[]{this.field == null ? 0 : this.field, this.order == null ? 0 : this.order});
    }

    public final SortOrder order() {
        return this.order;
    }

    public static class Builder extends WithJsonObjectBuilderBase<FieldSort.Builder> implements ObjectBuilder<FieldSort> {
        private SortOrder order;
        private String field;

        public Builder() {
        }

        public final FieldSort.Builder field(String field) {
            this.field = field;
            return this;
        }

        public final FieldSort.Builder order(SortOrder order) {
            this.order = order;
            return this;
        }

        protected FieldSort.Builder self() {
            return this;
        }

        public FieldSort build() {
            // checkSingleUse from the base builder runs before the instance is constructed.
            this.checkSingleUse();
            return new FieldSort(this);
        }
    }
}
