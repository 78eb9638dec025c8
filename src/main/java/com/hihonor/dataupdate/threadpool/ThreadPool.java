/*
 * Provides one process-wide executor for background work and a main-thread Handler for delivering
 * results. Every task is wrapped in a WrapRunnable that carries a name and priority before it
 * reaches a fixed-size pool. The Callable variant runs on the pool and posts its result back to
 * the main looper. The static pool is built once, when the eager singleton is constructed during
 * class initialization.
 */
package com.hihonor.dataupdate.threadpool;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import compat.PageSaverManager;

/**
 * 异步处理线程池
 */
public class ThreadPool {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Used as both the core and the maximum size, e.g. 4 processors give a fixed pool of 9
     * threads.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    private static final int KEEP_ALIVE_SECONDS = 60;

    private static ExecutorService THREAD_POOL_EXECUTOR = null;

    /**
     * Holds at most CPU_COUNT tasks. Once every thread is busy and the queue is full, new tasks go
     * to RejectedHandler and are not run.
     */
    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<>(
        CPU_COUNT);

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "service Threadpool");
        }
    };

    /**
     * Declared after the queue and the thread factory, so static initialization order has already
     * set both when the constructor uses them.
     */
    private static ThreadPool instance = new ThreadPool();

    private Handler mHandler;

    private ThreadPool() {
        class CloseableThreadPoolExecutor extends ThreadPoolExecutor implements AutoCloseable {
            CloseableThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
                RejectedExecutionHandler handler) {
                super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
            }

            @Override
            public void close() {
                PageSaverManager.close(this);
            }

            @Override
            public void execute(Runnable command) {
                super.execute(command);
            }
        }
        THREAD_POOL_EXECUTOR = new CloseableThreadPoolExecutor(MAXIMUM_POOL_SIZE, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY, new RejectedHandler());
        // Bound to the main looper so that callbacks from the Callable variant run on the main
        // thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static ThreadPool getInstance() {
        return instance;
    }

    public void execute(Runnable command) {
        execute("", Priority.NORMAL, command);
    }

    /**
     * 内部异步任务执行接口
     *
     * @param name     任务名称
     * @param priority 任务优先级
     * @param command  任务逻辑
     */
    public void execute(String name, Priority priority, Runnable command) {
        Runnable runnable = new WrapRunnable(name, priority, command);
        THREAD_POOL_EXECUTOR.execute(runnable);
    }

    /**
     * 异步线程执行具有返回类型的异步任务并在主线程中执行回调
     *
     * @param callable 异步任务接口
     * @param callback 回调接口
     * @param <T>      异步任务返回的类型
     */
    public <T> void execute(Callable<T> callable, Callback<T> callback) {
        Runnable runnable = new WrapRunnable("", Priority.NORMAL, new Runnable() {
            @Override
            public void run() {
                if (callable == null) {
                    return;
                }
                try {
                    // If the callable throws, the exception is logged and the callback is never
                    // invoked.
                    T result = callable.call();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.mainThreadCallback(result);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.d("DataUpdateApi", "execute exception");
                }
            }
        });
        // submit wraps the task in a FutureTask, so on rejection the handler sees no WrapRunnable
        // and logs an empty name.
        THREAD_POOL_EXECUTOR.submit(runnable);
    }

    private static class RejectedHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
            // Rejected tasks are only logged; they are never retried or run on the caller's
            // thread.
            String name = runnable instanceof WrapRunnable ? ((WrapRunnable) runnable).getName() : "";
            Log.i("DataUpdateApi", name + " rejectedExecution");
        }
    }
}
