/*
 * Represents a query with no settings of its own, only the boost and query name kept by QueryBase,
 * reporting the NoMatch kind. Its Builder adds nothing but the single-use check before
 * construction.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.Objects;
import java.util.function.Function;

public class NoMatchQuery extends QueryBase implements QueryVariant {

    public static NoMatchQuery of(final Function<NoMatchQuery.Builder,
            ObjectBuilder<NoMatchQuery>> fn) {
        return fn.apply(new NoMatchQuery.Builder()).build();
    }

    private static final long serialVersionUID = 0L;

    @Override
    public int hashCode() {
        // Wrapping the base hash adds a constant: Objects.hash(h) is 31 + h, so a base hash of 5
        // gives 36.
        return Objects.hash(super.hashCode());
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.NoMatch;
    }

    private NoMatchQuery(final NoMatchQuery.Builder builder) {
        super(builder);
    }

    public static class Builder extends QueryBase.AbstractBuilder<NoMatchQuery.Builder> implements
            ObjectBuilder<NoMatchQuery> {
        @Override
        protected NoMatchQuery.Builder self() {
            return this;
        }

        @Override
        public NoMatchQuery build() {
            this.checkSingleUse();
            return new NoMatchQuery(this);
        }
    }
}
