/*
 * Defines the field schema and per-field query templates for a generic searchable item, which is
 * itself an IndexData-backed record through CommonSchema. Static factory methods build IndexForm
 * descriptors (text, date, string, store, long and nested). Each text or date form carries a
 * lambda that chooses which match, prefix, phrase, term, range or contains clauses run when that
 * field is searched. getCommonSchema calls these factories in a fixed order to assemble the full
 * field list, and the getXxxQuery functions return reusable clause builders. The Oversea variants
 * apply those builders with languageRecognition on and build a finished Query at once. A static
 * initializer registers the Gson serializer when the class loads.
 */
package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.index.DateIndexForm;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.index.LongFieldForm;
import com.hihonor.smartsearch.dev.index.NestedFieldForm;
import com.hihonor.smartsearch.dev.index.PrimaryKeyFieldForm;
import com.hihonor.smartsearch.dev.index.SortedFieldForm;
import com.hihonor.smartsearch.dev.index.StoreFieldForm;
import com.hihonor.smartsearch.dev.index.StringFieldForm;
import com.hihonor.smartsearch.dev.index.TextFieldForm;
import com.hihonor.smartsearch.dev.querydsl.ContainsQuery;
import com.hihonor.smartsearch.dev.querydsl.Operator;
import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.json.GsonEx;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * 通用搜索Item的描述
 * */
public class CommonItem extends CommonSchema<CommonItem> {
    /**
     * The string values are the literal field names handed to the forms in getCommonSchema, so
     * changing a value changes the name under which that field is registered. IDENTIFIER becomes
     * the primary key there.
     */
    public static final String IDENTIFIER = "identifier";
    public static final String CONVERSATION_ID = "conversationId";
    public static final String TITLE = "title";
    public static final String DOMAIN = "domain";
    public static final String ALTERNATE_NAME = "alternateName";
    public static final String SUB_TITLE = "subTitle";
    public static final String SEGMENT = "segments";
    public static final String SEGMENTS_CHUNK_SUB_START = "chunkSubStart";
    public static final String SEGMENTS_CHUNK_SUB_END = "chunkSubEnd";
    public static final String KEYWORDS = "keywords";
    public static final String CATEGORY = "category";
    public static final String CONTENT_TYPE = "contentType";
    public static final String IS_VISIBLE = "is_visible";
    public static final String DATE_CREATE = "dateCreate";
    public static final String DESCRIPTION = "description";
    public static final String CONTENT = "content";
    public static final String KEYWORDS_PROB = "keywordsProb";
    public static final String THUMBNAIL_URL = "thumbnailUrl";
    public static final String DARK_MODE_ICON = "darkModeIcon";
    public static final String USER_ID = "user_id";
    public static final String URL = "url";
    public static final String VALIDATE_URL = "validate_url";
    public static final String POTENTIAL_ACTION = "potentialAction";
    public static final String EXTENSION_FIELD_FIRST = "extensionFieldFirst";
    public static final String EXTENSION_FIELD_SECOND = "extensionFieldSecond";
    public static final String DATE_CREATE_DISPLAY = "dateCreateDisplay";
    public static final String APP_NAME_SYNONYM = "app_name_synonym";
    public static final String SOURCE_SIMPLE = "source_simple";
    public static final String MODIFY_DATE = "modify_date";
    public static final String ATTACHMENT_INFO = "attachmentInfo";
    public static final String ATTACHMENT_NAME = "attachmentName";
    public static final String ATTACHMENT_SIZE = "attachmentSize";
    public static final String ATTACHMENT_ORIGINAL_NAME = "attachmentOriginalName";
    public static final String ATTACHMENT_URI = "attachmentUri";
    public static final String ATTACHMENT_MD5 = "attachmentMd5";
    public static final String DOMAIN_NAME = "domainName";

    public static final String PACKAGE_NAME = "pkgname";
    public static final String THUMBNAIL_DATA = "thumbnailData";  // 存储字段 不建立索引
    public static final String VECTOR = "vector";



    private static final long serialVersionUID = 0L;

    static {
        //注册自定义序列化实现
        GsonEx.registerTypeAdapter(CommonItem.class, IndexData.D_SERIALIZER);
    }


    /**
     * Interface fields are implicitly public static final, so these four action strings act as
     * constants grouped under PotentialAction. They are plain values, with no behaviour attached.
     */
    public interface PotentialAction {
        // 跳转地图位置
        String POSITIONING = "positioning";

