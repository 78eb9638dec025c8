package com.hihonor.notes.locked.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import logging2.NotePadLog;

/**
 * Tells a screen when the display turns on or off and when the user unlocks the device, so a
 * locked note's mask can be shown again.
 */
public class LockHelper {
    private static final String TAG = "LockHelper";

    private final Context mContext;

    private ScreenStateListener mListener;

    private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ScreenStateListener listener = mListener;
            if (intent == null || listener == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                listener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                listener.userPresent();
            }
        }
    };

    public LockHelper(Context context) {
        mContext = context;
    }

    public void setScreenStatusListener(ScreenStateListener listener) {
        mListener = listener;
    }

    /**
     * Starts listening for the screen and unlock broadcasts.
     */
    public void register() {
        if (mContext == null) {
            NotePadLog.w(TAG, "register without context");
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mScreenReceiver, filter);
    }

    /**
     * Stops listening for the broadcasts that register() subscribed to.
     */
    public void release() {
        if (mContext == null) {
            return;
        }
        mContext.unregisterReceiver(mScreenReceiver);
    }
}
