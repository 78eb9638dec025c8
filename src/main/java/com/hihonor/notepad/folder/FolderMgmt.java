/*
 * Manages notebook folders for notes and tasks by reading and writing the folder table through
 * FolderDataHelper, and keeps tag rows, through NotesDataHelper and TaskDataHelper, linked to
 * those folders. A tag links to its folder in three fields. data2 holds the folder uuid. data3
 * holds an AssociationData JSON. The name is stored as "folder|notebook", except under the two
 * fixed default-folder uuids, which keep the bare notebook name. Most write paths here rebuild
 * those three fields together. getTagTree flattens folders and tag-view rows into one sidebar
 * list. Cloud-sync and clone imports go through the createOrUpdateFolders methods, which create
 * missing folders or refresh existing ones.
 */
package com.hihonor.notepad.folder;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.db.data.TagData;
import com.hihonor.notepad.db.data.TagViewData;
import com.hihonor.notes.widget.CardUtils;

import logging2.NotePadLog;

import app.task.TaskDataHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import app.cloud.convert.DatabaseHelper;

import util.function.IntegerIdentityFunction;

/**
 * Holds one set of data helpers built from the application context. All callers share them through
 * getInstance, so no method needs setup beyond obtaining the instance.
 */
public class FolderMgmt {

    private static final String TAG = "FolderMgmt";
    /**
     * Created lazily by the first getInstance call. Every later call returns this same object,
     * whatever context it passes.
     */
    private static FolderMgmt sInstance;
    /**
     * Always the application context, because getInstance passes context.getApplicationContext().
     * It is used for display names, for the shared database in deleteFolder, and for card updates.
     */
    private Context mContext;
    private NotesDataHelper mNotesDataHelper;
    private FolderDataHelper mFolderDataHelper;
    private TaskDataHelper mTaskDataHelper;

    /**
     * Only getInstance calls this constructor. The three helpers are created here once and reused
     * for every later call.
     */
    private FolderMgmt(Context context) {
        mContext = context;
        mTaskDataHelper = new TaskDataHelper(context);
        mNotesDataHelper = new NotesDataHelper(context);
        mFolderDataHelper = new FolderDataHelper(context);
    }

