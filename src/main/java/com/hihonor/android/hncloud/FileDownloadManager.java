/*
 * Keeps one binding to a cloud file-download service in another package and forwards download,
 * resume and report requests to it over AIDL. Each request method marks a task as running, waits
 * briefly for any unbind in progress and retries a stale bind. It then either queues the request
 * as a DownloadTaskInfo while a bind or callback registration is under way, or hands an
 * IDataCallback to invokeWhenConnected, which runs it at once or binds first. On connection the
 * ServiceConnection registers the EndSyncInfo callback, runs the pending action and drains the
 * queue by replaying each entry with isQueuedTask true. Unbinding, bind timeouts and binder death
 * are handled through a main-looper Handler, shared flags and a lock, and failures reach the
 * caller as error codes through sendResult.
 */
package com.hihonor.android.hncloud;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.TransactionTooLargeException;
import android.text.TextUtils;

import com.hihonor.android.hncloud.aidl.SyncDataItem;
import com.hihonor.android.hncloud.aidl.SyncDataItemV2;
import com.hihonor.android.hncloud.sync.bean.DownloadTaskInfo;
import com.hihonor.android.hncloud.sync.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;

/**
 * All state is held in public fields that the request methods, the main-looper handler, the
 * connection callbacks and the death recipient read and write directly.
 */
public final class FileDownloadManager {
    private static final String TAG = "HnFileDownloadService";

    /**
     * onServiceConnected ignores any component whose class name differs from this one.
     */
    private static final String FILE_DOWNLOAD_SERVICE_NAME = "com.hihonor.android.hncloud.aidl.FileDownloadService";

    /**
     * Milliseconds after a successful bindService before a BIND_TIME_OUT_ALL message reports a
     * bind failure, unless a connection clears it first.
     */
    private static final int BIND_TIME_OUT = 5000;

    /**
     * Milliseconds used in two places: a bind older than this is retried by retryBindIfTimedOut,
     * and waitForUnbindEnd blocks at most this long.
     */
    private static final int BIND_RETRY_TIME_OUT = 3000;

    /**
     * Handler message that runs unregisterCallback; its obj carries the force flag as a Boolean.
     */
    private static final int UNBIND = 100;

    /**
     * Handler message armed by doBindService; when it fires it is handled by handleBindFailure.
     */
    private static final int BIND_TIME_OUT_ALL = 101;

    // 超过该数量的条目分批发送
    private static final int MAX_BATCH_SIZE = 100;

    // 服务连接异常时回调的错误码
    private static final int ERROR_CONNECTION_FAILURE = 10013;

    // 绑定服务失败时回调的错误码
    private static final int ERROR_BIND_FAILURE = 10050;

    /**
     * Binding and unbinding always go through getApplicationContext() of this context.
     */
    public final Context context;

    public final String appName;

    /**
     * Registered with the service under the key appName + config.sessionId, and also the target of
     * every sendResult error report.
     */
    public EndSyncInfo callback;

    /**
     * Supplies sessionId for the callback key and userId for reportInfo.
     */
    public SyncSession config;

    /**
     * Replaced on each bindCloudService call, and reused as is when retryBindIfTimedOut rebinds.
     */
    public ServiceConnection connection;

    /**
     * Set only in onServiceConnected while it is null, and set back to null when
     * unregisterCallback unbinds.
     */
    public IFileDownloadService service;

    /**
     * Result of the last bindService call; true means a bind was accepted, not that
     * onServiceConnected has run.
     */
    public boolean isBound = false;

    /**
     * Once a failure is reported this stays true, so ERROR_BIND_FAILURE is sent once and a late
     * connection is ignored, until a successful doBindService resets it.
     */
    public boolean isBindFailed = false;

    /**
     * Cleared when unregisterCallback unbinds; in this class it is otherwise only logged.
     */
    public boolean isNeedEndSync = true;

    // 是否已连接服务
    public boolean isConnect = false;

    /**
     * Only when this is true does onServiceConnected run the pending action and drain the queue.
     */
    public volatile boolean isCallbackRegistered = false;

