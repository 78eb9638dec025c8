/*
 * Runs submitted tasks one at a time on a background thread shared through one process-wide
 * instance. Tasks wait in an unbounded FIFO queue and run in submission order. A rejected task is
 * logged and dropped instead of raising an exception.
 */
package com.hihonor.mmsearch.basis.pool;

import android.os.Handler;
import android.os.Looper;

import selbetra.AppLogger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    private final ThreadPoolExecutor executor;

    private final Handler mainHandler;

    public static ThreadPoolManager getInstance() {
        return ThreadPoolManager.SingletonHolder.INSTANCE;
    }

    public void execute(Runnable run) {
        this.executor.execute(run);
    }

    /**
     * A core size of 0 means no thread exists until the first execute call, and none stays alive
     * once the pool has been idle.
     */
    private ThreadPoolManager() {
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Single background worker that is released after 5 idle minutes
        this.executor = new ThreadPoolExecutor(0, 1, 5L,
                TimeUnit.MINUTES, new LinkedBlockingQueue(), new ThreadPoolManager.DiscardPolicy());
    }

    private static class DiscardPolicy implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            AppLogger.warn("ThreadPool", "thread pool is full, discard " + r);
        }
    }

    /**
     * The instance is created on the first getInstance call, and class initialization ensures it
     * is built only once, even when threads race on that first call.
     */
    private static class SingletonHolder {
        private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    }
}
