package com.hihonor.notes.cloudsync.other;

import locked.LockedDataManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.cloud.convert.RemoteDataConvertUtils;
import app.notes.ReminderUtils2;
import app.task.NotePadContract;
import app.task.TaskDataHelper;
import com.example.android.notepad.widget.NotesWidgetProvider;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.AttachmentDataHelper;
import com.hihonor.notepad.db.data.AttachmentNoteable;
import com.hihonor.notepad.db.data.AttachmentTable;
import com.hihonor.notepad.db.data.BaseRecord;
import com.hihonor.notepad.db.data.DataContract;
import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.db.data.TagData;
import com.hihonor.notepad.folder.FolderDataHelper;
import com.hihonor.notepad.folder.FolderMgmt;
import com.hihonor.notepad.locked.modle.LockedData;
import com.hihonor.notepad.migration.MigrationManager;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.cloudsync.other.data.Notes;
import com.hihonor.notes.cloudsync.other.data.Tasks;
import com.hihonor.notes.cloudsync.other.data.Unstruct;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteable;
import com.hihonor.notes.quicknote.soundrecorder.WaveRecorder;
import com.huawei.android.hicloud.sync.bean.QueryResult;
import com.huawei.android.hicloud.sync.bean.ReportUpdateResult;
import com.huawei.android.hicloud.sync.bean.UpdateResult;
import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.android.hicloud.sync.logic.SyncProcessAdapter;
import com.huawei.android.hicloud.sync.service.aidl.LocalId;
import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Cloud sync callback that maps notes, tasks, tags and attachments between the cloud and the local database.
 */
public class NotesCloudSyncCallback extends SyncProcessAdapter {
    private static final String TAG = "China_CloudSyncCallback";

    /**
     * Columns read by queryTaskCursor for the note id scan. collectLocalNoteIds builds each
     * NoteData through a column index map of that cursor, so the values it puts into a LocalId
     * (prefix uuid, dirty, has_attachment, sync state) can only come from columns listed here.
     */
    private static final String[] NOTE_PROJECTION = {"prefix_uuid", "title", "dirty", "has_attachment", "delete_flag"};

    /**
     * Set through setSyncRequest. onDataSyncEnd calls setPriority on it for error code 2026 and
     * for any unlisted non-zero code whenever a callback is present, so it must be set before a
     * sync that can fail ends; onSyncEnd only logs it when non-null.
     */
    private SyncRequest syncRequest;

    /**
     * Optional: every use is null-checked, so without a callback onDataSyncEnd only clears the
     * sync directories, onSyncEnd logs an error, and onUnstructDataDownloadEnd skips restarting
     * the data sync.
     */
    private CloudSyncService.SyncCallback syncCallback;

    /**
     * Tasks collected while querying local task ids; they are also reported as notes.
     */
    List<TaskNoteData> tasksToUpload = new ArrayList<>(16);

    /**
     * Single converter instance used for every parse of a cloud payload and every build of a local
     * note, task or tag from it, as well as for file list and download result helpers.
     */
    private final CloudSyncHelper dataConverter = new CloudSyncHelper();

    private final Context context;

    private final NotesDataHelper notesDataHelper;

    private final TaskDataHelper taskDataHelper;

    private final FolderDataHelper folderDataHelper;

    private final AttachmentDataHelper attachmentDataHelper;

    /**
     * The attachment helper is taken from its singleton instead of a parameter. The other three
     * helpers are stored as given; only some paths check them for null (queryTaskCursor,
     * insertTag, queryLocalTasks and the merge helpers throw code 8000, deleteReminderTimeAndAlert
     * only logs).
     */
    NotesCloudSyncCallback(Context context, NotesDataHelper notesDataHelper,
            TaskDataHelper taskDataHelper,
            FolderDataHelper folderDataHelper) {
        this.context = context;
        this.notesDataHelper = notesDataHelper;
        this.taskDataHelper = taskDataHelper;
        this.folderDataHelper = folderDataHelper;
        this.attachmentDataHelper = AttachmentDataHelper.getInstance(context);
    }

    /**
     * Two-step conversion: the payload is parsed into Tasks, then built into a TaskNoteData. A
     * null parse yields null rather than an exception, which updateTaskSyncFlags treats as having
     * no cloud copy to compare, so the clean values it writes keep their dirty entry.
     */
    private TaskNoteData convertCloudTask(SyncData syncData) throws SyncAplicationException {
        Tasks tasks = dataConverter.parseTasksFromCloud(syncData);
        if (tasks == null) {
            return null;
        }
        return dataConverter.buildTaskNoteFromCloud(tasks, syncData);
    }

    /**
     * Builds the download list for a newly inserted attachment: one entry per unstruct file in the
     * cloud payload, copying name and hash but taking the unstruct uuid from the SyncData and the
     * id from the attachment uuid. copyAttachmentImages later skips entries without an id, so
     * setting it here is what lets the downloaded files be copied. A null payload or file list
     * yields an empty list, never null.
     */
    private ArrayList<UnstructData> buildDownFileList(SyncData syncData, AttachmentSync attachmentSyncData,
            String attachmentFromCloudId) {
        ArrayList<UnstructData> downList = new ArrayList<>();
        if (attachmentSyncData != null) {
            List<UnstructData> unList = attachmentSyncData.getUnstructList();
            if (unList != null) {
                for (UnstructData unData : unList) {
                    UnstructData item = new UnstructData();
                    item.setName(unData.getName());
                    item.setHash(unData.getHash());
                    item.setUnstruct_uuid(syncData.getUnstruct_uuid());
                    item.setId(attachmentFromCloudId);
                    downList.add(item);
                }
            }
        }
        return downList;
    }

    /**
     * True when at least one of the two strings is non-empty; applyNoteFromCloud passes the local
     * note's data1 and data2 to decide whether an unstruct JSON must be rebuilt.
     */
    private boolean hasContent(String data, String data2) {
        return !TextUtils.isEmpty(data) || !TextUtils.isEmpty(data2);
    }

    /**
     * Inserts a cloud tag as a clean, undeleted row bound to the cloud guid. A conflicting user
     * order is moved to one past the highest stored order: cloud order 3 already taken and max 7
     * gives order 8. When the max is 0 or below, or already Integer.MAX_VALUE, the conflicting
     * order is kept, so the increment can never overflow. A null return from the insert throws
     * 8003.
     */
    private void insertTag(TagData tagFromCloud, SyncData syncData) throws SyncAplicationException {
        if (notesDataHelper == null) {
            throw new SyncAplicationException(8000, "noteDataHelper is null.");
        }
        NotePadLog.info(TAG, "insert tag data.");
        tagFromCloud.setDirty(false);
        tagFromCloud.setDeleted(false);
        tagFromCloud.setGuid(syncData.getGuid());
        // isTagOrderConflict also queries the tags table, so this check costs one query before the
        // possible max-order query.
        if (isTagOrderConflict(tagFromCloud.getUserOrder())) {
            int maxOrder = notesDataHelper.queryMaxUserOrder();
            if (maxOrder > 0 && maxOrder < Integer.MAX_VALUE) {
                maxOrder++;
                tagFromCloud.setUserOrder(maxOrder);
            }
        }
        if (notesDataHelper.insertTag(tagFromCloud) == null) {
            NotePadLog.error(TAG, "addTags failedInsert data to db failed "
                    + CloudSyncHelper.describeSyncData(syncData));
            throw new SyncAplicationException(8003, "Insert data to db failed ");
        }
    }

    /**
     * A tag is in use when the number of notes plus the number of tasks referencing its uuid is
     * above zero. A null tag or an empty uuid counts as unused without any query. deleteTags keeps
     * in-use tags in place and only reports them.
     */
    private boolean hasRelativeData(TagData tag) {
        boolean isExist = false;
        if (tag != null && !TextUtils.isEmpty(tag.getUuid())) {
            if (notesDataHelper.getCountsByTagId(tag.getUuid()) + taskDataHelper.getCountByTagUuid(tag.getUuid()) > 0) {
                isExist = true;
            }
            NotePadLog.info(TAG, " isExistRelativeData isExist " + isExist);
        }
        return isExist;
    }

    /**
     * A tag counts as default when its type is 0 and its short display name equals the localized
     * tab_note string; without a context no tag is default. addTag stores nothing for such a tag
     * and answers with a generated id.
     */
    private boolean isDefaultTag(TagData tagData) {
        if (context == null) {
            return false;
        }
        String shortDisplayName = tagData.getShortDisplayName(context);
        int type = tagData.getType();
        String shortName = context.getResources().getString(R.string.tab_note);
        return type == 0 && shortName.equals(shortDisplayName);
    }

    /**
     * Worked cases: -1 and Integer.MAX_VALUE conflict without touching the database; 5 conflicts
     * only when queryTagByOrder finds a local tag already holding order 5; 0 is allowed unless
     * taken.
     */
    private boolean isTagOrderConflict(int order) {
        if (order == Integer.MAX_VALUE) {
            return true;
        }
        if (order < 0) {
            return true;
        }
        if (notesDataHelper.queryTagByOrder(order)) {
            return true;
        }
        return false;
    }

    /**
     * Returns a cursor over NOTE_PROJECTION for rows whose delete_flag is not 3 and whose
     * extend_fields matches none of the three excluded values. A cloudRecycleStatus of 0 reads
     * NOTES_URI, any other value reads CONTENT_URI, with the same where clause. The caller owns
     * the cursor and must close it; collectNoteLocalIds does so in a finally block.
     */
    private Optional<Cursor> queryTaskCursor(int cloudRecycleStatus) throws SyncAplicationException {
        if (notesDataHelper == null) {
            throw new SyncAplicationException(8000, "invalid paramters ");
        }
        // Argument order follows the placeholders: the delete_flag value first, then the three
        // extend_fields values.
        String[] selectionArgs = {String.valueOf(3), "exchange", "preset", "fromOther"};
        if (cloudRecycleStatus == 0) {
            return notesDataHelper.queryRecordCursor(DataContract.NOTES_URI, NOTE_PROJECTION,
                    "delete_flag != ?  AND extend_fields IS NOT ? AND extend_fields IS NOT ? AND extend_fields IS NOT ?",
                    selectionArgs, null);
        }
        return notesDataHelper.queryRecordCursor(DataContract.CONTENT_URI, NOTE_PROJECTION,
                "delete_flag != ?  AND extend_fields IS NOT ? AND extend_fields IS NOT ? AND extend_fields IS NOT ?",
                selectionArgs, null);
    }

    /**
     * Same split as queryTaskCursor: status 0 calls queryTaskNotesWithoutRecycle, any other value
     * queryTaskNotesForSync. Throws 8000 when no task helper was given.
     */
    private ArrayList<TaskNoteData> queryLocalTasks(int cloudRecycleStatus) throws SyncAplicationException {
        if (taskDataHelper == null) {
            throw new SyncAplicationException(8000, "invalid paramters ");
        }
        if (cloudRecycleStatus == 0) {
            return taskDataHelper.queryTaskNotesWithoutRecycle();
        }
        return taskDataHelper.queryTaskNotesForSync();
    }

    /**
     * Shared null guard for the task apply helpers, which throw 8000 when it is true.
     */
    private boolean hasNullArgument(TaskNoteable noteData, SyncData syncData) {
        return noteData == null
                || syncData == null;
    }

    /**
     * Walks the cursor from its first row and turns each kept row into a LocalId: dirty and
     * has_attachment become 1 or 0, the id is the prefix uuid as text, and a sync state of 1 maps
     * to recycle status -1, anything else to 2. An empty cursor only logs. The cursor is left open
     * here.
     */
    private void collectLocalNoteIds(ArrayList<LocalId> localIdList, Cursor cursor) {
        if (!cursor.moveToFirst()) {
            NotePadLog.error(TAG, "queryLocalNoteIds cursor is null or cursor move to first failed.");
            return;
        }
        // The column index map is built once before the loop so each NoteData reuses the same
        // column positions instead of resolving them per row.
        Map columnIndexMap = NoteData.buildColumnIndexMap(cursor);
        do {
            Noteable noteData = new NoteData(cursor, false, columnIndexMap);
            if (noteData.hasContent(context)) {
                NotePadLog.warn(TAG, "queryLocalIds only reminder empty content");
            } else {
                LocalId localId = new LocalId();
                localId.setDirty(noteData.getDirty() ? 1 : 0);
                localId.setHaveFile(noteData.isHasAttachment() ? 1 : 0);
                localId.setId(noteData.getPrefixUuid().toString());
                localId.setRecycleStatus(noteData.getSyncState() == 1 ? -1 : 2);
                NotePadLog.info(TAG,
                        " queryLocalNoteIds localId.getRecycleStatus() " + localId.getRecycleStatus());
                localIdList.add(localId);
            }
        } while (cursor.moveToNext());
    }

    /**
     * Converts path strings of every note to the legacy form before upload, in place; null entries
     * are skipped. queryNoteById calls it after tasks have been merged in, so converted tasks get
     * the same rewrite.
     */
    private void applyPackageCompatibilityList(List<Noteable> mTaskResults) {
        NotePadLog.info(TAG, "processPackageCompatibility results.size() " + mTaskResults.size());
        for (Noteable noteData : mTaskResults) {
            if (noteData == null) {
                continue;
            }
            this.processPackageCompatibility(noteData);
        }
    }

    /**
     * Task counterpart of applyPackageCompatibilityList: only the audio url of each non-null task
     * is rewritten, in place.
     */
    private void applyTaskPackageCompatibilityList(List<TaskNoteData> results) {
        NotePadLog.info(TAG, "processPackageCompatibilityTask results.size() " + results.size());
        for (TaskNoteable taskNoteData : results) {
            if (taskNoteData == null) {
                continue;
            }
            this.processPackageCompatibilityTask(taskNoteData);
        }
    }

    /**
     * Loads the requested attachments in pages, then serializes each one through AttachmentSync to
     * JSON and fills a QueryResult with that JSON, its unstruct file list and its unstruct uuid.
     * Deleted attachments report recycle status -1, others 2, and the recycle time is always 0.
     * Ids that match no row produce no result, so the list can be shorter than idList.
     */
    private void queryAttachmentById(List<String> idList, List<QueryResult> dataQueryList) {
        NotePadLog.info(TAG, " queryAttachmentDataById ");
        List<AttachmentNoteable> attachmentList = new ArrayList<>(16);
        List<String> attachmentUuids = new ArrayList<>(16);
        int listSize = idList.size();
        for (int i = 0; i < listSize; i++) {
            attachmentUuids.add(idList.get(i));
            // query in pages of 50 ids
            if ((i > 0) && (i % 50 == 0)) {
                attachmentList.addAll(attachmentDataHelper.queryAttachmentsByUuids(attachmentUuids));
                attachmentUuids.clear();
            }
        }
        // Final query for the ids left after the loop. Pages flush when i is a positive multiple
        // of 50, so the first page holds 51 ids and later ones 50: with 120 ids, flushes run at
        // i=50 (ids 0 to 50) and i=100 (ids 51 to 100), and this call takes ids 101 to 119. With
        // 101 ids the buffer is already empty here.
        attachmentList.addAll(attachmentDataHelper.queryAttachmentsByUuids(attachmentUuids));
        NotePadLog.debug(TAG, "query AttachmentData size = " + attachmentList.size());
        // One Gson instance serializes every result in the loop below.
        Gson gson = new GsonBuilder().create();
        int listChangeSize = attachmentList.size();
        for (int i = 0; i < listChangeSize; i++) {
            AttachmentNoteable attachmentData = attachmentList.get(i);
            QueryResult queryResult = new QueryResult();
            queryResult.setId(attachmentData.getAttachmentUuid());
            AttachmentSync attachmentSyncData = AttachmentSync.toSyncData(context, attachmentData);
            queryResult.setData(gson.toJson(attachmentSyncData));
            queryResult.setRecycleStatus(attachmentData.isDeleted() ? -1 : 2);
            queryResult.setRecycleTime(0L);
            queryResult.setFileList(attachmentSyncData.getUnstructList());
            queryResult.setUnstruct_uuuid(attachmentData.getUnstructUuid());
            NotePadLog.debug(TAG, "query AttachmentData data by id, result id ="
                    + queryResult.getId());
            dataQueryList.add(queryResult);
        }
    }

