package com.hihonor.notepad.db.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Binder;
import android.text.TextUtils;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.migration.utils.MigrateUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.search.QueryConditionsBean;
import com.hihonor.notes.search.SearchUtils;
import com.hihonor.notes.search.magicsearch.StrangeSearchEntity;
import com.hihonor.searchservice.common.transport.GlobalItem;
import com.hihonor.smartsearch.dev.index.IndexData;
import app.task.NotePadContract;
import app.locked.LockedQueryHelper;
import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

// Queries notes, tags and index data through the content resolver.
public class NotesDataHelper {

    private Context mContext;

    private ContentResolver mContentResolver;

    /**
     * Collects notes that still need migrating and adds the uuids of the rest to the caller's
     * newNoteUuids, so that list must be mutable; both results are filled from one scan of the
     * cursor.
     */
    public ArrayList<StrangeSearchEntity> queryOldNotes(List<String> newNoteUuids) {
        ArrayList<StrangeSearchEntity> oldNotes = new ArrayList<>();
        Cursor cursor = null;
        // The uuids already in the Room database are loaded once before the cursor is opened and
        // passed to every isNeedMigration call, rather than queried again for each row.
        List<String> migratedNoteUuids = AppDatabase.getDatabase().noteDao().getAllNoteUuids();
        try {
            String[] newProjection = LockedQueryHelper.appendDefaultColumns(NoteColumns.NOTE_CONTENT_FULL_COLUMNS);
            // Exchange and preset notes and rows with a non-empty data8 are excluded; "IS NOT"
            // keeps rows where extend_fields is NULL, which a plain "!=" would drop.
            cursor = mContentResolver.query(
                    NotePadContract.NOTES_ALL_URI,
                    newProjection,
                    "extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset' AND (data8 IS NULL OR data8 = '')",
                    null,
                    null
            );

            // An empty result is logged as an error and returns the empty list, leaving
            // newNoteUuids untouched.
            if (cursor == null || !cursor.moveToFirst()) {
                NotePadLog.error("NotesDataHelper", "queryOldNotes cursor is null or cursor move to first failed.");
                return oldNotes;
            }

            // Column indexes are resolved once outside the loop; appendDefaultColumns is relied on
            // to put these columns into the projection.
            final int uuidIndex = cursor.getColumnIndex("prefix_uuid");
            final int modifiedTimeIndex = cursor.getColumnIndex("modified");
            final int migrationedIndex = cursor.getColumnIndex("migrationed");

            do {
                String noteUuid = cursor.getString(uuidIndex);
                long modifiedTime = cursor.getLong(modifiedTimeIndex);
                long migrationedTime = cursor.getLong(migrationedIndex);
                if (MigrateUtils.isNeedMigration(migratedNoteUuids, noteUuid, modifiedTime,
                        migrationedTime)) {
                    StrangeSearchEntity entity = getEntityNoteByCursor(cursor, noteUuid);
                    oldNotes.add(entity);
                } else {
                    newNoteUuids.add(noteUuid);
                }
            } while (cursor.moveToNext());
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "query Old Notes error.");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return oldNotes;
    }

    /**
     * Same filter as queryOldNotes, restricted to the given _id values; notes that no longer need
     * migration are skipped instead of being reported back.
     */
    public ArrayList<StrangeSearchEntity> queryOldNotesById(List<String> ids) {
        ArrayList<StrangeSearchEntity> oldNotes = new ArrayList<>();
        Cursor cursor = null;
        List<String> migratedNoteUuids = AppDatabase.getDatabase().noteDao().getAllNoteUuids();
        try {
            String[] newProjection = LockedQueryHelper.appendDefaultColumns(NoteColumns.NOTE_CONTENT_FULL_COLUMNS);
            // The IN clause is joined with AND before the remaining conditions, so it must come
            // out as a single complete expression.
            String selection = NotesUtils.buildInClause(ids, "_id")
                    + " AND extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset' AND (data8 IS NULL OR data8 = '')";
            cursor = mContentResolver.query(
                    NotePadContract.NOTES_ALL_URI,
                    newProjection,
                    selection,
                    null,
                    null
            );

            if (cursor == null || !cursor.moveToFirst()) {
                NotePadLog.error("NotesDataHelper", "queryOldNotes cursor is null or cursor move to first failed.");
                return oldNotes;
            }

            final int uuidIndex = cursor.getColumnIndex("prefix_uuid");
            final int modifiedTimeIndex = cursor.getColumnIndex("modified");
            final int migrationIndex = cursor.getColumnIndex("migrationed");

            do {
                String noteUuid = cursor.getString(uuidIndex);
                long modifiedTime = cursor.getLong(modifiedTimeIndex);
                long migrationTime = cursor.getLong(migrationIndex);
                if (!MigrateUtils.isNeedMigration(migratedNoteUuids, noteUuid, modifiedTime, migrationTime)) {
                    continue;
                }
                StrangeSearchEntity entity = getEntityNoteByCursor(cursor, noteUuid);
                oldNotes.add(entity);
            } while (cursor.moveToNext());
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "query Old Notes error.");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return oldNotes;
    }

