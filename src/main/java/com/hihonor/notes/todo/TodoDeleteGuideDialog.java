package com.hihonor.notes.todo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

import logging2.NotePadLog;

public class TodoDeleteGuideDialog {
    private static final String TAG = "TodoDeleteGuideDialog";

    private static final int MAX_PROMPT_TIMES = 1;

    /**
     * This is the count at which the "don't show again" box is hidden. Checking that box makes the
     * next saved count this value plus one.
     */
    private static final int MAX_GUIDE_TIMES = 2;

    private static final String CALENDAR_CATEGORY = "android.intent.category.APP_CALENDAR";

    private static final String CALENDAR_VIEW = "VIEW";

    private static final String CALENDAR_TYPE_TODO = "TODO";

    private static final String OLD_FORMAT_LAST_SHOW_TIME = "old_format_guide_last_time";

    private static final String OLD_FORMAT_SHOW_TIMES = "old_format_guide_times";

    /**
     * The flag is static, so it is shared by every instance for the process's life. While it is
     * true, every call on any instance returns before building a dialog.
     */
    public static boolean sDialogShown = false;

    private Activity mActivity;

    private AlertDialog mTodoDeleteGuideDialog;

    private SharedPreferences mPreferences;

    /**
     * A null activity leaves mPreferences null, which turns setGuideDialogShowTimes into a no-op.
     */
    public TodoDeleteGuideDialog(Activity activity) {
        mActivity = activity;
        if (activity != null) {
            //for old format
            mPreferences = activity.getSharedPreferences("com.android.notepad", Context.MODE_PRIVATE);
        }
    }

    /**
     * Builds a MAIN intent in the calendar category, carrying a view extra that selects the to-do
     * view and restricted to the calendar package. NEW_TASK lets it start from a non-task context,
     * and CLEAR_TOP removes activities above an existing instance. The listener is called after
     * the launch attempt.
     */
    private void gotoCalendarTodoTab(HwCheckBox checkBox, TodoDeleteListener todoDeleteListener, int noteId) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(CALENDAR_CATEGORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(CALENDAR_VIEW, CALENDAR_TYPE_TODO);
        intent.setPackage("com.hihonor.calendar");
        CommonUtils2.startActivitySafely(mActivity, intent);
        // Skips the callback once destroyDialog has cleared mActivity.
        if (mActivity != null) {
            //跳转日历
            todoDeleteListener.todoHasDeleteDialog(noteId);
        }
    }

