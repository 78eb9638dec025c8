/*
 * Shows a one-time guide dialog that offers to move old-format notes, and keeps the show count,
 * the last show time and a "don't remind" flag in the "com.android.notepad" shared preferences.
 * Callers first ask isNeedShowDialog, which applies those counters, and then call
 * showMigrationGuideDialog, which counts the show and opens the dialog. Confirming stores
 * migration type 1 and sends a local "migration" broadcast with type 1. Either button saves the
 * "don't remind" choice and tells a NotePadActivity host that the dialog is gone. destroyDialog
 * dismisses the dialog and drops the activity.
 */
package com.hihonor.notepad.migration;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;

import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

import logging2.NotePadLog;

import broadcast.LocalBroadcastHelper;

/**
 * 迁移指引弹窗
 */
public class MigrationGuideDialog {
    private static final String TAG = "MigrationGuideDialog";
    /**
     * Defaults to true when absent; it becomes false only when the checkbox is ticked at the
     * moment either button is pressed.
     */
    public static final String OLD_FORMAT_NEED_PROMPT = "old_format_guide_prompt";
    private static final String OLD_FORMAT_LAST_SHOW_TIME = "old_format_guide_last_time";
    private static final String OLD_FORMAT_SHOW_TIMES = "old_format_guide_times";
    /**
     * isNeedShowDialog allows a show only while the stored count is below this, so at most two
     * counted shows happen.
     */
    private static final int MAX_GUIDE_TIMES = 2;
    private static final int MAX_PROMPT_TIMES = 1;
    private SharedPreferences mPreferences;
    private HwCheckBox mNotPromptCheckBox;
    private Activity mActivity;
    private Dialog mMigrationGuideDialog;

