/*
 * Immutable min/max pair of any type T, created through a single-use builder; both bounds are
 * required, and the generic Builder<T> carries T from the of(...) lambda to the built object.
 */
package com.hihonor.smartsearch.dev.querydsl.aggregation;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.util.function.Function;

public class ExtendedBounds<T> implements JsonSerializable {

    private static final long serialVersionUID = 0L;

    private final T max;

    private final T min;

    /**
     * T is inferred at the call site, so callers may need to name it, e.g.
     * ExtendedBounds.<Double>of(b -> b.min(0.0).max(100.0)).
     */
    public static <T> ExtendedBounds<T> of(Function<Builder<T>, ObjectBuilder<ExtendedBounds<T>>> fn) {
        return fn.apply(new Builder<T>()).build();
    }

    public final T max() {
        return this.max;
    }

    public final T min() {
        return this.min;
    }

    private ExtendedBounds(ExtendedBounds.Builder<T> builder) {
        // Both bounds go through ApiTypeHelper.requireNonNull with this instance as context; no
        // relation between min and max is enforced here.
        this.max = ApiTypeHelper.requireNonNull(builder.max, this, "max");
        this.min = ApiTypeHelper.requireNonNull(builder.min, this, "min");
    }

    public static class Builder<T>
            extends WithJsonObjectBuilderBase<Builder<T>>
            implements ObjectBuilder<ExtendedBounds<T>> {

        private T max;

        private T min;

        /**
         * Setters overwrite any earlier value, so only the last call before build() counts.
         */
        public final Builder<T> max(T value) {
            this.max = value;
            return this;
        }

        public final Builder<T> min(T value) {
            this.min = value;
            return this;
        }

        protected Builder<T> self() {
            return this;
        }

        public ExtendedBounds<T> build() {
            checkSingleUse();
            return new ExtendedBounds<>(this);
        }
    }
}
