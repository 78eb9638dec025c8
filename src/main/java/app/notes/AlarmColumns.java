/*
 * Names the alert data columns, two content URIs under the NotePad provider authority, and the
 * projection used to read alerts joined with the tasks table. Alarm uses these names for both
 * reading and writing, so renaming a constant changes which database column is used on both paths.
 */
package app.notes;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public class AlarmColumns implements BaseColumns {

    public static final String TYPE = "type";
    public static final String BODY = "body";
    public static final String COMPLETE = "complete";

    /**
     * Content URI for the alerts collection; getAlertUri appends a row id to it.
     */
    public static final Uri ALERTS_URI = Uri.withAppendedPath(Uri.parse("content://com.google.provider.NotePad"), "notepad_alerts");
    public static final String ALARM_TIME = "alarm_time";
    public static final String CREATION_TIME = "creation_time";
    public static final String EVENT_ID = "event_id";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String MODIFIED_TIME = "modified_time";
    public static final String NOTIFY_TIME = "notify_time";
    public static final String RADIUS = "radius";
    public static final String RECEIVED_TIME = "received_time";
    public static final String ROUTE_TYPE = "route_type";
    public static final String STATE = "state";
    public static final String UUID = "uuid";

    public static final String REMINDER_DATA = "reminder_data";
    public static final String IMPORTANCE = "importance";
    public static final String REMINDER_TIME = "reminder_time";

    public static final Uri TASKS_URI = Uri.withAppendedPath(Uri.parse("content://com.google.provider.NotePad"), "tasks_table");

    /**
     * Filled once in the static block at class load; callers receive only copies.
     */
    private static final String[] PROJECTION;

    public static final String[] getProjection() {
        // Clones so a caller that edits the returned array cannot change the projection seen by
        // later callers.
        return PROJECTION.clone();
    }

    public static Uri getAlertUri(long alarmId) {
        // Appends the id as a final path segment, so id 42 gives the alerts URI followed by "/42".
        return ContentUris.withAppendedId(AlarmColumns.ALERTS_URI, alarmId);
    }

    static {
        // Both joined tables have an _id column, so each is aliased: the alert id becomes _id,
        // which Alarm.fromCursor reads, and the task id becomes tasks_table_id.
        PROJECTION = new String[]{
                "alerts._id AS _id",
                EVENT_ID,
                ALARM_TIME,
                STATE,
                TYPE,
                CREATION_TIME,
                MODIFIED_TIME,
                RECEIVED_TIME,
                NOTIFY_TIME,
                LATITUDE,
                LONGITUDE,
                RADIUS,
                ROUTE_TYPE,
                UUID,
                BODY,
                COMPLETE,
                REMINDER_DATA,
                IMPORTANCE,
                REMINDER_TIME,
                "tasks_table._id AS tasks_table_id"};
    }

}
