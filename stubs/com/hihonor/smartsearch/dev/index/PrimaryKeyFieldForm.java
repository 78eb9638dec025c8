package com.hihonor.smartsearch.dev.index;

/**
 * Stand-in for the search kit's primary key field form (not in the tree): the document's key,
 * indexed untokenized and stored (bits 1 and 1 << 7, like a stored StringFieldForm), marked as
 * the primary key and not part of the text search.
 */
public class PrimaryKeyFieldForm extends IndexForm {
    public PrimaryKeyFieldForm(String indexFieldName) {
        super(indexFieldName, true, false, StringFieldForm.TYPE_STORED, "emptyAnalyzer");
    }
}
