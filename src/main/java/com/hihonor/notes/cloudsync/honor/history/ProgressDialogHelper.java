/*
 * Shows a determinate progress dialog over an activity and lets other threads drive it through
 * messages. The constructor creates a ProgressHandler on the calling thread's Looper. postMax,
 * postProgress and postComplete enqueue what codes 1, 2 and 3, and the handler turns them into
 * showProgress, updateProgress and completeProgress on that thread. dismissDialog drops queued
 * messages and the handler, after which every post call does nothing. The cancel icon closes the
 * dialog and asks a NoteEditorActivity to stop its history work.
 */
package com.hihonor.notes.cloudsync.honor.history;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import logging2.NotePadLog;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * progressDialog helper
 */
public class ProgressDialogHelper {
    private static final String TAG = "FileDownloadProcessDialog";
    /**
     * Created by showProgress and cleared by dismissDialog; showProgress builds a new one only
     * when none is showing.
     */
    private AlertDialog dialog;
    private TextView contentView;
    private HwProgressBar progressBar;
    /**
     * Set to null by dismissDialog; each post method copies it to a local first and skips sending
     * when it is null.
     */
    private Handler handler;

    /**
     * constructor with activity
     *
     * @param activity activity
     */
    public ProgressDialogHelper(Activity activity) {
        // Must run on a thread with a Looper, normally the main thread, because the handler binds
        // to it and all dialog work runs there.
        handler = new ProgressHandler(activity);
    }

    /**
     * build download dialog
     *
     * @param activity activity
     * @param view     view
     */
    private void buildDialog(Activity activity, View view) {
        final ImageView ivCancel = view.findViewById(
                R.id.hwdialogpattern_cancel);
        dialog = new AlertDialog.Builder(activity)
                .setView(view).create();
        if (ivCancel != null) {
            ivCancel.setVisibility(View.VISIBLE);
            // The icon is shown only when the inflated layout has it; pressing it dismisses the
            // dialog and, for a NoteEditorActivity, stops the history processing.
            ivCancel.setOnClickListener(v -> onCancelClicked(activity, v));
        }
    }

    private void onCancelClicked(Activity activity, View view) {
        Optional.ofNullable(dialog).ifPresent(Dialog::dismiss);
        if (activity instanceof NoteEditorActivity) {
            ((NoteEditorActivity) activity).stopHistoricalProcessing();
        }
    }

    /**
     * show progress
     *
     * @param activity activity
     * @param max      progress max number
     */
    private void showProgress(Activity activity, int max) {
        // True when there is no dialog or it is not showing, so a second max message while the
        // dialog is up is ignored and the first max is kept.
        final boolean isDialogValid = (dialog == null) || !dialog.isShowing();
        if (isDialogValid) {
            final View contentView = View.inflate(activity,
                    R.layout.hwdialogpattern_horizontal_progress, null);
            contentView.findViewById(R.id.hwdialogpattern_textspacernobuttons)
                    .setVisibility(View.VISIBLE);
            this.contentView = contentView
                    .findViewById(R.id.hwdialogpattern_content);
            this.contentView.setText(R.string.Dialog_EditNote_SaveNote);
            // The text size comes from a theme attribute dimension looked up on the activity and
            // is applied in raw pixels.
            this.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    CommonUtils2.getAttrDimension(activity, 33620200));
            contentView.findViewById(R.id.hwdialogpattern_progress_percent)
                    .setVisibility(View.GONE);
            progressBar = contentView.findViewById(R.id.hwdialogpattern_progress);
            progressBar.setMax(max);
            progressBar.setProgress(0);
            buildDialog(activity, contentView);
            // A dialog must not be shown on a finishing or destroyed activity; in that case it is
            // built but not shown, and later progress messages find it not showing and do nothing.
            if (dialog != null && !activity.isFinishing()
                    && !activity.isDestroyed()) {
                dialog.show();
                ChangeViewColorController.updateAlertDialogButtonColor(activity, dialog);
            }
        }
    }

    /**
     * update progress
     *
     * @param process process
     */
    private void updateProgress(int process) {
        final boolean isDialogValid = (dialog != null) && dialog.isShowing();
        if (isDialogValid && progressBar != null) {
            // process is in the same units as the max given to postMax; for max 5, process 2 fills
            // two fifths of the bar.
            progressBar.setProgress(process);
        }
    }

    private void completeProgress() {
        final boolean isDialogValid = (dialog != null) && dialog.isShowing();
        if (isDialogValid && progressBar != null) {
            // Filling to getMax covers runs where fewer parts were reported than the max, for
            // example max 5 with only 3 updates.
            progressBar.setProgress(progressBar.getMax());
        }
    }

    /**
     * destroy download dialog
     */
    public void dismissDialog() {
        final Handler mHandler = handler;
        if (mHandler != null) {
            // Remove any cached messages
            mHandler.removeCallbacksAndMessages(null);
            // Nulling the field makes later post calls no-ops; together with removing queued
            // messages above, a pending show cannot reopen the dialog after this dismiss.
            handler = null;
        }
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "Negative destroyDialog contract dialog " +
                    "IllegalArgumentException");
        }
    }

    /**
     * post max
     *
     * @param max max
     */
    public void postMax(int max) {
        Message message;
        final Handler msgHandler = handler;
        if (msgHandler != null) {
            message = msgHandler.obtainMessage();
            message.arg1 = max;
            message.what = 1;
            // The message is sent through the local copy, so a dismiss from another thread between
            // the check and this line cannot make it null.
            msgHandler.sendMessage(message);
        }
    }

    /**
     * post progress
     *
     * @param process process
     */
    public void postProgress(int process) {
        Message message;
        final Handler msgHandler = handler;
        if (msgHandler != null) {
            message = msgHandler.obtainMessage();
            message.arg1 = process;
            message.what = 2;
            msgHandler.sendMessage(message);
        }
    }

    /**
     * post complete
     */
    public void postComplete() {
        Message message;
        final Handler msgHandler = handler;
        if (msgHandler != null) {
            message = msgHandler.obtainMessage();
            message.what = 3;
            msgHandler.sendMessage(message);
        }
    }

    /**
     * handler
     */
    private class ProgressHandler extends Handler {

        private WeakReference<Activity> activityRef;

        /**
         * handler constructor with activity
         *
         * @param activity activity
         */
        public ProgressHandler(Activity activity) {
            // A weak reference lets the activity be collected while messages are queued; the
            // handler then drops them.
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the activity is gone, every message is discarded, including complete.
            if (activityRef == null || activityRef.get() == null) {
                NotePadLog.warn(TAG, "activity is null or finishing.");
                return;
            }
            switch (msg.what) {
                case 1:
                    int max = msg.arg1;
                    try {
                        NotePadLog.info(TAG, "max is: " + max);
                        ProgressDialogHelper.this.showProgress(activityRef.get(), max);
                    } catch (IllegalStateException e) {
                        NotePadLog.error(TAG, "get uuid IllegalStateException");
                    }
                    break;
                case 2:
                    int process = msg.arg1;
                    NotePadLog.info(TAG, "process is: " + process);
                    ProgressDialogHelper.this.updateProgress(process);
                    break;
                case 3:
                    ProgressDialogHelper.this.completeProgress();
                    break;
                default:
                    break;
            }
        }
    }
}
