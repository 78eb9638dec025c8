package com.hihonor.android.hncloud.sync.logic;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.android.hncloud.aidl.SyncDataItem;
import com.hihonor.android.hncloud.aidl.SyncDataItemV2;
import com.hihonor.android.hncloud.FileDownloadImpl;
import com.hihonor.android.hncloud.SyncSession;
import com.hihonor.android.hncloud.sync.util.LogUtil;

import java.util.List;

/**
 * hnclouod file download, just for do file download
 */
public class HnCloudFileDownload {
    /**
     * tag for log
     */
    private static final String TAG = "HnCloudFileDownload";

    /**
     * default download priority
     */
    public static final int DOWNLOAD_PRIORITY_NONE = 0;

    /**
     * first download priority
     */
    public static final int DOWNLOAD_PRIORITY_FIRST = 1;

    /**
     * hihonor cloud file download impl
     */
    public FileDownloadImpl downloadImpl;

    /**
     * app name
     */
    public String appName;

    /**
     * synckit version code
     */
    public int versionCode;

    /**
     * constructor
     *
     * @param context mContext
     * @param appName appName
     * @param versionCode versionCode
     * @param listener listener
     */
    public HnCloudFileDownload(
            Context context,
            String appName,
            int versionCode,
            IFileDownloadListener listener) {
        // Only the wrapped download implementation is null-checked by the methods below; it is
        // created here, so in this code it is non-null after construction.
        this.appName = appName;
        this.versionCode = versionCode;
        // The session carries the SDK version code, so it is the same value later passed to each
        // download request.
        SyncSession syncSession = new SyncSession(versionCode, context);
        this.downloadImpl = new FileDownloadImpl(context, appName, listener, syncSession);
    }

    /**
     * <br>app call this method to sure that unstruct data download or not;<br>
     *
     * @param serviceType dataCategory
     * @param syncDataItems syncDataItems
     */
    public void downUnstructFile(String serviceType, List<SyncDataItem> syncDataItems) {
        // Delegates with priority 0 and no forced download; the full overload holds the logic.
        downUnstructFile(serviceType, syncDataItems, DOWNLOAD_PRIORITY_NONE);
    }

    /**
     * app call this method to sure that unstruct data download or not
     *
     * @param serviceType dataCategory
     * @param syncDataItems syncDataItems
     * @param downloadPriority downloadPriority
     */
    public void downUnstructFile(String serviceType, List<SyncDataItem> syncDataItems, int downloadPriority) {
        downUnstructFile(serviceType, syncDataItems, downloadPriority, false);
    }

    /**
     * app call this method to sure that unstruct data download or not
     *
     * @param serviceType dataCategory
     * @param syncDataItems syncDataItems
     * @param downloadPriority downloadPriority
     * @param isForceDownload isForceDownload
     */
    public void downUnstructFile(String serviceType, List<SyncDataItem> syncDataItems, int downloadPriority,
            boolean isForceDownload) {
        // Logged before the null check, so every app call appears in the log even when it does
        // nothing.
        LogUtil.i(TAG,
            "App call: startDownloadFile, dataCategory = "
                    + serviceType
                    + ", downloadPriority="
                    + downloadPriority
                    + ", and isForceDownload = "
                    + isForceDownload);
        if (downloadImpl == null) {
            LogUtil.w(TAG, "The file download object is empty");
            return;
        }
        int currentVersionCode = this.versionCode;
        // When the switch is closed, no task is started and the listener gets error 10004 instead.
        if (downloadImpl.isSwitchOpen()) {
            downloadImpl.downloadTask.downUnstructFile(downloadImpl.appName, serviceType, syncDataItems,
                    currentVersionCode, downloadPriority, isForceDownload, false);
            return;
        }
        LogUtil.i("HnCloudFileDownloadImpl", "downUnstructFile ,switch is close");
        // Reported through the listener rather than returned, because this method returns void.
        downloadImpl.notifyDownloadError(10004);
    }

    /**
     * app call this method to resume download un struct data
     *
     * @param serviceType dataCategory
     * @param syncDataItems syncDataItems
     * @return boolean
     */
    public boolean resumeDownload(String serviceType, final List<SyncDataItem> syncDataItems) {
        // Defaults to not forcing the download.
        return resumeDownload(serviceType, syncDataItems, false);
    }

