/*
 * Shows and hides one blocking loading spinner on an activity that is held only weakly.
 * showWaitDialog first calls cancelWaitDialog before making a new spinner, so at most one is
 * tracked at a time. Both calls do nothing once the activity is gone or finishing.
 */
package com.hihonor.notes.share;

import android.app.Activity;
import android.app.ProgressDialog;

import com.hihonor.notepad.R;
import logging2.NotePadLog;

import java.lang.ref.WeakReference;

/**
 * ShareLoadingDialog.
 */
public class ShareLoadingDialog {
    private ProgressDialog progressDialog;
    private WeakReference<Activity> activityRef;

    public ShareLoadingDialog(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }

    /**
     * cancelWaitDialog.
     */
    public void cancelWaitDialog() {
        if (activityRef == null) {
            return;
        }
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            try {
                // 如果已经有了，则销毁
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                    progressDialog = null;
                }
            } catch (IllegalArgumentException e) {
                NotePadLog.error("ShareLoadingDialog", "cancelWaitDialogForShare exp");
            }
        }
    }

    /**
     * showWaitDialog.
     */
    public void showWaitDialog() {
        NotePadLog.info("ShareLoadingDialog", "showWaitDialogForShare");
        // 取消之前的弹框
        cancelWaitDialog();
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(activity.getResources().getString(R.string.loading));

            // Neither outside touches nor back can dismiss it, so it stays until cancelWaitDialog
            // closes it.
            progressDialog.setCancelable(false);

            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }
}
