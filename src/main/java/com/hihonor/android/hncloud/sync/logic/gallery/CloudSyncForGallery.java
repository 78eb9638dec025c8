/*
 * Gallery-side cloud sync entry point built on CloudSync: structured sync runs through a
 * GallerySyncTask that syncData creates on its first call, and file downloads run through a
 * GalleryFileDownload that the first download, resume, pause or cancel call creates. Both are
 * built from the inherited mContext, mAppName and mSyncHelper plus the gallery callback object.
 * reportEvent, endSync, cancelUpload, updateSyncHeartbeat and doUnbindCloudSyncService use the
 * sync task, so before syncData they only log, do nothing or return -1. Server time, user space,
 * sync strategy and prompt calls go to the HnCommonService singleton, and the mobile switch is
 * read and written through the SwitchStateQuery content provider.
 */
package com.hihonor.android.hncloud.sync.logic.gallery;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.android.hncloud.aidl.SyncDataItem;
import com.hihonor.android.hncloud.GalleryFileDownload;
import com.hihonor.android.hncloud.GallerySyncTask;
import com.hihonor.android.hncloud.HnCommonService;
import com.hihonor.android.hncloud.HnSyncServiceProtocol;
import com.hihonor.android.hncloud.ISyncService;
import com.hihonor.android.hncloud.SwitchStateQuery;
import com.hihonor.android.hncloud.sync.bean.SyncPrompt;
import com.hihonor.android.hncloud.sync.logic.CloudSync;
import com.hihonor.android.hncloud.sync.util.LogUtil;
import com.hihonor.android.hncloud.SyncReportBuilder;

import java.util.List;

/**
 * gallery hnclou sync class
 */
public class CloudSyncForGallery extends CloudSync {
    /**
     * tag for log
     */
    private static final String TAG = "HnCloudSyncForGallery";

    /**
     * gallerySync
     */
    public GallerySyncTask gallerySync;

    /**
     * Holds the gallery-typed callbacks that are handed to GallerySyncTask and
     * GalleryFileDownload, and that syncData uses to report a version mismatch.
     */
    public SyncProcessInterfaceForGallery syncProcess;

    /**
     * 下载、暂停、恢复、取消下载入口
     */
    public GalleryFileDownload galleryDownload;

    /**
     * constructor
     *
     * @param context mContext
     * @param appName appName
     * @param syncProcess syncProcess
     * @param versionCode versionCode
     */
    // HnCloudSyncForGallery 构造函数
    public CloudSyncForGallery(
            Context context, String appName, SyncProcessInterfaceForGallery syncProcess, int versionCode) {
        super(context, appName, syncProcess, versionCode);
        // The parent also receives syncProcess, but this field keeps it as
        // SyncProcessInterfaceForGallery so the gallery-only callbacks stay reachable.
        this.syncProcess = syncProcess;
        LogUtil.i(TAG, "App call: new CloudSync, version code: " + versionCode);
    }

    public void clearRetryAfterRecord() {
        LogUtil.i(TAG, "App call: clearRetryAfterRecord");
    }

    /**
     * do unbind CloudSync Service
     */
    @Override
    public void doUnbindCloudSyncService() {
        // gallerySync is still null if syncData was never called, and then unbinding does nothing.
        if (gallerySync != null) {
            gallerySync.releaseSyncService();
        }
    }

    /**
     * reportEvent
     *
     * @param eventType eventType
     * @param eventParam eventParam
     */
    @Override
    public void reportEvent(int eventType, String eventParam) {
        LogUtil.i(TAG, "App call: reportEvent: returnCode = " + eventType + ", errorReason = " + eventParam);
        // Events can only be reported after syncData has created the sync task; before that the
        // event is logged and dropped.
        if (gallerySync == null) {
            LogUtil.w(TAG, "reportEvent error: cloudSync is null");
            return;
        }
        gallerySync.reportReturnCode(eventType, eventParam);
    }

