/*
 * Drives one shared page through collection and hands it to OfflineCollectManager when the user
 * saves. buildTask turns the shared content into a CollectTask, with a folder from
 * OfflineCollectSp preferences and an MHT file path, registers it in the collect queue and starts
 * the URL risk check. onRiskChecked then loads the task through the inherited task loader and
 * reports progress. onUserClickSave copies the user's choices onto the task and passes it on,
 * either as already loaded or for loading elsewhere, then clears it. The web view is destroyed on
 * the main thread.
 */
package com.hihonor.notes.offlinecollect.manager;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.offlinecollect.utils.sp.OfflineCollectSp;
import com.hihonor.notes.offlinecollect.view.CollectionCallback;

import app.collect.CardType;
import app.collect.CollectPhase;
import app.collect.ShareChannel;
import app.mht.CollectUtils;
import logging2.NotePadLog;
import app.collect2.CollectTask;

/**
 * 分享渠道的收集管理
 *
 */
public class ShareCollectionManager extends CollectionManager {
    private static final String OFFLINE_COLLECT_FOLDER_UUID = "offline_collect_folder_uuid";
    private static final String OFFLINE_COLLECT_FOLDER_UUID_SYSTEM =
        "offline_collect_folder_uuid_system";
    private static final String FOLDER_UUID_ONLINE = "eda801b5$0e24$4835$9288$cad0a537274a";
    private static final String FOLDER_UUID_SYSTEM = "57673149$72fd$48b3$a511$047c9d320a1b";
    private CollectionCallback callback;
    private boolean isOfflineShare;
    private String uuid;
    private String filePath;
    private static final String TAG = "ShareCollectionManager";

    /**
     * Passes the same context and callback on to the OfflineCollectManager singleton.
     */
    public ShareCollectionManager(Context context, CollectionCallback callback) {
        NotePadLog.debug(TAG, "new ShareCollectionManager");
        this.context = context;
        this.callback = callback;
        OfflineCollectManager.getInstance().init(context, callback);
    }

    /**
     * A WebView must be used on its UI thread, which is why releaseAsync posts this call to the
     * main thread instead of running it directly.
     */
    private void releaseCollector() {
        webView.destroy();
    }

    private void releaseAsync() {
        // The web view is inherited and may never have been set, so release is skipped when it is
        // null.
        if (null != webView) {
            ThreadManager.getInstance().postToMain(() -> releaseCollector());
        }
    }
    /**
     * Handles the result of the risk check started in buildTask. The clickable time is stamped
     * only if a task is still held, since a save clears it.
     */
    @Override
    protected void onRiskChecked(String content, int progress, String remindText,
                                ShareChannel videoFlag) {
        NotePadLog.debug(TAG, "check risk done and load task");
        taskLoader.loadTask(task, callback);
        CollectTask offlineTask = task;
        if (null != offlineTask) {
            offlineTask.setClickableTime(System.currentTimeMillis());
        }
        callback.onProgress(progress);
    }

    /**
     * content serves as the task id, the key of the MHT file path and the collect queue entry, and
     * both arguments of checkUrlRisk. isOfflineShare chooses the channel: YOYO_SHARE when true,
     * SYSTEM_SHARE otherwise.
     */
    public void buildTask(String content, boolean isOfflineShare) {
        NotePadLog.debug(TAG, "buildTask");
        uuid = content;
        this.isOfflineShare = isOfflineShare;
        if (isOfflineShare) {
            bindFolder("", content);
        }
        // Uses the stored offline-collect folder, falling back to FOLDER_UUID_ONLINE when nothing
        // is stored under that key.
        String folderUuid = OfflineCollectSp.getInstance().getString(
            OFFLINE_COLLECT_FOLDER_UUID, FOLDER_UUID_ONLINE);
        task = new CollectTask(uuid, folderUuid,
            isOfflineShare ? ShareChannel.YOYO_SHARE : ShareChannel.SYSTEM_SHARE);
        task.setDisplayTime(System.currentTimeMillis());
        uuid = content;
        filePath = CollectUtils.getMhtFilePath(uuid);
        task.setFilePath(filePath);
        // The queue entry added here is removed by notifyCancel, or finished by onUserClickSave
        // for YOYO shares.
        OfflineCollectManager.addCollectTask(uuid);
        // The check's result comes back through the onRiskChecked override, which loads the task.
        checkUrlRisk(uuid, uuid, task.getCollectEnter());
    }

    /**
     * Records the folder an offline share is saved to; an empty folder uuid keeps the stored one.
     */
    private void bindFolder(String folderUuid, String taskUuid) {
        if (!TextUtils.isEmpty(folderUuid)) {
            OfflineCollectSp.getInstance().putString(OFFLINE_COLLECT_FOLDER_UUID, folderUuid);
        }
    }

