package com.hihonor.notepad.db.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Binder;
import android.provider.MediaStore;
import android.text.TextUtils;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.folder.FolderMgmt;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;
import com.hihonor.notes.widget.CardUtils;
import app.cloud.convert.DatabaseHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import logging2.NotePadLog;
import app.task.NotePadContract;
import app.task.TaskDataHelper;

public class NotesDataHelper {

    private Context mContext;

    private ContentResolver mContentResolver;

    public Noteable insertOrUpdateExchangeNote(Noteable note, boolean isSync) {
        if (note == null) {
            return null;
        }
        setTagAndFolderID(note);
        Noteable result = null;
        // A positive id means the row already exists locally. Otherwise the prefix uuid is used to
        // look up an existing note before deciding whether to insert.
        if (note.getId() > 0) {
            NotePadLog.logd("NotesDataHelper", "update note, unstruct uuid = " + note.getUnstructUuid()
                    + ",guid=" + note.getGuid());
            updateNote(note, isSync, null);
            result = note;
        } else {
            // A note with no prefix uuid is always inserted, so it can never match an existing
            // row.
            if (!TextUtils.isEmpty(note.getPrefixUuid())) {
                String id = note.getPrefixUuid().toString();
                Noteable existQueryNote = queryNoteByUuid(id, false);
                if (existQueryNote != null) {
                    NotePadLog.logi("NotesDataHelper", "update note, unstruct uuid = "
                            + note.getUnstructUuid() + ",guid=" + note.getGuid() + ",uuid" + id);
                    updateNote(note, isSync, null);
                    result = note;
                } else {
                    NotePadLog.logi("NotesDataHelper", "insert note, unstruct uuid = " + note.getUnstructUuid()
                            + ",guid=" + note.getGuid() + ",uuid" + id);
                    result = insertNote(note);
                }
            } else {
                NotePadLog.logi("NotesDataHelper", "insert note, unstruct uuid = " + note.getUnstructUuid()
                        + ",guid=" + note.getGuid());
                result = insertNote(note);
            }
        }
        return result;
    }

    public Noteable insertOrUpdateNote(Noteable note) {
        return insertOrUpdateNote(note, true);
    }

    public Uri insertTag(TagData tag) {
        if (tag == null) {
            return null;
        }
        return insertTag(tag.toContentValues());
    }

    /**
     * A null uri counts as cached (true). A non-gallery uri counts as not cached. A query error or
     * a missing column also gives false.
     */
    public boolean isCachedImage(Uri uri) {
        if (uri == null) {
            NotePadLog.logw("NotesDataHelper", "isCachedImage uri null");
            return true;
        }
        if (!FileUtils2.isMediaImageUri(uri)) {
            NotePadLog.loge("NotesDataHelper", "uri not from gallery");
            return false;
        }

        NotePadLog.logi("NotesDataHelper", "gallery image check");
        String[] projection = new String[]{MediaStore.Images.Media.IS_PENDING};
        Cursor cr = null;
        try {
            cr = mContext.getContentResolver().query(uri, projection, null, null);
            if (cr != null && cr.moveToFirst()) {
                int pendingColumn = cr.getColumnIndex(MediaStore.Images.Media.IS_PENDING);
                if (pendingColumn != -1) {
                    // Index 0 works because the projection holds only IS_PENDING; a value of 1
                    // means the media entry is still pending.
                    int isPending = cr.getInt(0);
                    if (isPending == 1) {
                        NotePadLog.logw("NotesDataHelper", "current uri image is cached");
                        return true;
                    }
                    return false;
                }
                NotePadLog.logi("NotesDataHelper", "not contail is_pending field");
            }
            return false;
        } catch (SQLiteException e) {
            NotePadLog.loge("NotesDataHelper", "an error with sql parsing or execution");
            return false;
        } catch (IllegalArgumentException e) {
            NotePadLog.loge("NotesDataHelper", "illegal uri");
            return false;
        } catch (IllegalStateException e) {
            NotePadLog.loge("NotesDataHelper", "illegal state");
            return false;
        } finally {
            IoUtils2.closeQuietly(cr);
        }
    }