        // 发起通话
        String CALL = "call";

        // 发送消息
        String MESSAGE = "message";

        // 跳转导航
        String GUIDE = "guide";
    }


    /**
     * Creates an item with no fields set. Values are filled in through the CommonSchema/IndexData
     * API.
     */
    public CommonItem() {
    }

    /**
     * Builds an item from existing IndexData by passing it to the CommonSchema constructor, which
     * decides how the other object's fields are taken over.
     */
    public CommonItem(final IndexData other) {
        super(other);
    }

    /**
     * Satisfies the self-type parameter of CommonSchema<CommonItem>, so inherited methods typed on
     * that parameter can hand back this object as a CommonItem without a cast.
     */
    @Override
    public CommonItem self() {
        return this;
    }

    /**
     * Shorthand that leaves the date field unsorted by passing Sort.NO to the three-argument
     * overload.
     */
    public static DateIndexForm setDateIndexForm(final String nodeName, final IndexForm.Search search) {
        return setDateIndexForm(nodeName, search, IndexForm.Sort.NO);
    }

    // 结构化的IndexForm
    public static DateIndexForm setDateIndexForm(final String nodeName,
                                                 final IndexForm.Search search,
                                                 final IndexForm.Sort sort) {
        // The query lambda adds one range clause on nodeName with isDate(true), so a search on
        // this field is a date range rather than text matching. The lambda returns the same
        // builder it received, as the DateIndexForm contract requires.
        return new DateIndexForm(nodeName, search, sort, queryBuilder -> {
            queryBuilder.range(rangeQueryBuilder ->
                    rangeQueryBuilder
                            .isDate(true)
                            .field(nodeName));
            return queryBuilder;
        });
    }

    // 用于设置长文本的IndexForm
    public static TextFieldForm setLongTextIndexForm(final String nodeName,
                                                     final String analyzer,
                                                     final float boost) {
        // Defaults to Sort.NO and Search.YES. For example, ("description", "normalAnalyzer", 7.0f)
        // yields a stored, searchable, unsorted text field whose prefix and phrase clauses carry
        // boost 7.0.
        return setLongTextIndexForm(nodeName, analyzer, IndexForm.Sort.NO, boost, IndexForm.Search.YES);
    }

    public static TextFieldForm setLongTextIndexForm(final String nodeName,
                                                     final String analyzer,
                                                     final IndexForm.Search search,
                                                     final float boost) {
        // Lets the caller pick Search while keeping Sort.NO. Note the final overload's argument
        // order: sort, boost, search.
        return setLongTextIndexForm(nodeName, analyzer, IndexForm.Sort.NO, boost, search);
    }

    /**
     * 用于设置长文本的IndexForm
     * nodeName 字段名
     * analyzer 分词器
     */
    public static TextFieldForm setLongTextIndexForm(final String nodeName,
                                                     final String analyzer,
                                                     final IndexForm.Sort sort,
                                                     final float boost) {
        // Lets the caller pick Sort while keeping Search.YES.
        return setLongTextIndexForm(nodeName, analyzer, sort, boost, IndexForm.Search.YES);
    }

    public static TextFieldForm setLongTextIndexForm(final String nodeName,
                                                     final String analyzer,
                                                     final IndexForm.Sort sort,
                                                     final float boost,
                                                     final IndexForm.Search search) {
        // Every long-text overload ends here. The field is stored, with homonym, synonym, phonetic
        // and pretreatment support on and first-letter phonetics off. Its clauses come from
        // getLongTextIndexQuery with standard=false, so the phrase clause runs with
        // languageRecognition disabled.
        return new TextFieldForm(nodeName, IndexForm.Store.YES, search, sort, analyzer,
                IndexForm.IndexSupport.support(IndexForm.Homonym.YES,
                        IndexForm.Synonym.YES,
                        IndexForm.Phonetic.YES,
                        IndexForm.PhoneticFirstLetter.NO,
                        IndexForm.Pretreatment.YES),
                getLongTextIndexQuery(nodeName, boost, false));
    }

