/*
 * Turns start and stop sync broadcasts for the notepad into sync jobs. onReceive drops broadcasts
 * whose sync type extra is not the notepad type, then dispatches on the action to doStartSync or
 * doStopSync. Both first check the cloud service through CloudSync, set the stored sync switch
 * through IntentUtils, and pass a Bundle to the CloudSyncJobController singleton. A start requests
 * a full sync with no delay; a stop requests the stop type along with the data to delete.
 */
package com.example.android.notepad.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import shared.log.text.util.LogTextBuilder;

import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.util.IntentUtils;
import com.huawei.android.hicloud.sync.logic.CloudSync;

import java.io.Serializable;

/**
 * 接收广播的BroadcastReceiver类
 *
 */
public class HnSyncReceiver extends BroadcastReceiver {
    private static final String TAG = "HnSyncReceiver";

    /**
     * The switch is turned on only after both the validity and scene checks pass, so an invalid
     * service or scene -1 leaves it unchanged. Whatever syncType is passed, the job is requested
     * as SYNC_ALL; syncType is only logged.
     */
    public static void doStartSync(Context context, String syncType, int syncScene) {
        if (context == null) {
            AppLogger.w(TAG, "context is null.");
            return;
        }
        boolean isValidate = CloudSync.checkHiCloudValidate(context);
        LogTextBuilder.logWithFlag(" CloudSync  isValidate ", isValidate, TAG);
        if (!isValidate) {
            return;
        }
        if (syncScene == HnSyncConstants.DEFAULT_SCENE_CODE) {
            AppLogger.w(TAG, "illegal sync scene.");
            return;
        }
        IntentUtils.setCloudSyncSwitch(true);
        AppLogger.i(TAG, "sync trigger, syncType = " + syncType + ", syncScene = " + syncScene);
        Bundle extras = new Bundle();
        extras.putInt(HnSyncConstants.SYNC_SCENE, syncScene);
        extras.putString(HnSyncConstants.EXTRA_DATA_TYPE, HnSyncConstants.SYNC_ALL);
        extras.putInt(HnSyncConstants.EXTRA_TASK_DELAY_TIME, HnSyncConstants.MESSAGE_NO_DELAY);
        CloudSyncJobController.getsInstance(context.getApplicationContext()).requestSyncJob(extras);
    }

    /**
     * Unlike doStartSync there is no scene check. The switch is turned off before the job is
     * queued, and deleteData is passed on as given, null included.
     */
    public static void doStopSync(Context context, String syncType, Serializable deleteData) {
        if (context == null) {
            AppLogger.w(TAG, "context is null.");
            return;
        }
        boolean isValidate = CloudSync.checkHiCloudValidate(context);
        LogTextBuilder.logWithFlag(" CloudSync  isValidate ", isValidate, TAG);
        if (!isValidate) {
            return;
        }
        IntentUtils.setCloudSyncSwitch(false);
        AppLogger.i(TAG, "switch close trigger, syncType = " + syncType);
        Bundle extras = new Bundle();
        extras.putString(HnSyncConstants.EXTRA_DATA_TYPE, HnSyncConstants.STOP_SYNC);
        extras.putSerializable(HnSyncConstants.EXTRA_DELETE_DATA, deleteData);
        CloudSyncJobController.getsInstance(context.getApplicationContext()).requestSyncJob(extras);
    }

    /**
     * 接收Broadcast Intent后的回调方法
     *
     * @param context Context
     * @param intent Intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || context == null) {
            AppLogger.w(TAG, "onReceive intent or context is null.");
            return;
        }
        String syncType = IntentUtils.getStringExtra(intent, HnSyncConstants.EXTRA_SYNC_TYPE);
        if (!HnSyncConstants.NOTEPAD_SYNC_TYPE.equals(syncType)) {
            LogTextBuilder.logWithValue("ignore sync, syncType = ", syncType, TAG);
            return;
        }
        String action = intent.getAction();
        AppLogger.i(TAG, "action = " + action);
        if (HnSyncConstants.STARTSYNC.equals(action)) {
            // A missing scene extra becomes DEFAULT_SCENE_CODE, which doStartSync rejects.
            int syncScene = IntentUtils.getIntExtra(intent, HnSyncConstants.SYNC_SCENE, HnSyncConstants.DEFAULT_SCENE_CODE);
            doStartSync(context, syncType, syncScene);
        } else if (HnSyncConstants.STOPSYNC.equals(action)) {
            // Any exception, whether from reading the serializable extra or from the stop itself,
            // is logged and the broadcast is dropped.
            try {
                doStopSync(context, syncType, intent.getSerializableExtra(HnSyncConstants.EXTRA_DELETE_DATA));
            } catch (Exception e) {
                AppLogger.w(TAG, "intent getSerializableExtra exception");
            }
        } else {
            AppLogger.w(TAG, "unsupported action");
        }
    }
}
