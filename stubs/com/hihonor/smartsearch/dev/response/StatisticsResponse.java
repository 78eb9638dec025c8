/* Stand-in for the search SDK's StatisticsResponse (outside code, not served): per-domain document counts, keyed by count kind. */
package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.Map;
import java.util.function.Function;

public class StatisticsResponse extends Response<StatisticsResponse> {
    private static final long serialVersionUID = 0L;

    private final Map statistics;

    public StatisticsResponse(Builder builder) {
        super(builder);
        this.statistics = builder.statistics;
    }

    public static StatisticsResponse of(Function<Builder, ObjectBuilder<StatisticsResponse>> fn) {
        return fn.apply(new Builder()).build();
    }

    public Map getStatistics() {
        return this.statistics;
    }

    public static class Builder extends Response.AbstractBuilder<Builder> implements ObjectBuilder<StatisticsResponse> {
        private Map statistics;

        public Builder statistics(Map statistics) {
            this.statistics = statistics;
            return this;
        }

        protected Builder self() {
            return this;
        }

        public StatisticsResponse build() {
            this.checkSingleUse();
            return new StatisticsResponse(this);
        }
    }
}