    // 用于设置长文本的隐藏字段
    public static TextFieldForm setLongHideTextForm(final String nodeName, final IndexForm.Sort sort) {
        // Uses the fixed normalAnalyzer and turns homonym and synonym support off. No clause sets
        // a boost. The search is a case-insensitive prefix plus an exact phrase (slop 0) analysed
        // with standardAnalyzer, and there is no plain match clause.
        return new TextFieldForm(nodeName, IndexForm.Store.YES, IndexForm.Search.YES,
                sort, "normalAnalyzer",
                IndexForm.IndexSupport.support(IndexForm.Homonym.NO,
                        IndexForm.Synonym.NO,
                        IndexForm.Phonetic.YES,
                        IndexForm.PhoneticFirstLetter.NO,
                        IndexForm.Pretreatment.YES),
                formBuilder -> {
                    formBuilder.prefix(prefixQueryBuilder -> prefixQueryBuilder.field(nodeName)
                            .isCaseInsensitive(true).pretreatment(true));
                    formBuilder.matchPhrase(matchPhraseQueryBuilder -> matchPhraseQueryBuilder
                            .slop(0).field(nodeName).sourceField(false).standard(true)
                            .phonetic(true).analyzer("standardAnalyzer"));
                    return formBuilder;
                });
    }

    /**
     * 用于设置短文本的隐藏字段
     */
    public static TextFieldForm setShortHideTextForm(
            final String nodeName,
            final IndexForm.Sort sort,
            final IndexForm.Search search) {
        // Writes out match(AND), prefix and exact-phrase clauses inline instead of calling
        // getShortHideTextQuery, so editing one of them does not change the other. Unlike the
        // two-argument overload, the caller controls Search here.
        return new TextFieldForm(nodeName, IndexForm.Store.YES, search,
                sort, "normalAnalyzer",
                IndexForm.IndexSupport.support(IndexForm.Homonym.NO,
                        IndexForm.Synonym.NO,
                        IndexForm.Phonetic.YES,
                        IndexForm.PhoneticFirstLetter.NO,
                        IndexForm.Pretreatment.YES),
                formBuilder -> {
                    formBuilder.match(queryBuilder -> queryBuilder
                            .operator(Operator.And)
                            .field(nodeName));
                    // 前缀搜索、大小写
                    formBuilder.prefix(prefixQueryBuilder -> prefixQueryBuilder
                            .phonetic(true)
                            .isCaseInsensitive(true)
                            .field(nodeName)
                            .pretreatment(true));
                    formBuilder.matchPhrase(matchPhraseQueryBuilder ->
                            matchPhraseQueryBuilder
                                    .slop(0)
                                    .field(nodeName)
                                    .sourceField(false)
                                    .standard(true)
                                    .phonetic(true)
                                    .analyzer("standardAnalyzer"));
                    return formBuilder;
                });
    }

    public static TextFieldForm setShortHideTextForm(final String nodeName,
                                                     final IndexForm.Sort sort) {
        // Fixes Search.YES and takes its clauses from getShortHideTextQuery(false, nodeName), so
        // the phrase clause gets an explicit languageRecognition(false).
        return new TextFieldForm(nodeName, IndexForm.Store.YES, IndexForm.Search.YES,
                sort, "normalAnalyzer",
                IndexForm.IndexSupport.support(IndexForm.Homonym.NO,
                        IndexForm.Synonym.NO,
                        IndexForm.Phonetic.YES,
                        IndexForm.PhoneticFirstLetter.NO,
                        IndexForm.Pretreatment.YES),
                getShortHideTextQuery(false, nodeName));
    }

    // 主文本：短文案搜索
    public static TextFieldForm setShortTextIndexForm(final String nodeName,
                                                      final String analyzer,
                                                      final boolean isSupportFirstLetter,
                                                      final float boost) {
        // Chains to the five-argument overload with Sort.NO, which in turn calls the six-argument
        // one with fieldSynonym=true. This short form therefore always enables the synonym term
        // clause.
        return setShortTextIndexForm(nodeName, analyzer, isSupportFirstLetter, IndexForm.Sort.NO, boost);
    }

    // 主文本：短文案搜索
    public static TextFieldForm setShortTextIndexForm(final String nodeName,
                                                      final String analyzer,
                                                      final boolean isSupportFirstLetter,
                                                      final IndexForm.Sort sort,
                                                      final float boost) {
        // Passes fieldSynonym=true. Callers needing a short text field without synonym matching
        // must use the six-argument overload.
        return setShortTextIndexForm(nodeName, analyzer, isSupportFirstLetter, sort, boost, true);
    }

