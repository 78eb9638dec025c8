/*
 * Constants for one content provider: content URIs under a single authority for the tasks table,
 * the combined note and task views, the delete endpoints and the counts, plus the full task column
 * list. ProjectionHelper registers the tasks_table path through TASKS_VALUE. When a query builder
 * targets exactly that table and has a null projection, ProjectionHelper takes
 * getDefaultProjection before prefixing each column with the table name.
 */
package app.task;

import android.net.Uri;

/**
 * 任务笔记uri设置，数据库混搜项目设置
 */
public class NotePadContract {

    /**
     * Full task column list handed out by getDefaultProjection; it equals BASIC_PROJECTION plus
     * five trailing columns, delete_flag through migrationed.
     */
    private static final String[] DEFAULT_PROJECTION = {"_id", "body", "body_size", "body_truncated", "categories_id", "complete", "date_completed", "due_date", "importance", "ordina_date", "recurrence_id", "regenerate", "reminder_id", "sensitivity", "start_date", "subject", "sub_ordinal_date", "utc_due_date", "utc_start_date", "notes_id", "parent_id", "audio_url", "custom_order", "html_content", "description", "reminder_type", "reminder_data", "dirty", "guid", "modifiedtime", "unstructuuid", "unstructdata", "reminder_time", "tag_uuid", "data1", "data2", "data3", "data4", "data5", "delete_flag", "delete_time", "vir_note_guid", "vir_note_unstruct_uuid", "migrationed"};

    private static final String[] BASIC_PROJECTION = {"_id", "body", "body_size", "body_truncated", "categories_id", "complete", "date_completed", "due_date", "importance", "ordina_date", "recurrence_id", "regenerate", "reminder_id", "sensitivity", "start_date", "subject", "sub_ordinal_date", "utc_due_date", "utc_start_date", "notes_id", "parent_id", "audio_url", "custom_order", "html_content", "description", "reminder_type", "reminder_data", "dirty", "guid", "modifiedtime", "unstructuuid", "unstructdata", "reminder_time", "tag_uuid", "data1", "data2", "data3", "data4", "data5"};

    public static String[] getDefaultProjection() {
        // Returns a copy, so a caller that edits the array cannot change the shared constant seen
        // by later queries.
        return DEFAULT_PROJECTION.clone();
    }

    public static final Uri TASKS_URI = Uri.parse("content://com.google.provider.NotePad/tasks_table");
    /**
     * Same path as TASKS_URI plus a trailing slash; the two parsed Uris have different string
     * forms.
     */
    public static final Uri TASKS_CONTENT_URI = Uri.parse("content://com.google.provider.NotePad/tasks_table/");

    public static final Uri NOTES_ALL_URI = Uri.parse("content://com.google.provider.NotePad/notes_table_all");

    public static final Uri TASKS_ALL_URI = Uri.parse("content://com.google.provider.NotePad/tasks_table_all");

    /**
     * Bare table name; ProjectionHelper registers it as match code 11 and compares it with the
     * builder's table.
     */
    static final String TASKS_VALUE = "tasks_table";
    public static final Uri TASK_COUNT_URI = Uri.parse("content://com.google.provider.NotePad/task_count");

    public static final Uri TASKS_DELETE_URI = Uri.parse("content://com.google.provider.NotePad/tasks_table_delete");

    public static final Uri NOTES_DELETE_URI = Uri.parse("content://com.google.provider.NotePad/notes_table_delete");

    public static final Uri NOTE_COUNT_URI = Uri.parse("content://com.google.provider.NotePad/note_count");
}
