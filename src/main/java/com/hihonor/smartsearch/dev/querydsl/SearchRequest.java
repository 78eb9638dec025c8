/*
 * Holds the settings of one search (indices, query, filters, aggregations, sorting, paging,
 * rescoring and flags), built through the nested Builder and read through accessor methods.
 * SearchRequest.of hands a fresh Builder to a caller's function and builds the result. The private
 * constructor then copies the builder's fields, giving index, rescore and args their own mutable
 * collections and each instance a new TimeRecorder. Several fields stay settable after
 * construction, so a request can be adjusted before use, and clone rebuilds a copy along the same
 * Builder path. getCacheKey and hashCode hash two different field sets.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.querydsl.aggregation.Aggregation;
import com.hihonor.smartsearch.dev.querydsl.config.ExplainOptions;
import com.hihonor.smartsearch.dev.querydsl.rescore.RescoreOptions;
import com.hihonor.smartsearch.dev.querydsl.sort.SortOptions;
import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.ShortUidUtil;
import com.hihonor.smartsearch.dev.util.TimeRecorder;
import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

public class SearchRequest implements JsonSerializable {
    private Map<String, Aggregation> aggs;
    private Operator defaultOperator;
    /**
     * Null means explain was never set; explain() then reads it as false.
     */
    private final Boolean explain;
    private final Integer from;
    private List<String> index;
    private final Map<String, Float> indicesBoost;
    private final Float minScore;
    private Query postFilter;
    private String queryString;
    private Query query;
    private final Boolean requestCache;
    private final Integer size;
    private final List<SortOptions> sort;
    private final List<String> source;
    private final Integer timeout;
    private final Boolean trackTotalHits;
    private Highlight highLight;
    private final String name;
    private List<RescoreOptions> rescore;
    /**
     * When null, topHits() falls back to whether aggs is empty.
     */
    private final Boolean topHits;
    /**
     * Taken from the builder, which draws a new short id for each Builder unless requestId(...)
     * replaced it.
     */
    private final String requestId;
    private final String indexVersion;
    /**
     * Starts true here, and the constructor also makes it true when the builder left it null.
     */
    private boolean refreshIndex = true;
    private ExplainOptions explainOptions;
    /**
     * Created fresh per instance; neither the builder nor clone passes a recorder in.
     */
    private final TimeRecorder recorder;
    private final Boolean parallelSearch;
    /**
     * Never null after construction, since the constructor always makes its own HashMap.
     */
    private final Map<String, Object> args;

    private static final long serialVersionUID = 0L;

    /**
     * The ObjectBuilder the function returns is the one built, so a chain of builder calls that
     * ends on the builder itself gives a request holding all of them.
     */
    public static SearchRequest of(Function<SearchRequest.Builder, ObjectBuilder<SearchRequest>> namespace) {
        return namespace.apply(new SearchRequest.Builder()).build();
    }

    public final Map<String, Aggregation> aggregations() {
        return this.aggs;
    }

    public final Operator defaultOperator() {
        return this.defaultOperator;
    }

    /**
     * Null and false both give false; only an explicit true turns explain on.
     */
    public final boolean explain() {
        return this.explain != null && this.explain;
    }

    public ExplainOptions explainOptions() {
        return this.explainOptions;
    }

    public final Integer from() {
        return this.from;
    }

    public Map<String, Object> getArgs() {
        return this.args;
    }

    /**
     * Hashes 14 fields and leaves out from, size, highlight, storedFields, timeout, name,
     * requestId, topHits, refreshIndex, explainOptions, parallelSearch, args and postAppend. Two
     * requests that differ only in from, say 0 and 20, therefore get the same key. Before
     * Objects.hash, a null field is replaced by Integer 0, and a null minScore by 0.0f.
     */
    public int getCacheKey() {
        Integer ret = 0;
        return Objects.hash((this.aggs == null) ? ret : this.aggs,
                (this.defaultOperator == null) ? ret : this.defaultOperator,
                (this.explain == null) ? ret : this.explain,
                (this.index == null) ? ret : this.index,
                (this.indicesBoost == null) ? ret : this.indicesBoost,
                (this.minScore == null) ? 0.0f : this.minScore,
                (this.postFilter == null) ? ret : this.postFilter,
                (this.query == null) ? ret : this.query,
                (this.queryString == null) ? ret : this.queryString,
                (this.requestCache == null) ? ret : this.requestCache,
                (this.sort == null) ? ret : this.sort,
                (this.trackTotalHits == null) ? ret : this.trackTotalHits,
                (this.rescore == null) ? ret : this.rescore,
                (this.indexVersion == null) ? ret : this.indexVersion
        );
    }

    public String getIndexVersion() {
        return indexVersion;
    }

    public TimeRecorder getRecorder() {
        return recorder;
    }

    public String getRequestId() {
        return requestId;
    }

    public List<RescoreOptions> getRescore() {
        return rescore;
    }

    /**
     * Covers the cache key's 14 fields plus from, size, highlight, storedFields and timeout, 19 in
     * all. A null is hashed as 0, or as 0.0f for minScore. name, requestId, topHits, refreshIndex,
     * explainOptions, parallelSearch, args and postAppend do not affect it.
     */
    @Override
    public int hashCode() {
        Integer ret = 0;
        return Objects.hash((this.aggs == null) ? ret : this.aggs,
                (this.defaultOperator == null) ? ret : this.defaultOperator,
                (this.explain == null) ? ret : this.explain,
                (this.from == null) ? 0 : this.from,
                (this.highLight == null) ? ret : this.highLight,
                (this.index == null) ? ret : this.index,
                (this.indicesBoost == null) ? ret : this.indicesBoost,
                (this.minScore == null) ? 0.0f : this.minScore,
                (this.postFilter == null) ? ret : this.postFilter,
                (this.query == null) ? ret : this.query,
                (this.queryString == null) ? ret : this.queryString,
                (this.requestCache == null) ? ret : this.requestCache,
                (this.size == null) ? 0 : this.size,
                (this.sort == null) ? ret : this.sort,
                (this.source == null) ? ret : this.source,
                (this.timeout == null) ? 0 : this.timeout,
                (this.trackTotalHits == null) ? ret : this.trackTotalHits,
                (this.rescore == null) ? ret : this.rescore,
                (this.indexVersion == null) ? ret : this.indexVersion
        );
    }

    public final Highlight highlight() {
        return this.highLight;
    }

    /**
     * Builds a new list on each call with repeats removed and first occurrences kept in order:
     * stored [a, b, a] gives [a, b]. Edits to the returned list do not reach the stored one.
     */
    public final List<String> index() {
        return this.index.stream().distinct().collect(Collectors.toList());
    }

    public final Map<String, Float> indicesBoost() {
        return this.indicesBoost;
    }

    public boolean isRefreshIndex() {
        return refreshIndex;
    }

    public final Float minScore() {
        return this.minScore;
    }

    public final String name() {
        return this.name;
    }

    /**
     * Null counts as parallel, so this is false only when parallelSearch was set to false.
     */
    public final boolean parallelSearch() {
        return this.parallelSearch == null || this.parallelSearch;
    }

    public final Map<String, Query> postAppend() {
        return this.postAppend;
    }

    /**
     * Declared here, but set only through setPostAppend, which clone also uses. The builder never
     * fills it, so it starts null.
     */
    private Map<String, Query> postAppend;

    public final Query postFilter() {
        return this.postFilter;
    }

    public final Query query() {
        return this.query;
    }

    public final String queryString() {
        return this.queryString;
    }

    /**
     * Null counts as on, so this returns false only for an explicit false.
     */
    public final boolean requestCache() {
        return this.requestCache == null || this.requestCache;
    }

    public final List<RescoreOptions> rescore() {
        return this.rescore;
    }

    public void setAggs(Map<String, Aggregation> aggs) {
        this.aggs = aggs;
    }

    public void setDefaultOperator(Operator defaultOperator) {
        this.defaultOperator = defaultOperator;
    }

    public void setHighLight(Highlight highLight) {
        this.highLight = highLight;
    }

    public void setIndex(List<String> index) {
        this.index = index;
    }

    public void setPostAppend(Map<String, Query> postAppend) {
        this.postAppend = postAppend;
    }

    public void setPostFilter(Query postFilter) {
        this.postFilter = postFilter;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public void setRefreshIndex(boolean refreshIndex) {
        this.refreshIndex = refreshIndex;
    }

    public void setRescore(List<RescoreOptions> rescoreOptions) {
        this.rescore = rescoreOptions;
    }

    public final Integer size() {
        return this.size;
    }

    public final List<SortOptions> sort() {
        return this.sort;
    }

    public final List<String> storedFields() {
        return this.source;
    }

    public final Integer timeout() {
        return this.timeout;
    }

    /**
     * An explicit topHits setting wins. When it is unset the result depends on aggregations: an
     * empty aggs map gives true, and a map with one aggregation gives false.
     */
    public boolean topHits() {
        if (this.topHits == null) {
            return this.aggs.isEmpty();
        } else {
            return this.topHits;
        }
    }

    /**
     * Null counts as on, so totals are tracked unless this was set to false.
     */
    public final boolean trackTotalHits() {
        return this.trackTotalHits == null || this.trackTotalHits;
    }

    /**
     * index, rescore and args are copied into fresh mutable collections, empty when the builder
     * had none, so the setters here can change them on their own. aggs, indicesBoost, sort and
     * source instead pass through ApiTypeHelper.unmodifiable.
     */
    private SearchRequest(SearchRequest.Builder builder) {
        this.aggs = ApiTypeHelper.unmodifiable(builder.aggs);
        this.defaultOperator = builder.defaultOperator;
        this.explain = builder.explain;
        this.from = builder.from;
        this.index = builder.index == null ? new ArrayList<>() : (new ArrayList<>(builder.index));
        this.indicesBoost = ApiTypeHelper.unmodifiable(builder.indicesBoost);
        this.minScore = builder.minScore;
        this.postFilter = builder.postFilter;
        this.queryString = builder.queryString;
        this.query = builder.query;
        this.requestCache = builder.requestCache;
        this.size = builder.size;
        this.sort = ApiTypeHelper.unmodifiable(builder.sort);
        this.source = ApiTypeHelper.unmodifiable(builder.source);
        this.timeout = builder.timeout;
        this.trackTotalHits = builder.trackTotalHits;
        this.highLight = builder.highLight;
        this.name = builder.name;
        this.rescore = builder.rescore == null ? new ArrayList<>() : new ArrayList<>(builder.rescore);
        this.topHits = builder.topHits;
        this.requestId = builder.requestId;
        this.indexVersion = builder.indexVersion;
        // A builder that never set refreshIndex yields true; only an explicit false turns it off.
        this.refreshIndex = builder.refreshIndex == null || builder.refreshIndex;
        this.explainOptions = builder.explainOptions;
        this.recorder = new TimeRecorder();
        this.parallelSearch = builder.parallelSearch;
        // Construct the 'args' member
        {
            // Copied so that later changes to the returned map do not reach the builder's map,
            // which clone hands over directly.
            this.args = builder.args == null ? new HashMap<>() : (new HashMap<>(builder.args));
        }

    }

    @Override
    public SearchRequest clone() {
        // Rebuilds through a new Builder, which draws a fresh requestId before the copied one
        // replaces it. The recorder is not carried over. Collections pass back through the list
        // and map add helpers, and indicesBoost throws if the source map is null.
        SearchRequest copy = SearchRequest.of(builder -> {
            // Assigned directly because parallelSearch(boolean) takes a primitive, and unboxing a
            // null Boolean there would throw. Direct assignment keeps null, which parallelSearch()
            // reads as true.
            builder.parallelSearch = this.parallelSearch;
            // args(key, value) adds one entry at a time, so the whole map is handed over here, and
            // the constructor copies it into a new HashMap.
            builder.args = this.args;
            return builder
                .aggregations(this.aggs)
                .defaultOperator(this.defaultOperator)
                .explain(this.explain)
                .from(this.from)
                .highLight(this.highLight)
                .index(this.index)
                .indicesBoost(this.indicesBoost)
                .minScore(this.minScore)
                .postFilter(this.postFilter)
                .query(this.query)
                .queryString(this.queryString)
                .requestCache(this.requestCache)
                .size(this.size)
                .sort(this.sort)
                .storedFields(this.source)
                .timeout(this.timeout)
                .trackTotalHits(this.trackTotalHits)
                .name(this.name)
                .rescore(this.rescore)
                .indexVersion(this.indexVersion)
                .requestId(this.requestId)
                .refreshIndex(this.refreshIndex)
                .topHits(this.topHits)
                .explainOptions(this.explainOptions);
        });
        // The builder takes no postAppend, so it is set afterwards as a new HashMap over the same
        // Query values. A null stays null.
        copy.setPostAppend(this.postAppend == null ? null : new HashMap<>(this.postAppend));
        return copy;
    }

    /**
     * Collects the values for one SearchRequest. Each setter returns the builder for chaining, and
     * build passes the builder to the private constructor, which copies from it.
     */
    public static class Builder extends WithJsonObjectBuilderBase<SearchRequest.Builder> implements ObjectBuilder<SearchRequest> {
        private Map<String, Aggregation> aggs;
        private Operator defaultOperator;
        private Boolean explain;
        private Integer from;
        private List<String> index;
        /**
         * Starts as an empty map so the single-entry and map forms of indicesBoost can add to it
         * without a null check.
         */
        private Map<String, Float> indicesBoost = new HashMap<>();
        private Float minScore;
        private Query postFilter;
        private String queryString;
        private Query query;
        private Boolean requestCache;
        private Integer size;
        private List<SortOptions> sort;
        private List<String> source;
        private Integer timeout;
        private Boolean trackTotalHits;
        private Highlight highLight;
        private String name;
        private List<RescoreOptions> rescore;
        private Boolean topHits;
        /**
         * Each new Builder draws its own short id, so requests built without requestId(...) get
         * distinct ids. clone overwrites this value with the source request's id.
         */
        public String requestId = ShortUidUtil.generateShortUuid();
        private String indexVersion;
        private Boolean refreshIndex;
        private ExplainOptions explainOptions;
        /**
         * Boxed and public so clone can copy a null straight in. The primitive setter below can
         * only store true or false.
         */
        public Boolean parallelSearch;
        private Map<String, Object> args;

        /**
         * Passes the map built so far and the new entries to ObjectBuilderBase.mapPutAll and keeps
         * the map it returns, so this can mix with the single-entry aggregations calls.
         */
        public final Builder aggregations(Map<String, Aggregation> map) {
            this.aggs = ObjectBuilderBase.mapPutAll(this.aggs, map);
            return this;
        }

        public final Builder args(String key, Object value) {
            this.args = ObjectBuilderBase.mapPut(this.args, key, value);
            return this;
        }

        public final Builder defaultOperator(Operator value) {
            this.defaultOperator = value;
            return this;
        }

        public final Builder explain(Boolean value) {
            this.explain = value;
            return this;
        }

        public final Builder explainOptions(ExplainOptions explainOptions) {
            this.explainOptions = explainOptions;
            return this;
        }

        public final Builder from(Integer value) {
            this.from = value;
            return this;
        }

        public final Builder highLight(Highlight value) {
            this.highLight = value;
            return this;
        }

        /**
         * Uses the same list-so-far pattern through listAddAll. Duplicates are kept here and
         * removed only when read through index().
         */
        public final Builder index(List<String> list) {
            this.index = ObjectBuilderBase.listAddAll(this.index, list);
            return this;
        }

        public final Builder indexVersion(String value) {
            this.indexVersion = value;
            return this;
        }

        /**
         * A repeated key replaces the earlier boost for that index.
         */
        public final Builder indicesBoost(String key, Float value) {
            this.indicesBoost.put(key, value);
            return this;
        }

        public final Builder minScore(Float value) {
            this.minScore = value;
            return this;
        }

        public final Builder name(String value) {
            this.name = value;
            return this;
        }

        /**
         * Takes a primitive, so a request built through this setter never has a null flag.
         */
        public final Builder parallelSearch(boolean parallel) {
            this.parallelSearch = parallel;
            return this;
        }

        public final Builder postFilter(Query value) {
            this.postFilter = value;
            return this;
        }

        public final Builder query(Query value) {
            this.query = value;
            return this;
        }

        public final Builder queryString(String value) {
            this.queryString = value;
            return this;
        }

        /**
         * Left null, the built request treats refresh as on.
         */
        public final Builder refreshIndex(Boolean value) {
            this.refreshIndex = value;
            return this;
        }

        public final Builder requestCache(Boolean value) {
            this.requestCache = value;
            return this;
        }

        /**
         * Replaces the id drawn when the Builder was created.
         */
        public final Builder requestId(String value) {
            this.requestId = value;
            return this;
        }

        /**
         * Passes the rescore list built so far to listAddAll along with the new options, as the
         * varargs and function forms below also do.
         */
        public final Builder rescore(List<RescoreOptions> value) {
            this.rescore = ObjectBuilderBase.listAddAll(this.rescore, value);
            return this;
        }

        /**
         * Lets the base builder's chained setters return this concrete type.
         */
        @Override
        protected Builder self() {
            return this;
        }

        public final Builder size(Integer value) {
            this.size = value;
            return this;
        }

        public final Builder sort(List<SortOptions> list) {
            this.sort = ObjectBuilderBase.listAddAll(this.sort, list);
            return this;
        }

        public final Builder storedFields(List<String> list) {
            this.source = ObjectBuilderBase.listAddAll(this.source, list);
            return this;
        }

        public final Builder timeout(Integer value) {
            this.timeout = value;
            return this;
        }

        public final Builder topHits(Boolean value) {
            this.topHits = value;
            return this;
        }

        public final Builder trackTotalHits(Boolean value) {
            this.trackTotalHits = value;
            return this;
        }


        public final Builder aggregations(String key, Aggregation value) {
            this.aggs = ObjectBuilderBase.mapPut(this.aggs, key, value);
            return this;
        }

        /**
         * checkSingleUse, from the base builder, runs before the constructor copies the fields.
         */
        @Override
        public SearchRequest build() {
            checkSingleUse();
            return new SearchRequest(this);
        }

        /**
         * Adds one or more index names to the list built so far through ObjectBuilderBase.listAdd.
         */
        public final Builder index(String first, String... rest) {
            this.index = ObjectBuilderBase.listAdd(this.index, first, rest);
            return this;
        }

        /**
         * Merges into the existing map, so for a key already present the new boost wins.
         */
        public final Builder indicesBoost(Map<String, Float> value) {
            this.indicesBoost.putAll(value);
            return this;
        }

        /**
         * Builds the Query from a fresh Query.Builder and stores it, replacing any earlier post
         * filter.
         */
        public final Builder postFilter(Function<Query.Builder, ObjectBuilder<Query>> namespace) {
            return this.postFilter(namespace.apply(new Query.Builder()).build());
        }

        /**
         * Builds the Query from a fresh Query.Builder and then replaces any query set before.
         */
        public final Builder query(Function<Query.Builder, ObjectBuilder<Query>> namespace) {
            return this.query(namespace.apply(new Query.Builder()).build());
        }

        public final Builder rescore(RescoreOptions first, RescoreOptions... rest) {
            this.rescore = ObjectBuilderBase.listAdd(this.rescore, first, rest);
            return this;
        }

        public final Builder sort(SortOptions first, SortOptions... rest) {
            this.sort = ObjectBuilderBase.listAdd(this.sort, first, rest);
            return this;
        }

        public final Builder storedFields(String first, String... rest) {
            this.source = ObjectBuilderBase.listAdd(this.source, first, rest);
            return this;
        }

        /**
         * Builds the Aggregation first and then stores it under the key like the two-argument
         * form, so a repeated key goes through the same mapPut.
         */
        public final Builder aggregations(String key, Function<Aggregation.Builder, ObjectBuilder<Aggregation>> namespace) {
            return this.aggregations(key, namespace.apply(new Aggregation.Builder()).build());
        }

        /**
         * Builds one RescoreOptions and adds it through the varargs form with no extra options.
         */
        public final Builder rescore(Function<RescoreOptions.Builder, ObjectBuilder<RescoreOptions>> namespace) {
            return this.rescore(namespace.apply(new RescoreOptions.Builder()).build());
        }

        /**
         * Builds one SortOptions and adds it through the varargs form, keeping the order in which
         * sort entries were added.
         */
        public final Builder sort(Function<SortOptions.Builder, ObjectBuilder<SortOptions>> namespace) {
            return this.sort(namespace.apply(new SortOptions.Builder()).build());
        }
    }
}
