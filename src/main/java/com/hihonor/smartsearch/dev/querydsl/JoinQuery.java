/* Stand-in for the search SDK's JoinQuery (outside code, not served): the join query, with the shared boost and name settings. */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

public class JoinQuery extends QueryBase implements QueryVariant {
    private static final long serialVersionUID = 0L;

    private JoinQuery(Builder builder) {
        super(builder);
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.Join;
    }

    public static class Builder extends QueryBase.AbstractBuilder<Builder> implements ObjectBuilder<JoinQuery> {
        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public JoinQuery build() {
            checkSingleUse();
            return new JoinQuery(this);
        }
    }
}
