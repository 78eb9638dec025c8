/*
 * Shows the overseas user agreement screen. onCreate inflates the layout and caches the container,
 * the root view and the root view's FrameLayout params. It then sets up the toolbar, fills the
 * numbered section titles and the parameterised paragraphs, and shows or hides optional blocks by
 * feature flags. Links are built as spans: UrlLinkSpan opens a browser through openUrl, and the
 * contact paragraph becomes plain text, a linked domain or a linked label depending on region and
 * the offline-collect flag. Layout margins and immersive padding are applied again on
 * configuration change and on resume.
 */
package com.hihonor.notes.settings.services;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.ui.BaseCurvedScreenActivity;
import com.hihonor.baselib.util.CommonUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.ImmersiveUtils;
import com.hihonor.baselib.util.NavigationBarUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import feature.AsrFeatureChecker;
import logging2.NotePadLog;
import privacy.content.NotepadPrivacyContent;

import java.text.ParseException;
import java.util.Locale;
import java.util.TimeZone;

public class UserAgreementOverseaActivity extends BaseCurvedScreenActivity {
    /**
     * Receives the curved-screen side padding in fitCurvedScreen. That method checks for null, so
     * a call before onCreate assigns this field does nothing.
     */
    private LinearLayout container;

    /**
     * Outer layout that gets immersive padding and, on isMxxProduct devices, the adjusted margins.
     */
    private LinearLayout rootView;

    private HwToolbar toolbar;

    /**
     * Set only when the root view's params are FrameLayout params. adjustDeviceMarxPadLayout
     * changes these same params in place and sets them back on the root view, and it does nothing
     * while this field is null.
     */
    private FrameLayout.LayoutParams rootLayoutParams;



    /**
     * Builds the release-date line. The fixed date string is converted by
     * UserAgreementActivity.formatUpdateDate for the default time zone and inserted into the
     * release-date resource. If parsing throws ParseException, the method logs it and uses a fixed
     * English date in the update_time resource instead, so the caller gets text in both cases.
     */
    private String getReleaseDateText(Resources resources) {
        String releaseDate = "2023年3月14日";
        String formatReleaseDate;
        String string;
        try {
            formatReleaseDate = UserAgreementActivity.formatUpdateDate(
                    this, TimeZone.getDefault(), releaseDate).toString();
            string = resources.getString(R.string.global_user_agreement_release_date,
                    formatReleaseDate);
        } catch (ParseException e) {
            NotePadLog.error("BaseCurvedScreenActivity", "format is wrong");
            String referenceReleaseDate = "March 14, 2023";
            string = resources.getString(R.string.update_time, referenceReleaseDate);
        }
        return string;
    }

    /**
     * Needs rootView to be assigned first, because it applies immersive padding to it. With no
     * toolbar the method returns early, leaving the title, navigation and padding unset.
     * adjustDeviceMarxPadLayout runs before setActionBar so the margins match the current
     * configuration from the first layout.
     */
    private void initToolbar() {
        this.toolbar = getHwToolbar();
        if (this.toolbar == null) {
            return;
        }
        // On isMxxProduct devices the toolbar no longer fits system windows, and the root margins
        // set by adjustDeviceMarxPadLayout handle that spacing instead.
        if (CommonUtils.isMxxProduct()) {
            this.toolbar.setFitsSystemWindows(false);
        }
        adjustDeviceMarxPadLayout(getResources().getConfiguration());
        setActionBar(this.toolbar);
        ImmersiveUtils.applyImmersivePadding(this, this.rootView);
        this.toolbar.setTitle(R.string.user_agreement_title);
        this.toolbar.setNavigationIcon(getDrawable(R.drawable.ic_back));
        this.toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        // Up navigation behaves exactly like the system back action.
        this.toolbar.setNavigationOnClickListener(v -> onNavigateBack(v));
    }

    /**
     * The bold phrase is substituted into the indicator sentence and then passed again as the only
     * keyword, so setHighlightedText highlights exactly the inserted phrase.
     */
    private void initAiPromptIndicator() {
        String aiPromptIndicator = getString(R.string.user_agreement_ai_prompt_indicator_1_bold);
        String aiPromptIndicatorText = getString(
                R.string.user_agreement_ai_prompt_indicator_1, aiPromptIndicator);
        HwTextView aiPromptIndicatorTextView = findViewById(R.id.user_agreement_ai_prompt_indicator);
        setHighlightedText(aiPromptIndicatorTextView, aiPromptIndicatorText, new String[]{aiPromptIndicator});
    }

