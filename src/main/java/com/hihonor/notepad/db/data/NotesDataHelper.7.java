package com.hihonor.notepad.db.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Binder;
import android.text.TextUtils;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.notepad.folder.AssociationData;
import com.hihonor.notepad.locked.modle.LockedData;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.search.MagicSearchDispatcher;
import app.cloud.convert.DatabaseHelper;
import app.task.NotePadContract;
import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;

/**
 * Reads and writes notes, tags, contents, attachments and locked data through the content
 * resolver, and in two places directly through the SQLite helper.
 */
public class NotesDataHelper {
    private Context mContext;

    private ContentResolver mContentResolver;

    private final AttachmentDataHelper mAttDataHelper;

    /**
     * Results come back by appending to the three builders, which are left untouched when nothing
     * is found or the folder data in data3 cannot be parsed. The cursor is closed only on the
     * empty path; on the found path it goes to getTagDatasFromCursor.
     */
    public void queryTagUUID(String uuid, StringBuilder folderUuid, StringBuilder tagUuid, StringBuilder tagId) {
        Cursor cursor = null;
        try {
            cursor = this.mContentResolver.query(DataContract.TAGS_URI, NoteColumns.NOTE_COLUMNS, "data4 = ?", new String[]{uuid}, null);
            NotePadLog.error("NotesDataHelper", "queryTagUUID after query");
        } catch (Exception e) {
            NotePadLog.error("NotesDataHelper", "SQLException in queryTagsByUuids +");
        }
        // A query that throws leaves cursor null, so a failure takes the same path as no match.
        if (cursor == null || cursor.getCount() == 0) {
            NotePadLog.error("NotesDataHelper", "queryTagUUID count is 0");
            if (cursor != null) {
                IoUtils2.closeQuietly(cursor);
            }
        } else {
            ArrayList<TagData> datas = getTagDatasFromCursor(cursor);
            // Only the first matching tag is used even if data4 matches several rows.
            if (datas.isEmpty() || datas.get(0) == null) {
                NotePadLog.error("NotesDataHelper", "datas is empty");
                return;
            }
            Optional<AssociationData> mAssociationData = NotesUtils.parseFoldsData(datas.get(0).getData3());
            if (!mAssociationData.isPresent()) {
                return;
            }
            folderUuid.append(mAssociationData.get().getFolderUuid());
            tagUuid.append(datas.get(0).getUuid());
            tagId.append(datas.get(0).getId());
            NotePadLog.info("NotesDataHelper", "queryTagUUID end");
        }
    }

