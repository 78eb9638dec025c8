/*
 * Indexes a field as a plain string with the analyzer fixed to emptyAnalyzer, combining
 * IndexSupport bits, the store choice and the sort bit into the mask and taking the search flag
 * from Search.YES. The five-argument constructor replaces the default query with a term query that
 * turns on each flag matching a YES in IndexSupport. The three-argument one leaves it null, so
 * getDefaultQuery later builds a plain term query, since the supportNone mask has no tokenized
 * bit.
 */
package com.hihonor.smartsearch.dev.index;

import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

public class StringFieldForm extends IndexForm {
    /**
     * 129 is the indexed bit 1 plus the store bit 128; TYPE_NOT_STORED keeps only the indexed bit.
     */
    public static final int TYPE_STORED = 1 | 1 << 7;
    public static final int TYPE_NOT_STORED = 1;

    public StringFieldForm(String indexFieldName,
                           Store store,
                           Search search) {
        this(indexFieldName, store, search, IndexSupport.supportNone(), Sort.NO, null);
    }

    /**
     * Always a term query, even when IndexSupport makes the field tokenized, and wrapped in the
     * bool query that FormQueryBuilder.build produces.
     */
    private Query getDefaultQuery(IndexSupport indexSupport) {
        return new FormQueryBuilder(this.indexFieldName)
                .term(b -> {
                    if(indexSupport.homonym == Homonym.YES) {
                        b.homonym(true);
                    }
                    if(indexSupport.phoneticFirstLetter == PhoneticFirstLetter.YES) {
                        b.phoneticFirstLetter(true);
                    }
                    if(indexSupport.phonetic == Phonetic.YES) {
                        b.phonetic(true);
                    }
                    if(indexSupport.synonym == Synonym.YES) {
                        b.synonym(true);
                    }
                    if(indexSupport.pretreatment == Pretreatment.YES) {
                        b.pretreatment(true);
                    }
                    return b;
                })
                .build();
    }

    public StringFieldForm(String indexFieldName,
                           Store store,
                           Search search,
                           IndexSupport indexSupport,
                           Sort sort) {
        this(indexFieldName, store, search, indexSupport, sort, null);

        // Overwrites the null default left because the chained constructor got a null builder.
        this.defaultQuery = getDefaultQuery(indexSupport);
    }

    public StringFieldForm(String indexFieldName,
                           Store store,
                           Search search,
                           IndexSupport indexSupport,
                           Sort sort,
                           Function<FormQueryBuilder, ObjectBuilder<Query>> defaultQueryBuilder) {
        // Example: homonym YES, Store.YES and Sort.YES give 10 | 129 | 256 = 395; because the
        // analyzer is fixed, getAnalyzer never falls back for these forms.
        super(indexFieldName,
                false,
                search == Search.YES,
                indexSupport.getIndexFieldTypeMask() |
                        (store == Store.YES ? TYPE_STORED : TYPE_NOT_STORED) |
                        (sort == Sort.YES ? 1 << 8 : 0),
                "emptyAnalyzer",
                defaultQueryBuilder);
    }
}
