/*
 * Coordinates the notes app's cloud sync with WorkManager. Requests that pass the switch and
 * support checks are enqueued as one unique work named "notepadSyncWorkName" with KEEP, so a
 * request made while that work is unfinished is dropped. observeWorkState watches a work id on the
 * main thread, caches its latest state in workState and opens syncLatch when it finishes.
 * triggerSyncIfNeeded waits on that latch for up to a second before it chooses between a full sync
 * and a download, and the finished-checks read the cached state and cancel queued work. The
 * singleton also holds the UI targets that sync results go to: three refreshable views picked by
 * view style, the notes fragment and the bound editor web view manager.
 */
package com.hihonor.notes.cloudsync.honor;

import android.content.Context;
import android.os.ConditionVariable;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.BackoffPolicy;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.ui.RefreshableView;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.AppLogger;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.list.NotePadNewFragment;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.settings.NoteSettingsManager;
import com.hihonor.notes.writenote.CloudResState;

import app.cloud.codec.CloudSyncUtils;
import logging2.NotePadLog;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class CloudSyncWorkManager {
    private static final String TAG = "HnCloudSyncWorkManager";
    private static final Object LOCK = new Object();
    private static CloudSyncWorkManager sInstance;
    private Context appContext;
    private RefreshableView listRefreshableView;
    private RefreshableView gridRefreshableView;
    private RefreshableView bigGridRefreshableView;
    private NotePadNewFragment notesFragment;
    private NoteWebViewManager webViewManager;
    private String currentNoteId;
    private NoteWebViewManager historyWebViewManager;
    private String historyNoteId;

    /**
     * Written only inside notifyRefreshView and reset to 0 before it returns.
     */
    private int syncType = 0;
    private boolean isInitialSync = false;
    private WorkInfo.State workState;
    /**
     * Volatile, so a value written by setStopTime on one thread is seen by getStopTime on another.
     */
    private volatile long stopTime;
    // write note data mgr
    private CloudResState writeNoteManager = CloudResState.getInstance();
    /**
     * Gate between a finishing work and the next trigger; the default constructor leaves it
     * closed, triggerSyncIfNeeded closes it again and the work observer opens it.
     */
    private ConditionVariable syncLatch =  new ConditionVariable();

    /**
     * Keeps the application context rather than the caller's. A null context leaves appContext
     * null for the life of the singleton, and triggerSyncIfNeeded then returns early.
     */
    private CloudSyncWorkManager(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * Linear backoff with a 60000 ms base makes retries wait 60 s, 120 s, 180 s and so on. KEEP
     * keeps any unfinished work under the same name, so this request is discarded if one exists.
     * getInstance throws IllegalStateException when WorkManager is not initialised, and that is
     * only logged.
     */
    private void enqueueSyncWork(Data data) {
        try {
            OneTimeWorkRequest syncWork = new OneTimeWorkRequest.Builder(HnCloudSyncWork.class)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 60000, TimeUnit.MILLISECONDS)
                    .setInputData(data)
                    .addTag("notepadSyncWorkTag")
                    .build();

            WorkManager.getInstance(appContext)
                    .enqueueUniqueWork("notepadSyncWorkName", ExistingWorkPolicy.KEEP, syncWork);
        } catch (IllegalStateException e) {
            NotePadLog.error(TAG, "enqueueWork, work get instance exception");
        }
    }

    /**
     * Blocks the calling thread on future.get(). Returns the state of the first WorkInfo under the
     * unique name, or null when there is no future, the list is empty or one of the caught
     * exceptions occurs; callers read null as finished.
     */
    private WorkInfo.State queryPreviousWorkState() {
        try {
            Future<List<WorkInfo>> future = WorkManager.getInstance(appContext)
                    .getWorkInfosForUniqueWork("notepadSyncWorkName");
            WorkInfo preWorkInfo;
            List<WorkInfo> list;
            WorkInfo.State syncWorkState = null;
            if (future == null) {
                NotePadLog.warn(TAG, "future is null, not find preWorkInfo.");
                return null;
            }

            list = future.get();

            if (list == null || list.size() == 0) {
                NotePadLog.info(TAG, "list is null");
                return null;
            }

            preWorkInfo = list.get(0);
            if (preWorkInfo != null) {
                syncWorkState = preWorkInfo.getState();
            }

            return syncWorkState;
        } catch (ExecutionException | InterruptedException | IllegalStateException e) {
            NotePadLog.error(TAG, "get workInfo exception");
            return null;
        }
    }

    /**
     * Lazy singleton created under LOCK. Only the context passed on the first call is used; later
     * contexts are ignored.
     */
    public static CloudSyncWorkManager getInstance(Context context) {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new CloudSyncWorkManager(context);
            }
            return sInstance;
        }
    }

    /**
     * Only dirtyCount affects the outcome; currDbCount is logged. Both counts are limited to notes
     * of accounts with the two given account types.
     */
    void triggerSyncIfNeeded(int triggerSyncType) {
        if (appContext == null) {
            NotePadLog.error(TAG, "when check if trigger sync, context is null");
            return;
        }

        List<String> accounts = AppDatabase.getDatabase().accountDao().queryUuidsByTypes(
                "com.android.hihonor.phone", "com.android.hihonor.cloud");
        int currDbCount = AppDatabase.getDatabase().noteDao().countNotes(accounts);
        int dirtyCount = AppDatabase.getDatabase().noteDao().countDirtyNotes(accounts);
        NotePadLog.info(TAG, "currDbCount = " + currDbCount + "; dirtyCount = " + dirtyCount);

        // Closing first means block returns only on an open made after this point, that is when an
        // observed work finishes, or after 1000 ms. An earlier open is discarded, so with no
        // observed work the caller waits the full second.
        syncLatch.close(); // 初始时是重置
        syncLatch.block(1000L); // 最多等待1秒，直到当前同步结束
        // Only type 0 with the switch on acts. For example, dirtyCount 3 enqueues a "syncAll"
        // request with scene 7, while dirtyCount 0 calls scheduleSync instead.
        if (CloudSyncUtils.isSwitchOpened() && triggerSyncType == 0){
            if (dirtyCount > 0) {
                NotePadLog.info(TAG, "trigger sync all");
                Data.Builder builder = new Data.Builder();
                builder.putString("syncType", "syncAll");
                builder.putInt("syncScene", 7);
                requestSyncWork(builder.build());
            } else {
                NotePadLog.info(TAG, "trigger sync type download");
                CloudSyncUtils.scheduleSync();
            }
        }
    }

    public CloudResState getWriteNoteManager() {
        return writeNoteManager;
    }

    public String getCurrentNoteId() {
        return currentNoteId;
    }

    public NoteWebViewManager getWebViewManager() {
        return webViewManager;
    }

    public long getStopTime() {
        return stopTime;
    }

    /**
     * Only cancels, and only when the state is unknown or ENQUEUED, so a later request can enqueue
     * fresh work under KEEP; RUNNING or BLOCKED work is left alone.
     */
    public void restartWorkIfIdle() {
        if (workState == null || workState == WorkInfo.State.ENQUEUED) {
            cancelWork();
        }
    }

    /**
     * A null cached state is refreshed by a blocking query, and a state that is still null counts
     * as finished. SUCCEEDED, FAILED and CANCELLED give true and RUNNING gives false. ENQUEUED or
     * BLOCKED work is cancelled and also gives true. workState itself is updated only later, when
     * the observer reports the cancellation.
     */
    public boolean isWorkFinished() {
        if (workState == null) {
            // try get state again
            workState = queryPreviousWorkState();
            if (workState == null) {
                NotePadLog.info(TAG, "state is null, work has finished");
                return true;
            }
        }

        NotePadLog.info(TAG, "isWorkFinished " + workState);
        if (workState.isFinished()) {
            return true;
        }

        if (workState == WorkInfo.State.RUNNING) {
            return false;
        }

        cancelWork();
        return true;
    }

    /**
     * Unlike isWorkFinished, there is no re-query and ENQUEUED counts as unfinished, so only
     * BLOCKED reaches the cancel below.
     */
    public boolean checkWorkFinished() {
        if (workState == null) {
            NotePadLog.info(TAG, "state is null, work has finished");
            return true;
        }
        NotePadLog.info(TAG, "isWorkFinished " + workState);
        if (workState.isFinished()) {
            return true;
        }

        if (workState == WorkInfo.State.RUNNING || workState == WorkInfo.State.ENQUEUED) {
            return false;
        }

        cancelWork();
        return true;
    }

    /**
     * Same decisions as isWorkFinished, including the blocking re-query and the cancel, but
     * without logging.
     */
    public boolean isWorkFinishedQuietly() {
        if (workState == null) {
            // try get state again
            workState = queryPreviousWorkState();
            if (workState == null) {
                return true;
            }
        }

        if (workState.isFinished()) {
            return true;
        }

        if (workState == WorkInfo.State.RUNNING) {
            return false;
        }

        cancelWork();
        return true;
    }

    /**
     * Cancels by unique name, so whatever work is registered under "notepadSyncWorkName" is
     * cancelled, whatever its id.
     */
    public void cancelWork() {
        NotePadLog.info(TAG, "when new work coming, current work is enqueued or blocked, cancel it");
        try {
            WorkManager.getInstance(appContext).cancelUniqueWork("notepadSyncWorkName");
        } catch (IllegalStateException e) {
            NotePadLog.error(TAG, "cancel work exception");
        }
    }

    /**
     * Clears the field only if this exact instance is still registered, so a late release from an
     * old fragment does not drop a newer one.
     */
    public void releaseNotesFragment(NotePadNewFragment fragment) {
        if (notesFragment == fragment) {
            notesFragment = null;
        }
    }

    /**
     * isExitEditing 退出编辑页触发的回调，需要notify
     * 同步期间的数据刷新任务，需要在前台或编辑页
     */
    public void notifyDataChanged(final List<String> ids, final boolean isExitEditing) {
        final Context context = CommonUtils2.getStorageContext(HnNotePadApplication.getAppContext());
        // With the app in the background, the refresh is skipped unless the call comes from
        // leaving the editor.
        if (!NotesUtils.isAppInForeground(context) && !isExitEditing) {
            NotePadLog.warn(TAG, "is running foreground");
            return;
        }

        // The refresh is posted to the main thread because it touches the editor and the fragment.
        ThreadManager.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                AppLogger.getInstance().log(TAG, "info", "notify data change, is exit editing: " + isExitEditing);
                if (isExitEditing) {
                    // Reloads the note through the manager set by bindWebViewManager.
                    getInstance(context).getWebViewManager().refreshCurrentEditingNote();
                }
                if (notesFragment != null) {
                    notesFragment.refreshFragment();
                }
            }
        });
    }

    public void setBigGridRefreshableView(RefreshableView refreshableView) {
        this.bigGridRefreshableView = refreshableView;
    }

    public void setGridRefreshableView(RefreshableView gridRefreshableView) {
        this.gridRefreshableView = gridRefreshableView;
    }

    public void setListRefreshbleview(RefreshableView listRefreshableView) {
        this.listRefreshableView = listRefreshableView;
    }

    public void setNotesRecyclerAdapter(NotePadNewFragment fragment) {
        notesFragment = fragment;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    /**
     * isInitialSync is true only for status 0, and both derived fields are reset at the end so
     * they do not carry into later calls. View styles 0 and 2 go to the list view, 1 to the grid
     * and 3 to the big grid; other styles reach no view. For example, status 0 with style 1 calls
     * the grid's onSyncResult(0, true, 0, total, successNum, fileSuccessNum).
     */
    void notifyRefreshView(
            int status,
            int total,
            int successNum,
            int fileSuccessNum) {
        isInitialSync = status == 0;
        syncType = status;

        int viewStyle = NoteSettingsManager.getInstance(appContext).getViewStyle();
        if ((listRefreshableView != null) && (viewStyle == 0 || viewStyle == 2)) {
            listRefreshableView.onSyncResult(status, isInitialSync, syncType,
                    total, successNum, fileSuccessNum);
        }

        if ((gridRefreshableView != null) && (viewStyle == 1)) {
            gridRefreshableView.onSyncResult(status, isInitialSync, syncType,
                    total, successNum, fileSuccessNum);
        }

        if ((bigGridRefreshableView != null) && (viewStyle == 3)) {
            bigGridRefreshableView.onSyncResult(status, isInitialSync, syncType,
                    total, successNum, fileSuccessNum);
        }

        isInitialSync = false;
        syncType = 0;
    }

    /**
     * Uses the same style-to-view mapping as notifyRefreshView; at most one view gets the progress
     * count.
     */
    void notifyRefreshProgress(int progress) {
        int viewStyle = NoteSettingsManager.getInstance(appContext).getViewStyle();
        if ((listRefreshableView != null) && (viewStyle == 0 || viewStyle == 2)) {
            listRefreshableView.setUploadNoteCount(progress);
            return;
        }

        if ((gridRefreshableView != null) && (viewStyle == 1)) {
            gridRefreshableView.setUploadNoteCount(progress);
            return;
        }

        if ((bigGridRefreshableView != null) && (viewStyle == 3)) {
            bigGridRefreshableView.setUploadNoteCount(progress);
            return;
        }
    }

    /**
     * Drops all three views so later results and progress are not pushed into views that are gone.
     */
    public void clearRefreshableViews() {
        gridRefreshableView = null;
        listRefreshableView = null;
        bigGridRefreshableView = null;
    }

    /**
     * Checks run in this order: sync switch, sync support, non-null data, then a non-null
     * "syncType" string. Data without that key is logged and dropped, never enqueued.
     */
    public void requestSyncWork(Data data) {
        if (!CloudSyncUtils.isSwitchOpened()) {
            NotePadLog.info(TAG, "cloud sync switch state is close.");
            return;
        }
        if (!CloudSyncUtils.isSyncSupported()) {
            NotePadLog.info(TAG, "cloud sync is not open");
            return;
        }

        NotePadLog.info(TAG, "request sync work.");
        if (data == null) {
            NotePadLog.warn(TAG, "requestSyncWork, data is null");
            return;
        }
        String syncDataType = data.getString("syncType");
        if (syncDataType == null) {
            NotePadLog.warn(TAG, "requestSyncWork, syncDataType is null");
            return;
        }

        NotePadLog.info(TAG, "receive sync request , sync data type is " + syncDataType);

        enqueueSyncWork(data);
    }

    /**
     * Passes a freshly synced note to the open editor; without a bound manager the note is not
     * forwarded.
     */
    public void forwardSyncedNote(EntityNote note, List<EntityAttach> attaches) {
        if (webViewManager != null) {
            webViewManager.setSyncedNoteData(note, attaches);
        }
    }

    /**
     * Sets the editor target that notifyDataChanged and forwardSyncedNote use; getCurrentNoteId
     * returns the id stored here.
     */
    public void bindWebViewManager(NoteWebViewManager webViewManager, String currentNoteId) {
        this.webViewManager = webViewManager;
        this.currentNoteId = currentNoteId;
    }

    /**
     * The web view manager of a history version on screen and its note id, kept beside the live
     * one; null, null unbinds it.
     */
    public void bindHistoryWebViewManager(NoteWebViewManager historyWebViewManager, String historyNoteId) {
        this.historyWebViewManager = historyWebViewManager;
        this.historyNoteId = historyNoteId;
    }
    // 监听同步任务状态变化
    public void observeWorkState(final UUID uuid) {
        if (uuid == null){
            NotePadLog.error(TAG, "work uuid is null.");
            return;
        }
        // observeForever has to be called on the main thread, so registration is posted there.
        ThreadManager.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                try {
                    final LiveData<WorkInfo> workInfoLiveData = WorkManager.getInstance(appContext)
                            .getWorkInfoByIdLiveData(uuid);
                    // observeForever has no lifecycle owner, so the observer stays registered
                    // until it removes itself below.
                    workInfoLiveData.observeForever(new Observer<WorkInfo>() {
                                @Override
                                public void onChanged(WorkInfo workInfo) {
                                    if (workInfo != null) {
                                        // Each change updates the cached state read by the
                                        // finished-checks and restartWorkIfIdle.
                                        workState = workInfo.getState();
                                        NotePadLog.info(TAG, "work state is " + workState);
                                        if (workInfo.getState().isFinished()) {
                                            NotePadLog.info(TAG, "work state is finished, remove this");
                                            // Releases a triggerSyncIfNeeded call that is waiting
                                            // in block.
                                            syncLatch.open(); // 当同步结束时，打开锁
                                            // The observer is removed from the same LiveData
                                            // it was added to.
                                            workInfoLiveData.removeObserver(this);
                                        }
                                    }
                                }
                            });
                } catch (IllegalStateException e) {
                    NotePadLog.error(TAG, "work get instance exception");
                }
            }
        });
    }

}