    // fieldSynonym 为true时额外支持同义词匹配
    public static TextFieldForm setShortTextIndexForm(final String nodeName,
                                                      final String analyzer,
                                                      final boolean isSupportFirstLetter,
                                                      final IndexForm.Sort sort,
                                                      final float boost, final boolean fieldSynonym) {
        // The most complete text profile: every IndexSupport flag is YES, and the analyzer is
        // caller-chosen for the first phrase clause.
        final TextFieldForm form = new TextFieldForm(nodeName, IndexForm.Store.YES, IndexForm.Search.YES,
                sort, analyzer,
                IndexForm.IndexSupport.support(IndexForm.Homonym.YES,
                        IndexForm.Synonym.YES,
                        IndexForm.Phonetic.YES,
                        IndexForm.PhoneticFirstLetter.YES,
                        IndexForm.Pretreatment.YES),
                formBuilder -> {
                    // The match clause gets 0.9 of the base boost while the prefix and phrase
                    // clauses get the full value. With boost 10.0f, match uses 9.0 and the other
                    // three clauses use 10.0. The match clause requires all terms (AND), and its
                    // synonym flag follows fieldSynonym.
                    formBuilder.match(queryBuilder -> queryBuilder.boost(boost * 0.9f)
                            .operator(Operator.And)
                            .field(nodeName)
                            .synonym(fieldSynonym));
                    // 前缀搜索、大小写、非标注
                    formBuilder.prefix(prefixQueryBuilder -> prefixQueryBuilder.boost(boost)
                            .field(nodeName)
                            .pretreatment(true)
                            .isCaseInsensitive(true)
                            .phonetic(true)
                            .original(true));
                    // There are two exact-phrase clauses. This first one sets no analyzer, so it
                    // relies on the form's analyzer, and it only adds first-letter phonetics when
                    // isSupportFirstLetter is true. The second one forces standardAnalyzer with
                    // homonym and phonetic matching.
                    formBuilder.matchPhrase(matchPhraseQueryBuilder -> matchPhraseQueryBuilder
                            .slop(0)
                            .boost(boost)
                            .field(nodeName)
                            .sourceField(false)
                            .phoneticFirstLetter(isSupportFirstLetter));
                    formBuilder.matchPhrase(matchPhraseQueryBuilder -> matchPhraseQueryBuilder
                            .slop(0)
                            .boost(boost)
                            .field(nodeName)
                            .sourceField(false)
                            .standard(true)
                            .homonym(true)
                            .phoneticFirstLetter(isSupportFirstLetter)
                            .phonetic(true)
                            .analyzer("standardAnalyzer"));
                    // The synonym term clause is added only when fieldSynonym is true, in addition
                    // to the synonym flag on the match clause above.
                    if (fieldSynonym) {
                        formBuilder.term(termQueryBuilder -> termQueryBuilder.synonym(true)
                                .sourceField(false).field(nodeName).pretreatment(true));
                    }
                    // The field name is compared case-sensitively against the literal "app_name",
                    // so only a form built under exactly that name gets the extra contains clause.
                    // Here the clause uses NOT_CHINESE, whereas getShortLabelTextQuery uses
                    // NUMBER_ONLY for the same name.
                    if (nodeName.equals("app_name")) {
                        formBuilder.contains(containsQueryBuilder -> containsQueryBuilder.field(nodeName)
                                .support(ContainsQuery.Support.NOT_CHINESE));
                    }
                    return formBuilder;
                });
        // The case-insensitive original setting is applied to the finished form after
        // construction, not inside the clause lambda, so it holds no matter which clauses run.
        form.setOriginal(IndexForm.CaseInsensitive.YES);
        return form;
    }

