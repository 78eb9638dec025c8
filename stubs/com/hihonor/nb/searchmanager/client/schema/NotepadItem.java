package com.hihonor.nb.searchmanager.client.schema;

import com.hihonor.nb.searchmanager.client.model.IndexData;

/**
 * Stand-in for the search service client's notepad index record: each setter stores its field
 * and returns the item, so a record is built in one chain.
 */
public class NotepadItem extends IndexData {
    private NotepadItem put(String name, Object value) {
        values.put(name, value);
        return this;
    }

    public NotepadItem setIdentifier(String identifier) {
        return put("identifier", identifier);
    }

    public NotepadItem setTitle(String title) {
        return put("title", title);
    }

    public NotepadItem setDateCreate(Long dateCreate) {
        return put("dateCreate", dateCreate);
    }

    public NotepadItem setThumbnailUrl(String thumbnailUrl) {
        return put("thumbnailUrl", thumbnailUrl);
    }

    public NotepadItem setContent(String content) {
        return put("content", content);
    }

    public NotepadItem setDocumentId(String documentId) {
        return put("documentId", documentId);
    }

    public NotepadItem setUserId(String userId) {
        return put("userId", userId);
    }

    public NotepadItem isVisible(int visible) {
        return put("isVisible", visible);
    }

    public NotepadItem setUrl(String url) {
        return put("url", url);
    }

    public NotepadItem setCategory(String category) {
        return put("category", category);
    }

    public NotepadItem setReserved1(String reserved1) {
        return put("reserved1", reserved1);
    }
}
