/*
 * Shows an AI notice confirmation dialog and reports the user's choice to an AigcNoticeListener.
 * showDialog first checks SettingsUtils.isFullModelAllowed. If that is false, it opens a
 * ServicesModelDialog instead, and that dialog's answer returns through onDialogResult. Both the
 * buttons and onDialogResult end in processPrivacyAgree or processPrivacyUnAgree, which dismiss
 * the dialog and notify the listener; only the agree path also sets the checkbox setting.
 * destroyDialog releases both dialogs and clears the activity, after which showDialog returns
 * immediately.
 */
package com.hihonor.notes.settings.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

public class AigcNoticeDialog implements ServicesModelDialog.ServicesResultListener {
    private Activity activity;
    private AlertDialog dialog;
    private AigcNoticeListener listener;
    /**
     * Style resource passed to AlertDialog.Builder for the notice dialog; the full-service dialog
     * is built without it.
     */
    private final int theme;
    /**
     * Created on first need, reused on later calls, and released in destroyDialog.
     */
    private ServicesModelDialog fullServiceDialog;

    public AigcNoticeDialog(Activity activity, int theme) {
        this.activity = activity;
        this.theme = theme;
    }

    private void showFullServiceDialog() {
        NotePadLog.info("AigcNoticeDialog", "show full service dialog");
        // Building it once keeps a single listener registration, so repeated calls show the same
        // instance.
        if (fullServiceDialog == null) {
            fullServiceDialog = new ServicesModelDialog(activity);
            fullServiceDialog.setListener(this);
        }
        fullServiceDialog.show();
    }

    private void bindContent(@NonNull View view) {
        String toolboxNote = activity.getResources().getString(R.string.notice_text_Internet);
        String dialogContent = activity.getResources()
                .getString(R.string.enable_ai_note_dialog_content_1, toolboxNote);

        SpannableStringBuilder spannableString = new SpannableStringBuilder(dialogContent);

        // Bolds the inserted notice keyword inside the formatted content so it stands out in the
        // text view.
        NotesUtils.setKeyWordsBold(activity, toolboxNote, dialogContent, spannableString);
        HwTextView content = view.findViewById(R.id.question);
        content.setText(spannableString);
    }

    private void onPositiveClick(DialogInterface dialog, int which) {
        processPrivacyAgree(dialog);
    }

    private void onNegativeClick(DialogInterface dialog, int which) {
        processPrivacyUnAgree(dialog);
    }

    /**
     * The checkbox setting is written before dismissing and notifying, so the listener already
     * sees it saved; dialog is null when reached from onDialogResult.
     */
    private void processPrivacyAgree(DialogInterface dialog) {
        NotePadLog.info("AigcNoticeDialog", "processPrivacyAgree");
        SettingsUtils.setAigcYoyoCheckbox(activity, true);
        if (dialog != null) {
            // An IllegalArgumentException from dismiss is caught and logged so the listener is
            // still notified.
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException exception) {
                NotePadLog.error("AigcNoticeDialog", "Positive dismiss contract dialog IllegalArgumentException");
            }
        }
        if (listener != null) {
            listener.onAgree();
        }
    }

    private void processPrivacyUnAgree(DialogInterface dialog) {
        NotePadLog.info("AigcNoticeDialog", "processPrivacyUnAgree");

        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException exception) {
                NotePadLog.error("AigcNoticeDialog", "Negative dismiss contract dialog IllegalArgumentException");
            }
        }
        if (listener != null) {
            listener.onDisagree();
        }
    }

    /**
     * After this the activity is null, so a later showDialog call returns at its first check.
     */
    public void destroyDialog() {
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
    public void onDialogResult(boolean isAgree, boolean isAllowFullModel) {
        NotePadLog.info("AigcNoticeDialog", "result, is agree: " + isAgree + ", is full: " + isAllowFullModel);
        // Cases: (true, true) saves true and agrees; (true, false) saves false and disagrees;
        // (false, anything) saves nothing and disagrees.
        if (isAgree && isAllowFullModel) {
            SettingsUtils.saveFullModelAgreement(activity, true);
            processPrivacyAgree(null);
        } else {
            if (isAgree) {
                SettingsUtils.saveFullModelAgreement(activity, false);
            }
            processPrivacyUnAgree(null);
        }
    }

    public void setListener(AigcNoticeListener listener) {
        this.listener = listener;
    }

    public void showDialog(AigcNoticeListener listener) {
        if (activity == null) {
            return;
        }

        // The listener is stored before this check, so the onDialogResult callbacks reach it.
        setListener(listener);
        // When the full model is not yet allowed, the notice dialog is not built in this call; the
        // answer arrives later through onDialogResult.
        if (!SettingsUtils.isFullModelAllowed(activity)) {
            showFullServiceDialog();
            return;
        }

        NotePadLog.info("AigcNoticeDialog", "show dialog for type : ");

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_aigc_notice, null, false);
        bindContent(view);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, theme);

        builder.setTitle(R.string.ai_note_dialog_title)
                .setView(view)
                .setPositiveButton(R.string.agree, (dialog, which) -> onPositiveClick(dialog, which))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> onNegativeClick(dialog, which));

        // Not cancelable, so back or outside taps cannot close it; only the two buttons resolve
        // it.
        builder.setCancelable(false);

        // A dialog still on screen from an earlier call is dismissed before the field is replaced,
        // so only one notice dialog is visible.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = builder.create();

        // If the activity is finishing, the dialog is not shown, and no listener call happens for
        // this attempt.
        if (dialog == null || activity.isFinishing()) {
            return;
        }

        dialog.show();
        // Runs after show() so it acts on the dialog as displayed.
        ChangeViewColorController.updateAlertDialogButtonColor(activity, dialog);
    }

    /**
     * For each resolved dialog, the listener gets at most one of these calls, whether the answer
     * came from the buttons or from the full-service dialog.
     */
    public interface AigcNoticeListener {
        /**
         * Notify the user when the user clicks agree.
         */
        void onAgree();

        /**
         * Notify the user when the user clicks cancel.
         */
        void onDisagree();
    }
}
