/*
 * Asks for consent before offline or video collection and reports the outcome to
 * CollectionChecker. The integer "type" extra selects the notice: 1 means offline collection, 2 or
 * -2 means video collection, and any other value ends the flow at once. If the full service model
 * is not yet allowed, a ServicesModelDialog is shown instead and its answer arrives in
 * onDialogResult. Consent is saved through saveAgreement and followed by message 105 at the front
 * of the checker's handler queue, while refusal or leaving undecided calls finishCallback.
 * isDecided stops dismissDialog from calling finishCallback again after a button choice.
 */
package com.hihonor.notes.offlinecollect.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.baselib.ui.BaseBlurActivity;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.offlinecollect.sensor.CollectionChecker;
import com.hihonor.notes.settings.services.ServicesModelDialog;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;

import java.util.Locale;

public class CollectionPermitActivity extends BaseBlurActivity implements ServicesModelDialog.ServicesResultListener {
    private static final String TAG = "CollectionPermitActivity";

    /**
     * Comes from the "type" extra and is 0 when absent, which createPermitDialog treats as an
     * unknown type.
     */
    private int permitType;
    private AlertDialog dialog = null;
    /**
     * Set by either button before the dialog auto-dismisses, so the dismiss path knows the choice
     * has already been reported to the checker.
     */
    private boolean isDecided = false;
    /**
     * Created on first use and released in onDestroy; this activity registers itself as its result
     * listener.
     */
    private ServicesModelDialog serviceHelper;

    private void showFullServiceDialog() {
        NotePadLog.info(TAG, "show full service dialog");
        if (serviceHelper == null) {
            serviceHelper = new ServicesModelDialog(this);
            serviceHelper.setListener(this);
        }
        serviceHelper.show();
    }

    /**
     * In a Slovak locale, subtracts 32 from the first char, which turns an ASCII lowercase letter
     * into its uppercase form: 'p' (112) becomes 'P' (80). Null or empty text is returned
     * unchanged.
     */
    private String capitalizeFirstIfSlovak(String text) {
        if (isSlovakLocale() && !TextUtils.isEmpty(text)) {
            char[] chars = text.toCharArray();
            chars[0] -= 32;
            return String.valueOf(chars);
        }
        return text;
    }

    /**
     * Fills the offline notice with storage as the first permission and notification as the
     * second. The question is formatted with the Internet and notification words, and all three
     * keywords are passed to setKeyWordsBold against it. Returns null when inflation fails or any
     * of the six text views is missing.
     */
    private View createNoticeView() {
        String words1 = getString(R.string.notice_text_Internet);
        String words2 = getString(R.string.notification_permission);
        String words3 = getString(R.string.storage_permission);
        View layout = LayoutInflater.from(CollectionPermitActivity.this)
                .inflate(R.layout.dialog_collection_notice, null);

        if (layout == null) {
            return null;
        }

        String allString = getString(R.string.global_collection_dialog_agree_1, words1, words2);
        SpannableStringBuilder message = new SpannableStringBuilder(allString);
        NotesUtils.setKeyWordsBold(this, words1, allString, message);
        NotesUtils.setKeyWordsBold(this, words2, allString, message);
        NotesUtils.setKeyWordsBold(this, words3, allString, message);
        TextView msgTextView = (HwTextView) layout.findViewById(com.airbnb.lottie.R.id.content);
        TextView permission1 = (HwTextView) layout.findViewById(R.id.permission_1);
        TextView permission2 = (HwTextView) layout.findViewById(R.id.permission_2);
        TextView permissionPurpose1 = (HwTextView) layout.findViewById(R.id.permission_purpose_1);
        TextView permissionPurpose2 = (HwTextView) layout.findViewById(R.id.permission_purpose_2);
        TextView question = (HwTextView) layout.findViewById(R.id.question);

        if (msgTextView == null || permission1 == null || permissionPurpose1 == null
                || question == null || permissionPurpose2 == null || permission2 == null) {
            return null;
        }
        msgTextView.setText(R.string.dialog_collection_msg_1);
        permission1.setText(capitalizeFirstIfSlovak(words3));
        permissionPurpose1.setText(R.string.storage_permission_description);
        permissionPurpose2.setText(R.string.global_collection_dialog_notify_purpose);
        question.setText(message);
        permission2.setText(words2);

        return layout;
    }

