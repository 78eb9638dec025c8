/*
 * Describes a notepad entry for the search index: setDocumentId stores a value under the
 * document_id key, and getNotepadSchema lists how the index treats that key, followed by the
 * shared common fields; the static block hooks the class into GsonEx serialization when the class
 * is first loaded.
 */
package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.index.StringFieldForm;
import com.hihonor.smartsearch.dev.util.json.GsonEx;

import java.util.ArrayList;
import java.util.List;

/**
 * NotepadItem
 */
public final class NotepadItem extends CommonSchema<NotepadItem> {
    /**
     * consts
     */
    public static final String DOCUMENT_ID = "document_id";

    private static final long serialVersionUID = 0L;

    static {
        // Runs once, at class initialization, so GsonEx serializes NotepadItem through IndexData's
        // serializer.
        GsonEx.registerTypeAdapter(NotepadItem.class, IndexData.D_SERIALIZER);
    }

    /**
     * NotepadItem()
     */
    public NotepadItem() {
    }

    /**
     * @return documentId
     */
    public static String getDocumentId() {
        return DOCUMENT_ID;
    }

    /**
     * @return notepad schema
     */
    public static List<IndexForm> getNotepadSchema() {
        List<IndexForm> schema = new ArrayList<>();
        // Stored but not searchable: the id is returned with hits but queries do not match against
        // it.
        schema.add(new StringFieldForm(DOCUMENT_ID, IndexForm.Store.YES, IndexForm.Search.NO));
        schema.addAll(CommonItem.getCommonSchema());
        return schema;
    }

    @Override
    public NotepadItem self() {
        return this;
    }

    /**
     * setDocumentId
     *
     * @param documentId documentId
     * @return NotepadItem
     */
    public NotepadItem setDocumentId(String documentId) {
        super.put(DOCUMENT_ID, documentId);
        // Returning this lets setter calls be chained.
        return this;
    }

    /**
     * @param data data
     */
    public NotepadItem(IndexData data) {
        super(data);
    }
}
