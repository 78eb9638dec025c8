package com.hihonor.notes.settings.services;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Browser;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.ui.BaseCurvedScreenActivity;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.PreferenceUtil2;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.NotePadActivity;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import broadcast.LocalBroadcastHelper;
import feature.AsrFeatureChecker;
import logging2.NotePadLog;
import region.EuropeRegionChecker;

public class AboutNotesActivity extends BaseCurvedScreenActivity {
    private static final String TAG = "AboutNotesActivity";

    /**
     * Set once in onCreate from CommonUtils2.isChinaRegion(). It decides whether the ICP line is
     * shown and which user agreement screen openAgreement starts.
     */
    private boolean mIsChinaVer;
    /**
     * Holds at most one withdrawal dialog. showUnAgreeServiceDialog dismisses the previous one
     * before building a new one, and onDestroy dismisses whatever is left so no dialog outlives
     * the activity window.
     */
    private AlertDialog mDialog;
    private HwToolbar mToolbar;
    /**
     * Assigned only when the root view's layout params are FrameLayout params; otherwise it stays
     * null.
     */
    private FrameLayout.LayoutParams mParams;
    private RelativeLayout mRoot;
    private boolean mIsEuroVersion;

    // Accessors used by the link spans declared in their own files.
    static boolean isChinaBuild(AboutNotesActivity activity) {
        return activity.mIsChinaVer;
    }

    static void openAgreementByIndex(AboutNotesActivity activity, int index) {
        activity.openAgreement(index);
    }

    @Override
    public ViewGroup bindScrollableView() {
        return (ViewGroup) findViewById(R.id.scroll_view);
    }

    @Override
    protected void fitCurvedScreen(int curveEdge, int arcEdge) {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.about_notes);
        // Both flags must be set before initView and initAgreementTexts run, because those methods
        // read mIsChinaVer.
        mIsChinaVer = CommonUtils2.isChinaRegion();
        mIsEuroVersion = EuropeRegionChecker.isEurope();
        initView();
        initAgreementTexts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NotePadLog.info(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        NotePadLog.info(TAG, "onStop");
    }

