/*
 * Shows the privacy statement as a local HTML page in a WebView below a toolbar, and adjusts the
 * page after it loads. onCreate fits the curved screen, inflates the layout, and sets up the
 * toolbar and then the WebView, which registers a script bridge, loads the page and installs a
 * client. When a page finishes, the client sets text direction, blocks selection and strips links
 * in the magic theme, and pushes the current font weight into the page; mailto links open outside.
 * onDestroy tears the WebView down and clears the field that the callbacks null-check.
 */
package com.hihonor.notes.settings.services;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.ui.BaseCurvedScreenActivity;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.CurvedScreenUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.settings.services.privacy.PrivacyJsInterface;
import com.hihonor.notes.settings.services.privacy.PrivacyUtils;
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;

import logging2.NotePadLog;
import privacy.content.NotepadPrivacyContent;

public class PrivacyStatementActivity extends BaseCurvedScreenActivity {
    /**
     * Set in onCreate and used there, together with the magic theme, to decide whether the status
     * bar gets light styling.
     */
    private boolean isChinaVersion;
    private LinearLayout container;
    private HwToolbar toolbar;
    private LinearLayout contentLayout;
    private FrameLayout.LayoutParams contentLayoutParams;
    /**
     * Null until initWebView finds the view, and null again after onDestroy; applyFontWeight and
     * onPageFinished check it before use.
     */
    private WebView webView = null;