    public boolean isTagExist(String uuid) {
        Cursor cursor = null;
        int count = 0;
        try {
            // The query runs under the app's own identity instead of the binder caller's. Identity
            // is not restored if query throws.
            long token = Binder.clearCallingIdentity();
            cursor = mContentResolver.query(DataContract.TAG_URI, null,
                    "uuid = ?", new String[]{uuid}, null);
            Binder.restoreCallingIdentity(token);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            NotePadLog.loge("NotesDataHelper", "isTagExist, cursor Exception.");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        // An exception during the query leaves count at 0, so this reports that the tag does not
        // exist.
        return count > 0;
    }

    public void markDeleteNotes(final List<Long> ids, final boolean hardDelete, List<String> deleteIds) {
        // A null or empty id list returns at once, since the IN clause would otherwise be empty.
        if (ids == null || !(ids.size() > 0)) {
            return;
        }
        // Attachments are marked before the notes, and this runs even if the note update below
        // returns early.
        markDeleteAttachment(ids, hardDelete);

        long deleteTime = 0;
        int isDeleted = 0;
        if (!hardDelete) {
            deleteTime = System.currentTimeMillis();
            isDeleted = 1;
        }

        StringBuilder sqlBuilder = new StringBuilder();
        // Hard delete writes delete_flag 0 and data4 0; soft delete writes flag 1 and the current
        // time into data4. modified is bumped by one and dirty set to 1 in both cases.
        sqlBuilder.append("update ").append("notes").append(" set ").
                append("modified").append(" = ").append("modified").
                append(" + 1, ").append("dirty").append(" = 1, ").
                append("delete_flag").append(" = ").append(isDeleted).
                append(", ").append("data4").append(" = ").append(deleteTime).
                append(" where ").append("_id").append(" in (").append(getNoteIdsString(ids)).
                append(")");

        SQLiteOpenHelper databaseHelper = DatabaseHelper.getInstance(mContext);
        if (databaseHelper == null) {
            return;
        }
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        if (db == null) {
            return;
        }
        try {
            db.execSQL(sqlBuilder.toString());
            if (mContext != null) {
                mContext.getContentResolver().notifyChange(DataContract.NOTES_URI, null);
                CardUtils.notifyNotesProvider(mContext);
            }
        } catch (SQLException e) {
            NotePadLog.logi("NotesDataHelper", "change note recycle status sql exception.");
        } finally {
            // The sync request goes out in finally, so it is sent even when the SQL failed. It is
            // skipped when no database helper or writable database was obtained.
            markDeleteSendReqSync(ids);
        }
    }

    public void markDeleteNotesByUuid(List<String> ids, final boolean hardDelete) {
        if (ids == null || ids.size() <= 0) {
            NotePadLog.loge("NotesDataHelper", "invalid parameters, uuid can not be null");
            return;
        }
        NotePadLog.logi("NotesDataHelper", "markDeleteNotesByUuid  ids size = " + ids.size());
        long deleteTime = 0;
        int isDeleted = 0;
        if (!hardDelete) {
            deleteTime = System.currentTimeMillis();
            isDeleted = 1;
        }

        // Each row's modifiedtime goes up by one and dirty is set to 1. On a hard delete the flag
        // and time stay 0; a soft delete stores flag 1 and the current millis as the delete time.
        String updateSql = "update " + "tasks_table" + " set " +
                "modifiedtime" + " = " + "modifiedtime" +
                " + 1," + "delete_flag" + " = " + isDeleted + ", " +
                "delete_time" + " = " + deleteTime + ", " +
                "dirty" + " = " + 1 + " where " +
                "notes_id" + " in(" + getTaskDeleteUuids(ids) + ")";

        SQLiteOpenHelper databaseHelper = DatabaseHelper.getInstance(mContext);
        if (databaseHelper == null) {
            return;
        }
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        if (db == null) {
            return;
        }
        TaskDataHelper taskDataHelper = new TaskDataHelper(mContext);
        List<TaskNoteData> taskNoteData;
        // setTransactionSuccessful sits right after execSQL, so a failed update leaves the
        // transaction unmarked and endTransaction rolls it back.
        db.beginTransaction();
        try {
            db.execSQL(updateSql);
            db.setTransactionSuccessful();
            if (mContentResolver != null) {
                mContentResolver.notifyChange(NotePadContract.TASKS_URI, null);
            }
        } catch (SQLException e) {
            NotePadLog.loge("NotesDataHelper", "change task recycle status sql exception");
        } catch (IllegalStateException e) {
            NotePadLog.loge("NotesDataHelper", "markDeleteNotesByUuid setTransactionSuccessful exception");
        } catch (RuntimeException e) {
            NotePadLog.loge("NotesDataHelper", "markDeleteNotesByUuid setTransactionSuccessful exception");
        } finally {
            // send tags sync
            taskNoteData = taskDataHelper.queryTasksByUuids(ids);
            if (taskNoteData != null) {
                // list去重，同步TagId
                for (TaskNoteData taskNote : taskNoteData.stream()
                        .filter(taskNoteData1 -> taskNoteData1.getCategoriesId() != 0)
                        .filter(distinctByKey(taskNoteData1 -> taskNoteData1.getTagUuid()))
                        .collect(Collectors.toList())) {
                    FolderMgmt.getInstance(mContext).sendRequestSync(false,
                            taskNote.getTagUuid());
                }
            }
            db.endTransaction();
        }
    }

    public void markOldDataIfMigrationed(List<String> ids, final boolean isNotes) {
        if (ids == null || ids.size() == 0) {
            return;
        }
        ArrayList<String> prefixUuid = new ArrayList<>();
        Map<String, String> noteMap = new HashMap<>();
        for (String s : ids) {
            // An id is split into a 36-character prefix and the rest as the unstruct uuid; ids of
            // 36 characters or fewer are dropped. Example: a 40-character id gives prefix
            // characters 0 to 35 and a 4-character suffix.
            if (s != null && s.length() > 36) {
                String prefix = s.substring(0, 36);
                String unstructUuid = s.substring(36, s.length());
                prefixUuid.add(prefix);
                // If the same prefix occurs twice, the map keeps the last suffix while the list
                // keeps both entries, so the CASE gets a duplicate WHEN with the same value.
                noteMap.put(prefix, unstructUuid);
            }
        }

        if (prefixUuid.size() == 0) {
            return;
        }
        StringBuilder sqlBuilder = new StringBuilder();
        // The WHEN pairs are built first and then wrapped into the full UPDATE below. Every value
        // goes through sqlEscapeString because it is written straight into the SQL text.
        for (String prefix : prefixUuid) {
            sqlBuilder.append(" WHEN ")
                    .append(DatabaseUtils.sqlEscapeString(prefix)).append(" THEN ")
                    .append(DatabaseUtils.sqlEscapeString(noteMap.get(prefix)));
        }
        // Notes are matched on prefix_uuid and tasks on notes_id; both set migrationed to the
        // suffix belonging to that prefix.
        if (isNotes) {
            sqlBuilder = new StringBuilder().append("update ").append("notes").append(" set ").
                    append("migrationed").append(" = CASE ").append("prefix_uuid")
                    .append(sqlBuilder).append(" END where ").append("prefix_uuid").
                            append(" in (").append(toSqlStringList(prefixUuid)).
                            append(")");
        } else {
            sqlBuilder = new StringBuilder().append("update ").append("tasks_table").append(" set ").
                    append("migrationed").append(" = CASE ").append("notes_id")
                    .append(sqlBuilder).append(" END where ").append("notes_id").
                            append(" in (").append(toSqlStringList(prefixUuid)).
                            append(")");
        }

        SQLiteOpenHelper databaseHelper = DatabaseHelper.getInstance(mContext);
        if (databaseHelper == null) {
            return;
        }
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        if (db == null) {
            return;
        }
        try {
            db.execSQL(sqlBuilder.toString());
        } catch (SQLException e) {
            NotePadLog.logi("NotesDataHelper", "change note recycle status sql exception.");
        }
    }

    /**
     * Produces a comma-separated list of quoted literals for an IN clause, for example ['a', 'b']
     * becomes 'a','b'. An empty list gives an empty string.
     */
    private static String toSqlStringList(List<String> values) {
        StringBuilder builder = new StringBuilder();
        for (String value : values) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(DatabaseUtils.sqlEscapeString(value));
        }
        return builder.toString();
    }

