/* Stand-in for the search SDK's RangeQuery (outside code, not served): the range query on one field, its lower and upper bounds (inclusive), with the shared field, boost and name settings. */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

public class RangeQuery extends RangeQueryBase implements QueryVariant {
    private static final long serialVersionUID = 0L;

    private final FieldValue gte;

    private final FieldValue lte;

    private final boolean isDate;

    private RangeQuery(Builder builder) {
        super(builder);
        this.gte = builder.gte;
        this.lte = builder.lte;
        this.isDate = builder.isDate;
    }

    /**
     * True when the bounds are dates (times in ms) rather than plain numbers.
     */
    public boolean isDate() {
        return isDate;
    }

    public FieldValue gte() {
        return gte;
    }

    public FieldValue lte() {
        return lte;
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.Range;
    }

    public static class Builder extends RangeQueryBase.AbstractBuilder<Builder> implements ObjectBuilder<RangeQuery> {
        private FieldValue gte;

        private FieldValue lte;

        private boolean isDate;

        public final Builder isDate(boolean isDate) {
            this.isDate = isDate;
            return this;
        }

        public final Builder gte(FieldValue value) {
            this.gte = value;
            return this;
        }

        public final Builder lte(FieldValue value) {
            this.lte = value;
            return this;
        }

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
