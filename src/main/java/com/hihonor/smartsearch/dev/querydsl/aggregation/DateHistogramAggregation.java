/* Stand-in for the search SDK's DateHistogramAggregation (outside code, not served): the date-histogram aggregation. */
package com.hihonor.smartsearch.dev.querydsl.aggregation;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

public class DateHistogramAggregation extends BucketAggregationBase implements AggregationVariant {
    private static final long serialVersionUID = 0L;

    /**
     * The constructor is private, so instances come only from Builder.build.
     */
    private DateHistogramAggregation(Builder builder) {
        super(builder);
    }

    @Override
    public AggregationKind aggregationKind() {
        // Callers tell this variant apart by this constant, not by its class.
        return AggregationKind.DateHistogram;
    }

    public static class Builder extends BucketAggregationBase.AbstractBuilder<Builder> implements ObjectBuilder<DateHistogramAggregation> {
        @Override
        protected Builder self() {
            // self returns this typed as Builder, so the fluent setters inherited from the generic
            // base keep returning this subclass's builder.
            return this;
        }

        @Override
        public DateHistogramAggregation build() {
            // The inherited single-use check runs before construction, so if it throws no
            // aggregation is made.
            checkSingleUse();
            return new DateHistogramAggregation(this);
        }
    }
}
