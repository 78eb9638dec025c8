/* Stand-in for the search SDK's MatchAllQuery (outside code, not served): the query that matches every document, with the shared boost and name settings. */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

public class MatchAllQuery extends QueryBase implements QueryVariant {
    private static final long serialVersionUID = 0L;

    private MatchAllQuery(Builder builder) {
        super(builder);
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.MatchAll;
    }

    public static class Builder extends QueryBase.AbstractBuilder<Builder> implements ObjectBuilder<MatchAllQuery> {
        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public MatchAllQuery build() {
            checkSingleUse();
            return new MatchAllQuery(this);
        }
    }
}
