/*
 * Singleton executor for search work. It keeps a fixed pool of four numbered threads in front of
 * an unbounded queue. execute ignores null tasks and logs any submit exception instead of throwing
 * it.
 */
package com.hihonor.notes.search.magicsearch;

import logging2.NotePadLog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SearchThreadManager {
    private static final String TAG = "SearchThreadManager";
    private static final String THREAD_NAME = "SearchThreadManager #";
    private static final int DEFAULT_CORE_POOL_SIZE = 4;
    private static final long KEEP_ALIVE_TIME = 60L;
    private ThreadPoolExecutor mThreadPoolExecutor;
    private static SearchThreadManager sThreadPoolManager = new SearchThreadManager();

    private SearchThreadManager() {
        ThreadFactory threadFactory = new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                // Numbering starts at 1, giving "SearchThreadManager #1" and so on.
                return new Thread(r, THREAD_NAME + mCount.getAndIncrement());
            }
        };
        // Core and maximum sizes are both 4, so a fifth concurrent task waits in the queue instead
        // of starting a thread. Core threads do not time out by default, so the keep-alive value
        // has no effect here.
        mThreadPoolExecutor = new ThreadPoolExecutor(DEFAULT_CORE_POOL_SIZE, DEFAULT_CORE_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), threadFactory);
    }

    public static SearchThreadManager getInstance() {
        return sThreadPoolManager;
    }

    public void execute(Runnable task) {
        if (mThreadPoolExecutor == null || task == null) {
            NotePadLog.info(TAG, "execute error");
            return;
        }
        // Exceptions are logged and swallowed, so callers cannot tell whether the task was
        // accepted.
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
