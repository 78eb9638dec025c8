/*
 * Models a term query: one FieldValue to match plus an optional case-insensitivity flag, on top of
 * the settings that QueryBaseOriginal and its AbstractBuilder carry. A Builder, reached directly
 * or through TermQuery.of, sets the value, and the String, long, double, boolean and
 * nested-builder overloads all turn their input into a FieldValue. build makes the query once.
 * queryKind tags it as Query.Kind.Term, and hashCode combines both fields with the base hash.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.Objects;
import java.util.function.Function;

public class TermQuery extends QueryBaseOriginal implements QueryVariant {
    private final FieldValue value;
    private final Boolean isCaseInsensitive;

    private static final long serialVersionUID = 0L;

    public static TermQuery of(Function<TermQuery.Builder, ObjectBuilder<TermQuery>> namespace) {
        return namespace.apply(new TermQuery.Builder()).build();
    }

    /**
     * Returns the same Boolean as isCaseInsensitive(), which is null when the builder never set
     * it.
     */
    @Deprecated
    public  Boolean getIsCaseInsensitive(){
        return isCaseInsensitive();
    }

    public  FieldValue getValue(){
        return this.value;
    }

    @Override
    public  int hashCode() {
        // A null field is hashed as Integer 0, and the base class hash is mixed in last.
        Object ret = 0;
        return Objects.hash(((this.isCaseInsensitive == null ) ? ret : this.isCaseInsensitive), ((this.value == null ) ? ret : this.value), super.hashCode());
    }

    public  Boolean  isCaseInsensitive(){
        return this.isCaseInsensitive;
    }

    @Override
    public  Query.Kind  queryKind(){
        return Query.Kind.Term;
    }

    private TermQuery(TermQuery.Builder builder) {
        super(builder);
        this.value = builder.value;
        this.isCaseInsensitive = builder.isCaseInsensitive;
    }

    public static class Builder extends QueryBaseOriginal.AbstractBuilder<TermQuery.Builder> implements ObjectBuilder<TermQuery> {
        private FieldValue value;
        /**
         * Stays null unless caseInsensitive is called, unlike the TermsQuery builder, which
         * defaults to false.
         */
        private Boolean isCaseInsensitive;

        public final TermQuery.Builder caseInsensitive(Boolean value) {
            this.isCaseInsensitive = value;
            return this;
        }

        @Override
        protected TermQuery.Builder self() {
            return this;
        }

        /**
         * Only the last value set is kept; each overload below ends up here.
         */
        public final TermQuery.Builder value(FieldValue value){
            this.value = value;
            return this;
        }

        @Override
        public TermQuery build() {
            // checkSingleUse, from the base builder, runs before the query is created.
            checkSingleUse();
            return new TermQuery(this);
        }

        public final TermQuery.Builder value( Function<FieldValue.Builder,ObjectBuilder<FieldValue>> namespace) {
            return value(namespace.apply(new FieldValue.Builder()).build());
        }

        /**
         * Wraps the string with FieldValue.of and stores it through the FieldValue setter.
         */
        public final TermQuery.Builder value(String value) {
            return this.value(FieldValue.of(value));
        }

        public final TermQuery.Builder value(long value) {
            return this.value(FieldValue.of(value));
        }

        public final TermQuery.Builder value(double value) {
            return this.value(FieldValue.of(value));
        }

        public final TermQuery.Builder value(boolean value) {
            return this.value(FieldValue.of(value));
        }

    }
}
