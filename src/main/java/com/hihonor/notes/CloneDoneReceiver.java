/*
 * Handles the clone-restore-completed broadcast by rebuilding app shortcuts on a background thread
 * and then calling BraneTixHelper's unapplyForResourceUse; any other action or a null intent is
 * ignored.
 */
package com.hihonor.notes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.ShortcutUtils;
import com.hihonor.notes.cloudsync.other.BraneTixHelper;
import logging2.NotePadLog;

/**
 * Receives the clone restore completed broadcast.
 */
public class CloneDoneReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        NotePadLog.info("CloneDoneReceiver", "onReceive: action: " + action);
        // TextUtils.equals returns false for a null action, so intents without an action fall
        // through.
        if (TextUtils.equals(action, "com.hihonor.android.clone.CLONE_RESTORE_COMPLETED")) {
            // The application context is passed because the task runs after onReceive returns.
            ThreadManager.getInstance().submit(() -> ShortcutUtils.initShortcut(context.getApplicationContext()));
            // The 5 is passed as it stands; its meaning is set by BraneTixHelper.
            BraneTixHelper.getInstance().unapplyForResourceUse(context, 5);
        }
    }
}
