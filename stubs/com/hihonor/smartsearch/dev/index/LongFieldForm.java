package com.hihonor.smartsearch.dev.index;

/**
 * Stand-in for the search kit's long number field form (not in the tree): indexed and stored
 * (bits 1 and 1 << 7), untokenized; Search.YES makes it searchable. IndexForm knows no separate
 * number bit, so the value type comes from the Long the callers put.
 */
public class LongFieldForm extends IndexForm {
    public LongFieldForm(String indexFieldName, Search search) {
        super(indexFieldName, false, search == Search.YES, StringFieldForm.TYPE_STORED, "emptyAnalyzer");
    }
}
