/* Stand-in for the search SDK's AggregationKind (outside code, not served): the aggregation kinds with the JSON keys that Aggregation reads and writes. */
package com.hihonor.smartsearch.dev.querydsl.aggregation;

public enum AggregationKind {
    Terms("terms"),
    Histogram("histogram"),
    DateHistogram("date_histogram");

    private final String jsonValue;

    AggregationKind(String jsonValue) {
        this.jsonValue = jsonValue;
    }

    public String jsonValue() {
        return this.jsonValue;
    }
}
