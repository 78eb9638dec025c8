/*
 * Models a prefix query given by a value string, an optional rewrite string and an optional
 * case-insensitivity flag, with further settings kept in QueryBaseOriginal. Instances come from
 * the nested Builder and do not change once constructed. The flag is stored as a nullable Boolean
 * and read back as false when unset.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.Objects;
import java.util.function.Function;

public class PrefixQuery extends QueryBaseOriginal implements QueryVariant {

    private final Boolean isCaseInsensitive;

    private final String rewrite;

    private final String value;

    public static PrefixQuery of(final Function<PrefixQuery.Builder, ObjectBuilder<PrefixQuery>> fn) {
        return fn.apply(new PrefixQuery.Builder()).build();
    }

    public boolean getIsCaseInsensitive() {
        // Bean-style alias that delegates to isCaseInsensitive, so it returns false rather than
        // null when the flag is unset.
        return isCaseInsensitive();
    }

    public String getRewrite() {
        return this.rewrite;
    }

    public String getValue() {
        return this.value;
    }

    private static final long serialVersionUID = 0L;

    @Override
    public int hashCode() {
        // Null fields contribute the same as 0, and the base class hash is folded in last.
        return Objects.hash(isCaseInsensitive == null ? 0 : isCaseInsensitive,
                rewrite == null ? 0 : rewrite, value == null ? 0 : value, super.hashCode());
    }

    public boolean isCaseInsensitive() {
        // Only an explicit TRUE turns case-insensitive matching on; null and FALSE both give
        // false.
        return this.isCaseInsensitive != null && this.isCaseInsensitive.booleanValue();
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.Prefix;
    }

    private PrefixQuery(final PrefixQuery.Builder builder) {
        // The base class reads its fields first; value is not checked here, so a builder without
        // one yields a query whose getValue is null.
        super(builder);
        this.rewrite = builder.rewrite;
        this.value = builder.value;
        this.isCaseInsensitive = builder.isCaseInsensitive;
    }

    public static class Builder extends QueryBaseOriginal.AbstractBuilder<PrefixQuery.Builder>
            implements ObjectBuilder<PrefixQuery> {

        private Boolean isCaseInsensitive;

        private String rewrite;

        private String value;

        public final PrefixQuery.Builder isCaseInsensitive(final Boolean value) {
            this.isCaseInsensitive = value;
            return this;
        }

        public final PrefixQuery.Builder rewrite(final String value) {
            this.rewrite = value;
            return this;
        }

        @Override
        protected PrefixQuery.Builder self() {
            return this;
        }

        public final PrefixQuery.Builder value(final String value) {
            this.value = value;
            return this;
        }

        @Override
        public PrefixQuery build() {
            this.checkSingleUse();
            return new PrefixQuery(this);
        }
    }
}
