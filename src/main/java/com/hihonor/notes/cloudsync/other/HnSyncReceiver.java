/*
 * Turns cloud-sync start and stop broadcasts into sync requests for the notes app. onReceive drops
 * any broadcast whose "syncType" extra is not "notepad", then sends the start action to startSync
 * and the stop action to stopSync; SyncContentProvider also calls startSync directly. Each entry
 * point first checks the cloud service through CloudSync. It then records the switch as on or off
 * in NotesUtils and passes a Bundle describing the job to the CloudSyncJobController instance,
 * which is built from the application context.
 */
package com.hihonor.notes.cloudsync.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.huawei.android.hicloud.sync.logic.CloudSync;

import java.io.Serializable;

import logging2.NotePadLog;

/**
 * 数据同步广播接收器，接收同步触发、停止广播
 */
public class HnSyncReceiver extends BroadcastReceiver {


    /**
     * 触发同步
     *
     * @param context 上下文
     * @param type 数据类型
     * @param syncScene 同步触发场景
     */
    public static void startSync(Context context, String type, int syncScene) {
        if (context == null) {
            NotePadLog.warn("HnSyncReceiver", "context is null.");
            return;
        }
        boolean isValidate = CloudSync.checkHiCloudValidate(context);
        NotePadLog.info("HnSyncReceiver", " CloudSync  isValidate " + isValidate);
        if (!isValidate) {
            return;
        }
        // onReceive uses -1 as the default when the "syncScene" extra is absent, so a broadcast
        // without a scene stops here: after the validity check but before the switch is changed.
        if (syncScene == -1) {
            NotePadLog.warn("HnSyncReceiver", "illegal sync scene.");
            return;
        }

        // 设置同步开关
        NotesUtils.setCloudSwitchStatus(true);
        NotePadLog.info("HnSyncReceiver", "sync trigger, syncType = " + type + ", syncScene = " + syncScene);
        Bundle bundle = new Bundle();
        bundle.putInt("syncScene", syncScene);
        // The data type is always notes and tags, whatever the type argument holds; the argument
        // is only logged.
        bundle.putString("EXTRA_DATA_TYPE", "SYNC_NOTE_AND_TAG");
        bundle.putInt("delaytime", 0);
        CloudSyncJobController.getInstance(context.getApplicationContext()).requestSync(bundle);
    }

    /**
     * 停止同步
     *
     * @param context 上下文
     * @param type 数据类型
     */
    public static void stopSync(Context context, String type, Serializable deleteData) {
        if (context == null) {
            NotePadLog.warn("HnSyncReceiver", "context is null.");
            return;
        }
        boolean isValidate = CloudSync.checkHiCloudValidate(context);
        NotePadLog.info("HnSyncReceiver", " CloudSync  isValidate " + isValidate);
        if (!isValidate) {
            return;
        }

        NotesUtils.setCloudSwitchStatus(false);
        NotePadLog.info("HnSyncReceiver", "switch close trigger, syncType = " + type);
        Bundle bundle = new Bundle();
        // Unlike startSync, no scene or delay is set. The "stop" type marks the request, and
        // deleteData is passed through as received, possibly null.
        bundle.putString("EXTRA_DATA_TYPE", "stop");
        bundle.putSerializable("deleteData", deleteData);
        CloudSyncJobController.getInstance(context.getApplicationContext()).requestSync(bundle);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent == null || context == null) {
            NotePadLog.warn("HnSyncReceiver", "onReceive intent or context is null.");
            return;
        }
        String syncType = IntentUtils.getStringExtra(intent, "syncType");
        if (!"notepad".equals(syncType)) {
            NotePadLog.info("HnSyncReceiver", "ignore sync, syncType = " + syncType);
            return;
        }
        String action = intent.getAction();
        NotePadLog.info("HnSyncReceiver", "action = " + action);
        if ("com.hihonor.android.cloudSync.intent.STARTSYNC".equals(action)) {
            int syncScene = IntentUtils.getIntExtra(intent, "syncScene", -1);
            startSync(context, syncType, syncScene);
        } else if ("com.hihonor.android.cloudSync.intent.STOPSYNC".equals(action)) {
            // Reading a serializable extra can throw while it is unparcelled; any exception is
            // logged and no stop request is made.
            try {
                Serializable deleteData = intent.getSerializableExtra("deleteData");
                stopSync(context, syncType, deleteData);
            } catch (Exception e) {
                NotePadLog.warn("HnSyncReceiver", "intent getSerializableExtra exception");
            }
        } else {
            NotePadLog.warn("HnSyncReceiver", "unsupported action");
        }
    }
}