    public static TextFieldForm setContentFieldForm(final String nodeName,
                                                    final IndexForm.Homonym homonym,
                                                    final IndexForm.Synonym synonym, final float boost) {
        // Homonym and synonym support come from the caller, and the analyzer is fixed to
        // normalAnalyzer. Prefix and exact phrase share one boost, and there is no match or term
        // clause.
        final TextFieldForm form = new TextFieldForm(nodeName, IndexForm.Store.YES, IndexForm.Search.YES,
                IndexForm.Sort.NO, "normalAnalyzer",
                IndexForm.IndexSupport.support(
                        homonym,
                        synonym,
                        IndexForm.Phonetic.YES,
                        IndexForm.PhoneticFirstLetter.NO,
                        IndexForm.Pretreatment.YES),
                formBuilder -> {
                    formBuilder.prefix(prefixQueryBuilder -> prefixQueryBuilder.boost(boost).field(nodeName)
                            .standard(true).sourceField(false).isCaseInsensitive(true).pretreatment(true));
                    formBuilder.matchPhrase(matchPhraseQueryBuilder -> matchPhraseQueryBuilder
                            .slop(0).boost(boost).field(nodeName).sourceField(false)
                            .standard(true).phonetic(true).analyzer("standardAnalyzer"));
                    return formBuilder;
                });
        // The form starts as noFetch. setNestContentFieldForm calls this method and then overrides
        // fetch to fullFetch, so that override must stay after this call. The
        // standard-analyzer-only flag and the 100000 maximum index length are kept in both cases.
        form.setFetch(IndexForm.FetchConfig.noFetch());
        form.setOnlyStandardAnalyzer(true);
        form.setMaxIndexLength(100000);
        return form;
    }

    // 副文本：短文本
    public static TextFieldForm setShortLabelTextForm(final String nodeName,
                                                      final String nodeDesc,
                                                      final IndexForm.Sort sort,
                                                      final float boost, final boolean synonym) {
        // nodeDesc is passed in the constructor's analyzer slot, the position where
        // setShortTextIndexForm passes its analyzer. Clauses come from getShortLabelTextQuery with
        // standard=false, and the synonym flag controls both match-clause synonyms and the extra
        // term clause.
        final TextFieldForm form = new TextFieldForm(nodeName, IndexForm.Store.YES, IndexForm.Search.YES,
                sort, nodeDesc,
                IndexForm.IndexSupport.support(IndexForm.Homonym.YES,
                        IndexForm.Synonym.YES,
                        IndexForm.Phonetic.YES,
                        IndexForm.PhoneticFirstLetter.YES,
                        IndexForm.Pretreatment.YES),
                getShortLabelTextQuery(nodeName, boost,
                        synonym, false));
        form.setOriginal(IndexForm.CaseInsensitive.YES);
        return form;
    }

    // 副文本：只含大小写和拼音（滤掉标注）的短文本
    public static TextFieldForm setShortOriginalTextForm(final String nodeName,
                                                         final IndexForm.Sort sort) {
        // None of the clauses is boosted. The match clause adds phonetic matching, and the prefix
        // clause is case-insensitive and phonetic but, unlike the hide-text forms, sets no
        // pretreatment.
        final TextFieldForm form = new TextFieldForm(nodeName, IndexForm.Store.YES,
                IndexForm.Search.YES, sort, "normalAnalyzer",
                IndexForm.IndexSupport.support(IndexForm.Homonym.NO,
                        IndexForm.Synonym.NO,
                        IndexForm.Phonetic.YES,
                        IndexForm.PhoneticFirstLetter.NO,
                        IndexForm.Pretreatment.YES),
                formBuilder -> {
                    formBuilder.match(queryBuilder -> queryBuilder.operator(Operator.And)
                            .phonetic(true)
                            .field(nodeName));
                    // 前缀搜索、大小写
                    formBuilder.prefix(prefixQueryBuilder -> prefixQueryBuilder
                            .phonetic(true)
                            .isCaseInsensitive(true)
                            .field(nodeName));
                    formBuilder.matchPhrase(matchPhraseQueryBuilder ->
                            matchPhraseQueryBuilder
                                    .slop(0).field(nodeName)
                                    .sourceField(false)
                                    .standard(true)
                                    .phonetic(true)
                                    .analyzer("standardAnalyzer"));
                    return formBuilder;
                });
        form.setOriginal(IndexForm.CaseInsensitive.YES);
        return form;
    }

    // 人名：同义词匹配与精确匹配
    public static TextFieldForm setPeopleNameIndexForm(final String nodeName,
                                                       final String analyzer, final IndexForm.Sort sort,
                                                       final float boost) {
        // Homonym support is off and synonym support is on. Matching is a synonym-aware AND match
        // at 0.9 of the boost (boost 5.0f gives 4.5) plus a synonym term clause. There is no
        // prefix or phrase clause, so partial name input depends on the match clause alone.
        final TextFieldForm form = new TextFieldForm(nodeName, IndexForm.Store.YES,
                IndexForm.Search.YES, sort, analyzer,
                IndexForm.IndexSupport.support(
                        IndexForm.Homonym.NO,
                        IndexForm.Synonym.YES,
                        IndexForm.Phonetic.YES,
                        IndexForm.PhoneticFirstLetter.NO,
                        IndexForm.Pretreatment.YES),
                formBuilder -> {
                    formBuilder.match(queryBuilder -> queryBuilder
                            .boost(boost * 0.9f)
                            .operator(Operator.And)
                            .synonym(true)
                            .field(nodeName));
                    formBuilder.term(termQueryBuilder -> termQueryBuilder.synonym(true)
                            .sourceField(false).field(nodeName).pretreatment(true));
                    return formBuilder;
                });
        form.setOriginal(IndexForm.CaseInsensitive.YES);
        return form;
    }

