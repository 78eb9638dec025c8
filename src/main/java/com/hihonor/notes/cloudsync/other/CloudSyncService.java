/*
 * Runs cloud sync of notes as a scheduled job: onStartJob turns the job's transient extras into a
 * SyncRequest or a linked chain of them, and checkTask queues it and posts a delayed MSG_SYNC to a
 * handler on a background HandlerThread. On that thread handleSyncMessage checks permission, need
 * and network, then takes the queue head and hands it to CloudSyncManager with a SyncCallback. The
 * callback posts MSG_SYNC_END, so handleRequestCompleted starts the next child or reports per-type
 * results through endSync. finishService quits the looper and calls jobFinished, and onDestroy
 * then reads mStatus to finish the job or ask CloudSyncJobController to retry. The queue,
 * mIsSyncing, mStatus and several SharedPreferences values are shared across these steps.
 */
package com.hihonor.notes.cloudsync.other;

import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import app.task.TaskDataHelper;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.CategorySpinnerUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.migration.MigrationManager;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.huawei.android.hicloud.sync.service.aidl.SerializableMap;
import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import exception.CloudSyncException;
import logging2.NotePadLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * hnotepad云同步服务
 *
 */
public class CloudSyncService extends JobService {
    /**
     * Used as the log tag, inside the worker thread's name and as the argument passed to
     * automaticMigration in onDestroy.
     */
    private static final String SYNC_MODULE = "China_CloudSyncService";

    /**
     * Value matched against the sync_type column when deleteCloudCache removes cloud cache rows.
     */
    private static final String NOTEPAD = "notepad";

    /**
     * Status codes held in mStatus and read by onDestroy: 0 ends the current job through
     * finishCurrentJob, while 1 and 3 are passed to retrySync.
     */
    private static final int SYNC_STATUS_OTHER = 1;

    private static final int SYNC_STATUS_FAILED = 0;

    /**
     * onDestroy only logs an error for this value; a retry for it happens only in onSyncCompleted,
     * when a SyncCallback's snapshot of mStatus equals 2.
     */
    private static final int SYNC_STATUS_RETRY = 2;

    private static final int SYNC_STATUS_NOT_ALLOWED = 3;

    /**
     * Delayed trigger that starts the queue head; scheduleDelayedSync removes any pending copy
     * first, so at most one is waiting.
     */
    private static final int MSG_SYNC = 0x9991;

    /**
     * Posted by SyncCallback.onDataSyncEnd with the finished request as obj, so completion is
     * handled on the sync thread.
     */
    private static final int MSG_SYNC_END = 0x9992;

    /**
     * Volatile because it is written in onCreate and read from SyncCallback and finishService,
     * which may run on other threads.
     */
    private volatile Looper mLooper;

    private volatile SyncHandler mHandler;

    /**
     * Pending requests, ordered by SyncRequest's own ordering; the head is what handleSyncMessage
     * checks and then starts.
     */
    private Queue<SyncRequest> mQueue = null;

    /**
     * Kept from onStartJob so finishService can call jobFinished for the same job.
     */
    private JobParameters mJobParameters;

    /**
     * Outcome code read in onDestroy; each exit path sets it before ending the service, which
     * decides between finishing and retrying.
     */
    private int mStatus;

    /**
     * True from handleSyncMessage until finishService or onDestroy; while set, checkTask only
     * queues new requests and posts no MSG_SYNC.
     */
    private boolean mIsSyncing = false;

