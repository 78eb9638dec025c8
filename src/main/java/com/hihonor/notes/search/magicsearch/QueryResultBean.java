package com.hihonor.notes.search.magicsearch;

import java.util.HashSet;
import java.util.Set;

/**
 * One search hit inside a note: the note, the kind of hit ("element", "picture",
 * "handWriting_ocr", "pdf", ...), where it is (page, element, attachment) and the words that hit.
 */
public class QueryResultBean {
    private final String noteId;
    private final String type;
    private String pageId;
    private String elementId;
    private String attachId;
    private Set<String> keyWords = new HashSet<>();

    public QueryResultBean(String noteId, String type) {
        this.noteId = noteId;
        this.type = type;
    }

    public String getNoteId() {
        return noteId;
    }

    public String getType() {
        return type;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public String getAttachId() {
        return attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public Set<String> getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(Set<String> keyWords) {
        this.keyWords = keyWords;
    }
}
