package com.hihonor.baselib.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import logging2.NotePadLog;

/**
 * CardThreadManager
 *
 */
public class CardThreadManager {
    private static CardThreadManager instance = new CardThreadManager();

    private ThreadPoolExecutor threadPool;

    /**
     * Thread names are numbered from 1 so each worker can be told apart in logs.
     */
    private CardThreadManager() {
        ThreadFactory threadFactory = new ThreadFactory() {
            private final AtomicInteger threadNumber = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "CardThreadManager #" + threadNumber.getAndIncrement());
            }
        };
        // With an unbounded queue the pool never grows past its core size, so the core size matches
        // maximumPoolSize and idle core threads are allowed to time out.
        int corePoolSize = 32;
        int maximumPoolSize = 32;
        threadPool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 60L, TimeUnit
                .SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);
        threadPool.allowCoreThreadTimeOut(true);
    }

    /**
     * get Instance
     *
     */
    public static CardThreadManager getInstance() {
        return instance;
    }

    /**
     * execute this runnable
     *
     * @param runnable this runnable need execute
     */
    public void execute(Runnable runnable) {
        if (instance != null) {
            NotePadLog.info("CardThreadManager", "execute: getThreadPool " + instance
                    .getThreadPool());
        }

        if (threadPool == null || runnable == null) {
            NotePadLog.info("CardThreadManager", "execute error");
            return;
        }

        // A rejected task is logged and dropped; the caller is not told.
        try {
            threadPool.execute(runnable);
        } catch (Exception e) {
            NotePadLog.error("CardThreadManager", "execute error");
        }
    }

    public ThreadPoolExecutor getThreadPool() {
        return this.threadPool;
    }
}
