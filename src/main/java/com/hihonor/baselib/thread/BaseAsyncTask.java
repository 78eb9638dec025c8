package com.hihonor.baselib.thread;

import android.os.Handler;
import android.os.Looper;

import logging2.NotePadLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A background job that ThreadManager runs: onPreExecute where it is started, doInBackground on
 * the manager's pool, then onPostExecute with the result on the main thread unless it was
 * cancelled.
 *
 * @param <Params> the type of the parameters handed to doInBackground
 * @param <Progress> the type of progress units
 * @param <Result> the type of the result
 */
public abstract class BaseAsyncTask<Params, Progress, Result> {
    private static final String TAG = "BaseAsyncTask";

    private final Params[] params;

    private final AtomicBoolean cancelled = new AtomicBoolean();

    private volatile Future<?> future;

    public BaseAsyncTask() {
        this.params = null;
    }

    @SafeVarargs
    public BaseAsyncTask(Params... params) {
        this.params = params;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    /**
     * Cancels the job: a running doInBackground is interrupted when mayInterruptIfRunning is set,
     * and onPostExecute is not called.
     *
     * @param mayInterruptIfRunning whether the running thread is interrupted
     * @return false if it was already cancelled
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean changed = cancelled.compareAndSet(false, true);
        Future<?> running = future;
        if (running != null) {
            running.cancel(mayInterruptIfRunning);
        }
        return changed;
    }

    void executeOn(ExecutorService executor, final ThreadTask task) {
        onPreExecute();
        try {
            future = executor.submit(new Runnable() {
                @Override
                public void run() {
                    runInBackground(task);
                }
            });
        } catch (RejectedExecutionException e) {
            NotePadLog.error(TAG, "executor rejected the task");
            ThreadManager.getInstance().finished(task);
        }
    }

    private void runInBackground(ThreadTask task) {
        Result result = null;
        boolean failed = false;
        try {
            if (!cancelled.get()) {
                result = doInBackground(params);
            }
        } catch (RuntimeException e) {
            failed = true;
            NotePadLog.error(TAG, "doInBackground failed: " + e.getMessage());
            throw e;
        } finally {
            final Result done = result;
            final boolean succeeded = !failed;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (succeeded && !cancelled.get()) {
                        onPostExecute(done);
                    }
                }
            });
            ThreadManager.getInstance().finished(task);
        }
    }
}