    /**
     * endSync
     *
     * @param appName appName
     * @param succList succList
     * @param errList errList
     */
    @Override
    public void endSync(String appName, List<String> succList, List<String> errList) {
        LogUtil.i(TAG, "App call: endSync, appName = " + appName);
        if (gallerySync != null) {
            // The first call flips the task's syncEnded flag from false to true and goes on; every
            // later call on the same task sees true and returns, so the report and endSync are
            // sent once per task.
            if (!gallerySync.syncEnded.compareAndSet(false, true)) {
                LogUtil.i(TAG, "End sync has been called, return");
                return;
            }
            // succList and errList must not be null, because toString is called on both to build
            // the report.
            String localEndSyncResultReport =
                    SyncReportBuilder.localEndSyncResultReport(appName, succList.toString(), errList.toString());
            gallerySync.reportInfo(localEndSyncResultReport);
            gallerySync.endSync(appName, succList, errList);
        } else {
            LogUtil.w(TAG, "endSync error: cloudSync is null");
        }
    }

    /**
     * request server time from sever
     *
     * @param appName appName
     * @return date
     */
    public long getServerTime(String appName) {
        // The appName argument is not used; the query is made for this instance's mAppName.
        return HnCommonService.getInstance(mContext).getServerTime(mAppName);
    }

    /**
     * get the sync strategy state
     *
     * @return sync strategy state
     * @throws RemoteException RemoteException
     */
    @Override
    public int getSyncStrategyState() throws RemoteException {
        return HnCommonService.getInstance(mContext).getSyncStrategyState();
    }

    public int syncData(
            String appName, int orderEnum, int downloadTaskNum, int uploadTaskNum, int internalTaskNum) {
        LogUtil.i(
                TAG,
                "App call, syncdata, appName: "
                        + mAppName
                        + ", dataCategory: "
                        + appName
                        + ", order: "
                        + orderEnum
                        + ", downloadBatchNumber: "
                        + downloadTaskNum
                        + ", uploadBatchNumber: "
                        + uploadTaskNum
                        + ", versionCode: "
                        + mVersionCode
                        + ", syncRsn: "
                        + internalTaskNum);
        // Accepted versionCode range is 10 to 15 inclusive. For example, 9 or 16 calls
        // versionMismatch(10018, 0) and returns 10018 without creating or starting a task.
        if (mVersionCode < 10 || mVersionCode > 15) {
            syncProcess.versionMismatch(10018, 0);
            return 10018;
        }
        // The task is created once and reused, so later syncData calls only refresh the batch
        // numbers below before starting the next sync.
        if (gallerySync == null) {
            gallerySync = new GallerySyncTask(mContext, mAppName, syncProcess, mSyncHelper);
        }
        // The batch numbers are set on the task before syncData runs so that this run uses them;
        // downloadTaskNum reaches the task only through this field.
        gallerySync.taskNum = downloadTaskNum;
        gallerySync.uploadTaskNum = uploadTaskNum;
        // The appName parameter, logged above as dataCategory, is passed after mAppName in the
        // data-category position.
        gallerySync.syncData(mAppName, appName, orderEnum, uploadTaskNum, internalTaskNum);
        return 0;
    }

    @Override
    public void downUnstructFile(String serviceType, List<SyncDataItem> syncDataItems) {
        // Defaults are priority 0 and, through the next overload, no forced download.
        downUnstructFile(serviceType, syncDataItems, 0);
    }

    public void downUnstructFile(String serviceType, List<SyncDataItem> syncDataItems, int downloadPriority) {
        downUnstructFile(serviceType, syncDataItems, downloadPriority, false);
    }

    public void downUnstructFile(
            String serviceType, List<SyncDataItem> syncDataItems, int downloadPriority, boolean isForceDownload) {
        LogUtil.i(
                TAG,
                "App call: startDownloadFile, dataCategory = "
                        + serviceType
                        + ", downloadPriority="
                        + downloadPriority
                        + ", and isForceDownload = "
                        + isForceDownload);
        // Whichever of download, resume, pause or cancel runs first creates the shared
        // GalleryFileDownload; the rest reuse it.
        if (galleryDownload == null) {
            galleryDownload = new GalleryFileDownload(mContext, mAppName, syncProcess, mSyncHelper);
        }
        galleryDownload.downloadUnstructFile(
                serviceType, syncDataItems, mVersionCode, downloadPriority, isForceDownload);
    }

