/*
 * Serves the app's SQLite data (notes, their content rows, folders, tasks, alerts and attachments)
 * to other components through a content provider. A static UriMatcher turns each URI into a match
 * code, and query, insert, update, delete, getType and getStreamTypes each switch on that code to
 * pick a table, a projection map and extra filters. Writes use the writable database from
 * NoteDatabaseHelper.getDatabaseHelper. Each successful write ends in notifyChanged, which signals
 * content observers and refreshes widgets unless a cloud sync job is running. Notes and tasks keep
 * their text in a separate "contents" table linked by uuid, so inserts write both rows in one
 * transaction and deletes go through deleteWithContents. The provider also streams a single note
 * as plain text through a pipe and produces list thumbnails on demand.
 */
package com.example.android.notepad.data;

import android.content.ClipDescription;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.core.app.b_2;
import com.example.android.notepad.cloud.CloudSyncJobController;
import com.example.android.notepad.data.db.ContentValuesMapper;
import com.example.android.notepad.data.db.NoteDatabaseHelper;
import com.example.android.notepad.data.db.NoteSearchCursors;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.quicknote.data.helper.QuickNoteProjectionHelper;
import com.example.android.notepad.quicknote.data.helper.TaskDataHelper;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.reminder.GeoAlarmContract;
import com.example.android.notepad.reminder.Reminder;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.widget.WidgetNotifier;
import com.hihonor.android.notepad.alerts.AlertScheduler;
import com.hihonor.android.notepad.alerts.AlertUtils;
import com.hihonor.android.notepad.locked.projection.LockedProjections;
import com.hihonor.android.notepad.notification.NotificationHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides access to a database of notes.
 * Each note has an id, a title, the note itself, a creation date and a modification date.
 */
public class NotePadProvider extends ContentProvider implements ContentProvider.PipeDataWriter<Cursor> {
    private static final String TAG = "NotePadProvider";

    // The Uri matcher.
    private static final UriMatcher uriMatcher;

    /**
     * Match codes returned by uriMatcher. The switch statements depend only on these values being
     * distinct, and a URI that matches no registered pattern yields UriMatcher.NO_MATCH, which
     * takes the default branch of every switch.
     */
    private static final int NOTES = 1;

    private static final int NOTES_ID = 2;

    private static final int NOTES_SEARCH = 3;

    private static final int NOTES_SEARCH_SUGGEST = 4;

    private static final int FOLDS = 5;

    private static final int FOLDS_ID = 6;

    private static final int FOLD_VIEWS = 7;

    private static final int SYNC_ALL_NEW = 8;

    private static final int THUMBNAIL = 9;

    /**
     * Matches the "content" path; query reads the contents table directly, and update writes it
     * with the caller's own selection.
     */
    private static final int NOTES_DETALIL = 10;

    private static final int TASK_DETALIL = 11;

    private static final int TASK_IDS = 12;

    /**
     * Alert rows. Queries on these codes LEFT JOIN tasks_table on alerts.uuid =
     * tasks_table.reminder_id, so an alert appears even when no task points at it.
     */
    private static final int ALERTS = 51;

    private static final int ALERTS_ID = 52;

    /**
     * Matches notes_list/<id>. Query and update treat it exactly like NOTES_ID, taking the id from
     * the second path segment.
     */
    private static final int COPY_NOTES_TEMPLATE = 100;

    private static final int COPY_NOTES_LIST = 101;

    private static final int ATTACHMENT_TABLE = 102;

    private static final int ATTACHMENT_TABLE_ID = 104;

    /**
     * Matches notes_list. Insert on this code is the only path that creates a note, writing its
     * content row and its notes row in one transaction.
     */
    private static final int COPY_NOTES_ALL = 108;

    private static final int NOTE_COUNT = 110;

    private static final int TASK_COUNT = 112;

    /**
     * Task list limited to rows whose delete_flag is 1 or 3; its default order is by delete_time
     * and then modifiedtime, newest first.
     */
    private static final int TASKS_TABLE_DELECTE = 200;

    /**
     * Joined notes/contents list limited to rows whose delete_flag is 1 or 3; its default order is
     * data4 and then modified, both descending.
     */
    private static final int NOTES_TABLE_DELECTE = 201;

    private static final int NOTES_TABLE_ALL = 202;

    private static final int TASKS_TABLE_ALL = 203;

    /**
     * Matches inner_search; queries join notes with contents on contents.uuid = notes.prefix_uuid
     * and keep only rows with delete_flag 0.
     */
    private static final int NOTES_LIST = 106;

    /**
     * Sub directory of the app data dir that holds thumbnails.
     */
    private static final String THUMBNAILS_SUBDIR = "/thumbs/";

    /**
     * Gets the last word on the column list of every query except the two count codes, through
     * resolveProjection.
     */
    QuickNoteProjectionHelper quickNoteHelper = new QuickNoteProjectionHelper();

    private String pendingReminderUuid = null;

    /**
     * Global provider variables.
     * {@link HashMap} projection map used to select columns
     * from the database.
     */
    private static final HashMap<String, String> baseProjectionMap;

