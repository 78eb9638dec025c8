/*
 * Describes how one field is indexed and searched: a name, primary-key and search flags, an
 * analyzer, fetch and copy settings, an optional default query and an int bit mask whose bits the
 * is* methods test one at a time. IndexSupport turns YES/NO choices into mask bits, FetchConfig
 * carries whether and how much of a value to fetch, and FormQueryBuilder gathers per-field clauses
 * into one bool query of should clauses. Constructors chain down to the six-argument one, which
 * validates the name, builds the default query from an optional builder function and stores the
 * mask. supportType, unsupportedType and setOriginal then adjust the mask in place, and cast makes
 * a plain IndexForm copy that recurses into nested forms.
 */
package com.hihonor.smartsearch.dev.index;

import com.hihonor.smartsearch.dev.querydsl.BoolQuery;
import com.hihonor.smartsearch.dev.querydsl.ContainsQuery;
import com.hihonor.smartsearch.dev.querydsl.DateQuery;
import com.hihonor.smartsearch.dev.querydsl.ExistsQuery;
import com.hihonor.smartsearch.dev.querydsl.FuzzyQuery;
import com.hihonor.smartsearch.dev.querydsl.KnnQuery;
import com.hihonor.smartsearch.dev.querydsl.MatchBoolPrefixQuery;
import com.hihonor.smartsearch.dev.querydsl.MatchPhrasePrefixQuery;
import com.hihonor.smartsearch.dev.querydsl.MatchPhraseQuery;
import com.hihonor.smartsearch.dev.querydsl.MatchQuery;
import com.hihonor.smartsearch.dev.querydsl.PrefixQuery;
import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.querydsl.RangeQuery;
import com.hihonor.smartsearch.dev.querydsl.TermQuery;
import com.hihonor.smartsearch.dev.querydsl.TermsQuery;
import com.hihonor.smartsearch.dev.querydsl.WildcardQuery;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.TextUtils;
import com.hihonor.smartsearch.dev.util.ValidHelper;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class IndexForm implements JsonSerializable {
    private static final String TAG = "IndexForm";
    private static final long serialVersionUID = 0L;
    protected String analyzer;

    protected String copyTo;

    protected String copyToConditionReg;

    /**
     * Null means getDefaultQuery builds a match or term query on each call; NestedFieldForm reads
     * this field directly, so a null here keeps the form out of a parent nested query.
     */
    protected Query defaultQuery;

    protected String encoder;

    protected FetchConfig fetch;

    /**
     * Bit set read by the is* methods: 1 indexed, 2 tokenized, 4 phonetic, 8 homonym, 16 synonym,
     * 1 << 6 pretreatment, 1 << 7 store, 1 << 9 file, 1 << 13 phonetic first letter, 1 << 15
     * original, 1 << 16 case insensitive, 1 << 18 nested, 1 << 22 language recognize.
     */
    protected int indexFiledTypeMask;

    protected String indexFieldName;

    protected String joinFieldName;

    protected boolean isSearch;

    protected Integer maxIndexLength;

    protected boolean onlyStandardAnalyzer = false;

    /**
     * Null unless set; cast and getNestedIndexFormMap both keep a null list as null.
     */
    protected List<IndexForm> nestedIndexForms;

    protected boolean isPrimaryKey;

    public IndexForm(String indexFieldName, boolean isPrimaryKey, boolean isSearch, int fieldTypeMaskAll) {
        // Passes a null analyzer, so getAnalyzer falls back on the tokenized bit, and no default
        // query builder, so defaultQuery starts null.
        this(indexFieldName, isPrimaryKey, isSearch, fieldTypeMaskAll, null);
    }

    /**
     * Copies every field into a new plain IndexForm, even when called on a subclass, through the
     * private no-argument constructor, so the name is not run through ValidHelper again. Nested
     * forms are cast one by one into a new list, while defaultQuery and fetch are shared by
     * reference with the source.
     */
    public IndexForm cast() {
        IndexForm newForm = new IndexForm();
        newForm.indexFieldName = this.indexFieldName;
        newForm.isPrimaryKey = this.isPrimaryKey;
        newForm.isSearch = this.isSearch;
        newForm.indexFiledTypeMask = this.indexFiledTypeMask;
        newForm.defaultQuery = this.defaultQuery;
        newForm.analyzer = this.analyzer;
        newForm.joinFieldName = this.joinFieldName;
        newForm.fetch = this.fetch;
        newForm.copyTo = this.copyTo;
        newForm.copyToConditionReg = this.copyToConditionReg;
        if (this.nestedIndexForms != null) {
            newForm.nestedIndexForms = this.nestedIndexForms
                    .stream()
                    .map(IndexForm::cast)
                    .collect(Collectors.toList());
        }

        newForm.onlyStandardAnalyzer = this.onlyStandardAnalyzer;
        newForm.maxIndexLength = this.maxIndexLength;
        newForm.encoder = this.encoder;

        return newForm;
    }

    /**
     * Fluent form of setCopyTo: stores the target name and returns this for chaining.
     */
    public IndexForm copyTo(String indexFiledName) {
        this.copyTo = indexFiledName;
        return this;
    }

    public String getAnalyzer() {
        // The analyzer counts as unset when TextUtils.isEmpty reports it empty; the fallback then
        // follows bit 2, e.g. mask 26 has it set and yields normalAnalyzer, mask 129 does not and
        // yields emptyAnalyzer.
        if (TextUtils.isEmpty(this.analyzer)) {
            if (this.isTokenized()) {
                return "normalAnalyzer";
            } else {
                return "emptyAnalyzer";
            }
        } else {
            return this.analyzer;
        }
    }

    /**
     * Holds one YES/NO choice per text feature; StringFieldForm reads these fields directly to set
     * flags on its default term query.
     */
    public static class IndexSupport implements JsonSerializable {
        private static final long serialVersionUID = 0L;

        Homonym homonym;
        Synonym synonym;
        Phonetic phonetic;
        PhoneticFirstLetter phoneticFirstLetter;
        Pretreatment pretreatment;

        public IndexSupport(Homonym homonym,
                            Synonym synonym,
                            Phonetic phonetic,
                            PhoneticFirstLetter phoneticFirstLetter,
                            Pretreatment pretreatment) {
            this.homonym = homonym;
            this.synonym = synonym;
            this.phonetic = phonetic;
            this.phoneticFirstLetter = phoneticFirstLetter;
            this.pretreatment = pretreatment;
        }

        public static IndexSupport support(Homonym homonym,
                                           Synonym synonym,
                                           Phonetic phonetic,
                                           PhoneticFirstLetter pl,
                                           Pretreatment pretreatment) {
            return new IndexSupport(homonym, synonym, phonetic, pl, pretreatment);
        }

        /**
         * All choices NO, so getIndexFieldTypeMask returns 0 and the field is not marked
         * tokenized.
         */
        public static IndexSupport supportNone() {
            return new IndexSupport(
                    Homonym.NO,
                    Synonym.NO,
                    Phonetic.NO,
                    PhoneticFirstLetter.NO,
                    Pretreatment.NO);
        }

        /**
         * ORs one bit per YES choice; 8 << 10 is 8192, the same bit isPhoneticFirstLetter tests as
         * 1 << 13. Example: homonym and synonym YES give 8 | 16 = 24, and the tokenized bit then
         * makes 26.
         */
        public int getIndexFieldTypeMask() {
            int type = 0;
            type = (homonym == Homonym.YES ? 8 : 0) | type;
            type = (synonym == Synonym.YES ? 16 : 0) | type;
            type = (phonetic == Phonetic.YES ? 4 : 0) | type;
            type = (phoneticFirstLetter == PhoneticFirstLetter.YES ? (8 << 10) : 0) | type;
            type = (pretreatment == Pretreatment.YES ? (1 << 6) : 0) | type;
            // any enabled support also marks the field as tokenized
            if (type != 0) {
                type |= (1 << 1);
            }
            return type;
        }
    }

    /**
     * Immutable pair of a fetch flag and a length, created only through the three factories since
     * the constructor is private.
     */
    public static class FetchConfig implements JsonSerializable {
        private static final long serialVersionUID = 0L;

        private final boolean fetch;
        private final int len;

        private FetchConfig(boolean fetch, int len) {
            this.fetch = fetch;
            this.len = len;
        }

        /**
         * Uses Integer.MAX_VALUE, the largest int, as the length.
         */
        public static FetchConfig fullFetch() {
            return new FetchConfig(true, Integer.MAX_VALUE);
        }

        public static FetchConfig noFetch() {
            return new FetchConfig(false, 0);
        }

        /**
         * The length is stored as given, with no range check, so zero or negative values pass
         * through.
         */
        public static FetchConfig partFetch(int len) {
            return new FetchConfig(true, len);
        }

        public int getLen() {
            return this.len;
        }

        public boolean isFetch() {
            return this.fetch;
        }
    }

    /**
     * Collects clauses for one field: each clause method starts a sub-builder with the field
     * preset, lets the caller's function fill and return it, builds the result and adds it as a
     * should clause to the shared BoolQuery.Builder. Calls accumulate in order, so calling match
     * twice adds two clauses.
     */
    public static class FormQueryBuilder implements ObjectBuilder<Query> {
        private final String field;

        private final BoolQuery.Builder boolQuery;

        public FormQueryBuilder(String field) {
            this.field = field;
            boolQuery = new BoolQuery.Builder();
        }

        /**
         * The function receives the preset builder and must return a builder whose build gives the
         * clause; every method below follows this same pattern with its own query type.
         */
        public FormQueryBuilder contains(Function<ContainsQuery.Builder, ObjectBuilder<ContainsQuery>> fn) {
            this.boolQuery.should(Query.of(b ->
                    b.contains(fn.apply(new ContainsQuery.Builder().field(this.field)).build())));
            return this;
        }

        public FormQueryBuilder date(Function<DateQuery.Builder, ObjectBuilder<DateQuery>> fn) {
            this.boolQuery.should(Query.of(b ->
                    b.date(fn.apply(new DateQuery.Builder().field(this.field)).build())));
            return this;
        }

        public FormQueryBuilder exists(Function<ExistsQuery.Builder, ObjectBuilder<ExistsQuery>> fn) {
            this.boolQuery.should(Query.of(b ->
                    b.exists(fn.apply(new ExistsQuery.Builder().field(this.field)).build())));
            return this;
        }

        public FormQueryBuilder fuzzy(Function<FuzzyQuery.Builder, ObjectBuilder<FuzzyQuery>> fn) {
            this.boolQuery.should(Query.of(b ->
                    b.fuzzy(fn.apply(new FuzzyQuery.Builder().field(this.field)).build())));
            return this;
        }

        public FormQueryBuilder knn(Function<KnnQuery.Builder, ObjectBuilder<KnnQuery>> fn) {
            this.boolQuery.should(Query.of(b ->
                    b.knn(fn.apply(new KnnQuery.Builder().field(this.field)).build())));
            return this;
        }

        public FormQueryBuilder match(Function<MatchQuery.Builder, ObjectBuilder<MatchQuery>> fn) {
            this.boolQuery.should(Query.of(b ->
                    b.match(fn.apply(new MatchQuery.Builder().field(this.field)).build())));
            return this;
        }

        public FormQueryBuilder matchBoolPrefix(Function<MatchBoolPrefixQuery.Builder, ObjectBuilder<MatchBoolPrefixQuery>> fn) {
            this.boolQuery.should(Query.of(b ->
                    b.matchBoolPrefix(fn.apply(new MatchBoolPrefixQuery.Builder().field(this.field)).build())));
            return this;
        }

        public FormQueryBuilder matchPhrase(Function<MatchPhraseQuery.Builder, ObjectBuilder<MatchPhraseQuery>> fn) {
            this.boolQuery.should(Query.of(b ->
                    b.matchPhrase(fn.apply(new MatchPhraseQuery.Builder().field(this.field)).build())));
            return this;
        }

        public FormQueryBuilder matchPhrasePrefix(Function<MatchPhrasePrefixQuery.Builder, ObjectBuilder<MatchPhrasePrefixQuery>> fn) {
            this.boolQuery.should(Query.of(b ->
                    b.matchPhrasePrefix(fn.apply(new MatchPhrasePrefixQuery.Builder().field(this.field)).build())));
            return this;
        }

        public FormQueryBuilder prefix(Function<PrefixQuery.Builder, ObjectBuilder<PrefixQuery>> fn) {
            this.boolQuery.should(Query.of(b ->
                    b.prefix(fn.apply(new PrefixQuery.Builder().field(this.field)).build())));
            return this;
        }

        public FormQueryBuilder range(Function<RangeQuery.Builder, ObjectBuilder<RangeQuery>> fn) {
            this.boolQuery.should(Query.of(b ->
                    b.range(fn.apply(new RangeQuery.Builder().field(this.field)).build())));
            return this;
        }

        public FormQueryBuilder term(Function<TermQuery.Builder, ObjectBuilder<TermQuery>> fn) {
            this.boolQuery.should(Query.of(b ->
                    b.term(fn.apply(new TermQuery.Builder().field(this.field)).build())));
            return this;
        }

        public FormQueryBuilder terms(Function<TermsQuery.Builder, ObjectBuilder<TermsQuery>> fn) {
            this.boolQuery.should(Query.of(b ->
                    b.terms(fn.apply(new TermsQuery.Builder().field(this.field)).build())));
            return this;
        }

        public FormQueryBuilder wildcard(Function<WildcardQuery.Builder, ObjectBuilder<WildcardQuery>> fn) {
            this.boolQuery.should(Query.of(b ->
                    b.wildcard(fn.apply(new WildcardQuery.Builder().field(this.field)).build())));
            return this;
        }

        @Override
        public Query build() {
            // Wraps all clauses gathered so far into one bool query; if no clause method was
            // called, the bool query has no should clauses.
            return Query.of(b -> b.bool(this.boolQuery.build()));
        }
    }

    public String getCopyTo() {
        return this.copyTo;
    }

    public String getCopyToConditionReg() {
        return this.copyToConditionReg;
    }

    public Query getDefaultQuery() {
        // No stored query: build one from bit 2 of the mask, a match query on the field when it is
        // set, otherwise a term query, with only the field filled in either case.
        if (this.defaultQuery == null) {
            return Query.of(b -> {
                if (this.isTokenized()) {
                    return b.match(i -> i.field(this.indexFieldName));
                } else {
                    return b.term(i -> i.field(this.indexFieldName));
                }
            });
        }
        return this.defaultQuery;
    }

    public String getEncoder() {
        return this.encoder;
    }

    public FetchConfig getFetch() {
        return this.fetch;
    }

    public String getIndexFieldName() {
        return this.indexFieldName;
    }

    public int getIndexFiledTypeMask() {
        return this.indexFiledTypeMask;
    }

    public String getJoinFieldName() {
        return this.joinFieldName;
    }

    public Integer getMaxIndexLength() {
        return this.maxIndexLength;
    }

    /**
     * Keys nested forms by name; distinct drops entries that are equal, and when two forms share a
     * name the later one in the list wins the merge. Returns null, not an empty map, when no list
     * is set.
     */
    public Map<String, IndexForm> getNestedIndexFormMap() {
        return this.nestedIndexForms == null
                ? null
                : this.nestedIndexForms.stream()
                .distinct()
                .collect(Collectors.toMap(IndexForm::getIndexFieldName, indexForm -> indexForm, (oldValue, newValue) -> newValue));
    }

    public List<IndexForm> getNestedIndexForms() {
        return this.nestedIndexForms;
    }

    public boolean isCaseInsensitive() {
        // Bit 1 << 16 is 65536; setOriginal sets it for CaseInsensitive.YES.
        return (this.indexFiledTypeMask & 1 << 16) == 1 << 16;
    }

    public boolean isFile() {
        return (this.indexFiledTypeMask & 1 << 9) == 1 << 9;
    }

    public boolean isHomonym() {
        return (this.indexFiledTypeMask & 8) == 8;
    }

    public boolean isIndexed() {
        return (this.indexFiledTypeMask & 1) == 1;
    }

    public boolean isLanguageRecognize() {
        return (this.indexFiledTypeMask & 1 << 22) == 1 << 22;
    }

    public boolean isNested() {
        return (this.indexFiledTypeMask & 1 << 18) == 1 << 18;
    }

    public boolean isOnlyStandardAnalyzer() {
        return this.onlyStandardAnalyzer;
    }

    public boolean isOriginal() {
        // True when either setOriginal bit is present: 1 << 15 (32768) or the case-insensitive bit
        // 1 << 16.
        return (this.indexFiledTypeMask & 1 << 15) == 1 << 15
                || isCaseInsensitive();
    }

    public boolean isPhonetic() {
        return (this.indexFiledTypeMask & 4) == 4;
    }

    public boolean isPhoneticFirstLetter() {
        // Tests 8192, the bit IndexSupport sets as 8 << 10.
        return (this.indexFiledTypeMask & 1 << 13) == 1 << 13;
    }

    public boolean isPretreatment() {
        return (this.indexFiledTypeMask & 1 << 6) == 1 << 6;
    }

    public boolean isPrimaryKey() {
        return this.isPrimaryKey;
    }

    public boolean isSearch() {
        return this.isSearch;
    }

    public boolean isStore() {
        return (this.indexFiledTypeMask & 1 << 7) == 1 << 7;
    }

    public boolean isSynonym() {
        return (this.indexFiledTypeMask & 16) == 16;
    }

    public boolean isTokenized() {
        return (this.indexFiledTypeMask & 2) == 2;
    }

    public void setAnalyzer(String analyzer) {
        this.analyzer = analyzer;
    }

    public void setCopyTo(String copyTo) {
        this.copyTo = copyTo;
    }

    public void setCopyToConditionReg(String copyToConditionReg) {
        this.copyToConditionReg = copyToConditionReg;
    }

    public void setDefaultQuery(Query defaultQuery) {
        this.defaultQuery = defaultQuery;
    }

    public void setEncoder(String encoder) {
        this.encoder = encoder;
    }

    public void setFetch(FetchConfig fetch) {
        this.fetch = fetch;
    }

    public void setIndexFiledTypeMask(int indexFiledTypeMask) {
        this.indexFiledTypeMask = indexFiledTypeMask;
    }

    public void setJoinFieldName(String joinFieldName) {
        this.joinFieldName = joinFieldName;
    }

    public void setMaxIndexLength(Integer maxIndexLength) {
        this.maxIndexLength = maxIndexLength;
    }

    public void setNestedIndexForms(List<IndexForm> nestedIndexForms) {
        this.nestedIndexForms = nestedIndexForms;
    }

    public void setOnlyStandardAnalyzer(boolean onlyStandardAnalyzer) {
        this.onlyStandardAnalyzer = onlyStandardAnalyzer;
    }

    public void setOriginal(CaseInsensitive caseInsensitive) {
        // Only ORs a bit in and never clears the other, so calling with YES and then NO leaves
        // both 65536 and 32768 set.
        if (caseInsensitive == CaseInsensitive.YES) {
            this.indexFiledTypeMask |= 1 << 16;
        } else {
            this.indexFiledTypeMask |= 1 << 15;
        }
    }

    public void setSearch(boolean search) {
        this.isSearch = search;
    }

    public void supportType(int type) {
        // ORs the given bits in; bits already set stay set.
        this.indexFiledTypeMask |= type;
    }

    public IndexForm unsupportedType(int type) {
        // Clears exactly the given bits, e.g. mask 26 with type 8 becomes 18, dropping homonym but
        // keeping tokenized and synonym.
        this.indexFiledTypeMask = (this.indexFiledTypeMask & (~type));
        return this;
    }

    public IndexForm(String indexFieldName,
                     boolean isSearch,
                     String analyzer) {
        // The supportNone mask is 0, so the field has no indexed, tokenized or other bit until
        // supportType adds some.
        this(indexFieldName, false, isSearch, IndexSupport.supportNone().getIndexFieldTypeMask(), analyzer);
    }

    public IndexForm(String indexFieldName,
                     boolean isSearch,
                     int fieldTypeMaskAll,
                     String analyzer) {
        this(indexFieldName, false, isSearch, fieldTypeMaskAll, analyzer);
    }

    protected IndexForm(String indexFieldName,
                        boolean isPrimaryKey,
                        boolean isSearch,
                        int fieldTypeMaskAll,
                        String analyzer) {
        this(indexFieldName, isPrimaryKey, isSearch, fieldTypeMaskAll, analyzer, null);
    }

    /**
     * Every public constructor ends here. When a builder function is given, it receives a
     * FormQueryBuilder on the field and the query it builds becomes defaultQuery; otherwise
     * defaultQuery stays null and getDefaultQuery falls back.
     */
    protected IndexForm(String indexFieldName,
                        boolean isPrimaryKey,
                        boolean isSearch,
                        int fieldTypeMaskAll,
                        String analyzer,
                        Function<FormQueryBuilder, ObjectBuilder<Query>> defaultQueryBuilder) {
        this.indexFieldName = ValidHelper.validField(indexFieldName);
        this.isPrimaryKey = isPrimaryKey;
        this.isSearch = isSearch;
        this.analyzer = analyzer;
        if (defaultQueryBuilder != null) {
            this.defaultQuery = defaultQueryBuilder
                    .apply(new FormQueryBuilder(indexFieldName))
                    .build();
        }

        this.indexFiledTypeMask = fieldTypeMaskAll;
    }

    /**
     * Used only by cast, which fills every field itself.
     */
    private IndexForm() {

    }

    public enum LanguageRecognize {
        YES,
        NO
    }

    public enum CaseInsensitive {
        YES,
        NO
    }

    public enum Pretreatment {
        YES,
        NO
    }

    public enum PhoneticFirstLetter {
        YES,
        NO
    }

    public enum Phonetic {
        YES,
        NO
    }

    public enum Synonym {
        YES,
        NO
    }

    public enum Homonym {
        YES,
        NO
    }

    /**
     * StringFieldForm maps Sort.YES to bit 1 << 8 (256), which no is* method here tests.
     */
    public enum Sort {
        YES,
        NO
    }

    /**
     * StringFieldForm turns Search.YES into the isSearch flag.
     */
    public enum Search {
        YES,
        NO
    }

    /**
     * StringFieldForm maps Store.YES to TYPE_STORED, which includes the bit isStore tests.
     */
    public enum Store {
        YES,
        NO
    }

    public enum Index {
        YES,
        NO
    }
}
