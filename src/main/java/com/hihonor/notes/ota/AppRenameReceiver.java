package com.hihonor.notes.ota;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import logging2.NotePadLog;

/**
 * Receiver whose enabled state carries the desktop rename: the application disables it once, while
 * it is still in its manifest default state (HnNotePadApplication.triggerDesktopRename). It does no
 * work of its own when a broadcast reaches it.
 */
public class AppRenameReceiver extends BroadcastReceiver {
    private static final String TAG = "AppRenameReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotePadLog.info(TAG, "onReceive: " + (intent == null ? "null" : intent.getAction()));
    }
}
