package com.hihonor.baselib.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * A background job that is itself the Runnable handed to a pool (e.g.
 * ThreadPoolManager.execute): run() calls doInBackground with the params given at construction
 * on the pool's thread, then onPostExecute with the result on the main thread, unless the job was
 * cancelled meanwhile.
 *
 * @param <Params> the type of the parameters handed to doInBackground
 * @param <Progress> the type of progress units
 * @param <Result> the type of the result
 */
public abstract class NoteAsyncTask<Params, Progress, Result> extends BaseAsyncTask<Params, Progress, Result>
        implements Runnable {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final Params[] params;

    private volatile boolean cancelled;

    @SafeVarargs
    public NoteAsyncTask(Params... params) {
        super(params);
        this.params = params;
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        final Result result = doInBackground(params);
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    onPostExecute(result);
                }
            }
        });
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        return super.cancel(mayInterruptIfRunning);
    }
}
