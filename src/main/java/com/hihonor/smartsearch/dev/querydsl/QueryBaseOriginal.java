/*
 * Adds an optional original flag to QueryBaseEx, copied from an extended builder at construction,
 * that reads as true unless it is explicitly set to false.
 */
package com.hihonor.smartsearch.dev.querydsl;

import java.util.Objects;

public abstract class QueryBaseOriginal extends QueryBaseEx implements QueryVariant {
    private static final long serialVersionUID = 0;

    private final Boolean isOriginal;

    protected QueryBaseOriginal(AbstractBuilder<?> builder) {
        super(builder);
        this.isOriginal = builder.isOriginal;
    }

    /**
     * @deprecated Use {@link #isOriginal()} instead.
     */
    @Deprecated
    public Boolean getIsOriginal() {
        return isOriginal();
    }

    @Override
    public int hashCode() {
        // A null flag is replaced by 0 before hashing, so it hashes differently from both true
        // (1231) and false (1237).
        return Objects.hash(isOriginal == null ? 0 : isOriginal, super.hashCode());
    }

    /**
     * Returns a boxed Boolean that is never null, because a null flag yields true.
     */
    public Boolean isOriginal() {
        return isOriginal == null || isOriginal;
    }

    public abstract static class AbstractBuilder<BuilderT extends AbstractBuilder<BuilderT>>
            extends QueryBaseEx.AbstractBuilder<BuilderT> {
        private Boolean isOriginal;

        protected AbstractBuilder() {
        }

        public final BuilderT original(Boolean isOriginal) {
            this.isOriginal = isOriginal;
            return self();
        }

        @Override
        protected abstract BuilderT self();
    }
}
