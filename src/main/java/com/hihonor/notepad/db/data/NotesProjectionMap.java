/*
 * Builds, once at class load, a static lookup from integer keys 1, 4, 5, 6, 7 and 8 to column-name
 * arrays used as projections. Key 5 gets a combined array: the note base columns followed by
 * content and html_content.
 */
package com.hihonor.notepad.db.data;

import android.util.SparseArray;

import app.task.NotePadContract;

/**
 * 数据源列名
 */
public class NotesProjectionMap extends NoteColumns {
    /**
     * Projection Map
     */
    public static final SparseArray<String[]> COLUMN_MAPS = new SparseArray<>();
    /**
     * 列信息
     */
    private static final String[] columns = new String[getNoteBaseColumns().length + 2];

    static {
        // The base columns fill the first slots, so the two extra names land in the two positions
        // reserved by the +2 array size.
        System.arraycopy(getNoteBaseColumns(), 0, columns, 0, getNoteBaseColumns().length);
        columns[getNoteBaseColumns().length] = "content";
        columns[getNoteBaseColumns().length + 1] = "html_content";
        COLUMN_MAPS.put(1, ColumnDefaults.NOTE_LIGHT_COLUMNS);
        COLUMN_MAPS.put(4, ColumnDefaults.FOLDER_COLUMNS);
        COLUMN_MAPS.put(5, columns);
        COLUMN_MAPS.put(6, NOTE_COLUMNS);
        COLUMN_MAPS.put(7, NotePadContract.getDefaultProjection());
        COLUMN_MAPS.put(8, AttachmentTable.getProjection());
    }
}
