/*
 * Serves notes, folders, note contents, tasks, alerts and attachments from one provider authority.
 * The static UriMatcher turns each path into an integer code, and query, insert, update, delete,
 * getType and getStreamTypes switch on that code to pick a table, a join, a projection map and,
 * for item paths, an "_id = N" or "tag_id = N" filter. Writes use the writable database from
 * DatabaseHelper.getInstanceFor and end in notifyChange2, which notifies the URI,
 * DataContract.CONTENT_URI and, outside cloud sync, the widget cards. New notes and new tasks
 * insert a contents row and then the main row inside one transaction. Queries pass through
 * resolveSortOrder, runQuery and finishQuery, and openTypedAssetFile streams a note as plain text
 * through writeDataToPipe or serves generated thumbnails.
 */
package com.hihonor.notepad.db.data;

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

import app.cloud.convert.DatabaseHelper;
import app.cloud.convert.DbSearchHelper;
import app.cloud.convert.RemoteDataConvertUtils;
import app.locked.LockedQueryHelper;
import app.notes.ReminderUtils2;
import app.task.ProjectionHelper;
import app.task.TaskDataHelper;
import logging2.NotePadLog;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notes.cloudsync.other.CloudSyncJobController;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;
import com.hihonor.notes.widget.CardUtils;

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
 * Implementing PipeDataWriter lets openTypedAssetFile hand a query cursor to openPipeHelper, which
 * then calls writeDataToPipe on another thread to fill the pipe the client reads.
 */
public class NotePadProvider extends ContentProvider implements ContentProvider.PipeDataWriter<Cursor> {
    /**
     * Built with -1 (UriMatcher.NO_MATCH), so a path that was never registered matches -1 and
     * falls into each switch's default branch.
     */
    private static final UriMatcher uriMatcher;

    /**
     * Identity map of the base note columns; SQLiteQueryBuilder rejects requested columns missing
     * from the active map, so a new notes column has to be added here before callers can select
     * it.
     */
    private static final HashMap<String, String> noteProjectionMap;
    /**
     * Union of the note columns and ExtraProjection.COLUMN_MAP; entries put later replace note
     * entries that share a key.
     */
    private static HashMap<String, String> fullProjectionMap;
    /**
     * MIME description with only text/plain, used by getStreamTypes to answer which stream types a
     * single note can be opened as.
     */
    private static ClipDescription plainTextDescription;

    /**
     * Expands or rewrites projections in resolveProjection just before the query runs.
     */
    ProjectionHelper queryHelper = new ProjectionHelper();

    /**
     * Reminder id of a task being marked complete, written by handleTaskCompletion and read back
     * by update for code 11; both happen inside synchronized(this), and update clears it first so
     * a value from an earlier call is never reused.
     */
    private String pendingReminderUuid = null;

    static {
        // Codes such as 11, 12 and 200 to 203 handled in the switches are not added in this block;
        // they can only match through the ProjectionHelper.addUris call.
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI("com.google.provider.NotePad", "notes", 1);
        uriMatcher.addURI("com.google.provider.NotePad", "notes_list", 108);
        uriMatcher.addURI("com.google.provider.NotePad", "content", 10);
        uriMatcher.addURI("com.google.provider.NotePad", "notes/#", 2);
        uriMatcher.addURI("com.google.provider.NotePad", "notes_list/#", 100);
        uriMatcher.addURI("com.google.provider.NotePad", "search_suggest_query", 3);
        uriMatcher.addURI("com.google.provider.NotePad", "search_suggest_query/*", 4);
        uriMatcher.addURI("com.google.provider.NotePad", "/folds", 5);
        uriMatcher.addURI("com.google.provider.NotePad", "/folds/#", 6);
        uriMatcher.addURI("com.google.provider.NotePad", "/fold_views", 7);
        uriMatcher.addURI("com.google.provider.NotePad", "/is_need_sync", 8);
        // "*" accepts any text in the last segment, which openTypedAssetFile uses as the image
        // file name for code 9.
        uriMatcher.addURI("com.google.provider.NotePad", "thumbs/*", 9);
        uriMatcher.addURI("com.google.provider.NotePad", "notepad_alerts", 51);
        uriMatcher.addURI("com.google.provider.NotePad", "notepad_alerts/#", 52);
        uriMatcher.addURI("com.google.provider.NotePad", "tasks_table", 101);
        uriMatcher.addURI("com.google.provider.NotePad", "/inner_search", 106);
        ProjectionHelper.addUris("com.google.provider.NotePad", uriMatcher);
        uriMatcher.addURI("com.google.provider.NotePad", "attachment_table", 102);
        uriMatcher.addURI("com.google.provider.NotePad", "attachment_table/#", 104);
        uriMatcher.addURI("com.google.provider.NotePad", "note_count", 110);
        uriMatcher.addURI("com.google.provider.NotePad", "task_count", 112);
        noteProjectionMap = new HashMap<>(16);

        noteProjectionMap.put("_id", "_id");
        noteProjectionMap.put("title", "title");
        noteProjectionMap.put("created", "created");
        noteProjectionMap.put("modified", "modified");
        noteProjectionMap.put("favorite", "favorite");
        noteProjectionMap.put("has_attachment", "has_attachment");
        noteProjectionMap.put("prefix_uuid", "prefix_uuid");
        noteProjectionMap.put("tag_id", "tag_id");
        noteProjectionMap.put("fold_id", "fold_id");
        noteProjectionMap.put("guid", "guid");
        noteProjectionMap.put("unstruct_uuid", "unstruct_uuid");
        noteProjectionMap.put("dirty", "dirty");
        noteProjectionMap.put("unstructure", "unstructure");
        noteProjectionMap.put("first_attach_name", "first_attach_name");
        noteProjectionMap.put("delete_flag", "delete_flag");
        noteProjectionMap.put("extend_fields", "extend_fields");
        noteProjectionMap.put("has_todo", "has_todo");
        noteProjectionMap.put("data1", "data1");
        noteProjectionMap.put("data2", "data2");
        noteProjectionMap.put("data3", "data3");
        noteProjectionMap.put("data4", "data4");
        noteProjectionMap.put("data5", "data5");
        noteProjectionMap.put("data6", "data6");
        noteProjectionMap.put("data7", "data7");
        noteProjectionMap.put("data8", "data8");
        noteProjectionMap.put("data9", "data9");
        noteProjectionMap.put("data10", "data10");
        noteProjectionMap.put("migrationed", "migrationed");

        // Filled after noteProjectionMap so the note entries are already present when the extra
        // columns are merged on top.
        fullProjectionMap = new HashMap<>();
        fullProjectionMap.putAll(noteProjectionMap);
        fullProjectionMap.putAll(ExtraProjection.COLUMN_MAP);

        plainTextDescription = new ClipDescription(null, new String[]{"text/plain"});
    }

