/* Stand-in for the stylus feature layer's attachment record (outside code, not served): a file of a note's page, its id, path, type and remarks. */
package com.hihonor.featurelayer.sharedfeature.note.params;

public class AttachParams {
    private String attachId;

    private String noteId;

    private String pageId;

    private String path;

    private int type;

    // Text, or for an element file (type 2) the map of element uuid to its search text.
    private Object remarks;

    public String getAttachId() {
        return attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getRemarks() {
        return remarks;
    }

    public void setRemarks(Object remarks) {
        this.remarks = remarks;
    }
}
