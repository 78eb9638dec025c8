package com.hihonor.notepad.db.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Binder;
import android.text.TextUtils;
import app.ellipsize.DeleteCallback;
import com.hihonor.baselib.util.CloseableUtils;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.locked.modle.LockedData;
import com.hihonor.notepad.migration.notes.MigrationNote;
import com.hihonor.notepad.migration.utils.MigrateUtils;
import com.hihonor.notepad.notes.note.OldLockedUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.search.magicsearch.StrangeSearchEntity;
import app.task.NotePadContract;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import locked.LockedDataManager;
import logging2.NotePadLog;
import app.locked.LockedQueryHelper;

public class NotesDataHelper {
    private static final String SEARCH_NOTES_SELECTION = "delete_flag = 0 AND " + getSearchSelection()
            + " AND (extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset') AND (data8 IS NULL OR data8 = '')";

    private static final String SEARCH_NOTES_SELECTION_DELETE = "delete_flag = 1 AND " + getSearchSelection()
            + " AND (extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset') AND (data8 IS NULL OR data8  = '') AND data4 > ?";

    private static final String[] COUNT_PROJECTION = {
            "_id", "prefix_uuid", "modified", "migrationed"
    };

    private static int MIGRSTIONED_TIME_INDEX = 3;
    private static int MODIFIED_TIME_INDEX = 2;
    private Context mContext;
    private ContentResolver mContentResolver;

    public Uri insertFold(ContentValues values) {
        try {
            if (!values.containsKey("uuid")
                    || TextUtils.isEmpty((String) values.get("uuid"))) {
                values.put("uuid", NotesUtils.generateNoteUuid());
            }
            if (!values.containsKey("color")) {
                values.put("color", "#FFFFFFFF");
            }
            return mContentResolver.insert(DataContract.TAGS_URI, values);
        } catch (Exception exception) {
            NotePadLog.warn("NotesDataHelper", "insert fold occur exception.");
            return null;
        }
    }

    /**
     * <p> insertOrUpdateNote
     *
     * @param note       update or insert note.
     * @param isQuicknot 是否为快速笔记
     */
    public Noteable insertOrUpdateNote(Noteable note, boolean isQuicknot) {
        if (note == null) {
            return null;
        }
        // 检查tagUuid对应的tag在本地是否存在，如果存在，则插入对应的tagId
        setTagAndFolderID(note);
        note.setDirty(true);
        // A positive id means the row already exists, so it is updated directly. Otherwise the
        // prefix uuid decides between update and insert.
        if (note.getId() > 0) {
            NotePadLog.debug("NotesDataHelper", "update note, " + "unstruct uuid = " + note.getUnstructUuid()
                    + ",guid=" + note.getGuid());
            updateNote(note, isQuicknot, null);
        } else {
            if (!TextUtils.isEmpty(note.getPrefixUuid())) {
                CharSequence uuid = note.getPrefixUuid();
                String uuidStr = uuid.toString();
                // If a note with the same prefix uuid is already stored, it is updated instead of
                // inserted, so no duplicate row is created for one uuid.
                Noteable noteTemp = queryNoteByUuid(uuidStr, false);
                if (noteTemp != null) {
                    NotePadLog.info("NotesDataHelper", "update note, "
                            + "unstruct uuid = " + note.getUnstructUuid()
                            + ",guid=" + note.getGuid() + ",uuid" + uuidStr);
                    updateNote(note, isQuicknot, null);
                    return note;
                }
                NotePadLog.info("NotesDataHelper", "insert note, "
                        + "unstruct uuid = " + note.getUnstructUuid() + ",guid=" + note.getGuid()
                        + ",uuid" + uuidStr);
                return insertNote(note);
            }
            NotePadLog.info("NotesDataHelper", "insert note, unstruct uuid = "
                    + note.getUnstructUuid() + ",guid=" + note.getGuid());
            return insertNote(note);
        }
        // Only the id > 0 path reaches here. It returns the caller's note, updated in place.
        return note;
    }

