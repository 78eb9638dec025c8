/*
 * Immutable sort-by-score clause whose only setting is a SortOrder, which is set on a Builder and
 * copied in when build runs. It is created through of(), which hands a fresh Builder to the given
 * function and builds the builder that function returns. The order may be left null.
 */
package com.hihonor.smartsearch.dev.querydsl.sort;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.util.Objects;
import java.util.function.Function;

public class ScoreSort implements JsonSerializable {
    private static final long serialVersionUID = 0;

    private final SortOrder order;

    private ScoreSort(ScoreSort.Builder builder) {
        this.order = builder.order;
    }

    public static ScoreSort of(Function<ScoreSort.Builder, ObjectBuilder<ScoreSort>> builder) {
        return builder.apply(new ScoreSort.Builder()).build();
    }

    @Override
    public int hashCode() {
        // An unset order hashes as 0 instead of failing on null.
        return Objects.hash(new Object[]{this.order == null ? 0 : this.order});
    }

    public final SortOrder order() {
        return this.order;
    }

    public static class Builder extends WithJsonObjectBuilderBase<ScoreSort.Builder> implements ObjectBuilder<ScoreSort> {
        private SortOrder order;

        public Builder() {
        }

        public final ScoreSort.Builder order(SortOrder order) {
            this.order = order;
            return this;
        }

        protected ScoreSort.Builder self() {
            return this;
        }

        public ScoreSort build() {
            // checkSingleUse from the base builder runs before the instance is constructed.
            this.checkSingleUse();
            return new ScoreSort(this);
        }
    }
}
