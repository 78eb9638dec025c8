/*
 * Asks for consent to video collection and stores the answer through
 * PreferenceUtil2.setVideoCollectAllowed before telling a VideoCollectResultListener. When
 * full-model consent is missing, showDialog shows a ServicesModelDialog, whose result arrives in
 * onDialogResult. Otherwise it shows a non-cancelable AlertDialog built from
 * dialog_videonote_notice. Both routes meet in handleConsent, which saves, dismisses and notifies
 * in that order. destroy dismisses and releases the dialogs and clears the activity.
 */
package com.hihonor.notes.settings.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

/**
 * video collect notice dialog.
 */
public class VideoCollectNoticeDialog implements ServicesModelDialog.ServicesResultListener {

    private static final String TAG = "VideoCollectNoticeDialog";
    private Activity activity;
    private AlertDialog dialog;

    /**
     * Created once and reused across showFullServiceDialog calls until destroy releases it.
     */
    private ServicesModelDialog fullServiceDialog;

    /**
     * Stays null until setListener receives a non-null value.
     */
    private VideoCollectResultListener listener;

    public VideoCollectNoticeDialog(Activity activity) {
        this.activity = activity;
    }

    private void showFullServiceDialog() {
        NotePadLog.info(TAG, "show full service dialog");
        if (null == fullServiceDialog) {
            fullServiceDialog = new ServicesModelDialog(activity);
            fullServiceDialog.setListener(this);
        }
        fullServiceDialog.show();
    }

    /**
     * Inserts the microphone and notification permission names into the question text and bolds
     * both. It returns without changing the view if the activity, the view or any of the six text
     * views is missing, so the layout must contain all six ids.
     */
    private void fillDialogContent(View dialogView) {
        if (activity == null || dialogView == null) {
            return;
        }
        String permissionMic = activity.getString(R.string.voice_to_text_privacy_notify_mic1);
        String permissionNotification = activity.getString(R.string.notification_permission);
        String videoNoteMsg = activity.getString(R.string.video_collect_dialog_msg_t_new,
                permissionMic, permissionNotification);
        SpannableStringBuilder spText = new SpannableStringBuilder(videoNoteMsg);

        NotesUtils.setKeyWordsBold(activity, permissionMic, videoNoteMsg, spText);
        NotesUtils.setKeyWordsBold(activity, permissionNotification, videoNoteMsg, spText);
        TextView content = (HwTextView) dialogView.findViewById(R.id.content_videonote);
        TextView permission = (HwTextView) dialogView.findViewById(R.id.permission_videonote);
        TextView permissionPurpose = (HwTextView) dialogView.findViewById(R.id.permission_purpose_videonote);
        TextView permissionTwo = (HwTextView) dialogView.findViewById(R.id.permission_videonote_two);
        TextView permissionPurposeTwo = (HwTextView) dialogView.findViewById(R.id.permission_purpose_videonote_two);
        TextView question = (HwTextView) dialogView.findViewById(R.id.question_videonote);
        if (content == null || permission == null || permissionPurpose == null || question == null
                || permissionTwo == null || permissionPurposeTwo == null) {
            return;
        }

        content.setText(R.string.video_collect_dialog_msg1);
        permission.setText(R.string.voice_to_text_privacy_notify_mic);
        permissionPurpose.setText(R.string.microphone_permission_description);
        permissionTwo.setText(R.string.notification_permission);
        permissionPurposeTwo.setText(R.string.notification_permission_defination_new);
        question.setText(spText);
    }

    private void onAgreeClick(DialogInterface dialog, int which) {
        handleConsent(dialog, true);
    }

    private void onDisagreeClick(DialogInterface dialog, int which) {
        handleConsent(dialog, false);
    }

    /**
     * The preference is written before dismiss, so the stored choice is kept even if dismiss
     * throws. An IllegalArgumentException there is logged and skips the listener call. A null
     * dialogIf comes from onDialogResult.
     */
    private void handleConsent(DialogInterface dialogIf, boolean isAgree) {
        try {
            PreferenceUtil2.setVideoCollectAllowed(activity, isAgree);
            if (dialogIf != null) {
                dialogIf.dismiss();
            }
            if (null != listener) {
                if (isAgree) {
                    listener.onAgreed();
                } else {
                    listener.onDisagreed();
                }
            }
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "Positive dismiss contract dialog IllegalArgumentException");
        }
    }

    @Override
    public void onDialogResult(boolean isAgree, boolean isFull) {
        NotePadLog.info(TAG, "result, is agree: " + isAgree + ", is full: " + isFull);
        if (isAgree && isFull) {
            SettingsUtils.saveFullModelAgreement(activity, true);
            handleConsent(null, true);
        } else {
            handleConsent(null, false);
            if (isAgree) {
                SettingsUtils.saveFullModelAgreement(activity, false);
            }
        }
    }

    /**
     * Dismisses the dialogs and releases the activity.
     */
    public void destroy() {
        // If dismiss throws IllegalArgumentException, it is logged and the remaining steps,
        // including clearing activity, do not run.
        try {
            if (null != dialog) {
                dialog.dismiss();
                dialog = null;
            }
            if (null != fullServiceDialog) {
                fullServiceDialog.release();
                fullServiceDialog = null;
            }
            activity = null;
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "Negative destroyDialog contract dialog IllegalArgumentException");
        }
    }

    /**
     * Does nothing after destroy. It uses the default dialog theme, and each call builds a new
     * AlertDialog and overwrites the stored reference.
     */
    public void showDialog() {
        if (activity != null) {
            if (!SettingsUtils.isFullModelAllowed(activity)) {
                showFullServiceDialog();
                return;
            }
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_videonote_notice, null, false);
            fillDialogContent(dialogView);
            // fillDialogContent already returns on a null view; this check keeps a null view out
            // of the builder.
            if (dialogView == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.video_collect_dialog_title)
                    .setView(dialogView)
                    .setPositiveButton(R.string.agree, (dialog, which) -> onAgreeClick(dialog, which))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> onDisagreeClick(dialog, which));
            builder.setCancelable(false);
            dialog = builder.create();
            // Nothing is shown while the activity is finishing.
            if (null != dialog && !activity.isFinishing()) {
                dialog.show();
                ChangeViewColorController.updateAlertDialogButtonColor(activity, dialog);
            }
        }
    }

    public void setListener(VideoCollectResultListener listener) {
        // A null listener is logged and ignored, leaving the earlier listener in place.
        if (listener == null) {
            NotePadLog.error(TAG, "setListener-> get null parameters.");
            return;
        }
        this.listener = listener;
    }

    /**
     * One of the two callbacks fires per handled answer, after the preference has been saved.
     */
    public interface VideoCollectResultListener {
        void onAgreed();

        void onDisagreed();
    }
}