    /**
     * Creates the background thread whose looper runs every MSG_SYNC and MSG_SYNC_END; mHandler
     * stays null if no looper is obtained.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        NotePadLog.info(SYNC_MODULE, "onCreate");
        HandlerThread thread =
                new HandlerThread("SyncService[" + SYNC_MODULE + "]", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        mLooper = thread.getLooper();
        if (mLooper != null) {
            mHandler = new SyncHandler(mLooper);
        }
        mQueue = new PriorityBlockingQueue<>();
    }

    /**
     * Clears the queue and releases the manager, then maps mStatus to the controller's follow-up.
     * Migration and index sync are then handed to a ThreadManager worker rather than the sync
     * thread.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        NotePadLog.info(SYNC_MODULE, "onDestroy");
        mIsSyncing = false;
        mQueue.clear();
        CloudSyncManager.destroyInstance();

        if (mStatus == SYNC_STATUS_FAILED) {
            CloudSyncJobController.getInstance(getApplicationContext()).finishCurrentJob();
        } else if (mStatus == SYNC_STATUS_OTHER || mStatus == SYNC_STATUS_NOT_ALLOWED) {
            CloudSyncJobController.getInstance(getApplicationContext()).retrySync(mStatus);
        } else {
            NotePadLog.error(SYNC_MODULE, "exception need retry status");
        }
        ThreadManager.getInstance().submit(() -> {
            MigrationManager.getInstance().automaticMigration(SYNC_MODULE);
            MagicSearchDispatcher.getInstance().getIndexManager().syncData(2);
        });
    }

    /**
     * A null intent returns START_REDELIVER_INTENT directly instead of going through the
     * superclass.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotePadLog.info(SYNC_MODULE, "onStartCommand");
        if (intent == null) {
            return Service.START_REDELIVER_INTENT;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns true on every path, telling the scheduler the work continues asynchronously until
     * finishService calls jobFinished. A missing or unparseable request sets status 0 and ends at
     * once; otherwise resources are requested when shouldStartSync holds, and the request is
     * scheduled either way.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        if (params == null) {
            NotePadLog.warn(SYNC_MODULE, "params is null");
            mStatus = SYNC_STATUS_FAILED;
            finishService();
            return true;
        }
        NotePadLog.info(SYNC_MODULE, "onStartJob id = " + params.getJobId());
        mJobParameters = params;
        SyncRequest req = parseRequest(params);
        if (req == null) {
            NotePadLog.warn(SYNC_MODULE, "onStartCommand->req is null");
            mStatus = SYNC_STATUS_FAILED;
            finishService();
        } else {
            if (shouldStartSync(req)) {
                applyBraneTixResource();
            }

            scheduleTask(req);
        }
        return true;
    }

    /**
     * If the controller reports STOP_SYNC, a running sync is cancelled and reported as failed,
     * else the looper is quit. Any other stop is treated as a timeout and sets status 3, so
     * onDestroy asks for a retry. Returning false tells JobScheduler not to reschedule the job
     * itself.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        NotePadLog.warn(SYNC_MODULE, "onStopJob");
        if (CloudSyncJobController.getInstance(getApplicationContext()).getCurrentSyncType() == CloudSyncJobController.SyncType.STOP_SYNC) {
            // 关闭同步开关时job被停止
            NotePadLog.info(SYNC_MODULE, "close sync switch, cancel job");
            if (mIsSyncing) {
                abortSync();
                NotePadLog.info(SYNC_MODULE, "close sync switch, syncing to end");
            } else {
                mLooper.quitSafely();
            }
        } else {
            NotePadLog.warn(SYNC_MODULE, "time out ten minutes");
            if (mIsSyncing) {
                mStatus = SYNC_STATUS_NOT_ALLOWED;
                endSyncAllTypes(false, false, false, false);
            } else {
                mStatus = SYNC_STATUS_NOT_ALLOWED;
                mLooper.quitSafely();
            }
        }
        return false;
    }

    /**
     * 是否需要在同步前申请资源
     *
     * @param req 请求
     * @return 是否需要申请资源
     */
    private boolean shouldStartSync(SyncRequest req) {
        // Any one of four conditions is enough: an urgent request, a pending cloud cache deletion,
        // at least 10 dirty notes, or a retry count above zero.
        if (req.isUrgent()) {
            return true;
        }

        if (needClearCloudCache(getApplicationContext())) {
            // 需要删除云端缓存
            return true;
        }

        if (hasEnoughDirtyNotes()) {
            return true;
        }

        // 需要重试
        return CloudSyncJobController.getInstance(getApplicationContext()).getRetryCount() > 0;
    }

    /**
     * 是否需要发起同步
     *
     * @param req 请求
     * @param mgr 同步管理类
     * @return 是否同步
     */
    private boolean shouldSyncNow(SyncRequest req, CloudSyncManager mgr) {
        // 1.如果是特殊请求
        if (req.isSpecialRequest()) {
            // A special request skips both local checks below.
            return true;
        }

        // 2.如果有需要同步的数据
        if (mgr.hasUnsyncedRecords()) {
            return true;
        }

        // 3.数据条数与上次同步时不一致
        if (needsSync()) {
            return true;
        }
        // Returning false lets handleSyncMessage skip the sync, but only when the previous sync
        // was recorded as successful.
        return false;
    }

    /**
     * 判断任务是否执行成功
     *
     * @param req 请求
     * @return boolean
     */
    private boolean isRequestSuccessful(SyncRequest req) {
        if (req == null) {
            return false;
        }
        // A request whose isSuccess is false still counts when its priority is 122 or 40001;
        // handleRequestCompleted then logs partial success and continues the chain.
        if (req.isSuccess()) {
            return true;
        }
        /* 部分同步成功 */
        return req.getPriority() == 122 || req.getPriority() == 40001;
    }

    private boolean needsSync() {
        // Counts stored by onSyncCompleted; missing keys read as 0, so on a first run any
        // non-empty database differs. For example, a stored 5 notes with 6 now returns true.
        SharedPreferences sharedPreferences = getSharedPreferences("sync_count", 0);
        int lastSyncTaskCount = sharedPreferences.getInt("sync_task_count", 0);
        int lastSyncNoteCount = sharedPreferences.getInt("count", 0);
        int noteCount = countDbRecords();
        int taskCount =
                new TaskDataHelper(getApplicationContext()).getNoteCount(true);
        if (lastSyncNoteCount != noteCount || taskCount != lastSyncTaskCount) {
            NotePadLog.info(SYNC_MODULE, "count in shared preference = " + lastSyncNoteCount
                    + ", count in db = " + noteCount + " need sync.");
            return true;
        }
        // Reached only when both counts match; a stored -1 means counting failed when the last
        // sync completed, so a sync is forced even if the current count is also -1.
        if (lastSyncNoteCount == -1) {
            NotePadLog.info(SYNC_MODULE, "count from sp is -1, try to sync.");
            return true;
        }
        return false;
    }

