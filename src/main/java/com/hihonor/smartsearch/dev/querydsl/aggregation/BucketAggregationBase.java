/*
 * Intermediate layer between AggregationBase and bucket aggregations; it adds no fields, only its
 * own builder type.
 */
package com.hihonor.smartsearch.dev.querydsl.aggregation;

import java.util.Objects;

public abstract class BucketAggregationBase extends AggregationBase {

    private static final long serialVersionUID = 0L;

    protected BucketAggregationBase(AbstractBuilder<?> builder) {

        super(builder);
    }

    /**
     * Objects.hash of one value equals 31 plus that value, so this hash is always the parent's
     * plus 31.
     */
    public int hashCode() {

        return Objects.hash(super.hashCode());
    }

    protected abstract static class AbstractBuilder<BuilderT extends BucketAggregationBase.AbstractBuilder<BuilderT>> extends AggregationBase.AbstractBuilder<BuilderT> {

    }
}