    /**
     * Returns the clause builder as a function, so each caller applies it to its own
     * FormQueryBuilder. isStandard only reaches languageRecognition on the phrase clause; the
     * match and prefix clauses are the same either way.
     */
    public static Function<IndexForm.FormQueryBuilder, ObjectBuilder<Query>> getShortHideTextQuery(
            final boolean isStandard, final String nodeName) {
        // Each clause call returns the builder, which allows the chain. The function's result is
        // the builder after the last clause, typed as ObjectBuilder<Query>.
        return builder -> builder
                .match(query -> query.operator(Operator.And).field(nodeName))
                .prefix(prefix -> prefix.field(nodeName).isCaseInsensitive(true)
                        .phonetic(true).pretreatment(true))
                .matchPhrase(query -> query
                        .slop(0).field(nodeName).languageRecognition(isStandard)
                        .sourceField(false).standard(true)
                        .phonetic(true).analyzer("standardAnalyzer"));
    }

    /**
     * synonym controls both the match clause's synonym flag and whether a synonym term clause is
     * added. standard sets languageRecognition on the phrase and term clauses but not on match or
     * prefix.
     */
    public static Function<IndexForm.FormQueryBuilder, ObjectBuilder<Query>> getShortLabelTextQuery(
            final String nodeName, final float boost,
            final boolean synonym, final boolean standard) {
        // The block-lambda form is needed because two clauses are conditional. It returns the same
        // builder, which FormQueryBuilder supports as an ObjectBuilder<Query>.
        return builder -> {
            builder.match(query -> query
                    .boost(boost * 0.9f).operator(Operator.And)
                    .synonym(synonym).field(nodeName));
            builder.prefix(prefix -> prefix
                    .boost(boost).field(nodeName)
                    .original(true).isCaseInsensitive(true)
                    .pretreatment(true));
            builder.matchPhrase(query -> query.slop(0).boost(boost)
                    .field(nodeName).sourceField(false).languageRecognition(standard)
                    .standard(true).phonetic(true).analyzer("standardAnalyzer"));
            if (synonym) {
                builder.term(query -> query
                        .synonym(true).languageRecognition(standard).sourceField(false)
                        .field(nodeName).pretreatment(true));
            }
            // For the literal name "app_name", a contains clause limited to NUMBER_ONLY is added.
            // The case-sensitive equals check means other spellings get no contains clause.
            if (nodeName.equals("app_name")) {
                builder.contains(
                        query -> query.field(nodeName).support(ContainsQuery.Support.NUMBER_ONLY));
            }
            return builder;
        };
    }

    /**
     * Builds prefix plus exact-phrase clauses, both at the full boost. standard only reaches
     * languageRecognition on the phrase clause.
     */
    public static Function<IndexForm.FormQueryBuilder, ObjectBuilder<Query>> getLongTextIndexQuery(
            final String nodeName,
            final float boost, final boolean standard) {
        return builder -> builder
                .prefix(query -> query
                        .boost(boost).field(nodeName)
                        .isCaseInsensitive(true).pretreatment(true))
                .matchPhrase(query -> query
                        .slop(0).boost(boost).field(nodeName)
                        .sourceField(false).standard(true)
                        .languageRecognition(standard)
                        .phonetic(true).analyzer("standardAnalyzer"));
    }

    /**
     * Creates a fresh FormQueryBuilder on every call, applies the hide-text clauses with
     * languageRecognition on, and builds the Query right away. Repeated calls share no builder
     * state.
     */
    public static Query getOverseaShortHideTextQuery(final String nodeName) {
        return getShortHideTextQuery(true, nodeName).apply(new IndexForm.FormQueryBuilder(nodeName)).build();
    }