    /**
     * The user left the assistant's share: its card leaves the collect queue.
     */
    public void notifyCancel() {
        // Uses the uuid set by the most recent buildTask call.
        OfflineCollectManager.removeCollectTask(uuid);
    }

    public boolean isCollectDone() {
        return collectDone;
    }

    /**
     * Resolves the folder in this order. With no context or resources it returns
     * FOLDER_UUID_ONLINE. If the system folder row exists in the database, it clears the MHT
     * cache, stores that id and returns it. Otherwise it returns the stored system id, or stores
     * and returns FOLDER_UUID_SYSTEM when the stored value is empty. Each call runs a database
     * lookup.
     */
    public String getFolderUuid() {
        if (context == null || context.getResources() == null) {
            return FOLDER_UUID_ONLINE;
        }
        if (isSystemFolderReady()) {
            CollectUtils.clearMhtCache();
            saveSystemFolderUuid(FOLDER_UUID_SYSTEM);
            return FOLDER_UUID_SYSTEM;
        }
        String uuidInSp = OfflineCollectSp.getInstance().getString(
            OFFLINE_COLLECT_FOLDER_UUID_SYSTEM, "");
        if (TextUtils.isEmpty(uuidInSp)) {
            saveSystemFolderUuid(FOLDER_UUID_SYSTEM);
            return FOLDER_UUID_SYSTEM;
        }
        return uuidInSp;
    }

    /**
     * The system collection folder is ready once it stands in the database.
     */
    private boolean isSystemFolderReady() {
        return AppDatabase.getDatabase().folderDao().getFolderByKey(FOLDER_UUID_SYSTEM) != null;
    }

    public void saveSystemFolderUuid(String uuidValue) {
        OfflineCollectSp.getInstance().putString(
            OFFLINE_COLLECT_FOLDER_UUID_SYSTEM, uuidValue);
    }

    /**
     * Returns true only the first time it is called, because the preference defaults to true and
     * is set to false at once; every later call returns false.
     */
    public boolean consumeFirstOnlineCardFlag() {
        OfflineCollectSp offlineCollectSp = OfflineCollectSp.getInstance();
        boolean flag = offlineCollectSp.getBoolean("first_into_online_card", true);
        if (flag) {
            offlineCollectSp.putBoolean("first_into_online_card", false);
            return true;
        }
        return false;
    }

    /**
     * Does nothing when no task is built or the previous one was already handed off. Empty strings
     * and a zero favorite leave the task's current values as they are.
     */
    public void onUserClickSave(CardType type, String folderUuid, String noteUuid, String title, int favorite) {
        if (null == task) {
            return;
        }
        CollectUtils.logStep(task.getCollectEnter(), "system share - user click saving");
        // Only YOYO shares are finished in the collect queue here; system-share tasks are not.
        if (task.getCollectEnter() == ShareChannel.YOYO_SHARE) {
            OfflineCollectManager.finishCollectTask(uuid);
        }
        task.setCollectType(type);
        task.setCollectStatus(CollectPhase.COLLECTING);
        if (!TextUtils.isEmpty(folderUuid)) {
            task.setTag(folderUuid);
        }
        if (!TextUtils.isEmpty(noteUuid)) {
            task.setUniqueId(noteUuid);
        }
        if (!TextUtils.isEmpty(title)) {
            task.setTitle(title);
        }
        if (favorite != 0) {
            task.setFavorite(favorite);
        }
        // A loaded task goes straight to the load-finish list, and its collector is released. An
        // unloaded task stops this manager's load timer and is queued with OfflineCollectManager
        // so loading can finish there.
        if (task.isLoaded()) {
            NotePadLog.debug(TAG,"startOfflineCollect task is loaded");
            OfflineCollectManager.getInstance().addLoadFinishTask(task);
            releaseAsync();
        } else {
            NotePadLog.debug(TAG,"startOfflineCollect task is not loaded");
            taskLoader.stopTimer();
            CollectionManager collectionManager =
                OfflineCollectManager.getInstance().getCollectionManager();
            // an idle manager takes over this collector, otherwise it is released
            if (collectionManager.isNotReady()) {
                // The web view is handed over here instead of being released, so it must not also
                // be destroyed on this path.
                collectionManager.setWebView(webView);
            } else {
                releaseAsync();
            }
            OfflineCollectManager.getInstance().addTask(task);
        }
        // Clearing the task makes a repeated save return early, and this manager no longer holds
        // the task it handed off.
        task = null;
    }
}
