/*
 * Forwards every broadcast it receives to the callback passed to its package-private constructor.
 * Once release() clears that callback, onReceive does nothing, so broadcasts that arrive later no
 * longer reach the former owner.
 */
package com.hihonor.notes.note.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播监听的基类
 */
public class BaseBroadcastReceive extends BroadcastReceiver {

    private BroadcastCallback mCallback;

    BaseBroadcastReceive(BroadcastCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The callback is null after release() or if null was passed in.
        if (mCallback != null) {
            mCallback.onBroadcastReceive(context, intent);
        }
    }

    /**
     * release
     */
    public void release() {
        mCallback = null;
    }

    /**
     * BroadcastCallback
     */
    public interface BroadcastCallback {
        /**
         * broadcast callback
         *
         * @param context 上下文
         * @param intent intent
         */
        void onBroadcastReceive(Context context, Intent intent);
    }
}
