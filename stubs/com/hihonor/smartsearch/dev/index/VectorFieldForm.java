package com.hihonor.smartsearch.dev.index;

/**
 * Stand-in for the search kit's vector field form (not in the tree): the field holds a Vector of
 * floats, indexed untokenized (bit 1) and stored with the document (1 << 7) for Store.YES;
 * Search.YES makes it searchable (the service compares vectors for a knn query).
 */
public class VectorFieldForm extends IndexForm {
    public VectorFieldForm(String indexFieldName, Store store, Search search) {
        super(indexFieldName, false, search == Search.YES, 1 | (store == Store.YES ? 1 << 7 : 0), "emptyAnalyzer");
    }
}
