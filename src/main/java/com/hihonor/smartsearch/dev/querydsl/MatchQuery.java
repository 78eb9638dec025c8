/*
 * Represents a full-text match query with fuzzy, leniency, operator, cutoff and zero-terms
 * options, built once from a nested Builder and immutable afterwards. Options are kept as nullable
 * wrappers so that "not set" stays distinct from an explicit value; isFuzzyTranspositions and
 * isLenient turn null into defaults of true and false, and the deprecated getIs methods simply
 * call them. The Builder accepts the query text as a FieldValue, a FieldValue-building function, a
 * long, a double or a boolean, and converts each to a String handed to the String query setter of
 * the analyzer base builder.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.Objects;
import java.util.function.Function;

public class MatchQuery extends AnalyzerQueryBase implements QueryVariant {

    private final Double cutoffFrequency;

    private final String fuzziness;

    private final String fuzzyRewrite;

    private final Boolean isFuzzyTranspositions;

    private final Boolean isLenient;

    private final Integer maxExpansions;

    private final Float minimumShouldMatch;

    private final Operator operator;

    private final Integer prefixLength;

    private final ZeroTermsQuery zeroTermsQuery;

    /**
     * The function receives a new Builder and may return any ObjectBuilder; build is called on
     * whatever it returns.
     */
    public static MatchQuery of(final Function<MatchQuery.Builder, ObjectBuilder<MatchQuery>> fn) {
        return fn.apply(new MatchQuery.Builder()).build();
    }

    public Double getCutoffFrequency() {
        return this.cutoffFrequency;
    }

    public String getFuzziness() {
        return this.fuzziness;
    }

    public String getFuzzyRewrite() {
        return this.fuzzyRewrite;
    }

    @Deprecated
    public boolean getIsFuzzyTranspositions() {
        // Delegates to isFuzzyTranspositions, so a missing setting is reported as true rather than
        // null.
        return isFuzzyTranspositions();
    }

    @Deprecated
    public boolean getIsLenient() {
        // Delegates to isLenient, so a missing setting is reported as false.
        return isLenient();
    }

    public Integer getMaxExpansions() {
        return this.maxExpansions;
    }

    public Float getMinimumShouldMatch() {
        return this.minimumShouldMatch;
    }

    public Operator getOperator() {
        return this.operator;
    }

    public Integer getPrefixLength() {
        return this.prefixLength;
    }

    public ZeroTermsQuery getZeroTermsQuery() {
        return this.zeroTermsQuery;
    }

    private static final long serialVersionUID = 0L;

    @Override
    public int hashCode() {
        // Each nullable option is swapped for a zero of its type before hashing; for the numeric
        // boxes this gives the same hash as a null would, since Double 0.0, Float 0.0F and Integer
        // 0 all hash to 0. The base class hash is folded in last.
        return Objects.hash(cutoffFrequency == null ? 0.0 : cutoffFrequency.doubleValue(),
                fuzziness == null ? 0 : fuzziness, fuzzyRewrite == null ? 0 : fuzzyRewrite,
                isFuzzyTranspositions == null ? 0 : isFuzzyTranspositions, isLenient == null ? 0 : isLenient,
                maxExpansions == null ? 0 : maxExpansions.intValue(),
                minimumShouldMatch == null ? 0.0F : minimumShouldMatch.floatValue(),
                operator == null ? 0 : operator, prefixLength == null ? 0 : prefixLength.intValue(),
                zeroTermsQuery == null ? 0 : zeroTermsQuery, super.hashCode());
    }

    public boolean isFuzzyTranspositions() {
        // Opposite default to isLenient: null yields true, so transpositions count as enabled
        // unless explicitly set to FALSE.
        return isFuzzyTranspositions == null || isFuzzyTranspositions.booleanValue();
    }

    public boolean isLenient() {
        // Only an explicit TRUE enables leniency; null and FALSE both give false.
        return isLenient != null && isLenient.booleanValue();
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.Match;
    }

    private MatchQuery(final MatchQuery.Builder builder) {
        // The base constructor reads the analyzer fields first; the assignments after it are
        // independent of each other.
        super(builder);
        this.cutoffFrequency = builder.cutoffFrequency;
        this.fuzziness = builder.fuzziness;
        this.fuzzyRewrite = builder.fuzzyRewrite;
        this.isFuzzyTranspositions = builder.isFuzzyTranspositions;
        this.isLenient = builder.isLenient;
        this.maxExpansions = builder.maxExpansions;
        this.minimumShouldMatch = builder.minimumShouldMatch;
        this.operator = builder.operator;
        this.prefixLength = builder.prefixLength;
        this.zeroTermsQuery = builder.zeroTermsQuery;
    }

    public static class Builder extends AnalyzerQueryBase.AbstractBuilder<MatchQuery.Builder>
            implements ObjectBuilder<MatchQuery> {

        private Double cutoffFrequency;

        private String fuzziness;

        private String fuzzyRewrite;

        private Boolean isFuzzyTranspositions;

        private Boolean isLenient;

        private Integer maxExpansions;

        private Float minimumShouldMatch;

        private Operator operator;

        private Integer prefixLength;

        private ZeroTermsQuery zeroTermsQuery;

        @Deprecated
        public final MatchQuery.Builder cutoffFrequency(final Double value) {
            this.cutoffFrequency = value;
            return this;
        }

        public final MatchQuery.Builder fuzziness(final String value) {
            this.fuzziness = value;
            return this;
        }

        public final MatchQuery.Builder fuzzyRewrite(final String value) {
            this.fuzzyRewrite = value;
            return this;
        }

        public final MatchQuery.Builder isFuzzyTranspositions(final Boolean value) {
            this.isFuzzyTranspositions = value;
            return this;
        }

        public final MatchQuery.Builder isLenient(final Boolean value) {
            this.isLenient = value;
            return this;
        }

        public final MatchQuery.Builder maxExpansions(final Integer value) {
            this.maxExpansions = value;
            return this;
        }

        public final MatchQuery.Builder minimumShouldMatch(final Float value) {
            this.minimumShouldMatch = value;
            return this;
        }

        public final MatchQuery.Builder operator(final Operator value) {
            this.operator = value;
            return this;
        }

        public final MatchQuery.Builder prefixLength(final Integer value) {
            this.prefixLength = value;
            return this;
        }

        public final MatchQuery.Builder query(final FieldValue value) {
            // Uses the toString of whatever FieldValue.get returns as the query text.
            return query(value.get().toString());
        }

        @Override
        protected MatchQuery.Builder self() {
            return this;
        }

        public final MatchQuery.Builder zeroTermsQuery(final ZeroTermsQuery value) {
            this.zeroTermsQuery = value;
            return this;
        }

        @Override
        public MatchQuery build() {
            // The single-use check runs before any option is copied into the new query.
            this.checkSingleUse();
            return new MatchQuery(this);
        }

        public final MatchQuery.Builder query(final Function<FieldValue.Builder, ObjectBuilder<FieldValue>> fn) {
            // The caller configures a fresh FieldValue.Builder inline; the built FieldValue then
            // goes through the FieldValue overload.
            return query(fn.apply(new FieldValue.Builder()).build());
        }

        public final MatchQuery.Builder query(final long value) {
            // String.valueOf gives the decimal text, e.g. 42L becomes "42".
            return query(String.valueOf(value));
        }

        public final MatchQuery.Builder query(final double value) {
            // Doubles keep Java's text form: 3 passed as a double becomes "3.0", and 1e20 becomes
            // "1.0E20".
            return query(String.valueOf(value));
        }

        public final MatchQuery.Builder query(final boolean value) {
            // The boolean becomes the text "true" or "false".
            return query(String.valueOf(value));
        }
    }
}
