/*
 * Shows a dialog that cannot be cancelled, offering a choice between full and basic service modes.
 * Its texts come from a NotepadPrivacyContent, and the choice from its three buttons goes to a
 * ServicesResultListener. show() inflates the layout, binds the texts and builds the dialog.
 * bindServicesText puts link spans on three phrases in the suggestion text; tapping one either
 * opens an activity or calls showPermissionUsageDialog, which stacks a second dialog. Both dialogs
 * are kept in fields so dismissDialogs can close them, and after release() show() does nothing.
 */
package com.hihonor.notes.settings.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.provider.Browser;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FastClickGuard;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.edit.background.ColorSelectController;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import privacy.content.NotepadPrivacyContent;

import logging2.NotePadLog;

public class ServicesModelDialog {
    private static final String TAG = "ServicesModelDialog";

    private ServicesResultListener mListener;
    private NotepadPrivacyContent mServicesProvider;
    private AlertDialog mModelDialog;
    private AlertDialog mPermissionDialog;
    private Activity mActivity;

    /**
     * Each button first closes both dialogs and then reports: positive gives (true, true),
     * negative (true, false) and neutral (false, false). Other values report nothing. The listener
     * is read at click time, so one set after show() still gets the result.
     */
    private DialogInterface.OnClickListener mClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            NotePadLog.info(TAG, "click button id: " + which);
            dismissDialogs();
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (mListener != null) {
                        mListener.onDialogResult(true, true);
                    }
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    if (mListener != null) {
                        mListener.onDialogResult(true, false);
                    }
                    break;

