/*
 * Runs cloud sync requests one scheduled job at a time. Requests are Bundles keyed by their
 * EXTRA_DATA_TYPE string. requestSync queues them with no duplicate types and, when the sync
 * service is not running, hands the head of the queue to JobScheduler as job 1, aimed at
 * CloudSyncService with the Bundle as transient extras. A finished job calls finishCurrentJob,
 * which starts the next queued request. A failed job calls retrySync, which drops the queue and
 * posts a delayed full sync on a main-thread Handler, while a stop request cancels job 1, removes
 * pending retries and empties the queue.
 */
package com.hihonor.notes.cloudsync.other;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hihonor.baselib.util.NotesUtils;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.LinkedTransferQueue;

import logging2.NotePadLog;

/**
 * 云同步任务调度
 */

public class CloudSyncJobController {

    private static final Object lock = new Object();
    private static CloudSyncJobController instance;
    /**
     * Runs on the main looper and acts only on what 1 carrying a Bundle, which retrySync posts.
     * While the sync service is still running the Bundle is queued; otherwise it is scheduled at
     * once.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && (msg.obj instanceof Bundle)) {
                Bundle bundle = (Bundle) msg.obj;
                if (CloudSyncJobController.this.isInProcess2()) {
                    CloudSyncJobController.this.enqueueBundle(bundle);
                } else {
                    CloudSyncJobController.this.scheduleSyncJob(bundle);
                }
            }

        }
    };
    private ConnectivityManager connectivityManager = null;
    private int syncProgress = 0;
    private ComponentName jobComponent = null;
    private JobScheduler jobScheduler = null;
    /**
     * Counts failed attempts since the last finishCurrentJob, the only place that resets it.
     */
    private int retryCount;
    /**
     * Pending requests in arrival order, holding at most one Bundle for each non-null
     * EXTRA_DATA_TYPE because enqueueBundle checks isJobQueued.
     */
    private Queue<Bundle> workQueue = new LinkedTransferQueue<>();
    /**
     * Holds the type of the last Bundle handed to JobScheduler, or STOP_SYNC after a stop request.
     * It is null once executeNextJob has run, whether or not it found more work.
     */
    private SyncType currentSyncType = SyncType.ILLEGAL_SYNC;
    private Context appContext;
    private boolean running = false;

    /**
     * constructor
     *
     * @param context context
     */
    private CloudSyncJobController(Context context) {
        // A null context leaves every system service and appContext null; scheduling then does
        // nothing and isInProcess2 passes a null context on.
        if (context != null) {
            connectivityManager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            jobComponent = new ComponentName(context.getApplicationContext()
                    .getPackageName(), CloudSyncService.class.getName());
            jobScheduler = (JobScheduler) context.getApplicationContext()
                    .getSystemService(Context.JOB_SCHEDULER_SERVICE);
            appContext = context.getApplicationContext();
        }
    }

    private void enqueueBundle(Bundle bundleData) {
        // isJobQueued answers true for a null Bundle, so null Bundles and duplicate types are both
        // dropped here.
        if (workQueue == null || isJobQueued(bundleData)) {
            NotePadLog.e("CloudSyncJobController", "mWorkQueue is null");
            return;
        }
        // 如果此任务已经在队列中不需要在重复添加
        workQueue.add(bundleData);
    }

    private void executeNextJob() {
        if (workQueue == null) {
            NotePadLog.i("CloudSyncJobController", "mWorkQueue is null, finish sync.");
            return;
        }

        // The current type is cleared first, so with an empty queue callers see no active sync.
        // While the service is still running, the head stays queued for a later call.
        currentSyncType = null;
        if (workQueue.size() <= 0) {
            NotePadLog.i("CloudSyncJobController", "mWorkQueue do not has job, finis sync.");
            return;
        }

        boolean inProcess = isInProcess2();
        if (!inProcess) {
            // 取出下一个任务，开始同步
            NotePadLog.i("CloudSyncJobController", "execute next sync job");
            scheduleSyncJob(workQueue.poll());
        }
    }

