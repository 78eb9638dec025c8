/*
 * Holds the boost and query name shared by the query types extending it, with a self-typed
 * AbstractBuilder so subclass builders keep their own type through chained calls. Boost is fixed
 * at construction, while the query name can be replaced later through setQueryName.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.util.Objects;

public abstract class QueryBase implements JsonSerializable, QueryVariant {

    private final Float boost;

    private String queryName;

    protected QueryBase(final AbstractBuilder<?> builder) {
        this.boost = builder.boost;
        this.queryName = builder.queryName;
    }

    public final Float boost() {
        return this.boost;
    }

    private static final long serialVersionUID = 0L;

    @Override
    public int hashCode() {
        // Includes queryKind(), so two queries with equal boost and name but different kinds hash
        // differently; a null boost counts as 0.0F.
        return Objects.hash(
                this.boost == null ? 0.0F : boost.floatValue(),
                this.queryName == null ? 0 : this.queryName,
                queryKind());
    }

    public final String queryName() {
        return this.queryName;
    }

    /**
     * Changes hashCode as well, since queryName is part of it.
     */
    public void setQueryName(String queryName) {
        this.queryName = queryName;
    }

    public abstract static class AbstractBuilder<BuilderT extends AbstractBuilder<BuilderT>> extends
            WithJsonObjectBuilderBase<BuilderT> {

        private Float boost;

        private String queryName;

        protected AbstractBuilder() {
        }

        public final BuilderT boost(final Float boost) {
            this.boost = boost;
            // self() returns the concrete builder, so a chain such as boost(2.0F).queryName("q")
            // continues with that builder's own setters.
            return this.self();
        }

        public final BuilderT queryName(final String queryName) {
            this.queryName = queryName;
            return this.self();
        }

        @Override
        protected abstract BuilderT self();
    }
}
