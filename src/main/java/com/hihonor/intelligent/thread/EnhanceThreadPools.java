/*
 * Provides one process-wide executor for EnhanceRunnable jobs. Both entry points stamp the prepare
 * time before handing the job over, so its wait statistic starts when the job is queued.
 */
package com.hihonor.intelligent.thread;

import com.hihonor.intelligent.util.LogUtil;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池封装
 *
 */
public class EnhanceThreadPools {
    private static final String TAG = "ThreadPools";
    private static final EnhanceThreadPools INSTANCE = new EnhanceThreadPools();

    private final ThreadPoolExecutor mThreadPool;

    private EnhanceThreadPools() {
        int coreCount = Runtime.getRuntime().availableProcessors();
        // With an unbounded queue the pool never grows past coreCount threads. On 8 cores it keeps
        // 8 workers and queues the rest, so the 17-thread maximum is not reached.
        mThreadPool = new ThreadPoolExecutor(coreCount, coreCount * 2 + 1, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                String threadName = TAG + "-" + System.nanoTime();
                LogUtil.debug(TAG, "newThread, mThreadName = %s" + threadName);
                return new Thread(runnable, threadName);
            }
        }, new ThreadPoolExecutor.DiscardPolicy() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                // DiscardPolicy drops the rejected task without error; the override only adds a
                // log line.
                super.rejectedExecution(r, executor);
                LogUtil.warning(TAG, "rejectedExecution:" + r);
            }
        });
    }

    /**
     * stat runnable
     *
     * @param runnable param
     */
    public static void execute(EnhanceRunnable runnable) {
        // Only execute changes the log tag; jobs sent through submit keep the plain tag.
        runnable.appendTag(TAG);
        LogUtil.info(TAG,
            "execute, runnable name = " + runnable.getJobName() + ", mThreadPool = %s" + INSTANCE.mThreadPool);
        runnable.prepare();
        INSTANCE.mThreadPool.execute(runnable);
    }

    /**
     * submit runnable
     *
     * @param runnable param
     */
    public static Future<?> submit(EnhanceRunnable runnable) {
        runnable.prepare();
        // The returned Future holds any exception the job throws instead of letting it reach the
        // worker thread.
        return INSTANCE.mThreadPool.submit(runnable);
    }
}
