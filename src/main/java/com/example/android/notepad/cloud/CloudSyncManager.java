/*
 * Owns one CloudSync session at a time, plus the data helpers and callback built from the
 * application context. syncData and startDownloadUnstrcutFile attach the service callback and
 * request to the shared NotepadCloudSyncCallback, create the session when needed and forward the
 * work. endSync closes the session and forgets it, so the next request opens a new one. A null
 * request, or a new session asked to sync with an order other than 1, sends a stop through
 * CloudSyncJobController.
 */
package com.example.android.notepad.cloud;

import android.content.Context;
import android.os.Bundle;

import common.app.log.text.LogTextBuilder;

import com.example.android.notepad.data.NotesDataHelper;
import com.example.android.notepad.logging.AppLogger;
import com.example.android.notepad.quicknote.data.helper.TaskDataHelper;
import com.example.android.notepad.util.IntentUtils;
import com.hihonor.android.notepad.data.folder.FolderDataHelper;
import com.huawei.android.hicloud.sync.logic.CloudSync;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;

import java.util.List;

/**
 * Manager of cloud sync
 *
 */
public class CloudSyncManager {
    private static final String TAG = "China_CloudSyncManager";
    private static final int FIRST_SYNC_ORDER = 1;
    /**
     * SYNC_LOCK serializes endSync only; LOCK guards the singleton field.
     */
    private static final Object SYNC_LOCK = new Object();
    private static final Object LOCK = new Object();
    private static CloudSyncManager sCloudSyncManager = null;
    private NotesDataHelper mNotesDataHelper;
    private TaskDataHelper mTaskDataHelper;
    private FolderDataHelper mFolderDataHelper;
    private NotepadCloudSyncCallback mCloudSyncCallback;
    /**
     * Null until a sync or download needs a session; endSync resets it, and so does a rejected
     * first sync.
     */
    private CloudSync mInnerSync;

    private CloudSyncManager(Context context) {
        Context applicationContext = context.getApplicationContext();
        this.mNotesDataHelper = new NotesDataHelper(applicationContext);
        this.mTaskDataHelper = new TaskDataHelper(applicationContext);
        this.mFolderDataHelper = new FolderDataHelper(applicationContext);
        this.mCloudSyncCallback =
            new NotepadCloudSyncCallback(applicationContext, this.mNotesDataHelper, this.mTaskDataHelper, this.mFolderDataHelper);
    }

    /**
     * Clears the singleton so the next getInstance builds new helpers and a new callback.
     */
    static void destroyInstance() {
        synchronized (LOCK) {
            sCloudSyncManager = null;
            AppLogger.v(TAG, "destroy instance of sCloudSyncManager");
        }
        return;
    }

    public static CloudSyncManager getInstance(Context context) {
        CloudSyncManager cloudSyncManager;
        synchronized (LOCK) {
            if (sCloudSyncManager == null) {
                sCloudSyncManager = new CloudSyncManager(context);
            }
            cloudSyncManager = sCloudSyncManager;
        }
        return cloudSyncManager;
    }

    /**
     * Sends a stop through the job controller, which cancels the scheduled job and clears its
     * queue; a null context does nothing.
     */
    private void stopSync(Context context) {
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_DATA_TYPE", "stop");
            CloudSyncJobController.getsInstance(context.getApplicationContext()).requestSyncJob(bundle);
        }
    }

    /**
     * Under SYNC_LOCK, it ends the session only if one exists, hands both lists to the SDK with
     * the "notepad" string, and then drops the session.
     */
    void endSync(List<String> list, List<String> list2, CloudSyncService.SyncServiceCallback syncServiceCallback) {
        synchronized (SYNC_LOCK) {
            AppLogger.i(TAG, "callback = " + syncServiceCallback);
            if (this.mInnerSync == null) {
                AppLogger.w(TAG, "endSync->CloudSync has not been initialized");
            } else {
                this.mCloudSyncCallback.setCallback(syncServiceCallback);
                this.mInnerSync.endSync("notepad", list, list2);
                this.mInnerSync = null;
                AppLogger.i(TAG, "tell sdk to end sync.");
            }
        }
    }

    /**
     * The context is only checked for null; the returned state comes from IntentUtils.
     */
    public boolean getSwitchState(Context context) {
        if (context == null) {
            return false;
        }
        return IntentUtils.isCloudSyncEnabled();
    }

    boolean hasDirtyRecord() {
        return this.mNotesDataHelper.hasDirtyRecord();
    }

    /**
     * Reuses an existing session. Requests whose type is "down_note_unstruct_file" pass "note",
     * and every other type passes "shorthand".
     */
    void startDownloadUnstrcutFile(Context context, HnSyncRequest hnSyncRequest, List<UnstructData> list, CloudSyncService.SyncServiceCallback syncServiceCallback) {
        AppLogger.d(TAG, "startDownloadUnstructuredFile now is in progress");
        this.mCloudSyncCallback.setCallback(syncServiceCallback);
        this.mCloudSyncCallback.setSyncRequest(hnSyncRequest);
        if (this.mInnerSync == null) {
            AppLogger.w(TAG, "startDownloadUnstructuredFile, create new CloudSync ");
            this.mInnerSync = new CloudSync(context.getApplicationContext(), "notepad", this.mCloudSyncCallback);
        }
        if ("down_note_unstruct_file".equals(hnSyncRequest.getSyncDataType())) {
            this.mInnerSync.downUnstructFile("notepad", "note", list, 104);
        } else {
            this.mInnerSync.downUnstructFile("notepad", "shorthand", list, 104);
        }
    }

    void syncData(Context context, HnSyncRequest hnSyncRequest, CloudSyncService.SyncServiceCallback syncServiceCallback) {
        AppLogger.i(TAG, "start sync data");
        if (hnSyncRequest == null) {
            AppLogger.e(TAG, "syncData fail : syncRequest is null ");
            stopSync(context);
            return;
        }
        this.mCloudSyncCallback.setCallback(syncServiceCallback);
        this.mCloudSyncCallback.setSyncRequest(hnSyncRequest);
        // z records whether this call created the session.
        boolean z = false;
        if (this.mInnerSync == null) {
            AppLogger.w(TAG, "syncData, create new CloudSync ");
            this.mInnerSync = new CloudSync(context.getApplicationContext(), "notepad", this.mCloudSyncCallback);
            z = true;
        }
        // An existing session accepts any order, while a new one proceeds only when the order is 1
        // (FIRST_SYNC_ORDER). Example: with no session and order 2, the new session is discarded
        // and a stop is requested.
        if (!z || hnSyncRequest.getOrder() == 1) {
            // The SDK's return value is only logged; the outcome reaches the service through the
            // callback set above.
            LogTextBuilder.logValue("syncData result ", this.mInnerSync.syncData("notepad", hnSyncRequest.getSyncDataType(), hnSyncRequest.getOrder(), 30, 104), TAG);
            return;
        }
        AppLogger.e(TAG, "syncData fail : isFirstSync " + z + " syncRequest.getOrder() " + hnSyncRequest.getOrder());
        this.mInnerSync = null;
        stopSync(context);
    }
}
