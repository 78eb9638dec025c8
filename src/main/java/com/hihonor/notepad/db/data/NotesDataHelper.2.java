package com.hihonor.notepad.db.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Binder;
import android.text.TextUtils;
import android.util.Pair;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.baselib.util.CommonUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.utils.AppLogger;
import com.hihonor.notepad.R;
import com.hihonor.notepad.folder.FolderMgmt;
import com.hihonor.notepad.locked.modle.LockedData;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.locked.utils.LockedUtils;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.search.magicsearch.StrangeSearchEntity;
import com.hihonor.searchservice.common.transport.GlobalItem;
import notes.compat.NotesDataCompat;
import app.cloud.convert.DatabaseHelper;
import app.cloud.convert.RemoteDataConvertUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;
import locked.LockedDataManager;
import logging2.NotePadLog;
import notes.database.NoteDbUtils;
import app.task.NotePadContract;
import app.task.TaskDataHelper;

/**
 * Per-note outcome of the last cloud comparison, keyed by prefix uuid: 1 when the incoming data
 * was applied, 0 when the local copy was kept. Entries are only ever added or overwritten here.
 */
public class NotesDataHelper {
    HashMap<String, Integer> cloneDbDiff = new HashMap<>();

    private ContentResolver mContentResolver;

    private Context mContext;

    /**
     * True if at least one note row is dirty or marked deleted. A failed query logs and reports
     * false, so sync is skipped rather than forced.
     */
    private boolean isNotesNeedSync() {
        boolean ret = false;
        Cursor c = null;
        try {
            c = mContentResolver.query(NotePadContract.NOTES_ALL_URI, new String[]{
                    "dirty"
            }, "dirty <> 0 or delete_flag <> 0", null, null);
            if (null != c && c.getCount() > 0) {
                ret = true;
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "SQLException in isNotesNeedSync");
        } finally {
            if (null != c) {
                IoUtils2.closeQuietly(c);
            }
        }
        return ret;
    }

    private boolean isTagsNeedSync() {
        boolean ret = false;
        Cursor c = null;
        try {
            c = mContentResolver.query(DataContract.TAGS_URI, new String[]{
                    "dirty"
            }, "dirty <> 0 or delete_flag <> 0",
                    null,
                    null);
            if (null != c && c.getCount() > 0) {
                ret = true;
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "SQLException in isTagsNeedSync");
        } finally {
            if (null != c) {
                IoUtils2.closeQuietly(c);
            }
        }
        return ret;
    }

