/*
 * One process-wide instance runs report tasks on a single background thread, so tasks run one at a
 * time in the order they were posted.
 */
package com.hihonor.hm.common.report;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Thread to submit events 上报单条event的线程池
 */
public class ReportExecutor {
    private static final ReportExecutor instance = new ReportExecutor();

    private final Executor executor = Executors.newSingleThreadExecutor();

    private ReportExecutor() {
    }

    public static ReportExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
