package com.hihonor.smartsearch.dev.index;

import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.util.function.Function;

/**
 * Stand-in for the search kit's date field form (not in the tree): a time value indexed and stored
 * (bits 1 and 1 << 7), sortable with Sort.YES (bit 1 << 8), searchable with Search.YES, and matched
 * by the default query the caller builds (a date range query). IndexForm knows no separate date
 * bit; the range query marks the field as a date.
 */
public class DateIndexForm extends IndexForm {
    public DateIndexForm(String indexFieldName, Search search, Sort sort,
                         Function<FormQueryBuilder, ObjectBuilder<Query>> defaultQueryBuilder) {
        super(indexFieldName, false, search == Search.YES,
                StringFieldForm.TYPE_STORED | (sort == Sort.YES ? 1 << 8 : 0),
                "emptyAnalyzer", defaultQueryBuilder);
    }
}