    private void scheduleSyncJob(Bundle bundleData) {
        NotePadLog.i("CloudSyncJobController", "execute sync job start.");
        if (bundleData == null) {
            NotePadLog.i("CloudSyncJobController",
                    "execute sync job failed for bundleData is null.");
            executeNextJob();
            return;
        }

        String dataType = bundleData.getString("EXTRA_DATA_TYPE");
        // Unknown or missing types map to ILLEGAL_SYNC but are still scheduled.
        currentSyncType = parseSyncType(dataType);
        try {
            // Job id 1 is reused, so scheduling replaces any pending job with that id. The 200 ms
            // override deadline lets the job run almost at once whatever its constraints.
            long timeRemaining = 200L;
            JobInfo jobInfo = new JobInfo.Builder(1,
                    jobComponent).setOverrideDeadline(timeRemaining).setTransientExtras(bundleData)
                    .build();
            if (jobScheduler != null) {
                jobScheduler.schedule(jobInfo);
            }
        } catch (IllegalArgumentException exception) {
            // 通知任务失败抛出异常
            NotePadLog.e("CloudSyncJobController",
                    "start sync IllegalArgumentException, executeNextJob.");
            executeNextJob();
        }
    }

    private SyncType parseSyncType(String dataType) {
        // Matching is exact and case-sensitive, so for example "Stop" gives ILLEGAL_SYNC.
        if (dataType == null) {
            return SyncType.ILLEGAL_SYNC;
        }

        switch (dataType) {
            case "SYNC_NOTE_AND_TAG":
                return SyncType.CONSTRUCTE_DATA_SYNC;

            case "down_note_unstruct_file":
                return SyncType.UNCONSTRUCTE_NOTE_DATE_SYNC;

            case "down_task_unstruct_file":
                return SyncType.UNCONSTRUCTE_TASK_DATE_SYNC;

            case "stop":
                return SyncType.STOP_SYNC;

            default:
                break;
        }

        return SyncType.ILLEGAL_SYNC;
    }

    /**
     * 获取同步任务调度单例
     *
     * @param context 上下文
     * @return CloudSyncJobController 对象
     */
    public static CloudSyncJobController getInstance(Context context) {
        // Creation is guarded by lock, and only the context of the first call is used; later
        // contexts are ignored.
        synchronized (lock) {
            if (instance == null) {
                instance = new CloudSyncJobController(context);
            }

            return instance;
        }
    }

    private boolean isJobQueued(Bundle bundleData) {
        if (bundleData == null) {
            NotePadLog.w("CloudSyncJobController",
                    "requestSyncJob but bundleData is null");
            return true;
        }
        Iterator<Bundle> bundleIterator = workQueue.iterator();
        String existDataType = bundleData.getString("EXTRA_DATA_TYPE");

        // A Bundle without a type never counts as queued, so several such Bundles can collect in
        // the queue.
        if (existDataType == null) {
            return false;
        }

        while (bundleIterator.hasNext()) {
            Bundle queuedBundle = bundleIterator.next();
            String syncType = queuedBundle.getString("EXTRA_DATA_TYPE");

            if (existDataType.equals(syncType)) {
                NotePadLog.i("CloudSyncJobController", existDataType + " has exist!");
                return true;
            }
        }

        return false;
    }

    /**
     * 获取正在同步的类型
     *
     * @return currentSyncType
     */
    SyncType getCurrentSyncType() {
        return currentSyncType;
    }

    int getRetryCount() {
        return retryCount;
    }

    /**
     * 网络是否可用
     *
     * @return true 可用 flase 不可用
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectManager = connectivityManager;
        // Returns true whenever the ConnectivityManager reports an active network, and false when
        // the manager was never obtained.
        NetworkInfo activeNetwork = connectManager == null ? null
                : connectManager.getActiveNetworkInfo();
        return activeNetwork != null;
    }

    /**
     * 处于同步状态
     *
     * @return true正在同步 false同步结束
     */
    public boolean isInProcess2() {
        // Whether a sync is active is judged by whether the sync service is running, not by any
        // state in this class.
        return NotesUtils.isCloudSyncServiceRunning(appContext);
    }

