/*
 * Shows a consent dialog for voice-to-text and reports the user's choice to a
 * PrivacyResultListener. showVoiceNoticeDialog first checks whether the full service model is
 * allowed. If it is not, it shows a ServicesModelDialog instead, and that outcome comes back
 * through onDialogResult. Otherwise it inflates a layout, fills it in fillDialogContent and shows
 * a non-cancelable AlertDialog whose buttons route to processPrivacyAgree or
 * processPrivacyUnAgree. Both paths end in the same listener calls, always with 0 as the argument.
 * The activity passed to the constructor is shared by every method and the spans; destroy clears
 * it, and the null checks in showVoiceNoticeDialog and the span clicks then make those calls
 * return early.
 */
package com.hihonor.notes.settings.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.KeyBoardUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Locale;

import logging2.NotePadLog;

public class PrivacyNoticeDialog implements ServicesModelDialog.ServicesResultListener {

    private static final String TAG = "PrivacyNoticeDialog";
    /**
     * The voice notice dialog currently held; each show replaces it and destroy dismisses it.
     */
    private AlertDialog dialog;

    /**
     * Created on first need and kept for later calls until destroy releases it.
     */
    private ServicesModelDialog fullServiceDialog;

    private Activity activity;

    /**
     * Theme resource id handed to AlertDialog.Builder when the voice dialog is built.
     */
    private int dialogTheme;

    private boolean isFullModelDialog = true;

    /**
     * Set through setMode. It is sent as the type value in click reports and in the type extra,
     * and it chooses the keyboard-hiding path in showVoiceNoticeDialog.
     */
    private int mode;

    /**
     * Receives the final consent result; while it is null, outcomes are only logged, apart from
     * any agreement flag already saved.
     */
    private PrivacyResultListener listener;

    /**
     * Reports event 498 with the current mode, then opens VoiceTextPrivacyStatementActivity by
     * explicit component name in this package, passing mode as type and 0 as operate. A missing
     * activity is logged rather than thrown.
     */
    private ClickableSpan privacyStatementSpan = new ClickableSpan() {
        @Override
        public void onClick(View width) {
            if (activity == null) {
                return;
            }
            NotePadReporter.reportEventWithIntValue(activity, 498, "type", mode);
            try {
                ComponentName componentName = new ComponentName(activity.getPackageName(),
                        "com.hihonor.notes.settings.services.VoiceTextPrivacyStatementActivity");
                Intent intent = new Intent();
                intent.putExtra("type", mode);
                intent.putExtra("operate", 0);
                intent.setComponent(componentName);
                activity.startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                NotePadLog.error(TAG, "activity is not found");
            }
        }

        // Draws the link in the functional accent color without an underline, and applies the
        // HwChinese-medium typeface for all language codes except sw and as. Once activity is null
        // only the default styling from super remains.
        public void updateDrawState(TextPaint paint) {
            if (paint != null) {
                super.updateDrawState(paint);
                if (activity != null) {
                    paint.setColor(activity.getColor(R.color.notepad_magic_functional));
                    paint.setUnderlineText(false);
                    String language = Locale.getDefault().getLanguage();
                    if (!"sw".equals(language) && !"as".equals(language)) {
                        Typeface spanTypeface = Typeface.create("HwChinese-medium", Typeface.NORMAL);
                        paint.setTypeface(spanTypeface);
                    }
                }
            }
        }
    };

