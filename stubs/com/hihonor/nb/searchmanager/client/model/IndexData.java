package com.hihonor.nb.searchmanager.client.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the search service client's index record: the named field values of one item
 * handed to the index.
 */
public class IndexData {
    protected final Map<String, Object> values = new HashMap<>();

    public Object get(String name) {
        return values.get(name);
    }
}
