package com.hihonor.smartsearch.dev.index;

import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

/**
 * 文本索引
 *
 * <pre>
 * eg:
 * {
 *     "normalProperties":{
 *         "title":{
 *             "type":"TEXT",
 *             "indexType":"FREE_TEXT",
 *             "stored":false,
 *             "needDocValues":false,
 *             "analyzer":"normalAnalyzer",
 *             "indexSupport":"",
 *             "defaultQuery":{
 *                 "match":{
 *                     "queryField":"title"
 *                 }
 *             }
 *         }
 *     }
 * }
 * </pre>
 *
 */
public class TextFieldForm extends IndexForm {
    /**
     * Store bit masks; 131 differs from 3 only in bit 128, so storing adds that single bit.
     */
    public static final int TYPE_STORED = 131;

    public static final int TYPE_NOT_STORED = 3;

    /**
     * TextFieldForm
     *
     * @param indexFieldName indexFieldName
     * @param store store
     * @param search search
     */
    public TextFieldForm(String indexFieldName, Store store, Search search) {
        // Defaults to no sort and the "normalAnalyzer" analyzer.
        this(indexFieldName, store, search, Sort.NO, "normalAnalyzer");
    }

    /**
     * TextFieldForm
     *
     * @param indexFieldName indexFieldName
     * @param store store
     * @param search search
     * @param sort sort
     * @param analyzer analyzer
     */
    public TextFieldForm(String indexFieldName, Store store, Search search, Sort sort, String analyzer) {
        this(indexFieldName, store, search, sort, analyzer, IndexSupport.supportNone());
    }

    /**
     * TextFieldForm
     *
     * @param indexFieldName indexFieldName
     * @param store store
     * @param search search
     * @param sort sort
     * @param analyzer analyzer
     * @param indexSupport indexSupport
     */
    public TextFieldForm(String indexFieldName, Store store, Search search, Sort sort,
            String analyzer, IndexSupport indexSupport) {
        // super must run first, so the derived default query is assigned after it, replacing the
        // null.
        this(indexFieldName, store, search, sort, analyzer, indexSupport, null);
        this.defaultQuery = getDefaultQuery(indexSupport);
    }

    /**
     * TextFieldForm
     *
     * @param indexFieldName indexFieldName
     * @param store store
     * @param search search
     * @param sort sort
     * @param analyzer analyzer
     * @param indexSupport indexSupport
     * @param defaultQuery defaultQuery
     */
    public TextFieldForm(String indexFieldName, Store store, Search search, Sort sort,
            String analyzer, IndexSupport indexSupport, Function<FormQueryBuilder, ObjectBuilder<Query>> defaultQuery) {
        // Mask example: stored and sorted with no support gives 131 | 256 = 387; not stored and
        // unsorted gives 3.
        super(indexFieldName, false, search == Search.YES, indexSupport.getIndexFieldTypeMask()
                | (store == Store.YES ? TYPE_STORED : TYPE_NOT_STORED) | (sort == Sort.YES ? 256 : 0),
                analyzer, defaultQuery);
    }

    /**
     * Match query on this field with one flag set for each YES in indexSupport.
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
