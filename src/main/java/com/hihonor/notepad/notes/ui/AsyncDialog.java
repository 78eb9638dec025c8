package com.hihonor.notepad.notes.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;

import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.util.ThreadPoolManager2;

import logging2.NotePadLog;

/*
 * Async calculation dialog class
 */
public class AsyncDialog {
    public static final int NO_PROGRESS = -1;
    /**
     * Delay before a delayed dialog shows, in milliseconds; a task that ends sooner never shows it
     * because doInBackground removes the pending show.
     */
    private static final int SHOW_DIALOG_DELAY_TIME = 300;

    private static final String TAG = "AsyncDialog";
    private final Activity mActivity;

    /**
     * Created on the constructing thread, so construct this class on the main thread for the
     * dialog callbacks to run there.
     */
    private final Handler mHandler;

    /**
     * One dialog is shared by every task started from this instance; each new task resets its
     * owner and message.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Constructor
     *
     * @param activity activity
     */
    public AsyncDialog(Activity activity) {
        mActivity = activity;
        mHandler = new Handler();
    }

    /**
     * Asynchronous thread task
     *
     * @param runnable       This parameter cannot be empty
     * @param postTaskLogic  Logic execution after task completion
     * @param messageResId   You need to display resources for dialog boxes
     */
    public void runAsync(Runnable runnable, Runnable postTaskLogic, int messageResId) {
        // The dialog is never shown on this path, since isShowDialog is false, so only the
        // post-task logic is observed.
        new ModalDialogAsyncTask(messageResId, postTaskLogic, false, false).execute(runnable);
    }

    /**
     * Asynchronous thread task run on the shared thread pool executor
     *
     * @param runnable       Task to run in the background
     * @param postTaskLogic  Logic execution after task completion
     * @param messageResId   Message resource for the dialog box
     */
    public void runAsyncWithExecutor(Runnable runnable, Runnable postTaskLogic, int messageResId) {
        // Runs on the ThreadPoolManager executor rather than the default AsyncTask executor, so
        // tasks may run in parallel with others.
        new ModalDialogAsyncTask(messageResId, postTaskLogic, false, false)
                .executeOnExecutor(
                        ThreadPoolManager.getInstance().getExecutor(), new Runnable[] {runnable});
    }

    /**
     * Asynchronous thread task
     *
     * @param runnable       This parameter cannot be empty
     * @param postTaskLogic  Logic execution after task completion
     * @param messageResId   You need to display resources for dialog boxes
     * @param isShowDialog   Whether to display dialog boxes
     */
    public void runAsync(Runnable runnable, Runnable postTaskLogic,
                         int messageResId, boolean isShowDialog) {
        new ModalDialogAsyncTask(messageResId, postTaskLogic, isShowDialog, false).execute(runnable);
    }

    /**
     * Asynchronous thread task run on the shared thread pool executor
     *
     * @param runnable       Task to run in the background
     * @param postTaskLogic  Logic execution after task completion
     * @param messageResId   Message resource for the dialog box
     * @param isShowDialog   Whether to display dialog boxes
     * @param isDelay        Whether to delay showing the dialog box
     */
    public void runAsyncWithExecutor(Runnable runnable, Runnable postTaskLogic,
                                     int messageResId, boolean isShowDialog, boolean isDelay) {
        new ModalDialogAsyncTask(messageResId, postTaskLogic, isShowDialog, isDelay)
                .executeOnExecutor(ThreadPoolManager2.getInstance()
                        .getExecutor(), new Runnable[] {runnable});
    }

    /**
     * Asynchronous thread task
     *
     * @param runnable       This parameter cannot be empty
     * @param postTaskLogic  Logic execution after task completion
     * @param messageResId   You need to display resources for dialog boxes
     * @param isShowDialog   Whether to display dialog boxes
     * @param isDelay        Latency Flag
     */
    public void runAsync(Runnable runnable, Runnable postTaskLogic,
                         int messageResId, boolean isShowDialog, boolean isDelay) {
        new ModalDialogAsyncTask(messageResId, postTaskLogic, isShowDialog, isDelay).execute(runnable);
    }

    /**
     * Runs the given runnables off the main thread, optionally shows a modal spinner while they
     * run, then dismisses it and runs the post-task logic on the main thread.
     */
    private class ModalDialogAsyncTask extends AsyncTask<Runnable, Void, Void> {
        final Runnable mPostExecuteTask;
        private boolean mIsDelay;
        private boolean mIsShowDialog;

        /**
         * dialog async task constructor
         *
         * @param messageResId   Message resource content
         * @param postExecute    Logic executed after task execution
         * @param isShowDialog   Whether to display dialog boxes
         * @param isDelay        Delayed execution
         */
        public ModalDialogAsyncTask(int messageResId, Runnable postExecute, boolean isShowDialog, boolean isDelay) {
            mPostExecuteTask = postExecute;
            mIsDelay = isDelay;
            mIsShowDialog = isShowDialog;

            // The dialog is prepared only when there is an activity, a real message resource and
            // showing was requested; NO_PROGRESS skips it.
            if (mActivity != null && messageResId != NO_PROGRESS && mIsShowDialog) {
                if (mProgressDialog == null) {
                    mProgressDialog = createProgressDialog();
                }

                mProgressDialog.setOwnerActivity(mActivity);
                mProgressDialog.setMessage(mActivity.getText(messageResId));
            }
        }

        private ProgressDialog createProgressDialog() {
            ProgressDialog dialog = new ProgressDialog(mActivity);
            dialog.setIndeterminate(true);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            return dialog;
        }

        private Runnable mShowProgressDialogRunnable = new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    Activity activity = mProgressDialog.getOwnerActivity();
                    // The owner activity is rechecked at show time because a delayed post can fire
                    // after the activity begins finishing.
                    if (activity != null && !activity.isFinishing()) {
                        if (mIsShowDialog) {
                            mProgressDialog.show();
                        }
                    }
                }
            }
        };

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (mIsShowDialog) {
                if (mIsDelay) {
                    mHandler.postDelayed(mShowProgressDialogRunnable, SHOW_DIALOG_DELAY_TIME);
                } else {
                    mHandler.post(mShowProgressDialogRunnable);
                }
            }
        }

        @Override
        protected Void doInBackground(Runnable... params) {
            if (params != null) {
                try {
                    for (int i = 0; i < params.length; i++) {
                        params[i].run();
                    }
                } finally {
                    // Cancels a show still pending when the work ends, even if it threw, so a
                    // quick task does not flash the dialog afterwards.
                    mHandler.removeCallbacks(mShowProgressDialogRunnable);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A finishing activity dismisses a showing dialog and skips the post-task logic.
            if (mActivity != null && mActivity.isFinishing()) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    try {
                        mProgressDialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        NotePadLog.error(TAG, "dismiss dialog IllegalArgumentException");
                    }
                }
                return;
            }

            if (mIsShowDialog) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    Activity activity = mProgressDialog.getOwnerActivity();
                    if (activity != null && !activity.isFinishing()) {
                        try {
                            mProgressDialog.dismiss();
                        } catch (IllegalArgumentException e) {
                            NotePadLog.error(TAG, "dismiss dialog IllegalArgumentException");
                        }
                    }
                }
            }

            if (mPostExecuteTask != null) {
                mPostExecuteTask.run();
            }
        }
    }
}
