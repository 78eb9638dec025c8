package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.index.IFile;
import com.hihonor.smartsearch.dev.index.IndexData;

/**
 * Stand-in for the search kit's general item (not in the tree): one document type that carries
 * the common fields of CommonSchema together with the document, file and folder fields that the
 * notepad, document and photo items declare, under the same field names as those items.
 */
public class GlobalItem extends CommonSchema<GlobalItem> {
    public GlobalItem() {
    }

    public GlobalItem(IndexData other) {
        super(other);
    }

    @Override
    public GlobalItem self() {
        return this;
    }

    public GlobalItem setDocumentId(String documentId) {
        put(NotepadItem.DOCUMENT_ID, documentId);
        return this;
    }

    public GlobalItem setFile(IFile file) {
        put(DocumentItem.FILE, file);
        return this;
    }

    public GlobalItem setFilePath(String filePath) {
        put(PhotoItem.FILE_PATH, filePath);
        return this;
    }

    public String getFilePath() {
        return getAsString(PhotoItem.FILE_PATH);
    }

    public GlobalItem setSubMediaType(String subMediaType) {
        put(DocumentItem.SUB_MEDIA_TYPE, subMediaType);
        return this;
    }
}
