/*
 * Shows one non-cancelable notice dialog and ends the process when it is dismissed. The single
 * instance keeps the current dialog, so dismissDialog and a later show can reach it.
 */
package com.hihonor.baselib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.hihonor.notepad.R;

import logging2.NotePadLog;

/**
 * Version prompt dialog utilities.
 */
public class VersionDialogUtils {
    private static final String TAG = "VersionDialogUtils";

    private static VersionDialogUtils INSTANCE = new VersionDialogUtils();

    private AlertDialog dialog;

    private VersionDialogUtils() {
    }

    /**
     * get instance.
     *
     * @return VersionDialogUtils
     */
    public static VersionDialogUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The button only dismisses the dialog; the exit itself comes from the dismiss listener.
     */
    private void exitApp(DialogInterface dialog, int which) {
        dismissDialog();
        NotePadLog.error(TAG, "exit notepad.");
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * show dialog.
     *
     * @param context context
     */
    public void show(Context context) {
        if (context == null) {
            NotePadLog.error(TAG, "context is null.");
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(context).setCancelable(false)
                .setTitle(R.string.notepad_version_note).setMessage(R.string.notes_version_unofficial)
                .setPositiveButton(R.string.cs_confirm,

                        (dialog, which) -> exitApp(dialog, which))
                .create();

        // Any dismissal, by the button or by dismissDialog, runs System.exit(0).
        dialog.setOnDismissListener(dialog -> System.exit(0));
        dialog.show();
    }
}