    private void showUnAgreeServiceDialog() {
        NotePadLog.info(TAG, "createUnAgreeServiceDialog");
        View dialogView = getLayoutInflater().inflate(R.layout.unagree_service, null, false);
        TextView agreementText = dialogView.findViewById(R.id.disagree_content);
        // Uses the same three-way test as initAgreementTexts (region, speech recognition support,
        // offline collection), so the notice matches the set of agreements linked on the screen.
        if (CommonUtils2.isChinaRegion() || AsrFeatureChecker.isAsrSupported()
                || OfflineCollectConfig.getInstance().isEnabled()) {
            agreementText.setText(R.string.disable_services_notice);
        } else {
            agreementText.setText(R.string.global_user_agreement_notice_stop_offline);
        }
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setPositiveButton(R.string.audio_perform_notification_stop_btn, this::onRejectConfirmed)
                .setNegativeButton(R.string.cancel, this::onRejectCancelled)
                .create();
        // Button colors are applied in the show listener because AlertDialog creates its buttons
        // only when the dialog is shown; getButton would return null before that.
        mDialog.setOnShowListener(dialog -> {
            if (getResources() == null) {
                return;
            }
            ChangeViewColorController.updateAlertDialogButtonColor(this, mDialog, true);
            mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getColor(33882523));
        });
        // A dialog is not shown on an activity that is already finishing, since its window is
        // about to go away.
        if (!isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * Order matters here: listeners get the "privacy_action" broadcast and the agreement flag is
     * turned off before the activity finishes. NotePadActivity is then started with CLEAR_TOP and
     * the "exit" extra, and System.exit(0) ends the process right after.
     */
    private void exitAfterReject() {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("privacy_action");
        LocalBroadcastHelper.getInstance(this).sendBroadcast(broadcastIntent);
        SettingsUtils.setUserAgreementAllowed(AboutNotesActivity.this, false);

        finish();
        Intent intent = new Intent(this, NotePadActivity.class);
        intent.putExtra("exit", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        CommonUtils2.startActivitySafely(this, intent);
        NotePadLog.info(TAG, "System.exit(0)");
        System.exit(0);
    }

    private void setupToolbar() {
        mToolbar = getHwToolbar();
        setActionBar(mToolbar);
        mToolbar.setTitle(R.string.settings_about);
        Drawable navigationIcon = getDrawable(R.drawable.ic_back);
        mToolbar.setNavigationIcon(navigationIcon);
        mToolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        mToolbar.setNavigationOnClickListener(this::onNavigateBack);
        // An opaque toolbar background is set only when the device has blur turned off; otherwise
        // the default toolbar background is kept.
        if (!BlurUtils.isDeviceBlurAbilityOn()) {
            Drawable background = new ColorDrawable(getResources().getColor(R.color.magic_color_bg));
            setHwToolbarUnBlurBackground(background);
        }
    }

    private void initAgreementTexts() {
        HwTextView version = findViewById(R.id.version_text_view);
        version.setText(CommonUtils2.getVersionName(this, getPackageName()));
        HwTextView ipcTextView = findViewById(R.id.ipc_text);
        String userAgreement = getString(R.string.user_agreement);
        String privacyStatement = getString(R.string.privacy_statement);
        // The ICP id is put into ipc_content, and the same id is then found in the result and
        // linked to ipc_url. Other regions hide the line.
        if (mIsChinaVer) {
            String icpId = getString(R.string.icp_id);
            String ipcContent = getString(R.string.ipc_content, icpId);
            SpannableStringBuilder ipcSpannableString = new SpannableStringBuilder(ipcContent);
            applyIcpLink(ipcContent, icpId, ipcSpannableString);
            ipcTextView.setMovementMethod(LinkHighlightMovement.getInstance(this));
            ipcTextView.setText(ipcSpannableString);
        } else {
            ipcTextView.setVisibility(View.GONE);
        }
        HwTextView contentText = findViewById(R.id.use_declaration_text_view);
        String language;
        SpannableStringBuilder agreePrivacySpannableString;
        // The array order sets each span's index, and openAgreement maps that index: 0 is the user
        // agreement and 1 is the privacy statement. Without the three conditions, the whole text
        // is just the user agreement title, linked as index 0.
        if (mIsChinaVer || AsrFeatureChecker.isAsrSupported() || OfflineCollectConfig.getInstance().isEnabled()) {
            language = getString(R.string.notepad_privacy_connect_word, userAgreement, privacyStatement);
            agreePrivacySpannableString = new SpannableStringBuilder(language);
            applyAgreementLinks(language, new String[] {userAgreement, privacyStatement}, agreePrivacySpannableString);
        } else {
            language = userAgreement;
            agreePrivacySpannableString = new SpannableStringBuilder(language);
            applyAgreementLinks(userAgreement, new String[] {userAgreement}, agreePrivacySpannableString);
        }

        // The agreement links are shown only while the agreement is accepted, which matches the
        // visibility of the disable button in initView.
        if (SettingsUtils.isUserAgreementAllowed(this)) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setMovementMethod(LinkHighlightMovement.getInstance(this));
            contentText.setText(agreePrivacySpannableString);
        } else {
            contentText.setVisibility(View.GONE);
        }

        String copyrightContent = getString(R.string.copy_right_content_new, "2026");
        ((HwTextView) findViewById(R.id.copy_right_text_view)).setText(copyrightContent);
    }

    private void onRejectConfirmed(DialogInterface dialog, int which) {
        // Event 514 is reported with type 0 on confirm, and onRejectCancelled reports type 1.
        NotePadReporter.reportEventWithIntValue(this, 514, "type", 0);
        try {
            // The collection app is told to close its agreement only when its package is enabled.
            // ContentResolver.call throws IllegalArgumentException for an unknown authority; the
            // catch logs it so the withdrawal still goes ahead.
            if (CommonUtils2.isPackageEnabled(getApplicationContext(), "com.hihonor.collect")) {
                if (getApplicationContext() != null && getApplicationContext().getContentResolver() != null) {
                    NotePadLog.info("CollectNoteRecoding", "collect_tool_agreement_close");
                    getApplicationContext().getContentResolver()
                            .call("com.hihonor.collect.dataShare",
                                    "collect_tool_agreement_close", null, new Bundle());
                }
            }
        } catch (IllegalArgumentException e) {
            NotePadLog.error("CollectNoteRecoding",
                    "AboutNotesActivity occur IllegalArgumentException.");
        }
        // Preferences are cleared before exitAfterReject, because that method ends the process.
        clearAgreementPrefs();
        exitAfterReject();
    }

    private void onRejectCancelled(DialogInterface dialog, int which) {
        NotePadReporter.reportEventWithIntValue(this, 514, "type", 1);
    }

    private void onNavigateBack(View view) {
        onBackPressed();
    }

    private void onDisableServicesClicked(View view) {
        showUnAgreeServiceDialog();
    }

    /**
     * Index 1 opens the privacy statement, using CLEAR_TOP in multi-window mode and NEW_TASK
     * otherwise. setFlags replaces any earlier flags. Index 0 opens the domestic or overseas user
     * agreement depending on mIsChinaVer. Any other index leaves intent null, so nothing is
     * launched.
     */
    private void openAgreement(int index) {
        Intent intent = null;
        switch (index) {
            case 1:
                intent = new Intent(this, PrivacyStatementActivity.class);
                if (isInMultiWindowMode()) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                break;
            case 0:
                if (mIsChinaVer) {
                    intent = new Intent(this, UserAgreementActivity.class);
                } else {
                    intent = new Intent(this, UserAgreementOverseaActivity.class);
                }
                break;
            default:
                break;
        }

        if (intent != null) {
            IntentExEx.addHwFlags(intent, 16);
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
            CommonUtils2.startActivitySafely(this, intent);
        }
    }

    private void clearAgreementPrefs() {
        SharedPreferences sp = PreferenceUtil2.getCommonPreferences(this);
        // When no preferences object is available, the method returns early and also skips the
        // calendar limit and gray update resets below.
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        // Only the accept key for the current region is set to false. The rejection time and
        // version 1 are recorded, and the accept time, accept version and every per-feature
        // consent key are removed.
        if (CommonUtils2.isChinaRegion()) {
            editor.putBoolean("key_allow_user_agreement_1", false);
        } else {
            editor.putBoolean("key_allow_user_agreement", false);
        }
        editor.putLong("key_reject_agreement_time", System.currentTimeMillis());
        editor.putInt("key_reject_agreement_version", 1);
        editor.remove("key_allowed_agreement_time");
        editor.remove("key_allowed_agreement_version");
        editor.remove("to_place_agreement_new");
        editor.remove("key_allow_calendar_permission_new");
        editor.remove("voice_to_text_agreement_new");
        editor.remove("voice_improvement_program_new");
        editor.remove("key_allow_offline");
        editor.remove("key_allow_video_collect");
        editor.remove("key_calendar_dialog_shown_new");
        editor.remove("key_show_record_privacy");
        editor.remove("key_show_record_quick_note");
        editor.remove("checkbox_status_aigc_yoyo");
        editor.remove("key_allow_user_agreement_offline");
        // commit writes synchronously, whereas apply may finish in the background. That matters
        // because System.exit follows soon after in exitAfterReject.
        editor.commit();
        SettingsUtils.deleteCalendarPermissionLimit();
        SettingsUtils.setGrayUpdateAllowed(this, false);
    }

    /**
     * Each link text is matched at its first occurrence only, and its array index becomes the span
     * position. A null entry is skipped but still uses up its index. Example: "User Agreement"
     * found at 5 with length 14 gives a span over 5 to 19.
     */
    private void applyAgreementLinks(String fullText, String[] linkTexts,
            SpannableStringBuilder target) {
        if (fullText == null || linkTexts == null || target == null) {
            return;
        }
        int count = linkTexts.length;
        for (int i = 0; i < count; i++) {
            String linkText = linkTexts[i];
            if (linkText == null) {
                continue;
            }
            int start = fullText.indexOf(linkText);
            if (start < 0 || start + linkText.length() > fullText.length()) {
                continue;
            }
            // EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is inserted right at either
            // edge.
            target.setSpan(new AgreementLinkSpan(this, i), start, start + linkText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Links the first occurrence of linkText to the ipc_url resource. Empty text or a missing
     * match leaves target unchanged.
     */
    private void applyIcpLink(String fullText, String linkText, SpannableStringBuilder target) {
        if (TextUtils.isEmpty(fullText) || TextUtils.isEmpty(linkText) || target == null) {
            return;
        }
        int start = fullText.indexOf(linkText);
        int end = start + linkText.length();
        String url = getString(R.string.ipc_url);
        if (start < 0 || end > fullText.length()) {
            return;
        }
        target.setSpan(new UrlLinkSpan(this, url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * LinkSpan is an inner class, so every subclass needs an enclosing AboutNotesActivity to
     * resolve getResources and getTheme. Its onClick does nothing; subclasses supply the action.
     */
    class LinkSpan extends ClickableSpan {
        @Override
        public void onClick(View view) {
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            super.updateDrawState(textPaint);
            // Links are drawn in the functional theme color with no underline and in the named
            // typeface, overriding the defaults that ClickableSpan sets in super.
            textPaint.setColor(getResources().getColor(R.color.notepad_magic_functional, getTheme()));
            textPaint.setUnderlineText(false);
            Typeface typeface = Typeface.create("HnChinese-medium", Typeface.NORMAL);
            textPaint.setTypeface(typeface);
        }
    }

    private void initView() {
        mRoot = findViewById(R.id.root_view);
        // mParams is kept only for FrameLayout params; any other parent leaves it null.
        if (mRoot.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            mParams = (FrameLayout.LayoutParams) mRoot.getLayoutParams();
        }
        setupToolbar();
        HwButton disableServicesBtn = findViewById(R.id.disable_button);
        // The withdraw button is shown and wired only while the agreement is accepted, so the
        // dialog can't be reached otherwise.
        if (SettingsUtils.isUserAgreementAllowed(this)) {
            disableServicesBtn.setVisibility(View.VISIBLE);
            disableServicesBtn.setOnClickListener(this::onDisableServicesClicked);
        } else {
            disableServicesBtn.setVisibility(View.GONE);
        }
    }
}
