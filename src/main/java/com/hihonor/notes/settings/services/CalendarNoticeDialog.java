/*
 * Asks the user to let notes link with the calendar, stores the answer with
 * SettingsUtils.setCalendarPermissionNew, and passes it to CalendarNoticeListener.onResult. As
 * with the AI notice, if the full model is not yet allowed, a ServicesModelDialog is shown first.
 * Its answer goes straight to the listener through onDialogResult without storing a calendar
 * permission or showing the calendar dialog. The shared notice layout is filled for the calendar
 * case, with its phone permission rows hidden. destroyDialog releases both dialogs and clears the
 * listener and activity.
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

public class CalendarNoticeDialog implements ServicesModelDialog.ServicesResultListener {
    private Activity activity;
    private AlertDialog dialog;

    private CalendarNoticeListener listener;
    /**
     * Created on first need, reused afterwards, and released in destroyDialog.
     */
    private ServicesModelDialog fullServiceDialog;

    public CalendarNoticeDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * The listener here is the one captured when the buttons were built, not read from the field.
     * The permission is saved before dismissing; if either step throws IllegalArgumentException,
     * the rest of the try is skipped, but the listener is still called.
     */
    private void handleResult(DialogInterface dialog, boolean result, CalendarNoticeListener listener) {
        try {
            SettingsUtils.setCalendarPermissionNew(result);
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException exception) {
            NotePadLog.error("CalendarNoticeDialog", "Positive dismiss contract dialog IllegalArgumentException");
        }

        if (listener != null) {
            listener.onResult(result);
        }
    }

    private void showFullServiceDialog() {
        NotePadLog.info("CalendarNoticeDialog", "show full service dialog");
        if (fullServiceDialog == null) {
            fullServiceDialog = new ServicesModelDialog(activity);
            fullServiceDialog.setListener(this);
        }
        fullServiceDialog.show();
    }

    private void bindContent(@NonNull View view) {
        // After destroyDialog the activity is null, and the view is left unfilled.
        if (activity == null) {
            return;
        }
        HwTextView content = view.findViewById(com.airbnb.lottie.R.id.content);
        content.setText(activity.getString(R.string.notes_dialog_calendar_content_1));

        HwTextView calendarAccess = view.findViewById(R.id.permission);
        String calendarPermission = activity.getString(R.string.calendar_permission);
        calendarAccess.setText(calendarPermission);
        HwTextView calendarAccessPurpose = view.findViewById(R.id.permission_purpose);
        calendarAccessPurpose.setText(activity.getString(R.string.notes_permission_associate_calendar));

        // The shared layout also has a phone permission row; both of its views are hidden so only
        // the calendar row shows, and the variable is reused for the second view.
        HwTextView permissionPromptView = view.findViewById(R.id.phone_permission);
        permissionPromptView.setVisibility(View.GONE);
        permissionPromptView = view.findViewById(R.id.phone_permission_purpose);
        permissionPromptView.setVisibility(View.GONE);

        // The calendar permission name is inserted into the question text and then bolded by
        // setKeyWordsBold.
        String dialogContent = activity.getString(R.string.notes_dialog_calendar_content_2, calendarPermission);

        SpannableStringBuilder spannableString = new SpannableStringBuilder(dialogContent);

        NotesUtils.setKeyWordsBold(activity, calendarPermission, dialogContent, spannableString);
        HwTextView dialogContentTwo = view.findViewById(R.id.question);
        dialogContentTwo.setText(spannableString);

    }

    private void onPositiveClick(CalendarNoticeListener listener, DialogInterface dialog, int which) {
        handleResult(dialog, true, listener);
    }

    private void onNegativeClick(CalendarNoticeListener listener, DialogInterface dialog, int which) {
        handleResult(dialog, false, listener);
    }

    @Override
    public void onDialogResult(boolean isAgree, boolean isAllowFullModel) {
        NotePadLog.info("CalendarNoticeDialog", "result, is agree: " + isAgree + ", is full: " + isAllowFullModel);
        // Cases: (true, true) saves true, then onResult(true); (true, false) gives
        // onResult(false), then saves false; (false, anything) only gives onResult(false). The
        // calendar permission setting is not written on this path.
        if (isAgree && isAllowFullModel) {
            SettingsUtils.saveFullModelAgreement(activity, true);
            if (listener != null) {
                listener.onResult(true);
            }
        } else {
            if (listener != null) {
                listener.onResult(false);
            }
            if (isAgree) {
                SettingsUtils.saveFullModelAgreement(activity, false);
            }
        }
    }

    /**
     * Everything sits inside one try, so if dismiss throws, the later fields stay set.
     */
    public void destroyDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            if (fullServiceDialog != null) {
                fullServiceDialog.release();
                fullServiceDialog = null;
            }
            listener = null;
            activity = null;
        } catch (IllegalArgumentException exception) {
            NotePadLog.error("CalendarNoticeDialog",
                    "Negative destroyDialog contract dialog IllegalArgumentException");
        }
    }

    public void showCalendarNoticeDialog(CalendarNoticeListener listener) {
        // Unlike the other dialogs there is no null activity check, so calling this after
        // destroyDialog() is not guarded.
        // The listener is stored before this check, so the onDialogResult callbacks reach it.
        this.listener = listener;
        if (!SettingsUtils.isFullModelAllowed(activity)) {
            showFullServiceDialog();
            return;
        }
        // Inflated without a parent; the builder attaches it as the dialog's content view.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_service_notice, null);
        bindContent(view);

        // Built with the default dialog theme, since this class takes no theme argument.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.notes_dialog_calendar_title)
                .setView(view)
                .setPositiveButton(R.string.agree, (dialog, which) -> onPositiveClick(listener, dialog, which))
                .setNegativeButton(android.R.string.cancel,
                        (dialog, which) -> onNegativeClick(listener, dialog, which));
        // Not cancelable, so only Agree or Cancel can close it and report a result.
        builder.setCancelable(false);

        dialog = builder.create();

        if (dialog == null || activity.isFinishing()) {
            return;
        }

        dialog.show();
        // The shown mark is recorded only after show() actually runs, so the finishing-activity
        // path does not count as shown.
        SettingsUtils.markCalendarDialogShown();
        ChangeViewColorController.updateAlertDialogButtonColor(activity, dialog);
    }

    /**
     * On the button path the permission setting has already been written when onResult is called.
     */
    public interface CalendarNoticeListener {
        /**
         * Called when the user selects the authorization result
         *
         * @param isAgree true:agree false:disagree
         */
        void onResult(boolean isAgree);
    }
}
