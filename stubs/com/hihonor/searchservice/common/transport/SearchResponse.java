/* Stand-in for the search kit's SearchResponse (outside code, not in the tree): the answer to a search, as the service sends it in JSON or the kit builds it on a failure: the common search body and the aggregations by name. */
package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.response.SearchResponseBody;
import com.hihonor.smartsearch.dev.response.aggregate.Aggregate;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.Collections;
import java.util.Map;
import java.util.function.Function;

public class SearchResponse extends SearchResponseBody<SearchResponse> {
    private static final long serialVersionUID = 0L;

    private final Map<String, Aggregate> aggregations;

    public SearchResponse(Builder builder) {
        super(builder);
        this.aggregations = builder.aggregations;
    }

    public static SearchResponse of(Function<Builder, ObjectBuilder<SearchResponse>> fn) {
        return fn.apply(new Builder()).build();
    }

    /**
     * The aggregations by name; empty when the search asked for none.
     */
    public Map<String, Aggregate> aggregations() {
        return aggregations == null ? Collections.emptyMap() : aggregations;
    }

    public static class Builder extends SearchResponseBody.AbstractBuilder<Builder> implements ObjectBuilder<SearchResponse> {
        private Map<String, Aggregate> aggregations;

        public Builder aggregations(Map<String, Aggregate> aggregations) {
            this.aggregations = aggregations;
            return this;
        }

        protected Builder self() {
            return this;
        }

        public SearchResponse build() {
            this.checkSingleUse();
            return new SearchResponse(this);
        }
    }
}
