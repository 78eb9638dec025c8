/*
 * Models a nested query that wraps one inner Query with an optional ScoreMode, on top of what
 * FieldQueryBase holds. The Builder takes the inner query either ready-made or as a function that
 * configures a fresh Query.Builder; build runs the single-use check and hands the builder to the
 * private constructor. The constructor requires the inner query and keeps scoreMode exactly as
 * given.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.Objects;
import java.util.function.Function;

public class NestedQuery extends FieldQueryBase implements QueryVariant {

    private final Query query;

    private final ScoreMode scoreMode;

    public static NestedQuery of(final Function<NestedQuery.Builder, ObjectBuilder<NestedQuery>> fn) {
        return fn.apply(new NestedQuery.Builder()).build();
    }

    public Query getQuery() {
        return this.query;
    }

    public ScoreMode getScoreMode() {
        return this.scoreMode;
    }

    private static final long serialVersionUID = 0L;

    @Override
    public int hashCode() {
        // Only the inner query and the base class fields are hashed.
        return Objects.hash(query == null ? 0 : query, super.hashCode());
    }

    @Override
    public Query.Kind queryKind() {
        // Reports Kind.Nested so that code that dispatches on queryKind routes this type as a
        // nested query.
        return Query.Kind.Nested;
    }

    private NestedQuery(final NestedQuery.Builder builder) {
        super(builder);
        // The inner query goes through ApiTypeHelper.requireNonNull under the property name
        // "query"; scoreMode gets no such check and may stay null.
        this.query = ApiTypeHelper.requireNonNull(builder.query, this, "query");
        this.scoreMode = builder.scoreMode;
    }

    public static class Builder extends FieldQueryBase.AbstractBuilder<NestedQuery.Builder> implements ObjectBuilder<NestedQuery> {

        private Query query;

        private ScoreMode scoreMode;

        public final NestedQuery.Builder query(final Query value) {
            this.query = value;
            return this;
        }

        public final NestedQuery.Builder scoreMode(final ScoreMode value) {
            this.scoreMode = value;
            return this;
        }

        @Override
        protected NestedQuery.Builder self() {
            return this;
        }

        @Override
        public NestedQuery build() {
            this.checkSingleUse();
            return new NestedQuery(this);
        }

        public final NestedQuery.Builder query(final Function<Query.Builder, ObjectBuilder<Query>> fn) {
            // The function configures a new Query.Builder, its build result is passed to the plain
            // query setter, and a later call replaces an earlier query.
            return query(fn.apply(new Query.Builder()).build());
        }
    }
}
