/*
 * An ExecutorService wrapper that carries the caller's DSLog trace id onto the worker thread for
 * execute and the three submit methods. Each of those reads the id when the task is handed over,
 * sets it on the worker just before the task runs, and clears it in finally, so a pooled thread
 * does not keep it for its next task. invokeAll, invokeAny and the shutdown and status methods
 * delegate without touching trace ids.
 */
package com.hihonor.searchservice.logger;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TracedExecutorService implements ExecutorService {
    private final ExecutorService executorService;

    public TracedExecutorService(ExecutorService executorService) {
        this.executorService = executorService;
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return executorService.awaitTermination(timeout, unit);
    }

    @Override
    public void execute(Runnable runnable) {
        // Read on the submitting thread now, so the task sees the id the caller held at
        // submission, even if the caller changes it later.
        String traceId = DSLog.getThreadTraceId();
        executorService.execute(() -> {
            try {
                DSLog.setThreadTraceId(traceId);
                runnable.run();
            } finally {
                // Cleared even when the task throws, so the next task run on this worker thread
                // does not inherit the id.
                DSLog.clearThreadTraceId();
            }
        });
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {

        // The tasks are passed through unwrapped, so no trace id is carried for them.
        return executorService.invokeAll(tasks);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks)
            throws InterruptedException, ExecutionException {
        return executorService.invokeAny(tasks);
    }

    @Override
    public boolean isShutdown() {
        return executorService.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return executorService.isTerminated();
    }

    @Override
    public void shutdown() {
        executorService.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return executorService.shutdownNow();
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        String traceId = DSLog.getThreadTraceId();
        return executorService.submit(() -> {
            try {
                DSLog.setThreadTraceId(traceId);
                return task.call();
            } finally {
                DSLog.clearThreadTraceId();
            }
        });
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks,
            long timeout, TimeUnit unit)
            throws InterruptedException {
        return executorService.invokeAll(tasks, timeout, unit);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks,
            long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return executorService.invokeAny(tasks, timeout, unit);
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        // The executor's Future returns the given result once the wrapped runnable finishes.
        String traceId = DSLog.getThreadTraceId();
        return executorService.submit(() -> {
            try {
                DSLog.setThreadTraceId(traceId);
                task.run();
            } finally {
                DSLog.clearThreadTraceId();
            }
        }, result);
    }

    @Override
    public Future<?> submit(Runnable task) {
        String traceId = DSLog.getThreadTraceId();
        return executorService.submit(() -> {
            try {
                DSLog.setThreadTraceId(traceId);
                task.run();
            } finally {
                DSLog.clearThreadTraceId();
            }
        });
    }
}
