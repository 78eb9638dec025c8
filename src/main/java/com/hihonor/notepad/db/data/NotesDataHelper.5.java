package com.hihonor.notepad.db.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Binder;
import android.text.TextUtils;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.migration.utils.MigrateUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.EntityNoteBean;
import app.locked.LockedQueryHelper;
import app.task.NotePadContract;
import logging2.NotePadLog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

public class NotesDataHelper {
    /**
     * Column order is fixed: index 1 is read as prefix_uuid, and MODIFIED_TIME_INDEX and
     * MIGRSTIONED_TIME_INDEX must keep pointing at modified and migrationed.
     */
    private static final String[] COUNT_PROJECTION = {
        "_id",
        "prefix_uuid",
        "modified",
        "migrationed"
    };
    private static int MODIFIED_TIME_INDEX = 2;
    private static int MIGRSTIONED_TIME_INDEX = 3;
    private ContentResolver mContentResolver;
    /**
     * A locked-status list of this size means both states are requested.
     */
    private static int LOCKED_LIST_SIZE = 2;

    /**
     * Returns attachments of the given notes that have a non-null data1; a null or empty list
     * returns an empty list without querying.
     */
    public ArrayList<AttachmentNoteable> queryEventAttachmentByUuid(List<String> uuids) {
        if (uuids == null || uuids.isEmpty()) {
            return new ArrayList<>();
        }
        // Builds one placeholder per uuid, for example three uuids give "(?,?,?)", so the values
        // are bound as arguments rather than spliced into SQL.
        StringBuilder selection = new StringBuilder(uuids.size() * 2);
        selection.append("(");
        for (int i = 0; i < uuids.size(); i++) {
            if (i > 0) {
                selection.append(",");
            }
            selection.append("?");
        }
        selection.append(")");
        String selections = "note_uuid IN " + selection.toString() + " AND data1 IS NOT NULL";
        String[] selectionArgs = uuids.toArray(new String[]{});
        return queryAttachmentData(AttachmentTable.ATTACHMENT_URI, AttachmentTable.getProjection(),
            selections, selectionArgs, null);
    }