    /**
     * Initializes the global variables for the provider.
     */
    static {
        // Creates and initializes the URI matcher.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        // Adds the URI "com.google.provider.NotePad/notes", and associates the pattern
        // "notes" with the integer constant NOTES.
        uriMatcher.addURI("com.google.provider.NotePad", "notes", NOTES);

        // 增加一条匹配规则，新增：COPY_NOTES_ALL
        uriMatcher.addURI("com.google.provider.NotePad", "notes_list", COPY_NOTES_ALL);

        // Adds the URI "com.google.provider.NotePad/content", and associates the pattern
        // "content" with the integer constant NOTES_DETALIL.
        uriMatcher.addURI("com.google.provider.NotePad", "content", NOTES_DETALIL);

        // Adds the URI "com.google.provider.NotePad/notes/#" and associates the pattern
        // "notes/#" with the integer
        // constant NOTES_ID.
        uriMatcher.addURI("com.google.provider.NotePad", "notes/#", NOTES_ID);

        // 增加一条匹配规则，添加URL匹配规则notes_list/#，匹配值设置为COPY_NOTES_TEMPLATE
        uriMatcher.addURI("com.google.provider.NotePad", "notes_list/#", COPY_NOTES_TEMPLATE);

        // Adds the URI "com.google.provider.NotePad/search_suggest_query", and
        // associates the "search_suggest_query" pattern with the integer constant
        // NOTES_SEARCH.
        uriMatcher.addURI("com.google.provider.NotePad", "search_suggest_query", NOTES_SEARCH);

        // The "*" segment matches any single text segment, so a URI such as
        // search_suggest_query/milk is routed to NoteSearchCursors.querySuggestions, which
        // receives the whole URI.
        uriMatcher.addURI("com.google.provider.NotePad", "search_suggest_query/*",
                NOTES_SEARCH_SUGGEST);

        // Add NotePadFolders operation
        uriMatcher.addURI("com.google.provider.NotePad", "/folds", FOLDS);
        uriMatcher.addURI("com.google.provider.NotePad", "/folds/#", FOLDS_ID);
        uriMatcher.addURI("com.google.provider.NotePad", "/fold_views", FOLD_VIEWS);

        // Query on this code returns one "count" column: the number of contents rows plus the
        // number of folds rows with delete_flag 0.
        uriMatcher.addURI("com.google.provider.NotePad", "/is_need_sync", SYNC_ALL_NEW);

        // Add for create thumbnail
        uriMatcher.addURI("com.google.provider.NotePad", "thumbs/*", THUMBNAIL);

        // Add alert data table
        uriMatcher.addURI("com.google.provider.NotePad", "notepad_alerts", ALERTS);
        uriMatcher.addURI("com.google.provider.NotePad", "notepad_alerts/#", ALERTS_ID);

        // 增加匹配规则 tasks_table
        uriMatcher.addURI("com.google.provider.NotePad", "tasks_table", COPY_NOTES_LIST);

        // 增加全局搜索匹配规则
        uriMatcher.addURI("com.google.provider.NotePad", "/inner_search", NOTES_LIST);

        // Add for task
        uriMatcher.addURI("com.google.provider.NotePad", "tasks_table", TASK_DETALIL);
        // Task by row id. Delete on this code also cancels the alert scheduled under that same id.
        uriMatcher.addURI("com.google.provider.NotePad", "tasks_table/#", TASK_IDS);
        uriMatcher.addURI("com.google.provider.NotePad", "tasks_table_delete",
                TASKS_TABLE_DELECTE);
        uriMatcher.addURI("com.google.provider.NotePad", "notes_table_delete",
                NOTES_TABLE_DELECTE);
        uriMatcher.addURI("com.google.provider.NotePad", "notes_table_all",
                NOTES_TABLE_ALL);
        uriMatcher.addURI("com.google.provider.NotePad", "tasks_table_all",
                TASKS_TABLE_ALL);

        // Add for attach
        uriMatcher.addURI("com.google.provider.NotePad", "attachment_table", ATTACHMENT_TABLE);
        uriMatcher.addURI("com.google.provider.NotePad", "attachment_table/#",
                ATTACHMENT_TABLE_ID);

        // Both count codes skip resolveProjection in query, so the caller's projection reaches
        // SQLite unchanged.
        uriMatcher.addURI("com.google.provider.NotePad", "note_count", NOTE_COUNT);
        uriMatcher.addURI(
                "com.google.provider.NotePad", "task_count", TASK_COUNT);

        // Identity map of note columns handed to SQLiteQueryBuilder.setProjectionMap. The builder
        // looks up each requested column in it, and a plain column name missing from the map
        // raises IllegalArgumentException, which query catches and logs before returning null.
        baseProjectionMap = new HashMap<>(16);
        baseProjectionMap.put("_id", "_id");
        baseProjectionMap.put("title", "title");
        baseProjectionMap.put("created", "created");
        baseProjectionMap.put("modified", "modified");
        baseProjectionMap.put("favorite", "favorite");
        baseProjectionMap.put("has_attachment", "has_attachment");
        baseProjectionMap.put("prefix_uuid", "prefix_uuid");
        baseProjectionMap.put("tag_id", "tag_id");
        baseProjectionMap.put("fold_id", "fold_id");
        baseProjectionMap.put("guid", "guid");
        baseProjectionMap.put("unstruct_uuid", "unstruct_uuid");
        baseProjectionMap.put("dirty", "dirty");
        baseProjectionMap.put("unstructure", "unstructure");
        baseProjectionMap.put("first_attach_name", "first_attach_name");
        baseProjectionMap.put("delete_flag", "delete_flag");
        baseProjectionMap.put("extend_fields", "extend_fields");
        baseProjectionMap.put("has_todo", "has_todo");

        // The ten generic data columns pass through under their own names, so callers read them as
        // data1 to data10.
        baseProjectionMap.put("data1", "data1");
        baseProjectionMap.put("data2", "data2");
        baseProjectionMap.put("data3", "data3");
        baseProjectionMap.put("data4", "data4");
        baseProjectionMap.put("data5", "data5");
        baseProjectionMap.put("data6", "data6");
        baseProjectionMap.put("data7", "data7");
        baseProjectionMap.put("data8", "data8");
        baseProjectionMap.put("data9", "data9");
        baseProjectionMap.put("data10", "data10");
    }

    private static HashMap<String, String> fullProjectionMap;

    static {
        // Base columns plus ProjectionConstants.NOTES_DETALIL_PROJECT_JOIN. Because putAll runs
        // second, an entry from the join map replaces a base entry with the same key. NOTES_SEARCH
        // and NOTES_TABLE_ALL pass this map through LockedProjections.filterProjectionMap on each
        // query.
        fullProjectionMap = new HashMap<>();
        fullProjectionMap.putAll(baseProjectionMap);
        fullProjectionMap.putAll(ProjectionConstants.NOTES_DETALIL_PROJECT_JOIN);
    }

