/*
 * Shows a horizontal progress dialog for a multi-item share and drives it from messages posted to
 * a DialogHandler created in the constructor. Callers use sendMaxProgress, then sendProgress, then
 * sendDismiss; each posts a Message whose what code makes handleMessage call showProcessDialog,
 * updateProgressValue or completeProgress on the handler's thread. Progress updates are ignored
 * until the dialog is showing, so sendMaxProgress must come first. destroyDialog drops pending
 * messages and the handler, after which every send method does nothing. Tapping the close icon or
 * cancelling the dialog reports to the optional ProgressDialogCallback.
 */
package com.hihonor.notes.hishare;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.Optional;

public class ImageShareProcessDialog {

    private static final String TAG = "ImageShareProcessDialog";

    /**
     * Message what codes read by DialogHandler: PROCESS_MAX opens the dialog with arg1 as the
     * maximum, PROCESS_UPDATE sets arg1 as the current count, PROCESS_FRACTION reads a Float from
     * obj, and PROCESS_FINISH fills the bar and closes the dialog.
     */
    private static final int PROCESS_MAX = 1;

    private static final int PROCESS_UPDATE = 2;

    private static final int PROCESS_FINISH = 3;

    private static final int PROCESS_FRACTION = 4;

    /**
     * Share types 0, 2 and 3 get the document tip and "count/max" text, while every other value
     * gets the picture tip and a percentage.
     */
    private int shareType;

    /**
     * Set by showProcessDialog and null if the layout has no progress view, so each update method
     * checks it first.
     */
    private HwProgressBar progressBar;

    /**
     * Called on a close icon tap and on a dialog cancel such as the back key.
     */
    public interface ProgressDialogCallback {
        void onDialogCancel();
    }

