/*
 * Gives app code two shared places to run work: postMain queues a Runnable on the main thread's
 * Looper, and postWorker hands it to one cached thread pool.
 */
package com.hihonor.fileservice.global.Utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Threads {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService EXECUTOR_SERVICE =
            Executors.newCachedThreadPool();

    public static void postMain(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static void postWorker(Runnable runnable) {
        EXECUTOR_SERVICE.execute(runnable);
    }
}
