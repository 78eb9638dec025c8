/*
 * Wraps one lazily created CloudSync client behind a process-wide singleton. downloadUnstruct and
 * syncData each build the client on first use, with a callback tied to the application context.
 * endSync tells the client to finish and then drops it, so the next call builds a fresh one. The
 * client reference is the only shared state; endSync guards it with its own lock, but the
 * create-on-demand paths do not.
 */
package com.hihonor.notes.cloudsync.honor;

import android.content.Context;
import android.text.TextUtils;

import app.cloud.codec.CloudSyncUtils;
import com.hihonor.android.hncloud.aidl.SyncDataItem;
import com.hihonor.android.hncloud.sync.logic.CloudSync;
import logging2.NotePadLog;

import java.util.List;

/**
 * CloudSyncManager is a single instance java class which manages cloudsync sdk.
 * It is responsible to initialize cloudsync, provide sync interface, and an interface
 * to end the sync in the sdk.
 */
public class CloudSyncManager {
    private static final Object endSyncLock = new Object();
    private static final Object instanceLock = new Object();
    private static CloudSyncManager instance;
    private CloudSync cloudSync;

    private CloudSyncManager() {
    }

    /**
     * Get instance cloud sync manager.
     *
     * @return the cloud sync manager
     */
    public static CloudSyncManager getInstance() {
        // Holding the lock across the null check and the creation means concurrent first callers
        // all receive the same instance.
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new CloudSyncManager();
            }
            return instance;
        }
    }

    void downloadUnstruct(Context context, String localId, HnCloudSyncWork.SyncCallback callback) {
        // A null context or an empty local id returns before the client is created or pending
        // items are taken.
        if (context == null || TextUtils.isEmpty(localId)) {
            return;
        }
        if (cloudSync == null) {
            NotePadLog.warn("HnCloudSyncManager", "syncData, create new CloudSync ");
            HnCloudSyncCallback cloudSyncCallback = new HnCloudSyncCallback(
                    context.getApplicationContext(), callback);
            cloudSync = new CloudSync(context.getApplicationContext(), "notepad",
                    cloudSyncCallback, 11);
        }
        // When takePendingItems yields null, no download is requested, although the client may
        // just have been created.
        List<SyncDataItem> file = CloudSyncUtils.takePendingItems();
        if (file != null) {
            cloudSync.downUnstructFile(localId, file);
        }
    }

    void endSync(List<String> guids, List<String> tempDirs) {
        synchronized (endSyncLock) {
            if (cloudSync != null) {
                cloudSync.endSync("notepad", guids, tempDirs);
                // Clearing the reference makes the next syncData or downloadUnstruct build a new
                // client with a new callback.
                cloudSync = null;
                NotePadLog.info("HnCloudSyncManager", "tell sdk to end sync.");
            } else {
                NotePadLog.warn("HnCloudSyncManager", "endSync->CloudSync has not been initialized");
            }
        }
    }

    /**
     * Drops the client without telling the SDK to end, unlike endSync.
     */
    void releaseCloudSync() {
        if (cloudSync != null) {
            cloudSync = null;
        }
    }

    void syncData(Context context, SyncTask syncTask, int mode, HnCloudSyncWork.SyncCallback callback) {
        if (syncTask == null) {
            NotePadLog.error("HnCloudSyncManager",
                    "sync task is null");
            return;
        }
        if (cloudSync == null) {
            NotePadLog.warn("HnCloudSyncManager", "syncData, create new CloudSync ");
            HnCloudSyncCallback cloudSyncCallback = new HnCloudSyncCallback(
                    context.getApplicationContext(), callback);
            cloudSync = new CloudSync(context.getApplicationContext(), "notepad",
                    cloudSyncCallback, 11);
        }
        int syncResult;
        // Type "note" passes 1 as the third argument and every other type passes 30. The task's
        // own sync mode and the caller's mode are passed through unchanged, and the result is only
        // logged.
        if ("note".equals(syncTask.getType())) {
            syncResult = cloudSync.syncData(syncTask.getType(), syncTask.getSyncMode(),
                    1, mode);
        } else {
            syncResult = cloudSync.syncData(syncTask.getType(), syncTask.getSyncMode(),
                    30, mode);
        }
        NotePadLog.info("HnCloudSyncManager", "syncData result " + syncResult);
    }
}