    /**
     * Every row is read, so when several rows share the uuid the last one wins. Returns null when
     * there is no row or the query fails.
     */
    public TagViewData queryTagViewDatByUuid(String uuid) {
        Cursor cursor = null;
        TagViewData tagViewData = null;
        try {
            cursor = this.mContentResolver.query(DataContract.TAG_VIEW_URI, NoteColumns.NOTE_COLUMNS_WITH_NUMBER, "uuid = ?", new String[]{uuid}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            do {
                tagViewData = new TagViewData(cursor);
            } while (cursor.moveToNext());
        } catch (IllegalArgumentException e) {
            NotePadLog.error("NotesDataHelper", "queryAllTagView IllegalArgumentException");
        } catch (SQLException e2) {
            NotePadLog.error("NotesDataHelper", "queryAllTagView SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return tagViewData;
    }

    /**
     * On success the cursor is returned open inside the Optional and the caller owns it. Every
     * other path returns empty and closes any cursor it got.
     */
    public Optional<Cursor> queryTags(String selections, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = this.mContentResolver.query(DataContract.TAGS_URI, null, selections, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return Optional.ofNullable(cursor);
            }
        } catch (SQLiteException e) {
            NotePadLog.error("NotesDataHelper", "queryTags fail");
        }
        // Reached only when the first moveToFirst failed or the query threw, so a non-null cursor
        // here has no rows.
        if (cursor != null && !cursor.moveToFirst()) {
            NotePadLog.error("NotesDataHelper", "queryTags moveToFirst fail");
            IoUtils2.closeQuietly(cursor);
        }
        return Optional.empty();
    }

    public ArrayList<TagData> queryTagsByType(int tagType) {
        NotePadLog.verbose("NotesDataHelper", "queryTagByType type = " + tagType);
        Cursor cursor = null;
        try {
            // The query runs under this process's identity instead of the binder caller's, so the
            // provider's permission checks see the app itself.
            long token = Binder.clearCallingIdentity();
             cursor = this.mContentResolver.query(DataContract.TAG_VIEW_URI,
                    NoteColumns.NOTE_COLUMNS, "type = ?",
                    new String[]{String.valueOf(tagType)}, "user_order Desc");
            // Restore is skipped if the query throws, so the cleared identity would stay in effect
            // on this thread.
            Binder.restoreCallingIdentity(token);
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", " SQLException in queryTagsByType");
        }
        // The cursor may be null here after a failed query; getTagDatasFromCursor has to accept
        // that and own closing it.
        return getTagDatasFromCursor(cursor);
    }

    public ArrayList<TagData> queryTagsByUuids(List<String> uuids) {
        Cursor cursor = null;
        try {
            // The selection is built from the uuids by NotesUtils.buildInClause with no bind
            // arguments, so the values travel inside the SQL text.
            cursor = this.mContentResolver.query(DataContract.TAGS_URI, NoteColumns.NOTE_COLUMNS, NotesUtils.buildInClause(uuids, "uuid"), null, null);
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "SQLException in queryTagsByUuids");
        }
        return getTagDatasFromCursor(cursor);
    }

    public ArrayList<TagViewData> queryTaskTagView() {
        ArrayList<TagViewData> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Type 3 picks the task tags out of the tag view.
            cursor = this.mContentResolver.query(DataContract.TAG_VIEW_URI, NoteColumns.NOTE_COLUMNS_WITH_NUMBER, "type = ?", new String[]{String.valueOf(3)}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return result;
            }
            do {
                result.add(new TagViewData(cursor));
            } while (cursor.moveToNext());
        } catch (IllegalArgumentException e) {
            NotePadLog.error("NotesDataHelper", "queryAllTagView IllegalArgumentException");
        } catch (SQLException e2) {
            NotePadLog.error("NotesDataHelper", "queryAllTagView SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Never returns null; when no row matches or the query fails the result is an empty
     * NoteContentData with default fields.
     */
    public NoteContentData queryUuidByIdInContents(long id) {
        NoteContentData contentData = new NoteContentData();
        Cursor cursor = null;
        try {
            cursor = this.mContentResolver.query(DataContract.CONTENTS_URI, NoteContentData.getProjection(), "_id = ?", new String[]{String.valueOf(id)}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return contentData;
            }
            contentData.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            contentData.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
            contentData.setType(cursor.getInt(cursor.getColumnIndex("type")));
            contentData.setContentText(cursor.getString(cursor.getColumnIndex("content_text")));
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "SQLException in queryAllNotesCursorExceptReminder");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return contentData;
    }

    /**
     * With null selection every attachment row has its guid cleared.
     */
    public void removeAttachmentGuid() {
        if (this.mContentResolver == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.putNull("guid");
        this.mContentResolver.update(AttachmentTable.ATTACHMENT_URI, values, null, null);
    }

    /**
     * Swaps in the given note and drops the contents row for uuid in one transaction. The search
     * index is updated only after the commit, and false means neither the save nor the index
     * insert happened.
     */
    public boolean saveNoteAndDelOld(final EntityNote note, final String uuid) {
        if (note == null || TextUtils.isEmpty(uuid)) {
            NotePadLog.error("NotesDataHelper", "save exchange note fail, data is null.");
            return false;
        }
        final SQLiteDatabase db = DatabaseHelper.getInstance(this.mContext).getWritableDatabase();
        try {
            AppDatabase.getDatabase().runInTransaction(new Callable<Boolean>() {
                @Override // java.util.concurrent.Callable
                public Boolean call() {
                    // The outer runInTransaction call wraps a second transaction opened directly
                    // on db from DatabaseHelper. Its commit depends on setTransactionSuccessful
                    // being reached before the finally block ends it.
                    db.beginTransaction();
                    AppDatabase.getDatabase().noteDao().insertOrReplace(note);
                    db.delete("contents", "uuid = ?", new String[]{uuid});
                    db.setTransactionSuccessful();
                    NotePadLog.info("NotesDataHelper", "save exchange note end.");
                    return true;
                }
            });
        } catch (SQLException | IllegalArgumentException e) {
            NotePadLog.error("NotesDataHelper", "save one note fail.");
            return false;
        } finally {
            // This runs even when getWritableDatabase succeeded but the callable threw before
            // beginTransaction, so the end has to match a begin.
            db.endTransaction();
        }
        MagicSearchDispatcher.getInstance().getIndexManager().insert(note, null, null);
        return true;
    }

    /**
     * A note whose folder id matches no tag gets the sys-def-Untagged tag instead. A note whose
     * folder tag has extend fields is marked "exchange".
     */
    public void setTagAndFolderID(Noteable note) {
        if (note == null) {
            return;
        }
        TagData tagData = queryTagById(note.getFoldId());
        if (tagData == null) {
            TagData tag = queryTagByName("sys-def-Untagged");
            if (tag != null) {
                note.applyTag(tag, true);
                NotePadLog.warn("NotesDataHelper", "tag_id must not be null.");
            }
        } else {
            NotePadLog.info("NotesDataHelper", "note data from exchange folder");
            if (!TextUtils.isEmpty(tagData.getExtendFields())) {
                note.setExtendFields("exchange");
            }
        }
        // Second chance for a note that still has no tag, retrying the same folder id lookup, this
        // time with false passed to applyTag.
        if (note.getTagId() == null) {
            TagData tagData1 = queryTagById(note.getFoldId());
            if (tagData1 != null) {
                note.applyTag(tagData1, false);
            }
            NotePadLog.warn("NotesDataHelper", "tag_id must not be null.");
        }
    }

    /**
     * Returns the number of rows updated for the attachment id, or -1 when the argument is null or
     * the update throws.
     */
    public int updateAttachment(AttachmentNoteable attachmentNoteable) {
        if (attachmentNoteable == null) {
            return -1;
        }
        // writeAttachmentToContentValue writes every column, so fields unset on the object
        // overwrite stored values.
        ContentValues values = writeAttachmentToContentValue(new ContentValues(), attachmentNoteable);
        try {
            return this.mContentResolver.update(ContentUris.withAppendedId(AttachmentTable.ATTACHMENT_URI_WITH_SLASH, attachmentNoteable.getId()), values, null, null);
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "update Graffiti is Exception error");
            return -1;
        }
    }

    public int updateAttachmentByUuid(AttachmentNoteable attachmentNoteable) {
        if (attachmentNoteable == null) {
            return -1;
        }
        ContentValues values = writeAttachmentToContentValue(new ContentValues(), attachmentNoteable);
        try {
            String str = "attachment_uuid = ? ";
            String[] strArr = {attachmentNoteable.getAttachmentUuid()};
            return this.mContentResolver.update(AttachmentTable.ATTACHMENT_URI, values, str, strArr);
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "updateGraffiti is Exception error");
            return -1;
        }
    }

    /**
     * Clears data2 on the note row, marks the row dirty and stamps the modified time. Notes with
     * id -1 are skipped.
     */
    public void updateAudioUri(Noteable note) {
        if (note == null) {
            NotePadLog.info("NotesDataHelper", "update audioUri: noteable is null.");
            return;
        }
        ContentValues values = new ContentValues();
        values.putNull("data2");
        values.put("dirty", 1);
        values.put("modified", Long.valueOf(System.currentTimeMillis()));
        if (note.getId() != -1) {
            this.mContentResolver.update(ContentUris.withAppendedId(DataContract.NOTE_ID_URI, note.getId()), values, null, null);
        } else {
            NotePadLog.error("NotesDataHelper", "noteable pattern is -1,it's invalid!");
        }
    }

    /**
     * lockedData must not be null; getDataUuid is called without a check.
     */
    public void updateLockedData(LockedData lockedData) {
        try {
            SQLiteOpenHelper dbHelper = DatabaseHelper.getInstance(this.mContext);
            if (dbHelper == null) {
                return;
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null) {
                return;
            }
            String dataUuid = lockedData.getDataUuid();
            db.update("locked_data", lockedData.writeLockedDataToContentValue(new ContentValues(), lockedData), "data_uuid = ? ", new String[]{dataUuid});
        } catch (IllegalArgumentException e) {
            NotePadLog.error("NotesDataHelper", "updateLockedData IllegalArgumentException");
        } catch (SQLException e2) {
            NotePadLog.error("NotesDataHelper", "updateLockedData SQLException");
        }
    }

    /**
     * Returns the notes-table update count, or -1 on any failure. A note with a non-negative id is
     * updated by id; otherwise it is matched by uuid, or by its prefix uuid when uuid is empty.
     */
    public int updateNote(Noteable noteable, boolean isFromService, String uuid) {
        if (noteable == null) {
            return -1;
        }
        // The html and content fields move to the contents table, so they are removed here from
        // the notes row values.
        ContentValues values = writeNoteToContentValue(new ContentValues(), noteable, isFromService);
        ContentValues contentValues = new ContentValues();
        contentValues.put("uuid", noteable.getPrefixUuid().toString());
        contentValues.put("content_text", noteable.getContentText());
        contentValues.put("html", noteable.getHtmlContent());
        values.remove("html_content");
        values.remove("content");
        SQLiteDatabase db = DatabaseHelper.getInstanceFor(this.mContext).getWritableDatabase();
        try {
            String prefixUuid = noteable.getPrefixUuid().toString();
            if (!TextUtils.isEmpty(uuid)) {
                prefixUuid = uuid;
            }
            // The transaction is on a direct database handle, while the updates go through the
            // content resolver. The commit only covers work the provider does on that same
            // connection.
            db.beginTransaction();
            if (values.containsKey("prefix_uuid")) {
                NotePadLog.warn("NotesDataHelper", "prefixuuid will be update:" + values.get("prefix_uuid"));
            }
            int count = noteable.getId() >= 0 ? this.mContentResolver.update(ContentUris.withAppendedId(DataContract.NOTE_ID_URI, noteable.getId()), values, null, null) : updateNoteTableOnlyByUuid(prefixUuid, values);
            if (count >= 0) {
                // The contents row is keyed by the same uuid chosen above, so both tables change
                // for one note.
                int count1 = this.mContentResolver.update(DataContract.CONTENTS_URI, contentValues, "uuid = ?", new String[]{prefixUuid});
                NotePadLog.info("NotesDataHelper", "updateNote count:" + count + ",count1:" + count1 + ",PrefixUuid" + noteable.getPrefixUuid().toString());
                if (count1 < 0) {
                    NotePadLog.error("NotesDataHelper", "updateNote content table error,uuid:" + uuid);
                    return -1;
                }
                db.setTransactionSuccessful();
            }
            // Attachments are inserted even when count was negative and the transaction was not
            // marked successful.
            this.mAttDataHelper.insertAttachmentsFromNote(noteable);
            return count;
        } catch (Exception e) {
            NotePadLog.error("NotesDataHelper", "updateNote is Exception error");
            return -1;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Updates the notes rows whose prefix_uuid equals uuid. Returns the row count, or -1 on error.
     */
    public int updateNoteTableOnlyByUuid(String uuid, ContentValues values) {
        int count;
        NotePadLog.info("NotesDataHelper", "updateNoteTableOnlyByUuid uuid:" + uuid);
        try {
            String[] strArr = {uuid};
            count = this.mContentResolver.update(DataContract.NOTES_URI, values, "prefix_uuid = ? ", strArr);
            if (count < 0) {
                NotePadLog.error("NotesDataHelper", "updateNote html_content error!");
                return -1;
            }
            NotePadLog.debug("NotesDataHelper", "update notes afftected rows:" + count);
            return count;
        } catch (Exception e) {
            NotePadLog.error("NotesDataHelper", "updateTasks failed");
            return -1;
        }
    }

    /**
     * Clears guid on every note that has one, except notes whose extend_fields is "exchange". Uses
     * IS NOT so rows with null extend_fields are included.
     */
    public void updateNotesGuid() {
        ContentValues values = new ContentValues();
        values.putNull("guid");
        String where = "guid is not null  AND extend_fields IS NOT ? ";
        String[] selectionArgs = {"exchange"};
        Cursor cursor = null;
        try {
            cursor = this.mContentResolver.query(NotePadContract.NOTES_ALL_URI, new String[]{"prefix_uuid"}, where, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            do {
                // Rows are updated one at a time by prefix uuid, so one failure is logged and the
                // loop continues with the rest.
                if (updateNotesTableOnly(values, "prefix_uuid = ? ", new String[]{cursor.getString(0)}) <= 0) {
                    NotePadLog.error("NotesDataHelper", "update note guid to null failed, uuid = " + cursor.getString(0));
                }
            } while (cursor.moveToNext());
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "updateNotesGuid SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
    }

    public int updateNotesTableOnly(ContentValues values, String selection, String[] selectionArgs) {
        int count;
        try {
            count = this.mContentResolver.update(DataContract.NOTES_URI, values, selection, selectionArgs);
            if (count < 0) {
                NotePadLog.error("NotesDataHelper", "updateNote html_content error!");
                return -1;
            }
            NotePadLog.debug("NotesDataHelper", "update notes afftected rows:" + count);
            return count;
        } catch (Exception e) {
            NotePadLog.error("NotesDataHelper", "updateTasks failed");
            return -1;
        }
    }

    /**
     * The update runs under this process's identity. If the update throws, the identity is not
     * restored.
     */
    public int updateTag(ContentValues values, String selection, String[] selectionArgs) {
        try {
            long token = Binder.clearCallingIdentity();
            int count = this.mContentResolver.update(DataContract.TAGS_URI, values, selection, selectionArgs);
            Binder.restoreCallingIdentity(token);
            return count;
        } catch (Exception e) {
            NotePadLog.error("NotesDataHelper", "update tag failed");
            return -1;
        }
    }

    /**
     * Each call marks the tag dirty, resets data1 to "0" and stamps last_update_time. The color is
     * kept when the given color is empty.
     */
    public int updateTagWithoutType(String name, long id, String color, String extendfiled) {
        ContentValues values;
        NotePadLog.info("NotesDataHelper", "updateTagWithoutType.");
        values = new ContentValues();
        values.put("name", name);
        values.put("last_update_time", Long.valueOf(System.currentTimeMillis()));
        values.put("dirty", 1);
        values.put("data1", "0");
        values.put("data3", extendfiled);
        if (!TextUtils.isEmpty(color)) {
            values.put("color", color);
        }
        try {
            return this.mContentResolver.update(ContentUris.withAppendedId(DataContract.TAG_ID_URI, id), values, null, null);
        } catch (IllegalArgumentException e) {
            NotePadLog.warn("NotesDataHelper", "updateTag  IllegalArgumentException");
            return -1;
        } catch (SQLException e2) {
            NotePadLog.warn("NotesDataHelper", "updateTag  SQLException");
            return -1;
        }
    }

    /**
     * Same guid clearing as updateNotesGuid, applied to tags and keyed by uuid.
     */
    public void updateTagsGuid() {
        ContentValues values = new ContentValues();
        values.putNull("guid");
        String where = "guid is not null  AND extend_fields IS NOT ? ";
        String[] selectionArgs = {"exchange"};
        Cursor cursor = null;
        try {
            cursor = this.mContentResolver.query(DataContract.TAGS_URI, new String[]{"uuid"}, where, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            do {
                if (updateTag(values, "uuid = ? ", new String[]{cursor.getString(0)}) <= 0) {
                    NotePadLog.error("NotesDataHelper", "update tag guid to null failed, uuid = " + cursor.getString(0));
                }
            } while (cursor.moveToNext());
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "updateTagsGuid SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
    }

    /**
     * A given ContentValues is cleared and reused, so earlier keys never leak into the result. A
     * null attachment gives back empty values.
     */
    public ContentValues writeAttachmentToContentValue(ContentValues values, AttachmentNoteable attachmentNoteable) {
        ContentValues values2;
        if (values == null) {
            values2 = new ContentValues();
        } else {
            values2 = values;
            values2.clear();
        }
        if (attachmentNoteable != null) {
            // A missing note uuid is stored as an empty string rather than null.
            values2.put("note_uuid", attachmentNoteable.getNoteUuid() == null ? "" : attachmentNoteable.getNoteUuid().toString());
            values2.put("attachment_type", Integer.valueOf(attachmentNoteable.getType()));
            values2.put("is_delete", Boolean.valueOf(attachmentNoteable.isDeleted()));
            values2.put("modified_time", Long.valueOf(attachmentNoteable.getLastModifiedTime()));
            values2.put("create_time", Long.valueOf(attachmentNoteable.getCreatedTime()));
            values2.put("dirty", Integer.valueOf(attachmentNoteable.isDirty() ? 1 : 0));
            values2.put("guid", attachmentNoteable.getGuid());
            values2.put("unstructured", attachmentNoteable.getUnstructData());
            values2.put("unstruct_uuid", attachmentNoteable.getUnstructUuid());
            values2.put("file_path", attachmentNoteable.getFilePath());
            values2.put("attachment_details", attachmentNoteable.getFileName());
            values2.put("attachment_uuid", attachmentNoteable.getAttachmentUuid());
            values2.put("data1", attachmentNoteable.getData1());
            values2.put("data2", attachmentNoteable.getData2());
            values2.put("data3", attachmentNoteable.getData3());
            values2.put("data4", attachmentNoteable.getData4());
            values2.put("data5", attachmentNoteable.getData5());
            values2.put("data6", attachmentNoteable.getData6());
            values2.put("data7", attachmentNoteable.getData7());
            values2.put("data8", attachmentNoteable.getData8());
            values2.put("data9", attachmentNoteable.getData9());
            values2.put("data10", attachmentNoteable.getData10());
        } else {
            NotePadLog.info("NotesDataHelper", " writeAttachmentToContentValue attachmentNoteable == null ");
        }
        return values2;
    }

    /**
     * Uses true for isFromService by default.
     */
    public ContentValues writeNoteToContentValue(ContentValues values, Noteable note) {
        return writeNoteToContentValue(values, note, true);
    }

    /**
     * Builds the bind arguments for a LIKE search with a backslash ESCAPE character after each
     * pattern. For "ab" with no user this gives {"%ab%", "\\", "%ab%", "\\"}, each text passed
     * through its filter first. With useNot the user name also becomes an escaped pattern; without
     * it the user name is matched as is.
     */
    public static String[] getSearchSelectionArgs(String searchText, String userName, boolean useNot) {
        if (userName != null) {
            if (!useNot) {
                return new String[]{"%" + filterSearchText(searchText) + "%", "\\", "%" + filterSearchTextRemoveSpace(searchText) + "%", "\\", userName};
            }
            return new String[]{"%" + filterSearchText(searchText) + "%", "\\", "%" + filterSearchTextRemoveSpace(searchText) + "%", "\\", "%" + CommonUtils2.escapeXml(filterSearchText(userName)) + "%", "\\"};
        }
        return new String[]{"%" + filterSearchText(searchText) + "%", "\\", "%" + filterSearchTextRemoveSpace(searchText) + "%", "\\"};
    }
}