    /**
     * Plain text description used to filter the stream MIME types.
     */
    private static ClipDescription plainTextDescription = new
            ClipDescription(null, new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN});

    /**
     * Builds the projection for the notes LEFT JOIN contents queries (NOTES_LIST and
     * NOTES_TABLE_DELECTE). It adds uuid and html to the base columns and maps _id to "notes._id
     * AS _id", so the _id a caller receives is the note's own id. The built map is filtered
     * through LockedProjections before the builder gets it.
     */
    private static void applyNoteProjection(SQLiteQueryBuilder qb) {
        Map<String, String> notesProjectionMap = new HashMap<>(16);
        notesProjectionMap.putAll(baseProjectionMap);
        notesProjectionMap.put("uuid", "uuid");
        notesProjectionMap.put("html", "html");
        notesProjectionMap.remove("_id");
        notesProjectionMap.put("_id", "notes._id AS _id");
        qb.setProjectionMap(LockedProjections.filterProjectionMap(notesProjectionMap));
    }

    /**
     * Picks the default note projection only when the caller passed none and the builder's table
     * string is exactly "notes". For example, a null projection on notes_view or folds stays null,
     * and SQLite then returns every column. The chosen array is then handed to
     * quickNoteHelper.adjustProjection, whose result is what the query uses.
     */
    private String[] resolveProjection(String[] raw, SQLiteQueryBuilder qb) {
        String[] proj = (raw != null
                || !qb.getTables().equals("notes")) ? raw
                : DefaultProjections.getNoteProjection();
        return quickNoteHelper.adjustProjection(proj, qb);
    }

    /**
     * Closes both the primary and the secondary database helper instances, checking each for null,
     * so that shutdown releases whichever ones exist.
     */
    private void closeDataHelper(Context context) {
        if (NoteDatabaseHelper.getInstance(context) != null) {
            NoteDatabaseHelper.getInstance(context)
                    .close();
        }
        if (NoteDatabaseHelper.getSecondaryInstance(context) != null) {
            NoteDatabaseHelper.getSecondaryInstance(context)
                    .close();
        }
    }

    /**
     * Without a Context nothing can be notified, so the method only logs. Otherwise it notifies
     * observers of the written URI and of NoteDataContract.CHANGE_URI, which lets a listener on
     * the shared URI hear about every table.
     */
    private void notifyChanged(Uri uri) {
        final Context context = getContext();
        if (context == null) {
            AppLogger.w(TAG, "context is null in setNotifyChange");
            return;
        }
        context.getContentResolver()
                .notifyChange(uri, null);
        context.getContentResolver()
                .notifyChange(NoteDataContract.CHANGE_URI, null);
        //在同步过程中，忽略一些页面更新的通知，比如提醒和便签主页
        boolean isSyncing = CloudSyncJobController.getsInstance(context)
                .isInProcess();
        if (isSyncing) {
            return;
        }
        // Reached only when no cloud sync job is in progress. Content observers above are still
        // told about the change during a sync, and only the two widget refreshes are skipped.
        WidgetNotifier.notifyNotesProvider(context);
        WidgetNotifier.notifyTodosProvider(context);
    }

    /**
     * True when the calling package is one of the two search-service packages named here. A
     * SecurityException or SQLException from getCallingPackage counts as "not global search", so
     * query then takes its normal path.
     */
    private boolean isCalledByGlobalSearch() {
        try {
            return "com.hihonor.searchservice".equals(getCallingPackage())
                    || "com.hihonor.nb.service".equals(getCallingPackage());
        } catch (SQLException | SecurityException e) {
            AppLogger.e(TAG, "isCalledByGlobalSearch permission error");
            return false;
        }
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // Starts as an empty array, so if super.applyBatch throws, nothing half-filled is ever
        // returned.
        ContentProviderResult[] result = new ContentProviderResult[0];
        SQLiteDatabase db = NoteDatabaseHelper.getDatabaseHelper(getContext())
                .getWritableDatabase();
        // Opens one transaction on the same writable database that insert, update and delete use.
        // Each operation that super.applyBatch dispatches to those methods therefore commits or
        // rolls back together with the rest of the batch.
        db.beginTransaction();
        try {
            // ContentProvider.applyBatch runs the operations in order and calls this provider's
            // insert, update or delete for each one. A RuntimeException skips
            // setTransactionSuccessful, so endTransaction rolls the batch back, and the exception
            // is rethrown to the caller.
            result = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            AppLogger.e(TAG, "insertTaskAtomically setTransactionSuccessful exception");
            throw e;
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Inserts every row inside one transaction on the shared writable database. A RuntimeException
     * from any insert rolls back all of them and makes the method return 0.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        AppLogger.i(TAG, "bulkInsert start.");
        int numberInserted = 0;
        SQLiteDatabase db = NoteDatabaseHelper.getDatabaseHelper(getContext())
                .getWritableDatabase();
        db.beginTransaction();
        try {
            int valueIndex = 0;
            int valuesLen = values.length;
            // The reported count is the array length, set before any insert runs. For example,
            // three ContentValues that insert without throwing give 3, and an empty array gives 0
            // after an empty transaction.
            numberInserted = valuesLen;
            for (; valueIndex < valuesLen; valueIndex++) {
                // Goes through the public insert method, so each row gets the same URI routing,
                // defaults and change notification as a single insert.
                insert(uri, values[valueIndex]);
            }
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            AppLogger.e(TAG, "bulkInsert setTransactionSuccessful exception");
            return 0;
        } finally {
            db.endTransaction();
        }
        AppLogger.i("TAG", "bulkInsert end.");
        return numberInserted;
    }

    /**
     * Requires the provider's read permission for every method name before anything else runs.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        DeviceUtils.enforcePermission(getContext(), getReadPermission());
        if ("query_reminder_status".equals(method)) {
            Bundle reminderMap = new Bundle();
            Cursor reminders = null;
            try {
                Context context = getContext();
                reminders = GeoAlarmContract.queryReminderCursor(context);
                // Builds a Bundle keyed by reminder uuid from every reminder the cursor yields.
                // Rows for which constructReminder returns null, or whose uuid is empty, are
                // skipped. If an exception is thrown midway, it is logged and the partly filled
                // bundle is still returned.
                if (reminders != null && reminders.getCount() > 0 && reminders.moveToFirst()) {
                    do {
                        Reminder reminder = GeoAlarmContract.constructReminder(reminders);
                        if (reminder != null && !TextUtils.isEmpty(reminder.getUuid())) {
                            reminderMap.putBoolean(reminder.getUuid(),
                                    Reminder.isExpired(context, reminder));
                            reminderMap.putInt(reminder.getUuid(), reminder.getType());
                        }
                    } while (reminders.moveToNext());
                }
            } catch (Exception e) {
                AppLogger.i(TAG, "widget construct reminders occur exception.");
            } finally {
                b_2.b(reminders);
            }
            return reminderMap;
        }
        // Any other method name is passed to ContentProvider.call.
        return super.call(method, arg, extras);
    }

    /**
     * Each branch turns the URI into a table plus a where clause, then deletes. Note and task
     * deletes go through deleteWithContents, so their linked contents rows are removed as well. A
     * path-id URI without the id segment returns 0 without deleting or notifying. An unmatched URI
     * throws IllegalArgumentException.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        AppLogger.i(TAG, " delete ");
        SQLiteDatabase db = NoteDatabaseHelper.getDatabaseHelper(getContext())
                .getWritableDatabase();
        int count;
        switch (uriMatcher.match(uri)) {
            case NOTES:
            case COPY_NOTES_ALL:
                // For notes, deleteWithContents collects prefix_uuid from the matching notes rows
                // and uses those values to find their contents rows.
                count = deleteWithContents(db, where, whereArgs,
                        "notes", "prefix_uuid");
                break;
            case NOTES_ID:
                String noteId;
                // The id is the second path segment, so for notes/42 noteId is "42". A URI with
                // only one segment deletes nothing and returns 0.
                if (uri.getPathSegments()
                        .size() > 1) {
                    noteId = uri.getPathSegments()
                            .get(1);
                } else {
                    return 0;
                }
                // The caller's where is ANDed after the id, so notes/42 with where "favorite = 1"
                // becomes "_id = 42 and favorite = 1".
                String noteIdWhere = "_id = " + noteId;
                if (where != null) {
                    noteIdWhere = noteIdWhere + " and " + where;
                }
                count = deleteWithContents(db, noteIdWhere, whereArgs,
                        "notes", "prefix_uuid");
                break;
            case FOLDS:
                count = db.delete("folds", where, whereArgs);
                break;
            case FOLDS_ID:
                // For folds/<id>, the id is compared with tag_id, not with _id, unlike the update
                // path for the same URI.
                String tagId = uri.getPathSegments()
                        .size() > 1 ? uri.getPathSegments()
                        .get(1) : null;
                if (tagId == null) {
                    return 0;
                }
                tagId = "tag_id = " + tagId;
                if (where != null) {
                    tagId = tagId + " and " + where;
                }
                count = db.delete("folds", tagId, whereArgs);
                break;
            // Same as a notes delete: the caller's where decides which notes rows are matched, and
            // their content rows are removed with them.
            case NOTES_TABLE_ALL:
                count = deleteWithContents(db, where, whereArgs,
                        "notes", "prefix_uuid");
                break;
            // Cancels the scheduled alerts of the affected tasks before the rows go. The
            // cancelling runs only when the where clause, with spaces removed, mentions "_id".
            case TASK_DETALIL:
                AppLogger.i(TAG, "deleteNotePadAlerts");
                try {
                    if (where != null && where.replace(" ", "")
                            .contains("_id")) {
                        // With selection args, each arg is parsed as a long and passed to
                        // AlertScheduler.cancelAlert as the alert id.
                        if (whereArgs != null) {
                            int argIndex = 0;
                            int argLen = whereArgs.length;
                            for (; argIndex < argLen; argIndex++) {
                                long alertId = DeviceUtils.parseLong(
                                        whereArgs[argIndex]);
                                AlertScheduler.cancelAlert(getContext(), alertId);
                            }
                        } else {
                            // The ids are quoted inside the where clause; split them out
                            String[] ids = where.replaceAll(",", "")
                                    .split("\"");
                            if (ids != null) {
                                // The ids sit between the double quotes. For example, notes_id IN
                                // ("u1","u2") becomes notes_id IN ("u1""u2") once commas are
                                // removed, and splits into ["notes_id IN (", "u1", "", "u2", ")"].
                                // The loop visits indices 1 to length-2, so the first and last
                                // pieces are skipped, "u1" and "u2" are used, and the empty piece
                                // is skipped.
                                int idsIndex = 1;
                                int idsLength = ids.length;
                                for (; idsIndex < idsLength - 1; idsIndex++) {
                                    if (TextUtils.isEmpty(ids[idsIndex])) {
                                        continue;
                                    }
                                    // Looks up a task by the quoted string and, when one is found,
                                    // cancels the alert under that task's id.
                                    TaskNoteData mTaskNoteData = new TaskDataHelper(getContext())
                                            .queryTask(ids[idsIndex]);
                                    if (null != mTaskNoteData) {
                                        AlertScheduler.cancelAlert(getContext(), mTaskNoteData.getId());
                                    }
                                }
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    AppLogger.e(TAG, " deleteNotePadAlerts exception ");
                }
                // Runs whether or not the alert cancelling threw. For tasks, the linking column
                // read from tasks_table is notes_id.
                count = deleteWithContents(db, where, whereArgs,
                        "tasks_table", "notes_id");
                break;
            case TASK_IDS:
                String taskId = uri.getPathSegments()
                        .size() > 1 ? uri.getPathSegments()
                        .get(1) : null;
                if (taskId == null) {
                    return 0;
                }

                // The id-only clause is used when the caller's where is null. Otherwise it is
                // prefixed to the where, as in the notes case. The alert with the same numeric id
                // is cancelled after the rows are deleted.
                count = deleteWithContents(db,
                        where != null ? "_id = " + taskId + " and " + where : "_id = " + taskId, whereArgs,
                        "tasks_table", "notes_id");
                AlertScheduler.cancelAlert(getContext(), DeviceUtils.parseLong(taskId));
                break;
            case ALERTS:
                count = db.delete("alerts", where, whereArgs);
                break;
            case ALERTS_ID:
                String alertId = uri.getPathSegments()
                        .size() > 1 ? uri.getPathSegments()
                        .get(1) : null;
                if (alertId == null) {
                    return 0;
                }
                // Same id-plus-where pattern as the notes case, matching on alerts._id.
                alertId = "_id = " + alertId;
                if (where != null) {
                    alertId = alertId + " and " + where;
                }
                count = db.delete("alerts", alertId, whereArgs);
                break;
            case ATTACHMENT_TABLE:
                count = db.delete("attachment_table", where, whereArgs);
                break;
            default:
                // If the incoming URI pattern is invalid, throws an exception.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Notifies observers that the incoming URI changed.
        notifyChanged(uri);
        return count;
    }

    @Override
    public String[] getStreamTypes(Uri uri, String mimeTypeFilter) {
        // Only a single note (NOTES_ID) can be streamed, and only as text/plain; filterMimeTypes
        // returns null when the filter excludes it. NOTES returns null, and every other URI
        // throws. That means openTypedAssetFile also throws for unmatched non-thumbnail URIs.
        switch (uriMatcher.match(uri)) {
            case NOTES_ID:
                return plainTextDescription.filterMimeTypes(mimeTypeFilter);
            case NOTES:
                return null;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * {@inheritDoc}
     * Returns the MIME data type of the URI given as a parameter.
     *
     * @param uri The URI whose MIME type is desired.
     * @return The MIME type of the URI.
     * @throws IllegalArgumentException if the incoming URI pattern is invalid.
     */
    @Override
    public String getType(Uri uri) {
        // A URI whose query type, as read by DeviceUtils.getQueryType, is "search" gets the
        // note-list type before pattern matching. Otherwise only the NOTES and NOTES_ID patterns
        // have a type, and every other URI throws IllegalArgumentException.
        String queryType = DeviceUtils.getQueryType(uri, "NoteEditor");
        if ("search".equals(queryType)) {
            return "vnd.android-dir/notes-list";
        }
        // Chooses the MIME type based on the incoming URI pattern.
        switch (uriMatcher.match(uri)) {

            // If the pattern is for notepad.notes, returns the general content type.
            case NOTES:
                return "vnd.android.cursor.dir/vnd.google.note";

            // If the pattern is for a single note, returns the item content type.
            case NOTES_ID:
                return "vnd.android.cursor.item/vnd.google.note";

            // If the URI pattern doesn't match any permitted patterns, throws an exception.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Inserts a new row into the table selected by the given URI.
     *
     * @param uri    The URI of the table to insert into.
     * @param values The values of the new row.
     * @return The URI of the new row, or null if a task or note could not be inserted.
     * @throws IllegalArgumentException if the incoming URI pattern is invalid.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        AppLogger.i(TAG, " insert ");
        // A map to hold the new record's values.
        ContentValues values2;

        // If the incoming values map is not null, uses it for the new values.
        if (values != null) {
            // Copies the caller's values, so the defaults and keys added below never change the
            // caller's map.
            values2 = new ContentValues(values);
        } else {
            // Otherwise, create a new value map
            values2 = new ContentValues();
        }

        String table;
        String column = null;
        Uri noteUri = null;
        // FOLDS, ATTACHMENT_TABLE and the alert codes fall through to the single generic insert
        // below. Tasks and notes return from inside their own branches, because each writes two
        // tables in one transaction.
        switch (uriMatcher.match(uri)) {
            case FOLDS:
                // Folders get a last_update_time in milliseconds, and "name" is the null-column
                // hack used if the values map is empty.
                values2.put("last_update_time", Long.valueOf(System.currentTimeMillis()));
                column = "name";
                table = "folds";
                break;
            // Builds a contents row from the task's values and inserts it before the task row,
            // inside one transaction. Any RuntimeException inside is caught and logged, and
            // endTransaction then rolls back both rows, so the method returns null instead of
            // throwing.
            case TASK_DETALIL: {
                // The task and its content row are inserted in one transaction
                ContentValues contentValues = new ContentValues();
                // ContentValuesMapper.copyValue pairs keys between the task map and the new
                // content map: uuid with notes_id, content_text with body, and each content_data
                // key with itself.
                ContentValuesMapper.copyValue("uuid", "notes_id", contentValues, values2, false);
                ContentValuesMapper.copyValue("content_text", "body", contentValues, values2, false);
                // Every content row built for a task gets type 1.
                contentValues.put("type", Integer.valueOf(1));
                ContentValuesMapper.copyValue("content_data1", "content_data1", contentValues, values2, true);
                ContentValuesMapper.copyValue("content_data2", "content_data2", contentValues, values2, true);
                ContentValuesMapper.copyValue("content_data3", "content_data3", contentValues, values2, true);
                ContentValuesMapper.copyValue("content_data4", "content_data4", contentValues, values2, true);
                ContentValuesMapper.copyValue("content_data5", "content_data5", contentValues, values2, true);
                SQLiteDatabase db = NoteDatabaseHelper.getDatabaseHelper(getContext())
                        .getWritableDatabase();
                try {
                    db.beginTransaction();
                    // The content row is inserted without the html check that notes require. A
                    // zero or negative row id aborts the transaction by throwing.
                    if (insertContent(contentValues, db, false) <= 0) {
                        throw new IllegalArgumentException("Failed to insert content!!");
                    }
                    // data5 is the null-column hack for the task insert. A result of -1 from
                    // SQLiteDatabase.insert means failure and also aborts.
                    long rowId = db.insert("tasks_table", "data5", values2);
                    if (rowId <= 0) {
                        throw new IllegalArgumentException("Failed to insert task!!");
                    }
                    db.setTransactionSuccessful();
                    AppLogger.i(TAG, "insertTaskAtomically setTransactionSuccessful!");
                    noteUri = ContentUris.withAppendedId(uri, rowId);
                    notifyChanged(noteUri);
                } catch (RuntimeException e) {
                    AppLogger.e(TAG, "insertTaskAtomically setTransactionSuccessful exception");
                } finally {
                    AppLogger.i(TAG, "insertTaskAtomically endTransaction!");
                    db.endTransaction();
                }
                // Still null when the transaction failed, so callers must check for null rather
                // than rely on an exception.
                return noteUri;
            }
            case COPY_NOTES_ALL: {
                // The note and its content row are inserted in one transaction
                ContentValues contentValues = ContentValuesMapper.buildContentValues(values2, 2);
                SQLiteDatabase db = NoteDatabaseHelper.getDatabaseHelper(getContext())
                        .getWritableDatabase();
                try {
                    db.beginTransaction();
                    // insertNoteAndContent writes the contents row first, with html required, and
                    // then the notes row with defaults filled in. Its failures throw and are
                    // caught below, which rolls back both rows.
                    long noteId = insertNoteAndContent(values2, contentValues, db);
                    if (noteId <= 0) {
                        throw new IllegalArgumentException("Failed to insert note!!");
                    }
                    db.setTransactionSuccessful();
                    AppLogger.i(TAG, "insertNoteAtomically setTransactionSuccessful!");
                    noteUri = ContentUris.withAppendedId(uri, noteId);
                    notifyChanged(noteUri);
                } catch (RuntimeException e) {
                    AppLogger.e(TAG, "insertNoteAtomically setTransactionSuccessful exception");
                } finally {
                    AppLogger.i(TAG, "insertNoteAtomically endTransaction!");
                    db.endTransaction();
                }
                // Null when either row failed to insert, as in the task case.
                return noteUri;
            }
            case ATTACHMENT_TABLE:
                table = "attachment_table";
                break;
            case ALERTS:
            case ALERTS_ID:
                table = "alerts";
                break;
            // If the incoming pattern is invalid, throws an exception.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Performs the insert and returns the ID of the new row.
        long rowId = NoteDatabaseHelper.getDatabaseHelper(getContext())
                .getWritableDatabase()
                .insert(table, column, values2);
        // SQLiteDatabase.insert returns -1 on failure, which becomes an SQLException here. This
        // generic path throws, unlike the task and note paths, which return null.
        if (rowId <= 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        // The new row id is appended to the incoming URI, so an insert on notepad_alerts that
        // creates row 12 returns notepad_alerts/12 and notifies that URI.
        Uri rowUri = ContentUris.withAppendedId(uri, rowId);
        notifyChanged(rowUri);
        return rowUri;
    }

    /**
     * Initializes the content provider when it is created.
     */
    @Override
    public boolean onCreate() {
        AppLogger.i(TAG, "NotePadProvider begin onCreate");
        // Only the search index parser is prepared here. The database is opened through
        // NoteDatabaseHelper the first time a query or write asks for it.
        SearchIndexer.createNotePadIndexSearchParser(getContext());
        return true;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
        // Identifies a particular URI as a request for a thumbnail.
        if (uriMatcher.match(uri) == THUMBNAIL) {
            // The last segment must be a bare file name. "a/b.jpg" differs from its File.getName()
            // "b.jpg" and is rejected, as are "." and "..". This keeps the lookup inside the image
            // directory.
            String filename = uri.getLastPathSegment();
            if (filename == null || !filename.equals(new File(filename).getName())
                    || ".".equals(filename) || "..".equals(filename)) {
                throw new FileNotFoundException("Invalid thumbnail name " + uri);
            }
            // The source image is read from the app's image directory, and the generated thumbnail
            // is named "listitem_" plus the same file name.
            File thumbFile = new File(IntentUtils.getImageDir(getContext()), filename);
            // Creates a name for thumbnail
            String thumbName = "listitem_" + filename;
            // If the canonical path cannot be resolved, picturePath stays null and is still passed
            // to createThumbnail.
            String picturePath = null;
            try {
                // Gets the picture file path from thumbFile
                picturePath = thumbFile.getCanonicalPath();
            } catch (IOException e) {
                AppLogger.w(TAG, "openTypedAssetFile -> IOException");
            } catch (SecurityException se) {
                AppLogger.w(TAG, "openTypedAssetFile -> get file permission deny");
            }
            // Creates the thumbnail
            IntentUtils.createThumbnail(getContext(), picturePath, thumbName, 50,
                    50);

            // create file to be opened.
            File actualFile = new File(
                    getContext().getApplicationInfo().dataDir + THUMBNAILS_SUBDIR, thumbName);
            // The result is opened from the thumbs subdirectory of the app data dir, so thumbnail
            // photo.jpg is read from <dataDir>/thumbs/listitem_photo.jpg, read-only. open throws
            // FileNotFoundException when no such file exists.
            ParcelFileDescriptor pfd = ParcelFileDescriptor
                    .open(actualFile, ParcelFileDescriptor.MODE_READ_ONLY);
            AssetFileDescriptor afd = new AssetFileDescriptor(pfd, 0, -1);
            return afd;
        }
        // For non-thumbnail URIs this throws when the URI is neither a note list nor a single
        // note, and returns null for the list URI, which then falls through to the superclass.
        String[] fileTypes = getStreamTypes(uri, mimeTypeFilter);

        if (fileTypes != null) {
            // Retrieves the note for this URI.
            Cursor c = query(uri, DefaultProjections.getNoteProjection(), null, null, null);

            // A cursor that holds no row means the note does not exist, so the caller gets
            // FileNotFoundException instead of an empty stream.
            if (c != null && !c.moveToFirst()) {
                try {
                    throw new FileNotFoundException("Unable to query " + uri);
                } finally {
                    b_2.b(c);
                }
            }

            // openPipeHelper returns the read end of a pipe and calls writeDataToPipe with the
            // cursor on a background thread, so the note is written while the caller reads.
            ParcelFileDescriptor file = openPipeHelper(uri, fileTypes[0], opts, c, this);

            AssetFileDescriptor aFD = new AssetFileDescriptor(file, 0, -1);
            return aFD;
        }
        // Reached for the note-list URI, or when the MIME filter rules out text/plain for a single
        // note.
        return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
    }

    /**
     * Builds a query on a SQLiteQueryBuilder whose tables and projection map depend on the match
     * code. It then applies a default sort order, runs the query on the readable database and
     * attaches extras and a notification URI. Failures are logged and yield null instead of an
     * exception. Callers identified as global search get their cursor wrapped by
     * NoteSearchCursors.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // "notes" is the default table. An unmatched URI only logs in the switch, so it still
        // queries notes with the caller's selection and the default note projection.
        qb.setTables("notes");
        // The always-true clause lets every branch append its own filter starting with " and ...",
        // and still gives valid SQL when no branch adds one.
        qb.appendWhere(" 1 = 1 ");
        int match = uriMatcher.match(uri);
        Cursor cursor = null;
        String[] queryProjection = projection;
        String[] queryArgs = selectionArgs;
        String orderBy = sortOrder;
        switch (match) {
            case NOTES:
                // Global search callers get a separate cursor built from the caller's projection
                // and selection, and skip everything below.
                if (isCalledByGlobalSearch()) {
                    return NoteSearchCursors.queryForGlobalSearch(getContext(), projection, selection);
                }
                qb.setProjectionMap(baseProjectionMap);
                qb.appendWhere(" and delete_flag = 0");
                qb.setTables("notes_view");
                break;
            case NOTES_ID:
            case COPY_NOTES_TEMPLATE: {
                // A single note exposes the base columns plus uuid, html, content_text and the
                // five content_data columns, read from notes_view.
                Map<String, String> detailProjectionMap = new HashMap<>(16);
                detailProjectionMap.putAll(baseProjectionMap);
                detailProjectionMap.put("uuid", "uuid");
                detailProjectionMap.put("html", "html");
                detailProjectionMap.put("content_text", "content_text");
                detailProjectionMap.put("content_data1", "content_data1");
                detailProjectionMap.put("content_data2", "content_data2");
                detailProjectionMap.put("content_data3", "content_data3");
                detailProjectionMap.put("content_data4", "content_data4");
                detailProjectionMap.put("content_data5", "content_data5");
                LockedProjections.filterProjectionMap(detailProjectionMap);
                qb.setProjectionMap(detailProjectionMap);
                LockedProjections.setTables(qb, "notes_view");
                // Without an id segment, the URI names no row, so null is returned.
                if (uri.getPathSegments().size() <= 1) {
                    return null;
                }
                // The id is the second path segment, so notes/7 adds " and _id = 7" after the 1 =
                // 1 clause.
                qb.appendWhere(" and _id = " + uri.getPathSegments().get(1));
                break;
            }
            case NOTES_SEARCH:
                if (fullProjectionMap != null) {
                    qb.setProjectionMap(LockedProjections.filterProjectionMap(fullProjectionMap));
                }
                qb.setTables("notes_view");
                break;
            case NOTES_SEARCH_SUGGEST:
                return NoteSearchCursors.querySuggestions(getContext(), uri, sortOrder);
            case FOLDS:
                qb.setTables("folds");
                break;
            case FOLDS_ID:
                qb.setTables("folds");
                if (uri.getPathSegments().size() <= 1) {
                    return null;
                }
                qb.appendWhere(" and tag_id = " + uri.getPathSegments().get(1));
                break;
            case FOLD_VIEWS:
                qb.setTables("fold_views");
                break;
            case SYNC_ALL_NEW:
                qb.setTables("contents");
                // Replaces any caller projection with a single count expression over contents plus
                // the folds rows that have delete_flag 0. Selection args are dropped, while the
                // caller's selection is still applied to contents.
                queryProjection = new String[]{
                        "count(*) + (select count(*) from folds where delete_flag = 0) as count"};
                queryArgs = null;
                break;
            case NOTES_DETALIL:
                qb.setTables("contents");
                break;
            case TASK_DETALIL:
                qb.setTables("tasks_table");
                // The task list shows only rows whose delete_flag is 0. Rows flagged 1 or 3 are
                // listed under TASKS_TABLE_DELECTE instead.
                qb.appendWhere(" and (delete_flag = 0 ) ");
                break;
            case TASK_IDS:
                if (uri.getPathSegments().size() <= 1) {
                    return null;
                }
                qb.setTables("tasks_table");
                qb.appendWhere(" and tasks_table._id = " + uri.getPathSegments().get(1));
                break;
            case ALERTS:
                // The join keeps alerts without a matching task, and the task columns come back
                // null for those rows.
                qb.setTables("alerts LEFT JOIN tasks_table ON alerts.uuid = tasks_table.reminder_id");
                break;
            case ALERTS_ID:
                qb.setTables("alerts LEFT JOIN tasks_table ON alerts.uuid = tasks_table.reminder_id");
                if (uri.getPathSegments().size() <= 1) {
                    return null;
                }
                qb.appendWhere(" and alerts._id = " + uri.getPathSegments().get(1));
                break;
            case ATTACHMENT_TABLE:
                qb.setTables("attachment_table");
                break;
            case NOTES_LIST:
                applyNoteProjection(qb);
                LockedProjections.setTables(qb,
                        "notes LEFT JOIN contents ON contents.uuid = notes.prefix_uuid");
                qb.appendWhere(" and delete_flag = 0");
                break;
            case COPY_NOTES_ALL:
                // Both the projection map and the caller's projection are filtered through
                // LockedProjections before use.
                LockedProjections.setTables(qb, "notes");
                qb.setProjectionMap(LockedProjections.filterProjectionMap(baseProjectionMap));
                queryProjection = LockedProjections.filterProjection(projection);
                qb.appendWhere(" and delete_flag = 0");
                break;
            case NOTE_COUNT:
                qb.setTables("notes");
                break;
            case TASK_COUNT:
            case TASKS_TABLE_ALL:
                qb.setTables("tasks_table");
                break;
            case TASKS_TABLE_DELECTE:
                qb.setTables("tasks_table");
                // Deleted tasks are rows with delete_flag 1 or 3. The same pair defines deleted
                // notes below.
                qb.appendWhere(" and  ( delete_flag = 1 OR delete_flag = 3 ) ");
                break;
            case NOTES_TABLE_DELECTE:
                applyNoteProjection(qb);
                LockedProjections.setTables(qb,
                        "notes LEFT JOIN contents ON contents.uuid = notes.prefix_uuid");
                qb.appendWhere(" and  ( delete_flag = 1 OR delete_flag = 3 )");
                break;
            case NOTES_TABLE_ALL:
                if (fullProjectionMap != null) {
                    qb.setProjectionMap(LockedProjections.filterProjectionMap(fullProjectionMap));
                }
                LockedProjections.setTables(qb, "notes_view");
                break;
            default:
                AppLogger.e(TAG, "Unknown URI " + uri);
                break;
        }

        // Default sort orders when the caller gives none
        boolean sortByModified = match == NOTES_LIST || match == NOTES_SEARCH_SUGGEST
                || match == COPY_NOTES_ALL;
        // Fills in a default order only when the caller gave none. Notes, a single note,
        // NOTES_LIST, COPY_NOTES_ALL and COPY_NOTES_LIST use "modified DESC". Folder views use
        // "user_order DESC". Tasks and the two deleted lists get their own orders. Every other
        // code keeps the caller's order, empty or not.
        if (match != NOTES && match != NOTES_ID && !sortByModified) {
            if (match == FOLD_VIEWS) {
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = "user_order DESC";
                }
            } else if (match == TASK_DETALIL) {
                if (TextUtils.isEmpty(sortOrder)) {
                    // Incomplete tasks (complete 0) come first. Completed ones are ordered by
                    // modifiedtime, newest first. Next come tasks with reminder_type 1 and a
                    // non-zero reminder_time, soonest reminder first, then the rest. ordina_date,
                    // newest first, breaks the remaining ties.
                    orderBy = "complete ASC, CASE WHEN complete = 1 THEN modifiedtime END DESC,CASE WHEN reminder_time = 0 OR reminder_type != 1 THEN 2 ELSE 1 END,CASE WHEN reminder_type = 1 THEN reminder_time END ASC, ordina_date DESC";
                }
            } else if (match != COPY_NOTES_LIST) {
                // Apart from the two deleted lists, codes reaching this branch keep the caller's
                // sort order as given.
                if ((match == NOTES_TABLE_DELECTE || match == TASKS_TABLE_DELECTE)
                        && TextUtils.isEmpty(sortOrder)) {
                    orderBy = match == NOTES_TABLE_DELECTE ? "data4 DESC , modified DESC"
                            : "delete_time DESC , modifiedtime DESC";
                }
            } else if (TextUtils.isEmpty(sortOrder)) {
                orderBy = "modified DESC";
            }
        } else if (TextUtils.isEmpty(sortOrder)) {
            orderBy = "modified DESC";
        }

        // Collects the final projection, selection, args and order in one holder that the query
        // call below reads back.
        QueryParams.QueryParamsBuilder paramsBuilder = new QueryParams.QueryParamsBuilder();
        paramsBuilder.setProjection(queryProjection);
        paramsBuilder.setSelectionArgs(queryArgs);
        paramsBuilder.setSelection(selection);
        paramsBuilder.setSortOrder(orderBy);
        QueryParams params = paramsBuilder.build();

        try {
            SQLiteDatabase db = NoteDatabaseHelper.getDatabaseHelper(getContext())
                    .getReadableDatabase();
            String[] requested = params.getProjection();
            // The count codes bypass resolveProjection, so they never receive the default note
            // projection or the quick-note adjustment.
            String[] columns = match != NOTE_COUNT && match != TASK_COUNT
                    ? resolveProjection(requested, qb) : requested;
            String where = params.getSelection();
            cursor = qb.query(db, columns, where, params.getArgs(), null, null,
                    params.getSortOrder());
            // Only task cursors that extend AbstractCursor get extras. Active tasks compute them
            // from the database with the same selection and args, and deleted tasks compute them
            // from the cursor itself.
            if ((match == TASK_DETALIL || match == TASKS_TABLE_DELECTE)
                    && cursor instanceof AbstractCursor) {
                Bundle extras;
                if (match == TASK_DETALIL) {
                    extras = QueryExtras.fromDatabase(db, where, params.getArgs(), match);
                } else {
                    extras = QueryExtras.fromCursor(cursor, match);
                }
                if (extras != null) {
                    cursor.setExtras(extras);
                }
            }
            // Registers the cursor for changes on the request URI, which notifyChanged signals
            // after every write to that URI.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            if (match == NOTES_SEARCH) {
                // Search results are wrapped in SearchSuggestionCursor, with an empty string as
                // the last argument.
                cursor = new SearchSuggestionCursor(getContext(), cursor, "");
            }
        } catch (IndexOutOfBoundsException | IllegalArgumentException | IllegalStateException e) {
            // Each failure is only logged. The method then returns whatever cursor was assigned,
            // which is null when the query itself threw.
            AppLogger.e(TAG, "query happend RuntimeException:" + e.getMessage());
        } catch (SQLException e) {
            AppLogger.e(TAG, "query happend SQLException");
        } catch (Exception e) {
            AppLogger.e(TAG, ":SQLiteCantOpenDatabaseException happened");
        }

        // Search results are already wrapped and returned as they are. For other codes, a
        // global-search caller gets the cursor wrapped by NoteSearchCursors, except for the sync
        // count.
        if (match != NOTES_SEARCH) {
            try {
                if (match != SYNC_ALL_NEW && isCalledByGlobalSearch() && cursor != null) {
                    return NoteSearchCursors.wrapForGlobalSearch(cursor);
                }
            } finally {
                // Rewind so that readers start before the first row
                if (cursor != null && !cursor.isClosed()) {
                    // Runs even when the wrapped cursor is returned, so the underlying cursor is
                    // rewound to before the first row when the caller receives it.
                    cursor.moveToPosition(-1);
                }
            }
        }
        return cursor;
    }

    @Override
    public void shutdown() {
        super.shutdown();
        // Closes both database helpers after the framework's shutdown has run.
        closeDataHelper(getContext());
    }

    /**
     * Each branch updates one table, combining any id from the path with the caller's where as in
     * delete. The caller's values and args are passed on unchanged. A path-id URI without the id
     * segment returns 0, and an unmatched URI throws IllegalArgumentException.
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        AppLogger.i(TAG, " update ");
        SQLiteDatabase db = NoteDatabaseHelper.getDatabaseHelper(getContext())
                .getWritableDatabase();
        int count;
        switch (uriMatcher.match(uri)) {
            case NOTES_ID:
            case COPY_NOTES_TEMPLATE: {
                if (uri.getPathSegments().size() <= 1) {
                    return 0;
                }
                // Here the path id is matched against _id for folds as well, whereas delete on the
                // same folds/<id> URI matches tag_id.
                String noteIdWhere = "_id = " + uri.getPathSegments().get(1);
                count = db.update("notes", values,
                        where != null ? noteIdWhere + " and " + where : noteIdWhere, whereArgs);
                break;
            }
            case ATTACHMENT_TABLE_ID: {
                if (uri.getPathSegments().size() <= 1) {
                    return 0;
                }
                String attachmentWhere = "_id = " + uri.getPathSegments().get(1);
                count = db.update("attachment_table", values,
                        where != null ? attachmentWhere + " and " + where : attachmentWhere, whereArgs);
                break;
            }
            case COPY_NOTES_ALL:
                count = db.update("notes", values, where, whereArgs);
                AppLogger.d(TAG, "update notes: afftected rows = " + count);
                break;
            case FOLDS:
                count = db.update("folds", values, where, whereArgs);
                break;
            case FOLDS_ID: {
                if (uri.getPathSegments().size() <= 1) {
                    return 0;
                }
                String foldWhere = "_id = " + uri.getPathSegments().get(1);
                count = db.update("folds", values,
                        where != null ? foldWhere + " and " + where : foldWhere, whereArgs);
                break;
            }
            case ALERTS:
                count = db.update("alerts", values, where, whereArgs);
                break;
            case ALERTS_ID: {
                if (uri.getPathSegments().size() <= 1) {
                    return 0;
                }
                String alertWhere = "_id = " + uri.getPathSegments().get(1);
                count = db.update("alerts", values,
                        where != null ? alertWhere + " and " + where : alertWhere, whereArgs);
                break;
            }
            case NOTES_DETALIL:
                AppLogger.i(TAG, "update contents where:" + where);
                // These checks only log. An empty html value or a changed uuid is still written to
                // contents.
                if (values.containsKey("html") && TextUtils.isEmpty(values.getAsString("html"))) {
                    AppLogger.e(TAG, "html is empty when update content where:" + where);
                }
                if (values.containsKey("uuid")) {
                    AppLogger.w(TAG, "uuid will be update:" + values.get("uuid"));
                    if (whereArgs != null) {
                        for (String whereArg : whereArgs) {
                            AppLogger.w(TAG, "update uuid args:" + whereArg);
                        }
                    }
                }
                count = db.update("contents", values, where, whereArgs);
                AppLogger.i(TAG, "update contents:" + count);
                break;
            case TASK_DETALIL: {
                String taskReminderUuid = null;
                boolean isFromFy;
                // Singles out the case of marking one task complete by exactly "_id = ?" with one
                // arg. Any other update to tasks goes straight to the table.
                if (values != null && values.containsKey("complete")
                        && values.getAsInteger("complete").intValue() != 0
                        && TextUtils.equals(where, "_id = ?") && whereArgs.length == 1) {
                    // The task is loaded by the parsed id so that its state before the update can
                    // be checked.
                    TaskNoteData taskData = new TaskDataHelper(getContext())
                            .queryTaskById(DeviceUtils.parseLong(whereArgs[0]));
                    // A task that is still incomplete and has a non-zero reminder type from data2
                    // is completed through AlertUtils instead of this update. Its notification is
                    // cancelled first, and the method reports one affected row without touching
                    // tasks_table here.
                    if (taskData != null && taskData.getComplete() == 0
                            && AlertUtils.getReminderType(taskData.getData2()) != 0) {
                        AppLogger.i(TAG, "Will set task data completed from fy.");
                        NotificationHelper.cancelNotification(getContext(), taskData.getId());
                        AlertUtils.completeTask(taskData, getContext());
                        isFromFy = true;
                    } else {
                        if (taskData != null) {
                            // For other completions the task's reminder id is kept, so that its
                            // alert can be rescheduled after the row is written.
                            taskReminderUuid = taskData.getReminderId();
                        } else {
                            AppLogger.i(TAG, "CodexTest");
                        }
                        isFromFy = false;
                    }
                } else {
                    isFromFy = false;
                }
                AppLogger.i(TAG, "Update task data is from fy:" + isFromFy);
                if (isFromFy) {
                    count = 1;
                } else {
                    // The caller's values are written as given, and the count is the number of
                    // rows SQLite reports.
                    count = db.update("tasks_table", values, where, whereArgs);
                    String reminderUuid = taskReminderUuid;
                    // Only set in the single-task completion case above, and only when the task
                    // was found. The first alert row whose uuid equals the reminder id is
                    // rescheduled through AlertScheduler.updateAlert.
                    if (reminderUuid != null) {
                        // Reschedules the alert that belongs to the updated task
                        Cursor alertCursor = db.query("alerts", new String[]{"_id"}, "uuid = ? ",
                                new String[]{reminderUuid}, null, null, null, null);
                        if (alertCursor != null && alertCursor.moveToFirst()) {
                            Long alertId = alertCursor.getLong(0);
                            alertCursor.close();
                            AlertScheduler.updateAlert(getContext(), alertId);
                        } else {
                            alertCursor.close();
                        }
                    }
                }
                AppLogger.d(TAG, "update tasks: afftected rows = " + count);
                break;
            }
            case TASK_IDS: {
                if (uri.getPathSegments().size() <= 1) {
                    return 0;
                }
                String taskWhere = "_id = " + uri.getPathSegments().get(1);
                count = db.update("tasks_table", values,
                        where != null ? taskWhere + " and " + where : taskWhere, whereArgs);
                break;
            }
            case COPY_NOTES_LIST:
                count = db.update("tasks_table", values, where, whereArgs);
                break;
            case ATTACHMENT_TABLE:
                count = db.update("attachment_table", values, where, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are notified even when no row changed, including the one-row completion path
        // that skipped the table update.
        notifyChanged(uri);
        return count;
    }

    /**
     * This method is called from the
     * [ContentProvider.openPipeHelper] method. It uses the opened file descriptor
     * to write the note to the pipe.
     *
     * @param output   A file descriptor pointing to the file to write.
     * @param uri      The URI used in the function call that prompted the creation of the file
     * @param mimeType The MIME type of the data to write to the file.
     * @param opts     Any options originally passed in the Bundle object opts
     * @param c        The [Cursor] object from which data is read.
     */
    @Override
    public void writeDataToPipe(ParcelFileDescriptor output, Uri uri, String mimeType,
            Bundle opts, Cursor c) {
        FileOutputStream fout = null;
        OutputStreamWriter ow = null;
        PrintWriter pw = null;
        Cursor closeCursor = c;
        try {
            // The writer encodes as UTF-8 directly on the pipe's file descriptor.
            fout = new FileOutputStream(output.getFileDescriptor());
            ow = new OutputStreamWriter(fout, "UTF-8");
            pw = new PrintWriter(ow);

            // The cursor is already on its first row, which openTypedAssetFile checked. It writes
            // the third column of the note projection, a blank line, and then the second column.
            pw.println(c.getString(2));

            pw.println("");

            pw.println(c.getString(1));
        } catch (UnsupportedEncodingException e) {
            AppLogger.w(TAG, "it is occur UnsupportedEncodingException.");
        } finally {
            b_2.b(closeCursor);
            if (pw != null) {
                pw.flush();
            }
            b_2.b(ow);
            b_2.b((Closeable) fout);
            b_2.b(pw);
        }
    }

    /**
     * Writes the contents row (html required) before the notes row, so a note is never inserted
     * without its content when both run in the caller's transaction. Any failure is thrown and
     * left to the caller's rollback. It returns the notes row id, or -1 from SQLiteDatabase.insert
     * on failure.
     */
    private long insertNoteAndContent(ContentValues values, ContentValues v,
            SQLiteDatabase db) {
        if (insertContent(v, db, true) <= 0) {
            AppLogger.e(TAG, "insertNoteContent exception");
            throw new IllegalArgumentException("Failed to insert note content!!");
        }
        // Only reached after the content row was written. A null values map returns 0, which the
        // caller treats as failure, so the content row is rolled back.
        if (values == null) {
            return 0;
        }
        // title is the one field the caller must supply. Its absence aborts the note, and with it
        // the content row.
        if (!values.containsKey("title")) {
            AppLogger.e(TAG, "not contain title field");
            throw new IllegalArgumentException("Failed to insert title!!");
        }

        // An empty or missing tag_id is replaced with the fixed default folder tag.
        if (TextUtils.isEmpty(values.getAsString("tag_id"))) {
            values.put("tag_id", "03141cec$4dc2$4fc7$b312$b7f83bf79db3");
        }

        // created and modified get the same timestamp when both are missing, so a new note starts
        // out unmodified.
        Long now = Long.valueOf(System.currentTimeMillis());

        // Make sure that the fields are all set
        if (!values.containsKey("created")) {
            values.put("created", now);
        }

        if (!values.containsKey("modified")) {
            values.put("modified", now);
        }

        if (!values.containsKey("favorite")) {
            values.put("favorite", Boolean.valueOf(false));
        }
        if (!values.containsKey("has_attachment")) {
            values.put("has_attachment", Boolean.valueOf(false));
        }

        // A note without prefix_uuid gets a freshly generated one. This value is the link that
        // deletes later use to find the note's contents row.
        if (!values.containsKey("prefix_uuid")) {
            values.put("prefix_uuid", IntentUtils.generateUuid());
        }

        /*
         * Inserts the row into the database. The method returns the ID of the newly added row, or
         * -1 if an error occurred.
         */
        return db.insert("notes", "content", values);
    }

    /**
     * With checkHtml set, a null or empty html value throws instead of inserting. The row id, or
     * -1 on failure, comes from SQLiteDatabase.insert.
     */
    private long insertContent(ContentValues values, SQLiteDatabase db, boolean checkHtml) {
        if (checkHtml && TextUtils.isEmpty(values.getAsString("html"))) {
            AppLogger.e(TAG, "field html is not invalid");
            throw new IllegalArgumentException("html content is null ");
        }
        return db.insert("contents", null, values);
    }

    /**
     * Fallback used when deleting contents rows removed none. uuidArgs here holds the full " uuid
     * IN (...)" clause built by deleteWithContents. The owner rows in notesTable are deleted with
     * the caller's where only if contents has no rows left for those uuids. The return value is
     * that notes delete count, or 0.
     */
    private int deleteOrphanRows(SQLiteDatabase db, String where, String[] whereArgs,
            String notesTable, String uuidArgs) {
        String orphanQueryWhere = null;
        Cursor txtId = null;

        int count = 0;

        try {

            // The clause is used as the selection, with no args, because the uuids are already
            // written into it.
            orphanQueryWhere = uuidArgs;

            txtId = db.query("contents", new String[]{"uuid"},
                    orphanQueryWhere, null, null, null,
                    null);

            // A contents count above zero leaves the owner rows alone and returns 0.
            if (txtId != null && txtId.getCount() == 0) {
                count = db.delete(notesTable, where, whereArgs);
                if (count <= 0) {
                    AppLogger.w(TAG, "delete " + notesTable + " fail!");
                }
            }
        } catch (SQLException | IllegalArgumentException e) {
            AppLogger.e(TAG, "query COLUMN_NAME_MODIFICATION_DATE fail!!");
        } finally {
            b_2.b(txtId);
        }

        return count;
    }

    /**
     * Reads the link column (prefix_uuid for notes, notes_id for tasks) from the rows in
     * notesTable that match where. It then deletes the contents rows whose uuid is in that list.
     * The return value is the number of contents rows deleted; if that is zero, it is the result
     * of deleteOrphanRows instead. When no owner row matches, nothing is deleted and 0 is
     * returned.
     */
    private int deleteWithContents(SQLiteDatabase db, String where, String[] whereArgs,
            String notesTable, String uuidArgs) {
        Cursor matchedNotes = null;
        int count = 0;
        AppLogger.i(TAG, "table:" + notesTable + ",id:" + uuidArgs);
        // A null projection map lets the link column name pass to SQL unchanged.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(notesTable);
        qb.setProjectionMap(null);
        try {
            // Becomes, for notes with link values a1 and b2, the clause ` uuid IN ("a1","b2")`.
            StringBuffer whereClause = new StringBuffer();
            whereClause.append(" uuid IN (");
            // Query to get the uuid
            matchedNotes = qb.query(db, new String[]{uuidArgs}, where, whereArgs, null, null, null);
            // Create the SQL query syntax using the matched notes column
            if (matchedNotes != null && matchedNotes.moveToFirst()) {
                // Each value is wrapped in double quotes and followed by a comma. The comma after
                // the last value is removed below before the list is closed.
                do {
                    String uuid = matchedNotes.getString(0);
                    whereClause.append('\"');
                    whereClause.append(uuid);
                    whereClause.append('\"');
                    whereClause.append(',');
                } while (matchedNotes.moveToNext());
                if (whereClause.charAt(whereClause.length() - 1) == ',') {
                    whereClause.deleteCharAt(whereClause.length() - 1);
                }
                whereClause.append(")");
                AppLogger.i(TAG, "deleteNote uuids:" + whereClause);
                // Always true here, because moveToFirst succeeded. The delete uses the built
                // clause with no args.
                if (matchedNotes.getCount() > 0) {
                    count = db.delete("contents", whereClause.toString(), null);
                    if (count <= 0) {
                        AppLogger.w(TAG, "delete contents fail!");
                        // Replaces the contents count with the owner-row count from the fallback.
                        // That count is 0 when contents rows remain for those uuids.
                        count = deleteOrphanRows(db, where, whereArgs, notesTable,
                                whereClause.toString());
                    }
                }

            }
        } catch (SQLException | IllegalArgumentException e) {
            AppLogger.e(TAG, "query COLUMN_NAME_MODIFICATION_DATE fail!!");
        } finally {
            b_2.b(matchedNotes);
        }

        // Return the number of rows deleted.
        return count;
    }

    /**
     * Query parameters used by {@link #query}.
     */
    private static class QueryParams {
        private String[] projection;

        private String[] selectionArgs;

        private String selection;

        private String sortOrder;

        /**
         * A holder for the four query inputs. Only QueryParamsBuilder fills it, by writing the
         * private fields directly.
         */
        QueryParams() {
        }

        public String[] getProjection() {
            return projection;
        }

        public String[] getArgs() {
            return selectionArgs;
        }

        public String getSelection() {
            return selection;
        }

        public String getSortOrder() {
            return sortOrder;
        }

        /**
         * Builder of {@link QueryParams}.
         */
        static class QueryParamsBuilder {
            /**
             * The builder fills one instance from its constructor onward. build returns that same
             * instance, so a setter called after build changes the object already returned.
             */
            private QueryParams result = null;

            QueryParamsBuilder() {
                result = new QueryParams();
            }

            public QueryParams build() {
                return result;
            }

            public QueryParamsBuilder setSelectionArgs(String[] selectionArgs) {
                result.selectionArgs = selectionArgs;
                return this;
            }

            public QueryParamsBuilder setProjection(String[] projection) {
                result.projection = projection;
                return this;
            }

            public QueryParamsBuilder setSelection(String selection) {
                result.selection = selection;
                return this;
            }

            public QueryParamsBuilder setSortOrder(String sortOrder) {
                result.sortOrder = sortOrder;
                return this;
            }
        }
    }

}
