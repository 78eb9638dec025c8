/*
 * Field query with no data of its own, tagged Query.Kind.Exists. It holds only what FieldQueryBase
 * and QueryBase keep, so the Builder sets just the field, and build() calls checkSingleUse first.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.Objects;
import java.util.function.Function;

public class ExistsQuery extends FieldQueryBase implements QueryVariant {

    private static final long serialVersionUID = 0L;

    public static ExistsQuery of(Function<Builder, ObjectBuilder<ExistsQuery>> fn) {
        return fn.apply(new Builder()).build();
    }

    /**
     * Wraps the parent hash once more: for parent hash h the result is 31*1+h = 31+h.
     */
    public int hashCode() {
        return Objects.hash(new Object[] { Integer.valueOf(super.hashCode()) });
    }

    public Query.Kind queryKind() {
        return Query.Kind.Exists;
    }

    private ExistsQuery(Builder builder) {
        super(builder);
    }

    public static class Builder extends FieldQueryBase.AbstractBuilder<Builder> implements ObjectBuilder<ExistsQuery> {
        protected Builder self() {
            return this;
        }

        public ExistsQuery build() {
            checkSingleUse();
            return new ExistsQuery(this);
        }
    }
}