    public void markTopNotes(final List<Long> ids, final boolean hardDelete) {
        if (ids == null || ids.size() == 0) {
            return;
        }

        String topFlag;
        // Despite its name, hardDelete chooses the pin state: true stores "1" in data6, false
        // stores the not-top flag.
        if (hardDelete) {
            topFlag = "1";
        } else {
            topFlag = NoteProjections.NOT_TOP_FLAG;
        }

        StringBuffer where = new StringBuffer().append("_id").append(" in (").append(getNoteIdsString(ids))
                .append(")");
        ContentValues values = new ContentValues();
        values.put("data6", topFlag);
        values.put("dirty", 1);

        try {
            mContentResolver.update(DataContract.NOTES_URI, values, where.toString(), null);
        } catch (SQLException e) {
            NotePadLog.loge("NotesDataHelper", "markTopNotes, update Exception.");
        }
    }

    public ArrayList<AttachmentNoteable> queryAllAttachmentData() {
        return queryAttachmentData(AttachmentTable.ATTACHMENT_URI, AttachmentTable.getProjection(),
                null, null, null);
    }

    public Cursor queryAllNotesCursor() {
        Cursor query = null;
        try {
            query = mContentResolver.query(DataContract.NOTES_URI,
                    NoteProjections.getNoteBaseColumns(), null, null, "ifnull(data6, '0') DESC , modified DESC");
        } catch (SQLException e) {
            NotePadLog.loge("NotesDataHelper", "SQLException in queryAllNotesCursor");
        }
        return query;
    }

