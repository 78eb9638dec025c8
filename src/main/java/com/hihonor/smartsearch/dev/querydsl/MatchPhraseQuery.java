/*
 * Models a phrase-match query as an immutable value assembled by a nested fluent Builder. The
 * static of factory hands a fresh Builder to the caller's function and builds whatever
 * ObjectBuilder that function returns. The private constructor lets the analyzer base class read
 * its fields from the builder first, then copies slop, the zero-terms setting and the contains
 * flag. queryKind reports MatchPhrase for dispatch.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.Objects;
import java.util.function.Function;

public class MatchPhraseQuery extends AnalyzerQueryBase implements QueryVariant {

    private final int slop;

    private final ZeroTermsQuery zeroTermsQuery;

    private final Boolean containsMode;

    public static MatchPhraseQuery of(final Function<MatchPhraseQuery.Builder, ObjectBuilder<MatchPhraseQuery>> fn) {
        return fn.apply(new MatchPhraseQuery.Builder()).build();
    }

    public Boolean getContainsMode() {
        return this.containsMode;
    }

    public int getSlop() {
        return this.slop;
    }

    public ZeroTermsQuery getZeroTermsQuery() {
        return this.zeroTermsQuery;
    }

    private static final long serialVersionUID = 0L;

    @Override
    public int hashCode() {
        // slop, the zero-terms setting and containsMode are hashed together with the base class
        // hash, so a difference in either the own or the inherited fields changes the result; a
        // null zeroTermsQuery contributes the same as 0.
        return Objects.hash(slop, zeroTermsQuery == null ? 0 : zeroTermsQuery, containsMode, super.hashCode());
    }

    public boolean isContainsMode() {
        // A flag never set on the builder reads as false here, while getContainsMode still returns
        // the raw null.
        return containsMode != null && containsMode.booleanValue();
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.MatchPhrase;
    }

    private MatchPhraseQuery(final MatchPhraseQuery.Builder builder) {
        super(builder);
        this.slop = builder.slop;
        this.zeroTermsQuery = builder.zeroTermsQuery;
        this.containsMode = builder.containsMode;
    }

    public static class Builder extends AnalyzerQueryBase.AbstractBuilder<MatchPhraseQuery.Builder> implements ObjectBuilder<MatchPhraseQuery> {

        private ZeroTermsQuery zeroTermsQuery;

        /**
         * Stays 0 unless slop is called, so a query built without it has slop 0.
         */
        private int slop = 0;

        public Boolean containsMode;

        public final MatchPhraseQuery.Builder containsMode(final Boolean value) {
            this.containsMode = value;
            return this;
        }

        @Override
        protected MatchPhraseQuery.Builder self() {
            return this;
        }

        public final MatchPhraseQuery.Builder slop(int value) {
            this.slop = value;
            return this;
        }

        public final MatchPhraseQuery.Builder zeroTermsQuery(final ZeroTermsQuery value) {
            this.zeroTermsQuery = value;
            return this;
        }

        @Override
        public MatchPhraseQuery build() {
            // The single-use check runs before the constructor copies any field.
            this.checkSingleUse();
            return new MatchPhraseQuery(this);
        }
    }
}
