/*
 * Drives the cloud SDK session for notes. A singleton builds the notes, task and folder data
 * helpers and a NotesCloudSyncCallback that is handed to the SDK, then lazily creates one
 * CloudSync session under the "notepad" name. syncData starts structured sync,
 * downloadUnstructFile requests file downloads for the "note" or "shorthand" module, and endSync
 * reports succeeded and failed items to the SDK. endSync then drops the session, so the next call
 * creates a fresh one. Each of these calls first gives its SyncCallback to the shared adapter,
 * which therefore reports to whichever caller set it last.
 */
package com.hihonor.notes.cloudsync.other;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.folder.FolderDataHelper;
import com.huawei.android.hicloud.sync.logic.CloudSync;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;

import java.util.List;

import logging2.NotePadLog;
import app.task.TaskDataHelper;

/**
 * CloudSyncManager
 */
public class CloudSyncManager {
    private static final String TAG = "China_CloudSyncManager";

    private static final Object instanceLock = new Object();

    private static CloudSyncManager instance = null;

    /**
     * Guards endSync only; syncData and downloadUnstructFile change the adapter's callback and the
     * session without taking it.
     */
    private static final Object callbackLock = new Object();

    /**
     * Holds the current SDK session. It is null until syncData or downloadUnstructFile creates
     * one, and null again after endSync or after a first syncData is turned down.
     */
    private CloudSync cloudSync;

    private NotesDataHelper notesDataHelper;

    private TaskDataHelper syncFileHelper;
    private FolderDataHelper folderDataHelper;

    private NotesCloudSyncCallback syncCallbackAdapter;

    private CloudSyncManager(Context context) {
        // The context must be non-null, since getApplicationContext is called on it at once; the
        // helpers and adapter receive only the application context.
        Context context1 = context.getApplicationContext();
        notesDataHelper = new NotesDataHelper(context1);
        syncFileHelper = new TaskDataHelper(context1);
        folderDataHelper = new FolderDataHelper(context1);
        syncCallbackAdapter = new NotesCloudSyncCallback(context1, notesDataHelper, syncFileHelper,
                folderDataHelper);
    }

    /**
     * destroyInstance
     */
    static void destroyInstance() {
        synchronized (instanceLock) {
            // Clears the singleton so the next getInstance builds new helpers and a new adapter; a
            // session held by the old instance is not ended here.
            instance = null;
            NotePadLog.v(TAG, "destroy instance of sCloudSyncManager");
        }
    }

    /**
     * 获取单例
     *
     * @param context context
     * @return CloudSyncManager
     */
    public static CloudSyncManager getInstance(Context context) {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new CloudSyncManager(context);
            }

            return instance;
        }
    }

    private void stopSync(Context context) {
        if (context == null) {
            return;
        }
        // Sends a stop request through CloudSyncJobController, which cancels the scheduled job and
        // clears its queue.
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_DATA_TYPE", "stop");
        CloudSyncJobController.getInstance(context.getApplicationContext())
                .requestSync(bundle);
    }

    /**
     * 结束同步
     *
     * @param list         success
     * @param list2        failed
     * @param callbackList callback
     */
    void endSync(List<String> list, List<String> list2, CloudSyncService.SyncCallback callbackList) {
        synchronized (callbackLock) {
            NotePadLog.i(TAG, "callback = " + callbackList);
            
            // The callback is set before the SDK call so the adapter reports to this caller. The
            // session is then dropped, so the next sync creates a new one.
            if (cloudSync != null) {
                syncCallbackAdapter.setCallback(callbackList);
                cloudSync.endSync("notepad", list, list2);
                cloudSync = null;
                NotePadLog.i(TAG, "tell sdk to end sync.");
                return;
            }

            NotePadLog.w(TAG, "endSync->CloudSync has not been initialized");
        }
    }

    /**
     * isSyncAllowed
     *
     * @param context
     * @return boolean
     */
    public boolean isSyncAllowed(Context context) {
        if (context == null) {
            return false;
        }

        // The context is only checked for null, and the answer is the stored cloud switch status.
        return NotesUtils.getCloudSwitchStatus();
    }

    /**
     * 检测是否有脏数据
     *
     * @return 是否有脏数据
     */
    boolean hasUnsyncedRecords() {
        return notesDataHelper.hasDirtyRecord();
    }

    /**
     * downloadUnstructFile
     *
     * @param context            context
     * @param syncRequest        sync request
     * @param unstructDataList   unstructedataList
     * @param syncCallbackIn     sync callback
     */
    void downloadUnstructFile(Context context, SyncRequest syncRequest, List<UnstructData> unstructDataList,
            CloudSyncService.SyncCallback syncCallbackIn) {
        NotePadLog.d(TAG, "startDownloadUnstructuredFile now is in progress");
        syncCallbackAdapter.setCallback(syncCallbackIn);
        syncCallbackAdapter.setSyncRequest(syncRequest);
        
        // A download may create the session without the sync-mode check that syncData applies.
        if (cloudSync == null) {
            NotePadLog.w(TAG, "startDownloadUnstructuredFile, create new CloudSync ");
            cloudSync = new CloudSync(context.getApplicationContext(), "notepad",
                    syncCallbackAdapter);
        }

        // Only down_note_unstruct_file selects the "note" module; every other type,
        // down_task_unstruct_file included, selects "shorthand".
        if ("down_note_unstruct_file".equals(syncRequest.getSyncDataType())) {
            cloudSync.downUnstructFile("notepad", "note", unstructDataList,
                    104);
        } else {
            cloudSync.downUnstructFile("notepad", "shorthand", unstructDataList,
                    104);
        }
    }

    /**
     * 同步开始
     *
     * @param context  context
     * @param syncRequest SyncRequest
     * @param callback    syncCallback
     */
    void syncData(Context context, SyncRequest syncRequest, CloudSyncService.SyncCallback callback) {
        NotePadLog.i(TAG, "start sync data");
        // A null request becomes a stop request through the job controller.
        if (syncRequest == null) {
            NotePadLog.e(TAG, "syncData fail : syncRequest is null ");
            stopSync(context);
            return;
        }

        syncCallbackAdapter.setCallback(callback);
        syncCallbackAdapter.setSyncRequest(syncRequest);

        boolean isFirstSync = false;
        if (cloudSync == null) {
            NotePadLog.w(TAG, "syncData, create new CloudSync ");
            cloudSync = new CloudSync(context.getApplicationContext(), "notepad",
                    syncCallbackAdapter);
            isFirstSync = true;
        }

        // A session may start only with sync mode 1; any other mode on a fresh CloudSync posts a
        // stop request instead. The created CloudSync is dropped, so a following call is still
        // first.
        if (isFirstSync && syncRequest.getSyncMode() != 1) {
            NotePadLog.e(TAG, "syncData fail : isFirstSync " + isFirstSync
                    + " syncRequest.getOrder() " + syncRequest.getSyncMode());
            cloudSync = null;
            stopSync(context);
            return;
        }

        // The SDK's return value is only logged and not acted on here.
        int result = cloudSync.syncData("notepad", syncRequest.getSyncDataType(),
                syncRequest.getSyncMode(), 30,
                104);
        NotePadLog.i(TAG, "syncData result " + result);
    }
}
