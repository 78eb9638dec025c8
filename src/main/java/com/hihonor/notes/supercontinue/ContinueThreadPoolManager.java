/*
 * Runs ContinueManager's handover work on one shared pool. The instance is created eagerly when
 * the class loads, with core and maximum size equal to the processor count, or 4 if that reads 0,
 * and an unbounded queue, so extra tasks wait instead of starting more threads. execute ignores
 * null tasks and logs, rather than throws, when the executor refuses a task.
 */
package com.hihonor.notes.supercontinue;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import logging2.NotePadLog;

public class ContinueThreadPoolManager {
    private static ContinueThreadPoolManager instance = new ContinueThreadPoolManager();
    private ThreadPoolExecutor executor;

    private ContinueThreadPoolManager() {
        int corePoolSize = Runtime.getRuntime().availableProcessors();
        corePoolSize = corePoolSize == 0 ? 4 : corePoolSize;
        NotePadLog.info("ContinueThreadPoolManager", "corePoolSize:" + corePoolSize);
        executor = new ThreadPoolExecutor(corePoolSize, corePoolSize, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory());
    }

    public static ContinueThreadPoolManager getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        if (executor == null || task == null) {
            NotePadLog.info("ContinueThreadPoolManager", "execute error");
            return;
        }
        try {
            executor.execute(task);
        } catch (Exception e) {
            NotePadLog.error("ContinueThreadPoolManager", "execute error");
        }
    }
}
