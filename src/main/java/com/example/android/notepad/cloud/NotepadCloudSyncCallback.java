/*
 * Connects the cloud sync SDK's callbacks to the local stores for notes, quick-note tasks, tags
 * (with their folders) and attachments, for the four data types "note", "shorthand", "notetag" and
 * "noteattachment". On upload, queryLocalIds reports each record's id, dirty flag, file flag and
 * recycle status. dataQueryByID serialises the requested records, and updateSyncResult stores
 * cloud guids and clears dirty flags. On download, updateStructData merges added and changed
 * records, deleteData soft-deletes removed ones, and onUnstructDataDownloadEnd copies fetched
 * files into place. Conflicts are settled by last-modified time: when local wins, the row keeps
 * its content, takes the cloud guid and is marked dirty so it uploads again. mTasksTobeUpload is
 * shared state that the task-type id query fills and the note-type query, lookup and delete paths
 * read.
 */
package com.example.android.notepad.cloud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.example.android.notepad.HnNotePadApplication;
import com.example.android.notepad.cloud.data.Notes;
import com.example.android.notepad.cloud.data.Tasks;
import com.example.android.notepad.cloud.data.Unstruct;
import com.example.android.notepad.data.AttachmentContract;
import com.example.android.notepad.data.AttachmentNoteable;
import com.example.android.notepad.data.NoteData;
import com.example.android.notepad.data.NoteDataContract;
import com.example.android.notepad.data.Noteable;
import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.data.TagData;
import com.example.android.notepad.data.mapper.ContentValuesMapper;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.quicknote.data.helper.QuickNoteUris;
import com.example.android.notepad.quicknote.data.helper.TaskDataHelper;
import com.example.android.notepad.quicknote.storage.QuickNoteDirs;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteData;
import com.example.android.notepad.quicknote.model.quickdata.TaskNoteable;
import com.example.android.notepad.util.FileUtils;
import com.example.android.notepad.util.IntentUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.widget.NotesWidgetProvider;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.hihonor.android.notepad.alerts.AlertUtils;
import com.hihonor.android.notepad.attachment.AttachmentDataHelper;
import com.hihonor.android.notepad.cloud.Attachments;
import com.hihonor.android.notepad.data.folder.FolderDataHelper;
import com.hihonor.android.notepad.data.tag.TagManager;
import com.hihonor.android.notepad.locked.databases.LockedDataDatabase;
import com.hihonor.android.notepad.locked.modle.LockedData;
import com.hihonor.android.notepad.widget.TodosWidgetProvider;
import com.hihonor.notepad.R;
import com.huawei.android.hicloud.sync.bean.QueryResult;
import com.huawei.android.hicloud.sync.bean.ReportUpdateResult;
import com.huawei.android.hicloud.sync.bean.UpdateResult;
import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.android.hicloud.sync.logic.SyncProcessAdapter;
import com.huawei.android.hicloud.sync.service.aidl.LocalId;
import com.huawei.android.hicloud.sync.service.aidl.SyncData;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;

import outline.string.log.util.LogTextBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * SDK回调
 *
 */
public class NotepadCloudSyncCallback extends SyncProcessAdapter {
    /**
     * Value of the recycleStatus argument that makes isSyncAllTask return every task rather than
     * only those queryTasksForSync selects. It also makes isSyncAllNotes query the QuickNoteUris
     * provider instead of NoteDataContract.
     */
    private static final int ALL_STATUS = 0;

    /**
     * Value of TaskNoteable.getComplete() that deleteAlert treats as a finished task whose timed
     * reminder can be dropped.
     */
    private static final int COMPLETE_STATUS = 1;

    /**
     * Extension used when copying or deleting images and first attachments; any file name not
     * ending in .wav is looked for in the image directory.
     */
    private static final String FILE_EXTENSION_JPG = ".jpg";

    /**
     * A file name carrying this extension is treated as a recording and resolved against the
     * record directory. This applies in deleteNoteFile, updateFiles and copyTaskAudoToRecord.
     */
    private static final String FILE_EXTENSION_WAV = ".wav";

    /**
     * Written to LocalId.setHaveFile for a task that has a non-empty audio URL;
     * NO_UNSTRUCTURE_DATA (0) is written otherwise.
     */
    private static final int HAS_UNSTRUCTURE_DATA = 1;

    private static final int NO_UNSTRUCTURE_DATA = 0;

    /**
     * Suffix appended to a column name to form a one-parameter selection. For example, "notes_id"
     * + SELECT gives "notes_id = ? ", which is matched against a single selection argument.
     */
    private static final String SELECT = " = ? ";

    /**
     * Log tag for every message from this class; adaptLock repeats the same literal inline.
     */
    private static final String TAG = "China_CloudSyncCallback";

    /**
     * 操作数据库每次批量操作的最大数据量
     */
    private static final int MAX_DB_BATCH_CRUD_COUNT = 50;

    /**
     * Only these five columns are read for each local note in queryLocalNoteIds. The NoteData
     * built from the cursor can only fill fields whose columns appear here.
     */
    private static final String[] QUERY_LOCAL_NOTEID_PROJECTIONS = {"prefix_uuid", "title",
            "dirty", "has_attachment", "delete_flag"};
    private final Context mContext;

    /**
     * Note and tag store; several methods check it for null and abort with code 8000 before doing
     * any work.
     */
    private final NotesDataHelper mNotesDataHelper;

    /**
     * Quick-note task store. It is also consulted on the note paths because a note uuid may belong
     * to a task.
     */
    private final TaskDataHelper mTaskDataHelper;

    private final FolderDataHelper mFolderDataHelper;

    /**
     * Obtained from AttachmentDataHelper.getInstance in the constructor rather than passed in like
     * the other three helpers.
     */
    private final AttachmentDataHelper mAttDataHelper;
    /**
     * Tasks reported by the most recent task-type queryLocalIds. queryLocalNoteIds appends them to
     * the note id list, and queryNoteDataById uploads the requested ones as notes. deleteNoteData
     * removes one once the cloud deletes it. The capacity 16 is only a sizing hint.
     */
    List<TaskNoteData> mTasksTobeUpload = new ArrayList<>(16);
    /**
     * Request being served, set through setSyncRequest. onDataSyncEnd and onSyncEnd hand it back
     * to mCallback, and onDownloadSyncStart logs it only when non-null.
     */
    private HnSyncRequest syncRequest;
    /**
     * Host-side listener for data-type end, whole-sync completion and file-download completion.
     * Every use is guarded by a null check, so events are dropped until setCallback is called.
     */
    private CloudSyncService.SyncServiceCallback mCallback;
    /**
     * Helper for parsing cloud payloads, building file lists and writing merged rows; one instance
     * is created for each callback object.
     */
    private final NotepadCloudSyncHelper mHelper = new NotepadCloudSyncHelper();

    /**
     * Keeps the three helpers passed in without checking them. Methods that need mNotesDataHelper
     * or mTaskDataHelper check it later and throw code 8000 when it is null.
     */
    NotepadCloudSyncCallback(
            Context context,
            NotesDataHelper noteDataHelper,
            TaskDataHelper taskDataHelper,
            FolderDataHelper folderDataHelper) {

        this.mContext = context;
        this.mNotesDataHelper = noteDataHelper;
        this.mTaskDataHelper = taskDataHelper;
        this.mFolderDataHelper = folderDataHelper;
        this.mAttDataHelper = AttachmentDataHelper.getInstance(context);

    }

    /**
     * 增加了便签加锁功能，所以便签在同步的过程中需要同步到哪些字段的信息，锁相关的信息全部放在第7个字段，通过json方式实现的，
     * 所以便签在同步的时候 直接将第7个字段同步到云端就可以实现，但是在存储数据库的过程和读取数据库的过程中需要，需要拆解重新组装
     *
     * @param noteable noteable
     */
    private void adaptLock(Noteable noteable) {
        // A null noteable is logged and ignored rather than thrown, so addNotes and updateNotes
        // can call this without a guard.
        if (noteable == null) {
            AppLogger.e("China_CloudSyncCallback", "adaptLock noteable == null return ");
            return;
        }
        // A non-empty data7 marks a locked note: the lock row is upserted and the visible fields
        // are replaced with the originals kept in the lock JSON. An empty data7 means unlocked, so
        // any lock row left for this uuid is deleted.
        if (!TextUtils.isEmpty(noteable.getData7())) {
            // 解析出锁对象
            LockedData lockedData = LockedData.json2LockedData(noteable.getData7());
            // 存放到本地数据库，表示数据为加锁的数据
            LockedDataDatabase.getInstance(mContext).insertOrUpdateLockData(lockedData);
            // 将原始的便签内容转变为便签的真实内容
            noteable.setContentText(lockedData.getOriginContent());
            // Html, first attachment name, data1, data2, data5 and title are all restored. After
            // this call the noteable holds the real content that the local tables expect.
            noteable.setHtmlContent(lockedData.getOriginHtml());
            noteable.setFirstAttachName(lockedData.getOriginFirstAttachName());
            noteable.setData1(lockedData.getOriginData1());
            noteable.setData2(lockedData.getOriginData2());
            noteable.setData5(lockedData.getOriginData5());
            noteable.setTitle(lockedData.getOriginTitle());
        } else {
            // Without a prefix uuid there is no key to delete by, so any existing lock row is left
            // in place.
            if (noteable.getPrefixUuid() == null) {
                return;
            }
            // 删除本地数据库中该便签的加锁数据
            LockedDataDatabase.getInstance(mContext).deleteLockData(noteable.getPrefixUuid().toString());
        }
    }

    /**
     * addAttachmentLocalToCloud
     *
     * @param attachmentNoteable attachmentNoteable
     * @param syncData           syncData
     * @param result             result
     * @throws SyncAplicationException SyncAplicationException
     */
    private void addAttachmentLocalToCloud(
            AttachmentNoteable attachmentNoteable, SyncData syncData, UpdateResult result)
            throws SyncAplicationException {
        // A null input aborts the whole batch with code 8000 rather than skipping this one item,
        // because the exception leaves the caller's loop.
        if (attachmentNoteable == null || syncData == null) {
            AppLogger.i(TAG, "note param is null");
            throw new SyncAplicationException(8000, "note param is null.");
        }
        AppLogger.i(TAG, "local to cloud");
        // Local wins: the row keeps its content, adopts the cloud guid and is flagged dirty so the
        // next upload overwrites the cloud copy. The unstruct uuid is replaced only when the cloud
        // sent one, so an existing local value survives an empty one.
        attachmentNoteable.setGuid(syncData.getGuid());
        attachmentNoteable.setDirty(true);
        if (!TextUtils.isEmpty(syncData.getUnstruct_uuid())) {
            attachmentNoteable.setUnstructUuid(syncData.getUnstruct_uuid());
        }
        mAttDataHelper.updateAttachmentByUuid(attachmentNoteable);

        result.setId(String.valueOf(attachmentNoteable.getAttachmentUuid()));
        // Recycle status convention used throughout: -1 for a deleted record, 2 for a live one.
        result.setRecycleStatus(attachmentNoteable.isDeleted() ? -1 : 2);
    }

    /**
     * addAttachments
     *
     * @param syncData syncData
     * @return UpdateResult
     * @throws SyncAplicationException SyncAplicationException
     */
    private UpdateResult addAttachments(SyncData syncData)
            throws SyncAplicationException {
        // The result starts with the cloud guid and recycle status. Each branch below sets the
        // local id, and most of them replace the status with the local or cloud deleted state.
        UpdateResult updateResult = new UpdateResult();
        updateResult.setGuid(syncData.getGuid());
        updateResult.setRecycleStatus(syncData.getRecycleStatus());
        // The payload is parsed into Attachments, converted to an AttachmentNoteable, and passed
        // through Attachments.processPackageCompatibilityFromCloud before any comparison or write.
        Attachments attachmentsFromCloud = Attachments.getAttachmentFromCloud(syncData);
        AttachmentNoteable attachNoteable = Attachments.parseAttachmentNoteable(attachmentsFromCloud);
        Attachments.processPackageCompatibilityFromCloud(mContext, attachNoteable);
        AttachmentNoteable localAttachment = null;
        attachNoteable.setGuid(syncData.getGuid());
        attachNoteable.setUnstructUuid(syncData.getUnstruct_uuid());
        // String.valueOf never yields null or an empty string (a null uuid becomes "null"), so the
        // local lookup below always runs.
        String attachmentPrefix = String.valueOf(attachNoteable.getAttachmentUuid());
        // The incoming copy mirrors the cloud, so it starts clean; only the local-wins paths set
        // dirty.
        attachNoteable.setDirty(false);
        if (!TextUtils.isEmpty(attachmentPrefix)) {
            AppLogger.e(TAG, "to addAttachments: id from data=" + attachmentPrefix);
            localAttachment = mAttDataHelper.queryAttachMentByUuid(attachmentPrefix);
        }
        // There are four outcomes. If a local row exists without a guid,
        // Attachments.saveAttachmentWhenLocalExist merges the two. If a row with a guid is
        // strictly newer, local is kept. If a row with a guid is not newer, the cloud copy is
        // written. If there is no row, the attachment is inserted and its files are requested.
        if (localAttachment != null && TextUtils.isEmpty(localAttachment.getGuid())) {
            AppLogger.w(
                    TAG,
                    "addAttachments while record exists in local. ,attachmentPrefix:" + attachmentPrefix);
            updateResult.setId(localAttachment.getAttachmentUuid());
            //noinspection ConstantConditions
            Attachments.saveAttachmentWhenLocalExist(
                    localAttachment, attachNoteable, updateResult, syncData, mAttDataHelper);
        } else if (null != localAttachment) {
            // Only a strictly newer local row wins. For example, local 2000 against cloud 2000
            // goes to addAttachmentsCloudToLocal, while 2001 against 2000 keeps local.
            if (localAttachment.getLastModifiedTime() > attachNoteable.getLastModifiedTime()) {
                AppLogger.i(TAG, "local attachment exist,and guid is not null,local to cloud.");
                // getGuid is non-empty on this branch, so equals cannot see null. A row already
                // bound to this guid is left untouched and only reported; a row bound to another
                // guid is rebound and marked dirty.
                if (localAttachment.getGuid().equals(syncData.getGuid())) {
                    updateResult.setId(attachmentPrefix);
                    updateResult.setRecycleStatus(localAttachment.isDeleted() ? -1 : 2);
                } else {
                    addAttachmentLocalToCloud(localAttachment, syncData, updateResult);
                }
            } else {
                AppLogger.i(TAG, "local attachment exist,and guid is not null,cloud to local.");
                addAttachmentsCloudToLocal(
                        localAttachment, attachNoteable, updateResult, syncData, attachmentPrefix);
            }
        } else {
            // 本地没有
            AppLogger.i(TAG, "local attachment is not exist , add to local");
            // A freshly inserted attachment needs all its files. The download list is therefore
            // built from every file in the cloud payload, tagged with this attachment uuid and the
            // item's unstruct uuid.
            mAttDataHelper.insertAttachment(attachNoteable);
            updateResult.setId(attachNoteable.getAttachmentUuid());
            updateResult.setRecycleStatus(attachNoteable.isDeleted() ? -1 : 2);
            updateResult.setDownFileList(getUnstructData(syncData, attachmentsFromCloud, attachmentPrefix));
            AppLogger.i(
                    TAG,
                    "addNotes UpdateResult luid="
                            + updateResult.getId()
                            + " guid: "
                            + updateResult.getGuid());
        }
        return updateResult;
    }

    /**
     * addAttachmentsCloudToLocal
     *
     * @param localAttachment         localAttachment
     * @param cloudAttachmentNoteable cloudAttachmentNoteable
     * @param updateResult            updateResult
     * @param syncData                syncData
     * @param attachPrefix            attachPrefix
     * @throws SyncAplicationException SyncAplicationException
     */
    private void addAttachmentsCloudToLocal(
            AttachmentNoteable localAttachment,
            AttachmentNoteable cloudAttachmentNoteable,
            UpdateResult updateResult,
            SyncData syncData,
            String attachPrefix)
            throws SyncAplicationException {
        // The same guard as the other cloud-to-local writers: a missing note helper aborts the
        // batch with 8000.
        if (mNotesDataHelper == null) {
            throw new SyncAplicationException(8000, "mNotesDataHelper is null.");
        }
        AppLogger.i(TAG, " addAttachmentsCloudToLocal ");
        // Both lists stay empty, so overwriting the row with the cloud copy asks the SDK for no
        // file download or deletion here.
        ArrayList<UnstructData> deleteFileList = new ArrayList<>(16);
        ArrayList<UnstructData> downFileList = new ArrayList<>(16);

        // The id comes from the cloud copy; it equals the local row's uuid because that row was
        // found by this same uuid.
        updateResult.setId(String.valueOf(cloudAttachmentNoteable.getAttachmentUuid()));
        updateResult.setDeleteFileList(deleteFileList);
        updateResult.setDownFileList(downFileList);
        updateResult.setRecycleStatus(cloudAttachmentNoteable.isDeleted() ? -1 : 2);

        mAttDataHelper.updateAttachmentByUuid(cloudAttachmentNoteable);
    }

    /**
     * addNoteLocalToCloud
     *
     * @param localNote localNote
     * @param syncData  syncData
     * @param result    result
     * @throws SyncAplicationException SyncAplicationException
     */
    private void addNoteLocalToCloud(Noteable localNote, SyncData syncData, UpdateResult result)
            throws SyncAplicationException {
        // A null note or sync item aborts the batch with 8000 instead of skipping the item.
        if (localNote == null || syncData == null) {
            AppLogger.i(TAG, "note param is null");
            throw new SyncAplicationException(8000, "note param is null.");
        }
        AppLogger.i(TAG, "local to cloud");
        // Local wins: content is kept, the cloud guid is adopted and dirty is set so the next
        // upload replaces the cloud copy. The unstruct uuid changes only when the cloud sent one,
        // and the row is rewritten by prefix_uuid.
        localNote.setGuid(syncData.getGuid());
        localNote.setDirty(true);
        if (!TextUtils.isEmpty(syncData.getUnstruct_uuid())) {
            localNote.setUnstructUuid(syncData.getUnstruct_uuid());
        }
        mNotesDataHelper.updateNotes(
                localNote, "prefix_uuid = ?", new String[]{String.valueOf(localNote.getPrefixUuid())});
        result.setId(String.valueOf(localNote.getPrefixUuid()));
        // The local delete flag value is passed through as the recycle status unchanged.
        result.setRecycleStatus(localNote.getDeleteFlagValue());
    }

