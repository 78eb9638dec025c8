/*
 * Runs history sync work on one shared pool made eagerly when the class loads. The pool has 4 core
 * and 32 maximum threads with an unbounded queue, so by ThreadPoolExecutor's rules it never grows
 * past 4 threads and extra work waits in the queue. execute drops null runnables and logs, rather
 * than throws, a failed submission.
 */
package com.hihonor.notes.cloudsync.honor.history;

import logging2.NotePadLog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class HistoryThreadManager {
    private static HistoryThreadManager sInstance = new HistoryThreadManager();

    private ThreadPoolExecutor threadPool;

    private HistoryThreadManager() {

        ThreadFactory threadFactory = new ThreadFactory() {
            private final AtomicInteger threadNumber = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                // Threads are numbered from 1 in creation order.
                return new Thread(r, "HistoryThreadManager #" + threadNumber.getAndIncrement());
            }
        };

        threadPool = new ThreadPoolExecutor(4
                , 32, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), threadFactory);
    }

    public static HistoryThreadManager getInstance() {
        return sInstance;
    }

    private ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }

    public void execute(Runnable runnable) {
        if (sInstance != null) {
            NotePadLog.info("HistoryThreadManager", "execute: getThreadPool " + sInstance.getThreadPool());
        }

        if (threadPool == null || runnable == null) {
            NotePadLog.info("HistoryThreadManager", "execute error");
            return;
        }

        // Submission errors are logged and swallowed, so the runnable does not run and the caller
        // is not told.
        try {
            threadPool.execute(runnable);
        } catch (Exception e) {
            NotePadLog.error("HistoryThreadManager", "execute error");
        }

    }
}
