/*
 * Runs raw SQL over the notes database for two jobs: listing note and task ids for backup callers,
 * and returning search rows that put notes and tasks into one column layout. Each query is a UNION
 * of a notes_view sub-query and a tasks_view sub-query, built with SQLiteQueryBuilder and run by
 * rawQueryCursor, which returns null for an empty result. Search rows go either into a
 * SuggestionsCursor or into a MatrixCursor copy with list markers stripped.
 */
package app.cloud.convert;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Binder;
import android.text.TextUtils;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.db.data.SuggestionsCursor;

import app.locked.LockedQueryHelper;
import logging2.NotePadLog;
import notes.database.DatabaseConstants;

import java.util.HashSet;
import java.util.Set;

/*
 * 类简述：搜索Helper
 */
public class DbSearchHelper {
    /**
     * Built at class load from a vendor constant. A caller with this package gets the merged
     * backup cursor at any version.
     */
    public static final String HIDISK_PACKAGE = "com." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".hidisk";

    /**
     * Drops the first two characters only when the text starts with one of the two fixed markers.
     * For example "- milk" becomes "milk", while "-milk", null and "" come back unchanged.
     */
    private static String stripListMarker(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        if (!text.startsWith("\u221a ") && !text.startsWith("- ")) {
            return text;
        }

        return text.substring(2);
    }

    /**
     * Returns null for a null context. The union cursor may also be null when neither view has a
     * matching row.
     */
    public static Cursor queryBackupCursor(Context mContext, NotesDataHelper mData, int version, boolean from) {

        if (mContext == null) {
            return null;
        }

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("notes_view");
        Set<String> projectionSet = new HashSet();
        projectionSet.add("_id");

        // The caller's package is looked up from its pid only when the helper class exists at
        // runtime. Otherwise pkg stays null and none of the package checks below match.
        int pid = Binder.getCallingPid();
        String pkg = null;
        if (CommonUtils2.isClassAvailable("com.hihonor.android.app.ActivityManagerEx")) {
            pkg = ActivityManagerEx.getPackageNameForPid(pid);
        }
        NotePadLog.info("DbSearchHelper", "Calling PackageName :" + pkg);

        String noteSelection = "delete_flag = 0 and extend_fields is null";

        // Rows marked fromOther are added only when from is true and the caller is the clone
        // package.
        if (from
            && "com.hihonor.android.clone".equals(pkg)) {
            noteSelection = "delete_flag = 0 and (extend_fields is null or " +
                "extend_fields = 'fromOther')";
        }

        String select1 = qb.buildUnionSubQuery(null, new String[]{
            "_id"
        }, projectionSet, 0, null,
            noteSelection, null, null);

        qb = new SQLiteQueryBuilder();
        qb.setTables("tasks_view");
        String select2 = qb.buildUnionSubQuery(null, new String[]{
            "_id"
        }, projectionSet, 0, null,
            "delete_flag = 0 and subject is null", null, null);
        qb = new SQLiteQueryBuilder();
        // buildUnionQuery joins with UNION, so an _id present in both views, say 5, appears only
        // once.
        String sqlString = qb.buildUnionQuery(new String[]{select1, select2}, null, null);
        Cursor cursor = rawQueryCursor(mContext, sqlString, null);
        NotePadLog.info("DbSearchHelper", "getNoteAndTaskCount and receiverVersion is:" + version);
        // A version above 3, or one of three fixed caller packages, appends the full note and task
        // id lists after the union rows. Version 4 from any caller takes this branch; version 3
        // from an unlisted caller does not.
        if (version > 3 || TextUtils.equals("com.hihonor.koBackup", pkg)
            || TextUtils.equals(HIDISK_PACKAGE, pkg) || TextUtils.equals("com.hihonor.hncloud", pkg)) {
            Cursor noteCursor = mData.queryNotesForBackup(DatabaseConstants.NoteUris.NOTES_URI, new String[]{
                "_id"
            },
                "delete_flag = 0 and default_note is null", null, null);
            Cursor taskCursor = mData.queryNotesForBackup(DatabaseConstants.NoteUris.TASKS_URI, new String[]{
                "_id"
            }, "delete_flag = 0", null, null);
            Cursor[] cursors = null;
            if (cursor != null) {
                cursors = new Cursor[]{cursor, noteCursor, taskCursor};
            } else {
                cursors = new Cursor[]{noteCursor, taskCursor};
            }

            MergeCursor mergeCursor = new MergeCursor(cursors);
            NotePadLog.info("DbSearchHelper", "all backup query count is :" + mergeCursor.getCount());
            return mergeCursor;
        } else {
            if (cursor != null) {
                NotePadLog.info("DbSearchHelper", "all backup query count is :" + cursor.getCount());
            }
            return cursor;
        }
    }

