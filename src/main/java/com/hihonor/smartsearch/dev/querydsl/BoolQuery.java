/*
 * Immutable boolean query holding four clause lists (filter, must, mustNot and should) plus a
 * minimumShouldMatch value, tagged as Query.Kind.Bool. Callers fill a Builder, either directly or
 * through of(fn). Its list setters merge new clauses with the list already held by way of
 * ObjectBuilderBase helpers. build() calls checkSingleUse and passes the builder to the private
 * constructor, which wraps each list with ApiTypeHelper.unmodifiable before storing it.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ObjectBuilderBase;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;

public class BoolQuery extends QueryBase implements QueryVariant {

    private static final long serialVersionUID = 0L;

    private final List<Query> filter;

    private final Double minimumShouldMatch;

    private final List<Query> must;

    private final List<Query> mustNot;

    private final List<Query> should;

    /**
     * Runs fn on a new Builder and calls build() on the ObjectBuilder that fn returns, normally
     * the same builder after its setters have run.
     */
    public static BoolQuery of(Function<Builder, ObjectBuilder<BoolQuery>> fn) {
        return fn.apply(new Builder()).build();
    }

    public List<Query> getFilter() {
        return this.filter;
    }

    public Double getMinimumShouldMatch() {
        return this.minimumShouldMatch;
    }

    public List<Query> getMust() {
        return this.must;
    }

    public List<Query> getMustNot() {
        return this.mustNot;
    }

    public List<Query> getShould() {
        return this.should;
    }

    /**
     * Mixes the five clause fields with the parent hash. A null list counts as Integer 0 and a
     * null minimumShouldMatch as Double 0.0, and both of these hash to 0.
     */
    public int hashCode() {
        return Objects.hash(new Object[]{(this.filter == null) ? Integer.valueOf(0) : this.filter, (this.minimumShouldMatch == null) ? Double.valueOf(0.0D) : this.minimumShouldMatch, (this.must == null) ? Integer.valueOf(0) : this.must, (this.mustNot == null) ? Integer.valueOf(0) : this.mustNot, (this.should == null) ? Integer.valueOf(0) : this.should, Integer.valueOf(super.hashCode())});
    }

    public Query.Kind queryKind() {
        return Query.Kind.Bool;
    }

    /**
     * Only reachable through Builder.build(). Each list is stored as whatever
     * ApiTypeHelper.unmodifiable returns for the builder's list.
     */
    private BoolQuery(Builder builder) {
        super(builder);
        this.filter = ApiTypeHelper.unmodifiable(builder.filter);
        this.minimumShouldMatch = builder.minimumShouldMatch;
        this.must = ApiTypeHelper.unmodifiable(builder.must);
        this.mustNot = ApiTypeHelper.unmodifiable(builder.mustNot);
        this.should = ApiTypeHelper.unmodifiable(builder.should);
    }

    public static class Builder extends QueryBase.AbstractBuilder<Builder> implements ObjectBuilder<BoolQuery> {

        private List<Query> filter;

        private Double minimumShouldMatch;

        private List<Query> must;

        private List<Query> mustNot;

        private List<Query> should;

        /**
         * Stores the result of ObjectBuilderBase.listAddAll applied to the list held so far and
         * the new one. The must, mustNot and should setters follow the same pattern on their own
         * lists.
         */
        public final Builder filter(List<Query> list) {
            this.filter = ObjectBuilderBase.listAddAll(this.filter, list);
            return this;
        }

        /**
         * Varargs form: value is the required first clause and vals may add more. All of them go
         * to ObjectBuilderBase.listAdd together with the current list.
         */
        public final Builder filter(Query value, Query... vals) {
            this.filter = ObjectBuilderBase.listAdd(this.filter, value, vals);
            return this;
        }

        /**
         * Builds one Query from a fresh Query.Builder through fn and routes it to the varargs
         * overload with no extra values.
         */
        public final Builder filter(Function<Query.Builder, ObjectBuilder<Query>> fn) {
            return filter(fn.apply(new Query.Builder()).build());
        }

        public final Builder minimumShouldMatch(Double value) {
            this.minimumShouldMatch = value;
            return this;
        }

        public final Builder must(List<Query> list) {
            this.must = ObjectBuilderBase.listAddAll(this.must, list);
            return this;
        }

        public final Builder must(Query value, Query... vals) {
            this.must = ObjectBuilderBase.listAdd(this.must, value, vals);
            return this;
        }

        public final Builder must(Function<Query.Builder, ObjectBuilder<Query>> fn) {
            return must(fn.apply(new Query.Builder()).build());
        }

        public final Builder mustNot(List<Query> list) {
            this.mustNot = ObjectBuilderBase.listAddAll(this.mustNot, list);
            return this;
        }

        public final Builder mustNot(Query value, Query... vals) {
            this.mustNot = ObjectBuilderBase.listAdd(this.mustNot, value, vals);
            return this;
        }

        public final Builder mustNot(Function<Query.Builder, ObjectBuilder<Query>> fn) {
            return mustNot(fn.apply(new Query.Builder()).build());
        }

        public final Builder should(List<Query> list) {
            this.should = ObjectBuilderBase.listAddAll(this.should, list);
            return this;
        }

        public final Builder should(Query value, Query... vals) {
            this.should = ObjectBuilderBase.listAdd(this.should, value, vals);
            return this;
        }

        public final Builder should(Function<Query.Builder, ObjectBuilder<Query>> fn) {
            return should(fn.apply(new Query.Builder()).build());
        }

        protected Builder self() {
            return this;
        }

        /**
         * Calls checkSingleUse before handing this builder to the private constructor.
         */
        public BoolQuery build() {
            checkSingleUse();
            return new BoolQuery(this);
        }
    }
}
