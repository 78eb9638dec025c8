/*
 * Syncs four categories of local data (note, task, common, folder) with the cloud by answering the
 * sync SDK's callbacks. The upload side starts in queryLocalIds and dataQueryByID, which save each
 * record's modifyTime in localModifyTimes; updateSyncResult then compares those times with the
 * current rows to decide which dirty flags to clear. The download side runs through
 * updateStructData, which merges cloud records under dirty-flag and modify-time rules and queues
 * attachment downloads; onUnstructDataDownloadEnd copies those files from a temp directory into
 * place. deleteData removes local records that have no pending edits, onDataSyncEnd reports
 * counters and repairs attachment errors, and onSyncEnd starts history creation.
 */
package com.hihonor.notes.cloudsync.honor;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.hihonor.android.hncloud.aidl.SyncData;
import com.hihonor.android.hncloud.aidl.SyncDataItem;
import com.hihonor.android.hncloud.sync.bean.LocalId;
import com.hihonor.android.hncloud.sync.bean.QueryResult;
import com.hihonor.android.hncloud.sync.bean.ReportUpdateResult;
import com.hihonor.android.hncloud.sync.bean.UpdateResult;
import com.hihonor.android.hncloud.sync.exception.SyncException;
import com.hihonor.android.hncloud.sync.logic.SyncProcessInterface;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NoteUtil;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.AppLogger;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.baselib.utils.RecordingNotesTitleUtils;
import com.hihonor.featurelayer.sharedfeature.note.utils.HnPageRowManagerHelper;
import com.hihonor.featurelayer.sharedfeature.stylus.utils.Utils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notes.aigc.AigcSyncInfo;
import com.hihonor.notes.cloudsync.honor.bean.CloudCommonTagBean;
import com.hihonor.notes.cloudsync.honor.bean.CloudFolderTagBean;
import com.hihonor.notes.cloudsync.honor.bean.CloudLargeAttachBean;
import com.hihonor.notes.cloudsync.honor.bean.CloudLargeNoteBean;
import com.hihonor.notes.cloudsync.honor.bean.CloudNoteTagBean;
import com.hihonor.notes.cloudsync.honor.bean.CloudTaskTagBean;
import com.hihonor.notes.cloudsync.honor.bean.EntityCommonCloudBean;
import com.hihonor.notes.cloudsync.honor.bean.EntityNoteCloudBean;
import com.hihonor.notes.cloudsync.honor.bean.EntityTaskCloudBean;
import com.hihonor.notes.cloudsync.honor.bean.HistorySyncBean;
import com.hihonor.notes.cloudsync.honor.history.HistoryFileUtils;
import com.hihonor.notes.cloudsync.honor.history.HistorySyncManager;
import com.hihonor.notes.cloudsync.honor.history.HistoryText;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAccount;
import com.hihonor.notes.db.entity.EntityAlerts;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityCommon;
import com.hihonor.notes.db.entity.EntityElement;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.handwriting.recognization.RecognizeHelper;
import com.hihonor.notes.note.appendnote.AppendedNoteUtils;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.reminder.NoteReminderHelper;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.writenote.CloudResState;

