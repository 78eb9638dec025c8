/*
 * Describes a count request: target indices, a query or query string, a post filter, a default
 * operator, a minimum score, a timeout and a name. It is marked JsonSerializable. Builder collects
 * the values, either through of(fn) or directly, and build() calls checkSingleUse before copying
 * them in. Only the index list is wrapped with ApiTypeHelper.unmodifiable. Unlike the other
 * fields, query and queryString stay writable after construction through setQuery and
 * setQueryString.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.querydsl.aggregation.Aggregation;
import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

public class CountRequest implements JsonSerializable {
    private static final long serialVersionUID = 0L;

    private final Operator defaultOperator;

    public final Operator defaultOperator() {
        return this.defaultOperator;
    }

    private final List<String> index;

    public final List<String> index() {
        return this.index;
    }

    private final Float minScore;

    public final Float minScore() {
        return this.minScore;
    }

    private final String name;

    public final String name() {
        return this.name;
    }

    private final Query postFilter;

    public final Query postFilter() {
        return this.postFilter;
    }

    /**
     * Not final, so setQuery may replace it after build.
     */
    private Query query;

    public final Query query() {
        return this.query;
    }

    /**
     * Not final, so setQueryString can replace it; hashCode reads the current value.
     */
    private String queryString;

    public final String queryString() {
        return this.queryString;
    }

    private final Integer timeout;

    public final Integer timeout() {
        return this.timeout;
    }

    public static CountRequest of(Function<Builder, ObjectBuilder<CountRequest>> fn) {
        return fn.apply(new Builder()).build();
    }

    /**
     * No parent hash is mixed in here, and name is left out. Because query and queryString are
     * read at call time, a setter call after construction changes the result.
     */
    public int hashCode() {
        return Objects.hash(new Object[] { (this.defaultOperator == null) ? Integer.valueOf(0) : this.defaultOperator,
                (this.index == null) ? Integer.valueOf(0) : this.index,
                (this.minScore == null) ? Float.valueOf(0.0F) : this.minScore,
                (this.postFilter == null) ? Integer.valueOf(0) : this.postFilter,
                (this.query == null) ? Integer.valueOf(0) : this.query,
                (this.queryString == null) ? Integer.valueOf(0) : this.queryString,
                (this.timeout == null) ? Integer.valueOf(0) : this.timeout });
    }

    /**
     * Only Builder.build() calls this. Each single value is kept as given, nulls included, and
     * only the index list goes through ApiTypeHelper.unmodifiable.
     */
    private CountRequest(Builder builder) {
        this.defaultOperator = builder.defaultOperator;
        this.index = ApiTypeHelper.unmodifiable(builder.index);
        this.minScore = builder.minScore;
        this.postFilter = builder.postFilter;
        this.queryString = builder.queryString;
        this.query = builder.query;
        this.timeout = builder.timeout;
        this.name = builder.name;
    }

    /**
     * Swaps the query on an already built request; the new value shows in query() and in hashCode.
     */
    public void setQuery(Query query) {
        this.query = query;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public static class Builder extends WithJsonObjectBuilderBase<Builder> implements ObjectBuilder<CountRequest> {
        private Operator defaultOperator;

        private List<String> index;

        private Float minScore;

        private Query postFilter;

        private String queryString;

        private Query query;

        private Integer timeout;

        private Map<String, Aggregation> aggs;

        private String name;

        public final Builder defaultOperator(Operator defaultOperator) {
            this.defaultOperator = defaultOperator;
            return this;
        }

        /**
         * Stores the result of ObjectBuilderBase.listAddAll on the current list and the given one.
         * Both index overloads work on the same field, so they can be mixed in one chain.
         */
        public final Builder index(List<String> index) {
            this.index = ObjectBuilderBase.listAddAll(this.index, index);
            return this;
        }

        /**
         * Varargs form: at least one index name is required, and it is passed with the rest to
         * ObjectBuilderBase.listAdd.
         */
        public final Builder index(String value, String... values) {
            this.index = ObjectBuilderBase.listAdd(this.index, value, values);
            return this;
        }

        public final Builder minScore(Float minScore) {
            this.minScore = minScore;
            return this;
        }

        public final Builder name(String name) {
            this.name = name;
            return this;
        }

        public final Builder postFilter(Query postFilter) {
            this.postFilter = postFilter;
            return this;
        }

        /**
         * Builds the Query from a fresh Query.Builder through fn; query(fn) below does the same
         * for the main query.
         */
        public final Builder postFilter(Function<Query.Builder, ObjectBuilder<Query>> fn) {
            return postFilter(fn.apply(new Query.Builder()).build());
        }

        public final Builder query(Query query) {
            this.query = query;
            return this;
        }

        public final Builder query(Function<Query.Builder, ObjectBuilder<Query>> fn) {
            return query(fn.apply(new Query.Builder()).build());
        }

        /**
         * Kept apart from query: both may be set, and the builder does not choose between them.
         */
        public final Builder queryString(String queryString) {
            this.queryString = queryString;
            return this;
        }

        protected Builder self() {
            return this;
        }

        public final Builder timeout(Integer timeout) {
            this.timeout = timeout;
            return this;
        }

        public CountRequest build() {
            checkSingleUse();
            return new CountRequest(this);
        }
    }
}