    /**
     * Unlike notes and tags, only the dirty flag is checked for tasks; delete_flag is not part of
     * this filter.
     */
    private boolean isTaskNeedSync() {
        boolean ret = false;
        Cursor c = null;
        try {
            c = mContentResolver.query(NotePadContract.TASKS_ALL_URI, new String[]{
                    "dirty"
            }, "tasks_table.dirty <> 0", null, null);
            if (null != c && c.getCount() > 0) {
                ret = true;
            }
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "SQLException in isTaskNeedSync");
        } finally {
            if (null != c) {
                IoUtils2.closeQuietly(c);
            }
        }
        return ret;
    }

    /**
     * Restores one note and returns its uri with a result code: 0 not inserted, 1 inserted, 2
     * already existed. The uuid lookup is done before any branch, so a note inserted on the
     * AI/email path still falls into the existing-note branch when a row with that uuid was found,
     * and then reports 2 with the local uri.
     */
    private Pair<Uri, Integer> insertIntoVersionOne(ContentValues values) {
        String uuid = values.getAsString("prefix_uuid");

        Noteable noteable = queryNoteByUuid(uuid, true);//根据uuid查询数据库是否存在该记录ID
        int callingPid = Binder.getCallingPid();
        Uri uri = null;
        String packageName;
        // The calling package is only resolved when the platform class exists; otherwise
        // packageName stays null and none of the package checks below match.
        if (CommonUtils2.isClassAvailable("com.hihonor.android.app.ActivityManagerEx")) {
            packageName = ActivityManagerEx.getPackageNameForPid(callingPid);
        } else {
            packageName = null;
        }
        // 0: not inserted, 1: inserted, 2: already exists
        int resultCode = 0;
        boolean needInsert = true;
        // Notes from these callers go straight to the new note store and search index, and skip
        // the legacy insert below.
        if (GtaPkgNameConstant.GTA_PACKAGE_NAME_VASSITANT.equals(packageName)
                || "com.hihonor.email".equals(packageName)
                || "com.hihonor.magictranslate".equals(packageName)
                || "com.hihonor.magicvoice".equals(packageName)) {
            // 来自语音助手、邮件、翻译等应用的笔记直接写入新数据库
            EntityNote newNoteOne = getEntityNoteData(values);
            AppLogger.getInstance().log("NotesDataHelper", "info",
                    "ai or email, uuid: " + newNoteOne.uuid);
            //新数据库插入数据
            NoteDbUtils.insertNote(newNoteOne);
            //更新新架构数据
            MagicSearchDispatcher.getInstance().getSearchManager().insert(newNoteOne, null, null);
            uri = Uri.parse("content://com.google.provider.NotePad/notes_list/" + newNoteOne.uuid);
            needInsert = false;
            resultCode = 1;
        }
        if (noteable != null) {
            uri = ContentUris.withAppendedId(DataContract.NOTES_ID_URI, noteable.getId());
            NotePadLog.info("NotesDataHelper", "insertIntoVersionOne packageName:" + packageName);
            updateLockDataFromRemote(values);
            // A backup restore over an existing note never overwrites its content; it can only
            // bring a locally deleted note back when the restored copy is not deleted.
            if ("com.hihonor.KoBackup".equals(packageName)) {
                int deleteFlag = 0;
                // A missing delete_flag counts as 0, meaning not deleted.
                if (values.getAsInteger("delete_flag") == null) {
                    deleteFlag = 0;
                } else {
                    deleteFlag = values.getAsInteger("delete_flag");
                }
                boolean flag = noteable.getDeleteFlag();
                if ((deleteFlag == 0) && flag) {
                    // 本地已删除而恢复数据未删除时，恢复本地便签的删除状态
                    ContentValues updateValues = new ContentValues();
                    updateValues.put("delete_flag", 0);
                    int updateResult = mContentResolver.update(
                            DataContract.NOTES_URI, updateValues,
                            "prefix_uuid = ? ",
                            new String[]{
                                    noteable.getPrefixUuid().toString()
                            });
                    NotePadLog.info("NotesDataHelper", "update local delete status updateResult " + updateResult);
                }
            } else {
                // The attachment JSON is read before updateNoteFromCloud runs, because that call
                // passes the same values on to the update.
                String attfileInfo = getAttJsonFromValue(values);
                updateNoteFromCloud(values, uri, noteable);
                insertAttFromRemote(values, attfileInfo, 30);
                copyImageFromCache(values);//恢复数据时，将缓存中的图片拷贝到便签目录下
                if (values.getAsString("data2") != null) {
                    new TaskDataHelper(mContext).copyAudioFromCache(values);
                }
            }
            needInsert = false;
            resultCode = 2;
        } else {
            NotePadLog.warn("NotesDataHelper", "query specified Note is null");
        }

        if (needInsert) {
            // The incoming row id belongs to the source database and must not be reused as the
            // local primary key.
            values.remove("_id");

            // Lock data is restored before the insert so the new row and its lock record refer to
            // the same uuid.
            updateLockDataFromRemote(values); //对于新的数据，进行密码的还原
            removeMoreTitleForNote(values);
            String attfileInfo = getAttJsonFromValue(values);
            uri = insertNote(values);
            if (uri != null) {
                copyImageFromCache(values);//恢复数据时，将缓存中的图片拷贝到便签目录下
                if (values.getAsString("data2") != null) {
                    new TaskDataHelper(mContext).copyAudioFromCache(values);
                }
                insertAttFromRemote(values, attfileInfo, 30);
                resultCode = 1;
            } else {
                NotePadLog.warn("NotesDataHelper", "insert fail!");
            }
        }
        return new Pair<>(uri, resultCode);
    }

    /**
     * Imports data in the version 0 format by converting it first. A null result from the
     * conversion yields a null uri with code 0.
     */
    private Pair<Uri, Integer> insertIntoVersionZore(ContentValues values) {
        //版本号为0，需要转换导入
        Uri uri = null;
        int resultCode = 0;

        values = NotesDataCompat.toNewFormat(values);
        if (null != values) {
            // A note counts as a duplicate only when modified, created and content all match, in
            // which case the first match is returned with code 2.
            StringBuilder sb = new StringBuilder();
            sb.append("modified");
            sb.append("=? AND ");
            sb.append("created");
            sb.append("=? AND ");
            sb.append("content");
            sb.append("=?");
            ArrayList<Uri> uris = queryAllNotesToUri(sb.toString(), new String[]{
                    values.getAsString("modified"),
                    values.getAsString("created"),
                    values.getAsString("content")
            });

            if (uris.size() > 0) {
                uri = uris.get(0);
                resultCode = 2;
            } else {
                uri = insertNote(values);
                if (uri != null) {
                    resultCode = 1;
                }
            }
        }
        return new Pair<>(uri, resultCode);
    }

    /**
     * Ensures html and title are present. Missing or empty html is replaced with a single text
     * element holding a non-breaking space, so the note still has one editable text node.
     */
    private void reviseValues(ContentValues values) {
        if (!values.containsKey("html") || TextUtils.isEmpty(values.getAsString(
                "html"))) {
            NotePadLog.warn("NotesDataHelper",
                    "revise html field, contain html key: " + values.containsKey(
                            "html"));
            values.put("html", "<note><element type=\"Text\">"
                    + "<hw_font size =\"1.0\">&#160;</hw_font></element></note>");
        }
        if (!values.containsKey("title")) {
            NotePadLog.info("NotesDataHelper", "revise title filed");
            values.put("title", "");
        }
    }

    /**
     * Update a note in the note database
     *
     * @param values content values
     * @param where as known as SQL where expression
     * @param args args for the where expression
     * @return count of rows updated, or -1 on failure
     */
    private int updateNotes(ContentValues values, String where, String[] args) {
        NotePadLog.info("NotesDataHelper", "updateNotes");

        // Stays -1 if an exception occurs before the first update returns.
        int count = -1;
        SQLiteDatabase db = DatabaseHelper.getInstanceFor(mContext).getWritableDatabase();
        try {
            ContentValues cv = RemoteDataConvertUtils.convertNotesCv(values);
            if (values.containsKey("prefix_uuid")) {
                NotePadLog.warn("NotesDataHelper", "prefixuuid will be update:"
                        + values.getAsString("prefix_uuid"));
            }
            // The notes row and its content row are updated as a pair. The transaction is marked
            // successful only when both updates return a count of zero or more.
            db.beginTransaction();
            count = mContentResolver.update(DataContract.NOTES_URI, values, where, args);
            if (count >= 0) {
                if (cv.containsKey("uuid")) {
                    NotePadLog.warn("NotesDataHelper", "uuid will be update:"
                            + cv.get("uuid"));
                }
                // The content table is keyed by the converted uuid, not by the where clause passed
                // in.
                int count1 = mContentResolver.update(DataContract.NOTE_CONTENT_URI, cv,
                        "uuid = ?",
                        new String[]{
                                cv.getAsString("uuid")
                        });
                NotePadLog.info("NotesDataHelper", "count:" + count + ",count1:"
                        + count1);
                if (count1 >= 0) {
                    db.setTransactionSuccessful();
                    NotePadLog.debug("NotesDataHelper", "update notes afftected rows:" + count);
                } else {
                    NotePadLog.error("NotesDataHelper", "updateNote html_content error!");
                    return -1;
                }
            }
        } catch (Exception e) {
            NotePadLog.error("NotesDataHelper", "updateNotes failed");
            return -1;
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Delete a note in the note database.
     *
     * @param noteables noteable Object array.
     */
    public void deleteNotes(Noteable... noteables) {
        // A null or empty argument deletes nothing and reports nothing.
        if (noteables == null || noteables.length == 0) {
            return;
        }
        int len = noteables.length;
        StringBuffer sql = new StringBuffer();
        sql.append("_id");
        sql.append(" in (");
        // One placeholder per entry, then the trailing comma is dropped; three notes give "_id in
        // (?,?,?)".
        for (int i = 0; i < len; i++) {
            sql.append("?");
            sql.append(",");
        }
        if (sql.lastIndexOf(",") == sql.length() - 1) {
            sql.replace(sql.length() - 1, sql.length(), "");
        }
        sql.append(")");
        String[] selectionArgs = new String[len];
        List<String> uuidList = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            Noteable noteable = noteables[i];
            if (noteable != null) {
                String data2Uuid = noteable.getData2();
                if (!TextUtils.isEmpty(data2Uuid)) {
                    // A note that references another record through data2 has that record removed
                    // first.
                    deleteRelatedRecord(data2Uuid);
                }
                selectionArgs[i] = String.valueOf(noteable.getId());
                uuidList.add(String.valueOf(noteable.getPrefixUuid()));

                String firstAttachName = noteable.getFirstAttachName();
                if (noteable.isHasAttachment()) {
                    NotePadLog.info("NotesDataHelper", "delete notes has attachment");
                    NotesUtils.deleteNoteAttachments(mContext, noteable.getPrefixUuid());
                    NotesUtils.deleteAttachFile(mContext, firstAttachName);
                } else {
                    if (!TextUtils.isEmpty(firstAttachName)) {
                        NotePadLog.warn("NotesDataHelper", "delete notes firstAttachName is not null.");
                    }
                }

                // 删除预置便签时清除其缓存
                if (PresetNotesHelper.isPresetDefaultNote(noteable.getExtendFields())) {
                    HnNotePadApplication.getInstance().getPresetCache().clear();
                }
            }
        }
        NotePadLog.info("NotesDataHelper", "delete notes by uuid: " + uuidList);
        mContentResolver.delete(DataContract.NOTES_URI, sql.toString(), selectionArgs);
        NotePadReporter.reportDeleteNoteList(700, uuidList, len);

        // The search index is only touched when at least one uuid was collected.
        if (uuidList.size() > 0) {
            MagicSearchDispatcher.getInstance().getSearchManager().delete(uuidList);
        }
    }

    /**
     * Delete note by uuid.
     *
     * @param uuid String
     * @return int
     */
    public int deleteNotesByUuid(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            NotePadLog.error("NotesDataHelper", "invalid parameters, uuid can not be empty");
            return 0;
        }
        String where = "prefix_uuid = ? ";
        String[] args = new String[]{
                uuid
        };
        NotePadLog.info("NotesDataHelper", "delete note by uuid: " + uuid);
        NotePadReporter.reportDeleteNote(701, uuid, "", "", 1);
        return mContentResolver.delete(DataContract.NOTES_URI, where, args);
    }

    /**
     * Delete note by tag id.
     *
     * @param tagId String
     * @return int
     */
    public int deleteNotesByTagId(String tagId) {
        if (TextUtils.isEmpty(tagId)) {
            NotePadLog.error("NotesDataHelper", "invalid parameters, uuid can not be empty");
            return 0;
        }
        String where = "tag_id = ? ";
        String[] args = new String[]{
                tagId
        };
        NotePadLog.info("NotesDataHelper", "delete note by tag_id: " + tagId);
        int delCount = mContentResolver.delete(DataContract.NOTES_URI, where, args);
        NotePadReporter.reportDeleteNote(703, tagId, "", "",
                delCount);
        return delCount;
    }

    private void markDeleteSendReqSync(List<Long> noteIdList) {
        List<Noteable> noteables = queryNotesByNoteId(noteIdList.stream()
                .map(String::valueOf)
                .collect(Collectors.toList()));
        if (noteables != null) {
            List<EntityNoteBean> entityNoteBeans = new ArrayList<>();
            for (Noteable noteable : noteables) {
                entityNoteBeans.add(getEntityNoteByNoteable(noteable));
            }
            // Only exchange notes are kept, one per tag id, so each affected folder gets a single
            // sync request no matter how many of its notes were deleted.
            List<Noteable> deleteGalleryNote = noteables.stream()
                    .filter(item -> TextUtils.equals(item.getExtendFields(), "exchange"))
                    .filter(distinctByKey(Noteable::getTagId))
                    .collect(Collectors.toList());
            NotePadLog.info("NotesDataHelper", "delete note counts: " + deleteGalleryNote.size());
            for (Noteable item : deleteGalleryNote) {
                FolderMgmt.getInstance(mContext).sendRequestSync(true, item.getTagId());
            }
        }
    }

    private List<Noteable> queryNotesByNoteId(List<String> noteIds) {
        return queryNotes(NotePadContract.NOTES_ALL_URI, NoteColumns.NOTE_PROJECTION,
                NotesUtils.buildInSelection(noteIds, "_id"), null, null);
    }

    private void markDeleteAttachment(List<Long> uuidEntities, boolean isRestore) {
        if (uuidEntities == null || uuidEntities.size() == 0) {
            return;
        }
        NotePadLog.info("NotesDataHelper", " markDeleteAttachment isRestore " + isRestore);
        // 0 restores the attachments and 1 marks them deleted; dirty is always set to 1 so the
        // change is picked up by sync.
        long value = isRestore ? 0 : 1;
        StringBuilder sb = new StringBuilder("UPDATE ");
        sb.append("attachment_table");
        sb.append(" SET ");
        sb.append("is_delete");
        sb.append(" = ");
        sb.append(value);
        sb.append(" , ");
        sb.append("dirty");
        sb.append(" = ");
        sb.append(1);
        sb.append(" WHERE ");
        sb.append("note_uuid");
        // Attachments are matched through their note's prefix uuid, since the ids passed in are
        // note row ids.
        sb.append(" IN ( SELECT ");
        sb.append("prefix_uuid");
        sb.append(" FROM ");
        sb.append("notes");
        sb.append(" WHERE ");
        sb.append("_id");
        sb.append(" IN (");
        sb.append(getNoteIdsString(uuidEntities));
        sb.append("))");
        SQLiteOpenHelper helper = DatabaseHelper.getInstance(mContext);
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null) {
            return;
        }
        try {
            db.execSQL(sb.toString());
        } catch (SQLException e) {
            NotePadLog.info("NotesDataHelper", "change note recycle status sql exception.");
        }
    }

    /**
     * delete all attachment data.
     */
    public void deleteAllAttachmentData() {
        NotePadLog.info("NotesDataHelper", " deleteAllAttachmentData case cloud sync switch is close");
        if (mContentResolver == null) {
            return;
        }
        mContentResolver
                .delete(AttachmentTable.ATTACHMENT_URI, null, null);
    }

    /**
     * Delete attachment by uuid.
     *
     * @param where where condition
     * @param noteUuid note uuid
     * @return delete results
     */
    public int deleteAttachmentByArgs(String where, String noteUuid) {
        if (TextUtils.isEmpty(noteUuid)) {
            NotePadLog.error("NotesDataHelper", "invalid parameters, uuid can not be null");
            return 0;
        }
        String[] args = new String[]{
                noteUuid
        };
        NotePadLog.info("NotesDataHelper", "delete Graffiti by Args: " + noteUuid);
        return mContentResolver.delete(AttachmentTable.ATTACHMENT_URI, where, args);
    }

    /**
     * delete the LockedData
     *
     * @param lockedData LockedData
     **/
    public void deleteLockedData(LockedData lockedData) {
        try {
            SQLiteOpenHelper sqLiteOpenHelper = DatabaseHelper.getInstance(mContext);
            if (sqLiteOpenHelper == null) {
                return;
            }
            SQLiteDatabase mDataBase = sqLiteOpenHelper.getWritableDatabase();
            if (mDataBase == null) {
                return;
            }
            mDataBase.delete("locked_data", "data_uuid = ? ",
                    new String[]{
                            lockedData.getDataUuid()
                    });
        } catch (IllegalArgumentException e) {
            NotePadLog.error("NotesDataHelper", "deleteLockedData IllegalArgumentException");
        } catch (SQLException e) {
            NotePadLog.error("NotesDataHelper", "deleteLockedData SQLException");
        }
    }

    /**
     * Returns -1 when nothing is applied. A missing modified time counts as 0, so the local copy
     * wins unless the delete-flag case below applies.
     */
    private int updateNoteFromCloud(ContentValues values, Uri uri, Noteable noteable) {
        if (noteable == null) {
            return -1;
        }
        String prefixUuid = "";
        CharSequence sequenseId = noteable.getPrefixUuid();
        if (sequenseId != null) {
            prefixUuid = sequenseId.toString();
            NotePadLog.info("NotesDataHelper", "updateNoteFromCloud uuid: " + prefixUuid);
        }
        long localModified = noteable.getLastModifiedTime();
        long cloudModifiedTime =
                values.getAsLong("modified") == null ? 0 : values.getAsLong(
                        "modified");

        int deleteFlag = 0;
        if (values.getAsInteger("delete_flag") == null) {
            deleteFlag = 0;
        } else {
            deleteFlag = values.getAsInteger("delete_flag");
        }
        // 当手机数据已删除(且存于回收站) 云笔记数据未删除(移到外面)
        if (noteable.getDeleteFlag() && deleteFlag == 0) {
            NotePadLog.info("NotesDataHelper", "updateNoteFromCloud delete flag update.");
            cloneDbDiff.put(prefixUuid, 1);
            return updateNotableData(values, uri, noteable);
        } else if (localModified >= cloudModifiedTime) {
            // 如果本地修改时间比云端的新，则不进行更新
            NotePadLog.info("NotesDataHelper", "updateNoteFromCloud not update.");
            cloneDbDiff.put(prefixUuid, 0);
            return -1;
        } else {
            NotePadLog.info("NotesDataHelper", "updateNoteFromCloud update.");
            cloneDbDiff.put(prefixUuid, 1);
            return updateNotableData(values, uri, noteable);
        }
    }

    private int updateNotableData(ContentValues values, Uri uri, Noteable noteable) {
        int count = -1;
        // The source row id must not overwrite the local key; the target row is given by uri.
        values.remove("_id");
        SQLiteDatabase db = DatabaseHelper.getInstanceFor(mContext).getWritableDatabase();
        try {
            ContentValues cv = RemoteDataConvertUtils.convertNotesCv(values);
            if (values.containsKey("prefix_uuid")) {
                NotePadLog.warn("NotesDataHelper", "notesid will be update:"
                        + values.get("prefix_uuid"));
                // When the prefix uuid changes, the content row is found by the old uuid and given
                // the new one, so both tables stay linked.
                cv.put("uuid",
                        String.valueOf(
                                values.get("prefix_uuid")));
            }
            db.beginTransaction();
            count = mContentResolver.update(uri, values, null, null);
            if (count >= 0) {
                int count1 = mContentResolver.update(DataContract.NOTE_CONTENT_URI, cv,
                        "uuid = ?",
                        new String[]{
                                noteable.getPrefixUuid().toString()
                        });
                NotePadLog.info("NotesDataHelper", "updateNoteFromCloud count:" + count + ",count1:" + count1);
                // The notes update is not committed unless the content update also returned zero
                // or more.
                if (count1 < 0) {
                    NotePadLog.error("NotesDataHelper", "updateNoteFromCloud html_content error!");
                    return -1;
                }
                db.setTransactionSuccessful();
            } else {
                NotePadLog.error("NotesDataHelper", "updateNoteFromCloud fail count:" + count);
            }
        } catch (IllegalArgumentException e) {
            NotePadLog.error("NotesDataHelper", "unknown uri");
            return -1;
        } catch (Exception e) {
            NotePadLog.error("NotesDataHelper", "update notes error");
            return -1;
        } finally {
            db.endTransaction();
        }
        return count;
    }

    private void updateLockDataFromRemote(ContentValues cv) {
        if (cv == null) {
            NotePadLog.error("NotesDataHelper", " updateLockDataFromRemote values == null return");
            return;
        }
        // data7 holds the lock data, first mapped to this install's data path. If the result is
        // empty, any existing lock record for the uuid is removed.
        String lockedData = cv.getAsString("data7");
        String noteUuid = cv.getAsString("prefix_uuid");
        String data = PackageUtils.toCurrentDataPath(lockedData);

        if (!TextUtils.isEmpty(data)) {
            LockedData lockedData1 = LockedData.json2LockedData(data);
            LockedDataManager.getInstance(mContext).insertOrUpdateLockData(lockedData1);
            LockedUtils.copyOriginFields(cv, lockedData1);
        } else {
            LockedDataManager.getInstance(mContext).deleteLockedDataByUuid(noteUuid);
        }
    }

    private void setTitleAndContentBySearchItem(EntityNoteBean noteBean,
            List<GlobalItem> searchItems) {
        // Without search results, only the stored search content is cut to its first 200
        // characters.
        if (searchItems == null) {
            String searchContent = noteBean.searchContent;
            if (!TextUtils.isEmpty(searchContent) && searchContent.length() > 200) {
                noteBean.searchContent = searchContent.substring(0, 200);
            }
            return;
        }
        for (GlobalItem globalItem : searchItems) {
            if (TextUtils.equals(globalItem.getIdentifier(), noteBean.uuid)) {
                noteBean.title = globalItem.getTitle();
                // Locked notes take their text from the noteSearchContent field instead of the
                // description.
                String content = noteBean.lockStatus == 0 ? globalItem
                        .getDescription() : globalItem.getAsString("noteSearchContent");
                noteBean.searchContent = getContentText(noteBean.title, content,
                        noteBean.getTitleType());
                if (TextUtils.isEmpty(noteBean.title)) {
                    noteBean.title = NotesUtils.getDefaultTitle(noteBean, mContext);
                }
            }
        }
    }

    private void setFolderNameAndColor(EntityNoteBean noteBean, ArrayList<TagViewData> tagList) {
        noteBean.folderName = "";
        // No break on a match, so the last tag with a matching uuid sets the name and color.
        for (TagViewData tag : tagList) {
            if (TextUtils.equals(tag.getTagUuid(), noteBean.folderUuid)) {
                noteBean.folderColor = tag.getTagColor();
                noteBean.folderName = tag.getTagName(mContext);
            }
        }
        // An empty or opaque white folder color is replaced by the default color.
        if (TextUtils.isEmpty(noteBean.folderColor) || TextUtils
                .equals(noteBean.folderColor, "#FFFFFFFF")) {
            noteBean.folderColor = "#fff2b500";
        }
    }

    private void setSearchEntityCategory(Cursor cursor, StrangeSearchEntity entity,
            int typeColumn, int labelColumn, int colorColumn) {
        entity.setNoteCategory(getCategory(cursor, typeColumn, labelColumn, colorColumn));
    }

    /**
     * For notes with the default record title, a copy of the title appended after the last '|' is
     * removed while the '|' itself is kept. Example: title "T" and content "abc|T" give content
     * "abc|".
     */
    private void removeMoreTitleForNote(ContentValues values) {
        NotePadLog.info("NotesDataHelper", "removeGuidForCloneRestoreData");
        if (values == null || mContext == null) {
            return;
        }
        String title = values.getAsString("title");
        String content = values.getAsString("content");
        if (title == null || content == null) {
            return;
        }
        if (TextUtils.equals(title, mContext.getString(R.string.text_title_default_record))) {
            int index = TextUtils.lastIndexOf(content, '|');
            // Content without a '|' is left unchanged.
            if (index >= 0) {
                if (TextUtils.equals(title,
                        TextUtils.substring(content, index + 1, content.length()))) {
                    content = TextUtils.substring(content, 0, index + 1);
                    values.put("content", content);
                }
            }
        }
    }
}
