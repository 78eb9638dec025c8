/*
 * WorkManager worker that runs one cloud sync pass as a chain of four steps, folder, note, task
 * and common, linked parent to child. The constructor starts a HandlerThread with a SyncHandler
 * and builds the chain. startWork returns a future whose completer is answered through
 * WorkResultCallback. On the handler thread, message 10010 starts the pass, and
 * SyncCallback.onSyncEnd posts 10011 after each successful step to run the next one; any nonzero
 * result ends the chain. reportFinalResult sends per-step results to CloudSyncManager.
 * onWorkResult picks success or retry from mResultCode and the attempt count, then finishSync
 * releases the thread, the callbacks and the resource claim.
 */
package com.hihonor.notes.cloudsync.honor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.hihonor.baselib.util.AttachPointUtil;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.utils.AppLogger;
import com.hihonor.notes.cloudsync.other.BraneTixHelper;
import com.hihonor.notes.report.NotePadReporter;

import app.cloud.codec.CloudSyncUtils;
import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;

/**
 *功能描述 hncloud 后台任务定义
 *
 */
public class HnCloudSyncWork extends ListenableWorker {
    private static final String TAG = "HnCloudSyncWork";

    /**
     * Application context, taken in initWork.
     */
    private Context mContext;

    /**
     * Current step of the folder→note→task→common chain. onSyncEnd moves it to the child after
     * each success, so at the end it points at the last step that ran.
     */
    private SyncTask mTask;

    /**
     * Stays null if the looper was unavailable, and finishSync clears it. Without it no step can
     * be posted.
     */
    private SyncHandler mSyncHandler;

    private HandlerThread mHandlerThread;

    private Looper mLooper;

    /**
     * Given to CloudSyncManager as the channel through which sync steps report back; finishSync
     * clears it.
     */
    private SyncCallback mStateCallback;

    /**
     * Set in startWorkInternal to answer this worker's future. After finishSync clears it, late
     * results are only logged.
     */
    private WorkResultCallback mWorkResultCallback;

    private ListenableFuture<Result> mWorkFuture;

    /**
     * Scene passed to syncData. It is -1 until initWork sets it, and startSync and syncNextTask
     * refuse to run while it is -1.
     */
    private int mTriggerScene;

    /**
     * 1 makes onWorkResult ask WorkManager for a retry (below the attempt limit); 0 ends the work
     * as success.
     */
    private int mResultCode = 0;

    /**
     * Scene sent with the trigger report; taken from the input data, and falls back to the trigger
     * scene when that value is 0.
     */
    private int mReportSyncScene;

    /**
     * Stays "syncAll" unless the input supplies a type. "note", "task" and "common" make startSync
     * download only that type, and finishSync then releases CloudSyncManager.
     */
    private String mSyncType;

    /**
     * The defaults set here are overwritten by initWork from the input data.
     */
    public HnCloudSyncWork(Context context, WorkerParameters workParams) {
        super(context, workParams);

        NotePadLog.info(TAG, "init HnCloudSyncWork, attempt count is " + getRunAttemptCount());

        mTriggerScene = -1;
        mSyncType = "syncAll";
        initWork(context, workParams);
    }

