/*
 * Relays a hishare "file received" broadcast to NotePadActivity. onReceive checks the context, the
 * intent and the "receive_file_uri" extra. It then builds an explicit intent with action
 * "receive_file" that carries both the uri and the "receive_file_path" extra, and starts it
 * through DeviceUtils.
 */
package com.hihonor.android.notepad.hishare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.example.android.notepad.NotePadActivity;
import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.util.DeviceUtils;
import com.example.android.notepad.util.IntentUtils;

/**
 * Forwards a file received from hishare to the note pad activity.
 */
public class ReceiveFileReceiver extends BroadcastReceiver {
    private static final String TAG = "ReceiveFileReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.i(TAG, "receive broadcast from hishare");
        if (context == null || intent == null) {
            AppLogger.e(TAG, "param invalid");
            return;
        }
        String fileUri = IntentUtils.getStringExtra(intent, "receive_file_uri");
        // Only the uri is required; the path extra is copied as returned, without any check.
        if (TextUtils.isEmpty(fileUri)) {
            AppLogger.e(TAG, "fileUri from hishare is empty");
            return;
        }
        Intent newIntent = new Intent();
        newIntent.setClass(context, NotePadActivity.class);
        // A receiver has no activity task, so NEW_TASK is needed to start an activity. CLEAR_TOP
        // removes activities above an existing NotePadActivity so that instance takes the intent.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        newIntent.setAction("receive_file");
        newIntent.putExtra("receive_file_path", IntentUtils.getStringExtra(intent, "receive_file_path"));
        newIntent.putExtra("receive_file_uri", fileUri);
        DeviceUtils.startActivity(context, newIntent);
    }
}
