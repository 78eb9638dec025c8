/*
 * Shares one main-thread Handler and one cached thread pool across the app. postMain and
 * postDelayed queue work on the UI thread, postWorker runs work off it, and removeCallbacks
 * cancels pending main-thread posts.
 */
package com.hihonor.office.aigc.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Threads {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Idle threads are reused, and new ones are created on demand with no upper bound.
     */
    private static final ExecutorService EXECUTOR_SERVICE = Executors.newCachedThreadPool();

    /**
     * postDelayed
     *
     * @param run Runnable
     * @param delayMillis delayMillis
     */
    public static void postDelayed(Runnable run, long delayMillis) {
        MAIN_HANDLER.postDelayed(run, delayMillis);
    }

    /**
     * postMain
     *
     * @param run Runnable
     */
    public static void postMain(Runnable run) {
        MAIN_HANDLER.post(run);
    }

    /**
     * postWorker
     *
     * @param command Runnable
     */
    public static void postWorker(Runnable command) {
        EXECUTOR_SERVICE.execute(command);
    }

    /**
     * removeCallbacks
     *
     * @param run Runnable
     */
    public static void removeCallbacks(Runnable run) {
        // Affects only posts on the main handler, not tasks handed to postWorker.
        MAIN_HANDLER.removeCallbacks(run);
    }
}