    /**
     * Returns migratable notes ordered with data6 (top flag) first; sortType 0 sorts by modified
     * time, any other value by created time.
     */
    public List<EntityNoteBean> queryOldNotesByOrder(long sortType, boolean isAllData, List<Integer> showStyle, boolean isLimit) {
        ArrayList<EntityNoteBean> oldNotes = new ArrayList<>();
        Cursor cursor = null;
        List<String> migratedNoteUuids = AppDatabase.getDatabase().noteDao().getAllNoteUuids();

        String orderBy;
        if (sortType == 0) {
            // ifnull maps a NULL data6 to '0' so those rows sort together with unpinned ones
            // instead of ahead of them.
            orderBy = "ifnull(data6, '0') DESC , modified DESC";
        } else {
            orderBy = "ifnull(data6, '0') DESC , created DESC";
        }
        // The LIMIT is appended to the sort order because the resolver query has no separate limit
        // argument; it caps the rows read, not the rows kept.
        if (isLimit) {
            orderBy += " LIMIT 50 OFFSET 0";
        }

        try {
            String[] newProjection = LockedQueryHelper.appendDefaultColumns(NoteColumns.NOTE_CONTENT_FULL_COLUMNS);
            cursor = mContentResolver.query(
                    NotePadContract.NOTES_ALL_URI,
                    newProjection,
                    "delete_flag = 0 AND (extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset') AND (data8 IS NULL OR data8 = '')",
                    null,
                    orderBy
            );

            // The tag list is only loaded once the cursor has rows, which saves the query on an
            // empty result.
            if (cursor == null || !cursor.moveToFirst()) {
                NotePadLog.error("NotesDataHelper", "queryNotes cursor is null or cursor move to first failed.");
                return oldNotes;
            }

            ArrayList<TagViewData> folders = queryAllTagView();
            final int uuidIndex = cursor.getColumnIndex("prefix_uuid");
            final int modifiedTimeIndex = cursor.getColumnIndex("modified");
            final int migrationIndex = cursor.getColumnIndex("migrationed");

            do {
                String noteUuid = cursor.getString(uuidIndex);
                long modifiedTime = cursor.getLong(modifiedTimeIndex);
                long migrationTime = cursor.getLong(migrationIndex);
                if (!MigrateUtils.isNeedMigration(migratedNoteUuids, noteUuid, modifiedTime, migrationTime)) {
                    continue;
                }
                EntityNoteBean entityNoteBean = getEntityNoteByCursor(cursor, noteUuid, modifiedTime, isAllData);
                setFolderNameAndColor(entityNoteBean, folders);
                // A showStyle with two entries means both lock states are wanted; otherwise only
                // notes whose lockStatus equals the first entry are kept, so an empty list would
                // throw here.
                if (showStyle.size() == 2) {
                    oldNotes.add(entityNoteBean);
                } else {
                    int style = showStyle.get(0);
                    if (entityNoteBean.lockStatus == style) {
                        oldNotes.add(entityNoteBean);
                    }
                }
                // Because skipped and filtered rows still count against LIMIT 50, fewer than 50
                // notes can come back even when more qualify; this check stops once 50 have been
                // kept.
                if (isLimit && oldNotes.size() >= 50) {
                    return oldNotes;
                }
            } while (cursor.moveToNext());
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "query notes error.");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return oldNotes;
    }

