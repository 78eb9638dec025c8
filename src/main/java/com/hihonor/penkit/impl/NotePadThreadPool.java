/*
 * Provides one shared scheduled executor for running, delaying and submitting background work. The
 * instance is built eagerly when the class loads and getInstance hands it out. Each execute and
 * submit call goes to that instance's fixed-size pool, so tasks from different callers compete for
 * the same threads.
 */
package com.hihonor.penkit.impl;

import android.util.Log;

import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * NotePadThreadPool
 */
public class NotePadThreadPool {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int MAX_MULTIPLE = 2;
    private static final int INCREASE = 1;
    /**
     * Fixed thread count of twice the core count plus one; on a 4-core device this is 4 * 2 + 1 =
     * 9 threads.
     */
    private static final int THREAD_POOL_MAX_LENGTH = CPU_COUNT * MAX_MULTIPLE + INCREASE;
    private static final Object LOCK = new Object();
    private final ScheduledExecutorService mThreadPool;
    private static volatile NotePadThreadPool sInstance = new NotePadThreadPool();
    private static String TAG = "NotePadThreadPool";

    private NotePadThreadPool() {
        mThreadPool = Executors.newScheduledThreadPool(THREAD_POOL_MAX_LENGTH);
    }

    /**
     * getInstance
     *
     * @return NotePadThreadPool
     */
    public static NotePadThreadPool getInstance() {
        // Builds a new instance only if the field has been set to null; otherwise the eagerly
        // created one is returned.
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new NotePadThreadPool();
            }
            return sInstance;
        }
    }

    /**
     * execute
     *
     * @param runnable runnable
     */
    public void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (sInstance != null) {
            // Logs the executor before handing the task over; a null runnable returns earlier
            // without logging.
            Log.i(TAG, "ThreadInfo = " + sInstance.getThreadPool());
        }
        if (mThreadPool != null) {
            mThreadPool.execute(runnable);
        }
    }

    /**
     * execute
     *
     * @param command command
     * @param milli milli
     */
    public void execute(Runnable command, long milli) {
        if (command == null) {
            return;
        }
        // Runs the command once, after the given delay in milliseconds, instead of at once.
        mThreadPool.schedule(command, milli, TimeUnit.MILLISECONDS);
    }

    public ScheduledExecutorService getThreadPool() {
        return mThreadPool;
    }

    /**
     * submit
     *
     * @param task task
     */
    public Optional<Future<Boolean>> submit(Callable task) {
        if (task == null) {
            return Optional.empty();
        }
        if (mThreadPool != null) {
            // The Future lets the caller wait for or cancel the task; a null task yields an empty
            // Optional instead.
            return Optional.of(mThreadPool.submit(task));
        }
        return Optional.empty();
    }
}