    private boolean needClearCloudCache(Context context) {
        // The flag defaults to true when never written, so the first job always tries to delete
        // the cloud cache before syncing.
        boolean isNeedClear = CommonUtils2.getDefaultBoolean(context, "SHARED_PREFERENCE_KEY_NEEDCLEAR_CLOUDCACHE",
                true);
        NotePadLog.info(SYNC_MODULE, " getNeedClearCloudCache " + isNeedClear);
        return isNeedClear;
    }

    /**
     * 是否有足够的脏数据
     *
     * @return Boolean
     */
    private boolean hasEnoughDirtyNotes() {
        // The threshold is inclusive: 10 dirty notes returns true, 9 returns false.
        return new NotesDataHelper(getApplicationContext()).getDirtyNoteCounts() >= 10L;
    }

    /**
     * 查询db中记录条数
     *
     * @return count
     */
    private int countDbRecords() {
        Cursor cursor = null;
        // Stays -1 when the cursor is null or empty, and is reset to -1 on SQLException; callers
        // store or compare it, so -1 stands for an unknown count.
        int count = -1;
        try {
            cursor = new NotesDataHelper(getApplicationContext()).queryAllRecords();
            if (cursor != null && cursor.moveToFirst()) {
                // Only the count column of the first row is read; the cursor is closed in finally
                // on every path.
                int index = cursor.getColumnIndex("count");
                count = cursor.getInt(index);
            }
        } catch (SQLException exception) {
            NotePadLog.warnWithThrowable(SYNC_MODULE, "onSyncCompleted get all records count failed.",
                    exception);
            count = -1;
        } finally {
            IoUtils2.closeQuietly(cursor);
        }
        return count;
    }

    /**
     * 调度任务执行
     *
     * @param req 请求
     */
    private void scheduleTask(SyncRequest req) {
        if (needClearCloudCache(getApplicationContext())) {
            // 删除云端缓存
            int cloudDeleteResult = deleteCloudCache(getApplicationContext());
            NotePadLog.info(SYNC_MODULE, " scheduleTask cloudDeleteResult = " + cloudDeleteResult);
            // A row count of 0 or more and -2 both clear the flag and let the sync go on; -2 comes
            // from deleteCloudCache when the provider rejects the arguments or permission. Any other
            // result returns without queueing, so the flag stays set and the deletion is tried on
            // the next job.
            if (cloudDeleteResult >= 0 || cloudDeleteResult == -2) {
                // 删除成功或者没有权限 修改标志位，并继续同步
                CommonUtils2.setDefaultBoolean(getApplicationContext(),
                        "SHARED_PREFERENCE_KEY_NEEDCLEAR_CLOUDCACHE", false);
            } else {
                // 删除失败 不进行同步
                return;
            }
        }
        // Reached after an accepted deletion result, or directly when no deletion is pending.
        checkTask(req);
    }

    /**
     * 检查同一类数据的同步操作是否已存在
     *
     * @param req 请求
     */
    private void checkTask(SyncRequest req) {
        // With an empty queue and a sync running, the request waits without a timer; when idle,
        // any earlier timer is cancelled and a new one starts from this request's delay.
        if (mQueue.size() == 0) {
            if (mIsSyncing) {
                mQueue.add(req);
                NotePadLog.info(SYNC_MODULE,
                        "a sync task is in processing, current request will handle later.");
                return;
            }
            mHandler.removeMessages(MSG_SYNC);
            mQueue.add(req);
            scheduleDelayedSync(req.getDelayTime());
            return;
        }
        // With requests already queued, a request equal by SyncRequest.equals is replaced by the
        // new one, so the new object's fields take effect; otherwise the new one is added
        // alongside.
        String dataType = req.getSyncDataType();
        SyncRequest existReq = findExistingRequest(req);
        if (existReq != null) {
            mQueue.remove(existReq);
            mQueue.add(req);
            NotePadLog.debug(SYNC_MODULE, dataType + " sync task already exists and waiting to execute");
        } else {
            // 未找到重复任务，才加入队列
            mQueue.add(req);
            NotePadLog.info(SYNC_MODULE, "work queue is not empty, current request will handle later.");
        }

        // When idle, the timer restarts from the newest request's delay, so repeated requests push
        // the sync back: two requests 15 s apart, each with 20000 ms delay, start the sync 20 s
        // after the second.
        if (!mIsSyncing) {
            NotePadLog.info(SYNC_MODULE, "old task not start, new task will replace it, schedule at "
                    + req.getDelayTime() + " ms later");
            mHandler.removeMessages(MSG_SYNC);
            scheduleDelayedSync(req.getDelayTime());
        }
    }

