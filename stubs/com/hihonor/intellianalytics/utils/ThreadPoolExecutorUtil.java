package com.hihonor.intellianalytics.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the unified access SDK's worker pool (that part of the SDK is not in the tree):
 * one shared pool on which the SDK runs its asynchronous auth and requests.
 */
public final class ThreadPoolExecutorUtil {
    private static final ThreadPoolExecutorUtil INSTANCE = new ThreadPoolExecutorUtil();

    private final ThreadPoolExecutor threadPool;

    private ThreadPoolExecutorUtil() {
        int cores = Math.max(2, Runtime.getRuntime().availableProcessors());
        threadPool = new ThreadPoolExecutor(cores, cores, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        threadPool.allowCoreThreadTimeOut(true);
    }

    public static ThreadPoolExecutorUtil getInstance() {
        return INSTANCE;
    }

    public ExecutorService getThreadPool() {
        return threadPool;
    }
}