    public Optional<Cursor> queryAllNotesExchange(final String[] projection,
                                                  final String selection, final String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NotePadContract.NOTES_ALL_URI, projection,
                    selection, selectionArgs, "ifnull(data6, '0') DESC , modified DESC");
            // Empty results give Optional.empty and the cursor is closed. Any returned cursor is
            // already on its first row, and the caller must close it.
            if (cursor == null) {
                NotePadLog.loge("NotesDataHelper", "queryAllNotesExchange cursor is null");
                return Optional.empty();
            }

            if (!cursor.moveToFirst()) {
                NotePadLog.loge("NotesDataHelper", "queryAllNotesExchange moveToFirst false");
                IoUtils2.closeQuietly(cursor);
                return Optional.empty();
            }
        } catch (SQLException e) {
            NotePadLog.loge("NotesDataHelper", "SQLException in queryAllNotesCursor");
        }
        return Optional.ofNullable(cursor);
    }

    public Cursor queryAllNotesRecentlyCursor() {
        Cursor query = null;
        try {
            long token = Binder.clearCallingIdentity();
            query = mContentResolver.query(NotePadContract.NOTES_DELETE_URI,
                    NoteProjections.getNoteBaseColumns(), null, null, null);
            Binder.restoreCallingIdentity(token);
        } catch (SQLException e) {
            NotePadLog.loge("NotesDataHelper", "SQLException in queryAllNotesRecentlyCursor");
        }
        return query;
    }

    public ArrayList<Uri> queryAllNotesToUri(String where, String[] selectionArgs) {
        ArrayList<Uri> result = new ArrayList<Uri>();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NotePadContract.NOTES_ALL_URI,
                    NoteProjections.getNoteBaseColumns(), where,
                    selectionArgs, "modified DESC");

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Uri uri = ContentUris.withAppendedId(DataContract.NOTE_BY_ID_URI,
                            cursor.getInt(0));
                    result.add(uri);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            NotePadLog.logd("NotesDataHelper", "queryAllNotesToUri occur exception");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return result;
    }

    public Cursor queryAllRecords() {
        Cursor query = null;
        try {
            query = mContentResolver.query(DataContract.RECORDS_URI, null, null,
                    null, null);
        } catch (SQLException e) {
            NotePadLog.loge("NotesDataHelper", "SQLException in queryAllRecords");
        }
        return query;
    }

    public ArrayList<TagData> queryAllTAG() {
        ArrayList<TagData> result = new ArrayList<TagData>();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(DataContract.TAGS_URI,
                    NoteProjections.NOTE_COLUMNS_WITH_NUMBER, "type !=? ",
                    new String[]{String.valueOf(3)}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return result;
            }
            do {
                result.add(new TagData(cursor));
            } while (cursor.moveToNext());
        } catch (IllegalArgumentException e) {
            NotePadLog.logd("NotesDataHelper", "queryAllTAG IllegalArgumentException ");
        } catch (SQLException e) {
            NotePadLog.logd("NotesDataHelper", "queryAllTAG SQLException ");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return result;
    }

    public ArrayList<TagData> queryAllTag() {
        ArrayList<TagData> result = new ArrayList<TagData>();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(DataContract.TAGS_URI,
                    NoteProjections.NOTE_COLUMNS_WITH_NUMBER, "extend_fields IS NULL", null,
                    null);
            if (cursor == null || !cursor.moveToFirst()) {
                return result;
            }
            do {
                result.add(new TagData(cursor));
            } while (cursor.moveToNext());
        } catch (Exception e) {
            NotePadLog.logd("NotesDataHelper", "queryAllTag occur exception");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return result;
    }

    public ArrayList<TagViewData> queryAllTagView() {
        ArrayList<TagViewData> tags = new ArrayList<TagViewData>();
        Cursor cursor = null;
        try {
            long token = Binder.clearCallingIdentity();
            cursor = mContentResolver.query(DataContract.TAGS_URI,
                    NoteProjections.NOTE_COLUMNS_WITH_NUMBER, "type != ?",
                    new String[]{
                            String.valueOf(3)},
                    null);
            Binder.restoreCallingIdentity(token);

            if (cursor == null || !cursor.moveToFirst()) {
                return tags;
            }

            do {
                TagViewData data = new TagViewData(cursor);
                tags.add(data);
            } while (cursor.moveToNext());
        } catch (IllegalArgumentException e) {
            NotePadLog.loge("NotesDataHelper", "queryAllTagView " + "IllegalArgumentException");
        } catch (SQLException e) {
            NotePadLog.loge("NotesDataHelper", "queryAllTagView " + "SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return tags;
    }

    public ArrayList<TagData> queryAllTagWithoutDefalutTag() {
        ArrayList<TagData> result = new ArrayList<TagData>();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(DataContract.TAGS_URI,
                    NoteProjections.NOTE_COLUMNS_WITH_NUMBER, "type != ?",
                    new String[]{String.valueOf(3)}, "user_order DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return result;
            }
            do {
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                // Type 3 is already excluded by the query, and type 0 is also skipped here.
                if (type != 0) {
                    result.add(new TagData(cursor));
                }
            } while (cursor.moveToNext());
        } catch (IllegalArgumentException e) {
            NotePadLog.logw("NotesDataHelper", "queryAllTagWithoutDefalutTag IllegalArgumentException");
        } catch (SQLException e) {
            NotePadLog.logw("NotesDataHelper", "queryAllTagWithoutDefalutTag SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return result;
    }

    public AttachmentNoteable queryAttachMentByUuid(String uuid) {
        return queryGraffitiByArgs("attachment_uuid = ? ", uuid);
    }

    public ArrayList<AttachmentNoteable> queryAttachMentForCloudUploadByUuids(
            ArrayList<String> attachmentUuids) {
        return queryAttachmentData(AttachmentTable.ATTACHMENT_URI, AttachmentTable.getProjection(),
                NotesUtils.buildInClause(attachmentUuids, "attachment_uuid"), null,
                null);
    }

    public ArrayList<AttachmentNoteable> queryAttachmentData(Uri uri, String[] projection,
                                                             String selection, String[] selectionArgs, String sortOrder) {
        ArrayList<AttachmentNoteable> result = new ArrayList<AttachmentNoteable>();
        Cursor cursor = null;
        try {
            long token = Binder.clearCallingIdentity();
            // A null sort order defaults to newest id first.
            if (sortOrder == null) {
                cursor = mContentResolver.query(uri, projection,
                        selection, selectionArgs, "_id DESC");
            } else {
                cursor = mContentResolver.query(uri, projection,
                        selection, selectionArgs, sortOrder);
            }
            Binder.restoreCallingIdentity(token);

            if (cursor == null || !cursor.moveToFirst()) {
                NotePadLog.loge("NotesDataHelper", "queryAttachmentData cursor is null or cursor move to first failed.");
                return result;
            }
            do {
                result.add(new AttachmentNoteData(cursor));
            } while (cursor.moveToNext());
        } catch (SQLException e) {
            NotePadLog.loge("NotesDataHelper", "query notes error");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return result;
    }

    public Cursor queryAttachmentForBackup(Uri uri, String[] projection, String selection,
                                           String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(uri, projection, selection,
                    selectionArgs, sortOrder);
        } catch (SQLException e) {
            NotePadLog.loge("NotesDataHelper", "error occur query notes for back up");
        }
        return cursor;
    }

    /**
     * query event attachment with data1 not null.
     * @return AttachmentNoteable
     */
    public AttachmentNoteable queryEventAttachmentByNoteUuid(final String uuid) {
        ArrayList<AttachmentNoteable> attachmentList;
        attachmentList = queryAttachmentData(AttachmentTable.ATTACHMENT_URI,
                AttachmentTable.getProjection(),
                "note_uuid = ? ", new String[]{uuid},
                null);

        if (attachmentList.isEmpty()) {
            NotePadLog.logi("NotesDataHelper", "queryEventAttachmentByNoteUuid is empty attachment");
            return null;
        }

        // Returns the first attachment whose data1 is not empty. The list order is _id DESC, so
        // the newest matching attachment wins.
        for (int i = 0; i < attachmentList.size(); i++) {
            AttachmentNoteable attachmentNoteable = attachmentList.get(i);
            if (attachmentNoteable != null
                    && !TextUtils.isEmpty(attachmentNoteable.getData1())) {
                return attachmentNoteable;
            }
        }

        NotePadLog.logi("NotesDataHelper", "queryEventAttachmentByNoteUuid no attachment with data1");
        return null;
    }

}
