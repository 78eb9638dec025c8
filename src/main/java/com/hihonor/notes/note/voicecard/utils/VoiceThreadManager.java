/*
 * A process-wide singleton, created on the first getInstance call through a holder class, that
 * wraps a general thread pool for immediate work and a single-thread scheduler for delayed work.
 * execute and submit hand tasks to the pool, and postDelayed hands them to the scheduler. Each
 * ignores a null task and logs instead of throwing when the executor rejects it, so callers get no
 * failure signal. submit drops the returned Future, so an exception thrown by the task is held
 * there and not reported, whereas with execute it reaches the worker thread.
 */
package com.hihonor.notes.note.voicecard.utils;

import logging2.NotePadLog;

import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class VoiceThreadManager {
    private static final int DEFAULT_CORE_POOL_SIZE = 4;
    private static final int MAX_CORE_POOL_SIZE = Runtime.getRuntime().availableProcessors();
    private static final long KEEP_ALIVE_TIME = 60;
    private static final String THREAD_NAME = "VoiceThreadManager #";
    private static final String TAG = "VoiceThreadManager";
    private ThreadPoolExecutor mThreadPoolExecutor;
    private ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;

    private static final class Singleton {
        private static final VoiceThreadManager INSTANCE = new VoiceThreadManager();
    }

    public static VoiceThreadManager getInstance() {
        return Singleton.INSTANCE;
    }

    private VoiceThreadManager() {
        ThreadFactory defaultThreadFactory = new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override // java.util.concurrent.ThreadFactory
            public Thread newThread(Runnable runnable) {
                // Names threads "VoiceThreadManager #1", "#2" and so on in creation order.
                return new Thread(runnable, VoiceThreadManager.THREAD_NAME + this.mCount.getAndIncrement());
            }
        };
        // The LinkedBlockingQueue is unbounded and never fills, so the pool does not grow past its
        // 4 core threads and extra tasks wait in the queue; the maximum size and 60-second
        // keep-alive only matter for threads above the core.
        this.mThreadPoolExecutor = new ThreadPoolExecutor(4, Math.max(DEFAULT_CORE_POOL_SIZE, MAX_CORE_POOL_SIZE), KEEP_ALIVE_TIME, TimeUnit.SECONDS, new LinkedBlockingQueue(), defaultThreadFactory);
        // One scheduler thread with default thread naming, so delayed tasks run one at a time in
        // order of due time.
        this.scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
    }

    public void execute(Runnable runnable) {
        ThreadPoolExecutor threadPoolExecutor = this.mThreadPoolExecutor;
        if (threadPoolExecutor != null && runnable != null) {
            try {
                threadPoolExecutor.execute(runnable);
                return;
            } catch (Exception unused) {
                NotePadLog.error(TAG, "execute error");
                return;
            }
        }
        NotePadLog.info(TAG, "execute error");
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = this.scheduledThreadPoolExecutor;
        if (scheduledThreadPoolExecutor != null && runnable != null) {
            try {
                scheduledThreadPoolExecutor.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
                return;
            } catch (Exception unused) {
                NotePadLog.error(TAG, "postDelayed error");
                return;
            }
        }
        NotePadLog.info(TAG, "postDelayed error");
    }

    public void submit(Runnable runnable) {
        AbstractExecutorService abstractExecutorService = this.mThreadPoolExecutor;
        if (abstractExecutorService != null && runnable != null) {
            try {
                abstractExecutorService.submit(runnable);
                return;
            } catch (Exception unused) {
                NotePadLog.error(TAG, "submit error");
                return;
            }
        }
        NotePadLog.info(TAG, "submit error");
    }

    /**
     * Returns the live pool; shutting it down makes later execute and submit calls be rejected and
     * only logged.
     */
    public ThreadPoolExecutor getThreadPool() {
        return this.mThreadPoolExecutor;
    }
}
