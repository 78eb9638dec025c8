/*
 * Process-wide executor with one worker and an unbounded queue, so tasks run one at a time in the
 * order they were queued.
 */
package com.hihonor.baselib.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool2 {

    private int corePoolSize = 1;
    private int maxPoolSize = 1;
    private ThreadPoolExecutor executor;

    /**
     * Holder is initialized on the first getInstance call, and the JVM runs class initialization
     * once, so only one pool is created.
     */
    private static class Holder {
        public static final ThreadPool2 instance = new ThreadPool2();
    }

    private ThreadPool2() {
        executor = new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                0,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                Executors.defaultThreadFactory());
    }

    public static ThreadPool2 getInstance() {
        return Holder.instance;
    }

    /**
     * Null runnables are dropped silently.
     */
    public void execute(final Runnable runnable) {
        if (runnable == null) {
            return;
        }
        executor.execute(runnable);
    }

    /**
     * 移除未执行的任务
     */
    public void removeRunnableInfo(LinkedBlockingQueue<Runnable> runnableList) {
        if (runnableList == null || runnableList.isEmpty()) {
            return;
        }
        // Only tasks still waiting in the queue are removed; a task already running continues. The
        // caller's list is emptied afterwards.
        executor.getQueue().removeAll(runnableList);
        runnableList.clear();
    }
}