    /**
     * Builds search result beans for the given uuids, dropping notes that fail the subtype
     * condition and filling folder details and highlighted text from the search items.
     */
    public List<EntityNoteBean> queryOldSearchNotes(List<String> uuids, List<GlobalItem> result, QueryConditionsBean condition) {
        List<EntityNoteBean> notes = new ArrayList<>();
        ArrayList<Noteable> noteList = queryNotesByUuids(uuids);
        if (noteList == null) {
            return notes;
        }
        ArrayList<TagViewData> folders = queryAllTagView();
        for (final Noteable note : noteList) {
            EntityNoteBean entityNoteBean = getEntityNoteByNoteable(note);
            if (!SearchUtils.matchesSubtypeQuery(entityNoteBean, condition)) {
                continue;
            }
            // Starts with an empty folder name so notes with no matching tag still get a non-null
            // name; when more than one tag matches, the last one wins.
            entityNoteBean.folderName = "";
            for (TagViewData tag : folders) {
                if (TextUtils.equals(tag.getUuid(), entityNoteBean.folderUuid)) {
                    entityNoteBean.folderColor = tag.getColor();
                    entityNoteBean.folderName = tag.getShortDisplayName(mContext);
                }
            }
            // A white folder colour is swapped for a visible colour, since a white label would not
            // show in the result list.
            if (TextUtils.equals(entityNoteBean.folderColor, "#FFFFFFFF")) {
                entityNoteBean.folderColor = "#F2B500";
            }
            setTitleAndContentBySearchItem(entityNoteBean, result);
            notes.add(entityNoteBean);
        }
        return notes;
    }

    /**
     * The numeric ids are turned into strings because queryNotesByNoteId takes string ids.
     */
    public List<IndexData> queryOldTopAndDeleteById(List<Long> ids) {
        List<String> noteIds = ids.stream().map(String::valueOf).collect(Collectors.toList());
        return getIndexCategoryByNote(queryNotesByNoteId(noteIds));
    }

