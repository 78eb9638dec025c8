/*
 * Shows and drives a modal progress dialog while documents are shared. The public methods never
 * touch views themselves: each posts a message to ProgressHandler, which runs on the Looper of the
 * thread that built this object and creates or updates the dialog there. initProgressMax has to
 * come first, because progress messages are dropped while no dialog is showing. After
 * destroyDialog the handler is gone, so later calls do nothing and another run needs a new
 * instance. The activity is held weakly, and a user cancel from the button or the back key is
 * reported through ProgressDialogCallback.
 */
package com.hihonor.notes.hishare;

import android.app.Activity;
import android.app.AlertDialog;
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

/**
 * 分享时的进度条对话框
 */
public class HdocShareProcessDialog {
    private static final String TAG = "HdocShareProcessDialog";
    /**
     * Percentage label of the current dialog; it is replaced each time a new dialog view is
     * inflated and stays null if the layout lacks it.
     */
    HwTextView percentView;
    private AlertDialog dialog;
    private HwProgressBar progressBar;
    private Handler handler;
    /**
     * Receives one notification per user cancel, from either the cancel button or the dialog's own
     * cancel; when null, cancels are not reported.
     */
    ProgressDialogCallback dialogCallback;

    /**
     * Constructor.
     *
     * @param activity activity
     */
    public HdocShareProcessDialog(Activity activity) {
        // The no-argument Handler constructor binds to the calling thread's Looper, so build this
        // object on a thread with a Looper, normally the UI thread, where every dialog operation
        // then runs.
        handler = new ProgressHandler(activity);
    }