    /**
     * Set to false once linkToDeath succeeds and to true when binderDied handles a death, so a
     * death is acted on only while it is false.
     */
    public volatile boolean isServiceAlive = true;

    // 目前是否已经在绑定服务中
    public volatile boolean isBinding = false;

    // 解绑中标记
    public volatile boolean isUnbinding = false;

    /**
     * Holds DownloadTaskInfo entries offered while a bind or registration is in flight; emptied in
     * FIFO order by onServiceConnected.
     */
    public LinkedBlockingQueue taskQueue = new LinkedBlockingQueue();

    /**
     * True while onServiceConnected registers the callback and drains the queue, so new requests
     * arriving then are queued instead of run.
     */
    public volatile boolean isRegistering = false;

    // 是否有任务正在执行
    public volatile boolean isTaskRunning = false;

    /**
     * Monitor that waitForUnbindEnd waits on and that unregisterCallback notifies.
     */
    public final Object lock = new Object();

    /**
     * elapsedRealtime of the last accepted bind; zero means no bind is being timed.
     */
    public AtomicLong bindStartTime = new AtomicLong(0);

    /**
     * Ensures unlinkToDeath runs at most once per link; reset to false each time linkToDeath
     * succeeds.
     */
    public AtomicBoolean deathUnlinked = new AtomicBoolean(false);

    /**
     * 初始化
     *
     * @param context context Context
     * @param appName appName String
     * @param callback callback EndSyncInfo
     * @param config config SyncSession
     */
    public FileDownloadManager(Context context, String appName, EndSyncInfo callback, SyncSession config) {
        // Nothing is bound here; the first request method triggers the bind.
        this.context = context;
        this.appName = appName;
        this.callback = callback;
        this.config = config;
    }

    /**
     * Rebinds only when a bind is in flight, no connection has arrived, a start time is recorded
     * and more than 3000 ms have passed. Example: bind at 10000 and a call at 13500 gives 3500 >
     * 3000, so it rebinds; a call at 12000 gives 2000 and returns.
     */
    public final void retryBindIfTimedOut() {
        long bindServiceTime = SystemClock.elapsedRealtime() - bindStartTime.get();
        LogUtil.d(TAG, "sBinding:" + isBinding + ", isConnect:" + isConnect + ", bindServiceTime:" + bindServiceTime);
        long lastBindTime = bindStartTime.get();
        // The lastBindTime == 0 check matters because with a zero start the elapsed value is the
        // whole uptime and would always exceed the limit.
        if (!isBinding || isConnect || lastBindTime == 0 || bindServiceTime <= BIND_RETRY_TIME_OUT) {
            return;
        }
        LogUtil.i(TAG, "retry bind service");
        doBindService();
    }