    /**
     * 查询需要迁移的便签数量
     *
     * @param migratedUuids 已处理的便签uuid
     * @param idBoundary    数据库id范围，大于该id
     * @return 查询到的便签数量
     */
    public int queryMigrationNotesCount(List<String> migratedUuids, long idBoundary) {
        Cursor cursor = null;
        int migrateCnt = 0;
        try {
            // The rows come back ordered by _id. The idBoundary filter is applied while iterating,
            // not in SQL, so every undeleted note is scanned.
            cursor = mContentResolver.query(DataContract.NOTES_URI, COUNT_PROJECTION,
                    "delete_flag = 0 AND (extend_fields IS NOT 'exchange' AND extend_fields IS NOT 'preset') AND (data8 IS NULL OR data8 = '')",
                    null, "_id");
            if (cursor == null) {
                NotePadLog.info("NotesDataHelper", "empty note migrate.");
                return migrateCnt;
            }
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                // Column 0 is _id from COUNT_PROJECTION. Only ids strictly greater than idBoundary
                // are counted, and a boundary of 0 counts all of them.
                if (cursor.getLong(0) > idBoundary) {
                    String uuid = cursor.getString(1);
                    long modified = cursor.getLong(MODIFIED_TIME_INDEX);
                    long migrated = cursor.getLong(MIGRSTIONED_TIME_INDEX);
                    if (MigrateUtils.isNeedMigration(migratedUuids, uuid, modified, migrated)) {
                        ++migrateCnt;
                    }
                }
            }
            NotePadLog.info("NotesDataHelper", "changed migrate notes size is: " + migrateCnt);
        } catch (SQLException ex) {
            NotePadLog.error("NotesDataHelper", "query notes count fail, SQLException.");
        } finally {
            CloseableUtils.closeQuietly(cursor);
        }
        return migrateCnt;
    }

    public ArrayList<Noteable> queryNotes(Uri uri, String[] projection, String selection,
                                          String[] selectionArgs, String sortOrder) {
        if (sortOrder == null) {
            sortOrder = "modified DESC";
        }
        ArrayList<Noteable> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The provider is queried under this process's own identity rather than the binder
            // caller's. The identity is restored right after the query, but only if the query does
            // not throw.
            long callerId = Binder.clearCallingIdentity();
            cursor = mContentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
            Binder.restoreCallingIdentity(callerId);
            if (cursor == null || !cursor.moveToFirst()) {
                NotePadLog.error("NotesDataHelper", "queryNotes cursor is null or cursor move to first failed.");
            } else {
                Map<String, Integer> indexMap = NoteData.buildColumnIndexMap(cursor);
                do {
                    NoteData data = new NoteData(cursor, false, indexMap);
                    result.add(data);
                } while (cursor.moveToNext());
            }
        } catch (final Exception ex) {
            NotePadLog.error("NotesDataHelper", "query notes error");
        } finally {
            CloseableUtils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * 将note转换成ContentValues
     */
    public ContentValues writeNoteToContentValue(ContentValues values, Noteable note,
                                                 boolean isQuickNote) {
        // A supplied map is cleared first, so no stale keys from an earlier call are carried into
        // this write.
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        if (note == null) {
            return values;
        }
        if (note.getTitle() != null) {
            values.put("title", note.getTitle().toString());
        } else {
            // With no title, the formatted date from data5 is used in its place.
            values.put("title", DateFormatUtils.formatDate(note.getData5()));
        }
        if (note.getCreatedTime() != 0) {
            values.put("created", note.getCreatedTime());
        }
        // The modified time is written only for quick notes. For other notes that column is left
        // to whatever the provider does on update.
        if (note.getLastModifiedTime() != 0 && isQuickNote) {
            values.put("modified", note.getLastModifiedTime());
        }
        boolean hasAttachment = note.isHasAttachment() || NotesUtils.isTextOrAudioNote(note);
        values.put("has_attachment", hasAttachment);
        values.put("first_attach_name", note.getFirstAttachName());
        values.put("favorite", note.isFavorite());
        values.put("has_todo", note.isHasTodo());
        CharSequence prefixUuid = note.getPrefixUuid();
        // A note without a prefix uuid gets one generated here and set back on the note, so the
        // caller sees the same uuid that is written.
        if (TextUtils.isEmpty(prefixUuid)) {
            prefixUuid = NotesUtils.generateNoteUuid();
            note.setPrefixUuid(prefixUuid);
        }
        values.put("prefix_uuid", prefixUuid.toString());
        long folderId = note.getFoldId();
        values.put("fold_id", folderId);
        values.put("tag_id", note.getTagId());
        values.put("first_attach_name", note.getFirstAttachName());
        values.put("has_todo", note.isHasTodo());
        values.put("extend_fields", note.getExtendFields());
        values.put("dirty", note.getDirty());
        // The delete_flag column takes the note's sync state.
        values.put("delete_flag", note.getSyncState());
        if (!TextUtils.isEmpty(note.getGuid())) {
            values.put("guid", note.getGuid());
        }

        if (!TextUtils.isEmpty(note.getUnstructUuid())) {
            values.put("unstruct_uuid", note.getUnstructUuid());
        }
        // The display text is computed and also stored on the note before it is written as the
        // unstructure column.
        String unstructData = note.getDisplayText(mContext);
        note.setUnstructData(unstructData);
        values.put("unstructure", note.getUnstructData());

        String htmlContent = note.getHtmlContent();
        if (!TextUtils.isEmpty(htmlContent)) {
            values.put("html_content", htmlContent);
        }
        values.put("data1", note.getData1());
        values.put("data2", note.getData2());
        values.put("data3", note.getData3());
        values.put("data4", note.getData4());
        values.put("data5", note.getData5());
        values.put("data6", note.getData6());
        values.put("data7", note.getData7());
        values.put("data8", note.getData8());
        values.put("data9", note.getData9());
        values.put("data10", note.getData10());
        return values;
    }

    /**
     * <p>tag相关
     */
    public Uri insertTag(ContentValues values) {
        if (values == null) {
            return null;
        }
        try {
            if (!values.containsKey("uuid")
                    || TextUtils.isEmpty((String) values.get("uuid"))) {
                values.put("uuid", NotesUtils.generateNoteUuid());
            }
            if (!values.containsKey("color")) {
                values.put("color", "#FFFFFFFF");
            }
            if (!values.containsKey("dirty")) {
                values.put("dirty", 1);
            }
            return mContentResolver.insert(DataContract.TAGS_URI, values);
        } catch (final Exception exception) {
            NotePadLog.warn("NotesDataHelper", "insertTag failed exception");
            return null;
        }
    }

    public Noteable querySepecifiedNote(long noteId) {
        Uri uri = ContentUris.withAppendedId(DataContract.NOTE_URI,
                noteId);
        ArrayList<Noteable> result = queryNotes(uri, NoteProjections.NOTE_CONTENT_SHORT_COLUMNS,
                null, null, null);
        if (result.size() > 0) {
            return result.get(0);
        } else {
            return null;
        }
    }

    public int updateTag(ContentValues values) {
        return updateTag(values, null, null);
    }

    public int updateAttachment(ContentValues values) {
        try {
            if (values == null) {
                return -1;
            }
            Uri uri = AttachmentTable.ATTACHMENT_URI_WITH_SLASH;
            // getAsLong returns null when _id is absent, and unboxing that throws a
            // NullPointerException. The catch handles only SQLException, so that exception is not
            // caught here.
            long id = values.getAsLong("_id");
            Uri uriId = ContentUris.withAppendedId(uri, id);
            return mContentResolver.update(uriId, values, null, null);
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "updateGraffiti is Exception error");
            return -1;
        }
    }

    public int updateTag(TagData folder,
                         String selections,
                         String[] selectionArgs) {
        if (folder != null) {
            return updateTag(folder.toContentValues(), selections, selectionArgs);
        } else {
            return -1;
        }
    }

    public void favoriteNote(long noteId, boolean isFavorite) {
        ContentValues values = new ContentValues();
        values.put("favorite", isFavorite);
        values.put("dirty", 1);
        mContentResolver.update(ContentUris.withAppendedId(DataContract.NOTE_URI, noteId), values, null, null);
    }

    private List<String> getCategory(Noteable note) {
        List<String> categories = new ArrayList<>();
        if (note.getLockedData() != null && note.getLockedData().getLockedStatus() == 1) {
            categories.add("locked");
        }
        if (note.isTop()) {
            categories.add("top");
        }
        if (note.getDeleteFlag()) {
            categories.add("deleted");
        }
        return categories;
    }

    private int deleteTagsByUuids(String uuids, String[] selectionArgs) {
        // The uuids are concatenated straight into the selection. Only rows with type >= 1 are
        // deleted.
        String selection = "uuid in (" + uuids + ") and type >= 1";
        int size = mContentResolver.delete(DataContract.TAGS_URI, selection, selectionArgs);
        NotePadLog.info("NotesDataHelper", "delete tag by uuids: " + uuids);
        NotePadLog.info("NotesDataHelper", "delete " + size + " notes");
        return size;
    }

    public int updateAttachment(ContentValues values, String selection, String[] selectionArgs) {
        try {
            return mContentResolver.update(AttachmentTable.ATTACHMENT_URI, values, selection,
                    selectionArgs);
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "updateGraffiti is Exception error");
            return -1;
        }
    }

    public Uri insertAttachment(ContentValues values) {
        long uriId = -1;
        Uri uri = null;
        try {
            uri = mContentResolver.insert(AttachmentTable.ATTACHMENT_URI, values);
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "insertAttachment, insert Exception.");
            return null;
        }
        // A missing or non-numeric id segment only affects the logged id, and the uri is still
        // returned. A value of -1 in the log means no id was parsed.
        if (uri != null) {
            try {
                uriId = CommonUtils2.parseLong(uri.getLastPathSegment());
            } catch (NumberFormatException e) {
                NotePadLog.error("NotesDataHelper", "insertAttachment, getLastPathSegment Exception.");
            }
        }
        NotePadLog.debug("NotesDataHelper", "NotesDataHelper--> insertAttachment  id: " + uriId);
        return uri;
    }

    /**
     * <p>查询指定data2和类型的标签uuid
     */
    public List<String> queryExchangeTagData(String shareCode, int type) {
        List<String> list = new ArrayList<>();
        String selections = "data2 = ? AND type = ?";
        String[] selectionArgs = new String[]{shareCode, String.valueOf(type)};
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(DataContract.TAGS_URI, new String[]{"uuid"},
                    selections, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String uuid = cursor.getString(0);
                    list.add(uuid);
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException ex) {
            NotePadLog.error("NotesDataHelper", "queryExchangeTagData IllegalArgumentException");
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "queryExchangeTagData SQLException");
        } finally {
            CloseableUtils.closeQuietly(cursor);
        }
        return list;
    }

    public Uri insertNote(ContentValues values) {
        if (values == null) {
            NotePadLog.error("NotesDataHelper", "insertNote paramter values invalid");
            return null;
        }
        reviseValues(values);
        Uri uri;
        try {
            // As in queryNotes, the identity is restored only on a normal return. An exception
            // from insert skips restoreCallingIdentity.
            long callerId = Binder.clearCallingIdentity();
            uri = mContentResolver.insert(DataContract.NOTES_URI, values);
            Binder.restoreCallingIdentity(callerId);
        } catch (Exception ex) {
            NotePadLog.error("NotesDataHelper", "insertNote, insert Exception, check html or title field");
            return null;
        }
        return uri;
    }

    /**
     * 查询搜索到的旧便签
     *
     * @param searchKey 搜索关键字
     * @param isDeleted 是否删除，true 最近删除
     * @param timeStamp 时间戳
     * @return 查询便签集合
     */
    public List<EntityNoteBean> queryOldSearchNotes(String searchKey, boolean isDeleted,
                                                    long timeStamp, boolean isFirstPage) {
        ArrayList<EntityNoteBean> beans = new ArrayList<>();
        // This is the set of uuids already in the newer database. MigrateUtils uses it together
        // with the modified and migrationed times to decide whether a note still counts as old.
        List<String> migratedUuids = AppDatabase.getDatabase().noteDao().getMigratedUuids();

        // data6 sorts first, with null treated as '0'. When timeStamp is 0 the ties are broken by
        // modification time, otherwise by creation time.
        String sortOrder = timeStamp == 0
                ? "ifnull(data6, '0') DESC , modified DESC"
                : "ifnull(data6, '0') DESC , created DESC";

        List<String> needMigrationUuids = queryMigrationNotesList(migratedUuids, timeStamp);
        // If nothing still needs migration, the query returns before touching the provider, and
        // the result is an empty list, never null.
        if (CollectionUtils.isEmpty(needMigrationUuids)) {
            return beans;
        }

        NotePadLog.info("NotesDataHelper", "query search notes size: "
                + needMigrationUuids.size() + " , is first: " + isFirstPage);
        Cursor cursor = null;
        try {
            long callerId = Binder.clearCallingIdentity();
            String[] searchArgs = getSearchSelectionArgs(searchKey, null);
            String selections = SEARCH_NOTES_SELECTION;
            if (isDeleted) {
                selections = SEARCH_NOTES_SELECTION_DELETE;
                // 最近30天内删除的便签
                searchArgs = getSearchSelectionArgs(searchKey,
                        String.valueOf(System.currentTimeMillis() - 2592000000L));
            }
            selections = getUuidSelections(selections, needMigrationUuids);
            cursor = mContentResolver.query(NotePadContract.NOTES_ALL_URI,
                    LockedQueryHelper.appendDefaultColumns(
                            NoteProjections.NOTE_CONTENT_FULL_COLUMNS),
                    selections, searchArgs, sortOrder);
            Binder.restoreCallingIdentity(callerId);
            if (cursor == null || !cursor.moveToFirst()) {
                NotePadLog.error("NotesDataHelper", "queryNotes cursor is null or cursor move to first failed.");
            } else {
                ArrayList<TagViewData> tagArray = queryAllTagView();
                int prefixIndex = cursor.getColumnIndex("prefix_uuid");
                int modifyTimeIndex = cursor.getColumnIndex("modified");
                int migrationTimeIndex = cursor.getColumnIndex("migrationed");
                do {
                    String uuid = cursor.getString(prefixIndex);
                    long modifyTime = cursor.getLong(modifyTimeIndex);
                    long migrationTime = cursor.getLong(migrationTimeIndex);
                    EntityNoteBean note = getEntityNoteByCursor(cursor, uuid, modifyTime, true);
                    setFolderNameAndColor(note, tagArray);
                    // Each row is filtered twice: first it must still need migration, then it must
                    // be visible. Only visible notes count toward the page limit.
                    if (MigrateUtils.isNeedMigration(migratedUuids, uuid, modifyTime,
                            migrationTime)) {
                        if (OldLockedUtils.isNoteVisibleState(note)) {
                            beans.add(note);
                        }
                        // On the first page, collection stops once 50 visible notes have been
                        // gathered. Later pages read every matching row.
                        if (isFirstPage && beans.size() >= 50) {
                            break;
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (SQLException sqlException) {
            NotePadLog.error("NotesDataHelper", "query notes error");
        } finally {
            CloseableUtils.closeQuietly(cursor);
        }
        return beans;
    }

    public int queryMigrationNotesCount(List<String> migratedUuids) {
        return queryMigrationNotesCount(migratedUuids, 0);
    }

    private int deleteNotesByUuids(String selection, String uuids, String[] uuidsArray) {
        int size = mContentResolver.delete(DataContract.NOTES_URI, selection, uuidsArray);
        NotePadLog.info("NotesDataHelper", "delete " + size + " notes");
        return size;
    }

    public int updateNotes(Noteable note, String selections, String[] selectionArgs) {
        if (note == null) {
            return -1;
        }
        // data7 holds the locked-data JSON. When it is present, the note's content fields are
        // replaced by the original values from that locked data before writing. When it is absent,
        // any locked record for this uuid is removed.
        if (!TextUtils.isEmpty(note.getData7())) {
            LockedData lockedData = LockedData.json2LockedData(note.getData7());
            LockedDataManager.getInstance(mContext).insertOrUpdateLockData(lockedData);
            note.setContentText(lockedData.getOriginContent());
            note.setHtmlContent(lockedData.getOriginHtml());
            note.setFirstAttachName(lockedData.getOriginFirstAttachName());
            note.setData1(lockedData.getOriginData1());
            note.setData2(lockedData.getOriginData2());
            note.setData5(lockedData.getOriginData5());
            note.setTitle(lockedData.getOriginTitle());
        } else {
            // This path needs a non-null prefix uuid, because toString is called on it.
            LockedDataManager.getInstance(mContext).
                    deleteLockedDataByUuid(note.getPrefixUuid().toString());
        }
        ContentValues values = writeNoteToContentValue(new ContentValues(), note);
        // dirty is forced to 1 if the mapping did not set it, so the update is still marked for
        // sync.
        if (!values.containsKey("dirty")) {
            NotePadLog.warn("NotesDataHelper", "update notes while not set dirty field.");
            values.put("dirty", 1);
        }
        return updateNotes(values, selections, selectionArgs);
    }

    private StrangeSearchEntity getEntityNoteByCursor(Cursor cursor, String uuid) {
        StrangeSearchEntity entity = new StrangeSearchEntity();
        entity.setId(uuid);
        entity.setCreateTime(cursor
                .getLong(cursor.getColumnIndex("created")));
        // A note is visible only when locked_status is 0.
        if (cursor.getInt(cursor.getColumnIndex("locked_status")) == 0) {
            entity.setVisible(true);
        } else {
            entity.setVisible(false);
        }
        entity.setThumbnailUrl(cursor
                .getString(cursor.getColumnIndex("first_attach_name")));
        entity.setUrL("content://com.hihonor.provider.NotePad/search?NoteEditor=search&id=100");
        EntityNoteBean bean = new EntityNoteBean();
        String data2 = cursor.getString(cursor.getColumnIndex("data2"));
        int data6Index = cursor.getColumnIndex("data6");
        int deleteFlagIndex = cursor.getColumnIndex("delete_flag");
        int modifiedIndex = cursor.getColumnIndex("modified");
        int lockedIndex = cursor.getColumnIndex("locked_status");
        MigrationNote.setTitleAndSummary(data2, cursor.getString(cursor.getColumnIndex("data5")),
                cursor.getString(cursor.getColumnIndex("data7")), cursor.getString(cursor.getColumnIndex("title")),
                bean);
        entity.setTitle(TextUtils.isEmpty(bean.title) ? bean.summary : bean.title);
        entity.setConttent(
                cursor.getString(cursor.getColumnIndex("content_text")));
        entity.setNoteModifiedTime(cursor.getLong(modifiedIndex));
        setSearchEntityCategory(cursor, entity, lockedIndex, data6Index, deleteFlagIndex);
        entity.setNoteType(String.valueOf(100));
        return entity;
    }

    public void deleteNotes(ArrayList<Noteable> notes) {
        // Null or empty input is a no-op.
        if (notes == null || notes.size() == 0) {
            return;
        }
        deleteNotes(notes.toArray(new Noteable[notes.size()]));
    }

    public List<EntityNoteBean> queryOldNotesByOrder(long timeStamp, boolean isDeleted,
                                                     List<Integer> statusList) {
        return queryOldNotesByOrder(timeStamp, isDeleted, statusList, false);
    }

    public void deleteNotes(List<Long> deleteIds, DeleteCallback deleteCallback) {
        if (deleteIds == null) {
            return;
        }
        int deleteSize = deleteIds.size();
        // 分批删除，每批最多900条
        if (deleteSize > 900) {
            int end = deleteSize - 900;
            // Works from the tail backwards in slices of at most 900 ids. With 2000 ids the slices
            // are [1100,2000), [200,1100), then [0,200) once end is clamped to 0. Each slice is at
            // most 900, so it always goes through the single-batch branch below and never recurses
            // further.
            while (deleteSize > end) {
                // subList is a view over deleteIds, so the caller's list must not be changed
                // structurally while a batch is being deleted.
                List<Long> subList = deleteIds.subList(end, deleteSize);
                deleteNotes(subList);
                deleteSize = end;
                end = deleteSize - 900;
                if (end < 0) {
                    end = 0;
                }
            }
        } else if (deleteSize > 0) {
            // Builds "_id in (?,?,...)" with one placeholder per id, so ids go in as bound
            // arguments and are never spliced into the SQL text.
            StringBuffer selection = new StringBuffer();
            selection.append("_id in (");
            for (int index = 0; index < deleteSize; ++index) {
                selection.append("?").append(",");
            }
            // Strips the trailing comma left by the loop. The check holds whenever deleteSize > 0,
            // which this branch guarantees.
            if (selection.lastIndexOf(",") == selection.length() - 1) {
                selection.replace(selection.length() - 1, selection.length(), "");
            }
            selection.append(")");
            String[] selectionArgs = new String[deleteSize];
            for (int index = 0; index < deleteSize; ++index) {
                selectionArgs[index] = String.valueOf(deleteIds.get(index));
            }
            NotePadLog.verbose("NotesDataHelper", "" + selection);
            // The rows are read back before deletion so the callback and the Noteable-based
            // deleteNotes get full note objects. Ids with no row are silently skipped.
            ArrayList<Noteable> noteList = queryNotes(NotePadContract.NOTES_ALL_URI,
                    NoteProjections.getNoteBaseColumns(), selection.toString(), selectionArgs, null);
            // The callback runs before the rows are removed, so it still sees the notes as they
            // were.
            if (deleteCallback != null) {
                deleteCallback.onDeleteCallback(noteList);
            }
            deleteNotes(noteList);
        }
    }

    public void deleteNotes(List<Long> deleteIds) {
        deleteNotes(deleteIds, null);
    }

    public interface ResultCallback {
        void onResult(int value);
    }
}
