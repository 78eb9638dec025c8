/*
 * Asks the user to approve smart handwriting and reports the choice to a Listener. showDialog
 * stores the listener first. If SettingsUtils.isFullModelAllowed returns false, it shows a
 * ServicesModelDialog whose answer comes back through onDialogResult. Otherwise it builds a
 * non-cancelable AlertDialog with agree and cancel buttons. Both paths end in processPrivacyAgree
 * or processPrivacyUnAgree, which dismiss any dialog they were handed and then call the listener.
 * After release has cleared the activity, showDialog only logs and returns.
 */
package com.hihonor.notes.settings.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

/**
 * Smart handwriting notice dialog
 *
 */
public class SmartHandwritingNoticeDialog implements ServicesModelDialog.ServicesResultListener {
    private static final String TAG = "SmartHandwritingNoticeDialog";
    /**
     * Set to null by release; showDialog checks it before using it.
     */
    private Activity activity;
    private Listener listener;
    private AlertDialog dialog;
    /**
     * Created on first need and then reused; this object is registered as its result listener.
     */
    private ServicesModelDialog fullServiceDialog;

    public SmartHandwritingNoticeDialog(Activity activity) {
        this.activity = activity;
    }

    private void showFullServiceDialog() {
        NotePadLog.info(TAG, "show full service dialog");
        if (fullServiceDialog == null) {
            fullServiceDialog = new ServicesModelDialog(activity);
            fullServiceDialog.setListener(this);
        }
        fullServiceDialog.show();
    }

    /**
     * Set the notice content
     *
     * @param dialogView the dialog view
     */
    private void setNoticeContent(View dialogView) {
        // The notice phrase is inserted into the content format string. The same phrase is then
        // made bold inside the result.
        String noticeText = activity.getResources().getString(R.string.notice_text_Internet);
        String context = activity.getResources()
                .getString(R.string.enable_smart_handwriting_dialog_content, noticeText);
        SpannableStringBuilder spanString = new SpannableStringBuilder(context);
        NotesUtils.setKeyWordsBold(activity, noticeText, context, spanString);
        HwTextView content = dialogView.findViewById(com.airbnb.lottie.R.id.content);
        content.setText(spanString);
    }

    private void onPositiveButtonClick(DialogInterface dialog, int which) {
        processPrivacyAgree(dialog);
    }

    private void onNegativeButtonClick(DialogInterface dialog, int which) {
        processPrivacyUnAgree(dialog);
    }

    /**
     * Stores the allowed setting before dismissing and notifying, so the listener already sees it
     * saved. A null dialog, as passed from onDialogResult, skips dismissal.
     */
    private void processPrivacyAgree(DialogInterface dialog) {
        NotePadLog.info(TAG, "processPrivacyAgree");
        SettingsUtils.setSmartHandwritingAllowed(activity, true);
        if (dialog != null) {
            // An IllegalArgumentException from dismiss is logged and swallowed, so the listener is
            // still called.
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException exception) {
                NotePadLog.error(TAG, "Positive dismiss contract dialog IllegalArgumentException");
            }
        }
        if (listener != null) {
            listener.onPrivacyAgreed();
        }
    }

    /**
     * Unlike the agree path, this leaves the smart handwriting setting unchanged.
     */
    private void processPrivacyUnAgree(DialogInterface dialog) {
        NotePadLog.info(TAG, "processPrivacyUnAgree");
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException exception) {
                NotePadLog.error(TAG, "Negative dismiss contract dialog IllegalArgumentException");
            }
        }
        if (listener != null) {
            listener.onPrivacyDisagreed();
        }
    }

    /**
     * Dismisses the alert and releases the full service dialog. Clearing activity makes later
     * showDialog calls return early.
     */
    public void release() {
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

    @Override
    public void onDialogResult(boolean isAgree, boolean isFull) {
        NotePadLog.info(TAG, "result, is agree: " + isAgree + ", is full: " + isFull);
        if (isAgree && isFull) {
            SettingsUtils.saveFullModelAgreement(activity, true);
            processPrivacyAgree(null);
        } else {
            processPrivacyUnAgree(null);
            if (isAgree) {
                SettingsUtils.saveFullModelAgreement(activity, false);
            }
        }
    }

    /**
     * Set listener
     *
     * @param listener the smart handwriting notice dialog listener
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Show the dialog
     *
     * @param listener the smart handwriting notice dialog listener
     */
    public void showDialog(Listener listener) {
        if (activity == null) {
            NotePadLog.error(TAG, "show dialog mActivity is null.");
            return;
        }

        NotePadLog.info(TAG, "show dialog");
        // The listener is stored before this check, so the full service dialog's result reaches it.
        setListener(listener);
        // Returning here means the notice alert is not built on this call; the answer arrives
        // through onDialogResult instead.
        if (!SettingsUtils.isFullModelAllowed(activity)) {
            showFullServiceDialog();
            return;
        }
        // Inflated without a parent because the AlertDialog hosts the view.
        View dialogView = LayoutInflater.from(activity).inflate(
                R.layout.dialog_smart_handwriting_notice, null, false);

        setNoticeContent(dialogView);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.enable_smart_handwriting_dialog_title))
                .setView(dialogView)
                .setPositiveButton(R.string.agree, (dialog, which) ->
                        onPositiveButtonClick(dialog, which))
                .setNegativeButton(android.R.string.cancel, (dialog, which) ->
                        onNegativeButtonClick(dialog, which));
        // Back presses and outside touches cannot close it, so it ends through one of the two
        // buttons.
        builder.setCancelable(false);
        // A dialog still showing from an earlier call is dismissed before being replaced, so two
        // never stack.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = builder.create();
        // The dialog is shown only while the activity is not finishing. Button colors are updated
        // after show, when AlertDialog has created its buttons.
        if (!activity.isFinishing()) {
            dialog.show();
            ChangeViewColorController.updateAlertDialogButtonColor(activity, dialog);
        }
    }

    /**
     * this listener is for smart handwriting notice dialog, called after alert is confirmed.
     */
    public interface Listener {
        /**
         * On privacy agreement
         */
        void onPrivacyAgreed();

        /**
         * On privacy disagreement
         */
        void onPrivacyDisagreed();
    }
}