    /**
     * Built on the main looper, so unbinding and bind-timeout handling always run on the main
     * thread.
     */
    public Handler unbindHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // unregisterCallback always returns true, so an UNBIND message never falls through to
            // the timeout branch.
            if (msg.what == UNBIND && unregisterCallback(msg.obj instanceof Boolean ? (Boolean) msg.obj : false)) {
                return;
            }
            if (msg.what == BIND_TIME_OUT_ALL) {
                handleBindFailure();
            }
        }
    };

    /**
     * Called at the start of most request methods so a delayed unbind cannot fire while the new
     * task is being sent.
     */
    public final void cancelUnbindMessage() {
        unbindHandler.removeMessages(UNBIND); // 取消之前可能存在的UNBIND消息
    }

    /**
     * Returns at once if no unbind is running; otherwise it waits until unregisterCallback
     * notifies or 3000 ms pass, and the caller then continues either way.
     */
    public final void waitForUnbindEnd() {
        synchronized (lock) {
            if (isUnbinding) {
                try {
                    lock.wait(BIND_RETRY_TIME_OUT);
                } catch (InterruptedException e) {
                    LogUtil.e(TAG, "waitForUnbindEnd error: " + e.getMessage());
                }
            }
        }
    }

    public final void scheduleUnbind(final boolean force, final boolean isDelay) {
        // Clearing the running flag here lets a non-forced UNBIND actually unbind when it fires.
        isTaskRunning = false;

        // Only one UNBIND is pending at a time; a newer schedule replaces the older one.
        cancelUnbindMessage();

        Message msg = Message.obtain();
        msg.what = UNBIND;
        // Autoboxed, and read back in handleMessage through the instanceof Boolean check.
        msg.obj = force;
        if (isDelay) {
            // The delayed form keeps the binding for two minutes so that follow-up requests can
            // reuse it.
            unbindHandler.sendMessageDelayed(msg, 120000); // 2分钟后解绑
        } else {
            unbindHandler.sendMessage(msg);
        }
    }

    /**
     * Reached when bindService returns false or when the bind-timeout message fires. Binding state
     * is cleared either way, but the error is reported only if no failure was reported yet and no
     * connection arrived.
     */
    public final void handleBindFailure() {
        isBinding = false;
        bindStartTime.set(0);
        LogUtil.e(TAG, "cloud service unbind mBindFailed:" + isBindFailed + ", mIsConnect:" + isConnect);
        if (!isBindFailed && !isConnect) {
            isBindFailed = true;
            notifyServerError(ERROR_BIND_FAILURE);
        }
    }

    /**
     * A non-forced call while a task is running changes nothing. Otherwise the callback is
     * unregistered over AIDL, and the service is unbound only if forced or if the service
     * confirmed the unregister. Example: force false and the service returns false leaves both the
     * binding and the registration in place.
     */
    private boolean unregisterCallback(boolean isForce) {
        EndSyncInfo msgCallback = callback;
        LogUtil.i(TAG, "unregisterCallback, mIsBound: " + isBound + ", force: " + isForce + ",mIsTaskRunning: " + isTaskRunning);
        if (isTaskRunning && !isForce) {
            return true;
        }
        // Request methods that see this flag block in waitForUnbindEnd until the notify at the
        // end.
        isUnbinding = true;
        if (isBound || isForce) {
            boolean unregisterByAidl = false;
            if (isCallbackRegistered && service != null) {
                try {
                    LogUtil.d(TAG, "aidl unregisterCallback: " + msgCallback);
                    if (msgCallback != null) {
                        // The key must match the one used by registerCallback, or the service
                        // cannot find the registration.
                        unregisterByAidl = service.unregisterCallback(msgCallback, appName + config.sessionId);
                    }
                } catch (RemoteException e) {
                    LogUtil.e(TAG, "aidl unregisterCallback error", e);
                } catch (Exception e) {
                    LogUtil.e(TAG, "aidl unregisterCallback exception", e);
                }

                // A forced unbind drops the local registration even if the remote call failed or
                // threw.
                if (unregisterByAidl || isForce) {
                    isCallbackRegistered = false;
                }
            }

            if ((isForce || unregisterByAidl) && connection != null) {
                LogUtil.i(TAG, "unbindService");
                isNeedEndSync = false;
                try {
                    // unbindService throws IllegalArgumentException when the connection is not
                    // currently bound; that case is logged and the flags are still reset.
                    context.getApplicationContext().unbindService(connection);
                    // Unlinking must happen before service is set to null, because
                    // unlinkDeathRecipient reads service.asBinder().
                    if (service != null) {
                        unlinkDeathRecipient(deathWatcher);
                    }
                } catch (IllegalArgumentException e) {
                    LogUtil.e(TAG, "unregisterCallback error", e);
                }
                isConnect = false;
                isBound = false;
                service = null;
            }
        }
        // Cleared before notifying, so woken waiters see the unbind as finished.
        isUnbinding = false;
        synchronized(lock) {
            lock.notifyAll();
        }
        LogUtil.i(TAG, "unregisterCallback end");
        return true;
    }

    /**
     * 检查是否需要将任务加入等待队列
     * @param isQueuedTask 是否为队列中的任务
     * @return 是否需要将任务加入等待队列
     */
    public final boolean shouldQueueTask(boolean isQueuedTask) {
        // Replayed tasks are never queued again. A new task is queued while registration is
        // running, or while a bind is in flight without a connection. Example: isConnect false and
        // isBinding true gives true.
        return !isQueuedTask && (isRegistering || (!isConnect && isBinding));
    }

    public final void downloadFile(final String appName, final String dataCategory, final List<SyncDataItemV2> syncDataItems,
        final int versionCode, final int downloadPriority, final boolean isForceDownload, final Bundle extras,
        boolean isQueuedTask) {
        LogUtil.i(TAG, "downloadFile appName: " + appName + ", dataCategory: " + dataCategory +
            ", versionCode" + versionCode + ", downloadPriority: " + downloadPriority +
            ", isForceDownload: " + isForceDownload);
        cancelUnbindMessage();
        // Keeps a non-forced UNBIND from unbinding while this request is being handled.
        isTaskRunning = true;
        if (isUnbinding) {
            waitForUnbindEnd(); // 等待解绑结束
        }
        // Runs before the queue check so a stale bind is restarted instead of leaving the task
        // queued behind it.
        retryBindIfTimedOut(); // 超时后重新绑定
        // The queued entry stores every argument so onServiceConnected can replay this call
        // unchanged.
        if (shouldQueueTask(isQueuedTask)) {
            DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
            downloadTaskInfo.setMethodName("downloadFile");
            downloadTaskInfo.setAppName(appName);
            downloadTaskInfo.setDataCategory(dataCategory);
            downloadTaskInfo.setSyncDataItemsV2(syncDataItems);
            downloadTaskInfo.setVersionCode(versionCode);
            downloadTaskInfo.setDownloadPriority(downloadPriority);
            downloadTaskInfo.setExtras(extras);
            downloadTaskInfo.setForceDownload(isForceDownload);
            taskQueue.offer(downloadTaskInfo);
            LogUtil.w(TAG, "downloadFile return, mIsConnect = false, add task");
            return;
        }
        invokeWhenConnected(new ConnectedAction() {
            @Override
            public void onStart() throws RemoteException {
                LogUtil.i(TAG, "aidl downloadFile");
                // Any service task for this versionCode is cancelled before the new items are
                // sent.
                service.cancelTask(versionCode);
                // A list of 150 goes through splitIntoBatches and each returned list is sent in
                // its own call; a list of 100 goes in a single call.
                if (syncDataItems.size() > MAX_BATCH_SIZE) {
                    List<List<SyncDataItemV2>> batchList = BatchSplitter.splitIntoBatches(syncDataItems);
                    for (List<SyncDataItemV2> batch : batchList) {
                        service.syncDataItemsV2(appName, dataCategory, batch, downloadPriority, isForceDownload, extras);
                    }
                    return;
                }
                service.syncDataItemsV2(appName, dataCategory, syncDataItems, downloadPriority, isForceDownload, extras);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onData(byte[] data) {
            }
        }, true, callback);
    }

    /**
     * 上报信息
     * @param appName 调用方
     * @param reportJson 上报信息
     * @param disconnect 是否退出
     * @param isQueuedTask 是否为队列中的任务
     */
    public final void reportInfo(String appName, String reportJson, boolean disconnect, boolean isQueuedTask) {
        LogUtil.i(TAG, "reportInfo: appName = " + appName + ", reportJson = " + reportJson);

        // Unlike the other request methods, this one leaves a pending UNBIND message in place.
        isTaskRunning = true;
        if (isUnbinding) {
            waitForUnbindEnd(); // 等待解绑结束
        }
        retryBindIfTimedOut(); // 超时后重新绑定
        if (shouldQueueTask(isQueuedTask)) {
            DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
            downloadTaskInfo.setMethodName("reportInfo");
            downloadTaskInfo.setAppName(appName);
            downloadTaskInfo.setReportJson(reportJson);
            downloadTaskInfo.setLogout(disconnect);
            taskQueue.offer(downloadTaskInfo);
            return;
        }
        invokeWhenConnected(new ConnectedAction() {
            @Override
            public void onStart() throws RemoteException {
                // Sends the manager's config.userId, not anything passed by the caller.
                if (service != null) {
                    service.reportInfo(appName, config.userId, reportJson);
                } else {
                    LogUtil.e(TAG, "reportInfo iSyncService null");
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onData(byte[] data) {
            }
        }, !disconnect, callback);
    }

    /**
     * Sends item states to the service's resumeTask as a JSON string, using the manager's own
     * appName field.
     */
    public final void updateDownloadState(final String dataCategory, final List<SyncDataItem> syncDataItems,
        final int status, boolean isQueuedTask, boolean isForceDownload) {
        LogUtil.i(TAG, "updateDownloadState state is :" + status);
        cancelUnbindMessage();
        isTaskRunning = true;
        if (isUnbinding) {
            waitForUnbindEnd(); // 等待解绑结束
        }
        retryBindIfTimedOut(); // 超时后重新绑定
        if (shouldQueueTask(isQueuedTask)) {
            DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
            downloadTaskInfo.setMethodName("updateDownloadState");
            downloadTaskInfo.setDataCategory(dataCategory);
            downloadTaskInfo.setSyncDataItems(syncDataItems);
            downloadTaskInfo.setDownloadState(status);
            downloadTaskInfo.setForceDownload(isForceDownload);
            taskQueue.offer(downloadTaskInfo);
            LogUtil.w(TAG, "updateDownloadState return, mIsConnect = false, add task");
            return;
        }
        invokeWhenConnected(new ConnectedAction() {
            @Override
            public void onStart() throws RemoteException {
                LogUtil.i(TAG, "update download service, isForceDownload :" + isForceDownload);
                if (service != null) {
                    // If service is null the update is skipped without an error report.
                    if (syncDataItems.size() > MAX_BATCH_SIZE) {
                        List<List<SyncDataItem>> batchList = BatchSplitter.splitIntoBatches(syncDataItems);
                        for (List<SyncDataItem> batch : batchList) {
                            // Each batch is serialized on its own, so the service receives one
                            // JSON string per batch.
                            service.resumeTask(appName, dataCategory, SyncDataJsonUtil.toJsonString(batch), status, isForceDownload);
                        }
                        return;
                    }
                    service.resumeTask(appName, dataCategory, SyncDataJsonUtil.toJsonString(syncDataItems), status, isForceDownload);
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onData(byte[] data) {
            }
        }, true, callback);
    }

    /**
     * 下载非结构化文件
     *
     * @param appName appName String
     * @param dataCategory dataCategory String
     * @param syncDataItems syncDataItems List
     * @param versionCode versionCode int
     * @param downPriority downPriority int
     * @param isForceDownload isForceDownload boolean
     * @param isQueuedTask isQueuedTask boolean
     */
    public final void downUnstructFile(final String appName, final String dataCategory,
        final List<SyncDataItem> syncDataItems, final int versionCode, final int downPriority,
        final boolean isForceDownload, boolean isQueuedTask) {
        // syncDataItems must be non-null, since size() is called before anything else.
        LogUtil.i(TAG, "downUnstructFile size: " + syncDataItems.size());
        cancelUnbindMessage();
        isTaskRunning = true;
        if (isUnbinding) {
            waitForUnbindEnd(); // 等待解绑结束
        }
        retryBindIfTimedOut(); // 超时后重新绑定
        if (shouldQueueTask(isQueuedTask)) {
            DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
            downloadTaskInfo.setMethodName("downUnstructFile");
            downloadTaskInfo.setAppName(appName);
            downloadTaskInfo.setDataCategory(dataCategory);
            downloadTaskInfo.setSyncDataItems(syncDataItems);
            downloadTaskInfo.setVersionCode(versionCode);
            downloadTaskInfo.setDownloadPriority(downPriority);
            downloadTaskInfo.setForceDownload(isForceDownload);
            taskQueue.offer(downloadTaskInfo);
            LogUtil.w(TAG, "downUnstructFile return, mIsConnect = false, add task");
            return;
        }
        invokeWhenConnected(new ConnectedAction() {
            @Override
            public void onStart() throws RemoteException {
                LogUtil.i(TAG, "aidl downUnstructFile");
                service.cancelTask(versionCode);
                if (syncDataItems.size() > MAX_BATCH_SIZE) {
                    List<List<SyncDataItem>> batchList = BatchSplitter.splitIntoBatches(syncDataItems);
                    for (List<SyncDataItem> batch: batchList) {
                        // The choice is made per batch: forced downloads or items with a file path
                        // go to addTask as JSON, and the rest go as parcelled items to
                        // syncDataItems.
                        if (isForceDownload || SyncDataUtil.containsFilePath(batch)) {
                            service.addTask(appName, dataCategory, SyncDataJsonUtil.toJsonString(batch), downPriority, isForceDownload);
                        } else {
                            service.syncDataItems(appName, dataCategory, batch, downPriority);
                        }
                    }
                    return;
                }
                if (isForceDownload || SyncDataUtil.containsFilePath(syncDataItems)) {
                    service.addTask(appName, dataCategory, SyncDataJsonUtil.toJsonString(syncDataItems), downPriority, isForceDownload);
                } else {
                    service.syncDataItems(appName, dataCategory, syncDataItems, downPriority);
                }
            }

            // Runs only when onStart threw TransactionTooLargeException. The items are turned into
            // bytes and handed to sendData, then an empty array with the final flag true is
            // uploaded, where onData passes false.
            @Override
            public void onFinish() {
                try {
                    try {
                        byte[] result = SyncDataUtil.downUnstructToBytes(syncDataItems);
                        sendData(result);
                        service.uploadFileData(appName, dataCategory, new byte[0], true, downPriority);
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "downUnstructFile error : JSONException");
                    }
                } catch (RemoteException | UnsupportedEncodingException e) {
                    LogUtil.e(TAG, "downUnstructFile:" + e.toString());
                }
            }

            // Uploads one chunk with the final flag false.
            @Override
            public void onData(byte[] data) throws RemoteException {
                service.uploadFileData(appName, dataCategory, data, false, downPriority);
            }
        }, true, callback);
    }

    /**
     * When connected, the action runs now, and a RemoteException triggers a rebind whose
     * connection runs the action again. Any other exception is only logged. When not connected, a
     * bind is started.
     */
    public final void invokeWhenConnected(IDataCallback dataCallback, boolean isKeepAlive, EndSyncInfo callback) {
        LogUtil.i(TAG, "isServiceConnected: isBound = " + isBound + " isConnect =" + isConnect);
        if (isConnect) {
            try {
                executeTask(dataCallback);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "isServiceConnected error1", e);
                bindCloudService(dataCallback, isKeepAlive, callback);
            } catch (Exception e) {
                LogUtil.e(TAG, "isServiceConnected error2", e);
            }
        } else {
            bindCloudService(dataCallback, isKeepAlive, callback);
        }
    }

    /**
     * bindCloudService
     *
     * @param dataCallback dataCallback IDataCallback
     * @param isKeepAlive boolean
     * @param callback callback EndSyncInfo
     */
    public final void bindCloudService(final IDataCallback dataCallback, final boolean isKeepAlive, final EndSyncInfo callback) {
        // While a bind is in flight this call returns without keeping dataCallback; only the
        // action captured by the connection being bound runs on connect.
        if (isBinding) {
            LogUtil.w(TAG, "bindCloudService mIsBinding = true");
            return;
        }
        LogUtil.i(TAG, "bindCloudService");
        // The previous binding is released before its connection object is replaced, so the old
        // ServiceConnection does not stay registered.
        if (connection != null && isBound) {
            try {
                context.getApplicationContext().unbindService(connection);
            } catch (IllegalArgumentException e) {
                LogUtil.e(TAG, "unbind previous connection error", e);
            }
            isBound = false;
        }
        // The connection captures this call's dataCallback, isKeepAlive and callback, and a later
        // retry through doBindService reuses them.
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                LogUtil.i(TAG, "service connected");
                if (!TextUtils.equals(componentName.getClassName(), FILE_DOWNLOAD_SERVICE_NAME)) {
                    LogUtil.e(TAG, "componentName not equal：");
                    return;
                }
                // 清除绑定超时检测
                unbindHandler.removeMessages(BIND_TIME_OUT_ALL);
                // A connection that arrives after the timeout was reported is ignored; service
                // stays null and isConnect stays false.
                if (isBindFailed) {
                    LogUtil.i(TAG, "bind download service timeout, return.");
                    return;
                }

                // On a reconnect the existing proxy is kept and no new death link is made.
                if (service == null) {
                    LogUtil.d(TAG, "bindCloudService onServiceConnected new syncService");
                    service = IFileDownloadService.Stub.asInterface(iBinder);

                    try {
                        iBinder.linkToDeath(deathWatcher, 0);
                        deathUnlinked.set(false);
                        // Arms binderDied: a death is handled only while this flag is false.
                        isServiceAlive = false;
                        LogUtil.i(TAG, "linkToDeath successfully");
                    } catch (RemoteException e) {
                        LogUtil.e(TAG, "linkToDeath error", e);
                        // A failed link is reported, but the connection still goes on to register
                        // and run tasks.
                        notifyServerError(ERROR_CONNECTION_FAILURE);
                    }
                }
                isBinding = false;
                isConnect = true;
                bindStartTime.set(0);

                try {
                    // Replayed tasks below pass isQueuedTask true and run directly, while new
                    // requests from other threads are queued and picked up by this same loop,
                    // which runs until the queue is empty.
                    isRegistering = true;
                    LogUtil.i(TAG, "service connected, registerCallback the second time");
                    registerCallback(isKeepAlive, callback);
                    if (isCallbackRegistered) {
                        // The action that triggered this bind runs first, then queued tasks in
                        // arrival order.
                        executeTask(dataCallback);
                        // 执行等待队列中的数据同步任务
                        while (!taskQueue.isEmpty()) {
                            DownloadTaskInfo downloadTaskInfo = (DownloadTaskInfo) taskQueue.poll();
                            if (downloadTaskInfo == null) {
                                continue;
                            }
                            String methodName = downloadTaskInfo.getMethodName();
                            LogUtil.i(TAG, "executeTask methodName: " + methodName);
                            // Entries whose method name matches none of the four cases are
                            // dropped.
                            switch (methodName) {
                                case "downUnstructFile":
                                    downUnstructFile(downloadTaskInfo.getAppName(), downloadTaskInfo.getDataCategory(), downloadTaskInfo.getSyncDataItems(), downloadTaskInfo.getVersionCode(), downloadTaskInfo.getDownloadPriority(), downloadTaskInfo.isForceDownload(), true);
                                    break;
                                case "updateDownloadState":
                                    updateDownloadState(downloadTaskInfo.getDataCategory(), downloadTaskInfo.getSyncDataItems(), downloadTaskInfo.getDownloadState(),true, downloadTaskInfo.isForceDownload());
                                    break;
                                case "downloadFile":
                                    downloadFile(downloadTaskInfo.getAppName(), downloadTaskInfo.getDataCategory(), downloadTaskInfo.getSyncDataItemsV2(), downloadTaskInfo.getVersionCode(), downloadTaskInfo.getDownloadPriority(), downloadTaskInfo.isForceDownload(), downloadTaskInfo.getExtras(),true);
                                    break;
                                case "reportInfo":
                                    reportInfo(downloadTaskInfo.getAppName(), downloadTaskInfo.getReportJson(), downloadTaskInfo.isLogout(), true);
                                    break;
                            }
                        }
                    }
                    LogUtil.i(TAG, "service connected, registerCallback done");
                } catch (RemoteException e) {
                    // A remote failure during registration or execution forces an immediate unbind
                    // and reports ERROR_CONNECTION_FAILURE; entries left in the queue stay there.
                    LogUtil.e(TAG, "onServiceConnected registerCallback error", e);
                    scheduleUnbind(true, false);
                    notifyServerError(ERROR_CONNECTION_FAILURE);
                } catch (Exception e) {
                    LogUtil.e(TAG, "onServiceConnected registerCallback error2", e);
                } finally {
                    isRegistering = false;
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                LogUtil.i(TAG, "bindCloudService onServiceDisconnected isNeedEndSync = " + isNeedEndSync);
                // Resets the flags so the next request binds again instead of using the lost
                // connection.
                isBound = false;
                isBinding = false;
                isConnect = false;
                isCallbackRegistered = false;
                bindStartTime.set(0);
            }
        };
        doBindService();
    }

    /**
     * TransactionTooLargeException, a RemoteException subclass, switches to the onFinish fallback
     * that sends the data in pieces; any other RemoteException goes up to the caller.
     */
    public final void executeTask(IDataCallback dataCallback) throws RemoteException {
        try {
            dataCallback.onStart();
        } catch (TransactionTooLargeException e) {
            LogUtil.e(TAG, "execute TooLargeException: " + e.getMessage());
            dataCallback.onFinish();
        }
    }

    /**
     * Registers at most once per connection and stores the service's answer as the registration
     * flag.
     */
    private void registerCallback(boolean isKeepAlive, EndSyncInfo callback) throws RemoteException {
        if (service != null && !isCallbackRegistered) {
            boolean isCallbackRegisteredResult = service.registerCallback(callback, appName + config.sessionId);
            LogUtil.i(TAG, "registerCallback returns " + isCallbackRegisteredResult);
            isCallbackRegistered = isCallbackRegisteredResult;
        }
        LogUtil.i(TAG, "registerCallback, mIsCallbackRegistered = " + isCallbackRegistered);
        // A non-keep-alive call (reportInfo with disconnect true) unbinds immediately after
        // registration, unless a task is still marked running.
        if (!isKeepAlive) {
            scheduleUnbind(false, false);
        }
    }

    /**
     * Binds by action, category and explicit package with BIND_AUTO_CREATE, which starts the
     * service if it is not running. On success it clears the failure flag, records the start time
     * and arms a 5000 ms timeout if not yet connected.
     */
    public final void doBindService() {
        LogUtil.i(TAG, "doBindService");
        isBinding = true;
        Intent intent = new Intent();
        intent.setAction("com.hihonor.hncloud.FILEDOWNLOAD");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setPackage("com.hihonor.hncloud");
        isBound = context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        LogUtil.i(TAG, "isBound-->" + isBound);
        // A refused bind is reported at once instead of waiting for the timeout.
        if (!isBound) {
            handleBindFailure();
            return;
        }
        isBindFailed = false;
        bindStartTime.set(SystemClock.elapsedRealtime());

        if (!isConnect) {
            LogUtil.i(TAG, "send bind timeout message");
            // Removing the old message first keeps repeated retries from stacking several
            // timeouts.
            unbindHandler.removeMessages(BIND_TIME_OUT_ALL);
            Message msg = Message.obtain();
            msg.what = BIND_TIME_OUT_ALL;
            unbindHandler.sendMessageDelayed(msg, BIND_TIME_OUT);
        }
    }

    /**
     * binderDied runs on a binder thread, not the main looper.
     */
    public IBinder.DeathRecipient deathWatcher = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            LogUtil.e(TAG, "binderDied, handling: " + isServiceAlive);
            // Returns unless a proxy exists and the flag is false, so only the first death per
            // link is handled.
            if (service == null || isServiceAlive) {
                return;
            }
            isServiceAlive = true;
            unlinkDeathRecipient(this);
            // Forcing the unbind resets the binding so the next request binds again.
            scheduleUnbind(true, false);
            notifyServerError(ERROR_CONNECTION_FAILURE);
        }
    };

    /**
     * Needs service to be non-null; a null service throws inside the try and is only logged. The
     * flag is set before unlinking, so repeated calls do nothing.
     */
    public final void unlinkDeathRecipient(IBinder.DeathRecipient deathWatcher) {
        try {
            IBinder iBinder = service.asBinder();
            if (iBinder != null && !deathUnlinked.get()) {
                deathUnlinked.set(true);
                iBinder.unlinkToDeath(deathWatcher, 0);
                LogUtil.i(TAG, "unlinkToDeath successfully");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "unlink to death exception: " + e.getMessage());
        }
    }

    /**
     * The error code is sent as the first sendResult argument, with zeros for the next two and a
     * Bundle whose resultCode is 0.
     */
    public final void notifyServerError(int errCode) {
        LogUtil.i(TAG, "serverErrorCallBack, callBackCode: " + errCode);
        try {
            Bundle extras = new Bundle();
            extras.putInt("resultCode", 0);
            callback.sendResult(errCode, 0, 0, extras);
        } catch (RemoteException e) {
            LogUtil.e(TAG, "cloud service disconnected RemoteException = " + e.toString());
        }
    }
}