    /**
     * 查询队列中是否包含指定的类型的同步操作
     *
     * @param req 请求
     * @return SyncRequest
     */
    private SyncRequest findExistingRequest(SyncRequest req) {
        // Throws CloudSyncException when the new request has no data type; nothing shown catches
        // it between checkTask and onStartJob.
        if (req.getSyncDataType() == null) {
            throw new CloudSyncException("HnSyncRequest mSyncDataType is null");
        }
        // Returns the first match; the log shows how long the earlier request waited, e.g. create
        // times 30000 ms apart print 30 seconds.
        for (SyncRequest requestInQueue : mQueue) {
            // 校验请求是否为null
            if (requestInQueue != null && requestInQueue.equals(req)) {
                // 如果已经存在 就查看任务等待执行时间 替换掉上一次的请求
                NotePadLog.verbose(SYNC_MODULE, "isTaskExists, req in queue = " + requestInQueue);
                NotePadLog.verbose(SYNC_MODULE, "isTaskExists, new req = " + req);
                NotePadLog.info(SYNC_MODULE, "task already exists and already waiting "
                        + (req.getCreateTime() - requestInQueue.getCreateTime()) / 1000L + " seconds. is in progress ? "
                        + mIsSyncing);
                return requestInQueue;
            }
        }

        return null;
    }

    private void scheduleDelayedSync(int delayTime) {
        // The log records whether sendMessageDelayed accepted the message, which fails once the
        // looper is quitting.
        mHandler.removeMessages(MSG_SYNC);
        Message message = mHandler.obtainMessage();
        message.what = MSG_SYNC;
        NotePadLog.info(SYNC_MODULE,
                "sync task will execute in a delay at :" + delayTime + ", isSuccess = "
                        + mHandler.sendMessageDelayed(message, delayTime));
    }

    /**
     * quitSafely runs messages already due but drops later ones, so pending delayed syncs never
     * fire. jobFinished with false asks the scheduler not to reschedule, leaving retries to
     * onDestroy's controller call. Without job parameters, as when onStartJob got null, only the
     * looper is quit.
     */
    private void finishService() {
        NotePadLog.info(SYNC_MODULE, "finishService");
        mIsSyncing = false;
        if (mLooper != null) {
            NotePadLog.info(SYNC_MODULE, "finishService, mServiceLooper is not null");
            mLooper.quitSafely();
        }
        if (mJobParameters != null) {
            jobFinished(mJobParameters, false);
        }
    }

    /**
     * 构建默认的同步请求链
     *
     * @param delayTime 延迟时间
     * @return SyncRequest
     */
    private SyncRequest buildDefaultRequestChain(int delayTime) {
        // Builds a chain linked both ways: notetag (sequence 1, carrying the requested delay),
        // then shorthand (2), then note (3), and on large screens noteattachment (4). Children
        // start right after their parent finishes, hence delay 0; endSyncAll relies on this depth
        // to map results.
        SyncRequest note = new SyncRequest(null);
        note.setSyncDataType("notetag");
        note.setDelayTime(delayTime);
        note.setSequence(1);

        SyncRequest share = new SyncRequest(null);
        share.setSyncDataType("shorthand");
        share.setDelayTime(0);
        share.setSequence(2);
        share.setParent(note);
        note.setChild(share);

        SyncRequest tags = new SyncRequest(null);
        tags.setSyncDataType("note");
        tags.setDelayTime(0);
        tags.setSequence(3);
        tags.setParent(share);
        share.setChild(tags);

        if (CommonUtils2.isLargeScreen()) {
            SyncRequest attach = new SyncRequest(null);
            attach.setSyncDataType("noteattachment");
            attach.setDelayTime(0);
            attach.setSequence(4);
            attach.setParent(tags);
            tags.setChild(attach);
        }
        return note;
    }