    public MigrationGuideDialog(Activity activity) {
        mActivity = activity;
        if (activity != null) {
            // With a null activity the preferences stay null, so every preference helper below
            // returns early or reports false.
            mPreferences = activity.getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE);
        }
    }

    /**
     * 销毁弹窗
     */
    public void destroyDialog() {
        try {
            if (mMigrationGuideDialog != null) {
                mMigrationGuideDialog.dismiss();
                mMigrationGuideDialog = null;
            }
            // Once this is null, the positive callback skips its broadcast and report, and
            // setGuideDialogType does nothing.
            this.mActivity = null;
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "Negative destroyDialog contract dialog IllegalArgumentException");
        }
    }

    /**
     * 设置是否显示“不再提醒”按钮
     *
     * @param isPositiveClicked 是否点击了“转入到便签”按钮
     * @return 是否显示“不再提醒”按钮
     */
    private boolean isNeedShowCheckBox(boolean isPositiveClicked) {
        if (mPreferences == null) {
            return false;
        }
        int showTimes = mPreferences.getInt(OLD_FORMAT_SHOW_TIMES, 0);
        if (isPositiveClicked) {
            // The count is read before setGuideDialogShowTimes increments it. Example: with stored
            // 1 and a normal show, 1 >= 1 shows the box; with stored 1 and isPositiveClicked, 0
            // hides it.
            showTimes = showTimes - 1;
        }
        NotePadLog.info(TAG, "old format dialog show time: " + showTimes);
        return showTimes >= MAX_PROMPT_TIMES;
    }

    /**
     * 是否显示“不再提醒”按钮
     *
     * @param view              当前弹窗View
     * @param isPositiveClicked 是否点击了“转入到便签”按钮
     */
    private void setCheckBoxStatus(View view, boolean isPositiveClicked) {
        // Kept in a field so that setDialogPromptStatus can read the ticked state later, when a
        // button is pressed.
        mNotPromptCheckBox = view.findViewById(R.id.checkbox_not_prompt);
        if (mNotPromptCheckBox != null) {
            mNotPromptCheckBox.setVisibility(
                    isNeedShowCheckBox(isPositiveClicked) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 如勾选了“不再提醒”，则不再提示迁移弹窗
     */
    private void setDialogPromptStatus() {
        if (mPreferences != null && mNotPromptCheckBox != null && mNotPromptCheckBox.isChecked()) {
            // Writes only while the flag is still true, which avoids a repeated write.
            if (mPreferences.getBoolean(OLD_FORMAT_NEED_PROMPT, true)) {
                mPreferences.edit()
                        .putBoolean(OLD_FORMAT_NEED_PROMPT, false)
                        .apply();
            }
        }
    }

    /**
     * 设置指引弹窗展示的次数
     */
    private void setGuideDialogShowTimes(boolean isPositiveClicked) {
        if (mPreferences == null) {
            return;
        }
        if (isPositiveClicked) {
            // Shows flagged as positive-click neither add to the count nor update the time, so
            // they do not use up the throttle in isNeedShowDialog.
            return;
        }
        int showTimes = mPreferences.getInt(OLD_FORMAT_SHOW_TIMES, 0);
        SharedPreferences.Editor edit = mPreferences.edit();
        // This timestamp feeds the one-day gap check in isNeedShowDialog.
        edit.putLong(OLD_FORMAT_LAST_SHOW_TIME, System.currentTimeMillis());
        edit.putInt(OLD_FORMAT_SHOW_TIMES, showTimes + 1);
        edit.apply();
    }

    private void setGuideDialogType(boolean isShowDialog) {
        // Only a NotePadActivity host is told the dialog state; other hosts are ignored.
        if (mActivity instanceof NotePadActivity) {
            ((NotePadActivity) mActivity).setGuideDialogType(isShowDialog);
        }
    }

    /**
     * 判断是否需要弹窗
     *
     * @return boolean true-是，false-否
     */
    public boolean isNeedShowDialog() {
        // 未关闭提醒、提示次数少于两次且距上次提示超过一天时才弹窗
        if (mActivity != null && mPreferences != null) {
            boolean isNeedPrompt = mPreferences.getBoolean(OLD_FORMAT_NEED_PROMPT, true);
            int showTimes = mPreferences.getInt(OLD_FORMAT_SHOW_TIMES, 0);
            long nowTime = System.currentTimeMillis();
            long lastShowTime = mPreferences.getLong(OLD_FORMAT_LAST_SHOW_TIME, 0);
            // 86400000 ms is 24 hours. On a fresh install the last time is 0 and the count is 0,
            // so the first check passes; after two counted shows it fails for good.
            return isNeedPrompt && showTimes < MAX_GUIDE_TIMES && (nowTime - lastShowTime) > 86400000L;
        }
        return false;
    }

    /**
     * 展示迁移指引提示弹窗
     *
     * @param isPositiveClicked 是否显示“不在提醒”按钮
     */
    public void showMigrationGuideDialog(boolean isPositiveClicked) {
        NotePadLog.info(TAG, "show guide dialog.");
        // Prevents stacking a second dialog over one that is already visible.
        if (mMigrationGuideDialog != null && mMigrationGuideDialog.isShowing()) {
            return;
        }

        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_migration_guide, null, false);
        mMigrationGuideDialog = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.notepad_version_note)
                .setView(view)
                .setPositiveButton(R.string.convert, (di, which) -> {
                    if (di != null) {
                        di.dismiss();
                        setGuideDialogType(false);
                        if (mActivity != null) {
                            if (mPreferences != null) {
                                mPreferences.edit()
                                        .putInt("migration_type", 1)
                                        .apply();
                                // The "don't remind" choice is saved only inside this preferences
                                // branch.
                                setDialogPromptStatus();
                            }
                            Intent intent = new Intent();
                            intent.putExtra("type", 1);
                            intent.setAction("migration");
                            LocalBroadcastHelper.getInstance(mActivity).sendBroadcast(intent);
                            NotePadReporter.reportAllConver(mActivity, 0, 1);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, (di, which) -> {
                    if (di != null) {
                        di.dismiss();
                        setDialogPromptStatus();
                        setGuideDialogType(false);
                    }
                    NotePadReporter.reportAllConver(mActivity, 0, 0);
                })
                .setCancelable(false)
                .create();
        setCheckBoxStatus(view, isPositiveClicked);
        // A finishing activity gets no dialog, and the show is then not counted.
        if (mMigrationGuideDialog != null && !mActivity.isFinishing()) {
            setGuideDialogShowTimes(isPositiveClicked);
            mMigrationGuideDialog.show();
            setGuideDialogType(true);
            ChangeViewColorController.updateAlertDialogButtonColor(mActivity, mMigrationGuideDialog);
        }
    }
}
