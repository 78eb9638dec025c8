/*
 * Arrays of column names, used as query projections for folder lists, notes, note content and
 * search. noteColumns is the base note projection. The static block copies it into noteBaseColumns
 * and into the first slots of noteContentColumns and noteHtmlColumns, then fills the extra slots
 * with content columns. getNoteBaseColumns hands out a copy, so callers cannot change the shared
 * array.
 */
package com.hihonor.notepad.todo;

public class NotesProjection extends BaseProjection {
    static final String[] folderListColumns = {"_id", "name", "sort_key", "create_time", "last_update_time", "type", "uuid", "extend_fields", "delete_flag", "color", "user_order", "dirty", "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", "data10", "guid", "number"};
    static final String[] noteColumns = {"_id", "title", "created", "modified", "favorite", "has_attachment", "prefix_uuid", "dirty", "unstructure", "first_attach_name", "delete_flag", "extend_fields", "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", "data10", "tag_id", "guid", "unstruct_uuid", "fold_id", "has_todo"};
    /**
     * Sized as noteColumns plus the 8 entries set in the static block: 27 note columns give 35,
     * with indices 27 to 34 filled there. Adding an entry means raising the 8, or class
     * initialisation fails with an out-of-bounds index.
     */
    static final String[] noteContentColumns = new String[(noteColumns.length + 8)];
    /**
     * Note columns plus html and content_text: 27 + 2 = 29 entries.
     */
    static final String[] noteHtmlColumns = new String[(noteColumns.length + 2)];
    private static final String[] noteBaseColumns = new String[noteColumns.length];
    static final String[] noteListColumns = {"_id", "name", "sort_key", "create_time", "last_update_time", "type", "uuid", "extend_fields", "delete_flag", "color", "user_order", "dirty", "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", "data10", "guid"};
    private static final String[] noteSearchColumns = {"_id", "title", "created", "modified", "favorite", "has_attachment", "prefix_uuid", "fold_id", "dirty", "unstructure", "first_attach_name", "delete_flag", "extend_fields", "has_todo", "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", "data10", "tag_id", "guid", "unstruct_uuid"};

    static {
        // Runs after the field initialisers above, so noteColumns is already filled when it is
        // copied.
        System.arraycopy(noteColumns, 0, noteBaseColumns, 0, noteColumns.length);
        System.arraycopy(noteColumns, 0, noteContentColumns, 0, noteColumns.length);
        noteContentColumns[noteColumns.length] = "html";
        noteContentColumns[noteColumns.length + 1] = "content_text";
        noteContentColumns[noteColumns.length + 2] = "content_data1";
        noteContentColumns[noteColumns.length + 3] = "content_data2";
        noteContentColumns[noteColumns.length + 4] = "content_data3";
        noteContentColumns[noteColumns.length + 5] = "content_data4";
        noteContentColumns[noteColumns.length + 6] = "content_data5";
        noteContentColumns[noteColumns.length + 7] = "type";
        System.arraycopy(noteColumns, 0, noteHtmlColumns, 0, noteColumns.length);
        noteHtmlColumns[noteColumns.length] = "html";
        noteHtmlColumns[noteColumns.length + 1] = "content_text";
    }

    public static String[] getNoteBaseColumns() {
        return noteBaseColumns.clone();
    }
}
