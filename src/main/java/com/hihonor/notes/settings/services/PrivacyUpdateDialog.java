/*
 * Shows a dialog that lists changes to the user agreement and privacy statement, with tappable
 * titles that open those documents. showDialog stores the listener, inflates the layout, fills the
 * numbered item texts and the linked line, and shows Agree and Cancel buttons. Both buttons carry
 * the two int options back to the listener unchanged. Agree records the update status, dismisses
 * the dialog and notifies the listener. Cancel only notifies the listener and leaves closing to
 * the AlertDialog's default button handling.
 */
package com.hihonor.notes.settings.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Locale;

import logging2.NotePadLog;

public class PrivacyUpdateDialog {
    private PrivacyUpdateListener listener;
    private Activity activity;
    private AlertDialog dialog;
    /**
     * Zero, set by the one-argument constructor, makes AlertDialog.Builder use the default alert
     * dialog theme.
     */
    private int theme;

    public PrivacyUpdateDialog(Activity activity) {
        this(activity, 0);
    }

    public PrivacyUpdateDialog(Activity activity, int theme) {
        this.activity = activity;
        this.theme = theme;
    }

    /**
     * Fills the numbered items first, then builds the linked line and attaches one clickable span
     * to each document title.
     */
    private void bindLinkSpans(@NonNull View view) {
        if (activity == null) {
            return;
        }
        bindPrivacyTexts(view);
        HwTextView content = view.findViewById(R.id.privacy_statement_link);
        String contentStringFormat = activity.getString(R.string.privacy_statement_update_content_part_two,
                activity.getString(R.string.user_agreement), activity.getString(R.string.privacy_statement));
        SpannableStringBuilder spannableString = new SpannableStringBuilder(contentStringFormat);

        // 用户协议
        String userAgreement = activity.getString(R.string.user_agreement);
        // indexOf finds the first occurrence and gives -1 if the formatted text lacks the title,
        // in which case no span is added. Example: in "Read Terms and Privacy", "Terms" starts at
        // 5, so the span covers 5 to 10.
        int agreementStart = contentStringFormat.indexOf(userAgreement);
        // Once indexOf has found the title, the end bound always fits inside the text.
        if (agreementStart >= 0 && agreementStart + userAgreement.length() <= contentStringFormat.length()) {
            spannableString.setSpan(new UserAgreementSpan(), agreementStart, agreementStart + userAgreement.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 隐私声明
        String privacyStatement = activity.getString(R.string.privacy_statement);
        int privacyStatementStart = contentStringFormat.indexOf(privacyStatement);
        if (privacyStatementStart >= 0
                && (privacyStatementStart + privacyStatement.length()) <= contentStringFormat.length()) {
            spannableString.setSpan(new PrivacyStatementSpan(), privacyStatementStart,
                    privacyStatementStart + privacyStatement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // LinkMovementMethod is needed for the ClickableSpans to receive taps in the text view.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(spannableString);
    }

    // 用户协议
    private class UserAgreementSpan extends ClickableSpan {

        /**
         * Opens the user agreement screen from the host activity; a missing activity is logged
         * instead of crashing.
         */
        @Override
        public void onClick(@NonNull View widget) {
            if (activity == null) {
                return;
            }
            try {
                Intent intent = new Intent(activity, UserAgreementActivity.class);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                NotePadLog.error("PrivacyUpdateDialog", "activity is not found");
            }
        }

        /**
         * Link styling uses the functional colour, a medium typeface and no underline; if the
         * activity is gone, only the base span styling is applied.
         */
        @Override
        public void updateDrawState(@NonNull TextPaint paint) {
            if (paint == null) {
                NotePadLog.error("PrivacyUpdateDialog", "updateDrawState -> get null params");
                return;
            }
            super.updateDrawState(paint);
            if (activity != null) {
                paint.setColor(activity.getColor(R.color.notepad_magic_functional));
            } else {
                return;
            }
            // 设置字为粗体
            paint.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
            // 去掉下划线
            paint.setUnderlineText(false);
        }
    }

    /**
     * Each item string is formatted with its position number, 1 to 3 for agreement changes and 1
     * to 5 for privacy changes, using the default locale. It needs a non-null activity, which
     * bindLinkSpans checks before calling it.
     */
    private void bindPrivacyTexts(View view) {
        HwTextView updateOne = view.findViewById(R.id.privacy_statement_update_content_part_one_user_agreement_one);
        updateOne.setText(String.format(Locale.getDefault(),
                activity.getString(R.string.agreement_update_delete_todo), 1));
        HwTextView updateTwo = view.findViewById(R.id.privacy_statement_update_two);
        updateTwo.setText(String.format(Locale.getDefault(),
                activity.getString(R.string.agreement_update_remove_position), 2));
        HwTextView updateThree = view.findViewById(R.id.privacy_statement_update_three);
        updateThree.setText(String.format(Locale.getDefault(),
                activity.getString(R.string.agreement_update_remove_third_part), 3));

        HwTextView agreementOne = view.findViewById(
                R.id.privacy_statement_update_content_part_one_privacy_statement_one);
        agreementOne.setText(String.format(Locale.getDefault(),
                activity.getString(R.string.privacy_update_delete_todo), 1));
        HwTextView agreementTwo = view.findViewById(
                R.id.privacy_statement_update_content_part_one_privacy_statement_two);
        agreementTwo.setText(String.format(Locale.getDefault(),
                activity.getString(R.string.privacy_update_remove_position), 2));
        HwTextView agreementThree = view.findViewById(
                R.id.privacy_statement_update_content_part_one_privacy_statement_three);
        agreementThree.setText(String.format(Locale.getDefault(),
                activity.getString(R.string.privacy_update_remove_location), 3));
        HwTextView agreementFour = view.findViewById(
                R.id.privacy_statement_update_content_part_one_privacy_statement_four);
        agreementFour.setText(String.format(Locale.getDefault(),
                activity.getString(R.string.privacy_update_remove_third_part), 4));
        HwTextView agreementFive = view.findViewById(
                R.id.privacy_statement_update_content_part_one_privacy_statement_five);
        agreementFive.setText(String.format(Locale.getDefault(),
                activity.getString(R.string.privacy_update_delete_storage), 5));
    }

    // 隐私声明
    private class PrivacyStatementSpan extends ClickableSpan {
        /**
         * Same behaviour as UserAgreementSpan, but opens the privacy statement screen.
         */
        @Override
        public void onClick(@NonNull View widget) {
            if (activity == null) {
                return;
            }
            try {
                Intent intent = new Intent(activity, PrivacyStatementActivity.class);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                NotePadLog.error("PrivacyUpdateDialog", "activity is not found");
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint paint) {
            if (paint == null) {
                NotePadLog.error("PrivacyUpdateDialog", "updateDrawState -> get null params");
                return;
            }
            super.updateDrawState(paint);
            if (activity != null) {
                paint.setColor(activity.getColor(R.color.notepad_magic_functional));
            } else {
                return;
            }
            // 设置字为粗体
            paint.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
            // 去掉下划线
            paint.setUnderlineText(false);
        }
    }

    /**
     * The two ints are not read here; they are only forwarded to the listener.
     */
    private void onPositiveClick(int agreeOptParam, int disagreeOptParam, DialogInterface dialog, int which) {
        processPrivacyAgree(dialog, agreeOptParam, disagreeOptParam);
    }

    private void onNegativeClick(int agreeOptParam, int disagreeOptParam, DialogInterface dialog, int which) {
        processPrivacyUnAgree(dialog, agreeOptParam, disagreeOptParam);
    }

    /**
     * The update status is saved before dismissing and notifying, so the listener sees it
     * recorded.
     */
    private void processPrivacyAgree(DialogInterface dialog, int agreeOptParam, int disagreeOptParam) {
        NotePadLog.debug("PrivacyUpdateDialog", "processPrivacyAgree");
        SettingsUtils.setPrivacyUpdateStatus(true);
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException exception) {
                NotePadLog.error("PrivacyUpdateDialog", "Positive dismiss contract dialog IllegalArgumentException");
            }
        }
        if (listener != null) {
            listener.onAgree(agreeOptParam, disagreeOptParam);
        }
    }

    /**
     * No status is saved and dismiss is not called here; the AlertDialog's default button handling
     * closes the dialog.
     */
    private void processPrivacyUnAgree(DialogInterface dialog, int agreeOptParam, int disagreeOptParam) {
        NotePadLog.debug("PrivacyUpdateDialog", "processPrivacyUnAgree");
        if (listener != null) {
            listener.onDisagree(agreeOptParam, disagreeOptParam);
        }
    }

    /**
     * The listener is kept; only the dialog and activity references are cleared.
     */
    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        activity = null;
    }

    /**
     * Returns if the object was destroyed or a dialog is already showing, so a second call keeps
     * the first call's listener and option values.
     */
    public void showDialog(int agreeOptParam, int disagreeOptParam, PrivacyUpdateListener listener) {
        if (activity == null || (dialog != null && dialog.isShowing())) {
            return;
        }
        this.listener = listener;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_service_update, null);
        bindLinkSpans(view);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, theme);
        // The dialog created at the end of this chain is not kept; the field gets a fresh one from
        // the builder below.
        builder.setTitle(R.string.privacy_statement_update_title_new)
                .setView(view)
                .setPositiveButton(R.string.agree,
                        (dialog, which) -> onPositiveClick(agreeOptParam, disagreeOptParam, dialog, which))
                .setNegativeButton(android.R.string.cancel,
                        (dialog, which) -> onNegativeClick(agreeOptParam, disagreeOptParam, dialog, which))
                .create();
        // An earlier dialog that is not showing is dismissed and dropped before being replaced.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = builder.create();
        if (dialog == null || activity.isFinishing()) {
            return;
        }
        dialog.show();
        ChangeViewColorController.updateAlertDialogButtonColor(activity, dialog);
    }

    /**
     * A null argument is logged and ignored, keeping the current listener.
     */
    public void setListener(PrivacyUpdateListener listener) {
        if (listener == null) {
            NotePadLog.error("PrivacyUpdateDialog", "setListener-> get null parameters.");
            return;
        }
        this.listener = listener;
    }

    /**
     * Both methods receive exactly the two option values passed to showDialog.
     */
    public interface PrivacyUpdateListener {
        void onAgree(int agreeOptParam, int disagreeOptParam);

        void onDisagree(int agreeOptParam, int disagreeOptParam);
    }
}
