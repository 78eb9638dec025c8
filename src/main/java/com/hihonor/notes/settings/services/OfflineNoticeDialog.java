/*
 * Shows a non-cancelable notice asking the user to allow offline use. When the full service model
 * agreement is missing, it shows ServicesModelDialog instead. showOfflineNoticeDialog builds the
 * message with bold keywords. Outside the China version, and only while the offline agreement is
 * not yet granted, the message also gets a tappable link that opens UserAgreementOverseaActivity.
 * The notice buttons and the ServicesModelDialog result both end in handleAgreement, which stores
 * the offline choice and calls the registered OfflineDialogListener. Call setListener before
 * showing so the answer reaches the caller, and call destroy when the host goes away.
 */
package com.hihonor.notes.settings.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import logging2.NotePadLog;
import privacy.content.NotepadPrivacyContent;

import java.util.Locale;

public class OfflineNoticeDialog implements ServicesModelDialog.ServicesResultListener {
    private static final String TAG = "offlineNoticeDialog";

    /**
     * Host activity for dialogs, strings and intents; destroy() sets it to null.
     */
    private Activity activity;

    /**
     * The notice built by showOfflineNoticeDialog, kept so destroy() can dismiss it.
     */
    private AlertDialog dialog;

    /**
     * Receives the final answer from handleAgreement; until setListener gets a non-null value,
     * answers are stored but not reported.
     */
    private OfflineDialogListener listener;

    private ServicesModelDialog fullServiceDialog;

    public OfflineNoticeDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * callback after dialog confirmed
     */
    public interface OfflineDialogListener {
        /**
         * callback after dialog confirmed
         */
        void onOfflineClick();

        /**
         * callback after dialog cancel
         */
        void onOfflineCancel();
    }