    /**
     * A null context throws NullPointerException with the given message. Only the first call's
     * context is used to build the instance; later contexts are only null-checked.
     */
    public static FolderMgmt getInstance(Context context) {
        Objects.requireNonNull(context, "FolderMgmt getInstance invalid parameter");
        if (sInstance == null) {
            sInstance = new FolderMgmt(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * get folderName by uuid
     *
     * @param uuid uuid
     * @return folderName
     */
    public Optional<String> getFolderNameByUuid(String uuid) {
        NotePadLog.info(TAG, "getFolderName folderId: " + uuid);
        // An empty or null uuid returns empty without touching the database.
        if (TextUtils.isEmpty(uuid)) {
            NotePadLog.error(TAG, "getFolderNameByUuid not fount folder uuid");
            return Optional.empty();
        }
        Cursor cursor = null;
        Optional<String> name = Optional.empty();
        try {
            // Only the name column is projected, so index 0 below reads it. An absent Optional
            // from queryFolder is treated as "no folder with this uuid".
            Optional<Cursor> folders = mFolderDataHelper.queryFolder(new String[] {"name"},
                    "uuid = ? ",
                    new String[] {uuid}, null);
            if (!folders.isPresent()) {
                NotePadLog.error(TAG, "getFolderNameByUuid not fount folder uuid");
                return Optional.empty();
            }
            cursor = folders.get();
            // Only the first matching row is read. A null name in that row becomes Optional.empty,
            // the same as a missing folder.
            cursor.moveToFirst();
            name = Optional.ofNullable(cursor.getString(0));
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return name;
    }

    /**
     * get FolderName by taguuid
     *
     * @param tagUuid tagUuid
     * @return folderName
     */
    public Optional<String> getFolderNameByTagId(String tagUuid) {
        NotePadLog.info(TAG, "getFolderNameByTagId tagId: " + tagUuid);
        if (TextUtils.isEmpty(tagUuid)) {
            NotePadLog.error(TAG, "getFolderNameTagId invalid tagId");
            return Optional.empty();
        }
        // Two-step lookup. The tag row is found by its uuid, and its data2 is then resolved as a
        // folder uuid. A tag whose data2 is empty ends as Optional.empty inside
        // getFolderNameByUuid.
        TagData tagData = mNotesDataHelper.queryTagByUuid(tagUuid);
        if (tagData == null) {
            NotePadLog.error(TAG, "getFolderNameByTagId queryTagByUuid fail");
            return Optional.empty();
        }
        return getFolderNameByUuid(tagData.getData2());
    }

    /**
     * get tag data by tag uuid
     *
     * @param tagUuid tagUuid
     * @return tagData
     */
    public Optional<TagData> getTagDataByUuid(String tagUuid) {
        NotePadLog.info(TAG, "getTagDataByUuid tagUuid: " + tagUuid);
        if (TextUtils.isEmpty(tagUuid)) {
            NotePadLog.error(TAG, "getTagDataByUuid invalid paramter");
            return Optional.empty();
        }
        // A tag missing from the helper comes back as Optional.empty rather than null.
        return Optional.ofNullable(mNotesDataHelper.queryTagByUuid(tagUuid));
    }

    /**
     * delete folder and its notebooks
     *
     * @param isNote true for note, false for task
     * @param uuid   folder uuid
     * @return if delete fail, return The smallest value is -1
     */
    public int deleteFolder(boolean isNote, String uuid) {
        // The result is -1 for an empty uuid, an unknown folder or a RuntimeException. Otherwise
        // it is the row count of the last delete step that ran. Example: a folder with two
        // notebooks gives 2 from deleteTagsByUuids, then 1 from the folder delete, so the result
        // is 1.
        if (TextUtils.isEmpty(uuid)) {
            NotePadLog.error(TAG, "deleteFolder invalid parameter");
            return -1;
        }
        // Existence is decided by isExistFolder, which only checks that queryFolder produced a
        // cursor.
        boolean dbFolderefolderRet = isExistFolder(uuid);
        if (!dbFolderefolderRet) {
            NotePadLog.error(TAG, "deleteFolder no found folder: " + uuid);
            return -1;
        }

        // A transaction is opened on the shared DatabaseHelper database. Writes the helpers make
        // through that same database are rolled back together unless setTransactionSuccessful is
        // reached.
        SQLiteDatabase sqLiteDatabase
                = DatabaseHelper.getInstanceFor(mContext).getReadableDatabase();
        int ret = 0;
        // These are the tag uuids the helper returns for this folder. Their cards are marked
        // deleted before beginTransaction, so that step stays done even if the transaction later
        // rolls back.
        List<String> tagUuIdlis = mNotesDataHelper.getTagUuidList(uuid);
        CardUtils.markCardsDeleted(mContext, tagUuIdlis);
        NotePadLog.info(TAG, "deleteFolder tagUuIdList = " + tagUuIdlis);
        try {
            sqLiteDatabase.beginTransaction();
            // A folder without notebooks skips straight to deleting the folder row, with ret still
            // 0.
            if (tagUuIdlis.size() != 0) {
                // isNote decides how the member items are found. Notes are gathered by _id through
                // markNoteDelete, and tasks by notes_id through markTaskDelete.
                if (isNote) {
                    markNoteDelete(tagUuIdlis);
                } else {
                    markTaskDelete(tagUuIdlis);
                }
                ret = mNotesDataHelper.deleteTagsByUuids(tagUuIdlis);
                NotePadLog.info(TAG, "deleteFolder deleteTagsByUuids ret: " + ret);
            }
            // Each step runs only while ret is non-negative. A negative count from
            // deleteTagsByUuids skips the folder delete and the success mark, so endTransaction
            // rolls everything back.
            if (ret >= 0) {
                ret = mFolderDataHelper.deleteFolder("uuid = ? ", new String[] {uuid});
                NotePadLog.info(TAG, "deleteFolder ret: " + ret);
            }
            if (ret >= 0) {
                sqLiteDatabase.setTransactionSuccessful();
            }
        } catch (RuntimeException e) {
            NotePadLog.error(TAG, "deleteFolder setTransactionSuccessful exception");
            return -1;
        } finally {
            sqLiteDatabase.endTransaction();
        }
        return ret;
    }

    /**
     * Collects the _id of every note in the given notebooks and passes the list to
     * markDeleteNotes, with false and null as its other arguments. A result set lacking an _id
     * column is logged on each row and contributes nothing.
     */
    private void markNoteDelete(List<String> tagUuIdlis) {
        // get note_id
        Optional<Cursor> cursorOptional = mNotesDataHelper.queryNoteListByTagId(tagUuIdlis,
                null,
                null);
        List<Long> noteIdList = new ArrayList<>();
        // When the query yields no cursor, markDeleteNotes is still called, with an empty list.
        if (cursorOptional.isPresent()) {
            Cursor cursor = cursorOptional.get();
            // Rows are read from the first position onward. The do-while stops when moveToNext
            // reports no further row.
            cursor.moveToFirst();
            do {
                int index = cursor.getColumnIndex("_id");
                if (index >= 0) {
                    noteIdList.add(cursor.getLong(index));
                } else {
                    NotePadLog.error(TAG, "markNoteDelete not found _id");
                }
            } while (cursor.moveToNext());
            IoUtils2.closeQuietly(cursor);
        }

        NotePadLog.info(TAG, "markNoteDelete idList size: " + noteIdList.size());
        mNotesDataHelper.markDeleteNotes(noteIdList, false, null);
    }

    /**
     * Task counterpart of markNoteDelete. It reads the notes_id column as strings from the task
     * query and passes them to markDeleteNotesByUuid with false. An absent cursor again leads to a
     * call with an empty list.
     */
    private void markTaskDelete(List<String> tagUuIdlis) {
        // get note_id
        Optional<Cursor> cursorOptional = mTaskDataHelper.queryTaskListByTagId(tagUuIdlis, null,
                null);
        List<String> noteIdList = new ArrayList<>();
        if (cursorOptional.isPresent()) {
            Cursor cursor = cursorOptional.get();
            cursor.moveToFirst();
            do {
                int index = cursor.getColumnIndex("notes_id");
                if (index >= 0) {
                    noteIdList.add(cursor.getString(index));
                } else {
                    NotePadLog.error(TAG, "markNoteDelete not found notes_id");
                }
            } while (cursor.moveToNext());
            IoUtils2.closeQuietly(cursor);
        }

        NotePadLog.info(TAG, "markTaskDelete noteIdList size: " + noteIdList.size());
        mNotesDataHelper.markDeleteNotesByUuid(noteIdList, false);
    }

    /**
     * delete notebook by taguuid
     *
     * @param tagId TagId
     * @param uuid  uuid
     * @return if delete fail, return The smallest value is -1
     */
    public int deleteNoteBookById(long tagId, String uuid) {
        // Both identifiers are needed. The uuid finds the tag, its type and its folder, while the
        // numeric tagId drives the actual row delete. A negative tagId is rejected up front.
        if (TextUtils.isEmpty(uuid) || tagId < 0) {
            NotePadLog.error(TAG, "deleteNoteBookById invalid parameter");
            return -1;
        }
        TagData tagData = mNotesDataHelper.queryTagByUuid(uuid);
        if (tagData == null) {
            NotePadLog.error(TAG, "deleteNoteBookById not tagUuid exist");
            return -1;
        }
        // A notebook without a folder uuid in data2 is rejected before anything is marked or
        // deleted.
        if (TextUtils.isEmpty(tagData.getData2())) {
            NotePadLog.error(TAG, "not found this folder of this folder");
            return -1;
        }
        // The count is read before the delete. A value equal to EmunIndex.ONE therefore means this
        // notebook is the folder's only one, and the folder row is removed below.
        int noteBookCount = getNotesBookCountByFolderUuid(tagData.getData2());
        // delete
        if (tagData.getType() != 3) {
            markNoteDelete(Arrays.asList(tagData.getUuid()));
        } else {
            markTaskDelete(Arrays.asList(tagData.getUuid()));
        }
        // These steps run without a transaction. If the tag delete returns a negative value, -1 is
        // returned after the members were already marked deleted.
        int ret = mNotesDataHelper.deleteTagById(tagId);
        if (ret < 0) {
            NotePadLog.error(TAG, "deleteNoteBookById fail");
            return -1;
        }
        // 最后一个笔记本同时删除文件夹
        if (noteBookCount == EmunIndex.ONE.getValue()) {
            // Here ret becomes the folder delete count. For a last notebook, the caller sees this
            // count instead of the tag delete count.
            ret = mFolderDataHelper.deleteFolder("uuid = ? ",
                    new String[] {tagData.getData2()});
            NotePadLog.info(TAG, "deleteFolder ret: " + ret);
        }

        return ret;
    }

    /**
     * get notebook count of a folder
     *
     * @param folderUuid folderUuid
     * @return notebook count
     */
    public int getNotesBookCountByFolderUuid(String folderUuid) {
        // Counts tag rows whose data2 equals the folder uuid. An empty uuid or an absent cursor
        // gives 0.
        if (TextUtils.isEmpty(folderUuid)) {
            NotePadLog.error(TAG, "getNotesBookCountByFolderUuid invalid paramter");
            return 0;
        }
        Optional<Cursor> cursorOpt = mNotesDataHelper.queryTags("data2 = ? ", new String[] {folderUuid});
        if (cursorOpt.isPresent()) {
            Cursor cursor = cursorOpt.get();
            cursor.moveToFirst();
            // getCount is the full row count of the result. It does not depend on the moveToFirst
            // call just before it.
            int count = cursor.getCount();
            IoUtils2.closeQuietly(cursor);
            NotePadLog.info(TAG, "getNotesBookCountByFolderUuid count: " + count);
            return count;
        }
        return 0;
    }

    /**
     * Renumbers user_order among one folder's notebooks in the order they appear in the caller's
     * list. The existing values are gathered, sorted descending and handed out in list sequence,
     * so the first entry receives the largest. Example: list order B, A, C with orders 1, 3, 2
     * becomes B=3, A=2, C=1. Each updated tag is also marked dirty with EmunIndex.ONE.
     */
    private void moveNoteBookInSameFolders(List<TagViewData> folderAndNoteBookList,
            String parentUuid) {
        // Entries named sys-def-New_notebook exist only in the list. They are filtered out so that
        // only stored tags take part in the renumbering.
        List<TagViewData> dataLists = folderAndNoteBookList.stream().
                filter((TagViewData data) -> TextUtils.equals(data.getParentUuid(), parentUuid)).
                filter((TagViewData data) -> !TextUtils.equals(data.getName(),
                        "sys-def-New_notebook")).collect(
                Collectors.toList());
        int size = dataLists.size();
        List<Integer> userOrderList = new ArrayList<>(size);
        for (TagViewData tagViewData : dataLists) {
            userOrderList.add(tagViewData.getUserOrder());
        }
        // IntegerIdentityFunction serves as the sort key, and reversed() makes the order
        // descending.
        List<Integer> reverseOrderList = userOrderList.stream()
                .sorted(Comparator.comparing(new IntegerIdentityFunction()).reversed())
                .collect(Collectors.toList());
        NotePadLog.info(TAG, "moveNoteBookBetweenSameFolders reverseOrderList: " + reverseOrderList);
        int ret;
        int successCount = 0;
        for (int i = 0; i < size; i++) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("user_order", reverseOrderList.get(i));
            contentValues.put("dirty", EmunIndex.ONE.getValue());
            ret = mNotesDataHelper.updateTag(contentValues, "uuid = ? ", new String[] {
                    dataLists.get(i).getUuid()
            });
            // Only a return of exactly -1 counts as a failed update. The tally is logged and
            // changes nothing else.
            successCount = ret == -1 ? successCount : successCount + 1;
        }
        NotePadLog.info(TAG, "moveNoteBookInSameFolder update tag success count: " + successCount);
    }

    /**
     * After a cross-folder move, renumbers every notebook the database lists under the destination
     * folder, with the same descending reassignment as the same-folder case. The new value is also
     * written back into the TagViewData entries so the in-memory list matches. Nothing happens
     * when the helper lists no tags for that folder.
     */
    private void moveNoteBookInDifferentFolders(List<TagViewData> folderAndNoteBookList,
            String dstFolderUuid) {
        List<TagViewData> dstFolderTagDataList = new ArrayList<>();
        // Membership comes from the database rather than from parentUuid in the list. The moved
        // tag is therefore included only if its new data2 has already been written, which
        // updateSrcTagData does first.
        List<String> tagIdListByFolderUuid = mNotesDataHelper.getTagUuidList(dstFolderUuid);
        if (tagIdListByFolderUuid == null || tagIdListByFolderUuid.isEmpty()) {
            NotePadLog.error(TAG, "moveNoteBookBetweenDifferentFolders not found dst folder");
            return;
        }
        // The caller's list order is kept, so its position, for example after a drag, decides
        // which entry gets which order value.
        for (int i = 0; i < folderAndNoteBookList.size(); i++) {
            if (tagIdListByFolderUuid.contains(folderAndNoteBookList.get(i).getUuid())) {
                dstFolderTagDataList.add(folderAndNoteBookList.get(i));
            }
        }
        List<Integer> userOrderList = new ArrayList<>(dstFolderTagDataList.size());
        for (TagViewData tagViewData : dstFolderTagDataList) {
            userOrderList.add(tagViewData.getUserOrder());
        }
        List<Integer> reverseOrderList = userOrderList.stream()
                .sorted(Comparator.comparing(new IntegerIdentityFunction()).reversed())
                .collect(Collectors.toList());
        NotePadLog.info(TAG,
                "moveNoteBookBetweenSameFolders reverseOrderList: " + reverseOrderList);
        int ret;
        int successCount = 0;
        for (int i = 0; i < dstFolderTagDataList.size(); i++) {
            TagViewData item = dstFolderTagDataList.get(i);
            item.setUserOrder(reverseOrderList.get(i));
            ContentValues contentValues = new ContentValues();
            contentValues.put("user_order", item.getUserOrder());
            contentValues.put("dirty", EmunIndex.ONE.getValue());
            ret = mNotesDataHelper.updateTag(contentValues, "uuid = ? ", new String[] {
                    item.getUuid()
            });
            successCount = ret == -1 ? successCount : successCount + 1;
        }
        NotePadLog.info(TAG, "moveNoteBookInSameFolder update tag success count: " + successCount);
    }

    /**
     * Deletes the source folder row only when the database lists no notebooks under it. It then
     * removes from the caller's list both that folder's children and the folder entry itself, so
     * the list matches the database. The list passed in must support removeAll. A folder that
     * still holds notebooks is left untouched.
     */
    private void deleteSrcFolder(List<TagViewData> folderAndNoteBookList, String srcFolderUuid) {
        List<String> tagIdListBySrcFolderUuid = mNotesDataHelper.getTagUuidList(srcFolderUuid);
        if (tagIdListBySrcFolderUuid == null || tagIdListBySrcFolderUuid.isEmpty()) {
            int ret = mFolderDataHelper.deleteFolder("uuid = ? ", new String[] {srcFolderUuid});
            NotePadLog.info(TAG, "moveNoteBook deleteFolder ret: " + ret);
            List<TagViewData> srcFolderList = folderAndNoteBookList.stream().
                    filter((TagViewData data) -> TextUtils.equals(data.getParentUuid(),
                            srcFolderUuid)).
                    collect(Collectors.toList());
            if (srcFolderList != null && !srcFolderList.isEmpty()) {
                folderAndNoteBookList.removeAll(srcFolderList);
            }
            List<TagViewData> srcfolderequalList = folderAndNoteBookList.stream().
                    filter((TagViewData data) -> TextUtils.equals(data.getUuid(),
                            srcFolderUuid)).
                    collect(Collectors.toList());
            if (srcfolderequalList != null && !srcfolderequalList.isEmpty()) {
                folderAndNoteBookList.removeAll(srcfolderequalList);
            }
        }
    }

    /**
     * Finds the destination folder uuid. If dstTagUuid is a stored tag, its data2 is used.
     * Otherwise the entry with that uuid in the caller's list supplies its parentUuid. When
     * neither lookup succeeds, an empty string is returned, which moveNoteBook treats as failure.
     */
    private String getDstFolderUuid(List<TagViewData> folderAndNoteBookList, String dstTagUuid) {
        TagData dstTagData = mNotesDataHelper.queryTagByUuid(dstTagUuid);
        if (dstTagData != null) {
            NotePadLog.error(TAG, "getDstFolderUuid query dstTagUuid fail");
            return dstTagData.getData2();
        } else {
            List<TagViewData> findResultList = folderAndNoteBookList.stream()
                    .filter((TagViewData data) -> TextUtils.equals(data.getUuid(), dstTagUuid))
                    .collect(
                            Collectors.toList());
            if (findResultList == null || findResultList.isEmpty()) {
                NotePadLog.error(TAG, "getDstFolderUuid not found dstTagUuid tagviewdata");
                return "";
            } else {
                if (findResultList.get(0) != null) {
                    return findResultList.get(0).getParentUuid();
                } else {
                    return "";
                }
            }
        }
    }

    /**
     * moveNoteBook, update order if in same folder, update parentuuid , order and mark dirty if in
     * diferent folder in database
     *
     * Return< 0 fail,0 success
     * @param folderAndNoteBookList folderAndNoteBookList
     * @param srcTagUuId            srcTagUuId
     * @param dstTagUuId            dstTagUuId
     * @return if move fail, return The smallest value is -1
     */
    public int moveNoteBook(List<TagViewData> folderAndNoteBookList, String srcTagUuId,
            String dstTagUuId) {
        // Returns -1 for invalid input or failed lookups. It returns -2 when the destination
        // folder already holds a notebook with the same display name, and 0 otherwise. The
        // individual row-update results are only logged and do not change the return value.
        if (mNotesDataHelper == null || folderAndNoteBookList == null
                || folderAndNoteBookList.size() == 0
                || TextUtils.isEmpty(srcTagUuId)
                || TextUtils.isEmpty(dstTagUuId)) {
            NotePadLog.error(TAG, "moveNoteBook invalid paramters");
            return -1;
        }
        TagData srcTagData = mNotesDataHelper.queryTagByUuid(srcTagUuId);
        if (srcTagData == null) {
            NotePadLog.error(TAG, "moveNoteBook query srcTagUuid fail");
            return -1;
        }
        String srcFolderUuid = srcTagData.getData2();
        // The source folder always comes from the stored tag. The destination may be resolved from
        // the list alone; see getDstFolderUuid.
        String dstFolderUuId = getDstFolderUuid(folderAndNoteBookList, dstTagUuId);
        if (TextUtils.isEmpty(srcFolderUuid) || TextUtils.isEmpty(dstFolderUuId)) {
            NotePadLog.error(TAG, "moveNoteBook not find foderUuid of srcTagUuid and dstTagUuid");
            return -1;
        }
        // same folder
        if (TextUtils.equals(srcFolderUuid, dstFolderUuId)) {
            NotePadLog.info(TAG, "moveNoteBook move in the same folder");
            moveNoteBookInSameFolders(folderAndNoteBookList, dstFolderUuId);
        } else {
            // different folder
            NotePadLog.info(TAG, "moveNoteBook move in different folders");
            // The name clash is checked before any write, so a move rejected with -2 leaves the
            // database unchanged.
            boolean isExistSameNoteBook = isExistSameNoteBook(srcTagData, dstFolderUuId);
            if (isExistSameNoteBook) {
                NotePadLog.error(TAG, "moveNoteBook is exist same notebook");
                return -2;
            }
            // data3 must parse as AssociationData. Its tagName is also the key used below to find
            // the moved entry in the list.
            Optional<AssociationData> srcFoldData3 = NotesUtils.parseFoldsData(
                    srcTagData.getData3());
            if (!srcFoldData3.isPresent()) {
                NotePadLog.error(TAG, "moveNoteBook not found folder association");
                return -1;
            }
            // The moved tag's data2, data3 and prefixed name are written before the renumbering,
            // because moveNoteBookInDifferentFolders reads destination membership from the
            // database.
            updateSrcTagData(srcFoldData3.get(), srcTagData, dstFolderUuId);
            // List entries are matched by name against data3's tagName. Every entry with that name
            // gets the destination as its parentUuid, so the in-memory tree follows the move.
            for (TagViewData data : folderAndNoteBookList) {
                if (srcFoldData3.get().getTagName().equals(data.getName())) {
                    data.setParentUuid(dstFolderUuId);
                }
            }
            moveNoteBookInDifferentFolders(folderAndNoteBookList, dstFolderUuId);
            // Runs last, after the moved tag has left the source folder in the database, so a
            // folder left empty by the move is deleted.
            deleteSrcFolder(folderAndNoteBookList, srcFolderUuid);
        }
        return 0;
    }

    /**
     * Rewrites the moved tag for its new folder. data3 receives the destination name, uuid and a
     * fresh timestamp. The name becomes "destination|notebook", data2 becomes the destination
     * uuid, and dirty is set. Example: moving "Ideas" into folder "Work" stores the name
     * "Work|Ideas". If the destination has no name row, nothing is changed or written.
     */
    private void updateSrcTagData(AssociationData srcFoldData3, TagData srcTagData,
            String dstFolderUuId) {
        Optional<String> dstFolderNameOptional = getFolderNameByUuid(dstFolderUuId);
        if (!dstFolderNameOptional.isPresent()) {
            return;
        }
        srcFoldData3.setFolderName(dstFolderNameOptional.get());
        srcFoldData3.setFolderUuid(dstFolderUuId);
        srcFoldData3.setLastModifiedTime(System.currentTimeMillis());
        srcTagData.setName(dstFolderNameOptional.get() + "|" + srcFoldData3.getTagName());
        srcTagData.setData2(dstFolderUuId);
        srcTagData.setData3(new Gson().toJson(srcFoldData3));
        srcTagData.setDirty(true);
        mNotesDataHelper.updateTag(srcTagData, "uuid = ? ", new String[] {
                srcTagData.getUuid()
        });
    }

    /**
     * Compares the source tag's display name with each tag the helper lists for the destination
     * folder. An empty or missing list counts as no clash.
     */
    private boolean isExistSameNoteBook(TagData srcTagData, String dstFolderUuId) {
        List<TagData> tagDatalistByDstFolderUuId = mNotesDataHelper.getTagDataList(dstFolderUuId);
        if (tagDatalistByDstFolderUuId == null || tagDatalistByDstFolderUuId.isEmpty()) {
            NotePadLog.error(TAG, "moveNoteBookBetweenDifferentFolders not found dst folder");
            return false;
        }
        boolean isExistSameNoteBook = tagDatalistByDstFolderUuId.stream()
                .anyMatch(
                        tagData -> TextUtils.equals(srcTagData.getDisplayName(mContext),
                                tagData.getDisplayName(mContext)));
        if (isExistSameNoteBook) {
            NotePadLog.error(TAG, "isExistSameNoteBook true");
            return true;
        }
        return false;
    }

    /**
     * create new folder type
     *
     * @param isNote true for note, false for task
     * @return Create new foldertype
     */
    private int getTagType(boolean isNote) {
        // Maps isNote to the stored tag type: 2 for notes and 3 for tasks. The same 2/3 split is
        // used as the folder category throughout this class.
        int tagType = 3;
        if (isNote) {
            tagType = 2;
        }
        return tagType;
    }

    /**
     * createNewNoteBook
     *
     * @param isNote      true for note, false for task
     * @param folderUuid  folderUuid
     * @param tagName     tagName
     * @param color       color
     * @param accountName accountName
     * @return if not find folder of folderuuid or create same tagName return The smallest value is
     *     -1
     */
    public int createNewNoteBook(boolean isNote, String folderUuid, String tagName, String color,
            String accountName) {
        // Returns the new tag's row id, taken from the last path segment of the insert Uri. It
        // returns -1 on empty folderUuid or tagName, an unknown folder, a name clash or a failed
        // insert.
        NotePadLog.info(TAG, "createNewNoteBook begin");
        if (TextUtils.isEmpty(folderUuid) || TextUtils.isEmpty(tagName)) {
            NotePadLog.error(TAG, "createNewNoteBook fail, invalid paramter");
            return -1;
        }
        Optional<FolderCategoryEntity> entitys = getFolderEntityByFolderUuid(folderUuid);
        if (!entitys.isPresent()) {
            NotePadLog.error(TAG, "createNewNoteBook get folder info fail");
            return -1;
        }
        String name = entitys.get().getName();
        // checkNewNoteBook chooses the stored name, either "folder|notebook" or the bare name for
        // the two fixed default folders. An empty result means a notebook with that name already
        // exists.
        String newTagName = checkNewNoteBook(isNote, folderUuid, name, tagName);
        if (TextUtils.isEmpty(newTagName)) {
            NotePadLog.error(TAG, "createNewNoteBook newTagName invalid");
            return -1;
        }

        NotePadLog.info(TAG, "no exist notebook, note createNewNoteBook");
        // The tag is built from the chosen name. createNewTag then sets its type, color,
        // timestamp, data2 and data3 before inserting it.
        TagData tagData = TagData.createNewTag(newTagName, mContext, null);
        if (tagData == null) {
            NotePadLog.error(TAG, "insertTag create tag fail");
            return -1;
        }
        // accountName is stored in data4 only when it is non-empty; otherwise data4 keeps whatever
        // createNewTag set.
        if (!TextUtils.isEmpty(accountName)) {
            tagData.setData4(accountName);
        }
        Optional<Uri> uriOpt = createNewTag(tagData, getTagType(isNote), entitys.get(), color);
        if (!uriOpt.isPresent()) {
            NotePadLog.error(TAG, "insertTag fail");
            return -1;
        }
        int tagId = CommonUtils2.parseIntSafe(uriOpt.get().getLastPathSegment());
        NotePadLog.info(TAG, "createNewNoteBook end");
        return tagId;
    }

    /**
     * checkNewNoteBook
     *
     * @param isNote     is note
     * @param folderUuid uuid
     * @param folderName name
     * @param tagDisName disName
     * @return tag name to create, empty if it already exists
     */
    private String checkNewNoteBook(boolean isNote, String folderUuid, String folderName,
            String tagDisName) {
        // Existing names are compared as display names across the whole category, not just this
        // folder. Notes use the helper's full tag list, and tasks use type-3 tags only.
        List<TagData> tagDataList = getTagDataList(isNote);
        // An empty tag list means there is nothing to clash with, so the first notebook can be
        // created.
        if (tagDataList == null || tagDataList.isEmpty()) {
            NotePadLog.info(TAG, "not found tag data list");
            tagDataList = new ArrayList<>();
        }
        List<String> nameList = new ArrayList<>();
        for (TagData tagData : tagDataList) {
            nameList.add(tagData.getDisplayName(mContext));
        }
        // Example: folder "Work" and notebook "Ideas" give the candidate "Work|Ideas". That
        // candidate is both the value checked for duplicates and the name returned.
        String newTagName = folderName + "|" + tagDisName;
        String resultName = newTagName;
        List<String> sameTagNameList;
        // For the two fixed default-folder uuids, the bare notebook name is what gets compared, so
        // it must not already appear among the display names.
        if (TextUtils.equals("5546611e$451b$4836$9100$171972052566", folderUuid) || TextUtils.equals(
                "5546611e$451b$4836$9100$171972052567", folderUuid)) {
            sameTagNameList = nameList.stream()
                    .filter((String name) -> TextUtils.equals(name, tagDisName))
                    .collect(
                            Collectors.toList());
            // default folders keep the bare tag name
            resultName = tagDisName;
        } else {
            sameTagNameList = nameList.stream()
                    .filter((String name) -> TextUtils.equals(name, newTagName))
                    .collect(
                            Collectors.toList());
        }
        // Any match returns an empty string. createNewNoteBook treats that as failure and inserts
        // nothing.
        if (sameTagNameList != null && !sameTagNameList.isEmpty()) {
            NotePadLog.error(TAG, "has exist tag name, no need to create it");
            return "";
        }
        return resultName;
    }

    /**
     * getTagDataList
     *
     * @param isNote is note
     * @return tagDataList
     */
    private ArrayList<TagData> getTagDataList(boolean isNote) {
        // Type 3 is the task tag type from getTagType. For notes, queryAllTAG supplies the list
        // instead.
        ArrayList<TagData> tagDataList;
        if (!isNote) {
            tagDataList = mNotesDataHelper.queryTagsByType(3);
        } else {
            tagDataList = mNotesDataHelper.queryAllTAG();
        }
        return tagDataList;
    }

    /**
     * getFolderEntityByFolderUuid
     *
     * @param folderUuid folderUuid
     * @return FolderCategoryEntity
     */
    public Optional<FolderCategoryEntity> getFolderEntityByFolderUuid(String folderUuid) {
        // Reads all columns of the first folder row with this uuid and builds the entity from it.
        // The entity is constructed before finally closes the cursor.
        NotePadLog.info(TAG, "getFolderEntity begin");
        if (TextUtils.isEmpty(folderUuid)) {
            NotePadLog.error(TAG,
                    "getFolderEntityByFolderUuid not fount folder uuid");
            return Optional.empty();
        }

        Cursor cursor = null;
        try {
            Optional<Cursor> folders = mFolderDataHelper.queryFolder(
                    null,
                    "uuid = ? ", new String[] {
                            folderUuid
                    }, null);
            if (!folders.isPresent()) {
                NotePadLog.error(TAG, "not fount folder uuid");
                return Optional.empty();
            }
            cursor = folders.get();
            cursor.moveToFirst();
            FolderCategoryEntity entity = new FolderCategoryEntity(cursor);
            NotePadLog.info(TAG, "getFolderEntity end");
            return Optional.ofNullable(entity);
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
    }

    /**
     * getFolderEntityBySelection
     *
     * @param selection     selection
     * @param selectionArgs selectionArgs
     * @return FolderCategoryEntity
     */
    public Optional<FolderCategoryEntity> getFolderEntityBySelection(
            String selection, String[] selectionArgs) {
        // Same as the uuid lookup, but with a where clause from the caller. A null argument array
        // is rejected while an empty one is accepted. Only the first matching row becomes the
        // entity.
        NotePadLog.info(TAG, "getFolderEntityBySelection begin");
        if (TextUtils.isEmpty(selection) || selectionArgs == null) {
            NotePadLog.error(TAG, "getFolderEntityBySelection invalid parameter");
            return Optional.empty();
        }

        Cursor cursor = null;
        try {
            Optional<Cursor> folders = mFolderDataHelper.queryFolder(
                    null,
                    selection, selectionArgs, null);
            if (!folders.isPresent()) {
                NotePadLog.error(TAG, "not fount folder uuid");
                return Optional.empty();
            }
            cursor = folders.get();
            cursor.moveToFirst();
            FolderCategoryEntity entity = new FolderCategoryEntity(cursor);
            NotePadLog.info(TAG, "getFolderEntity end");
            return Optional.ofNullable(entity);
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
    }

    /**
     * update NoteBook ,update tags data2
     *
     * @param folderUuid  folderUuid
     * @param foldId      foldId
     * @param tagName     tagName
     * @param accountName accountName
     * @return if update fail The smallest value is -1
     */
    public int updateNoteBook(String folderUuid, long foldId, String tagName, String accountName) {
        // Renames a notebook found by its row id. data3 gets the new tagName and a fresh
        // timestamp. The stored name becomes "folderName|tagName", or the bare tagName for the two
        // fixed default folders. Example: folder "Work" and tagName "Plans" give "Work|Plans".
        // folderUuid is only used here to look up the name prefix.
        NotePadLog.info(TAG, "updateNoteBook folderUuid: " + folderUuid + ", foldId:" + foldId);
        if (TextUtils.isEmpty(folderUuid) || TextUtils.isEmpty(tagName)) {
            NotePadLog.error(TAG, "updateNoteBook invalid paramter");
            return -1;
        }
        Optional<String> folderName = getFolderNameByUuid(folderUuid);
        if (!folderName.isPresent()) {
            NotePadLog.error(TAG,
                    "updateNoteBook folder name not found, folderUuid = " + folderUuid);
            return -1;
        }

        TagData tagData = mNotesDataHelper.queryTagById(foldId);
        if (tagData == null) {
            NotePadLog.info(TAG, "updateNoteBook not found foldId");
            return -1;
        }
        // The tag's data3 must parse. A tag without folder association data cannot be renamed and
        // returns -1.
        Optional<AssociationData> dataOpt = NotesUtils.parseFoldsData(tagData.getData3());
        if (!dataOpt.isPresent()) {
            NotePadLog.error(TAG, "updateNoteBook get data3 fail");
            return -1;
        }
        dataOpt.get().setTagName(tagName);
        dataOpt.get().setLastModifiedTime(System.currentTimeMillis());
        String dat3Json = new Gson().toJson(dataOpt.get());
        String name = folderName.get() + "|" + tagName;
        if (TextUtils.equals(folderUuid, "5546611e$451b$4836$9100$171972052566") || TextUtils.equals(
                folderUuid, "5546611e$451b$4836$9100$171972052567")) {
            name = tagName;
        }
        return mNotesDataHelper.updateTagWithoutType(name, foldId, accountName, dat3Json);
    }

    /**
     * Brings the folder row for folderUuid in line with data3. An existing row is updated only
     * when its name differs or data3 has a newer modification time, and then the update count is
     * returned; otherwise 0 is returned. A missing row is created, and the createNewFolder result
     * is returned.
     */
    private long createOrUpdateFolder(AssociationData fold3Data, String folderUuid, int type) {
        // update folder table
        NotePadLog.info(TAG, "createOrUpdateFoldersByData3 folderUuid: " + folderUuid);
        Optional<FolderCategoryEntity> entities = getFolderEntityByFolderUuid(folderUuid);
        if (entities.isPresent()) {
            NotePadLog.info(TAG, "createOrUpdateFoldersByData3 folder exist, maybe update");
            // update
            // name or modified is diffierent, need to update
            if (!TextUtils.equals(fold3Data.getFolderName(), entities.get().getName())
                    || fold3Data.getLastModifiedTime() > entities.get().getLastModified()) {
                NotePadLog.info(TAG, "insertFolderTable need to update folder info");
                ContentValues contentValues = new ContentValues();
                contentValues.put("name",
                        fold3Data.getFolderName());
                contentValues.put("modified", fold3Data.getLastModifiedTime());
                return mFolderDataHelper.updateFolder(contentValues,
                        "uuid = ? ", new String[] {folderUuid});
            } else {
                return 0;
            }
        } else {
            NotePadLog.info(TAG, "createOrUpdateFoldersByData3 create new folder");
            FolderCategoryEntity entity = new FolderCategoryEntity();
            entity.setUuid(folderUuid);
            entity.setName(fold3Data.getFolderName());
            entity.setLastModified(fold3Data.getLastModifiedTime());
            // Folders created from data3 get source 2. The two fixed default uuids get source 0,
            // which is the source value the default-folder lookups query by.
            entity.setSource(2);
            if (TextUtils.equals("5546611e$451b$4836$9100$171972052566", folderUuid)
                    || TextUtils.equals("5546611e$451b$4836$9100$171972052567", folderUuid)) {
                entity.setSource(0);
            }
            // Tag types below 3 map to folder category 2 and all others to 3, matching the
            // note/task split of getTagType.
            if (type < 3) {
                entity.setCategory(2);
            } else {
                entity.setCategory(3);
            }
            return mFolderDataHelper.createNewFolder(entity);
        }
    }

    /**
     * Reconciles a synced tag with its data3 before the folder row is written. The notebook part
     * of the stored name overrides data3's tagName. The stored name is rebuilt when its folder
     * prefix differs from data3's folder name. Changes to tagData are made in memory; this method
     * itself writes only the folder table.
     */
    private long createOrUpdateFoldersByData3(TagData tagData) {
        //update tag table data2
        Optional<AssociationData> data3Opt = NotesUtils.parseFoldsData(tagData.getData3());
        if (!data3Opt.isPresent()) {
            NotePadLog.error(TAG, "createOrUpdateFoldersByData3 getFoldsData3Entrty fail");
            return -1;
        }
        AssociationData fold3Data = data3Opt.get();
        // update tagdata name and data3
        String dbTagName = Optional.ofNullable(tagData.getName()).orElse("");
        // Example: "Work|Ideas" gives index 4, the notebook part "Ideas" and the prefix "Work". A
        // name without "|" gives -1, so the whole name becomes the notebook part, and after the
        // clamp below the prefix is empty.
        int prefixIndex = dbTagName.indexOf("|");

        String tagOrFolderName = dbTagName.substring(prefixIndex + 1);
        if (!TextUtils.equals(fold3Data.getTagName(), tagOrFolderName)) {
            NotePadLog.warn(TAG,
                    "createOrUpdateFoldersByData3 tagName not same data3-tagName");
            fold3Data.setTagName(tagOrFolderName);
            String data3Json = new Gson().toJson(fold3Data);
            tagData.setData3(data3Json);
        }
        if (prefixIndex < 0) {
            prefixIndex = 0;
        }
        String foldName = dbTagName.substring(0, prefixIndex);
        if (!TextUtils.equals(foldName, fold3Data.getFolderName())) {
            // Under the two fixed default folders the name stays bare. Elsewhere it becomes "data3
            // folder name|notebook", so a renamed folder propagates into the tag name.
            if (TextUtils.equals(fold3Data.getFolderUuid(), "5546611e$451b$4836$9100$171972052566")
                    || TextUtils.equals(fold3Data.getFolderUuid(), "5546611e$451b$4836$9100$171972052567")) {
                tagData.setName(tagOrFolderName);
            } else {
                String newNameStr = fold3Data.getFolderName()
                        + "|" + tagOrFolderName;
                tagData.setName(newNameStr);
            }
        }

        // The folder written is the one named by data2, not data3's folderUuid. The tag type picks
        // the category when the folder is created.
        long ret = createOrUpdateFolder(fold3Data, tagData.getData2(), tagData.getType());
        NotePadLog.info(TAG, "insertFolderTable generate folder data end, ret = " + ret);
        return ret;
    }


    /**
     * createOrUpdateFoldersByCloudSync
     *
     * @param tagData tagData
     * @return return The smallest value is -1 if create folder fail
     */
    public long createOrUpdateFoldersByCloudSync(TagData tagData) {
        // Returns -1 for a null tag or an unparsable data3. Otherwise it returns the folder create
        // or update result, or 0 when the tag was attached to an existing default folder.
        NotePadLog.info(TAG, "createOrUpdateFoldersByCloudSync");
        if (tagData == null) {
            NotePadLog.error(TAG, "createOrUpdateFoldersByCloudSync invalid parameter");
            return -1;
        }
        String folderUuid = tagData.getData2();

        NotePadLog.info(TAG, "createOrUpdateFoldersByCloudSync tagData uuid: " + tagData.getUuid()
                + ", folderUuid: " + folderUuid);
        String data3Json = tagData.getData3();
        int type = tagData.getType();
        // A tag carrying both data2 and data3 already names its folder, and that folder is created
        // or refreshed from those values.
        if (!TextUtils.isEmpty(folderUuid) && !TextUtils.isEmpty(data3Json)) {
            NotePadLog.info(TAG, "createOrUpdateFoldersByCloudSync custom define folder");
            return createOrUpdateFoldersByData3(tagData);
        } else {
            NotePadLog.warn(TAG, "createOrUpdateFoldersByCloudSync may be default folders");
            // A tag without full folder data is attached to the existing source-0 folder of its
            // category. Its data3 is built from that folder's uuid, name and time plus the tag's
            // own name.
            Optional<FolderCategoryEntity> categoryEntity = getFolderEntityBySelection(
                    "source = ?  AND category = ? ",
                    new String[] {"0",
                            String.valueOf(type < 3 ? 2 : 3)});
            if (categoryEntity.isPresent()) {
                NotePadLog.info(TAG,
                        "createOrUpdateFoldersByCloudSync find defalut folder");
                AssociationData data3 = new AssociationData(
                        categoryEntity.get().getUuid(),
                        categoryEntity.get().getName(),
                        categoryEntity.get().getLastModified(),
                        tagData.getName());
                // The tag with this fixed uuid keeps its data2 and data3 unchanged, although 0 is
                // still returned.
                if (!TextUtils.equals(tagData.getUuid(), "03141cec$4dc2$4fc7$b312$b7f83bf79db3")) {
                    tagData.setData2(categoryEntity.get().getUuid());
                    tagData.setData3(new Gson().toJson(data3));
                }
                return 0L;
            } else {
                // When no source-0 folder exists for the category yet, one is created and the tag
                // is pointed at it.
                return createDefaultFolder(tagData, type);
            }
        }
    }

    /**
     * createDefaultFolder
     *
     * @param tagData tagData
     * @param type    type
     * @return return The smallest value is -1 if create folder fail
     */
    private long createDefaultFolder(TagData tagData, int type) {
        // Creates the default folder for the tag's category with source 0, using the fixed uuid
        // and sys-def name for notes, or the task pair for types 3 and above. The tag is pointed
        // at it unless it is the fixed-uuid tag exempted in the caller too. The createNewFolder
        // result is returned.
        NotePadLog.info(TAG,
                "createDefaultFolder not found default folder, now create it, type: " + type);
        String name = tagData.getName();
        FolderCategoryEntity folderCategoryEntity = new FolderCategoryEntity();
        folderCategoryEntity.setSource(0);
        // The note default is built first and replaced for task types, so types below 3 keep the
        // note values.
        AssociationData data3 = new AssociationData(
                "5546611e$451b$4836$9100$171972052566",
                "sys-def-My_notes", System.currentTimeMillis(), name);
        if (type < 3) {
            folderCategoryEntity.setCategory(2);
        } else {
            folderCategoryEntity.setCategory(3);
            data3 = new AssociationData("5546611e$451b$4836$9100$171972052567", "sys-def-My_todos",
                    System.currentTimeMillis(), name);
        }
        if (!TextUtils.equals(tagData.getUuid(), "03141cec$4dc2$4fc7$b312$b7f83bf79db3")) {
            tagData.setData2(data3.getFolderUuid());
            tagData.setData3(new Gson().toJson(data3));
        }
        // The folder row takes its uuid, name and time from the same data3, so the row and the
        // tag's link agree, including the timestamp.
        folderCategoryEntity.setUuid(data3.getFolderUuid());
        folderCategoryEntity.setName(data3.getFolderName());
        folderCategoryEntity.setLastModified(data3.getLastModifiedTime());
        return mFolderDataHelper.createNewFolder(folderCategoryEntity);
    }

    /**
     * createDefaultFolder for cloned tag values
     *
     * @param data tag values
     * @param type type
     * @return return The smallest value is -1 if create folder fail
     */
    private long createDefaultFolder(ContentValues data, int type) {
        // Same steps as the TagData overload, but data2 and data3 are written into the
        // ContentValues. Here no tag uuid is exempt from being attached.
        NotePadLog.warn(TAG,
                "createDefaultFolder not found default folder, now create it, type: " + type);
        String name = data.getAsString("name");
        FolderCategoryEntity folderCategoryEntity = new FolderCategoryEntity();
        folderCategoryEntity.setSource(0);
        AssociationData data3 = new AssociationData(
                "5546611e$451b$4836$9100$171972052566",
                "sys-def-My_notes", System.currentTimeMillis(), name);
        if (type < 3) {
            folderCategoryEntity.setCategory(2);
        } else {
            folderCategoryEntity.setCategory(3);
            data3 = new AssociationData("5546611e$451b$4836$9100$171972052567", "sys-def-My_todos",
                    System.currentTimeMillis(), name);
        }
        data.put("data2", data3.getFolderUuid());
        data.put("data3", new Gson().toJson(data3));
        folderCategoryEntity.setUuid(data3.getFolderUuid());
        folderCategoryEntity.setName(data3.getFolderName());
        folderCategoryEntity.setLastModified(data3.getLastModifiedTime());
        return mFolderDataHelper.createNewFolder(folderCategoryEntity);
    }

    /**
     * get folder and book tree
     *
     * @param sidebarCategoryType true for note, false for task
     * @param sceneType           sceneType
     * @return folder and book tree
     */
    public List<TagViewData> getTagTree(boolean sidebarCategoryType, int sceneType) {
        // sidebarCategoryType picks folder category 2 or 3. Scene 5 returns just the folder list.
        // Scenes 1 to 4 combine folders with tag-view rows via getTagViewDataByScene, and any
        // other scene yields an empty list.
        NotePadLog.info(TAG, "get folder-tag tree, begin, scene:" + sceneType);
        List<TagViewData> folderListOld
                = getFolderTreeByFolderCategory(sidebarCategoryType ? 2
                : 3);
        if (sceneType == 5) {
            NotePadLog.error(TAG, "getTagTree response folder tree");
            return folderListOld;
        }
        List<TagViewData> combineTree
                = getTagViewDataByScene(sidebarCategoryType,
                folderListOld, getAsscciationTreeByFoldsTable(
                        sidebarCategoryType), sceneType);
        NotePadLog.info(TAG, "get folder - tag tree, end");
        return combineTree;
    }

    /**
     * get a folder and its notebooks from the tree
     *
     * @param isNote     isNote
     * @param folderUuid folderUuid
     * @return folder and its notebooks
     */
    public List<TagViewData> getNewFolderTagViewDataList(boolean isNote, String folderUuid) {
        // Builds the scene-1 tree and returns the folder's own entry first. It then adds every
        // entry whose parentUuid is that folder, in tree order. An unknown folderUuid gives an
        // empty list.
        List<TagViewData> result = new ArrayList<>();
        List<TagViewData> tagTree = getTagTree(isNote, 1);
        result.addAll(tagTree.stream().filter(
                (TagViewData data) -> TextUtils.equals(folderUuid, data.getUuid()))
                .collect(Collectors.toList()));
        result.addAll(tagTree.stream().filter(
                (TagViewData data) -> TextUtils.equals(folderUuid, data.getParentUuid()))
                .collect(Collectors.toList()));
        return result;
    }

    /**
     * get folder and book tree by folds table
     *
     * @param isNote isNote
     * @return folder and book
     */
    private List<TagViewData> getAsscciationTreeByFoldsTable(boolean isNote) {
        // Turns tag-view rows into tree children. Each gets data2 as its parentUuid, extraInfo
        // "tag", and its name with everything up to the first "|" removed. Example: "Work|Ideas"
        // becomes "Ideas". A name without "|" is kept whole, because indexOf gives -1 and
        // substring starts at 0.
        List<TagViewData> tagViewDataListOld;
        if (isNote) {
            tagViewDataListOld = mNotesDataHelper.queryAllTagView();
        } else {
            tagViewDataListOld = mNotesDataHelper.queryTaskTagView();
        }

        List<TagViewData> result = new ArrayList<>();
        if (tagViewDataListOld == null || tagViewDataListOld.isEmpty()) {
            NotePadLog.error(TAG, "not found tagViewDataListOld");
            return result;
        }
        for (TagViewData tagViewData : tagViewDataListOld) {
            tagViewData.setParentUuid(tagViewData.getData2());
            tagViewData.setExtraInfo("tag");
            Optional.ofNullable(tagViewData.getName()).ifPresent(s -> tagViewData.setName(
                    s.substring(s.indexOf("|") + 1)));
        }
        result.addAll(tagViewDataListOld);
        // 待办的未分类放到待办集合中去
        if (!isNote) {
            // The matching entry is added a second time, so it appears twice in the task result.
            result.addAll(tagViewDataListOld.stream().filter(
                    (TagViewData data) -> TextUtils.equals(data.getUuid(),
                            "03141cec$4dc2$4fc7$b312$b7f83bf79db3")).collect(
                    Collectors.toList()));
        }
        return result;
    }

    /**
     * Numbers one folder's notebooks 1 to n through setSyncVersion, flags the last one local, and
     * returns n for the caller to store on the folder entry. Example: three notebooks get 1, 2 and
     * 3, the third is local, and 3 is returned. An empty list returns 0.
     */
    private int setTagViewDataCount(List<TagViewData> tagViewDataList) {
        int size = tagViewDataList.size();
        for (int i = 0; i < size; i++) {
            tagViewDataList.get(i).setSyncVersion(i + 1);
            if (i == size - 1) {
                tagViewDataList.get(i).setLocal(true);
            }
        }
        return size;
    }

    /**
     * get folderTree and NoteBookTree by sceneType
     *
     * @param isNote         isNote
     * @param folderListOld  folderListOld
     * @param tagViewDataOld tagViewDataOld
     * @param scenetype      scenetype
     * @return List<TagViewData>
     */
    private List<TagViewData> getTagViewDataByScene(boolean isNote,
            List<TagViewData> folderListOld, List<TagViewData> tagViewDataOld, int scenetype) {
        List<TagViewData> result = new ArrayList<>();
        switch (scenetype) {
            // Scene 1 keeps every folder, each followed by its notebooks and a placeholder.
            case 1:
                // only add folder and book
                result = getMultiFolderAndBook(folderListOld, tagViewDataOld);
                break;
            // Here count holds the folder's source column, set in getFolderTreeByFolderCategory,
            // so the filter drops source-1 folders. The list then ends with a new-folder entry
            // that has a fixed uuid.
            case 2: {
                // add folder and book, then the new-folder entry
                List<TagViewData> tmpResultTree
                        = getMultiFolderAndBook(folderListOld.stream().filter(
                        (TagViewData data) -> data.getCount() != 1).
                        collect(
                        Collectors.toList()), tagViewDataOld);
                TagViewData tagViewData = new TagViewData(
                        "5546611e$451b$4836$9100$171972052888",
                                "0", "sys-def-New_folder", "newFolder");
                tmpResultTree.add(tagViewData);
                result = tmpResultTree;
            }
            break;
            case 3:
            // Scenes 3 and 4 also drop source-1 folders. The one-folder layout is chosen from the
            // size of the unfiltered list, so it applies when exactly one folder of the category
            // exists.
            case 4: {
                List<TagViewData> finalfolderListOld
                        = folderListOld.stream().filter(
                        (TagViewData data) -> data.getCount() != 1)
                        .collect(
                        Collectors.toList());
                // only one folder
                if (folderListOld.size() == 1) {
                    result = getOneFolderAndBook(isNote,
                            finalfolderListOld,
                            tagViewDataOld);
                } else {
                    // add unTag notebook
                    List<TagViewData> tmpResultTree = getMultiFolderAndBook(finalfolderListOld,
                            tagViewDataOld);
                    // For notes, the stored entry with the fixed uuid is relabeled
                    // sys-def-Untagged, tagged "unTag" and placed at the top level with parentUuid
                    // "0". For tasks, an equivalent entry with id 0 is built in memory instead.
                    if (isNote) {
                        List<TagViewData> unTaglist = tagViewDataOld.stream().filter(
                                (TagViewData data) -> TextUtils.equals(data.getUuid(),
                                        "03141cec$4dc2$4fc7$b312$b7f83bf79db3")).
                                collect(
                                        Collectors.toList());
                        Optional.ofNullable(unTaglist.get(0)).ifPresent(item
                                -> item.setExtraInfo("unTag"));
                        Optional.ofNullable(unTaglist.get(0)).ifPresent(item
                                -> item.setParentUuid("0"));
                        Optional.ofNullable(unTaglist.get(0)).ifPresent(item
                                -> item.setName("sys-def-Untagged"));
                        tmpResultTree.addAll(unTaglist);
                        result = tmpResultTree;
                    } else {
                        //unTag
                        TagViewData tagViewData = new TagViewData();
                        tagViewData.setId(0);
                        tagViewData.setUuid("03141cec$4dc2$4fc7$b312$b7f83bf79db3");
                        tagViewData.setName("sys-def-Untagged");
                        tagViewData.setExtraInfo("unTag");
                        tagViewData.setParentUuid("0");
                        tmpResultTree.add(tagViewData);
                        result = tmpResultTree;
                    }
                }
            }
            break;
            default:
                break;
        }
        return result;
    }

    /**
     * get folders with their notebooks
     *
     * @param folderListOld folderListOld
     * @param tagViewDataOld tagViewDataOld
     * @return List<TagViewData>
     */
    private List<TagViewData> getMultiFolderAndBook(List<TagViewData> folderListOld,
            List<TagViewData> tagViewDataOld) {
        // Flattens folders into one list. Each folder is followed by its notebooks, numbered by
        // setTagViewDataCount, and then a new-notebook placeholder when its count, which is the
        // source column, is not 1. The last folder and its placeholder are flagged local. Example:
        // A with two notebooks and B with none give A, a1, a2, placeholder A, B, placeholder B,
        // with B's syncVersion 0.
        List<TagViewData> onelevelResult = new ArrayList<>();
        int size = folderListOld.size();
        for (int i = 0; i < size; i++) {
            TagViewData folderData = folderListOld.get(i);
            if (i == size - 1) {
                folderData.setLocal(true);
            }
            // folder and book
            int finalI = i;
            // Children are matched by parentUuid, which getAsscciationTreeByFoldsTable set from
            // data2, so a notebook appears under the folder its data2 names.
            List<TagViewData> dataList = tagViewDataOld.stream().filter(
                            (TagViewData tagViewData) -> TextUtils.equals(
                                    tagViewData.getParentUuid(),
                                    folderData.getUuid()))
                    .collect(Collectors.toList());
            folderData.setSyncVersion(setTagViewDataCount(dataList));
            onelevelResult.add(folderData);
            onelevelResult.addAll(dataList);
            // append a new-notebook entry unless count is 1
            if (folderData.getCount() != 1) {
                TagViewData newTagData = new TagViewData(
                        NotesUtils.generateNoteUuid(), folderData.getUuid(),
                        "sys-def-New_notebook",
                        "newTag");
                if (finalI == size - 1) {
                    newTagData.setLocal(true);
                }
                onelevelResult.add(newTagData);
            }
        }
        return onelevelResult;
    }

    /**
     * return folder and book when count ==1, resultTree
     *
     * @param isNote         isNote
     * @param finalfolderListOld finalfolderListOld
     * @param tagViewDataOld tagViewDataOld
     * @return List<TagViewData>
     */
    private List<TagViewData> getOneFolderAndBook(boolean isNote,
            List<TagViewData> finalfolderListOld,
            List<TagViewData> tagViewDataOld) {
        // Layout for a category with a single folder. The result holds the notebooks, an untagged
        // entry parented to that folder rather than "0", and the placeholder. The folder entry
        // itself is left out, and no numbering or local flags are applied.
        List<TagViewData> resultTree = new ArrayList<>();
        for (TagViewData folderData : finalfolderListOld) {
            // get all notebooks
            List<TagViewData> tagViewDatalis = tagViewDataOld.stream().filter(
                            (TagViewData tagViewData) -> TextUtils.equals(
                                    tagViewData.getParentUuid(),
                                    folderData.getUuid()))
                    .collect(Collectors.toList());
            resultTree.addAll(tagViewDatalis);

            // return unTag notebook when type is note
            if (isNote) {
                List<TagViewData> unTaglist = tagViewDataOld.stream().filter(
                        (TagViewData data) -> TextUtils.equals(data.getUuid(),
                                "03141cec$4dc2$4fc7$b312$b7f83bf79db3")).
                        collect(
                                Collectors.toList());
                Optional.ofNullable(unTaglist.get(0)).ifPresent(
                        item -> item.setExtraInfo("unTag"));
                Optional.ofNullable(unTaglist.get(0)).ifPresent(item
                        -> item.setParentUuid(folderData.getUuid()));
                Optional.ofNullable(unTaglist.get(0)).ifPresent(
                        item -> item.setName("sys-def-Untagged"));
                resultTree.addAll(unTaglist);
            } else {
                // return unTag notebook when type is task
                TagViewData unTagData = new TagViewData();
                unTagData.setId(0);
                unTagData.setUuid("03141cec$4dc2$4fc7$b312$b7f83bf79db3");
                unTagData.setName("sys-def-Untagged");
                unTagData.setExtraInfo("unTag");
                unTagData.setParentUuid(folderData.getUuid());
                resultTree.add(unTagData);
            }
            // append a new-notebook entry unless count is 1
            if (folderData.getCount() != 1) {
                TagViewData item = new TagViewData(NotesUtils.generateNoteUuid(),
                        folderData.getUuid(), "sys-def-New_notebook",
                        "newTag");
                resultTree.add(item);
            }
        }
        return resultTree;
    }

    /**
     * get folder tree by folder category
     *
     * @param category category
     * @return folder list
     */
    private List<TagViewData> getFolderTreeByFolderCategory(int category) {
        // Reads uuid, name and source for every folder of the category. Each entry is built from
        // uuid, "0", name and "folder", and the source value goes into count, which the scene
        // builders compare with 1. With no cursor, the list is empty.
        List<TagViewData> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            Optional<Cursor> cursorOpt = mFolderDataHelper.queryFolder(
                    new String[] {
                            "uuid",
                            "name",
                            "source"
                    },
                    "category = ? ", new String[] {
                            String.valueOf(category)
                    }, null);
            if (!cursorOpt.isPresent()) {
                return list;
            }
            cursor = cursorOpt.get();
            cursor.moveToFirst();
            do {
                TagViewData data = new TagViewData(cursor.getString(0), "0", cursor.getString(1),
                        "folder");
                data.setCount(cursor.getInt(2));
                list.add(data);
            } while (cursor.moveToNext());
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return list;
    }

    /**
     * insert tag data into data base
     *
     * @param tagData tagData
     * @return uri
     */
    public Optional<Uri> insertTagData(TagData tagData) {
        if (tagData == null) {
            NotePadLog.error(TAG, "insertTagData parameter invalid");
            return Optional.empty();
        }
        // The helper's insert Uri is wrapped, so a null from the helper becomes Optional.empty.
        return Optional.ofNullable(mNotesDataHelper.insertTag(tagData));
    }

    /**
     * create or update folders for cloned tag values
     *
     * @param data data
     * @param type type
     * @return ret
     */
    public long createOrUpdateFoldersByClone(ContentValues data, int type) {
        // Clone-import counterpart of createOrUpdateFoldersByCloudSync that works on raw
        // ContentValues. The data2, data3 and name keys are read and rewritten in place. No tag
        // uuid is exempt when attaching to the default folder.
        NotePadLog.info(TAG, "createOrUpdateFoldersByClone type: " + type);
        if (data == null) {
            NotePadLog.error(TAG, "createOrUpdateFoldersByClone invalid paramter");
            return -1;
        }
        String foldrUuid = data.getAsString("data2");
        String data3 = data.getAsString("data3");
        NotePadLog.info(TAG, "createOrUpdateFoldersByFoldsData folderUuid: " + foldrUuid);
        // Without both data2 and data3, the values are attached to the category's source-0 folder,
        // or a new default folder is created through the ContentValues overload.
        if (TextUtils.isEmpty(foldrUuid) || TextUtils.isEmpty(data3)) {
            NotePadLog.warn(TAG, "createOrUpdateFoldersByClone may be default folders");
            Optional<FolderCategoryEntity> categoryEntity = getFolderEntityBySelection(
                    "source = ?  AND category = ? ",
                    new String[] {"0",
                            String.valueOf(type < 3 ? 2 : 3)});
            String name = data.getAsString("name");
            if (categoryEntity.isPresent()) {
                AssociationData data3Entry = new AssociationData(
                        categoryEntity.get().getUuid(),
                        categoryEntity.get().getName(),
                        categoryEntity.get().getLastModified(),
                        name);
                data.put("data2",
                        categoryEntity.get().getUuid());
                data.put("data3", new Gson().toJson(data3Entry));
                return 0L;
            }

            return createDefaultFolder(data, type);
        } else {
            return createFoldersByFoldsData3(data, foldrUuid, data3, type);
        }
    }

    /**
     * Mirrors createOrUpdateFoldersByData3 for ContentValues. The notebook part of "name"
     * overrides data3's tagName. "name" is rebuilt when its prefix differs from data3's folder
     * name. The folder row for data2 is then created or updated. An unparsable data3 returns -1
     * with the values unchanged.
     */
    private long createFoldersByFoldsData3(ContentValues data, String folderUuid,
            String data3, int type) {
        NotePadLog.info(TAG, "createFoldersByFoldsData3 folderUuid: "
                + folderUuid + ", type: " + type);
        // update tag table data2
        Optional<AssociationData> data3Opt = NotesUtils.parseFoldsData(data3);
        if (!data3Opt.isPresent()) {
            NotePadLog.error(TAG,
                    "createFoldersByFoldsData3 getFoldsData3Entrty fail");
            return -1L;
        }
        AssociationData fold3Data = data3Opt.get();
        // update contentValue  name and data3
        String notesTagName
                = Optional.ofNullable(data.getAsString("name")).orElse("");
        // Example: "Home|Recipes" gives the notebook part "Recipes" and the prefix "Home". A name
        // without "|" has an empty prefix after the clamp below, so it is rebuilt unless data3's
        // folder name is also empty.
        int prefixIndex = notesTagName.indexOf("|");
        String tagOrFolderName
                = notesTagName.substring(prefixIndex + 1);
        if (!TextUtils.equals(fold3Data.getTagName(), tagOrFolderName)) {
            fold3Data.setTagName(tagOrFolderName);
            String data3Json = new Gson().toJson(fold3Data);
            data.put("data3", data3Json);
        }
        if (prefixIndex < 0) {
            prefixIndex = 0;
        }
        String foldName = notesTagName.substring(0, prefixIndex);
        if (!TextUtils.equals(foldName, fold3Data.getFolderName())) {
            if (TextUtils.equals(fold3Data.getFolderUuid(), "5546611e$451b$4836$9100$171972052566")
                    || TextUtils.equals(fold3Data.getFolderUuid(), "5546611e$451b$4836$9100$171972052567")) {
                data.put("name", tagOrFolderName);
            } else {
                data.put("name",
                        fold3Data.getFolderName()
                                + "|" + tagOrFolderName);
            }
        }
        long ret = createOrUpdateFolder(fold3Data, folderUuid, type);
        NotePadLog.info(TAG, "createFoldersByFoldsData3 generate folder data end, ret = " + ret);
        return ret;
    }

    /**
     * updateFolderName
     *
     * @param folderUuid    oldFolderUuid
     * @param folderNewName foldereNewName
     * @return update count return The smallest value is -1 if update fail
     */
    public int updateFolderName(String folderUuid, String folderNewName) {
        // Renames a folder. First every tag the helper lists for it is rewritten, then the folder
        // row is renamed. A tag update failure returns -1 at once, leaving earlier tags renamed
        // and the folder row unchanged. A folder with no tags returns -1 and is not renamed. On
        // success, the folder update count is returned.
        NotePadLog.info(TAG, "updateFolderName begin folderUuid: " + folderUuid
                + ", folderNewName: " + folderNewName);
        if (TextUtils.isEmpty(folderUuid) || TextUtils.isEmpty(folderNewName)) {
            NotePadLog.error(TAG, "updateFolderName invalid parameter");
            return -1;
        }
        // query tags of the folder
        List<TagData> alldataList = mNotesDataHelper.getTagDataList(folderUuid);
        if (alldataList == null || alldataList.isEmpty()) {
            NotePadLog.error(TAG, "not found tag info by tagId list");
            return -1;
        }
        List<TagData> dataList =
                alldataList.stream().filter((TagData data) -> data != null).collect(
                Collectors.toList());
        NotePadLog.info(TAG, "filteredTagDataList count : " + dataList.size());
        // loop update tag table
        int tagCount = 0;
        int ret = 0;
        for (int i = 0; i < dataList.size(); i++) {
            // Example: renaming to "Work" turns "Old|Ideas" into "Work|Ideas". A name without "|"
            // is prefixed whole, so "Ideas" becomes "Work|Ideas". Each tag is marked dirty with a
            // new last_update_time.
            String notesTagName = Optional.ofNullable(dataList.get(i).getName()).orElse("");
            int prefixIndex = notesTagName.indexOf("|");
            String tagOrfoldername
                    = notesTagName.substring(prefixIndex + 1);
            String updateTagName = folderNewName + "|" + tagOrfoldername;
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", updateTagName);
            contentValues.put("dirty", EmunIndex.ONE.getValue());
            contentValues.put("last_update_time",
                    System.currentTimeMillis());
            // data3
            Optional<AssociationData> dataOpt =
                    NotesUtils.parseFoldsData(dataList.get(i).getData3());
            // A tag whose data3 does not parse keeps its old data3. Only its name, dirty flag and
            // update time change.
            if (dataOpt.isPresent()) {
                NotePadLog.info(TAG, "updateFolderName update data3");
                dataOpt.get().setFolderName(folderNewName);
                String data3 = new Gson().toJson(dataOpt.get());
                contentValues.put("data3", data3);
            }

            ret = mNotesDataHelper.updateTag(contentValues, "uuid = ? ", new String[] {
                    dataList.get(i).getUuid()
            });
            if (ret < 0) {
                NotePadLog.error(TAG, "updateFolderName updata tag fail");
                return -1;
            }
            NotePadLog.info(TAG, "updateTag ret: " + ret);
            tagCount++;
        }

        NotePadLog.info(TAG, "updateFolderName update tag count: " + tagCount);

        // update folder table
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", folderNewName);
        contentValues.put("modified", System.currentTimeMillis());
        return mFolderDataHelper.updateFolder(contentValues, "uuid = ? ",
                new String[] {folderUuid});
    }

    /**
     * get folder counts by category
     *
     * @param sidebarCategoryType true for note, false for task
     * @return folder counts
     */
    public int getFolderCountsByCategory(boolean sidebarCategoryType) {
        // Counts folder rows in category 2 for notes or 3 for tasks. The result is 0 when no
        // cursor comes back.
        NotePadLog.info(TAG, "getFolderNumsCategory");
        Optional<Cursor> cursor = mFolderDataHelper.queryFolder(
                null, "category = ? ", new String[] {
                        String.valueOf(sidebarCategoryType ? 2 : 3)
                }, null);
        int count = 0;
        if (cursor.isPresent()) {
            count = cursor.get().getCount();
            IoUtils2.closeQuietly(cursor.get());
        } else {
            NotePadLog.info(TAG, "getFolderCountsByCategory no found folders");
            return count;
        }
        NotePadLog.info(TAG, "getFolderNumsCategory count: " + count);
        return count;
    }

    /**
     * createTag, create tag
     *
     * @param tagData tagData
     * @param tagtype tagtype
     * @param entity  entity
     * @param color   color
     * @return ret
     */
    private Optional<Uri> createNewTag(TagData tagData, int tagtype,
            FolderCategoryEntity entity, String color) {
        // Prepares a tag for insertion into the given folder. It sets type, color and timestamp,
        // sets data2 to the folder uuid, and builds data3 from the folder's fields and the part of
        // the name after the first "|". Example: the name "Work|Ideas" stores tagName "Ideas" in
        // data3. An empty Optional means the insert failed.
        tagData.setColor(color);
        tagData.setType(tagtype);
        tagData.setLastModifiedTime(System.currentTimeMillis());
        tagData.setData2(entity.getUuid());
        String dbname = Optional.ofNullable(tagData.getName()).orElse("");
        int prefixIndex = dbname.indexOf("|");
        String tagName = dbname.substring(prefixIndex + 1);
        AssociationData data3 = new AssociationData(entity.getUuid(), entity.getName(),
                entity.getLastModified(), tagName);
        tagData.setData3(new Gson().toJson(data3));
        Optional<Uri> uri = insertTagData(tagData);
        if (!uri.isPresent()) {
            NotePadLog.error(TAG, "createTag insertTag fail");
            return Optional.empty();
        }
        return uri;
    }

    /**
     * sendRequestSync
     *
     * @param isNote  idNote
     * @param tagUuId tagUuId
     */
    public void sendRequestSync(boolean isNote, String tagUuId) {
        // Requests a sync only when the tag's folder exists and has source 1. The folder's name
        // and type are passed on as the account name and type. Tags in any other folder trigger
        // nothing.
        NotePadLog.info(TAG, "sendRequestSync send request sync begin");
        if (TextUtils.isEmpty(tagUuId)) {
            NotePadLog.error(TAG, "sendRequestSync fail tagUuid invalid");
            return;
        }
        TagData tagData = mNotesDataHelper.queryTagByUuid(tagUuId);
        if (tagData == null) {
            NotePadLog.error(TAG, "sendRequestSync not found tag uuid in folds");
            return;
        }
        String folderUuId = tagData.getData2();
        Optional<FolderCategoryEntity> folderCategory = getFolderEntityByFolderUuid(folderUuId);
        if (folderCategory.isPresent()) {
            String name = folderCategory.get().getName();
            String type = folderCategory.get().getType();
            int source = folderCategory.get().getSource();
            NotePadLog.info(TAG, "sendRequestSync folder uuid: " + folderCategory.get().getUuid());
            if (source == 1) {
                sendExchangeRequestSync(isNote, name, type);
            }
        }
    }

    /**
     * sendExchangeRequestSync
     *
     * @param isNote  isNote
     * @param name    account name
     * @param account account type
     */
    private void sendExchangeRequestSync(boolean isNote, String name, String account) {
        // Calls ContentResolver.requestSync for the account with the upload extra set. isNote
        // chooses between the note and task authorities. An empty name or account type returns
        // without a request.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(account)) {
            NotePadLog.error(TAG, "sendRequesySync parameter invalid");
            return;
        }
        NotePadLog.info(TAG, "requestSync begin, isNote :" + isNote);
        String type = !isNote ? "com.hihonor.provider.notepad.exchange.task"
                : "com.hihonor.provider.notepad.exchange.note";
        Bundle bundle = new Bundle();
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_UPLOAD, true);
        ContentResolver.requestSync(
                new Account(name, account),
                type, bundle);
        NotePadLog.info(TAG, "requestSync end");
    }

    /**
     * sendExchangeRequestSync for an exchange account
     *
     * @param isNote isNote
     * @param name   account name
     */
    public void sendExchangeRequestSync(boolean isNote, String name) {
        if (TextUtils.isEmpty(name)) {
            NotePadLog.error(TAG, "send exchange sync fail, name is empty.");
            return;
        }
        // Uses the fixed exchange account type, the same string updateExchangeAccountData and
        // queryExchangeName match on.
        sendExchangeRequestSync(isNote, name, "com.android.email.exchange");
    }

    /**
     * isExistFolder
     *
     * @param uuid uuid
     * @return true or false
     */
    public boolean isExistFolder(String uuid) {
        // deleteFolder calls this as its only existence check before it starts deleting.
        if (TextUtils.isEmpty(uuid)) {
            NotePadLog.error(TAG, "isExistFolder folder name invalid");
            return false;
        }
        String[] selectionArgs = new String[] {uuid};
        Optional<Cursor> cursorOpt = mFolderDataHelper.queryFolder(null,
                "uuid = ? ", selectionArgs, null);
        // Existence rests only on queryFolder returning a cursor. This cursor is closed here.
        if (!cursorOpt.isPresent()) {
            return false;
        }
        IoUtils2.closeQuietly(cursorOpt.get());
        NotePadLog.info(TAG, "isExistFolder true");
        return true;
    }

    /**
     * isExistFolder by selection
     *
     * @param selection     selection
     * @param selectionArgs selectionArgs
     * @return true or false
     */
    public boolean isExistFolder(String selection, String[] selectionArgs) {
        // A null argument array fails the check, while an empty array is passed on to the query.
        if (TextUtils.isEmpty(selection) || selectionArgs == null) {
            NotePadLog.error(TAG, "isExistFolder invalid paramter");
            return false;
        }
        // The cursor from this query is closed once its presence is known.
        Optional<Cursor> cursorOpt = mFolderDataHelper.queryFolder(null, selection, selectionArgs,
                null);
        if (cursorOpt.isPresent()) {
            IoUtils2.closeQuietly(cursorOpt.get());
            NotePadLog.info(TAG, "isExistFolder true");
            return true;
        }
        NotePadLog.error(TAG, "isValidFolderAndType fail");
        return false;
    }

    /**
     * isExistFolderByFolderName
     *
     * @param isNote     isNote
     * @param folderName folderName
     * @return false or true
     */
    private boolean isExistFolderByFolderName(boolean isNote, String folderName) {
        // Matches on name, on the category derived from isNote and on source 2 only. Folders with
        // the same name but source 0 or 1 are not found.
        if (TextUtils.isEmpty(folderName)) {
            NotePadLog.error(TAG, "isExistFolderByFolderName folder name invalid");
            return false;
        }
        String[] selectionArgs = new String[] {
                folderName,
                String.valueOf(isNote ? 2 : 3),
                String.valueOf(2),
        };
        Optional<Cursor> cursorOpt = mFolderDataHelper.queryFolder(
                new String[] {"name"},
                "name = ?  AND category = ?  AND source = ? ", selectionArgs, null);
        if (cursorOpt.isPresent()) {
            NotePadLog.info(TAG, "isExistFolderByFolderName true");
            return true;
        }
        return false;
    }

    /**
     * isExchangeFolder
     *
     * @param folderUuid folderUuid
     * @return false or true
     */
    public boolean isExchangeFolder(String folderUuid) {
        // True only for a folder row with source 1, the same test sendRequestSync applies before
        // it requests a sync.
        NotePadLog.info(TAG, "isExchangeFolder folderUuid: " + folderUuid);
        if (TextUtils.isEmpty(folderUuid)) {
            return false;
        }
        Optional<FolderCategoryEntity> folderCategory = getFolderEntityByFolderUuid(folderUuid);
        if (folderCategory.isPresent() && folderCategory.get().getSource()
                == 1) {
            NotePadLog.info(TAG, "isExchangeFolder true");
            return true;
        }
        return false;
    }

    /**
     * getTagUuidByFolderAndCollectionId
     *
     * @param tagType       tagType
     * @param selection     selection
     * @param selectionargs selectionargs
     * @param collectionId  collectionId
     * @return list
     */
    public List<String> getTagUuidByFolderAndCollectionId(int tagType,
            String selection, String[] selectionargs, String collectionId) {
        // Resolves the folder through getFolderId with the caller's selection, then looks up the
        // tag of that type and collection id in it. The returned list holds at most one uuid and
        // is empty on any miss.
        List<String> tagUuidList = new ArrayList<>();
        Optional<String> folderIdOptional = getFolderId(selection, selectionargs);
        if (!folderIdOptional.isPresent()) {
            NotePadLog.error(TAG, "delete, check folder or type fail");
            return tagUuidList;
        }
        Optional<TagData> data = mNotesDataHelper.queryExchangeTagData(tagType, folderIdOptional.get(), collectionId);
        if (data.isPresent()) {
            NotePadLog.info(TAG, "getTagUuidByFolderAndCollectionId tag has exist");
            tagUuidList.add(data.get().getUuid());
            return tagUuidList;
        }
        NotePadLog.error(TAG, "getTagUuidByFolderAndCollectionId not found folder");
        return tagUuidList;
    }

    /**
     * When the selection mentions collectionId, selectionArgs[0] is read as that id and at most
     * one uuid is returned. Any other selection returns the helper's list for the folder and tag
     * type.
     */
    private List<String> getTagUuidListByFolderUuid(int tagType, String folderId,
            String selection, String[] selectionArgs) {
        NotePadLog.info(TAG, "getTagUuidListByFolderUuid folderId: " + folderId);
        List<String> tagUuidList = new ArrayList<>();
        if (TextUtils.isEmpty(selection) || TextUtils.isEmpty(folderId)
                || selectionArgs == null || selectionArgs.length == 0) {
            NotePadLog.error(TAG, "analyzeSelection selection invalid");
            return tagUuidList;
        }
        if (selection.contains("collectionId")) {
            NotePadLog.info(TAG, "selection contains collectionId");
            Optional<TagData> data = mNotesDataHelper.queryExchangeTagData(tagType, folderId,
                    selectionArgs[0]);
            if (data.isPresent()) {
                tagUuidList.add(data.get().getUuid());
            }
            return tagUuidList;
        }
        NotePadLog.info(TAG, "selection other");
        return mNotesDataHelper.queryExchangeTagData(folderId, tagType);
    }

    /**
     * getFolderID
     *
     * @param selection     selection
     * @param selectionargs selectionargs
     * @return folderId
     */
    public Optional<String> getFolderId(String selection, String[] selectionargs) {
        NotePadLog.info(TAG, "getFolderId begin");
        // The arguments must pass isValidExChangeFolderQueryCondition: at least four, with the
        // first two non-empty and each at most 1024 characters.
        if (!isValidExChangeFolderQueryCondition(selection, selectionargs)) {
            NotePadLog.error(TAG, "isValidExChangeFolderQueryCondition fail");
            return Optional.empty();
        }
        Cursor cursor = null;
        String folderId = "";
        try {
            String[] projection = {"uuid"};
            Optional<Cursor> cursorOpt = mFolderDataHelper.queryFolder(projection,
                    selection, selectionargs, null);
            if (!cursorOpt.isPresent()) {
                NotePadLog.error(TAG, "getFolderId not fount folder uuid");
                return Optional.empty();
            }
            cursor = cursorOpt.get();
            // Only the uuid column of the first matching folder is read.
            cursor.moveToFirst();
            folderId = cursor.getString(0);
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        NotePadLog.info(TAG, "getFolderId end, folderId: " + folderId);
        return Optional.ofNullable(folderId);
    }

    // drop a leading collectionId condition from the selection
    private static String getSelection(String selection) {
        // Example: "collectionId=? AND name=?" becomes " name=?", the text after the first AND
        // with its leading space kept. A collectionId clause without AND gives an empty string. A
        // selection without collectionId is returned unchanged. The selection must not be null.
        if (selection.contains("collectionId")) {
            if (selection.indexOf("AND") < 0) {
                return "";
            }
            selection = selection.substring(selection.indexOf("AND") + 3);
        }
        return selection;
    }

    // drop the collectionId argument from the selection args
    private static String[] getSelectionArgs(String selection, String[] selectionArgs) {
        // Paired with getSelection. The first argument is dropped as the collectionId value.
        // Example: {c, n} becomes {n}, and a collectionId clause without AND returns null. In the
        // collectionId case, selectionArgs must hold at least one element.
        if (selection.contains("collectionId")) {
            if (selection.indexOf("AND") < 0) {
                return null;
            }
            int length = selectionArgs.length - 1;
            String[] args = new String[length];
            System.arraycopy(selectionArgs, 1, args, 0, length);
            return args;
        }
        return selectionArgs;
    }

    /**
     * isValidExChangeFolderQueryCondition
     *
     * @param selection     selection
     * @param selectionargs selectionargs
     * @return true if valid
     */
    private boolean isValidExChangeFolderQueryCondition(String selection, String[] selectionargs) {
        // Requires a non-empty selection and at least four arguments. The first two must be
        // non-empty and at most 1024 characters each. Arguments after the second are not checked.
        if (TextUtils.isEmpty(selection)) {
            NotePadLog.error(TAG,
                    "selection invalid");
            return false;
        }
        if (selectionargs == null || selectionargs.length < 4) {
            NotePadLog.error(TAG,
                    "selectionArgs invalid, " + Objects.isNull(selectionargs));
            return false;
        }
        String folderName = selectionargs[0];
        String typeStr = selectionargs[1];
        if (TextUtils.isEmpty(folderName) || TextUtils.isEmpty(typeStr)) {
            NotePadLog.error(TAG,
                    "checkExchangeAccountAndType folder or type invalid");
            return false;
        }
        if (folderName.length() > 1024
                || typeStr.length() > 1024) {
            NotePadLog.error(TAG, "checkExchangeAccountAndType folder or type invalid");
            return false;
        }
        return true;
    }


    /**
     * queryExchangeFolder
     *
     * @param projection    projection
     * @param selection     selection
     * @param selectionArgs selectionArgs
     * @param sortOrder     sortOrder
     * @return ret
     */
    public Optional<Cursor> queryExchangeFolder(String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // The cursor is handed back open and unchanged. Closing it is the caller's job.
        if (!isValidExChangeFolderQueryCondition(selection, selectionArgs)) {
            return Optional.empty();
        }
        return mFolderDataHelper.queryFolder(projection, selection, selectionArgs, sortOrder);
    }

    /**
     * queryTagViewDataByUuId
     *
     * @param uuid uuid
     * @return tagViewData
     */
    public Optional<TagViewData> queryTagViewDataByUuid(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            NotePadLog.error(TAG, "queryTagViewDataByUuid paramter invalid");
            return Optional.empty();
        }
        // A uuid unknown to the helper yields Optional.empty rather than null.
        return Optional.ofNullable(mNotesDataHelper.queryTagViewDatByUuid(uuid));
    }

    /**
     * updateExchangeAccountData
     *
     * @param accounts account
     * @param context  context
     */
    public void updateExchangeAccountData(Account[] accounts, Context context) {
        // Removes notepad data for exchange accounts that are no longer on the device.
        // Exchange-type accounts are collected from the given array, and the account names stored
        // in exchange-type folder rows are read. Every stored account missing from the device set
        // has its rows deleted through both the exchange note URI and the exchange task URI.
        HashSet<Account> exchangeSet = new HashSet<>();
        for (Account account : accounts) {
            if (TextUtils.equals(account.type, "com.android.email.exchange")) {
                NotePadLog.info(TAG, "valid exchange Accounts add");
                // Account equality covers name and type, so these rebuilt objects match the ones
                // queryExchangeName creates.
                exchangeSet.add(new Account(account.name, account.type));
            }
        }
        HashSet<Account> sideBarSet = queryExchangeName();
        for (Account account : sideBarSet) {
            if (!exchangeSet.contains(account)) {
                deleteAccountFolderFromNotePad(context, account.name, account.type,
                        FolderMgmtUtil.EXCHANGE_NOTE_URI);
                deleteAccountFolderFromNotePad(context, account.name, account.type,
                        FolderMgmtUtil.EXCHANGE_TASK_URI);
            }
        }

    }

    /**
     * Pairs the name column of each exchange-type folder row with the exchange type.
     * Illegal-argument, SQLite and security exceptions are logged, and the accounts gathered
     * before the failure are returned.
     */
    private HashSet<Account> queryExchangeName() {
        HashSet<Account> accountSet = new HashSet<Account>();
        Cursor cursor = null;
        try {
            Optional<Cursor> cursorOpt = mFolderDataHelper.queryFolder(
                    new String[] {"name"},
                    "type =?", new String[] {"com.android.email.exchange"}, null);
            cursor = FolderMgmtUtil.analyzeQueryResult(cursorOpt, false);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    final int columnIndex = cursor.getColumnIndex("name");
                    final String name = cursor.getString(columnIndex);
                    accountSet.add(new Account(name, "com.android.email.exchange"));
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException | SQLiteException | SecurityException e) {
            NotePadLog.error(TAG, " queryExchangeName Exception ");
        } finally {
            if (cursor != null) {
                IoUtils2.closeQuietly(cursor);
            }
        }
        NotePadLog.info(TAG, "queryExchangeName " + accountSet.size());
        return accountSet;
    }


    /**
     * deleteAccountFolderFromNotePad
     *
     * @param context        context
     * @param name           name
     * @param type           type
     * @param deleteFromUri  deleteFromUri
     */
    public void deleteAccountFolderFromNotePad(Context context, String name, String type,
            Uri deleteFromUri) {

        // Deletes rows through the given content URI where name and type match. Any null argument
        // skips the delete. Illegal-argument, SQLite and security exceptions are logged, not
        // rethrown.
        if ((context == null) || (name == null) || type == null
                || (deleteFromUri == null)) {
            NotePadLog.warn(TAG,
                    "deleteAccountFolderFromNotePad->invalid param");
            return;
        }
        NotePadLog.info(TAG, "deleteAccountFolderFromNotePad");
        try {
            final String selectionWithAccount = "name=? AND type =?";
            final String[] selectionArgsAccount = new String[] {name, type};
            context.getContentResolver().delete(deleteFromUri,
                    selectionWithAccount, selectionArgsAccount);
        } catch (IllegalArgumentException | SQLiteException | SecurityException e) {
            NotePadLog.error(TAG,
                    "deleteAccountFolderFromNotePad-> exception");
        }
    }

}