    /**
     * Fills the privacy-derived paragraphs and shows or hides optional blocks by feature flag. It
     * must run after setContentView, because every view is looked up by id and none of the lookups
     * is null-checked.
     */
    private void bindDescriptions() {
        Resources resources = getResources();
        NotepadPrivacyContent privacyContent = new NotepadPrivacyContent(this);
        ((HwTextView) findViewById(R.id.base_description)).setText(privacyContent.getAgreementBaseContent());
        HwTextView speechDescription = findViewById(R.id.speech_description);
        TextView dataCollection = findViewById(R.id.data_collection);
        HwTextView aiNotesDescription = findViewById(R.id.ai_notes_description);
        View aiNotesDescriptionServices = findViewById(R.id.ai_notes_description_services_3);
        HwTextView aiNotesDescriptionMonitoringServices = findViewById(R.id.ai_notes_description_monitoring_services);
        // delDay is formatted into the monitoring-services text with the default locale. The text
        // is set even when that block is hidden below.
        int delDay = 14;
        String text = resources.getString(R.string.location_user_agreement_control_server_one);

        aiNotesDescriptionMonitoringServices.setText(String.format(Locale.getDefault(), text, delDay));
        HwTextView aiNotesDescriptionDisclaimer = findViewById(R.id.ai_notes_description_disclaimer);
        // The four AI notes blocks share a single visibility, driven only by the offline-collect
        // config.
        if (OfflineCollectConfig.getInstance().isEnabled()) {
            aiNotesDescription.setVisibility(View.VISIBLE);
            aiNotesDescriptionServices.setVisibility(View.VISIBLE);
            aiNotesDescriptionMonitoringServices.setVisibility(View.VISIBLE);
            aiNotesDescriptionDisclaimer.setVisibility(View.VISIBLE);
        } else {
            aiNotesDescription.setVisibility(View.GONE);
            aiNotesDescriptionServices.setVisibility(View.GONE);
            aiNotesDescriptionMonitoringServices.setVisibility(View.GONE);
            aiNotesDescriptionDisclaimer.setVisibility(View.GONE);
        }
        // With ASR support, the speech paragraph and the data-collection text both come from
        // NotepadPrivacyContent. Without it, the speech paragraph is hidden and data collection
        // falls back to a static string resource.
        if (AsrFeatureChecker.isAsrSupported()) {
            speechDescription.setVisibility(View.VISIBLE);
            speechDescription.setText(privacyContent.getAgreementVoiceDes());
            String parsedDataCollect = privacyContent.getAgreementDataCollect();
            dataCollection.setText(parsedDataCollect);
        } else {
            speechDescription.setVisibility(View.GONE);
            int id = R.string.global_user_agreement_content_data_collection;
            dataCollection.setText(id);
        }
        initAiPromptIndicator();
    }

    private void onNavigateBack(View view) {
        onBackPressed();
    }