import app.cloud.codec.CloudSyncUtils;
import app.cloud.codec.DataFormatUtils;
import app.cloud.codec.FileHmacUtils;
import app.mht.CollectUtils;
import history.HistoryDateManager;
import logging2.NotePadLog;
import notes.database.NoteDbUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class HnCloudSyncCallback implements SyncProcessInterface {
    /**
     * Result codes that reportSyncError skips without reporting. They are checked after the inline
     * list of skipped codes in that method, so a code in either place is never reported.
     */
    private static final int[] IGNORED_ERROR_CODES = new int[]{
        -1,
        10016,
        10017,
        10021,
        10029,
        20007
    };

    /**
     * Receives the upload count from queryNoteLocalIds and the results from onDataSyncEnd and
     * onSyncEnd. May be null. When it is null these notifications are only logged, and
     * onDataSyncEnd also returns before any attachment repair runs.
     */
    private HnCloudSyncWork.SyncCallback stateCallback;

    /**
     * Download counters run from here down to downDelSize. They are summed over the callbacks of
     * one category, written into the category report by buildCountSummary, and zeroed by
     * resetCounters both at download start and after each category ends.
     */
    private int downCloudAddNum;

    private int downCloudModifyNum;

    private int downSucNum;

    private int downFailNum;

    /**
     * Holds the downResult from the latest onUnstructDataDownloadEnd call. It is overwritten on
     * each call, not summed like the counters around it.
     */
    private int downResult;

    /**
     * Counts every entry passed to deleteData. The count is taken before the category is checked,
     * so entries for an unknown category are counted too.
     */
    private int downDelSize;

    /**
     * Size of the list most recently returned by queryLocalIds. It goes into the category report.
     */
    private int localNumber;

    /**
     * Total number of ids requested through dataQueryByID for the current category. It is added to
     * only after the category dispatch succeeds.
     */
    private int upUuidSize;

    /**
     * Number of attachment items offered for upload. Only queryNotes and queryTasks add to it;
     * queryCommons does not.
     */
    private int upAttachSize;

    /**
     * Holds the value from HistorySyncManager.getFileSizeLimit, which queryLargeNoteMap stores
     * here after queryNoteLocalIds sets it to 0. It is passed unchanged to
     * stateCallback.onSyncEnd.
     */
    private int historySyncSn;

    /**
     * Number of dirty notes that queryLargeNoteMap found among the notes with large attachments.
     * When it is nonzero, onDataSyncEnd turns a result of 0 into 20930 before calling the state
     * callback.
     */
    private int dirtyLargeNoteCount;

    /**
     * List returned to the SDK by getUpdateDataResults. onUploadSyncStart replaces it with a new
     * empty list.
     */
    private List<ReportUpdateResult> updateResults = new ArrayList<>();

    /**
     * Maps a local uuid to the modifyTime it had when dataQueryByID serialized it for upload. The
     * matching updateSyncResult branch reads it to tell whether the record changed during the
     * upload, then clears the whole map. All four categories share this one map.
     */
    private final HashMap<String, Long> localModifyTimes = new HashMap<>();

    /**
     * Uuid of the note that queryNotes serialized last. fixNoteAttachErrors uses it when the SDK
     * reports a note failure without an error list. It is cleared by resetCurrentNoteUuid.
     */
    private String currentNoteUuid = "";

    /**
     * Refreshed from CollectUtils.needFixCollectNote at the start of every addOrModifyNotes call.
     * When true, the notes that addNotes and updateNotes create or replace from cloud data also go
     * through CollectUtils.updateCollectNoteType.
     */
    private boolean collectNoteEnabled = true;

    private Context context;

    /**
     * Uuids of the notes that fillNoteLocalId reported as dirty. updateNoteSyncResult removes each
     * note it confirms as uploaded. The list's size is passed to the state callback both as the
     * upload count and in the final onSyncEnd call.
     */
    List<String> dirtyNoteUuids = new ArrayList<>();

    public HnCloudSyncCallback(Context context,
                               HnCloudSyncWork.SyncCallback callback) {
        this.stateCallback = callback;
        // Only the application context is stored, so this object does not keep the caller's
        // context alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onSyncStrategyStateChange(int state) { }

    /**
     * Handles tasks deleted in the cloud. Each map entry is looked up with
     * getTaskByNoteAndName(key, value). A clean task (dirty 0) loses its row, its attachment rows
     * and its attachment directory. A dirty task has edits not yet uploaded, so it is passed to
     * changeToNewTask instead of being deleted. A null or empty map only logs.
     */
    private void deleteTasks(Map<String, String> deleteDataList, List<String> deletedTaskUuids) {
        if (deleteDataList != null && deleteDataList.size() != 0) {
            List<String> tempList = new ArrayList<>();
            for (Map.Entry<String, String> entry : deleteDataList.entrySet()) {
                if (entry == null) {
                    AppLogger.getInstance().log("HnCloudSyncCallback", "error", "entry is null");
                    continue;
                }
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "info","deleteTaskData = " + entry.getKey() + "; " + entry.getValue());
                // The value is added before the lookup, so it is returned to the SDK even when no
                // local task matches.
                deletedTaskUuids.add(entry.getValue());
                EntityTask localTaskBean = AppDatabase.getDatabase().taskDao()
                        .getTaskByNoteAndName(entry.getKey(), entry.getValue());
                // 删除本地记录
                if (localTaskBean == null) {
                    AppLogger.getInstance().log("HnCloudSyncCallback", "info", "local task is not exist.");
                    continue;
                }
                if (localTaskBean.dirty == 0) {
                    int result = AppDatabase.getDatabase().taskDao().deleteTaskByUuid(localTaskBean.uuid);
                    AppLogger.getInstance().log("HnCloudSyncCallback",
                            "info","delete data: local task, result is " + result);

                    // 删除关联数据：附件数据及附件文件夹
                    AppDatabase.getDatabase().attachDao().deleteAttachByParentUuid(localTaskBean.uuid);
                    // 删除附件目录
                    File taskImgPath = new File(NotesUtils.getTasksDir(context) + File.separator
                            + localTaskBean.uuid);
                    // The whole per-task directory under the tasks dir is removed, because
                    // deleteAttachByParentUuid has already dropped every attachment row for the
                    // task.
                    FileUtils2.deleteFileTree(taskImgPath, true);
                    tempList.add(localTaskBean.uuid);
                } else {
                    changeToNewTask(localTaskBean);
                }
            }
            // Only uuids of tasks that were actually removed are passed on. The false flag here
            // differs from the true passed by deleteNotes.
            NotesDataHelper helper = new NotesDataHelper(context);
            helper.markOldDataIfMigrationed(tempList, false);
        } else {
            AppLogger.getInstance().log("HnCloudSyncCallback", "info", "no task to delete.");
        }
    }

    /**
     * Stores the full cloud attachment list, then builds download requests only for
     * diffAttachList. fillNoteContentUris runs first so the rows written by insertAll already
     * carry a content uri under the notes directory. Each request holds the attachment uuid, hash
     * and file name plus the note's unstructGuid.
     */
    private void appendAttachSyncItems(List<EntityAttach> diffAttachList, EntityNote noteData,
                                       ArrayList<SyncDataItem> syncDataItemList, List<EntityAttach> attachList) {
        fillNoteContentUris(attachList);
        // insertAll writes every cloud attachment, including ones already present locally, before
        // any file has been downloaded.
        AppDatabase.getDatabase().attachDao().insertAll(attachList);

        for (EntityAttach attach : diffAttachList) {
            AppLogger.getInstance().log("HnCloudSyncCallback",
                    "info","attach id = " + attach.uuid);
            SyncDataItem syncDataItem = new SyncDataItem();
            syncDataItem.setLocalId(attach.uuid);
            syncDataItem.setHash(attach.hash);
            syncDataItem.setName(attach.fileName);
            syncDataItem.setUud(noteData.unstructGuid);
            syncDataItemList.add(syncDataItem);
        }
    }

    /**
     * Turns the placeholder drawable into a bitmap. A BitmapDrawable gives its own bitmap. Any
     * other drawable is drawn onto a new ARGB_8888 bitmap of its intrinsic size. Returns null when
     * createBitmap rejects that size, and setDefaultPic treats null as failure.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // With its default empty bounds the drawable would draw nothing, so it is stretched
            // over the whole canvas first.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (IllegalArgumentException e) {
            // 宽、高为0时创建bitmap会抛出IllegalArgumentException
            NotePadLog.error("HnCloudSyncCallback", "convert to bitmap error.");
            return null;
        }
    }

    /**
     * Matches a note's local attachment rows and files against the cloud list and fills
     * updateResult with the files to download. There are three cases: no local attachments (store
     * the cloud list and download all of it), both sides have some (delete local-only ones,
     * download cloud-only ones), and cloud empty (delete all local ones and the directory). Set
     * differences use List.removeAll, so they depend on EntityAttach equality. Example: local
     * {a,b}, cloud {b,c}: a is deleted and c is requested.
     */
    private void syncNoteAttachments(EntityNote noteCloudBean, UpdateResult updateResult,
                                     List<EntityAttach> attachListFromCloud, boolean isWebRender, EntityNote localNote) {
        if (noteCloudBean == null) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "error", "noteCloudBean is null.");
            return;
        }
        // 获取本地附件列表
        List<EntityAttach> localAttachList = AppDatabase.getDatabase().attachDao()
                .getEntityAttachInfoByParentId(noteCloudBean.uuid);
        ArrayList<SyncDataItem> syncDataItemList = new ArrayList<>();
        // With no local attachments there is nothing to delete, so every cloud attachment becomes
        // a download request.
        if (localAttachList == null || localAttachList.size() == 0) {
            if (attachListFromCloud == null || attachListFromCloud.size() == 0) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "info","cloud and local have no file");
            } else {
                appendAttachSyncItems(attachListFromCloud, noteCloudBean, syncDataItemList, attachListFromCloud);
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "info","need downLoadItems is " + syncDataItemList.size());
                updateResult.setDownFileList(syncDataItemList);
            }
            return;
        }

        if (attachListFromCloud != null && attachListFromCloud.size() != 0) {
            // 删除多余本地附件 及 目录
            List<EntityAttach> localAttachClone = resetAttachSendState(localAttachList);
            List<EntityAttach> cloudAttachListAttach = new ArrayList<>(attachListFromCloud);
            // After this removeAll, localAttachClone holds only the local attachments that the
            // cloud no longer lists, and these are the ones deleted.
            localAttachClone.removeAll(attachListFromCloud);
            // updateNote passes true only for note types 5 and 6 when isChinaRegion is true. That
            // path goes through deleteNoteAttachFiles with the local note, which rebuilds the note
            // from its mixture PDF instead of deleting files one by one.
            if (isWebRender) {
                deleteNoteAttachFiles(localAttachClone, noteCloudBean.uuid, false, localNote, attachListFromCloud);
            } else {
                // Passing isNoteAttach true makes deleteAttachFiles work under the notes directory
                // and also remove the attachments from the search index.
                deleteAttachFiles(localAttachClone, noteCloudBean.uuid, false, true);
            }
            // 获取从云端同步下来的文件中需要下载的结构
            cloudAttachListAttach.removeAll(localAttachList);
            // cloudAttachListAttach now holds only the attachments missing locally, so only these
            // are requested. The full cloud list is still stored by appendAttachSyncItems.
            appendAttachSyncItems(cloudAttachListAttach, noteCloudBean, syncDataItemList, attachListFromCloud);
            AppLogger.getInstance().log("HnCloudSyncCallback",
                    "info","need downLoadItems is " + syncDataItemList.size());
            updateResult.setDownFileList(syncDataItemList);
        } else {
            // 删除本地目录的文件
            deleteAttachFiles(localAttachList, noteCloudBean.uuid, true, true);
            AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                    "cloud has no file, delete local file, size = " + localAttachList.size());
        }
    }

    /**
     * Tests containment on canonical paths, which resolve "." and ".." segments and symbolic
     * links, so a file name such as "../x" is not treated as inside baseDir. The appended
     * separator stops base /a/notes from matching /a/notes2, and baseDir itself does not count as
     * inside. A null argument or an IOException gives false, and callers then leave the file
     * alone.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        if (baseDir == null || file == null) {
            return false;
        }
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            NotePadLog.error("HnCloudSyncCallback", "get canonical path IOException");
            return false;
        }
    }

    /**
     * Handles a failed common category. Each failed common uuid is added to the persisted failed
     * set, each listed attachment is repaired according to the result code, and the error is
     * reported once per SyncData. Codes -1, 10035 and 10031 recompute the hash or write a
     * placeholder, 10030 renames the file to a new timestamp, and 10032 cleans the file name. The
     * set is saved only if it grew.
     */
    private void fixCommonAttachErrors(String dataCategory, int result, List<SyncData> errorDataList) {
        if ("common".equals(dataCategory) && result != 0) {
            if (CollectionUtils.isEmpty(errorDataList)) {
                NotePadLog.error("HnCloudSyncCallback", "errorDataList is null");
                // Without per-record data there is nothing to repair, so only a bare error with
                // empty ids is reported.
                reportSyncError(result, dataCategory, "", "", null);
                return;
            }

            // This set is kept across syncs. removeFailedCommons later uses it to move these
            // commons to the end of the next upload list.
            Set<String> uuids = SettingsUtils.getHnCloudFailedCommonUuid();
            if (uuids == null) {
                uuids = new HashSet<>();
            }

            // The size before adding is kept so the set is written back only when a new uuid was
            // actually added.
            int preSize = uuids.size();
            for (SyncData syncData : errorDataList) {
                if (syncData == null) {
                    NotePadLog.error("HnCloudSyncCallback", "syncData is null");
                    continue;
                }
                if ("common".equals(dataCategory)) {
                    uuids.add(syncData.getLocalId());
                }

                // Holds the last attachment looked up for this SyncData, so the report after the
                // loop carries at most that one attachment. It is null when the last lookup found
                // nothing.
                EntityAttach attach = null;
                List<SyncDataItem> items = syncData.getFileList();
                if (CollectionUtils.isEmpty(items)) {
                    NotePadLog.error("HnCloudSyncCallback", "items is null");
                    reportSyncError(result, dataCategory, syncData.getGuid(),
                            syncData.getLocalId(), null);
                    continue;
                }
                for (SyncDataItem item : items) {
                    if (item == null) {
                        NotePadLog.error("HnCloudSyncCallback", "item is null");
                        continue;
                    }
                    attach = AppDatabase.getDatabase().attachDao().getAttachByUuid(item.getLocalId());
                    if (attach != null) {
                        File file = NotesUtils.getCurAttachFile(context, attach.parentUuid,
                                attach.fileName);
                        if (result == -1 || result == 10035 || result == 10031) {
                            AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                                    "fixIllegalHash common uuid = " + attach.parentUuid + "; attach uuid = " + attach.uuid);
                            AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                                    "fileName = " + attach.fileName);
                            fixIllegalHash(attach, file);
                        }
                        if (result == 10030) {
                            AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                                    "fixNotSameHash common uuid = " + attach.parentUuid + "; attach uuid = " + attach.uuid);
                            AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                                    "fileName = " + attach.fileName);
                            fixNotSameHash(attach, file);
                        }
                        if (result == 10032) {
                            AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                                    "10032: common uuid = " + attach.parentUuid + "; attach uuid = " + attach.uuid + "; fileName = " + attach.fileName);
                            fixErrorFileName(attach);
                        }
                    } else {
                        NotePadLog.error("HnCloudSyncCallback", "attach is null, attach uuid " + item.getLocalId());
                    }
                }
                // One report per SyncData, sent after all of its items have been handled.
                reportSyncError(result, dataCategory, syncData.getGuid(),
                        syncData.getLocalId(), attach);
            }
            if ("common".equals(dataCategory) && preSize != uuids.size()) {
                // 记录上传失败的uuid
                SettingsUtils.setHnCloudFailedCommonUuid(uuids);
            }
        }
    }

    /**
     * Stores diffAttachList and builds one download request per entry, keyed by the attachment
     * uuid and tagged with the task's unstructGuid. Unlike the note and common versions, it
     * inserts only the diff list and sets no content uris.
     */
    private void setTaskDiffItems(List<EntityAttach> diffAttachList, EntityTask taskCloudBean,
                                  ArrayList<SyncDataItem> syncDataItemList) {
        AppDatabase.getDatabase().attachDao().insertAll(diffAttachList);
        // 将从云端获取的需要下载的attach LocalBean 搞成云端sdk需要的结构
        for (EntityAttach localBeanTemp : diffAttachList) {
            AppLogger.getInstance().log("HnCloudSyncCallback",
                    "info","setTaskDiffItem, attach id is " + localBeanTemp.uuid);
            SyncDataItem syncDataItem = new SyncDataItem();
            syncDataItem.setLocalId(localBeanTemp.uuid);
            syncDataItem.setHash(localBeanTemp.hash);
            syncDataItem.setName(localBeanTemp.fileName);
            syncDataItem.setUud(taskCloudBean.unstructGuid);
            syncDataItemList.add(syncDataItem);
        }
    }

    /**
     * Note counterpart of fixCommonAttachErrors, called from onDataSyncEnd for every category. It
     * acts on any non-zero result, but only note data adds uuids to the failed-note set and
     * reaches the whole-note repairs in handleNoteErrorCode. Per-attachment repairs then follow
     * the same codes as the common version, plus 10302.
     */
    private void fixNoteAttachErrors(String dataCategory, int result, List<SyncData> errorDataList) {
        if (result != 0) {
            if (CollectionUtils.isEmpty(errorDataList)) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "error", "errorDataList is null");
                // With no error list, the failing note is taken from currentNoteUuid, the last
                // note serialized by queryNotes.
                handleNoteErrorCode(dataCategory, result, currentNoteUuid);
                reportSyncError(result, dataCategory, "", "", null);
                return;
            }
            Set<String> uuids = SettingsUtils.getHnCloudFailedNoteUuid();
            if (uuids == null) {
                uuids = new HashSet<>();
            }

            int preSize = uuids.size();
            for (SyncData syncData : errorDataList) {
                if (syncData == null) {
                    AppLogger.getInstance().log("HnCloudSyncCallback", "error", "syncData is null");
                    continue;
                }
                if ("note".equals(dataCategory)) {
                    uuids.add(syncData.getLocalId());
                    // Whole-note repairs (duplicate names, too many files, lost attachments) run
                    // before the per-attachment repairs below.
                    handleNoteErrorCode(dataCategory, result, syncData.getLocalId());
                }

                EntityAttach attach = null;
                List<SyncDataItem> items = syncData.getFileList();
                if (CollectionUtils.isEmpty(items)) {
                    NotePadLog.error("HnCloudSyncCallback", "items is null");
                    reportSyncError(result, dataCategory, syncData.getGuid(),
                            syncData.getLocalId(), null);
                    continue;
                }
                for (SyncDataItem item : items) {
                    if (item == null) {
                        NotePadLog.error("HnCloudSyncCallback", "item is null");
                        continue;
                    }
                    attach = AppDatabase.getDatabase().attachDao().getAttachByUuid(item.getLocalId());
                    if (attach != null) {
                        File file = NotesUtils.getCurAttachFile(context, attach.parentUuid,
                                attach.fileName);
                        // 10302 triggers a hash recompute here but is not handled in the common
                        // version.
                        if (result == -1 || result == 10035 || result == 10031
                                || result == 10302) {
                            AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                                    "fixIllegalHash note uuid = " + attach.parentUuid + "; attach uuid = " + attach.uuid);
                            AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                                    "fileName = " + attach.fileName);
                            fixIllegalHash(attach, file);
                        }
                        if (result == 10030) {
                            AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                                    "fixNotSameHash note uuid = " + attach.parentUuid + "; attach uuid = " + attach.uuid);
                            AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                                    "fileName = " + attach.fileName);
                            fixNotSameHash(attach, file);
                        }
                        if (result == 10032) {
                            AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                                    "10032: note uuid = " + attach.parentUuid + "; attach uuid = " + attach.uuid + "; fileName = " + attach.fileName);
                            fixErrorFileName(attach);
                        }
                        // Logs the file size only for note data with result 20930. It changes
                        // nothing on disk or in the database.
                        reportTooLargeFile(dataCategory, result, attach, file);
                    } else {
                        NotePadLog.error("HnCloudSyncCallback", "attach is null, attach uuid " + item.getLocalId());
                    }
                }
                reportSyncError(result, dataCategory, syncData.getGuid(),
                        syncData.getLocalId(), attach);
            }
            if ("note".equals(dataCategory) && preSize != uuids.size()) {
                // 记录上传失败的uuid
                SettingsUtils.setHnCloudFailedNoteUuid(uuids);
            }
        }
    }

    /**
     * Same three-case matching as syncNoteAttachments, but under the tasks directory. Deletions
     * pass isNoteAttach false, so the search index is untouched. The local list is copied as it
     * is, without resetting the send state.
     */
    private void syncTaskAttachments(EntityTask taskCloudBean, UpdateResult updateResult,
                                     List<EntityAttach> attachListFromCloud) {
        if (taskCloudBean == null) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "error", "taskCloudBean is null.");
            return;
        }
        // 获取本地附件列表
        List<EntityAttach> localAttachList = AppDatabase.getDatabase().attachDao().
                getEntityAttachInfoByParentId(taskCloudBean.uuid);
        ArrayList<SyncDataItem> syncDataItemList = new ArrayList<>();
        if (localAttachList == null || localAttachList.size() == 0) {
            if (attachListFromCloud == null || attachListFromCloud.size() == 0) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                        "cloud and local have no file");
            } else {
                setTaskDiffItems(attachListFromCloud, taskCloudBean, syncDataItemList);
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "info","need downLoadItems is " + syncDataItemList.size());
                updateResult.setDownFileList(syncDataItemList);
            }
            return;
        }
        if (attachListFromCloud != null && attachListFromCloud.size() != 0) {
            // 删除多余本地附件 及 目录
            List<EntityAttach> localAttachClone = new ArrayList<>(localAttachList);
            List<EntityAttach> cloudAttachListAttach = new ArrayList<>(attachListFromCloud);
            localAttachClone.removeAll(attachListFromCloud);
            deleteAttachFiles(localAttachClone, taskCloudBean.uuid, false, false);
            // 获取从云端同步下来的文件中需要下载的结构
            cloudAttachListAttach.removeAll(localAttachList);
            setTaskDiffItems(cloudAttachListAttach, taskCloudBean, syncDataItemList);
            AppLogger.getInstance().log("HnCloudSyncCallback",
                    "info","need downLoadItems is " + syncDataItemList.size());
            updateResult.setDownFileList(syncDataItemList);
        } else {
            // 删除本地目录的文件
            deleteAttachFiles(localAttachList, taskCloudBean.uuid, true, false);
            AppLogger.getInstance().log("HnCloudSyncCallback", "info", "cloud has no file, delete local file, size = " + localAttachList.size());
        }
    }

    /**
     * Sends note-level failures to whole-note repairs: 20030 renames duplicate file names, 20054
     * logs the note's attachments, and 10031 repairs lost or mismatched attachment files. Each
     * check is separate, but a single result code matches at most one of them. Any call for note
     * data clears currentNoteUuid, so a later call without an error list does not reuse it.
     */
    private void handleNoteErrorCode(String dataCategory, int result, String uuid) {
        if (!"note".equals(dataCategory)) {
            return;
        }
        if (result == 0) {
            resetCurrentNoteUuid();
            return;
        }
        if (result == 20030) {
            fixNoteDuplicateFiles(uuid);
        }
        if (result == 20054) {
            reportTooManyFiles(uuid);
        }
        if (result == 10031) {
            fixPerformMapAttachLoss(result, uuid);
        }
        resetCurrentNoteUuid();
    }

    /**
     * After a placeholder file is written, stores the file's hash and byte length on the
     * attachment row so the row matches the new content. A missing or empty file, or a null
     * attachment, leaves the row unchanged.
     */
    private void updateDefaultHash(File toFile, EntityAttach entityAttachClone) {
        if (toFile == null || !toFile.exists() || toFile.length() == 0) {
            NotePadLog.info("HnCloudSyncCallback", "newFile is null or length = 0");
            return;
        }
        if (entityAttachClone == null) {
            return;
        }
        String hmacSha256 = FileHmacUtils.hmacSha256File(toFile);
        AppLogger.getInstance().log("HnCloudSyncCallback", "info","this default hash is " + hmacSha256);
        // 更新hash
        int num = AppDatabase.getDatabase().attachDao()
                .updateHashAndSize(entityAttachClone.uuid, hmacSha256, (int) toFile.length());
        AppLogger.getInstance().log("HnCloudSyncCallback","info","set default hash result is " + num);
    }

    /**
     * Repairs an attachment whose stored hash was rejected. If the file is missing or empty,
     * setDefaultFile writes a placeholder and updates the hash itself. Otherwise the hash is
     * recomputed from the file and stored. A blank computed hash leaves the row as it was.
     */
    private void fixIllegalHash(EntityAttach errorAttach, File errorFile) {
        if (errorAttach == null) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "error", "this error attach is null ");
            return;
        }
        if (TextUtils.isEmpty(errorAttach.uuid)) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "error", "this error file uuid is null ");
            return;
        }

        if (errorFile == null || !errorFile.exists()) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "error",
                    "this error file is null,  attach uuid is " + errorAttach.uuid);
            setDefaultFile(errorAttach);
            return;
        }

        if (errorFile.length() == 0) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "error", "this error file size is 0");
            setDefaultFile(errorAttach);
            return;
        }

        AppLogger.getInstance().log("HnCloudSyncCallback",
                "info","this error hash is " + errorAttach.hash);
        String fixHash = FileHmacUtils.hmacSha256File(errorFile);
        AppLogger.getInstance().log("HnCloudSyncCallback", "info","this correct hash is " + fixHash);
        if (TextUtils.isEmpty(fixHash)) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "error", "this hash is null ");
            return;
        }
        int num = AppDatabase.getDatabase().attachDao().updateHash(errorAttach.uuid, fixHash);
        AppLogger.getInstance().log("HnCloudSyncCallback", "info", "set hash result is " + num);
    }

    /**
     * Decides which history info the incoming cloud note keeps in data3, where both sides store an
     * AigcSyncInfo JSON. With no local history the cloud data3 is kept. With local history but
     * none in the cloud, the local data3 replaces the cloud one wholesale. When both have history
     * and the guids are related, the cloud copy is kept only if it is at least as new on both
     * syncSn and modifiedTime; otherwise the local history is written into the cloud JSON.
     * Unrelated guids keep the cloud history.
     */
    private void mergeHistoryInfo(EntityNoteCloudBean data, EntityNote localData) {
        AigcSyncInfo dataInfo = JsonUtils2.fromJson2(localData.data3, AigcSyncInfo.class);
        HistorySyncBean localHisData = null;
        if (dataInfo != null) {
            localHisData = dataInfo.getHistoryInfo();
        }
        if (localHisData == null) {
            return;
        }
        AigcSyncInfo cloudJsonData = JsonUtils2.fromJson2(data.data3, AigcSyncInfo.class);
        // 没有历史信息，用本地信息覆盖
        HistorySyncBean cloudHisData = null;
        if (cloudJsonData != null) {
            cloudHisData = cloudJsonData.getHistoryInfo();
        }
        if (cloudHisData == null) {
            // The whole data3 string is copied, so any other AigcSyncInfo fields the cloud sent
            // are replaced as well.
            data.data3 = localData.data3;
            return;
        }
        // Related means the two history guids match, or the cloud history guid equals the note's
        // own guid. Example: same guid, cloud syncSn 3 at time 90, local syncSn 3 at time 100. The
        // time check fails, so the local history overwrites the cloud copy.
        if (TextUtils.equals(cloudHisData.getGuid(), localHisData.getGuid())
                || TextUtils.equals(data.getGuid(), cloudHisData.getGuid())) {
            NotePadLog.info("HnCloudSyncCallback",
                    "cloud sync sn is: " + cloudHisData.getSyncSn() + " , time is: "
                            + cloudHisData.getModifiedTime() + " , local sn is: "
                            + localHisData.getSyncSn() + " , time is: "
                            + localHisData.getModifiedTime());
            // 已经同步上云端 或者云端sn更新 复用云端历史
            if (TextUtils.equals(cloudHisData.getGuid(), localHisData.getGuid())
                    && cloudHisData.getSyncSn() >= localHisData.getSyncSn()
                    && cloudHisData.getModifiedTime() >= localHisData.getModifiedTime()) {
                NotePadLog.info("HnCloudSyncCallback", "cloud sync history is new.");
                return;
            }
            // 用本地历史信息覆盖云端历史信息
            cloudJsonData.setHistoryInfo(localHisData);
            // Serializing again keeps the cloud's other AigcSyncInfo fields and swaps only the
            // history info.
            data.data3 = JsonUtils2.toJson2(cloudJsonData);
        }
    }

    /**
     * Renames the attachment file to a new timestamp name built by buildRenamedPath, then stores
     * the new fileName, content uri and hash in the row. A missing file, an unsupported name
     * pattern or a failed rename leaves both the file and the row unchanged.
     */
    private void fixNotSameHash(EntityAttach errorAttach, File errorFile) {
        if (errorFile == null || !errorFile.exists()) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "error", "fixNotSameHash file is not exist");
            return;
        }
        String path = buildRenamedPath(errorAttach, errorFile.getPath());
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File to = new File(path);
        if (!errorFile.renameTo(to)) {
            return;
        }
        AppLogger.getInstance().log("HnCloudSyncCallback", "info", "file rename succeed");
        // The content uri is built as the provider prefix plus the FileProvider path, the same
        // form the other rename paths store.
        Uri cursor = FileProvider.getUriForFile(context, "com.hihonor.notepad", to);
        errorAttach.fileName = to.getName();
        errorAttach.contentUri = "content://com.hihonor.notepad" + cursor.getPath();
        errorAttach.hash = FileHmacUtils.hmacSha256File(to);
        // 更新数据库
        AppDatabase.getDatabase().attachDao().update(errorAttach);
    }

    /**
     * After commons are uploaded, each added or modified common gets the cloud guid and
     * unstructGuid. Its dirty flag is cleared only if its modifyTime is no newer than the time
     * recorded when dataQueryByID serialized it. Example: recorded 1000, current 1000 gives dirty
     * 0; current 1200 keeps the current dirty value, so the common is uploaded again. A common
     * with no recorded time also keeps its dirty value.
     */
    private void updateCommonSyncResult(List<SyncData> addNum, List<SyncData> syncData, Map<String, String> deleteNum) {
        List<SyncData> temp = new ArrayList<>();
        temp.addAll(addNum);
        temp.addAll(syncData);
        for (SyncData data : temp) {
            String uuid = data.getLocalId();
            EntityCommon commonLocalBeanTemp = AppDatabase.getDatabase().commonDao().getCommonByUuid(uuid);
            if (commonLocalBeanTemp != null) {
                // 根据保存的修改时间，判断同步期间本地数据是否更新
                Long localModifyTime = localModifyTimes.get(uuid);
                if (localModifyTime != null && commonLocalBeanTemp.modifyTime <= localModifyTime) {
                    commonLocalBeanTemp.dirty = 0;
                } else {
                    AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                            "local common is modified during last sync, will sync it to cloud later. ");
                }
                AppDatabase.getDatabase().commonDao()
                        .updateCommonStatus(uuid, data.getGuid(), data.getUud(), commonLocalBeanTemp.dirty);
            } else {
                AppLogger.getInstance().log("HnCloudSyncCallback", "warning",
                        "Got local common with cloud uuid is null");
            }
        }
        // 更新结束后，清除本次同步的记录
        localModifyTimes.clear();

        // Commons the cloud deleted should already be gone locally, so a remaining row is only
        // logged.
        for (Map.Entry<String, String> entry : deleteNum.entrySet()) {
            if (entry == null) {
                continue;
            }
            // 若本地数据有数据则有问题
            EntityCommon commonLocalBeanTemp = AppDatabase.getDatabase().commonDao()
                    .getCommonByParentAndUuid(entry.getKey(), entry.getValue());
            if (commonLocalBeanTemp != null) {
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "warning", "local common should delete, but not");
            }
            AppLogger.getInstance().log("HnCloudSyncCallback",
                    "info","delete local common result with uuid = " + entry.getKey());
        }
    }

    /**
     * Finds attachments of one note that share a fileName. The first attachment seen with a given
     * name is kept as the reference, and each later one with that name is passed with it to
     * renameDuplicateAttach, which decides which of the two gets a new file. Rows with a null or
     * empty name are skipped.
     */
    private void fixNoteDuplicateFiles(String uuid) {
        AppLogger.getInstance().log("HnCloudSyncCallback", "info", "fix note duplicate files error: " + uuid);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        EntityNote note = NoteDbUtils.getNote(uuid, "fixNoteDuplicateFileName");
        if (note == null) {
            return;
        }
        List<EntityAttach> attachList = AppDatabase.getDatabase().attachDao().getAttachByParentUuid(uuid);
        if (CollectionUtils.isEmpty(attachList)) {
            NotePadLog.info("HnCloudSyncCallback", "no need fix, attach is empty.");
            return;
        }
        HashMap<String, EntityAttach> nameMap = new HashMap<>();
        for (EntityAttach attach : attachList) {
            if (attach == null || TextUtils.isEmpty(attach.fileName)) {
                continue;
            }
            AppLogger.getInstance().log("HnCloudSyncCallback",
                    "info","error file name: " + attach.fileName + " , " + attach.uuid);
            EntityAttach getAttach = nameMap.get(attach.fileName);
            if (getAttach == null) {
                nameMap.put(attach.fileName, attach);
            } else {
                renameDuplicateAttach(note, getAttach, attach);
            }
        }
    }

    /**
     * Merges commons that the cloud reports as modified. The rules apply in order. With no local
     * row, the cloud copy is inserted and its attachments are queued. If the write-note manager
     * reports this uuid as its ready resource, the local common is kept and marked dirty with the
     * current time. If the local common is dirty and newer, it is kept and marked dirty with the
     * cloud ids. Otherwise the cloud copy overwrites it. A record missing its uuid, guid or
     * payload uuid is skipped and gets no result.
     */
    private void updateCommons(List<SyncData> cloudModified, List<UpdateResult> listUpdateResult) {
        for (SyncData syncData : cloudModified) {
            if (syncData == null) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "error", "syncData is null");
                continue;
            }
            String guid = syncData.getGuid();
            String unstructGuid = syncData.getUud();
            String uuid = syncData.getLocalId();
            EntityCommonCloudBean commonCloudBean = DataFormatUtils.parseCommonCloudBean(syncData.getData());
            List<EntityAttach> attachListFromCloud = commonCloudBean.getAttachList();
            if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(guid) || TextUtils.isEmpty(commonCloudBean.uuid)) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "warning",
                        "the syncData localId or guid is null");
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "warning","localId = " + commonCloudBean.uuid);
                continue;
            }

            UpdateResult temp = new UpdateResult();
            temp.setGuid(guid);
            temp.setLocalId(uuid);
            AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                    "update common: localId = " + uuid + ";guid = " + guid);
            EntityCommon commonLocalBeanTemp = AppDatabase.getDatabase().commonDao().getCommonByUuid(uuid);
            // 增加数据保护逻辑
            commonCloudBean.guid = guid;
            commonCloudBean.unstructGuid = unstructGuid;
            // Cloud copies are stored clean. A blank accountUuid falls back to the default
            // account; a named account gets a minimal account row if none exists.
            commonCloudBean.dirty = 0;
            if (TextUtils.isEmpty(commonCloudBean.accountUuid)) {
                commonCloudBean.accountUuid = "default_account_uuid";
            } else {
                ensureAccountExists(commonCloudBean.accountUuid);
            }
            if (commonLocalBeanTemp == null) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "warning",
                        "commonLocalBean has delete, cloud to local, guid = " + guid);
                syncCommonAttachments(commonCloudBean, temp, attachListFromCloud);
                AppDatabase.getDatabase().commonDao().insertCommon(commonCloudBean);
                listUpdateResult.add(temp);
                continue;
            }

            CloudResState writeNoteManager = CloudSyncWorkManager.getInstance(context).getWriteNoteManager();
            if (writeNoteManager != null && uuid.equals(writeNoteManager.getResVersion())
                    && writeNoteManager.isCloudReady()) {
                int temp1 = AppDatabase.getDatabase().commonDao()
                        .updateCommonByUuid(uuid, guid, unstructGuid, 1,
                                System.currentTimeMillis());
                AppLogger.getInstance().log("HnCloudSyncCallback", "warning",
                        "local common is editing, local to cloud later!guid = " + guid + " uud = " + unstructGuid
                                + "; update result = " + temp1);
                // 以当前时间作为本地数据的更新时间，防止被云端数据覆盖
                listUpdateResult.add(temp);
                continue;
            }

            // The cloud copy loses only when the local common is dirty and strictly newer. Equal
            // times or a clean local common let the cloud copy win.
            if (commonLocalBeanTemp.dirty == 1 && commonCloudBean.modifyTime < commonLocalBeanTemp.modifyTime) {
                // 本地数据已经改变，修改状态标签
                int updateResult = AppDatabase.getDatabase().commonDao()
                        .updateCommonStatus(uuid, guid, unstructGuid, 1);
                AppLogger.getInstance().log("HnCloudSyncCallback", "warning",
                        "commonLocalBean has changed , save local common,guid = " + guid +
                                "; update result = " + updateResult);
                listUpdateResult.add(temp);
            } else {
                syncCommonAttachments(commonCloudBean, temp, attachListFromCloud);
                AppDatabase.getDatabase().commonDao().updateCommon(commonCloudBean);
                listUpdateResult.add(temp);
            }
        }
    }

    /**
     * Runs the lost-attachment repair for the note uuids that the SDK grouped under codes 10031,
     * -1 or 10035. Other codes in the map are ignored.
     */
    private void fixNoteLossErrorFiles(Map<Integer, List<String>> failErrorCodeMap) {
        NotePadLog.info("HnCloudSyncCallback",
                "fixNoteLossErrorFile failErrorCodeMap = " + failErrorCodeMap);
        if (failErrorCodeMap == null || failErrorCodeMap.isEmpty()) {
            NotePadLog.warn("HnCloudSyncCallback", "fixNoteLossErrorFile noting to fix");
            return;
        }
        for (Map.Entry<Integer, List<String>> entry : failErrorCodeMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            if (entry.getKey() == 10031 || entry.getKey() == -1 || entry.getKey() == 10035) {
                fixAttachLossForNotes(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Folder version of updateCommonSyncResult. Folders have no unstructGuid, so only the guid and
     * the possibly cleared dirty flag are stored. Deleted entries are only checked and logged.
     */
    private void updateFolderSyncResult(List<SyncData> addNum, List<SyncData> syncData,
                                        Map<String, String> deleteNum) {
        List<SyncData> temp = new ArrayList<>();
        temp.addAll(addNum);
        temp.addAll(syncData);
        for (SyncData data : temp) {
            EntityFolder folderLocalBeanTemp = AppDatabase.getDatabase()
                    .folderDao().getFolderByUuid(data.getLocalId());
            if (folderLocalBeanTemp != null) {
                // 根据保存的修改时间，判断同步期间本地数据是否更新
                Long localModifyTime = localModifyTimes.get(data.getLocalId());
                if (localModifyTime != null
                        && folderLocalBeanTemp.modifyTime <= localModifyTime) {
                    folderLocalBeanTemp.dirty = 0;
                } else {
                    AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                            "local folder is modified during last sync, will sync it to cloud later.");
                }
                AppDatabase.getDatabase().folderDao()
                        .setFolderNameAndType(data.getLocalId(), data.getGuid(), folderLocalBeanTemp.dirty);
            } else {
                AppLogger.getInstance().log("HnCloudSyncCallback", "warning",
                        "Got local folder with cloud uuid is null");
            }
        }
        // 更新结束后，清除本次同步的记录
        localModifyTimes.clear();

        for (Map.Entry<String, String> entry : deleteNum.entrySet()) {
            if (entry == null) {
                continue;
            }
            // 若本地数据有数据则有问题
            EntityFolder folderLocalBeanTemp = AppDatabase.getDatabase()
                    .folderDao().getFolderByUuidAndName(entry.getKey(), entry.getValue());
            if (folderLocalBeanTemp != null) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "warning",
                        "local folder should delete, but not, uuid is " + entry.getKey());
            }
        }
    }

    /**
     * Checks every attachment of one note. A missing or empty file is replaced by a placeholder
     * through setDefaultFile, which covers images and JSON only, and then reported. A file whose
     * hash differs from the stored one has the stored hash updated and is reported. Matching files
     * are left alone. Reports carry the note guid read before the loop.
     */
    private void fixPerformMapAttachLoss(int code, String noteUuid) {
        NotePadLog.info("HnCloudSyncCallback",
                "fixPerformMapAttachLoss, noteUuid: " + noteUuid);
        if (TextUtils.isEmpty(noteUuid)) {
            return;
        }

        List<EntityAttach> attachList = AppDatabase.getDatabase()
                .attachDao().getAttachByParentUuid(noteUuid);
        String noteGuid = AppDatabase.getDatabase().noteDao().getGuidByUuid(noteUuid);
        if (CollectionUtils.isEmpty(attachList)) {
            return;
        }
        for (EntityAttach attach : attachList) {
            if (attach == null) {
                continue;
            }
            File file = NotesUtils.getAttachFile(noteUuid, attach);
            if (!FileUtils2.isNonEmptyFile(file)) {
                // 附件文件不存在或为空
                AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                        "fixPerformMapAttachLoss: file is not exist." + FileUtils2.getFileInfo(file)
                                + "," + attach.mimetype + ", note uuid: " + attach.parentUuid + "; attach uuid = "
                                + attach.uuid);
                setDefaultFile(attach);
                reportSyncError(code, "note", noteGuid, noteUuid, attach);
                continue;
            }
            // 文件不为空，hash不一致时修改hash值
            String hash = FileHmacUtils.hmacSha256File(file);
            if (!TextUtils.equals(hash, attach.hash)) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                        "fixPerformMapAttachLoss: file hash is diff: " + FileUtils2.getFileInfo(file)
                                + "," + attach.mimetype + ", note uuid: " + attach.parentUuid
                                + "; attach uuid = " + attach.uuid);
                AppDatabase.getDatabase().attachDao().updateHash(attach.uuid, hash);
                reportSyncError(code, "note", noteGuid, noteUuid, attach);
            }
        }
    }

    /**
     * Merges folders that the cloud reports as modified. Unlike notes and commons, the
     * UpdateResult is added before the local checks, so every valid record is acknowledged even
     * when local data wins. With no local row the folder is inserted. If the local folder is dirty
     * and newer it is left untouched, without changing its guid or dirty flag. Otherwise it is
     * overwritten.
     */
    private void updateFolders(List<SyncData> cloudModified, List<UpdateResult> listUpdateResult) {
        for (SyncData syncData : cloudModified) {
            if (syncData == null) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "error", "syncData is null");
                continue;
            }

            String guid = syncData.getGuid();
            String uuid = syncData.getLocalId();
            EntityFolder folderLocalBeanTemp = DataFormatUtils
                    .parseFolderCloudBean(syncData.getData());
            if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(guid) || TextUtils.isEmpty(folderLocalBeanTemp.uuid)) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "error",
                        "localId or guid is null, localId = " + uuid + "; guid = " + guid);
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "error","get localId from data is " + folderLocalBeanTemp.uuid);
                continue;
            }

            UpdateResult result = new UpdateResult();
            result.setGuid(guid);
            result.setLocalId(uuid);
            listUpdateResult.add(result);
            folderLocalBeanTemp.guid = guid;
            folderLocalBeanTemp.dirty = 0;
            if (TextUtils.isEmpty(folderLocalBeanTemp.accountUuid)) {
                folderLocalBeanTemp.accountUuid = "default_account_uuid";
            } else {
                ensureAccountExists(folderLocalBeanTemp.accountUuid);
            }

            AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                    "update folder: localId = " + uuid + "; guid = " + guid);

            EntityFolder commonLocalBeanTemp = AppDatabase.getDatabase().folderDao().getFolderByUuid(uuid);
            if (commonLocalBeanTemp == null) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "warning",
                        "localFolder has delete, cloud to local, guid = " + guid);
                AppDatabase.getDatabase().folderDao().insertFolder(folderLocalBeanTemp);
                continue;
            }

            if (commonLocalBeanTemp.dirty == 1
                    && folderLocalBeanTemp.modifyTime < commonLocalBeanTemp.modifyTime) {
                // 本地文件夹已经改变，保留本地数据
                AppLogger.getInstance().log("HnCloudSyncCallback", "warning",
                        "localFolder has changed , save local folder, guid = " + guid);
                continue;
            } else {
                if (folderLocalBeanTemp.type == 2) {
                    // 保留本地的data1
                    folderLocalBeanTemp.data1 = commonLocalBeanTemp.data1;
                }
                AppDatabase.getDatabase().folderDao().update(folderLocalBeanTemp);
            }
        }
    }

    /**
     * Applies fixPerformMapAttachLoss to each uuid in turn with the same code. An empty or null
     * list does nothing.
     */
    private void fixAttachLossForNotes(int code, List<String> noteUuidList) {
        NotePadLog.info("HnCloudSyncCallback",
                "fixPerformMapAttachLoss\uff0c noteUuidList\uff1a" + noteUuidList);
        if (CollectionUtils.isEmpty(noteUuidList)) {
            return;
        }
        for (String noteUuid : noteUuidList) {
            fixPerformMapAttachLoss(code, noteUuid);
        }
    }

    /**
     * After notes are uploaded, stores the cloud ids and clears dirty for each note not changed
     * since serialization, using the same modify-time rule as commons. Confirmed notes also leave
     * dirtyNoteUuids. Notes of types other than 5 and 6 get a history entry queued, timestamped
     * with the recorded time when clean, or with the note's current modifyTime when it changed
     * during the upload.
     */
    private void updateNoteSyncResult(List<SyncData> addNum, List<SyncData> syncData, Map<String, String> deleteNum) {
        List<SyncData> temp = new ArrayList<>();
        temp.addAll(addNum);
        temp.addAll(syncData);
        for (SyncData data : temp) {
            String uuid = data.getLocalId();
            EntityNote noteLocalBeanTemp = NoteDbUtils.getNote(uuid, "updateNoteResult");
            if (noteLocalBeanTemp == null) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "warning",
                        "Got local note with cloud uuid is null");
                continue;
            }
            // 根据保存的修改时间，判断同步期间本地数据是否更新
            Long localModifyTime = localModifyTimes.get(uuid);
            if (localModifyTime != null && noteLocalBeanTemp.modifyTime <= localModifyTime) {
                noteLocalBeanTemp.dirty = 0;
                // Removing the uuid lowers the pending count that onDataSyncEnd later passes to
                // the state callback.
                dirtyNoteUuids.remove(uuid);
            } else {
                // Reusing the variable passes the newer time to createHistoryForNote. A note with
                // no recorded time also takes this branch.
                localModifyTime = noteLocalBeanTemp.modifyTime;
                AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                        "local note is modified during last sync, will sync it to cloud later. ");
            }
            AppDatabase.getDatabase().noteDao()
                    .updateGuidAndDirty(uuid, data.getGuid(), data.getUud(), noteLocalBeanTemp.dirty);
            if (noteLocalBeanTemp.type != 6
                    && noteLocalBeanTemp.type != 5) {
                createHistoryForNote(data, localModifyTime, noteLocalBeanTemp);
            }
        }
        // 更新结束后，清除本次同步的记录
        localModifyTimes.clear();

        for (Map.Entry<String, String> entry : deleteNum.entrySet()) {
            if (entry == null) {
                continue;
            }
            // 若本地数据有记录则有问题
            int localCount = AppDatabase.getDatabase().noteDao()
                    .countNoteByUuidAndGuid(entry.getKey(), entry.getValue());
            if (localCount > 0) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "warning",
                        "local note should delete, but not" + entry.getKey());
            }
            AppLogger.getInstance().log("HnCloudSyncCallback",
                    "info","delete local note result with uuid = " + entry.getKey());
        }
    }

    /**
     * Picks a known suffix by substring search in a fixed order, so the more specific patterns
     * win. Example: "a_original.jpg" matches "_original.jpg" before ".jpg", and "x_graffiti.jpg"
     * matches "graffiti.jpg". Because contains is used, "a.jpg.bak" still gives ".jpg". An unknown
     * name gives the empty string, which makes fixErrorFileName stop.
     */
    private String getFileSuffix(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "error", "get suffix, file name is empty.");
            return "";
        }
        String suffix = "";
        if (fileName.contains("onlinecard.jpg")) {
            suffix = "onlinecard.jpg";
        } else if (fileName.contains(".wav")) {
            suffix = ".wav";
        } else if (fileName.contains("ent.txt")) {
            suffix = "ent.txt";
        } else if (fileName.contains("ent.draw")) {
            suffix = "ent.draw";
        } else if (fileName.contains("graffiti.jpg")) {
            suffix = "graffiti.jpg";
        } else if (fileName.contains("event.jpg")) {
            suffix = "event.jpg";
        } else if (fileName.contains(".json")) {
            suffix = ".json";
        } else if (fileName.contains("_original.jpg")) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "warning", "file is original");
            suffix = "_original.jpg";
        } else if (fileName.contains(".jpg")) {
            suffix = ".jpg";
        } else if (fileName.contains(".jpeg")) {
            suffix = ".jpeg";
        } else if (fileName.contains(".png")) {
            suffix = ".png";
        } else if (fileName.contains(".gif")) {
            suffix = ".gif";
        } else if (fileName.contains("html_content.html")) {
            suffix = "html_content.html";
        } else if (fileName.contains(".html")) {
            suffix = ".html";
        } else {
            AppLogger.getInstance().log("HnCloudSyncCallback", "error", "file suffix not match: " + fileName);
        }
        return suffix;
    }

    /**
     * Merges notes that the cloud reports as modified, one UpdateResult per handled record. The
     * checks run in order. With no local note, one is created from cloud data. A note open in an
     * editing web view goes to handleEditingNote. A dirty local note that is newer is kept and
     * marked dirty. A deletion older than the threshold goes through isDeletedOverThirtyDays.
     * Otherwise updateNote overwrites the local note.
     */
    private void updateNotes(List<SyncData> cloudModify, List<UpdateResult> listUpdateResult) {
        // 2592000000 ms is 30 days, so any deleteTime at or before this instant counts as expired.
        long threshold = System.currentTimeMillis() - 2592000000L;
        for (SyncData syncData : cloudModify) {
            if (syncData == null) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "error", "syncData is null");
                continue;
            }
            String guid = syncData.getGuid();
            String unstructGuid = syncData.getUud();
            String uuid = syncData.getLocalId();
            EntityNoteCloudBean noteCloudBean = DataFormatUtils.parseNoteCloudBean(syncData.getData());
            List<EntityAttach> attachListFromCloud = noteCloudBean.getAttachList();
            List<EntityPage> pageList = noteCloudBean.getPageList();
            List<EntityElement> elementList = noteCloudBean.getElementList();
            if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(guid) || TextUtils.isEmpty(noteCloudBean.uuid)) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "warning",
                        "the syncData localId or guid is null");
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "warning","localId = " + noteCloudBean.uuid);
                continue;
            }
            UpdateResult temp = new UpdateResult();
            temp.setGuid(guid);
            temp.setLocalId(uuid);
            AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                    "update notes: localId = " + uuid + ";guid = " + guid);
            // 增加数据保护逻辑
            EntityNote noteLocalBeanTemp = NoteDbUtils.getNote(uuid, "updateNotes");
            noteCloudBean.guid = guid;
            noteCloudBean.unstructGuid = unstructGuid;
            noteCloudBean.dirty = 0;
            if (TextUtils.isEmpty(noteCloudBean.accountUuid)) {
                noteCloudBean.accountUuid = "default_account_uuid";
            } else {
                ensureAccountExists(noteCloudBean.accountUuid);
            }
            // 不存在老数据, 新增笔记
            if (noteLocalBeanTemp == null) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "warning",
                        "noteLocalBean has delete, cloud to local, guid = " + guid);
                syncNoteAttachments(noteCloudBean, temp, attachListFromCloud, false, null);
                if (collectNoteEnabled) {
                    CollectUtils.updateCollectNoteType(noteCloudBean);
                }
                // A type 6 note that arrives without pages is neither stored nor acknowledged in
                // the result list.
                if (isDirtyHandwritingNote(noteCloudBean, pageList)) {
                    // 手写笔记缺少页面数据时跳过
                    continue;
                }
                NoteReminderHelper.dealSyncedAlarm(noteCloudBean, noteLocalBeanTemp);
                // Pages and elements are written before the note row. renameRecordingNoteTitle may
                // change the title, dirty flag and modifyTime of noteCloudBean before
                // insertOrReplace writes it.
                insertPagesAndElements(noteCloudBean.type, pageList, elementList);
                renameRecordingNoteTitle(noteCloudBean, attachListFromCloud);
                AppDatabase.getDatabase().noteDao().insertOrReplace(noteCloudBean);
                // The search index is updated only after the database write, using the cloud
                // bean's attachments and elements.
                MagicSearchDispatcher.getInstance().getIndexManager()
                        .insert(noteCloudBean, noteCloudBean.getAttachList(), elementList);
                listUpdateResult.add(temp);
                continue;
            }

            // 本地笔记正在编辑
            if (uuid.equals(CloudSyncWorkManager.getInstance(context).getCurrentNoteId())
                    && CloudSyncWorkManager.getInstance(context).getWebViewManager() != null
                    && CloudSyncWorkManager.getInstance(context).getWebViewManager().isEditingStatus()) {
                handleEditingNote(guid, unstructGuid, noteCloudBean, noteLocalBeanTemp, temp);
                listUpdateResult.add(temp);
                continue;
            }

            // 本地数据dirty为1，且本地修改时间比云端新，修改dirty标签，准备再次上传
            if (noteLocalBeanTemp.dirty == 1
                    && noteCloudBean.modifyTime < noteLocalBeanTemp.modifyTime) {
                // 本地笔记已经改变，修改状态标签
                int num = AppDatabase.getDatabase().noteDao()
                        .updateGuidAndDirty(uuid, guid, unstructGuid, 1);
                AppLogger.getInstance().log("HnCloudSyncCallback", "warning",
                        "noteLocalBean has changed , save local note,guid = " + guid +
                                "; update result = " + num);
                listUpdateResult.add(temp);
                continue;
            }

            // 云端笔记删除超过30天时保留本地笔记
            if (isDeletedOverThirtyDays(noteCloudBean, noteLocalBeanTemp, threshold)) {
                listUpdateResult.add(temp);
                continue;
            }
            updateNote(uuid, noteCloudBean, noteLocalBeanTemp, temp);
            listUpdateResult.add(temp);
        }
    }

    /**
     * Removes every character in the punctuation class shared with hasSpecialChars, then trims.
     * Example: "a#b(1).png" becomes "ab1.png"; the dot is not in the class and stays.
     */
    private String stripSpecialChars(String nameAndSuffix) {
        String regEx = "[`~!@#%^&*()+=|{}':;',\\[\\]<>/?~\uff01@#\uffe5%\u2026\u2026&*()\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f\\\\]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(nameAndSuffix);
        return matcher.replaceAll("").trim();
    }

    /**
     * For note types 5 and 6, replaces the stored pages and elements with the cloud lists. Local
     * pages missing from the cloud are deleted, then all cloud pages are inserted. Elements follow
     * the same pattern, and if the cloud has none every local element is deleted. If the cloud
     * sends no pages, nothing changes, elements included.
     */
    private void updatePdfPagesAndElements(int type, List<EntityPage> pageListFromCloud,
                                           List<EntityElement> elementListFromCloud, String uuid) {
        if (type != 5 && type != 6) {
            return;
        }
        if (pageListFromCloud == null || pageListFromCloud.size() == 0) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "error", "this pdf note has no pages.");
            return;
        }
        List<EntityPage> localPageList = AppDatabase.getDatabase().pageDao()
                .getPagesByNoteUuid(uuid);
        if (localPageList == null || localPageList.size() == 0) {
            // 本来就没有PDF页面， 直接插入即可
            AppDatabase.getDatabase().pageDao().insertAll(pageListFromCloud);
            return;
        }
        List<EntityPage> tempListPage = new ArrayList<>(localPageList);
        // After this removeAll only the local pages the cloud no longer has remain, and only these
        // are deleted. Pages present on both sides are passed to insertAll below.
        tempListPage.removeAll(pageListFromCloud);
        AppDatabase.getDatabase().pageDao().delete(tempListPage);
        AppLogger.getInstance().log("HnCloudSyncCallback",
                "info",
                "pageDao:delete updatePdfData " + tempListPage.size());
        AppDatabase.getDatabase().pageDao().insertAll(pageListFromCloud);
        AppLogger.getInstance().log("HnCloudSyncCallback",
                "info","page size = " + pageListFromCloud.size());
        // 对于elements, 需要进行merge操作
        List<EntityElement> localElementList = AppDatabase.getDatabase()
                .elementDao().getElementsByNoteUuid(uuid);
        if (elementListFromCloud == null || elementListFromCloud.size() == 0) {
            // 云端没有元素时，删除本地元素
            if (localElementList != null && localElementList.size() != 0) {
                AppDatabase.getDatabase().elementDao().delete(localElementList);
            }
            return;
        }
        List<EntityElement> tempListElement = new ArrayList<>(localElementList);
        tempListElement.removeAll(elementListFromCloud);
        AppDatabase.getDatabase().elementDao().delete(tempListElement);
        AppDatabase.getDatabase().elementDao().insertAll(elementListFromCloud);
        AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                "elements size = " + elementListFromCloud.size());
    }

    /**
     * Finds notes whose attachments pass the limit from HistorySyncManager.getFileSizeLimit,
     * limited to the given accounts, and maps each note uuid to its guid, or to "" if it has none.
     * It also counts the dirty ones in dirtyLargeNoteCount and reports their types and uuids under
     * code 20930. fillNoteLocalId then leaves out large notes without a guid and reports the
     * others as clean.
     */
    private HashMap<String, String> queryLargeNoteMap(List<String> accountList) {
        HistorySyncManager historyMananger = HistorySyncManager.getInstance();
        // The limit is also kept in historySyncSn, which onDataSyncEnd passes to the state
        // callback.
        historySyncSn = historyMananger.getFileSizeLimit();
        List<CloudLargeAttachBean> largeAttachList = AppDatabase.getDatabase().
                attachDao().getCloudLargeAttaches(historySyncSn);
        HashMap<String, String> largeNoteMap = new HashMap<>();
        if (CollectionUtils.isEmpty(largeAttachList)) {
            return largeNoteMap;
        }
        List<String> parentUuidList = new ArrayList<>();
        for (CloudLargeAttachBean bean : largeAttachList) {
            if (bean == null) {
                continue;
            }
            parentUuidList.add(bean.parentUuid);
        }
        List<CloudLargeNoteBean> largeNoteList = AppDatabase.getDatabase().
                noteDao().queryLargeNotes(accountList, parentUuidList);
        if (CollectionUtils.isEmpty(largeNoteList)) {
            return largeNoteMap;
        }
        List<String> typeList = new ArrayList<>();
        List<String> uuidList = new ArrayList<>();
        for (CloudLargeNoteBean bean : largeNoteList) {
            if (bean == null) {
                continue;
            }
            if (TextUtils.isEmpty(bean.guid)) {
                largeNoteMap.put(bean.uuid, "");
            } else {
                largeNoteMap.put(bean.uuid, bean.guid);
            }
            typeList.add(String.valueOf(bean.type));
            uuidList.add(bean.uuid);
            if (bean.dirty == 1) {
                // The count is not reset here; queryNoteLocalIds sets it to 0 before calling this
                // method.
                dirtyLargeNoteCount++;
            }
        }
        NotePadReporter.reportCloudSyncError(String.valueOf(20930),
                typeList.toString(), uuidList.toString(), 0, 0, null);
        return largeNoteMap;
    }

    /**
     * Task version of the post-upload update. It stores the cloud guid and unstructGuid and clears
     * dirty only when the task's modifyTime is no newer than the time recorded by queryTasks.
     * Entries the cloud deleted are only checked and logged.
     */
    private void updateTaskSyncResult(List<SyncData> addNum, List<SyncData> syncData, Map<String, String> deleteNum) {
        List<SyncData> temp = new ArrayList<>();
        temp.addAll(addNum);
        temp.addAll(syncData);
        for (SyncData data : temp) {
            String uuid = data.getLocalId();
            EntityTask taskLocalBeanTemp = AppDatabase.getDatabase()
                    .taskDao().getTaskByUuid(uuid);
            if (taskLocalBeanTemp != null) {
                // 根据保存的修改时间，判断同步期间本地数据是否更新
                Long localModifyTime = localModifyTimes.get(uuid);
                if (localModifyTime != null
                        && taskLocalBeanTemp.modifyTime <= localModifyTime) {
                    taskLocalBeanTemp.dirty = 0;
                } else {
                    AppLogger.getInstance().log("HnCloudSyncCallback",
                            "info", "local task is modified during last sync, will sync it to cloud later.");
                }
                AppDatabase.getDatabase().taskDao()
                        .updateTaskStatus(uuid, data.getGuid(), data.getUud(), taskLocalBeanTemp.dirty);
            } else {
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "warning","Got local task with cloud uuid is null");
            }
        }
        // 更新结束后，清除本次同步的记录
        localModifyTimes.clear();

        for (Map.Entry<String, String> entry : deleteNum.entrySet()) {
            if (entry == null) {
                continue;
            }
            // 若本地数据有数据则有问题
            EntityTask localTask = AppDatabase.getDatabase()
                    .taskDao().getTaskByNoteAndName(entry.getKey(), entry.getValue());
            if (localTask != null) {
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "warning","local task should delete, but not");
            }
            AppLogger.getInstance().log("HnCloudSyncCallback",
                    "info","delete local task result with uuid = " + entry.getKey());
        }
    }

    /**
     * Sets sendMms and downloadedSize to 0 on each non-null attachment in place and returns them
     * in a new list. The caller's list therefore still holds the same objects, now changed.
     */
    private List<EntityAttach> resetAttachSendState(List<EntityAttach> localAttach) {
        List<EntityAttach> listAttach = new ArrayList<>();
        for (EntityAttach attach : localAttach) {
            if (attach != null) {
                attach.sendMms = 0;
                attach.downloadedSize = 0;
                listAttach.add(attach);
            }
        }
        return listAttach;
    }

    /**
     * Merges tasks that the cloud reports as modified. With no local task, alerts are handled and
     * the cloud task is inserted. If the local task is dirty and newer, it is kept and marked
     * dirty with the cloud ids. Otherwise the cloud task, carrying the local row id and data1,
     * overwrites it after alerts and attachments are matched. Tasks have no editing or expiry
     * checks.
     */
    private void updateTasks(List<SyncData> cloudModified, List<UpdateResult> listUpdateResult) {
        for (SyncData syncData : cloudModified) {
            if (syncData == null) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "error", "syncData is null");
                continue;
            }
            String guid = syncData.getGuid();
            String unstructGuid = syncData.getUud();
            String uuid = syncData.getLocalId();
            EntityTaskCloudBean taskCloudBean = DataFormatUtils.parseTaskCloudBean(syncData.getData());
            List<EntityAttach> attachListFromCloud = taskCloudBean.getAttachList();
            EntityAlerts alerts = taskCloudBean.getAlerts();
            if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(guid) || TextUtils.isEmpty(taskCloudBean.uuid)) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "error",
                        "localId or guid is null, localId = " + uuid + "; guid = " + guid);
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "error","get localId from data is " + taskCloudBean.uuid);
                continue;
            }
            UpdateResult temp = new UpdateResult();
            temp.setGuid(guid);
            temp.setLocalId(uuid);
            AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                    "update tasks: localId = " + uuid + ";guid = " + guid);
            // 增加数据保护逻辑
            EntityTask taskLocalBeanTemp = AppDatabase.getDatabase()
                    .taskDao().getTaskByUuid(uuid);
            taskCloudBean.guid = guid;
            taskCloudBean.unstructGuid = unstructGuid;
            taskCloudBean.dirty = 0;
            if (TextUtils.isEmpty(taskCloudBean.accountUuid)) {
                taskCloudBean.accountUuid = "default_account_uuid";
            } else {
                ensureAccountExists(taskCloudBean.accountUuid);
            }
            if (taskLocalBeanTemp == null) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "warning",
                        "taskLocalBean has delete, cloud to local, guid = " + guid);
                syncTaskAlerts(alerts, null, taskCloudBean);
                syncTaskAttachments(taskCloudBean, temp, attachListFromCloud);
                AppDatabase.getDatabase().taskDao().insertTask(taskCloudBean);
                listUpdateResult.add(temp);
                continue;
            }

            if (taskLocalBeanTemp.dirty == 1
                    && taskCloudBean.modifyTime < taskLocalBeanTemp.modifyTime) {
                // 本地待办已经改变，修改状态标签
                int num = AppDatabase.getDatabase().taskDao()
                        .updateTaskStatus(uuid, guid, unstructGuid, 1);
                AppLogger.getInstance().log("HnCloudSyncCallback", "warning",
                        "taskLocalBean has changed , save local note,guid = " + guid +
                                "; update result = " + num);
                listUpdateResult.add(temp);
                continue;
            } else {
                taskCloudBean.id = taskLocalBeanTemp.id;
                // data1 stays local: queryTasks sets it to null before upload, so the cloud copy
                // never carries it.
                taskCloudBean.data1 = taskLocalBeanTemp.data1;
                syncTaskAlerts(alerts, taskLocalBeanTemp, taskCloudBean);
                syncTaskAttachments(taskCloudBean, temp, attachListFromCloud);
                AppDatabase.getDatabase().taskDao().updateTaskEntity(taskCloudBean);
                listUpdateResult.add(temp);
            }
        }
    }

    /**
     * Replaces the text between the last underscore in the path and the type suffix with the
     * current time in milliseconds. Example: ".../n_1234567890123.wav" becomes ".../n_<now>.wav".
     * The branch is chosen from how attach.fileName ends, and lastIndexOf then finds that suffix
     * in the full path. Unknown types give the empty string.
     */
    private String buildRenamedPath(EntityAttach attach, String errorPath) {
        int lastStart = errorPath.lastIndexOf("_") + 1;
        int lastEnd;

        if (attach.fileName.contains("onlinecard")) {
            lastEnd = errorPath.lastIndexOf("onlinecard");
        } else if (attach.fileName.endsWith(".wav")) {
            lastEnd = errorPath.lastIndexOf(".wav");
        } else if (attach.fileName.endsWith("ent.txt")) {
            lastEnd = errorPath.lastIndexOf("ent.txt");
        } else if (attach.fileName.endsWith("ent.draw")) {
            lastEnd = errorPath.lastIndexOf("ent.draw");
        } else if (attach.fileName.endsWith("graffiti.jpg")) {
            lastEnd = errorPath.lastIndexOf("graffiti.jpg");
        } else if (attach.fileName.endsWith("event.jpg")) {
            lastEnd = errorPath.lastIndexOf("event.jpg");
        } else if (attach.fileName.endsWith(".json")) {
            lastEnd = errorPath.lastIndexOf(".json");
        } else if (attach.fileName.endsWith(".jpg")) {
            lastEnd = errorPath.lastIndexOf(".jpg");
        } else if (attach.fileName.endsWith("_original.jpeg")) {
            lastEnd = errorPath.lastIndexOf("_original.jpeg");
        } else if (attach.fileName.endsWith(".jpeg")) {
            lastEnd = errorPath.lastIndexOf(".jpeg");
        } else if (attach.fileName.endsWith("_original.jpg")) {
            lastEnd = errorPath.lastIndexOf("_original.jpg");
        } else if (attach.fileName.endsWith(".mp4")) {
            lastEnd = errorPath.lastIndexOf(".mp4");
        } else if (attach.fileName.endsWith(".png")) {
            lastEnd = errorPath.lastIndexOf(".png");
            // For png and gif the replaced text must be a 13-digit number, otherwise the empty
            // string is returned and no rename happens.
            if (!isValidTimestamp(errorPath, lastStart, lastEnd)) {
                return "";
            }
        } else if (attach.fileName.endsWith(".gif")) {
            lastEnd = errorPath.lastIndexOf(".gif");
            if (!isValidTimestamp(errorPath, lastStart, lastEnd)) {
                return "";
            }
        } else {
            AppLogger.getInstance().log("HnCloudSyncCallback",
                    "error", "not content this type " + errorPath);
            return "";
        }
        // Everything up to and including the last underscore is kept, and the suffix from lastEnd
        // onward is appended after the new timestamp.
        return errorPath.substring(0, lastStart) + System.currentTimeMillis()
                + errorPath.substring(lastEnd);
    }

    /**
     * Chooses the new path for an attachment that shares its file name with another. Non-images,
     * and images whose uuid appears in the note html, get a timestamped name with oldUuid replaced
     * by the attachment's own uuid. Other images get a new timestamp if their name already
     * contains "_original"; otherwise "_original" is inserted before the suffix.
     */
    private String buildFixedFilePath(EntityAttach attach, String oldUuid, String errorPath, String html) {
        String path;
        if (TextUtils.isEmpty(attach.mimetype) || !attach.mimetype.startsWith("image/")) {
            return buildRenamedPathWithUuid(attach, oldUuid, errorPath);
        } else {
            if (html != null && html.contains(attach.uuid)) {
                return buildRenamedPathWithUuid(attach, oldUuid, errorPath);
            }
            if (attach.fileName.contains("_original")) {
                path = buildRenamedPath(attach, errorPath);
            } else {
                path = buildOriginalPath(attach, errorPath);
            }
        }
        return path;
    }

    private String buildRenamedPathWithUuid(EntityAttach attach, String oldUuid, String errorPath) {
        String renamedPath = buildRenamedPath(attach, errorPath);
        if (TextUtils.isEmpty(renamedPath)) {
            return "";
        }
        // Every occurrence of oldUuid anywhere in the path, directory names included, becomes
        // attach.uuid.
        return renamedPath.replaceAll(oldUuid, attach.uuid);
    }

    /**
     * Inserts "_original" just before the matched suffix, for example ".../a.png" becomes
     * ".../a_original.png". Unsupported types give the empty string, which renameDuplicateAttach
     * treats as failure.
     */
    private String buildOriginalPath(EntityAttach attach, String errorPath) {
        int tempSuffix;
        String path = "";
        if (attach.fileName.contains("onlinecard")) {
            tempSuffix = errorPath.lastIndexOf("onlinecard");
        } else if (attach.fileName.endsWith("ent.draw")) {
            tempSuffix = errorPath.lastIndexOf("ent.draw");
        } else if (attach.fileName.endsWith("graffiti.jpg")) {
            tempSuffix = errorPath.lastIndexOf("graffiti.jpg");
        } else if (attach.fileName.endsWith("event.jpg")) {
            tempSuffix = errorPath.lastIndexOf("event.jpg");
        } else if (attach.fileName.endsWith(".jpg")) {
            tempSuffix = errorPath.lastIndexOf(".jpg");
        } else if (attach.fileName.endsWith("_original.jpeg")) {
            tempSuffix = errorPath.lastIndexOf("_original.jpeg");
        } else if (attach.fileName.endsWith(".jpeg")) {
            tempSuffix = errorPath.lastIndexOf(".jpeg");
        } else if (attach.fileName.endsWith("_original.jpg")) {
            tempSuffix = errorPath.lastIndexOf("_original.jpg");
        } else if (attach.fileName.endsWith(".png")) {
            tempSuffix = errorPath.lastIndexOf(".png");
        } else if (attach.fileName.endsWith(".gif")) {
            tempSuffix = errorPath.lastIndexOf(".gif");
        } else {
            AppLogger.getInstance().log("HnCloudSyncCallback",
                    "error", "not support this type");
            return path;
        }
        path = errorPath.substring(0, tempSuffix) + "_original" +
                errorPath.substring(tempSuffix);
        return path;
    }

    /**
     * Removes all whitespace and punctuation from the name and returns {cleanName, suffix}. When
     * no known suffix is found it returns a two-element array of nulls, and fixErrorFileName
     * checks the suffix slot for that case.
     */
    private String[] splitNameAndSuffix(String fileName) {
        // The pattern \s* also matches empty strings, but replacing those with nothing changes
        // nothing, so only runs of whitespace are removed.
        String nrmName = fileName.replaceAll("\\s*", "");
        String correctName = stripSpecialChars(nrmName);
        String fileSuffix = getFileSuffix(correctName);
        if (!TextUtils.isEmpty(fileSuffix)) {
            return new String[] {correctName, fileSuffix};
        }
        return new String[2];
    }

    /**
     * Merges a cloud update into the note currently open for editing. A clean, unedited local note
     * takes the cloud version and the editor is refreshed. A local note no newer than the cloud
     * also takes the cloud version. Otherwise the local note is kept, marked dirty, and its
     * modifyTime raised by one. Example: local 500, cloud 400, note edited: the row gets
     * modifyTime 501 with the cloud ids.
     */
    private void handleEditingNote(String guid, String unstructGuid, EntityNoteCloudBean noteCloudBean,
                                   EntityNote noteLocalBeanTemp, UpdateResult result) {
        String localId = noteLocalBeanTemp.getUuid();
        // favorModifyTime is the cloud note's modify time, compared below with the local one.
        long favorModifyTime = noteCloudBean.getModifyTime();
        boolean isEdited = CloudSyncWorkManager.getInstance(context).getWebViewManager().isEdited();
        // 本地笔记未发生修改，直接使用云端数据
        if (noteLocalBeanTemp.dirty == 0 && !isEdited) {
            updateNoteAndDownload(localId, noteCloudBean, noteLocalBeanTemp, result);
            AppLogger.getInstance().log("HnCloudSyncCallback", "warning",
                    "local note is editing, local not change, guid: " + guid + ", uud: " + unstructGuid
                            + ", dirty: " + noteLocalBeanTemp.dirty + ", is edited: " + isEdited);
        } else if (noteLocalBeanTemp.modifyTime <= favorModifyTime) {
            // 云端更新，先使用云端数据
            updateNoteAndDownload(localId, noteCloudBean, noteLocalBeanTemp, result);
            AppLogger.getInstance().log("HnCloudSyncCallback", "warning",
                    "local note is editing, cloud is new, guid: " + guid + ", uud: " + unstructGuid
                            + ", modified: " + noteLocalBeanTemp.modifyTime + ", is edited: " + favorModifyTime);
        } else {
            // 本地较新，标记为dirty，稍后上传本地数据
            int num = AppDatabase.getDatabase().noteDao()
                    .updateGuidDirtyAndModifyTime(localId, guid, unstructGuid, 1,
                            noteLocalBeanTemp.modifyTime + 1);
            AppLogger.getInstance().log("HnCloudSyncCallback", "warning",
                    "local note is editing, local to cloud later!guid = " + guid + "uud = " + unstructGuid
                            + "; update result = " + num);
        }
    }

    /**
     * Inserts the cloud pages and, if any, the elements of a new note of type 5 or 6. Other types
     * return at once, and when there are no pages the elements are skipped too.
     */
    private void insertPagesAndElements(int type, List<EntityPage> pageList, List<EntityElement> elementList) {
        if (type != 5 && type != 6) {
            return;
        }
        if (pageList == null || pageList.size() == 0) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "info", "pageDao:pages is null");
            return;
        }
        // 插入pdf文本页面以及手绘
        AppDatabase.getDatabase().pageDao().insertAll(pageList);
        AppLogger.getInstance().log("HnCloudSyncCallback",
                "info","pageDao:insertAll deleteHiNotePermanent " + pageList.size());

        if (elementList == null || elementList.size() <= 0) {
            return;
        }
        AppDatabase.getDatabase().elementDao().insertAll(elementList);
    }

    /**
     * True only for a type 6 note with a null or empty page list. Callers skip such notes
     * entirely.
     */
    private boolean isDirtyHandwritingNote(EntityNote note, List<EntityPage> pageList) {
        boolean isDirtyData = false;
        if (note.type == 6) {
            isDirtyData = pageList == null || pageList.isEmpty();
            AppLogger.getInstance().log("HnCloudSyncCallback", "error",
                    "this is TYPE_HAND_WRITING note, isDirtyData : " + isDirtyData);
        }
        return isDirtyData;
    }

    /**
     * True when the text is null, empty or made only of whitespace. Example: " \n\t" becomes ""
     * after replacement, so it counts as blank.
     */
    private boolean isBlankContent(String searchContent) {
        if (TextUtils.isEmpty(searchContent)) {
            return true;
        }
        // The first alternative, \s*, already covers tabs and line breaks, so any text of
        // whitespace alone ends up empty.
        Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
        Matcher matcher = pattern.matcher(searchContent);
        String dest = matcher.replaceAll("");
        return TextUtils.isEmpty(dest);
    }

    /**
     * Returns true when the cloud note was deleted at or before the threshold while the local one
     * was not. The local note is then marked dirty with modifyTime max(local, cloud) + 1 and its
     * search index time updated, and the caller skips overwriting it. Example: local 100, cloud
     * 200 gives 201.
     */
    private boolean isDeletedOverThirtyDays(EntityNoteCloudBean noteCloudBean, EntityNote note, long threshold) {
        // A local note that was itself deleted past the threshold returns false, letting the cloud
        // version win.
        if (note.deleteFlag == 1 && note.deleteTime <= threshold) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "warning",
                    "local note is delete overtime guid = " + noteCloudBean.guid);
            return false;
        }

        if (noteCloudBean.deleteFlag == 1 && noteCloudBean.deleteTime <= threshold) {
            long newModifyTime = Math.max(note.modifyTime, noteCloudBean.modifyTime) + 1;
            int num = AppDatabase.getDatabase().noteDao()
                    .updateGuidDirtyAndModifyTime(noteCloudBean.uuid, noteCloudBean.guid,
                            noteCloudBean.unstructGuid, 1, newModifyTime);
            AppLogger.getInstance().log("HnCloudSyncCallback", "warning",
                    "noteCloudBean has delete over 30 days , save local note,guid = " + noteCloudBean.guid
                            + "; update result = " + num);
            MagicSearchDispatcher.getInstance().getIndexManager().updateOnlyTime(noteCloudBean.uuid, newModifyTime);
            return true;
        }
        return false;
    }

    /**
     * Accepts only a 13-character substring that parses as a long. Example: "1234567890123"
     * passes, while "123" or "12345abcdefgh" fail.
     */
    private boolean isValidTimestamp(String errorPath, int lastStart, int lastEnd) {
        String timeStamp = errorPath.substring(lastStart, lastEnd);
        if (timeStamp.length() != 13) {
            NotePadLog.error("HnCloudSyncCallback",
                    "this file is not invalid time.");
            return false;
        }
        try {
            Long.parseLong(timeStamp);
        } catch (NumberFormatException e) {
            NotePadLog.error("HnCloudSyncCallback",
                    "this file is not invalid time, exception.");
            return false;
        }
        return true;
    }

    /**
     * Applies the cloud note, then refreshes the open editor on the main thread only when no
     * attachment download was queued. When files are pending, onUnstructDataDownloadEnd notifies
     * the changed notes after they arrive.
     */
    private void updateNoteAndDownload(String localId, EntityNoteCloudBean noteCloudBean,
                                       EntityNote noteLocalBeanTemp, UpdateResult temp) {
        updateNote(localId, noteCloudBean, noteLocalBeanTemp, temp);
        if (CollectionUtils.isEmpty(temp.getDownFileList())) {
            ThreadManager.getInstance().postToMain(() ->
                    refreshEditingNote(localId)
            );
        }
    }

    /**
     * Added records are handled before modified ones, and both append to the same result list.
     */
    private void addOrModifyCommons(List<SyncData> cloudAdded, List<SyncData> cloudModify, List<UpdateResult> listUpdateResult) {
        addCommons(cloudAdded, listUpdateResult);
        updateCommons(cloudModify, listUpdateResult);
    }

    /**
     * Asks the web view manager to reload the open note. Only if it reports success is a data
     * change sent for that one uuid, flagged true as an editing note.
     */
    private void refreshEditingNote(String uuid) {
        boolean refreshState = CloudSyncWorkManager.getInstance(context).getWebViewManager().refreshCurrentEditingNote();
        if (refreshState) {
            CloudSyncWorkManager.getInstance(context).notifyDataChanged(Collections.singletonList(uuid), true);
        }
    }

    /**
     * Default folders are created before any cloud folder is merged.
     */
    private void addOrModifyFolders(List<SyncData> cloudAdded, List<SyncData> cloudModify, List<UpdateResult> listUpdateResult) {
        FolderDataController.initDefaultFolder(context);
        addFolders(cloudAdded, listUpdateResult);
        updateFolders(cloudModify, listUpdateResult);
    }

    /**
     * Moves commons whose uuid is in the persisted failed set to the end of the list, in their
     * original order, then rewrites the set so it keeps only uuids still present. Example: list
     * [A,B,C] with failed set {B,X} becomes [A,C,B], and the stored set becomes {B}. If none are
     * present the stored set is emptied.
     */
    private void removeFailedCommons(List<CloudCommonTagBean> commonList) {
        Set<String> uuids = SettingsUtils.getHnCloudFailedCommonUuid();
        NotePadLog.info("HnCloudSyncCallback", "uuids = " + uuids);
        if (uuids == null || uuids.size() <= 0) {
            return;
        }

        if (CollectionUtils.isEmpty(commonList)) {
            NotePadLog.warn("HnCloudSyncCallback", "current has no local common");
            return;
        }

        List<CloudCommonTagBean> tempList = new ArrayList<>();
        for (CloudCommonTagBean entity : commonList) {
            if (entity == null || !uuids.contains(entity.uuid)) {
                continue;
            }
            tempList.add(entity);
        }

        if (CollectionUtils.isEmpty(tempList)) {
            NotePadLog.error("HnCloudSyncCallback", "removeSyncFailedNotesEnd tempCommons is null");
        } else {
            commonList.removeAll(tempList);
            commonList.addAll(tempList);
        }

        keepFailedCommonUuids(tempList, uuids);
    }

    /**
     * Keeps a dirty common that the cloud deleted by giving it a fresh uuid. The old-to-new
     * mapping is saved in the recordReplaceUUID preferences, the guid and unstructGuid are
     * cleared, the common is inserted under the new uuid, and its attachments are moved to the new
     * parent. Attachment content uris have the URL-encoded old uuid swapped for the encoded new
     * one.
     */
    private void changeToNewCommon(EntityCommon commonLocalBean) {
        if (commonLocalBean == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("recordReplaceUUID",
                Context.MODE_PRIVATE);
        String srcUUID = commonLocalBean.uuid;
        String desUUID = NotesUtils.generateUuid();
        // commit writes synchronously, so the mapping is stored before the database changes that
        // follow.
        boolean commit = sharedPreferences.edit().putString(srcUUID, desUUID).commit();
        AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                "commit result is " + commit + "; oldUuid = " + srcUUID + "; newUuid = " + desUUID);
        commonLocalBean.uuid = desUUID;
        commonLocalBean.guid = null;
        commonLocalBean.unstructGuid = null;
        String encodeOldUuid = srcUUID;
        String encodeNewUuid = desUUID;
        // If encoding fails, the raw uuids stay in place and are used for the replacement.
        try {
            encodeOldUuid = URLEncoder.encode(srcUUID, "utf-8");
            encodeNewUuid = URLEncoder.encode(desUUID, "utf-8");
        } catch (UnsupportedEncodingException e) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "error", "encode UnsupportedEncodingException");
        }
        long temp = AppDatabase.getDatabase().commonDao().insertCommon(commonLocalBean);
        NotePadLog.info("HnCloudSyncCallback", "replace common result is " + temp);
        List<EntityAttach> attachList = AppDatabase.getDatabase().attachDao()
                .getEntityAttachInfoByParentId(srcUUID);
        if (attachList == null || attachList.size() == 0) {
            AppLogger.getInstance().log("HnCloudSyncCallback",
                    "info", "the common need replace uuid has no attachment");
            return;
        }
        // Each attachment is moved to the new parent and passed to insert, with its content uri
        // rewritten only when it has one.
        for (EntityAttach entityAttach : attachList) {
            entityAttach.parentUuid = desUUID;
            if (!TextUtils.isEmpty(entityAttach.contentUri)) {
                entityAttach.contentUri = entityAttach.contentUri
                        .replace(encodeOldUuid, encodeNewUuid);
            }
            long tempNum = AppDatabase.getDatabase().attachDao().insert(entityAttach);
            AppLogger.getInstance().log("HnCloudSyncCallback",
                    "info", "replace attach result is " + tempNum);
        }
    }

    private void changeToNewFolder(EntityFolder localFolderBean) {
        if (localFolderBean == null) {
            return;
        }
        AppDatabase.getDatabase().folderDao().countFoldersByUuid(localFolderBean.uuid);
        AppLogger.getInstance().log("HnCloudSyncCallback",
                "info","folder update, reset guid.");
    }

    /**
     * Called for dirty notes the cloud deleted: the local note stays, and resetNoteGuid is applied
     * to its uuid.
     */
    private void changeToNewNote(EntityNote localBean) {
        if (localBean == null) {
            return;
        }
        int tempNum = AppDatabase.getDatabase().noteDao().resetNoteGuid(localBean.uuid);
        AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                "note update, reset, replace note result is " + tempNum);
    }

    private void changeToNewTask(EntityTask localBean) {
        if (localBean == null) {
            return;
        }
        // 重新同步待办
        int tempNum = AppDatabase.getDatabase().taskDao().countTasksByType(localBean.uuid);
        AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                "replace task result is " + tempNum);
    }

    /**
     * collectNoteEnabled is set before both passes so added and modified notes use the same value.
     */
    private void addOrModifyNotes(List<SyncData> cloudAdded, List<SyncData> cloudModify, List<UpdateResult> listUpdateResult) {
        collectNoteEnabled = CollectUtils.needFixCollectNote(context);
        addNotes(cloudAdded, listUpdateResult);
        updateNotes(cloudModify, listUpdateResult);
    }

    /**
     * Moves notes whose uuid is in the persisted failed set to the end of the list, in their
     * original order. Example: [A,B,C] with {B} becomes [A,C,B]. keepFailedNoteUuids then trims
     * the stored set to uuids still in the list, or empties it when none are.
     */
    private void removeFailedNotes(List<CloudNoteTagBean> noteList) {
        Set<String> uuids = SettingsUtils.getHnCloudFailedNoteUuid();
        NotePadLog.info("HnCloudSyncCallback", "uuids = " + uuids);
        if (uuids == null || uuids.size() <= 0) {
            return;
        }

        if (CollectionUtils.isEmpty(noteList)) {
            NotePadLog.warn("HnCloudSyncCallback", "current has no local note");
            return;
        }

        List<CloudNoteTagBean> tempList = new ArrayList<>();
        for (CloudNoteTagBean entity : noteList) {
            if (entity == null || !uuids.contains(entity.uuid)) {
                continue;
            }
            tempList.add(entity);
        }

        if (CollectionUtils.isEmpty(tempList)) {
            NotePadLog.error("HnCloudSyncCallback", "removeSyncFailedNotesEnd tempNotes is null");
        } else {
            noteList.removeAll(tempList);
            noteList.addAll(tempList);
        }

        // 只保留仍存在的上传失败的uuid
        keepFailedNoteUuids(tempList, uuids);
    }

    /**
     * Added tasks are handled before modified ones, both writing into the same result list.
     */
    private void addOrModifyTasks(List<SyncData> cloudAdded, List<SyncData> cloudModify, List<UpdateResult> listUpdateResult) {
        addTasks(cloudAdded, listUpdateResult);
        updateTasks(cloudModify, listUpdateResult);
    }

    /**
     * Logs the file name and size of a note attachment that the cloud rejected with 20930. Other
     * categories, other codes and missing files only return or log.
     */
    private void reportTooLargeFile(String dataCategory, int result, EntityAttach entityAttach, File file) {
        if (!"note".equals(dataCategory)) {
            return;
        }
        if (result != 20930) {
            return;
        }
        if (file == null || !file.exists()) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "error",
                    "20930 error, file is not exist: " + entityAttach.fileName);
            return;
        }
        AppLogger.getInstance().log("HnCloudSyncCallback", "error", entityAttach.fileName
                + ", is too large file, file size is: " + file.length());
    }

    /**
     * Fills one LocalId for a note and appends it to list. A large note with an empty guid is left
     * out of the list entirely. A large note with a guid is reported with dirty 0. Notes still
     * dirty after that are added to dirtyNoteUuids.
     */
    private void fillNoteLocalId(CloudNoteTagBean cloudNoteTagBean, HashMap<String, String> largeNoteMap,
                                 List<LocalId> list, LocalId temp) {
        int dirty = cloudNoteTagBean.dirty;
        // 已上传过的巨大笔记dirty设置为0
        if (!largeNoteMap.isEmpty() && largeNoteMap.containsKey(cloudNoteTagBean.uuid)) {
            if (TextUtils.isEmpty(largeNoteMap.get(cloudNoteTagBean.uuid))) {
                // guid为空时跳过
                return;
            }
            AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                    "The uuid of a big note is: " + cloudNoteTagBean.uuid);
            dirty = 0;
        }
        if (dirty == 1) {
            dirtyNoteUuids.add(cloudNoteTagBean.uuid);
        }
        temp.setDirty(dirty);
        temp.setHaveFile(cloudNoteTagBean.hasAttach);
        temp.setId(cloudNoteTagBean.uuid);
        temp.setRecycleStatus(0);
        list.add(temp);
    }

    /**
     * Logs the attachment list of a note rejected with 20054. It changes nothing.
     */
    private void reportTooManyFiles(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            List<EntityAttach> entityAttaches = AppDatabase.getDatabase().attachDao().getAttachByParentUuid(uuid);
            if (entityAttaches != null) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "error",
                        "20054 too many files error: " + entityAttaches.toString());
            }
        }
    }

    /**
     * Cleans an attachment name that contains punctuation. The new name is the attachment uuid
     * plus the current time in milliseconds plus the recognised suffix, and the file is renamed
     * and the row updated. If the file is missing on disk, the attachment row is deleted instead.
     * Unknown suffixes or a failed rename leave things as they were.
     */
    private void fixErrorFileName(EntityAttach errorAttach) {
        if (TextUtils.isEmpty(errorAttach.fileName)) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "error", "fileName is empty");
            return;
        }

        if (hasSpecialChars(errorAttach.fileName)) {
            String[] nameAndSuffix = splitNameAndSuffix(errorAttach.fileName);
            String correctName = nameAndSuffix[0];
            String fileSuffix = nameAndSuffix[1];
            if (TextUtils.isEmpty(fileSuffix)) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "error", "fixed suffix empty");
                return;
            }

            AppLogger.getInstance().log("HnCloudSyncCallback", "info", "fix name: " + correctName);
            // Stops when cleaning did not change the name and the name is longer than its suffix.
            if (TextUtils.equals(correctName, errorAttach.fileName)
                    && correctName.length() > fileSuffix.length()) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "info", "file name not change");
                return;
            }

            // Example: uuid "u1" with suffix ".png" gives "u1<now>.png", which drops the original
            // name text entirely.
            String fileName = errorAttach.uuid + System.currentTimeMillis() + fileSuffix;
            File errorFile = NotesUtils.getCurAttachFile(context,
                    errorAttach.parentUuid, errorAttach.fileName);
            if (errorFile == null || !errorFile.exists()) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "error", "fix file is not exist");
                AppDatabase.getDatabase().attachDao().delete(errorAttach);
                return;
            }

            File toFile = NotesUtils.createAttachFile(context,
                    errorAttach.parentUuid, fileName);
            // The row is updated only after a successful rename, so the row and the file on disk
            // keep matching names.
            if (toFile != null && errorFile.renameTo(toFile)) {
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "info","rename fix file succeed :" + toFile.getName());
                Uri cursor = FileProvider.getUriForFile(context, "com.hihonor.notepad", toFile);
                errorAttach.fileName = toFile.getName();
                errorAttach.contentUri = "content://com.hihonor.notepad" + cursor.getPath();
                // 更新数据库
                AppDatabase.getDatabase().attachDao().update(errorAttach);
            }
        }
    }

    /**
     * Merges commons that the cloud reports as added. This path compares only times, not the dirty
     * flag. A strictly newer local row keeps its data, and if its guid differs it takes the cloud
     * ids and is marked dirty. Otherwise the cloud copy is inserted over it with attachments
     * matched. The uuid comes from the payload, not from syncData.getLocalId.
     */
    private void addCommons(List<SyncData> syncCloudAdded, List<UpdateResult> listUpdateResult) {
        for (SyncData syncData : syncCloudAdded) {
            if (syncData == null) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "error", "syncData is null");
                continue;
            }
            EntityCommonCloudBean commonCloudBeanTemp = DataFormatUtils
                    .parseCommonCloudBean(syncData.getData());
            List<EntityAttach> attachListFromCloud = commonCloudBeanTemp.getAttachList();
            String uuid = commonCloudBeanTemp.uuid;
            String guid = syncData.getGuid();
            String UUD = syncData.getUud();

            if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(guid)) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "error",
                        "localId or guid is null, localId = " + uuid + "; guid = " + guid);
                continue;
            }

            EntityCommon commonLocalBeanTemp = AppDatabase.getDatabase()
                    .commonDao().getCommonByUuid(uuid);
            AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                    "add common: localId = " + uuid + "; guid = " + guid + "; uud = " + UUD);
            UpdateResult temp = new UpdateResult();
            temp.setGuid(guid);
            temp.setLocalId(commonCloudBeanTemp.uuid);
            commonCloudBeanTemp.guid = guid;
            commonCloudBeanTemp.unstructGuid = UUD;
            commonCloudBeanTemp.dirty = 0;
            if (TextUtils.isEmpty(commonCloudBeanTemp.accountUuid)) {
                commonCloudBeanTemp.accountUuid = "default_account_uuid";
            } else {
                ensureAccountExists(commonCloudBeanTemp.accountUuid);
            }
            if (commonLocalBeanTemp == null) {
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "info", "commonLocalBean is null, cloud to local.");
                syncCommonAttachments(commonCloudBeanTemp, temp, attachListFromCloud);
                AppDatabase.getDatabase().commonDao().insertCommon(commonCloudBeanTemp);
                listUpdateResult.add(temp);
                continue;
            }

            // Equal times count as cloud-newer and take the else branch.
            if (commonCloudBeanTemp.modifyTime < commonLocalBeanTemp.modifyTime) {
                if (!guid.equals(commonLocalBeanTemp.guid)) {
                    AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                            "local is new, guid is diff, update local guid, local to cloud.");
                    commonLocalBeanTemp.guid = guid;
                    commonLocalBeanTemp.unstructGuid = UUD;
                    commonLocalBeanTemp.dirty = 1;
                    AppDatabase.getDatabase().commonDao().updateCommon(commonLocalBeanTemp);
                }
                listUpdateResult.add(temp);
            } else {
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "info","cloud is new, cloud to local, uuid is: " + commonLocalBeanTemp.uuid);
                syncCommonAttachments(commonCloudBeanTemp, temp, attachListFromCloud);
                AppDatabase.getDatabase().commonDao().insertCommon(commonCloudBeanTemp);
                listUpdateResult.add(temp);
            }
        }
    }

    /**
     * Returns the list that onUploadSyncStart created, with no copy made.
     */
    @Override
    public List<ReportUpdateResult> getUpdateDataResults() {
        AppLogger.getInstance().log("HnCloudSyncCallback",
                "info","get update data results " + updateResults.size());
        return updateResults;
    }

    /**
     * Always answers true.
     */
    @Override
    public boolean isUseContinueSync() {
        return true;
    }

    /**
     * Serializes each requested common with its attachments for upload and lists the attachment
     * files. Each common's modifyTime is stored in localModifyTimes for updateCommonSyncResult.
     * Uuids with no local row are skipped. Missing hashes are computed from the flat common
     * directory into the in-memory entity only.
     */
    private void queryCommons(List<String> idList, List<QueryResult> resultList) {
        // Clears any note uuid that queryNotes left behind before common data is handled.
        resetCurrentNoteUuid();
        AppLogger.getInstance().log("HnCloudSyncCallback",
                "info", "cloud sync cloud common idList.size() = " + idList.size());
        List<EntityAttach> attachList;
        for (String uuid : idList) {
            EntityCommon commonLocalBeanTemp = AppDatabase.getDatabase().commonDao().getCommonByUuid(uuid);
            AppLogger.getInstance().log("HnCloudSyncCallback",
                    "info","common uuid is " + uuid);
            if (commonLocalBeanTemp == null) {
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "info","common is null with " + uuid);
                continue;
            }
            AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                    "common guid is: " + commonLocalBeanTemp.guid
                            + " , uud :" + commonLocalBeanTemp.unstructGuid);
            attachList = AppDatabase.getDatabase()
                    .attachDao().getEntityAttachInfoByParentId(uuid);
            EntityCommon.ModifyUtils.connectCommonAndAttach(commonLocalBeanTemp, attachList);
            String cloudJson = DataFormatUtils.commonLocalToCloud(commonLocalBeanTemp, attachList);
            QueryResult queryResultTemp = new QueryResult();
            queryResultTemp.setData(cloudJson);
            queryResultTemp.setLocalId(commonLocalBeanTemp.uuid);
            List<SyncDataItem> syncDataItemList = new ArrayList<>();
            for (EntityAttach entityAttach : attachList) {
                // ensureAttachHash returns false only for a null attachment; a hash it could not
                // compute still lets the item through.
                if (!ensureAttachHash(entityAttach, commonLocalBeanTemp.uuid, commonLocalBeanTemp.modifyTime)) {
                    continue;
                }
                SyncDataItem syncDataItem = new SyncDataItem();
                syncDataItem.setLocalId(entityAttach.uuid);
                syncDataItem.setHash(entityAttach.hash);
                syncDataItem.setName(entityAttach.fileName);
                syncDataItem.setUud(commonLocalBeanTemp.unstructGuid);
                syncDataItemList.add(syncDataItem);
            }
            AppLogger.getInstance().log("HnCloudSyncCallback",
                    "info","common syncDataItemList is " + syncDataItemList.size());
            queryResultTemp.setFileList(syncDataItemList);
            resultList.add(queryResultTemp);
            // The time is recorded after the item is added, and only for commons that were found.
            localModifyTimes.put(uuid, commonLocalBeanTemp.modifyTime);
        }
        AppLogger.getInstance().log("HnCloudSyncCallback",
                "info","cloud sync local common list.size() = " + resultList.size());
    }

    /**
     * Merges folders that the cloud reports as added. The id fields and account are set before
     * validation, and every valid record is acknowledged before the local comparison. If the local
     * folder is newer and has a different guid, it takes the cloud guid and becomes dirty.
     * Otherwise the cloud folder is inserted, keeping local data1 for type 2.
     */
    private void addFolders(List<SyncData> cloudAdded, List<UpdateResult> listUpdateResult) {
        for (SyncData syncData : cloudAdded) {
            if (syncData == null) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "error", "syncData is null");
                continue;
            }

            EntityFolder folderLocalBeanTemp = DataFormatUtils
                    .parseFolderCloudBean(syncData.getData());
            String guid = syncData.getGuid();
            String uuid = folderLocalBeanTemp.uuid;
            folderLocalBeanTemp.guid = guid;
            folderLocalBeanTemp.dirty = 0;
            if (TextUtils.isEmpty(folderLocalBeanTemp.accountUuid)) {
                folderLocalBeanTemp.accountUuid = "default_account_uuid";
            } else {
                ensureAccountExists(folderLocalBeanTemp.accountUuid);
            }
            if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(guid)) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "error",
                        "localId or guid is null, localId = " + uuid + "; guid = " + guid);
                continue;
            }

            UpdateResult result = new UpdateResult();
            result.setGuid(guid);
            result.setLocalId(uuid);
            listUpdateResult.add(result);
            AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                    "add folder: localId = " + uuid + " ;guid = " + guid);
            EntityFolder commonLocalBeanTemp = AppDatabase.getDatabase()
                    .folderDao().getFolderByUuid(uuid);
            if (commonLocalBeanTemp == null) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                        "folderLocalBean is null, cloud to local.");
                AppDatabase.getDatabase().folderDao().insertFolder(folderLocalBeanTemp);
                continue;
            }

            // Equal times count as cloud-newer and take the else branch.
            if (folderLocalBeanTemp.modifyTime < commonLocalBeanTemp.modifyTime) {
                if (!guid.equals(commonLocalBeanTemp.guid)) {
                    AppLogger.getInstance().log("HnCloudSyncCallback",
                            "info","local is new, guid is diff, update local guid, local to cloud.");
                    commonLocalBeanTemp.guid = guid;
                    commonLocalBeanTemp.dirty = 1;
                    AppDatabase.getDatabase().folderDao().update(commonLocalBeanTemp);
                }
            } else {
                // A type 2 folder keeps its local data1 even when the cloud version wins.
                if (folderLocalBeanTemp.type == 2) {
                    // 保留本地的data1
                    folderLocalBeanTemp.data1 = commonLocalBeanTemp.data1;
                }
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "info","cloud is new, cloud to local.");
                AppDatabase.getDatabase().folderDao().insertFolder(folderLocalBeanTemp);
            }
        }
    }

    /**
     * Lists local commons for the SDK. Every common's account uuid is checked first, then only
     * commons of phone and cloud accounts are listed. Previously failed commons are moved to the
     * end, and each common is sent with its dirty flag.
     */
    private void queryCommonLocalIds(List<LocalId> list, int maxRequestNum) {
        List<EntityCommon> allCommonList = AppDatabase.getDatabase().commonDao().getAllCommons();
        for (EntityCommon commonLocalBeanTemp1 : allCommonList) {
            EntityCommon.ModifyUtils.checkCommonAccountUuid(commonLocalBeanTemp1);
        }
        List<String> accountValue = AppDatabase.getDatabase().accountDao()
                .queryUuidsByTypes("com.android.hihonor.phone", "com.android.hihonor.cloud");
        List<CloudCommonTagBean> commonList = AppDatabase.getDatabase()
                .commonDao().getCommonTagBeansByUuids(accountValue);
        if (commonList == null || commonList.isEmpty()) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "info", "commonList is null");
            return;
        }
        // 若存在上传失败的，将其放在最后面
        removeFailedCommons(commonList);
        for (CloudCommonTagBean cloudCommonTagBean : commonList) {
            LocalId temp = new LocalId();
            temp.setDirty(cloudCommonTagBean.dirty);
            temp.setId(cloudCommonTagBean.uuid);
            temp.setRecycleStatus(0);
            list.add(temp);
        }
        AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                "query common end lists size = " + list.size());
        AppLogger.getInstance().log("HnCloudSyncCallback", "debug", "query common ids = " + list.toString());
        AppLogger.getInstance().flush();
    }

    /**
     * Queues a history entry for an uploaded note through HistorySyncManager.addNeedCreateData.
     * onSyncEnd later calls createHistoryVersion. Deleted notes are skipped.
     */
    private void createHistoryForNote(SyncData data, long localModifyTime, EntityNote noteLocalBeanTemp) {
        // 生成历史数据
        boolean isNoteContentNotEmpty = noteLocalBeanTemp.hasVideo
                || noteLocalBeanTemp.hasAttach == 1
                || noteLocalBeanTemp.hasRecord == 1;
        String currentNoteId = CloudSyncWorkManager.getInstance(context).getCurrentNoteId();
        boolean isEditing = TextUtils.equals(noteLocalBeanTemp.uuid, currentNoteId)
                && CloudSyncWorkManager.getInstance(context).getWebViewManager() != null
                && CloudSyncWorkManager.getInstance(context).getWebViewManager().isEditingStatus();
        // Skips only when all three hold: the note has no video, attachment or recording; it is
        // open in the editor; and its search text is blank.
        if (!isNoteContentNotEmpty && isEditing && isBlankContent(noteLocalBeanTemp.searchContent)) {
            NotePadLog.warn("HnCloudSyncCallback", "noteBean is empty or editing, no need create: " + noteLocalBeanTemp.uuid);
            return;
        }
        // 删除的笔记不需要生成历史数据
        if (noteLocalBeanTemp.deleteFlag == 1) {
            NotePadLog.info("HnCloudSyncCallback", "noteBean is delete, no need create.");
            return;
        }
        HistorySyncManager historySyncModel = HistorySyncManager.getInstance();
        HistorySyncBean hisBean = new HistorySyncBean(data, localModifyTime);
        historySyncModel.addNeedCreateData(hisBean);
    }

    /**
     * Lists folders of phone and cloud accounts for the SDK with their dirty flag. haveFile is
     * always 0 because folders carry no files.
     */
    private void queryFolderLocalIds(List<LocalId> list, int maxRequestNum) {
        // 查询需要同步的文件夹
        List<String> accountValue = AppDatabase.getDatabase().accountDao()
                .queryUuidsByTypes("com.android.hihonor.phone", "com.android.hihonor.cloud");
        List<CloudFolderTagBean> folderList = AppDatabase.getDatabase()
                .folderDao().getFolderTagBeansByUuids(accountValue);
        if (folderList == null || folderList.isEmpty()) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "info", "folderList is null");
            return;
        }

        for (CloudFolderTagBean cloudFolderTagBean : folderList) {
            LocalId temp = new LocalId();
            temp.setDirty(cloudFolderTagBean.dirty);
            temp.setHaveFile(0);
            temp.setId(cloudFolderTagBean.uuid);
            temp.setRecycleStatus(0);
            list.add(temp);
        }
        AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                "query Folder end lists size = " + list.size());
    }

    /**
     * Merges notes that the cloud reports as added. With no local note, one is created from cloud
     * data. If the local note is strictly newer, only a guid change is adopted and marked dirty.
     * Otherwise, unless the cloud deletion has expired, history is merged and the cloud note
     * replaces the local one with the local row id, matched attachments, alarm, pages and title.
     * The uuid comes from the payload.
     */
    private void addNotes(List<SyncData> cloudAdded, List<UpdateResult> listUpdateResult) {
        long threshold = System.currentTimeMillis() - 2592000000L;
        for (SyncData syncData : cloudAdded) {
            if (syncData == null) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "error", "syncData is null");
                continue;
            }
            EntityNoteCloudBean noteCloudBean = DataFormatUtils.parseNoteCloudBean(syncData.getData());
            List<EntityAttach> attachListFromCloud = noteCloudBean.getAttachList();
            List<EntityPage> pageList = noteCloudBean.getPageList();
            List<EntityElement> elementList = noteCloudBean.getElementList();
            String uuid = noteCloudBean.uuid;
            String guid = syncData.getGuid();
            String UUD = syncData.getUud();
            if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(guid)) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "error",
                        "localId or guid is null, localId = " + uuid + "; guid = " + guid);
                continue;
            }
            EntityNote noteLocalBeanTemp = NoteDbUtils.getNote(uuid, "addNotes");
            AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                    "add note: localId = " + uuid + "; guid = " + guid + "; uud = " + UUD);
            UpdateResult temp = new UpdateResult();
            temp.setGuid(guid);
            temp.setLocalId(noteCloudBean.uuid);
            noteCloudBean.guid = guid;
            noteCloudBean.unstructGuid = UUD;
            noteCloudBean.dirty = 0;
            if (TextUtils.isEmpty(noteCloudBean.accountUuid)) {
                noteCloudBean.accountUuid = "default_account_uuid";
            } else {
                ensureAccountExists(noteCloudBean.accountUuid);
            }
            if (noteLocalBeanTemp == null) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                        "noteLocalBean is null, cloud to local.");
                syncNoteAttachments(noteCloudBean, temp, attachListFromCloud, false, null);
                if (collectNoteEnabled) {
                    CollectUtils.updateCollectNoteType(noteCloudBean);
                }
                if (isDirtyHandwritingNote(noteCloudBean, pageList)) {
                    // 手写笔记缺少页面数据时跳过
                    continue;
                }

                NoteReminderHelper.dealSyncedAlarm(noteCloudBean, noteLocalBeanTemp);
                insertPagesAndElements(noteCloudBean.type, pageList, elementList);
                renameRecordingNoteTitle(noteCloudBean, attachListFromCloud);
                AppDatabase.getDatabase().noteDao().insertOrReplace(noteCloudBean);
                listUpdateResult.add(temp);
                MagicSearchDispatcher.getInstance().getIndexManager()
                        .insert(noteCloudBean, noteCloudBean.getAttachList(), elementList);
                continue;
            }

            // If the local note is strictly newer, the cloud content is ignored. When the guids
            // differ, the local note takes the cloud ids, becomes dirty and is reindexed from the
            // cloud bean.
            if (noteCloudBean.modifyTime < noteLocalBeanTemp.modifyTime) {
                if (!guid.equals(noteLocalBeanTemp.guid)) {
                    AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                            "local is new, guid is diff, update local guid, local to cloud.");
                    AppDatabase.getDatabase().noteDao().updateGuidAndDirty(noteLocalBeanTemp.uuid, guid, UUD, 1);
                    MagicSearchDispatcher.getInstance().getIndexManager()
                            .insert(noteCloudBean, noteCloudBean.getAttachList(), elementList);
                }
                listUpdateResult.add(temp);
            } else {
                // Checked only on the cloud-wins path; a newer local note never reaches it.
                if (isDeletedOverThirtyDays(noteCloudBean, noteLocalBeanTemp, threshold)) {
                    listUpdateResult.add(temp);
                    continue;
                }
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "info","cloud is new, cloud to local, id is: " + noteLocalBeanTemp.id);
                // History info is merged into the cloud bean before the local row id is copied and
                // the row replaced.
                mergeHistoryInfo(noteCloudBean, noteLocalBeanTemp);
                noteCloudBean.id = noteLocalBeanTemp.id;
                syncNoteAttachments(noteCloudBean, temp, attachListFromCloud, false, null);
                if (collectNoteEnabled) {
                    CollectUtils.updateCollectNoteType(noteCloudBean);
                }
                NoteReminderHelper.dealSyncedAlarm(noteCloudBean, noteLocalBeanTemp);
                updatePdfPagesAndElements(noteCloudBean.type, pageList, elementList, uuid);
                renameRecordingNoteTitle(noteCloudBean, attachListFromCloud);
                AppDatabase.getDatabase().noteDao().insertOrReplace(noteCloudBean);
                listUpdateResult.add(temp);
                MagicSearchDispatcher.getInstance().getIndexManager().insert(noteCloudBean, noteCloudBean.getAttachList(), elementList);
            }
        }
    }

    /**
     * Serializes each requested folder, which has no file list, and records its modifyTime for
     * updateFolderSyncResult. Uuids with no local row are skipped.
     */
    private void queryFolders(List<String> idList, List<QueryResult> resultList) {
        AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                "cloud sync cloud folder idList.size() = " + idList.size());
        for (String uuid : idList) {
            EntityFolder temp = AppDatabase.getDatabase().folderDao().getFolderByUuid(uuid);
            if (temp == null) {
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "info", "folder is null with " + uuid);
                continue;
            }
            String cloudJson = DataFormatUtils.folderLocalToCloud(temp);
            QueryResult queryResultTemp = new QueryResult();
            queryResultTemp.setData(cloudJson);
            queryResultTemp.setLocalId(temp.uuid);
            queryResultTemp.setFileList(null);
            if (temp.type == 2) {
                temp.data1 = null;
            }
            resultList.add(queryResultTemp);
            localModifyTimes.put(uuid, temp.modifyTime);
        }
        AppLogger.getInstance().log("HnCloudSyncCallback",
                "info","cloud sync local folder list.size() = " + resultList.size());
    }

    /**
     * Merges tasks that the cloud reports as added, with the same time-only comparison as
     * addCommons. With no local task, alerts are handled and the task inserted. A strictly newer
     * local task keeps its data, taking the cloud ids and dirty 1 if the guid differs. Otherwise
     * the cloud task, with the local id and data1, is inserted after alerts and attachments are
     * matched.
     */
    private void addTasks(List<SyncData> cloudAdded, List<UpdateResult> listUpdateResult) {
        for (SyncData syncData : cloudAdded) {
            if (syncData == null) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "error", "syncData is null");
                continue;
            }
            EntityTaskCloudBean taskCloudBean = DataFormatUtils.parseTaskCloudBean(syncData.getData());
            List<EntityAttach> attachListFromCloud = taskCloudBean.getAttachList();
            EntityAlerts alerts = taskCloudBean.getAlerts();
            String guid = syncData.getGuid();
            String unstructGuid = syncData.getUud();
            String uuid = taskCloudBean.uuid;
            if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(guid)) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "error",
                        "localId or guid is null, localId = " + uuid + "; guid = " + guid);
                continue;
            }
            AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                    "add note: localId = " + uuid + "; guid = " + guid + "; uud = " + unstructGuid);
            UpdateResult temp = new UpdateResult();
            temp.setGuid(guid);
            temp.setLocalId(taskCloudBean.uuid);
            taskCloudBean.guid = guid;
            taskCloudBean.unstructGuid = unstructGuid;
            taskCloudBean.dirty = 0;
            if (TextUtils.isEmpty(taskCloudBean.accountUuid)) {
                taskCloudBean.accountUuid = "default_account_uuid";
            } else {
                ensureAccountExists(taskCloudBean.accountUuid);
            }
            EntityTask taskLocalBeanTemp = AppDatabase.getDatabase()
                    .taskDao().getTaskByUuid(uuid);
            if (taskLocalBeanTemp == null) {
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "info","taskLocalBean is null, cloud to local.");
                syncTaskAlerts(alerts, null, taskCloudBean);
                syncTaskAttachments(taskCloudBean, temp, attachListFromCloud);
                AppDatabase.getDatabase().taskDao().insertTask(taskCloudBean);
                listUpdateResult.add(temp);
                continue;
            }

            // Equal times count as cloud-newer and take the else branch.
            if (taskCloudBean.modifyTime < taskLocalBeanTemp.modifyTime) {
                if (!guid.equals(taskLocalBeanTemp.guid)) {
                    AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                            "local is new, guid is diff, update local guid, local to cloud.");
                    taskLocalBeanTemp.guid = guid;
                    taskLocalBeanTemp.unstructGuid = unstructGuid;
                    taskLocalBeanTemp.dirty = 1;
                    AppDatabase.getDatabase().taskDao().updateTaskEntity(taskLocalBeanTemp);
                }
                listUpdateResult.add(temp);
            } else {
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "info", "cloud is new, cloud to local");
                // The local row id and data1 are kept on the cloud copy, as in updateTasks.
                taskCloudBean.id = taskLocalBeanTemp.id;
                taskCloudBean.data1 = taskLocalBeanTemp.data1;
                syncTaskAlerts(alerts, taskLocalBeanTemp, taskCloudBean);
                syncTaskAttachments(taskCloudBean, temp, attachListFromCloud);
                AppDatabase.getDatabase().taskDao().insertTask(taskCloudBean);
                listUpdateResult.add(temp);
            }
        }
    }

    /**
     * Serializes each requested note with its attachments, and with pages and elements for types 5
     * and 6, for upload. Each note's modifyTime is recorded for updateNoteSyncResult, and
     * currentNoteUuid tracks the note being handled. Uuids with no local note are skipped.
     */
    private void queryNotes(List<String> idList, List<QueryResult> resultList) {
        AppLogger.getInstance().log("HnCloudSyncCallback",
                "info","cloud sync cloud note idList.size() = " + idList.size());
        // pageList and elementList are only filled for types 5 and 6, and are reset for each note,
        // so an ordinary note is sent without pages and elements.
        List<EntityElement> elementList;
        List<EntityPage> pageList;
        List<EntityAttach> attachList;
        for (String uuid : idList) {
            elementList = null;
            pageList = null;
            EntityNote note = NoteDbUtils.getNote(uuid, "queryNoteById");
            AppLogger.getInstance().log("HnCloudSyncCallback",
                    "info","note uuid is " + uuid);
            if (note == null) {
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "info","note is null with " + uuid);
                continue;
            }
            // Set before serialization, so a later failure without an error list can be traced to
            // the last note handled.
            currentNoteUuid = note.uuid;
            AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                    "note guid is: " + note.guid + " , uud :" + note.unstructGuid);
            attachList = AppDatabase.getDatabase()
                    .attachDao().getEntityAttachInfoByParentId(uuid);
            if (note.type == 5 || note.type == 6) {
                pageList = AppDatabase.getDatabase().pageDao().getPagesByNoteUuid(uuid);
                elementList = AppDatabase.getDatabase().elementDao().getElementsByNoteUuid(uuid);
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "info","page size = " + pageList.size());
            }
            // The device tag is added only to the in-memory copy that gets serialized; the
            // database row is not rewritten here.
            note.data3 = HistoryText.withCurrentDevice(note.data3);
            String cloudJson = DataFormatUtils.noteLocalToCloud(note, attachList, pageList, elementList);
            QueryResult queryResultTemp = new QueryResult();
            queryResultTemp.setData(cloudJson);
            queryResultTemp.setLocalId(note.uuid);
            List<SyncDataItem> syncDataItemList = new ArrayList<>();
            // ensureNoteAttachHash returns false only for a null attachment, so every other
            // attachment is listed.
            for (EntityAttach entityAttach : attachList) {
                if (!ensureNoteAttachHash(entityAttach, note.uuid, note.modifyTime)) {
                    continue;
                }
                SyncDataItem syncDataItem = new SyncDataItem();
                syncDataItem.setLocalId(entityAttach.uuid);
                syncDataItem.setHash(entityAttach.hash);
                syncDataItem.setName(entityAttach.fileName);
                syncDataItem.setUud(note.unstructGuid);
                syncDataItemList.add(syncDataItem);
            }
            AppLogger.getInstance().log("HnCloudSyncCallback",
                    "info","cloud sync note syncDataItemList is " + syncDataItemList.size());
            upAttachSize += syncDataItemList.size(); // 上传附件数累计
            queryResultTemp.setFileList(syncDataItemList);
            resultList.add(queryResultTemp);
            // The time is recorded after the item is added, only for notes that were found.
            localModifyTimes.put(uuid, note.modifyTime);
        }
        AppLogger.getInstance().log("HnCloudSyncCallback",
                "info","cloud sync local note list.size() = " + resultList.size());
    }

    /**
     * Returns false only for a null attachment. When the hash is empty it is computed from the
     * attachment file in the common directory and set on the entity in memory. A hash that still
     * cannot be computed is logged.
     */
    private boolean ensureAttachHash(EntityAttach entityAttach, String uuid, long modifyTime) {
        if (entityAttach == null) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "info", "attach is null");
            return false;
        } else if (TextUtils.isEmpty(entityAttach.hash)) {
            String path = NotesUtils.getCommonNotesDir(context) + File.separator + entityAttach.fileName;
            File file = new File(path);
            String hash = FileHmacUtils.hmacSha256File(file);
            entityAttach.hash = hash;
            if (TextUtils.isEmpty(entityAttach.hash)) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "error",
                        "file can not generate hash, uuid = " + entityAttach.fileName
                                + "; common modify time is " + modifyTime);
            }
        }
        return true;
    }

    /**
     * Lists notes of phone and cloud accounts for the SDK. Previously failed notes go last,
     * duplicate uuids are sent once, and large notes are handled by fillNoteLocalId. The number of
     * dirty notes found is passed to the state callback.
     */
    private void queryNoteLocalIds(List<LocalId> list, int maxRequestNum) {
        // 查询笔记
        List<String> accountValue = AppDatabase.getDatabase().accountDao()
                .queryUuidsByTypes("com.android.hihonor.phone", "com.android.hihonor.cloud");
        List<CloudNoteTagBean> noteList = AppDatabase.getDatabase()
                .noteDao().queryCloudNoteTags(accountValue);
        if (noteList == null || noteList.isEmpty()) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "info", "noteList is null");
            return;
        }
        // 若存在上传失败的，将其放在最后面
        removeFailedNotes(noteList);
        // Reset after removeFailedNotes and before queryLargeNoteMap, which fills
        // dirtyLargeNoteCount and historySyncSn again.
        dirtyLargeNoteCount = 0;
        historySyncSn = 0;
        dirtyNoteUuids.clear();
        // 获取巨无霸笔记
        HashMap<String, String> largeNoteMap = queryLargeNoteMap(accountValue);
        // 以下代码用来验证同个uuid是否被多次查询
        Set<String> noteSet = new HashSet<>();
        StringBuilder tempString = new StringBuilder();
        for (CloudNoteTagBean noteCloudTagBean : noteList) {
            // A repeated uuid is sent only once and is collected for the log line below.
            if (noteSet.contains(noteCloudTagBean.uuid)) {
                tempString.append(noteCloudTagBean.uuid).append(",");
                continue;
            }
            LocalId temp = new LocalId();
            noteSet.add(noteCloudTagBean.uuid);
            fillNoteLocalId(noteCloudTagBean, largeNoteMap, list, temp);
        }
        // dirtyNoteUuids now holds every dirty note added to the list, which excludes large notes.
        if (stateCallback != null) {
            stateCallback.onUploadCount(dirtyNoteUuids.size());
        } else {
            NotePadLog.info("HnCloudSyncCallback", "mStateCallback is null, not notify");
        }
        AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                "query note end lists size = " + list.size()
                        + " , repeated uuid: " + tempString.toString());
        AppLogger.getInstance().log("HnCloudSyncCallback", "debug", "query notes ids = " + list.toString());
        AppLogger.getInstance().flush();
    }

    /**
     * Note version of ensureAttachHash. The file is looked up under notes/<uuid>/<fileName>, and
     * only the in-memory entity gets the hash.
     */
    private boolean ensureNoteAttachHash(EntityAttach entityAttach, String uuid, long modifyTime) {
        if (entityAttach == null) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "info", "attach is null");
            return false;
        } else if (TextUtils.isEmpty(entityAttach.hash)) {
            String path = NotesUtils.getNotesDir(context) + File.separator
                    + uuid + File.separator + entityAttach.fileName;
            File file = new File(path);
            String hash = FileHmacUtils.hmacSha256File(file);
            entityAttach.hash = hash;
            if (TextUtils.isEmpty(entityAttach.hash)) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "error",
                        "file can not generate hash, uuid = " + entityAttach.fileName
                                + "; note modify time is " + modifyTime);
            }
        }
        return true;
    }

    /**
     * Lists tasks of phone and cloud accounts with their dirty and attachment flags, sending each
     * uuid once and logging any repeats.
     */
    private void queryTaskLocalIds(List<LocalId> list, int maxRequestNum) {
        // 查询待办
        List<String> accountValue = AppDatabase.getDatabase().accountDao()
                .queryUuidsByTypes("com.android.hihonor.phone", "com.android.hihonor.cloud");
        List<CloudTaskTagBean> taskList = AppDatabase.getDatabase()
                .taskDao().getTaskTagBeansByUuids(accountValue);
        if (taskList == null || taskList.isEmpty()) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "info", "taskList is null");
            return;
        }
        Set<String> noteSet = new HashSet<>();
        StringBuilder tempString = new StringBuilder();
        for (CloudTaskTagBean entityBeanTemp : taskList) {
            if (noteSet.contains(entityBeanTemp.uuid)) {
                tempString.append(entityBeanTemp.uuid).append(",");
                continue;
            }
            noteSet.add(entityBeanTemp.uuid);
            LocalId temp = new LocalId();
            temp.setDirty(entityBeanTemp.dirty);
            temp.setHaveFile(entityBeanTemp.hasAttach);
            temp.setId(entityBeanTemp.uuid);
            temp.setRecycleStatus(0);
            list.add(temp);
        }
        AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                "query task end lists size = " + list.size()
                        + " , repeated uuid: " + tempString.toString());
    }

    /**
     * True if any character of the shared punctuation class occurs. Whitespace alone does not
     * count: "a b.png" gives false, "a#b.png" gives true.
     */
    private boolean hasSpecialChars(String nameAndSuffix) {
        String regEx = "[`~!@#%^&*()+=|{}':;',\\[\\]<>/?~\uff01@#\uffe5%\u2026\u2026&*()\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f\\\\]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(nameAndSuffix);
        return matcher.find();
    }

    /**
     * Serializes each requested task with its alert and attachments and records its modifyTime for
     * updateTaskSyncResult. Attachments are listed with their stored hash as is, with no
     * recompute.
     */
    private void queryTasks(List<String> idList, List<QueryResult> resultList) {
        resetCurrentNoteUuid();
        AppLogger.getInstance().log("HnCloudSyncCallback",
                "info", "cloud sync cloud task idList.size() = " + idList.size());
        for (String uuid : idList) {
            AppLogger.getInstance().log("HnCloudSyncCallback",
                    "info","task uuid is " + uuid);
            EntityTask temp = AppDatabase.getDatabase()
                    .taskDao().getTaskByUuid(uuid);
            if (temp == null) {
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "info", "task is null with " + uuid);
                continue;
            }
            AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                    "task guid is: " + temp.guid + " , uud :" + temp.unstructGuid);
            EntityAlerts alerts = AppDatabase.getDatabase()
                    .alertsDao().findAlertByUuid(uuid);
            List<EntityAttach> attachList = AppDatabase.getDatabase()
                    .attachDao().getEntityAttachInfoByParentId(uuid);
            // data1 is cleared before serialization, so it is never uploaded; the download paths
            // keep the local value.
            temp.data1 = null;
            String cloudJson = DataFormatUtils.taskLocalToCloud(temp, alerts, attachList);
            QueryResult queryResultTemp = new QueryResult();
            queryResultTemp.setData(cloudJson);
            queryResultTemp.setLocalId(temp.uuid);
            List<SyncDataItem> syncDataItemList = new ArrayList<>();
            for (EntityAttach entityAttach : attachList) {
                SyncDataItem syncDataItem = new SyncDataItem();
                syncDataItem.setLocalId(entityAttach.uuid);
                syncDataItem.setUud(temp.unstructGuid);
                syncDataItem.setHash(entityAttach.hash);
                syncDataItem.setName(entityAttach.fileName);
                syncDataItemList.add(syncDataItem);
            }
            AppLogger.getInstance().log("HnCloudSyncCallback",
                    "info","cloud sync task syncDataItemList is " + syncDataItemList.size());
            upAttachSize += syncDataItemList.size(); // 上传附件数累计
            queryResultTemp.setFileList(syncDataItemList);
            resultList.add(queryResultTemp);
            localModifyTimes.put(uuid, temp.modifyTime);
        }
        AppLogger.getInstance().log("HnCloudSyncCallback",
                "info","cloud sync local task list.size() = " + resultList.size());
    }

    /**
     * Rewrites the persisted failed-common set to the uuids found in tempList. An empty tempList
     * clears the set.
     */
    private void keepFailedCommonUuids(List<CloudCommonTagBean> tempList, Set<String> uuids) {
        if (CollectionUtils.isEmpty(tempList)) {
            SettingsUtils.setHnCloudFailedCommonUuid(new HashSet<>());
            return;
        }
        List<String> commons = new ArrayList<>();
        for (CloudCommonTagBean entity : tempList) {
            if (entity == null) {
                continue;
            }
            commons.add(entity.uuid);
        }
        Set<String> failedCommon = new HashSet<>();
        for (String uuid : uuids) {
            // Only uuids that both failed before and still exist locally are kept.
            if (commons.contains(uuid)) {
                failedCommon.add(uuid);
            }
        }
        SettingsUtils.setHnCloudFailedCommonUuid(failedCommon);
    }

    /**
     * True only when a note is open in editing state and its uuid is in uuidList. The result
     * decides the flag passed with the data-change notice after downloads.
     */
    private boolean isEditingNoteInList(List<String> uuidList) {
        String currentNoteId = null;
        if (CloudSyncWorkManager.getInstance(context).getWebViewManager() != null
            && CloudSyncWorkManager.getInstance(context).getWebViewManager().isEditingStatus()) {
            currentNoteId = CloudSyncWorkManager.getInstance(context).getCurrentNoteId();
        }
        if (uuidList != null && !TextUtils.isEmpty(currentNoteId) && uuidList.contains(currentNoteId)) {
            return true;
        } else {
            AppLogger.getInstance().log("HnCloudSyncCallback", "warning", "editing note is empty:" + currentNoteId);
            return false;
        }
    }

    /**
     * Note version of keepFailedCommonUuids: an empty tempList clears the stored set, otherwise
     * the set is trimmed to uuids still present.
     */
    private void keepFailedNoteUuids(List<CloudNoteTagBean> tempList, Set<String> uuids) {
        if (CollectionUtils.isEmpty(tempList)) {
            SettingsUtils.setHnCloudFailedNoteUuid(new HashSet<>());
            return;
        }

        List<String> notes = new ArrayList<>();
        for (CloudNoteTagBean entity : tempList) {
            if (entity == null) {
                continue;
            }
            notes.add(entity.uuid);
        }

        // 只记录仍在本地笔记列表中的失败uuid
        Set<String> failedNotes = new HashSet<>();
        for (String uuid : uuids) {
            if (notes.contains(uuid)) {
                failedNotes.add(uuid);
            }
        }
        SettingsUtils.setHnCloudFailedNoteUuid(failedNotes);
    }

    /**
     * Decides which of two attachments with the same name gets a new file. By default the first
     * one (saveAttach) is renamed, with the second's uuid as the text to replace. If the first
     * one's name starts with its own uuid, it keeps its file and the second is renamed, with the
     * first's uuid replaced instead. The file is copied, not moved, and the renamed row gets the
     * new name, content uri and hash.
     */
    private void renameDuplicateAttach(EntityNote errorNote, EntityAttach saveAttach, EntityAttach sameAttach) {
        EntityAttach errorAttach = saveAttach;
        String uuid = sameAttach.uuid;
        if (saveAttach.fileName.startsWith(saveAttach.uuid)) {
            uuid = saveAttach.uuid;
            errorAttach = sameAttach;
        }
        // The file is found under the renamed attachment's parent using its current name.
        File errorFile = NotesUtils.getCurAttachFile(context,
                errorAttach.parentUuid, errorAttach.fileName);
        if (errorFile == null || !errorFile.exists()) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "error", "rename fail, file is empty.");
            return;
        }

        // 生成新的文件路径
        String path = buildFixedFilePath(errorAttach, uuid, errorFile.getPath(), errorNote.htmlContent);
        if (TextUtils.isEmpty(path)) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "error", "rename fail, path is empty.");
            return;
        }

        File to;
        try {
            to = new File(path);
            // REPLACE_EXISTING overwrites any file already at the target path instead of failing.
            Files.copy(errorFile.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (FileNotFoundException e) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "error", "rename fail, FileNotFoundException");
            return;
        } catch (IOException e) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "error", "rename fail, IOException");
            return;
        }
        AppLogger.getInstance().log("HnCloudSyncCallback", "info", "rename, copy file end: " + to.getName());
        Uri cursor = FileProvider.getUriForFile(context, "com.hihonor.notepad", to);
        errorAttach.fileName = to.getName();
        errorAttach.contentUri = "content://com.hihonor.notepad" + cursor.getPath();
        errorAttach.hash = FileHmacUtils.hmacSha256File(to);
        // 更新数据库
        AppDatabase.getDatabase().attachDao().update(errorAttach);
    }

    /**
     * Zeroes the download and upload counters and localNumber. The large-note count, historySyncSn
     * and dirtyNoteUuids are reset only by queryNoteLocalIds.
     */
    private void resetCounters() {
        localNumber = 0;
        downCloudAddNum = 0;
        downCloudModifyNum = 0;
        downSucNum = 0;
        downFailNum = 0;
        downResult = 0;
        downDelSize = 0;
        upUuidSize = 0;
        upAttachSize = 0;
    }

    /**
     * Reports a sync error with the record's create and modify times looked up by category, plus
     * the attachment when given. It sends a summary report and a detail report. Success and the
     * listed ignored codes send nothing.
     */
    private void reportSyncError(int result, String dataCategory, String guid, String localId,
                                 EntityAttach entityAttach) {
        // These codes, together with IGNORED_ERROR_CODES, are never reported.
        if (result == 0 || result == 10004 || result == 20006 || result == 20008 || result == 10010) {
            return;
        }
        for (int ignoredErrorCode : IGNORED_ERROR_CODES) {
            if (result == ignoredErrorCode) {
                return;
            }
        }
        String category = dataCategory;
        long createTime = 0;
        long modifyTime = 0;
        // Note reports are split by type: 5 and 6 become "note_handwrite", every other type
        // "note_normal". A missing note keeps "note" with zero times.
        if ("note".equals(category)) {
            EntityNote note = NoteDbUtils.getNote(localId, "reportError");
            if (note != null) {
                createTime = note.createTime;
                modifyTime = note.modifyTime;
                category = note.type == 5
                        || note.type == 6 ? "note_handwrite" : "note_normal";
            }
        } else if ("task".equals(category)) {
            EntityTask task = AppDatabase.getDatabase().taskDao().getTaskByUuid(localId);
            if (task != null) {
                createTime = task.createTime;
                modifyTime = task.modifyTime;
            }
        } else if ("common".equals(category)) {
            EntityCommon common = AppDatabase.getDatabase().commonDao().getCommonByUuid(localId);
            if (common != null) {
                createTime = common.createTime;
                modifyTime = common.modifyTime;
            }
        } else if ("folder".equals(category)) {
            EntityFolder folder = AppDatabase.getDatabase().folderDao().getFolderByUuid(localId);
            if (folder != null) {
                createTime = folder.createTime;
                modifyTime = folder.modifyTime;
            }
        } else {
            NotePadLog.info("HnCloudSyncCallback", "other category");
        }

        // The summary report takes a list, so a single attachment is wrapped in one; null stays
        // null.
        List<EntityAttach> attachList = entityAttach == null
                ? null : Collections.singletonList(entityAttach);
        NotePadReporter.reportCloudSyncError(String.valueOf(result), category, localId,
                 createTime, modifyTime, attachList);
        // 上报详细原因
        NotePadReporter.reportCloudSyncErrorDetail(context, String.valueOf(result),
                category, guid, localId, createTime, modifyTime, entityAttach);
    }

    /**
     * Overwrites an existing local note with the cloud version. It merges history, keeps the local
     * row id, matches attachments, syncs the alarm, replaces pages and elements, and renames
     * recording titles, then updates the row. If the note is showing in mode 2, the view and list
     * are refreshed. The search index is updated afterwards, and type 6 notes also drop their
     * images dir and page row data.
     */
    private void updateNote(String uuid, EntityNoteCloudBean noteCloudBean, EntityNote noteLocalBeanTemp, UpdateResult temp) {
        // The web-render attachment path applies only to note types 5 and 6 while isChinaRegion is
        // true.
        boolean webViewState = (noteLocalBeanTemp.type == 6
                || noteLocalBeanTemp.type == 5) && CommonUtils2.isChinaRegion();
        List<EntityAttach> attachListFromCloud = noteCloudBean.getAttachList();
        List<EntityPage> pageList = noteCloudBean.getPageList();
        List<EntityElement> elementList = noteCloudBean.getElementList();

        mergeHistoryInfo(noteCloudBean, noteLocalBeanTemp);
        noteCloudBean.id = noteLocalBeanTemp.id;
        syncNoteAttachments(noteCloudBean, temp, attachListFromCloud, webViewState, noteLocalBeanTemp);
        // 同步闹钟
        NoteReminderHelper.dealSyncedAlarm(noteCloudBean, noteLocalBeanTemp);
        updatePdfPagesAndElements(noteCloudBean.type, pageList, elementList, uuid);
        renameRecordingNoteTitle(noteCloudBean, attachListFromCloud);
        AppDatabase.getDatabase().noteDao().update(noteCloudBean);

        // 如果本地笔记正在显示，展示最新数据
        if (uuid.equals(CloudSyncWorkManager.getInstance(context).getCurrentNoteId())
                && CloudSyncWorkManager.getInstance(context).getWebViewManager() != null
                && CloudSyncWorkManager.getInstance(context).getWebViewManager().getCurrentMode()
                == 2) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "warning",
                    "local note is showing, notify change to view!");
            CloudSyncWorkManager.getInstance(context).forwardSyncedNote(noteCloudBean, attachListFromCloud);
            // 同时刷新笔记列表
            CloudSyncWorkManager.getInstance(context).notifyDataChanged(Collections.singletonList(uuid), false);
        }
        MagicSearchDispatcher.getInstance().getIndexManager()
                .insert(noteCloudBean, noteCloudBean.getAttachList(), elementList);
        // Cleanup for type 6 runs after the database update. clearPageRowData is called only when
        // Utils.checkFuntionValid reports the helper method as available.
        if (noteCloudBean.type == 6) {
            NotesUtils.deleteImagesDir(uuid, context);
            // 手写需要刷新页码位置
            if (Utils.checkFuntionValid("HnPageRowManagerHelper", "clearPageRowData")) {
                HnPageRowManagerHelper.clearPageRowData(uuid);
            }
        }
    }

    /**
     * After a successful common category the persisted failed-common set is emptied.
     */
    private void clearCommonUuidsOnSuccess(String dataCategory, int result) {
        if ("common".equals(dataCategory) && result == 0) {
            SettingsUtils.setHnCloudFailedCommonUuid(new HashSet<>());
        }
    }

    /**
     * Asks RecordingNotesTitleUtils for an imported recording title. userTitle is the cloud title
     * only when titleType is "edit", otherwise "". A non-empty result that differs from userTitle
     * becomes the title with titleType "edit", and the note is marked dirty. Example: cloud
     * modifyTime 1000 is saved as 1001.
     */
    private void renameRecordingNoteTitle(EntityNote noteCloudBean, List<EntityAttach> attachListFromCloud) {
        String userTitle = TextUtils.equals(noteCloudBean.titleType, "edit") ? noteCloudBean.title : "";
        String importTitle = RecordingNotesTitleUtils.getImportRecordingTitle(context,
                noteCloudBean.folderUuid, userTitle, attachListFromCloud, noteCloudBean.title);
        if (!TextUtils.isEmpty(importTitle) && !TextUtils.equals(importTitle, userTitle)) {
            noteCloudBean.title = importTitle;
            noteCloudBean.titleType = "edit";
            noteCloudBean.dirty = 1;
            // 修改时间加1，使本地修改后的标题稍后同步到云端
            noteCloudBean.modifyTime += 1;
            NotePadLog.info("HnCloudSyncCallback", "rename recording note title success: " + noteCloudBean.uuid);
        }
    }

    /**
     * After a successful note category the persisted failed-note set is emptied.
     */
    private void clearNoteUuidsOnSuccess(String dataCategory, int result) {
        if ("note".equals(dataCategory) && result == 0) {
            SettingsUtils.setHnCloudFailedNoteUuid(new HashSet<>());
        }
    }

    /**
     * Writes a placeholder in place of a lost attachment file: a default picture for image mime
     * types, "{}" for application/json. Any other type, or an attachment with no file name, is
     * left as it is.
     */
    private void setDefaultFile(EntityAttach errorAttach) {
        if (errorAttach == null || TextUtils.isEmpty(errorAttach.fileName)) {
            return;
        }
        if (NoteWebViewManager.isImage(errorAttach.mimetype)) {
            // 由默认图片代替
            setDefaultPic(errorAttach);
        } else if ("application/json".equals(errorAttach.mimetype)) {
            // 创建一个空的json文件
            setDefaultJson(errorAttach);
        }
    }

    /**
     * Writes "{}" to the attachment's path in the notes subdirectory of its parent, then stores
     * the new hash and size on the row. An IOException is only logged, and both streams are closed
     * in finally.
     */
    private void setDefaultJson(EntityAttach errorAttach) {
        if (errorAttach == null || TextUtils.isEmpty(errorAttach.fileName)) {
            return;
        }
        File newFile = new File(NotesUtils.getNotesSubDir(context, errorAttach.parentUuid), errorAttach.fileName);
        FileOutputStream fOut = null;
        BufferedWriter writer = null;
        try {
            fOut = new FileOutputStream(newFile);
            writer = new BufferedWriter(new OutputStreamWriter(fOut));
            writer.write("{}");
            writer.flush();
            // flush runs before hashing so the file already holds the written text when
            // updateDefaultHash reads it.
            updateDefaultHash(newFile, errorAttach);
        } catch (IOException e) {
            NotePadLog.error("HnCloudSyncCallback", "setDefaultJson IOException");
        } finally {
            IoUtils2.closeWriter(writer);
            IoUtils2.closeOutputStream(fOut);
        }
    }

    /**
     * Writes the lost-image drawable as a PNG to the attachment's path in the notes subdirectory
     * of its parent, then stores the new hash and size. The output stream is closed in finally on
     * every path.
     */
    private void setDefaultPic(EntityAttach errorAttach) {
        if (errorAttach == null || TextUtils.isEmpty(errorAttach.fileName)) {
            return;
        }
        File newFile = new File(NotesUtils.getNotesSubDir(context,
                errorAttach.parentUuid), errorAttach.fileName);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(newFile);
            // 获取默认图片
            Drawable drawable = ContextCompat.getDrawable(context,
                    R.drawable.ic_lost_split_image);
            Bitmap errorBitmap = toBitmap(drawable);
            if (errorBitmap == null) {
                NotePadLog.error("HnCloudSyncCallback", "bitmap is null");
                return;
            }
            // PNG is lossless, so the quality value 100 has no effect.
            errorBitmap.compress(Bitmap.CompressFormat.PNG,100,outputStream);
            updateDefaultHash(newFile, errorAttach);
        } catch (FileNotFoundException e) {
            NotePadLog.error("HnCloudSyncCallback", "setDefaultPic FileNotFoundException");
        } finally {
            IoUtils2.closeQuietly(outputStream);
        }
    }

    /**
     * Builds the download part of the category report, each entry with a leading ", " so it can
     * follow the code and fail fields directly.
     */
    private String buildCountSummary() {
        StringBuilder builder = new StringBuilder();
        builder.append(", downCloudAddNum:").append(downCloudAddNum);
        builder.append(", downCloudModifyNum:").append(downCloudModifyNum);
        builder.append(", downSucNum:").append(downSucNum);
        builder.append(", downFailNum:").append(downFailNum);
        builder.append(", downResult:").append(downResult);
        builder.append(", downdelsize:").append(downDelSize);
        return builder.toString();
    }

    private void resetCurrentNoteUuid() {
        currentNoteUuid = "";
    }

    /**
     * Handles commons deleted in the cloud. A clean common has its row removed, then its
     * attachment rows and files. A dirty common is moved to a new uuid through changeToNewCommon.
     * Each entry's value is returned to the SDK whether or not a local row matched.
     */
    private void deleteCommons(Map<String, String> deleteDataList, List<String> deletedUuids) {
        if (deleteDataList != null && deleteDataList.size() != 0) {
            List<String> deletedTempCommons = new ArrayList<>();
            for (Map.Entry<String, String> entry : deleteDataList.entrySet()) {
                if (entry == null) {
                    AppLogger.getInstance().log("HnCloudSyncCallback", "error", "entry is null");
                    continue;
                }
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "info","deleteCommonData = " + entry.getKey() + "; " + entry.getValue());
                deletedUuids.add(entry.getValue());
                EntityCommon localCommonBean = AppDatabase.getDatabase().commonDao()
                        .getCommonByParentAndUuid(entry.getKey(), entry.getValue());
                // 删除本地记录
                if (localCommonBean == null) {
                    AppLogger.getInstance().log("HnCloudSyncCallback", "info", "local common is not exist.");
                    continue;
                }
                if (localCommonBean.dirty == 0) {
                    int result = AppDatabase.getDatabase().commonDao().deleteCommon(localCommonBean);
                    AppLogger.getInstance().log("HnCloudSyncCallback",
                            "info","delete data: local common, result is " + result);

                    // 删除关联数据：附件数据及附件文件
                    List<EntityAttach> attachList = AppDatabase.getDatabase().attachDao()
                            .getAttachByParentUuid(localCommonBean.uuid);
                    AppDatabase.getDatabase().attachDao().deleteAttachByParentUuid(localCommonBean.uuid);
                    // Common files sit flat in the common directory, so each one is deleted by
                    // name, and only if its canonical path stays inside that directory.
                    for (EntityAttach attach : attachList) {
                        // 删除附件文件
                        File commonDir = NotesUtils.getCommonNotesDir(context);
                        File file = new File(commonDir + File.separator + attach.fileName);
                        if (isInsideDir(commonDir, file)) {
                            FileUtils2.deleteFileTree(file, true);
                        }
                        AppLogger.getInstance().log("HnCloudSyncCallback",
                                "info","delete common uuid is " + localCommonBean.uuid);
                    }
                    deletedTempCommons.add(localCommonBean.uuid);
                } else {
                    // 重新同步
                    changeToNewCommon(localCommonBean);
                }
            }
        } else {
            AppLogger.getInstance().log("HnCloudSyncCallback", "info", "no common to delete.");
        }
    }

    /**
     * Creates a minimal "Cloud" account row of the cloud account type for an account uuid that
     * cloud data refers to but that is not stored locally.
     */
    private void ensureAccountExists(String uuid) {
        EntityAccount temp = AppDatabase.getDatabase().accountDao().getAccountByUuid(uuid);
        if (temp == null) {
            temp = new EntityAccount();
            temp.uuid = uuid;
            temp.accountName = "Cloud";
            temp.type = "com.android.hihonor.cloud";
            AppDatabase.getDatabase().accountDao().insertAccount(temp);
        }
    }

    /**
     * Deletes common attachments. With necessaryDelDir, every attachment row of the common is
     * removed and each of its files deleted by name. Otherwise only the listed attachments lose
     * their row and file. Files whose canonical path leaves the common directory are skipped.
     */
    private void deleteCommonAttachFiles(List<EntityAttach> diffAttachList, String rootPath, boolean necessaryDelDir) {
        if (diffAttachList == null || diffAttachList.size() == 0) {
            AppLogger.getInstance().log("HnCloudSyncCallback",
                    "warning", "local has no attach to delete");
            return;
        }

        File imgPath = NotesUtils.getCommonNotesDir(context);
        if (necessaryDelDir) {
            // 删除附件目录
            List<EntityAttach> attachList = AppDatabase.getDatabase().attachDao().getAttachByParentUuid(rootPath);
            // Rows are read before they are deleted, so the file names are still known.
            AppDatabase.getDatabase().attachDao().deleteAttachByParentUuid(rootPath);
            for (EntityAttach attach : attachList) {
                File file = new File(imgPath + File.separator + attach.fileName);
                AppLogger.getInstance().log("HnCloudSyncCallback", "info", "delete data: file = " + file);
                if (isInsideDir(imgPath, file)) {
                    FileUtils2.deleteFileTree(file, true);
                }
            }
        } else {
            for (EntityAttach attach : diffAttachList) {
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "info","delete data: file uuid = " + attach.uuid);
                AppLogger.getInstance().log("HnCloudSyncCallback", "debug", "delete data: file name = " + attach.fileName);
                // 删除数据库里的数据
                AppDatabase.getDatabase().attachDao().delete(attach);
                File attachFile = new File(imgPath + File.separator + attach.fileName);
                if (isInsideDir(imgPath, attachFile)) {
                    FileUtils2.deleteFileTree(attachFile, true);
                }
            }
        }
    }

    /**
     * Matches a task's alert between local and cloud. With neither, nothing happens. Cloud only: a
     * type 2 alert sets reminderType 0 on the cloud task, and other types are only logged. Local
     * only: a type 2 local alert is deleted, and type 1 is only logged. Both: the local notifyId
     * is carried over; type 1 updates the alert row, type 2 keeps the local reminder type and
     * data.
     */
    private void syncTaskAlerts(EntityAlerts cloudAlerts, EntityTask localTask, EntityTask cloudTask) {
        EntityAlerts localAlerts = null;
        if (localTask != null && !TextUtils.isEmpty(localTask.uuid)) {
            localAlerts = AppDatabase.getDatabase().alertsDao().findAlertByUuid(localTask.uuid);
        }
        // 本地无备忘记录
        if (localAlerts == null) {
            if (cloudAlerts == null || TextUtils.isEmpty(cloudAlerts.uuid)) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "info", "local and cloud alert is null.");
            } else {
                if (cloudAlerts.type == 2) {
                    // 位置备忘暂不处理
                    cloudTask.reminderType = 0;
                } else {
                    AppLogger.getInstance().log("HnCloudSyncCallback", "error", "unsupported reminder type.");
                }
            }
        } else {
            // 本地有备忘记录
            if (cloudAlerts == null || TextUtils.isEmpty(cloudAlerts.uuid)) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "info", "cloud alert is null, delete local alert.");
                if (localAlerts.type == 2) {
                    AppLogger.getInstance().log("HnCloudSyncCallback", "info", "delete location alert");
                    AppDatabase.getDatabase().alertsDao().deleteAlertByUuid(localAlerts.uuid);
                } else if (localAlerts.type == 1) {
                    AppLogger.getInstance().log("HnCloudSyncCallback", "info", "delete time alert");
                } else {
                    AppLogger.getInstance().log("HnCloudSyncCallback", "error", "unsupported reminder type.");
                }
            } else {
                // 服务器和本地都有备忘记录
                cloudAlerts.notifyId = localAlerts.notifyId;
                // The cloud alert takes the local notifyId before any update, so the stored alert
                // keeps its local notification id.
                if (cloudAlerts.type == 1) {
                    AppDatabase.getDatabase().alertsDao().update(cloudAlerts);
                    if (cloudAlerts.alarmTime > System.currentTimeMillis()) {
                        AppLogger.getInstance().log("HnCloudSyncCallback", "info", "update time alert");
                    }
                } else if (cloudAlerts.type == 2) {
                    // 位置备忘保留本地提醒信息
                    cloudTask.reminderType = localTask.reminderType;
                    cloudTask.reminderData = localTask.reminderData;
                } else {
                    AppLogger.getInstance().log("HnCloudSyncCallback", "error", "unsupported reminder type.");
                }
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "info","cloud and local alert are not null, cloud to local.");
            }
        }
    }

    /**
     * Deletes note attachments for the web-render path. With necessaryDelDir, all rows and the
     * note directory go. With a local note, the note is rebuilt by
     * HistoryDateManager.generateHandwritingNote from the attachment ending in "_mixture.pdf",
     * given the removed and cloud attachment lists. Otherwise each listed attachment loses its row
     * and file. Each path ends by removing the listed uuids from the search index.
     */
    private void deleteNoteAttachFiles(List<EntityAttach> diffAttachList, String rootPath,
                                       boolean necessaryDelDir, EntityNote localNote, List<EntityAttach> attachList) {
        if (diffAttachList == null || diffAttachList.size() == 0) {
            AppLogger.getInstance().log("HnCloudSyncCallback",
                    "warning", "local has no attach to delete");
            return;
        }

        // 删除附件目录
        File notesDir = NotesUtils.getNotesDir(context);
        File dir = new File(notesDir + File.separator + rootPath);
        List<String> attachListUuid = new ArrayList<>();
        if (necessaryDelDir) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "info", "delete data: dir = " + dir);
            AppDatabase.getDatabase().attachDao().deleteAttachByParentUuid(rootPath);
            if (isInsideDir(notesDir, dir)) {
                FileUtils2.deleteFileTree(dir, true);
            }
            for (EntityAttach attach : diffAttachList) {
                attachListUuid.add(attach.uuid);
            }
            MagicSearchDispatcher.getInstance().getIndexManager().deleteAttach(attachListUuid);
            return;
        }

        if (localNote != null) {
            // 根据本地的_mixture.pdf重新生成笔记数据
            String pdf = null;
            List<EntityAttach> res = AppDatabase.getDatabase().attachDao()
                    .getAttachByParentUuid(rootPath);
            // If several attachments end in "_mixture.pdf", the last one in the list is used.
            for (EntityAttach attach : res) {
                if (!TextUtils.isEmpty(attach.fileName) && attach.fileName.endsWith("_mixture.pdf")) {
                    pdf = attach.fileName;
                }
            }
            File pdfFile = new File(context.getApplicationInfo().dataDir + "/notes/", rootPath
                    + File.separator + pdf);
            HistoryDateManager.generateHandwritingNote(localNote, pdfFile, true, diffAttachList, attachList, null);
        } else {
            for (EntityAttach attach : diffAttachList) {
                attachListUuid.add(attach.uuid);
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "info","delete data: file uuid = " + attach.uuid);
                AppLogger.getInstance().log("HnCloudSyncCallback", "debug", "delete data: file name = " + attach.fileName);
                // 删除数据库里的数据
                AppDatabase.getDatabase().attachDao().delete(attach);
                File attachFile = new File(dir + File.separator + attach.fileName);
                // The note directory and the file are both checked, so only files directly under
                // this note's directory are removed.
                if (isInsideDir(notesDir, dir) && isInsideDir(dir, attachFile)) {
                    FileUtils2.deleteFileTree(attachFile, true);
                }
            }
        }
        MagicSearchDispatcher.getInstance().getIndexManager().deleteAttach(attachListUuid);
    }

    /**
     * Sets a content uri for each common attachment that has none, pointing at its file in the
     * flat common directory.
     */
    private void fillCommonContentUris(List<EntityAttach> localAttachList) {
        if (context == null || localAttachList == null || localAttachList.size() == 0) {
            return;
        }
        File imagePath = NotesUtils.getCommonNotesDir(context);
        String authority = "com.hihonor.notepad";
        for (EntityAttach entityAttach: localAttachList) {
            if (entityAttach == null) {
                continue;
            }
            if (TextUtils.isEmpty(entityAttach.contentUri)) {
                File attachFile = new File(imagePath, entityAttach.fileName);
                entityAttach.contentUri = FileProvider.getUriForFile(context, authority, attachFile).toString();
            }
        }
    }

    /**
     * Deletes note or task attachments under notes/<rootPath> or tasks/<rootPath>. With
     * necessaryDelDir, all rows of the parent and the whole directory go. Otherwise only the
     * listed attachments lose their row and file. Only note attachments are removed from the
     * search index. Paths that fail the containment checks keep their files, though the rows are
     * still deleted.
     */
    private void deleteAttachFiles(List<EntityAttach> diffAttachList, String rootPath, boolean necessaryDelDir,
                                   boolean isNoteAttach) {
        if (diffAttachList == null || diffAttachList.size() == 0) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "warning", "local has no attach to delete");
            return;
        }

        File dir = null;
        File baseDir = null;
        if (isNoteAttach) {
            // 删除附件目录
            baseDir = NotesUtils.getNotesDir(context);
            dir = new File(baseDir + File.separator + rootPath);
        } else {
            // 删除附件目录
            baseDir = NotesUtils.getTasksDir(context);
            dir = new File(baseDir + File.separator + rootPath);
        }
        List<String> attachList = new ArrayList<>();
        if (necessaryDelDir) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "info", "delete data: dir = " + dir);
            AppDatabase.getDatabase().attachDao().deleteAttachByParentUuid(rootPath);
            // The directory tree is deleted only when it lies inside the notes or tasks base
            // directory.
            if (isInsideDir(baseDir, dir)) {
                FileUtils2.deleteFileTree(dir, true);
            }
            if (isNoteAttach) {
                for (EntityAttach attach : diffAttachList) {
                    attachList.add(attach.uuid);
                }
                MagicSearchDispatcher.getInstance().getIndexManager().deleteAttach(attachList);
            }
        } else {
            for (EntityAttach attach : diffAttachList) {
                attachList.add(attach.uuid);
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "info","delete data: file uuid = " + attach.uuid);
                AppLogger.getInstance().log("HnCloudSyncCallback", "debug", "delete data: file name = " + attach.fileName);
                // 删除数据库里的数据
                AppDatabase.getDatabase().attachDao().delete(attach);
                File attachFile = new File(dir + File.separator + attach.fileName);
                // Both checks must pass before a file is deleted: the parent directory must be
                // inside the base, and the file inside the parent.
                if (isInsideDir(baseDir, dir) && isInsideDir(dir, attachFile)) {
                    FileUtils2.deleteFileTree(attachFile, true);
                }
            }
            if (isNoteAttach) {
                MagicSearchDispatcher.getInstance().getIndexManager().deleteAttach(attachList);
            }
        }
    }

    /**
     * Common version of appendAttachSyncItems. The full cloud list gets content uris in the common
     * directory and is stored, then only the diff entries become download requests tagged with the
     * common's unstructGuid.
     */
    private void prepareCommonAttachments(List<EntityAttach> diffAttachList, EntityCommon commonLocalBean,
                                          ArrayList<SyncDataItem> syncDataItemList, List<EntityAttach> attachList) {
        fillCommonContentUris(attachList);
        // 先保存本地
        AppDatabase.getDatabase().attachDao().insertAll(attachList);
        // 将从云端获取的需要下载的attach LocalBean 搞成云端sdk需要的结构
        for (EntityAttach localBeanTemp : diffAttachList) {
            AppLogger.getInstance().log("HnCloudSyncCallback",
                    "info","attach id = " + localBeanTemp.uuid);
            SyncDataItem syncDataItem = new SyncDataItem();
            syncDataItem.setLocalId(localBeanTemp.uuid);
            syncDataItem.setHash(localBeanTemp.hash);
            syncDataItem.setName(localBeanTemp.fileName);
            syncDataItem.setUud(commonLocalBean.unstructGuid);
            syncDataItemList.add(syncDataItem);
        }
    }

    /**
     * Handles folders deleted in the cloud. A clean folder is passed to updateFolderArray, and a
     * dirty one to changeToNewFolder. Each entry's value is returned to the SDK whether or not a
     * local folder matched.
     */
    private void deleteFolders(Map<String, String> deleteDataList, List<String> deletedUuids) {
        if (deleteDataList == null || deleteDataList.size() == 0) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "info", "no folder to delete.");
            return;
        }
        for (Map.Entry<String, String> entry : deleteDataList.entrySet()) {
            if (entry == null) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "error", "entry is null");
                continue;
            }
            AppLogger.getInstance().log("HnCloudSyncCallback",
                    "info","deleteFolderData = " + entry.getKey() + "; " + entry.getValue());
            deletedUuids.add(entry.getValue());
            EntityFolder localFolderBeanTemp = AppDatabase.getDatabase()
                    .folderDao().getFolderByUuidAndName(entry.getKey(), entry.getValue());
            if (localFolderBeanTemp == null) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "info", "local folder is not exist.");
                continue;
            }
            if (localFolderBeanTemp.dirty == 0) {
                int result = AppDatabase.getDatabase().folderDao().updateFolderArray(localFolderBeanTemp);
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "info","delete local folder, result is " + result);
            } else {
                // 重新同步文件夹
                changeToNewFolder(localFolderBeanTemp);
            }
        }
    }

    /**
     * Common version of syncNoteAttachments with the same three cases: a flat common directory, no
     * send-state reset, and no search index updates.
     */
    private void syncCommonAttachments(EntityCommon commonCloudBean, UpdateResult updateResult,
                                       List<EntityAttach> attachListFromCloud) {
        if (commonCloudBean == null) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "error", "commonCloudBean is null.");
            return;
        }

        // 获取本地附件列表
        List<EntityAttach> localAttachList = AppDatabase.getDatabase().attachDao()
                .getEntityAttachInfoByParentId(commonCloudBean.uuid);
        ArrayList<SyncDataItem> syncDataItemList = new ArrayList<>();

        if (localAttachList == null || localAttachList.size() == 0) {
            if (attachListFromCloud == null || attachListFromCloud.size() == 0) {
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "info","cloud and local have no file");
            } else {
                prepareCommonAttachments(attachListFromCloud,
                        commonCloudBean, syncDataItemList, attachListFromCloud);
                updateResult.setDownFileList(syncDataItemList);
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "info","need downLoadItems is " + syncDataItemList.size());
            }
            return;
        }
        if (attachListFromCloud != null && attachListFromCloud.size() != 0) {
            // 删除多余本地附件 及 目录
            List<EntityAttach> attachListLocal = new ArrayList<>(localAttachList);
            List<EntityAttach> attachListCloud = new ArrayList<>(attachListFromCloud);
            // After removeAll, only local attachments missing from the cloud remain, and these are
            // deleted.
            attachListLocal.removeAll(attachListFromCloud);
            deleteCommonAttachFiles(attachListLocal, commonCloudBean.uuid, false);

            // 获取从云端同步下来的文件中需要下载的结构
            attachListCloud.removeAll(localAttachList);
            prepareCommonAttachments(attachListCloud,
                    commonCloudBean, syncDataItemList, attachListFromCloud);
            AppLogger.getInstance().log("HnCloudSyncCallback",
                    "info","need downLoadItems is " + syncDataItemList.size());
            updateResult.setDownFileList(syncDataItemList);
        } else {
            // 删除本地目录的文件
            deleteCommonAttachFiles(localAttachList, commonCloudBean.uuid, true);
            AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                    "cloud has no file, delete local file, size = " + localAttachList.size());
        }
    }

    /**
     * Handles notes deleted in the cloud. A clean note loses its row, alarms, append link,
     * attachment rows and note directory, and its index entry. Types 5 and 6 also lose element
     * paths, pages, history files and history rows. A dirty note goes to changeToNewNote. The
     * deleted uuids are reported and passed to markOldDataIfMigrationed.
     */
    private void deleteNotes(Map<String, String> deleteDataList, List<String> deletedUuids) {
        if (deleteDataList == null || deleteDataList.size() == 0) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "info", "no note to delete.");
            return;
        }
        List<String> deletedTempNotes = new ArrayList<>();
        for (Map.Entry<String, String> entry : deleteDataList.entrySet()) {
            if (entry == null) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "error", "entry is null");
                continue;
            }
            AppLogger.getInstance().log("HnCloudSyncCallback",
                    "info","deleteNoteData = " + entry.getKey() + "; " + entry.getValue());
            deletedUuids.add(entry.getValue());

            // 删除本地记录
            EntityNote localNoteBean = AppDatabase.getDatabase().noteDao()
                    .getNoteByUuidAndGuid(entry.getKey(), entry.getValue());
            if (localNoteBean == null) {
                AppLogger.getInstance().log("HnCloudSyncCallback", "info", "local note is not exist.");
                continue;
            }
            // A dirty note holds local edits not yet uploaded, so it is not deleted.
            if (localNoteBean.dirty == 0) {
                int result = AppDatabase.getDatabase().noteDao().deleteNote(localNoteBean);
                // 删除闹钟
                AppDatabase.getDatabase().alertsDao().deleteAlertsByIds(localNoteBean.uuid);
                // 删除追加记录的附属关系
                AppendedNoteUtils.updateDeleteDownstream(localNoteBean.uuid, localNoteBean.relateNoteUuid);
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "info","delete data: local note, result is " + result);

                // 删除关联数据：附件数据及附件文件夹
                AppDatabase.getDatabase().attachDao().deleteAttachByParentUuid(localNoteBean.uuid);
                // Types 5 and 6 keep pages, element paths and history, which are removed only on
                // this branch.
                if (localNoteBean.type == 5
                        || localNoteBean.type == 6) {
                    AppDatabase.getDatabase().elementDao().clearElementPaths(localNoteBean.uuid);
                    int temp = AppDatabase.getDatabase().pageDao().deletePageByNoteUuid(localNoteBean.uuid);
                    AppLogger.getInstance().log("HnCloudSyncCallback",
                            "info","pageDao:deletePageByNoteUuid deleteNoteData " + temp);

                    // 删除pdf和历史记录
                    HistoryFileUtils.deleteHistoryEntries(context, new String[] {localNoteBean.uuid});
                    AppDatabase.getDatabase().historyDao().deleteAllNotesByUuID(localNoteBean.uuid);
                }
                // 删除附件目录
                File noteImgPath = new File(NotesUtils.getNotesDir(context)
                        + File.separator + localNoteBean.uuid);
                // The whole note directory is removed after all attachment rows for the note are
                // gone.
                FileUtils2.deleteFileTree(noteImgPath, true);
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "info","delete note uuid is " + localNoteBean.uuid);
                MagicSearchDispatcher.getInstance().getIndexManager().delete(localNoteBean.uuid);
                deletedTempNotes.add(localNoteBean.uuid);
            } else {
                // 重新同步笔记
                changeToNewNote(localNoteBean);
            }
        }
        // 上报删除的笔记
        NotePadReporter.reportDeleteNotes(401,
                deletedTempNotes, deletedTempNotes.size());

        NotesDataHelper helper = new NotesDataHelper(context);
        helper.markOldDataIfMigrationed(deletedTempNotes, true);
    }

    /**
     * Sets a content uri for each note attachment whose current uri NoteUtil.isAttachUriValid
     * rejects when compared against the uri of the notes root. The new uri points at
     * notes/<parentUuid>/<fileName>.
     */
    private void fillNoteContentUris(List<EntityAttach> attachList) {
        if (context == null || attachList == null || attachList.size() == 0) {
            return;
        }
        File rootPath = NotesUtils.getNotesDir(context);
        String authority = "com.hihonor.notepad";
        // The base uri of the notes root is computed once and used in every validity check.
        String basicUri = FileProvider.getUriForFile(context, authority, rootPath).toString();
        for (EntityAttach entityAttach: attachList) {
            if (NoteUtil.isAttachUriValid(entityAttach, basicUri)) {
                continue;
            }
            File attachFile = new File(rootPath, entityAttach.parentUuid + File.separator + entityAttach.fileName);
            entityAttach.contentUri = FileProvider.getUriForFile(context, authority, attachFile).toString();
        }
    }

    /**
     * Upload step two: returns serialized records for the ids the SDK asks for. A null or empty id
     * list returns an empty list before the category is checked. An unknown category throws
     * SyncException(10012).
     */
    @Override
    public List<QueryResult> dataQueryByID(String dataCategory, List<String> idList) throws SyncException {
        List<QueryResult> queryResultList = new ArrayList<>();
        if (idList == null || idList.isEmpty()) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                    "data query data by id: idList is null or empty");
            return queryResultList;
        }
        switch (dataCategory) {
            case "note":
                queryNotes(idList, queryResultList);
                break;
            case "task":
                queryTasks(idList, queryResultList);
                break;
            case "common":
                queryCommons(idList, queryResultList);
                break;
            case "folder":
                queryFolders(idList, queryResultList);
                break;
            default:
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "info","data query data by id: dataCategory is undefined");
                throw new SyncException(10012);
        }
        // 累加上传数量
        upUuidSize += idList.size();
        return queryResultList;
    }

    /**
     * Applies deletions made in the cloud for one category and returns the values of every handled
     * entry. A null map returns an empty list. An unknown category throws SyncException(10012)
     * after the entries were counted.
     */
    @Override
    public List<String> deleteData(String dataCategory, Map<String, String> deleteDataList) throws SyncException {
        // 默认返回一个空的list
        List<String> deletedUuids = new ArrayList<>();
        if (deleteDataList == null) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "error", "delete data IdList is null");
            return deletedUuids;
        }
        // 累加批量删除的数量
        downDelSize += deleteDataList.size();
        AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                    "cloud sync delete data: dataCategory is " + dataCategory + "size is " + deleteDataList.size());
        switch (dataCategory) {
            case "note":
                deleteNotes(deleteDataList, deletedUuids);
                break;
            case "common":
                deleteCommons(deleteDataList, deletedUuids);
                break;
            case "task":
                deleteTasks(deleteDataList, deletedUuids);
                break;
            case "folder":
                deleteFolders(deleteDataList, deletedUuids);
                break;
            default:
                AppLogger.getInstance().log("HnCloudSyncCallback", "error", "delete data, category is undefine");
                throw new SyncException(10012);
        }
        // 输出删除的结果个数
        AppLogger.getInstance().log("HnCloudSyncCallback", "info", "return deleteData size is " + deletedUuids.size());
        return deletedUuids;
    }

    /**
     * Upload step three: after the SDK uploads, clears dirty flags and stores cloud ids for the
     * category using the times recorded by dataQueryByID. For notes it also repairs lost
     * attachments by error code. Any null argument returns without doing anything, and the
     * recorded times stay until the next update clears them.
     */
    @Override
    public void updateSyncResult(String dataCategory, List<SyncData> addNum, List<SyncData> syncData,
                                 Map<String, String> deleteNum,
                                 Map<Integer, List<String>> failErrorCodeMap) throws SyncException {
        if (addNum == null || syncData == null || deleteNum == null || failErrorCodeMap == null) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "info", "update sync result has null input");
            return;
        }
        AppLogger.getInstance().log("HnCloudSyncCallback","info","failErrorCodeMap is " + failErrorCodeMap.toString());
        AppLogger.getInstance().log("HnCloudSyncCallback", "info", "update sync result dataCategory = "
                + dataCategory + "; mAddNumber = " + addNum.size()
                + "; mModifyNumber = " + syncData.size() + "; mDeleteNumber = " + deleteNum.size());

        switch (dataCategory) {
            case "note":
                updateNoteSyncResult(addNum, syncData, deleteNum);
                fixNoteLossErrorFiles(failErrorCodeMap);
                break;
            case "common":
                updateCommonSyncResult(addNum, syncData, deleteNum);
                break;
            case "task":
                updateTaskSyncResult(addNum, syncData, deleteNum);
                break;
            case "folder":
                updateFolderSyncResult(addNum, syncData, deleteNum);
                break;
            default:
                AppLogger.getInstance().log("HnCloudSyncCallback", "error",
                        "result query data by id: dataCategory is undefined");
                throw new SyncException(10012);
        }
        AppLogger.getInstance().log("HnCloudSyncCallback", "info", "update sync result, dataCategory is " + dataCategory);
    }

    /**
     * Upload step one: lists every local id of the category with its dirty flag. The list size is
     * kept for the category report. An unknown category throws SyncException(10012).
     */
    @Override
    public List<LocalId> queryLocalIds(String dataCategory, int maxRequestNum) throws SyncException {
        AppLogger.getInstance().log("HnCloudSyncCallback", "info", "query local ids: dataCategory is " + dataCategory);
        AppLogger.getInstance().log("HnCloudSyncCallback", "info", "query local ids: status is " + maxRequestNum);
        List<LocalId> list = new ArrayList<>();
        switch (dataCategory) {
            case "note":
                queryNoteLocalIds(list, maxRequestNum);
                break;
            case "common":
                queryCommonLocalIds(list, maxRequestNum);
                break;
            case "task":
                queryTaskLocalIds(list, maxRequestNum);
                break;
            case "folder":
                queryFolderLocalIds(list, maxRequestNum);
                break;
            default:
                AppLogger.getInstance().log("HnCloudSyncCallback",
                        "info","local id query data by id: dataCategory is undefined");
                throw new SyncException(10012);
        }
        AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                "cloud sync query local ids = " + list.size());
        localNumber = list.size();
        return list;
    }

    /**
     * Download step: merges cloud-added and cloud-modified records of one category and returns one
     * UpdateResult per handled record. Results can carry attachment download lists that the SDK
     * then fetches. A null input returns an empty list. The counters are raised only after the
     * category is handled.
     */
    @Override
    public List<UpdateResult> updateStructData(String dataCategory,
                                               List<SyncData> cloudAdded, List<SyncData> cloudModify) throws SyncException {
        List<UpdateResult> listUpdateResult = new ArrayList<>();
        if (cloudAdded == null || cloudModify == null) {
            AppLogger.getInstance().log("HnCloudSyncCallback",
                    "error","cloudAdded or cloudModified is null");
            return listUpdateResult;
        }
        AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                "cloud sync cloud sync updateStructData: dataCategory is " + dataCategory
                        + "; addSize = " + cloudAdded.size() + "; modifySize = " + cloudModify.size());

        switch (dataCategory) {
            case "note":
                addOrModifyNotes(cloudAdded, cloudModify, listUpdateResult);
                break;
            case "common":
                addOrModifyCommons(cloudAdded, cloudModify, listUpdateResult);
                break;
            case "task":
                addOrModifyTasks(cloudAdded, cloudModify, listUpdateResult);
                break;
            case "folder":
                addOrModifyFolders(cloudAdded, cloudModify, listUpdateResult);
                break;
            default:
                AppLogger.getInstance().log("HnCloudSyncCallback", "error", "update struct data, category is undefine");
                throw new SyncException(10012);
        }
        // 作了增量更新操作的结果个数
        downCloudAddNum += cloudAdded.size();
        // Counts are taken from the input sizes, not from the number of results returned.
        downCloudModifyNum += cloudModify.size();
        // 返回处理后的结果到sdk
        NotePadLog.info("HnCloudSyncCallback", "cloud sync return results size = " + listUpdateResult.size());
        return listUpdateResult;
    }

    /**
     * Only logs the cloud version; nothing is migrated.
     */
    @Override
    public void versionMismatch(int cloudVersion, int localVersion) {
        AppLogger.getInstance().log("HnCloudSyncCallback", "info", "version exception is " + cloudVersion);
    }

    /**
     * Ends the whole sync. It notifies the work result, loads the server history status if it is
     * not known yet, and asks HistorySyncManager to create history versions for the entries queued
     * by createHistoryForNote.
     */
    @Override
    public void onSyncEnd() {
        if (stateCallback != null) {
            stateCallback.notifyWorkResult();
        } else {
            AppLogger.getInstance().log("HnCloudSyncCallback", "error", "mStateCallback is null.");
        }
        // 同步结束后申请一次服务器历史状态
        if (!CloudSyncUtils.isHistoryStatusKnown()) {
            CloudSyncUtils.initHistoryStatus(context);
        }
        // 告诉历史提交可以进行了
        HistorySyncManager.getInstance().createHistoryVersion();
        AppLogger.getInstance().log("HnCloudSyncCallback",
                "info","all dataTypes sync end");
        AppLogger.getInstance().flush();
    }

    /**
     * Zeroes the counters for the category about to download.
     */
    @Override
    public void onDownloadSyncStart(String category, Map<String, Integer> countMap) {
        resetCounters();
        AppLogger.getInstance().log("HnCloudSyncCallback",
                "info","cloud sync start download, dataCategory is " + category);
    }

    @Override
    public void onUploadSyncStart(String category) {
        // 开始上传时创建新的list
        updateResults = new ArrayList<>();
        AppLogger.getInstance().log("HnCloudSyncCallback", "info", "start upload, dataCategory is " + category);
    }

    /**
     * Ends one category. It sends a report of the result code, the failure count and all counters,
     * then zeroes the counters. When the state callback is set, it runs the note and common error
     * repairs and clears the persisted failed sets on success. It also marks the collect-note
     * repair done after a successful note sync and hands the final result to the callback.
     */
    @Override
    public void onDataSyncEnd(String category, int result, List<SyncData> list) {
        // 当前类型同步结束，上报类型和返回值
        AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                "cloud sync current dataType sync end, dataCategory is " + category + ", resultCode = " + result);
        StringBuilder builder = new StringBuilder();
        builder.append("{").append("category:").append(category);
        builder.append(", code:").append(result);
        if (list == null) {
            builder.append(",fail:").append(0);
        } else {
            builder.append(",fail:").append(list.size());
        }
        builder.append(buildCountSummary());
        builder.append(", localNumber:").append(localNumber);
        builder.append(", upUuidSize:").append(upUuidSize);
        builder.append(", upAttachSize:").append(upAttachSize);
        builder.append("}");
        NotePadReporter.reportCloudSyncCategoryCompleted(context, builder.toString());
        // 重置统计数量
        resetCounters();
        // Without a callback the method returns before any error repair or failed-set cleanup
        // runs.
        if (stateCallback == null) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "error", "mStateCallback is null.");
            return;
        }

        // 修复错误
        fixNoteAttachErrors(category, result, list);
        // 更新note成功则清除错误记录
        clearNoteUuidsOnSuccess(category, result);
        if (TextUtils.equals(category, "note") && result == 0) {
            // 更新note成功则更新其状态
            CollectUtils.setFixCollectNoteDone(context);
        }

        // 修复错误
        fixCommonAttachErrors(category, result, list);
        // 更新common成功则清除错误记录
        clearCommonUuidsOnSuccess(category, result);
        // A successful category with dirty large notes is reported as 20930, and the VIP status is
        // loaded first if unknown.
        if (result == 0 && dirtyLargeNoteCount > 0) {
            if (!CloudSyncUtils.isVipStatusKnown()) {
                CloudSyncUtils.initVipStatus(context);
            }
            result = 20930;
        }
        // The last two arguments are the file-size limit stored by queryLargeNoteMap and the
        // number of notes still dirty.
        stateCallback.onSyncEnd(result, dirtyLargeNoteCount, historySyncSn, dirtyNoteUuids.size());
    }

    /**
     * Handles the end of attachment downloads for one category. Zero-length target files of failed
     * downloads are removed, while non-empty local files stay. Successful files are copied from
     * the temp directory into place and the temp copies removed. The affected parents are notified
     * of the change, and the notes among them are passed to RecognizeHelper.checkUnRecognized.
     */
    @Override
    public void onUnstructDataDownloadEnd(String dataCategory, List<SyncDataItem> downFileSuccessList,
                                          List<SyncDataItem> downFileFailList, Map<Integer, List<String>> failErrorCodeMap,
                                          boolean isContinue, int downResult) throws SyncException {
        AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                "unstruct data download end, dataCategory is " + dataCategory);
        if (context == null) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "error",
                    "unstruct data download end, context is null.");
            return;
        }
        // 累加下载成功和下载失败的数量
        downSucNum += downFileSuccessList == null ? 0 : downFileSuccessList.size();
        downFailNum += downFileFailList == null ? 0 : downFileFailList.size();
        this.downResult = downResult;
        // Downloaded files arrive in a temp directory under the app data dir named by
        // SyncKeys.tempDirKey, and are copied into place from there.
        File cacheDir = new File(context.getApplicationInfo().dataDir, SyncKeys.tempDirKey);
        File imgPath;
        switch (dataCategory) {
            case "common":
                imgPath = NotesUtils.getCommonNotesDir(context);
                break;
            case "task":
                imgPath = NotesUtils.getTasksDir(context);
                break;
            case "note":
                imgPath = NotesUtils.getNotesDir(context);
                break;
            default:
                AppLogger.getInstance().log("HnCloudSyncCallback", "error", "on unstruct data download end, category is undefine");
                throw new SyncException(10012);
        }
        if (downFileFailList != null && downFileFailList.size() > 0) {
            for (SyncDataItem syncData : downFileFailList) {
                if (syncData == null) {
                    continue;
                }
                AppLogger.getInstance().log("HnCloudSyncCallback", "warning", "failed download file: " + syncData.getName());
                EntityAttach attach = AppDatabase.getDatabase().attachDao()
                        .getAttachByUuid(syncData.getLocalId());
                if (attach == null || TextUtils.isEmpty(attach.parentUuid) || TextUtils.isEmpty(attach.fileName)) {
                    continue;
                }
                // Only a file of length 0 inside the category directory is deleted, so a file that
                // was already complete is never removed by a failed re-download.
                File errorFile;
                // Common attachments sit flat in their directory, while note and task attachments
                // sit in a subdirectory named after the parent uuid.
                if (TextUtils.equals("common", dataCategory)) {
                    errorFile = new File(imgPath, attach.fileName);
                } else {
                    errorFile = new File(imgPath, attach.parentUuid + File.separator + attach.fileName);
                }
                // 下载失败时保留本地文件，只删除长度为0的空文件
                if (isInsideDir(imgPath, errorFile) && errorFile.exists() && errorFile.length() == 0) {
                    FileUtils2.deleteFileTree(errorFile, true);
                }
            }
        }
        AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                "cloud sync download failed size is " + (downFileFailList != null ? downFileFailList.size() : 0));

        // 将临时目录中的内容拷贝到正式目录中
        if (downFileSuccessList != null && downFileSuccessList.size() > 0) {
            AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                    "cloud sync download succeed size is "
                            + downFileSuccessList.size());
            List<EntityAttach> attachList = new ArrayList<>();
            List<String> parentUuidList = new ArrayList<>();
            for (SyncDataItem item : downFileSuccessList) {
                if (item != null && !TextUtils.isEmpty(item.getName())) {
                    File newFile = new File(cacheDir, item.getName());
                    // The temp file must lie inside the temp directory and exist; otherwise
                    // nothing is copied for this item.
                    if (isInsideDir(cacheDir, newFile) && newFile.exists()) {
                        EntityAttach attach = AppDatabase.getDatabase().attachDao()
                                .getAttachByUuid(item.getLocalId());
                        if (attach != null && !TextUtils.isEmpty(attach.parentUuid)
                                && !TextUtils.isEmpty(attach.fileName)) {
                            File toFile;
                            if (TextUtils.equals("common", dataCategory)) {
                                toFile = new File(imgPath, attach.fileName);
                            } else {
                                toFile = new File(imgPath, attach.parentUuid + File.separator + attach.fileName);
                            }
                            // The target must lie inside the category directory; otherwise the
                            // file stays in the temp directory and only an error is logged.
                            if (isInsideDir(imgPath, toFile)) {
                                AppLogger.getInstance().log("HnCloudSyncCallback", "info",
                                        attach.uuid + " need copy to correct location.");
                                // The temp copy is removed right after copyImageFileTimed returns.
                                FileUtils2.copyImageFileTimed(newFile, toFile);
                                newFile.delete();
                            } else {
                                AppLogger.getInstance().log("HnCloudSyncCallback", "error",
                                        attach.uuid + " target location is out of attach dir.");
                            }
                        }
                    }
                    // The attachment uuid is collected even when nothing was copied.
                    // getParentUuidsByUuids maps these uuids to their parent uuids below.
                    parentUuidList.add(item.getLocalId());
                }
            }
            List<String> uuidList = AppDatabase.getDatabase().attachDao().getParentUuidsByUuids(parentUuidList);
            // The editing flag is computed before duplicates are removed, and contains gives the
            // same answer either way.
            boolean isEdit = isEditingNoteInList(uuidList);
            // distinct sends each parent once even when it received several files.
            CloudSyncWorkManager.getInstance(context).notifyDataChanged(uuidList.stream().distinct().collect(Collectors.toList()), isEdit);

            List<EntityNote> addedNote = AppDatabase.getDatabase().noteDao().getNotesByUuids(uuidList.toArray(new String[0]));
            // Only parents that are notes come back from getNotesByUuids, so only their uuids are
            // checked for recognition.
            RecognizeHelper.checkUnRecognized(addedNote.stream().map(EntityNote::getUuid).collect(Collectors.toList()));
        } else {
            AppLogger.getInstance().log("HnCloudSyncCallback", "error", "no file download succeed.");
        }
    }

    @Override
    public void onDownloadFilesComplete(int result) { }

}
