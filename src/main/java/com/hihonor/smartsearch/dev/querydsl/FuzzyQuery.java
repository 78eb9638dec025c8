/* Stand-in for the search SDK's FuzzyQuery (outside code, not served): the fuzzy query on one field, with the shared field, boost and name settings. */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

public class FuzzyQuery extends FieldQueryBase implements QueryVariant {
    private static final long serialVersionUID = 0L;

    private FuzzyQuery(Builder builder) {
        super(builder);
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.Fuzzy;
    }

    public static class Builder extends FieldQueryBase.AbstractBuilder<Builder> implements ObjectBuilder<FuzzyQuery> {
        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public FuzzyQuery build() {
            checkSingleUse();
            return new FuzzyQuery(this);
        }
    }
}
