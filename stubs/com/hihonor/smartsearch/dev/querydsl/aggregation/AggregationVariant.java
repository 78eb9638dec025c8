/* Stand-in for the search SDK's AggregationVariant (outside code, not served): an aggregation type that knows its kind. */
package com.hihonor.smartsearch.dev.querydsl.aggregation;

public interface AggregationVariant {
    AggregationKind aggregationKind();
}
