/*
 * Displays the user agreement page. onCreate inflates the layout and hides or rewords sections
 * based on installed packages and feature checks. It then sets up the toolbar, fills the numbered
 * section titles, binds the paragraphs and may replace the speech details text. The paragraph
 * binders share setTextWithSpans, which wraps a formatted string and highlights each listed
 * keyword through NotesUtils. The container view takes curved-screen insets as padding. It also
 * gets a column layout on large screens, on resume and on configuration change.
 */
package com.hihonor.notes.settings.services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.ui.BaseCurvedScreenActivity;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkAigcManager;
import com.hihonor.notes.quicknote.soundrecorder.QuickNoteSoundRecorder;
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import feature.AsrFeatureChecker;
import logging2.NotePadLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class UserAgreementActivity extends BaseCurvedScreenActivity {
    private static final String TAG = "BaseCurvedScreenActivity";
    /**
     * The first form is parsed by formatUpdateDate; the second is used verbatim whenever that path
     * is not taken.
     */
    private static final String UPDATE_DATE_CN = "2025年01月10日";
    private static final String UPDATE_DATE_EN = "January 10, 2025";
    private LinearLayout rootView;
    private HwTextView detailsSchedule;
    private HwTextView videoCollectText;
    /**
     * Receives curved-screen padding and, on large screens, the column layout.
     */
    private LinearLayout container;
    /**
     * Set only when the root view's params are FrameLayout.LayoutParams; otherwise it stays null.
     */
    private FrameLayout.LayoutParams rootLayoutParams;

    private HwToolbar toolbar;

    /**
     * Chooses one of three strings. The alternate flag wins first. Next comes the collect package
     * being both installed and enabled, and otherwise the default. Example: alternate off and the
     * package installed but disabled gives the default text.
     */
    private String expandDetailsText(Resources resources) {
        String expand;
        if (CommonUtils2.useAlternateExpandDetails()) {
            expand = resources.getString(R.string.user_agreement_expand_details_2);
        } else if (CommonUtils2.isPackageInstalled(getApplicationContext(), "com.hihonor.collect")
                && PackageUtils.isPackageEnabled(getApplicationContext(), "com.hihonor.collect")) {
            expand = resources.getString(R.string.user_agreement_expand_details_1);
        } else {
            expand = resources.getString(R.string.user_agreement_expand_details);
        }
        return expand;
    }

    /**
     * Defaults to the fixed English date string. That string is replaced by a locally formatted
     * date only on the path below.
     */
    private String updateTimeText(Resources resources) {
        String updateDate = UPDATE_DATE_EN;
        // The formatted date is used only when these two resource strings resolve to identical
        // text.
        if (TextUtils.equals(getString(R.string.user_agreement_settings), getString(R.string.ActionBar_NoteSettings_Settings))) {
            try {
                CharSequence dateStr = formatUpdateDate(this, TimeZone.getDefault(), UPDATE_DATE_CN);
                updateDate = dateStr.toString();
                // Returning inside the try keeps the formatted date. A ParseException falls
                // through to the fallback return below.
                return resources.getString(R.string.user_agreement_update_time, updateDate);
            } catch (ParseException e) {
                NotePadLog.error(TAG, "format is wrong");
            }
        }
        // Reached when the two strings differ or parsing failed, so the English date fills the
        // template.
        return resources.getString(R.string.user_agreement_update_time, updateDate);
    }

    private void bindAboutUs() {
        String service = getString(R.string.user_agreement_services_1);
        String usName = getString(R.string.user_agreement_us_1);
        // Both inserted strings are also passed as highlight keywords, so they appear in the text
        // being highlighted.
        String aboutText = getString(R.string.user_agreement_about_us_1, service, usName);
        HwTextView aboutUs = (HwTextView) findViewById(R.id.location_appname_user_agreement_content_about_us);
        setTextWithSpans(aboutUs, aboutText, new String[]{service, usName});
    }

    /**
     * The title is blanked and the back arrow calls onBackPressed. The toolbar gets a solid color
     * only when device blur is off.
     */
    private void setupToolbar() {
        toolbar = getHwToolbar();
        setActionBar(toolbar);
        toolbar.setTitle("");
        Drawable drawable = getDrawable(R.drawable.ic_back);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationClick(v);
            }
        });
        if (!BlurUtils.isDeviceBlurAbilityOn()) {
            // Without blur the toolbar gets a solid background
            setHwToolbarUnBlurBackground(new ColorDrawable(getResources().getColor(R.color.magic_color_bg)));
        }
    }

    private void bindAiPromptIndicator() {
        String aiPromptIndicatorText = getString(R.string.user_agreement_ai_prompt_indicator_1_bold);
        String aiPromptIndicatorContent = getString(R.string.user_agreement_ai_prompt_indicator_1, aiPromptIndicatorText);
        HwTextView aiPromptIndicator = findViewById(R.id.user_agreement_ai_prompt_indicator);
        setTextWithSpans(aiPromptIndicator, aiPromptIndicatorContent, new String[]{aiPromptIndicatorText});
    }

    private void bindSummary() {
        String beforeAgreePart1 = getString(R.string.user_agreement_summary_1);
        String beforeAgreeText = getString(R.string.user_agreement_summary_2, beforeAgreePart1);
        HwTextView beforeAgree = findViewById(R.id.before_agree_text);
        setTextWithSpans(beforeAgree, beforeAgreeText, new String[]{beforeAgreePart1});
    }

    /**
     * Each binder fills its own view independently, so the order only affects when each text is
     * set.
     */
    private void bindAgreementTexts() {
        bindSummary();
        bindAboutUs();
        bindAgreement();
        bindHonorContent();
        bindYourContent();
        bindDisclaimer();
        bindModifyProtocol();
        bindLawJurisdiction();
        bindAiPromptIndicator();
    }

    private void bindDisclaimer() {
        String disclaimerText1 = getString(R.string.user_agreement_disclaimer_2);
        String disclaimerContent = getString(R.string.user_agreement_disclaimer_1, disclaimerText1);
        HwTextView disclaimer = (HwTextView) findViewById(R.id.agreement_disclaimer);
        setTextWithSpans(disclaimer, disclaimerContent, new String[]{disclaimerText1});
    }

    private void bindHonorContent() {
        String honorContent = getString(R.string.user_agreement_honor_content);
        String honorText = getString(R.string.user_agreement_content_honor_1, honorContent);
        HwTextView honor = (HwTextView) findViewById(R.id.location_appname_user_agreement_content_honor_content1);
        setTextWithSpans(honor, honorText, new String[]{honorContent});
    }

    private void bindLawJurisdiction() {
        String lawTextBold = getString(R.string.user_agreement_law_jurisdiction_1);
        String lawContent = getString(R.string.user_agreement_law_jurisdiction_2, lawTextBold);
        HwTextView law = (HwTextView) findViewById(R.id.law_jurisdiction);
        setTextWithSpans(law, lawContent, new String[]{lawTextBold});
    }

    private void bindModifyProtocol() {
        String protocolTextBold = getString(R.string.user_agreement_modify_protocol_2);
        String protocolContent = getString(R.string.user_agreement_modify_protocol_1, protocolTextBold);
        HwTextView protocol = (HwTextView) findViewById(R.id.modify_protocol1);
        setTextWithSpans(protocol, protocolContent, new String[]{protocolTextBold});
    }

    private void bindAgreement() {
        String text2 = getString(R.string.user_agreement_agreement_2);
        String text1 = getString(R.string.user_agreement_agreement_1, text2);

        HwTextView honorNotes = (HwTextView) findViewById(R.id.location_appname_user_agreement_content_agreement);
        setTextWithSpans(honorNotes, text1, new String[]{text2});
    }

    /**
     * Runs after onCreate's speech text changes. When the recorder is unavailable, this text
     * replaces the alternate wording set there.
     */
    private void updateSpeechDetails() {
        if (!QuickNoteSoundRecorder.getInstance().isAvailable()) {
            HwTextView speechDetails = (HwTextView) findViewById(R.id.details_speech);
            speechDetails.setText(R.string.user_agreement_details_speech);
        }
    }

    /**
     * Only the language part is checked, so every zh region variant counts as Chinese.
     */
    private boolean isChineseLocale() {
        String language = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        return "zh".equalsIgnoreCase(language);
    }

    private void bindYourContent() {
        String text1Bold = getString(R.string.user_agreement_your_content);
        String text1 = getString(R.string.user_agreement_content_your_1, text1Bold);
        HwTextView yourText1 = (HwTextView) findViewById(R.id.location_appname_user_agreement_content_you_content);
        setTextWithSpans(yourText1, text1, new String[]{text1Bold});

        String text2Bold = getString(R.string.user_agreement_your_content_a_1);
        String text2 = getString(R.string.user_agreement_your_content_a, text2Bold);
        HwTextView yourText2 = (HwTextView) findViewById(R.id.your_content_summary_a);
        setTextWithSpans(yourText2, text2, new String[]{text2Bold});
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * Does nothing until onCreate has assigned container. The insets become start and end padding
     * with zero top and bottom.
     */
    @Override
    protected void fitCurvedScreen(int startInset, int endInset) {
        if (container != null) {
            container.setPaddingRelative(startInset, 0, endInset, 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same check as onResume. The column layout applies only to an HwColumnLinearLayout
        // container on a large screen.
        if (container instanceof HwColumnLinearLayout && CommonUtils2.isLargeScreen()) {
            CommonUtils2.applyColumnLayout(this, (HwColumnLinearLayout) container);
        }
    }

    @Override
    public ViewGroup bindScrollableView() {
        return findViewById(R.id.scroll_view);
    }

    /**
     * Returns without change when any argument is null. Otherwise each keyword is highlighted in
     * array order on the same builder.
     */
    private void highlightKeywords(String CNText, String[] strings, SpannableStringBuilder spanString) {
        if (CNText == null || strings == null || spanString == null) {
            return;
        }
        for (String keyword : strings) {
            NotesUtils.highlightKeyword(this, keyword, CNText, spanString);
        }
    }

    /**
     * The builder is built and highlighted even when textView is null; a null view only skips
     * setText.
     */
    private void setTextWithSpans(HwTextView textView, String content, String[] highlight) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        highlightKeywords(content, highlight, spannableStringBuilder);
        if (textView != null) {
            textView.setText(spannableStringBuilder);
        }
    }

    /**
     * format date time
     *
     * @param context context
     * @param timeZone timezone
     * @param dataStr dataStr
     * @return date time
     * @throws ParseException parse data exception
     */
    public static CharSequence formatUpdateDate(Context context, TimeZone timeZone, String dataStr)
            throws ParseException {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf =
                new SimpleDateFormat("yyyy年MM月dd日", Locale.ROOT);

        // The formatter uses the default time zone, so the millis mark the start of that day in
        // local time.
        Date date = sdf.parse(dataStr);
        if (date == null) {
            return "";
        }
        return CommonUtils2.formatDate(context, timeZone, date.getTime());
    }

    /**
     * Each title resource is a format string and receives its section number as the argument. The
     * titles are numbered 1 to 17. The control server one line is also given 13.
     */
    private void bindTitles() {
        Resources resources = getResources();
        HwTextView aboutUs = (HwTextView) findViewById(R.id.location_appname_user_agreement_title_about_us);
        String aboutUsText = resources.getString(R.string.appname_user_agreement_title_about_us);
        // For a title string with one integer placeholder, this shows the number 1 in the default
        // locale's digits.
        aboutUs.setText(String.format(Locale.getDefault(), aboutUsText, 1));

        HwTextView agreement = (HwTextView) findViewById(R.id.location_appname_user_agreement_title_agreement);
        String agreementText = resources.getString(R.string.appname_user_agreement_title_agreement);
        agreement.setText(String.format(Locale.getDefault(), agreementText, 2));

        HwTextView qualifications = (HwTextView) findViewById(R.id.location_appname_user_agreement_title_eligibility);
        String qualificationsText = resources.getString(R.string.appname_user_agreement_title_eligibility);
        qualifications.setText(String.format(Locale.getDefault(), qualificationsText, 3));

        HwTextView honorServer = (HwTextView) findViewById(R.id.location_appname_user_agreement_title_access_server);
        String honorServerText = resources.getString(R.string.appname_user_agreement_title_access_server);
        honorServer.setText(String.format(Locale.getDefault(), honorServerText, 4));

        HwTextView controlHonorServer = (HwTextView) findViewById(R.id.location_appname_user_agreement_title_server);
        String controlHonorServerText = resources.getString(R.string.appname_user_agreement_title_server);
        controlHonorServer.setText(String.format(Locale.getDefault(), controlHonorServerText, 5));

        HwTextView useRules = (HwTextView) findViewById(R.id.location_appname_user_agreement_title_use_rules);
        String useRulesText = resources.getString(R.string.appname_user_agreement_title_use_rules);
        useRules.setText(String.format(Locale.getDefault(), useRulesText, 6));

        HwTextView honorContent = (HwTextView) findViewById(R.id.location_appname_user_agreement_title_honor_content);
        String honorContentText = resources.getString(R.string.appname_user_agreement_title_honor_content);
        honorContent.setText(String.format(Locale.getDefault(), honorContentText, 7));

        HwTextView yourContent = (HwTextView) findViewById(R.id.location_appname_user_agreement_title_you_content);
        String yourContentText = resources.getString(R.string.appname_user_agreement_title_you_content);
        yourContent.setText(String.format(Locale.getDefault(), yourContentText, 8));

        HwTextView controlServer = (HwTextView) findViewById(R.id.location_appname_user_agreement_title_control_server);
        String controlServerText = resources.getString(R.string.appname_user_agreement_title_control_server);
        controlServer.setText(String.format(Locale.getDefault(), controlServerText, 9));

        HwTextView controlServerOne = (HwTextView) findViewById(R.id.location_user_agreement_control_server_one);
        String controlServerOneText = resources.getString(R.string.location_user_agreement_control_server_one_china);
        controlServerOne.setText(String.format(Locale.getDefault(), controlServerOneText, 13));

        HwTextView dataCollection = (HwTextView) findViewById(R.id.location_appname_user_agreement_title_data_collection);
        String dataCollectionText = resources.getString(R.string.appname_user_agreement_title_data_collection);
        dataCollection.setText(String.format(Locale.getDefault(), dataCollectionText, 10));

        HwTextView disclaim = (HwTextView) findViewById(R.id.location_appname_user_agreement_title_disclaimer);
        String disclaimerText = resources.getString(R.string.appname_user_agreement_title_disclaimer);
        disclaim.setText(String.format(Locale.getDefault(), disclaimerText, 11));

        HwTextView terminatedYou = (HwTextView) findViewById(R.id.location_appname_user_agreement_title_terminated_you);
        String terminatedYouText = resources.getString(R.string.appname_user_agreement_title_terminated_you);
        terminatedYou.setText(String.format(Locale.getDefault(), terminatedYouText, 12));

        HwTextView terminatedContentView = (HwTextView) findViewById(R.id.user_agreement_content_terminated_you);
        // The terminated-by-you paragraph is filled from four separate name strings in template
        // order.
        terminatedContentView.setText(resources.getString(R.string.appname_user_agreement_content_terminated_you_template,
                resources.getString(R.string.user_agreement_honor_notes),
                resources.getString(R.string.user_agreement_settings),
                resources.getString(R.string.user_agreement_settings_about),
                resources.getString(R.string.user_agreement_cancellation)));

        HwTextView terminatedUs = (HwTextView) findViewById(R.id.location_appname_user_agreement_title_terminated_us);
        String terminatedUsText = resources.getString(R.string.appname_user_agreement_title_terminated_us);
        terminatedUs.setText(String.format(Locale.getDefault(), terminatedUsText, 13));

        HwTextView modifyProtocol = (HwTextView) findViewById(R.id.location_appname_user_agreement_title_modify_protocol);
        String modifyProtocolText = resources.getString(R.string.appname_user_agreement_title_modify_protocol);
        modifyProtocol.setText(String.format(Locale.getDefault(), modifyProtocolText, 14));

        HwTextView lawJurisdiction = (HwTextView) findViewById(R.id.location_appname_user_agreement_title_law_jurisdiction);
        String lawJurisdictionText = resources.getString(R.string.appname_user_agreement_title_law_jurisdiction);
        lawJurisdiction.setText(String.format(Locale.getDefault(), lawJurisdictionText, 15));

        HwTextView generalConditions = (HwTextView) findViewById(R.id.location_appname_user_agreement_title_general_conditions);
        String generalConditionsText = resources.getString(R.string.appname_user_agreement_title_general_conditions);
        generalConditions.setText(String.format(Locale.getDefault(), generalConditionsText, 16));

        HwTextView connectUs = (HwTextView) findViewById(R.id.location_appname_user_agreement_title_connect_us);
        String connectUsText = resources.getString(R.string.appname_user_agreement_title_connect_us);
        connectUs.setText(String.format(Locale.getDefault(), connectUsText, 17));

        HwTextView eligibilityContent = (HwTextView) findViewById(R.id.location_appname_user_agreement_content_eligibility);
        String eligibilityContentText = resources.getString(R.string.appname_user_agreement_content_eligibility);
        // The same number is supplied for both format arguments.
        eligibilityContent.setText(String.format(Locale.getDefault(), eligibilityContentText, 18, 18));

        HwTextView connectUsContent = (HwTextView) findViewById(R.id.location_appname_user_agreement_content_connect_us);
        // When link spans are disabled, the auto-link mask is cleared so the URL shows as plain
        // text. Otherwise a ClickableSpan is placed over the URL.
        if (CommonUtils2.isLinkSpanDisabled(getApplicationContext())) {
            connectUsContent.setAutoLinkMask(0);
            connectUsContent.setText(resources.getString(R.string.location_user_agreement_connect_us_china,
                    resources.getString(R.string.connect_us_url)));
        } else {
            String connectUsLink = resources.getString(R.string.location_user_agreement_connect_us_china,
                    resources.getString(R.string.connect_us_url));
            SpannableString ss = new SpannableString(connectUsLink);
            String urlLink = resources.getString(R.string.connect_us_url);
            // The span covers the first occurrence of the URL inside the formatted text.
            int startIndexOfLink = connectUsLink.indexOf(urlLink);
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Tapping opens the URL with an ACTION_VIEW intent from the tapped view's
                    // context.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlLink));
                    widget.getContext().startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // super.updateDrawState takes the link color, which comes from
                    // setLinkTextColor below.
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                }
            };
            ss.setSpan(clickSpan, startIndexOfLink, startIndexOfLink + urlLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            connectUsContent.setText(ss);
        }
        // Applied in both branches after the text is set.
        connectUsContent.setLinkTextColor(getColor(R.color.notepad_magic_functional));

        HwTextView updateTime = findViewById(R.id.update_time);
        updateTime.setText(updateTimeText(resources));
        HwTextView expandDetails = findViewById(R.id.expand_functions_details);
        // A space joins the two parts only outside Chinese. For example, English gives "A B" while
        // Chinese gives "AB".
        String space = isChineseLocale() ? "" : " ";
        String expandDetailsStr = resources.getString(R.string.appname_user_agreement_content_server_two) + space + expandDetailsText(resources);
        expandDetails.setText(expandDetailsStr);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below.
        setContentView(R.layout.user_agreement_layout);
        container = findViewById(R.id.container);
        rootView = findViewById(R.id.root_view);
        // Keeps the root params only when the root view sits in a FrameLayout.
        if (rootView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            rootLayoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        }
        detailsSchedule = findViewById(R.id.details_schedule);
        // Schedule details are hidden when the calendar package is not installed.
        if (!CommonUtils2.isPackageInstalled(getApplicationContext(), "com.hihonor.calendar")) {
            detailsSchedule.setVisibility(View.GONE);
        }
        // Without ASR support, both speech views are hidden. With ASR but no translation support,
        // the speech text is reworded; updateSpeechDetails may replace it again later.
        if (!AsrFeatureChecker.isAsrSupported()) {
            View detailsSpeech = findViewById(R.id.details_speech);
            if (detailsSpeech != null) {
                detailsSpeech.setVisibility(View.GONE);
            }
            View asrImprovement = findViewById(R.id.asr_improvement);
            if (asrImprovement != null) {
                asrImprovement.setVisibility(View.GONE);
            }
        } else {
            if (!OfflineCollectConfig.getInstance().isAsrTranslateSupported()) {
                TextView detailsSpeech = findViewById(R.id.details_speech);
                if (detailsSpeech != null) {
                    detailsSpeech.setText(R.string.user_agreement_details_speech_2);
                }
            }
        }
        videoCollectText = findViewById(R.id.video_collect_txt);
        // Hidden unless the collect package is both installed and enabled, the same test
        // expandDetailsText uses.
        if (!CommonUtils2.isPackageInstalled(getApplicationContext(), "com.hihonor.collect") ||
                !PackageUtils.isPackageEnabled(getApplicationContext(), "com.hihonor.collect")) {
            videoCollectText.setVisibility(View.GONE);
        }

        // With the AI switch off, both the AIGC and smart bookmark sections are hidden. With it on
        // but AIGC unavailable, only the bookmark section is hidden.
        if (!OfflineCollectConfig.getInstance().isAiSwitchOpen()) {
            View aigcView = findViewById(R.id.aigc_layout);
            if (aigcView != null) {
                aigcView.setVisibility(View.GONE);
            }
            View smartBookmarkLayoutView = findViewById(R.id.smart_bookmark_layout);
            if (smartBookmarkLayoutView != null) {
                smartBookmarkLayoutView.setVisibility(View.GONE);
            }
        } else if (!BookmarkAigcManager.isAigcAvailable(this)) {
            View smartBookmarkLayoutView = findViewById(R.id.smart_bookmark_layout);
            if (smartBookmarkLayoutView != null) {
                smartBookmarkLayoutView.setVisibility(View.GONE);
            }
        }

        HwTextView smartCover = findViewById(R.id.smart_cover_layout);
        // The smart cover section follows the AI switch alone.
        if (OfflineCollectConfig.getInstance().isAiSwitchOpen()) {
            smartCover.setVisibility(View.VISIBLE);
        } else {
            smartCover.setVisibility(View.GONE);
        }

        HwTextView smartHandwriting = findViewById(R.id.user_smart_handwriting_layout);
        if (CommonUtils2.isSmartHandwritingSupported(getApplicationContext())) {
            smartHandwriting.setVisibility(View.VISIBLE);
        } else {
            smartHandwriting.setVisibility(View.GONE);
        }

        // The binding steps run last, after the visibility changes, and all depend on views from
        // setContentView.
        setupToolbar();
        bindTitles();
        bindAgreementTexts();
        updateSpeechDetails();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same check as onConfigurationChanged, so the column layout is also applied whenever the
        // page resumes.
        if (container instanceof HwColumnLinearLayout && CommonUtils2.isLargeScreen()) {
            CommonUtils2.applyColumnLayout(this, (HwColumnLinearLayout) container);
        }
    }
}
