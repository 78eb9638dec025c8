/*
 * Builds a settings screen that lists categories of collected data, showing or hiding each table
 * row according to device and feature checks, and shows a declaration text whose privacy-statement
 * phrase opens PrivacyStatementActivity when tapped. onCreate inflates the layout first. initView
 * then sets row visibility and ends by configuring the toolbar through setupToolbar, and
 * setupDeclareText builds the linked text last. The container field is set in initView and read by
 * fitCurvedScreen, which pads it for curved screens. The toolbar background and blur colors go
 * through the inherited mBlurPresenter.
 */
package com.hihonor.notes.settings.services.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.ui.BaseCurvedScreenActivity;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.offlinecollect.config.OfflineCollectConfig;
import com.hihonor.notes.pdfviewer.bookmark.BookmarkAigcManager;
import com.hihonor.notes.settings.services.PrivacyStatementActivity;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import feature.AsrFeatureChecker;
import logging2.NotePadLog;

public class CollectionListActivity extends BaseCurvedScreenActivity {
    /**
     * Assigned in setupToolbar from getHwToolbar.
     */
    private HwToolbar toolbar;

    /**
     * Null until initView runs, which is why fitCurvedScreen checks it.
     */
    private LinearLayout container;

    @Override
    protected void onPause() {
        super.onPause();
        NotePadLog.info("CollectionListActivity", "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        NotePadLog.info("CollectionListActivity", "onStop");
    }

    private void setupToolbar() {
        // The assignment inside the call makes the same toolbar instance both the action bar and
        // the one configured below.
        setActionBar(toolbar = getHwToolbar());
        toolbar.setTitle(R.string.settings_about);
        Drawable backDrawable = getDrawable(R.drawable.ic_back);
        toolbar.setNavigationIcon(backDrawable);
        toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        toolbar.setNavigationOnClickListener(this::onNavigateUpClick);
        // With device blur off, the top region gets an opaque card-colored background so it still
        // has a fill.
        mBlurPresenter.setNormalBackground(new ColorDrawable(Color.TRANSPARENT));
        if (!BlurUtils.isDeviceBlurAbilityOn()) {
            mBlurPresenter.setTopOriginalBackground2(new ColorDrawable(getResources().
                    getColor(R.color.magic_color_bg_cardview)));
        }
        // The blur pattern color is set whether device blur is on or off.
        mBlurPresenter.getBlurPattern().setBackgroundColor(
                getColor(R.color.magic_color_bg_cardview));
    }

    private void setupDeclareText() {
        String securityStatement = getString(R.string.collection_privacy_statement);
        // The statement title is formatted into the notice, and the same title string is searched
        // for later to place the link.
        String collectionNotice = getString(R.string.collection_list_declare_1,
                securityStatement);
        HwTextView collectionContentView = findViewById(R.id.collection_content);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                collectionNotice);
        // The span must be on the builder before setText, because the builder is what gets
        // displayed.
        addPrivacyLink(collectionNotice, securityStatement, spannableStringBuilder);
        // Without LinkMovementMethod the ClickableSpan is drawn, but taps do not reach its
        // onClick.
        collectionContentView.setMovementMethod(LinkMovementMethod.getInstance());
        collectionContentView.setText(spannableStringBuilder);
    }

    private void onNavigateUpClick(View view) {
        onBackPressed();
    }