    /**
     * Adds the note ids first, then one LocalId per task buffered in tasksToUpload, so tasks are
     * offered to the cloud under the note type too. Task entries always report no file and copy
     * the task's dirty value and delete flag value as they are. Within this class the buffer is
     * filled only by collectTaskLocalIds, so with no earlier shorthand queryLocalIds call only
     * notes are listed.
     */
    private void collectNoteLocalIds(int cloudRecycleStatus, ArrayList<LocalId> localIdList) {
        // Starts empty so the finally block can run ifPresent even when queryTaskCursor throws
        // before assigning a cursor.
        Optional<Cursor> notesCursor = Optional.ofNullable(null);
        try {
            notesCursor = queryTaskCursor(cloudRecycleStatus);
            notesCursor.ifPresent(cursor -> collectLocalNoteIds(localIdList, cursor));
        } catch (IndexOutOfBoundsException e) {
            // a broken cursor must not interrupt the sync
            NotePadLog.error(TAG, "IndexOutOfBoundsException:" + e.getMessage());
        } catch (SyncAplicationException e) {
            // A missing notes helper (code 8000 from queryTaskCursor) is logged and swallowed; the
            // buffered task ids below are still added and the caller gets a partial list rather
            // than an error.
            NotePadLog.error(TAG, "SyncAplicationException");
        } finally {
            // Closing here covers every exit from the try block, including the two caught
            // exceptions.
            notesCursor.ifPresent(IoUtils2::closeQuietly);
        }
        NotePadLog.info(TAG, "ditryTaskTobeUpload:" + tasksToUpload.size());
        StringBuilder logTasks = new StringBuilder();
        for (TaskNoteData task : tasksToUpload) {
            LocalId localId = new LocalId();
            localId.setDirty(task.getDirty());
            localId.setHaveFile(0);
            localId.setId(task.getNotesId());
            logTasks.append("TaskTobeUpload dirty task uuid:");
            logTasks.append(task.getNotesId());
            logTasks.append(",dirty:");
            logTasks.append(task.getDirty());
            logTasks.append(System.lineSeparator());
            localId.setRecycleStatus(task.getDeleteFlag());
            localIdList.add(localId);
        }
        NotePadLog.info(TAG, logTasks.toString());
    }

