package com.hihonor.smartsearch.dev.index;

/**
 * Stand-in for the search kit's file field form (not in the tree): the field holds an IFile (the
 * description of a document's file) whose text the service indexes tokenized and keeps with the
 * document, like a stored text field (TextFieldForm.TYPE_STORED), and searches.
 */
public class FileFieldForm extends IndexForm {
    public FileFieldForm(String indexFieldName) {
        super(indexFieldName, false, true, TextFieldForm.TYPE_STORED, "normalAnalyzer");
    }
}
