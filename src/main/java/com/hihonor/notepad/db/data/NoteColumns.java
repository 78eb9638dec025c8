/*
 * Defines the column lists used to project note rows. NOTE_TABLE_COLUMNS is the base list of 28
 * columns. A static block derives three arrays from it: a same-order copy, a short content list
 * that appends html and content_text, and a full content list that appends those two, five
 * content_data columns and type. NOTE_ORDERED_COLUMNS holds the same 28 names with fold_id and
 * has_todo moved earlier. The public getters return clones, so callers outside the package cannot
 * alter the shared arrays.
 */
package com.hihonor.notepad.db.data;

public class NoteColumns extends ColumnDefaults {
    /**
     * A null table name held as a public constant; any code that passes it must accept null.
     */
    public static final String EMPTY_TABLE_NAME = null;

    /**
     * data6 value of a note that is not pinned to the top (lists sort by ifnull(data6, '0') DESC).
     */
    static final String NOT_TOP_FLAG = "0";

    /**
     * Folder-style row layout with generic data1 to data10 slots, unlike the note-table layout
     * below.
     */
    public static final String[] NOTE_COLUMNS = new String[]{
        "_id",
        "name",
        "sort_key",
        "create_time",
        "last_update_time",
        "type",
        "uuid",
        "extend_fields",
        "delete_flag",
        "color",
        "user_order",
        "dirty",
        "data1",
        "data2",
        "data3",
        "data4",
        "data5",
        "data6",
        "data7",
        "data8",
        "data9",
        "data10",
        "guid"
    };

    /**
     * Identical to NOTE_COLUMNS with one extra trailing column, number, so index 23 exists only
     * here.
     */
    static final String[] NOTE_COLUMNS_WITH_NUMBER = new String[]{
        "_id",
        "name",
        "sort_key",
        "create_time",
        "last_update_time",
        "type",
        "uuid",
        "extend_fields",
        "delete_flag",
        "color",
        "user_order",
        "dirty",
        "data1",
        "data2",
        "data3",
        "data4",
        "data5",
        "data6",
        "data7",
        "data8",
        "data9",
        "data10",
        "guid",
        "number"
    };

    /**
     * Base list of 28 columns that the static block copies. It must be declared before the arrays
     * sized from it, because static fields initialise in textual order.
     */
    static final String[] NOTE_TABLE_COLUMNS = new String[]{
        "_id",
        "title",
        "created",
        "modified",
        "favorite",
        "has_attachment",
        "prefix_uuid",
        "dirty",
        "unstructure",
        "first_attach_name",
        "delete_flag",
        "extend_fields",
        "data1",
        "data2",
        "data3",
        "data4",
        "data5",
        "data6",
        "data7",
        "data8",
        "data9",
        "data10",
        "tag_id",
        "guid",
        "unstruct_uuid",
        "fold_id",
        "has_todo",
        "migrationed"
    };

    /**
     * Sized 30, which is 28 table columns plus html and content_text. The slots stay null until
     * the static block runs.
     */
    static final String[] NOTE_CONTENT_SHORT_COLUMNS = new String[NOTE_TABLE_COLUMNS.length + 2];
    /**
     * Sized 36, which is 28 table columns plus eight appended content columns.
     */
    static final String[] NOTE_CONTENT_FULL_COLUMNS = new String[NOTE_TABLE_COLUMNS.length + 8];
    private static final String[] NOTE_BASE_COLUMNS = new String[NOTE_TABLE_COLUMNS.length];
    /**
     * Same 28 names as NOTE_TABLE_COLUMNS, but fold_id comes right after prefix_uuid and has_todo
     * after extend_fields. Code that reads by position must pick the matching array.
     */
    private static final String[] NOTE_ORDERED_COLUMNS = new String[]{
        "_id",
        "title",
        "created",
        "modified",
        "favorite",
        "has_attachment",
        "prefix_uuid",
        "fold_id",
        "dirty",
        "unstructure",
        "first_attach_name",
        "delete_flag",
        "extend_fields",
        "has_todo",
        "data1",
        "data2",
        "data3",
        "data4",
        "data5",
        "data6",
        "data7",
        "data8",
        "data9",
        "data10",
        "tag_id",
        "guid",
        "unstruct_uuid",
        "migrationed"
    };

    static {
        // The base copy keeps table order, so index i in both arrays names the same column.
        System.arraycopy(NOTE_TABLE_COLUMNS, 0, NOTE_BASE_COLUMNS, 0, NOTE_TABLE_COLUMNS.length);
        System.arraycopy(NOTE_TABLE_COLUMNS, 0, NOTE_CONTENT_FULL_COLUMNS, 0,
            NOTE_TABLE_COLUMNS.length);
        // The appended columns start at index 28, so html is at 28 and content_text at 29 in both
        // content arrays.
        NOTE_CONTENT_FULL_COLUMNS[NOTE_TABLE_COLUMNS.length] = "html";
        NOTE_CONTENT_FULL_COLUMNS[NOTE_TABLE_COLUMNS.length + 1] = "content_text";
        NOTE_CONTENT_FULL_COLUMNS[NOTE_TABLE_COLUMNS.length + 2] = "content_data1";
        NOTE_CONTENT_FULL_COLUMNS[NOTE_TABLE_COLUMNS.length + 3] = "content_data2";
        NOTE_CONTENT_FULL_COLUMNS[NOTE_TABLE_COLUMNS.length + 4] = "content_data3";
        NOTE_CONTENT_FULL_COLUMNS[NOTE_TABLE_COLUMNS.length + 5] = "content_data4";
        NOTE_CONTENT_FULL_COLUMNS[NOTE_TABLE_COLUMNS.length + 6] = "content_data5";
        // The last slot, index 35, is type.
        NOTE_CONTENT_FULL_COLUMNS[NOTE_TABLE_COLUMNS.length + 7] = "type";
        System.arraycopy(NOTE_TABLE_COLUMNS, 0, NOTE_CONTENT_SHORT_COLUMNS, 0,
            NOTE_TABLE_COLUMNS.length);
        NOTE_CONTENT_SHORT_COLUMNS[NOTE_TABLE_COLUMNS.length] = "html";
        NOTE_CONTENT_SHORT_COLUMNS[NOTE_TABLE_COLUMNS.length + 1] = "content_text";
    }

    /**
     * A fresh clone on each call means a caller can edit its projection without affecting other
     * callers.
     */
    public static String[] getNoteContentFullColumns() {
        return NOTE_CONTENT_FULL_COLUMNS.clone();
    }

    public static String[] getNoteBaseColumns() {
        return NOTE_BASE_COLUMNS.clone();
    }

    /**
     * Returns the reordered list, whose indices differ from getNoteBaseColumns from index 7
     * onward.
     */
    public static String[] getNoteOrderedColumns() {
        return NOTE_ORDERED_COLUMNS.clone();
    }
}
