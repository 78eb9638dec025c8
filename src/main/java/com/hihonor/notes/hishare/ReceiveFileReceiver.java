/*
 * Turns a broadcast carrying a received file into a launch of NotePadActivity with action
 * "receive_file", forwarding the file uri and path extras. A broadcast with no context, no intent
 * or an empty uri is logged and dropped.
 */
package com.hihonor.notes.hishare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notes.NotePadActivity;

import logging2.NotePadLog;

/**
 * 接收传输过来的文件并拉起显示
 *
 */
public class ReceiveFileReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotePadLog.info("ReceiveFileReceiver", "receive broadcast from hishare");
        if (context == null || intent == null) {
            NotePadLog.error("ReceiveFileReceiver", "param invalid");
            return;
        }
        String fileUri = IntentUtils.getStringExtra(intent, "receive_file_uri");
        if (TextUtils.isEmpty(fileUri)) {
            NotePadLog.error("ReceiveFileReceiver", "fileUri from hishare is empty");
            return;
        }
        Intent newIntent = new Intent();
        newIntent.setClass(context, NotePadActivity.class);
        // NEW_TASK is needed because a receiver's context is not an activity. CLEAR_TOP brings an
        // existing NotePadActivity instance forward instead of stacking another on top of it.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        newIntent.setAction("receive_file");
        // The path is forwarded as read, even when it is absent; only the uri is validated above.
        newIntent.putExtra("receive_file_path", IntentUtils.getStringExtra(
            intent, "receive_file_path"));
        newIntent.putExtra("receive_file_uri", fileUri);
        CommonUtils2.startActivitySafely(context, newIntent);
    }
}
