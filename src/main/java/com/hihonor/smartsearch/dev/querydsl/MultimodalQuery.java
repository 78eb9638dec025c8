/*
 * Carries a multimodal search request: a query string plus switches for vector parsing and who,
 * what, when and where parsing, risk checking against a named index and field, video search and
 * online translation, with an optional filter Query, a clip threshold and a list of semantic info
 * entries. A nested Builder gathers these, and build passes it to the protected constructor, which
 * first lets QueryBase take boost and query name from the same builder. Most fields are fixed once
 * built, but queryString, semanticInfo and clipThreshold can be replaced later through setters,
 * which also changes hashCode. Boolean options are stored as nullable wrappers and read through
 * accessors that supply a default when unset.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.querydsl.info.MultiSemanticInfo;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.ObjectBuilderBase;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;

public class MultimodalQuery extends QueryBase implements QueryVariant {
    private final Boolean parseVector;

    private final Boolean parseWho;

    private final Boolean parseWhere;

    private final Boolean parseWhen;

    private final Boolean parseWhat;

    private final Boolean enableRisk;

    private List<MultiSemanticInfo> semanticInfo;

    private final String type;

    private final String riskIndex;

    private final String riskField;

    private final Boolean isSearchVideo;

    private final Query filter;

    private String queryString;

    private Float clipThreshold;

    private final Boolean isOnlineTranslate;

    /**
     * Protected, so subclasses can also be constructed from this Builder.
     */
    protected MultimodalQuery(Builder builder) {
        super(builder);
        this.queryString = builder.queryString;
        this.parseVector = builder.parseVector;
        this.parseWhen = builder.parseWhen;
        this.parseWhere = builder.parseWhere;
        this.parseWhat = builder.parseWhat;
        this.parseWho = builder.parseWho;
        // The builder's list reference is assigned as is; this constructor makes no copy.
        this.semanticInfo = builder.semanticInfo;
        this.type = builder.type;
        this.enableRisk = builder.enableRisk;
        this.riskIndex = builder.riskIndex;
        this.riskField = builder.riskField;
        this.isSearchVideo = builder.isSearchVideo;
        this.filter = builder.filter;
        this.clipThreshold = builder.clipThreshold;
        this.isOnlineTranslate = builder.isOnlineTranslate;
    }

    public static MultimodalQuery of(final Function<Builder, ObjectBuilder<MultimodalQuery>> fn) {
        return fn.apply(new Builder()).build();
    }

    public final float clipThreshold() {
        // An unset threshold reads as 0, e.g. a builder that never called clipThreshold yields
        // 0.0F here.
        return this.clipThreshold == null ? 0F : this.clipThreshold;
    }

    public final boolean enableRisk() {
        // Risk checking is off unless set to TRUE; because the builder setter takes a Boolean,
        // passing null also leaves it off.
        return this.enableRisk != null && this.enableRisk;
    }

    public Query getFilter() {
        return this.filter;
    }

    public Boolean getIsSearchVideo() {
        // Returns the raw wrapper, null when never set, whereas isSearchVideo turns that null into
        // true.
        return this.isSearchVideo;
    }

    public final String getQueryString() {
        return queryString;
    }

    public String getRiskField() {
        return this.riskField;
    }

    public String getRiskIndex() {
        return this.riskIndex;
    }

    public List<MultiSemanticInfo> getSemanticInfo() {
        return this.semanticInfo;
    }

    private static final long serialVersionUID = 0L;

    @Override
    public int hashCode() {
        // All fields, including the three with setters, enter the hash, so setQueryString,
        // setSemanticInfo or setClipThreshold change the value returned here; null fields
        // contribute the same as 0.
        return Objects.hash(this.queryString == null ? 0 : this.queryString,
                this.parseVector == null ? 0 : this.parseVector,
                this.parseWhen == null ? 0 : this.parseWhen,
                this.parseWhere == null ? 0 : this.parseWhere,
                this.parseWhat == null ? 0 : this.parseWhat,
                this.parseWho == null ? 0 : this.parseWho,
                this.semanticInfo == null ? 0 : this.semanticInfo,
                this.type == null ? 0 : this.type,
                this.enableRisk == null ? 0 : this.enableRisk,
                this.riskIndex == null ? 0 : this.riskIndex,
                this.riskField == null ? 0 : this.riskField,
                this.isSearchVideo == null ? 0 : this.isSearchVideo,
                this.filter == null ? 0 : this.filter,
                this.isOnlineTranslate == null ? 0 : this.isOnlineTranslate,
                this.clipThreshold == null ? 0.0F : this.clipThreshold.floatValue(),
                super.hashCode());
    }

    public final boolean isOnlineTranslate() {
        return this.isOnlineTranslate != null && this.isOnlineTranslate;
    }

    public final boolean isSearchVideo() {
        // Defaults to true: video search stays on unless explicitly set to false, the reverse of
        // the other flags in this class.
        return this.isSearchVideo == null || this.isSearchVideo;
    }

    public final boolean parseVector() {
        // Like parseWhat, parseWhen, parseWhere and parseWho below, an unset flag reads as false.
        return this.parseVector != null && this.parseVector;
    }

    public final boolean parseWhat() {
        return this.parseWhat != null && this.parseWhat;
    }

    public final boolean parseWhen() {
        return this.parseWhen != null && this.parseWhen;
    }

    public final boolean parseWhere() {
        return this.parseWhere != null && this.parseWhere;
    }

    public final boolean parseWho() {
        return this.parseWho != null && this.parseWho;
    }

    @Override
    public Query.Kind queryKind() {
        return Query.Kind.Multimodal;
    }

    public void setClipThreshold(Float clipThreshold) {
        // Replaces the threshold after construction; passing null makes clipThreshold() return 0
        // again.
        this.clipThreshold = clipThreshold;
    }

    public final void setQueryString(String queryString) {
        // Replaces the query text after construction, which also changes hashCode.
        this.queryString = queryString;
    }

    public void setSemanticInfo(List<MultiSemanticInfo> semanticInfo) {
        // Replaces the list reference with the one given.
        this.semanticInfo = semanticInfo;
    }

    public final String type() {
        // Returned as set, with no default; null when the builder never set it.
        return this.type;
    }

    public static class Builder extends QueryBase.AbstractBuilder<Builder>
            implements ObjectBuilder<MultimodalQuery> {
        private String queryString;

        private Boolean parseVector;

        private Boolean parseWhen;

        private Boolean parseWhere;

        private Boolean parseWhat;

        private Boolean parseWho;

        private List<MultiSemanticInfo> semanticInfo;

        private String type;

        private Boolean enableRisk;

        private String riskIndex;

        private String riskField;

        private Boolean isSearchVideo;

        private Query filter;

        private Float clipThreshold;

        private Boolean isOnlineTranslate;

        /**
         * The float is boxed on assignment, so once this is called the threshold cannot be cleared
         * back to null through the builder.
         */
        public final Builder clipThreshold(float clip) {
            this.clipThreshold = clip;
            return this;
        }

        public final Builder enableRisk(Boolean enable) {
            this.enableRisk = enable;
            return this;
        }

        public final Builder filter(Query filter) {
            this.filter = filter;
            return this;
        }

        /**
         * The primitive parameter lets the builder set true or false but never null; the same
         * holds for isSearchVideo and the parse setters.
         */
        public final Builder isOnlineTranslate(boolean online) {
            this.isOnlineTranslate = online;
            return this;
        }

        public final Builder isSearchVideo(boolean isSearchVideo) {
            this.isSearchVideo = isSearchVideo;
            return this;
        }

        public final Builder parseVector(boolean parseVector) {
            this.parseVector = parseVector;
            return this;
        }

        public final Builder parseWhat(boolean parseWhat) {
            this.parseWhat = parseWhat;
            return this;
        }

        public final Builder parseWhen(boolean parseWhen) {
            this.parseWhen = parseWhen;
            return this;
        }

        public final Builder parseWhere(boolean parseWhere) {
            this.parseWhere = parseWhere;
            return this;
        }

        public final Builder parseWho(boolean parseWho) {
            this.parseWho = parseWho;
            return this;
        }

        public final Builder queryString(final String queryString) {
            this.queryString = queryString;
            return this;
        }

        public final Builder riskField(String riskField) {
            this.riskField = riskField;
            return this;
        }

        public final Builder riskIndex(String riskIndex) {
            this.riskIndex = riskIndex;
            return this;
        }

        @Override
        protected Builder self() {
            return this;
        }

        /**
         * Adds all given entries to the semantic info list.
         */
        public final Builder semanticInfo(List<MultiSemanticInfo> infos) {
            // The field is reassigned to whatever listAddAll returns, starting from the current,
            // possibly null, list.
            this.semanticInfo = ObjectBuilderBase.listAddAll(this.semanticInfo, infos);
            return this;
        }

        public final Builder type(final String type) {
            this.type = type;
            return this;
        }

        @Override
        public MultimodalQuery build() {
            // The single-use check runs before the constructor reads any builder field.
            checkSingleUse();
            return new MultimodalQuery(this);
        }

        public final Builder semanticInfo(final MultiSemanticInfo first,
                                             final MultiSemanticInfo... others) {
            // listAdd receives the current list, the first entry and the rest, and its result
            // replaces the field; the signature demands at least the first argument.
            this.semanticInfo = ObjectBuilderBase.listAdd(this.semanticInfo, first, others);
            return this;
        }
    }
}