    /**
     * Wraps the inflated view in a new AlertDialog stored in dialog, replacing any earlier one,
     * and wires both cancel paths to dialogCallback.
     */
    private void configureDialog(Activity mActivity, View view) {
        HwImageView cancelBtn = view.findViewById(R.id.share_dialog_cancel);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        if (cancelBtn != null) {
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setOnClickListener(this::onCancelClicked);
        }
        if (dialog != null) {
            // Outside touches cannot cancel, but the back key still can, and that route reaches
            // the callback only through this OnCancelListener.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (dialogCallback != null) {
                        dialogCallback.onDialogCancel();
                    }
                }
            });
        }
    }

    /**
     * dismiss() does not fire the OnCancelListener, so the callback is invoked here explicitly;
     * the button and back-key paths therefore never report the same cancel twice.
     */
    private void onCancelClicked(View view) {
        Optional.ofNullable(dialog).ifPresent(AlertDialog::dismiss);
        if (dialogCallback != null) {
            dialogCallback.onDialogCancel();
        }
    }

    /**
     * Builds a fresh dialog only when none is showing; a second MSG_MAX while one is visible is
     * ignored, so the maximum cannot change mid-run. The bar starts at 0 of max and the label at
     * the locale's zero percent.
     */
    private void showProgressDialog(Activity mActivity, int max) {
        if (dialog == null || !dialog.isShowing()) {
            View view = View.inflate(mActivity, R.layout.share_dialog_horizontal_progress, null);
            View spacerNoButtons = view.findViewById(R.id.share_dialog_textspacernobuttons);
            if (spacerNoButtons != null) {
                spacerNoButtons.setVisibility(View.VISIBLE);
            }
            HwTextView textView = view.findViewById(R.id.share_dialog_content);
            if (textView == null) {
                NotePadLog.error(TAG, "showProcessDialog textView is null");
            } else {
                textView.setText(R.string.share_multiple_doc_tip);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        CommonUtils2.getAttrDimension(mActivity, 33620200));
            }

            percentView = view.findViewById(R.id.share_dialog_progress_percent);
            if (percentView != null) {
                    percentView
                            .setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    CommonUtils2.getAttrDimension(mActivity, 33620200));
                String tip = NumberFormat.getPercentInstance().format(0);
                percentView.setText(tip);
            }

            progressBar = view.findViewById(R.id.share_dialog_progress);
            if (progressBar != null) {
                progressBar.setMax(max);
                progressBar.setProgress(0);
            }
            configureDialog(mActivity, view);
            // Skips show() on a finishing or destroyed activity, which would otherwise throw a
            // window token error.
            if (dialog != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                dialog.show();
                ChangeViewColorController.updateAlertDialogButtonColor(mActivity, dialog);
            }
        }
    }

    /**
     * Works from a fraction of the maximum: with max 100 and 0.25 the bar goes to 25 and the label
     * shows 25 percent in the locale's format. Ignored unless a dialog is showing.
     */
    private void updateProgressFraction(float progressValue) {
        if (dialog == null || !dialog.isShowing() || progressBar == null) {
            return;
        }
        progressBar.setProgress((int) (progressBar.getMax() * progressValue));
        if (percentView != null) {
            // 设置百分比的显示
            String tip = NumberFormat.getPercentInstance()
                    .format(progressValue);
            percentView.setText(tip);
        }
    }

    /**
     * Works from an absolute value on the bar's scale and derives the label from it: 75 with max
     * 100 gives 0.75, shown as 75 percent. Values arriving before the dialog is showing are
     * dropped, not kept for later.
     */
    private void updateProgressValue(int progressValue) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        if (progressBar != null) {
            progressBar.setProgress(progressValue);
            if (percentView != null) {
                float progline = progressValue * 1.0f / progressBar.getMax();
                // 设置百分比的显示
                String tip = NumberFormat.getPercentInstance()
                        .format(progline);
                percentView.setText(tip);
            }
        }
    }

    /**
     * Fills the bar to its maximum when the dialog is visible, then tears everything down through
     * destroyDialog in the same call.
     */
    private void completeAndDismiss() {
        // 判断dialog是否显示，显示了则先过渡完后面的进度条
        if (dialog != null && dialog.isShowing()) {
            if (progressBar != null) {
                progressBar.setProgress(progressBar.getMax());
            }
        }
        destroyDialog();
    }

    /**
     * Removing all pending messages stops queued updates, including a queued MSG_MAX that would
     * open a new dialog, from running after teardown; nulling the handler turns every later public
     * call into a no-op.
     */
    public void destroyDialog() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        try {
            if (dialog != null) {
                // dismiss can throw IllegalArgumentException when the dialog's window is already
                // detached from its activity; that case is logged and ignored.
                dialog.dismiss();
                dialog = null;
            }
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "Negative destroyDialog contract dialog IllegalArgumentException");
        }
    }

    /**
     * 更新下载进度
     */
    public void updateDownloadProgress(float progress) {
        // 映射到51~100的进度区间
        int process = (int) Math.floor(progress * 49) + 51;
        // Examples: 0 gives 51, 0.5 gives floor(24.5) + 51 = 75 and 1.0 gives 100, the maximum set
        // by initProgressMax.
        setProcessValue(process);
    }

    /**
     * 重置下载进度
     */
    public void resetProgress() {
        // Puts the bar back at 1, the same value updateProgressHalf produces for 0.
        setProcessValue(1);
    }

    /**
     * 初始化进度条
     */
    public void initProgressMax() {
        // Posts MSG_MAX with 100; the handler shows the dialog on its own thread, so this must
        // precede any progress update.
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.arg1 = 100;
            msg.what = ProgressHandler.MSG_MAX;
            handler.sendMessage(msg);
        }
    }

    /**
     * 设置进度值
     *
     * @param process 进度值
     */
    public void setProcessValue(int process) {
        // The value is queued rather than applied at once; once the handler has been destroyed it
        // is silently discarded.
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.arg1 = process;
            msg.what = ProgressHandler.MSG_PROCESS;
            NotePadLog.info(TAG, "updateDialogProcess process is: " + process);
            handler.sendMessage(msg);
        }
    }

    /**
     * 结束进度值
     */
    public void finishDialog() {
        // Queued behind any progress already posted, so earlier values are applied before the
        // dialog closes.
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = ProgressHandler.MSG_FINISH;
            handler.sendMessage(msg);
        }
    }

    /**
     * Dispatches the four message kinds to the dialog methods on the handler's thread. It holds
     * the activity only weakly, and once that is collected every message is dropped with a
     * warning.
     */
    private class ProgressHandler extends Handler {
        private static final int MSG_MAX = 1;
        private static final int MSG_PROCESS = 2;
        private static final int MSG_FINISH = 3;
        private static final int MSG_PROCESS_FRACTION = 4;
        private WeakReference<Activity> activityRef;

        public ProgressHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef == null || activityRef.get() == null) {
                NotePadLog.warn(TAG, "activity is null or finishing.");
                return;
            }

            switch (msg.what) {
                case MSG_MAX:
                    int key = msg.arg1;
                    try {
                        NotePadLog.info(TAG, "max is: " + key);
                        // An IllegalStateException while building or showing the dialog is logged
                        // so the handler keeps processing messages.
                        showProgressDialog(activityRef.get(), key);
                    } catch (IllegalStateException e) {
                        NotePadLog.error(TAG, "get uuid IllegalStateException");
                    }
                    break;
                case MSG_PROCESS:
                    int process = msg.arg1;
                    NotePadLog.info(TAG, "process is: " + process);
                    updateProgressValue(process);
                    break;
                case MSG_FINISH:
                    completeAndDismiss();
                    break;
                case MSG_PROCESS_FRACTION:
                    // This case expects msg.obj to hold a boxed Float; any other object fails the
                    // cast.
                    float processFraction = (float) msg.obj;
                    updateProgressFraction(processFraction);
                default:
                    break;
            }
        }
    }

    /**
     * 进度条百分比设置
     *
     * @param process 更新进度
     */
    public void updateProgressHalf(float process) {
        // Maps 0..1 onto 1..51, the first half of the bar: 0 gives 1, 0.5 gives floor(25) + 1 = 26
        // and 1.0 gives 51, where updateDownloadProgress takes over.
        int updateProcess = (int) Math.floor(process * 50) + 1;
        setProcessValue(updateProcess);
    }

    /**
     * 设置取消回调
     *
     * @param callback 取消回调
     */
    public void setProgressDialogCallback(ProgressDialogCallback callback) {
        dialogCallback = callback;
    }

    /**
     * Receives the notification that the user cancelled the dialog.
     */
    public interface ProgressDialogCallback {
        void onDialogCancel();
    }
}
