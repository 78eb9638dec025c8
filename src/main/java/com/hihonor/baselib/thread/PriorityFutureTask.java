/*
 * FutureTask that reports back to ThreadManager when it completes. submit records the owning
 * ThreadTask before handing itself to the executor. done, which runs after normal completion,
 * failure or cancellation, then tells ThreadManager.finished which task left.
 */
package com.hihonor.baselib.thread;

import java.io.InterruptedIOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;

/**
 * PriorityFutureTask
 *
 */
public class PriorityFutureTask<V> extends FutureTask<V> {
    private int attempts = 0;

    private ThreadTask task;

    private int retries = 0;

    private int state = 0;

    public PriorityFutureTask(Runnable runnable, V result) {
        super(runnable, result);
    }

    /**
     * execute this task by submit to threadpool
     *
     * @param executor ThreadPoolExecutor
     * @param op       ThreadTask
     */
    void submit(ExecutorService executor, ThreadTask op) {
        try {
            task = op;
            executor.submit(this);
        } catch (RejectedExecutionException e) {
            InterruptedIOException ex = new InterruptedIOException("executor rejected");
            ex.initCause(e);
        }
    }

    @Override
    protected void done() {
        super.done();
        ThreadManager.getInstance().finished(task);
    }
}
