package com.hihonor.smartsearch.dev.index;

/**
 * Stand-in for the search kit's float number field form (not in the tree): indexed and stored
 * (bits 1 and 1 << 7), untokenized; Search.YES makes it searchable and Sort.YES sets the sort bit
 * 1 << 8. IndexForm knows no separate number bit, so the value type comes from the Float the
 * callers put.
 */
public class FloatFieldForm extends IndexForm {
    public FloatFieldForm(String indexFieldName, Search search, Sort sort) {
        super(indexFieldName, false, search == Search.YES,
                StringFieldForm.TYPE_STORED | (sort == Sort.YES ? 1 << 8 : 0), "emptyAnalyzer");
    }
}