    /**
     * Uses the same layout for video collection, listing microphone and notification as the two
     * permissions, both capitalised for Slovak, with both words made bold in the formatted
     * question. The null returns match those in createNoticeView.
     */
    private View createOfflineNoticeView() {
        String words1 = getString(R.string.voice_to_text_privacy_notify_mic1);
        String words2 = getString(R.string.notification_permission);

        View layout = LayoutInflater.from(CollectionPermitActivity.this).inflate(R.layout.dialog_collection_notice, null);
        if (layout == null) {
            return null;
        }

        String allString = getString(R.string.video_collect_dialog_msg_t_new, words1, words2);
        SpannableStringBuilder message = new SpannableStringBuilder(allString);
        NotesUtils.setKeyWordsBold(this, words2, allString, message);
        NotesUtils.setKeyWordsBold(this, words1, allString, message);
        TextView msgTextView = (HwTextView) layout.findViewById(com.airbnb.lottie.R.id.content);
        TextView permission1 = (HwTextView) layout.findViewById(R.id.permission_1);
        TextView permission2 = (HwTextView) layout.findViewById(R.id.permission_2);
        TextView permissionPurpose1 = (HwTextView) layout.findViewById(R.id.permission_purpose_1);
        TextView permissionPurpose2 = (HwTextView) layout.findViewById(R.id.permission_purpose_2);
        TextView question = (HwTextView) layout.findViewById(R.id.question);

        if (msgTextView == null || permission1 == null || permissionPurpose1 == null
                || question == null || permissionPurpose2 == null || permission2 == null) {
            return null;
        }
        msgTextView.setText(R.string.video_collect_dialog_msg1);
        permission1.setText(capitalizeFirstIfSlovak(words1));
        permission2.setText(capitalizeFirstIfSlovak(words2));
        permissionPurpose1.setText(R.string.microphone_permission_description);
        permissionPurpose2.setText(R.string.notification_permission_defination_new);
        question.setText(message);

        return layout;
    }

