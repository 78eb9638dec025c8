/* Stand-in for the search SDK's MatchBoolPrefixQuery (outside code, not served): the match-bool-prefix query on one field, with the shared field, boost and name settings. */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

public class MatchBoolPrefixQuery extends FieldQueryBase implements QueryVariant {
    private static final long serialVersionUID = 0L;

    private MatchBoolPrefixQuery(Builder builder) {
        super(builder);
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.MatchBoolPrefix;
    }

    public static class Builder extends FieldQueryBase.AbstractBuilder<Builder> implements ObjectBuilder<MatchBoolPrefixQuery> {
        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public MatchBoolPrefixQuery build() {
            checkSingleUse();
            return new MatchBoolPrefixQuery(this);
        }
    }
}
