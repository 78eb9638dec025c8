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
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.notepad.locked.modle.LockedData;
import com.hihonor.notes.search.MagicSearchDispatcher;
import notes.compat.NotesDataCompat;
import app.task.NotePadContract;
import app.cloud.convert.DatabaseHelper;
import app.cloud.convert.RemoteDataConvertUtils;
import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotesDataHelper {

    private ContentResolver mContentResolver;

    private final AttachmentDataHelper mAttDataHelper;

    private TagData untagedTag = null;

    HashMap<String, Integer> cloneDbDiff = new HashMap<>();

    private Context mContext;

    private static final String[] COUNT_PROJECTION = new String[] {
        "_id",
        "prefix_uuid",
        "modified",
        "migrationed"
    };

    /**
     * Deletes notes whose prefix_uuid or uuid is in the list. Lists over 900 are split and each
     * slice is deleted by a recursive call, so no single statement binds more than 900 arguments,
     * below SQLite's default limit of 999 host parameters. Slices are taken from the end
     * backwards: for 2000 uuids they are [1100,2000), [200,1100), then [0,200). In that split path
     * the slice counts are not summed and the method returns 0. A null or empty list also returns
     * 0.
     */
    public int deleteNotesByUuids(List<String> uuids) {

        if (uuids != null) {
            int size = uuids.size();
            // Only lists of 900 or fewer reach the statement-building branch below.
            if (size > 900) {
                int end = size;
                int start = size - 900;
                while (end > start) {
                    deleteNotesByUuids(uuids.subList(start, end));
                    end = start;
                    start = start - 900;
                    // Clamping to 0 makes the last slice shorter. Once end also reaches 0, the
                    // loop condition end > start fails and the loop stops.
                    if (start < 0) {
                        start = 0;
                    }
                }
            } else if (size > 0) {
                // Both clauses get one placeholder per uuid. The same selectionArgs array is bound
                // to each of them.
                StringBuffer prefixUuidSelection = new StringBuffer("prefix_uuid in (");
                StringBuffer uuidSelection = new StringBuffer("uuid in (");
                for (int i = 0; i < size; i++) {
                    prefixUuidSelection.append("?").append(",");
                    uuidSelection.append("?").append(",");
                }
                // Removes the comma left after the last "?", so 3 uuids give "prefix_uuid in
                // (?,?,?)".
                if (prefixUuidSelection.lastIndexOf(",") == prefixUuidSelection.length() - 1) {
                    prefixUuidSelection.replace(prefixUuidSelection.length() - 1, prefixUuidSelection.length(), "");
                }
                prefixUuidSelection.append(")");
                if (uuidSelection.lastIndexOf(",") == uuidSelection.length() - 1) {
                    uuidSelection.replace(uuidSelection.length() - 1, uuidSelection.length(), "");
                }
                uuidSelection.append(")");

                String[] selectionArgs = new String[size];
                for (int i = 0; i < size; i++) {
                    selectionArgs[i] = uuids.get(i);
                }

                NotePadLog.info("NotesDataHelper", prefixUuidSelection + "");
                int count = deleteNotesByUuids(prefixUuidSelection.toString(),
                        uuidSelection.toString(), selectionArgs);
                NotePadLog.info("NotesDataHelper", "delete uuids = " + uuids);
                return count;
            }
        }
        return 0;
    }

    /**
     * Only rows with type >= 1 are matched, so tags with a lower type are never deleted here. An
     * empty or null uuid deletes nothing and returns 0.
     */
    public int deleteTagByUuid(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            NotePadLog.error("NotesDataHelper", "invalid parameters: uuid can not be null.");
            return 0;
        }

        NotePadLog.info("NotesDataHelper", "delete tag by uuid: " + uuid);
        return mContentResolver.delete(DataContract.TAGS_URI,
                "uuid = ? and type >= 1",
                new String[]{uuid});
    }

    /**
     * Returns -1 when the provider throws, so a caller can tell a failure from a delete that
     * matched no rows (0).
     */
    public int deleteTagById(long id) {
        int deleteCount = -1;
        try {
            NotePadLog.info("NotesDataHelper", "delete tag by _id: " + id);
            deleteCount = mContentResolver.delete(DataContract.TAGS_URI,
                    "_id = ?",
                    new String[]{String.valueOf(id)});
        } catch (IllegalArgumentException e) {
            NotePadLog.error("NotesDataHelper", "deleteTagById IllegalArgumentException");
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "deleteTagById SQLException");
        }
        return deleteCount;
    }

    /**
     * Same 900-argument slicing as deleteNotesByUuids. Here the list is only turned into a
     * comma-separated placeholder string such as "?,?,?", and the overload adds the surrounding
     * clause.
     */
    public int deleteTagsByUuids(List<String> uuids) {

        if (uuids != null) {
            int size = uuids.size();
            if (size > 900) {
                int end = size;
                int start = size - 900;
                while (end > start) {
                    deleteTagsByUuids(uuids.subList(start, end));
                    end = start;
                    start = start - 900;
                    if (start < 0) {
                        start = 0;
                    }
                }
            } else if (size > 0) {
                StringBuffer selection = new StringBuffer();
                selection.append("?");
                for (int i = 1; i < size; i++) {
                    selection.append(",").append("?");
                }

                String[] selectionArgs = new String[size];
                for (int i = 0; i < size; i++) {
                    selectionArgs[i] = uuids.get(i);
                }

                NotePadLog.info("NotesDataHelper", selection + "");
                return deleteTagsByUuids(selection.toString(), selectionArgs);
            }
        }
        return 0;
    }

    /**
     * True when at least one live note is neither an 'exchange' nor a 'preset' note and has an
     * empty or null data8. IS NOT is used so that rows with a null extend_fields still pass that
     * test. Any SQLException gives false.
     */
    public boolean existOldNote() {
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(DataContract.NOTES_URI, COUNT_PROJECTION,
                    "delete_flag = 0 AND (extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset') AND (data8 IS NULL OR data8 = '')",
                    null,
                    "_id");
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "query notes count fail, SQLException.");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return false;
    }

    public interface InsertCallback {
        void onResult(int result);
    }

    /**
     * Only the favorite flag and dirty=1 are written. Setting dirty marks the note for the next
     * sync. A note without an id (-1) is logged and left unchanged.
     */
    public void favoriteNote(Noteable note) {
        if (note != null) {
            ContentValues values = new ContentValues();
            values.put("favorite", note.isFavorite());
            values.put("dirty", 1);
            if (note.getId() != -1L) {
                mContentResolver.update(ContentUris.withAppendedId(DataContract.NOTE_URI, note.getId()),
                        values, null, null);
            } else {
                NotePadLog.error("NotesDataHelper", "noteable's pattern is -1,it's invalid!");
            }
        }
    }

    /**
     * Gives every deleted note (delete_flag != 0) that has no delete time the current time in
     * data4. Both a null data4 and the string "0" count as missing. Returns -1 if the update
     * throws.
     */
    public int fixRecycleNoteDeleteTime() {
        NotePadLog.info("NotesDataHelper", "fixRecycleNoteDeleteTime");
        int count = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("data4", System.currentTimeMillis());
            count = mContentResolver.update(DataContract.NOTES_URI, values,
                    "(data4 is null OR data4 = ? ) AND  delete_flag != ? "
                    , new String[]{"0",
                            String.valueOf(0)});
        } catch (SQLiteException e) {
            NotePadLog.error("NotesDataHelper", "updateNote is SQLiteException error");
        }
        return count;
    }

    public HashMap<String, Integer> getCloneDbDiff() {
        return cloneDbDiff;
    }

    /**
     * Counts rows in locked_data by reading the whole table directly through DatabaseHelper, not
     * through the content resolver. An empty table fails moveToFirst and gives 0, as do a missing
     * helper or database and any exception.
     */
    public int getCountOfLockedData() {
        Cursor cursor = null;
        int countOfLockedData = 0;
        try {
            SQLiteOpenHelper sqLiteOpenHelper = DatabaseHelper.getInstance(mContext);
            if (sqLiteOpenHelper == null) {
                return 0;
            }
            SQLiteDatabase taskDatabase = sqLiteOpenHelper.getWritableDatabase();
            if (taskDatabase == null) {
                return 0;
            }
            cursor = taskDatabase.query("locked_data", null,
                    null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                countOfLockedData = cursor.getCount();
                NotePadLog.info("NotesDataHelper", "getCountOfLockedData cursor.getCount(): " + cursor.getCount());
            } else {
                NotePadLog.error("NotesDataHelper", "getCountOfLockedData cursor is null or cursor move to first failed.");
            }
        } catch (Exception e) {
            NotePadLog.error("NotesDataHelper", "query notes error");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return countOfLockedData;
    }

    /**
     * Despite the name, this first reassigns every note with this tag to fold 1 and the fixed tag
     * id below. It then returns how many notes still carry tagId, which is normally 0.
     */
    public int getCountsByTagId(String tagId) {
        if (TextUtils.isEmpty(tagId)) {
            return 0;
        }
        ArrayList<Noteable> noteables = queryNotes(DataContract.NOTE_URI,
                NoteProjections.getNoteBaseColumns(),
                "tag_id = ?",
                new String[] {tagId}, null);
        // Move the tag's notes to the default fold and tag, then count what is left
        for (int i = 0; i < noteables.size(); i++) {
            Noteable noteable = noteables.get(i);
            ContentValues values = new ContentValues();
            values.put("fold_id", 1L);
            values.put("tag_id", "03141cec$4dc2$4fc7$b312$b7f83bf79db3");
            updateNoteTableOnlyByUuid(noteable.getPrefixUuid().toString(), values);
        }

        // Queries again only when notes were moved. If none matched, the first result is already
        // empty.
        if (noteables.size() != 0) {
            noteables = queryNotes(DataContract.NOTE_URI,
                    NoteProjections.getNoteBaseColumns(),
                    "tag_id = ?",
                    new String[] {tagId}, null);
        }
        return noteables.size();
    }

    /**
     * Number of notes with dirty = 1 that are not marked deleted, read from a count(*) row.
     * Returns 0 on any failure, so 0 does not prove that nothing is dirty.
     */
    public long getDirtyNoteCounts() {
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NotePadContract.NOTE_COUNT_URI,
                    new String[]{"count(*)"},
                    "dirty = ? and delete_flag != 1",
                    new String[]{String.valueOf(1)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            } else {
                NotePadLog.error("NotesDataHelper", "getDirtyNoteCounts cursor is null or cursor move to first failed.");
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "SQLException in getDirtyNoteCounts");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return 0;
    }

    /**
     * There are three kinds of result. An empty LockedData means the helper or database was
     * missing. Null means no row matched dataId. A LockedData filled from the first matching row
     * means success. After an exception the LockedData may be empty or partly filled.
     */
    public LockedData getLockedDataByDataUUId(final String dataId) {
        LockedData lockedData = new LockedData();
        SQLiteOpenHelper sqLiteOpenHelper = DatabaseHelper.getInstance(mContext);
        if (sqLiteOpenHelper == null) {
            return lockedData;
        }
        SQLiteDatabase taskDatabase = sqLiteOpenHelper.getWritableDatabase();
        if (taskDatabase == null) {
            return lockedData;
        }
        Cursor cursor = null;
        try {
            cursor = taskDatabase.query("locked_data", null,
                    "data_uuid = ? ",
                    new String[]{dataId}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                final Map<String, Integer> columnMap = NoteData.buildColumnIndexMap(cursor);
                // Only the first matching row is read, even if dataId matches several rows.
                lockedData.setLockedData(lockedData, cursor, false, columnMap);
            } else {
                NotePadLog.error("NotesDataHelper", "getLockedDataByDataUUId cursor is null or cursor move to first failed.");
                return null;
            }
        } catch (IllegalArgumentException e) {
            NotePadLog.error("NotesDataHelper", "getLockedDataByDataUUId IllegalArgumentException");
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "getLockedDataByDataUUId SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return lockedData;
    }

    /**
     * Same result rules as getLockedDataByDataUUId, with the lookup done by locked_uuid.
     */
    public LockedData getLockedDataByLockedUUId(String lockedUUId) {
        LockedData lockedData = new LockedData();
        SQLiteOpenHelper sqLiteOpenHelper = DatabaseHelper.getInstance(mContext);
        if (sqLiteOpenHelper == null) {
            return lockedData;
        }
        SQLiteDatabase taskDatabase = sqLiteOpenHelper.getWritableDatabase();
        if (taskDatabase == null) {
            return lockedData;
        }

        Cursor cursor = null;
        try {
            cursor = taskDatabase.query("locked_data", null,
                    "locked_uuid = ? ",
                    new String[]{lockedUUId}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                final Map<String, Integer> columnMap = NoteData.buildColumnIndexMap(cursor);
                lockedData.setLockedData(lockedData, cursor, false, columnMap);
                return lockedData;
            } else {
                NotePadLog.error("NotesDataHelper", "getLockedDataByLockedUUId cursor is null or cursor move to first failed.");
                return null;
            }
        } catch (IllegalArgumentException e) {
            NotePadLog.error("NotesDataHelper", "getLockedDataByLockedUUId IllegalArgumentException");
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "getLockedDataByLockedUUId SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return lockedData;
    }

    /**
     * Counts all notes not marked deleted. Returns 0 when the resolver is missing or the query
     * fails.
     */
    public long getNoteCounts() {
        if (mContentResolver == null) {
            return 0;
        }
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NotePadContract.NOTE_COUNT_URI,
                    new String[]{"count(*)"},
                    "delete_flag != 1", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "SQLException in getNoteCounts");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return 0;
    }

    /**
     * Returns every tag whose data2 equals uuid, in provider order. Any exception yields the tags
     * read so far, possibly none.
     */
    public List<TagData> getTagDataList(String uuid) {
        String selection = "data2 = ? ";
        String[] selectionArgs = new String[]{uuid};
        List<TagData> tagDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(DataContract.TAGS_URI, null,
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TagData tagData = new TagData(cursor);
                    tagDatas.add(tagData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            NotePadLog.error("NotesDataHelper", "query tag by folder uuid Exception");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return tagDatas;
    }

    /**
     * This method closes the cursor it is given, so callers must not use that cursor afterwards.
     */
    public ArrayList<TagData> getTagDatasFromCursor(Cursor cursor) {
        ArrayList<TagData> tagDatas = new ArrayList<>();
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TagData tagData = new TagData(cursor);
                    tagDatas.add(tagData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            NotePadLog.debug("NotesDataHelper", "getTagDatasFromCursor occur exception");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }

        return tagDatas;

    }

    /**
     * Same data2 match as getTagDataList, but reads only the uuid column.
     */
    public List<String> getTagUuidList(String uuid) {
        List<String> tagUuids = new ArrayList<>();
        String[] selectionArgs = new String[]{uuid};
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(DataContract.TAGS_URI, new String[]{"uuid"},
                    "data2 = ? ", selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    tagUuids.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException e) {
            NotePadLog.error("NotesDataHelper", "getTagUuidList IllegalArgumentException");
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "getTagUuidList SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return tagUuids;
    }

    /**
     * The tag found by name is cached in this instance. A missing tag is not cached, so each call
     * retries the lookup until the tag exists.
     */
    public TagData getUnTaggedTag() {
        if (untagedTag == null) {
            untagedTag = queryTagByName("sys-def-Untagged");
            if (untagedTag == null) {
                NotePadLog.info("NotesDataHelper", "Untagged tag is not exists.");
            }
        }
        return untagedTag;
    }

    /**
     * Checks notes, then tags, then tasks, and stops at the first one that needs syncing.
     */
    public boolean hasDirtyRecord() {
        return isNotesNeedSync() || isTagsNeedSync() || isTaskNeedSync();
    }

    /**
     * Two notes count as duplicates when both their created and modified values match exactly.
     * Deleted notes are included because delete_flag is not filtered.
     */
    public boolean hasDuplicateNoteData(long created, long modified) {
        boolean hasDuplicate = false;
        String selection = "created = ? and modified = ?";
        String[] selectionArgs = {String.valueOf(created), String.valueOf(modified)};
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(DataContract.NOTES_URI, new String[]{"created"},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                hasDuplicate = true;
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "SQLException in hasDuplicateNoteData");
        } finally {
            if (cursor != null) {
                IoUtils2.closeQuietly(cursor);
            }
        }

        return hasDuplicate;
    }

    /**
     * Null input is returned as null. On an insert failure the result is null. If the new id
     * cannot be parsed from the URI, the returned copy has id -1.
     */
    public AttachmentNoteable insertAttachment(AttachmentNoteable aNoteable) {
        NotePadLog.info("NotesDataHelper", " insertAttachment ");
        if (aNoteable == null) {
            NotePadLog.info("NotesDataHelper", " insertAttachment == null return");
            return aNoteable;
        }
        Uri mContentUri = AttachmentContract.ATTACHMENT_URI;
        ContentValues contentValues = writeAttachmentToContentValue(new ContentValues(), aNoteable);
        Uri uri;
        try {
            uri = mContentResolver.insert(mContentUri, contentValues);
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "insertAttachment, insert Exception.");
            return null;
        }

        long noteId = -1L;

        if (uri != null) {
            final String segment = uri.getLastPathSegment();
            try {
                noteId = CommonUtils2.parseLong(segment);
            } catch (NumberFormatException e) {
                NotePadLog.error("NotesDataHelper", "insertAttachment, getLastPathSegment Exception.");
            }
        }
        NotePadLog.debug("NotesDataHelper", "NotesDataHelper--> insertAttachment  id: " + noteId);
        AttachmentNoteable mNewNote = new AttachmentNoteData(noteId);
        mNewNote.syncFrom(aNoteable);
        return mNewNote;
    }

    /**
     * The column layout decides the insert path. Versions 1 and 2 first get their first attachment
     * checked. Version -1 uses the legacy path. Any other version inserts nothing, returns null,
     * and reports 0 to the callback.
     */
    public Uri insertContentValuesWithExitsChecking(ContentValues values, InsertCallback callback) {
        Pair<Uri, Integer> checkResult;
        Uri uri = null;
        int result = 0;
        int noteVersion = NotesDataCompat.detectVersion(values);
        switch (noteVersion) {
            case 1:
            case 2:
                RemoteDataConvertUtils.checkAndSetFirstAttachment(values);
                checkResult = insertIntoVersionOne(values);
                uri = checkResult.first;
                result = checkResult.second;
                break;
            case -1:
                checkResult = insertIntoVersionZore(values);
                uri = checkResult.first;
                result = checkResult.second;
                break;
            default:
                uri = null;
                result = 0;
                break;
        }
        // The callback runs on every path, including the unknown-version path, before the URI is
        // returned.
        if (callback != null) {
            callback.onResult(result);
        }
        return uri;

    }

    @Deprecated
    public Uri insertFold(BaseRecord baseRecord) {
        if (baseRecord == null) {
            return null;
        }

        ContentValues contentValues = baseRecord.toContentValues();
        return insertFold(contentValues);
    }

    /**
     * Writes straight to locked_data through DatabaseHelper. A missing helper or database, or a
     * failed insert, is silent apart from logging.
     */
    public void insertLockedData(LockedData lockedData) {
        try {
            SQLiteOpenHelper sqLiteOpenHelper = DatabaseHelper.getInstance(mContext);
            if (sqLiteOpenHelper == null) {
                return;
            }
            SQLiteDatabase taskDatabase = sqLiteOpenHelper.getWritableDatabase();
            if (taskDatabase == null) {
                return;
            }
            ContentValues values = new ContentValues();
            values = lockedData.writeLockedDataToContentValue(values, lockedData);
            taskDatabase.insert("locked_data", null, values);
        } catch (IllegalArgumentException e) {
            NotePadLog.error("NotesDataHelper", "insertLockedData IllegalArgumentException");
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "insertLockedData SQLException");
        }

    }

    /**
     * The order is insert the row, build the copy carrying the new id, store its attachments, then
     * index it for search. Attachments and the search index use the copy, so they see the
     * generated id.
     */
    public Noteable insertNote(Noteable aNoteable) {
        if (aNoteable == null) {
            return null;
        }
        Uri uri;
        ContentValues contentValues = writeNoteToContentValue(new ContentValues(), aNoteable);
        RemoteDataConvertUtils.fillContentValues(contentValues, aNoteable);

        try {
            uri = mContentResolver.insert(DataContract.NOTES_URI, contentValues);
        } catch (Exception e) {
            NotePadLog.error("NotesDataHelper", "insertNote, insert Exception.");
            return null;
        }

        if (uri == null) {
            NotePadLog.error("NotesDataHelper", "uri and contentUri must be nonnull.");
            return null;
        }
        long noteId;
        try {
            // If the last path segment is not numeric, the note is still returned, but with id -1.
            noteId = CommonUtils2.parseLong(uri.getLastPathSegment());
        } catch (Exception e) {
            NotePadLog.error("NotesDataHelper", "insertNote, getLastPathSegment Exception.");
            noteId = -1L;
        }
        NotePadLog.debug("NotesDataHelper", "NotesDataHelper--> insertNote  id: " + noteId);
        Noteable mNewNote = new NoteData(noteId);
        mNewNote.copyFrom(aNoteable, mContext);
        mAttDataHelper.insertAttachmentsFromNote(mNewNote);
        MagicSearchDispatcher.getInstance().getIndexManager().insert(getEntityNoteByNoteable(mNewNote), null, null);
        return mNewNote;
    }

    /**
     * Inserts the values as given into the given URI, with no conversion. Returns null when the
     * insert throws.
     */
    public Uri insertNotesForBackup(Uri uri, ContentValues contentValues) {
        Uri insertUri = null;
        try {
            insertUri = mContentResolver.insert(uri, contentValues);
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "error occur insert notes for back up");
        }
        return insertUri;
    }

}
