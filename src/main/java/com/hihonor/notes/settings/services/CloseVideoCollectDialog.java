/*
 * Asks the user to confirm turning off video collection. Confirm stores video collection as not
 * allowed, cancel stores it as allowed. Either button then dismisses the dialog and tells the
 * CloseVideoCollectListener which was chosen.
 */
package com.hihonor.notes.settings.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;

import logging2.NotePadLog;

public class CloseVideoCollectDialog {
    private Activity activity;
    private AlertDialog dialog;
    private CloseVideoCollectListener listener;

    public CloseVideoCollectDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * The stored flag is the inverse of result: confirm (true) writes false, cancel (false) writes
     * true. An IllegalArgumentException skips the listener call.
     */
    private void handleResult(DialogInterface dialog, boolean result) {
        try {
            PreferenceUtil2.setVideoCollectAllowed(activity, !result);
            if (dialog != null) {
                dialog.dismiss();
            }
            if (listener != null) {
                if (result) {
                    listener.onConfirm();
                } else {
                    listener.onCancel();
                }
            }
        } catch (IllegalArgumentException exception) {
            NotePadLog.error("CloseVideoCollectDialog", "Positive dismiss contract dialog IllegalArgumentException");
        }
    }

    private void onPositiveClick(DialogInterface dialog, int which) {
        handleResult(dialog, true);
    }

    private void onNegativeClick(DialogInterface dialog, int which) {
        handleResult(dialog, false);
    }

    /**
     * The dialog is dismissed before the activity reference is dropped.
     */
    public void destroyDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            activity = null;
        } catch (IllegalArgumentException exception) {
            NotePadLog.error("CloseVideoCollectDialog",
                    "Negative destroyDialog contract dialog IllegalArgumentException");
        }
    }

    /**
     * A message-only dialog without a custom view; not cancelable, so a button must be pressed.
     */
    public void showDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.close_video_collect_msg)
                .setPositiveButton(R.string.notepad_location_privacy_confirm,
                        (dialog, which) -> onPositiveClick(dialog, which))
                .setNegativeButton(android.R.string.cancel,
                        (dialog, which) -> onNegativeClick(dialog, which));
        builder.setCancelable(false);

        dialog = builder.create();

        if (dialog == null || activity.isFinishing()) {
            return;
        }

        dialog.show();
        ChangeViewColorController.updateAlertDialogButtonColor(activity, dialog);
    }

    /**
     * A null argument is logged and ignored, keeping any listener already set.
     */
    public void setListener(CloseVideoCollectListener listener) {
        if (listener == null) {
            NotePadLog.error("CloseVideoCollectDialog", "setListener-> get null parameters.");
            return;
        }
        this.listener = listener;
    }

    /**
     * One of these is called per button press unless an exception cuts handling short.
     */
    public interface CloseVideoCollectListener {
        void onCancel();

        void onConfirm();
    }
}
