/*
 * Holds a fixed, read-only map of eight content column names, each mapped to itself. The class
 * inherits through the NoteDataLevel chain rooted at DefaultNotesHelper.
 */
package com.hihonor.notepad.db.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Field for notes data extras, including content fields.
 */
public class ExtraProjection extends NoteDataLevel12 {

    public static final Map<String, String> COLUMN_MAP;

    static {
        Map<String, String> projectionMap = new HashMap<>(16);
        projectionMap.put("content_text", "content_text");
        projectionMap.put("html", "html");
        projectionMap.put("type", "type");
        projectionMap.put("content_data1", "content_data1");
        projectionMap.put("content_data2", "content_data2");
        projectionMap.put("content_data3", "content_data3");
        projectionMap.put("content_data4", "content_data4");
        projectionMap.put("content_data5", "content_data5");
        // The wrapper makes COLUMN_MAP read-only: put or remove on it throws
        // UnsupportedOperationException.
        COLUMN_MAP = Collections.unmodifiableMap(projectionMap);
    }
}
