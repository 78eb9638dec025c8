/*
 * Runs doInBackground on the shared pool and delivers its result to onPostExecute on the main
 * thread, using one runnable that runs twice.
 */
package com.hihonor.intelligent.thread;

/**
 * Replace asynctask for asynchronous tasks.
 *
 */
public abstract class EnhanceAsyncTask<Result> {
    private final EnhanceHandler mMainHandler;

    private final EnhanceRunnable mJobRunnable;

    /**
     * Construction method
     *
     * @param msgName msgName
     */
    public EnhanceAsyncTask(String msgName) {
        mMainHandler = EnhanceHandler.createMainHandler(msgName);
        mJobRunnable = new EnhanceRunnable(msgName) {
            Result uiResult;

            @Override
            public void doRun() {
                // The same runnable serves both phases. On a pool thread it computes and stores
                // uiResult, then posts itself to the main looper, where this branch hands the
                // stored value on.
                if (mMainHandler.isRunInSelf()) {
                    onPostExecute(uiResult);
                } else {
                    uiResult = doInBackground();
                    mMainHandler.post(this);
                }
            }
        };
    }

    /**
     * Execute task.
     */
    public void execute() {
        // Each call runs both phases again and overwrites the shared uiResult.
        EnhanceThreadPools.execute(mJobRunnable);
    }

    /**
     * doInBackground.
     *
     * @return return
     */
    protected abstract Result doInBackground();

    /**
     * onPostExecute.
     *
     * @param response param
     */
    protected abstract void onPostExecute(Result response);
}
