/*
 * Holds ordering for histogram buckets as two optional SortOrder settings, one for bucket count
 * and one for bucket key, built through a single-use builder. Either or both may stay null.
 */
package com.hihonor.smartsearch.dev.querydsl.aggregation;

import com.hihonor.smartsearch.dev.querydsl.sort.SortOrder;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.util.function.Function;

public class HistogramOrder implements JsonSerializable {

    private static final long serialVersionUID = 0L;

    private final SortOrder count;

    private final SortOrder key;


    public static HistogramOrder of(Function<HistogramOrder.Builder, ObjectBuilder<HistogramOrder>> fn) {
        return fn.apply(new HistogramOrder.Builder()).build();
    }

    /**
     * Null when the builder never set count; no default is filled in here, and key() behaves the
     * same way.
     */
    public final SortOrder count() {
        return this.count;
    }

    public final SortOrder key() {
        return this.key;
    }



    /**
     * Unlike ExtendedBounds, neither field is validated, so an order with both fields null can be
     * built.
     */
    private HistogramOrder(HistogramOrder.Builder builder) {
        this.count = builder.count;
        this.key = builder.key;

    }


    public static class Builder
            extends WithJsonObjectBuilderBase<HistogramOrder.Builder>
            implements ObjectBuilder<HistogramOrder> {

        private SortOrder count;

        private SortOrder key;


        /**
         * Each setter replaces its previous value; setting both count and key keeps both, and this
         * class does not decide which takes precedence.
         */
        public final HistogramOrder.Builder count(SortOrder value) {
            this.count = value;
            return this;
        }

        public final HistogramOrder.Builder key(SortOrder value) {
            this.key = value;
            return this;
        }

        protected HistogramOrder.Builder self() {
            return this;
        }

        /**
         * Runs the inherited single-use check before constructing, like the other builders in this
         * package.
         */
        public HistogramOrder build() {
            this.checkSingleUse();
            return new HistogramOrder(this);
        }
    }
}
