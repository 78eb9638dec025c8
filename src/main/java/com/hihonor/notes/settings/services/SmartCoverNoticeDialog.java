/*
 * Asks the user to allow the smart cover feature, going through ServicesModelDialog first when the
 * full service model has not been agreed. showDialog stores the caller's listener, then shows
 * either that full service dialog or a non-cancelable notice with the Internet keyword in bold.
 * The buttons and onDialogResult both end in processPrivacyAgree, which stores the smart cover
 * permission, or processPrivacyUnAgree, which stores nothing; each notifies the listener. destroy
 * dismisses both dialogs and drops the activity.
 */
package com.hihonor.notes.settings.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

public class SmartCoverNoticeDialog implements ServicesModelDialog.ServicesResultListener {
    private static final String TAG = "SmartCoverNoticeDialog";

    /**
     * Cleared by destroy(); showDialog then logs and returns.
     */
    private Activity activity;

    private AlertDialog dialog;

    /**
     * Replaced on every showDialog call by the listener passed in.
     */
    private SmartCoverDialogListener listener;

    private ServicesModelDialog fullServiceDialog;

    public SmartCoverNoticeDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * interface of dialog listener
     */
    public interface SmartCoverDialogListener {
        /**
         * user agree smart cover privacy
         */
        void onPrivacyAgree2();

        /**
         * user disagree smart cover privacy
         */
        void onPrivacyDisagree2();
    }

    private void showFullServiceDialog() {
        NotePadLog.info(TAG, "show full service dialog");
        // Created once and reused until destroy() releases it, with this class as its listener.
        if (fullServiceDialog == null) {
            fullServiceDialog = new ServicesModelDialog(activity);
            fullServiceDialog.setListener(this);
        }
        fullServiceDialog.show();
    }

    private void setDialogContent(View view) {
        HwTextView content = view.findViewById(R.id.content);
        // The Internet keyword is inserted into the content string and then bolded by NotesUtils
        // at its position.
        String internet = activity.getResources().getString(R.string.notice_text_Internet);
        String alertContent = activity.getResources().getString(R.string.enable_smart_cover_dialog_content_1, internet);
        SpannableStringBuilder builder = new SpannableStringBuilder(alertContent);
        NotesUtils.setKeyWordsBold(activity, internet, alertContent, builder);
        content.setText(builder);
    }

    private void onPositiveClick(DialogInterface dialogInterface, int which) {
        processPrivacyAgree(dialogInterface);
    }

    private void onNegativeClick(DialogInterface dialogInterface, int which) {
        processPrivacyUnAgree(dialogInterface);
    }

    private void processPrivacyAgree(DialogInterface dialogInterface) {
        NotePadLog.info(TAG, "processPrivacyAgree");
        // The permission is stored before dismissing; a failing dismiss is caught and logged, so
        // the setting stays saved and the listener is still called.
        SettingsUtils.setSmartCoverAllowed(activity, true);

        if (dialogInterface != null) {
            try {
                dialogInterface.dismiss();
            } catch (IllegalArgumentException e) {
                NotePadLog.error(TAG, "Positive dismiss contract dialog IllegalArgumentException");
            }
        }

        if (listener != null) {
            listener.onPrivacyAgree2();
        }
    }

    private void processPrivacyUnAgree(DialogInterface dialogInterface) {
        NotePadLog.info(TAG, "processPrivacyUnAgree");
        // Declining stores nothing; only the listener is told.
        if (dialogInterface != null) {
            try {
                dialogInterface.dismiss();
            } catch (IllegalArgumentException e) {
                NotePadLog.error(TAG, "Negative dismiss contract dialog IllegalArgumentException");
            }
        }
        if (listener != null) {
            listener.onPrivacyDisagree2();
        }
    }

    /**
     * Dismisses the dialogs and releases the activity.
     */
    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (fullServiceDialog != null) {
            fullServiceDialog.release();
            fullServiceDialog = null;
        }
        activity = null;
    }

    /**
     * dialog result listener
     */
    @Override
    public void onDialogResult(boolean isAgree, boolean isFull) {
        NotePadLog.info(TAG, "result, is agree: " + isAgree + ", is full: " + isFull);
        // Full-model agreement is saved and counts as smart cover agreement. Any other answer
        // counts as declining, and agreeing without the full model is then saved as a false
        // full-model agreement. A null interface is passed since no notice was built on this path.
        if (isAgree && isFull) {
            SettingsUtils.saveFullModelAgreement(activity, true);
            processPrivacyAgree(null);
            return;
        }
        processPrivacyUnAgree(null);
        if (isAgree) {
            SettingsUtils.saveFullModelAgreement(activity, false);
        }
    }

    /**
     * register the click listener
     *
     * @param listener SmartCoverDialogListener callback
     */
    public void setListener(SmartCoverDialogListener listener) {
        // Accepts null, unlike OfflineNoticeDialog.setListener; a null listener means answers are
        // still stored but not reported.
        this.listener = listener;
    }

    /**
     * smart cover dialog showing
     */
    public void showDialog(SmartCoverDialogListener childListener) {
        if (activity == null) {
            NotePadLog.error(TAG, "show dialog mActivity is null.");
            return;
        }
        NotePadLog.info(TAG, "show dialog");
        // The listener is stored before this check, so the full service dialog's result reaches it.
        setListener(childListener);
        if (!SettingsUtils.isFullModelAllowed(activity)) {
            showFullServiceDialog();
            return;
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_smart_cover_notice, null, false);
        setDialogContent(view);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(activity.getResources().getString(R.string.enable_smart_cover_dialog_title))
                .setView(view).setPositiveButton(R.string.agree,
                        (dialogInterface, which) -> onPositiveClick(dialogInterface, which))
                .setNegativeButton(android.R.string.cancel,
                        (dialogInterface, which) -> onNegativeClick(dialogInterface, which));
        builder.setCancelable(false);

        // An older notice still showing is dismissed so repeated calls do not stack two.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = builder.create();
        // When the activity is finishing, the new dialog is kept but not shown, and destroy() can
        // still dismiss it.
        if (activity.isFinishing()) {
            return;
        }
        dialog.show();
        // Button colors are changed after show, once the buttons exist.
        ChangeViewColorController.updateAlertDialogButtonColor(activity, dialog);
    }
}
