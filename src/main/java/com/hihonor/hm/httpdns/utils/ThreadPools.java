/*
 * Process-wide holder of two executors, created lazily on the first getInstance: a four-thread
 * pool for HTTP work and a single-thread executor for reports.
 */
package com.hihonor.hm.httpdns.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    private ExecutorService httpExecutor;
    private ExecutorService reportExecutor;

    /**
     * Shared by both thread factories, so thread numbers are unique across the two pools: if the
     * first HTTP thread is "httpdns-0", a report thread created next becomes "report-1".
     */
    private int threadCounter = 0;

    private static class ThreadPoolsHolder {
        private static final ThreadPools instance = new ThreadPools();
    }

    public static ThreadPools getInstance() {
        return ThreadPoolsHolder.instance;
    }

    public void submitHttpTask(Runnable httpTask) {
        httpExecutor.submit(httpTask);
    }

    public void submitReportTask(Runnable reportTask) {
        reportExecutor.submit(reportTask);
    }

    /**
     * Synchronized because threads for both pools may be created at the same time.
     */
    private synchronized int nextThreadNumber() {
        return threadCounter++;
    }

    private ThreadPools() {
        this.httpExecutor = Executors.newFixedThreadPool(4, runnable -> {
            String threadName = "httpdns-" + nextThreadNumber();
            return new Thread(runnable, threadName);
        });
        this.reportExecutor = Executors.newSingleThreadExecutor(runnable -> {
            String threadName = "report-" + nextThreadNumber();
            return new Thread(runnable, threadName);
        });
    }
}
