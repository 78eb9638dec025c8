/*
 * Coordinates at most two snack bars at a time: the one on screen (mCurrent) and one waiting
 * (mNext). Each is held as a record that keeps its callback through a weak reference. show either
 * restarts the current one's timer, or queues the caller and asks the current one to dismiss.
 * Promotion to current happens in showNext, which runs when dismiss(callback) clears the current
 * record. Timeouts are main-looper messages whose obj is the record, so they can be cancelled per
 * record. Every public method takes mLock before touching the two slots.
 */
package com.hihonor.uikit.hnsnackbar.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Keeps track of the current and the next snack bar and handles their timeouts.
 */
class SnackBarManager {
    static final int MSG_TIMEOUT = 0;

    private static final int SHORT_DURATION_MS = 4000;

    private static final int LONG_DURATION_MS = 10000;
    /**
     * Created lazily on first access without taking a lock.
     */
    private static SnackBarManager sInstance;
    private final Object mLock;
    private final Handler mHandler;
    private SnackBarRecord mCurrent;
    /**
     * A single waiting slot: a show from a third callback replaces the record waiting here.
     */
    private SnackBarRecord mNext;

    private SnackBarManager() {
        mLock = new Object();
        // Bound to the main looper, so timeouts are delivered on the UI thread whatever thread
        // scheduled them.
        mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case MSG_TIMEOUT:
                        handleTimeout((SnackBarRecord) message.obj);
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    static SnackBarManager getInstance() {
        if (sInstance == null) {
            sInstance = new SnackBarManager();
        }
        return sInstance;
    }

    private boolean isCurrent(SnackBarManager.SnackBarCallback callback) {
        return mCurrent != null && mCurrent.matches(callback);
    }

    private boolean isNext(SnackBarManager.SnackBarCallback callback) {
        return mNext != null && mNext.matches(callback);
    }

    public boolean isCurrentOrNext(SnackBarManager.SnackBarCallback callback) {
        synchronized (mLock) {
            return isCurrent(callback) || isNext(callback);
        }
    }

    public void dismiss(SnackBarManager.SnackBarCallback callback) {
        synchronized (mLock) {
            // This is what promotes the waiting record. It must be called once the current snack
            // bar has finished hiding.
            if (isCurrent(callback)) {
                mCurrent = null;
                showNext();
            }
        }
    }

    public void restartTimeout(SnackBarManager.SnackBarCallback callback) {
        synchronized (mLock) {
            if (isCurrent(callback)) {
                assert mCurrent != null;
                scheduleTimeout(mCurrent);
            }
        }
    }

    public void pause(SnackBarManager.SnackBarCallback callback) {
        synchronized (mLock) {
            if (isCurrent(callback)) {
                assert mCurrent != null;
                // Removes the pending timeout by record token. The paused flag keeps a repeated
                // pause from doing anything.
                if (!mCurrent.paused) {
                    mCurrent.paused = true;
                    mHandler.removeCallbacksAndMessages(mCurrent);
                }
            }
        }
    }

    public void resume(SnackBarManager.SnackBarCallback callback) {
        synchronized (mLock) {
            if (isCurrent(callback)) {
                if (mCurrent.paused) {
                    mCurrent.paused = false;
                    // Restarts the full duration rather than the time remaining when pause was
                    // called.
                    scheduleTimeout(mCurrent);
                }
            }
        }
    }

    /**
     * Calls onShown but schedules no timeout. The timer starts only through show, restartTimeout
     * or resume on the current record.
     */
    private void showNext() {
        if (mNext != null) {
            mCurrent = mNext;
            mNext = null;
            SnackBarManager.SnackBarCallback callback = mCurrent.callback.get();
            if (callback != null) {
                callback.onShown();
            } else {
                // Lost callback, abandon
                mCurrent = null;
            }
        }
    }

    /**
     * The current caller only gets its timer restarted with the new duration. Otherwise the caller
     * becomes or updates mNext, and the current one is asked to leave.
     */
    public void show(int duration, SnackBarManager.SnackBarCallback callback) {
        synchronized (mLock) {
            if (isCurrent(callback)) {
                assert mCurrent != null;
                mCurrent.duration = duration;
                mHandler.removeCallbacksAndMessages(mCurrent);
                scheduleTimeout(mCurrent);
                return;
            } else if (isNext(callback)) {
                assert mNext != null;
                mNext.duration = duration;
            } else {
                mNext = new SnackBarManager.SnackBarRecord(duration, callback);
            }
            // A live current callback receives onDismissed(4), and the queued record waits for its
            // dismiss(callback). If the current callback was collected or none exists, the queued
            // one is promoted at once.
            if (mCurrent != null && dismissRecord(mCurrent, 4)) {
                return;
            } else {
                mCurrent = null;
                showNext();
            }
        }
    }

    private void scheduleTimeout(SnackBarManager.SnackBarRecord record) {
        // 0 maps to 10000 ms, a positive value is used as milliseconds, and -1 or any other
        // negative value except -2 maps to 4000 ms.
        if (record.duration == -2) {
            return; // -2 means permanent show
        }
        int durationMs = SnackBarManager.LONG_DURATION_MS;
        if (record.duration > 0) {
            durationMs = record.duration;
        } else if (record.duration != 0) {
            durationMs = SnackBarManager.SHORT_DURATION_MS;
        }
        // Cancels any earlier timeout for this record, so at most one is pending per record.
        mHandler.removeCallbacksAndMessages(record);
        mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_TIMEOUT, record), durationMs);
    }

    public void dismiss(SnackBarManager.SnackBarCallback callback, int event) {
        synchronized (mLock) {
            if (isCurrent(callback)) {
                assert mCurrent != null;
                // Only notifies the callback. The slot is cleared later, when the callback calls
                // dismiss(callback).
                dismissRecord(mCurrent, event);
            } else if (isNext(callback)) {
                assert mNext != null;
                dismissRecord(mNext, event);
            }
        }
    }

    public boolean isShowing(SnackBarManager.SnackBarCallback callback) {
        synchronized (mLock) {
            return isCurrent(callback);
        }
    }

    /**
     * Returns false when the callback was garbage-collected, which lets show drop that record
     * instead of waiting on it.
     */
    private boolean dismissRecord(SnackBarManager.SnackBarRecord record, int event) {
        SnackBarManager.SnackBarCallback callback = record.callback.get();
        if (callback != null) {
            mHandler.removeCallbacksAndMessages(record);
            callback.onDismissed(event);
            return true;
        }
        return false;
    }

    void handleTimeout(SnackBarManager.SnackBarRecord record) {
        synchronized (mLock) {
            // A timeout for a record that has already left both slots is ignored.
            if (mCurrent == record || mNext == record) {
                dismissRecord(record, 2);
            }
        }
    }

    interface SnackBarCallback {
        void onShown();

        void onDismissed(int event);
    }

    private static class SnackBarRecord {
        /**
         * Weak, so a snack bar that is no longer referenced elsewhere does not stay reachable
         * through the manager.
         */
        final WeakReference<SnackBarManager.SnackBarCallback> callback;
        int duration;
        boolean paused;

        SnackBarRecord(int duration, SnackBarManager.SnackBarCallback callback) {
            this.callback = new WeakReference<>(callback);
            this.duration = duration;
        }

        boolean matches(SnackBarManager.SnackBarCallback object) {
            // A null argument never matches, even after the stored callback has been collected.
            return object != null && callback.get() == object;
        }
    }
}
