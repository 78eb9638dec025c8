/* Stand-in for the search SDK's RangeQuery (outside code, not served): the range query on one field, with the shared field, boost and name settings. */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

public class RangeQuery extends RangeQueryBase implements QueryVariant {
    private static final long serialVersionUID = 0L;

    private RangeQuery(Builder builder) {
        super(builder);
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.Range;
    }

    public static class Builder extends RangeQueryBase.AbstractBuilder<Builder> implements ObjectBuilder<RangeQuery> {
        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public RangeQuery build() {
            checkSingleUse();
            return new RangeQuery(this);
        }
    }
}
