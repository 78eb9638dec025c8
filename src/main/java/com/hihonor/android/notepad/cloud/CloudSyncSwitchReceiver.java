/*
 * Keeps the app's stored cloud-sync switch in step with the system cloud service. When the
 * switch-changed broadcast arrives and CloudSync reports the service as valid, it reads the
 * current notepad switch state and saves it through IntentUtils.setCloudSyncSwitch.
 */
package com.hihonor.android.notepad.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import shared.log.text.util.LogTextBuilder;

import com.example.android.notepad.logging.AppLogger;
import com.example.android.notepad.util.IntentUtils;
import com.huawei.android.hicloud.sync.logic.CloudSync;

public class CloudSyncSwitchReceiver extends BroadcastReceiver {

    private static final String TAG = "China_CloudSyncSwitchReceiver";
    public static final String CLOUD_SWITCH_CHANGE_ACTION =
            "com.huawei.android.hicloud.intent.SWITCH_CHANGED";
    public static final String CLOUD_SWITCH_CHANGE_PERMISSION =
            "com.huawei.hicloud.permission.hicloudSync";

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.i(TAG, " onReceive");
        if (intent == null || context == null) {
            return;
        }
        // Validity is checked before the action, so every broadcast received pays for this check,
        // and an invalid service ignores all actions.
        boolean isValidate = CloudSync.checkHiCloudValidate(context);
        LogTextBuilder.logValue(" CloudSync isValidate ", isValidate, TAG);
        if (!isValidate) {
            return;
        }

        String action = intent.getAction();
        AppLogger.i(TAG, " action " + action);

        // TextUtils.equals accepts a null action, which simply does not match.
        if (TextUtils.equals(CLOUD_SWITCH_CHANGE_ACTION, action)) {
            boolean isSwitchOpen = new CloudSync(context, "notepad", null).switchState(
                    "notepad");
            AppLogger.i(TAG, " isSwitchOpen " + isSwitchOpen);
            IntentUtils.setCloudSyncSwitch(isSwitchOpen);
        }
    }
}
