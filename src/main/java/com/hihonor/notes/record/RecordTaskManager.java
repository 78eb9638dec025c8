package com.hihonor.notes.record;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import logging2.NotePadLog;

/**
 * Runs the recorder's keyed tasks (such as releasing a recognizer) one after another on a
 * background thread; the key names the task in the log. While paused, queued tasks are skipped;
 * the next submit resumes.
 */
public class RecordTaskManager {
    private static final String TAG = "RecordTaskManager";
    private static RecordTaskManager instance;

    private final List<Future<?>> tasks = new ArrayList<>();
    private ExecutorService executor;
    private volatile boolean isPaused = false;

    private RecordTaskManager() {
    }

    public static synchronized RecordTaskManager getInstance() {
        if (instance == null) {
            instance = new RecordTaskManager();
        }
        return instance;
    }

    public synchronized void submit(int key, Runnable task) {
        if (task == null) {
            return;
        }
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        isPaused = false;
        tasks.removeIf(Future::isDone);
        tasks.add(executor.submit(() -> {
            if (isPaused) {
                NotePadLog.d(TAG, "paused, skip task " + key);
                return;
            }
            task.run();
        }));
    }

    public void pause() {
        isPaused = true;
    }

    public synchronized void cancelAll() {
        for (Future<?> future : tasks) {
            future.cancel(false);
        }
        tasks.clear();
    }

    /**
     * Queued tasks still run; no new task is taken until the next submit starts a new thread.
     */
    public synchronized void shutdown() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        tasks.clear();
    }
}
