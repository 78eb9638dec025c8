/*
 * Models a terms query: a list of FieldValues plus a case-insensitivity flag, over
 * QueryBaseOriginal's shared settings. The Builder gathers terms from list and varargs calls, and
 * build passes them through ApiTypeHelper.unmodifiable into the query. queryKind reports
 * Query.Kind.Terms, and hashCode mixes the flag, the list and the base hash.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ObjectBuilderBase;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;

public class TermsQuery extends QueryBaseOriginal implements QueryVariant {
    private final List<FieldValue> terms;
    private final Boolean isCaseInsensitive;

    private static  final long serialVersionUID = 0L;

    public static TermsQuery of(Function<TermsQuery.Builder, ObjectBuilder<TermsQuery>> namespace) {
        return namespace.apply(new TermsQuery.Builder()).build();
    }

    @Deprecated
    public  Boolean getIsCaseInsensitive(){
        // Returns the same value as isCaseInsensitive().
        return isCaseInsensitive();
    }

    public  List<FieldValue> getTerms(){
        return this.terms;
    }

    @Override
    public  int hashCode() {
        // A null flag or list is hashed as Integer 0, followed by the base class hash.
        Object ret = 0;
        return Objects.hash(
                ((this.isCaseInsensitive == null ) ? ret: this.isCaseInsensitive),
                ((this.terms == null ) ? ret: this.terms),
                super.hashCode()
        );
    }

    /**
     * false unless caseInsensitive(true) was called, because the builder starts the flag at false.
     */
    public  Boolean isCaseInsensitive(){
        return this.isCaseInsensitive;
    }

    @Override
    public  Query.Kind queryKind(){
        return Query.Kind.Terms;
    }

    private TermsQuery(TermsQuery.Builder builder) {
        super(builder);
        this.terms = ApiTypeHelper.unmodifiable(builder.terms);
        this.isCaseInsensitive = builder.isCaseInsensitive;
    }

    public static class Builder extends QueryBaseOriginal.AbstractBuilder<TermsQuery.Builder> implements ObjectBuilder<TermsQuery> {
        private List<FieldValue> terms;
        /**
         * Defaults to false, and the setter takes a primitive, so a built TermsQuery never holds
         * null here.
         */
        private Boolean isCaseInsensitive = false;

        public final TermsQuery.Builder caseInsensitive(boolean value) {
            this.isCaseInsensitive = value;
            return this;
        }

        @Override
        protected TermsQuery.Builder self() {
            return this;
        }

        /**
         * Passes the terms gathered so far and the new list to listAddAll and keeps its result, so
         * list and varargs calls can be mixed.
         */
        public final TermsQuery.Builder terms(List<FieldValue> list) {
            this.terms = ObjectBuilderBase.listAddAll(this.terms, list);
            return this;
        }

        @Override
        public TermsQuery build() {
            checkSingleUse();
            return new TermsQuery(this);
        }

        /**
         * Adds one or more terms through ObjectBuilderBase.listAdd, in the order given.
         */
        public final TermsQuery.Builder terms(FieldValue first, FieldValue... rest) {
            this.terms = ObjectBuilderBase.listAdd(this.terms, first, rest);
            return this;
        }

    }

}
