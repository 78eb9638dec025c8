/* Stand-in for the search SDK's TermsAggregation (outside code, not served): the terms aggregation, one bucket per distinct value of a field. */
package com.hihonor.smartsearch.dev.querydsl.aggregation;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

public class TermsAggregation extends BucketAggregationBase implements AggregationVariant {
    private static final long serialVersionUID = 0L;

    /**
     * The field is set once from the builder and cannot change after construction.
     */
    private final String field;

    private TermsAggregation(Builder builder) {
        super(builder);
        // A builder whose field setter was never called leaves this null.
        this.field = builder.field;
    }

    @Override
    public AggregationKind aggregationKind() {
        // The kind constant marks this as the terms variant.
        return AggregationKind.Terms;
    }

    public static class Builder extends BucketAggregationBase.AbstractBuilder<Builder> implements ObjectBuilder<TermsAggregation> {
        private String field;

        public final Builder field(String value) {
            // Calling field twice keeps only the last value, and null is accepted as given.
            this.field = value;
            return this;
        }

        @Override
        protected Builder self() {
            // Returning this as Builder keeps field and the inherited setters chainable in any
            // order.
            return this;
        }

        @Override
        public TermsAggregation build() {
            // The single-use check runs before the field is copied into the new aggregation.
            checkSingleUse();
            return new TermsAggregation(this);
        }
    }
}
