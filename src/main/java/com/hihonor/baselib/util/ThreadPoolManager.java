/*
 * Holds one process-wide scheduled thread pool that callers reach through getInstance and feed
 * with Runnable or Callable tasks. The pool is built once in the eagerly created instance and is
 * not shut down anywhere in this class.
 */
package com.hihonor.baselib.util;

import logging2.NotePadLog;

import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

// 线程池管理工具类
public class ThreadPoolManager {
    private static String threadPoolName = "NotePadThreadPool";
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Two threads per core plus one, so an 8-core device gets 17 core threads.
     */
    private static final int poolSize = cpuCount * 2 + 1;

    private static final Object instanceLock = new Object();

    // 单例模式, 保证只有一个线程池
    private static volatile ThreadPoolManager instance = new ThreadPoolManager();
    private final ScheduledExecutorService executor;

    private ThreadPoolManager() {
        executor = Executors.newScheduledThreadPool(poolSize);
    }

    public static ThreadPoolManager getInstance() {
        synchronized (instanceLock) {
            // instance is already set at class load, so this branch runs only if the field is
            // later cleared.
            if (instance == null) {
                instance = new ThreadPoolManager();
            }
            return instance;
        }
    }

    // 执行任务的方法
    public void execute(Runnable task) {
        if (task == null) {
            return;
        }
        if (instance != null) {
            // Logs the executor's toString before each task; for the JDK pool this includes its
            // state and its thread and task counts.
            NotePadLog.info(threadPoolName, "ThreadInfo = " + instance.getExecutor());
        }
        if (executor != null) {
            executor.execute(task);
        }
    }

    public ScheduledExecutorService getExecutor() {
        return executor;
    }

    /**
     * An empty Optional means the task was null and nothing was queued. Otherwise, calling get on
     * the Future waits for the callable's result.
     */
    public Optional<Future<Boolean>> submit(Callable task) {
        if (task != null && executor != null) {
            Future futureResult = executor.submit(task);
            return Optional.of(futureResult);
        } else {
            return Optional.empty();
        }
    }

}