    public boolean resumeDownload(String serviceType, List<SyncDataItem> syncDataItems) {
        return resumeDownload(serviceType, syncDataItems, false);
    }

    public boolean resumeDownload(String serviceType, List<SyncDataItem> syncDataItems, boolean isForceDownload) {
        LogUtil.i(TAG, "App call: resumeDownload, dataCategory = " + serviceType);
        if (galleryDownload == null) {
            galleryDownload = new GalleryFileDownload(mContext, mAppName, syncProcess, mSyncHelper);
        }
        // Resume goes through GalleryFileDownload.resumeDownload, and the method returns true
        // whatever that call does.
        galleryDownload.resumeDownload(serviceType, syncDataItems, isForceDownload);
        return true;
    }

    public boolean pauseDownload(String serviceType, List<SyncDataItem> syncDataItems) {
        LogUtil.i(TAG, "App call: pauseDownload, dataCategory = " + serviceType);
        // Pause and cancel skip GalleryFileDownload's own methods and call its downloadTask
        // directly, with operation code 1 for pause and 3 for cancel.
        if (galleryDownload == null) {
            galleryDownload = new GalleryFileDownload(mContext, mAppName, syncProcess, mSyncHelper);
        }
        // operation 1: pause
        galleryDownload.downloadTask.changeDownloadState(serviceType, syncDataItems, 1, false, false);
        return true;
    }

    public boolean cancelDownload(String serviceType, List<SyncDataItem> syncDataItems) {
        LogUtil.i(TAG, "App call: cancelDownload, dataCategory = " + serviceType);
        if (galleryDownload == null) {
            galleryDownload = new GalleryFileDownload(mContext, mAppName, syncProcess, mSyncHelper);
        }
        // operation 3: cancel
        galleryDownload.downloadTask.changeDownloadState(serviceType, syncDataItems, 3, false, false);
        return true;
    }

    public int cancelUpload(String appName, String dataCategory) {
        LogUtil.i(TAG, "App call cancelUpload, appName: " + mAppName);
        // Returns -1 when no sync task exists, when the protocol is not connected, or when the
        // remote call throws; otherwise it returns the service's own result.
        if (gallerySync == null) {
            LogUtil.w(TAG, "App call cancelUpload, mHnSyncOperate = null ");
            return -1;
        }
        String currentAppName = this.mAppName;
        HnSyncServiceProtocol protocol = gallerySync.syncServiceProtocol;
        // The protocol's monitor is held across the isConnect check and the remote call, so code
        // that also locks on the protocol sees both steps under one state.
        synchronized (protocol) {
            if (protocol.isConnect) {
                try {
                    return protocol.syncService.cancelUpload(currentAppName, appName, dataCategory);
                } catch (RemoteException e) {
                    Log.e("HnSyncServiceProtocol", "cancelUpload error: " + e.getMessage());
                    return -1;
                }
            }
            Log.w("HnSyncServiceProtocol", "cancelUpload error: service not connect");
            return -1;
        }
    }

    /**
     * get User Space
     *
     * @param packageName packageName
     * @return user space Bundle
     */
    public Bundle getUserSpace(String packageName) {
        return HnCommonService.getInstance(mContext).getUserSpace(mAppName);
    }

    public boolean queryMobileSwitchState(String appName) {
        return SwitchStateQuery.queryMobileSwitchState(appName, mContext);
    }