                case DialogInterface.BUTTON_NEUTRAL:
                    if (mListener != null) {
                        mListener.onDialogResult(false, false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Showing dialogs are dismissed even while the Activity is finishing, and both references are
     * always cleared. A window that is already detached throws IllegalArgumentException on
     * dismiss, and that exception is logged and swallowed.
     */
    public void dismissDialogs() {
        NotePadLog.info(TAG, "destroy dialog.");
        try {
            if (mModelDialog != null) {
                if (mModelDialog.isShowing()) {
                    mModelDialog.dismiss();
                }
                mModelDialog = null;
            }
            if (mPermissionDialog != null) {
                if (mPermissionDialog.isShowing()) {
                    mPermissionDialog.dismiss();
                }
                mPermissionDialog = null;
            }
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "Negative destroyDialog contract dialog IllegalArgumentException");
        }
    }

    /**
     * release.
     */
    public void release() {
        // Dialogs are closed before the Activity reference is dropped. After this call show()
        // returns early since both fields are null.
        dismissDialogs();
        mActivity = null;
        mServicesProvider = null;
        NotePadLog.info(TAG, "dialog destroy.");
    }

    /**
     * The privacy content is built from the same Activity, and the object keeps a reference to
     * that Activity until release().
     */
    public ServicesModelDialog(Activity activity) {
        mActivity = activity;
        mServicesProvider = new NotepadPrivacyContent(activity);
    }

    /**
     * bindServicesText.
     *
     * @param layout layout
     */
    private void bindServicesText(View layout) {
        // The notice string is made bold within the full-mode text by NotesUtils. The basic-mode
        // text is set as plain text.
        String fullText = mServicesProvider.getServicesFullText();
        final String noticeText = mActivity.getString(R.string.notice_text_Internet);
        SpannableStringBuilder spannableFullText = new SpannableStringBuilder(fullText);
        NotesUtils.setKeyWordsBold(mActivity, noticeText, fullText, spannableFullText);
        HwTextView textViewFull = layout.findViewById(R.id.full_text_view);
        textViewFull.setText(spannableFullText);

        String basicText = mServicesProvider.getServicesBasicText();
        HwTextView textViewBasic = layout.findViewById(R.id.basic_text_view);
        textViewBasic.setText(basicText);

        // This order is the contract with handleLink: index 0 opens the user agreement page, 1
        // shows the permission usage dialog and 2 opens the privacy statement page.
        String[] links = {
                // 用户协议
                mActivity.getString(R.string.user_agreement),
                // 权限信息
                mServicesProvider.getPermissionUsage(),
                // 隐私声明
                mActivity.getString(R.string.privacy_statement)
        };
        String suggestion = mServicesProvider.getServicesSuggestText();
        SpannableStringBuilder spannableText = new SpannableStringBuilder(suggestion);
        applyLinkSpans(suggestion, links, spannableText);
        HwTextView textView = layout.findViewById(R.id.suggestion_text_view);
        // Link spans only receive taps through a link movement method, and this one also draws the
        // pressed highlight.
        textView.setMovementMethod(LinkHighlightMovement.getInstance(mActivity));
        textView.setText(spannableText);
    }

    /**
     * Fills the permission usage layout. The notification, microphone and phone texts depend on
     * the flag, which the caller sets only when the collect package is installed and enabled and
     * the device is not special. The audio views are checked for null, so a layout without them
     * still binds.
     */
    private void bindPermissionUsage(View view, boolean isCollectMarketEnabled) {
        HwTextView cancelContent = view.findViewById(R.id.cancel_content);
        cancelContent.setText(mServicesProvider.getPermissionUsageCancel());
        HwTextView notify = view.findViewById(R.id.content_notify);
        notify.setText(mServicesProvider.getPermissionUsageNotify(isCollectMarketEnabled));
        HwTextView mic = view.findViewById(R.id.content_mic);
        mic.setText(mServicesProvider.getPermissionUsageMic(isCollectMarketEnabled));
        HwTextView phone = view.findViewById(R.id.content_phone);
        phone.setText(mServicesProvider.getPermissionUsagePhone(isCollectMarketEnabled));
        HwTextView calendar = view.findViewById(R.id.content_calendar);
        calendar.setText(mServicesProvider.getPermissionUsageCalendar());
        HwTextView photo = view.findViewById(R.id.permission_photo);
        photo.setText(mServicesProvider.getPermissionPhoto());
        HwTextView photoContent = view.findViewById(R.id.content_photo);
        photoContent.setText(mServicesProvider.getPermissionUsagePhoto());
        HwTextView camera = view.findViewById(R.id.content_camera);
        camera.setText(mServicesProvider.getPermissionUsageCamera());
        HwTextView near = view.findViewById(R.id.permission_near);
        near.setText(mServicesProvider.getPermissionNearby());
        HwTextView nearContent = view.findViewById(R.id.content_near);
        nearContent.setText(mServicesProvider.getPermissionUsageNearby());
        HwTextView audio = view.findViewById(R.id.permission_audio);
        if (audio != null && mServicesProvider != null) {
            audio.setText(mServicesProvider.getPermissionAudio());
        }
        HwTextView audioUsage = view.findViewById(R.id.content_audio);
        if (audioUsage != null && mServicesProvider != null) {
            audioUsage.setText(mServicesProvider.getPermissionUsageAudio());
        }
    }

    /**
     * set click event for link.
     *
     * @param text text
     * @param links links
     * @param spannableText style
     */
    private void applyLinkSpans(String text, String[] links, SpannableStringBuilder spannableText) {
        // If the text, the link array or the builder is null, the builder is left unchanged.
        if (text == null || links == null || spannableText == null) {
            return;
        }
        int licensePrimary = mActivity.getResources().getColor(R.color.notepad_magic_functional,
                mActivity.getTheme());

        int count = links.length;
        for (int linkIndex = 0; linkIndex < count; linkIndex++) {
            String link = links[linkIndex];
            if (link != null) {
                // Only the first occurrence of each phrase is linked, and a phrase that is null or
                // not found gets no span. For example, a five-letter phrase found at index 12 gets
                // the span [12, 17).
                int licenseIdxInText = text.indexOf(link);
                if (licenseIdxInText >= 0 && licenseIdxInText + link.length() <= text.length()) {
                    // Each span keeps its position in the array, and handleLink later uses that
                    // position to choose the action.
                    spannableText.setSpan(new LinkClickSpan(licensePrimary, linkIndex),
                            licenseIdxInText, licenseIdxInText + link.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Base span that draws link text in a fixed colour, without underline, in a medium typeface
     * looked up by family name. Its own click does nothing.
     */
    class ColoredClickSpan extends ClickableSpan {
        private int color;

        public ColoredClickSpan(int color) {
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(color);
            ds.setUnderlineText(false);
            ds.setTypeface(Typeface.create("HnChinese-medium", Typeface.NORMAL));
        }
    }

    class LinkClickSpan extends ColoredClickSpan {
        private final int linkIndex;

        LinkClickSpan(int color, int linkIndex) {
            super(color);
            this.linkIndex = linkIndex;
        }

        @Override
        public void onClick(View widget) {
            // Taps that FastClickGuard judges too rapid are logged and dropped.
            if (FastClickGuard.isFastClick()) {
                NotePadLog.warn(TAG, "onClick fast click filter");
                return;
            }

            handleLink(mActivity, linkIndex);
        }
    }

    private void handleLink(Activity activity, int linkIndex) {
        NotePadLog.info(TAG, "click link: " + linkIndex);
        Intent intent = null;
        // Only indexes 0 and 2 produce an intent. Index 1 shows a dialog in place, and any other
        // index does nothing.
        switch (linkIndex) {
            case 0:
                // 用户协议
                intent = new Intent(activity, UserAgreementActivity.class);
                break;
            case 1:
                // 权限信息
                showPermissionUsageDialog(activity);
                break;
            case 2:
                // 隐私声明
                intent = new Intent(activity, PrivacyStatementActivity.class);
                break;
            default:
                break;
        }

        if (intent != null) {
            // Before the intent is started through the CommonUtils2 helper, it gets an extra flag
            // and the caller's package name as the browser application id.
            IntentExEx.addHwFlags(intent, 16);
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
            CommonUtils2.startActivityForResultSafely(activity, intent, -1);
        }
    }

    private void showPermissionUsageDialog(Activity activity) {
        // A permission dialog that is still showing is closed before the new one replaces the
        // field.
        if (mPermissionDialog != null && mPermissionDialog.isShowing()) {
            mPermissionDialog.dismiss();
        }

        // The collect flag is true only when the package is both installed and enabled. It is then
        // turned off on special devices before binding.
        boolean isCollectMarketEnabled = CommonUtils2.isPackageInstalled(activity,
                "com.hihonor.collect") && PackageUtils.isPackageEnabled(activity,
                "com.hihonor.collect");

        boolean isSpecialDevice = CommonUtils2.isSpecialDevice();

        View view = LayoutInflater.from(activity).
                inflate(R.layout.dialog_permission_usage, null, false);
        bindPermissionUsage(view, isCollectMarketEnabled && !isSpecialDevice);
        mPermissionDialog = new AlertDialog.Builder(activity).setCancelable(false)
                .setTitle(mServicesProvider.getPermissionUsage()).setView(view).setPositiveButton(
                        R.string.cs_confirm, (dialog, whichButton) -> dialog.dismiss()).create();
        // The dialog is not shown while the Activity is finishing, but its button colours are
        // still updated.
        if (!activity.isFinishing()) {
            mPermissionDialog.show();
        }
        ChangeViewColorController.updateAlertDialogButtonColor(activity, mPermissionDialog);
    }

    /**
     * Called only after mModelDialog.show(), because AlertDialog buttons exist only once the
     * dialog has been shown; a missing button is skipped. The positive button gets an emphasis
     * background tinted with the highlight colour. The negative and neutral buttons take the
     * highlight colour as their text colour.
     */
    private void tintButtons() {
        int colorId = mActivity.getColor(ColorSelectController.getHighLightColorResourceId(
                -1));
        int testColorId = mActivity.getColor(R.color.hwbutton_selector_text_emphasize_magic);

        Button btnPositive = mModelDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (btnPositive != null) {
            btnPositive.setTextColor(testColorId);
            Drawable rawDrawable = mActivity.getDrawable(R.drawable.hwbutton_emphasize_large_magic);
            if (rawDrawable != null) {
                rawDrawable.setTint(colorId);
                btnPositive.setBackground(rawDrawable);
            }
        }

        Button btnNegative = mModelDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (btnNegative != null) {
            btnNegative.setTextColor(colorId);
        }

        Button btnNeutral = mModelDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        if (btnNeutral != null) {
            btnNeutral.setTextColor(colorId);
        }
    }

    /**
     * show full service model dialog.
     */
    public void show() {
        // This fails once release() has cleared the fields.
        if (mServicesProvider == null || mActivity == null) {
            NotePadLog.error(TAG, "show services model dialog fail");
            return;
        }

        if (mActivity.isFinishing()) {
            NotePadLog.warn(TAG, "activity is finishing, no need show.");
            return;
        }

        // A dialog already on screen is left alone, so repeated calls don't stack copies. A
        // leftover dialog that is not showing is discarded and rebuilt.
        if (mModelDialog != null) {
            if (mModelDialog.isShowing()) {
                NotePadLog.info(TAG, "model dialog is showing.");
                return;
            }
            mModelDialog.dismiss();
            mModelDialog = null;
        }

        NotePadLog.info(TAG, "show model dialog.");
        View dialogLayout = LayoutInflater.from(mActivity).inflate(
                R.layout.dialog_services_model, null);
        bindServicesText(dialogLayout);

        AlertDialog.Builder diaBuilder = new AlertDialog.Builder(mActivity);
        diaBuilder.setTitle(mServicesProvider.getServicesDialogTitle())
                .setPositiveButton(mServicesProvider.getServicesFullBtn(), mClickListener)
                .setNegativeButton(mServicesProvider.getServicesBasicBtn(), mClickListener)
                .setNeutralButton(R.string.cancel, mClickListener)
                .setView(dialogLayout);
        // The dialog cannot be cancelled, so back presses and outside taps can't close it, and a
        // result comes only through one of the three buttons.
        diaBuilder.setCancelable(false);

        mModelDialog = diaBuilder.create();
        // Showing and tinting are skipped if create() returned null or the Activity started
        // finishing while the layout was built.
        if (mModelDialog != null && !mActivity.isFinishing()) {
            mModelDialog.show();
            tintButtons();
        }
    }

    public void setListener(
            final ServicesResultListener listener) {
        mListener = listener;
    }

    /**
     * Receives the button choice. When agreed is false, fullModel is always false too.
     */
    public interface ServicesResultListener {
        /**
         * callback when the dialog result.
         *
         * @param agreed    agreed permission
         * @param fullModel full service status open
         */
        void onDialogResult(boolean agreed, boolean fullModel);
    }
}
