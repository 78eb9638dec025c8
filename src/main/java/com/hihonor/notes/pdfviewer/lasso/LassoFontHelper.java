/*
 * Delays a non-cancelable spinner dialog by 300 ms and, once shown, keeps it on screen for at
 * least 500 ms. showDelayed posts showDialogTask on a main-thread handler; dismiss first drops any
 * pending show, so a dismiss within 300 ms means the dialog never appears. If the dialog has been
 * up less than 500 ms, dismissCheckTask is posted for the remainder and checks again: shown at t
 * and dismissed at t+200, it closes at t+500.
 */
package com.hihonor.notes.pdfviewer.lasso;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hihonor.notepad.R;

import logging2.NotePadLog;

/**
 * 延迟显示加载对话框，并保证对话框至少显示一段时间后才关闭。
 */
public class LassoFontHelper {
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Set just before show and read by the dismiss check to measure how long the dialog has been
     * visible.
     */
    private long showStartTime;
    private Handler handler = new Handler(Looper.getMainLooper());

    public LassoFontHelper(Context mContext) {
        context = mContext;
    }
    private final Runnable dismissCheckTask = new Runnable() {
        @Override
        public void run() {
            dismissDialogIfShownLongEnough();
        }
    };

    private void dismissDialogIfShownLongEnough() {
        // Removing a pending show first keeps a dismiss that arrives before the 300 ms delay from
        // being followed by a dialog that nothing closes.
        if(handler != null && handler.hasCallbacks(showDialogTask)){
            handler.removeCallbacks(showDialogTask);
        }
        Dialog dialog = progressDialog;
        if (dialog != null && dialog.isShowing()) {
            long showDuration = System.currentTimeMillis() - showStartTime;

            if (showDuration >= 500) {
                NotePadLog.info("LoadDialog", "mWaitDialog is cancel");
                progressDialog.cancel();
                progressDialog = null;
            } else {
                // Re-posting the same task rechecks later instead of blocking; if the dialog is
                // gone by then the check does nothing.
                long remainingTime = 500 - showDuration;
                if (handler != null) {
                    handler.postDelayed(dismissCheckTask, remainingTime);
                }
            }
        }
    }

    private final Runnable showDialogTask = new Runnable() {
        @Override
        public void run() {
            showDialog();
        }
    };

    private void showDialog() {
        if (context != null) {
            // Cancels any dialog still showing before creating a new one, so at most one dialog is
            // held.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog = null;
            }
            progressDialog = new ProgressDialog(context);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(context.getResources().getString(R.string.loading));
            // Neither back nor outside taps close it, so only the dismiss path ends it.
            progressDialog.setCancelable(false);
            if (!progressDialog.isShowing()) {
                showStartTime = System.currentTimeMillis();
                NotePadLog.info("LoadDialog", "mWaitDialog is show");
                progressDialog.show();
            }
        }
    }

    public void dismiss(){
        dismissDialogIfShownLongEnough();
    }

    public void showDelayed() {
        if(handler != null && showDialogTask != null){
            // Removing a pending show restarts the 300 ms delay from the latest call instead of
            // queuing a second show.
            if(handler.hasCallbacks(showDialogTask)){
                handler.removeCallbacks(showDialogTask);
            }
            handler.postDelayed(showDialogTask, 300L);
        }
    }
}
