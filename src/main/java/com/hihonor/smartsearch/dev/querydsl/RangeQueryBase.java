/*
 * Abstract field query that adds an optional RangeRelation, set through its builder's chained
 * relation setter and copied into the query at construction.
 */
package com.hihonor.smartsearch.dev.querydsl;

import java.util.Objects;

public abstract class RangeQueryBase extends FieldQueryBase {
    private static final long serialVersionUID = 0;

    private final RangeRelation relation;

    protected RangeQueryBase(AbstractBuilder<?> builder) {
        super(builder);
        this.relation = builder.relation;
    }

    /**
     * Returns null when the builder's relation setter was never called or was given null.
     */
    public RangeRelation getRelation() {
        return relation;
    }

    protected abstract static class AbstractBuilder<BuilderT extends AbstractBuilder<BuilderT>>
            extends FieldQueryBase.AbstractBuilder<BuilderT> {
        private RangeRelation relation;

        /**
         * Returns self(), which each concrete builder must implement to return itself.
         */
        public final BuilderT relation(RangeRelation relation) {
            this.relation = relation;
            return self();
        }
    }

    @Override
    public int hashCode() {
        // A null relation is hashed as the integer 0 together with the parent's hash.
        return Objects.hash(relation == null ? 0 : relation, super.hashCode());
    }
}