    /**
     * clickable span drawn in the functional color without underline
     */
    class ColorClickableSpan extends ClickableSpan {
        /**
         * Does nothing here; OfflineLinkSpan overrides it to act on the tapped link.
         */
        @Override
        public void onClick(View widget) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // A null paint is logged and skipped instead of failing in the calls below.
            if (ds == null) {
                NotePadLog.error(TAG, "NewColorClickableSpan updateDrawState ds is null");
                return;
            }
            // super applies the standard link color and underline first; the lines after it
            // replace the color, drop the underline and set a medium typeface.
            super.updateDrawState(ds);
            ds.setColor(activity.getColor(R.color.notepad_magic_functional));
            ds.setUnderlineText(false);
            ds.setTypeface(Typeface.create("HnChinese-medium", Typeface.NORMAL));
        }
    }

    /**
     * Link span that remembers the position of its key in the linkKeys array given to
     * setLinkSpans, so a tap can tell which link was hit.
     */
    private class OfflineLinkSpan extends ColorClickableSpan {
        final int index;

        OfflineLinkSpan(int type) {
            index = type;
        }

        @Override
        public void onClick(View widget) {
            // The index is the key's array position, which onLinkItemClick maps to a screen.
            onLinkItemClick(index);
        }
    }

    /**
     * Saves the user's choice, dismisses the dialog and notifies the listener.
     */
    private void handleAgreement(DialogInterface dialogInterface, boolean isAgreement) {
        // The offline flag is written before dismissing, so it stays saved even if dismiss throws.
        // An IllegalArgumentException inside the try skips the listener call and is only logged.
        try {
            SettingsUtils.setOfflineAllowed(activity, isAgreement);
            // A null interface comes from onDialogResult, which has no notice dialog of its own to
            // dismiss.
            if (dialogInterface != null) {
                dialogInterface.dismiss();
            }
            if (listener != null) {
                // The user agreement flag is written only on agreement and only when a listener is
                // registered; declining leaves it as it was.
                if (isAgreement) {
                    SettingsUtils.setOfflineUserAgreementAllowed(activity, isAgreement);
                    listener.onOfflineClick();
                } else {
                    listener.onOfflineCancel();
                }
            }
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "Positive dismiss contract dialog IllegalArgumentException");
        }
    }

    private void showFullServiceDialog() {
        NotePadLog.info(TAG, "show full service dialog");
        // One ServicesModelDialog is created lazily and reused on later calls until destroy() releases
        // it.
        if (fullServiceDialog == null) {
            fullServiceDialog = new ServicesModelDialog(activity);
            fullServiceDialog.setListener(this);
        }
        fullServiceDialog.show();
    }

    /**
     * For a Slovak locale, returns the resource text with its first char lowered by 32, which maps
     * an ASCII lowercase letter to uppercase, e.g. 'u' (117) becomes 'U' (85). Any other locale,
     * or a null activity, yields null, so the caller falls back to the plain resource. Empty text
     * is returned unchanged and is treated like null by the caller.
     */
    private String getCapitalizedString(int id) {
        if (isSlovakLocale() && activity != null) {
            String text = activity.getString(id);
            if (!TextUtils.isEmpty(text)) {
                char[] chars = text.toCharArray();
                chars[0] -= 32;
                return String.valueOf(chars);
            }
            return text;
        }
        return null;
    }

    /**
     * Compares the language code of the default locale, not its country, with "sk", ignoring case.
     */
    private boolean isSlovakLocale() {
        String country = Locale.getDefault().getLanguage();
        String countryLower = country.toLowerCase(Locale.ENGLISH);
        return "sk".equalsIgnoreCase(countryLower);
    }

    /**
     * Both button handlers ignore which, since each button has its own handler.
     */
    private void onPositiveClick(DialogInterface dialogInterface, int which) {
        handleAgreement(dialogInterface, true);
    }

    private void onNegativeClick(DialogInterface dialogInterface, int which) {
        handleAgreement(dialogInterface, false);
    }

    /**
     * Only index 0 has a target; any other index leaves intent null and nothing starts.
     */
    private void onLinkItemClick(int index) {
        if (null == activity) {
            NotePadLog.error(TAG, "OfflineNoticeDialog onLinkItemClick mActivity is null");
            return;
        }

        Intent intent = null;
        switch (index) {
            case 0:
                intent = new Intent(activity, UserAgreementOverseaActivity.class);
                break;
            default:
                break;
        }

        if (intent != null) {
            IntentExEx.addHwFlags(intent, 16);
            intent.putExtra("com.android.browser.application_id", activity.getPackageName());
            CommonUtils2.startActivitySafely(activity, intent);
        }
    }

    /**
     * Marks the first occurrence of each non-null link key in content with an OfflineLinkSpan
     * carrying that key's array index. Offsets found in content are applied to result, so result
     * must hold the same text; showOfflineNoticeDialog passes alertContent and a copy built from
     * it. For example, content "Read the User Agreement" with key "User Agreement" gets a span
     * over 9..23. Keys not found, and null arguments, add nothing.
     */
    private void setLinkSpans(String content, String[] linkKeys, SpannableStringBuilder result) {
        if (content == null || linkKeys == null || result == null) {
            return;
        }
        int linkSize = linkKeys.length;
        for (int i = 0; i < linkSize; i++) {
            String item = linkKeys[i];
            if (item != null) {
                int indexStart = content.indexOf(item);
                if (indexStart >= 0 && indexStart + item.length() <= content.length()) {
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
                    result.setSpan(new OfflineLinkSpan(i), indexStart, indexStart + item.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * result of the full service agreement dialog
     */
    @Override
    public void onDialogResult(boolean isAgree, boolean isFull) {
        NotePadLog.info(TAG, "result, is agree: " + isAgree + ", is full: " + isFull);
        // Agreeing to the full model records that agreement and counts as agreeing to offline use
        // too. Any other answer goes through the decline path, which stores offline as not
        // allowed.
        if (isAgree && isFull) {
            SettingsUtils.saveFullModelAgreement(activity, true);
            handleAgreement(null, true);
            return;
        }
        handleAgreement(null, false);
        // Agreeing without the full model is still recorded, as a false full-model agreement,
        // after the decline has been handled.
        if (isAgree) {
            SettingsUtils.saveFullModelAgreement(activity, false);
        }
    }

    /**
     * Dismisses the dialogs and releases the activity.
     */
    public void destroy() {
        // The notice is dismissed and the full service dialog released before the activity is
        // dropped. An IllegalArgumentException from dismiss skips the remaining steps, leaving the
        // activity reference set.
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            if (fullServiceDialog != null) {
                fullServiceDialog.release();
                fullServiceDialog = null;
            }
            activity = null;
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "Negative destroyDialog contract dialog IllegalArgumentException");
        }
    }

    /**
     * Notice Dialog
     */
    public void showOfflineNoticeDialog() {
        // Without the full model agreement only ServicesModelDialog is shown; its answer returns
        // through onDialogResult, and this notice is never built on that path.
        if (!SettingsUtils.isFullModelAllowed(activity)) {
            showFullServiceDialog();
            return;
        }

        NotepadPrivacyContent content = new NotepadPrivacyContent();
        // China builds, and users who already granted the offline agreement, get the shorter text
        // with no agreement link.
        boolean isChinaVersion = content.isChinaVersion();
        boolean isOfflineCacheAgree = SettingsUtils.isOfflineAgreementGranted(activity);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String internet = activity.getString(R.string.notice_text_Internet);
        String offline = activity.getString(R.string.notification_permission);
        String offlineNotice = activity.getString(R.string.user_agreement);
        String alertContent;
        // agree_1 takes two arguments; agree_2 adds the user agreement title as a third, which
        // later becomes the link.
        if (isChinaVersion || isOfflineCacheAgree) {
            alertContent = activity.getString(R.string.global_collection_dialog_agree_1, internet,
                    offline);
        } else {
            alertContent = activity.getString(R.string.global_collection_dialog_agree_2, internet,
                    offline, offlineNotice);
        }
        SpannableStringBuilder alertText = new SpannableStringBuilder(alertContent);
        // NotesUtils adds bold styling for the two keywords to alertText, with positions taken
        // from alertContent.
        NotesUtils.setKeyWordsBold(activity, internet, alertContent, alertText);
        NotesUtils.setKeyWordsBold(activity, offline, alertContent, alertText);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_service_notice, null);
        HwTextView alertContentText = view.findViewById(R.id.content);
        alertContentText.setText(R.string.dialog_collection_msg_1);

        HwTextView permission = view.findViewById(R.id.permission);
        // The result is null outside a Slovak locale, so the plain resource is used; in a Slovak
        // locale the capitalized copy is used unless it is empty.
        String capitalizedText = getCapitalizedString(R.string.storage_permission);
        if (TextUtils.isEmpty(capitalizedText)) {
            permission.setText(R.string.storage_permission);
        } else {
            permission.setText(capitalizedText);
        }

        HwTextView permissionPurpose = view.findViewById(R.id.permission_purpose);
        permissionPurpose.setText(R.string.storage_permission_description);
        // Both storage permission views are hidden, so their text is set but never seen.
        permissionPurpose.setVisibility(View.GONE);
        permission.setVisibility(View.GONE);

        HwTextView phonePermissionPurpose = view.findViewById(R.id.phone_permission_purpose);
        phonePermissionPurpose.setText(R.string.global_collection_dialog_notify_purpose);

        TextView question = view.findViewById(R.id.question);
        if (isChinaVersion || isOfflineCacheAgree) {
            question.setText(alertText);
        } else {
            // userText copies alertText with its bold spans and then gains the link span. A
            // movement method is what lets a TextView pass taps on to a ClickableSpan.
            SpannableStringBuilder userText = new SpannableStringBuilder(alertText);
            setLinkSpans(alertContent, new String[]{offlineNotice}, userText);
            question.setMovementMethod(LinkHighlightMovement.getInstance(activity));
            question.setText(userText);
        }

        builder.setTitle(R.string.offline_dialog_title).setView(view)
                .setPositiveButton(R.string.agree,
                        (dialogInterface, which) -> onPositiveClick(dialogInterface, which))
                .setNegativeButton(android.R.string.cancel,
                        (dialogInterface, which) -> onNegativeClick(dialogInterface, which));
        // Not cancelable, so back presses and outside taps do nothing; only the two buttons close
        // it, and each ends in handleAgreement.
        builder.setCancelable(false);
        dialog = builder.create();
        // A finishing activity gets no dialog shown, though the dialog is still stored for
        // destroy(). Button colors are updated after show, once the buttons exist.
        if (null != dialog && !activity.isFinishing()) {
            dialog.show();
            ChangeViewColorController.updateAlertDialogButtonColor(activity, dialog);
        }
    }

    /**
     * register the click listener
     *
     * @param listener OfflineDialogListener callback
     */
    public void setListener(OfflineDialogListener listener) {
        // A null listener is logged and ignored, keeping any listener set before.
        if (listener == null) {
            NotePadLog.error(TAG, "setListener-> get null parameters.");
            return;
        }
        this.listener = listener;
    }
}
