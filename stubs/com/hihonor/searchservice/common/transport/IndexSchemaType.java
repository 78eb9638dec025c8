package com.hihonor.searchservice.common.transport;

/**
 * Stand-in for the search kit's predefined index schemas (not in the tree, not served): each constant names the
 * schema type that an item's content type and the queries' contentType field carry.
 */
public enum IndexSchemaType {
    NOTEPAD("notepad"),
    PHOTO("photo"),
    DOCUMENT("document"),
    VIDEO("video"),
    AUDIO("audio");

    private final String schemaType;

    IndexSchemaType(String schemaType) {
        this.schemaType = schemaType;
    }

    public String getSchemaType() {
        return schemaType;
    }
}