    /**
     * Same pattern for the long-text clauses: languageRecognition is true on the phrase clause,
     * and the boost is passed through to both clauses.
     */
    public static Query getOverseaLongTextIndexQuery(final String nodeName, final float boost) {
        return getLongTextIndexQuery(nodeName, boost, true).apply(
                new IndexForm.FormQueryBuilder(nodeName)).build();
    }

    /**
     * Same pattern for the label clauses with standard=true. Synonym still decides whether the
     * term clause is included.
     */
    public static Query getOverseaShortLabelTextQuery(final String nodeName, final float boost,
                                                      final boolean synonym) {
        return getShortLabelTextQuery(nodeName, boost, synonym, true).apply(
                new IndexForm.FormQueryBuilder(nodeName)).build();
    }

    // 内容字段，设置为完整获取
    public static TextFieldForm setNestContentFieldForm(final String nodeName,
                                                        final IndexForm.Homonym homonym,
                                                        final IndexForm.Synonym synonym, final float boost) {

        // Reuses every setting of setContentFieldForm, including noFetch, the standard-only
        // analyzer and the 100000 length cap, and then replaces fetch with fullFetch.
        final TextFieldForm textFieldForm = setContentFieldForm(nodeName, homonym, synonym, boost);
        textFieldForm.setFetch(IndexForm.FetchConfig.fullFetch());
        return textFieldForm;
    }

