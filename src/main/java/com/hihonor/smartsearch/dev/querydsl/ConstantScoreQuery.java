/*
 * Immutable query wrapping a single filter Query, tagged as Query.Kind.ConstantScore. The Builder
 * takes the filter directly, or builds it from a fresh Query.Builder through a function. build()
 * calls checkSingleUse, and the private constructor then checks the filter with
 * ApiTypeHelper.requireNonNull under the property name "filter".
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.Objects;
import java.util.function.Function;

public class ConstantScoreQuery extends QueryBase implements QueryVariant {

    private static final long serialVersionUID = 0L;

    private final Query filter;

    public static ConstantScoreQuery of(Function<Builder, ObjectBuilder<ConstantScoreQuery>> fn) {
        return fn.apply(new Builder()).build();
    }

    public Query getFilter() {
        return this.filter;
    }

    /**
     * Hash of the filter (Integer 0 when null) and the parent hash. For example, with a null
     * filter and parent hash h the result is 31*(31*1+0)+h = 961+h.
     */
    public int hashCode() {
        return Objects.hash(
                new Object[]{(this.filter == null) ? Integer.valueOf(0) : this.filter, Integer.valueOf(super.hashCode())});
    }

    public Query.Kind queryKind() {
        return Query.Kind.ConstantScore;
    }

    private ConstantScoreQuery(Builder builder) {
        super(builder);
        this.filter = ApiTypeHelper.requireNonNull(builder.filter, this, "filter");
    }

    public static class Builder extends QueryBase.AbstractBuilder<Builder> implements ObjectBuilder<ConstantScoreQuery> {

        private Query filter;

        public final Builder filter(Query value) {
            this.filter = value;
            return this;
        }

        public final Builder filter(Function<Query.Builder, ObjectBuilder<Query>> fn) {
            return filter(fn.apply(new Query.Builder()).build());
        }

        protected Builder self() {
            return this;
        }

        public ConstantScoreQuery build() {
            checkSingleUse();
            return new ConstantScoreQuery(this);
        }
    }
}