    /**
     * Makes the first occurrence of content inside collectionNotice clickable in ssb, and ssb must
     * hold the same text for the indices to line up. Example: notice "Read Privacy Statement now"
     * with content "Privacy Statement" gives start 5 and end 22. A null argument, or content that
     * is not found, leaves ssb unchanged.
     */
    private void addPrivacyLink(String collectionNotice, String content,
                                SpannableStringBuilder ssb) {
        if (collectionNotice == null
                || content == null
                || ssb == null) {
            return;
        }
        int start = collectionNotice.indexOf(content);
        // indexOf returns -1 when content is absent, so no link is added in that case.
        if (start < 0 || start + content.length() > collectionNotice.length()) {
            return;
        }
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(CollectionListActivity.this,
                        PrivacyStatementActivity.class);
                // The launch goes through CommonUtils2.startActivitySafely rather than a direct
                // startActivity call.
                CommonUtils2.startActivitySafely(CollectionListActivity.this, intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link look first; the lines after it override the color
                // with a theme color, remove the underline and set a medium typeface.
                super.updateDrawState(ds);
                ds.setColor(CollectionListActivity.this.getResources()
                        .getColor(R.color.notepad_magic_functional, getTheme()));
                ds.setUnderlineText(false);
                ds.setTypeface(Typeface.create("HnChinese-medium", Typeface.NORMAL));
            }
        };
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either end of the phrase outside the link.
        ssb.setSpan(clickableSpan, start, start + content.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @SuppressLint("ResourceType")
    private void initView() {
        container = findViewById(R.id.container);
        TableRow tableRow = findViewById(R.id.calendar_tablerow);
        // The calendar row appears only when that calendar package is installed on the device.
        if (CommonUtils2.isPackageInstalled(getApplicationContext(), "com.hihonor.calendar")) {
            tableRow.setVisibility(View.VISIBLE);
        } else {
            tableRow.setVisibility(View.GONE);
        }
        // A single ASR check drives both the ASR row and the ASR improvement row, so when both
        // exist they show or hide together.
        boolean isShowAsrDetail = AsrFeatureChecker.isAsrSupported();
        View asrTableRow = findViewById(R.id.asr_tablerow);
        if (asrTableRow != null) {
            asrTableRow.setVisibility(isShowAsrDetail ? View.VISIBLE : View.GONE);
            // When ASR rows are shown but translation is unsupported, the purpose text switches to
            // the speech-only string.
            if (isShowAsrDetail && !OfflineCollectConfig.getInstance().isAsrTranslateSupported()) {
                HwTextView know = findViewById(R.id.list_purpose_speech_translate);
                if (know != null) {
                    know.setText(R.string.list_purpose_speech);
                }
            }
        }
        View asrImprovementTableRow = findViewById(R.id.asr_improvement_tablerow);
        if (asrImprovementTableRow != null) {
            asrImprovementTableRow.setVisibility(isShowAsrDetail ? View.VISIBLE : View.GONE);
        }
        boolean isShowOcrOrBVC = OfflineCollectConfig.getInstance().isAiSwitchOpen();
        // The AI switch controls both of these rows. Their lookups are used without a null check,
        // so the layout must contain both ids.
        findViewById(R.id.aigc_yoyo_tablerow)
                .setVisibility(isShowOcrOrBVC ? View.VISIBLE : View.GONE);
        findViewById(R.id.smart_cover_tablerow)
                .setVisibility(isShowOcrOrBVC ? View.VISIBLE : View.GONE);
        View smartTableRow = findViewById(R.id.smart_handwriting_tablerow);
        if (smartTableRow != null) {
            int smartScene = CommonUtils2.isSmartHandwritingSupported(getApplicationContext())
                    ? View.VISIBLE : View.GONE;
            smartTableRow.setVisibility(smartScene);
        }
        // The bookmark row needs both the AI switch and BookmarkAigcManager.isAigcAvailable; if
        // either is false, the row is hidden.
        boolean isSmartShow = BookmarkAigcManager.isAigcAvailable(this);
        View smartBookMarkRow = findViewById(R.id.smart_bookmark_tablerow);
        if (smartBookMarkRow != null) {
            int bookMarkVisibility = (isShowOcrOrBVC && isSmartShow)
                    ? View.VISIBLE : View.GONE;
            smartBookMarkRow.setVisibility(bookMarkVisibility);
        }
        // Toolbar setup runs last, after every row has its visibility.
        setupToolbar();
    }

    @Override
    public ViewGroup bindScrollableView() {
        // Hands the base class the scroll view from the inflated layout.
        return findViewById(R.id.scroll_view);
    }

    @Override
    protected void fitCurvedScreen(int paddingStart, int paddingEnd) {
        // Only horizontal padding follows the curved-screen insets; top and bottom are set to 0.
        if (container != null) {
            container.setPaddingRelative(paddingStart, 0, paddingEnd, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because its findViewById calls depend on it.
        setContentView(R.layout.collection_list_layout);
        initView();
        // Runs after initView and looks up collection_content in the same inflated layout.
        setupDeclareText();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
