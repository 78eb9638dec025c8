package com.hihonor.notes.search.magicsearch;

/**
 * An attachment's uuid and the uuid of the note that holds it, read to update the attachment's
 * search index entry along with its note.
 */
public class AttachUpdateBean {
    private String uuid;

    private String parentUuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getParentUuid() {
        return parentUuid;
    }

    public void setParentUuid(String parentUuid) {
        this.parentUuid = parentUuid;
    }
}