    /**
     * ORs the flags into the window's current systemUiVisibility, so flags already set are kept. A
     * null window is ignored.
     */
    private void setSystemUiFlags(Window window, int uiFlags) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.systemUiVisibility |= uiFlags;
        window.setAttributes(lp);
    }

    /**
     * Calls the page's setWeight function with the current font weight as an integer; for example,
     * a weight of 500 gives javascript:window.setWeight(500). The script's result is not used.
     */
    private void applyFontWeight() {
        int currentFontWeight = PrivacyUtils.getCurrentFontWeight();
        NotePadLog.info("VoiceTextPrivacyStatementActivity", "exeFontWeightChange currentFontWeight");
        String cmd = "javascript:window.setWeight(" + currentFontWeight + ")";
        if (this.webView != null) {
            this.webView.evaluateJavascript(cmd, null);
        }
    }

    private void applyLightStatusBar(Window window) {
        setSystemUiFlags(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    protected void fitCurvedScreen(int leftWidth, int rightWidth) {
    }

    /**
     * Sets an empty title, a back icon routed to onBackPressed, and turns blur off. With the magic
     * theme, both the toolbar and its unblurred background take the card color.
     */
    private void initToolbar() {
        this.toolbar = getHwToolbar();
        setActionBar(this.toolbar);
        this.toolbar.setTitle("");
        Drawable navigationIcon = getDrawable(R.drawable.ic_back);
        this.toolbar.setNavigationIcon(navigationIcon);
        this.toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        this.toolbar.setNavigationOnClickListener(view -> {
            onNavigationClick(view);
        });
        setBlurSupported(false);
        if (CommonUtils2.isMagicThemeEnabled(this)) {
            setHwToolbarUnBlurBackground(new ColorDrawable(getColor(R.color.magic_color_bg_cardview)));
            this.toolbar.setBackgroundColor(
                    getResources().getColor(R.color.magic_color_bg_cardview, getTheme()));
        }
        // Whenever the toolbar lays out, the content's top margin becomes the toolbar's top plus
        // its measured height, which keeps the content below it; for example, top 0 and height 56
        // give a top margin of 56. The update is skipped when the content's layout params were not
        // FrameLayout params.
        this.toolbar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (PrivacyStatementActivity.this.contentLayoutParams != null && PrivacyStatementActivity.this.contentLayout != null) {
                    PrivacyStatementActivity.this.contentLayoutParams.setMargins(PrivacyStatementActivity.this.contentLayoutParams.leftMargin, top +
                                    PrivacyStatementActivity.this.toolbar.getMeasuredHeight(),
                            PrivacyStatementActivity.this.contentLayoutParams.rightMargin,
                            PrivacyStatementActivity.this.contentLayoutParams.bottomMargin);
                    PrivacyStatementActivity.this.contentLayout.setLayoutParams(PrivacyStatementActivity.this.contentLayoutParams);
                }
            }
        });
    }

    /**
     * Makes the WebView transparent with hidden scroll bars and enables JavaScript for the page
     * scripts and the bridge. It then exposes PrivacyJsInterface to the page as displayStatus and
     * loads the asset page path resolved by PrivacyUtils.
     */
    private void initWebView() {
        this.webView = (WebView)findViewById(R.id.webView);
        if (this.webView != null) {
            this.webView.setBackgroundColor(0);
            this.webView.getBackground().setAlpha(0);
            this.webView.setHorizontalScrollBarEnabled(false);
            this.webView.setVerticalScrollBarEnabled(false);
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setLoadWithOverviewMode(true);
            this.webView.getSettings().setSavePassword(false);
            this.webView.getSettings().setAllowFileAccess(false);
            WebView webView = this.webView;
            PrivacyStatementActivity activity = this;
            PrivacyJsInterface msWebView = new PrivacyJsInterface(activity);
            webView.addJavascriptInterface(msWebView, "displayStatus");
            webView = this.webView;
            activity = this;
            webView.loadUrl(PrivacyUtils.getAssetPath(activity, "notes_privacy_statement.htm"));
            // After the load is started, content access is turned off and three named bridge
            // objects are removed before the client is installed.
            this.webView.getSettings().setAllowContentAccess(false);
            this.webView.removeJavascriptInterface("accessibility");
            this.webView.removeJavascriptInterface("accessibilityTraversal");
            this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
            setupWebViewClient();
        }
    }

    private void onNavigationClick(View mView) {
        onBackPressed();
    }

    private void setupWebViewClient() {
        //设置WebViewClient
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Stops if either WebView reference is gone, for example after onDestroy has
                // cleared the field.
                if (view == null || PrivacyStatementActivity.this.webView == null) {
                    NotePadLog.error("VoiceTextPrivacyStatementActivity", "onPageFinished error");
                    return;
                }
                // The root element's dir attribute follows the app's layout direction, so the page
                // mirrors in right-to-left locales.
                String layoutDir = CommonUtils2.isRtlLayout() ? "rtl" : "ltr";
                PrivacyStatementActivity.this.webView.loadUrl("javascript:(function() { " +
                        "document.documentElement.dir = '" + layoutDir + "'; })()");
                if (CommonUtils2.isMagicThemeEnabled(PrivacyStatementActivity.this)) {
                    view.evaluateJavascript("javascript:(function () {" +
                            "document.documentElement.style.webkitUserSelect='none';" +
                            "document.documentElement.style.webkitTouchCallout='none';})()", null);
                    // Replaces each anchor with its first child node, which drops the link. The
                    // loop runs backward because getElementsByTagName returns a live collection
                    // that shrinks as anchors are replaced.
                    view.evaluateJavascript("javascript:(function () {" +
                            "var elements = document.getElementsByTagName('a');" +
                            "for (var i = elements.length; i-- > 0;) {" +
                            "var element = elements[i];" +
                            "var text = element.firstChild;" +
                            "element.parentNode.replaceChild(text, element);" +
                            "}" +
                            "})()", null);
                }
                // Runs after each page load so that the call reaches the script the loaded page
                // defines.
                applyFontWeight();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only mailto links are diverted; null, empty or other URLs go to the default
                // handling. A mailto link becomes an ACTION_VIEW intent in a new task, and
                // returning true stops the WebView from loading it.
                if (url == null || url.isEmpty() || !url.startsWith("mailto:")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                CommonUtils2.startActivitySafely(PrivacyStatementActivity.this, intent);
                return true;
            }
        });
    }

    @Override
    public ViewGroup bindScrollableView() {
        return findViewById(R.id.scroll_view);
    }

    /**
     * Column layout is reapplied only on large screens and only when the container is a column
     * layout; onResume repeats the same check.
     */
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if(container instanceof HwColumnLinearLayout
                && CommonUtils2.isLargeScreen()){
            CommonUtils2.applyColumnLayout(this,
                    (HwColumnLinearLayout) container);
        }
    }

    /**
     * Curved screen fitting runs before the layout is set. contentLayoutParams stays null unless
     * root_view's params are FrameLayout params, and in that case the toolbar listener never moves
     * the content.
     */
    protected void onCreate(Bundle savedInstanceState) {
        NotePadLog.info("VoiceTextPrivacyStatementActivity", "onCreate");
        super.onCreate(savedInstanceState);
        CurvedScreenUtils.fitCurvedScreen(this);
        setContentView(R.layout.activity_privacy_statement);
        this.container = (LinearLayout) findViewById(R.id.container);
        this.contentLayout = (LinearLayout) findViewById(R.id.root_view);
        if (this.contentLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            this.contentLayoutParams = (FrameLayout.LayoutParams) this.contentLayout.getLayoutParams();
        }
        initToolbar();
        initWebView();
        if (CommonUtils2.isMagicThemeEnabled(this)) {
            this.contentLayout.setBackgroundColor(getColor(R.color.magic_color_bg_cardview));
            View decorView = findViewById(R.id.hn_blur_content_view);
            if (decorView != null) {
                decorView.setBackgroundColor(getColor(R.color.magic_color_bg_cardview));
            }
        }
        // The light status bar flag is applied only when both the China version and the magic
        // theme hold.
        this.isChinaVersion = new NotepadPrivacyContent().isChinaVersion();
        if (this.isChinaVersion && CommonUtils2.isMagicThemeEnabled(this)) {
            applyLightStatusBar(getWindow());
        }
    }

    /**
     * Blanks the page, stops loading, turns JavaScript off, clears history and child views, and
     * removes the displayStatus bridge before destroying the WebView. The field is then nulled so
     * later callbacks see it gone.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (this.webView != null) {
            this.webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            this.webView.stopLoading();
            this.webView.getSettings().setJavaScriptEnabled(false);
            this.webView.clearHistory();
            this.webView.clearView();
            this.webView.removeAllViews();
            this.webView.removeJavascriptInterface("displayStatus");
            this.webView.destroy();
            this.webView = null;
        }
    }

    /**
     * Null intents are ignored; otherwise the new intent replaces the one that getIntent returns.
     */
    protected void onNewIntent(Intent intent) {
        NotePadLog.info("VoiceTextPrivacyStatementActivity", "onNewIntent");
        if (intent == null) {
            return;
        }
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Reapplies the column layout on every resume under the same large-screen check as
     * onConfigurationChanged.
     */
    protected void onResume() {
        super.onResume();
        if (container instanceof HwColumnLinearLayout
                && CommonUtils2.isLargeScreen()) {
            CommonUtils2.applyColumnLayout(this,
                    (HwColumnLinearLayout) container);
        }
    }

    @Override
    public void resetLayoutForNotchScreen() {

    }
}