    /**
     * Clears tasksToUpload and refills it with every task returned for this recycle status while
     * building their LocalIds: has-file is 1 when the task has an audio url, recycle status is -1
     * for delete flag 1 and 2 otherwise. A second call replaces the buffer from the first, which
     * changes what collectNoteLocalIds, queryNoteById and deleteNotes see afterwards.
     */
    private void collectTaskLocalIds(int cloudRecycleStatus, ArrayList<LocalId> localIdList)
            throws SyncAplicationException {
        ArrayList<TaskNoteData> tasks = queryLocalTasks(cloudRecycleStatus);
        // Cleared only after the query succeeds: when queryLocalTasks throws 8000 the previous
        // buffer contents stay in place.
        tasksToUpload.clear();
        StringBuilder logTasks = new StringBuilder();
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            TaskNoteData task = tasks.get(i);
            LocalId localId = new LocalId();
            localId.setDirty(task.getDirty());
            tasksToUpload.add(task);
            localId.setHaveFile(!TextUtils.isEmpty(task.getAudioUrl()) ? 1 : 0);
            localId.setId(task.getNotesId());
            localId.setRecycleStatus(task.getDeleteFlag() == 1 ? -1 : 2);
            NotePadLog.info(TAG,
                    " queryLocalTaskIds localId.getRecycleStatus() " + localId.getRecycleStatus());
            localIdList.add(localId);
            logTasks.append("add to mTasksTobeUpload:");
            logTasks.append(localId);
            logTasks.append(System.lineSeparator());
        }
        NotePadLog.info(TAG, logTasks.toString());
    }

    /**
     * Builds upload payloads for the requested note ids. Notes are loaded in pages, every buffered
     * task whose notes id was requested is converted into a note and appended, and all paths are
     * rewritten to the legacy form. Each resulting note gives a QueryResult whose data is its
     * display title, whose file list is set only when it has attachments, and whose recycle status
     * is -1 for sync state 1, else 2, with the deleted time as recycle time.
     */
    private void queryNoteById(List<String> uuids, List<QueryResult> resultList) {
        NotePadLog.info(TAG, "queryNoteDataById");
        List<Noteable> noteResults = new ArrayList<>(16);
        List<String> idList = new ArrayList<>(16);
        StringBuilder tasksNeedUpLoad = new StringBuilder();
        int uuidSize = uuids.size();
        for (int i = 0; i < uuidSize; i++) {
            idList.add(uuids.get(i));
            tasksNeedUpLoad.append("queryNoteDataById id:").append(uuids.get(i));
            // query in pages of 50 ids
            if ((i > 0) && (i % 50 == 0)) {
                noteResults.addAll(notesDataHelper.queryNotesByUuids(idList));
                idList.clear();
            }
        }
        NotePadLog.info(TAG, tasksNeedUpLoad.toString());
        // Last partial page, paged the same way as in queryAttachmentById (first page 51 ids, then
        // 50).
        noteResults.addAll(notesDataHelper.queryNotesByUuids(idList));
        // The builder is reused for the task log once the id log has been written out.
        tasksNeedUpLoad.setLength(0);
        for (TaskNoteData task : tasksToUpload) {
            // uuids.contains scans the whole id list for every buffered task, so this step costs
            // tasks times ids comparisons.
            if (uuids.contains(task.getNotesId())) {
                tasksNeedUpLoad.append("task need to upload :").append(task.getNotesId())
                    .append(System.lineSeparator());
                noteResults.add(RemoteDataConvertUtils.taskToNoteData(task));
            }
        }
        NotePadLog.info(TAG, tasksNeedUpLoad.toString());
        applyPackageCompatibilityList(noteResults);
        int resultsSize = noteResults.size();
        for (int i = 0; i < resultsSize; i++) {
            Noteable noteData = noteResults.get(i);
            if (!TextUtils.isEmpty(noteData.getRelatedReminder()) && noteData.isPinned()) {
                NotePadLog.warn(TAG, "dataQueryByID only reminder empty content");
                continue;
            }
            QueryResult queryResult = new QueryResult();
            queryResult.setId(noteData.getPrefixUuid().toString());
            queryResult.setData(noteData.getDisplayTitle(context));
            // CloudSyncUtils builds the file list from the note itself; notes without attachments
            // send null rather than an empty list.
            queryResult.setFileList(noteData.isHasAttachment() ? CloudSyncUtils.getNoteFileList(context, noteData)
                : null);
            queryResult.setUnstruct_uuuid(noteData.getUnstructUuid());
            queryResult.setRecycleStatus(noteData.getSyncState() == 1 ? -1 : 2);
            queryResult.setRecycleTime(noteData.getDeletedTime());
            NotePadLog.debug(TAG,
                "query note data by id, result id = " + queryResult.getId() + ", unstructUuid="
                    + noteData.getUnstructUuid());
            resultList.add(queryResult);
        }
    }

    /**
     * Loads tags in the same 51-then-50 pages and serializes each through toTags() to JSON. Every
     * tag reports recycle status 2 and recycle time 0 whatever its local state; ids with no tag
     * row produce no result.
     */
    private void queryTagsById(List<String> uuids, List<QueryResult> results) {
        List<TagData> tagDatas = new ArrayList<>(16);
        List<String> idList = new ArrayList<>(16);
        int size = uuids.size();
        for (int i = 0; i < size; i++) {
            idList.add(uuids.get(i));
            // query in pages of 50 ids
            if ((i > 0) && (i % 50 == 0)) {
                tagDatas.addAll(notesDataHelper.queryTagsByUuids(idList));
                idList.clear();
            }
        }
        tagDatas.addAll(notesDataHelper.queryTagsByUuids(idList));
        NotePadLog.debug(TAG, "query tag size = " + tagDatas.size());
        Gson gson = new GsonBuilder().create();
        int tagDatasSize = tagDatas.size();
        for (int i = 0; i < tagDatasSize; i++) {
            TagData tagData = tagDatas.get(i);
            QueryResult queryResult = new QueryResult();
            queryResult.setId(tagData.getUuid());
            queryResult.setData(gson.toJson(tagData.toTags()));
            queryResult.setRecycleStatus(2);
            queryResult.setRecycleTime(0L);
            NotePadLog.debug(TAG, "query tag data by id, result id =" + queryResult.getId());
            results.add(queryResult);
        }
    }

    /**
     * Loads tasks in the same pages, rewrites audio paths to the legacy form, and sends each as
     * toJson4(context) with the file list from getTaskFileList. Recycle status is -1 for delete
     * flag 1, else 2, and recycle time is the task's deleted time.
     */
    private void queryTaskById(List<String> uuids, List<QueryResult> results) {
        List<TaskNoteData> taskResults = new ArrayList<>(16);
        List<String> idList = new ArrayList<>(16);
        int size = uuids.size();
        for (int i = 0; i < size; i++) {
            idList.add(uuids.get(i));
            // query in pages of 50 ids
            if ((i > 0) && (i % 50 == 0)) {
                taskResults.addAll(taskDataHelper.queryTasksByUuids(idList));
                idList.clear();
            }
        }
        taskResults.addAll(taskDataHelper.queryTasksByUuids(idList));
        applyTaskPackageCompatibilityList(taskResults);
        NotePadLog.info(TAG, "query task size = " + taskResults.size());
        int taskDatasSize = taskResults.size();
        for (int i = 0; i < taskDatasSize; i++) {
            TaskNoteData taskData = taskResults.get(i);
            QueryResult result = new QueryResult();
            result.setId(taskData.getNotesId());
            result.setData(taskData.toJson4(context));
            result.setFileList(CloudSyncUtils.getTaskFileList(taskData));
            result.setUnstruct_uuuid(taskData.getUnstructUuid());
            result.setRecycleStatus(taskData.getDeleteFlag() == 1 ? -1 : 2);
            result.setRecycleTime(taskData.getDeletedTime());
            results.add(result);
        }
    }

    /**
     * Sets dirty to 1 for all listed uuids with one update per store: prefix_uuid in the notes
     * table and notes_id in the task table, both using placeholders built for the number of uuids.
     * A null or empty list returns at once without any query.
     */
    private void markNotesDirty(List<String> failedUuidList) {
        if (failedUuidList == null || failedUuidList.size() == 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("dirty", 1);
        String[] params = failedUuidList.toArray(new String[failedUuidList.size()]);
        String whereParam = "prefix_uuid IN ( "
            + NotesUtils.buildPlaceholders(params.length) + " ) ";
        // Only the column name differs between the two stores, so the same clause text is reused
        // for the task table keyed by notes_id.
        String noteWhereParam = whereParam.replace("prefix_uuid", "notes_id");
        notesDataHelper.updateNotesTableOnly(values, whereParam, params);
        taskDataHelper.updateTaskContent(values, noteWhereParam, params);
    }

    /**
     * Looks up a local tag with the cloud tag's name and type; a null cloud tag yields null
     * without a query. addTag uses a hit to merge instead of inserting a second tag of the same
     * name.
     */
    private TagData findSameNameTag(TagData tagFromCloud) {
        if (tagFromCloud == null) {
            return null;
        }
        return notesDataHelper.queryTagByTypeAndName(tagFromCloud.getName(), tagFromCloud.getType());
    }

    /**
     * Writes existTag over the local row whose _id is sameNameTag's id, marked clean and bound to
     * the cloud guid, and reports existTag's uuid. Every caller passes the cloud tag first, so the
     * cloud data replaces the local row while the row itself, found by id, stays in place.
     */
    private void mergeTagToLocal(TagData existTag, SyncData syncData, TagData sameNameTag, UpdateResult result) {
        NotePadLog.warn(TAG, "the same name tag exists in local, cloud to local");
        existTag.setGuid(syncData.getGuid());
        existTag.setDirty(false);
        notesDataHelper.updateTag(existTag, "_id = ?",
                new String[] {String.valueOf(sameNameTag.getId())});
        result.setId(existTag.getUuid());
    }

    /**
     * Used when a cloud note's uuid belongs to a local task: no note is written; instead the
     * note's sync state, data4 as delete time, guid and unstruct uuid go into the task's delete
     * and vir_note_* columns keyed by notes_id. The result carries the uuid, sync state and guid
     * with empty delete and download lists, so no files are moved for it.
     */
    private UpdateResult saveExtraInfoToTask(TaskDataHelper helper, Noteable noteData) {
        ContentValues values = new ContentValues();
        values.put("delete_flag", noteData.getSyncState());
        values.put("delete_time", noteData.getData4());
        values.put("vir_note_guid", noteData.getGuid());
        values.put("vir_note_unstruct_uuid", noteData.getUnstructUuid());
        UpdateResult result = new UpdateResult();
        String prefixUuid = String.valueOf(noteData.getPrefixUuid());
        String[] selectionArgs = new String[] {prefixUuid};
        NotePadLog.info(TAG, "saveExtraInfo2Task  count : "
                + helper.updateNotesValues(values, "notes_id = ? ", selectionArgs, prefixUuid));
        result.setId(prefixUuid);
        result.setRecycleStatus(noteData.getSyncState());
        result.setGuid(noteData.getGuid());
        result.setDeleteFileList(new ArrayList<>(16));
        result.setDownFileList(new ArrayList<>(16));
        return result;
    }

    /**
     * Local-wins path for tags: binds the local tag to the cloud guid and marks it dirty so it is
     * offered for upload again, then reports its uuid. A null tag or SyncData throws 8000.
     */
    private void updateLocalTagToCloud(TagData localTag, UpdateResult result, SyncData syncData)
            throws SyncAplicationException {
        if (localTag == null || syncData == null) {
            NotePadLog.info(TAG, "tag param is null");
            throw new SyncAplicationException(8000, "tag param is null.");
        }
        NotePadLog.info(TAG, "local tag is exist,local to cloud");
        localTag.setGuid(syncData.getGuid());
        localTag.setDirty(true);
        notesDataHelper.updateTag(localTag, "uuid = ?", new String[] {localTag.getUuid()});
        result.setId(localTag.getUuid());
    }

    /**
     * Handles a local note that has the same uuid but no guid yet. Only a strictly later local
     * modification time keeps the local note; equal times take the cloud copy, e.g. local 1000
     * against cloud 1000 goes to mergeNoteCloudToLocal.
     */
    private void resolveNoteConflict(Noteable localNote,
            Noteable remoteNote, UpdateResult result,
            SyncData syncData, Integer version) throws SyncAplicationException {
        if (notesDataHelper == null) {
            throw new SyncAplicationException(8000, "mNotesDataHelper is null.");
        }
        // the newer side wins
        if (localNote.getLastModifiedTime() > remoteNote.getLastModifiedTime()) {
            pushNoteToCloud(localNote, syncData, result);
            return;
        }
        mergeNoteCloudToLocal(localNote, remoteNote, result, syncData, version);
    }

    /**
     * Cloud-wins path for tasks: the cloud task is marked clean with the cloud guid, its unstruct
     * files are diffed against the local task, both lists are stamped with its ids, its tag is
     * mapped to a category, and it overwrites the local row found by _id. The result reports the
     * file lists and the cloud delete flag.
     */
    private void applyCloudTaskToLocal(TaskNoteable taskNoteData, TaskNoteable taskNote, SyncData syncData,
            UpdateResult result, String id) throws SyncAplicationException {
        if (hasNullArgument(taskNoteData, syncData) || taskNote == null) {
            throw new SyncAplicationException(8000, "task parameter is null.");
        }
        NotePadLog.info(TAG, "local task exist,and guid is not null,cloud to local.");
        taskNote.setGuid(syncData.getGuid());
        taskNote.setDirty(0);
        ArrayList<UnstructData> deleteFileList = new ArrayList<>(16);
        ArrayList<UnstructData> downFileList = new ArrayList<>(16);
        collectUnstructChanges(taskNoteData, taskNote, deleteFileList, downFileList);
        setUnstructIds(deleteFileList, downFileList, taskNote);
        updateTaskFoldId(taskNote);
        // The row is matched by the local task's _id, not by notes id, so the write lands on the
        // existing row even when the cloud task carries a different notes id.
        taskDataHelper.updateNoteable(taskNote, "_id = ?", new String[] {String.valueOf(taskNoteData.getId())});
        result.setId(id);
        result.setDeleteFileList(deleteFileList);
        result.setDownFileList(downFileList);
        result.setRecycleStatus(taskNote.getDeleteFlag());
    }

    /**
     * Local-wins path for tasks: binds the local task to the cloud guid and sets dirty 1 so it is
     * uploaded again. The unstruct uuid is taken from the cloud only when one is sent, otherwise
     * the local value stays.
     */
    private void applyLocalTaskToCloud(TaskNoteable taskNoteData, SyncData syncData, UpdateResult result, String id)
            throws SyncAplicationException {
        if (hasNullArgument(taskNoteData, syncData)) {
            throw new SyncAplicationException(8000, "task parameter is null.");
        }
        NotePadLog.info(TAG, "local task exist,local to cloud");
        taskNoteData.setGuid(syncData.getGuid());
        taskNoteData.setDirty(1);
        if (!TextUtils.isEmpty(syncData.getUnstruct_uuid())) {
            taskNoteData.setUnstructUuid(syncData.getUnstruct_uuid());
        }
        taskDataHelper.updateNoteable(taskNoteData, "notes_id = ?", new String[] {id});
        result.setId(id);
        result.setRecycleStatus(taskNoteData.getDeleteFlag());
    }

    /**
     * When data7 holds lock JSON, the lock record is stored and the note's visible fields are
     * replaced with the original values kept in that record, then the method returns. Without
     * data7 the lock record for the note's prefix uuid is deleted. A note with neither data7 nor a
     * prefix uuid is left untouched.
     */
    private void adaptLock(Noteable noteData) {
        if (noteData == null) {
            NotePadLog.error(TAG, "adaptLock noteable == null return ");
            return;
        }
        if (!TextUtils.isEmpty(noteData.getData7())) {
            // restore the original content kept in the lock data
            LockedData lockedData = LockedData.json2LockedData(noteData.getData7());
            LockedDataManager.getInstance(context).insertOrUpdateLockData(lockedData);
            noteData.setContentText(lockedData.getOriginContent());
            noteData.setHtmlContent(lockedData.getOriginHtml());
            noteData.setFirstAttachName(lockedData.getOriginFirstAttachName());
            noteData.setData1(lockedData.getOriginData1());
            noteData.setData2(lockedData.getOriginData2());
            noteData.setData5(lockedData.getOriginData5());
            noteData.setTitle(lockedData.getOriginTitle());
            return;
        }
        if (noteData.getPrefixUuid() == null) {
            return;
        }
        LockedDataManager.getInstance(context).deleteLockedDataByUuid(noteData.getPrefixUuid().toString());
    }

    /**
     * Same rule as for notes: only a strictly later local modified time sends the local task up; a
     * tie takes the cloud task.
     */
    private void resolveTaskConflict(TaskNoteable localTask, TaskNoteable taskFromCloud, SyncData syncData,
            UpdateResult result, String id) throws SyncAplicationException {
        if (localTask.getModifiedTime() > taskFromCloud.getModifiedTime()) {
            applyLocalTaskToCloud(localTask, syncData, result, id);
            return;
        }
        applyCloudTaskToLocal(localTask, taskFromCloud, syncData, result, id);
    }

    /**
     * Stamps every delete and download entry with the task's notes id and unstruct uuid so the
     * entries point at this task. It must run after collectUnstructChanges has filled the lists
     * and after the task's unstruct uuid is final.
     */
    private void setUnstructIds(ArrayList<UnstructData> deleteFileList,
            ArrayList<UnstructData> downFileList, TaskNoteable taskNote) {
        int deleteSize = deleteFileList.size();
        for (int i = 0; i < deleteSize; i++) {
            deleteFileList.get(i).setId(taskNote.getNotesId());
            deleteFileList.get(i).setUnstruct_uuid(taskNote.getUnstructUuid());
        }
        int downSize = downFileList.size();
        for (int i = 0; i < downSize; i++) {
            downFileList.get(i).setId(taskNote.getNotesId());
            downFileList.get(i).setUnstruct_uuid(taskNote.getUnstructUuid());
        }
    }

    /**
     * Local-wins path for attachments: binds the local row to the cloud guid, marks it dirty,
     * adopts the cloud unstruct uuid only when one is given, and writes it back by uuid. Recycle
     * status is -1 when the attachment is deleted, else 2; a null argument throws 8000.
     */
    private void pushAttachmentToCloud(AttachmentNoteable localAttachment, SyncData syncData, UpdateResult result)
            throws SyncAplicationException {
        if (localAttachment == null || syncData == null) {
            NotePadLog.info(TAG, "note param is null");
            throw new SyncAplicationException(8000, "note param is null.");
        }
        NotePadLog.info(TAG, "local to cloud");
        localAttachment.setGuid(syncData.getGuid());
        localAttachment.setDirty(true);
        if (!TextUtils.isEmpty(syncData.getUnstruct_uuid())) {
            localAttachment.setUnstructUuid(syncData.getUnstruct_uuid());
        }
        attachmentDataHelper.updateAttachmentByUuid(localAttachment);
        result.setId(String.valueOf(localAttachment.getAttachmentUuid()));
        result.setRecycleStatus(localAttachment.isDeleted() ? -1 : 2);
    }

    /**
     * Returns every attachment row whose attachment_type is 0, read through the notes helper;
     * without that helper it throws 8000.
     */
    private ArrayList<AttachmentNoteable> queryAllAttachments() throws SyncAplicationException {
        if (notesDataHelper == null) {
            throw new SyncAplicationException(8000, "invalid paramters ");
        }
        String[] selectionArgs = {String.valueOf(0)};
        return notesDataHelper.queryAttachmentData(AttachmentTable.ATTACHMENT_URI, AttachmentTable.getProjection(),
                "attachment_type = ? ", selectionArgs, null);
    }

    /**
     * Clears the alarm of a task with reminder type 1 that is complete (complete == 1) or deleted.
     * && binds tighter than ||, so both branches require reminder type 1; type 0 never clears
     * here.
     */
    private void deleteAlert(TaskNoteable taskNoteData) {
        if (taskNoteData.getReminderType() == 1 && taskNoteData.getComplete() == 1
                || taskNoteData.getReminderType() == 1 && taskNoteData.isDeleted()) {
            NotePadLog.info(TAG, "delete time reminder alert");
            deleteReminderTimeAndAlert(taskNoteData);
        }
    }

    private void deleteNoteFile(Unstruct unstruct) {
        String filePath = unstruct.getName();
        if (!TextUtils.isEmpty(filePath)) {
            File file;
            if (filePath.endsWith(".wav")) {
                file = new File(NotesUtils.getRecordDir(context), filePath);
            } else {
                file = new File(NotesUtils.getImageDir(context), filePath);
            }
            if (file.exists() && file.isFile()) {
                if (!file.delete()) {
                    NotePadLog.warn(TAG, "delete local image file failed");
                    return;
                }
                NotePadLog.info(TAG, " FILE_DELETE delete file " + file.getName());
            }
        }
    }

    /**
     * Clears the task's alarm on a background thread: the task is reloaded by notes id from the
     * database and handed to taskDataHelper.deleteAlert. The caller returns at once, so the alarm
     * can be cleared after the sync write that triggered it; a task that cannot be found only
     * logs.
     */
    private void deleteReminderTimeAndAlert(TaskNoteable taskNoteData) {
        NotePadLog.info(TAG, "deleteReminderTimeAndAlert begin");
        if (taskDataHelper == null) {
            NotePadLog.warn(TAG, "mTaskDataHelper is null deleteReminderTimeAndAlert fail");
            return;
        }
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                EntityTask note = AppDatabase.getDatabase().taskDao().getTaskByUuid(taskNoteData.getNotesId());
                if (note == null) {
                    NotePadLog.warn(TAG, "deleteAlert get task note data fail");
                    return;
                }
                taskDataHelper.deleteAlert(note);
            }
        });
    }

    /**
     * Handles an attachment added in the cloud. The cloud copy is made clean and bound to the guid
     * and unstruct uuid, then matched with the local row of the same uuid. A local row without
     * guid goes to AttachmentSync.updateIfNewer; a local row with a guid is settled by
     * modification time; with no local row the cloud copy is inserted and its files are queued for
     * download.
     */
    private UpdateResult addAttachment(SyncData syncData) throws SyncAplicationException {
        UpdateResult result = new UpdateResult();
        result.setGuid(syncData.getGuid());
        result.setRecycleStatus(syncData.getRecycleStatus());
        AttachmentSync attachmentSyncData = AttachmentSync.fromSyncData(syncData);
        AttachmentNoteable attachmentFromCloud = AttachmentSync.toAttachmentNoteable(attachmentSyncData);
        AttachmentSync.normalizeFilePath(context, attachmentFromCloud);
        attachmentFromCloud.setGuid(syncData.getGuid());
        attachmentFromCloud.setUnstructUuid(syncData.getUnstruct_uuid());
        String id = String.valueOf(attachmentFromCloud.getAttachmentUuid());
        attachmentFromCloud.setDirty(false);
        AttachmentNoteable localAttachment = null;
        if (!TextUtils.isEmpty(id)) {
            NotePadLog.error(TAG, "to addAttachments: id from data=" + id);
            localAttachment = attachmentDataHelper.queryAttachmentByUuid(id);
        }
        // A local row with no guid has never been matched to a cloud record;
        // AttachmentSync.updateIfNewer decides which side is kept and fills the result.
        if ((localAttachment != null) && TextUtils.isEmpty(localAttachment.getGuid())) {
            NotePadLog.warn(TAG, "addAttachments while record exists in local. "
                    + ",attachmentPrefix:" + id);
            result.setId(localAttachment.getAttachmentUuid());
            AttachmentSync.updateIfNewer(localAttachment,
                    attachmentFromCloud, result, syncData, attachmentDataHelper);
            return result;
        }
        if (localAttachment != null) {
            // Only a strictly later local time keeps the local attachment; if it already carries
            // this guid nothing changes and the result only echoes the id and recycle status,
            // otherwise pushAttachmentToCloud rebinds it and marks it dirty.
            if (localAttachment.getLastModifiedTime() > attachmentFromCloud
                    .getLastModifiedTime()) {
                NotePadLog.info(TAG, "local attachment exist,and guid is not null,local to cloud.");
                if (localAttachment.getGuid().equals(syncData.getGuid())) {
                    // already synced with the same guid
                    result.setId(id);
                    result.setRecycleStatus(localAttachment.isDeleted() ? -1 : 2);
                    return result;
                }
                pushAttachmentToCloud(localAttachment, syncData, result);
                return result;
            } else {
                NotePadLog.info(TAG, "local attachment exist,and guid is not null,cloud to local.");
                mergeAttachmentCloudToLocal(localAttachment, attachmentFromCloud, result, syncData, id);
                return result;
            }
        } else {
            NotePadLog.info(TAG, "local attachment is not exist , add to local");
            // Insert result is not checked here, unlike tasks and tags where a failed insert
            // throws 8003.
            attachmentDataHelper.insertAttachment(attachmentFromCloud);
            result.setId(attachmentFromCloud.getAttachmentUuid());
            result.setRecycleStatus(attachmentFromCloud.isDeleted() ? -1 : 2);
            // The download list is what makes the framework fetch the attachment's files; its
            // entries carry this attachment's uuid as id.
            result.setDownFileList(buildDownFileList(syncData, attachmentSyncData, id));
            NotePadLog.info(TAG, "addNotes UpdateResult luid=" + result.getId() + " guid: "
                    + result.getGuid());
            return result;
        }
    }

    /**
     * After upload, writes the returned unstruct uuid and dirty 0 onto the attachment whose
     * attachment_uuid equals the luid. Items without guid or luid are skipped with a warning; a
     * negative update result is only logged.
     */
    private void applyAttachmentSyncResult(List<String> deleteResult, List<SyncData> dataList) {
        NotePadLog.info(TAG, " syncNotePadAttachmet ");
        int dataListSize = dataList.size();
        for (int i = 0; i < dataListSize; i++) {
            SyncData syncData = dataList.get(i);
            if (syncData.getGuid() == null) {
                NotePadLog.warn(TAG,
                        "updateSyncResult for attachment but no guid, ignore this item:"
                        + CloudSyncHelper.describeSyncData(syncData));
                continue;
            }
            if (syncData.getLuid() == null) {
                NotePadLog.warn(TAG,
                        "updateSyncResult for attachment but no luid, ignore this item:"
                        + CloudSyncHelper.describeSyncData(syncData));
                continue;
            }
            String unstructUuid = syncData.getUnstruct_uuid();
            String[] idArgs = new String[] {
                syncData.getLuid()
            };
            ContentValues values = new ContentValues();
            values.put("unstruct_uuid", unstructUuid);
            values.put("dirty", 0);
            int result = attachmentDataHelper.updateAttachments(values, "attachment_uuid = ?", idArgs);
            NotePadLog.info(TAG, " unstructUuid " + unstructUuid);
            if (result < 0) {
                NotePadLog.error(TAG, " syncNotePadAttachmet update result " + result);
            }
        }
        if (deleteResult == null) {
            NotePadLog.info(TAG, "deleteResult is null");
        }
    }

    /**
     * Cloud-wins path for attachments: overwrites the local row with the cloud attachment by uuid
     * and reports empty delete and download lists, so no files are fetched on this path. Throws
     * 8000 without a notes helper.
     */
    private void mergeAttachmentCloudToLocal(AttachmentNoteable localAttachment,
            AttachmentNoteable attachmentFromCloud, UpdateResult result, SyncData syncData, String id)
            throws SyncAplicationException {
        if (notesDataHelper == null) {
            throw new SyncAplicationException(8000, "mNotesDataHelper is null.");
        }
        NotePadLog.info(TAG, " addAttachmentsCloudToLocal ");
        ArrayList<UnstructData> deleteFileList = new ArrayList<>(16);
        ArrayList<UnstructData> downFileList = new ArrayList<>(16);
        result.setId(String.valueOf(attachmentFromCloud.getAttachmentUuid()));
        result.setDeleteFileList(deleteFileList);
        result.setDownFileList(downFileList);
        result.setRecycleStatus(attachmentFromCloud.isDeleted() ? -1 : 2);
        attachmentDataHelper.updateAttachmentByUuid(attachmentFromCloud);
    }

    /**
     * Settles one uploaded note: the clean values carry the guid, and the unstruct uuid is added.
     * The cloud payload is compared with the local row; a later local time or a different favorite
     * state removes the dirty entry so the row stays dirty for the next sync. When either the
     * local note or the parsed payload is missing but a task owns the uuid, the task's delete and
     * vir_note_* columns are written instead. Returns the helper's row count; -1 marks failure.
     */
    private int updateNoteSyncFlags(SyncData syncData) throws SyncAplicationException {
        String accessKey = syncData.getGuid();
        String uuidValue = syncData.getLuid();
        ContentValues values = dataConverter.createCleanValuesForNote(accessKey);
        values.put("unstruct_uuid", syncData.getUnstruct_uuid());
        Noteable mNoteNeedSync = convertCloudNote(syncData);
        Noteable localNote = notesDataHelper.queryNoteByUuid(uuidValue, true);
        // Both sides must exist for the comparison; if the payload cannot be parsed the else
        // branch runs even when the local note exists.
        if (localNote != null && mNoteNeedSync != null) {
            // keep the note dirty when it changed locally during the last sync
            if (localNote.getLastModifiedTime() > mNoteNeedSync.getLastModifiedTime()
                    || localNote.isFavorite() != mNoteNeedSync.isFavorite()) {
                values.remove("dirty");
                NotePadLog.info(TAG,
                        "local note is modified during last sync, will sync it to cloud later. "
                        + localNote.getPrefixUuid());
            }
        } else {
            NotePadLog.warn(TAG, "can't find local note by uuid:" + uuidValue);
            TaskNoteData task = taskDataHelper.queryTaskByNotesIdOnly(uuidValue);
            if (mNoteNeedSync != null && task != null) {
                ContentValues deleteValues = new ContentValues();
                deleteValues.put("delete_flag", mNoteNeedSync.getDeleteFlag());
                deleteValues.put("delete_time", mNoteNeedSync.getData4());
                deleteValues.put("vir_note_guid", accessKey);
                deleteValues.put("vir_note_unstruct_uuid", mNoteNeedSync.getUnstructUuid());
                // The task branch returns here, so the notes-table update below is skipped for
                // task-owned uuids.
                return taskDataHelper.updateNotesValues(deleteValues, "notes_id = ? ", new String[] {uuidValue},
                        uuidValue);
            }
        }
        // Reached when the note exists, or when neither a note nor a task matched; in the second
        // case the update matches no row.
        return notesDataHelper.updateNotesTableOnly(values, "prefix_uuid = ? ", new String[] {uuidValue});
    }

    /**
     * Local-wins path for notes: binds the local note to the cloud guid, marks it dirty, adopts
     * the cloud unstruct uuid only when one is given, and writes the whole note back by prefix
     * uuid. Recycle status is the local sync state; a null argument throws 8000.
     */
    private void pushNoteToCloud(Noteable localNote, SyncData syncData, UpdateResult result)
            throws SyncAplicationException {
        if (localNote == null || syncData == null) {
            NotePadLog.info(TAG, "note param is null");
            throw new SyncAplicationException(8000, "note param is null.");
        }
        NotePadLog.info(TAG, "local to cloud");
        localNote.setGuid(syncData.getGuid());
        localNote.setDirty(true);
        if (!TextUtils.isEmpty(syncData.getUnstruct_uuid())) {
            localNote.setUnstructUuid(syncData.getUnstruct_uuid());
        }
        notesDataHelper.updateNotes(localNote, "prefix_uuid = ?", new String[] {
            String.valueOf(localNote.getPrefixUuid())
        });
        result.setId(String.valueOf(localNote.getPrefixUuid()));
        result.setRecycleStatus(localNote.getSyncState());
    }

    /**
     * Settles each uploaded note through updateNoteSyncFlags. Items without guid or luid are
     * skipped, and -1 results are counted and logged only; the method never throws for a failed
     * row.
     */
    private void applyNoteSyncResult(List<String> deleteResult, List<SyncData> dataList)
            throws SyncAplicationException {
        int errorTag = 0;
        int dataListSize = dataList.size();
        for (int i = 0; i < dataListSize; i++) {
            SyncData syncData = dataList.get(i);
            if (syncData.getGuid() == null) {
                NotePadLog.warn(TAG,
                        "updateSyncResult for note but no guid, ignore this item:"
                        + CloudSyncHelper.describeSyncData(syncData));
                continue;
            }
            if (syncData.getLuid() == null) {
                NotePadLog.warn(TAG, "updateSyncResult for note but no luid, ignore this item:"
                        + CloudSyncHelper.describeSyncData(syncData));
                continue;
            }
            int result = updateNoteSyncFlags(syncData);
            // Only -1 counts as a failure; a count of 0 (no matching row) passes silently.
            if (result == -1) {
                NotePadLog.warn(TAG, "update dirty and delete flag failed:"
                    + CloudSyncHelper.describeSyncData(syncData));
                errorTag++;
            }
            NotePadLog.warn(TAG, "res =" + result);
        }
        if (errorTag > 0) {
            NotePadLog.warn(TAG, "update dirty and delete flag failed count = " + errorTag);
        }
        if (deleteResult != null) {
            // Uuids the cloud could not delete are checked locally. Rows whose delete flag is still
            // unset are moved to the recycle bin: delete_flag 1, data4 set to the current time.
            for (String failReverseSyncedUuidItem : deleteResult) {
                Noteable noteData = notesDataHelper.queryNoteByUuid(failReverseSyncedUuidItem, false);
                if (noteData != null) {
                    NotePadLog.warn(TAG, "local data not delete uuid = " + failReverseSyncedUuidItem);
                    if (!noteData.getDeleteFlag()) {
                        ContentValues value = new ContentValues();
                        value.put("delete_flag", 1);
                        value.put("data4", System.currentTimeMillis());
                        notesDataHelper.updateNoteTableOnlyByUuid(failReverseSyncedUuidItem, value);
                        NotePadLog.warn(TAG, "local data not delete and put it in recycle");
                    }
                }
            }
        }
    }

    /**
     * Handles a note added in the cloud. Parsing or building yielding null throws 8000, and a task
     * owning the uuid only gets its vir_note_* columns updated. Otherwise lock data and paths are
     * adapted, an empty body gets a placeholder, and the note is matched with the local row by
     * prefix uuid: no guid goes to resolveNoteConflict, a guid is settled by time, and no row
     * means insert with folder resolution and attachment refresh.
     */
    private UpdateResult addNote(SyncData syncData) throws SyncAplicationException {
        UpdateResult result = new UpdateResult();
        result.setGuid(syncData.getGuid());
        result.setRecycleStatus(syncData.getRecycleStatus());
        NotePadLog.info(TAG, "to addNotes: " + CloudSyncHelper.describeSyncData(syncData));
        Notes note = dataConverter.parseNotesFromCloud(syncData);
        if (note == null) {
            NotePadLog.error(TAG, "Notes is null");
            throw new SyncAplicationException(8000, "invalid paramters ");
        }
        Noteable noteFromCloud = dataConverter.buildNoteFromCloud(note, syncData, notesDataHelper);
        if (noteFromCloud == null) {
            NotePadLog.error(TAG, "NoteData from cloud is null");
            throw new SyncAplicationException(8000, "invalid paramters ");
        }
        // Checked before adaptLock, so a task-owned uuid never creates or deletes lock records.
        if (taskDataHelper.queryTaskByUuid(String.valueOf(note.getContent().getPrefixUuid())) != null) {
            return saveExtraInfoToTask(taskDataHelper, noteFromCloud);
        }

        adaptLock(noteFromCloud);

        processPackageCompatibilityFromCloud(noteFromCloud);
        noteFromCloud.setGuid(syncData.getGuid());
        // A note with neither html nor content gets the fixed placeholder html below, so the
        // stored row always has a non-null html body.
        if ((noteFromCloud.getHtmlContent() == null) && (noteFromCloud.getContent() == null)) {
            noteFromCloud.setHtmlContent(
                    "<note><element type=\"Text\"><hw_font size =\"1.0\">&#160;</hw_font></element></note>");
        }
        noteFromCloud.setUnstructUuid(syncData.getUnstruct_uuid());
        String id = String.valueOf(noteFromCloud.getPrefixUuid());
        noteFromCloud.setDirty(false);
        // The parsed version is passed on to the attachment refresh and the merge path.
        int version = CommonUtils2.parseIntSafe(note.getContent().getVersion());
        NotePadLog.warn(TAG, "to addNotes: id from data=" + id);
        Noteable localNote = notesDataHelper.queryNoteByUuid(id, true);
        // A local note without guid was created on the device and never matched to a cloud record;
        // resolveNoteConflict settles it by time.
        if ((localNote != null) && TextUtils.isEmpty(localNote.getGuid())) {
            NotePadLog.warn(TAG, "onUpdateStructData addNotes while record exists in local. "
                + ",attachmentPrefix:" + id);
            resolveNoteConflict(localNote, noteFromCloud, result, syncData, version);
            return result;
        }
        if (localNote != null) {
            // Only a strictly later local time keeps the local note; a tie goes to
            // mergeNoteCloudToLocal.
            if (localNote.getLastModifiedTime() > noteFromCloud
                    .getLastModifiedTime()) {
                NotePadLog.info(TAG, "local note exist,and guid is not null,local to cloud.");
                // The local note already carries this guid, so nothing is rewritten and the result
                // only echoes the id and local sync state.
                if (localNote.getGuid().equals(syncData.getGuid())) {
                    // already synced with the same guid
                    result.setId(id);
                    result.setRecycleStatus(localNote.getSyncState());
                    return result;
                }
                pushNoteToCloud(localNote, syncData, result);
                return result;
            } else {
                NotePadLog.info(TAG, "local note exist,and guid is not null,cloud to local.");
                mergeNoteCloudToLocal(localNote, noteFromCloud, result, syncData, version);
                return result;
            }
        } else {
            // Folder resolution runs before the insert so the stored note already points at a
            // local folder.
            dataConverter.resolveFolder(noteFromCloud, notesDataHelper);
            // The returned unstruct uuid is taken before insertNote and handed to
            // refreshAttachments after it.
            String unstructUuid = NotesUtils.extractAndClearData3(noteFromCloud);
            // When the cloud note has no title, insertNote writes nothing and returns the cloud
            // note itself, which then stands in for the inserted row below.
            Noteable inserted = insertNote(syncData, noteFromCloud);
            if (noteFromCloud.isHasAttachment()) {
                attachmentDataHelper.refreshAttachments(inserted, unstructUuid, version);
            }
            result.setId(id);
            result.setRecycleStatus(noteFromCloud.getSyncState());
            dataConverter.fillNotesDownloadResult(note, inserted, result);
            NotePadLog.info(TAG, "updateStructData addNotes UpdateResult luid=" + result.getId()
                    + " guid: " + result.getGuid());
        }
        return result;
    }

    /**
     * Settles each uploaded tag: null items and items missing guid or luid are skipped, the guid
     * is written back with clean values, and the dirty entry is removed when the local tag is
     * strictly newer than the payload. Failed updates (-1) are counted and logged only.
     */
    private void applyTagSyncResult(List<String> deleteResult, List<SyncData> dataList)
            throws SyncAplicationException {
        int errorTag = 0;
        int dataListSize = dataList.size();
        for (int i = 0; i < dataListSize; i++) {
            SyncData syncData = dataList.get(i);
            if (syncData == null) {
                continue;
            }
            if (syncData.getGuid() == null
                || (syncData.getLuid() == null)) {
                NotePadLog.warn(TAG,
                    "updateSyncResult for tag but no guid, ignore this item: "
                    + CloudSyncHelper.describeSyncData(syncData));
                continue;
            }
            ContentValues values = dataConverter.createCleanValuesForNote(syncData.getGuid());
            BaseRecord mTagdatafromCloud = dataConverter.parseTagFromCloud(syncData);
            BaseRecord tagData = notesDataHelper.queryTagByUuid(syncData.getLuid());
            if (tagData != null
                    && (tagData.getLastModifiedTime() > mTagdatafromCloud.getLastModifiedTime())) {
                values.remove("dirty");
                NotePadLog.info(TAG, "local tag is modiried during last sync, will sync it to"
                        + " cloud later.");
            }
            // Tags are keyed by uuid, which the luid holds.
            int result = notesDataHelper.updateTag(values, "uuid = ?", new String[] {syncData.getLuid()});
            if (result == -1) {
                NotePadLog.warn(TAG, "update dirty and delete flag failed:"
                    + CloudSyncHelper.describeSyncData(syncData));
                errorTag++;
            }
            NotePadLog.warn(TAG, "res =" + result);
        }
        if (errorTag > 0) {
            NotePadLog.warn(TAG, "update dirty and delete flag failed count = " + errorTag);
        }
    }

    /**
     * Cloud-wins path for notes: refreshes attachments when the cloud note has any, diffs the
     * unstruct files between local and cloud, stamps the lists with ids, resolves the folder and
     * overwrites the local note by prefix uuid through the converter. The result uses the cloud
     * note's prefix uuid and sync state. Throws 8000 without a notes helper.
     */
    private void mergeNoteCloudToLocal(Noteable localNote, Noteable noteFromCloud, UpdateResult result,
            SyncData syncData, Integer version) throws SyncAplicationException {
        if (notesDataHelper == null) {
            throw new SyncAplicationException(8000, "mNotesDataHelper is null.");
        }
        String id = String.valueOf(noteFromCloud.getPrefixUuid());
        // Taken before the file diff below, so genUnstructFileLists sees the cloud note after this
        // call.
        String unstructUuid = NotesUtils.extractAndClearData3(noteFromCloud);
        if (noteFromCloud.isHasAttachment()) {
            attachmentDataHelper.refreshAttachments(noteFromCloud, unstructUuid, version);
        }
        ArrayList<UnstructData> deleteFileList = new ArrayList<>(16);
        ArrayList<UnstructData> downFileList = new ArrayList<>(16);
        dataConverter.genUnstructFileLists(localNote, noteFromCloud, deleteFileList, downFileList, context);
        dataConverter.assignUnstructIds(noteFromCloud, localNote, deleteFileList, downFileList, context);
        dataConverter.resolveFolder(noteFromCloud, notesDataHelper);
        dataConverter.updateNotesByPrefixUuid(syncData, noteFromCloud, id, notesDataHelper);
        result.setId(String.valueOf(noteFromCloud.getPrefixUuid()));
        result.setDeleteFileList(deleteFileList);
        result.setDownFileList(downFileList);
        result.setRecycleStatus(noteFromCloud.getSyncState());
    }

    /**
     * Task counterpart of updateNoteSyncFlags: the task clean values get the unstruct uuid under
     * the column spelled unstructuuid, and dirty is kept only when the local modified time is
     * strictly later than the payload's. The row is matched by notes_id equal to the luid.
     */
    private int updateTaskSyncFlags(SyncData syncData) throws SyncAplicationException {
        ContentValues values = dataConverter.createCleanValuesForTask(syncData.getGuid());
        values.put("unstructuuid", syncData.getUnstruct_uuid());
        TaskNoteable taskFromCloud = convertCloudTask(syncData);
        processPackageCompatibilityTaskFromCloud(taskFromCloud);
        TaskNoteable localTask = taskDataHelper.queryTaskByUuid(syncData.getLuid());
        if (localTask != null && taskFromCloud != null
                && localTask.getModifiedTime() > taskFromCloud.getModifiedTime()) {
            values.remove("dirty");
            NotePadLog.info(TAG, "local note is modified during last sync, will sync it to cloud later.");
        }
        return taskDataHelper.updateNotesValues(values, "notes_id = ? ", new String[] {syncData.getLuid()},
                syncData.getLuid());
    }

    /**
     * Handles a local tag that has the same uuid but no guid. A strictly later local time keeps
     * the local tag; a tie takes the cloud tag through mergeTagToLocal. Throws 8000 without a
     * notes helper.
     */
    private void resolveTagConflict(TagData localTag, UpdateResult result,
            TagData tagFromCloud, SyncData syncData) throws SyncAplicationException {
        if (notesDataHelper == null) {
            throw new SyncAplicationException(8000, "noteDataHelper is null.");
        }
        // the newer side wins
        if (localTag.getLastModifiedTime() > tagFromCloud.getLastModifiedTime()) {
            updateLocalTagToCloud(localTag, result, syncData);
            return;
        }
        mergeTagToLocal(tagFromCloud, syncData, localTag, result);
    }

    /**
     * Settles each uploaded task through updateTaskSyncFlags; null items and items missing guid or
     * luid are skipped, -1 results only counted. Uuids the cloud could not delete are looked up
     * but only logged; no local task is changed for them.
     */
    private void applyTaskSyncResult(List<String> deleteResult, List<SyncData> dataList)
            throws SyncAplicationException {
        int errorTag = 0;
        for (SyncData syncData : dataList) {
            if (syncData == null) {
                NotePadLog.debug(TAG, "updateSyncResult for note but syncData is null");
                continue;
            }
            if (syncData.getGuid() != null && syncData.getLuid() != null) {
                int result = updateTaskSyncFlags(syncData);
                if (result == -1) {
                    NotePadLog.warn(TAG, "syncNotepadTask failed:"
                        + CloudSyncHelper.describeSyncData(syncData));
                    errorTag++;
                }
                NotePadLog.warn(TAG, "res = " + result);
                continue;
            }
            NotePadLog.warn(TAG, "updateSyncResult for note but no guid or luid,"
                    + " ignore this item:" + CloudSyncHelper.describeSyncData(syncData));
        }
        if (errorTag > 0) {
            NotePadLog.warn(TAG, "syncNotepadTask count = " + errorTag);
        }
        if (deleteResult != null) {
            for (String failedSyncedUuidItem : deleteResult) {
                if (taskDataHelper.queryTaskByUuid(failedSyncedUuidItem) != null) {
                    NotePadLog.warn(TAG, "local task did not delete: note uuid = " + failedSyncedUuidItem);
                }
            }
        }
    }

    /**
     * Handles a tag added in the cloud. A tag without uuid throws 8000, and a default tag is
     * answered with a generated uuid without being stored. With a uuid match, a guidless local tag
     * goes to resolveTagConflict, the fixed default uuid always takes the cloud data, and
     * otherwise time decides. With no match, a local tag of the same name and type absorbs the
     * cloud tag; only when none exists is a new row inserted.
     */
    private UpdateResult addTag(SyncData syncData) throws SyncAplicationException {
        UpdateResult result = new UpdateResult();
        result.setGuid(syncData.getGuid());
        result.setRecycleStatus(2);
        TagData tagFromCloud = dataConverter.parseTagFromCloud(syncData);
        NotePadLog.info(TAG, "to addTags: " + CloudSyncHelper.describeSyncData(syncData));
        if (tagFromCloud.getUuid() == null) {
            throw new SyncAplicationException(8000, "tag from cloud without uuid.");
        }
        if (isDefaultTag(tagFromCloud)) {
            NotePadLog.error(TAG, "onUpdateStructData addTags is ignored .");
            // Nothing is stored, so the generated uuid only gives the framework an id for this
            // result.
            result.setId(NotesUtils.generateNoteUuid());
            return result;
        }
        TagData localTag = notesDataHelper.queryTagByUuid(tagFromCloud.getUuid());
        if ((localTag != null) && TextUtils.isEmpty(localTag.getGuid())) {
            NotePadLog.info(TAG, "lcoal tag exist,guid is null.");
            // The folder is created or updated from the local tag before the conflict is settled.
            FolderMgmt.getInstance(context).createOrUpdateFoldersByCloudSync(localTag);
            resolveTagConflict(localTag, result, tagFromCloud, syncData);
            return result;
        }
        if (localTag != null) {
            FolderMgmt.getInstance(context).createOrUpdateFoldersByCloudSync(localTag);
            // For this fixed uuid the cloud copy always overwrites the local row, whatever the
            // timestamps; updateTaskFoldId maps the same uuid to category 0.
            if ("03141cec$4dc2$4fc7$b312$b7f83bf79db3".equals(localTag.getUuid())) {
                NotePadLog.warn(TAG, "this is default tag,cloud to local");
                tagFromCloud.setGuid(syncData.getGuid());
                tagFromCloud.setDirty(false);
                notesDataHelper.updateTag(tagFromCloud, "uuid = ?",
                        new String[] {"03141cec$4dc2$4fc7$b312$b7f83bf79db3"});
                result.setId(tagFromCloud.getUuid());
                return result;
            } else {
                // Only a strictly later local time keeps the local tag; a tie takes the cloud tag.
                if (localTag.getLastModifiedTime() > tagFromCloud.getLastModifiedTime()) {
                    NotePadLog.info(TAG, "save local tag.");
                    if (localTag.getGuid().equals(tagFromCloud.getGuid())) {
                        NotePadLog.warn(TAG, "lcoal tag exist,guid is not null,local to cloud.");
                        result.setId(tagFromCloud.getUuid());
                        return result;
                    } else {
                        updateLocalTagToCloud(localTag, result, syncData);
                        return result;
                    }
                } else {
                    mergeTagToLocal(tagFromCloud, syncData, localTag, result);
                    return result;
                }
            }
        }
        // a local tag with the same name takes the cloud data
        TagData sameNameTag = findSameNameTag(tagFromCloud);
        // The folder is created from the cloud tag before both the same-name merge and the insert.
        FolderMgmt.getInstance(context).createOrUpdateFoldersByCloudSync(tagFromCloud);
        if (sameNameTag != null) {
            NotePadLog.warn(TAG,
                    "the same name tag exists in local,and not synced,cloud to local.");
            mergeTagToLocal(tagFromCloud, syncData, sameNameTag, result);
            return result;
        }
        insertTag(tagFromCloud, syncData);
        result.setId(tagFromCloud.getUuid());
        NotePadLog.info(TAG, "updateStructData addTags UpdateResult luid=" + result.getId() + " guid: "
                + result.getGuid());
        return result;
    }

    /**
     * Runs the added list first, then the modified list; null items are skipped and updates that
     * return null add no result. An exception from any item ends the whole call, so results
     * already built for earlier items are not returned.
     */
    private List<UpdateResult> updateAttachments(List<SyncData> addSyncDatas, List<SyncData> updateList)
            throws SyncAplicationException {
        NotePadLog.info(TAG, " updateAtachmentsData ");
        List<UpdateResult> resultList = new ArrayList<>(16);
        if (addSyncDatas != null && addSyncDatas.size() > 0) {
            int addSize = addSyncDatas.size();
            for (int i = 0; i < addSize; i++) {
                if (addSyncDatas.get(i) != null) {
                    resultList.add(addAttachment(addSyncDatas.get(i)));
                }
            }
        }
        if (updateList != null && updateList.size() > 0) {
            int size = updateList.size();
            for (int i = 0; i < size; i++) {
                if (updateList.get(i) != null) {
                    UpdateResult updateResult = updateAttachment(updateList.get(i));
                    if (updateResult != null) {
                        resultList.add(updateResult);
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * Handles a task added in the cloud. The payload is parsed and built (null throws 8000), audio
     * paths are rewritten, and the task is made clean with the cloud guid, unstruct uuid and a
     * delete state mapped from the recycle status. A guidless local task goes to
     * resolveTaskConflict; a local task with guid is settled by time; with no local task it is
     * inserted after its tag is mapped to a category.
     */
    private UpdateResult addTask(SyncData syncData) throws SyncAplicationException {
        UpdateResult result = new UpdateResult();
        result.setGuid(syncData.getGuid());
        result.setRecycleStatus(syncData.getRecycleStatus());
        Tasks taskFromCloud = dataConverter.parseTasksFromCloud(syncData);
        NotePadLog.info(TAG, "to addTask: guid:" + CloudSyncHelper.describeSyncData(syncData));
        if (taskFromCloud == null) {
            NotePadLog.error(TAG, "Tasks is null");
            throw new SyncAplicationException(8000, "invalid paramters ");
        }
        TaskNoteable taskNote = dataConverter.buildTaskNoteFromCloud(taskFromCloud, syncData);
        processPackageCompatibilityTaskFromCloud(taskNote);
        if (taskNote == null) {
            NotePadLog.error(TAG, "TaskNoteData from cloud is null");
            throw new SyncAplicationException(8000, "invalid paramters ");
        }
        taskNote.setGuid(syncData.getGuid());
        taskNote.setUnstructUuid(syncData.getUnstruct_uuid());
        String id = taskNote.getNotesId();
        taskNote.setDirty(0);
        // The delete state comes from the cloud recycle status through mapResultCode.
        taskNote.setDeleteState(CloudSyncUtils.mapResultCode(syncData.getRecycleStatus()));
        TaskNoteable taskNoteData = null;
        if (id != null) {
            taskNoteData = taskDataHelper.queryTaskByUuid(id);
        }
        if ((taskNoteData != null) && TextUtils.isEmpty(taskNoteData.getGuid())) {
            NotePadLog.warn(TAG, "local task exists, noteId:" + id);
            resolveTaskConflict(taskNoteData, taskNote, syncData, result, id);
            return result;
        }
        if (taskNoteData != null) {
            if (taskNoteData.getModifiedTime() > taskNote.getModifiedTime()) {
                // taskNote's guid was set to the cloud guid above, so this asks whether the local
                // task already carries it; if so nothing is rewritten.
                if (taskNoteData.getGuid().equals(taskNote.getGuid())) {
                    NotePadLog.info(TAG, "local task exist,and guid is not null,local to cloud.");
                    result.setId(id);
                    result.setRecycleStatus(taskNoteData.getDeleteFlag());
                    return result;
                }
                applyLocalTaskToCloud(taskNoteData, syncData, result, id);
                return result;
            } else {
                applyCloudTaskToLocal(taskNoteData, taskNote, syncData, result, id);
                return result;
            }
        } else {
            // The tag must be mapped to a local category before insert, because the inserted row
            // stores that category id.
            updateTaskFoldId(taskNote);
            TaskNoteData insertTask = taskDataHelper.insertTaskNote(taskNote, 1);
            if (insertTask == null) {
                NotePadLog.error(TAG,
                        "Insert data to db failed " + CloudSyncHelper.describeSyncData(syncData));
                // Unlike the note path, a failed task insert aborts the batch with 8003.
                throw new SyncAplicationException(8003, "Insert data to db failed ");
            }
            result.setId(id);
            result.setRecycleStatus(taskNote.getDeleteFlag());
            dataConverter.fillTasksDownloadResult(taskFromCloud, insertTask, result);
            NotePadLog.info(TAG, "updateStructData addTask UpdateResult luid=" + result.getId()
                    + " guid: " + result.getGuid());
        }
        return result;
    }

    /**
     * Applies a cloud modification to an existing attachment. A missing luid or guid, an
     * unparsable payload or missing content throws 8000. It returns null, so nothing is reported,
     * when no local row has the uuid or the local row is dirty and at least as new as the cloud
     * copy: local dirty at 2000 against cloud 2000 keeps local.
     */
    private UpdateResult updateAttachment(SyncData syncData) throws SyncAplicationException {
        if (TextUtils.isEmpty(syncData.getLuid()) || TextUtils.isEmpty(syncData.getGuid())) {
            throw new SyncAplicationException(8000,
                "updateAttachments canceled while SyncData error" + syncData);
        }
        NotePadLog.info(TAG, "to update attachments = " + syncData);
        UpdateResult updateResult = new UpdateResult();
        String guid = syncData.getGuid();
        updateResult.setGuid(guid);
        AttachmentSync attachmentSyncData = AttachmentSync.fromSyncData(syncData);
        if (attachmentSyncData == null) {
            throw new SyncAplicationException(8000, "attachment is null " + syncData);
        }
        if (attachmentSyncData.getAttachmentContent() == null) {
            throw new SyncAplicationException(8000, "attachmentContent is null " + syncData);
        }
        AttachmentNoteable attachmentFromCloud = AttachmentSync.toAttachmentNoteable(attachmentSyncData);
        AttachmentNoteable localAttachment = attachmentDataHelper
            .queryAttachmentByUuid(attachmentFromCloud.getAttachmentUuid());
        // the local attachment was deleted or never existed
        if (localAttachment == null) {
            NotePadLog.error(TAG, "local attachment has delete, guid = " + guid);
            return null;
        }
        if (localAttachment.isDirty()
            && (localAttachment.getLastModifiedTime() >= attachmentFromCloud.getLastModifiedTime())) {
            NotePadLog.warn(TAG, "local attachment has changed, save local note, guid = " + guid);
            return null;
        }
        // Reached when the local row is clean, or dirty but strictly older than the cloud copy.
        updateAttachmentFromCloud(syncData, updateResult, localAttachment, attachmentFromCloud);
        return updateResult;
    }

    /**
     * Null or a type CloudSyncUtils does not accept throws 8001. The dataType entry points call it
     * first, so later branches only see accepted types.
     */
    private void checkDataType(String dataType) throws SyncAplicationException {
        if (dataType == null) {
            NotePadLog.error(TAG, "queryLocalIds with null dataType");
            throw new SyncAplicationException(8001, "Unsupported dataType ");
        }
        if (!CloudSyncUtils.isNoteDataType(dataType)) {
            throw new SyncAplicationException(8001, "Unsupported dataType  :" + dataType);
        }
    }

    /**
     * Cloud-wins path for modified attachments: sets the unstruct uuid, builds the download list
     * from the cloud attachment, deletes the old local file by its canonical path, then overwrites
     * the row by uuid. Recycle status is always 2 and the row is clean.
     */
    private void updateAttachmentFromCloud(SyncData syncData, UpdateResult updateResult,
            AttachmentNoteable localAttachment, AttachmentNoteable attachmentFromCloud) {
        NotePadLog.info(TAG, "update Attachments from to local");
        attachmentFromCloud.setUnstructUuid(syncData.getUnstruct_uuid());
        updateResult.setId(String.valueOf(attachmentFromCloud.getAttachmentUuid()));
        List<UnstructData> downList = AttachmentSync.buildUnstructList(context, attachmentFromCloud);
        // The result setter takes an ArrayList, so a list of another type is dropped and no files
        // are queued.
        if (downList instanceof ArrayList) {
            updateResult.setDownFileList((ArrayList<UnstructData>) downList);
        }
        updateResult.setRecycleStatus(2);
        attachmentFromCloud.setDirty(false);
        // A failed or impossible file delete is only logged; the row update below still runs and
        // the old file can remain on disk.
        if (!TextUtils.isEmpty(localAttachment.getFilePath())) {
            File oriFile = new File(localAttachment.getFilePath());
            if (oriFile.exists()) {
                try {
                    NotePadLog.info(TAG, "updateAttachments delete ori file deleteResult "
                            + oriFile.getCanonicalFile().delete());
                } catch (IOException e) {
                    NotePadLog.error(TAG, "updateAttachments delete ori file fail cause of IOException");
                }
            }
        }
        attachmentDataHelper.updateAttachmentByUuid(attachmentFromCloud);
    }

    /**
     * True for null SyncData or an empty luid or guid; updateTagFromCloud throws 8000 when it is
     * true.
     */
    private boolean isSyncDataInvalid(SyncData syncData) {
        return syncData == null || TextUtils.isEmpty(syncData.getLuid()) || TextUtils.isEmpty(syncData.getGuid());
    }

    /**
     * Clears the alarm only when the local task had reminder type 1 and the cloud version has type
     * 0; other changes keep it. The cloud task is passed, and its notes id is used to reload the
     * row.
     */
    private void cancelReminderIfDisabled(TaskNoteable taskNoteData, TaskNoteable taskNoteable) {
        if (taskNoteData.getReminderType() == 1 && taskNoteable.getReminderType() == 0) {
            deleteReminderTimeAndAlert(taskNoteable);
        }
    }

    /**
     * Diffs unstruct file lists, with null and empty lists treated alike. Both present: the
     * converter builds delete and download lists from both. Only local: every local file may be
     * deleted (cloud side null). Only cloud: every cloud file is downloaded (local side null).
     * Neither: nothing but a log line.
     */
    private void collectUnstructChanges(TaskNoteable taskNoteData, TaskNoteable taskNoteable,
            ArrayList<UnstructData> deleteFileList, ArrayList<UnstructData> downFileList) {
        List<Tasks.Unstruct> unstructListLocal = taskNoteData.parseUnstructJson(taskNoteData.getUnstructData());
        List<Tasks.Unstruct> unstructListCloud = taskNoteable.parseUnstructJson(taskNoteable.getUnstructData());
        if (unstructListLocal != null && unstructListLocal.size() != 0) {
            if (unstructListCloud != null && unstructListCloud.size() != 0) {
                dataConverter.genTaskDeleteFileList(context, deleteFileList, unstructListLocal, unstructListCloud);
                dataConverter.genTaskDownFileList(context, downFileList, unstructListLocal, unstructListCloud);
                return;
            }
            dataConverter.genTaskDeleteFileList(context, deleteFileList, unstructListLocal, null);
            return;
        }
        if (unstructListCloud != null && unstructListCloud.size() != 0) {
            dataConverter.genTaskDownFileList(context, downFileList, null, unstructListCloud);
            return;
        }
        NotePadLog.info(TAG, "local and cloud task data both have none unstruct data");
    }

    /**
     * Runs added notes first, then modified ones; null items are skipped and updates returning
     * null give no result. An exception from addNote or updateNoteFromCloud ends the whole call
     * and drops earlier results.
     */
    private List<UpdateResult> updateNotes(List<SyncData> addSyncDatas, List<SyncData> updateList)
            throws SyncAplicationException {
        List<UpdateResult> resultList = new ArrayList<>(16);
        if (addSyncDatas != null) {
            for (SyncData syncData : addSyncDatas) {
                if (syncData != null) {
                    resultList.add(addNote(syncData));
                }
            }
        }
        if (updateList != null) {
            for (SyncData syncData : updateList) {
                if (syncData != null) {
                    UpdateResult updateResult = updateNoteFromCloud(syncData);
                    if (updateResult == null) {
                        continue;
                    }
                    resultList.add(updateResult);
                }
            }
        }
        return resultList;
    }

    /**
     * Entries missing a name or an id are skipped; every other file is copied through the
     * converter with ".json" as the suffix argument.
     */
    private void copyAttachmentImages(List<UnstructData> successList) {
        if (successList == null) {
            NotePadLog.error(TAG, "copyAttachmentImageToImage successList is null");
            return;
        }
        for (UnstructData unstructSccess : successList) {
            if ((unstructSccess == null) || (unstructSccess.getName() == null)) {
                NotePadLog.warn(TAG, "onUnstructDataDownloadSuccess,invalid name, ignored.");
                continue;
            }
            if (unstructSccess.getId() == null) {
                NotePadLog.warn(TAG, "onUnstructDataDownloadSuccess,invalid uuid,must not null");
                continue;
            }
            String fileName = unstructSccess.getName();
            dataConverter.copyDownloadedFile(fileName, ".json", context);
        }
    }

    /**
     * Writes the cloud task over the local row matched by guid, first moving a repeating time
     * reminder forward when needed. A -1 result throws 8004. For example, reminder type 1 with a
     * non-zero repeat type and a due time already past gets getNextReminderTime from that old
     * time, and complete is reset to 0 even if the cloud marked it done.
     */
    private void updateTaskToDb(SyncData syncData, TaskNoteable taskNoteData, String accessKey)
            throws SyncAplicationException {
        // a repeating reminder that is past due or completed moves to its next time
        if (taskNoteData.getReminderType() == 1 && ReminderUtils2.getRepeatType(taskNoteData.getData2()) != 0
                && (taskNoteData.getReminderTime() < System.currentTimeMillis()
                    || taskNoteData.getComplete() != 0)) {
            NotePadLog.info(TAG, "updateNoteToDb circle to-do data refresh next time.");
            taskNoteData.setReminderTime(ReminderUtils2.getNextReminderTime(
                    ReminderUtils2.getRepeatType(taskNoteData.getData2()), taskNoteData.getReminderTime()));
            taskNoteData.setComplete(0);
        }
        int result = taskDataHelper.updateNoteable(taskNoteData, "guid = ? ", new String[] {accessKey});
        if (result == -1) {
            NotePadLog.error(TAG, "Update data to db failed " + CloudSyncHelper.describeSyncData(syncData));
            throw new SyncAplicationException(8004, "Update data to db failed ");
        }
        NotePadLog.debug(TAG, "updateNote in effect, update " + result + " rows.");
    }

    /**
     * Rewrites content, html, data1 and data2 with toLegacyDataPath before upload; the note is
     * changed in place, and null notes are ignored.
     */
    private void processPackageCompatibility(Noteable noteData) {
        if (noteData == null) {
            return;
        }
        noteData.setContent(PackageUtils.toLegacyDataPath(noteData.getSummary()));
        noteData.setHtmlContent(PackageUtils.toLegacyDataPath(noteData.getHtmlContent()));
        noteData.setData1(PackageUtils.toLegacyDataPath(noteData.getData1()));
        noteData.setData2(PackageUtils.toLegacyDataPath(noteData.getData2()));
    }

    /**
     * Reverse of processPackageCompatibility for notes coming down: toCurrentDataPath is applied
     * to content, html, data1, data2, data5 and data7, in place. Nothing happens without a note or
     * a context.
     */
    private void processPackageCompatibilityFromCloud(Noteable noteData) {
        NotePadLog.info(TAG, " processPackageCompatibilityFromCloud module ");
        if (noteData == null || context == null) {
            return;
        }
        noteData.setContent(PackageUtils.toCurrentDataPath(noteData.getSummary()));
        noteData.setHtmlContent(PackageUtils.toCurrentDataPath(noteData.getHtmlContent()));
        noteData.setData1(PackageUtils.toCurrentDataPath(noteData.getData1()));
        noteData.setData2(PackageUtils.toCurrentDataPath(noteData.getData2()));
        noteData.setData5(PackageUtils.toCurrentDataPath(noteData.getData5()));
        noteData.setData7(PackageUtils.toCurrentDataPath(noteData.getData7()));
    }

    /**
     * Rewrites only the task's audio url to the legacy path form, in place.
     */
    private void processPackageCompatibilityTask(TaskNoteable noteData) {
        if (noteData == null) {
            return;
        }
        NotePadLog.info(TAG, "processPackageCompatibilityTask results.size() ");
        noteData.setAudioUrl(PackageUtils.toLegacyDataPath(noteData.getAudioUrl()));
    }

    /**
     * Rewrites only the task's audio url to the current path form; skipped without a task or a
     * context.
     */
    private void processPackageCompatibilityTaskFromCloud(TaskNoteable noteData) {
        if (noteData == null || context == null) {
            return;
        }
        NotePadLog.info(TAG, "processPackageCompatibilityTaskFromCloud");
        noteData.setAudioUrl(PackageUtils.toCurrentDataPath(noteData.getAudioUrl()));
    }

    /**
     * Copies each downloaded note file, choosing the suffix by where the note found by the entry's
     * id refers to the name. data1 copies ".txt" and, on success, the original-path name as
     * ".jpg"; firstAttachName copies ".jpg"; data2 copies ".wav"; otherwise a reference in the
     * html copies both names as ".jpg". A rule whose copy fails falls through to the next one.
     */
    private void copyNoteImages(List<UnstructData> successList) {
        if (successList == null) {
            NotePadLog.error(TAG, "copyNoteImageToImage successList is null");
            return;
        }
        for (UnstructData unstructSccess : successList) {
            if ((unstructSccess == null) || (unstructSccess.getName() == null)) {
                NotePadLog.warn(TAG, "onUnstructDataDownloadSuccess,invalid name, ignored.");
                continue;
            }
            // Despite the variable name, the entry's id is looked up below as the note's uuid.
            String guid = unstructSccess.getId();
            if (guid == null) {
                NotePadLog.warn(TAG, "onUnstructDataDownloadSuccess,invalid uuid,must not null");
                continue;
            }
            Noteable noteData = notesDataHelper.queryNoteByUuid(guid, true);
            if (noteData == null) {
                NotePadLog.warn(TAG, "not find this note " + guid);
                continue;
            }
            String fileName = unstructSccess.getName();
            if (!TextUtils.isEmpty(noteData.getData1()) && noteData.getData1().contains(fileName)
                    && dataConverter.copyDownloadedFile(fileName, ".txt", context)) {
                dataConverter.copyDownloadedFile(FileUtils2.toOriginalPath(fileName), ".jpg", context);
                continue;
            }
            // && binds tighter than ||, so the ".wav" copy is tried only when the ".jpg" branch
            // failed; either success ends this entry.
            if (!TextUtils.isEmpty(noteData.getFirstAttachName()) && noteData.getFirstAttachName().contains(fileName)
                    && dataConverter.copyDownloadedFile(fileName, ".jpg", context)
                    || !TextUtils.isEmpty(noteData.getData2()) && noteData.getData2().contains(fileName)
                    && dataConverter.copyDownloadedFile(fileName, ".wav", context)) {
                continue;
            }
            String html = noteData.getHtmlContent();
            if ((html != null) && (html.contains(fileName))) {
                dataConverter.copyDownloadedFile(FileUtils2.toOriginalPath(fileName), ".jpg", context);
                dataConverter.copyDownloadedFile(fileName, ".jpg", context);
            }
        }
    }

    /**
     * Applies a cloud modification to a note. A missing luid or guid, an unparsable payload,
     * missing content or a failed build throws 8000, and a task owning the uuid only gets its
     * vir_note_* columns updated. Otherwise the local note is found by guid; none, or a dirty
     * local note at least as new as the cloud copy, returns null and nothing is reported.
     */
    private UpdateResult updateNoteFromCloud(SyncData syncData) throws SyncAplicationException {
        if (TextUtils.isEmpty(syncData.getLuid()) || TextUtils.isEmpty(syncData.getGuid())) {
            throw new SyncAplicationException(8000,
                "updateTasks canceled while SyncData error" + CloudSyncHelper.describeSyncData(syncData));
        }
        NotePadLog.info(TAG, "to update notes = " + CloudSyncHelper.describeSyncData(syncData));
        UpdateResult updateResult = new UpdateResult();
        String guid = syncData.getGuid();
        updateResult.setGuid(guid);
        Notes note = dataConverter.parseNotesFromCloud(syncData);
        if (note == null) {
            throw new SyncAplicationException(8000, "notes is null " + CloudSyncHelper.describeSyncData(syncData));
        }
        if (note.getContent() == null) {
            throw new SyncAplicationException(8000,
                "noteContent is null " + CloudSyncHelper.describeSyncData(syncData));
        }
        Noteable noteFromCloud = dataConverter.buildNoteFromCloud(note, syncData, notesDataHelper);
        if (noteFromCloud == null) {
            throw new SyncAplicationException(8000,
                "noteFromCloud is null " + CloudSyncHelper.describeSyncData(syncData));
        }
        // This check runs before the guid lookup, so a task-owned uuid never reaches the note
        // comparison.
        if (taskDataHelper.queryTaskByUuid(noteFromCloud.getPrefixUuid().toString()) != null) {
            return saveExtraInfoToTask(taskDataHelper, noteFromCloud);
        }
        Noteable localNote = notesDataHelper.queryNoteByGuid(guid);
        if (localNote == null) {
            NotePadLog.error(TAG, "local note has delete, guid = " + guid);
            return null;
        }
        // a local change that is not older than the cloud one is kept
        if (localNote.getDirty()
            && (localNote.getLastModifiedTime() >= noteFromCloud.getLastModifiedTime())) {
            NotePadLog.warn(TAG, "local note has changed, save local note, guid = " + guid);
            return null;
        }
        applyNoteFromCloud(syncData, updateResult, note, noteFromCloud, localNote);
        return updateResult;
    }

    /**
     * Copies downloaded ".wav" files into the record directory. An entry is copied only when its
     * id matches a task and the task's unstruct data mentions the file name; entries without name
     * or id, and unknown tasks, are skipped.
     */
    private void copyTaskAudioToRecord(List<UnstructData> successList) {
        if (successList == null) {
            NotePadLog.error(TAG, "copyTaskAudoToRecord copyTaskAudoToRecord is null");
            return;
        }
        HnNotePadApplication app = NotesUtils.getApplication(context);
        for (UnstructData unstructSccess : successList) {
            if ((unstructSccess == null) || (unstructSccess.getName() == null)) {
                NotePadLog.warn(TAG, "onUnstructDataDownloadSuccess,invalid name, ignored.");
                continue;
            }
            NotePadLog.info(TAG, "onUnstructDataDownloadEnd successList.toString() : "
                    + successList.toString());
            String guid = unstructSccess.getId();
            if (guid == null) {
                NotePadLog.warn(TAG, "onUnstructDataDownloadSuccess, invalid uuid.");
                continue;
            }
            TaskNoteable mTaskNoteable = taskDataHelper.queryTaskByUuid(guid);
            if (mTaskNoteable == null) {
                continue;
            }
            String name = unstructSccess.getName();
            String unstructDataOver = mTaskNoteable.getUnstructData();
            // only the recording of this task is copied
            if (unstructDataOver == null || !unstructDataOver.contains(name) || !name.contains(".wav")) {
                continue;
            }
            // Files are read from the application's sync download directory, which onDataSyncEnd
            // clears for note and shorthand types.
            File file = new File(app.getSyncDownloadDir(), name);
            if (!file.exists() && !file.isFile()) {
                NotePadLog.warn(TAG, "onUnstructDataDownloadSuccess, file not exists. name = " + name);
                continue;
            }
            NotesUtils.copyFile(file, new File(WaveRecorder.getRecordDirPath(context), name));
        }
    }

    /**
     * Cloud-wins path for modified notes. A locked note below version 27 is not overwritten: its
     * local copy is made dirty with a later modified time so it is uploaded again. Otherwise lock
     * data and paths are adapted, attachments refreshed, an unstruct JSON rebuilt for low versions
     * with local data1 or data2, files diffed, the folder resolved and the note written by guid.
     * Parse failures are logged and rethrown.
     */
    private void applyNoteFromCloud(SyncData syncData, UpdateResult updateResult, Notes note, Noteable noteFromCloud,
            Noteable localNote) {
        try {
            int version = CommonUtils2.parseIntSafe(note.getContent().getVersion());
            NotePadLog.info(TAG, "updateTasks, version = " + version);
            // A separate helper instance is built for the locked-note branch; all other writes use
            // the shared notesDataHelper.
            NotesDataHelper helper = new NotesDataHelper(context);
            boolean isLocked = LockedDataManager.getInstance(context)
                    .isLocked(note.getContent().getPrefixUuid().toString());
            if (isLocked && version < 27) {
                // a locked note from an old version is not overwritten, the local one is uploaded again
                Noteable noteData = helper.queryNoteByUuid(note.getContent().getPrefixUuid().toString(), true);
                if (noteData != null) {
                    noteData.setDirty(true);
                    // Bumps the time by 1 ms so the local copy counts as newer: 5000 becomes 5001,
                    // and a time of 0 or below becomes the current time.
                    noteData.setLastModifiedTime(noteData.getLastModifiedTime() > 0L
                            ? noteData.getLastModifiedTime() + 1L : System.currentTimeMillis());
                    helper.insertOrUpdateNote(noteData);
                }
                updateResult.setId(String.valueOf(noteFromCloud.getPrefixUuid()));
                updateResult.setRecycleStatus(syncData.getRecycleStatus());
                return;
            }
            adaptLock(noteFromCloud);
            processPackageCompatibilityFromCloud(noteFromCloud);
            String data1 = localNote.getData1();
            String data2 = localNote.getData2();
            String unstructUuid = NotesUtils.extractAndClearData3(noteFromCloud);
            attachmentDataHelper.refreshAttachments(noteFromCloud, unstructUuid, version);
            // For low versions where the local note still has data1 or data2, the rebuilt unstruct
            // JSON is stored and the note stays dirty so it is uploaded again; otherwise it is
            // stored clean.
            if (hasContent(data1, data2) && CloudSyncUtils.isLowVersion(version)) {
                String unStructData = dataConverter.buildTaskUnstructJson(noteFromCloud, localNote, data1, data2);
                noteFromCloud.setGuid(syncData.getGuid());
                noteFromCloud.setUnstructUuid(syncData.getUnstruct_uuid());
                noteFromCloud.setUnstructData(unStructData);
                noteFromCloud.setDirty(true);
                NotePadLog.info(TAG, "will sync to database unStructData = " + unStructData);
            } else {
                noteFromCloud.setDirty(false);
            }
            ArrayList<UnstructData> deleteFileList = new ArrayList<>(16);
            ArrayList<UnstructData> downFileList = new ArrayList<>(16);
            // Only ids are stamped here; the two lists are not filled by a diff on this path,
            // unlike mergeNoteCloudToLocal.
            dataConverter.assignUnstructIds(noteFromCloud, localNote, deleteFileList, downFileList, context);
            dataConverter.resolveFolder(noteFromCloud, notesDataHelper);
            // versions below 19 keep the local delete flag
            if (version < 19) {
                noteFromCloud.setDeleteFlag(localNote.getDeleteFlag());
                // In that case the deleted time is set to now rather than copied from the local
                // note.
                noteFromCloud.setDeletedTime(System.currentTimeMillis());
            }
            // A cloud recycle status of -1 gives contentType3 1; any other status gives 0.
            noteFromCloud.setContentType3(syncData.getRecycleStatus() != -1 ? 0 : 1);
            CloudSyncHelper.updateNotesByGuid(syncData, noteFromCloud, syncData.getGuid(), notesDataHelper);
            updateResult.setId(String.valueOf(noteFromCloud.getPrefixUuid()));
            updateResult.setDeleteFileList(deleteFileList);
            updateResult.setDownFileList(downFileList);
            updateResult.setRecycleStatus(syncData.getRecycleStatus());
            dataConverter.logUnstructList("I", "update note from cloud deleteFileList: ", deleteFileList);
        } catch (NumberFormatException e) {
            NotePadLog.warn(TAG, "parse version error");
            throw e;
        } catch (JsonSyntaxException e) {
            NotePadLog.error(TAG, "unstructs to json error");
            throw e;
        }
    }

    /**
     * Restores the localized name and default color of a system tag changed in the cloud.
     *
     * @param tagFromCloud the tag from cloud
     */
    private void resetDefaultCategory(TagData tagFromCloud) {
        // Each of the three reserved names gets its localized name and data1 "1". The color is
        // replaced only when it equals the sentinel "#FFFFFFFF" and getDefaultTagColor returns
        // something else; the tag is then marked dirty, so queryLocalIds reports it as dirty and
        // the restored color is offered for upload.
        String tagName = tagFromCloud.getName();
        if ("sys-def-work".equals(tagName)) {
            NotePadLog.info(TAG, "update tag work default name.");
            tagFromCloud.setName(context.getString(R.string.default_tag_name_work));
            tagFromCloud.setData1("1");
            if (tagFromCloud.getColor() != null && "#FFFFFFFF".equals(tagFromCloud.getColor())) {
                String color = getDefaultTagColor(tagName, tagFromCloud.getId());
                if (!"#FFFFFFFF".equals(color)) {
                    tagFromCloud.setDirty(true);
                    tagFromCloud.setColor(color);
                }
            }
        } else if ("sys-def-personal".equals(tagName)) {
            NotePadLog.info(TAG, "update tag personal default name.");
            tagFromCloud.setName(context.getString(R.string.default_tag_name_personal));
            tagFromCloud.setData1("1");
            if (tagFromCloud.getColor() != null && "#FFFFFFFF".equals(tagFromCloud.getColor())) {
                String color = getDefaultTagColor(tagName, tagFromCloud.getId());
                if (!"#FFFFFFFF".equals(color)) {
                    tagFromCloud.setDirty(true);
                    tagFromCloud.setColor(color);
                }
            }
        } else if ("sys-def-shopping".equals(tagName)) {
            NotePadLog.info(TAG, "update tag shopping default name.");
            tagFromCloud.setName(context.getString(R.string.list_tag_shopping));
            tagFromCloud.setData1("1");
            if (tagFromCloud.getColor() != null && "#FFFFFFFF".equals(tagFromCloud.getColor())) {
                String color = getDefaultTagColor(tagName, tagFromCloud.getId());
                if (!"#FFFFFFFF".equals(color)) {
                    tagFromCloud.setDirty(true);
                    tagFromCloud.setColor(color);
                }
            }
        } else {
            NotePadLog.info(TAG, "do not need update tag.");
        }
    }

    /**
     * Deletes each attachment's file by canonical path and then its row. A uuid with no row is
     * still reported as deleted, and a failed file delete is only logged before the row goes. A
     * null argument returns without reporting anything.
     */
    private void deleteAttachments(List<String> uuids, List<String> resultList, NotesDataHelper notesDataHelper) {
        if (uuids == null || resultList == null || notesDataHelper == null) {
            return;
        }
        NotePadLog.info(TAG, "deleteAttachmentData");
        int uuidSize = uuids.size();
        for (int i = 0; i < uuidSize; i++) {
            AttachmentNoteable attachmentData = attachmentDataHelper.queryAttachmentByUuid(uuids.get(i));
            if (attachmentData == null) {
                NotePadLog.warn(TAG, "attachment not exists ,uuid=" + uuids.get(i));
                resultList.add(uuids.get(i));
                continue;
            }
            String filePath = attachmentData.getFilePath();
            if (!TextUtils.isEmpty(filePath)) {
                try {
                    NotePadLog.debug(TAG, " deleteResult " + new File(filePath).getCanonicalFile().delete());
                } catch (IOException e) {
                    NotePadLog.error(TAG, "file delete fail cause of IOException");
                }
            }
            attachmentDataHelper.deleteAttachmentsBySelection("attachment_uuid= ?", uuids.get(i));
            resultList.add(uuids.get(i));
        }
    }

    /**
     * Added tags run first, then modified ones. Modified entries are not null-checked here; a null
     * one makes isSyncDataInvalid true and updateTagFromCloud throws 8000, ending the batch.
     */
    private List<UpdateResult> updateTags(List<SyncData> addSyncDatas, List<SyncData> updateList)
            throws SyncAplicationException {
        List<UpdateResult> resultList = new ArrayList<>(16);
        if ((addSyncDatas != null) && (addSyncDatas.size() > 0)) {
            int addSize = addSyncDatas.size();
            for (int i = 0; i < addSize; i++) {
                if (addSyncDatas.get(i) != null) {
                    resultList.add(addTag(addSyncDatas.get(i)));
                }
            }
        }
        if ((updateList != null) && (updateList.size() > 0)) {
            int updateSize = updateList.size();
            for (int i = 0; i < updateSize; i++) {
                UpdateResult updateResult = updateTagFromCloud(updateList.get(i));
                if (updateResult != null) {
                    resultList.add(updateResult);
                }
            }
        }
        return resultList;
    }

    /**
     * Deletes the folder with this uuid only when getTagDataList finds no tag left for it;
     * deleteTags passes the deleted tag's data2.
     */
    private void deleteFolderByTag(String tagUuid) {
        List<?> tags = notesDataHelper.getTagDataList(tagUuid);
        NotePadLog.info(TAG, "deleteFolderByTag same folder uuid, tag size: " + tags.size());
        if (tags.size() == 0) {
            NotePadLog.info(TAG, "deleteFolderByTag not tag, now delete folder");
            NotePadLog.info(TAG, "deleteFolderByTag delete folder result: "
                    + folderDataHelper.deleteFolder("uuid = ? ", new String[] {tagUuid}));
        }
    }

    /**
     * Applies a cloud modification to the local tag with the same guid, forcing the cloud tag's
     * uuid to the luid. No local tag, or a dirty local tag strictly newer than the cloud copy,
     * returns null; a tie takes the cloud data. User tags get reserved names restored, then the
     * folder is synced and the tag written by guid; -1 from either step throws 8004.
     */
    private UpdateResult updateTagFromCloud(SyncData syncData) throws SyncAplicationException {
        if (isSyncDataInvalid(syncData)) {
            throw new SyncAplicationException(8000, "update tags canceled while SyncData with none luid or guid");
        }
        NotePadLog.info(TAG, "to addTags: " + CloudSyncHelper.describeSyncData(syncData));
        UpdateResult result = new UpdateResult();
        result.setGuid(syncData.getGuid());
        result.setRecycleStatus(2);
        TagData tagFromCloud = dataConverter.parseTagFromCloud(syncData);
        String guid = syncData.getGuid();
        tagFromCloud.setGuid(guid);
        tagFromCloud.setDirty(false);
        tagFromCloud.setDeleted(false);
        tagFromCloud.setUuid(syncData.getLuid());
        TagData localTag = notesDataHelper.queryTagByGuid(guid);
        if (localTag == null) {
            NotePadLog.warn(TAG, "localTag has delete ,guid = " + guid);
            return null;
        }
        if (localTag.isDirty() && localTag.getLastModifiedTime() > tagFromCloud.getLastModifiedTime()) {
            NotePadLog.warn(TAG, "localTag has changed , save local tag, guid = " + guid);
            return null;
        }
        if (tagFromCloud.isUserTag()) {
            NotePadLog.info(TAG, "is todos tags");
            resetDefaultCategory(tagFromCloud);
        }
        String[] selectionArgs = {guid};
        NotePadLog.info(TAG, "on updateStructData, update tag");
        // The folder is written before the tag, so a failure here leaves the tag row unchanged.
        if (FolderMgmt.getInstance(context).createOrUpdateFoldersByCloudSync(tagFromCloud) == -1L) {
            NotePadLog.error(TAG, "updateTags createOrUpdateFoldersByCloudSync fail");
            throw new SyncAplicationException(8004, "Update data to db failed ");
        }
        if (notesDataHelper.updateTag(tagFromCloud, "guid = ?", selectionArgs) == -1) {
            NotePadLog.warn(TAG, "updateTags failed, " + CloudSyncHelper.describeSyncData(syncData));
            throw new SyncAplicationException(8004, "Update data to db failed ");
        }
        result.setId(tagFromCloud.getUuid());
        return result;
    }

    /**
     * Soft-deletes notes: delete flag set, contentType3 3 and deleted time now, then the note is
     * written back by prefix uuid. When no note matches, a task with that uuid is soft-deleted
     * instead (delete state 3) and removed from tasksToUpload. Every uuid is reported as deleted
     * whether or not a row matched.
     */
    private void deleteNotes(List<String> uuids, List<String> resultList) {
        int count = uuids.size();
        for (int i = 0; i < count; i++) {
            Noteable noteData = notesDataHelper.queryNoteByUuid(uuids.get(i), true);
            if (noteData == null) {
                NotePadLog.warn(TAG, "note not exists ,uuid=" + uuids.get(i));
                // the note may be stored as a task
                TaskNoteData taskNoteData = taskDataHelper.queryTaskByUuid(uuids.get(i));
                if (taskNoteData != null) {
                    NotePadLog.warn(TAG, "note is exist in task, and local task changed. uuid=" + uuids.get(i));
                    // Removing it keeps later readers of the buffer, collectNoteLocalIds and
                    // queryNoteById, from offering this task again.
                    tasksToUpload.remove(taskNoteData);
                    taskNoteData.setDeleteState(3);
                    taskNoteData.setDeletedTime(System.currentTimeMillis());
                    taskNoteData.setDeleteFlag(true);
                    taskDataHelper.updateTaskNote(taskNoteData, uuids.get(i));
                }
                resultList.add(uuids.get(i));
                continue;
            }
            noteData.setDeleteFlag(true);
            noteData.setContentType3(3);
            noteData.setDeletedTime(System.currentTimeMillis());
            int result = notesDataHelper.updateNotes(noteData, "prefix_uuid = ? ", new String[] {
                noteData.getPrefixUuid().toString()
            });
            NotePadLog.info(TAG, "deleteNoteData updateResult " + result);
            resultList.add(uuids.get(i));
        }
    }

    /**
     * Applies a cloud modification to the local task with the same guid. Bad SyncData or a failed
     * parse or build throws 8000. No local task, or a dirty local task (dirty == 1) strictly newer
     * than the cloud copy, returns null. Otherwise files are diffed and stamped, the task is made
     * clean, its category mapped, and it is written through updateTaskToDb with alarms adjusted
     * before and after.
     */
    private UpdateResult updateTaskFromCloud(SyncData syncData) throws SyncAplicationException {
        if (TextUtils.isEmpty(syncData.getLuid()) || TextUtils.isEmpty(syncData.getGuid())) {
            throw new SyncAplicationException(8000,
                "updateTasks canceled while SyncData error" + CloudSyncHelper.describeSyncData(syncData));
        }
        UpdateResult result = new UpdateResult();
        result.setGuid(syncData.getGuid());
        Tasks tasks = dataConverter.parseTasksFromCloud(syncData);
        if (tasks == null) {
            throw new SyncAplicationException(8000, "task is null " + CloudSyncHelper.describeSyncData(syncData));
        }
        TaskNoteable taskNoteable = dataConverter.buildTaskNoteFromCloud(tasks, syncData);
        if (taskNoteable == null) {
            throw new SyncAplicationException(8000,
                "noteFromCloud is null " + CloudSyncHelper.describeSyncData(syncData));
        }
        processPackageCompatibilityTaskFromCloud(taskNoteable);
        String accessKey = syncData.getGuid();
        taskNoteable.setGuid(accessKey);
        taskNoteable.setUnstructUuid(syncData.getUnstruct_uuid());
        taskNoteable.setDeleteState(CloudSyncUtils.mapResultCode(syncData.getRecycleStatus()));
        TaskNoteable localData = taskDataHelper.queryTaskByGuid(accessKey);
        if (localData == null) {
            NotePadLog.warn(TAG, "localData has delete ,guid = " + accessKey);
            return null;
        }
        if (localData.getDirty() == 1 && localData.getModifiedTime() > taskNoteable.getModifiedTime()) {
            NotePadLog.warn(TAG, "localData has changed, save local data ,guid = " + accessKey);
            return null;
        }
        ArrayList<UnstructData> deleteFileList = new ArrayList<>(16);
        ArrayList<UnstructData> downFileList = new ArrayList<>(16);
        collectUnstructChanges(localData, taskNoteable, deleteFileList, downFileList);
        setUnstructIds(deleteFileList, downFileList, taskNoteable);
        taskNoteable.setDirty(0);
        updateTaskFoldId(taskNoteable);
        // a reminder switched off in the cloud cancels the local alarm
        cancelReminderIfDisabled(localData, taskNoteable);
        updateTaskToDb(syncData, taskNoteable, accessKey);
        // Runs after updateTaskToDb, which resets complete to 0 for repeating reminders it moves
        // forward; for those tasks only the deleted state can trigger the alarm removal.
        deleteAlert(taskNoteable);
        result.setId(taskNoteable.getNotesId());
        result.setDeleteFileList(deleteFileList);
        result.setDownFileList(downFileList);
        result.setRecycleStatus(syncData.getRecycleStatus());
        dataConverter.logUnstructList("I", "update task from cloud deleteFileList: ", deleteFileList);
        NotePadLog.info(TAG, "updateStructData updateTasks UpdateResult luid = " + result.getId());
        return result;
    }

    /**
     * Maps the task's tag uuid to the local tag's row id as its category id. An empty uuid leaves
     * the task unchanged; an unknown uuid sets category 0 and clears the tag; the fixed default
     * uuid sets category 0 but keeps the tag uuid. The long row id is narrowed to int.
     */
    private void updateTaskFoldId(TaskNoteable taskNote) {
        if (TextUtils.isEmpty(taskNote.getTagUuid())) {
            return;
        }
        BaseRecord tagData = notesDataHelper.queryTagByUuid(taskNote.getTagUuid());
        if (tagData == null) {
            // unknown tags fall back to unclassified
            taskNote.setCategoriesId(0);
            taskNote.setTagUuid(null);
            return;
        }
        if (TextUtils.equals(taskNote.getTagUuid(), "03141cec$4dc2$4fc7$b312$b7f83bf79db3")) {
            NotePadLog.warn(TAG, "task sys-def-Untagged tag_uuid not null");
            taskNote.setCategoriesId(0);
            return;
        }
        taskNote.setCategoriesId((int) tagData.getId());
    }

    /**
     * Deletes tags that nothing refers to, then removes the folder named by the tag's data2 if no
     * tag uses it any more. Missing tags and tags still in use are reported as deleted without
     * change; a failed delete (-1) is left out of the result and counted.
     */
    private void deleteTags(List<String> uuids, List<String> resultList) {
        int errorTag = 0;
        int count = uuids.size();
        for (int i = 0; i < count; i++) {
            TagData tagData = notesDataHelper.queryTagByUuid(uuids.get(i));
            if (tagData == null) {
                resultList.add(uuids.get(i));
            } else {
                // Read before the delete, because the row and its data2 are gone afterwards.
                String dataTagFolder = tagData.getData2();
                if (hasRelativeData(tagData)) {
                    // tags still in use are not deleted
                    resultList.add(uuids.get(i));
                } else {
                    int result = notesDataHelper.deleteTagByUuid(uuids.get(i));
                    if (result == -1) {
                        NotePadLog.warn(TAG, "delete tag failed: tag uuid = " + uuids.get(i));
                        errorTag++;
                    } else {
                        deleteFolderByTag(dataTagFolder);
                        NotePadLog.warn(TAG, "res = " + result);
                        resultList.add(uuids.get(i));
                    }
                }
            }
        }
        if (errorTag > 0) {
            NotePadLog.warn(TAG, "deleteData for tag failed, count = " + errorTag);
        }
    }

    /**
     * Added tasks run first, then modified ones; null items are skipped and updates returning null
     * give no result. Any exception ends the whole call.
     */
    private List<UpdateResult> updateTasks(List<SyncData> addSyncDatas, List<SyncData> updateList)
            throws SyncAplicationException {
        List<UpdateResult> resultList = new ArrayList<>(16);
        if ((addSyncDatas != null) && (addSyncDatas.size() > 0)) {
            int addSize = addSyncDatas.size();
            for (int i = 0; i < addSize; i++) {
                if (addSyncDatas.get(i) != null) {
                    NotePadLog.info(TAG, "add task to");
                    resultList.add(addTask(addSyncDatas.get(i)));
                }
            }
        }
        if ((updateList != null) && (updateList.size() > 0)) {
            int updateSize = updateList.size();
            for (int i = 0; i < updateSize; i++) {
                if (updateList.get(i) != null) {
                    UpdateResult updateTaskResult = updateTaskFromCloud(updateList.get(i));
                    if (updateTaskResult != null) {
                        resultList.add(updateTaskResult);
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * Soft-deletes each task (deleted, delete flag, delete state 3, deleted time now) and sets
     * delete_flag 3 on the notes-table row with the same prefix uuid. Every uuid is reported as
     * deleted, including ones with no task.
     */
    private void deleteTasks(List<String> uuids, List<String> resultList) {
        NotePadLog.info(TAG, "deleteData task");
        int count = uuids.size();
        for (int i = 0; i < count; i++) {
            TaskNoteData taskNoteData = taskDataHelper.queryTaskByUuid(uuids.get(i));
            if (taskNoteData == null) {
                NotePadLog.warn(TAG, "task not exists ,uuid=" + uuids.get(i));
                resultList.add(uuids.get(i));
            } else {
                NotePadLog.warn(TAG, "task has changed ,uuid=" + uuids.get(i));
                taskNoteData.setIsDeleted(true);
                taskNoteData.setDeletedTime(System.currentTimeMillis());
                taskNoteData.setDeleteFlag(true);
                taskNoteData.setDeleteState(3);
                taskDataHelper.updateNoteable(taskNoteData, "notes_id = ? ", new String[] {uuids.get(i)});
                ContentValues values = new ContentValues();
                values.put("delete_flag", 3);
                // the note table row of the task is updated too
                notesDataHelper.updateNotesTableOnly(values, "prefix_uuid = ? ", new String[] {uuids.get(i)});
                resultList.add(uuids.get(i));
            }
        }
    }

    /**
     * The stored color of the local tag with this row id wins, normalized. Without such a row,
     * each reserved name gets its fixed color and any other name gets the sentinel "#FFFFFFFF",
     * which resetDefaultCategory treats as no change.
     */
    private String getDefaultTagColor(String tagName, long id) {
        TagData tag = notesDataHelper.queryTagById(id);
        if (tag != null) {
            return NotesUtils.normalizeColor(tag.getColor());
        }
        if ("sys-def-work".equals(tagName)) {
            return NotesUtils.normalizeColor("#FC716A");
        }
        if ("sys-def-personal".equals(tagName)) {
            return NotesUtils.normalizeColor("#93C9F0");
        }
        if ("sys-def-shopping".equals(tagName)) {
            return NotesUtils.normalizeColor("#F2B500");
        }
        return "#FFFFFFFF";
    }

    /**
     * Inserts only when the note has a non-empty title; otherwise nothing is written and the cloud
     * note itself is returned. A null result from a real insert throws 8003.
     */
    private Noteable insertNote(SyncData syncData, Noteable noteFromCloud) throws SyncAplicationException {
        if (!TextUtils.isEmpty(noteFromCloud.getTitle())) {
            Noteable inserted = notesDataHelper.insertNote(noteFromCloud);
            if (inserted == null) {
                NotePadLog.error(TAG, "Insert data to db failed " + CloudSyncHelper.describeSyncData(syncData));
                throw new SyncAplicationException(8003, "Insert data to db failed ");
            }
            NotePadLog.info(TAG, "after insert local id =" + inserted.getPrefixUuid());
            return inserted;
        }
        NotePadLog.warn(TAG, "addNotes html content is null.");
        return noteFromCloud;
    }

    /**
     * Returns null when the payload cannot be parsed; updateNoteSyncFlags then falls back to the
     * task branch.
     */
    private Noteable convertCloudNote(SyncData syncData) throws SyncAplicationException {
        Notes notes = dataConverter.parseNotesFromCloud(syncData);
        if (notes == null) {
            return null;
        }
        return dataConverter.buildNoteFromCloud(notes, syncData, notesDataHelper);
    }

    /**
     * After the type check, a null or empty id list throws 8000. Each known type fills the list
     * through its query helper; an accepted type with no branch gives an empty list.
     */
    @Override
    public List<QueryResult> dataQueryByID(String dataType, List<String> idList) throws SyncAplicationException {
        checkDataType(dataType);
        if ((idList == null) || (idList.size() == 0)) {
            NotePadLog.warn(TAG, "invalid paramters ,idList is null or empty");
            throw new SyncAplicationException(8000, "invalid paramters ");
        }
        NotePadLog.info(TAG, "on dataQueryByID for dataType:" + dataType + ",idList size =" + idList.size());
        List<QueryResult> results = new ArrayList<>(16);
        if ("note".equals(dataType)) {
            queryNoteById(idList, results);
        } else if ("shorthand".equals(dataType)) {
            queryTaskById(idList, results);
        } else if ("notetag".equals(dataType)) {
            queryTagsById(idList, results);
        } else if ("noteattachment".equals(dataType)) {
            queryAttachmentById(idList, results);
        } else {
            NotePadLog.error(TAG, "dataQueryByID, unSupport data type");
        }
        NotePadLog.info(TAG, "on dataQueryByID return " + results.size() + " results.");
        return results;
    }

    /**
     * A null id list throws 8000; an empty one returns an empty list. Each type reports the uuids
     * it treats as deleted.
     */
    @Override
    public List<String> deleteData(String dataType, List<String> idList) throws SyncAplicationException {
        checkDataType(dataType);
        if (idList == null) {
            throw new SyncAplicationException(8000, "in mCallback deleteData, param idList must not be null.");
        }
        NotePadLog.info(TAG, "deleteData dataType = " + dataType + "; Local idList = " + idList);
        List<String> resultList = new ArrayList<>(16);
        if ("note".equals(dataType)) {
            deleteNotes(idList, resultList);
        } else if ("shorthand".equals(dataType)) {
            deleteTasks(idList, resultList);
        } else if ("notetag".equals(dataType)) {
            deleteTags(idList, resultList);
        } else if ("noteattachment".equals(dataType)) {
            deleteAttachments(idList, resultList, notesDataHelper);
        } else {
            NotePadLog.error(TAG, "deleteData, unSupport data type");
        }
        NotePadLog.info(TAG, "return the delete uuids = " + resultList);
        return resultList;
    }

    /**
     * Always a new empty list; no update results are reported through this call.
     */
    @Override
    public List<ReportUpdateResult> getUpdateDataResults() {
        return new ArrayList<>(16);
    }

    /**
     * Ends the sync through onSyncEnd before logging the code, so the completion callback and
     * widget refresh run as for a normal end.
     */
    @Override
    public void hiCloudVersionTooLow(int errorCode) {
        onSyncEnd();
        NotePadLog.info(TAG, "CloudSyncVersionTooLow version is " + errorCode);
    }

    /**
     * For note and shorthand the sync download directories are cleared first. With a callback, 0
     * reports success; 10 and 13 report failure as their logs state; 2026 and every other code
     * report failure after storing the code as the request's priority.
     */
    @Override
    public void onDataSyncEnd(String dataType, int errorCode) throws SyncAplicationException {
        checkDataType(dataType);
        if ("shorthand".equals(dataType) || "note".equals(dataType)) {
            NotesUtils.getApplication(context).clearSyncDirs();
        }
        if (syncCallback != null) {
            if (errorCode == 0) {
                syncCallback.onDataSyncEnd(syncRequest, true);
                return;
            }
            if (errorCode == 10) {
                NotePadLog.warn(TAG, "onDataSyncEnd sync failed because network not available,err code = "
                        + errorCode);
                syncCallback.onDataSyncEnd(syncRequest, false);
                return;
            }
            if (errorCode == 13) {
                NotePadLog.warn(TAG, "onDataSyncEnd sync failed because service is busy,err code = " + errorCode);
                syncCallback.onDataSyncEnd(syncRequest, false);
                return;
            }
            if (errorCode == 2026) {
                NotePadLog.warn(TAG, "onDataSyncEnd sync failed because pre sync is ending,err code = " + errorCode);
                syncRequest.setPriority(errorCode);
                syncCallback.onDataSyncEnd(syncRequest, false);
                return;
            }
            NotePadLog.warn(TAG, "onDataSyncEnd sync failed,err code = " + errorCode);
            syncRequest.setPriority(errorCode);
            syncCallback.onDataSyncEnd(syncRequest, false);
        }
    }

    /**
     * Only checks the type and logs the expected counts; no state changes.
     */
    @Override
    public void onDownloadSyncStart(String dataType, Map<String, Integer> updateNum) throws SyncAplicationException {
        checkDataType(dataType);
        NotePadLog.info(TAG, "onDownloadSyncStart download num is " + updateNum);
        if (syncRequest != null) {
            NotePadLog.info(TAG, "on download sync started. data type = " + dataType + ",request id:"
                    + syncRequest.getReqId());
        }
    }

    /**
     * Reports completion with the current request, which can be null, then refreshes widgets when
     * a context exists.
     */
    @Override
    public void onSyncEnd() {
        if (syncRequest != null) {
            NotePadLog.info(TAG, "onSyncEnd, is from cloud:" + syncRequest.isPending() + ",request id:"
                + syncRequest.getReqIdString());
        }
        if (syncCallback != null) {
            syncCallback.onSyncCompleted(syncRequest);
        } else {
            NotePadLog.error(TAG, "onSyncEnd mCallback is null ");
        }
        if (context == null) {
            NotePadLog.warn(TAG, "mContext is null");
            return;
        }
        NotesWidgetProvider.notifyDatasetChanged(context);
    }

    /**
     * Routes downloaded files by type unless syncStatus is -3, which only logs; any other type
     * throws 8001 before notifying anyone. Afterwards content observers and widgets are notified,
     * onDataSyncStart is called when this download was not part of a sync, and the ids of
     * successful files go to the migration manager on a background thread.
     */
    @Override
    public void onUnstructDataDownloadEnd(String dataType, List<UnstructData> successList,
            List<UnstructData> failedList, Map<Integer, List<String>> failErrorCodeMap, boolean isSync,
            int syncStatus) throws SyncAplicationException {
        NotePadLog.info(TAG, "onUnstructDataDownloadEnd " + dataType + ", isSync:" + isSync + ", resultCode:"
                + syncStatus + "failErrorCodeMap: " + failErrorCodeMap);
        if (successList != null) {
            NotePadLog.info(TAG, "successList size is " + successList.size());
        }
        if (failedList != null) {
            NotePadLog.info(TAG, "failedList size is " + failedList.size());
        }
        if (dataType.equals("note")
            || dataType.equals("shorthand")
            || dataType.equals("noteattachment")) {
            if (syncStatus == -3) {
                NotePadLog.info(TAG, "onUnstructDataDownloadEnd download fail: switch is closed.");
            } else if (dataType.equals("shorthand")) {
                copyTaskAudioToRecord(successList);
            } else if (dataType.equals("note")) {
                copyNoteImages(successList);
            } else if (dataType.equals("noteattachment")) {
                copyAttachmentImages(successList);
            } else {
                NotePadLog.warn(TAG, "onUnstructDataDownload not support this dataType");
            }
        } else {
            throw new SyncAplicationException(8001, "Unsupported dataType ");
        }
        // refresh the UI and widgets after the download
        context.getContentResolver().notifyChange(DataContract.CONTENT_URI, null);
        NotesWidgetProvider.notifyDatasetChanged(context);
        NotePadLog.debug(TAG, "onUnstructDataDownloadEnd, failed file list = " + failedList);
        // Runs even when every file failed, as long as a callback exists and isSync is false.
        if (syncCallback != null && !isSync) {
            syncCallback.onDataSyncStart();
        }
        if (successList == null || successList.size() == 0) {
            NotePadLog.warn(TAG, "onUnstructDataDownloadEnd successList size is 0");
            return;
        }
        // The ids are copied into a new list before the background task starts, so it does not
        // read the caller's successList.
        List<String> unstructDataUuids = new ArrayList<>();
        for (UnstructData success : successList) {
            unstructDataUuids.add(success.getId());
        }
        NotePadLog.info(TAG, "onUnstructDataDownloadEnd success uuid is " + unstructDataUuids);
        ThreadManager.getInstance().submit(() -> MigrationManager.getInstance()
                .migrateAllFailed(unstructDataUuids));
    }

    /**
     * Only checks the type and logs it.
     */
    @Override
    public void onUploadSyncStart(String dataType) throws SyncAplicationException {
        checkDataType(dataType);
        NotePadLog.debug(TAG, "onUploadSyncStart, data type = " + dataType);
    }

    /**
     * Per type: note lists notes then buffered tasks; notetag lists every tag with no files and
     * recycle status 2; shorthand lists tasks and refills tasksToUpload; noteattachment lists
     * every type-0 attachment with has-file 1 and recycle status -1 when deleted. An accepted type
     * with no branch returns an empty list.
     */
    @Override
    public List<LocalId> queryLocalIds(String dataType, int fromCloud) throws SyncAplicationException {
        checkDataType(dataType);
        ArrayList<LocalId> localIdList = new ArrayList<>(16);
        NotePadLog.info(TAG, "queryLocalIds cloud recycle status is " + fromCloud);
        if ("note".equals(dataType)) {
            collectNoteLocalIds(fromCloud, localIdList);
        } else if ("notetag".equals(dataType)) {
            ArrayList<TagData> tagNoteDatas = notesDataHelper.queryAllTag();
            int size = tagNoteDatas.size();
            for (int i = 0; i < size; i++) {
                LocalId localId = new LocalId();
                localId.setId(tagNoteDatas.get(i).getUuid());
                // tags have no files
                localId.setHaveFile(0);
                localId.setDirty(tagNoteDatas.get(i).isDirty() ? 1 : 0);
                localId.setRecycleStatus(2);
                localIdList.add(localId);
            }
        } else if ("shorthand".equals(dataType)) {
            collectTaskLocalIds(fromCloud, localIdList);
        } else if ("noteattachment".equals(dataType)) {
            ArrayList<AttachmentNoteable> attachmentResults = queryAllAttachments();
            int size = attachmentResults.size();
            for (int i = 0; i < size; i++) {
                LocalId localId = new LocalId();
                localId.setDirty(attachmentResults.get(i).isDirty() ? 1 : 0);
                // Every attachment reports a file, whether or not its file exists on disk.
                localId.setHaveFile(1);
                localId.setId(attachmentResults.get(i).getAttachmentUuid());
                localId.setRecycleStatus(attachmentResults.get(i).isDeleted() ? -1 : 2);
                localIdList.add(localId);
            }
        } else {
            NotePadLog.info(TAG, "HnSyncConstants.NOTEPAD_DATA_TYPE_NOTE can not equals !");
        }
        NotePadLog.info(TAG, "queryLocalIds for " + dataType + " returns " + localIdList.size() + " items");
        NotePadLog.info(TAG, "queryLocalIds " + localIdList);
        return localIdList;
    }

    /**
     * Replaces the completion callback; every use of it is null-checked.
     */
    public void setCallback(CloudSyncService.SyncCallback callback) {
        this.syncCallback = callback;
    }

    /**
     * Replaces the request that the end-of-sync callbacks report and, for failing codes, update.
     */
    public void setSyncRequest(SyncRequest syncRequest) {
        this.syncRequest = syncRequest;
    }

    /**
     * Logs every added and modified entry's luid and guid, then dispatches both lists to the
     * per-type handler. An accepted type with no branch returns an empty list.
     */
    @Override
    public List<UpdateResult> updateStructData(String dataType, List<SyncData> addSyncDatas,
            List<SyncData> syncData) throws SyncAplicationException {
        checkDataType(dataType);
        NotePadLog.info(TAG, "updateStructData for dataType:" + dataType + ",addDataList size = "
            + CloudSyncUtils.listSize(addSyncDatas) + ", updateDataList size = "
            + CloudSyncUtils.listSize(syncData));
        if (addSyncDatas != null) {
            for (SyncData addTag : addSyncDatas) {
                NotePadLog.info(TAG,
                        "on updateStructData for dataType:" + dataType + " add Luid " + addTag.getLuid()
                        + " Guid " + addTag.getGuid());
            }
        }
        if (syncData != null) {
            for (SyncData updateTag : syncData) {
                NotePadLog.info(TAG,
                        "on updateStructData for dataType:" + dataType + " update Luid " + updateTag.getLuid()
                        + " Guid " + updateTag.getGuid());
            }
        }
        List<UpdateResult> results;
        if ("note".equals(dataType)) {
            results = updateNotes(addSyncDatas, syncData);
        } else if ("shorthand".equals(dataType)) {
            results = updateTasks(addSyncDatas, syncData);
        } else if ("notetag".equals(dataType)) {
            results = updateTags(addSyncDatas, syncData);
        } else if ("noteattachment".equals(dataType)) {
            results = updateAttachments(addSyncDatas, syncData);
        } else {
            results = new ArrayList<>(16);
        }
        NotePadLog.info(TAG, "on updateStructData completed, return " + results.size() + " results");
        return results;
    }

    @Override
    public void updateSyncResult(String dataType, List<SyncData> dataList, List<SyncData> modifyDataList,
            List<String> deleteResult, Map<Integer, List<String>> map) throws SyncAplicationException {
        // Key of the error map whose uuids markNotesDirty sets dirty again.
        Integer needParsingCode = 122;
        checkDataType(dataType);
        NotePadLog.info(TAG, dataType + " sync to cloud summary: add " + CloudSyncUtils.listSize(dataList)
                + " items;modify: " + CloudSyncUtils.listSize(modifyDataList) + " items;delete: "
                + CloudSyncUtils.listSize(deleteResult) + " items.failErrorCodeMap: " + map);
        if (context != null && map != null) {
            // Progress is set to 3001 when the map holds that key, else 0; both steps run only
            // when a context and a map exist.
            if (map.containsKey(3001)) {
                CloudSyncJobController.getInstance(context).setSyncProgress(3001);
            } else {
                CloudSyncJobController.getInstance(context).setSyncProgress(0);
            }
            // notes that failed with this code are uploaded again
            if (map.containsKey(needParsingCode)) {
                markNotesDirty(map.get(needParsingCode));
            }
        }
        // Added and modified items are settled the same way, so both lists are merged into one.
        List<SyncData> updateDataList = new ArrayList<>(16);
        if (dataList != null) {
            updateDataList.addAll(dataList);
        }
        if (modifyDataList != null) {
            updateDataList.addAll(modifyDataList);
        }
        // Each branch returns, so exactly one apply method runs; an accepted type with no branch
        // only logs.
        if ("note".equals(dataType)) {
            applyNoteSyncResult(deleteResult, updateDataList);
            return;
        }
        if ("notetag".equals(dataType)) {
            applyTagSyncResult(deleteResult, updateDataList);
            return;
        }
        if ("shorthand".equals(dataType)) {
            applyTaskSyncResult(deleteResult, updateDataList);
            return;
        }
        if ("noteattachment".equals(dataType)) {
            applyAttachmentSyncResult(deleteResult, updateDataList);
            return;
        }
        NotePadLog.error(TAG, "updateSyncResult, unSupport data type");
    }
}
