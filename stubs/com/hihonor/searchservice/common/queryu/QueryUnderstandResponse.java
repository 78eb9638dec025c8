/*
 * Stand-in for the search kit's QueryUnderstandResponse (outside code, not in the tree): the service's answer to a
 * query understanding call, or the failure the kit builds when the call cannot be made: the common response fields
 * and the understood result.
 */
package com.hihonor.searchservice.common.queryu;

import com.hihonor.smartsearch.dev.response.Response;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

public class QueryUnderstandResponse extends Response<QueryUnderstandResponse> {
    private static final long serialVersionUID = 0L;

    private final QueryUnderstandResult result;

    public QueryUnderstandResponse(Builder builder) {
        super(builder);
        this.result = builder.result;
    }

    public static QueryUnderstandResponse of(Function<Builder, ObjectBuilder<QueryUnderstandResponse>> fn) {
        return fn.apply(new Builder()).build();
    }

    public QueryUnderstandResult result() {
        return result;
    }

    public static class Builder extends Response.AbstractBuilder<Builder> implements ObjectBuilder<QueryUnderstandResponse> {
        private QueryUnderstandResult result;

        public Builder result(QueryUnderstandResult result) {
            this.result = result;
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public QueryUnderstandResponse build() {
            this.checkSingleUse();
            return new QueryUnderstandResponse(this);
        }
    }
}
