/*
 * Fans record state events out to a list of registered listeners, and is itself a
 * RecordStateListener, so it can sit between one source and many receivers. Each of the two
 * onChange overloads hands a task to ThreadManager's runOnMainThread. That task copies the current
 * listener list under the list's lock and then calls each listener outside the lock. add, remove
 * and removeAll change the list under the same lock from any thread.
 */
package com.hihonor.notes.note.voicecard.dispatcher;

import android.os.Handler;
import android.os.Looper;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.notes.note.voicecard.callback.RecordStateListener;
import com.hihonor.notes.note.voicecard.entity.RecordState;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;

public class RecordStateDispatcher implements RecordStateListener {
    private static final String TAG = "RecordStateDispatcher";

    /**
     * Guarded by its own monitor; add, remove and removeAll hold the lock, and the posted dispatch
     * loops copy the list under it before iterating on the main thread.
     */
    private final List<RecordStateListener> mEventListeners = new ArrayList<>();

    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Builds the dispatch task for the single-state event. The list is copied when the task runs,
     * not when it is queued, so a listener added in between still receives this event.
     */
    private void notifyOnChange(RecordState event) {
        synchronized (mEventListeners) {
            ThreadManager.getInstance().runOnMainThread(() -> {
                List<RecordStateListener> listeners;
                synchronized (mEventListeners) {
                    // Calling listeners on a copy lets a listener add or remove listeners inside
                    // its own callback without disturbing the loop, and the lock is not held
                    // during the call.
                    listeners = new ArrayList<>(mEventListeners);
                }
                for (RecordStateListener mEventListener : listeners) {
                    if (mEventListener == null) {
                        continue;
                    }
                    mEventListener.onChange(event);
                }
            });
        }
    }

    /**
     * A null listener is logged and ignored. A listener already present by equals is not added
     * twice, so each one is called at most once per event.
     */
    public void add(RecordStateListener listener) {
        if (listener == null) {
            NotePadLog.error(TAG, "addEventListener null");
            return;
        }
        synchronized (mEventListeners) {
            if (!mEventListeners.contains(listener)) {
                mEventListeners.add(listener);
            }
        }
    }

    @Override
    public void onChange(RecordState event) {
        notifyOnChange(event);
    }

    public void remove(RecordStateListener listener) {
        if (listener == null) {
            NotePadLog.error(TAG, "removeEventListener null");
            return;
        }
        synchronized (mEventListeners) {
            mEventListeners.remove(listener);
        }
    }

    public void removeAll() {
        synchronized (mEventListeners) {
            mEventListeners.clear();
        }
    }

    @Override
    public void onChange(String recordId, RecordState oldState, RecordState newState) {
        notifyOnChange(recordId, oldState, newState);
    }

    private void notifyOnChange(String recordId, RecordState oldState, RecordState newState) {
        synchronized (mEventListeners) {
            ThreadManager.getInstance().runOnMainThread(() -> {
                List<RecordStateListener> listeners;
                synchronized (mEventListeners) {
                    listeners = new ArrayList<>(mEventListeners);
                }
                for (RecordStateListener mEventListener : listeners) {
                    if (mEventListener == null) {
                        continue;
                    }
                    mEventListener.onChange(recordId, oldState, newState);
                }
            });
        }
    }
}
