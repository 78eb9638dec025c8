/* Stand-in for the search SDK's HistogramAggregation (outside code, not served): the histogram aggregation. */
package com.hihonor.smartsearch.dev.querydsl.aggregation;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

public class HistogramAggregation extends BucketAggregationBase implements AggregationVariant {
    private static final long serialVersionUID = 0L;

    /**
     * Reachable only through Builder.build, which passes the builder's settings to the base
     * constructor.
     */
    private HistogramAggregation(Builder builder) {
        super(builder);
    }

    @Override
    public AggregationKind aggregationKind() {
        // This constant is how a caller knows the variant is a plain histogram and not a date
        // histogram.
        return AggregationKind.Histogram;
    }

    public static class Builder extends BucketAggregationBase.AbstractBuilder<Builder> implements ObjectBuilder<HistogramAggregation> {
        @Override
        protected Builder self() {
            // Returning this typed as Builder lets the generic base's setters chain without casts.
            return this;
        }

        @Override
        public HistogramAggregation build() {
            // The base's single-use check comes first, before the aggregation is constructed.
            checkSingleUse();
            return new HistogramAggregation(this);
        }
    }
}