    /**
     * Null or empty URLs are ignored. The view intent carries this app's package name as the
     * browser application id extra, and it is launched through CommonUtils.startActivitySafely
     * rather than startActivity.
     */
    private void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        IntentExEx.addHwFlags(intent, 16);
        intent.putExtra("com.android.browser.application_id", getPackageName());
        CommonUtils.startActivitySafely(this, intent);
    }

    /**
     * Shared look for link spans: functional colour, no underline and a medium typeface. onClick
     * is empty here, so subclasses supply the click action.
     */
    class BaseLinkSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getColor(R.color.notepad_magic_functional));
            ds.setUnderlineText(false);
            ds.setTypeface(Typeface.create("HnChinese-medium", Typeface.NORMAL));
        }
    }

    // Opens its URL in a browser when the linked text is clicked.
    class UrlLinkSpan extends BaseLinkSpan {
        private final String url;

        UrlLinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            openUrl(url);
        }
    }

    /**
     * Returns without touching the builder if any argument is null. Otherwise each keyword is
     * passed to NotesUtils.highlightKeyword against the same source string, so the spans add up on
     * one builder.
     */
    private void highlightAll(String srcStr, String[] subStrArray,
                              SpannableStringBuilder spanStringBuilder) {
        if (srcStr == null || subStrArray == null || spanStringBuilder == null) {
            return;
        }
        int length = subStrArray.length;
        for (int i = 0; i < length; i++) {
            String subStr = subStrArray[i];
            NotesUtils.highlightKeyword(this, subStr, srcStr, spanStringBuilder);
        }
    }

    /**
     * Pairs subParams[i] with urlParams[i] and links only the first occurrence of each label.
     * Pairs with a null member, and labels not found in srcStr, are skipped. The loop length comes
     * from subParams, so urlParams needs at least as many entries. Offsets are taken from srcStr
     * but applied to the builder, so both must hold the same text. Example: in "Contact us via
     * link", the label "link" gives start 15 and end 19.
     */
    private void applyLinkSpans(String srcStr, String[] subParams, String[] urlParams,
                                SpannableStringBuilder spanStringBuilder) {
        if (srcStr == null || subParams == null || urlParams == null || spanStringBuilder == null) {
            return;
        }
        int length = subParams.length;
        for (int i = 0; i < length; i++) {
            String subStr = subParams[i];
            String urlStr = urlParams[i];
            if (!(subStr == null || urlStr == null)) {
                int start = srcStr.indexOf(subStr);
                if (start >= 0) {
                    int end = subStr.length() + start;
                    if (end <= srcStr.length()) {
                        // Text inserted at either edge is not added to the link.
                        spanStringBuilder.setSpan(new UrlLinkSpan(urlStr), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }

    /**
     * Highlighting runs even when the view is null; only the setText call is skipped.
     */
    private void setHighlightedText(HwTextView hwTextView, String srcStr, String[] subStrArray) {
        SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder(srcStr);
        highlightAll(srcStr, subStrArray, spanStringBuilder);
        if (hwTextView != null) {
            hwTextView.setText(spanStringBuilder);
        }
    }

    /**
     * Numbers the section titles 1 to 18 in document order by formatting each title resource with
     * its position, so renumbering a section means changing the literal passed with it. Paragraphs
     * substitute the localised names of the notes tab, settings, about and other entries, so the
     * menu paths they describe match the app's own labels.
     */
    private void bindAgreementTexts() {
        Resources res = getResources();
        HwTextView updateTime = findViewById(R.id.update_time);
        // getReleaseDateText catches ParseException itself, so this line always receives text.
        updateTime.setText(getReleaseDateText(res));

        TextView aboutTitle = findViewById(R.id.global_user_agreement_title_about_us);
        aboutTitle.setText(String.format(Locale.getDefault(),
                res.getString(R.string.global_user_agreement_title_about_us), 1));
        TextView aboutContent = findViewById(R.id.global_user_agreement_content_about_us);
        String tabNote = res.getString(R.string.tab_note);
        aboutContent.setText(res.getString(R.string.global_user_agreement_content_about_us, tabNote));

        TextView purposeTitle = findViewById(R.id.global_user_agreement_title_purpose);
        purposeTitle.setText(String.format(Locale.getDefault(),
                res.getString(R.string.global_user_agreement_title_purpose), 2));
        TextView purposeContent = findViewById(R.id.global_user_agreement_content_purpose_path);
        String settings = res.getString(R.string.ActionBar_NoteSettings_Settings);
        String about = res.getString(R.string.settings_about);
        String userAgreement = res.getString(R.string.user_agreement);
        String pathDesc = res.getString(R.string.global_user_agreement_content_purpose_path,
                tabNote, settings, about, userAgreement);
        purposeContent.setText(pathDesc);

        TextView eligibilityTitle = findViewById(R.id.global_user_agreement_title_eligibility);
        eligibilityTitle.setText(String.format(Locale.getDefault(),
                res.getString(R.string.global_user_agreement_title_eligibility), 3));
        TextView eligibilityContent = findViewById(R.id.global_user_agreement_content_eligibility_1);
        String ageRequirement = res.getString(R.string.global_user_agreement_content_eligibility_1);
        eligibilityContent.setText(String.format(Locale.getDefault(), ageRequirement, 18));

        TextView accessTitle = findViewById(R.id.global_user_agreement_title_access_services);
        accessTitle.setText(String.format(Locale.getDefault(),
                res.getString(R.string.global_user_agreement_title_access_services), 4));

        TextView servicesTitle = findViewById(R.id.global_user_agreement_title_services);
        servicesTitle.setText(String.format(Locale.getDefault(),
                res.getString(R.string.global_user_agreement_title_services), 5));
        TextView serverContent = findViewById(R.id.global_user_agreement_content_server);
        serverContent.setText(res.getString(R.string.global_user_agreement_content_server, tabNote));
        TextView selectOpen = findViewById(R.id.global_user_agreement_select_open);
        selectOpen.setText(res.getString(
                R.string.global_user_agreement_select_open, tabNote, settings,
                res.getString(R.string.extension_description)));

        TextView acceptTitle = findViewById(R.id.global_user_agreement_title_accept_services);
        acceptTitle.setText(String.format(Locale.getDefault(),
                res.getString(R.string.global_user_agreement_title_accept_services), 6));
        TextView ourContentTitle = findViewById(R.id.global_user_agreement_title_our_content);
        ourContentTitle.setText(String.format(Locale.getDefault(),
                res.getString(R.string.global_user_agreement_title_our_content), 7));
        TextView yourContentTitle = findViewById(R.id.global_user_agreement_title_your_content);
        yourContentTitle.setText(String.format(Locale.getDefault(),
                res.getString(R.string.global_user_agreement_title_your_content), 8));
        TextView monitoringTitle = findViewById(R.id.global_user_agreement_title_monitoring_services);
        monitoringTitle.setText(String.format(Locale.getDefault(),
                res.getString(R.string.global_user_agreement_title_monitoring_services), 9));
        TextView dataCollectionTitle = findViewById(R.id.global_user_agreement_title_data_collection);
        dataCollectionTitle.setText(String.format(Locale.getDefault(),
                res.getString(R.string.global_user_agreement_title_data_collection), 10));
        TextView disclaimerTitle = findViewById(R.id.global_user_agreement_title_disclaimer);
        disclaimerTitle.setText(String.format(Locale.getDefault(),
                res.getString(R.string.global_user_agreement_title_disclaimer), 11));
        TextView liabilityTitle = findViewById(R.id.global_user_agreement_title_liability);
        liabilityTitle.setText(String.format(Locale.getDefault(),
                res.getString(R.string.global_user_agreement_title_liability), 12));
        TextView liabilityContent = findViewById(R.id.global_user_agreement_content_liability_3);
        // The amount is passed as the fixed string "50.00", so the default locale does not change
        // how it is formatted.
        String yuan = getString(R.string.global_user_agreement_content_liability_3, "50.00");
        liabilityContent.setText(yuan);
        TextView terminatedYouTitle = findViewById(R.id.global_user_agreement_title_terminated_you);
        terminatedYouTitle.setText(String.format(Locale.getDefault(),
                res.getString(R.string.global_user_agreement_title_terminated_you), 13));
        TextView terminatedYouContent = findViewById(R.id.global_user_agreement_content_terminated_by_you);
        String stopService = res.getString(R.string.global_user_agreement_button_stop_service);
        String terminatedYou = res.getString(
                R.string.global_user_agreement_content_terminated_by_you,
                tabNote, settings, about, stopService);
        terminatedYouContent.setText(terminatedYou);
        TextView terminatedUsTitle = findViewById(R.id.global_user_agreement_title_terminated_us);
        terminatedUsTitle.setText(String.format(Locale.getDefault(),
                res.getString(R.string.global_user_agreement_title_terminated_us), 14));
        TextView changesTitle = findViewById(R.id.global_user_agreement_title_changes);
        changesTitle.setText(String.format(Locale.getDefault(),
                res.getString(R.string.global_user_agreement_title_changes), 15));
        TextView generalTitle = findViewById(R.id.global_user_agreement_title_general);
        generalTitle.setText(String.format(Locale.getDefault(),
                res.getString(R.string.global_user_agreement_title_general), 16));
        TextView lawJurisdictionTitle = findViewById(R.id.global_user_agreement_title_law_jurisdiction);
        lawJurisdictionTitle.setText(String.format(Locale.getDefault(),
                res.getString(R.string.global_user_agreement_title_law_jurisdiction), 17));

        // Here id is the contact section's number, not a resource id.
        int id = 18;
        TextView contactUsTitle = findViewById(R.id.global_user_agreement_title_contact_us);
        contactUsTitle.setText(String.format(Locale.getDefault(),
                res.getString(R.string.global_user_agreement_title_contact_us), id));
        TextView contactUsContent = findViewById(R.id.global_user_agreement_content_contact_us);
        // Non-China regions get plain text with auto-linking turned off. Nothing in the paragraph
        // becomes clickable, and no movement method is set.
        if (CommonUtils2.isNonChinaRegion()) {
            String connectUsText = getString(R.string.global_user_agreement_content_contact_us_link);
            String connectUsAgreementText = res.getString(
                    R.string.global_user_agreement_content_contact_us, connectUsText);
            contactUsContent.setAutoLinkMask(0);
            contactUsContent.setText(connectUsAgreementText);
        } else {
            String connectUsLinkText = getString(R.string.global_user_agreement_content_contact_us_link);
            String globalUrl = getString(R.string.connect_us_global_url);
            // With offline collect enabled, the global URL itself is the link text and is
            // underlined. Clicking it starts a view intent directly from the widget's context. The
            // span bounds come from the first occurrence of the URL in the formatted string.
            if (OfflineCollectConfig.getInstance().isEnabled()) {
                String connectUsWithDomain = res.getString(R.string.location_user_agreement_connect_us,
                        globalUrl);
                SpannableString spannableString = new SpannableString(connectUsWithDomain);
                int start = connectUsWithDomain.indexOf(globalUrl);
                int end = start + globalUrl.length();
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(globalUrl));
                        widget.getContext().startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contactUsContent.setText(spannableString);
                // Uses the same functional colour that BaseLinkSpan uses for its links.
                contactUsContent.setLinkTextColor(getColor(R.color.notepad_magic_functional));
            } else {
                // Otherwise applyLinkSpans links the label to the global URL, and the link is
                // drawn with BaseLinkSpan's style.
                String connectUsText = res.getString(
                        R.string.global_user_agreement_content_contact_us, connectUsLinkText);
                SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder(connectUsText);
                applyLinkSpans(connectUsText, new String[]{connectUsLinkText}, new String[]{globalUrl}, spanStringBuilder);
                contactUsContent.setText(spanStringBuilder);
            }
            // Both linked variants need a movement method so their clickable spans receive taps;
            // LinkHighlightMovement provides it.
            contactUsContent.setMovementMethod(LinkHighlightMovement.getInstance(this));
        }
    }


    /**
     * Acts only on isMxxProduct devices, and only once rootLayoutParams exists. Orientation 2 is
     * Configuration.ORIENTATION_LANDSCAPE. Landscape sets the bottom margin from the navigation
     * inset and the top margin from the status-bar height. Portrait updates only the bottom margin
     * and keeps any top margin set earlier. Setting the params back on rootView makes the change
     * take effect.
     */
    private void adjustDeviceMarxPadLayout(Configuration configuration) {
        if (CommonUtils.isMxxProduct() && this.rootLayoutParams != null) {
            if (configuration.orientation == 2) {
                this.rootLayoutParams.bottomMargin = NavigationBarUtils.getBottomInset(this);
                this.rootLayoutParams.topMargin = CommonUtils.getStatusBarHeight(this);
            } else {
                this.rootLayoutParams.bottomMargin = NavigationBarUtils.getBottomInset(this);
            }
            LinearLayout linearLayout = this.rootView;
            if (linearLayout != null) {
                linearLayout.setLayoutParams(this.rootLayoutParams);
            }
        }
    }

    /**
     * Applies the curved-screen side padding to the container only and keeps its vertical padding
     * at zero. leftPadding is passed as start and rightPadding as end, so in right-to-left layouts
     * they land on the opposite sides.
     */
    @Override
    protected void fitCurvedScreen(int leftPadding, int rightPadding) {
        if (this.container != null) {
            this.container.setPaddingRelative(leftPadding, 0, rightPadding, 0);
        }
    }

    /**
     * Margins are recalculated for the new configuration before immersive padding is applied to
     * the root view again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustDeviceMarxPadLayout(newConfig);
        ImmersiveUtils.applyImmersivePadding(this, this.rootView);
    }

    /**
     * Order matters here. The views and rootLayoutParams must be cached before initToolbar, which
     * reads rootView and adjusts its margins. Both text binders need the inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_agreement_oversea_layout);
        this.container = findViewById(R.id.container);
        this.rootView = findViewById(R.id.root_view);
        // rootLayoutParams stays null when the parent does not give FrameLayout params, which
        // turns off the margin adjustment.
        if (this.rootView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            this.rootLayoutParams = (FrameLayout.LayoutParams) this.rootView.getLayoutParams();
        }
        CommonUtils2.applyWindowStyle(getWindow(), this);
        initToolbar();
        bindAgreementTexts();
        bindDescriptions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Immersive padding is applied again each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ImmersiveUtils.applyImmersivePadding(this, this.rootView);
    }
}
