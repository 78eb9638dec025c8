/*
 * Immutable query matching a text value, tagged as Query.Kind.Contains and built on
 * QueryBaseOriginal. Beside the value it carries an optional case-insensitivity flag, a Support
 * mode and a regex string. The Builder sets each of these, build() calls checkSingleUse, and the
 * private constructor copies them one to one. None is checked here, so any of them may be null.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.Objects;
import java.util.function.Function;

public class ContainsQuery extends QueryBaseOriginal implements QueryVariant {

    private static final long serialVersionUID = 0L;

    private final Boolean isCaseInsensitive;

    private final String regex;

    private final Support support;

    private final String value;

    public static ContainsQuery of(Function<Builder, ObjectBuilder<ContainsQuery>> fn) {
        return fn.apply(new Builder()).build();
    }

    public Boolean getIsCaseInsensitive() {
        return this.isCaseInsensitive;
    }

    /**
     * Returns the same Boolean as getIsCaseInsensitive. It may be null, so unboxing it into a
     * primitive boolean throws NullPointerException.
     */
    public final Boolean isCaseInsensitive() {
        return this.isCaseInsensitive;
    }

    public String getRegex() {
        return this.regex;
    }

    public Support getSupport() {
        return this.support;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Covers isCaseInsensitive, value and support plus the parent hash, with null fields counting
     * as Integer 0. The regex string does not enter the hash.
     */
    public int hashCode() {
        return Objects.hash(new Object[] {(this.isCaseInsensitive == null) ? Integer.valueOf(0) : this.isCaseInsensitive,
                (this.value == null) ? Integer.valueOf(0) : this.value,
                (this.support == null) ? Integer.valueOf(0) : this.support, Integer.valueOf(super.hashCode()) });
    }

    public Query.Kind queryKind() {
        return Query.Kind.Contains;
    }

    private ContainsQuery(Builder builder) {
        super(builder);
        this.value = builder.value;
        this.isCaseInsensitive = builder.isCaseInsensitive;
        this.support = builder.support;
        this.regex = builder.regex;
    }

    public static class Builder extends QueryBaseOriginal.AbstractBuilder<Builder>
            implements ObjectBuilder<ContainsQuery> {

        private Boolean isCaseInsensitive;

        private String regex;

        private ContainsQuery.Support support;

        private String value;

        public final Builder isCaseInsensitive(Boolean value) {
            this.isCaseInsensitive = value;
            return this;
        }

        public final Builder regex(String value) {
            this.regex = value;
            return this;
        }

        public final Builder support(ContainsQuery.Support value) {
            this.support = value;
            return this;
        }

        public final Builder value(String value) {
            this.value = value;
            return this;
        }

        protected Builder self() {
            return this;
        }

        public ContainsQuery build() {
            checkSingleUse();
            return new ContainsQuery(this);
        }
    }

    /**
     * Values for the support field, stored as given. This class attaches no behaviour to any of
     * them, and REGEX sits beside the separate regex string field.
     */
    public enum Support {
        NORMAL,
        NUMBER_ONLY,
        LETTER_ONLY,
        CHINESE_ONLY,
        NOT_CHINESE,
        REGEX;

        private static final long serialVersionUID = 0L;
    }
}