    /**
     * Passed to CloudSyncManager so that step results, upload counts and the final work result
     * reach this worker.
     */
    final class SyncCallback {
        /**
         * depth is the step's result code, and 0 means success. mResultCode becomes 1 only when
         * the switch is open and the code is nonzero, not 10004 and not one of the four codes in
         * isRetryableCode; otherwise it is 0. Example: with the switch open, 500 gives 1 and 20009
         * gives 0.
         */
        void onSyncEnd(int depth, int doneCount, int errorCount, int batchCount) {
            if (mTask == null) {
                NotePadLog.warn(TAG, "task is null, need end sync and start retry");
                markSyncFailed();
                return;
            }
            NotePadLog.info(TAG, "sync end, switch state: "
                    + CloudSyncUtils.isSwitchOpened() + " , " + mResultCode);
            if (CloudSyncUtils.isSwitchOpened() && depth != 0 && 10004 != depth
                    && !isRetryableCode(depth)) {
                mResultCode = 1;
            } else {
                mResultCode = 0;
            }

            // A 10004 result makes CloudSyncUtils reinitialize the cloud switch status.
            if (10004 == depth) {
                CloudSyncUtils.initCloudSwitchStatus(mContext);
            }

            mTask.setDepth(depth);
            mTask.setDoneCount(doneCount);
            mTask.setErrorCount(errorCount);

            // For these four codes the batch count is kept as the task's progress; every other
            // result stores 0.
            if ((depth == 20039 || depth == 20009 || depth == 20068
                || depth == 20072)) {
                mTask.setProgress(batchCount);
            } else {
                mTask.setProgress(0);
            }

            // parentId holds the outcome as "0" for success and "-1" for failure;
            // reportFinalResult reports these strings for the common step.
            if (depth == 0) {
                mTask.setParentId("0");
            } else {
                mTask.setParentId("-1");
            }
            // Any failure stops the chain here and reports results up to and including this step.
            if (depth != 0) {
                reportFinalResult();
                return;
            }

            // 当前任务成功后继续同步下一个任务
            if (mTask.getChild() != null) {
                NotePadLog.info(TAG, "prepare start next task");
                mTask = mTask.getChild();
                // Without a handler the next step cannot be posted, so the pass is ended with
                // retry code 1.
                if (mSyncHandler == null) {
                    mResultCode = 1;
                    reportFinalResult();
                    return;
                }
                // Removing any pending 10011 first leaves at most one advance message queued.
                mSyncHandler.removeMessages(10011);
                Message msg = mSyncHandler.obtainMessage();
                msg.what = 10011;
                mSyncHandler.sendMessage(msg);
            } else {
                reportFinalResult();
            }
        }

