/*
 * Forwards a memo-restore broadcast to HnCloneActivity. For the RESTORE_MEMO action it copies the
 * MEMO path and the MEMO_MD5 and MEMO_SHA256_SIGN signature extras into a new intent and starts
 * the activity, which does all verification. Other actions and null input are ignored.
 */
package com.hihonor.android.notepad.clone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.android.notepad.util.IntentUtils;

public class HnCloneBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "HnCloneBroadcastReceiver";

    /**
     * Kept public and argument-free so the system can create the receiver itself.
     */
    public HnCloneBroadcastReceiver() {
    }

    /**
     * BroadcastReceiver's method onReceive
     *
     * @param context Context
     * @param intent  intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive.");
        if (intent == null || context == null) {
            Log.e(TAG, "intent or context is null.");
            return;
        }
        String action = intent.getAction();

        if ("com.hihonor.android.clone.intent.action.RESTORE_MEMO".equals(action)) {
            String filePath = IntentUtils.getSafeStringExtra(intent, "MEMO");
            String memoFileMd5 = IntentUtils.getSafeStringExtra(intent, "MEMO_MD5");
            String cloneKey = IntentUtils.getSafeStringExtra(intent, "MEMO_SHA256_SIGN");
            Intent tmpIntent = new Intent(context, HnCloneActivity.class);
            tmpIntent.putExtra("MEMO", filePath);
            tmpIntent.putExtra("MEMO_MD5", memoFileMd5);
            tmpIntent.putExtra("MEMO_SHA256_SIGN", cloneKey);
            // Needed because a receiver's context is not an activity, so the started activity must
            // get its own task.
            tmpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tmpIntent);
        }
    }
}
