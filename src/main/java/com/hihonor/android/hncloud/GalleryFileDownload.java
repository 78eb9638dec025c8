package com.hihonor.android.hncloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.hihonor.android.hncloud.aidl.SyncDataItem;
import com.hihonor.android.hncloud.sync.exception.SyncException;
import com.hihonor.android.hncloud.sync.logic.gallery.SyncProcessInterfaceForGallery;
import com.hihonor.android.hncloud.sync.util.LogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * gallery process file download class
 */
public final class GalleryFileDownload extends GallerySyncTask {

    private static final String TAG = "HnCloudFileDownloadForGallery";
    public FileDownloadManager unstructDownloader;

    /**
     * Creates the gallery file download task.
     *
     * @param context  Context.
     * @param appPkg   appPkg.
     * @param callback Callback to be notified of progress and status change.
     * @param config   Session configuration passed to the sync task.
     */
    public GalleryFileDownload(Context context, String appPkg, SyncProcessInterfaceForGallery callback, SyncSession config) {
        super(context, appPkg, callback, config);
        // The downloader shares the task's handler and config; it is created once and later set up
        // to unbind through scheduleUnbind.
        unstructDownloader = new FileDownloadManager(context, appPkg, syncHandler, syncConfig);
    }

    @Override
    public void reportInfo(String report) {
        LogUtil.i(TAG, "reportInfo");
        if (unstructDownloader == null) {
            return;
        }
        if (!TextUtils.isEmpty(report)) {
            unstructDownloader.reportInfo(syncType, report, true, false);
        }
    }

    @Override
    public void dispatchSyncMessage(Message msg, Bundle bundle) {
        super.dispatchSyncMessage(msg, bundle);

        // Runs after the base dispatch has handled the message; code 10031 marks the end of a file
        // download.
        if (msg.what == 10031) {
            // A missing key reads as 0, which is treated as a priority and not as the -1 sentinel.
            int downloadPriority = bundle.getInt("downloadPriority");
            LogUtil.i(TAG, "handleFileDownloadComplete downloadPriority: " + downloadPriority);
            // Any priority other than -1 only notifies the app; -1 schedules an unbind instead.
            if (downloadPriority != -1) {
                syncCallback.onDownloadFilesComplete(downloadPriority);
                return;
            }
            if (unstructDownloader != null) {
                unstructDownloader.scheduleUnbind(false, true);
            }
        }
    }

    /**
     * Start to download gallery file data from the cloud.
     *
     * @param dataCategory     Gallery data type like original, thumbnail.
     * @param fileDataList     List of gallery file data obtained from the cloud.
     * @param downloadPriority Priority of download.
     */
    @Override
    public void downUnstructFile(String dataCategory, List<SyncDataItem> fileDataList, int downloadPriority) {
        downUnstructFile(dataCategory, fileDataList, downloadPriority, 0, false);
    }

    /**
     * Start to download gallery file data from the cloud.
     *
     * @param dataCategory     Gallery data type like original, thumbnail.
     * @param fileDataList     List of gallery file data obtained from the cloud.
     * @param downloadPriority Priority of download.
     * @param retryTimes       sync retry times
     * @param forceSync        Specifies whether to force the download.
     */
    public void downUnstructFile(String dataCategory, List<SyncDataItem> fileDataList, int downloadPriority, int retryTimes, boolean forceSync) {
        this.dataCategory = dataCategory;
        // When the sync switch is off, the app gets result 10004 and the end callbacks, and
        // nothing is downloaded.
        if (!SwitchStateQuery.querySwitchState(syncType, context)) {
            LogUtil.i(TAG, "downUnstructFile ,switch is close");
            notifySyncResult(10004, (List) null);
            endUnstructDownload(fileDataList);
            return;
        }
        unstructDownloader.downUnstructFile(syncType, dataCategory, fileDataList, downloadPriority, retryTimes, forceSync, false);
    }

    /**
     * resume gallery file data.
     *
     * @param dataCategory Gallery data type like original, thumbnail.
     * @param fileDataList List of gallery file data obtained from the cloud.
     * @param forceSync    Specifies whether to force the download.
     */
    public void resumeDownload(String dataCategory, List<SyncDataItem> fileDataList, boolean forceSync) {
        if (!SwitchStateQuery.querySwitchState(syncType, context)) {
            LogUtil.i(TAG, "resumeDownload: switch is close");
            notifySyncResult(10004, (List) null);
            endUnstructDownload(fileDataList);
            return;
        }
        // Resume goes through a state update with 2; this method does not assign
        // this.dataCategory, unlike downUnstructFile.
        unstructDownloader.updateDownloadState(dataCategory, fileDataList, 2, false, forceSync);
    }

    /**
     * Notify Service download end.
     *
     * @param unStructDataNeedDownload List of files that need to be downloaded.
     * @return always true.
     */
    private boolean endUnstructDownload(List<SyncDataItem> unStructDataNeedDownload) {
        // Always false, so the end report and callback both signal that no upload follows.
        boolean needUpload = false;
        // report synchronization status: end
        JSONObject info = new JSONObject();
        try {
            info.put("dataCategory", this.dataCategory);
            info.put("isSync", needUpload);
            // The failure count is omitted when the list is null.
            if (unStructDataNeedDownload != null) {
                info.put("failUnStructDataNum", unStructDataNeedDownload.size());
            }
            LogUtil.i(TAG, "Call app StructDownEnd: " + info.toString());
        } catch (JSONException e) {
            LogUtil.e(TAG, "localCloudChanges error", e);
        }
        reportInfo(SyncReportBuilder.buildReportJson("local_update_unstruct_data", 0, info, null));
        // call app callback
        try {
            gallery.onUnstructDataDownloadEnd(this.dataCategory, null, unStructDataNeedDownload, null, needUpload, -3);
            LogUtil.i(TAG, "unStructDownEnd: Call app SyncEnd");
            gallery.onSyncEnd();
        } catch (SyncException e2) {
            LogUtil.e(TAG, "onUnstructDataDownloadEnd error", e2);
            LogUtil.i(TAG, "unStructDownEnd: Call app SyncEnd");
            gallery.onSyncEnd();
        } catch (Throwable th) {
            LogUtil.i(TAG, "unStructDownEnd: Call app SyncEnd");
            gallery.onSyncEnd();
            throw th;
        }
        return true;
    }

    /**
     * Reports the results, unbinds the downloader and ends the sync.
     */
    @Override
    public void processEndSync() {
        reportInfo(SyncReportBuilder.localUpdateDataResultsReport(syncType, getSyncResult()));
        // Unbind is scheduled before the app is told the sync has ended.
        unstructDownloader.scheduleUnbind(false, false);
        LogUtil.i(TAG, "processEndSync: Call app SyncEnd");
        syncCallback.onSyncEnd();
    }

    @Override
    public void releaseSyncService() {
        super.releaseSyncService();
        if (unstructDownloader != null) {
            unstructDownloader.scheduleUnbind(false, false);
        }
    }
}