        /**
         * 上传笔记数量通知
         *
         * @param count 上传的笔记数量
         */
        void onUploadCount(int count) {
            NotePadLog.info(TAG, "Upload Notes Number\uff1a " + count);
            // Only full syncs refresh progress, and the refresh is posted to the main thread.
            if ("syncAll".equals(mSyncType)) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        CloudSyncWorkManager.getInstance(mContext).notifyRefreshProgress(count);
                    }
                });
            }
        }

        /**
         * Hands mResultCode to the future's completer. Once finishSync has cleared the callback,
         * it only logs.
         */
        void notifyWorkResult() {
            NotePadLog.warn(TAG, "cloud sync is end, now set work result to stop work");
            if (mWorkResultCallback != null) {
                mWorkResultCallback.onResult(mResultCode);
            } else {
                NotePadLog.warn(TAG, "mWorkResultCallback is null, this worker has destroyed");
            }
        }
    }

    /**
     * Runs on mHandlerThread. Message 10010 starts the pass, and 10011 runs the step that mTask
     * now points to.
     */
    private final class SyncHandler extends Handler {
        SyncHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10010:
                    startSync();
                    break;

                case 10011:
                    syncNextTask();
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * 任务被取消时结束同步并上报结果
     */
    private void cancelWork() {
        NotePadLog.info(TAG, "workManager cancel this work");
        mResultCode = 0;
        finishSync();
        reportFinalResult();
    }

    /**
     * hncloud 任务结果回调
     */
    interface WorkResultCallback {
        /**
         * 同步结束时回调任务结果
         *
         * @param code 1: 需要重试，其他: 结束任务
         */
        void onResult(int code);
    }

    /**
     * From run attempt 3 on, the work always ends as success. Below that, code 1 requests a retry
     * and any other code succeeds. The sync result code is stored only on the success paths, and
     * finishSync runs in every case. Example: attempt 1 with code 1 retries, while attempt 3 with
     * code 1 succeeds.
     */
    private void onWorkResult(CallbackToFutureAdapter.Completer<Result> completer, int code) {
        AppLogger.getInstance().log(TAG, "info", "work result code is " + code);
        if (getRunAttemptCount() >= 3) {
            completer.set(Result.success());
            reportSyncResult();
            NotePadLog.info(TAG, "attempt count is " + getRunAttemptCount() + ", end work");
        } else {
            if (code == 1) {
                completer.set(Result.retry());
                NotePadLog.info(TAG, "cloud sync waiting for retry");
            } else {
                completer.set(Result.success());
                reportSyncResult();
                NotePadLog.info(TAG, "cloud sync succeed.");
            }
        }
        finishSync();
    }

    /**
     * CallbackToFutureAdapter calls this with the completer, and the returned object only serves
     * as the future's debug tag. More than three prior attempts, or a retry within 60 s of the
     * last recorded stop, ends the work as success without syncing and releases the thread and the
     * resource claim. Example: attempt 1 stopped 20 s ago succeeds at once. Otherwise cancellation
     * is hooked up and the start message is posted.
     */
    private Object startWorkInternal(CallbackToFutureAdapter.Completer<Result> completer) {
        mWorkResultCallback = code -> onWorkResult(completer, code);
        int attemptCount = getRunAttemptCount();
        if (attemptCount > 3) {
            completer.set(Result.success());
            reportSyncResult();
            NotePadLog.error(TAG, "attempt count is more then 3, end work");
            mHandlerThread.quitSafely();
            BraneTixHelper.getInstance().unapplyForResourceUse(mContext, 1);
            return null;
        }
        long stopTime = CloudSyncWorkManager.getInstance(mContext).getStopTime();
        AppLogger.getInstance().log(TAG, "info",
                "run attempt is " + attemptCount + " , stop time is: " + stopTime);
        if (attemptCount > 0 && (System.currentTimeMillis() - stopTime) < 60000L) {
            completer.set(Result.success());
            NotePadLog.error(TAG, "time is not up.");
            mHandlerThread.quitSafely();
            BraneTixHelper.getInstance().unapplyForResourceUse(mContext, 1);
            return null;
        }
        addCancelListener(completer);
        sendSyncMessage();
        return mWorkResultCallback;
    }

    /**
     * syncScene defaults to 7, and any retry attempt forces scene 6. Example: attempt 0 with empty
     * input gives trigger and report scene 7; attempt 2 gives 6 for both unless reportSyncScene
     * was supplied.
     */
    private void initWork(Context context, WorkerParameters workParams) {
        mContext = context.getApplicationContext();
        AppLogger.getInstance().log(TAG, "info",
                "current notepad version is " + CommonUtils2.getVersionName(mContext,
                        mContext.getPackageName()));
        // Paired with the unapplyForResourceUse calls in finishSync and in the early exits of
        // startWorkInternal.
        BraneTixHelper.getInstance().applyForResourceUse(mContext, 1);
        CloudSyncWorkManager.getInstance(mContext).observeWorkState(workParams.getId());
        Data data = workParams.getInputData();
        int scene = data.getInt("syncScene", 7);
        mReportSyncScene = data.getInt("reportSyncScene", 0);
        // syncType keeps the "syncAll" default if not supplied; later code compares against
        // "syncAll", and finishSync dereferences it directly.
        String syncType = data.getString("syncType");
        if (syncType != null) {
            mSyncType = syncType;
        }
        // 重试执行时使用重试场景
        if (getRunAttemptCount() > 0) {
            scene = 6;
        }
        mTriggerScene = scene;
        if (mReportSyncScene == 0) {
            mReportSyncScene = scene;
        }
        AppLogger.getInstance().log(TAG, "info",
                "sync trigger scene is " + scene);
        mStateCallback = new SyncCallback();
        mHandlerThread = new HandlerThread("HnCloudSyncWork",
                10);
        mHandlerThread.start();
        mLooper = mHandlerThread.getLooper();
        // getLooper returns null when the thread is no longer alive. mSyncHandler then stays null,
        // and sendSyncMessage asks for a retry.
        if (mLooper != null) {
            mSyncHandler = new SyncHandler(mLooper);
        }
        initSyncTaskChain();
    }

    /**
     * Shared teardown for cancellation and result handling. A full sync posts the final counts to
     * the view and, unless a retry is pending, lets CloudSyncWorkManager trigger follow-up syncs,
     * clearing stored error codes after a clean run. The method then quits the looper and drops
     * the handler and both callbacks, so no later step can be posted.
     */
    @SuppressLint("RestrictedApi")
    private void finishSync() {
        NotePadReporter.reportCloudSyncCompleted(mContext);
        AppLogger.getInstance().log(TAG, "info", "cloud sync end sync");
        if (!mSyncType.equals("syncAll")) {
            CloudSyncManager.getInstance().releaseCloudSync();
        }
        BraneTixHelper.getInstance().unapplyForResourceUse(mContext, 1);
        if (mTask != null && "syncAll".equals(mSyncType)) {
            // The runnable reads mTask when it runs on WorkManager's main-thread executor, not
            // when it is posted.
            getTaskExecutor().getMainThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    CloudSyncWorkManager.getInstance(mContext)
                        .notifyRefreshView(mTask.getDepth(), mTask.getDoneCount(), mTask.getErrorCount(), mTask.getProgress());
                }
            });
        }
        if ("syncAll".equals(mSyncType) && mResultCode != 1 && mTask != null) {
            CloudSyncWorkManager.getInstance(mContext).triggerSyncIfNeeded(mTask.getDepth());
            if (mTask.getDepth() == 0) {
                SettingsUtils.clearCloudErrorCodes();
            }
        }

        if (mSyncHandler != null) {
            mSyncHandler = null;
        }

        if (mLooper != null) {
            mLooper.quitSafely();
        }

        if (mHandlerThread != null) {
            mHandlerThread = null;
        }

        if (mStateCallback != null) {
            mStateCallback = null;
        }

        if (mWorkResultCallback != null) {
            mWorkResultCallback = null;
        }

        AttachPointUtil.reportLostAttachment(mContext);
    }

    /**
     * The four type names and the four result strings are paired by position: folder, note, task,
     * common. The initial capacity of 3 only sets the starting size, and both lists grow to four
     * entries.
     */
    private void reportSyncResults(String depth, String folderDepth, String tagDepth, String noteDepth) {
        final List<String> syncTypes = new ArrayList<>(3);
        syncTypes.add("folder");
        syncTypes.add("note");
        syncTypes.add("task");
        syncTypes.add("common");
        List<String> depths = new ArrayList<>(3);
        depths.add(depth);
        depths.add(folderDepth);
        depths.add(tagDepth);
        depths.add(noteDepth);
        NotePadLog.info(TAG, "end sync result is " + depths);
        CloudSyncManager.getInstance().endSync(syncTypes, depths);
    }

    /**
     * Stores the current step's result code. A common step (mode 4) ending with 10010 is skipped
     * and nothing is stored.
     */
    private void reportSyncResult() {
        if (mContext == null) {
            return;
        }
        if (mTask == null) {
            return;
        }
        int syncResultCode = mTask.getSyncMode();
        int depth = mTask.getDepth();
        if (syncResultCode == 4 && depth == 10010) {
            NotePadLog.info(TAG, "common no need retry.");
            return;
        }
        NotePadLog.warn(TAG, "cloud sync result code: " + depth);
        CloudSyncUtils.setSyncResultCode(mContext, depth);
    }

    /**
     * Any missing prerequisite answers the future with a retry instead of syncing. Single-type
     * syncs download only that type's unstructured data; a full sync starts the chain at the
     * folder step.
     */
    private void startSync() {
        if (mContext == null || mTask == null || mStateCallback == null || mTriggerScene == -1) {
            NotePadLog.warn(TAG, "when start sync, context or task or stateCallback is null");
            if (mWorkResultCallback != null) {
                NotePadLog.warn(TAG, "current scene need retry");
                mWorkResultCallback.onResult(1);
            }
            return;
        }

        NotePadReporter.reportCloudSyncTrigger(mContext, mReportSyncScene);
        AppLogger.getInstance().log(TAG, "info", "cloud sync startSync");
        if ("note".equals(mSyncType)
                || "task".equals(mSyncType)
                || "common".equals(mSyncType)) {
            CloudSyncManager.getInstance().downloadUnstruct(mContext, mSyncType, mStateCallback);
        } else {
            CloudSyncManager.getInstance().syncData(mContext, mTask, mTriggerScene, mStateCallback);
        }
    }

    /**
     * With no handler the pass cannot start, so the future is answered with a retry. Otherwise any
     * earlier start message is removed so that only one is queued.
     */
    private void sendSyncMessage() {
        if (mSyncHandler == null) {
            NotePadLog.warn(TAG, "handler is null");
            if (mWorkResultCallback != null) {
                NotePadLog.warn(TAG, "handler is null, need retry");
                mWorkResultCallback.onResult(1);
            }
            return;
        }
        mSyncHandler.removeMessages(10010);
        Message message = mSyncHandler.obtainMessage();
        message.what = 10010;
        mSyncHandler.sendMessage(message);
    }

    /**
     * cancelWork runs on the shared thread pool executor, not on the handler thread.
     */
    private void addCancelListener(CallbackToFutureAdapter.Completer<Result> completer) {
        completer.addCancellationListener(this::cancelWork,
                ThreadPoolManager.getInstance().getExecutor());
    }

    /**
     * These are the same four codes for which onSyncEnd keeps the batch count as progress and does
     * not set code 1.
     */
    private boolean isRetryableCode(int depth) {
        return depth == 20039 ||
                depth == 20009 ||
                depth == 20068 ||
                depth == 20072;
    }

    /**
     * 按当前任务顺序汇总并上报各任务同步结果
     */
    private void reportFinalResult() {
        if (mTask == null) {
            NotePadLog.error(TAG, "hncloud sync task is null, need end and retry.");
            markSyncFailed();
            return;
        }
        try {
            int order = mTask.getSyncMode();
            switch (order) {
                case 1: {
                    reportSyncResults(String.valueOf(mTask.getDepth()), "-1", "-1", "-1");
                    break;
                }
                case 2: {
                    SyncTask parentTask = mTask.getParent();
                    reportSyncResults(String.valueOf(parentTask.getDepth()), String.valueOf(mTask.getDepth()), "-1", "-1");
                    break;
                }
                case 3: {
                    SyncTask parentTask = mTask.getParent();
                    SyncTask grandParentTask = parentTask.getParent();
                    reportSyncResults(String.valueOf(grandParentTask.getDepth()), String.valueOf(parentTask.getDepth()), String.valueOf(mTask.getDepth()), "-1");
                    break;
                }
                case 4: {
                    SyncTask parentTask = mTask.getParent();
                    SyncTask grandParentTask = parentTask.getParent();
                    SyncTask twoLevelsUpTask = grandParentTask.getParent();
                    reportSyncResults(String.valueOf(twoLevelsUpTask.getParentId()), String.valueOf(grandParentTask.getParentId()), String.valueOf(parentTask.getParentId()), mTask.getParentId());
                    break;
                }
                default:
                    NotePadLog.error(TAG, "getSyncResultToEnd: unsupported task order:" + order);
            }
        } catch (NullPointerException ex) {
            NotePadLog.error(TAG, "getSyncResultToEnd: task NullPointerException");
        }
    }

    /**
     * Requests a retry and reports all four steps as "-1".
     */
    private void markSyncFailed() {
        mResultCode = 1;
        reportSyncResults("-1", "-1", "-1", "-1");
    }

    /**
     * Unlike startSync, a missing prerequisite here ends the pass through reportFinalResult with
     * code 1, and only while a work callback is still set.
     */
    private void syncNextTask() {
        if (mContext == null || mTask == null || mStateCallback == null || mTriggerScene == -1) {
            NotePadLog.warn(TAG, "when sync next, context or task or stateCallback is null");
            if (mWorkResultCallback != null) {
                NotePadLog.warn(TAG, "current scene need end sync and retry");
                mResultCode = 1;
                reportFinalResult();
            }
            return;
        }

        CloudSyncManager.getInstance().syncData(mContext, mTask, mTriggerScene, mStateCallback);
    }

    /**
     * Builds folder(1) → note(2) → task(3) → common(4) with parent and child links in both
     * directions, with mTask starting at the folder head.
     */
    private void initSyncTaskChain() {
        mTask = new SyncTask();
        mTask.setType("folder");
        mTask.setSyncMode(1);
        SyncTask noteSyncTask = new SyncTask();
        noteSyncTask.setType("note");
        noteSyncTask.setSyncMode(2);
        noteSyncTask.setParent(mTask);
        mTask.setChild(noteSyncTask);
        SyncTask taskSyncTask = new SyncTask();
        taskSyncTask.setType("task");
        taskSyncTask.setSyncMode(3);
        taskSyncTask.setParent(noteSyncTask);
        noteSyncTask.setChild(taskSyncTask);
        SyncTask commonSyncTask = new SyncTask();
        commonSyncTask.setType("common");
        commonSyncTask.setSyncMode(4);
        commonSyncTask.setParent(taskSyncTask);
        taskSyncTask.setChild(commonSyncTask);
    }

    /**
     * CallbackToFutureAdapter calls startWorkInternal right away with the completer that answers
     * this future.
     */
    @Override
    public ListenableFuture<Result> startWork() {
        mWorkFuture = CallbackToFutureAdapter.getFuture(completer -> startWorkInternal(completer));
        return mWorkFuture;
    }

    /**
     * The stop time recorded here makes a retry within 60 s end early in startWorkInternal. With
     * the switch open, 3001 is also stored as the sync result and reported.
     */
    @Override
    public void onStopped() {
        super.onStopped();
        AppLogger.getInstance().log(TAG, "info",
                "cloud sync work is stopped, state: " + CloudSyncUtils.isSwitchOpened());
        CloudSyncWorkManager.getInstance(mContext).setStopTime(System.currentTimeMillis());
        if (CloudSyncUtils.isSwitchOpened()) {
            CloudSyncUtils.setSyncResultCode(mContext, 3001);
            NotePadReporter.reportCloudSyncErrorDetail(mContext,
                    String.valueOf(3001), "", "", "",
                    0L, 0L, null);
        }
    }
}