    /**
     * The same selection appears in both sub-queries, so its placeholders occur twice in the final
     * SQL, and rawQueryCursor doubles the args to match. Projection entries missing from a side's
     * column set become NULL AS <entry>, which keeps both sides the same width.
     */
    private static String buildSearchQuery(String[] projection, String selection, String orderBy) {
        String[] selectSearchArr = new String[2];
        Set<String> noteProjection = getNoteSearchColumns();
        Set<String> taskProjection = getTaskSearchColumns();

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        LockedQueryHelper.joinLockedData(qb, "notes_view");
        String selectSearchNote = qb.buildUnionSubQuery(
            null, projection, noteProjection, 0, null,
            selection, null, null);

        qb = new SQLiteQueryBuilder();
        qb.setTables("tasks_view");
        String selectSearchTask = qb.buildUnionSubQuery(
            null, nullifyUnionColumns(projection), taskProjection, 0, null,
            selection, null, null);

        selectSearchArr[0] = selectSearchNote;
        selectSearchArr[1] = selectSearchTask;
        qb = new SQLiteQueryBuilder();
        return qb.buildUnionQuery(selectSearchArr, orderBy, null);
    }

    /**
     * buildUnionSubQuery keeps a projection entry as written only when it is listed here or sits
     * at index 0; any other entry becomes NULL AS <entry>. Listing both the plain and the NULL AS
     * spellings lets either form through without being wrapped again.
     */
    private static Set<String> getNoteSearchColumns() {
        Set<String> noteProjection = new HashSet();
        noteProjection.add("glbl_srch_id");
        noteProjection.add("_id");
        noteProjection.add("title");
        noteProjection.add("modified");
        noteProjection.add("first_attach_name");
        noteProjection.add("has_attachment");
        noteProjection.add("prefix_uuid");

        noteProjection.add("data_uuid");
        noteProjection.add("NULL AS " + "has_attachment");
        noteProjection.add("NULL AS " + "prefix_uuid");

        noteProjection.add("content_text" + " AS " + "title");
        return noteProjection;
    }

    /**
     * Needs at least two path segments, and the second one is the search term turned into
     * selection args; fewer segments return null. The sort falls back to modified DESC when none
     * is given.
     */
    public static Cursor searchNotes(Context mContext, Uri uri, String requestedSortOrder) {
        if (uri.getPathSegments().size() <= 1) {
            return null;
        }

        // Each prefix_uuid in the shared selection becomes uuid before the selection reaches both
        // sub-queries.
        String selection = NotesDataHelper.getSearchSelection().replace("prefix_uuid", "uuid");
        String sortOrder = TextUtils.isEmpty(requestedSortOrder) ? "modified DESC" : requestedSortOrder;
        String uriPathString = uri.getPathSegments().get(1);
        String[] selectionArgs = NotesDataHelper.getSearchSelectionArgs(uriPathString, null);
        String[] projection = new String[]{
            "glbl_srch_id" + " AS " + "_id",
            "content_text" + " AS " + "title",
            "modified", "first_attach_name",
            "prefix_uuid"};
        String selectSearch = buildSearchQuery(projection, selection, sortOrder);
        Cursor cursor = rawQueryCursor(mContext, selectSearch, selectionArgs);
        if (cursor != null) {
            cursor.setNotificationUri(mContext.getContentResolver(), uri);
            cursor = new SuggestionsCursor(mContext, cursor, uriPathString);
        }
        return cursor;
    }

    /**
     * Differs from the note set only by listing data_uuid in its NULL AS form, so a plain
     * data_uuid entry is nulled for tasks.
     */
    private static Set<String> getTaskSearchColumns() {
        Set<String> taskProjection = new HashSet<>();

        taskProjection.add("glbl_srch_id");
        taskProjection.add("_id");
        taskProjection.add("title");
        taskProjection.add("modified");
        taskProjection.add("first_attach_name");
        taskProjection.add("has_attachment");
        taskProjection.add("prefix_uuid");

        taskProjection.add("NULL AS " + "data_uuid");
        taskProjection.add("NULL AS " + "has_attachment");
        taskProjection.add("NULL AS " + "prefix_uuid");
        taskProjection.add("content_text" + " AS " + "title");
        return taskProjection;
    }

