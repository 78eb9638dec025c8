package com.hihonor.notes.note.edit.webview;

/**
 * Contents of a note that this app can show, each with the tag that the note's element JSON
 * (checkRead) lists for it.
 */
public enum CanReadContentEnum {
    HANDWRITE("handwrite");

    private final String contentTag;

    CanReadContentEnum(String contentTag) {
        this.contentTag = contentTag;
    }

    public String getContentTag() {
        return contentTag;
    }
}