    /**
     * Builds index items only for notes with data6 equal to "1" that also have a non-zero
     * delete_flag and still need migration.
     */
    public ArrayList<IndexData> queryOldTopAndDeleteNotes() {
        ArrayList<IndexData> result = new ArrayList<>();
        Cursor cursor = null;
        List<String> migratedNoteUuids = AppDatabase.getDatabase().noteDao().getAllNoteUuids();
        try {
            String[] newProjection = LockedQueryHelper.appendDefaultColumns(NoteColumns.NOTE_CONTENT_FULL_COLUMNS);
            cursor = mContentResolver.query(
                    NotePadContract.NOTES_ALL_URI,
                    newProjection,
                    "extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset' AND (data8 IS NULL OR data8 = '')",
                    null,
                    null
            );
            if (cursor == null || !cursor.moveToFirst()) {
                NotePadLog.error("NotesDataHelper", "queryOldNotes cursor is null or cursor move to first failed.");
                return result;
            }
            final int isBulletInDataKeyIndex = cursor.getColumnIndex("data6");
            final int deleteFlagIndex = cursor.getColumnIndex("delete_flag");
            final int uuidIndex = cursor.getColumnIndex("prefix_uuid");
            final int modifiedTimeIndex = cursor.getColumnIndex("modified");
            final int migrationIndex = cursor.getColumnIndex("migrationed");
            final int lockedStatusIndex = cursor.getColumnIndex("locked_status");

            do {
                // only notes with data6 set to "1" and a non-zero delete flag are collected
                String isBulletIn = cursor.getString(isBulletInDataKeyIndex);
                if (TextUtils.equals(isBulletIn, "1")) {
                    int deleteFlag = cursor.getInt(deleteFlagIndex);
                    if (deleteFlag != 0) {
                        String noteUuid = cursor.getString(uuidIndex);
                        long modifiedTime = cursor.getLong(modifiedTimeIndex);
                        long migrationTime = cursor.getLong(migrationIndex);
                        if (MigrateUtils.isNeedMigration(migratedNoteUuids, noteUuid, modifiedTime, migrationTime)) {
                            // The casts are needed because each setter returns the base type, not
                            // GlobalItem.
                            GlobalItem globalItem = (GlobalItem) ((GlobalItem) ((GlobalItem) new GlobalItem()
                                    .setIdentifier(noteUuid)).setDomain("com.hihonor.notepad"))
                                    .setDomainName("com.hihonor.notepad");
                            globalItem.put("noteModifiedTime", modifiedTime);
                            List<String> category = getCategory(cursor, lockedStatusIndex, isBulletInDataKeyIndex, deleteFlagIndex);
                            // The category list is turned into an array before storing, so the
                            // item holds a String[] rather than a List.
                            globalItem.put("noteCategory", category.toArray(new String[category.size()]));
                            // noteIsTop is read from the locked_status column, not from data6.
                            globalItem.put("noteIsTop", cursor.getInt(lockedStatusIndex));
                            result.add(globalItem);
                        }
                    }
                }
            } while (cursor.moveToNext());
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "query Old Notes error.");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Returns the ids of preset notes; null entries in the query result are skipped.
     */
    public ArrayList<Long> queryPresetNote() {
        final ArrayList<Noteable> noteList = queryNotes(NotePadContract.NOTES_ALL_URI, NoteColumns.NOTE_CONTENT_SHORT_COLUMNS,
                "extend_fields = ? ", new String[]{"preset"}, null);
        ArrayList<Long> longs = new ArrayList<>();
        if (!noteList.isEmpty()) {
            for (int i = 0; i < noteList.size(); i++) {
                Noteable noteable = noteList.get(i);
                if (noteable != null) {
                    longs.add(noteable.getId());
                }
            }
        }
        return longs;
    }

    /**
     * Query a cursor, sorted by modified time descending when no sort order is given
     *
     * @param uri uri
     * @param projection projection
     * @param selection selection
     * @param selectionArgs selectionArgs
     * @param sortOrder sortOrder
     * @return Optional<Cursor>
     */
    public Optional<Cursor> queryRecordCursor(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        // A null sortOrder falls back to newest-modified first; an empty string is passed through
        // unchanged.
        String asc;
        if (sortOrder == null) {
            asc = "modified DESC";
        } else {
            asc = sortOrder;
        }

        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(uri, projection, selection, selectionArgs, asc);
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "queryRecordCursor SQLException");
        }
        // Ownership of the cursor passes to the caller, who must close it; a SQLException gives an
        // empty Optional.
        return Optional.ofNullable(cursor);
    }

    /**
     * Get notes entity by id
     *
     * @param noteIds ids of the notes
     * @return notes
     */
    public List<Noteable> querySelectedNotes(List<Long> noteIds) {
        List<Noteable> notes = new ArrayList<>();
        if (noteIds != null) {
            // The ids are copied first, so changes the caller makes to noteIds during the loop do
            // not affect it; ids with no matching note are left out.
            List<Long> temp = new ArrayList<Long>();
            temp.addAll(noteIds);
            int size = temp.size();
            for (int i = 0; i < size; i++) {
                Noteable noteable = querySepecifiedNote(temp.get(i));
                if (noteable != null) {
                    notes.add(noteable);
                }
            }
        }
        return notes;
    }

    /**
     * Get the Noteable info associated with the uri
     *
     * @param uri The uri of the Noteable info queries
     * @return Noteable
     */
    public Noteable querySepecifiedNote(final Uri uri) {
        // Only the first row is returned when the uri matches several notes; null means nothing
        // was found.
        ArrayList<Noteable> specifiedNote = queryNotes(uri, NoteColumns.getNoteBaseColumns(), null, null, null);
        if (specifiedNote.size() > 0) {
            return specifiedNote.get(0);
        }
        return null;
    }

    /**
     * Get Tag entity by tag's guid
     *
     * @param guid guid of the tag
     * @return TagData
     */
    public TagData queryTagByGuid(String guid) {
        Cursor cursor = null;
        TagData tagData = null;
        try {
            cursor = mContentResolver.query(DataContract.TAG_URI, NoteColumns.NOTE_COLUMNS, "guid = ? ", new String[]{guid}, null);
            if (cursor != null && cursor.moveToFirst()) {
                tagData = new TagData(cursor);
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "query tag by uuid SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return tagData;
    }

    /**
     * Get tags with guid != null that are not exchange tags
     * Only query uuid
     *
     * @return uuids of the tags
     */
    public List<String> queryTagByGuidForDelete() {

        Cursor cursor = null;
        List<String> list = new ArrayList<String>();
        try {
            cursor = mContentResolver.query(DataContract.TAG_URI, new String[]{
                    "uuid"
            }, "guid is not null  AND extend_fields IS NOT ? ",
                    new String[]{"exchange"},
                    null);
            // The first column is read by index, which works because the projection has only
            // "uuid".
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(0));
                } while (cursor.moveToNext());
                // Partial results gathered before a SQLException are still returned through the
                // final return.
                return list;
            }
        } catch (SQLException E) {
            NotePadLog.error("NotesDataHelper", "queryTagByGuidForDelete Exception");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return list;
    }

    /**
     * Query TagData by id.
     *
     * @param id The Id of the TagData infos query
     * @return TagData
     */
    public TagData queryTagById(long id) {
        Cursor cursor = null;
        TagData tagData = null;
        try {
            //query the tag info by id
            cursor = mContentResolver.query(DataContract.TAG_URI, null, "_id = ? ", new String[]{String.valueOf(id)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                tagData = new TagData(cursor);
            }
        } catch (Exception e) {
            NotePadLog.warn("NotesDataHelper", "query tag by id occur exception.");
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e1) {
                    NotePadLog.debug("NotesDataHelper", "cursor close exception .");
                }
            }
        }
        if (null == tagData) {
            NotePadLog.warn("NotesDataHelper", "queryTagById return null tag, id=" + id);
        }
        return tagData;
    }

    /**
     * Get Tag entity by tag's name.
     *
     * @param name name of the tag.
     * @return TagData
     */
    public TagData queryTagByName(String name) {
        Cursor cursor = null;
        TagData tagData = null;
        try {
            cursor = mContentResolver.query(DataContract.TAG_URI, NoteColumns.NOTE_COLUMNS,
                    "name = ? ",
                    new String[]{name}, null);
            if (cursor != null && cursor.moveToFirst()) {
                tagData = new TagData(cursor);
            }
        } catch (Exception e) {
            NotePadLog.warn("NotesDataHelper", "query tag by name occur exception.");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return tagData;
    }

    /**
     * Query specified order is used by folder
     *
     * @param order order number want to check
     */
    public boolean queryTagByOrder(int order) {
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(
                    DataContract.FOLDER_URI,
                    new String[]{"user_order"},
                    "user_order = ?",
                    new String[]{String.valueOf(order)},
                    null
            );
            // True means the order is already used by a folder.
            return cursor != null && cursor.moveToFirst();
        } catch (IllegalArgumentException e) {
            // a failed query counts as the order being in use
            NotePadLog.warn("NotesDataHelper", "queryTagByOrder IllegalArgumentException");
            return true;
        } catch (SQLException e) {
            NotePadLog.warn("NotesDataHelper", "queryTagByOrder SQLException");
            return true;
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
    }

    /**
     * Types below 3 search by both display names from getTagDisplayName under "type < ?"; that
     * call must supply three arguments in the order name, name, type.
     */
    public TagData queryTagByTypeAndName(String folderName, int folderTypeCreated) {
        String select = "";
        String folderTempName = folderName;
        String[] selectArgs = new String[]{
                folderTempName, String.valueOf(folderTypeCreated)
        };
        int bulletinAndDefaultType = 3;
        if (folderTypeCreated < bulletinAndDefaultType) {
            selectArgs = getTagDisplayName(folderTempName);
            // types below 3 match either display name of the tag
            select = "(name = ? OR name = ? ) AND type < ? ";
        } else {
            select = "name = ? AND type = ? ";
        }
        TagData tagData = null;
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(
                    DataContract.FOLDER_URI,
                    null,
                    select,
                    selectArgs,
                    null
            );
            if (cursor != null && cursor.moveToFirst()) {
                tagData = new TagData(cursor);
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "queryFoldByName SQLException");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return tagData;
    }

    /**
     * Get Tag entity by tag's uuid
     *
     * @param uuid uuid of the tag.
     * @return TagData
     */
    public TagData queryTagByUuid(String uuid) {
        TagData tagData = null;
        Cursor cursor = null;

        try {
            // The caller's identity is cleared so the provider checks this process's permissions.
            // If the query throws, restoreCallingIdentity is skipped and the identity stays
            // cleared.
            long identity = Binder.clearCallingIdentity();
            cursor = mContentResolver.query(DataContract.TAG_URI, NoteColumns.NOTE_COLUMNS,
                    "uuid = ? ",
                    new String[]{uuid}, null);
            Binder.restoreCallingIdentity(identity);
            if (cursor != null && cursor.moveToFirst()) {
                tagData = new TagData(cursor);
            }
        } catch (Exception e) {
            NotePadLog.error("NotesDataHelper", "query tag by uuid Exception");
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return tagData;
    }

}