    /**
     * Lower-cases the language with the English locale, so the device locale's casing rules cannot
     * change the result of the comparison.
     */
    private boolean isSlovakLocale() {
        return "sk".equalsIgnoreCase(
                Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH));
    }

    /**
     * Marks the choice as made, ends the checker flow, and stores the refusal before finishing.
     */
    private void onRejectClicked(DialogInterface d, int w) {
        isDecided = true;
        CollectionChecker.getInstance().finishCallback();
        saveAgreement(false);
        finish();
    }

    /**
     * Stores consent, hands control back to the checker with message 105 ahead of its pending
     * messages, and finishes.
     */
    private void onAgreeClicked(DialogInterface d, int w) {
        isDecided = true;
        saveAgreement(true);

        Handler handler = CollectionChecker.getInstance().getHandler();
        handler.sendMessageAtFrontOfQueue(handler.obtainMessage(105));
        finish();
    }

    /**
     * Writes nothing at all, including the SettingsUtils flags, when the common preferences are
     * null. Type 1 sets the offline flag, and types 2 and -2 set the video flag only in the China
     * region. Outside China, consent stamps the allowed time and version 1 and removes the reject
     * keys, while refusal does the reverse, so only one pair is ever kept. In China a refusal
     * writes only the type flag.
     */
    private void saveAgreement(boolean agreed) {
        SharedPreferences prefs = SettingsUtils.getCommonPreferences(this);
        if (prefs == null) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();
        if (permitType == 1) {
            SettingsUtils.setOfflineAllowed(this, agreed);
        }
        if (CommonUtils2.isChinaRegion()
                && (permitType == 2
                || permitType == -2)) {
            SettingsUtils.setVideoCollectAllowed(this, agreed);
        }
        if (agreed) {
            SettingsUtils.setOfflineUserAgreementAllowed(this, true);
            if (!CommonUtils2.isChinaRegion()) {
                editor.putLong("key_allowed_agreement_time_ovs", System.currentTimeMillis());
                editor.putInt("key_allowed_agreement_version_ovs", 1);
                editor.remove("key_reject_agreement_version_ovs");
                editor.remove("key_reject_agreement_time_ovs");
                editor.apply();
            }
        } else if (!CommonUtils2.isChinaRegion()) {
            editor.putLong("key_reject_agreement_time_ovs", System.currentTimeMillis());
            editor.putInt("key_reject_agreement_version_ovs", 1);
            editor.remove("key_allowed_agreement_time_ovs");
            editor.remove("key_allowed_agreement_version_ovs");
            editor.apply();
        }
    }

    /**
     * Returns null in three cases: the full service model is not allowed and its dialog is shown
     * instead, the type is unknown and the flow is ended here, or the activity is finishing. The
     * dialog is only created here; onResume is what shows it.
     */
    private AlertDialog createPermitDialog() {
        final AlertDialog dialog;
        if (!SettingsUtils.isFullModelAllowed(this)) {
            showFullServiceDialog();
            return null;
        }
        View layout;
        String title = getString(R.string.global_collection_dialog_title);
        if (permitType == 1) {
            NotePadLog.info(TAG, "showCollectionPermitDialog isAllowedVideoCollect: "
                    + SettingsUtils.isVideoCollectAllowed(this, false));
            title = getString(R.string.offline_dialog_title);
            layout = createNoticeView();
        } else if (permitType == 2 || permitType == -2) {
            NotePadLog.info(TAG, "showCollectionPermitDialog isAllowedOffline: "
                    + SettingsUtils.isOfflineAllowed(this, false));
            title = getString(R.string.video_collect_dialog_title);
            layout = createOfflineNoticeView();
        } else {
            NotePadLog.warn(TAG, "showCollectionPermitDialog unknown type");
            CollectionChecker.getInstance().finishCallback();
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!isFinishing()) {
            dialog = builder.setTitle(title)
                    .setView(layout)
                    .setNegativeButton(R.string.cancel, (d, w) -> onRejectClicked(d, w))
                    .setPositiveButton(R.string.agree, (d, w) -> onAgreeClicked(d, w))
                    .create();
        } else {
            return null;
        }
        return dialog;
    }

    @Override
    public ViewGroup bindScrollableView() {
        return null;
    }

    /**
     * When both values are true, stores consent and the full-model agreement, then continues
     * exactly as onAgreeClicked does. Agreeing without the full model stores a full-model refusal
     * but no collection refusal, while refusing stores one through saveAgreement, and both of
     * these end the flow. In this path dialog stays null, so dismissDialog never calls
     * finishCallback and this method has to report the result itself.
     */
    @Override
    public void onDialogResult(boolean isAgreed, boolean isFullModelAgree) {
        NotePadLog.info(TAG, "result, is agree: " + isAgreed + ", is full: " + isFullModelAgree);
        if (isAgreed && isFullModelAgree) {
            saveAgreement(true);
            SettingsUtils.saveFullModelAgreement(this, true);
            Handler handler = CollectionChecker.getInstance().getHandler();
            handler.sendMessageAtFrontOfQueue(handler.obtainMessage(105));
            finish();
            return;
        }
        if (isAgreed) {
            SettingsUtils.saveFullModelAgreement(this, false);
        } else {
            saveAgreement(false);
        }
        CollectionChecker.getInstance().finishCallback();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotePadLog.info(TAG, "onCreate");
        permitType = getIntent().getIntExtra("type", 0);
        // A null result attaches no dismiss listener, because the service dialog or the
        // unknown-type branch has already taken over the flow.
        dialog = createPermitDialog();
        if (dialog != null) {
            dialog.setOnDismissListener(d -> dismissDialog());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotePadLog.info(TAG, "onDestroy");
        if (serviceHelper != null) {
            serviceHelper.release();
            serviceHelper = null;
        }
    }

    /**
     * Shows the dialog on every resume while it exists; once onStop has cleared it, a later resume
     * shows nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        NotePadLog.info(TAG, "onResume");
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Leaving the screen dismisses the dialog, and if no button was chosen first this ends the
     * flow through finishCallback.
     */
    @Override
    protected void onStop() {
        super.onStop();
        NotePadLog.info(TAG, "onStop");
        dismissDialog();
    }

    /**
     * Both the dismiss listener and onStop land here. Nulling dialog makes the second call skip
     * both the callback and the dismiss, while releaseActivity runs each time.
     */
    private void dismissDialog() {
        if (dialog != null) {
            if (!isDecided) {
                CollectionChecker.getInstance().finishCallback();
            }
            dialog.dismiss();
            dialog = null;
        }
        CommonUtils2.releaseActivity(TAG, this);
    }
}
