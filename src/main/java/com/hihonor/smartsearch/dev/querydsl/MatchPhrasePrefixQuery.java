/* Stand-in for the search SDK's MatchPhrasePrefixQuery (outside code, not served): the match-phrase-prefix query on one field, with the shared field, boost and name settings. */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

public class MatchPhrasePrefixQuery extends FieldQueryBase implements QueryVariant {
    private static final long serialVersionUID = 0L;

    private MatchPhrasePrefixQuery(Builder builder) {
        super(builder);
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.MatchPhrasePrefix;
    }

    public static class Builder extends FieldQueryBase.AbstractBuilder<Builder> implements ObjectBuilder<MatchPhrasePrefixQuery> {
        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public MatchPhrasePrefixQuery build() {
            checkSingleUse();
            return new MatchPhrasePrefixQuery(this);
        }
    }
}
