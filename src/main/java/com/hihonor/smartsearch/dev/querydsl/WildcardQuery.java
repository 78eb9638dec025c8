/*
 * Models a wildcard query over QueryBaseOriginal's shared settings with four optional settings: a
 * case-insensitivity flag, a rewrite string, and two strings, value and wildcard, stored as given.
 * The Builder sets each one independently, and build creates the query once. queryKind reports
 * Query.Kind.Wildcard, and hashCode mixes all four settings with the base hash.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.Objects;
import java.util.function.Function;

public class WildcardQuery extends QueryBaseOriginal implements QueryVariant {
    private final Boolean isCaseInsensitive;
    private final String rewrite;
    private final String value;
    /**
     * Kept apart from value, and both are stored as given. Nothing here requires either one to be
     * set.
     */
    private final String wildcard;
    private static final long serialVersionUID = 0L;

    public static WildcardQuery of(Function<WildcardQuery.Builder, ObjectBuilder<WildcardQuery>> namespace) {
        return namespace.apply(new WildcardQuery.Builder()).build();
    }

    @Deprecated
    public Boolean getIsCaseInsensitive(){
        // Returns the same Boolean as isCaseInsensitive(), which may be null.
        return isCaseInsensitive();
    }

    public String getRewrite(){
        return this.rewrite;
    }

    public String getValue(){
        return this.value;
    }

    public String getWildcard(){
        return this.wildcard;
    }

    @Override
    public int hashCode() {
        // Each null field is hashed as Integer 0 before the base class hash is added.
        Object ret = 0;
        return Objects.hash(
                ((this.isCaseInsensitive == null ) ? ret: this.isCaseInsensitive),
                ((this.rewrite == null ) ? ret: this.rewrite),
                ((this.value == null ) ? ret: this.value),
                ((this.wildcard == null ) ? ret: this.wildcard), super.hashCode()
        );
    }

    public Boolean isCaseInsensitive(){
        return this.isCaseInsensitive;
    }

    @Override
    public  Query.Kind queryKind(){
        return Query.Kind.Wildcard;
    }

    private WildcardQuery(WildcardQuery.Builder builder) {
        super(builder);
        this.isCaseInsensitive = builder.isCaseInsensitive;
        this.rewrite = builder.rewrite;
        this.value = builder.value;
        this.wildcard = builder.wildcard;
    }


    public static class Builder extends QueryBaseOriginal.AbstractBuilder<WildcardQuery.Builder> implements ObjectBuilder<WildcardQuery> {
        /**
         * Stays null unless caseInsensitive is called, since this builder gives it no default.
         */
        private Boolean isCaseInsensitive;
        private String rewrite;
        private String value;
        private String wildcard;
        public final WildcardQuery.Builder caseInsensitive(Boolean value) {
            this.isCaseInsensitive = value;
            return this;
        }
        /**
         * Stored as a plain string; nothing here checks its content.
         */
        public final WildcardQuery.Builder rewrite(String value) {
            this.rewrite = value;
            return this;
        }

        @Override
        protected WildcardQuery.Builder self() {
            return this;
        }

        public final WildcardQuery.Builder value(String value){
            this.value = value;
            return this;
        }

        public final WildcardQuery.Builder wildcard(String value){
            this.wildcard = value;
            return this;
        }

        /**
         * checkSingleUse, from the base builder, runs before the four fields are copied into the
         * query.
         */
        @Override
        public WildcardQuery build() {
            checkSingleUse();
            return new WildcardQuery(this);
        }
    }
}