    public int updateMobileSwitchState(String appName, boolean mobileSwitch) {
        String switchValue;
        // The switch is stored as the text "1" for on and "0" for off in the mobileSwitch column.
        if (mobileSwitch) {
            switchValue = "1";
        } else {
            switchValue = "0";
        }
        Context context = this.mContext;
        Uri queryUri = SwitchStateQuery.QUERY_URI;
        LogUtil.i("QueryhnCloudApp", "update mobile switch appName: " + appName + ", mobileSwitch: " + switchValue);
        ContentResolver contentResolver = context.getContentResolver();
        try {
            ContentValues values = new ContentValues();
            values.put("mobileSwitch", switchValue);
            // Updates only rows whose syncType equals appName and returns the number of rows
            // changed, which is 0 when no row matches; any exception is logged and gives -1.
            return contentResolver.update(SwitchStateQuery.UPDATE_URI, values, "syncType = ?", new String[]{appName});
        } catch (Exception e) {
            LogUtil.e("QueryhnCloudApp", "update switch status error", e);
            return -1;
        }
    }

    // 同步心跳上报
    public void updateSyncHeartbeat(String appName, String removeTag) {
        LogUtil.i(TAG, "App call: updateSyncHeartbeat, appName = " + appName);
        if (gallerySync == null) {
            LogUtil.w(TAG, "updateSyncHeartbeat error: cloudSync is null");
            return;
        }
        HnSyncServiceProtocol protocol = gallerySync.syncServiceProtocol;
        // Unlike cancelUpload, this path checks for a null protocol before using it.
        if (protocol == null) {
            LogUtil.i("HnCloudSync", "mHnSyncServiceProtocol is null");
            return;
        }
        LogUtil.d("HnSyncServiceProtocol", "update sync heartbeat");
        // The heartbeat is sent only when the protocol is both connected and bound and its service
        // is not null; in every other case, and on RemoteException, the call just logs and
        // returns.
        if (protocol.isConnect && protocol.isBound) {
            try {
                ISyncService syncService = protocol.syncService;
                if (syncService != null) {
                    syncService.updateSyncHeartbeat(appName, removeTag);
                    return;
                }
                LogUtil.i("HnSyncServiceProtocol", "sync service is null");
                return;
            } catch (RemoteException e) {
                LogUtil.w("HnSyncServiceProtocol", "update sync heartbeat exception: " + e.getMessage());
                return;
            }
        }
        LogUtil.i("HnSyncServiceProtocol", "Service not bound, mIsConnect = " + protocol.isConnect);
    }

    /**
     * 云空间操作上报提示信息
     */
    public int updateSyncPrompt(SyncPrompt syncReportPrompt) {
        // Return codes: -2 for a null prompt, -1 when the service is still not connected after
        // waiting, otherwise the value from HnCommonService.updateSyncPrompt.
        if (syncReportPrompt == null) {
            LogUtil.e(TAG, "updateSyncPrompt syncPrompt is null");
            return -2;
        }
        LogUtil.i(TAG, "App call common updateSyncPrompt syncPrompt: " + syncReportPrompt.toString());

        // Stays -1 only on the wait-timeout path, because both connected paths overwrite it.
        int code = -1;
        // Raising taskCount and cancelling the idle timer before the call pairs with the decrement
        // and timer reset after it; both pairs run on the timeout path too.
        HnCommonService hnCommonService = HnCommonService.getInstance(mContext);
        // 标记有任务在执行
        hnCommonService.taskCount.getAndIncrement();

        // 取消空闲任务
        hnCommonService.cancelIdleTimer();
        if (!hnCommonService.connected) {
            // After waitForService the connected flag is read again, because the wait can end
            // without a connection.
            hnCommonService.waitForService();
            if (!hnCommonService.connected) {
                LogUtil.e("HnCommonService", "updateSyncPrompt wait timeout");
            } else {
                code = hnCommonService.updateSyncPrompt(syncReportPrompt);
            }
        } else {
            code = hnCommonService.updateSyncPrompt(syncReportPrompt);
        }
        hnCommonService.taskCount.getAndDecrement();

        // 重置空闲任务
        hnCommonService.resetIdleTimer();
        return code;
    }
}
