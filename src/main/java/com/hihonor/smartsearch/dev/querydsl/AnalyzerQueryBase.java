/*
 * Abstract base for query variants that add an analyzer name, query text and a stop-words
 * dictionary name to what QueryBaseEx holds. Subclass builders extend the nested AbstractBuilder.
 * Its setters fill the three fields and return self(), so chained calls keep the concrete builder
 * type. The protected constructor then copies the three values into final fields.
 */
package com.hihonor.smartsearch.dev.querydsl;

import java.util.Objects;

public abstract class AnalyzerQueryBase extends QueryBaseEx implements QueryVariant {
    private static final long serialVersionUID = 0L;

    private final String analyzer;

    private final String query;

    private final String stopWordsDict;

    protected AnalyzerQueryBase(AbstractBuilder<?> builder) {
        super(builder);
        this.analyzer = builder.analyzer;
        this.query = builder.query;
        this.stopWordsDict = builder.stopWordsDict;
    }

    public String getAnalyzer() {
        return this.analyzer;
    }

    public String getQuery() {
        return this.query;
    }

    public String getStopWordsDict() {
        return this.stopWordsDict;
    }

    /**
     * Combines analyzer, query and the parent hash. A null field is swapped for Integer 0, which
     * also hashes to 0, so the result matches what Objects.hash would give for a plain null.
     */
    public int hashCode() {
        return Objects.hash(new Object[] { (this.analyzer == null) ? Integer.valueOf(0) : this.analyzer,
                (this.query == null) ? Integer.valueOf(0) : this.query, Integer.valueOf(super.hashCode()) });
    }

    public static abstract class AbstractBuilder<BuilderT extends AbstractBuilder<BuilderT>> extends
            QueryBaseEx.AbstractBuilder<BuilderT> {

        private String analyzer;

        private String query;

        private String stopWordsDict;

        protected AbstractBuilder() {}

        public final BuilderT analyzer(String value) {
            this.analyzer = value;
            return self();
        }

        public final BuilderT query(String value) {
            this.query = value;
            return self();
        }

        public final BuilderT stopWordsDict(String value) {
            this.stopWordsDict = value;
            return self();
        }

        protected abstract BuilderT self();
    }
}
