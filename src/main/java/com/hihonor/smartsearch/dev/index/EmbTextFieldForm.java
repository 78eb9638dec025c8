package com.hihonor.smartsearch.dev.index;

import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

/**
 * 基于文本domain的emb索引构建的索引dsl
 *
 * <pre>
 * eg:
 * {
 *     "normalProperties": {
 *         "title": {
 *             "type": "TEXT",
 *             "indexType": "FREE_TEXT",
 *             "stored": false,
 *             "needDocValues": false,
 *             "analyzer": "normalAnalyzer",
 *             "indexSupport": {
 *                 "pretreatment": 1,
 *                 "synonym": 1,
 *                 "seed": 1,
 *                 "phonetic": 1,
 *                 "phoneticFirstLetter": 1,
 *                 "homonym": 1
 *             },
 *             "defaultQuery": ""
 *         }
 *     }
 * }
 * </pre>
 *
 */
public class EmbTextFieldForm extends IndexForm {
    /**
     * Store bit mask for an emb text field; compared with TextFieldForm, each value has 524288
     * added to the same low bits.
     */
    public static final int TYPE_STORED = 524419;

    public static final int TYPE_NOT_STORED = 524291;

    /**
     * EmbTextFieldForm
     *
     * @param indexFieldName indexFieldName
     * @param store store
     * @param search search
     */
    public EmbTextFieldForm(String indexFieldName, Store store, Search search) {
        // Defaults to no sort and the "normalAnalyzer" analyzer.
        this(indexFieldName, store, search, Sort.NO, "normalAnalyzer");
    }

    /**
     * EmbTextFieldForm
     *
     * @param indexFieldName indexFieldName
     * @param store store
     * @param search search
     * @param sort sort
     * @param analyzer analyzer
     */
    public EmbTextFieldForm(String indexFieldName, Store store, Search search, Sort sort, String analyzer) {
        // Defaults to no extra index support, which yields a plain match default query.
        this(indexFieldName, store, search, sort, analyzer, IndexSupport.supportNone());
    }

    /**
     * EmbTextFieldForm
     *
     * @param indexFieldName indexFieldName
     * @param store store
     * @param search search
     * @param sort sort
     * @param analyzer analyzer
     * @param indexSupport indexSupport
     */
    public EmbTextFieldForm(String indexFieldName, Store store, Search search, Sort sort,
            String analyzer, IndexSupport indexSupport) {
        // A null default query is passed on, then replaced by one derived from indexSupport, since
        // the derivation needs indexFieldName set by super.
        this(indexFieldName, store, search, sort, analyzer, indexSupport, null);
        this.defaultQuery = getDefaultQuery(indexSupport);
    }

    /**
     * EmbTextFieldForm
     *
     * @param indexFieldName indexFieldName
     * @param store store
     * @param search search
     * @param sort sort
     * @param analyzer analyzer
     * @param indexSupport indexSupport
     * @param defaultQuery defaultQuery
     */
    public EmbTextFieldForm(String indexFieldName, Store store, Search search, Sort sort,
            String analyzer, IndexSupport indexSupport, Function<FormQueryBuilder, ObjectBuilder<Query>> defaultQuery) {
        // The type mask ORs the support bits, the store bits and 256 when sorting; for example
        // store and sort with no support give 524419 | 256 = 524675.
        super(indexFieldName, false, search == Search.YES,
                indexSupport.getIndexFieldTypeMask() | (store == Store.YES ? TYPE_STORED : TYPE_NOT_STORED)
                        | (sort == Sort.YES ? 256 : 0), analyzer, defaultQuery);
        // Marks this form with the 524288 type, the same bit that is already part of both store
        // masks.
        super.supportType(524288);
    }

    /**
     * Builds a match query on this field that turns on one flag for each YES in indexSupport.
     */
    private Query getDefaultQuery(IndexSupport indexSupport) {
        return new FormQueryBuilder(indexFieldName).match(matchBuilder -> {
            if (indexSupport.homonym == Homonym.YES) {
                matchBuilder.homonym(Boolean.TRUE);
            }
            if (indexSupport.phoneticFirstLetter == PhoneticFirstLetter.YES) {
                matchBuilder.phoneticFirstLetter(Boolean.TRUE);
            }
            if (indexSupport.phonetic == Phonetic.YES) {
                matchBuilder.phonetic(Boolean.TRUE);
            }
            if (indexSupport.synonym == Synonym.YES) {
                matchBuilder.synonym(Boolean.TRUE);
            }
            if (indexSupport.pretreatment == Pretreatment.YES) {
                matchBuilder.pretreatment(Boolean.TRUE);
            }
            return matchBuilder;
        }).build();
    }
}