    /**
     * Sends the same report as the other spans, then opens AppNameExtensionDescriptionActivity
     * with no extras.
     */
    private ClickableSpan appNameSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            if (activity == null) {
                return;
            }
            NotePadReporter.reportEventWithIntValue(activity, 498, "type", mode);
            try {
                Intent intent = new Intent(activity, AppNameExtensionDescriptionActivity.class);
                activity.startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                NotePadLog.error(TAG, "activity is not found");
            }
        }

        // Styling is identical to privacyStatementSpan.
        public void updateDrawState(TextPaint paint) {
            if (paint != null) {
                super.updateDrawState(paint);
                if (activity != null) {
                    paint.setColor(activity.getColor(R.color.notepad_magic_functional));
                    paint.setUnderlineText(false);
                    String language = Locale.getDefault().getLanguage();
                    if (!"sw".equals(language) && !"as".equals(language)) {
                        Typeface spanTypeface = Typeface.create("HwChinese-medium", Typeface.NORMAL);
                        paint.setTypeface(spanTypeface);
                    }
                }
            }
        }
    };

    /**
     * Reports event 498 with mode, then opens UserAgreementActivity; a missing activity is only
     * logged.
     */
    private ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View width) {
            if (activity == null) {
                return;
            }
            NotePadReporter.reportEventWithIntValue(activity, 498, "type", mode);
            try {
                Intent intent = new Intent(activity, UserAgreementActivity.class);
                activity.startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                NotePadLog.error(TAG, "activity is not found");
            }
        }

        // Styling is identical to privacyStatementSpan.
        public void updateDrawState(TextPaint paint) {
            if (paint != null) {
                super.updateDrawState(paint);
                if (activity != null) {
                    paint.setColor(activity.getColor(R.color.notepad_magic_functional));
                    paint.setUnderlineText(false);
                    String language = Locale.getDefault().getLanguage();
                    if (!"sw".equals(language) && !"as".equals(language)) {
                        Typeface spanTypeface = Typeface.create("HwChinese-medium", Typeface.NORMAL);
                        paint.setTypeface(spanTypeface);
                    }
                }
            }
        }
    };
    /**
     * Only stores its arguments; nothing is shown until showVoiceNoticeDialog.
     */
    public PrivacyNoticeDialog(Activity activity, int theme) {
        this.activity = activity;
        dialogTheme = theme;
    }

    /**
     * The listener is attached only when the instance is created, because the same instance is
     * kept; its answer arrives in onDialogResult.
     */
    private void showFullServiceDialog() {
        NotePadLog.info(TAG, "show full service dialog");
        // Unlike the manager, this reuses one ServicesModelDialog across calls instead of releasing
        // and recreating it.
        if (null == fullServiceDialog) {
            fullServiceDialog = new ServicesModelDialog(activity);
            fullServiceDialog.setListener(this);
        }
        fullServiceDialog.show();
    }

    /**
     * Builds the question text and hides the permission rows. Example: with system recording
     * supported and offline collection enabled, the message is speech_text_dialog_msg_v_1 with the
     * Internet keyword inserted; without recording support it is speech_text_dialog_msg_old_v
     * instead.
     */
    private void fillDialogContent(View dialogView) {
        String internetKeyword = activity.getResources().getString(R.string.notice_text_Internet);
        String message;
        if (com.hihonor.notes.quicknote.soundrecorder.QuickNoteSoundRecorder.getInstance().
                isSystemRecordingSupported()) {
            message = activity.getResources().getString(R.string.speech_text_dialog_msg_v_1, internetKeyword);
        } else {
            message = activity.getResources().getString(R.string.speech_text_dialog_msg_old_v, internetKeyword);
        }
        // When offline collection is disabled, msg_3 replaces either choice above whatever the
        // recording support, and no keyword is inserted into it.
        if (!OfflineCollectConfig.getInstance().isEnabled()) {
            message = activity.getResources().getString(R.string.speech_text_dialog_msg_3);
        }
        SpannableStringBuilder spText = new SpannableStringBuilder(message);
        // Marks internetKeyword as bold inside spText, which starts as a copy of message.
        NotesUtils.setKeyWordsBold(activity, internetKeyword, message, spText);
        HwTextView contentAbove = dialogView.findViewById(R.id.content);
        // This row and the four below it get text but are then set to GONE, so this method leaves
        // none of them visible.
        contentAbove.setText(R.string.speech_text_dialog_msg_1);
        contentAbove.setVisibility(View.GONE);

        HwTextView permission = dialogView.findViewById(R.id.permission);
        permission.setText(R.string.voice_to_text_privacy_notify_mic);
        permission.setVisibility(View.GONE);

        HwTextView permissionPurpose = dialogView.findViewById(R.id.permission_purpose);
        permissionPurpose.setText(R.string.notepad_permissions_microphone);
        permissionPurpose.setVisibility(View.GONE);

        HwTextView phonePermission = dialogView.findViewById(R.id.phone_permission);
        phonePermission.setText(R.string.phone_permission);
        phonePermission.setVisibility(View.GONE);


        HwTextView phonePermissionPurpose = dialogView.findViewById(R.id.phone_permission_purpose);
        phonePermissionPurpose.setText(R.string.notepad_permissions_phone);
        phonePermissionPurpose.setVisibility(View.GONE);
        View contentAboveLayout = dialogView.findViewById(R.id.content_above_layout);
        // Zeroes the top and bottom margins while keeping start and end, then gives the same
        // params object to the enclosing layout. The step is skipped when the params are not
        // LinearLayout ones.
        if (contentAbove.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentAbove.getLayoutParams();
            lp.setMargins(lp.getMarginStart(), 0,
                    lp.getMarginEnd(), 0);
            contentAboveLayout.setLayoutParams(lp);

        }

        // The question shows the styled message, and its title comes from
        // speech_text_dialog_content.
        TextView questionTextView = (HwTextView) dialogView.findViewById(R.id.question);
        TextView questionTitleTextView = (HwTextView) dialogView.findViewById(R.id.question_title);
        questionTextView.setText(spText);
        questionTitleTextView.setText(activity.getResources().
                getString(R.string.speech_text_dialog_content));
    }


    /**
     * Positive-button callback; which is ignored.
     */
    private void onAgreeClick(DialogInterface dialog, int which) {
        processPrivacyAgree(dialog);
    }

    /**
     * Negative-button callback; which is ignored.
     */
    private void onDisagreeClick(DialogInterface dialog, int which) {
        processPrivacyUnAgree(dialog);
    }

    /**
     * Dismisses the given dialog if there is one, then tells the listener. A null dialog comes
     * from onDialogResult, where only the listener step runs. An IllegalArgumentException from
     * dismiss is logged and the listener is still notified.
     */
    private void processPrivacyAgree(DialogInterface dialog) {
        NotePadLog.info(TAG, "processPrivacyAgree");
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                NotePadLog.error(TAG, "Positive dismiss contract dialog IllegalArgumentException");
            }
        }
        if (null != listener) {
            listener.onPrivacyAgreed(0);
        }
    }

    /**
     * Mirror of processPrivacyAgree for the cancel path, ending in onPrivacyDisagreed(0).
     */
    private void processPrivacyUnAgree(DialogInterface dialog) {
        NotePadLog.info(TAG, "processPrivacyUnAgree");
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                NotePadLog.error(TAG, "Negative dismiss contract dialog IllegalArgumentException");
            }
        }
        if (null != listener) {
            listener.onPrivacyDisagreed(0);
        }
    }

    /**
     * Cases: (true, true) saves full agreement as true and reports agreed; (true, false) saves it
     * as false and reports disagreed; (false, any) saves nothing and reports disagreed.
     */
    @Override
    public void onDialogResult(boolean isAgree, boolean isFull) {
        NotePadLog.info(TAG, "result, is agree: " + isAgree + ", is full: " + isFull);
        if (isAgree && isFull) {
            SettingsUtils.saveFullModelAgreement(activity, true);
            processPrivacyAgree(null);
        } else {
            if (isAgree) {
                SettingsUtils.saveFullModelAgreement(activity, false);
            }
            processPrivacyUnAgree(null);
        }
    }

    /**
     * Dismisses the dialogs and releases the activity.
     */
    public void destroy() {
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
        if (null != fullServiceDialog) {
            fullServiceDialog.release();
            fullServiceDialog = null;
        }
        // With activity cleared, showVoiceNoticeDialog and the span clicks return early from now
        // on.
        activity = null;
    }

    /**
     * Sets the mode used for reporting and for keyboard handling when the dialog is shown.
     *
     * @param mode the mode
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Does nothing after destroy. Without full-model consent it shows only the services dialog and
     * returns. The voice dialog is not shown afterward, because onDialogResult reports straight to
     * the listener.
     */
    public void showVoiceNoticeDialog() {
        if (activity != null) {
            if (!SettingsUtils.isFullModelAllowed(activity)) {
                showFullServiceDialog();
                return;
            }
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_voice_notice, null, false);
            fillDialogContent(dialogView);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, dialogTheme);
            builder.setTitle(R.string.speech_text_dialog_title_new)
                    .setView(dialogView)
                    .setPositiveButton(R.string.agree, (dialog, which) -> onAgreeClick(dialog, which))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> onDisagreeClick(dialog, which));
            // Back presses and outside taps cannot close it, so only the two buttons end it.
            builder.setCancelable(false);
            // An older instance that is still showing is dismissed before its reference is
            // overwritten.
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = builder.create();
            // A finishing activity gets no dialog, no keyboard change and no preference write.
            if (null != dialog && !activity.isFinishing()) {
                // Mode 2 hides the keyboard only when KeyBoardUtils reports it showing; other
                // modes call NotesUtils.hideSoftKeyboard directly.
                if (mode != 2) {
                    NotesUtils.hideSoftKeyboard(activity);
                } else {
                    if (com.hihonor.baselib.utils.KeyBoardUtils.isKeyboardShowing(activity)) {
                        KeyBoardUtils.hideKeyboard(activity);
                    }
                }
                dialog.show();
                ChangeViewColorController.updateAlertDialogButtonColor(activity, dialog);
                // Sets voice_improvement_program_new in the common preferences each time the
                // dialog is actually shown; apply commits the change asynchronously.
                SharedPreferences sharedPreferences =
                        activity.getSharedPreferences("common", Context.MODE_PRIVATE);
                sharedPreferences.edit().putBoolean("voice_improvement_program_new", true).apply();
            }
        }
    }

    /**
     * Replaces any previous listener; null is accepted and turns off result delivery.
     */
    public void setListener(PrivacyResultListener listener) {
        this.listener = listener;
    }

    /**
     * This class always passes 0 to both callbacks.
     */
    public interface PrivacyResultListener {
        void onPrivacyAgreed(int techPopupForce);

        void onPrivacyDisagreed(int techPopupForce);
    }
}