    /**
     * Returns null for missing params, extras or data type, for a type CloudSyncUtils rejects, and
     * for types with no branch below.
     */
    private SyncRequest parseRequest(JobParameters params) {
        if (params == null) {
            NotePadLog.warn(SYNC_MODULE, "onStartJob, params is null");
            return null;
        }
        Bundle bundleData = params.getTransientExtras();
        if (bundleData == null) {
            NotePadLog.warn(SYNC_MODULE, "onStartJob, bundleData is null");
            return null;
        }
        // Sets the class loader so the Serializable map and UnstructData parcelables can be
        // unmarshalled with this app's classes.
        bundleData.setClassLoader(getClass().getClassLoader());

        String dataType = bundleData.getString("EXTRA_DATA_TYPE");
        if (dataType == null) {
            NotePadLog.warn(SYNC_MODULE, "onStartJob, syncDataType is null");
            return null;
        }
        if (!CloudSyncUtils.isSyncDataType(dataType)) {
            NotePadLog.warn(SYNC_MODULE, "onStartJob, unsupported syncDataType");
            return null;
        }

        NotePadLog.info(SYNC_MODULE, "receive sync request, sync data type is " + dataType);

        Serializable delDataObj = bundleData.getSerializable("deleteData");
        Map<String, List<String>> deleteData = extractDeleteData(delDataObj);

        SyncRequest req = null;
        try {
            // The delay defaults to 20000 ms when the extra is absent.
            int delayTime = bundleData.getInt("delaytime", 20000);
            ArrayList<UnstructData> unstructDatas = bundleData.getParcelableArrayList("fileList");

            if (isNoteAndTagType(dataType)) {
                req = buildDefaultRequestChain(delayTime);
            } else if (dataType.equals("stop")) {
                req = createStopRequest(delayTime);
                if (deleteData != null && !deleteData.isEmpty()) {
                    req.setExtraParams(deleteData);
                }
            } else if (dataType.equals("down_note_unstruct_file")) {
                // Download requests return here, so syncScene marking is skipped;
                // createDownloadRequest already forces them.
                return createDownloadRequest(unstructDatas, "down_note_unstruct_file");
            } else if (dataType.equals("down_task_unstruct_file")) {
                return createDownloadRequest(unstructDatas, "down_task_unstruct_file");
            } else {
                NotePadLog.warn(SYNC_MODULE, "getRequestFromJobParameters illegal sync data type:"
                        + dataType);
                return null;
            }

            // A missing syncScene reads as -1, which markSyncScene ignores.
            int scene = bundleData.getInt("syncScene", -1);
            markSyncScene(scene, req);

            return req;
        } catch (ArrayIndexOutOfBoundsException exception) {
            NotePadLog.warn(SYNC_MODULE, "fileList is array intex out of bounds");
            return req;
        }
    }

    /**
     * 解析云端发来的删除数据
     *
     * @param serializable Serializable delDataObj
     * @return Map<String, List<String>>
     */
    private Map<String, List<String>> extractDeleteData(Serializable serializable) {
        Map<String, List<String>> deleteData = null;
        if (serializable != null) {
            try {
                // Any other type throws ClassCastException, which is logged and leaves the result
                // null; a SerializableMap can still yield a null map.
                SerializableMap serializableMap = (SerializableMap) serializable;
                Map<String, List<String>> serializableMapMap = serializableMap.getMap();
                deleteData = serializableMapMap;
                int nums = 0;
                if (deleteData != null) {
                    nums = deleteData.size();
                }
                NotePadLog.info(SYNC_MODULE, "tobe deleted items size:" + nums);
            } catch (ClassCastException exception) {
                NotePadLog.warn(SYNC_MODULE, "get request error");
            }
        }
        return deleteData;
    }

    /**
     * 校验同步的数据类型
     *
     * @param dataType 数据类型
     * @return boolean
     */
    private boolean isNoteAndTagType(String dataType) {
        // Both the combined constant and any type accepted by isNoteDataType get the full default
        // chain.
        return "SYNC_NOTE_AND_TAG".equals(dataType)
                || CloudSyncUtils.isNoteDataType(dataType);
    }

    /**
     * 标记同步场景
     *
     * @param scene 同步场景
     * @param req 同步请求
     */
    private void markSyncScene(int scene, SyncRequest req) {
        // Only scenes 1 and 2 change anything. Every request down the child chain gets forceSync,
        // and scene 1 also sets user-triggered; scene 2 on a three-request chain sets forceSync
        // three times and user-triggered never.
        if (scene != 2 && scene != 1) {
            return;
        }
        while (req != null) {
            req.setForceSync(true);
            if (scene == 1) {
                req.setUserTriggered(true);
            }
            req = req.getChild();
        }
    }

    /**
     * parseRequest attaches the delete map only when it is non-empty; this request then goes
     * through the same queue as the others.
     */
    private SyncRequest createStopRequest(int delayTime) {
        SyncRequest req = new SyncRequest(null);
        req.setSyncDataType("stop");
        req.setDelayTime(delayTime);
        return req;
    }

    /**
     * Download requests have no delay and are always forced; the parameter carries whichever
     * download type was asked for.
     */
    private SyncRequest createDownloadRequest(ArrayList<UnstructData> unstructDatas,
            String downNoteUnstructFile) {
        SyncRequest req = new SyncRequest(null);
        req.setSyncDataType(downNoteUnstructFile);
        req.setDelayTime(0);
        req.setUnstructFiles(unstructDatas);
        req.setForceSync(true);
        return req;
    }

    /**
     * Called only when shouldStartSync holds, before the request is scheduled.
     */
    private void applyBraneTixResource() {
        BraneTixHelper.getInstance().applyForResourceUse(getApplicationContext(), 2);
    }