    /**
     * addNote
     *
     * @param syncData syncData
     * @return UpdateResult
     * @throws SyncAplicationException SyncAplicationException
     */
    private UpdateResult addNotes(final SyncData syncData)
            throws SyncAplicationException {
        // The result starts with the cloud guid and recycle status; the branches below set the
        // local id and usually replace the status with the delete flag.
        UpdateResult updateResult = new UpdateResult();
        updateResult.setGuid(syncData.getGuid());
        updateResult.setRecycleStatus(syncData.getRecycleStatus());
        AppLogger.i(TAG, "to addNotes: " + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
        // Parsing has two steps, the raw Notes payload and then a Noteable built with the note
        // store. Either step returning null aborts the batch with 8000.
        Notes noteFromCloud = mHelper.getNotesFromCloud(syncData);
        if (noteFromCloud == null) {
            AppLogger.e(TAG, "Notes is null");
            throw new SyncAplicationException(8000, "invalid paramters ");
        }
        Noteable noteableFromCloud = mHelper.getNoteFromCloud(noteFromCloud, syncData, mNotesDataHelper);
        if (noteableFromCloud == null) {
            AppLogger.e(TAG, "NoteData from cloud is null");
            throw new SyncAplicationException(8000, "invalid paramters ");
        }
        // A note whose uuid belongs to a quick-note task is not stored as a note.
        // saveExtraInfo2Task only copies delete state and guids onto the task row, and the method
        // returns early.
        TaskNoteData taskData =
                mTaskDataHelper.queryTaskByNotesId(String.valueOf(noteFromCloud.getContent().getPrefixUuid()));
        if (taskData != null) {
            // 该便签对应快速记事任务，只保存额外信息到任务表
            return saveExtraInfo2Task(mTaskDataHelper, noteableFromCloud);
        }

        // 便签加锁的处理,便签加锁数据信息放在第七个字段中
        adaptLock(noteableFromCloud);

        // 记事本已有便签数据兼容处理
        processPackageCompatibilityFromCloud(noteableFromCloud);

        noteableFromCloud.setGuid(syncData.getGuid());
        // The lock and compatibility steps above have already rewritten the content fields. A note
        // left with neither html nor text gets a one-element html body holding a non-breaking
        // space, so the stored note still has a parseable body.
        if (noteableFromCloud.getHtmlContent() == null && noteableFromCloud.getContent() == null) {
            noteableFromCloud.setHtmlContent(
                    "<note><element type=\"Text\"><hw_font size =\"1.0\">&#160;</hw_font></element></note>");
        }
        noteableFromCloud.setUnstructUuid(syncData.getUnstruct_uuid());
        // Used as the local lookup key and as the reported id; a null prefix uuid becomes the text
        // "null".
        String notePrefix = String.valueOf(noteableFromCloud.getPrefixUuid());
        noteableFromCloud.setDirty(false);

        // Payload version as an int. It is passed to saveNoteAttachments on both the insert and
        // cloud-to-local paths.
        int version = DeviceUtils.parseInt(noteFromCloud.getContent().getVersion());

        AppLogger.w(TAG, "to addNotes: id from data=" + notePrefix);
        // The local match is found by the prefix uuid the cloud note carries, unlike updateNotes,
        // which matches by guid.
        Noteable noteableInLocal = mNotesDataHelper.queryNoteByUuid(notePrefix, true);
        // 1.本地uuid存在并且本地guid为空
        if (noteableInLocal != null && TextUtils.isEmpty(noteableInLocal.getGuid())) {
            AppLogger.w(
                    TAG,
                    "onUpdateStructData addNotes while record exists in local. ,attachmentPrefix:"
                            + notePrefix);
            saveNoteWhenLocalExist(noteableInLocal, noteableFromCloud, updateResult, syncData, version);
            // 2.本地uuid存在并且guid不为空
        } else if (noteableInLocal != null) {
            // 3.本地的修改时间戳较大则以本地为准
            if (noteableInLocal.getLastModifiedTime() > noteableFromCloud.getLastModifiedTime()) {
                AppLogger.i(TAG, "local note exist,and guid is not null,local to cloud.");
                // When the newer local note is already bound to this guid nothing is written; only
                // its id and delete flag are reported. Otherwise addNoteLocalToCloud rebinds it
                // and marks it dirty.
                if (noteableInLocal.getGuid().equals(syncData.getGuid())) {
                    updateResult.setId(notePrefix);
                    updateResult.setRecycleStatus(noteableInLocal.getDeleteFlagValue());
                } else {
                    addNoteLocalToCloud(noteableInLocal, syncData, updateResult);
                }
            } else {
                // 4.云端的修改时间戳较大则以云端为准
                AppLogger.i(TAG, "local note exist,and guid is not null,cloud to local.");
                //noinspection ConstantConditions
                addNotesCloudToLocal(noteableInLocal, noteableFromCloud, updateResult, syncData, version);
            }
            // 5.本地不存在该uuid,则添加本地便签
        } else {
            // New note: the folder id is mapped to a local folder first, then the note is inserted
            // through getNoteable. When the cloud says it has attachments, they are saved under
            // its store key. updateFileList finally lists the files the SDK must download.
            mHelper.updateFoldId(noteableFromCloud, mNotesDataHelper);
            String storeKey = IntentUtils.getNoteFileKey(noteableFromCloud);
            // getNoteable writes the note only when it has a title. An untitled note comes back
            // unsaved, and its id is still reported below.
            Noteable noteable = getNoteable(syncData, noteableFromCloud);
            // The cloud flag decides whether attachments are saved, but the note returned by
            // getNoteable is what they are saved against.
            if (noteableFromCloud.isHasAttachment()) {
                // save attachments
                mAttDataHelper.saveNoteAttachments(noteable, storeKey, version);
            }
            updateResult.setId(notePrefix);
            updateResult.setRecycleStatus(noteableFromCloud.getDeleteFlagValue());

            mHelper.updateFileList(noteFromCloud, noteable, updateResult);
            AppLogger.i(
                    TAG,
                    "updateStructData addNotes UpdateResult luid="
                            + updateResult.getId()
                            + " guid: "
                            + updateResult.getGuid());
        }

        return updateResult;
    }

    /**
     * addNotesCloudToLocal
     *
     * @param localNote     localNote
     * @param noteFromCloud syncNotes
     * @param updateResult  updateResult
     * @param syncData      syncData
     * @param version       appVersion
     * @throws SyncAplicationException SyncAplicationException
     */
    private void addNotesCloudToLocal(
            Noteable localNote,
            Noteable noteFromCloud,
            UpdateResult updateResult,
            SyncData syncData,
            Integer version)
            throws SyncAplicationException {
        // Cloud wins: attachments are saved first. Then compareNoteable and handleFilesList fill
        // the delete and download lists from both versions, the folder id is mapped, and the row
        // is overwritten by prefix uuid.
        if (mNotesDataHelper == null) {
            throw new SyncAplicationException(8000, "mNotesDataHelper is null.");
        }

        String notePrefix = String.valueOf(noteFromCloud.getPrefixUuid());
        String storeKey = IntentUtils.getNoteFileKey(noteFromCloud);
        if (noteFromCloud.isHasAttachment()) {
            // save attachments
            mAttDataHelper.saveNoteAttachments(noteFromCloud, storeKey, version);
        }

        ArrayList<UnstructData> deleteFileList = new ArrayList<>(16);
        ArrayList<UnstructData> downFileList = new ArrayList<>(16);

        mHelper.compareNoteable(localNote, noteFromCloud, deleteFileList, downFileList, mContext);
        mHelper.handleFilesList(noteFromCloud, localNote, deleteFileList, downFileList, mContext);
        mHelper.updateFoldId(noteFromCloud, mNotesDataHelper);
        // The file lists are worked out from localNote before the row it was read from is
        // overwritten with the cloud version here.
        mHelper.updateNoteFileToDbByUuid(syncData, noteFromCloud, notePrefix, mNotesDataHelper);

        updateResult.setId(String.valueOf(noteFromCloud.getPrefixUuid()));
        updateResult.setDeleteFileList(deleteFileList);
        updateResult.setDownFileList(downFileList);

        // As on the insert path, the cloud delete flag value becomes the reported recycle status.
        updateResult.setRecycleStatus(noteFromCloud.getDeleteFlagValue());
    }

    /**
     * addTagNoteWhenLocalExist
     *
     * @param localTagData localTagData
     * @param updateResult updateResult
     * @param tagFormCloud tagFormCloud
     * @param syncData     syncData
     * @throws SyncAplicationException SyncAplicationException
     */
    private void addTagNoteWhenLocalExist(
            TagData localTagData,
            UpdateResult updateResult,
            TagData tagFormCloud,
            SyncData syncData)
            throws SyncAplicationException {
        // A missing note helper aborts with 8000, even on the path where only tags are written.
        if (mNotesDataHelper == null) {
            throw new SyncAplicationException(8000, "noteDataHelper is null.");
        }

        // Ties go to the cloud: only a strictly newer local tag is kept. For example, local 500
        // against cloud 500 calls saveCloudTagData.
        if (localTagData.getLastModifiedTime() > tagFormCloud.getLastModifiedTime()) {
            saveLocalTagData(localTagData, updateResult, syncData);
        } else {
            saveCloudTagData(tagFormCloud, syncData, localTagData, updateResult);
        }
    }

    /**
     * addTags add Tag data
     *
     * @param syncData syncData
     * @return UpdateResult
     * @throws SyncAplicationException SyncAplicationException
     */
    private UpdateResult addTags(final SyncData syncData)
            throws SyncAplicationException {
        UpdateResult updateResult = new UpdateResult();
        updateResult.setGuid(syncData.getGuid());
        // Tags are never reported as recycled; their status is fixed at 2 here and in updateTags.
        updateResult.setRecycleStatus(2);
        TagData tagData = mHelper.getTagDataFromCloud(syncData);
        AppLogger.i(TAG, "to addTags: " + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
        // A tag with no uuid cannot be matched against local rows, so the whole batch aborts with
        // 8000.
        if (tagData.getUuid() == null) {
            throw new SyncAplicationException(8000, "tag from cloud without uuid.");
        }

        // 与应用同名的默认分类不做处理
        if (isNeedIgnore(tagData)) {
            AppLogger.e(TAG, "onUpdateStructData addTags is ignored .");
            // An ignored tag is still answered, using the placeholder id from
            // IntentUtils.getIgnoredId, so the SDK gets a result for this guid without a local row
            // being created.
            updateResult.setId(IntentUtils.getIgnoredId());
            return updateResult;
        }

        // There are three branches. A local tag without a guid is resolved by timestamp. A local
        // tag with a guid either always takes the cloud copy (for the fixed uuid below) or is
        // resolved by timestamp. With no local tag, an unsynced tag with the same name and type is
        // adopted, or else a new tag is inserted.
        TagData tagLocalData = mNotesDataHelper.queryTagByUuid(tagData.getUuid());
        if (tagLocalData != null && TextUtils.isEmpty(tagLocalData.getGuid())) {
            AppLogger.i(TAG, "lcoal tag exist,guid is null.");
            // The folder for the local tag is created or refreshed through TagManager before the
            // tag row itself is resolved.
            TagManager.getInstance(mContext).createOrUpdateFolder(tagLocalData);
            addTagNoteWhenLocalExist(tagLocalData, updateResult, tagData, syncData);
        } else if (tagLocalData != null) {
            TagManager.getInstance(mContext).createOrUpdateFolder(tagLocalData);
            // For this one fixed uuid the cloud copy always overwrites the local row, whatever the
            // timestamps say, and the row is matched by that literal uuid.
            if ("03141cec$4dc2$4fc7$b312$b7f83bf79db3".equals(tagLocalData.getUuid())) {
                AppLogger.w(TAG, "this is default tag,cloud to local");
                tagData.setGuid(syncData.getGuid());
                tagData.setDirty(false);
                mNotesDataHelper.updateTag(
                        tagData, "uuid = ?", new String[]{"03141cec$4dc2$4fc7$b312$b7f83bf79db3"});
                updateResult.setId(tagData.getUuid());
            } else if (tagLocalData.getLastModifiedTime() > tagData.getLastModifiedTime()) {
                // 本地修改时间大以本地为准
                AppLogger.i(TAG, "save local tag.");
                // This compares with the guid parsed from the payload (tagData), not with
                // syncData's guid. A match only reports the id; otherwise saveLocalTagData rebinds
                // the row and marks it dirty.
                if (tagLocalData.getGuid().equals(tagData.getGuid())) {
                    AppLogger.w(TAG, "lcoal tag exist,guid is not null,local to cloud.");
                    updateResult.setId(tagData.getUuid());
                } else {
                    saveLocalTagData(tagLocalData, updateResult, syncData);
                }
            } else {
                // 本地修改时间小以云端为准
                saveCloudTagData(tagData, syncData, tagLocalData, updateResult);
            }
        } else {
            // 本地没有这个tagUuid，需要判断是否有相同的name
            TagData queryResult = sameTagName(tagData);
            // The folder is created from the cloud tag before choosing between merge and insert,
            // so it exists in both cases.
            TagManager.getInstance(mContext).createOrUpdateFolder(tagData);
            if (queryResult != null) {
                AppLogger.w(TAG, "the same name tag exists in local,and not synced,cloud to local.");
                // A same-name, same-type local tag has its row, matched by _id, overwritten with
                // the cloud tag. This avoids a second category with the same name.
                saveCloudTagData(tagData, syncData, queryResult, updateResult);
            } else {
                // insertTagData throws 8003 when the insert fails, so the id below is only set
                // after a successful insert.
                insertTagData(tagData, syncData);
                updateResult.setId(tagData.getUuid());
                AppLogger.i(
                        TAG,
                        "updateStructData addTags UpdateResult luid="
                                + updateResult.getId()
                                + " guid: "
                                + updateResult.getGuid());
            }
        }
        return updateResult;
    }

    /**
     * addTask
     *
     * @param taskData taskData
     * @return UpdateResult
     * @throws SyncAplicationException SyncAplicationException
     */
    private UpdateResult addTask(final SyncData taskData)
            throws SyncAplicationException {
        // Task flow: parse the payload, normalise the audio URL, bind the guid and state, look up
        // by notes id, then merge by modification time or insert.
        UpdateResult updateResult = new UpdateResult();
        updateResult.setGuid(taskData.getGuid());
        updateResult.setRecycleStatus(taskData.getRecycleStatus());

        Tasks tasksFormCloud = mHelper.getTaskViewFromCloud(taskData);
        AppLogger.i(TAG, "to addTask: guid:" + NotepadCloudSyncHelper.getSyncDataMsg(taskData));
        if (tasksFormCloud == null) {
            AppLogger.e(TAG, "Tasks is null");
            throw new SyncAplicationException(8000, "invalid paramters ");
        }
        TaskNoteable taskFromCloud = mHelper.getTaskDataFromCloud(tasksFormCloud, taskData);
        // processPackageCompatibilityTaskFromCloud returns on null, so the null check after it
        // still decides whether the batch aborts with 8000.
        processPackageCompatibilityTaskFromCloud(taskFromCloud);
        if (taskFromCloud == null) {
            AppLogger.e(TAG, "TaskNoteData from cloud is null");
            throw new SyncAplicationException(8000, "invalid paramters ");
        }

        taskFromCloud.setGuid(taskData.getGuid());
        taskFromCloud.setUnstructUuid(taskData.getUnstruct_uuid());
        String notesPrefix = taskFromCloud.getNotesId();

        // The incoming task mirrors the cloud, so it is clean (dirty 0). Its sync state is derived
        // from the SDK recycle status by CloudSyncUtils.
        taskFromCloud.setDirty(0);
        taskFromCloud.setSyncState(
                CloudSyncUtils.switchDeleteStatusFromCloudToLocal(taskData.getRecycleStatus()));

        TaskNoteable taskLocalData = null;
        // Without a notes id there is nothing to match, so the task falls through to the insert
        // branch.
        if (notesPrefix != null) {
            taskLocalData = mTaskDataHelper.queryTaskByNotesId(notesPrefix);
        }

        if (taskLocalData != null && TextUtils.isEmpty(taskLocalData.getGuid())) {
            AppLogger.w(TAG, "local task exists, noteId:" + notesPrefix);
            saveTaskWhenLocalExist(taskLocalData, taskFromCloud, taskData, updateResult, notesPrefix);
        } else if (taskLocalData != null) {
            // Only a strictly newer local task wins; a tie applies the cloud version through
            // saveTaskCloudToLocal.
            if (taskLocalData.getModifiedTime() > taskFromCloud.getModifiedTime()) {
                // getGuid is non-empty on this branch. A task already bound to the cloud guid is
                // only reported with its own sync state; any other task is rebound and marked
                // dirty.
                if (taskLocalData.getGuid().equals(taskFromCloud.getGuid())) {
                    AppLogger.i(TAG, "local task exist,and guid is not null,local to cloud.");
                    updateResult.setId(notesPrefix);
                    //noinspection ConstantConditions
                    updateResult.setRecycleStatus(taskLocalData.getSyncState());
                } else {
                    saveTaskLocalToCloud(taskLocalData, taskData, updateResult, notesPrefix);
                }
            } else {
                saveTaskCloudToLocal(
                        taskLocalData, taskFromCloud, taskData, updateResult, notesPrefix);
            }
        } else {
            // New task: the category id is mapped from its tag uuid, then the task is inserted.
            // insertTask returning null aborts the batch with 8003.
            updateTaskFoldId(taskFromCloud);
            TaskNoteData taskNoteData = mTaskDataHelper.insertTask(taskFromCloud, 1);
            if (taskNoteData == null) {
                AppLogger.e(TAG, "Insert data to db failed " + NotepadCloudSyncHelper.getSyncDataMsg(taskData));
                throw new SyncAplicationException(8003, "Insert data to db failed ");
            }
            updateResult.setId(notesPrefix);
            updateResult.setRecycleStatus(taskFromCloud.getSyncState());
            // The download list is built from the record actually inserted.
            mHelper.updateFileList(tasksFormCloud, taskNoteData, updateResult);

            AppLogger.i(
                    TAG,
                    "updateStructData addTask UpdateResult luid="
                            + updateResult.getId()
                            + " guid: "
                            + updateResult.getGuid());
        }

        return updateResult;
    }

    /**
     * A null or unsupported type aborts with 8001. Every public entry point that takes a data type
     * calls this first, except onUnstructDataDownloadEnd, which checks its own three types.
     */
    private void checkDataType(String dataType) throws SyncAplicationException {
        if (dataType == null) {
            AppLogger.e(TAG, "queryLocalIds with null dataType");
            throw new SyncAplicationException(8001, "Unsupported dataType ");
        }

        if (!CloudSyncUtils.isSyncSingleTypeData(dataType)) {
            throw new SyncAplicationException(
                    8001, "Unsupported dataType  :" + dataType);
        }
    }

    /**
     * Returns true when the item cannot be used: it is null, or its luid or guid is empty.
     * updateTags throws 8000 on true.
     */
    private boolean checkSyncData(SyncData syncData) {
        return syncData == null
                || TextUtils.isEmpty(syncData.getLuid())
                || TextUtils.isEmpty(syncData.getGuid());
    }

    /**
     * compareTaskable
     *
     * @param taskLocalData     taskLocalData
     * @param cloudTaskableData cloudTaskableData
     * @param deleteFileList    deleteFileList
     * @param downFileList      downFileList
     */
    private void compareTaskable(
            TaskNoteable taskLocalData,
            TaskNoteable cloudTaskableData,
            ArrayList<UnstructData> deleteFileList,
            ArrayList<UnstructData> downFileList) {
        // The local unstruct list stands for files that may need deleting, the cloud list for
        // files that may need downloading. For example, local empty and cloud [a.wav] builds only
        // a download list. When both are non-empty, each helper receives both lists to work out
        // the difference.
        List<Tasks.Unstruct> deleteFiles = taskLocalData.getUnstructFromJson(taskLocalData.getUnstructData());
        List<Tasks.Unstruct> addFiles = cloudTaskableData.getUnstructFromJson(cloudTaskableData.getUnstructData());
        if ((deleteFiles == null || deleteFiles.size() == 0)
                && (addFiles == null || addFiles.size() == 0)) {
            AppLogger.i(TAG, "local and cloud task data both have none unstruct data");
        } else if (deleteFiles == null || deleteFiles.size() == 0) {
            mHelper.genTasksDownFileList(mContext, downFileList, null, addFiles);
        } else if (addFiles == null || addFiles.size() == 0) {
            mHelper.genTasksDeleteFileList(mContext, deleteFileList, deleteFiles, null);
        } else {
            mHelper.genTasksDeleteFileList(mContext, deleteFileList, deleteFiles, addFiles);
            mHelper.genTasksDownFileList(mContext, downFileList, deleteFiles, addFiles);
        }
    }

    /**
     * copyAttachmentImageToImage
     *
     * @param downFileList downFileList
     */
    private void copyAttachmentImageToImage(List<UnstructData> downFileList) {
        // Each downloaded attachment file is copied under its name with a ".json" extension
        // through copyFileToLocal. Entries with no name or no id are skipped with a warning.
        for (UnstructData unstructData : downFileList) {
            if (unstructData == null || unstructData.getName() == null) {
                AppLogger.w(TAG, "onUnstructDataDownloadSuccess,invalid name, ignored.");
                continue;
            }
            // The id is only checked for null; the file itself is located by its name.
            String uuid = unstructData.getId();
            String unstructUuid = unstructData.getName();
            if (uuid == null) {
                AppLogger.w(TAG, "onUnstructDataDownloadSuccess,invalid uuid,must not null");
                continue;
            }
            mHelper.copyFileToLocal(unstructUuid, ".json", mContext);
        }
    }

    /**
     * 将便签的文件及内容中的旧uuid替换为新uuid
     *
     * @param localNote localNote
     */
    private boolean copyFileToNewNote(Noteable localNote, String oldUuid, String newUuid) {

        // Returns false for a null note, empty uuids, a note with no html, data1 or data2, or an
        // empty unstruct list. Otherwise it renames the files and rewrites the uuid in the text
        // fields.
        if (localNote == null) {
            AppLogger.i(TAG, "copy file to new note, but local note is null");
            return false;
        }
        if (TextUtils.isEmpty(oldUuid) || TextUtils.isEmpty(newUuid)) {
            AppLogger.i(TAG, "copy file to new note, but uuid is empty");
            return false;
        }
        List<Unstruct> unstructDatas;
        String htmlContent = localNote.getHtmlContent();
        String data1 = localNote.getData1();
        String data2 = localNote.getData2();
        if (isNeedStopCopy(htmlContent, data1, data2)) {
            return false;
        }
        // When the unstruct JSON is null, no file is renamed and no field is rewritten, yet the
        // method still returns true.
        String unStructJson = localNote.getUnstructData();
        if (unStructJson != null) {

            unstructDatas = localNote.getUnstructFromJson(unStructJson);
            if (unstructDatas == null || unstructDatas.size() == 0) {
                return false;
            }
            // Files are renamed on disk before the text fields are rewritten, and the unstruct
            // JSON is set to null afterwards.
            updateFiles(oldUuid, newUuid, unstructDatas);
            if (!TextUtils.isEmpty(data1)) {
                // String.replace swaps every occurrence. For example, with oldUuid "a1" and
                // newUuid "b2", data1 "a1.txt,a1_x.txt" becomes "b2.txt,b2_x.txt".
                data1 = data1.replace(oldUuid, newUuid);
                localNote.setData1(data1);
            }
            if (!TextUtils.isEmpty(htmlContent)) {
                htmlContent = htmlContent.replace(oldUuid, newUuid);
                localNote.setHtmlContent(htmlContent);
            }
            if (!TextUtils.isEmpty(data2)) {
                data2 = data2.replace(oldUuid, newUuid);
                localNote.setData2(data2);
            }
            localNote.setUnstructData(null);
        }
        return true;
    }

    /**
     * copyNoteImageToImage
     *
     * @param successList successList
     */
    private void copyNoteImageToImage(List<UnstructData> successList) {
        // For each downloaded file, the owning note is found by the entry id. The file is then
        // copied according to which field mentions its name, and a failed copy falls through to
        // the next field check.
        for (UnstructData unstructData : successList) {
            if (unstructData == null || unstructData.getName() == null) {
                AppLogger.w(TAG, "onUnstructDataDownloadSuccess,invalid name, ignored.");
                continue;
            }
            String uuid = unstructData.getId();
            if (uuid == null) {
                AppLogger.w(TAG, "onUnstructDataDownloadSuccess,invalid uuid,must not null");
                continue;
            }
            Noteable localNote = mNotesDataHelper.queryNoteByUuid(uuid, true);
            if (localNote == null) {
                AppLogger.w(TAG, "not find this note " + uuid);
                continue;
            }
            String unstructUuid = unstructData.getName();

            // A name in data1 is copied as .txt; only if that copy succeeds is the derived image
            // name from FileUtils.toImageName also copied as .jpg.
            if (!TextUtils.isEmpty(localNote.getData1()) && localNote.getData1().contains(unstructUuid)
                    && mHelper.copyFileToLocal(unstructUuid, ".txt", mContext)) {
                String imageUnstructUuid = FileUtils.toImageName(unstructUuid);
                mHelper.copyFileToLocal(imageUnstructUuid, FILE_EXTENSION_JPG, mContext);
                continue;
            }
            // && binds tighter than ||, so this is either (first attachment name and a .jpg copy)
            // or (data2 and a .wav copy). Either success ends this entry.
            if (!TextUtils.isEmpty(localNote.getFirstAttachName())
                    && localNote.getFirstAttachName().contains(unstructUuid)
                    && mHelper.copyFileToLocal(unstructUuid, FILE_EXTENSION_JPG, mContext)
                    || !TextUtils.isEmpty(localNote.getData2())
                    && localNote.getData2().contains(unstructUuid)
                    && mHelper.copyFileToLocal(unstructUuid, FILE_EXTENSION_WAV, mContext)) {
                continue;
            }
            // A name found in the html copies both the derived image name and the file itself as
            // .jpg, and the copy results are ignored.
            String content = localNote.getHtmlContent();
            if (content != null && content.contains(unstructUuid)) {
                String imageUnstructUuid = FileUtils.toImageName(unstructUuid);
                mHelper.copyFileToLocal(imageUnstructUuid, FILE_EXTENSION_JPG, mContext);
                mHelper.copyFileToLocal(unstructUuid, FILE_EXTENSION_JPG, mContext);
            }
        }
    }

    /**
     * 需要将标准同步的音频文件，转换成自由记事下的文件
     *
     * @param successList successList
     */
    private void copyTaskAudoToRecord(List<UnstructData> successList) {
        // Only .wav names listed in the task's unstruct data are copied, from the sync download
        // directory into the quick-note record directory. Tasks not found locally and any other
        // names are skipped.
        if (successList == null) {
            AppLogger.e(TAG, "copyTaskAudoToRecord copyTaskAudoToRecord is null");
            return;
        }
        HnNotePadApplication application = IntentUtils.getApplication();
        for (UnstructData unstructData : successList) {
            if (unstructData == null || unstructData.getName() == null) {
                AppLogger.w(TAG, "onUnstructDataDownloadSuccess,invalid name, ignored.");
                continue;
            }
            AppLogger.i(
                    TAG,
                    "onUnstructDataDownloadEnd successList.toString() : " + successList.toString());
            String uuid = unstructData.getId();
            if (uuid == null) {
                AppLogger.w(TAG, "onUnstructDataDownloadSuccess, invalid uuid.");
                continue;
            }
            TaskNoteable localNote = mTaskDataHelper.queryTaskByNotesId(uuid);

            if (localNote == null) {
                continue;
            }
            String unstructUuid = unstructData.getName();

            String unstruct = localNote.getUnstructData();
            if (unstruct != null && unstruct.contains(unstructUuid)) {
                if (unstructUuid.contains(FILE_EXTENSION_WAV)) {
                    File sourceFile = new File(application.getSyncDownloadDir(), unstructUuid);
                    // The condition is true only when the source does not exist, so any existing
                    // path goes on to be copied.
                    if (!sourceFile.exists() && !sourceFile.isFile()) {
                        AppLogger.w(TAG, "onUnstructDataDownloadSuccess, file not exists. name = " + unstructUuid);
                        continue;
                    }
                    File targetFile = new File(QuickNoteDirs.getRecordDir(mContext), unstructUuid);
                    IntentUtils.copyFile(sourceFile, targetFile);
                    continue;
                }
            }
        }
    }

    /**
     * deleteAlert
     *
     * @param taskNoteData taskNoteData
     */
    private void deleteAlert(TaskNoteable taskNoteData) {
        // Only timed reminders (reminder type 1) are removed, and only when the task is complete
        // or deleted. For example, type 1 with complete 1 is removed, while type 0 marked deleted
        // is left as it is.
        boolean is2Complete =
                (taskNoteData.getReminderType() == 1 && taskNoteData.getComplete() == COMPLETE_STATUS);
        boolean is2Delete =
                taskNoteData.getReminderType() == 1 && taskNoteData.isDeleted();
        boolean isDelete22 = is2Complete || is2Delete;
        if (isDelete22) {
            AppLogger.i(TAG, "delete time reminder alert");
            deleteReminderTimeAndAlert(taskNoteData);
        }
    }

    private void deleteAttachmentData(
            List<String> idList, List<String> deleteResult, NotesDataHelper mNoteDataHelper) {
        // Every id ends up in deleteResult, whether its row was missing or removed, so the SDK
        // treats them all as handled. A null argument returns without adding anything.
        if (idList == null || deleteResult == null || mNoteDataHelper == null) {
            return;
        }
        AppLogger.i(TAG, "deleteAttachmentData");
        AttachmentNoteable attachmentNoteable;
        int count = idList.size();
        for (int i = 0; i < count; i++) {
            attachmentNoteable = mAttDataHelper.queryAttachMentByUuid(idList.get(i));
            if (attachmentNoteable == null) {
                AppLogger.w(TAG, "attachment not exists ,uuid=" + idList.get(i));
                deleteResult.add(idList.get(i));
            } else {
                String filePath = attachmentNoteable.getFilePath();
                if (!TextUtils.isEmpty(filePath)) {
                    try {
                        File file = new File(filePath);
                        // The file is resolved to its canonical path before deletion. An
                        // IOException is only logged, and the row is removed anyway.
                        boolean deleteResults = file.getCanonicalFile().delete();
                        AppLogger.d(TAG, " deleteResult " + deleteResults);
                    } catch (IOException e) {
                        AppLogger.e(TAG, "file delete fail cause of IOException");
                    }
                }
                mAttDataHelper.deleteAttachmentByArgs("attachment_uuid= ?", idList.get(i));
                deleteResult.add(idList.get(i));
            }
        }
    }

    /**
     * deleteFolderByTag
     *
     * @param folderId folderId
     */
    private void deleteFolderByTag(String folderId) {
        // The folder is deleted only when getTagDataList finds no remaining tag for this folder
        // id; deleteTagData calls this after removing the tag row.
        List<TagData> list = mNotesDataHelper.getTagDataList(folderId);
        AppLogger.i(TAG, "deleteFolderByTag same folder uuid, tag size: " + list.size());
        if (list.size() == 0) {
            AppLogger.i(TAG, "deleteFolderByTag not tag, now delete folder");
            int folderResult =
                    mFolderDataHelper.deleteFolder("uuid = ? ", new String[]{folderId});
            LogTextBuilder.logIntValue("deleteFolderByTag delete folder result: ", folderResult, TAG);
        }
    }

    /**
     * 删除便签的本地文件
     *
     * @param unstruct unstruct
     */
    private void deleteNoteFile(
            Unstruct unstruct) {
        // Names ending in .wav are looked for in the record directory, all others in the image
        // directory. Empty names and missing files are ignored, and a failed delete is only
        // logged.
        String fileName = unstruct.getName();
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        File file;
        if (fileName.endsWith(FILE_EXTENSION_WAV)) {
            // 文件名包含扩展名
            file = new File(IntentUtils.getRecordDir(mContext), fileName);
        } else {
            file = new File(IntentUtils.getImageDir(mContext), fileName);
        }
        if (file.exists() && file.isFile()) {
            boolean delResult = file.delete();
            if (!delResult) {
                AppLogger.w(TAG, "delete local image file failed");
            } else {
                AppLogger.i(
                        TAG,
                        " FILE_DELETE delete file "
                                + file.getName());
            }
        }
    }

    private void deleteNoteData(List<String> idList, List<String> deleteResult) {
        // A cloud deletion is applied as a soft delete: the note keeps its row but gets the delete
        // flag, delete state 3 and the current time as its deleted time. Every id is reported
        // back, whether or not it was found.
        int count = idList.size();

        for (int i = 0; i < count; i++) {
            Noteable noteData = mNotesDataHelper.queryNoteByUuid(idList.get(i), true);
            if (noteData == null) {
                AppLogger.w(TAG, "note not exists ,uuid=" + idList.get(i));
                // The id may belong to a quick-note task that was uploaded as a note. That task is
                // dropped from mTasksTobeUpload, matched by TaskNoteData equality, and
                // soft-deleted with sync state 3.
                TaskNoteData data = mTaskDataHelper.queryTaskByNotesId(idList.get(i));
                if (data != null) {
                    AppLogger.w(TAG, "note is exist in task, and local task changed. uuid=" + idList.get(i));
                    mTasksTobeUpload.remove(data);
                    data.setSyncState(3);
                    data.setDeletedTime(System.currentTimeMillis());
                    data.setDeleteFlag(true);
                    mTaskDataHelper.update(data, idList.get(i));
                }

                deleteResult.add(idList.get(i));
            } else {
                // update delete flag.
                noteData.setDeleteFlag(true);
                noteData.setDeleteState(3);
                noteData.setDeletedTime(System.currentTimeMillis());
                String noteIdSelection = "prefix_uuid = ? ";
                String[] noteIdSelectionArgs = {noteData.getPrefixUuid().toString()};
                int updateResult =
                        mNotesDataHelper.updateNotes(noteData, noteIdSelection, noteIdSelectionArgs);
                AppLogger.i(TAG, "deleteNoteData updateResult " + updateResult);
                deleteResult.add(idList.get(i));
            }
        }
    }

    /**
     * deleteNoteUnstrucData
     *
     * @param unstructUuid unstructUUid name
     */
    private void deleteNoteUnstrucData(
            List<Unstruct> unstructUuid, String uuid) {
        // With no files listed the method returns before IntentUtils.deleteNoteFilesByName, so
        // nothing at all is deleted for that uuid.
        if (unstructUuid == null || unstructUuid.size() == 0) {
            return;
        }
        // Files tied to the note uuid are removed through IntentUtils first, then each listed file
        // is deleted from the record or image directory.
        IntentUtils.deleteNoteFilesByName(mContext, uuid);
        for (Unstruct metaData : unstructUuid) {
            if (metaData == null) {
                continue;
            }
            deleteNoteFile(metaData);
        }
    }

    /**
     * deleteReminderTimeAndAlert
     *
     * @param cloudTaskableData cloudTaskableData
     */
    private void deleteReminderTimeAndAlert(TaskNoteable cloudTaskableData) {
        // The task is re-read by notes id, so the stored row rather than the cloud copy goes to
        // deleteTask. A missing helper or task is logged and ignored.
        AppLogger.i(TAG, "deleteReminderTimeAndAlert begin");
        if (Objects.isNull(mTaskDataHelper)) {
            AppLogger.w(TAG, "mTaskDataHelper is null deleteReminderTimeAndAlert fail");
            return;
        }
        TaskNoteData queryTaskData =
                mTaskDataHelper.queryTaskByNotesId(cloudTaskableData.getNotesId());
        if (Objects.isNull(queryTaskData)) {
            AppLogger.w(TAG, "deleteAlert get task note data fail");
            return;
        }
        mTaskDataHelper.deleteTask(queryTaskData);
    }

    private void deleteTagData(List<String> idList, List<String> deleteResult) {
        // A tag still used by notes or tasks is reported as deleted but kept locally. Otherwise
        // the row is deleted and then its folder is removed if no tag uses it any more. A failed
        // delete is counted and left out of the reported ids.
        int failedCount = 0;
        int count = idList.size();
        for (int i = 0; i < count; i++) {
            TagData tagDataInfo = mNotesDataHelper.queryTagByUuid(idList.get(i));
            if (tagDataInfo == null) {
                // 本地已无该tag
                deleteResult.add(idList.get(i));
                continue;
            }
            // The folder id is read from data2 before the row is deleted, since deleteFolderByTag
            // needs it afterwards.
            String folderId = tagDataInfo.getData2();
            boolean isExist = isExistRelativeData(tagDataInfo);
            if (isExist) {
                deleteResult.add(idList.get(i));
            } else {
                //删除本地tag数据库
                int res = mNotesDataHelper.deleteTagByUuid(idList.get(i));
                if (res == -1) {
                    AppLogger.w(TAG, "delete tag failed: tag uuid = " + idList.get(i));
                    failedCount++;
                } else {
                    deleteFolderByTag(folderId);
                    AppLogger.w(TAG, "res = " + res);
                    deleteResult.add(idList.get(i));
                }
            }
        }

        if (failedCount > 0) {
            AppLogger.w(TAG, "deleteData for tag failed, count = " + failedCount);
        }
    }

    /**
     * deleteTaskData
     *
     * @param idList       idList
     * @param deleteResult deleteResult
     */
    private void deleteTaskData(List<String> idList, List<String> deleteResult) {
        // Soft delete: the task is flagged deleted with the current time and sync state 3. The
        // note row with the same uuid gets delete_flag 3, so isSyncAllNotes leaves it out. Every
        // id is reported back.
        AppLogger.i(TAG, "deleteData task");
        int count = idList.size();
        for (int i = 0; i < count; i++) {
            TaskNoteData taskableDetail = mTaskDataHelper.queryTaskByNotesId(idList.get(i));
            if (taskableDetail == null) {
                AppLogger.w(TAG, "task not exists ,uuid=" + idList.get(i));
                deleteResult.add(idList.get(i));
            } else {
                AppLogger.w(TAG, "task has changed ,uuid=" + idList.get(i));
                taskableDetail.setIsDeleted(true);
                taskableDetail.setDeletedTime(System.currentTimeMillis());
                taskableDetail.setDeleteFlag(true);
                taskableDetail.setSyncState(3);
                String selection = "notes_id" + SELECT;
                mTaskDataHelper.update(taskableDetail, selection, new String[]{idList.get(i)});
                ContentValues values = new ContentValues();
                values.put("delete_flag", 3);
                String noteSelection = "prefix_uuid" + SELECT;
                mNotesDataHelper.updateNotesTableOnly(values, noteSelection, new String[]{idList.get(i)});
                deleteResult.add(idList.get(i));
            }
        }
    }

    /**
     * deleteTaskFile
     *
     * @param list list
     */
    private void deleteTaskFile(List<Tasks.Unstruct> list) {
        // Each listed task file is deleted from the record directory. The loop stops at the first
        // entry whose name is empty, and failed deletes are only logged.
        if (list == null || list.size() == 0) {
            return;
        }
        for (Tasks.Unstruct metaData : list) {
            String fileName = metaData.getName();
            if (TextUtils.isEmpty(fileName)) {
                return;
            }
            File file = new File(IntentUtils.getRecordDir(mContext), fileName);
            if (file.exists() && file.isFile()) {
                boolean delResult = file.delete();
                if (!delResult) {
                    AppLogger.w(TAG, "delete local image file failed");
                } else {
                    AppLogger.i(
                            TAG,
                            " FILE_DELETE delete file "
                                    + file.getName());
                }
            }
        }
    }

    /**
     * getDefaultToDoColor
     *
     * @param tagDataName tagDataName
     * @param tagDataId   tagDataId
     * @return added Tag data
     */
    private String getDefaultToDoColor(String tagDataName, long tagDataId) {
        // The color of the local tag with this row id is preferred. Otherwise the three built-in
        // names get fixed colors, and any other name stays white "#FFFFFFFF", which
        // resetDefaultCategory reads as no color found.
        String insertTagColor = "#FFFFFFFF";
        TagData tagData = mNotesDataHelper.queryTagById(tagDataId);
        if (tagData != null) {
            insertTagColor = IntentUtils.normalizeColor(tagData.getColor());
        } else if ("sys-def-work".equals(tagDataName)) {
            insertTagColor = IntentUtils.normalizeColor("#FA2A2D");
        } else if ("sys-def-personal".equals(tagDataName)) {
            insertTagColor = IntentUtils.normalizeColor("#00AAEE");
        } else if ("sys-def-shopping".equals(tagDataName)) {
            insertTagColor = IntentUtils.normalizeColor("#FFBF00");
        }

        return insertTagColor;
    }

    /**
     * @param syncData syncData
     * @param note     note
     * @return Noteable
     * @throws SyncAplicationException SyncAplicationException
     */
    private Noteable getNoteable(SyncData syncData, Noteable note)
            throws SyncAplicationException {
        // Only a note with a title is inserted. An untitled note is returned unsaved and addNotes
        // still reports its id. A failed insert aborts the batch with 8003.
        Noteable noteable = note;
        if (!TextUtils.isEmpty(note.getTitle())) {
            noteable = mNotesDataHelper.insertNote(note);
            if (noteable == null) {
                AppLogger.e(TAG, "Insert data to db failed " + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
                throw new SyncAplicationException(8003, "Insert data to db failed ");
            }
            AppLogger.i(TAG, "after insert local id =" + noteable.getPrefixUuid());
        } else {
            AppLogger.w(TAG, "addNotes html content is null.");
        }
        return noteable;
    }

    private Noteable getNoteableFromCloud(SyncData syncData)
            throws SyncAplicationException {
        // Returns null instead of throwing when the payload holds no note, so syncNotepadNoteData
        // can fall back to the task check.
        Notes sharedCloudNote = mHelper.getNotesFromCloud(syncData);
        if (sharedCloudNote == null) {
            return null;
        }
        return mHelper.getNoteFromCloud(sharedCloudNote, syncData, mNotesDataHelper);
    }

    private TaskNoteData getTaskViewDataFromCloud(SyncData syncData)
            throws SyncAplicationException {
        // Returns null when the payload holds no task. syncNotepadTask then leaves dirty cleared,
        // because the newer-local test needs both versions.
        Tasks sharedCloudTask = mHelper.getTaskViewFromCloud(syncData);
        if (sharedCloudTask == null) {
            return null;
        }
        return mHelper.getTaskDataFromCloud(sharedCloudTask, syncData);
    }

    private ArrayList<UnstructData> getUnstructData(
            SyncData syncData, Attachments attachmentsFromCloud, String attachUuid) {
        // Builds one download entry per file in the cloud attachment, copying its name and hash
        // and tagging it with the item's unstruct uuid and the attachment uuid. A null attachment
        // or file list gives an empty list.
        ArrayList<UnstructData> unstructDataList = new ArrayList<>();
        if (attachmentsFromCloud == null) {
            return unstructDataList;
        }
        List<UnstructData> fileList = attachmentsFromCloud.getFileList();
        if (fileList == null) {
            return unstructDataList;
        }
        for (UnstructData meta : fileList) {
            UnstructData unstructData = new UnstructData();
            unstructData.setName(meta.getName());
            unstructData.setHash(meta.getHash());
            unstructData.setUnstruct_uuid(syncData.getUnstruct_uuid());
            unstructData.setId(attachUuid);
            unstructDataList.add(unstructData);
        }
        return unstructDataList;
    }

    /**
     * True when data1 or data2 has text; updateNotes uses this, together with an older payload
     * version, to decide whether local files must be re-uploaded.
     */
    private boolean hasUnStructData(String data1, String data2) {
        return !TextUtils.isEmpty(data1) || !TextUtils.isEmpty(data2);
    }

    /**
     * 存储tag到本地表
     *
     * @param tagFormCloud tagFormCloud
     * @param syncData     syncData
     * @throws SyncAplicationException SyncAplicationException
     */
    private void insertTagData(TagData tagFormCloud, SyncData syncData)
            throws SyncAplicationException {
        // The inserted tag is clean, not deleted and bound to the SDK guid. When its own order
        // cannot be used, it is placed after the highest existing order.
        if (mNotesDataHelper == null) {
            throw new SyncAplicationException(8000, "noteDataHelper is null.");
        }

        AppLogger.i(TAG, "insert tag data.");
        tagFormCloud.setDirty(false);
        tagFormCloud.setDeleted(false);
        // 使用 hicloud sdk返回的guid
        tagFormCloud.setGuid(syncData.getGuid());
        // For example, cloud order -1 with a local maximum of 7 is stored as 8. If the maximum is
        // 0 or less, or Integer.MAX_VALUE, the cloud order is kept as it is.
        if (isNeedResetOrder(tagFormCloud.getUserOrder())) {
            int newOrder = mNotesDataHelper.queryMaxUserOrder();
            if (newOrder > 0 && newOrder < Integer.MAX_VALUE) {
                newOrder++;
                tagFormCloud.setUserOrder(newOrder);
            }
        }
        TagData localTagData = mNotesDataHelper.insertTag(tagFormCloud);
        if (localTagData == null) {
            AppLogger.e(
                    TAG,
                    "addTags failedInsert data to db failed " + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
            throw new SyncAplicationException(8003, "Insert data to db failed ");
        }
    }

    // 检查是否有便签或任务关联该tag
    private boolean isExistRelativeData(TagData mTagDataInfo) {
        // Sums the notes and tasks tagged with this uuid, and any positive total keeps the tag. A
        // null tag or an empty uuid counts as unused.
        if (mTagDataInfo == null) {
            return false;
        }
        String deleteUuid = mTagDataInfo.getUuid();
        if (TextUtils.isEmpty(deleteUuid)) {
            return false;
        }
        int nodetableUuid = mNotesDataHelper.getCountsByTagId(deleteUuid);
        int tasktableUuid = mTaskDataHelper.countTasksByTag(deleteUuid);
        boolean isExist = nodetableUuid + tasktableUuid > 0;
        LogTextBuilder.logBoolValue(" isExistRelativeData isExist ", isExist, TAG);
        return isExist;
    }

    /**
     * isNeedIgnore
     *
     * @param tagFormCloud tagFormCloud
     * @return need Ignore
     */
    private boolean isNeedIgnore(TagData tagFormCloud) {
        // A tag is skipped when its type is 0 and its trimmed display name equals the app's
        // App_Name string. Without a context nothing is ignored.
        boolean needIgnore = false;
        if (mContext == null) {
            return needIgnore;
        }
        String folderId = tagFormCloud.getTrimmedDisplayName(mContext);
        int tagType = tagFormCloud.getType();
        String appName = mContext.getResources().getString(R.string.App_Name);
        if (tagType == 0 && appName.equals(folderId)) {
            needIgnore = true;
        }

        return needIgnore;
    }

    /**
     * isNeedResetOrder
     *
     * @param userOrder userOrder
     * @return need Reset Order
     */
    private boolean isNeedResetOrder(int userOrder) {
        // The order needs reassigning when it is Integer.MAX_VALUE, negative, or when
        // mNotesDataHelper.queryTagByOrder returns true for it.
        if (userOrder == Integer.MAX_VALUE) {
            return true;
        }

        if (userOrder < 0) {
            return true;
        }

        return mNotesDataHelper.queryTagByOrder(userOrder);
    }

    /**
     * isNeedStopCopy
     *
     * @param htmlContent htmlContent
     * @param data1       data1
     * @param data2       data2
     * @return isNeedStopCopy
     */
    private boolean isNeedStopCopy(String htmlContent, String data1, String data2) {
        // Copying stops only when there is nothing to rewrite: html is null and both data1 and
        // data2 are empty. An empty but non-null html string still lets the copy go ahead.
        if (htmlContent != null) {
            return false;
        }

        if (!TextUtils.isEmpty(data1)) {
            return false;
        }

        return TextUtils.isEmpty(data2);
    }

    /**
     * 查询本地未删除的便签游标
     *
     * @param recycleStatus recycleStatus
     * @return isSyncAllNotes
     * @throws SyncAplicationException SyncAplicationException
     */
    private Optional<Cursor> isSyncAllNotes(int recycleStatus) throws SyncAplicationException {
        if (mNotesDataHelper == null) {
            throw new SyncAplicationException(8000, "invalid paramters ");
        }
        // Leaves out rows with delete_flag 3 and rows whose extend_fields is "exchange" or
        // "preset". SQLite's IS NOT compares null-safely, so rows with a null extend_fields are
        // kept.
        String isSelection = "delete_flag != ?  AND extend_fields IS NOT ? AND extend_fields IS NOT ?";
        String exchange = "exchange";
        String hiBoard = "preset";
        String[] isSyncArgs = {
                String.valueOf(3), exchange, hiBoard};
        // recycleStatus 0 queries the QuickNoteUris provider and any other value the
        // NoteDataContract provider, with the same selection and projection. The cursor is
        // returned open, and the caller closes it.
        if (recycleStatus == ALL_STATUS) {
            return mNotesDataHelper.queryRecordCursor(
                    QuickNoteUris.CONTENT_URI,
                    QUERY_LOCAL_NOTEID_PROJECTIONS,
                    isSelection,
                    isSyncArgs,
                    null);
        }
        return mNotesDataHelper.queryRecordCursor(
                NoteDataContract.CONTENT_URI, QUERY_LOCAL_NOTEID_PROJECTIONS, isSelection, isSyncArgs, null);
    }

    private ArrayList<TaskNoteData> isSyncAllTask(int recycleStatus) throws SyncAplicationException {
        if (mTaskDataHelper == null) {
            throw new SyncAplicationException(8000, "invalid paramters ");
        }

        // 0 returns every task from queryAllTasks; any other value returns only what
        // queryTasksForSync selects.
        if (recycleStatus == ALL_STATUS) {
            return mTaskDataHelper.queryAllTasks();
        }

        return mTaskDataHelper.queryTasksForSync();
    }

    private void processPackageCompatibility(List<Noteable> results) {
        // results must not be null, since its size is logged first. Null entries are skipped and
        // each note is rewritten in place by the single-note overload.
        AppLogger.i(TAG, "processPackageCompatibility results.size() " + results.size());
        for (Noteable data : results) {
            if (data == null) {
                continue;
            }
            processPackageCompatibility(data);
        }
    }

    /**
     * processPackageCompatibilityFromCloud
     *
     * @param noteable noteable
     */
    private void processPackageCompatibilityFromCloud(Noteable noteable) {
        // Download side: content, html, data1, data2, data5 and data7 are each replaced by
        // androidx.core.app.b_2.ha applied to the current value. Nothing changes for a null note
        // or without a context.
        AppLogger.i(TAG, " processPackageCompatibilityFromCloud module ");
        if (noteable == null) {
            return;
        }
        if (mContext == null) {
            return;
        }
        noteable.setContent(androidx.core.app.b_2.ha(noteable.getRawContent()));
        noteable.setHtmlContent(androidx.core.app.b_2.ha(noteable.getHtmlContent()));
        noteable.setData1(androidx.core.app.b_2.ha(noteable.getData1()));
        noteable.setData2(androidx.core.app.b_2.ha(noteable.getData2()));
        noteable.setData5(androidx.core.app.b_2.ha(noteable.getData5()));
        noteable.setData7(androidx.core.app.b_2.ha(noteable.getData7()));
    }

    private void processPackageCompatibilityTask(List<TaskNoteData> results) {
        // Each non-null task gets the single-task overload; the list itself must not be null.
        AppLogger.i(TAG, "processPackageCompatibilityTask results.size() " + results.size());
        for (TaskNoteable data : results) {
            if (data == null) {
                continue;
            }
            processPackageCompatibilityTask(data);
        }
    }

    /**
     * 针对任务的音频做包名兼容
     *
     * @param taskNoteable taskNoteable
     */
    private void processPackageCompatibilityTaskFromCloud(TaskNoteable taskNoteable) {
        // 记事本已有任务数据兼容处理
        if (taskNoteable == null) {
            return;
        }
        if (mContext == null) {
            return;
        }
        AppLogger.i(TAG, "processPackageCompatibilityTaskFromCloud");
        // Only a task's audio URL is rewritten on the download side.
        taskNoteable.setAudioUrl(androidx.core.app.b_2.ha(taskNoteable.getAudioUrl()));
    }

    private void queryAttachmentDataById(List<String> idList, List<QueryResult> datas) {
        // Each attachment is serialised as the JSON of an Attachments built from the local row.
        // Its file list and unstruct uuid are attached, and its recycle time is always 0.
        AppLogger.i(TAG, " queryAttachmentDataById ");
        List<AttachmentNoteable> attachmentNoteables = new ArrayList<>(16);
        int sqlQueryItemRange = MAX_DB_BATCH_CRUD_COUNT;
        int count = idList.size();
        List<String> noteIdList = new ArrayList<>(16);
        for (int i = 0; i < count; i++) {
            noteIdList.add(idList.get(i));
            // The flush test skips i = 0, so the first batch holds indices 0 to 50 (51 ids), later
            // ones 50 each, and the rest go in the final call. For example, 120 ids are queried as
            // 51, 50 and 19; exactly 51 ids leave an empty final list.
            if (i > 0 && i % sqlQueryItemRange == 0) {
                attachmentNoteables.addAll(mAttDataHelper.queryAttachMentForCloudUploadByUuids(noteIdList));
                noteIdList.clear();
            }
        }
        attachmentNoteables.addAll(mAttDataHelper.queryAttachMentForCloudUploadByUuids(noteIdList));
        AppLogger.d(TAG, "query AttachmentData size = " + attachmentNoteables.size());

        Gson gson = new GsonBuilder().create();
        for (AttachmentNoteable attachmentNoteable : attachmentNoteables) {
            QueryResult result = new QueryResult();
            result.setId(attachmentNoteable.getAttachmentUuid());
            Attachments attachments = Attachments.parseCloudSyndData(mContext, attachmentNoteable);
            result.setData(gson.toJson(attachments));
            result.setRecycleStatus(attachmentNoteable.isDeleted() ? -1 : 2);
            result.setRecycleTime(0L);
            result.setFileList(attachments.getFileList());
            result.setUnstruct_uuuid(attachmentNoteable.getUnstructUuid());
            AppLogger.d(TAG, "query AttachmentData data by id, result id =" + result.getId());
            datas.add(result);
        }
    }

    /**
     * queryLocalNoteIds
     *
     * @param recycleStatus recycleStatus
     * @param localIdList   localIdList
     */
    private void queryLocalNoteIds(int recycleStatus, ArrayList<LocalId> localIdList) {
        // The cursor is held in an Optional so the finally block can pass it to
        // androidx.core.app.b_2.b whether or not the query worked. Exceptions are logged, and the
        // ids gathered so far are kept.
        Optional<Cursor> cursor = Optional.ofNullable(null);
        try {
            cursor = isSyncAllNotes(recycleStatus);
            cursor.ifPresent(
                    results -> {
                        // An empty cursor only ends the lambda; the pending task ids below are
                        // still appended.
                        if (!results.moveToFirst()) {
                            AppLogger.e(
                                    TAG, "queryLocalNoteIds cursor is null or cursor move to first failed.");
                            return;
                        }

                        // The column-index map is built once from the cursor and reused for every
                        // row.
                        Map<String, Integer> projectionMap = NoteData.buildColumnIndexMap(results);
                        do {
                            final Noteable localNote = new NoteData(results, false, projectionMap);
                            // 进行唯一的空内容提醒处理
                            if (localNote.isTitleReminder(mContext)) {
                                // Such rows are left out of the list, so the SDK does not learn of
                                // them from this note-type query.
                                AppLogger.w(TAG, "queryLocalIds only reminder empty content");
                                continue;
                            }

                            LocalId localId = new LocalId();
                            localId.setDirty(localNote.getDirty() ? 1 : 0);
                            localId.setHaveFile(localNote.isHasAttachment() ? 1 : 0);
                            localId.setId(localNote.getPrefixUuid().toString());
                            // A delete flag of 1 is reported as recycled (-1); any other flag is
                            // reported as live (2).
                            localId.setRecycleStatus(
                                    localNote.getDeleteFlagValue() == 1
                                            ? -1
                                            : 2);
                            AppLogger.i(
                                    TAG, " queryLocalNoteIds localId.getRecycleStatus() " + localId.getRecycleStatus());
                            localIdList.add(localId);
                        } while (results.moveToNext());
                    });
        } catch (IndexOutOfBoundsException e) {
            AppLogger.e(TAG, "IndexOutOfBoundsException:" + e.getMessage());
        } catch (SyncAplicationException e) {
            AppLogger.e(TAG, "SyncAplicationException");
        } finally {
            if (cursor.isPresent()) {
                androidx.core.app.b_2.b(cursor.get());
            }
        }

        // Tasks from the last task-type query are appended as note ids with no files, carrying
        // their own dirty and sync-state values. If none were gathered, this adds nothing.
        AppLogger.i(TAG, "ditryTaskTobeUpload:" + mTasksTobeUpload.size());
        StringBuilder logtaskupload = new StringBuilder();
        for (TaskNoteable data : mTasksTobeUpload) {
            LocalId localId = new LocalId();
            localId.setDirty(data.getDirty());
            localId.setHaveFile(0);
            localId.setId(data.getNotesId());
            logtaskupload
                    .append("TaskTobeUpload dirty task uuid:")
                    .append(data.getNotesId())
                    .append(",dirty:")
                    .append(data.getDirty())
                    .append(System.lineSeparator());
            localId.setRecycleStatus(data.getSyncState());
            localIdList.add(localId);
        }
        AppLogger.i(TAG, logtaskupload.toString());
    }

    private void queryLocalTaskIds(int recycleStatus, ArrayList<LocalId> localIdList)
            throws SyncAplicationException {
        // mTasksTobeUpload is cleared and refilled with exactly the rows returned here, so the
        // later note-type queries see this same set.
        ArrayList<TaskNoteData> taskableFromDb = isSyncAllTask(recycleStatus);
        LocalId localId;
        mTasksTobeUpload.clear();
        StringBuilder logtask = new StringBuilder();
        for (TaskNoteData data : taskableFromDb) {
            localId = new LocalId();
            localId.setDirty(data.getDirty());
            mTasksTobeUpload.add(data);
            localId.setHaveFile(TextUtils.isEmpty(data.getAudioUrl()) ? NO_UNSTRUCTURE_DATA : HAS_UNSTRUCTURE_DATA);
            localId.setId(data.getNotesId());
            // Sync state 1 is reported as recycled (-1); any other state is reported as live (2).
            localId.setRecycleStatus(
                    data.getSyncState() == 1 ? -1 : 2);
            AppLogger.i(TAG, " queryLocalTaskIds localId.getRecycleStatus() " + localId.getRecycleStatus());
            localIdList.add(localId);
            logtask.append("add to mTasksTobeUpload:").append(localId).append(System.lineSeparator());
        }
        AppLogger.i(TAG, logtask.toString());
    }

    private void queryNoteDataById(List<String> idList, List<QueryResult> datas) {
        AppLogger.i(TAG, "queryNoteDataById");
        List<Noteable> results = new ArrayList<>(16);
        int sqlQueryItemRange = MAX_DB_BATCH_CRUD_COUNT;
        int count = idList.size();
        List<String> noteIdList = new ArrayList<>(16);
        StringBuilder logdataquery = new StringBuilder();
        for (int i = 0; i < count; i++) {
            noteIdList.add(idList.get(i));
            logdataquery.append("queryNoteDataById id:").append(idList.get(i));
            // Same batching as queryAttachmentDataById: the first batch holds 51 ids, later ones
            // 50, and the remainder goes in one last call.
            if (i > 0 && i % sqlQueryItemRange == 0) {
                results.addAll(mNotesDataHelper.queryNotesByUuids(noteIdList));
                noteIdList.clear();
            }
        }
        AppLogger.i(TAG, logdataquery.toString());
        results.addAll(mNotesDataHelper.queryNotesByUuids(noteIdList));
        StringBuilder logtaskquery = new StringBuilder();
        // Pending tasks whose notes id was requested are mapped to Noteables by
        // ContentValuesMapper and uploaded as notes alongside the real ones.
        for (TaskNoteData data : mTasksTobeUpload) {
            if (idList.contains(data.getNotesId())) {
                logtaskquery
                        .append("task need to upload :")
                        .append(data.getNotesId())
                        .append(System.lineSeparator());
                Noteable temp = ContentValuesMapper.toNoteable(data);
                results.add(temp);
            }
        }

        AppLogger.i(TAG, logtaskquery.toString());
        // The compatibility rewrite runs before serialisation, so getShareContent and the file
        // list see the rewritten fields.
        processPackageCompatibility(results);

        // 根据不同的结果集，封装相应的结果集合
        for (Noteable noteData : results) {
            // A note with a related reminder and empty content is skipped, and its id gets no
            // result.
            if (!TextUtils.isEmpty(noteData.getRelatedReminder())
                    && noteData.isContentEmpty()) {
                AppLogger.w(TAG, "dataQueryByID only reminder empty content");
                continue;
            }

            QueryResult result = new QueryResult();
            result.setId(noteData.getPrefixUuid().toString());
            result.setData(noteData.getShareContent(mContext));
            // Files are listed only for notes flagged as having attachments; other notes send a
            // null list.
            result.setFileList(
                    noteData.isHasAttachment()
                            ? CloudSyncUtils.getNoteDataFileList(mContext, noteData)
                            : null);
            result.setUnstruct_uuuid(noteData.getUnstructUuid());
            result.setRecycleStatus(
                    noteData.getDeleteFlagValue() == 1
                            ? -1
                            : 2);
            // Delete flag 1 maps to -1 as in queryLocalNoteIds, and the deleted time goes with it
            // as the recycle time.
            result.setRecycleTime(noteData.getDeletedTime());
            AppLogger.d(
                    TAG,
                    "query note data by id, result id = "
                            + result.getId()
                            + ", unstructUuid="
                            + noteData.getUnstructUuid());
            datas.add(result);
        }
    }

    private void queryTagDataById(List<String> idList, List<QueryResult> datas) {
        List<TagData> tagDataList = new ArrayList<>(16);
        int sqlQueryItemRange = MAX_DB_BATCH_CRUD_COUNT;
        int count = idList.size();
        List<String> tagIdList = new ArrayList<>(16);
        for (int i = 0; i < count; i++) {
            tagIdList.add(idList.get(i));
            // Batches work as in the other id queries: 51 uuids first, 50 after that, then the
            // remainder.
            if (i > 0 && i % sqlQueryItemRange == 0) {
                ArrayList<TagData> result = mNotesDataHelper.queryTagsByUuids(tagIdList);
                tagDataList.addAll(result);
                tagIdList.clear();
            }
        }

        ArrayList<TagData> result = mNotesDataHelper.queryTagsByUuids(tagIdList);
        tagDataList.addAll(result);
        AppLogger.d(TAG, "query tag size = " + tagDataList.size());

        Gson gson = new GsonBuilder().create();
        for (TagData tagData : tagDataList) {
            QueryResult queryResult = new QueryResult();
            queryResult.setId(tagData.getUuid());
            // Each tag is sent as the JSON of toCloudTags(), always live (2) with recycle time 0.
            queryResult.setData(gson.toJson(tagData.toCloudTags()));
            queryResult.setRecycleStatus(2);
            queryResult.setRecycleTime(0L);
            AppLogger.d(TAG, "query tag data by id, result id =" + queryResult.getId());
            datas.add(queryResult);
        }
    }

    /**
     * queryTaskDataById
     *
     * @param idList idList
     * @param datas  datas
     */
    private void queryTaskDataById(List<String> idList, List<QueryResult> datas) {
        List<TaskNoteData> taskableDetailList = new ArrayList<>(16);
        List<String> noteIdList = new ArrayList<>(16);

        int count = idList.size();
        for (int i = 0; i < count; i++) {
            noteIdList.add(idList.get(i));
            // Notes ids are batched like the other lookups, 51 in the first call and 50 in each
            // later one.
            if (i > 0 && i % MAX_DB_BATCH_CRUD_COUNT == 0) {
                taskableDetailList.addAll(mTaskDataHelper.queryTasksByNotesIds(noteIdList));
                noteIdList.clear();
            }
        }

        taskableDetailList.addAll(mTaskDataHelper.queryTasksByNotesIds(noteIdList));

        // Audio URLs are rewritten before toSyncJson and the task file list are built.
        processPackageCompatibilityTask(taskableDetailList);
        AppLogger.i(TAG, "query task size = " + taskableDetailList.size());

        for (TaskNoteData taskableDetail : taskableDetailList) {
            QueryResult queryResult = new QueryResult();
            queryResult.setId(taskableDetail.getNotesId());
            queryResult.setData(taskableDetail.toSyncJson(mContext));
            queryResult.setFileList(CloudSyncUtils.getTaskDataFileList(taskableDetail));
            queryResult.setUnstruct_uuuid(taskableDetail.getUnstructUuid());
            queryResult.setRecycleStatus(
                    taskableDetail.getSyncState() == 1 ? -1 : 2);
            queryResult.setRecycleTime(taskableDetail.getDeletedTime());
            datas.add(queryResult);
        }
    }

    private void reSetFailedUuidDirty(List<String> fails) {
        // Ids the cloud rejected are marked dirty again in both tables, since one id may be a note
        // prefix uuid or a task notes id. For example, 3 ids give one IN clause with 3
        // placeholders on prefix_uuid, and the same clause with notes_id for tasks.
        if (fails == null || fails.size() == 0) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put("dirty", 1);
        String[] params = fails.toArray(new String[fails.size()]);
        String selection = "prefix_uuid IN ( " + IntentUtils.buildPlaceholders(params.length) + " ) ";
        String selectionTask = selection.replace("prefix_uuid", "notes_id");
        mNotesDataHelper.updateNotesTableOnly(v, selection, params);
        mTaskDataHelper.update(v, selectionTask, params);
    }

    /**
     * 设置默认分类
     *
     * @param tagFormCloud tagFormCloud
     */
    private void resetDefaultCategory(TagData tagFormCloud) {
        // The raw name is kept in tagFormCloudName, so getDefaultToDoColor still matches the
        // built-in key after setName has replaced it with a localised string.
        String tagFormCloudName = tagFormCloud.getName();
        if ("sys-def-work".equals(tagFormCloudName)) {
            AppLogger.i(TAG, "update tag work default name.");
            tagFormCloud.setName(mContext.getString(R.string.default_tag_name_work));
            tagFormCloud.setData1("1");
            // Only a plain white cloud color is replaced. When a real color is found, the tag is
            // marked dirty so the new color uploads.
            if (tagFormCloud.getColor() != null
                    && "#FFFFFFFF".equals(tagFormCloud.getColor())) {
                String tagColor = getDefaultToDoColor(tagFormCloudName, tagFormCloud.getId());
                if (!"#FFFFFFFF".equals(tagColor)) {
                    // 有颜色，去更新color
                    tagFormCloud.setDirty(true);
                    tagFormCloud.setColor(tagColor);
                }
            }
        } else if ("sys-def-personal".equals(tagFormCloudName)) {
            AppLogger.i(TAG, "update tag personal default name.");
            tagFormCloud.setName(mContext.getString(R.string.default_tag_name_personal));
            tagFormCloud.setData1("1");
            if (tagFormCloud.getColor() != null
                    && "#FFFFFFFF".equals(tagFormCloud.getColor())) {
                String tagColor = getDefaultToDoColor(tagFormCloudName, tagFormCloud.getId());
                if (!"#FFFFFFFF".equals(tagColor)) {
                    // 有颜色，去更新color
                    tagFormCloud.setDirty(true);
                    tagFormCloud.setColor(tagColor);
                }
            }
        } else if ("sys-def-shopping".equals(tagFormCloudName)) {
            AppLogger.i(TAG, "update tag shopping default name.");
            tagFormCloud.setName(mContext.getString(R.string.list_tag_shopping));
            tagFormCloud.setData1("1");
            if (tagFormCloud.getColor() != null
                    && "#FFFFFFFF".equals(tagFormCloud.getColor())) {
                String tagColor = getDefaultToDoColor(tagFormCloudName, tagFormCloud.getId());
                if (!"#FFFFFFFF".equals(tagColor)) {
                    // 有颜色，去更新color
                    tagFormCloud.setDirty(true);
                    tagFormCloud.setColor(tagColor);
                }
            }
        } else {
            // Any other name is left unchanged.
            AppLogger.i(TAG, "do not need update tag.");
        }
    }

    private TagData sameTagName(TagData tagData) {
        if (tagData == null) {
            return null;
        }
        // Matches by both name and type, so a same-named tag of another type is not adopted.
        return mNotesDataHelper.queryTagByTypeAndName(tagData.getName(), tagData.getType());
    }

    /**
     * saveCloudTagData
     *
     * @param tagFormCloud tagFormCloud
     * @param syncData     syncData
     * @param tagLocalData tagLocalData
     * @param updateResult updateResult
     */
    private void saveCloudTagData(
            TagData tagFormCloud, SyncData syncData, TagData tagLocalData, UpdateResult updateResult) {
        // The local row, matched by its _id, is overwritten with the cloud tag, bound to the SDK
        // guid and marked clean. The reported id is the cloud uuid, which differs from the local
        // row's own uuid when the match came from sameTagName.
        AppLogger.w(TAG, "the same name tag exists in local, cloud to local");
        // 使用 hicloud sdk返回的guid
        tagFormCloud.setGuid(syncData.getGuid());
        tagFormCloud.setDirty(false);
        mNotesDataHelper.updateTag(
                tagFormCloud, "_id = ?", new String[]{String.valueOf(tagLocalData.getId())});
        updateResult.setId(tagFormCloud.getUuid());
    }

    // 该便签对应快速记事任务时，只把删除状态、guid等信息更新到任务表
    private UpdateResult saveExtraInfo2Task(TaskDataHelper taskDataHelper, Noteable noteableFromCloud) {
        // Copies the delete flag, delete time (the cloud's data4), guid and unstruct uuid onto the
        // task row keyed by notes id. The empty file lists tell the SDK that nothing needs
        // downloading or deleting.
        ContentValues cv = new ContentValues();
        cv.put("delete_flag", noteableFromCloud.getDeleteFlagValue());
        cv.put("delete_time", noteableFromCloud.getData4());
        cv.put("vir_note_guid", noteableFromCloud.getGuid());
        cv.put("vir_note_unstruct_uuid", noteableFromCloud.getUnstructUuid());
        UpdateResult updateResult = new UpdateResult();
        String notesId = String.valueOf(noteableFromCloud.getPrefixUuid());
        int count =
                taskDataHelper.update(
                        cv, "notes_id" + SELECT, new String[]{notesId}, notesId);
        AppLogger.i(TAG, "saveExtraInfo2Task  count : " + count);
        updateResult.setId(notesId);
        updateResult.setRecycleStatus(noteableFromCloud.getDeleteFlagValue());
        updateResult.setGuid(noteableFromCloud.getGuid());
        updateResult.setDeleteFileList(new ArrayList<>(16));
        updateResult.setDownFileList(new ArrayList<>(16));
        return updateResult;
    }

    /**
     * saveLocalTagData
     *
     * @param tagLocalData tagLocalData
     * @param updateResult updateResult
     * @param syncData     syncData
     * @throws SyncAplicationException SyncAplicationException
     */
    private void saveLocalTagData(TagData tagLocalData, UpdateResult updateResult, SyncData syncData)
            throws SyncAplicationException {
        // A null input aborts with 8000. Otherwise the row keeps its content, takes the cloud guid
        // and is marked dirty for the next upload.
        if (tagLocalData == null || syncData == null) {
            AppLogger.i(TAG, "tag param is null");
            throw new SyncAplicationException(8000, "tag param is null.");
        }
        AppLogger.i(TAG, "local tag is exist,local to cloud");
        tagLocalData.setGuid(syncData.getGuid());
        tagLocalData.setDirty(true);
        mNotesDataHelper.updateTag(tagLocalData, "uuid = ?", new String[]{tagLocalData.getUuid()});
        updateResult.setId(tagLocalData.getUuid());
    }

    /**
     * saveNoteWhenLocalExist
     *
     * @param noteableInLocal    noteableInLocal
     * @param noteableFromCloud  noteableFromCloud
     * @param updateResult       updateResult
     * @param syncData           syncData
     * @param version            version
     * @throws SyncAplicationException SyncAplicationException
     */
    private void saveNoteWhenLocalExist(Noteable noteableInLocal,
                                        Noteable noteableFromCloud, UpdateResult updateResult, SyncData syncData, Integer version)
            throws SyncAplicationException {
        // Used when the local note has never been synced. A strictly newer local note wins, and a
        // tie or an older local note takes the cloud version.
        if (mNotesDataHelper == null) {
            throw new SyncAplicationException(8000, "mNotesDataHelper is null.");
        }

        if (noteableInLocal.getLastModifiedTime() > noteableFromCloud.getLastModifiedTime()) {
            addNoteLocalToCloud(noteableInLocal, syncData, updateResult);
        } else {
            addNotesCloudToLocal(
                    noteableInLocal, noteableFromCloud, updateResult, syncData, version);
        }
    }

    /**
     * saveTaskCloudToLocal
     *
     * @param taskLocalData     taskLocalData
     * @param cloudTaskableData cloudTaskableData
     * @param syncData          syncData
     * @param result            result
     * @param notePrefix        notePrefix
     * @throws SyncAplicationException SyncAplicationException
     */
    private void saveTaskCloudToLocal(
            TaskNoteable taskLocalData,
            TaskNoteable cloudTaskableData,
            SyncData syncData,
            UpdateResult result,
            String notePrefix)
            throws SyncAplicationException {
        // Cloud wins: the file lists are computed from both versions and stamped with the task's
        // notes id and unstruct uuid. The category id is mapped, and the row is overwritten by the
        // local row's _id.
        if (judgmentTaskParameter(taskLocalData, syncData) || cloudTaskableData == null) {
            throw new SyncAplicationException(8000, "task parameter is null.");
        }
        AppLogger.i(TAG, "local task exist,and guid is not null,cloud to local.");
        cloudTaskableData.setGuid(syncData.getGuid());
        cloudTaskableData.setDirty(0);
        ArrayList<UnstructData> deleteFileList = new ArrayList<>(16);
        ArrayList<UnstructData> downFileList = new ArrayList<>(16);
        compareTaskable(taskLocalData, cloudTaskableData, deleteFileList, downFileList);
        setDeleteAndDownLoadFile(deleteFileList, downFileList, cloudTaskableData);
        updateTaskFoldId(cloudTaskableData);
        mTaskDataHelper.update(
                cloudTaskableData, "_id = ?", new String[]{String.valueOf(taskLocalData.getId())});

        result.setId(notePrefix);
        result.setDeleteFileList(deleteFileList);
        result.setDownFileList(downFileList);

        result.setRecycleStatus(cloudTaskableData.getSyncState());
    }

    /**
     * saveTaskLocalToCloud
     *
     * @param localTaskable localTaskable
     * @param syncData      syncData
     * @param result        result
     * @param noteid        noteid
     * @throws SyncAplicationException SyncAplicationException
     */
    private void saveTaskLocalToCloud(
            final TaskNoteable localTaskable,
            final SyncData syncData,
            UpdateResult result,
            String noteid)
            throws SyncAplicationException {
        // Local wins: the task keeps its content, takes the cloud guid and is marked dirty. The
        // unstruct uuid is replaced only when the cloud sent one.
        if (judgmentTaskParameter(localTaskable, syncData)) {
            throw new SyncAplicationException(8000, "task parameter is null.");
        }
        AppLogger.i(TAG, "local task exist,local to cloud");
        localTaskable.setGuid(syncData.getGuid());
        localTaskable.setDirty(1);
        if (!TextUtils.isEmpty(syncData.getUnstruct_uuid())) {
            // 把云端unstruct_uuid同步下来
            localTaskable.setUnstructUuid(syncData.getUnstruct_uuid());
        }
        mTaskDataHelper.update(localTaskable, "notes_id = ?", new String[]{noteid});
        result.setId(noteid);
        result.setRecycleStatus(localTaskable.getSyncState());
    }

    /**
     * saveTaskWhenLocalExist
     *
     * @param localTaskable     localTaskable
     * @param cloudTaskableData cloudTaskableData
     * @param syncData          syncData
     * @param result            result
     * @param notePrefix        notePrefix
     * @throws SyncAplicationException SyncAplicationException
     */
    private void saveTaskWhenLocalExist(
            TaskNoteable localTaskable,
            TaskNoteable cloudTaskableData,
            SyncData syncData,
            UpdateResult result,
            String notePrefix)
            throws SyncAplicationException {
        // Used for a local task that has never been synced. Strictly newer local wins; a tie takes
        // the cloud version.
        if (localTaskable.getModifiedTime() > cloudTaskableData.getModifiedTime()) {
            saveTaskLocalToCloud(localTaskable, syncData, result, notePrefix);
        } else {
            saveTaskCloudToLocal(
                    localTaskable, cloudTaskableData, syncData, result, notePrefix);
        }
    }

    /**
     * setDeleteAndDownLoadFile
     *
     * @param deleteFileList    deleteFileList
     * @param downFileList      downFileList
     * @param cloudTaskableData cloudTaskableData
     */
    private void setDeleteAndDownLoadFile(
            ArrayList<UnstructData> deleteFileList,
            ArrayList<UnstructData> downFileList,
            TaskNoteable cloudTaskableData) {
        // Every entry in both lists is stamped with the task's notes id and unstruct uuid, so the
        // SDK can tie each file to this record.
        int count = deleteFileList.size();
        for (int i = 0; i < count; i++) {
            deleteFileList.get(i).setId(cloudTaskableData.getNotesId());
            deleteFileList.get(i).setUnstruct_uuid(cloudTaskableData.getUnstructUuid());
        }
        count = downFileList.size();
        for (int i = 0; i < count; i++) {
            downFileList.get(i).setId(cloudTaskableData.getNotesId());
            downFileList.get(i).setUnstruct_uuid(cloudTaskableData.getUnstructUuid());
        }
    }

    private ArrayList<AttachmentNoteable> syncAttachments() throws SyncAplicationException {
        if (mNotesDataHelper == null) {
            throw new SyncAplicationException(8000, "invalid paramters ");
        }
        // Only attachments with attachment_type 0 are reported by queryLocalIds, and each one is
        // flagged as having a file.
        String isSelection = "attachment_type = ? ";
        String[] isSyncArgs = {String.valueOf(0)};
        return mNotesDataHelper.queryAttachmentData(
                AttachmentContract.CONTENT_URI,
                AttachmentContract.getProjection(),
                isSelection,
                isSyncArgs,
                null);
    }

    private void syncNotePadAttachmet(List<String> deleteResult, List<SyncData> syncData) {
        AppLogger.i(TAG, " syncNotePadAttachmet ");

        int updateResult;
        int count = syncData.size();

        // For each uploaded attachment with both ids, the cloud unstruct uuid is stored and dirty
        // is cleared by attachment uuid. Negative update results are only logged, and the delete
        // list is only checked for null.
        for (int i = 0; i < count; i++) {
            SyncData tempData = syncData.get(i);
            if (tempData.getGuid() == null) {
                AppLogger.w(
                        TAG,
                        "updateSyncResult for attachment but no guid, ignore this item:"
                                + NotepadCloudSyncHelper.getSyncDataMsg(tempData));
                continue;
            }

            if (tempData.getLuid() == null) {
                AppLogger.w(
                        TAG,
                        "updateSyncResult for attachment but no luid, ignore this item:"
                                + NotepadCloudSyncHelper.getSyncDataMsg(tempData));
                continue;
            }
            String unstructUuid = tempData.getUnstruct_uuid();
            String localId = tempData.getLuid();
            ContentValues value = new ContentValues();
            value.put("unstruct_uuid", unstructUuid);
            value.put("dirty", 0);
            String selection = "attachment_uuid = ?";
            updateResult =
                    mAttDataHelper.updateAttachment(
                            value, selection, new String[]{localId});
            LogTextBuilder.logValue(" unstructUuid ", unstructUuid, TAG);
            if (updateResult < 0) {
                AppLogger.e(TAG, " syncNotePadAttachmet update result " + updateResult);
            }
        }

        if (deleteResult == null) {
            AppLogger.i(TAG, "deleteResult is null");
        }
    }

    /**
     * syncNotepadNoteData
     *
     * @param deleteResult deleteResult
     * @param syncData     syncData
     */
    private void syncNotepadNoteData(List<String> deleteResult, List<SyncData> syncData)
            throws SyncAplicationException {
        int updateResult;
        int count = syncData.size();

        int failedCount = 0;
        SyncData tempData;
        // Items without a guid or luid are skipped. The rest go through the single-item overload,
        // whose -1 return is counted as a failure but does not stop the loop.
        for (int i = 0; i < count; i++) {
            tempData = syncData.get(i);
            if (tempData.getGuid() == null) {
                AppLogger.w(
                        TAG,
                        "updateSyncResult for note but no guid, ignore this item:"
                                + NotepadCloudSyncHelper.getSyncDataMsg(tempData));
                continue;
            }

            if (tempData.getLuid() == null) {
                AppLogger.w(
                        TAG,
                        "updateSyncResult for note but no luid, ignore this item:"
                                + NotepadCloudSyncHelper.getSyncDataMsg(tempData));
                continue;
            }

            updateResult = syncNotepadNoteData(tempData);

            if (updateResult == -1) {
                AppLogger.w(
                        TAG,
                        "update dirty and delete flag failed:"
                                + NotepadCloudSyncHelper.getSyncDataMsg(tempData));
                failedCount++;
            }
            AppLogger.w(TAG, "res =" + updateResult);
        }

        if (failedCount > 0) {
            AppLogger.w(TAG, "update dirty and delete flag failed count = " + failedCount);
        }

        if (deleteResult == null) {
            return;
        }

        // A uuid the cloud reports as deleted but still live locally is moved to the recycle
        // bin: delete_flag is set to 1 and data4 to now.
        for (String uuid : deleteResult) {
            Noteable tempNote = mNotesDataHelper.queryNoteByUuid(uuid, false);
            if (tempNote != null) {
                AppLogger.w(TAG, "local data not delete uuid = " + uuid);
                if (!tempNote.getDeleteFlag()) {
                    ContentValues values = new ContentValues();
                    values.put("delete_flag", 1);
                    values.put("data4", System.currentTimeMillis());
                    mNotesDataHelper.updateNoteTableOnlyByUuid(uuid, values);
                    AppLogger.w(TAG, "local data not delete and put it in recycle");
                }
            }
        }
    }

    /**
     * syncNotepadTagData
     *
     * @param deleteResult deleteResult
     * @param syncData     syncData
     */
    private void syncNotepadTagData(List<String> deleteResult, List<SyncData> syncData)
            throws SyncAplicationException {
        // For each uploaded tag the guid is stored and dirty cleared. When the local tag changed
        // after the cloud copy's time, dirty is kept so the tag uploads again.
        int updateResult;
        int count = syncData.size();
        int failedCount = 0;
        SyncData tempData;
        for (int i = 0; i < count; i++) {
            tempData = syncData.get(i);
            if (tempData == null) {
                continue;
            }
            if (tempData.getGuid() == null || tempData.getLuid() == null) {
                AppLogger.w(
                        TAG,
                        "updateSyncResult for tag but no guid, ignore this item: "
                                + NotepadCloudSyncHelper.getSyncDataMsg(tempData));
                continue;
            }

            String uuidSelection = "uuid = ?";
            ContentValues values = mHelper.getDirtyAndGuidValues(tempData.getGuid());
            TagData cloudTag = mHelper.getTagDataFromCloud(tempData);
            TagData localTag = mNotesDataHelper.queryTagByUuid(tempData.getLuid());
            // For example, local time 900 against cloud 800 writes only the guid and leaves the
            // tag dirty; 800 against 800 clears dirty.
            if (localTag != null && localTag.getLastModifiedTime() > cloudTag.getLastModifiedTime()) {
                values.remove("dirty");
                AppLogger.i(TAG, "local tag is modiried during last sync, will sync it to cloud later.");
            }
            updateResult = mNotesDataHelper.updateTag(values, uuidSelection, new String[]{tempData.getLuid()});

            if (updateResult == -1) {
                AppLogger.w(
                        TAG,
                        "update dirty and delete flag failed:"
                                + NotepadCloudSyncHelper.getSyncDataMsg(tempData));
                failedCount++;
            }
            AppLogger.w(TAG, "res =" + updateResult);
        }

        if (failedCount > 0) {
            AppLogger.w(TAG, "update dirty and delete flag failed count = " + failedCount);
        }
    }

    /**
     * syncNotepadTask
     *
     * @param deleteResult deleteResult
     * @param syncData     syncData
     */
    private void syncNotepadTask(List<String> deleteResult, List<SyncData> syncData)
            throws SyncAplicationException {
        int failedCount = 0;

        // For each uploaded task the guid and unstruct uuid are stored and dirty is cleared unless
        // the local task is newer. Ids the cloud deleted that still exist locally are only logged.
        for (SyncData tempData : syncData) {
            if (tempData == null) {
                AppLogger.d(TAG, "updateSyncResult for note but syncData is null");
                continue;
            }

            if (tempData.getGuid() == null || tempData.getLuid() == null) {
                AppLogger.w(
                        TAG,
                        "updateSyncResult for note but no guid or luid, ignore this item:"
                                + NotepadCloudSyncHelper.getSyncDataMsg(tempData));
                continue;
            }
            int res = syncNotepadTask(tempData);
            if (res == -1) {
                AppLogger.w(
                        TAG,
                        "syncNotepadTask failed:"
                                + NotepadCloudSyncHelper.getSyncDataMsg(tempData));
                failedCount++;
            }
            AppLogger.w(TAG, "res = " + res);
        }

        if (failedCount > 0) {
            AppLogger.w(TAG, "syncNotepadTask count = " + failedCount);
        }

        if (deleteResult == null) {
            return;
        }
        TaskNoteData tempTask;
        for (String uuid : deleteResult) {
            tempTask = mTaskDataHelper.queryTaskByNotesId(uuid);
            if (tempTask != null) {
                AppLogger.w(TAG, "local task did not delete: note uuid = " + uuid);
            }
        }
    }

    /**
     * updateAtachmentsData
     *
     * @param addList    addList
     * @param updateList updateList
     * @return UpdateResult
     * @throws SyncAplicationException SyncAplicationException
     */
    private List<UpdateResult> updateAtachmentsData(List<SyncData> addList,
                                                    List<SyncData> updateList) throws SyncAplicationException {
        AppLogger.i(TAG, " updateAtachmentsData ");
        // Adds are handled before updates. A null update result means the local attachment was
        // deleted or is newer, and nothing is reported for that guid.
        List<UpdateResult> results = new ArrayList<>(16);
        int count;
        SyncData addSyncData;
        if (addList != null && addList.size() > 0) {
            count = addList.size();

            // 1.1 handle add attciment list
            for (int i = 0; i < count; i++) {
                addSyncData = addList.get(i);
                if (addSyncData == null) {
                    continue;
                }

                // metadata sync
                UpdateResult updateResult = addAttachments(addSyncData);
                results.add(updateResult);
            }
            // end 1.1 handle add attciment list
        }

        SyncData updateSyncData;
        if (updateList != null && updateList.size() > 0) {
            count = updateList.size();

            // 2.1 handle update attciment list
            for (int i = 0; i < count; i++) {
                updateSyncData = updateList.get(i);
                if (updateSyncData == null) {
                    continue;
                }
                // metadata async
                UpdateResult updateResult = updateAttachments(updateSyncData);
                if (updateResult == null) {
                    // 本地附件已删除或本地修改较新，跳过
                    continue;
                }
                results.add(updateResult);
            }
            // end 2.1 handle update attachment list
        }
        return results;
    }

    /**
     * updateAttachments
     *
     * @param syncData syncData
     * @return UpdateResult
     * @throws SyncAplicationException SyncAplicationException
     */
    private UpdateResult updateAttachments(SyncData syncData)
            throws SyncAplicationException {
        // Both ids are required, and the attachment payload and its content must parse; otherwise
        // the whole batch aborts with 8000.
        if (TextUtils.isEmpty(syncData.getLuid()) || TextUtils.isEmpty(syncData.getGuid())) {
            throw new SyncAplicationException(
                    8000,
                    "updateAttachments canceled while SyncData error" + syncData);
        }
        AppLogger.i(TAG, "to update attachments = " + syncData);
        UpdateResult updateResult = new UpdateResult();
        String guid = syncData.getGuid();
        updateResult.setGuid(guid);

        Attachments data = Attachments.getAttachmentFromCloud(syncData);
        if (data == null) {
            throw new SyncAplicationException(
                    8000, "attachment is null " + syncData);
        }

        if (data.getmAttachmentContent() == null) {
            throw new SyncAplicationException(
                    8000, "attachmentContent is null " + syncData);
        }

        AttachmentNoteable attachmentNoteableFromCloud = Attachments.parseAttachmentNoteable(data);
        // The local row is found by the cloud attachment's uuid. A missing row returns null, so no
        // result is reported for it.
        AttachmentNoteable localAttachmentNoteable =
                mAttDataHelper.queryAttachMentByUuid(attachmentNoteableFromCloud.getAttachmentUuid());
        if (localAttachmentNoteable == null) {
            AppLogger.e(TAG, "local attachment has delete, guid = " + guid);
            return null;
        }
        // A dirty local row at least as new as the cloud copy is kept. For example, dirty at 1000
        // against cloud 1000 is skipped, while clean at 1000 is overwritten.
        if (localAttachmentNoteable.isDirty()
                && localAttachmentNoteable.getLastModifiedTime()
                >= attachmentNoteableFromCloud.getLastModifiedTime()) {
            AppLogger.w(TAG, "local attachment has changed, save local note, guid = " + guid);
            return null;
        }

        updateAttachments(syncData, updateResult, localAttachmentNoteable, attachmentNoteableFromCloud);
        return updateResult;
    }

    /**
     * updateFiles
     *
     * @param oldFileName  old file name
     * @param newFileName  new file name
     * @param unstructList file list
     */
    private void updateFiles(
            final String oldFileName,
            final String newFileName,
            final List<Unstruct> unstructList) {
        // 重新命名文件
        File imageDir = IntentUtils.getImageDir(mContext);
        // Renames each listed file in place, swapping oldFileName for newFileName inside the name.
        // For example, "a1.wav" with "a1" to "b2" becomes "b2.wav" in the record directory, and
        // other names stay in the image directory.
        File recordDir = IntentUtils.getRecordDir(mContext);
        String unstructName;
        File oldFile;
        File finalFile;
        int count = unstructList.size();
        for (int i = 0; i < count; i++) {
            unstructName = unstructList.get(i).getName().replace(oldFileName, newFileName);
            if (unstructName.contains(FILE_EXTENSION_WAV)) {
                oldFile = new File(recordDir, unstructList.get(i).getName());
                finalFile = new File(recordDir, unstructName);
                mHelper.changeUnstructUuid(oldFile, finalFile, unstructName, mContext);
            } else {
                oldFile = new File(imageDir, unstructList.get(i).getName());
                finalFile = new File(imageDir, unstructName);
                mHelper.changeUnstructUuid(oldFile, finalFile, unstructName, mContext);
            }
        }
    }

    /**
     * updateLoacalTimerReminder
     *
     * @param taskLocalData     taskLocalData
     * @param cloudTaskableData cloudTaskableData
     */
    private void updateLoacalTimerReminder(
            TaskNoteable taskLocalData, TaskNoteable cloudTaskableData) {
        // When the cloud drops a timed reminder (local type 1, cloud type 0), the stored task is
        // handed to deleteReminderTimeAndAlert.
        if (taskLocalData.getReminderType() == 1 && cloudTaskableData.getReminderType() == 0) {
            deleteReminderTimeAndAlert(cloudTaskableData);
        }
    }

    /**
     * 便签同步
     *
     * @param addList    addList
     * @param updateList updateList
     * @return UpdateResult
     * @throws SyncAplicationException SyncAplicationException
     */
    private List<UpdateResult> updateNoteStructData(
            List<SyncData> addList, List<SyncData> updateList)
            throws SyncAplicationException {
        // Adds are processed before updates and null entries are skipped. A null from updateNotes
        // means the local note was deleted or is newer, and no result is added.
        List<UpdateResult> results = new ArrayList<>(16);
        // 1.1 handle add note structdata
        if (addList != null) {
            for (SyncData syncData : addList) {
                if (syncData == null) {
                    continue;
                }

                // metadata sync
                UpdateResult updateResult = addNotes(syncData);
                results.add(updateResult);
            }
            // end 1.1 handle add note list
        }

        // 2.1 handle update note list
        if (updateList != null) {
            for (SyncData syncData : updateList) {
                if (syncData == null) {
                    continue;
                }

                // metadata async
                UpdateResult updateResult = updateNotes(syncData);
                if (updateResult == null) {
                    // 本地便签已删除或本地修改较新，跳过
                    continue;
                }
                results.add(updateResult);
            }
            // end 2.1 handle update note list
        }
        return results;
    }

    /**
     * updateNoteToDb
     *
     * @param syncData      syncData
     * @param taskableTemp  entity updated
     * @param selectionArgs target
     * @throws SyncAplicationException SyncAplicationException
     */
    private void updateNoteToDb(SyncData syncData, TaskNoteable taskableTemp,
                                String selectionArgs) throws SyncAplicationException {
        // A repeating timed reminder whose time has passed, or that is marked complete, is moved
        // to calcNextReminderTime(type, current time) and reset to incomplete before saving.
        boolean needUpdateReminder =
                (taskableTemp.getReminderType() == 1)
                        && (AlertUtils.parseRepeatType(taskableTemp.getData2()) != 0);
        if (needUpdateReminder
                && (taskableTemp.getReminderTime() < System.currentTimeMillis()
                || taskableTemp.getComplete() != 0)) {
            AppLogger.i(TAG, "updateNoteToDb circle to-do data refresh next time.");
            long nextTime =
                    AlertUtils.calcNextReminderTime(
                            AlertUtils.parseRepeatType(taskableTemp.getData2()), taskableTemp.getReminderTime());
            taskableTemp.setReminderTime(nextTime);
            taskableTemp.setComplete(0);
        }

        // The row is matched by guid. -1 aborts the batch with 8004, while an update of zero rows
        // is only logged.
        int count =
                mTaskDataHelper.update(
                        taskableTemp, "guid = ? ", new String[]{selectionArgs});
        if (count != -1) {
            AppLogger.d(TAG, "updateNote in effect, update " + count + " rows.");
        } else {
            AppLogger.e(TAG, "Update data to db failed " + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
            throw new SyncAplicationException(8004, "Update data to db failed ");
        }
    }

    /**
     * SDK便签更新
     *
     * @param syncData syncData
     * @return UpdateResult
     * @throws SyncAplicationException SyncAplicationException
     */
    private UpdateResult updateNotes(SyncData syncData)
            throws SyncAplicationException {
        // Both ids are required; the payload, its content and the parsed note must also exist, or
        // the batch aborts with 8000.
        if (TextUtils.isEmpty(syncData.getLuid()) || TextUtils.isEmpty(syncData.getGuid())) {
            throw new SyncAplicationException(
                    8000,
                    "updateTasks canceled while SyncData error"
                            + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
        }
        AppLogger.i(TAG, "to update notes = " + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
        UpdateResult updateResult = new UpdateResult();
        String guid = syncData.getGuid();
        updateResult.setGuid(guid);
        Notes notes = mHelper.getNotesFromCloud(syncData);
        if (notes == null) {
            throw new SyncAplicationException(
                    8000,
                    "notes is null " + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
        }
        if (notes.getContent() == null) {
            throw new SyncAplicationException(
                    8000,
                    "noteContent is null " + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
        }
        Noteable noteableFromCloud = mHelper.getNoteFromCloud(notes, syncData, mNotesDataHelper);
        if (noteableFromCloud == null) {
            throw new SyncAplicationException(
                    8000,
                    "noteFromCloud is null " + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
        }
        // 该便签对应快速记事任务时，只把删除状态、guid等信息更新到任务表
        TaskNoteData taskNoteData = mTaskDataHelper.queryTaskByNotesId(noteableFromCloud.getPrefixUuid().toString());
        if (taskNoteData != null) {
            return saveExtraInfo2Task(mTaskDataHelper, noteableFromCloud);
        }
        // The local note is found by guid, unlike addNotes, which matches by prefix uuid. A
        // missing note means it was deleted locally, and null is returned.
        Noteable noteableLocal = mNotesDataHelper.queryNoteByGuid(guid);
        if (noteableLocal == null) {
            AppLogger.e(TAG, "local note has delete, guid = " + guid);
            return null;
        }
        // A dirty local note at least as new as the cloud copy is kept so it uploads later. For
        // example, dirty at 1000 against cloud 1000 returns null.
        if (noteableLocal.getDirty()
                && noteableLocal.getLastModifiedTime() >= noteableFromCloud.getLastModifiedTime()) {
            AppLogger.w(TAG, "local note has changed, save local note, guid = " + guid);
            return null;
        }
        updateNotes(syncData, updateResult, notes, noteableFromCloud, noteableLocal);
        return updateResult;
    }

    private List<UpdateResult> updateTagStructData(
            List<SyncData> addList, List<SyncData> updateList)
            throws SyncAplicationException {
        // Update entries are passed to updateTags without a null check; checkSyncData treats a
        // null entry as invalid and throws 8000.
        List<UpdateResult> results = new ArrayList<>(16);
        int count;
        SyncData addSyncData;
        if (addList != null && addList.size() > 0) {
            count = addList.size();

            // 1.1 handle add tag list
            for (int i = 0; i < count; i++) {
                addSyncData = addList.get(i);
                if (addSyncData == null) {
                    continue;
                }
                UpdateResult updateResult = addTags(addSyncData);
                results.add(updateResult);
            }
            // end 1.1 handle add tag list
        }

        SyncData updateSyncData;
        if (updateList != null && updateList.size() > 0) {
            count = updateList.size();
            // 2.1 handle update tag list
            for (int i = 0; i < count; i++) {
                updateSyncData = updateList.get(i);
                // metadata async
                UpdateResult updateResult = updateTags(updateSyncData);
                if (updateResult == null) {
                    // 本地tag已删除或本地修改较新，跳过
                    continue;
                }
                results.add(updateResult);
            }
            // end 2.1 handle update tag list
        }
        return results;
    }

    private UpdateResult updateTags(SyncData syncData)
            throws SyncAplicationException {
        if (checkSyncData(syncData)) {
            throw new SyncAplicationException(
                    8000,
                    "update tags canceled while SyncData with none luid or guid");
        }
        AppLogger.i(TAG, "to addTags: " + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
        UpdateResult updateResult = new UpdateResult();
        updateResult.setGuid(syncData.getGuid());
        updateResult.setRecycleStatus(2);
        // The payload is rebound to the SDK guid and luid and marked clean and not deleted, so it
        // can overwrite the local row as it stands.
        TagData tagFormCloud = mHelper.getTagDataFromCloud(syncData);
        String guid = syncData.getGuid();
        // 使用 hicloud sdk返回的guid
        tagFormCloud.setGuid(guid);
        tagFormCloud.setDirty(false);
        tagFormCloud.setDeleted(false);
        // 使用 hicloud sdk返回的Uuid
        tagFormCloud.setUuid(syncData.getLuid());

        TagData localTagData = mNotesDataHelper.queryTagByGuid(guid);
        if (localTagData == null) {
            AppLogger.w(TAG, "localTag has delete ,guid = " + guid);
            return null;
        }

        // Unlike notes, a tie goes to the cloud: only a dirty local tag that is strictly newer is
        // kept.
        if (localTagData.isDirty()
                && localTagData.getLastModifiedTime() > tagFormCloud.getLastModifiedTime()) {
            AppLogger.w(TAG, "localTag has changed , save local tag, guid = " + guid);
            return null;
        }

        // Only user tags get the built-in names localised and their white color replaced.
        if (tagFormCloud.isUserTag()) {
            // 更新默认分类
            AppLogger.i(TAG, "is todos tags");
            resetDefaultCategory(tagFormCloud);
        }
        String[] selectionArgs = {guid};
        AppLogger.i(TAG, "on updateStructData, update tag");
        // The folder row must be created or updated first. -1 aborts with 8004 before the tag row
        // is touched.
        final long tagId = TagManager.getInstance(mContext).createOrUpdateFolder(tagFormCloud);
        if (tagId == -1L) {
            AppLogger.e(TAG, "updateTags createOrUpdateFoldersByCloudSync fail");
            throw new SyncAplicationException(8004, "Update data to db failed ");
        } else {
            final boolean update =
                    mNotesDataHelper.updateTag(tagFormCloud, "guid = ?", selectionArgs) != -1;
            if (!update) {
                AppLogger.w(TAG, "updateTags failed, " + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
                throw new SyncAplicationException(8004, "Update data to db failed ");
            }
        }

        updateResult.setId(tagFormCloud.getUuid());
        return updateResult;
    }

    /**
     * updateTasks for 记事
     *
     * @param syncData syncData
     * @return UpdateResult
     * @throws SyncAplicationException SyncAplicationException
     */
    private UpdateResult updateTask(SyncData syncData)
            throws SyncAplicationException {
        // Both ids are required, and the task payload and parsed task must exist, or the batch
        // aborts with 8000.
        if (TextUtils.isEmpty(syncData.getLuid()) || TextUtils.isEmpty(syncData.getGuid())) {
            throw new SyncAplicationException(
                    8000,
                    "updateTasks canceled while SyncData error"
                            + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
        }
        UpdateResult updateResult = new UpdateResult();
        updateResult.setGuid(syncData.getGuid());
        Tasks tasks = mHelper.getTaskViewFromCloud(syncData);
        if (tasks == null) {
            throw new SyncAplicationException(
                    8000,
                    "task is null " + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
        }

        TaskNoteable taskFromCloud = mHelper.getTaskDataFromCloud(tasks, syncData);
        if (taskFromCloud == null) {
            throw new SyncAplicationException(
                    8000,
                    "noteFromCloud is null " + NotepadCloudSyncHelper.getSyncDataMsg(syncData));
        }
        // 新增便签包名兼容处理
        processPackageCompatibilityTaskFromCloud(taskFromCloud);
        String guid = syncData.getGuid();
        taskFromCloud.setGuid(guid);
        taskFromCloud.setUnstructUuid(syncData.getUnstruct_uuid());
        taskFromCloud.setSyncState(
                CloudSyncUtils.switchDeleteStatusFromCloudToLocal(syncData.getRecycleStatus()));
        // The local task is found by guid. A missing task means it was deleted locally, and null
        // is returned.
        TaskNoteable taskLocalData = mTaskDataHelper.queryTaskByGuid(guid);
        if (taskLocalData == null) {
            AppLogger.w(TAG, "localData has delete ,guid = " + guid);
            return null;
        }

        // A dirty local task that is strictly newer is kept; a tie takes the cloud version.
        if (taskLocalData.getDirty() == 1
                && taskLocalData.getModifiedTime() > taskFromCloud.getModifiedTime()) {
            AppLogger.w(TAG, "localData has changed, save local data ,guid = " + guid);
            return null;
        }
        ArrayList<UnstructData> deleteFileList = new ArrayList<>(16);
        ArrayList<UnstructData> downFileList = new ArrayList<>(16);
        // File lists are built from both versions before the cloud copy is marked clean and
        // written.
        compareTaskable(taskLocalData, taskFromCloud, deleteFileList, downFileList);
        setDeleteAndDownLoadFile(deleteFileList, downFileList, taskFromCloud);

        // 标记为已同步
        taskFromCloud.setDirty(0);
        updateTaskFoldId(taskFromCloud);
        // 云端取消定时提醒时删除本地提醒
        updateLoacalTimerReminder(taskLocalData, taskFromCloud);
        // 更新数据库
        updateNoteToDb(syncData, taskFromCloud, guid);
        // 更新定时器
        deleteAlert(taskFromCloud);
        // The SDK's own recycle status is echoed back rather than the mapped sync state.
        updateResult.setId(taskFromCloud.getNotesId());
        updateResult.setDeleteFileList(deleteFileList);
        updateResult.setDownFileList(downFileList);
        updateResult.setRecycleStatus(syncData.getRecycleStatus());
        mHelper.printSafely("I", "update task from cloud deleteFileList: ", deleteFileList);
        AppLogger.i(
                TAG, "updateStructData updateTasks UpdateResult luid = " + updateResult.getId());
        return updateResult;
    }

    private void updateTaskFoldId(TaskNoteable taskableTemp) {
        TagData tagData;
        String tagUuid = taskableTemp.getTagUuid();
        // An empty tag uuid leaves the category untouched.
        if (TextUtils.isEmpty(tagUuid)) {
            return;
        }

        // An unknown uuid resets the task to category 0 and clears the uuid. The fixed uuid below
        // gets category 0 but keeps its uuid. Any other tag gives its row id, cast to int.
        tagData = mNotesDataHelper.queryTagByUuid(tagUuid);
        if (tagData == null) {
            // can not find the tag specified by tag_uuid in task table, set to default.
            taskableTemp.setCategoriesId(0);
            taskableTemp.setTagUuid(null);
        } else if (TextUtils.equals(tagUuid, "03141cec$4dc2$4fc7$b312$b7f83bf79db3")) {
            // task set to 未分类, but tag_uuid not null
            AppLogger.w(TAG, "task sys-def-Untagged tag_uuid not null");
            taskableTemp.setCategoriesId(0);
        } else {
            taskableTemp.setCategoriesId((int) tagData.getId());
        }
    }

    /**
     * 待办同步
     *
     * @param addList    addList
     * @param updateList updateList
     * @return UpdateResult Task结果集合
     * @throws SyncAplicationException SyncAplicationException
     */
    private List<UpdateResult> updateTaskStructData(
            List<SyncData> addList, List<SyncData> updateList)
            throws SyncAplicationException {
        List<UpdateResult> results = new ArrayList<>(16);
        int count;
        SyncData addSyncData;

        // Adds are handled before updates; null entries are skipped and a null update result adds
        // nothing.
        if (addList != null && addList.size() > 0) {
            count = addList.size();

            for (int i = 0; i < count; i++) {
                addSyncData = addList.get(i);
                if (addSyncData == null) {
                    continue;
                }
                AppLogger.i(TAG, "add task to");
                UpdateResult updateResult = addTask(addSyncData);
                results.add(updateResult);
            }
        }

        SyncData updateSyncData;
        if (updateList != null && updateList.size() > 0) {
            count = updateList.size();

            for (int i = 0; i < count; i++) {
                updateSyncData = updateList.get(i);
                if (updateSyncData == null) {
                    continue;
                }
                // metadata async
                UpdateResult updateResult = updateTask(updateSyncData);
                if (updateResult == null) {
                    continue;
                }
                results.add(updateResult);
            }
        }

        return results;
    }

    @Override
    public List<QueryResult> dataQueryByID(String dataType, List<String> idList)
            throws SyncAplicationException {

        // An unsupported type aborts with 8001; a null or empty id list then aborts with 8000.
        checkDataType(dataType);

        if (idList == null || idList.size() == 0) {
            AppLogger.w(TAG, "invalid paramters ,idList is null or empty");
            throw new SyncAplicationException(8000, "invalid paramters ");
        }

        AppLogger.i(
                TAG,
                "on dataQueryByID for dataType:" + dataType + ",idList size =" + idList.size());
        List<QueryResult> datas = new ArrayList<>(16);
        // The default branch only logs, so an accepted type not listed here returns an empty list.
        switch (dataType) {
            case "note":
                queryNoteDataById(idList, datas);
                break;
            case "shorthand":
                queryTaskDataById(idList, datas);
                break;
            case "notetag":
                queryTagDataById(idList, datas);
                break;
            case "noteattachment":
                queryAttachmentDataById(idList, datas);
                break;
            default:
                AppLogger.e(TAG, "dataQueryByID, unSupport data type");
                break;
        }

        AppLogger.i(TAG, "on dataQueryByID return " + datas.size() + " results.");
        return datas;
    }

    @Override
    public List<String> deleteData(String dataType, List<String> idList)
            throws SyncAplicationException {

        // A null list aborts with 8000, and an empty one returns an empty result. The returned ids
        // are the ones handled locally, found or not.
        checkDataType(dataType);

        if (idList == null) {
            throw new SyncAplicationException(
                    8000, "in mCallback deleteData, param idList must not be null.");
        }

        AppLogger.i(TAG, "deleteData dataType = " + dataType + "; Local idList = " + idList);
        List<String> deleteResult = new ArrayList<>(16);
        switch (dataType) {
            case "note":
                deleteNoteData(idList, deleteResult);
                break;
            case "shorthand":
                deleteTaskData(idList, deleteResult);
                break;
            case "notetag":
                deleteTagData(idList, deleteResult);
                break;
            case "noteattachment":
                deleteAttachmentData(idList, deleteResult, mNotesDataHelper);
                break;
            default:
                AppLogger.e(TAG, "deleteData, unSupport data type");
                break;
        }

        AppLogger.i(TAG, "return the delete uuids = " + deleteResult);
        return deleteResult;
    }

    @Override
    public List<ReportUpdateResult> getUpdateDataResults() {
        // Always a new empty list, so no extra update results are reported.
        return new ArrayList<>(16);
    }

    @Override
    public void hiCloudVersionTooLow(int version) {
        // Treated as the end of the sync: the host is told and the widgets are refreshed before
        // the version is logged.
        onSyncEnd();
        AppLogger.i(TAG, "CloudSyncVersionTooLow version is " + version);
    }

    @Override
    public void onDataSyncEnd(String dataType, int resultCode) throws SyncAplicationException {
        checkDataType(dataType);
        // The application's sync directories are cleared when the task or note type finishes.
        if ("shorthand".equals(dataType) || "note".equals(dataType)) {
            IntentUtils.getApplication().clearSyncDirs();
        }
        if (mCallback != null) {
            // Code 0 is success. Codes 10 and 13 fail without being stored on the request; 2026
            // and every other code are written to syncRequest before failure is reported.
            if (resultCode == 0) {
                mCallback.onDataSyncEnd(syncRequest, true);
            } else if (resultCode == 10) {
                AppLogger.w(
                        TAG, "onDataSyncEnd sync failed because network not available,err code = " + resultCode);
                mCallback.onDataSyncEnd(syncRequest, false);
            } else if (resultCode == 13) {
                AppLogger.w(TAG, "onDataSyncEnd sync failed because service is busy,err code = " + resultCode);
                mCallback.onDataSyncEnd(syncRequest, false);
            } else if (resultCode == 2026) {
                AppLogger.w(TAG, "onDataSyncEnd sync failed because pre sync is ending,err code = " + resultCode);
                syncRequest.setResultCode(resultCode);
                mCallback.onDataSyncEnd(syncRequest, false);
            } else {
                AppLogger.w(TAG, "onDataSyncEnd sync failed,err code = " + resultCode);
                syncRequest.setResultCode(resultCode);
                mCallback.onDataSyncEnd(syncRequest, false);
            }
        }
    }

    /**
     * onDownloadSyncStart
     *
     * @param dataType dataType
     * @param num      download num
     * @throws SyncAplicationException SyncAplicationException
     */
    @Override
    public void onDownloadSyncStart(String dataType, Map<String, Integer> num)
            throws SyncAplicationException {

        checkDataType(dataType);
        AppLogger.i(TAG, "onDownloadSyncStart download num is " + num);
        if (syncRequest != null) {
            AppLogger.i(
                    TAG,
                    "on download sync started. data type = "
                            + dataType
                            + ",request id:"
                            + syncRequest.getReqId());
        }
    }

    /**
     * onSyncEnd
     */
    @Override
    public void onSyncEnd() {
        // Completion goes to the host with the current request even when it is null. Then both
        // widgets are refreshed, which is skipped without a context.
        if (syncRequest != null) {
            AppLogger.i(
                    TAG,
                    "onSyncEnd, is from cloud:"
                            + syncRequest.isFromCloud()
                            + ",request id:"
                            + syncRequest.getRequestId());
        }

        if (mCallback != null) {
            mCallback.onSyncCompleted(syncRequest);
        } else {
            AppLogger.e(TAG, "onSyncEnd mCallback is null ");
        }
        if (mContext == null) {
            AppLogger.w(TAG, "mContext is null");
            return;
        }
        NotesWidgetProvider.notifyDatasetChanged(mContext);
        TodosWidgetProvider.notifyDatasetChanged(mContext);
    }

    @Override
    public void onUnstructDataDownloadEnd(
            String dataType,
            List<UnstructData> successList,
            List<UnstructData> failedList,
            Map<Integer, List<String>> failErrorCodeMap,
            boolean isSync,
            int result)
            throws SyncAplicationException {

        AppLogger.i(
                TAG,
                "onUnstructDataDownloadEnd "
                        + dataType
                        + ", isSync:"
                        + isSync
                        + ", resultCode:"
                        + result
                        + "failErrorCodeMap: "
                        + failErrorCodeMap);
        if (successList != null) {
            AppLogger.i(TAG, "successList size is " + successList.size());
        }

        if (failedList != null) {
            AppLogger.i(TAG, "failedList size is " + failedList.size());
        }

        // Only note, task and attachment types carry files; any other type aborts with 8001.
        if (!dataType.equals("note")
                && !dataType.equals("shorthand")
                && !dataType.equals("noteattachment")) {
            throw new SyncAplicationException(8001, "Unsupported dataType ");
        }

        // Result -3 skips copying, but the observers and widgets below are still notified.
        if (result == -3) {
            AppLogger.i(TAG, "onUnstructDataDownloadEnd download fail: switch is closed.");
        } else if (dataType.equals("shorthand")) {
            copyTaskAudoToRecord(successList);
        } else if (dataType.equals("note")) {
            copyNoteImageToImage(successList);
        } else if (dataType.equals("noteattachment")) {
            copyAttachmentImageToImage(successList);
        } else {
            AppLogger.w(TAG, "onUnstructDataDownload not support this dataType");
        }

        //更新Notepad的数据
        mContext.getContentResolver().notifyChange(NoteDataContract.CONTENT_URI, null);
        NotesWidgetProvider.notifyDatasetChanged(mContext);
        TodosWidgetProvider.notifyDatasetChanged(mContext);
        AppLogger.d(TAG, "onUnstructDataDownloadEnd, failed file list = " + failedList);
        // Download completion is reported only for a download outside a sync (isSync false).
        if (mCallback != null && !isSync) {
            mCallback.onUnstructDataDownloadCompleted();
        }
    }

    @Override
    public void onUploadSyncStart(String dataType) throws SyncAplicationException {
        checkDataType(dataType);
        AppLogger.d(TAG, "onUploadSyncStart, data type = " + dataType);
    }

    @Override
    public List<LocalId> queryLocalIds(String dataType, int recycleStatus)
            throws SyncAplicationException {

        checkDataType(dataType);

        ArrayList<LocalId> localIdList = new ArrayList<>(16);
        AppLogger.i(
                TAG, "queryLocalIds cloud recycle status is " + recycleStatus);
        // Notes and tasks go through helpers. Tags are listed from every local tag with status 2
        // and no files. Attachments always report a file, with -1 when deleted.
        if ("note".equals(dataType)) {
            queryLocalNoteIds(recycleStatus, localIdList);
        } else if ("notetag".equals(dataType)) {
            ArrayList<TagData> localTagDatas = mNotesDataHelper.queryAllTag();
            for (int i = 0, count = localTagDatas.size(); i < count; i++) {
                LocalId localId = new LocalId();
                localId.setId(localTagDatas.get(i).getUuid());
                localId.setHaveFile(0);
                localId.setDirty(localTagDatas.get(i).isDirty() ? 1 : 0);
                localId.setRecycleStatus(2);
                localIdList.add(localId);
            }
        } else if ("shorthand".equals(dataType)) {
            queryLocalTaskIds(recycleStatus, localIdList);
        } else if ("noteattachment".equals(dataType)) {
            ArrayList<AttachmentNoteable> attachments = syncAttachments();
            for (int i = 0, count = attachments.size(); i < count; i++) {
                LocalId localId = new LocalId();
                localId.setDirty(attachments.get(i).isDirty() ? 1 : 0);
                localId.setHaveFile(1);
                localId.setId(attachments.get(i).getAttachmentUuid());
                localId.setRecycleStatus(attachments.get(i).isDeleted() ? -1 : 2);
                localIdList.add(localId);
            }
        } else {
            AppLogger.i(TAG, "HnSyncConstants.NOTEPAD_DATA_TYPE_NOTE can not equals !");
        }

        AppLogger.i(
                TAG,
                "queryLocalIds for " + dataType + " returns " + localIdList.size() + " items");
        AppLogger.i(TAG, "queryLocalIds " + localIdList);
        return localIdList;
    }

    public CloudSyncService.SyncServiceCallback getCallback() {
        // Returns whatever setCallback stored last, or null.
        return mCallback;
    }

    public void setCallback(CloudSyncService.SyncServiceCallback syncServiceCallback) {
        this.mCallback = syncServiceCallback;
    }

    /**
     * setSyncRequest
     *
     * @param syncRequestStub syncRequestStub
     */
    public void setSyncRequest(HnSyncRequest syncRequestStub) {
        // The request is handed back to mCallback in onDataSyncEnd and onSyncEnd.
        this.syncRequest = syncRequestStub;
    }

    @Override
    public List<UpdateResult> updateStructData(
            String dataType, List<SyncData> addSyncDataList, List<SyncData> updateSyncDataList)
            throws SyncAplicationException {

        checkDataType(dataType);

        LogTextBuilder.logBuilderValue(
                new StringBuilder("updateStructData for dataType:").append(dataType).append(",addDataList size = ")
                        .append(CloudSyncUtils.getSize(addSyncDataList)).append(", updateDataList size = "),
                CloudSyncUtils.getSize(updateSyncDataList), TAG);

        // Both lists are only logged here; each entry is dereferenced, so the lists must not hold
        // null items.
        if (addSyncDataList != null) {
            for (SyncData syncData : addSyncDataList) {
                AppLogger.i(
                        TAG,
                        "on updateStructData for dataType:"
                                + dataType
                                + " add Luid "
                                + syncData.getLuid()
                                + " Guid "
                                + syncData.getGuid());
            }
        }

        if (updateSyncDataList != null) {
            for (SyncData syncData : updateSyncDataList) {
                AppLogger.i(
                        TAG,
                        "on updateStructData for dataType:"
                                + dataType
                                + " update Luid "
                                + syncData.getLuid()
                                + " Guid "
                                + syncData.getGuid());
            }
        }

        List<UpdateResult> results;
        // An unsupported type aborts earlier in checkDataType, and the default branch returns an
        // empty list.
        switch (dataType) {
            case "note":
                results = updateNoteStructData(addSyncDataList, updateSyncDataList);
                break;
            case "shorthand":
                results = updateTaskStructData(addSyncDataList, updateSyncDataList);
                break;
            case "notetag":
                results = updateTagStructData(addSyncDataList, updateSyncDataList);
                break;
            case "noteattachment":
                results = updateAtachmentsData(addSyncDataList, updateSyncDataList);
                break;
            default:
                results = new ArrayList<>(16);
                break;
        }

        AppLogger.i(
                TAG,
                "on updateStructData completed, return " + results.size() + " results");
        return results;
    }

    @Override
    public void updateSyncResult(
            String dataType,
            List<SyncData> addSyncDataList,
            List<SyncData> updateSyncDataList,
            List<String> deleteUuidList,
            Map<Integer, List<String>> failErrorCodeMap)
            throws SyncAplicationException {
        checkDataType(dataType);

        AppLogger.i(
                TAG,
                dataType
                        + " sync to cloud summary: add "
                        + CloudSyncUtils.getSize(addSyncDataList)
                        + " items;modify: "
                        + CloudSyncUtils.getSize(updateSyncDataList)
                        + " items;delete: "
                        + CloudSyncUtils.getSize(deleteUuidList)
                        + " items."
                        + "failErrorCodeMap: "
                        + failErrorCodeMap);

        if (mContext != null) {
            // Error 3001 is recorded as a space failure on the job controller, and any other
            // outcome resets it to 0. Ids listed under 122 are marked dirty again. Both steps run
            // only with a context.
            if (failErrorCodeMap.containsKey(3001)) {
                CloudSyncJobController.getsInstance(mContext)
                        .setIsSpaceFail(3001);
            } else {
                CloudSyncJobController.getsInstance(mContext).setIsSpaceFail(0);
            }

            // 同步失败的数据重新置为dirty
            if (failErrorCodeMap.containsKey(122)) {
                reSetFailedUuidDirty(
                        failErrorCodeMap.get(122));
            }
        }

        // Adds and updates are handled alike, so both are merged into one list before dispatch.
        List<SyncData> syncDataList = new ArrayList<>(16);
        if (addSyncDataList != null) {
            syncDataList.addAll(addSyncDataList);
        }

        if (updateSyncDataList != null) {
            syncDataList.addAll(updateSyncDataList);
        }

        if ("note".equals(dataType)) {
            syncNotepadNoteData(deleteUuidList, syncDataList);
        } else if ("notetag".equals(dataType)) {
            syncNotepadTagData(deleteUuidList, syncDataList);
        } else if ("shorthand".equals(dataType)) {
            syncNotepadTask(deleteUuidList, syncDataList);
        } else if ("noteattachment".equals(dataType)) {
            syncNotePadAttachmet(deleteUuidList, syncDataList);
        } else {
            AppLogger.e(TAG, "updateSyncResult, unSupport data type");
        }
    }

    private void processPackageCompatibility(Noteable noteData) {
        // Upload side: content, html, data1 and data2 are each replaced by
        // androidx.core.app.b_2.ga of their value before serialisation.
        if (noteData == null) {
            return;
        }
        // 记事本已有便签数据兼容处理
        noteData.setContent(androidx.core.app.b_2.ga(noteData.getRawContent()));
        noteData.setHtmlContent(androidx.core.app.b_2.ga(noteData.getHtmlContent()));
        noteData.setData1(androidx.core.app.b_2.ga(noteData.getData1()));
        noteData.setData2(androidx.core.app.b_2.ga(noteData.getData2()));
    }

    private void processPackageCompatibilityTask(TaskNoteable taskNoteable) {
        if (taskNoteable == null) {
            return;
        }
        // 记事本已有任务数据兼容处理
        AppLogger.i(TAG, "processPackageCompatibilityTask results.size() ");
        // Upload side: only the task's audio URL is rewritten, with b_2.ga.
        taskNoteable.setAudioUrl(androidx.core.app.b_2.ga(taskNoteable.getAudioUrl()));
    }

    private int syncNotepadTask(SyncData tempData)
            throws SyncAplicationException {

        // update dirty flags.
        String uuid = tempData.getGuid();
        // Values come from getTaskDirtyAndGuidValues with the cloud guid, plus the unstruct uuid.
        // Dirty is removed when the local task is newer than the cloud copy, and the row is
        // updated by luid as the notes id.
        ContentValues value = mHelper.getTaskDirtyAndGuidValues(uuid);
        value.put("unstructuuid", tempData.getUnstruct_uuid());

        TaskNoteable taskFromCloud = getTaskViewDataFromCloud(tempData);
        processPackageCompatibilityTaskFromCloud(taskFromCloud);
        TaskNoteable taskLocalData = mTaskDataHelper.queryTaskByNotesId(tempData.getLuid());
        if (taskLocalData != null
                && taskFromCloud != null
                && taskLocalData.getModifiedTime() > taskFromCloud.getModifiedTime()) {
            value.remove("dirty");
            AppLogger.i(TAG, "local note is modified during last sync, will sync it to cloud later.");
        }
        return mTaskDataHelper.update(
                value, "notes_id = ? ", new String[]{tempData.getLuid()}, tempData.getLuid());
    }

    private int syncNotepadNoteData(SyncData tempData)
            throws SyncAplicationException {

        // update dirty flags.
        String uuid = tempData.getGuid();
        String rawUuid = tempData.getLuid();
        // Values come from getDirtyAndGuidValues with the cloud guid, plus the unstruct uuid, and
        // are written to the notes table by luid.
        ContentValues value = mHelper.getDirtyAndGuidValues(uuid);
        value.put("unstruct_uuid", tempData.getUnstruct_uuid());
        Noteable noteableFromCloud = getNoteableFromCloud(tempData);
        Noteable noteableLocal = mNotesDataHelper.queryNoteByUuid(rawUuid, true);
        // When either version is missing, a task with this luid (deleted ones included) gets the
        // cloud delete flag, delete time and guids. If no task matches, the notes update below
        // still runs.
        if (noteableLocal == null || noteableFromCloud == null) {
            AppLogger.w(TAG, "can't find local note by uuid:" + rawUuid);
            TaskNoteData taskData = mTaskDataHelper.queryTaskIncludingDeleted(rawUuid);
            if (noteableFromCloud != null && taskData != null) {
                // 更新关联的任务数据
                ContentValues cv = new ContentValues();
                cv.put("delete_flag", noteableFromCloud.getDeleteFlag());
                cv.put("delete_time", noteableFromCloud.getData4());
                cv.put("vir_note_guid", uuid);
                cv.put("vir_note_unstruct_uuid", noteableFromCloud.getUnstructUuid());
                String selection = "notes_id" + SELECT;
                return mTaskDataHelper.update(cv, selection, new String[]{rawUuid}, rawUuid);
            }
        } else if (noteableLocal.getLastModifiedTime() > noteableFromCloud.getLastModifiedTime()
                || noteableLocal.isFavorite() != noteableFromCloud.isFavorite()) {
            // A newer local note, or one whose favorite flag differs from the cloud copy, keeps
            // dirty so it uploads again.
            value.remove("dirty");
            AppLogger.i(
                    TAG,
                    "local note is modified during last sync, will sync it to cloud later. "
                            + noteableLocal.getPrefixUuid());
        }
        return mNotesDataHelper.updateNotesTableOnly(value,
                "prefix_uuid = ? ", new String[]{rawUuid});
    }

    /**
     * updateAttachments
     *
     * @param syncData                 syncData
     * @param updateResult             updateResult
     * @param localAttachmentNoteable  localAttachmentNoteable
     * @param cloudAttachmentNoteable  attachmentNoteableFromCloud
     */
    private void updateAttachments(
            SyncData syncData,
            UpdateResult updateResult,
            AttachmentNoteable localAttachmentNoteable,
            AttachmentNoteable cloudAttachmentNoteable) {
        // Cloud overwrites local: its files are queued for download when the helper returns an
        // ArrayList. The old local file is deleted by its canonical path, and the row is updated
        // by uuid as clean.
        AppLogger.i(TAG, "update Attachments from to local");
        cloudAttachmentNoteable.setUnstructUuid(syncData.getUnstruct_uuid());
        updateResult.setId(String.valueOf(cloudAttachmentNoteable.getAttachmentUuid()));
        // metadata async
        List<UnstructData> addFiles = Attachments.appendUnstructDataToAttachment(mContext, cloudAttachmentNoteable);
        if (addFiles instanceof ArrayList) {
            updateResult.setDownFileList((ArrayList<UnstructData>) addFiles);
        }

        updateResult.setRecycleStatus(2);
        cloudAttachmentNoteable.setDirty(false);

        if (!TextUtils.isEmpty(localAttachmentNoteable.getFilePath())) {
            File oriFile = new File(localAttachmentNoteable.getFilePath());
            if (oriFile.exists()) {
                try {
                    AppLogger.i(
                            TAG, "updateAttachments delete ori file" + " deleteResult " + oriFile.getCanonicalFile().delete());
                } catch (IOException e) {
                    AppLogger.e(TAG, "updateAttachments delete ori file fail cause of IOException");
                }
            }
        }
        mAttDataHelper.updateAttachmentByUuid(cloudAttachmentNoteable);
    }

    private void updateNotes(SyncData syncData, UpdateResult updateResult, Notes notes,
                             Noteable noteableFromCloud, Noteable noteableLocal) {
        final int version;
        try {
            version = DeviceUtils.parseInt(notes.getContent().getVersion());
            AppLogger.i(TAG, "updateTasks, version = " + version);
            NotesDataHelper notesDataHelper = new NotesDataHelper(mContext);
            // 便签已加锁并且云端版本还是加锁之前的逻辑：本地的时间戳增加1，以本地为准
            boolean isLocked = LockedDataDatabase.getInstance(mContext).isLocked(notes.getContent().getPrefixUuid().toString());
            // A locked note whose payload version is below 27 keeps the local copy. The local note
            // is marked dirty and its timestamp bumped, so it is strictly newer than the cloud
            // copy, and the cloud id and status are reported.
            if (isLocked && version < 27) {
                // 老版本的文件每次同步都以本地为准
                Noteable edited = notesDataHelper.queryNoteByUuid(notes.getContent().getPrefixUuid().toString(), true);
                if (edited != null) {
                    edited.setDirty(true);
                    // For example, local time 5000 becomes 5001; a zero time becomes the current
                    // time.
                    long lastmodifiedTime = edited.getLastModifiedTime() > 0L ? edited.getLastModifiedTime() + 1L : System.currentTimeMillis();
                    edited.setLastModifiedTime(lastmodifiedTime);
                    notesDataHelper.insertOrUpdateNote(edited);
                }
                updateResult.setId(String.valueOf(noteableFromCloud.getPrefixUuid()));
                updateResult.setRecycleStatus(syncData.getRecycleStatus());
                return;
            }
            // 便签加锁处理
            adaptLock(noteableFromCloud);
            // 便签数据包名兼容处理
            processPackageCompatibilityFromCloud(noteableFromCloud);
            // The local data1 and data2 are read before anything is written; they decide whether
            // local files must be re-uploaded.
            String data1Local = noteableLocal.getData1();
            String data2Local = noteableLocal.getData2();
            String storeKey = IntentUtils.getNoteFileKey(noteableFromCloud);
            // Attachments are saved on every update here, without the has-attachment check that
            // the add paths use.
            mAttDataHelper.saveNoteAttachments(noteableFromCloud, storeKey, version);
            // An older-version payload whose local note still holds data1 or data2 file references
            // gets a rebuilt unstruct list and stays dirty so local files upload. Otherwise the
            // cloud copy is stored clean.
            if (hasUnStructData(data1Local, data2Local)
                    && CloudSyncUtils.isLowerVersion(version)) {
                // 老版本数据兼容，本地的文件随便签同步到云端
                String unstructData =
                        mHelper.getUnstructData(
                                noteableFromCloud, noteableLocal, data1Local, data2Local);
                noteableFromCloud.setGuid(syncData.getGuid());
                noteableFromCloud.setUnstructUuid(syncData.getUnstruct_uuid());
                noteableFromCloud.setUnstructData(unstructData);
                noteableFromCloud.setDirty(true);
                AppLogger.i(TAG, "will sync to database unStructData = " + unstructData);
            } else {
                noteableFromCloud.setDirty(false);
            }

            ArrayList<UnstructData> deleteFileList = new ArrayList<>(16);
            ArrayList<UnstructData> downFileList = new ArrayList<>(16);
            mHelper.handleFilesList(noteableFromCloud, noteableLocal, deleteFileList, downFileList, mContext);
            mHelper.updateFoldId(noteableFromCloud, mNotesDataHelper);
            // 旧版本数据保留本地的删除状态
            if (version < 19) {
                // Payload versions below 19 keep the local delete flag, with the current time as
                // the deleted time.
                long dateMillis = System.currentTimeMillis();
                noteableFromCloud.setDeleteFlag(noteableLocal.getDeleteFlag());
                noteableFromCloud.setDeletedTime(dateMillis);
            }
            // Recycle status -1 maps to delete state 1; anything else maps to 0.
            noteableFromCloud.setDeleteState(syncData.getRecycleStatus() == -1 ? 1 : 0);
            // The merged note is written by guid, matching how the local note was found.
            NotepadCloudSyncHelper.updateNoteFileToDbByGuid(syncData,
                    noteableFromCloud, syncData.getGuid(), mNotesDataHelper);
            updateResult.setId(String.valueOf(noteableFromCloud.getPrefixUuid()));
            updateResult.setDeleteFileList(deleteFileList);
            updateResult.setDownFileList(downFileList);
            updateResult.setRecycleStatus(syncData.getRecycleStatus());
            mHelper.printSafely("I", "update note from cloud deleteFileList: ", deleteFileList);
        } catch (NumberFormatException e) {
            AppLogger.w(TAG, "parse version error");
            throw e;
        } catch (JsonSyntaxException e) {
            AppLogger.e(TAG, "unstructs to json error");
            throw e;
        }
    }

    /**
     * 判断Task是否异常
     *
     * @param taskLocalData localTaskable
     * @param syncData      syncData
     * @return true:Task异常，false:正常状态
     */
    private boolean judgmentTaskParameter(TaskNoteable taskLocalData, SyncData syncData) {
        // Returns true when the task or the sync item is null; callers then throw 8000.
        return taskLocalData == null || syncData == null;
    }
}
