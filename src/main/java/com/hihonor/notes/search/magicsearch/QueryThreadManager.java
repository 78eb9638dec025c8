/*
 * Singleton executor for query work. It wraps a ThreadPoolExecutor whose threads carry numbered
 * names. execute logs the pool, ignores null tasks, and logs any exception thrown on submit
 * without rethrowing it.
 */
package com.hihonor.notes.search.magicsearch;

import logging2.NotePadLog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Pool whose core size equals MAX_POOL_SIZE, so with an unbounded LinkedBlockingQueue up to 32
 * tasks run at the same time; core threads may time out when idle.
 */
public class QueryThreadManager {
    private static final String TAG = "QueryThreadManager";
    private static final String THREAD_NAME = "QueryThreadManager #";
    private static final int MAX_POOL_SIZE = 32;
    private static final int DEFAULT_CORE_POOL_SIZE = 0;
    private static final long KEEP_ALIVE_TIME = 60L;
    private ThreadPoolExecutor mThreadPoolExecutor;
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static QueryThreadManager sThreadPoolManager = new QueryThreadManager();

    private QueryThreadManager() {
        ThreadFactory threadFactory = new ThreadFactory() {
            // Starts at 1 and increments once per new thread, giving names such as
            // "QueryThreadManager #1" and "QueryThreadManager #2".
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, THREAD_NAME + mCount.getAndIncrement());
            }
        };
        // Idle threads end after KEEP_ALIVE_TIME of 60 seconds, since core threads may time out.
        mThreadPoolExecutor = new ThreadPoolExecutor(MAX_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), threadFactory);
        // ThreadPoolExecutor accepts this only because the keep-alive time is above zero; a zero
        // value would make this call throw IllegalArgumentException.
        mThreadPoolExecutor.allowCoreThreadTimeOut(true);
    }

    public static QueryThreadManager getInstance() {
        return sThreadPoolManager;
    }

    public void execute(Runnable task) {
        if (sThreadPoolManager != null) {
            NotePadLog.info(TAG, "execute: getThreadPool " + sThreadPoolManager.getThreadPool());
        }
        if (mThreadPoolExecutor == null || task == null) {
            NotePadLog.info(TAG, "execute error");
            return;
        }
        // A rejected or failed submit is only logged, so the caller gets no sign that the task
        // never ran.
        try {
            mThreadPoolExecutor.execute(task);
        } catch (Exception e) {
            NotePadLog.error(TAG, "execute error");
        }
    }

    public ThreadPoolExecutor getThreadPool() {
        return mThreadPoolExecutor;
    }

}
