/*
 * Shows a confirmation dialog for migrating either all notes (type 1) or tasks (any other type),
 * chosen by the value passed to setType before showMigrationNoticeDialog. Confirming stores the
 * type as "migration_type" in the "com.android.notepad" preferences and sends a local "migration"
 * broadcast that carries the type. Both buttons report the choice, and destroyDialog dismisses the
 * dialog and drops the activity.
 */
package com.hihonor.notepad.migration;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.report.NotePadReporter;

import logging2.NotePadLog;

import broadcast.LocalBroadcastHelper;

/**
 * 迁移弹窗
 */
public class MigrationNoticeDialog {
    private static final String TAG = "MigrationNoticeDialog";
    private Dialog mMigrationNoticeDialog;
    private Activity mActivity;
    /**
     * Defaults to 0, which selects the task wording and reporting path, the same as any value
     * other than 1.
     */
    private int mType;

    public MigrationNoticeDialog(Activity activity) {
        mActivity = activity;
    }

    /**
     * 设置迁移类型
     *
     * @param type 迁移类型
     */
    public void setType(int type) {
        this.mType = type;
    }

    /**
     * 销毁弹窗
     */
    public void destroyDialog() {
        try {
            if (mMigrationNoticeDialog != null) {
                // Dismiss can throw IllegalArgumentException when detached; mActivity then stays
                // set and only an error is logged.
                mMigrationNoticeDialog.dismiss();
                mMigrationNoticeDialog = null;
            }
            this.mActivity = null;
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "Negative destroyDialog contract dialog IllegalArgumentException");
        }
    }

    /**
     * 展示迁移提示弹窗
     */
    public void showMigrationNoticeDialog() {
        if (mMigrationNoticeDialog != null && mMigrationNoticeDialog.isShowing()) {
            return;
        }

        // For example, type 1 selects the all-notes message, while type 2 or 0 selects the task
        // message.
        int resId = 1 != mType
                ? R.string.dialog_migration_task_content
                : R.string.dialog_migration_all_note;
        mMigrationNoticeDialog = new AlertDialog.Builder(mActivity)
                .setMessage(resId)
                .setPositiveButton(R.string.convert, (di, which) -> {
                    if (di != null) {
                        di.dismiss();
                        if (mActivity != null) {
                            // This is the same preferences file and key that the guide dialog
                            // writes, here filled with the current type.
                            mActivity.getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE)
                                    .edit()
                                    .putInt("migration_type", mType)
                                    .apply();
                            Intent intent = new Intent();
                            intent.putExtra("type", mType);
                            intent.setAction("migration");
                            LocalBroadcastHelper.getInstance(mActivity).sendBroadcast(intent);
                            // The first report argument is 0 for notes and 1 for tasks; the second
                            // is 1 on confirm and 0 on cancel.
                            NotePadReporter.reportAllConver(mActivity,
                                    1 != mType ? 1 : 0,
                                    1);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, (di, which) -> {
                    if (di != null) {
                        di.dismiss();
                    }
                    // Same mapping as the confirm path, written the other way round: type 1 gives
                    // 0, and anything else gives 1.
                    NotePadReporter.reportAllConver(mActivity,
                            1 == mType ? 0 : 1,
                            0);
                })
                .setCancelable(false)
                .create();
        // The dialog is not shown once the activity is finishing.
        if (mMigrationNoticeDialog != null && !mActivity.isFinishing()) {
            mMigrationNoticeDialog.show();
            ChangeViewColorController.updateAlertDialogButtonColor(mActivity, mMigrationNoticeDialog);
        }
    }
}
