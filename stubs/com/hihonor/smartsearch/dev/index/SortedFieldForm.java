package com.hihonor.smartsearch.dev.index;

/**
 * Stand-in for the search kit's sortable keyword field form (not in the tree): indexed
 * untokenized, stored, and sortable (bits 1, 1 << 7 and the sort bit 1 << 8 that StringFieldForm
 * sets for Sort.YES); not part of the text search.
 */
public class SortedFieldForm extends IndexForm {
    public SortedFieldForm(String indexFieldName) {
        super(indexFieldName, false, false, StringFieldForm.TYPE_STORED | 1 << 8, "emptyAnalyzer");
    }
}
