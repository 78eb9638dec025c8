package com.hihonor.android.hncloud;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.android.hncloud.sync.logic.IFileDownloadListener;
import com.hihonor.android.hncloud.sync.util.LogUtil;

/**
 * Holds the file download task of one app and reports to the app's download listener.
 * HnCloudFileDownload checks the cloud switch here before each request and hands the request to
 * downloadTask; a closed switch is reported through notifyDownloadError. Messages the download
 * service sends back on the callback are errors (FileDownloadManager.notifyServerError sends the
 * error code as the message id) and reach the listener as onDownloadError.
 */
public class FileDownloadImpl {
    private static final String TAG = "FileDownloadImpl";

    public final Context context;

    public final String appName;

    public final IFileDownloadListener listener;

    public final FileDownloadManager downloadTask;

    public final EndSyncInfo.DataCallbackBase downloadCallback = new EndSyncInfo.DataCallbackBase() {
        @Override
        public void onEventMsg(int msgId, int arg1, int arg2, Bundle data) {
            LogUtil.i(TAG, "onEventMsg, msgId: " + msgId + ", arg1: " + arg1 + ", arg2: " + arg2);
            notifyDownloadError(msgId);
        }
    };

    public FileDownloadImpl(Context context, String appName, IFileDownloadListener listener,
            SyncSession syncSession) {
        this.context = context;
        this.appName = appName;
        this.listener = listener;
        this.downloadTask = new FileDownloadManager(context, appName, downloadCallback, syncSession);
    }

    /**
     * Whether the user turned cloud sync on for this app.
     */
    public boolean isSwitchOpen() {
        return SwitchStateQuery.querySwitchState(appName, context);
    }

    public void notifyDownloadError(int returnCode) {
        LogUtil.i(TAG, "notifyDownloadError, returnCode: " + returnCode);
        if (listener != null) {
            listener.onDownloadError(returnCode);
        }
    }
}