    /**
     * Fallback used when deleting contents rows removed nothing: it checks whether any contents
     * row still matches uuidWhere, and only when none does it deletes the rows of table that match
     * the caller's selection. Example: a note whose prefix_uuid has no contents row is removed
     * from notes here and the count of removed note rows is returned. SQL errors are logged and
     * give 0.
     */
    private int deleteOrphanRows(SQLiteDatabase db, String selection, String[] selectionArgs, String table, String uuidWhere) {
        int result = 0;
        Cursor cursor = null;
        try {
            cursor = db.query("contents", new String[] { "uuid" }, uuidWhere, null, null, null, null);
            if (cursor != null) {
                // A contents row still present means the earlier delete failed for another reason,
                // so the owning rows are left alone and 0 is returned.
                if (cursor.getCount() == 0) {
                    result = db.delete(table, selection, selectionArgs);
                    if (result <= 0) {
                        NotePadLog.warn("NotePadProvider", "delete " + table + " fail!");
                    }
                }
            }
        } catch (SQLException | IllegalArgumentException e) {
            NotePadLog.error("NotePadProvider", "query COLUMN_NAME_MODIFICATION_DATE fail!!");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Deletes the contents rows owned by the rows of table that match selection: it reads
     * uuidColumn from each match, builds an IN clause from those uuids, and deletes contents rows
     * with those uuids. The returned count is of contents rows; rows of table itself are removed
     * here only through deleteOrphanRows. No matching rows, or a failed query, gives 0.
     */
    private int deleteNoteContents(SQLiteDatabase db, String selection, String[] selectionArgs, String table, String uuidColumn) {
        Cursor cursor = null;
        int result = 0;
        NotePadLog.info("NotePadProvider", "table:" + table + ",id:" + uuidColumn);
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(table);
        // With no projection map the uuidColumn name is passed to SQLite unchanged, so callers can
        // name any column of table.
        queryBuilder.setProjectionMap(null);
        try {
            StringBuffer uuidWhere = new StringBuffer();
            uuidWhere.append(" uuid IN (");
            String[] projection = new String[1];
            projection[0] = uuidColumn;
            cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String uuid = cursor.getString(0);
                    // Example: two matching notes with prefix_uuid u1 and u2 build ` uuid IN
                    // ("u1","u2",` before the trailing comma is removed below.
                    uuidWhere.append('"').append(uuid).append('"').append(',');
                } while (cursor.moveToNext());
                if (uuidWhere.charAt(uuidWhere.length() - 1) == ',') {
                    uuidWhere.deleteCharAt(uuidWhere.length() - 1);
                }
                uuidWhere.append(")");
                NotePadLog.info("NotePadProvider", "deleteNote uuids:" + uuidWhere);
                if (cursor.getCount() > 0) {
                    result = db.delete("contents", uuidWhere.toString(), null);
                    if (result <= 0) {
                        NotePadLog.warn("NotePadProvider", "delete contents fail!");
                        // Returning here skips the finally-free path below, but the finally block
                        // still closes the cursor before deleteOrphanRows' result is returned.
                        return deleteOrphanRows(db, selection, selectionArgs, table, uuidWhere.toString());
                    }
                }
            }
        } catch (SQLException | IllegalArgumentException e) {
            NotePadLog.error("NotePadProvider", "query COLUMN_NAME_MODIFICATION_DATE fail!!");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Removes the task alerts named in an _id selection before their tasks are deleted. When the
     * ids come as selectionArgs, each is only parsed as a long, so a non-numeric one ends the
     * method with a logged NumberFormatException. When they are quoted inside the selection
     * itself, the quoted pieces are pulled out and each is passed to
     * TaskDataHelper.deleteNotePadAlert.
     */
    private void deleteNotePadAlerts(String selection, String[] selectionArgs) {
        NotePadLog.info("NotePadProvider", "deleteNotePadAlerts");
        try {
            // Spaces are stripped first so selections written as "_ id" or with extra spacing are
            // still recognised as id selections.
            if (selection != null && selection.replace(" ", "").contains("_id")) {
                if (selectionArgs != null) {
                    for (int i = 0; i < selectionArgs.length; i++) {
                        CommonUtils2.parseLong(selectionArgs[i]);
                    }
                } else {
                    // Example: `_id IN ("5","7")` loses its commas to `_id IN ("5""7")` and splits
                    // into ["_id IN (", "5", "", "7", ")"]; the loop walks indexes 1 to 3, skips
                    // the empty piece between the quotes and deletes alerts 5 and 7.
                    String[] split = selection.replaceAll(",", "").split("\"");
                    if (split != null) {
                        for (int i = 1; i < split.length - 1; i++) {
                            if (!TextUtils.isEmpty(split[i])) {
                                new TaskDataHelper(getContext()).deleteNotePadAlert(split[i]);
                            }
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            NotePadLog.error("NotePadProvider", " deleteNotePadAlerts exception ");
        }
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before the comparison, so a name like
     * "../x" that climbs out of dir fails the test. The separator is added to the prefix so a
     * sibling such as /a/images2 is not taken as inside /a/images. Any failure to resolve a path
     * counts as outside.
     */
    private static boolean isInsideDir(File dir, File target) {
        try {
            String dirPath = dir.getCanonicalPath();
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return target.getCanonicalPath().startsWith(prefix);
        } catch (IOException | SecurityException e) {
            NotePadLog.warn("NotePadProvider", "isInsideDir -> resolve path failed");
            return false;
        }
    }

    /**
     * Closes both the regular and the device-protected database helper; shutdown calls this after
     * the base class shutdown.
     */
    private void closeDataHelper(Context context) {
        if (DatabaseHelper.getInstance(context) != null) {
            DatabaseHelper.getInstance(context).close();
        }
        if (DatabaseHelper.getDeviceProtectedInstance(context) != null) {
            DatabaseHelper.getDeviceProtectedInstance(context).close();
        }
    }

    /**
     * Runs the query and adapts the result for the caller. Suggestion queries (code 3) and the
     * sync check (code 8) are returned as built, as is any cursor for callers other than global
     * search. Global-search callers receive a copy made by DbSearchHelper.copyToMatrixCursor; the
     * source cursor is rewound to before the first row both after copying and in the finally
     * block, so the copy step leaves it where a fresh cursor would be. The source cursor is not
     * closed here.
     */
    private Cursor finishQuery(int match, SQLiteQueryBuilder queryBuilder, QueryArgs queryArgs, Uri uri, String searchText) {
        Cursor cursor = runQuery(uri, match, queryBuilder, queryArgs, searchText);
        if (match == 3) {
            return cursor;
        }
        try {
            if (8 == match || !isCalledByGlobalSearch() || cursor == null) {
                return cursor;
            }
            Cursor copiedCursor = DbSearchHelper.copyToMatrixCursor(cursor);
            if (!cursor.isClosed()) {
                cursor.moveToPosition(-1);
            }
            return copiedCursor;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.moveToPosition(-1);
            }
        }
    }


    /**
     * Inserts the contents row first and the notes row second on the same database, so the
     * caller's transaction covers both. A failed contents insert throws; a null noteValues returns
     * 0, which insertNoteAtomically treats as failure and rolls the contents row back. A missing
     * title also throws.
     */
    private long insertNoteWithContent(ContentValues noteValues, ContentValues contentValues, SQLiteDatabase db) {
        long contentId = insertContent(contentValues, db, true);
        if (contentId <= 0) {
            NotePadLog.error("NotePadProvider", "insertNoteContent exception");
            throw new IllegalArgumentException("Failed to insert note content!!");
        }

        // 注意：需要处理 noteValues 为 null 的情况
        if (noteValues == null) {
            return 0;
        }

        if (!noteValues.containsKey("title")) {
            NotePadLog.error("NotePadProvider", "not contain title field");
            throw new IllegalArgumentException("Failed to insert title!!");
        }

        String tagId = noteValues.getAsString("tag_id");
        if (TextUtils.isEmpty(tagId)) {
            // An empty or absent tag_id is replaced by the fixed default tag id so every inserted
            // note carries a tag.
            noteValues.put("tag_id", "03141cec$4dc2$4fc7$b312$b7f83bf79db3");
        }

        // One timestamp is read so created and modified get the same value when both are
        // defaulted.
        Long now = System.currentTimeMillis();
        if (!noteValues.containsKey("created")) {
            noteValues.put("created", now);
        }
        if (!noteValues.containsKey("modified")) {
            noteValues.put("modified", now);
        }
        if (!noteValues.containsKey("favorite")) {
            noteValues.put("favorite", false);
        }
        if (!noteValues.containsKey("has_attachment")) {
            noteValues.put("has_attachment", false);
        }
        if (!noteValues.containsKey("prefix_uuid")) {
            noteValues.put("prefix_uuid", NotesUtils.generateNoteUuid());
        }

        // "content" is the nullColumnHack; the return is the new row id, or -1 when SQLite rejects
        // the row.
        return db.insert("notes", "content", noteValues);
    }

    /**
     * Converts the note values into a contents row with RemoteDataConvertUtils and inserts both
     * rows in one transaction. A failure before setTransactionSuccessful rolls both rows back and
     * returns null; on success the note URI with the new id is returned and observers are
     * notified. Every exception is caught and logged, so callers see null rather than an
     * exception.
     */
    private Uri insertNoteAtomically(Uri uri, ContentValues noteValues) {
        long noteId;
        ContentValues contentValues = RemoteDataConvertUtils.convertNotesCvByVersion(noteValues, 2);
        SQLiteDatabase sqLiteDatabase =
                DatabaseHelper.getInstanceFor(getContext()).getWritableDatabase();
        Uri noteUri = null;
        try {
            sqLiteDatabase.beginTransaction();
            noteId = insertNoteWithContent(noteValues, contentValues, sqLiteDatabase);
            if (noteId <= 0) {
                NotePadLog.info("NotePadProvider", "insertNoteAtomically Failed to insert note!");
                throw new IllegalArgumentException("Failed to insert note!!");
            }
            sqLiteDatabase.setTransactionSuccessful();
            NotePadLog.info("NotePadProvider", "insertNoteAtomically setTransactionSuccessful!");
            noteUri = ContentUris.withAppendedId(uri, noteId);
            notifyChange2(noteUri);
        } catch (Exception e) {
            NotePadLog.error("NotePadProvider", "insertNoteAtomically setTransactionSuccessful exception noteUri:" + noteUri);
            // noteUri is non-null here only when the exception came after setTransactionSuccessful
            // (from notifyChange2), in which case the rows are still committed by the finally
            // block.
            return noteUri;
        } finally {
            NotePadLog.info("NotePadProvider", "insertNoteAtomically endTransaction! noteUri != null? :" + (noteUri != null));
            // Commits if setTransactionSuccessful ran and rolls back otherwise; it runs on every
            // path, including the early return above.
            sqLiteDatabase.endTransaction();
        }
        NotePadLog.info("NotePadProvider", "insertNoteAtomically noteUri:" + noteUri);
        return noteUri;
    }

    /**
     * With logHtmlEmpty set, an empty or missing html value throws instead of inserting; the note
     * path sets it and the task path does not.
     */
    private long insertContent(ContentValues values, SQLiteDatabase db, boolean logHtmlEmpty) {

        if (logHtmlEmpty && TextUtils.isEmpty(values.getAsString("html"))) {
            NotePadLog.error("NotePadProvider", "field html is not invalid");
            throw new IllegalArgumentException("html content is null ");
        }

        return db.insert("contents", null, values);
    }

    /**
     * Inserts a contents row derived by RemoteDataConvertUtils.toElementCv and then the task row
     * from the original values, both in one transaction. Only RuntimeExceptions are caught; any of
     * them rolls both rows back and makes the method return null, while success returns the task
     * URI with the new row id.
     */
    private Uri insertTaskAtomically(final Uri uri, final ContentValues values) {
        ContentValues contentValues = RemoteDataConvertUtils.toElementCv(values);
        SQLiteDatabase sqLiteDatabase =
                DatabaseHelper.getInstanceFor(getContext()).getWritableDatabase();
        Uri taskUri = null;
        try {
            sqLiteDatabase.beginTransaction();
            long contentId = insertContent(contentValues, sqLiteDatabase, false);
            if (contentId <= 0) {
                throw new IllegalArgumentException("Failed to insert content!!");
            }
            // "data5" is the nullColumnHack used when values would otherwise insert an empty row.
            long taskId = sqLiteDatabase.insert("tasks_table", "data5", values);
            if (taskId <= 0) {
                throw new IllegalArgumentException("Failed to insert task!!");
            }
            sqLiteDatabase.setTransactionSuccessful();
            NotePadLog.info("NotePadProvider", "insertTaskAtomically setTransactionSuccessful!");
            taskUri = ContentUris.withAppendedId(uri, taskId);
            notifyChange2(taskUri);
        } catch (RuntimeException e) {
            NotePadLog.error("NotePadProvider", "insertTaskAtomically setTransactionSuccessful exception");
        } finally {
            NotePadLog.info("NotePadProvider", "insertTaskAtomically endTransaction!");
            sqLiteDatabase.endTransaction();
        }
        return taskUri;
    }

    /**
     * True only when the calling package equals one of two fixed package names. getCallingPackage
     * can throw SecurityException when the reported caller does not match its uid; that and
     * SQLException are treated as not global search.
     */
    private boolean isCalledByGlobalSearch() {
        try {
            return ("com.hihonor.searchservice".equals(getCallingPackage())) || "com.hihonor.nb.service".equals(getCallingPackage());
        } catch (SQLException | SecurityException e) {
            NotePadLog.error("NotePadProvider", "isCalledByGlobalSearch permission error");
            return false;
        }
    }

    /**
     * Check whether it is tasks from fy or not.
     */
    private boolean handleTaskCompletion(ContentValues values, String selection, String[] selectionArgs) {
        // Runs only for a completion update on one task addressed exactly as "_id = ?" with one
        // argument. A task found still incomplete with a non-zero repeat type returns true, and
        // update then skips its database write for that call. Any other found task stores its
        // reminder id in pendingReminderUuid for update to look up after writing.
        boolean isFyTasks = false;
        if (values != null && values.containsKey("complete")) {
            int completed = values.getAsInteger("complete").intValue();
            if (completed != 0 && TextUtils.equals(selection, "_id = ?") && selectionArgs.length == 1) {
                String taskId = selectionArgs[0];
                TaskNoteData tasks = new TaskDataHelper(getContext()).queryTaskById(CommonUtils2.parseLong(taskId));
                if (tasks != null && tasks.getComplete() == 0 &&
                        ReminderUtils2.getRepeatType(tasks.getData2()) != 0) {
                    isFyTasks = true;
                    NotePadLog.info("NotePadProvider", "Will set task data completed from fy.");
                } else if (tasks != null) {
                    pendingReminderUuid = tasks.getReminderId();
                } else {
                    NotePadLog.info("NotePadProvider", "CodexTest");
                }
            }
        }
        NotePadLog.info("NotePadProvider", "Update task data is from fy:" + isFyTasks);
        return isFyTasks;
    }

    /**
     * Opens the readable database, resolves the projection and runs the builder's query with the
     * caller's selection and the resolved sort order. Any error is logged and the cursor built so
     * far (null if the query itself failed) is returned, so callers must handle null.
     */
    private Cursor runQuery(Uri uri, int uriMatch, SQLiteQueryBuilder queryBuilder, QueryArgs queryParams, String backwardCompatibilitySearch) {
        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase =
                    DatabaseHelper.getInstanceFor(getContext()).getReadableDatabase();

            String[] origProjection = queryParams.getProjection();
            // The count URIs (110 and 112) skip resolveProjection, so their projection reaches
            // SQLite as the caller wrote it.
            String[] projection = (uriMatch == 110 || uriMatch == 112)
                    ? origProjection : resolveProjection(origProjection, queryBuilder);
            String selection = queryParams.getSelection();
            String[] selectionArgs = queryParams.getSelectionArgs();

            // \u8bf7\u6c42\u6570\u636e
            cursor = queryBuilder.query(sqLiteDatabase, projection, selection, selectionArgs, null, null, queryParams.getSortOrder());

            if ((uriMatch == 11 || uriMatch == 200) && cursor instanceof AbstractCursor) {
                //\u6dfb\u52a0bundle\u6570\u636e
                Bundle bundle = uriMatch == 11 ? ExtrasBuilder.queryTodoGroups(sqLiteDatabase, selection, selectionArgs, uriMatch) : ExtrasBuilder.buildEmptyResult(cursor, uriMatch);
                if (bundle != null) {
                    cursor.setExtras(bundle);
                }
            }

            // \u5bf9\u6570\u636e\u7684\u6539\u53d8\u8fdb\u884c\u76d1\u542c\uff0c\u5f53\u6570\u636e\u53d1\u751f\u6539\u53d8\u7684\u65f6\u5019\u9700\u8981\u901a\u77e5\u76f8\u5e94\u7684\u76d1\u542c\u8005\u66f4\u65b0\u6570\u636e
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            // Search suggestions are wrapped so SuggestionsCursor can reshape the note rows; the
            // wrapped cursor is returned instead of the raw one.
            if (uriMatch == 3) {
                return new SuggestionsCursor(getContext(), cursor, backwardCompatibilitySearch);
            }
        } catch (IndexOutOfBoundsException | IllegalArgumentException | IllegalStateException e) {
            NotePadLog.error("NotePadProvider", "query happend RuntimeException:" + e.getMessage());
        } catch (SQLException e) {
            NotePadLog.error("NotePadProvider", "query happend SQLException");
        } catch (Exception e) {
            NotePadLog.error("NotePadProvider", ":SQLiteCantOpenDatabaseException happened");
        }
        return cursor;
    }

    /**
     * LEFT JOIN keeps alerts that no task references, with the task columns null for them.
     */
    private void joinAlertsWithTasks(SQLiteQueryBuilder qb) {
        qb.setTables("alerts LEFT JOIN tasks_table ON alerts.uuid = tasks_table.reminder_id");
    }

    /**
     * LockedQueryHelper.joinLockedData receives the join and sets it as the builder's tables, so
     * the locked-data handling applies to this join as well.
     */
    private static void joinNotesWithContents(SQLiteQueryBuilder qb) {
        LockedQueryHelper.joinLockedData(qb, "notes LEFT JOIN contents ON contents.uuid = notes.prefix_uuid");
    }

    /**
     * Builds a per-query copy of the note map plus the contents columns, so adding them never
     * changes the shared noteProjectionMap. The copy, after LockedQueryHelper.buildProjectionMap
     * is called with it, becomes the builder's map.
     */
    private static void applyNoteProjection(SQLiteQueryBuilder qb) {
        Map<String, String> projectionMap = new HashMap<>(16);
        projectionMap.putAll(noteProjectionMap);
        projectionMap.put("uuid", "uuid");
        projectionMap.put("html", "html");
        projectionMap.put("content_text", "content_text");
        projectionMap.put("content_data1", "content_data1");
        projectionMap.put("content_data2", "content_data2");
        projectionMap.put("content_data3", "content_data3");
        projectionMap.put("content_data4", "content_data4");
        projectionMap.put("content_data5", "content_data5");
        LockedQueryHelper.buildProjectionMap(projectionMap);
        qb.setProjectionMap(projectionMap);
    }

    /**
     * Installs the map returned by LockedQueryHelper.buildProjectionMap for the full column set.
     */
    private static void applyFullProjection(SQLiteQueryBuilder qb) {
        if (fullProjectionMap != null) {
            qb.setProjectionMap(LockedQueryHelper.buildProjectionMap(fullProjectionMap));
        }
    }

    /**
     * For the notes-contents join, "_id" is rewritten to "notes._id AS _id" so the result column
     * named _id is the note's id and the name is qualified with the notes table.
     */
    private static void applyNoteIdProjection(SQLiteQueryBuilder qb) {
        Map<String, String> projectionMap = new HashMap<>(16);
        projectionMap.putAll(noteProjectionMap);
        projectionMap.put("uuid", "uuid");
        projectionMap.put("html", "html");
        projectionMap.remove("_id");
        projectionMap.put("_id", "notes._id AS _id");
        projectionMap = LockedQueryHelper.buildProjectionMap(projectionMap);
        qb.setProjectionMap(projectionMap);
    }

    /**
     * Notifies observers of the changed URI and of DataContract.CONTENT_URI, then refreshes the
     * widget cards unless a cloud sync job is running. With no context nothing is notified.
     */
    private void notifyChange2(Uri uri) {
        Context context = getContext();
        if (context == null) {
            NotePadLog.warn("NotePadProvider", "context is null in setNotifyChange");
            return;
        }
        context.getContentResolver().notifyChange(uri, null);
        context.getContentResolver().notifyChange(DataContract.CONTENT_URI, null);
        if (CloudSyncJobController.getInstance(context).isInProcess2()) {
            return;
        }
        CardUtils.notifyNotesProvider(context);
    }

    /**
     * A null projection on the plain notes table becomes NoteColumns.getNoteBaseColumns instead of
     * every column; the result is then passed through queryHelper.resolveProjection for all
     * tables.
     */
    private String[] resolveProjection(String[] projection, SQLiteQueryBuilder builder) {
        String[] result = projection;
        if (projection == null && builder.getTables().equals("notes")) {
            result = NoteColumns.getNoteBaseColumns();
        }
        return this.queryHelper.resolveProjection(result, builder);
    }

    /**
     * Default ordering per URI code, applied only when the caller gave no order. Note list codes
     * (1, 2, 4, 106, 108) fall back to "modified DESC"; folder views to user_order; code 11 to a
     * task ordering; codes 200 and 201 to their deletion or data4 orderings. Any other code
     * returns sortOrder unchanged, which may be null.
     */
    private static String resolveSortOrder(String sortOrder, SQLiteQueryBuilder qb, int match) {
        if ((match == 1 || match == 2) || (match == 106 || match == 4 || match == 108)) {
            return TextUtils.isEmpty(sortOrder) ? "modified DESC" : sortOrder;
        }

        if (match == 7) {
            if (TextUtils.isEmpty(sortOrder)) {
                return "user_order DESC";
            }
        } else if (match == 11) {
            if (TextUtils.isEmpty(sortOrder)) {
                // Incomplete tasks come first; completed ones follow by modifiedtime, newest
                // first; among the rest, tasks with reminder_type 1 and a non-zero reminder_time
                // precede the others and are ordered by reminder_time ascending; ordina_date
                // descending breaks remaining ties.
                return "complete ASC, CASE WHEN complete = 1 THEN modifiedtime END DESC,CASE WHEN reminder_time = 0 OR reminder_type != 1 THEN 2 ELSE 1 END,CASE WHEN reminder_type = 1 THEN reminder_time END ASC, ordina_date DESC";
            }
        } else if (match == 101) {
            if (TextUtils.isEmpty(sortOrder)) {
                return "modified DESC";
            }
        } else if ((match == 201 || match == 200) && TextUtils.isEmpty(sortOrder)) {
            sortOrder = match == 201 ? "data4 DESC , modified DESC" : "delete_time DESC , modifiedtime DESC";
        }
        return sortOrder;
    }

    /**
     * Wraps every operation in one transaction on the same helper database; the transactions
     * started by insertNoteAtomically and insertTaskAtomically nest inside it, and SQLiteDatabase
     * rolls the whole batch back if any nested transaction ends without success. RuntimeExceptions
     * are logged and rethrown, and OperationApplicationException propagates, both after
     * endTransaction rolls back.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        SQLiteDatabase db = DatabaseHelper.getInstanceFor(getContext()).getWritableDatabase();
        db.beginTransaction();
        ContentProviderResult[] result = new ContentProviderResult[0];
        try {
            result = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            NotePadLog.error("NotePadProvider", "insertTaskAtomically setTransactionSuccessful exception");
            throw e;
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Runs each insert inside one outer transaction. The returned count is values.length set
     * before the loop, not a count of rows confirmed written; a RuntimeException, such as an
     * unknown URI, rolls everything back and returns 0.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        NotePadLog.info("NotePadProvider", "bulkInsert start.");
        SQLiteDatabase db = DatabaseHelper.getInstanceFor(getContext()).getWritableDatabase();
        db.beginTransaction();
        int rowNum = 0;
        try {
            rowNum = values.length;
            for (ContentValues value : values) {
                insert(uri, value);
            }
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            NotePadLog.error("NotePadProvider", "bulkInsert setTransactionSuccessful exception");
            return 0;
        } finally {
            db.endTransaction();
        }
        NotePadLog.info("TAG", "bulkInsert end.");
        return rowNum;
    }

    /**
     * Runs CommonUtils2.checkPermission with the provider's read permission before delegating; the
     * base ContentProvider.call returns null.
     */
    @Override
    public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {

        CommonUtils2.checkPermission(getContext(), getReadPermission());

        return super.call(method, arg, extras);
    }

    /**
     * Each code picks a table and, for item URIs, prepends an id filter taken from the second path
     * segment. Example: .../notes/42 with where "dirty = 1" becomes "_id = 42 and dirty = 1". Item
     * URIs without that segment return 0 without notifying; unknown URIs throw. Every handled code
     * notifies observers, even when no row was removed.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        NotePadLog.info("NotePadProvider", " delete ");
        SQLiteDatabase db = DatabaseHelper.getInstanceFor(getContext()).getWritableDatabase();
        int rowNum = 0;
        switch (uriMatcher.match(uri)) {
            case 1:
                rowNum = deleteNoteContents(db, where, whereArgs, "notes", "prefix_uuid");
                break;
            case 2:
                if (uri.getPathSegments().size() <= 1) {
                    return 0;
                }
                String noteWhere = "_id = " + uri.getPathSegments().get(1);
                if (where != null) {
                    noteWhere = noteWhere + " and " + where;
                }
                rowNum = deleteNoteContents(db, noteWhere, whereArgs, "notes", "prefix_uuid");
                break;
            case 5:
                rowNum = db.delete("folds", where, whereArgs);
                break;
            case 6:
                if (uri.getPathSegments().size() <= 1) {
                    return 0;
                }
                // Folder items are matched on tag_id for delete, while update matches the same URI
                // on _id.
                String foldWhere = "tag_id = " + uri.getPathSegments().get(1);
                if (where != null) {
                    foldWhere = foldWhere + " and " + where;
                }
                rowNum = db.delete("folds", foldWhere, whereArgs);
                break;
            case 11:
                // Alerts are removed first, while the selection still names task ids, then the
                // tasks' contents rows are deleted through their notes_id values.
                deleteNotePadAlerts(where, whereArgs);
                rowNum = deleteNoteContents(db, where, whereArgs, "tasks_table", "notes_id");
                break;
            case 12:
                if (uri.getPathSegments().size() <= 1) {
                    return 0;
                }
                String taskWhere = "_id = " + uri.getPathSegments().get(1);
                if (where != null) {
                    taskWhere = taskWhere + " and " + where;
                }
                rowNum = deleteNoteContents(db, taskWhere, whereArgs, "tasks_table", "notes_id");
                break;
            case 51:
                rowNum = db.delete("alerts", where, whereArgs);
                break;
            case 52:
                if (uri.getPathSegments().size() <= 1) {
                    return 0;
                }
                String alarmWhere = "_id = " + uri.getPathSegments().get(1);
                if (where != null) {
                    alarmWhere = alarmWhere + " and " + where;
                }
                rowNum = db.delete("alerts", alarmWhere, whereArgs);
                break;
            case 102:
                rowNum = db.delete("attachment_table", where, whereArgs);
                break;
            case 202:
            case 108:
                rowNum = deleteNoteContents(db, where, whereArgs, "notes", "prefix_uuid");
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        notifyChange2(uri);
        return rowNum;
    }

    /**
     * Only a single note (code 2) can be opened as a stream, restricted to text/plain by
     * filterMimeTypes; the note list returns null and any other URI throws, which also makes
     * openTypedAssetFile throw for them.
     */
    @Override
    public String[] getStreamTypes(Uri uri, String s) {
        switch (uriMatcher.match(uri)) {
            case 1:
                return null;
            case 2:
                return plainTextDescription.filterMimeTypes(s);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        // The "NoteEditor=search" query parameter overrides the match, so such URIs report the
        // list type even when their path is not registered.
        if ("search".equals(uri.getQueryParameter("NoteEditor"))) {
            return "vnd.android-dir/notes-list";
        }
        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd.google.note";
            case 2:
                return "vnd.android.cursor.item/vnd.google.note";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        NotePadLog.info("NotePadProvider", " insert ");
        // Works on a copy so the defaults and timestamps added below do not change the caller's
        // ContentValues.
        ContentValues values = initialValues != null ? new ContentValues(initialValues) : new ContentValues();
        String table;
        String nullColumnHack;
        switch (uriMatcher.match(uri)) {
            case 108:
                // Notes and tasks take the transactional paths and return their own result, null
                // on failure, instead of reaching the SQLException at the end.
                return insertNoteAtomically(uri, values);
            case 5:
                // Folders get last_update_time stamped on every insert, overriding any value the
                // caller supplied.
                values.put("last_update_time", Long.valueOf(System.currentTimeMillis()));
                table = "folds";
                nullColumnHack = "name";
                break;
            case 11:
                return insertTaskAtomically(uri, values);
            case 102:
                table = "attachment_table";
                nullColumnHack = null;
                break;
            case 51:
            case 52:
                table = "alerts";
                nullColumnHack = null;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteDatabase db = DatabaseHelper.getInstanceFor(getContext()).getWritableDatabase();
        // SQLite returns -1 for a rejected row; anything not above zero throws SQLException rather
        // than returning null.
        long rowId = db.insert(table, nullColumnHack, values);
        if (rowId > 0) {
            Uri noteUri = ContentUris.withAppendedId(uri, rowId);
            notifyChange2(noteUri);
            return noteUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    /**
     * No database is opened here; each call fetches its helper through
     * DatabaseHelper.getInstanceFor when it runs.
     */
    @Override
    public boolean onCreate() {
        NotePadLog.info("NotePadProvider", "NotePadProvider begin onCreate");
        return true;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Thumbnail path: the last path segment names an image in the image directory, and its
        // thumbnail is written to dataDir/thumbs as "listitem_" plus that name. Both files must
        // resolve inside their directories, so a segment like "../x" is refused with
        // FileNotFoundException. NotesUtils.generateThumbnail then builds a 50x50 thumbnail and it
        // is opened read-only; length -1 means the descriptor runs to the end of the file.
        if (uriMatcher.match(uri) == 9) {
            ParcelFileDescriptor parcelFileDescriptor;
            String fileName = uri.getLastPathSegment();
            String filePath = null;
            File file = new File(NotesUtils.getImageDir(getContext()), fileName);
            String thumbnailFileName = "listitem_" + fileName;
            try {
                filePath = file.getCanonicalPath();
            } catch (IOException e) {
                NotePadLog.warn("NotePadProvider", "openTypedAssetFile -> IOException");
            } catch (SecurityException e) {
                NotePadLog.warn("NotePadProvider", "openTypedAssetFile -> get file permission deny");
            }
            File imageDir = new File(NotesUtils.getImageDir(getContext()), ".");
            File thumbsDir = new File(getContext().getApplicationInfo().dataDir + "/thumbs/");
            File thumbnailFile = new File(thumbsDir, thumbnailFileName);
            if (!isInsideDir(imageDir, file) || !isInsideDir(thumbsDir, thumbnailFile)) {
                throw new FileNotFoundException("Invalid thumbnail name " + uri);
            }
            NotesUtils.generateThumbnail(getContext(), filePath, thumbnailFileName, 50, 50);
            parcelFileDescriptor = ParcelFileDescriptor.open(thumbnailFile, ParcelFileDescriptor.MODE_READ_ONLY);
            return new AssetFileDescriptor(parcelFileDescriptor, 0, -1);
        }
        // getStreamTypes throws for URIs other than the two note codes, so unknown URIs never
        // reach super.openTypedAssetFile.
        String[] types = getStreamTypes(uri, mimeTypeFilter);
        if (types != null) {
            Cursor c = query(uri, NoteColumns.getNoteBaseColumns(), null, null, null);
            // An empty result means the note id does not exist; the cursor is closed before
            // throwing because no pipe writer will take it.
            if (c != null && !c.moveToFirst()) {
                IoUtils2.closeQuietly(c);
                throw new FileNotFoundException("Unable to query " + uri);
            }
            // The cursor is closed by writeDataToPipe once the pipe has been written.
            ParcelFileDescriptor startWriting = openPipeHelper(uri, types[0], opts, c, this);
            return new AssetFileDescriptor(startWriting, 0, -1);
        }
        return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] proj = projection;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("notes");
        qb.appendWhere(" 1 = 1 ");
        int uriMatch = uriMatcher.match(uri);
        switch (uriMatch) {
            case 1:
                // Global-search callers of the note list get DbSearchHelper.queryGlobalSearch
                // directly and skip the projection map, sort order and finishQuery.
                if (isCalledByGlobalSearch()) {
                    return DbSearchHelper.queryGlobalSearch(getContext(), projection, selection);
                }
                qb.setProjectionMap(noteProjectionMap);
                qb.appendWhere(" and delete_flag = 0");
                qb.setTables("notes_view");
                break;
            case 100:
            case 2:
                applyNoteProjection(qb);
                LockedQueryHelper.joinLockedData(qb, "notes_view");
                // Code 100 shares this branch, so its URIs also need a numeric second segment or
                // the query returns null.
                if (uri.getPathSegments().size() <= 1) {
                    return null;
                }
                qb.appendWhere(" and _id = " + uri.getPathSegments().get(1));
                break;
            case 3:
                applyFullProjection(qb);
                qb.setTables("notes_view");
                break;
            case 4:
                return DbSearchHelper.searchNotes(getContext(), uri, sortOrder);
            case 5:
                qb.setTables("folds");
                break;
            case 6:
                qb.setTables("folds");
                if (uri.getPathSegments().size() <= 1) {
                    return null;
                }
                qb.appendWhere(" and tag_id = " + uri.getPathSegments().get(1));
                break;
            case 7:
                qb.setTables("fold_views");
                break;
            case 8:
                qb.setTables("contents");
                // The sync check counts contents rows plus folders whose delete_flag is 0 in one
                // column; the caller's selectionArgs are dropped because the projection has no
                // placeholders, while the caller's selection is still applied.
                proj = new String[]{"count(*) + (select count(*) from folds where delete_flag = 0) as count"};
                selectionArgs = null;
                break;
            case 10:
                qb.setTables("contents");
                break;
            case 11:
                qb.setTables("tasks_table");
                qb.appendWhere(" and (delete_flag = 0 ) ");
                break;
            case 12:
                if (uri.getPathSegments().size() <= 1) {
                    return null;
                }
                qb.setTables("tasks_table");
                qb.appendWhere(" and tasks_table._id = " + uri.getPathSegments().get(1));
                break;
            case 51:
                joinAlertsWithTasks(qb);
                break;
            case 52:
                joinAlertsWithTasks(qb);
                if (uri.getPathSegments().size() <= 1) {
                    return null;
                }
                qb.appendWhere(" and alerts._id = " + uri.getPathSegments().get(1));
                break;
            case 106:
                applyNoteIdProjection(qb);
                joinNotesWithContents(qb);
                qb.appendWhere(" and delete_flag = 0");
                break;
            case 201:
                applyNoteIdProjection(qb);
                joinNotesWithContents(qb);
                // Recycle-bin view: delete_flag values 1 and 3 mark notes removed from the normal
                // list, which code 106 limits to 0.
                qb.appendWhere(" and  ( delete_flag = 1 OR delete_flag = 3 )");
                break;
            case 200:
                qb.setTables("tasks_table");
                qb.appendWhere(" and  ( delete_flag = 1 OR delete_flag = 3 ) ");
                break;
            case 202:
                applyFullProjection(qb);
                LockedQueryHelper.joinLockedData(qb, "notes_view");
                break;
            case 102:
                qb.setTables("attachment_table");
                break;
            case 108:
                LockedQueryHelper.joinLockedData(qb, "notes");
                qb.setProjectionMap(LockedQueryHelper.buildProjectionMap(noteProjectionMap));
                // LockedQueryHelper.appendDefaultColumns adds its default columns to the caller's
                // projection for the note list query.
                proj = LockedQueryHelper.appendDefaultColumns(projection);
                qb.appendWhere(" and delete_flag = 0");
                break;
            case 110:
                qb.setTables("notes");
                break;
            case 112:
            case 203:
                qb.setTables("tasks_table");
                break;
            default:
                NotePadLog.error("NotePadProvider", "Unknown URI " + uri);
                break;
        }
        // The URI is matched a second time here and yields the same code as uriMatch.
        String orderBy = resolveSortOrder(sortOrder, qb, uriMatcher.match(uri));
        QueryArgs queryParams = new QueryArgs.QueryArgsBuilder().withProjection(proj).withSelectionArgs(selectionArgs).withSelection(selection).withSortOrder(orderBy).build();
        return finishQuery(uriMatch, qb, queryParams, uri, "");
    }

    @Override
    public void shutdown() {
        super.shutdown();
        closeDataHelper(getContext());
    }

    /**
     * Writes the note as UTF-8 text: the column at index 2 of the projection chosen in
     * openTypedAssetFile, a blank line, then the column at index 1. The cursor is closed in
     * finally whatever happens, and the PrintWriter is flushed before the underlying streams are
     * closed so buffered text reaches the pipe.
     */
    @Override
    public void writeDataToPipe(ParcelFileDescriptor parcelFileDescriptor, Uri uri, String mimeType, Bundle opts, Cursor cursor) {
        FileOutputStream os = null;
        OutputStreamWriter writer = null;
        PrintWriter pw = null;
        try {
            os = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
            writer = new OutputStreamWriter(os, "UTF-8");
            pw = new PrintWriter(writer);
            pw.println(cursor.getString(2));
            pw.println("");
            pw.println(cursor.getString(1));
        } catch (UnsupportedEncodingException e) {
            NotePadLog.warn("NotePadProvider", "it is occur UnsupportedEncodingException.");
        } finally {
            IoUtils2.closeQuietly(cursor);
            if (pw != null) {
                pw.flush();
            }
            IoUtils2.closeQuietly(writer);
            IoUtils2.closeQuietly(os);
            IoUtils2.closeQuietly(pw);
        }
    }

    /**
     * Same item-URI pattern as delete: the second path segment becomes an "_id = N" filter joined
     * with any caller where, and a missing segment returns 0 without notifying. count starts at 1,
     * which is what code 11 returns when a repeating task's completion skips the write.
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        NotePadLog.info("NotePadProvider", " update ");
        SQLiteDatabase db = DatabaseHelper.getInstanceFor(getContext()).getWritableDatabase();
        int count = 1;
        switch (uriMatcher.match(uri)) {
            case 2:
                if (uri.getPathSegments().size() <= 1) {
                    return 0;
                }
                String noteWhere = "_id = " + uri.getPathSegments().get(1);
                if (where != null) {
                    noteWhere = noteWhere + " and " + where;
                }
                count = db.update("notes", values, noteWhere, whereArgs);
                break;
            case 104:
                if (uri.getPathSegments().size() <= 1) {
                    return 0;
                }
                String attachWhere = "_id = " + uri.getPathSegments().get(1);
                if (where != null) {
                    attachWhere = attachWhere + " and " + where;
                }
                count = db.update("attachment_table", values, attachWhere, whereArgs);
                break;
            case 108:
                count = db.update("notes", values, where, whereArgs);
                NotePadLog.debug("NotePadProvider", "update notes: afftected rows = " + count);
                break;
            case 5:
                count = db.update("folds", values, where, whereArgs);
                break;
            case 6:
                if (uri.getPathSegments().size() <= 1) {
                    return 0;
                }
                String foldWhere = "_id = " + uri.getPathSegments().get(1);
                if (where != null) {
                    foldWhere = foldWhere + " and " + where;
                }
                count = db.update("folds", values, foldWhere, whereArgs);
                break;
            case 51:
                count = db.update("alerts", values, where, whereArgs);
                break;
            case 52:
                if (uri.getPathSegments().size() <= 1) {
                    return 0;
                }
                String alarmWhere = "_id = " + uri.getPathSegments().get(1);
                if (where != null) {
                    alarmWhere = alarmWhere + " and " + where;
                }
                count = db.update("alerts", values, alarmWhere, whereArgs);
                break;
            case 100:
                if (uri.getPathSegments().size() <= 1) {
                    return 0;
                }
                String favoritesWhere = "_id = " + uri.getPathSegments().get(1);
                if (where != null) {
                    favoritesWhere = favoritesWhere + " and " + where;
                }
                count = db.update("notes", values, favoritesWhere, whereArgs);
                break;
            case 10:
                NotePadLog.info("NotePadProvider", "update contents where:" + where);
                // Empty html and uuid changes on contents are only logged; the update still runs
                // with the values as given.
                if (values.containsKey("html") && TextUtils.isEmpty(values.getAsString("html"))) {
                    NotePadLog.error("NotePadProvider", "html is empty when update content where:" + where);
                }
                if (values.containsKey("uuid")) {
                    NotePadLog.warn("NotePadProvider", "uuid will be update:" + values.get("uuid"));
                    if (whereArgs != null) {
                        int length = whereArgs.length;
                        for (int i = 0; i < length; i++) {
                            NotePadLog.warn("NotePadProvider", "update uuid args:" + whereArgs[i]);
                        }
                    }
                }
                count = db.update("contents", values, where, whereArgs);
                NotePadLog.info("NotePadProvider", "update contents:" + count);
                break;
            case 11:
                // The lock keeps pendingReminderUuid tied to this call: it is cleared, set by
                // handleTaskCompletion, and read back without another update on this provider
                // instance changing it in between.
                synchronized (this) {
                    pendingReminderUuid = null;
                    boolean isFromFyTasks = handleTaskCompletion(values, where, whereArgs);
                    if (!isFromFyTasks) {
                        count = db.update("tasks_table", values, where, whereArgs);
                        String reminderId = pendingReminderUuid;
                        if (reminderId != null) {
                            // Looks up the alert row for the completed task's reminder uuid and
                            // closes the cursor afterwards.
                            Cursor reminderCur = db.query("alerts",
                                    new String[] {"_id"}, "uuid = ? ",
                                    new String[] {reminderId}, null, null, null, null);
                            if (reminderCur != null && reminderCur.moveToFirst()) {
                                reminderCur.getLong(0);
                                reminderCur.close();
                            } else {
                                reminderCur.close();
                            }
                        }
                    }
                }
                NotePadLog.debug("NotePadProvider", "update tasks: afftected rows = " + count);
                break;
            case 12:
                if (uri.getPathSegments().size() <= 1) {
                    return 0;
                }
                String tasksWhere = "_id = " + uri.getPathSegments().get(1);
                if (where != null) {
                    tasksWhere = tasksWhere + " and " + where;
                }
                count = db.update("tasks_table", values, tasksWhere, whereArgs);
                break;
            case 101:
                count = db.update("tasks_table", values, where, whereArgs);
                break;
            case 102:
                count = db.update("attachment_table", values, where, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        notifyChange2(uri);
        return count;
    }

    /**
     * Carries projection, selection, selection arguments and sort order from query to runQuery as
     * one object.
     */
    private static class QueryArgs {
        private String[] projection;
        private String selection;
        private String[] selectionArgs;
        private String sortOrder;

        public String[] getSelectionArgs() {
            return this.selectionArgs;
        }

        public void setSelectionArgs(String[] selectionArgs) {
            this.selectionArgs = selectionArgs;
        }

        public String[] getProjection() {
            return this.projection;
        }

        public void setProjection(String[] projection) {
            this.projection = projection;
        }

        public String getSelection() {
            return this.selection;
        }

        public void setSelection(String selection) {
            this.selection = selection;
        }

        public String getSortOrder() {
            return this.sortOrder;
        }

        public void setSortOrder(String sortOrder) {
            this.sortOrder = sortOrder;
        }

        /**
         * Every with method fills the one QueryArgs created in the constructor, and build returns
         * that same instance, so a builder should not be reused after build.
         */
        public static class QueryArgsBuilder {
            private QueryArgs params = null;

            QueryArgsBuilder() {
                this.params = new QueryArgs();
            }

            public QueryArgs build() {
                return this.params;
            }

            public QueryArgsBuilder withSelectionArgs(String[] selectionArgs) {
                this.params.setSelectionArgs(selectionArgs);
                return this;
            }

            public QueryArgsBuilder withProjection(String[] projection) {
                this.params.setProjection(projection);
                return this;
            }

            public QueryArgsBuilder withSelection(String selection) {
                this.params.setSelection(selection);
                return this;
            }

            public QueryArgsBuilder withSortOrder(String sortOrder) {
                this.params.setSortOrder(sortOrder);
                return this;
            }
        }
    }
}
