/*
 * Wraps a search response together with results grouped by a terms aggregation. The Builder's from
 * copies the hits, counts, max score, status, timing and extras of a SearchResponse, then turns
 * each bucket of the named aggregation into a GroupResult. build hands the builder to the
 * constructor, which reads deviceId and the group list back through the static accessors.
 * SearchServiceClientBase asks for a "global_search" terms aggregation on the domain field and
 * passes its response through from, so the default name used here has to match that request.
 */
package com.hihonor.searchservice.basic.kit.search;

import com.hihonor.searchservice.common.transport.SearchResponse;
import com.hihonor.smartsearch.dev.response.SearchResponseBody;
import com.hihonor.smartsearch.dev.response.aggregate.Aggregate;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ObjectBuilderBase;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * GlobalSearchResponse 轻搜多域检索结果，在SearchResponseBody基础上添加按域分组结果
 * <p>需要传入{@link GroupResult}列表参数
 */
public class GlobalSearchResponse extends SearchResponseBody {
    private final String deviceId;
    private final List<GroupResult> groupResults;

    public GlobalSearchResponse(Builder builder) {
        // super(builder) fills the inherited response fields from the same builder before the two
        // extra fields are read.
        super(builder);
        this.deviceId = GlobalSearchResponse.Builder.getDeviceId(builder);
        this.groupResults = GlobalSearchResponse.Builder.getGroupResults(builder);
    }

    public static GlobalSearchResponse of(Function<GlobalSearchResponse.Builder, ObjectBuilder<GlobalSearchResponse>> fn) {
        return fn.apply(new GlobalSearchResponse.Builder()).build();
    }

    public String deviceId() {
        return deviceId;
    }

    public List<GroupResult> groupResults() {
        return groupResults;
    }

    public static class Builder extends SearchResponseBody.AbstractBuilder<Builder> implements ObjectBuilder<GlobalSearchResponse> {
        private String deviceId;
        private List<GroupResult> groupResults;

        public Builder from(SearchResponse searchResponse) {
            // "global_search" is the aggregation name that the multi-domain search in
            // SearchServiceClientBase requests.
            return from(searchResponse, "global_search");
        }

        /**
         * deviceId is not taken from the response, so it stays null unless deviceId is called on
         * the builder.
         */
        public Builder from(SearchResponse searchResponse, String aggName) {
            this.hits(searchResponse.hits());
            this.hitCount(searchResponse.hitCount());
            this.maxScore(searchResponse.maxScore());
            this.total(searchResponse.total());
            this.successful(searchResponse.successful());
            this.code(searchResponse.code());
            this.message(searchResponse.message());
            this.took(searchResponse.took());
            this.timeOut(searchResponse.timeOut());
            this.extras(searchResponse.extras());

            List<GroupResult> groupResults = new ArrayList<>();
            Aggregate termsAgg = searchResponse.aggregations().get(aggName);
            // When no aggregation has that name, the group list stays empty rather than null.
            // Otherwise each bucket becomes one GroupResult built from its key as a string, its
            // max score, its doc count, the size of its hit list and those hits. For example, a
            // bucket with key "mail", docCount 7 and 3 hits gives a group built with 7 and 3.
            if (termsAgg != null) {
                groupResults = termsAgg.terms().buckets().array().stream().map(bucket -> new GroupResult(bucket.keyAsString(),
                        bucket.maxScore(), bucket.docCount(), bucket.hits().size(), bucket.hits()))
                        .collect(Collectors.toList());
            }
            this.groupResults(groupResults);
            return this;
        }

        @Override
        protected GlobalSearchResponse.Builder self() {
            return this;
        }

        @Override
        public GlobalSearchResponse build() {
            // Runs the base class's checkSingleUse before the response is constructed.
            this.checkSingleUse();
            return new GlobalSearchResponse(this);
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder groupResults(List<GroupResult> groupResults) {
            // The list already held and the given one are both passed to listAddAll, and its
            // result replaces the field. A call after from is therefore handed the aggregation
            // groups as well as the new list.
            this.groupResults = ObjectBuilderBase.listAddAll(this.groupResults, groupResults);
            return this;
        }

        static String getDeviceId(Builder builder) {
            return builder.deviceId;
        }

        static List getGroupResults(Builder builder) {
            return builder.groupResults;
        }
    }
}
