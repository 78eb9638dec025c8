package com.hihonor.nb.searchmanager.client.schema;

/**
 * Stand-in for the search service client's names of the predefined index schemas.
 */
public class IndexSchemaType {
    public static final String NOTEPAD = "notepad";
}
