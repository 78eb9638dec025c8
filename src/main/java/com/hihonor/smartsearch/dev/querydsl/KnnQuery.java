/* Stand-in for the search SDK's KnnQuery (outside code, not served): the knn query on one field, with the shared field, boost and name settings. */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

public class KnnQuery extends FieldQueryBase implements QueryVariant {
    private static final long serialVersionUID = 0L;

    private KnnQuery(Builder builder) {
        super(builder);
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.Knn;
    }

    public static class Builder extends FieldQueryBase.AbstractBuilder<Builder> implements ObjectBuilder<KnnQuery> {
        @Override
        protected Builder self() {
            return this;
        }

        @Override
        public KnnQuery build() {
            checkSingleUse();
            return new KnnQuery(this);
        }
    }
}