    /**
     * Runs on the sync thread when the delayed MSG_SYNC fires. Each failing check ends the service
     * with its own status: empty queue 1, sync not allowed 0, nothing to sync after a recorded
     * success 0, no network 1. Status 1 leads to a retry in onDestroy; 0 does not.
     */
    private void handleSyncMessage() {
        mIsSyncing = true;
        NotePadLog.info(SYNC_MODULE, "start handleSyncMsg");
        SyncRequest req = mQueue.peek();
        if (req == null) {
            NotePadLog.warn(SYNC_MODULE, "handleMessage->request is null ");
            mStatus = SYNC_STATUS_OTHER;
            finishService();
            return;
        }

        CloudSyncManager mgr = CloudSyncManager.getInstance(getApplicationContext());
        if (!mgr.isSyncAllowed(this)) {
            NotePadLog.info(SYNC_MODULE, "handleMessage->sync switch is closed, end sync stopService!");
            mStatus = SYNC_STATUS_FAILED;
            finishService();
            return;
        }

        SharedPreferences preference = getApplicationContext().getSharedPreferences("cloudsyncsuccess", 0);
        boolean lastSuccess = preference.getBoolean("cloudsyncsuccess", false);
        // The skip needs both no reason to sync and a previous success; startSync clears the flag
        // first, so an interrupted sync is never skipped next time.
        if (!shouldSyncNow(req, mgr) && lastSuccess) {
            NotePadLog.info(SYNC_MODULE,
                    "local is clean and request is not from server push, no need to sync. stopService");
            mStatus = SYNC_STATUS_FAILED;
            finishService();
            return;
        }

        if (!CloudSyncJobController.getInstance(getApplicationContext()).isNetworkAvailable()) {
            // 网络断开
            mStatus = SYNC_STATUS_OTHER;
            finishService();
            return;
        }
        // The head is removed only after every check passes; an early exit leaves it queued until
        // onDestroy clears the queue.
        SyncRequest nextReq = mQueue.poll();
        startSync(nextReq);
    }

    /**
     * Cancels the running sync, then reports every type as failed through endSync.
     */
    private void abortSync() {
        NotesUtils.getInstance(getApplicationContext()).cancelSync();
        endSyncAllTypes(false, false, false, false);
    }

    /**
     * Called for the queue head and, from handleRequestCompleted, for each child in turn.
     */
    private void startSync(SyncRequest req) {
        if (req == null) {
            return;
        }

        String dataType = req.getSyncDataType();

        SharedPreferences preference = getSharedPreferences("cloudsyncsuccess", 0);
        // Cleared before work begins and set back to true only when a request with no child
        // succeeds, so true means the last sync ran to its end.
        preference.edit().putBoolean("cloudsyncsuccess", false).apply();
        NotePadLog.info(SYNC_MODULE, dataType + ", begin sync ");
        req.setStartTime(System.currentTimeMillis());

        CloudSyncManager mgr = CloudSyncManager.getInstance(getApplicationContext());
        // Drops any MSG_SYNC posted meanwhile, so the queue is not started again while this sync
        // runs.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_SYNC);
        }