    /**
     * Copies every row into a MatrixCursor as strings, so numeric columns come back as text, and
     * strips list markers from each value. A null cursor gives null, and null column names return
     * the source as is. Once copying starts, the source is always closed, and a read error returns
     * the rows copied so far.
     */
    public static Cursor copyToMatrixCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        String[] columnNames = cursor.getColumnNames();
        if (columnNames == null) {
            return cursor;
        }

        MatrixCursor matrixCursor = new MatrixCursor(columnNames);
        try {
            int columnCount = cursor.getColumnCount();
            // Rewinds because rawQueryCursor hands over a cursor already on its first row; without
            // the rewind that row would be skipped.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String[] row = new String[columnCount];
                for (int i = 0; i < columnCount; i++) {
                    row[i] = stripListMarker(cursor.getString(i));
                }
                matrixCursor.addRow(row);
            }
        } catch (IllegalArgumentException | IllegalStateException | IndexOutOfBoundsException exception) {
            NotePadLog.error("DbSearchHelper", "matrixCursorFromCursor:" + exception.getMessage());
        } catch (SQLException sqlException) {
            NotePadLog.error("DbSearchHelper", "matrixCursorFromCursor SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return matrixCursor;
    }

    /**
     * 全局搜索 获取笔记事项方法
     */
    public static Cursor queryGlobalSearch(Context context, String[] projection, String selection) {
        // Rewrites the caller's projection array in place, mapping _id and title onto the search
        // columns, and renames _id in the selection, which takes no args. Returns null for a null
        // projection or context, or when no row matches.
        Cursor cursor = null;
        NotePadLog.info("DbSearchHelper", "queryNoteTaskFromGlobalSearch");
        if (projection == null || context == null) {
            return null;
        }
        for (int i = 0; i < projection.length; i++) {
            if ("_id".equals(projection[i])) {
                projection[i] = "glbl_srch_id" + " AS " + "_id";
            } else if ("title".equals(projection[i])) {
                projection[i] = "content_text" + " AS " + "title";
            }
        }

        if (selection != null) {
            selection = selection.replace("_id", "glbl_srch_id");
        }
        String sqlString = buildSearchQuery(projection, selection, null);

        try {
            cursor = rawQueryCursor(context, sqlString, null);
            return copyToMatrixCursor(cursor);
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
    }

    /**
     * Returns a cursor already on its first row, or closes it and returns null for an empty
     * result. After a caught SQLException or IllegalArgumentException it returns the cursor as it
     * stands, which is null if rawQuery itself threw.
     */
    private static Cursor rawQueryCursor(Context context, String sqlString, String[] selectionArgs) {
        SQLiteDatabase database = DatabaseHelper.getInstanceFor(context).getReadableDatabase();
        String[] mySelectionArgs = null;
        Cursor cursor = null;
        // the union query holds each selection twice, once per sub-query
        if (selectionArgs != null) {
            // For example [a, b] becomes [a, b, a, b].
            mySelectionArgs = new String[selectionArgs.length * 2];
            System.arraycopy(selectionArgs, 0, mySelectionArgs, 0, selectionArgs.length);
            System.arraycopy(selectionArgs, 0, mySelectionArgs, selectionArgs.length, selectionArgs.length);
        }

        try {
            cursor = database.rawQuery(sqlString, mySelectionArgs);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor;
            }
        } catch (SQLException | IllegalArgumentException e) {
            NotePadLog.error("DbSearchHelper", "queryNoteTaskFromGlobalSearch rawQuery error!!");
            return cursor;
        }
        IoUtils2.closeQuietly(cursor);
        NotePadLog.warn("DbSearchHelper", "rawQueryRaw cursor is null or 0.");
        return null;
    }

    /**
     * Works on a copy because the caller's array is still used by the notes side. Only entries
     * exactly equal to has_attachment or prefix_uuid gain the prefix, e.g. [modified, prefix_uuid]
     * becomes [modified, NULL AS prefix_uuid].
     */
    private static String[] nullifyUnionColumns(String[] projection) {
        String prefix;
        String[] returnProjection = new String[projection.length];
        System.arraycopy(projection, 0, returnProjection, 0, projection.length);
        for (int i = 0; i < returnProjection.length; i++) {
            if (TextUtils.equals(returnProjection[i], "has_attachment")
                || TextUtils.equals(returnProjection[i], "prefix_uuid")) {
                prefix = "NULL AS ";
            } else {
                prefix = "";
            }
            returnProjection[i] = prefix + returnProjection[i];
        }
        return returnProjection;
    }
}
