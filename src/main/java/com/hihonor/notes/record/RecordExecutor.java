package com.hihonor.notes.record;

import android.os.Handler;

/**
 * Runs the recorder's follow-up work (ASR results, init results, errors) off the calling thread,
 * in order, on the shared background thread of HandlerThreadUtil.
 */
public class RecordExecutor {
    private static Handler handler;

    private RecordExecutor() {
    }

    public static synchronized void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (handler == null) {
            handler = new Handler(HandlerThreadUtil.getLooper());
        }
        handler.post(runnable);
    }
}