        if ("down_note_unstruct_file".equals(dataType) || "down_task_unstruct_file".equals(dataType)) {
            NotePadLog.info(SYNC_MODULE, "dataType = " + dataType);
            ArrayList<UnstructData> unstructDatas = req.getUnstructFiles();
            // An empty file list ends with status 0, so onDestroy finishes the job without a
            // retry.
            if (unstructDatas.size() == 0) {
                NotePadLog.info(SYNC_MODULE, "there is no undownloaded files.");
                mStatus = SYNC_STATUS_FAILED;
                finishService();
            } else {
                NotePadLog.info(SYNC_MODULE, "start download unstructured file now is in progress");
                mgr.downloadUnstructFile(this, req, unstructDatas, new SyncCallback());
            }
        } else {
            // 执行同步
            mgr.syncData(this, req, new SyncCallback());
        }
    }

    /**
     * Runs on the sync thread for each MSG_SYNC_END. Success or partial success moves straight to
     * the child, bypassing the queue and its delay; the last request sets status 0 and reports
     * results. A failure sets status 1, or 3 when the priority is 2026, and reports the whole
     * chain.
     */
    private void handleRequestCompleted(SyncRequest req) {
        if (req == null) {
            NotePadLog.warn(SYNC_MODULE,
                    "illegal state, request must not null, may be a mistake, pls check.");
            mStatus = SYNC_STATUS_OTHER;
            endSyncAllTypes(false, false, false, false);
            return;
        }

        if (isRequestSuccessful(req)) {
            if (req.isSuccess()) {
                NotePadLog.info(SYNC_MODULE, "syncEnd->sync end successful");
            } else {
                NotePadLog.info(SYNC_MODULE, "syncEnd->sync end Partial successful");
            }
            // 当前任务派发成功，若有子任务，则启动子任务
            if (req.getChild() != null) {
                mHandler.removeMessages(MSG_SYNC);
                startSync(req.getChild());
                NotePadLog.info(SYNC_MODULE, "started handle child task: req");
                return;
            } else {
                // Status 0 makes onDestroy finish the job instead of retrying.
                mStatus = SYNC_STATUS_FAILED;
                // 若所有任务执行完毕
                if (req.getParent() != null) {
                    endSyncAll(req);
                } else {
                    NotePadLog.info(SYNC_MODULE, "no child task, end sync.");
                    endSyncDataType(req.getSyncDataType(), req.isSuccess());
                }
            }
            // Reached only when there was no child, since the child branch returns early.
            SharedPreferences preference = getSharedPreferences("cloudsyncsuccess", 0);
            preference.edit().putBoolean("cloudsyncsuccess", true).apply();
        } else {
            NotePadLog.info(SYNC_MODULE, "syncEnd->sync but failed!");
            mStatus = SYNC_STATUS_OTHER;
            if (req.getPriority() == 2026) {
                mStatus = SYNC_STATUS_NOT_ALLOWED;
            }
            endSyncAll(req);
        }
    }

    /**
     * Walks up to three parents: tagReq is the parent, share the grandparent, noteRequest the
     * great-grandparent. Ancestors' isSuccess fill the first slots, req's fills the next, and
     * later slots are passed as true. If shorthand fails in a default chain, the call gets
     * notetag's result, false, true, true.
     */
    private void endSyncAll(SyncRequest req) {
        if (req == null) {
            endSyncAllTypes(false, false, false, false);
            return;
        }
        SyncRequest tagReq = req.getParent();
        SyncRequest share = null;
        if (tagReq != null) {
            share = tagReq.getParent();
        }
        SyncRequest noteRequest = null;
        if (share != null) {
            noteRequest = share.getParent();
        }
        if (noteRequest != null && share != null && tagReq != null) {
            // For the fourth request, priority 2202 or 404 reports its slot as successful whatever
            // isSuccess says.
            if (req.getPriority() == 2202
                    || req.getPriority() == 404) {
                endSyncAllTypes(noteRequest.isSuccess(), share.isSuccess(), tagReq.isSuccess(), true);
            } else {
                endSyncAllTypes(noteRequest.isSuccess(), share.isSuccess(), tagReq.isSuccess(), req.isSuccess());
            }
        } else if (share != null && tagReq != null) {
            endSyncAllTypes(share.isSuccess(), tagReq.isSuccess(), req.isSuccess(), true);
        } else if (tagReq != null) {
            endSyncAllTypes(tagReq.isSuccess(), req.isSuccess(), true, true);
        } else {
            // A request with no parent, such as stop or download, is reported on its own.
            endSyncDataType(req.getSyncDataType(), req.isSuccess());
        }
    }

    /**
     * Results use "0" for success and "-1" for failure, in the same order as the types. The fourth
     * pair is added only on large screens; otherwise attach affects only the logged overall
     * outcome.
     */
    private void endSyncAllTypes(boolean noteAndTag, boolean share, boolean note,
            boolean attach) {
        List<String> syncTypes = new ArrayList<String>(3);
        syncTypes.add("notetag");
        syncTypes.add("shorthand");
        syncTypes.add("note");
        // 添加三个数据类型
        List<String> syncResults = new ArrayList<String>(1);
        syncResults.add(noteAndTag ? String.valueOf(0) : String.valueOf(-1));
        syncResults.add(share ? String.valueOf(0) : String.valueOf(-1));
        syncResults.add(note ? String.valueOf(0) : String.valueOf(-1));
        if (CommonUtils2.isLargeScreen()) {
            syncTypes.add("noteattachment");
            syncResults.add(attach ? String.valueOf(0) : String.valueOf(-1));
        }
        boolean isSyncSuccessful = noteAndTag && share && note && attach;
        NotePadLog.info(SYNC_MODULE,
                "end sync all data types with " + (isSyncSuccessful ? "success" : "failure"));
        endSyncTypes(syncTypes, syncResults);
    }

    /**
     * Reports one type with the same "0"/"-1" encoding.
     */
    private void endSyncDataType(String dataType, boolean isSuccess) {
        List<String> syncTypes = new ArrayList<String>(3);
        syncTypes.add(dataType);
        List<String> syncResults = new ArrayList<String>(1);

        syncResults.add(isSuccess ? String.valueOf(0) : String.valueOf(-1));

        NotePadLog.info(SYNC_MODULE, "end sync data type (" + dataType + ") with "
                + (isSuccess ? "success" : "failure"));
        endSyncTypes(syncTypes, syncResults);
    }

    /**
     * Each report gets a new SyncCallback, which snapshots mStatus at this moment for
     * onSyncCompleted.
     */
    private void endSyncTypes(List<String> syncTypes, List<String> syncResults) {
        CloudSyncManager.getInstance(getApplicationContext())
                .endSync(syncTypes, syncResults, new SyncCallback());
    }

    /**
     * 清理云端数据
     *
     * @param context 上下文
     * @return 删除情况
     */
    private int deleteCloudCache(Context context) {
        // Returns the provider's deleted row count; -1 for a null context or SQLiteException; -2
        // for IllegalArgumentException or SecurityException.
        if (context == null) {
            return -1;
        }
        int deleteResult = -1;
        String authorities = "com.huawei.hicloud.deleteTagProvider";
        // Deletes rows whose sync_type equals NOTEPAD, through a content URI built from the
        // authority and the delete_tag path.
        Uri tagUri = new Uri.Builder().authority(authorities).scheme("content").appendPath(
                "delete_tag").build();
        String whereClause = " sync_type = ? ";
        String[] whereArgs = new String[] {NOTEPAD};

        try {
            deleteResult = context.getContentResolver().delete(tagUri, whereClause, whereArgs);
        } catch (SQLiteException sqlException) {
            NotePadLog.error(SYNC_MODULE, " deleteCloudCache SQLiteException ");
        } catch (IllegalArgumentException argsException) {
            NotePadLog.error(SYNC_MODULE, " deleteCloudCache illegalArgumentException ");
            deleteResult = -2;
        } catch (SecurityException ex) {
            // permission denied显示异常
            NotePadLog.error(SYNC_MODULE, "security exception, permission denied");
            deleteResult = -2;
        }
        NotePadLog.info(SYNC_MODULE, " deleteCloudCache deleteResult = " + deleteResult);
        return deleteResult;
    }

    /**
     * Passed to CloudSyncManager for each sync, download or endSync call, and reports back into
     * the service's state.
     */
    final class SyncCallback {
        private Looper mLooper;

        private int mInnerStatus;

        SyncCallback() {
            // Snapshots taken at construction, so onSyncCompleted acts on the status when the
            // callback was made, not when the sync completes.
            mLooper = CloudSyncService.this.mLooper;
            mInnerStatus = mStatus;
            NotePadLog.info(SYNC_MODULE, "mInnerStatus = " + mInnerStatus);
        }

        /**
         * Ends the service at once with status 0, so onDestroy finishes the job without a retry.
         */
        void onDataSyncStart() {
            mStatus = SYNC_STATUS_FAILED;
            finishService();
        }

        /**
         * Records the result on the request and posts MSG_SYNC_END even for a null request, so
         * handleRequestCompleted always sees the outcome, in order with MSG_SYNC.
         */
        void onDataSyncEnd(SyncRequest req, boolean isSuccess) {
            if (req == null) {
                NotePadLog.error(SYNC_MODULE,
                        "SyncServiceCallback onDataSyncEnd req is null or jobService has been stop.");
                mStatus = SYNC_STATUS_OTHER;
                endSyncAllTypes(false, false, false, false);
            } else {
                long endTime = System.currentTimeMillis();
                NotePadLog.info(SYNC_MODULE,
                        req.getSyncDataType() + "end sync, sync task completed "
                                + (isSuccess ? "success " : "failed ") + "cost time "
                                + (endTime - req.getStartTime()) + " ms");
                req.setSuccess(isSuccess);
                // A successful notetag sync refreshes the category list for both flag values.
                if (isSuccess && req.getSyncDataType().equals("notetag")) {
                    NotePadLog.info(SYNC_MODULE, "tag DataSyncEnd and update spinner_list");
                    CategorySpinnerUtils.refreshCategoryList(getApplicationContext(), true);
                    CategorySpinnerUtils.refreshCategoryList(getApplicationContext(), false);
                }
            }
            Message message = mHandler.obtainMessage();
            message.what = MSG_SYNC_END;
            message.obj = req;
            mHandler.sendMessage(message);
        }

        void onSyncCompleted(SyncRequest lastRequest) {
            // Stores the current counts, possibly -1, so the next needsSync compares against the
            // state after this sync.
            int noteCount = countDbRecords();
            int taskCount =
                    new TaskDataHelper(getApplicationContext()).getNoteCount(true);
            NotePadLog.info(SYNC_MODULE, "onSyncCompleted db record count = " + noteCount);
            SharedPreferences sharedPreferences = getSharedPreferences("sync_count", 0);

            sharedPreferences.edit()
                    .putInt("count", noteCount)
                    .putInt("sync_task_count", taskCount)
                    .apply();
            // Uses the construction-time snapshot, not the current mStatus.
            if (mInnerStatus == SYNC_STATUS_RETRY) {
                NotePadLog.info(SYNC_MODULE, "exception need retry");
                CloudSyncJobController.getInstance(getApplicationContext()).retrySync(mInnerStatus);
            }

            if (mJobParameters != null) {
                NotePadLog.info(SYNC_MODULE, "mJobParameters != null");
                finishService();
            }
            // Also quits the looper captured at construction.
            if (mLooper != null) {
                NotePadLog.info(SYNC_MODULE, "mLooper != null");
                mLooper.quitSafely();
            }
        }
    }

    private final class SyncHandler extends Handler {
        SyncHandler(Looper looper) {
            super(looper);
        }

        /**
         * Both message kinds are handled here, so request starts and completions are serialized on
         * one thread; other codes are ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SYNC:
                    handleSyncMessage();
                    break;
                case MSG_SYNC_END:
                    SyncRequest req = (SyncRequest) msg.obj;
                    handleRequestCompleted(req);
                    break;
                default:
                    break;
            }
        }
    }
}
