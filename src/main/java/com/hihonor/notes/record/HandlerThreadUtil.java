/*
 * Lazily starts one shared background HandlerThread and returns its Looper to code that needs a
 * message queue off the main thread.
 */
package com.hihonor.notes.record;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class HandlerThreadUtil {
    private static HandlerThread handlerThread;
    private static Looper looper;
    private static final Object lock = new Object();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Looper getLooper() {
        // Creation happens under the lock, so concurrent first calls start only one thread;
        // HandlerThread.getLooper waits until the looper exists.
        synchronized (lock) {
            if (handlerThread == null) {
                handlerThread = new HandlerThread("HwAiHandlerThreadUtil");
                handlerThread.start();
                looper = handlerThread.getLooper();
            }
        }
        return looper;
    }
}
