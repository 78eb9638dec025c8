/*
 * Asks the user to allow the smart bookmark feature and reports the answer through a
 * PrivacyListener. showDialog stores the listener and then branches. If full service mode has not
 * been allowed, it shows a ServicesModelDialog and gets that dialog's answer in onDialogResult as
 * its listener. Otherwise it shows its own agree-or-cancel notice. Both paths end in
 * processPrivacyAgree or processPrivacyUnAgree, each of which closes the given dialog before
 * calling the listener.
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

public class SmartBookmarkNoticeDialog implements ServicesModelDialog.ServicesResultListener {
    private static final String TAG = "SmartBookmarkNoticeDialog";

    private AlertDialog mDialog;

    private Activity mActivity;

    /**
     * Created the first time it is needed and reused after that, with this object set once as its
     * result listener.
     */
    private ServicesModelDialog mServicesDialog;

    private PrivacyListener mPrivacyListener;

    /**
     * PrivacyListener.
     */
    public interface PrivacyListener {
        void onPrivacyAgree();

        void onPrivacyDisagree();
    }

    public SmartBookmarkNoticeDialog(Activity activity) {
        mActivity = activity;
    }

    private void showServicesDialog() {
        NotePadLog.info(TAG, "show full service dialog");
        if (mServicesDialog == null) {
            mServicesDialog = new ServicesModelDialog(mActivity);
            mServicesDialog.setListener(this);
        }
        mServicesDialog.show();
    }

    private void fillNoticeText(View view) {
        if (mActivity == null) {
            return;
        }
        // The notice string is formatted into the content and then made bold where it appears.
        final String noteText = mActivity.getResources()
                .getString(R.string.notice_text_Internet);
        String content = mActivity.getResources()
                .getString(R.string.enable_smart_bookmark_dialog_content, noteText);
        SpannableStringBuilder spanString = new SpannableStringBuilder(content);

        NotesUtils.setKeyWordsBold(mActivity, noteText, content, spanString);
        // The id is taken from the lottie library's R class. If the layout has no such view, the
        // text is not set.
        HwTextView dialogContent = view.findViewById(com.airbnb.lottie.R.id.content);
        if (dialogContent != null) {
            dialogContent.setText(spanString);
        }
    }

    private void onAgreeClick(DialogInterface dialog, int which) {
        processPrivacyAgree(dialog);
    }

    private void onDisagreeClick(DialogInterface dialog, int which) {
        processPrivacyUnAgree(dialog);
    }

    private void processPrivacyAgree(DialogInterface dialog) {
        NotePadLog.info(TAG, "processPrivacyAgree");
        // Agreeing stores the smart bookmark permission. The disagree path below leaves that
        // setting untouched.
        SettingsUtils.setSmartBookmarkAllowed(mActivity, true);
        if (dialog != null) {
            try {
                // Dismissing a window that is already detached throws. That exception is logged,
                // and the listener is still called.
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                NotePadLog.error(TAG, "Positive dismiss contract dialog IllegalArgumentException");
            }
        }
        if (mPrivacyListener != null) {
            mPrivacyListener.onPrivacyAgree();
        }
    }

    private void processPrivacyUnAgree(DialogInterface dialog) {
        NotePadLog.info(TAG, "processPrivacyUnAgree");
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                NotePadLog.error(TAG, "Negative dismiss contract dialog IllegalArgumentException");
            }
        }
        if (mPrivacyListener != null) {
            mPrivacyListener.onPrivacyDisagree();
        }
    }

    @Override
    public void onDialogResult(boolean agreed, boolean full) {
        NotePadLog.info(TAG, "result, is agree: " + agreed + ", is full: " + full);
        // Agreeing to full mode saves the full-model agreement as true and counts as agreeing.
        // Basic mode saves false and cancel saves nothing; both count as disagreeing. The dialog
        // argument is null because ServicesModelDialog has already closed its own dialogs.
        if (agreed && full) {
            SettingsUtils.saveFullModelAgreement(mActivity, true);
            processPrivacyAgree(null);
        } else {
            processPrivacyUnAgree(null);
            if (agreed) {
                SettingsUtils.saveFullModelAgreement(mActivity, false);
            }
        }
    }

    public void setListener(PrivacyListener l) {
        mPrivacyListener = l;
    }

    /**
     * showDialog.
     * @param privacyListener PrivacyListener
     */
    public void showDialog(PrivacyListener privacyListener) {

        if (mActivity == null) {
            NotePadLog.error(TAG, "show dialog mActivity is null.");
            return;
        }
        NotePadLog.info(TAG, "show dialog");
        // The listener is stored before this check, so the services dialog's result reaches it.
        setListener(privacyListener);
        // If full mode is already allowed, the user sees only the smart bookmark notice. Otherwise
        // the services choice is shown in its place.
        if (!SettingsUtils.isFullModelAllowed(mActivity)) {
            showServicesDialog();
        } else {
            View view = LayoutInflater.from(mActivity).inflate(
                    R.layout.dialog_smart_handwriting_notice, null, false);
            fillNoticeText(view);
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(
                    mActivity.getResources().getString(R.string.enable_smart_bookmark_dialog_title))
                    .setView(view).setPositiveButton(R.string.agree,
                    (dialog, which) -> onAgreeClick(dialog, which))
                    .setNegativeButton(android.R.string.cancel,
                            (dialog, which) -> onDisagreeClick(dialog, which));
            builder.setCancelable(false);
            // An earlier notice that is still showing is closed before the field is replaced.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = builder.create();
            if (!mActivity.isFinishing() && mDialog != null) {
                mDialog.show();
                ChangeViewColorController.updateAlertDialogButtonColor(mActivity, mDialog);
            }
        }
    }
}