    /**
     * query ExchangeTag
     *
     * @param type type
     * @param uuid uuid
     * @param extendFields extendFields
     * @return TagData
     */
    public Optional<TagData> queryExchangeTagData(int type, String uuid, String extendFields) {
        // Only the first matching row is used; no match or a query failure gives an empty
        // Optional.
        TagData tagData = null;
        Cursor cursor = null;
        String selections = "type = ?  AND data2 = ?  AND extend_fields = ? ";

        String[] selectionArgs = new String[]{String.valueOf(type), uuid, extendFields};
        try {
            cursor = mContentResolver.query(DataContract.TAGS_URI, NoteColumns.NOTE_COLUMNS,
                selections, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                tagData = new TagData(cursor);
            }
        } catch (IllegalArgumentException e) {
            NotePadLog.error("NotesDataHelper", "queryExchangeTagData IllegalArgumentException");
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "queryExchangeTagData SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return Optional.ofNullable(tagData);
    }

    /**
     * query fold by id
     *
     * @param id fold id
     * @return fold
     */
    public TagData queryFoldById(long id) {
        TagData tagData = null;
        Cursor cursor = null;
        String selections = "_id = ? ";
        String[] selectionArgs = new String[]{String.valueOf(id)};
        try {
            // A null projection requests all folder columns; any exception here yields null.
            cursor = mContentResolver.query(DataContract.FOLDERS_URI, null,
                selections, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                tagData = new TagData(cursor);
            }
        } catch (Exception e) {
            NotePadLog.warn("NotesDataHelper", "query fold by id occur exception.");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return tagData;
    }

    /**
     * query graffiti or rich data
     *
     * @param selections selection
     * @param noteUuid   note uuid
     * @return AttachmentNote
     */
    public AttachmentNoteable queryGraffitiByArgs(String selections, String noteUuid) {
        ArrayList<AttachmentNoteable> noteables = queryAttachmentData(AttachmentTable.ATTACHMENT_URI,
            AttachmentTable.getProjection(), selections, new String[]{noteUuid}, null);
        // Only the first matching attachment is returned, or null when none match; selections must
        // hold exactly one placeholder for noteUuid.
        return noteables.size() > 0 ? noteables.get(0) : null;
    }

    /**
     * query all  from Attachment JsonPath
     *
     * @param prefixUuids prefixUuids
     * @return all json data
     */
    public ArrayList<AttachmentNoteable> queryJsonAttachByUuid(String prefixUuids) {
        NotePadLog.info("NotesDataHelper", "query json.");
        String selection = "note_uuid = ?  AND attachment_type = ?  AND file_path IS NOT NULL";
        // Attachment type "0" together with a non-null file_path selects the JSON attachments of
        // one note.
        String[] selectionArgs = new String[]{prefixUuids, "0"};
        return queryAttachmentData(AttachmentTable.ATTACHMENT_URI, AttachmentTable.getProjection(),
            selection, selectionArgs, null);
    }

    /**
     * query notes by limit range
     *
     * @param limit limit
     * @param offset offset
     * @return noteables
     */
    public ArrayList<Noteable> queryLimitNotes(int limit, int offset) {
        NotePadLog.info("NotesDataHelper", "query limit notes begin:" + offset);
        // limit and offset are ints concatenated into the sort clause; the rows are ordered by _id
        // so pages stay stable between calls.
        String limitSeq = " LIMIT " + limit + " OFFSET " + offset;
        String sortOrder = "_id" + limitSeq;
        String[] projection = LockedQueryHelper.appendDefaultColumns(NoteColumns.NOTE_CONTENT_FULL_COLUMNS);
        return queryNotes(NotePadContract.NOTES_ALL_URI, projection,
            "delete_flag = 0 AND (extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset') AND (data8 IS NULL OR data8 = '')",
            null, sortOrder);
    }

    /**
     * query maximum user_order
     *
     * @return user_order
     */
    public int queryMaxUserOrder() {
        // Returns the first user_order of a descending sort, which is the largest, or -1 when
        // there are no folders or the query fails.
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(DataContract.FOLDERS_URI, new String[]{"user_order"},
                null, null, "user_order DESC");
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (IllegalArgumentException e) {
            NotePadLog.warn("NotesDataHelper", "queryMaxUserOrder IllegalArgumentException");
        } catch (SQLException e) {
            NotePadLog.warn("NotesDataHelper", "queryMaxUserOrder SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return -1;
    }

    /**
     * query migrated notes size
     *
     * @param newNotesUuids uuids of the new notes
     * @return all size of old note
     */
    public int queryMigratedNotesSize(List<String> newNotesUuids) {
        // Counts notes in the selection that no longer need migration; empty or null input returns
        // 0 without querying.
        int count = 0;
        if (newNotesUuids == null || newNotesUuids.isEmpty()) {
            NotePadLog.info("NotesDataHelper", "new notes is empty, migrated note size is 0.");
            return count;
        }
        Cursor cursor = null;
        String selection = "delete_flag = 0 AND (extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset') AND (data8 IS NULL OR data8 = '')";
        try {
            cursor = mContentResolver.query(DataContract.NOTES_URI, COUNT_PROJECTION, selection,
                null, "_id");
            if (cursor == null) {
                return count;
            }
            // Placing the cursor before the first row lets the loop visit every row, including the
            // first, with moveToNext.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String prefixUuid = cursor.getString(1);
                long modifyTime = cursor.getLong(MODIFIED_TIME_INDEX);
                long migrationTime = cursor.getLong(MIGRSTIONED_TIME_INDEX);
                boolean needMigration = MigrateUtils.isNeedMigration(newNotesUuids, prefixUuid, modifyTime, migrationTime);
                if (!needMigration) {
                    count++;
                }
            }
            NotePadLog.info("NotesDataHelper", "migrated notes size is: " + count);
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "query notes count fail, SQLException.");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return count;
    }

    public int queryMigrationNotesCount() {
        List<String> newNotesUuids = AppDatabase.getDatabase().noteDao().getAllNoteUuids();
        return queryMigrationNotesCount(newNotesUuids);
    }

    public List<String> queryMigrationNotesList(List<String> newNotesUuids, long nowNoteSortType) {
        // Sort type 0 orders by modification time, any other value by creation time; in both cases
        // rows with larger data6 come first and a null data6 is treated as '0'.
        String orderStr = (nowNoteSortType == 0L)
            ? "ifnull(data6, '0') DESC , modified DESC" : "ifnull(data6, '0') DESC , created DESC";
        List<String> uuidList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(DataContract.NOTES_URI,
                    COUNT_PROJECTION,
                    "delete_flag = 0 AND (extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset') AND (data8 IS NULL OR data8 = '')",
                    null, orderStr);
            // A null cursor and a failed query both yield an empty list; callers cannot tell them
            // apart.
            if (cursor == null) {
                NotePadLog.info("NotesDataHelper", "empty note migrate.");
                return uuidList;
            }
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String prefixUuid = cursor.getString(1);
                long modifyTime = cursor.getLong(MODIFIED_TIME_INDEX);
                long migrationTime = cursor.getLong(MIGRSTIONED_TIME_INDEX);
                boolean needMigration = MigrateUtils.isNeedMigration(newNotesUuids, prefixUuid,
                    modifyTime, migrationTime);
                if (needMigration) {
                    uuidList.add(prefixUuid);
                }
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "query notes count fail, SQLException.");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return uuidList;
    }

    /**
     * query note that equals to guid
     *
     * @param guid guid
     * @return note
     */
    public Noteable queryNoteByGuid(String guid) {
        ArrayList<Noteable> noteables = queryNotes(NotePadContract.NOTES_ALL_URI, NoteColumns.NOTE_CONTENT_FULL_COLUMNS,
            "guid = ?", new String[]{guid}, null);
        // When several notes share a guid, the first row in the provider's default order is
        // returned.
        return noteables.size() > 0 ? noteables.get(0) : null;
    }

    /**
     * query note id that guid is not null for delete
     * ,exclude type is exchange
     *
     * @return note id
     */
    public List<String> queryNoteByGuidForDelete() {
        NotePadLog.info("NotesDataHelper", "queryNoteByGuidForDelete begin");
        // Rows whose extend_fields is NULL also match, since IS NOT compares NULL as a value.
        String selection = "guid is not null  AND extend_fields IS NOT ? ";
        String[] selectionArgs = new String[]{"exchange"};
        List<String> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(NotePadContract.NOTES_ALL_URI, new String[]{"prefix_uuid"},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ids.add(cursor.getString(0));
                    // Logs the whole list collected so far on every row.
                    NotePadLog.info("NotesDataHelper", "note delete ids = " + ids);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "queryNoteByGuidForDelete Exception");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        NotePadLog.info("NotesDataHelper", "queryNoteByGuidForDelete size: " + ids.size());
        return ids;
    }

    /**
     * query note that equals to UUID
     *
     * @param uuid uuid
     * @return note
     */
    public Noteable queryNoteByUuid(String uuid, boolean isQueryAll) {
        // isQueryAll picks the full column set; otherwise the short set is read.
        String[] projection = isQueryAll
            ? NoteColumns.NOTE_CONTENT_FULL_COLUMNS : NoteColumns.NOTE_CONTENT_SHORT_COLUMNS;
        ArrayList<Noteable> noteList = queryNotes(NotePadContract.NOTES_ALL_URI, projection,
                "prefix_uuid = ?", new String[]{uuid}, null);
        return noteList.size() > 0 ? noteList.get(0) : null;
    }

    /**
     * query note to exchange by tag id
     *
     * @param uuids     uuid list
     * @param selection selection
     * @return query result
     */
    public Optional<Cursor> queryNoteListByTagId(List<String> uuids, String selection, String[] selectionArgs) {
        // Only a null list is rejected; an empty list still builds an IN clause with no
        // placeholders.
        if (uuids == null) {
            NotePadLog.error("NotesDataHelper", "queryNoteListByTagId invalid paramter");
            return Optional.empty();
        }

        String[] projection = NoteColumns.NOTE_CONTENT_FULL_COLUMNS;
        // When the selection already names prefix_uuid it is used as given and the tag uuid list
        // is ignored.
        if (selection != null && selectionArgs != null && selection.contains("prefix_uuid")) {
            return queryAllNotesExchange(projection, selection, selectionArgs);
        }
        // add tag uuid list
        if (selection != null && selectionArgs != null) {
            // The tag placeholders come first, so the tag uuids must precede selectionArgs in the
            // argument array; adding them to uuids changes the caller's list.
            String exSelection = "tag_id in (" + NotesUtils.buildPlaceholders(uuids.size()) + ") AND " + selection;
            uuids.addAll(Arrays.asList(selectionArgs));
            return queryAllNotesExchange(projection, exSelection, uuids.toArray(new String[uuids.size()]));
        }

        int listSize = uuids.size();
        String exSelection = "tag_id in (" + NotesUtils.buildPlaceholders(listSize) + ")";
        return queryAllNotesExchange(projection, exSelection, uuids.toArray(new String[listSize]));
    }

    /**
     * normal query with selections
     *
     * @param selections    query conditions
     * @param selectionArgs selectionArgs
     * @param sortOrder     sortOrder
     * @return noteables
     */
    public ArrayList<Noteable> queryNotes(String selections, String[] selectionArgs, String sortOrder) {
        return queryNotes(DataContract.NOTES_CONTENT_URI, null,
            selections, selectionArgs, sortOrder);
    }

    /**
     * 查询单个备忘录文件夹关联的备忘录
     *
     * @param tagId    文件夹id
     * @param noteGuid 备忘录guid
     * @return 查询结果
     */
    public Optional<Noteable> queryNotesByTagIdAndGuid(String tagId, String noteGuid) {
        if (TextUtils.isEmpty(tagId) || TextUtils.isEmpty(noteGuid)) {
            NotePadLog.error("NotesDataHelper", "queryNotesByTagIdAndGuid invalid parameter");
            return Optional.empty();
        }
        String selection = "tag_id = ?  AND guid = ? ";
        String[] selectionArgs = new String[]{tagId, noteGuid};
        ArrayList<Noteable> noteables = queryNotes(NotePadContract.NOTES_ALL_URI,
            NoteColumns.NOTE_CONTENT_FULL_COLUMNS, selection, selectionArgs, null);
        // Only the first match is returned when several notes share the tag and guid.
        if (noteables != null && !noteables.isEmpty()) {
            return Optional.ofNullable(noteables.get(0));
        }
        NotePadLog.error("NotesDataHelper", "queryNotesByTagIdAndGuid not found note data by tagId and guid");
        return Optional.empty();
    }

    /**
     * query note order desc and limit 1
     *
     * @param selections selections
     * @return noteables
     */
    public ArrayList<Noteable> queryNotesByTime(String selections, String[] selectionArgs) {
        // The sort clause ends with "limit 1", so at most the most recently modified note is
        // returned.
        return queryNotes(DataContract.NOTES_URI, NoteColumns.getNoteBaseColumns(), selections,
            selectionArgs, "modified DESC limit 1");
    }

    /**
     * query notes equal to uuids list
     *
     * @param uuidsList uuids list
     * @return noteables
     */
    public ArrayList<Noteable> queryNotesByUuids(List<String> uuidsList) {
        // The uuids are built into the IN clause itself, so no selection arguments are passed.
        String selection = NotesUtils.buildInClause(uuidsList, "prefix_uuid");
        String[] projection = LockedQueryHelper.appendDefaultColumns(NoteColumns.NOTE_CONTENT_FULL_COLUMNS);
        return queryNotes(NotePadContract.NOTES_ALL_URI, projection, selection, null, null);
    }

    /**
     * query for backup
     *
     * @param uri           uri
     * @param projection    projection
     * @param selection     selection
     * @param selectionArgs selectionArgs
     * @param sortOrder     sortOrder
     * @return cursor
     */
    public Cursor queryNotesForBackup(Uri uri, String[] projection, String selection,
                                      String[] selectionArgs, String sortOrder) {
        // Only SQLException is caught and turned into null; the caller owns the returned cursor
        // and must close it.
        try {
            return mContentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "error occur query notes for back up");
            return null;
        }
    }

    /**
     * query old all notes
     *
     * @param oldest        list
     * @param orderByMethod order method desc
     * @param isFull        full content or not
     * @param lockedStatus  locked status
     * @return count
     */
    public int queryOldAllNotesByOrder(List<EntityNoteBean> oldest, long orderByMethod, boolean isFull,
                                       List<Integer> lockedStatus, boolean isFirst) {
        // Both lists are required; null for either returns 0 without touching the database.
        if (lockedStatus == null || oldest == null) {
            return 0;
        }
        List<String> newNotesUuids = AppDatabase.getDatabase().noteDao().getAllNoteUuids();
        String orderStr;
        if (orderByMethod == 0L) {
            orderStr = "ifnull(data6, '0') DESC , modified DESC";
        } else {
            orderStr = "ifnull(data6, '0') DESC , created DESC";
        }
        // The migration list is computed with the same sort rule as orderStr below, and its size
        // is what this method returns, not the number of notes added to oldest.
        List<String> queryMigrationNotes = queryMigrationNotesList(newNotesUuids, orderByMethod);
        if (CollectionUtils.isEmpty(queryMigrationNotes)) {
            return 0;
        }
        int size = queryMigrationNotes.size();
        NotePadLog.info("NotesDataHelper", "query all notes size: " + size + " , is first: " + isFirst);
        // On the first call only the top 50 rows of the ordered selection are read; size still
        // reports the full number of notes needing migration.
        if (isFirst) {
            orderStr += " LIMIT 50";
        }
        Cursor cursor = null;
        String selection = "delete_flag = 0 AND (extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset') AND (data8 IS NULL OR data8 = '')";
        // Restricts the selection to the uuids found by queryMigrationNotesList, so only notes
        // that still need migration are read here.
        selection = getUuidSelections(selection, queryMigrationNotes);
        try {
            String[] projection = LockedQueryHelper.appendDefaultColumns(NoteColumns.NOTE_CONTENT_FULL_COLUMNS);
            cursor = mContentResolver.query(NotePadContract.NOTES_ALL_URI, projection, selection,
                null, orderStr);
            if (cursor != null && cursor.moveToFirst()) {
                ArrayList<TagViewData> tagFolders = queryAllTagView();
                int columnIndex = cursor.getColumnIndex("prefix_uuid");
                int modifyColumnIndex = cursor.getColumnIndex("modified");
                do {
                    String prefixUuid = cursor.getString(columnIndex);
                    long modifyTime = cursor.getLong(modifyColumnIndex);
                    EntityNoteBean noteFullContent = getEntityNoteByCursor(cursor, prefixUuid,
                        modifyTime, isFull);
                    setFolderNameAndColor(noteFullContent, tagFolders);
                    // get unlocked and locked notes
                    if (lockedStatus.size() == LOCKED_LIST_SIZE) {
                        oldest.add(noteFullContent);
                    } else {
                        int status = lockedStatus.get(0);
                        if (noteFullContent.lockStatus == status) {
                            oldest.add(noteFullContent);
                        }
                    }
                } while (cursor.moveToNext());
            } else {
                NotePadLog.error("NotesDataHelper", "queryNotes cursor is null or cursor move to first failed.");
                // An empty cursor returns 0 even though size may be positive, so callers see
                // nothing to migrate.
                return 0;
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "query notes error.");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        NotePadLog.info("NotesDataHelper", "query all notes end: " + oldest.size());
        // A SQLException still returns size, while oldest may be partly filled.
        return size;
    }

    /**
     * query deleted note by uuid that in 30 days
     *
     * @param uuid uuid
     * @return entity note bean
     */
    public Optional<EntityNoteBean> queryOldDeletedNoteByUuid(String uuid) {
        EntityNoteBean noteBean;
        Cursor cursor = null;
        // Binder.restoreCallingIdentity is reached only when the query returns normally; if query
        // throws, the identity cleared here stays cleared for the rest of this binder call, so any
        // later step added between clear and restore must keep that path in mind.
        try {
            long token = Binder.clearCallingIdentity();
            String selection = "delete_flag = 1 AND (extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset') AND (data8 IS NULL OR data8 = '') AND data4 > ? AND prefix_uuid = ? ";
            // 30 days
            String time = (System.currentTimeMillis() - 2592000000L) + "";
            String[] selectionArgs = new String[]{time, uuid};
            cursor = mContentResolver.query(NotePadContract.NOTES_ALL_URI,
                    LockedQueryHelper.appendDefaultColumns(NoteColumns.NOTE_CONTENT_FULL_COLUMNS),
                    selection, selectionArgs, "data4 DESC , modified DESC");
            Binder.restoreCallingIdentity(token);
            if (cursor != null && cursor.moveToFirst()) {
                ArrayList<TagViewData> tagFolders = queryAllTagView();
                int columnIndex = cursor.getColumnIndex("prefix_uuid");
                int modifyColumnIndex = cursor.getColumnIndex("modified");
                String prefixUuid = cursor.getString(columnIndex);
                long modifyTime = cursor.getLong(modifyColumnIndex);
                noteBean = getEntityNoteByCursor(cursor, prefixUuid, modifyTime, true);
                setFolderNameAndColor(noteBean, tagFolders);
                return Optional.of(noteBean);
            } else {
                NotePadLog.error("NotesDataHelper", "queryNotes cursor is null or cursor move to first failed.");
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "query notes error");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return Optional.empty();
    }

    /**
     * query deleted note that in 30 days
     *
     * @return list notes
     */
    public List<EntityNoteBean> queryOldDeletedNotes() {
        List<EntityNoteBean> deletedNotes = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The calling identity is cleared only around the provider query, so the query runs
            // under this process's identity rather than the binder caller's; the restore follows
            // the query before any cursor reading.
            long token = Binder.clearCallingIdentity();
            String selection = "delete_flag = 1 AND (extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset') AND (data8 IS NULL OR data8 = '') AND data4 > ?";
            // 30 days
            String time = (System.currentTimeMillis() - 2592000000L) + "";
            String[] selectionArgs = new String[]{time};
            cursor = mContentResolver.query(NotePadContract.NOTES_ALL_URI,
                    LockedQueryHelper.appendDefaultColumns(NoteColumns.NOTE_CONTENT_FULL_COLUMNS),
                    selection, selectionArgs,
                    "data4 DESC , modified DESC");
            Binder.restoreCallingIdentity(token);
            if (cursor != null && cursor.moveToFirst()) {
                // This map is filled but not read afterwards; folder name and color come from
                // setFolderNameAndColor.
                HashMap tagIdColor = new HashMap<>();
                ArrayList<TagViewData> tagFolders = queryAllTagView();
                for (TagViewData tagFolder : tagFolders) {
                    tagIdColor.put(tagFolder.getUuid(), tagFolder.getColor());
                }
                int columnIndex = cursor.getColumnIndex("prefix_uuid");
                int modifyColumnIndex = cursor.getColumnIndex("modified");
                do {
                    String prefixUuid = cursor.getString(columnIndex);
                    long modifyTime = cursor.getLong(modifyColumnIndex);
                    EntityNoteBean itemBean = getEntityNoteByCursor(cursor, prefixUuid, modifyTime, true);
                    setFolderNameAndColor(itemBean, tagFolders);
                    deletedNotes.add(itemBean);
                } while (cursor.moveToNext());
            } else {
                NotePadLog.error("NotesDataHelper", "queryNotes cursor is null or cursor move to first failed.");
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "query notes error");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return deletedNotes;
    }

    /**
     * query deleted note count that in 30 days
     *
     * @return int
     */
    public int queryOldDeletedNotesSize() {
        int deletedNotes = 0;
        Cursor cursor = null;
        try {
            String selection = "delete_flag = 1 AND (extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset') AND (data8 IS NULL OR data8 = '') AND data4 > ?";
            // Same 30-day window as the other deleted-note queries; all three must use the same
            // bound or the count will disagree with the listed notes.
            String time = (System.currentTimeMillis() - 2592000000L) + "";
            String[] selectionArgs = new String[]{time};
            cursor = mContentResolver.query(NotePadContract.NOTES_ALL_URI,
                    new String[]{"_id"},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getCount is read only after moveToFirst succeeds, so an empty result and a
                // failed query both leave the count at 0.
                deletedNotes = cursor.getCount();
            } else {
                NotePadLog.error("NotesDataHelper", "query old delete is null or cursor move to first failed.");
            }
        } catch (Exception e) {
            NotePadLog.error("NotesDataHelper", "query old delete size error");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return deletedNotes;
    }

    /**
     * query old notes by order and max query size
     *
     * @param orderByMethod order method desc
     * @param isFull        full content or not
     * @return notes
     */
    public List<EntityNoteBean> queryOldNoteInCardByOrder(long orderByMethod, boolean isFull) {
        List<String> newNotesUuids = AppDatabase.getDatabase().noteDao().getAllNoteUuids();
        List<EntityNoteBean> oldest = new ArrayList<>();
        String orderStr;
        if (orderByMethod == 0L) {
            orderStr = "ifnull(data6, '0') DESC , modified DESC";
        } else {
            orderStr = "ifnull(data6, '0') DESC , created DESC";
        }
        // At most 26 rows are read before the migration filter, so the result can hold fewer than
        // 26 notes.
        orderStr += " LIMIT 26";
        Cursor cursor = null;
        String selection = "delete_flag = 0 AND (extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset') AND (data8 IS NULL OR data8 = '')";
        try {
            String[] projection = LockedQueryHelper.appendDefaultColumns(NoteColumns.NOTE_CONTENT_FULL_COLUMNS);
            cursor = mContentResolver.query(NotePadContract.NOTES_ALL_URI, projection, selection,
                null, orderStr);
            if (cursor != null && cursor.moveToFirst()) {
                ArrayList<TagViewData> tagFolders = queryAllTagView();
                int columnIndex = cursor.getColumnIndex("prefix_uuid");
                int modifyColumnIndex = cursor.getColumnIndex("modified");
                int migrationIndex = cursor.getColumnIndex("migrationed");
                do {
                    String prefixUuid = cursor.getString(columnIndex);
                    long modifyTime = cursor.getLong(modifyColumnIndex);
                    // Rows are kept only when they still need migration; the same check in
                    // queryMigratedNotesSize counts the opposite case.
                    boolean needMigration = MigrateUtils.isNeedMigration(newNotesUuids, prefixUuid, modifyTime,
                        cursor.getLong(migrationIndex));
                    if (needMigration) {
                        EntityNoteBean noteFullContent = getEntityNoteByCursor(cursor, prefixUuid,
                            modifyTime, isFull);
                        setFolderNameAndColor(noteFullContent, tagFolders);
                        oldest.add(noteFullContent);
                    }
                } while (cursor.moveToNext());
            } else {
                NotePadLog.error("NotesDataHelper", "queryNotes cursor is null or cursor move to first failed.");
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "query notes error.");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return oldest;
    }

}