    /**
     * Runs as a task submitted to ThreadManager rather than on the caller's thread. With the box
     * unchecked the count rises by one, for example 0 to 1. With it checked the count becomes
     * MAX_GUIDE_TIMES + 1 = 3 regardless of its old value, which is past the threshold that hides
     * the box.
     */
    private void saveTodoMigrationShownTimes(HwCheckBox checkBox) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                int shownTimes = SettingsUtils.getShowMigrationTodo();
                // The box state is read when the task runs, after the dialog has already closed.
                if (checkBox != null && checkBox.isChecked()) {
                    shownTimes = MAX_GUIDE_TIMES;
                }
                SettingsUtils.setShowMigrationTodo(shownTimes + 1);
            }
        });
    }

    /**
     * Stores the current time and increments the old-format show counter in the local preferences.
     * It does nothing when isGtm is true or no preferences were opened.
     */
    private void setGuideDialogShowTimes(boolean isGtm) {
        if (mPreferences == null || isGtm) {
            return;
        }
        int times = mPreferences.getInt(OLD_FORMAT_SHOW_TIMES, 0);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(OLD_FORMAT_LAST_SHOW_TIME, System.currentTimeMillis());
        editor.putInt(OLD_FORMAT_SHOW_TIMES, times + 1);
        editor.apply();
    }

    /**
     * IllegalArgumentException from dismiss is logged and swallowed instead of being thrown to the
     * caller.
     */
    public void destroyDialog() {
        try {
            if (mTodoDeleteGuideDialog != null) {
                Dialog dialog = mTodoDeleteGuideDialog;
                dialog.dismiss();
                mTodoDeleteGuideDialog = null;
            }
            mActivity = null;
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "Negative destroyDialog contract dialog IllegalArgumentException");
        }
    }

    /**
     * noteId is handed back unchanged to the listener. shownTimes is the migration guide count and
     * decides whether the checkbox appears. The application's onShowDialog runs on every call,
     * even when an early return then skips the dialog.
     */
    public void showTodoDeleteGuideDialog(TodoDeleteListener todoDeleteListener, boolean isGtm, int noteId,
                                          int shownTimes) {
        NotePadLog.info(TAG, "show TodoDelete dialog.");
        HnNotePadApplication.getInstance().onShowDialog();
        if (mTodoDeleteGuideDialog != null && mTodoDeleteGuideDialog.isShowing()) {
            //如果当前已经有过指引在弹窗里则不重复弹窗，如果当前没弹窗则进行继续弹窗
            return;
        }
        if (sDialogShown) {
            NotePadLog.info(TAG, "showTodoDeleteGuideDialog: dialog has shown in this process, so return");
            return;
        }

        // Inflating needs a non-null mActivity, so this path depends on destroyDialog not having
        // run yet.
        View contentView = LayoutInflater.from(mActivity).inflate(
                R.layout.todo_delete_guide, null, false);
        contentView.findViewById(R.id.imageView_todo_delete_guide);
        HwCheckBox checkBox = contentView.findViewById(R.id.no_more_guide_todo);
        //日历指引已经提示过，则不再显示“不再提示”选项
        if (shownTimes >= MAX_GUIDE_TIMES) {
            // For example, shownTimes of 2 or 3 hides the box.
            checkBox.setVisibility(View.GONE);
        }
        // A new dialog is built on every call that gets this far, replacing any earlier instance
        // that is not showing.
        mTodoDeleteGuideDialog = new AlertDialog.Builder(mActivity).setView(contentView)
                .setPositiveButton(R.string.goto_calendar_todo, new DialogInterface.OnClickListener() {
                    //跳转日历
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NotePadLog.info(TAG,
                                "showTodoDeleteGuideDialog onClick: goto calendar");
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        gotoCalendarTodoTab(checkBox, todoDeleteListener, noteId);
                    }
                })
                .setNeutralButton(R.string.text_quicknote_open_tips_ignore, (dialog, which) -> {
                    // Ignore dismisses and reports the note id. Unlike the positive button, it
                    // reports only when dialog is non-null.
                    if (dialog != null) {
                        dialog.dismiss();
                        if (mActivity != null) {
                            //点击忽略
                            todoDeleteListener.todoHasDeleteDialog(noteId);
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        NotePadLog.info(TAG, "onDismiss");
                        // Runs however the dialog closes, including back press or an outside tap,
                        // so the migration count rises even when neither button is used.
                        saveTodoMigrationShownTimes(checkBox);
                    }
                })
                .create();
        // The dialog is shown only while the activity is not finishing. The old-format counter and
        // the process flag change only when it is actually shown.
        if (mTodoDeleteGuideDialog != null && !mActivity.isFinishing()) {
            setGuideDialogShowTimes(isGtm);
            mTodoDeleteGuideDialog.show();
            ChangeViewColorController.updateAlertDialogButtonColor(mActivity,
                    mTodoDeleteGuideDialog);
            // The record-delete setting on the line below is set even when the activity was
            // finishing and nothing was shown.
            sDialogShown = true;
        }
        // 弹出指引后，置此值以便不再重复弹窗
        SettingsUtils.setShowRecordTodoDelete(true);
    }

    /**
     * The listener is called only from the two buttons, not when the dialog closes by back press
     * or an outside tap.
     */
    public interface TodoDeleteListener {
        /**
         * Called when the guide dialog is left via one of its buttons.
         *
         * @param jumpType value passed to the dialog when it was shown
         */
        void todoHasDeleteDialog(int jumpType);
    }
}