    /**
     * use provided listener，set dialog properties
     */
    private void setupDialog(Activity activity, View contentView) {
        // A new AlertDialog is built on each call and replaces the field, so only the latest
        // dialog can be dismissed through it.
        HwImageView cancelImage = contentView.findViewById(R.id.share_dialog_cancel);
        alertDialog =
                new AlertDialog.Builder(activity).setView(contentView).create();
        if (cancelImage != null) {
            cancelImage.setVisibility(View.VISIBLE);
            cancelImage.setOnClickListener(this::onCancelClick);
        }
        if (alertDialog != null) {
            // Outside touches cannot close the dialog, but the back key still cancels it and
            // reaches the callback through the listener below.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (callback != null) {
                        callback.onDialogCancel();
                    }
                }
            });
        }
    }

    private void onCancelClick(View view) {
        // dismiss does not trigger the OnCancelListener, so the callback runs only once for a
        // close icon tap.
        Optional.ofNullable(alertDialog).ifPresent(Dialog::dismiss);
        if (callback != null) {
            callback.onDialogCancel();
        }
    }

    /**
     * handler dialog box in main thread
     */
    private class DialogHandler extends Handler {
        /**
         * Held weakly so that queued messages do not keep a finished Activity in memory.
         */
        private WeakReference<Activity> activityRef;

        public DialogHandler(Activity weakActivity) {
            activityRef = new WeakReference<>(weakActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The referent may be collected before a queued message is handled; the message is
            // then dropped.
            Activity activity = activityRef.get();
            if (activity == null) {
                NotePadLog.warn(TAG, "activity is null or finishing.");
                return;
            }

            // arg1 carries the maximum or the current count; the FINISH and FRACTION cases do not
            // use it.
            int arg = msg.arg1;
            switch (msg.what) {
                case PROCESS_MAX:
                    try {
                        NotePadLog.info(TAG, "max is: " + arg);
                        showProcessDialog(activity, arg);
                    } catch (IllegalStateException e) {
                        NotePadLog.error(TAG, "get uuid IllegalStateException");
                    }
                    break;
                case PROCESS_UPDATE:
                    NotePadLog.info(TAG, "process is: " + arg);
                    updateProgressValue(arg);
                    break;
                case PROCESS_FRACTION:
                    // obj must be a boxed Float, since any other type throws ClassCastException
                    // when it is cast.
                    float fraction = (float) msg.obj;
                    updateProgressFraction(fraction);
                    break;
                case PROCESS_FINISH:
                    completeProgress();
                    break;
                default:
                    break;
            }
        }
    }

    private void showProcessDialog(Activity activity, int max) {
        // A repeated PROCESS_MAX while the dialog is showing is ignored, and the bar keeps its
        // earlier maximum.
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        View contentView = View.inflate(activity, R.layout.share_dialog_horizontal_progress, null);
        View spacerView = contentView.findViewById(R.id.share_dialog_textspacernobuttons);
        if (spacerView != null) {
            spacerView.setVisibility(View.VISIBLE);
        }

        // The same attribute id sizes both the tip text and the percent text through
        // CommonUtils2.getAttrDimension.
        int containerTextSize = 33620200;
        HwTextView textView = contentView.findViewById(R.id.share_dialog_content);
        if (textView == null) {
            NotePadLog.error(TAG, "showProcessDialog textView is null");
        } else {
            // share types 0, 2 and 3 share documents, the others share pictures
            if (shareType == 0 || shareType == 2 || shareType == 3) {
                textView.setText(R.string.share_multiple_doc_tip);
            } else {
                textView.setText(R.string.share_multiple_picture_tip);
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    CommonUtils2.getAttrDimension(activity, containerTextSize));
        }

        percentText = contentView.findViewById(R.id.share_dialog_progress_percent);
        if (percentText != null) {
            percentText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    CommonUtils2.getAttrDimension(activity, containerTextSize));
            // The percent text starts at zero, formatted for the locale, for example "0%".
            String result = NumberFormat.getPercentInstance().format(0L);
            percentText.setText(result);
        }

        HwProgressBar progress = contentView.findViewById(R.id.share_dialog_progress);
        if (progress != null) {
            // The maximum comes from sendMaxProgress; for example, 5 items give a bar that runs
            // from 0 to 5.
            progress.setMax(max);
            progress.setProgress(0);
        }
        progressBar = progress;
        setupDialog(activity, contentView);
        // The dialog is still built if the activity is finishing or destroyed, but it is not
        // shown.
        if (alertDialog != null && !activity.isFinishing() && !activity.isDestroyed()) {
            alertDialog.show();
            ChangeViewColorController.updateAlertDialogButtonColor(activity, alertDialog);
        }
    }

    private void completeProgress() {
        // The bar is filled to its maximum only while the dialog is showing. destroyDialog then
        // closes it and discards the handler, so any later send call is ignored.
        if (alertDialog != null && alertDialog.isShowing()) {
            HwProgressBar progress = progressBar;
            if (progress != null) {
                progress.setProgress(progress.getMax());
            }
        }
        destroyDialog();
    }

    /**
     * For example, with a maximum of 5 and a count of 2, a document share shows "2/5", while a
     * picture share computes 2 * 1f / 5 = 0.4 and shows "40%". Nothing changes while the dialog is
     * not showing.
     */
    private void updateProgressValue(int process) {
        if (alertDialog != null && alertDialog.isShowing()) {
            HwProgressBar progress = progressBar;
            if (progress != null) {
                progress.setProgress(process);
                if (percentText != null) {
                    if (shareType == 0 || shareType == 2 || shareType == 3) {
                        percentText.setText(process + "/" + progressBar.getMax());
                    } else {
                        float fraction = process * 1f / progressBar.getMax();
                        String result = NumberFormat.getPercentInstance().format(fraction);
                        percentText.setText(result);
                    }
                }
            }
        }
    }

    /**
     * Set in showProcessDialog, and stays null if the layout has no percent view.
     */
    HwTextView percentText;

    /**
     * The fraction is expected between 0 and 1. For example, a maximum of 10 and a fraction of
     * 0.25 give setProgress(2), with 2.5 truncated by the cast, and the text "25%".
     */
    private void updateProgressFraction(float process) {
        if (alertDialog != null && alertDialog.isShowing()) {
            HwProgressBar progress = progressBar;
            if (progress != null) {
                progress.setProgress((int) (progress.getMax() * process));
                if (percentText != null) {
                    String result = NumberFormat.getPercentInstance().format(process);
                    percentText.setText(result);
                }
            }
        }
    }

    /**
     * Pending messages are removed and the handler is cleared before dismissing, so a queued
     * PROCESS_MAX cannot reopen the dialog. The handler is never recreated, so the instance cannot
     * show a dialog again. dismiss can throw IllegalArgumentException when the dialog's window is
     * no longer attached, and that case is logged.
     */
    public void destroyDialog() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        try {
            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
        } catch (IllegalArgumentException e) {
            // Free dialog IllegalArgumentException.
            NotePadLog.error(TAG, "Negative destroyDialog contract dialog IllegalArgumentException");
        }
    }

    /**
     * DialogHandler uses the no-argument Handler constructor, so it binds to the Looper of the
     * calling thread, which must have one.
     */
    public ImageShareProcessDialog(Activity activity, int shareType) {
        this.shareType = shareType;
        handler = new DialogHandler(activity);
    }

    public int getShareType() {
        return shareType;
    }

    /**
     * Affects only the texts chosen by later show and update calls.
     */
    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    /**
     * Null until the first PROCESS_MAX is handled, and null again after destroyDialog.
     */
    private AlertDialog alertDialog;

    ProgressDialogCallback callback;

    private Handler handler;

    /**
     * All send methods post asynchronously and do nothing once destroyDialog has cleared the
     * handler.
     */
    public void sendMaxProgress(int max) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.arg1 = max;
            msg.what = PROCESS_MAX;
            handler.sendMessage(msg);
        }
    }

    public void sendProgress(int process) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.arg1 = process;
            msg.what = PROCESS_UPDATE;
            NotePadLog.info(TAG, "updateDialogProcess process is: " + process);
            handler.sendMessage(msg);
        }
    }

    /**
     * dismiss dialog
     */
    public void sendDismiss() {
        // The dialog closes only when the handler processes this message, after any progress
        // messages already queued.
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = PROCESS_FINISH;
            handler.sendMessage(msg);
        }
    }

    /**
     * May be set at any time, because the listeners read the field when they fire.
     */
    public void setProgressDialogCallback(ProgressDialogCallback callback) {
        this.callback = callback;
    }

}
