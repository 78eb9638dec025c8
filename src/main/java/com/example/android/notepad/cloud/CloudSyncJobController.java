/*
 * Runs cloud sync requests one at a time. requestSyncJob checks a Bundle's EXTRA_DATA_TYPE and
 * queues it unless a bundle of that type is already waiting. When no sync is in progress, it
 * schedules the head of the queue as JobScheduler job 1 aimed at CloudSyncService. The singleton
 * holds the queue, the current type, a retry counter and the last result. onJobCompleted moves on
 * to the next bundle. syncNeedRetry replaces the queue with a delayed full sync posted through the
 * handler. notifyFinishSync reports the stored result to the registered views and then resets it.
 */
package com.example.android.notepad.cloud;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import common.app.log.text.LogTextBuilder;

import com.example.android.notepad.logging.AppLogger;
import com.example.android.notepad.util.IntentUtils;
import com.hihonor.android.notepad.RefreshableView;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.LinkedTransferQueue;

/**
 * Controller of queue of sync jobs
 *
 */
public class CloudSyncJobController {
    private static final String TAG = "CloudSyncJobController";
    private static final int JOB_ID = 1;
    /**
     * Guards creation of the singleton in getsInstance.
     */
    private static final Object LOCK = new Object();
    private static final int MAX_DELAY_TIME = 200;
    private static CloudSyncJobController sInstance;
    private ConnectivityManager mConnectivityManager;
    private ComponentName mJobService = null;
    private JobScheduler mJobScheduler = null;
    private Context mApplicationContext;
    /**
     * Type of the job most recently handed to the scheduler. It becomes STOP_SYNC after a stop
     * request, which syncNeedRetry checks before rescheduling, and it is set to null when the
     * queue advances.
     */
    private SyncDataType mCurrentSyncDateType = SyncDataType.ILLEGAL_SYNC;
    /**
     * Pending bundles in first-in, first-out order; addJobToWorkQueue refuses a bundle whose type
     * is already queued.
     */
    private Queue<Bundle> mWorkQueue = new LinkedTransferQueue<>();
    /**
     * Failed attempts counted by syncNeedRetry; onJobCompleted resets it to 0, and a value above 5
     * ends retrying.
     */
    private int mRetryCount;
    private boolean isSyncSuccess = false;
    /**
     * Result fields set by setResultCode and setIsSpaceFail, reported and then reset (to -1, false
     * and 0) by notifyFinishSync.
     */
    private int mResultcode;
    private RefreshableView mListRefreshableView;
    private RefreshableView mGridRefreshableView;
    private int isSpaceFail = 0;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the controller;
     * message what 1 carries the retry bundle posted by syncNeedRetry.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1) {
                Object objData = message.obj;
                if (objData instanceof Bundle) {
                    Bundle bundlwData = (Bundle) objData;
                    // If a sync is still running when the delayed retry fires, the bundle waits in
                    // the queue instead of scheduling a second job.
                    if (isInProcess()) {
                        addJobToWorkQueue(bundlwData);
                    } else {
                        executeSyncJob(bundlwData);
                    }
                }
            }
        }
    };

    /**
     * With a null context the services, component and application context stay null; the
     * scheduling and connectivity code then skips its service calls.
     */
    private CloudSyncJobController(Context context) {
        if (context != null) {
            this.mConnectivityManager =
                (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            this.mJobService =
                new ComponentName(context.getApplicationContext().getPackageName(), CloudSyncService.class.getName());
            this.mJobScheduler = (JobScheduler) context.getApplicationContext().getSystemService("jobscheduler");
            this.mApplicationContext = context.getApplicationContext();
        }
    }

    private void addJobToWorkQueue(Bundle bundleData) {
        // isTaskExist also returns true for a null bundle, so null bundles and duplicate types are
        // both dropped here.
        if (this.mWorkQueue == null || isTaskExist(bundleData)) {
            AppLogger.e(TAG, "mWorkQueue is null");
            return;
        }
        this.mWorkQueue.add(bundleData);
    }

    /**
     * Called after a job finishes or fails to schedule. It clears the current type and starts the
     * queue head only when no sync is in progress; otherwise the bundles stay queued.
     */
    private void executeNextSyncJob() {
        if (this.mWorkQueue == null) {
            AppLogger.i(TAG, "mWorkQueue is null, finish sync.");
        } else if (this.mWorkQueue.size() <= 0) {
            this.mCurrentSyncDateType = null;
            AppLogger.i(TAG, "mWorkQueue do not has job, finis sync.");
        } else {
            this.mCurrentSyncDateType = null;
            if (!isInProcess()) {
                AppLogger.i(TAG, "execute next sync job");
                executeSyncJob(this.mWorkQueue.poll());
            }
        }
    }

    private void executeSyncJob(Bundle bundleData) {
        AppLogger.i(TAG, "execute sync job start.");
        if (bundleData == null) {
            AppLogger.i(TAG, "execute sync job failed for bundleData is null.");
            executeNextSyncJob();
            return;
        }
        // Recorded before scheduling, so getCurrentSyncDateType and syncNeedRetry see the type of
        // the job in flight.
        this.mCurrentSyncDateType = getRealSyncDataType(bundleData.getString("EXTRA_DATA_TYPE"));
        try {
            // Every job uses id 1, so scheduling replaces any pending job with that id and
            // cancel(1) in the stop path targets it. The bundle travels as transient extras with
            // an override deadline of 200 ms.
            JobInfo jobInfo =
                new JobInfo.Builder(1, this.mJobService).setOverrideDeadline(200).setTransientExtras(bundleData).build();
            if (this.mJobScheduler != null) {
                this.mJobScheduler.schedule(jobInfo);
            }
        } catch (IllegalArgumentException e) {
            AppLogger.e(TAG, "start sync IllegalArgumentException, executeNextJob.");
            executeNextSyncJob();
        }
    }

    /**
     * Maps the four known strings to enum values through an intermediate index; any other string,
     * or null, gives ILLEGAL_SYNC. Example: "down_task_unstruct_file" sets c to 2 and returns
     * UNCONSTRUCTE_TASK_DATE_SYNC.
     */
    private SyncDataType getRealSyncDataType(String str) {
        if (str == null) {
            return SyncDataType.ILLEGAL_SYNC;
        }
        // Starts outside 0 to 3, so a string matching no case falls through to ILLEGAL_SYNC.
        char c = 65535;
        switch (str) {
            case "SYNC_NOTE_AND_TAG":
                c = 1;
                break;
            case "down_note_unstruct_file":
                c = 3;
                break;
            case "stop":
                c = 0;
                break;
            case "down_task_unstruct_file":
                c = 2;
                break;
            default:
                break;
        }
        if (c == 0) {
            return SyncDataType.STOP_SYNC;
        }
        if (c == 1) {
            return SyncDataType.CONSTRUCTE_DATA_SYNC;
        }
        if (c == 2) {
            return SyncDataType.UNCONSTRUCTE_TASK_DATE_SYNC;
        }
        if (c != 3) {
            return SyncDataType.ILLEGAL_SYNC;
        }
        return SyncDataType.UNCONSTRUCTE_NOTE_DATE_SYNC;
    }

    /**
     * The first call's context builds the instance; later calls return that same instance whatever
     * context they pass.
     */
    public static CloudSyncJobController getsInstance(Context context) {
        CloudSyncJobController cloudSyncJobController;
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new CloudSyncJobController(context);
            }
            cloudSyncJobController = sInstance;
        }
        return cloudSyncJobController;
    }

    /**
     * Compares only EXTRA_DATA_TYPE against the queued bundles; a bundle with no type never counts
     * as a duplicate.
     */
    private boolean isTaskExist(Bundle bundleData) {
        if (bundleData == null) {
            AppLogger.w(TAG, "requestSyncJob but bundleData is null");
            return true;
        }
        Iterator<Bundle> iterator = this.mWorkQueue.iterator();
        String syncDataType = bundleData.getString("EXTRA_DATA_TYPE");
        if (syncDataType == null) {
            return false;
        }
        while (iterator.hasNext()) {
            if (syncDataType.equals(iterator.next().getString("EXTRA_DATA_TYPE"))) {
                LogTextBuilder.logPair(syncDataType, " has exist!", TAG);
                return true;
            }
        }
        return false;
    }

    enum SyncDataType {
        CONSTRUCTE_DATA_SYNC,
        UNCONSTRUCTE_NOTE_DATE_SYNC,
        UNCONSTRUCTE_TASK_DATE_SYNC,
        STOP_SYNC,
        ILLEGAL_SYNC
    }

    SyncDataType getCurrentSyncDateType() {
        return this.mCurrentSyncDateType;
    }

    int getRetryCount() {
        return this.mRetryCount;
    }

    /**
     * True whenever an active network info object is returned; false when the connectivity manager
     * is unavailable.
     */
    public boolean hasConnectivity() {
        NetworkInfo activeNetworkInfo;
        ConnectivityManager connectivityManager = this.mConnectivityManager;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        } else {
            activeNetworkInfo = null;
        }
        return activeNetworkInfo != null;
    }

    public boolean isInProcess() {
        return IntentUtils.isSyncInProcess(this.mApplicationContext);
    }

    /**
     * Reports the stored result to each registered view, then resets it, so a later notification
     * without a new setResultCode does not repeat an old success.
     */
    void notifyFinishSync() {
        RefreshableView refreshableView = this.mListRefreshableView;
        if (refreshableView != null) {
            refreshableView.onCloudSyncResult(this.mResultcode, this.isSyncSuccess, this.isSpaceFail);
        }
        RefreshableView refreshableView2 = this.mGridRefreshableView;
        if (refreshableView2 != null) {
            refreshableView2.onCloudSyncResult(this.mResultcode, this.isSyncSuccess, this.isSpaceFail);
        }
        this.mResultcode = -1;
        this.isSyncSuccess = false;
        this.isSpaceFail = 0;
    }

    /**
     * Clears the retry counter before advancing, so the next job starts with a fresh count of five
     * retries.
     */
    void onJobCompleted() {
        this.mRetryCount = 0;
        AppLogger.i(TAG, "finish one sync job, execute next sync job.");
        executeNextSyncJob();
    }

    /**
     * Null bundles, missing types and types that CloudSyncUtils rejects are logged and ignored
     * without touching the queue.
     */
    public void requestSyncJob(Bundle bundleData) {
        AppLogger.i(TAG, "request sync job.");
        if (bundleData == null) {
            AppLogger.w(TAG, "requestSyncJob, bundleData is null");
            return;
        }
        String syncDataType = bundleData.getString("EXTRA_DATA_TYPE");
        if (syncDataType == null) {
            AppLogger.w(TAG, "requestSyncJob, syncDataType is null");
        } else if (!CloudSyncUtils.isLegalType(syncDataType)) {
            AppLogger.w(TAG, "requestSyncJob, unsupported syncDataType");
        } else {
            AppLogger.i(TAG, "receive sync request , sync data type is " + syncDataType);
            // A stop request skips the queue. It marks STOP_SYNC, drops any pending retry message,
            // cancels job 1 and empties the queue, and schedules nothing.
            if ("stop".equals(syncDataType)) {
                AppLogger.i(TAG, "sync job type is STOP_SYNC, cancel all job and clear job queue.");
                this.mCurrentSyncDateType = SyncDataType.STOP_SYNC;
                this.mHandler.removeMessages(1);
                JobScheduler jobScheduler = this.mJobScheduler;
                if (jobScheduler != null) {
                    jobScheduler.cancel(1);
                }
                Queue<Bundle> queue = this.mWorkQueue;
                if (queue != null) {
                    queue.clear();
                    return;
                }
                return;
            }
            // The new bundle joins the queue first, or is dropped as a duplicate, and then the
            // queue head, which may be an older bundle, is scheduled if idle. Example: a note-file
            // download is queued and SYNC_NOTE_AND_TAG arrives while idle, so the download runs
            // first and the new request waits.
            addJobToWorkQueue(bundleData);
            boolean isInProcess = isInProcess();
            LogTextBuilder.logBoolean("isInProcess() = ", isInProcess, TAG);
            if (!isInProcess) {
                Queue<Bundle> queue2 = this.mWorkQueue;
                if (queue2 != null && queue2.size() > 0) {
                    executeSyncJob(this.mWorkQueue.poll());
                }
            }
        }
    }

    public void setGridRefreshableView(RefreshableView gridRefreshableView) {
        this.mGridRefreshableView = gridRefreshableView;
    }

    public void setIsSpaceFail(int i) {
        this.isSpaceFail = i;
    }

    public void setListRefreshbleview(RefreshableView listRefreshbleview) {
        this.mListRefreshableView = listRefreshbleview;
    }

    /**
     * A null request leaves the previous result unchanged.
     */
    void setResultCode(HnSyncRequest hnSyncRequest) {
        if (hnSyncRequest != null) {
            this.isSyncSuccess = hnSyncRequest.isSuccess();
            this.mResultcode = hnSyncRequest.getResultCode();
        }
    }

    /**
     * Reason 3 retries without counting, while any other reason adds one. Example: with the count
     * at 5, another non-3 failure makes it 6, which is above 5, so it gives up through
     * onJobCompleted.
     */
    void syncNeedRetry(int i) {
        this.mHandler.removeMessages(1);
        if (i != 3) {
            this.mRetryCount++;
        }
        if (this.mRetryCount > 5) {
            AppLogger.e(TAG, "stop sync,retry 5 counts.");
            onJobCompleted();
        } else if (this.mCurrentSyncDateType == SyncDataType.STOP_SYNC) {
            AppLogger.w(TAG, "cloud switch has been closed.");
            onJobCompleted();
        } else {
            AppLogger.w(TAG, LogTextBuilder.newBuilder("sync is failed, retry again, retry ").append(this.mRetryCount).toString());
            // The retry replaces the whole queue with a single SYNC_NOTE_AND_TAG bundle posted
            // after 120000 ms; the removeMessages call above leaves at most one retry pending.
            this.mWorkQueue.clear();
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_DATA_TYPE", "SYNC_NOTE_AND_TAG");
            bundle.putInt("delaytime", 0);
            bundle.putLong("currentTime", System.currentTimeMillis());
            Message obtain = Message.obtain();
            obtain.what = 1;
            obtain.obj = bundle;
            this.mHandler.sendMessageDelayed(obtain, 120000);
        }
    }
}