    /**
     * finishCurrentJob
     */
    void finishCurrentJob() {
        retryCount = 0;
        NotePadLog.i("CloudSyncJobController",
                "finish one sync job, execute next sync job.");
        executeNextJob();
    }

    /**
     * requestSync
     *
     * @param bundleData data
     */
    public void requestSync(Bundle bundleData) {
        NotePadLog.i("CloudSyncJobController", "request sync job.");
        if (bundleData == null) {
            NotePadLog.w("CloudSyncJobController",
                    "requestSyncJob, bundleData is null");
            return;
        }
        String syncDataType = bundleData.getString("EXTRA_DATA_TYPE");
        if (syncDataType == null) {
            NotePadLog.w("CloudSyncJobController",
                    "requestSyncJob, syncDataType is null");
            return;
        }

        if (!CloudSyncUtils.isSyncDataType(syncDataType)) {
            NotePadLog.w("CloudSyncJobController",
                    "requestSyncJob, unsupported syncDataType");
            return;
        }

        NotePadLog.i("CloudSyncJobController",
                "receive sync request , sync data type is " + syncDataType);
        // A stop is never queued: it cancels job 1 and clears the queue, so requests made before
        // it are dropped.
        if ("stop".equals(syncDataType)) {
            NotePadLog.i("CloudSyncJobController",
                    "sync job " + "type is STOP_SYNC, cancel " + "all job " + "and clear job queue.");
            currentSyncType = SyncType.STOP_SYNC;
            handler.removeMessages(1);
            if (jobScheduler != null) {
                jobScheduler.cancel(1);
            }
            
            if (workQueue != null) {
                workQueue.clear();
            }
        } else {
            // The request is queued first, and the head is scheduled only when the service is
            // idle, so the job started may be an older request than this one.
            enqueueBundle(bundleData);
            boolean inProcess = isInProcess2();
            NotePadLog.i("CloudSyncJobController", "isInProcess() = " + inProcess);
            
            if (inProcess || workQueue == null || workQueue.size() <= 0) {
                return;
            }

            // 取出下一个任务，开始同步
            scheduleSyncJob(workQueue.poll());
        }
    }

    /**
     * setSyncProgress
     *
     * @param progress progress
     */
    public void setSyncProgress(int progress) {
        syncProgress = progress;
    }

    void retrySync(int result) {
        handler.removeMessages(1);
        // Result 3 retries without raising the count, and any other result counts. Six counted
        // failures in a row bring the count to 6, which exceeds 5, so the job finishes instead of
        // retrying.
        if (result != 3) {
            retryCount++;
        }
        
        if (retryCount > 5) {
            NotePadLog.e("CloudSyncJobController", "stop sync,retry 5 counts.");
            finishCurrentJob();
            return;
        }
        
        // After a stop request the retry is abandoned and the queue moves on.
        if (currentSyncType == SyncType.STOP_SYNC) {
            NotePadLog.w("CloudSyncJobController", "cloud switch has been closed.");
            finishCurrentJob();
            return;
        }
        
        NotePadLog.w("CloudSyncJobController", "sync is failed, retry again, retry " + retryCount);
        // Queued requests are discarded and replaced by one full SYNC_NOTE_AND_TAG request, posted
        // 1000*60*2 = 120000 ms later. removeMessages at the start keeps only one such retry
        // pending.
        workQueue.clear();
        long currentTime = System.currentTimeMillis();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_DATA_TYPE", "SYNC_NOTE_AND_TAG");
        bundle.putInt("delaytime", 0);
        bundle.putLong("currentTime", currentTime);
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = bundle;
        handler.sendMessageDelayed(msg, 1000 * 60 * 2);
    }

    /**
     * sync type
     */
    enum SyncType {
        /**
         * 结构化数据同步
         */
        CONSTRUCTE_DATA_SYNC, 
        /**
         * 非结构化, note文件下载
         */
        UNCONSTRUCTE_NOTE_DATE_SYNC, 
        /**
         * 非结构化, task文件下载
         */
        UNCONSTRUCTE_TASK_DATE_SYNC, 
        /**
         * 停止同步
         */
        STOP_SYNC, 
        /**
         * 非法同步
         */
        ILLEGAL_SYNC
    }
}