    /**
     * app call this method to resume download un struct data
     *
     * @param serviceType dataCategory
     * @param syncDataItems syncDataItems
     * @param isForceDownload isForceDownload
     * @return boolean
     */
    public boolean resumeDownload(String serviceType, final List<SyncDataItem> syncDataItems, boolean isForceDownload) {
        LogUtil.i(TAG, "App call: resumeDownload, dataCategory = " + serviceType);
        if (downloadImpl == null) {
            LogUtil.w(TAG, "The file download object is empty");
            return false;
        }
        // operation 2: resume
        if (downloadImpl.isSwitchOpen()) {
            // Operation 2 means resume; the closed-switch branch still returns true, so the result
            // only tells whether a download object existed.
            downloadImpl.downloadTask.updateDownloadState(serviceType, syncDataItems, 2, false, isForceDownload);
        } else {
            LogUtil.i("HnCloudFileDownloadImpl", "resumeDownload: switch is close");
            downloadImpl.notifyDownloadError(10004);
        }
        return true;
    }

    /**
     * app call this method to paused download un struct data
     *
     * @param serviceType dataCategory
     * @param syncDataItems syncDataItems
     * @return boolean
     */
    public boolean pauseDownload(String serviceType, final List<SyncDataItem> syncDataItems) {
        LogUtil.i(TAG, "App call: pauseDownload, dataCategory = " + serviceType);
        if (downloadImpl == null) {
            LogUtil.w(TAG, "The file download object is empty");
            return false;
        }
        // operation 1: pause
        downloadImpl.downloadTask.updateDownloadState(serviceType, syncDataItems, 1, false, false);
        return true;
    }

    /**
     * app call this method to cancel download un struct data
     *
     * @param serviceType dataCategory
     * @param syncDataItems syncDataItems
     * @return boolean
     */
    public boolean cancelDownload(String serviceType, final List<SyncDataItem> syncDataItems) {
        LogUtil.i(TAG, "App call: cancelDownload, dataCategory = " + serviceType);
        if (downloadImpl == null) {
            LogUtil.w(TAG, "The file download object is empty");
            return false;
        }
        // operation 3: cancel
        downloadImpl.downloadTask.updateDownloadState(serviceType, syncDataItems, 3, false, false);
        return true;
    }

    /**
     * download file
     *
     * @param context context
     * @param dataCategory dataCategory
     * @param syncDataItems syncDataItems
     * @param downloadPriority downloadPriority
     * @param isForceDownload isForceDownload
     * @param bundle bundle
     */
    public void downloadFile(
            Context context,
            String dataCategory,
            List<SyncDataItemV2> syncDataItems,
            int downloadPriority,
            boolean isForceDownload,
            Bundle bundle) {
        // Three gates run in order: platform version support, then the cloud switch read through
        // CloudSync, then the object's own switch check. The first two log, report their error
        // code to the listener and return.
        if (!CloudSync.isSupportHisVer(context)) {
            LogUtil.e(TAG, "downloadFile not support: " + appName);
            Bundle resultBundle = new Bundle();
            // 当前hihonor老产品不支持读写该错误码
            resultBundle.putInt("businessCode", 10044);
            if (downloadImpl != null) {
                downloadImpl.notifyDownloadError(10044);
            }
            return;
        }
        if (!CloudSync.switchState(appName, context)) {
            LogUtil.e(TAG, "downloadFile switch close: " + appName);

            // 上云开关关闭的错误场景
            Bundle resultBundle = new Bundle();
            // As above, this bundle with 10004 never leaves the method; the code is reported to
            // the listener directly.
            resultBundle.putInt("businessCode", 10004);
            if (downloadImpl != null) {
                downloadImpl.notifyDownloadError(10004);
            }
            return;
        }
        if (downloadImpl == null) {
            LogUtil.w(TAG, "downloadFile mHnCloudFileDownloadImpl is empty");
            return;
        }

        int currentVersionCode = this.versionCode;
        if (downloadImpl.isSwitchOpen()) {
            // Unlike downUnstructFile, this path passes the caller's bundle through to the
            // download task.
            downloadImpl.downloadTask.downloadFile(downloadImpl.appName, dataCategory, syncDataItems,
                    currentVersionCode, downloadPriority, isForceDownload, bundle, false);
            return;
        }
        LogUtil.i("HnCloudFileDownloadImpl", "downloadFile ,switch is close");
        downloadImpl.notifyDownloadError(10004);
    }
}
