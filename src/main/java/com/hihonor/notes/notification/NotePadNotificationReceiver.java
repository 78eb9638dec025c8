/*
 * Handles notepad broadcasts by only waking the screen: each onReceive logs the action, takes a
 * screen-bright wake lock that turns the screen on, and releases it again before returning.
 */
package com.hihonor.notes.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.hihonor.baselib.utils.IntentUtils;

import logging2.NotePadLog;

public class NotePadNotificationReceiver extends BroadcastReceiver {
    private static final int INTENT_DEFAULT_ID = -1;

    private static final String TAG = "NotePadNotificationReceiver";

    /**
     * Overwritten on each broadcast and released within that same onReceive.
     */
    private PowerManager.WakeLock mWakeLock;

    public static final String TODO_ALARM_RECEIVE_ACTION = "TODO_ALARM_RECEIVE_ACTION";

    private void wakeLockRelease() {
        if ((mWakeLock != null) && (mWakeLock.isHeld())) {
            mWakeLock.release();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a context or intent nothing is woken.
        if (context == null || intent == null) {
            return;
        }

        String action = intent.getAction();
        NotePadLog.debug(TAG,
                "onReceive, is new task: " + IntentUtils.getBooleanExtra(intent, "", false)
                        + " , action :" + action);
        PowerManager pm = context.getSystemService(PowerManager.class);
        mWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
        NotePadLog.debug(TAG, "onReceive ignore");
        wakeLockRelease();
    }

}
