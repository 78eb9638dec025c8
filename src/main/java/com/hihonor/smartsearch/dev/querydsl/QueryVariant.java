/* Stand-in for the search SDK's QueryVariant (outside code, not served): a query type that knows its kind and wraps itself into a Query. */
package com.hihonor.smartsearch.dev.querydsl;

public interface QueryVariant {
    Query.Kind queryKind();

    default Query toQuery() {
        return new Query(this);
    }
}
