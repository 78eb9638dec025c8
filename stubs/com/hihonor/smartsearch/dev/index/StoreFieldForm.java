package com.hihonor.smartsearch.dev.index;

/**
 * Stand-in for the search kit's stored-only field form (not in the tree): the value is kept with
 * the document and returned with a hit, but is not indexed, so only the store bit 1 << 7 is set
 * (IndexForm#isStore true, #isIndexed false) and the field is not searchable.
 */
public class StoreFieldForm extends IndexForm {
    public StoreFieldForm(String indexFieldName) {
        super(indexFieldName, false, false, 1 << 7, "emptyAnalyzer");
    }
}