    /**
     * Builds a new list on each call, so callers may modify it. Forms are appended in a fixed
     * order starting with the IDENTIFIER primary key, and the attachment subfields sit only inside
     * the nested form added last.
     */
    public static List<IndexForm> getCommonSchema() {
        final List<IndexForm> result = new ArrayList<>();

        // 必备字段 identifier 字符串字段
        result.add(new PrimaryKeyFieldForm(IDENTIFIER));
        // conversationId 字符串字段
        result.add(new StringFieldForm(CONVERSATION_ID, IndexForm.Store.YES, IndexForm.Search.NO));
        // 标题字段（短文本字段）
        result.add(setShortTextIndexForm(TITLE, "normalAnalyzer", true, 10.0f));

        // 子标题字段（短文本字段）
        result.add(setShortTextIndexForm(SUB_TITLE, "normalAnalyzer", true, 8.0f));
        // DOMAIN is created from its name alone, so its store, search and sort behaviour come from
        // SortedFieldForm's own defaults.
        result.add(new SortedFieldForm(DOMAIN));

        // 域名字段（关键字字段）
        result.add(new StringFieldForm(DOMAIN_NAME, IndexForm.Store.YES, IndexForm.Search.NO));
        // 别名字段（短文本字段）
        result.add(setShortTextIndexForm(ALTERNATE_NAME, "normalAnalyzer", true, 9.0f));

        // 关键字字段
        result.add(new StringFieldForm(KEYWORDS, IndexForm.Store.YES, IndexForm.Search.YES,
                IndexForm.IndexSupport.support(IndexForm.Homonym.NO, IndexForm.Synonym.NO, IndexForm.Phonetic.NO,
                        IndexForm.PhoneticFirstLetter.NO, IndexForm.Pretreatment.YES), IndexForm.Sort.NO));

        // 分类字段（短文本字段 仅支持phonetic和homonym）
        StringFieldForm stringFieldForm = new StringFieldForm(CATEGORY,
                IndexForm.Store.YES, IndexForm.Search.YES,
                IndexForm.IndexSupport.support(
                        IndexForm.Homonym.YES,
                        IndexForm.Synonym.NO,
                        IndexForm.Phonetic.YES,
                        IndexForm.PhoneticFirstLetter.NO,
                        IndexForm.Pretreatment.YES),
                IndexForm.Sort.NO, formBuilder -> formBuilder.term(termQueryBuilder -> termQueryBuilder
                .phonetic(true).homonym(true).original(true).field(
                        CATEGORY).pretreatment(true)));

        // Case-insensitive original matching is set before the form is added. Its term clause asks
        // for phonetic, homonym and original matching, matching the homonym and phonetic support
        // switched on above.
        stringFieldForm.setOriginal(IndexForm.CaseInsensitive.YES);
        result.add(stringFieldForm);
        // 内容类型字段（关键词字段）
        result.add(new StringFieldForm(CONTENT_TYPE,
                IndexForm.Store.YES, IndexForm.Search.NO, IndexForm.IndexSupport.supportNone(), IndexForm.Sort.YES));
        // 事件发生时间字段
        result.add(setDateIndexForm(DATE_CREATE, IndexForm.Search.YES, IndexForm.Sort.YES));
        // description字段，长文本字段
        result.add(setLongTextIndexForm(DESCRIPTION, "normalAnalyzer", 7.0f));
        // content字段，长文本用于建立索引和搜索
        result.add(setContentFieldForm(CONTENT, IndexForm.Homonym.NO, IndexForm.Synonym.NO, 7.0f));
        // keywordsProb字段，存储
        result.add(new StoreFieldForm(KEYWORDS_PROB));
        // thumbnailUrl字段，存储
        result.add(new StoreFieldForm(THUMBNAIL_URL));
        // thumbnailData字段，存储
        result.add(new StoreFieldForm(THUMBNAIL_DATA));
        // darkModeIcon字段，存储
        result.add(new StoreFieldForm(DARK_MODE_ICON));
        // user_id字段，存储
        result.add(new StoreFieldForm(USER_ID));
        // url字段，存储
        result.add(new StoreFieldForm(URL));
        // validateUrl字段，存储
        result.add(new StoreFieldForm(VALIDATE_URL));
        // is_visible字段，关键字字段
        result.add(new StringFieldForm(
                IS_VISIBLE,
                IndexForm.Store.YES,
                IndexForm.Search.NO));
        // potentialAction字段，存储
        result.add(new StoreFieldForm(POTENTIAL_ACTION));

        // The first extension field is stored but set to noFetch, like the content field. setFetch
        // is reached through the IndexForm type.
        IndexForm extendFirst = new StoreFieldForm(EXTENSION_FIELD_FIRST);
        extendFirst.setFetch(IndexForm.FetchConfig.noFetch());
        result.add(extendFirst);

        // The second extension field is configured exactly like the first: stored, but noFetch.
        IndexForm extendSecond = new StoreFieldForm(EXTENSION_FIELD_SECOND);
        extendSecond.setFetch(IndexForm.FetchConfig.noFetch());
        result.add(extendSecond);


        // dateCreateDisplay字段，存储
        result.add(new StoreFieldForm(DATE_CREATE_DISPLAY));

        // 短文本字段 source_simple
        result.add(
                new TextFieldForm(
                        SOURCE_SIMPLE,
                        IndexForm.Store.YES,
                        IndexForm.Search.NO,
                        IndexForm.Sort.NO,
                        "normalAnalyzer",
                        IndexForm.IndexSupport.support(
                                IndexForm.Homonym.YES,
                                IndexForm.Synonym.NO,
                                IndexForm.Phonetic.YES,
                                IndexForm.PhoneticFirstLetter.NO,
                                IndexForm.Pretreatment.NO)
                ));
        // Like DATE_CREATE, this field goes through setDateIndexForm with search and sort on, so
        // it gets the date range clause.
        result.add(setDateIndexForm(MODIFY_DATE, IndexForm.Search.YES, IndexForm.Sort.YES));

        // 附件信息结构体
        final List<IndexForm> nestedList = new ArrayList<>();
        // 短文本字段
        nestedList.add(setShortHideTextForm(ATTACHMENT_NAME, IndexForm.Sort.NO));
        // The attachment size is kept as a long and is not searchable. It lives only inside the
        // nested attachment structure.
        nestedList.add(new LongFieldForm(ATTACHMENT_SIZE, IndexForm.Search.NO));
        nestedList.add(new StoreFieldForm(ATTACHMENT_URI));
        nestedList.add(new StringFieldForm(ATTACHMENT_ORIGINAL_NAME,
                IndexForm.Store.YES, IndexForm.Search.NO));
        nestedList.add(
                new StringFieldForm(
                        ATTACHMENT_MD5,
                        IndexForm.Store.YES,
                        IndexForm.Search.NO
                )
        );
        // "mimeType" is written as a literal rather than a class constant. It is stored and
        // sortable, has no index support and is not searchable.
        nestedList.add(
                new StringFieldForm(
                        "mimeType",
                        IndexForm.Store.YES,
                        IndexForm.Search.NO,
                        IndexForm.IndexSupport.supportNone(), IndexForm.Sort.YES
                )
        );
        // The subfields were added to nestedList rather than result, so they exist only under
        // ATTACHMENT_INFO as one nested form.
        result.add(new NestedFieldForm(ATTACHMENT_INFO, nestedList));
        return result;
    }
}
