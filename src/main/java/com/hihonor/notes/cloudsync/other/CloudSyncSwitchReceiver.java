/*
 * Keeps the app's stored cloud-sync switch in step with the cloud service. When a switch-change
 * broadcast arrives and the CloudSync validity check passes, it reads the current state of the
 * "notepad" switch and records it through NotesUtils.
 */
package com.hihonor.notes.cloudsync.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.baselib.util.NotesUtils;
import com.huawei.android.hicloud.sync.logic.CloudSync;

import logging2.NotePadLog;

public class CloudSyncSwitchReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotePadLog.info("China_CloudSyncSwitchReceiver", " onReceive");
        if (intent == null || context == null) {
            return;
        }
        // If the validity check fails, handling ends before the action is read, so no switch state
        // is stored.
        boolean isValidate = CloudSync.checkHiCloudValidate(context);
        NotePadLog.info("China_CloudSyncSwitchReceiver", " CloudSync isValidate " + isValidate);
        if (!isValidate) {
            return;
        }
        String action = intent.getAction();
        NotePadLog.info("China_CloudSyncSwitchReceiver", " action " +  action);
        // Any other action is ignored and the stored status stays as it was.
        if (TextUtils.equals("com.huawei.android.hicloud.intent.SWITCH_CHANGED", action)) {
            CloudSync cloudSync = new CloudSync(context, "notepad", null);
            boolean isSwitchOpen = cloudSync.switchState("notepad"); // 根据switchtype获取switch的状态
            NotePadLog.info("China_CloudSyncSwitchReceiver", " isSwitchOpen " + isSwitchOpen);
            NotesUtils.setCloudSwitchStatus(isSwitchOpen);
        }
    }
}
