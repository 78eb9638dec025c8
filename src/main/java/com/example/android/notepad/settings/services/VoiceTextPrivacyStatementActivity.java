/*
 * Shows the voice-to-text privacy statement as a bundled HTML page in a WebView, under a toolbar
 * with a back button. onCreate prepares the window, the toolbar and, on MarxPad devices, the root
 * view's margins. It then configures the WebView and attaches a PrivacyJsInterface under the name
 * PrivacyUtils.JS_DISPLAY_STATUS, so the page can call back into the app. The page loaded is the
 * locale-matched asset chosen by PrivacyUtils.getAssetPath. The webView field is created in
 * onCreate and torn down and nulled in onDestroy, and both uses check it for null; resume and
 * configuration changes reapply window insets to the toolbar.
 */
package com.example.android.notepad.settings.services;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.app.b_2;

import com.example.android.notepad.log.AppLogger;
import com.example.android.notepad.settings.services.privacy.PrivacyJsInterface;
import com.example.android.notepad.settings.services.privacy.PrivacyUtils;
import com.example.android.notepad.util.ActivityHelper;
import com.example.android.notepad.util.AnimationUtils;
import com.example.android.notepad.util.DeviceUtils;
import com.hihonor.android.notepad.BaseCurvedScreenActivity;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.notepad.R;

public class VoiceTextPrivacyStatementActivity extends BaseCurvedScreenActivity {
    private LinearLayout rootView;

    private FrameLayout.LayoutParams rootLayoutParams;
    private HwToolbar toolbar;
    private WebView webView = null;

    /**
     * Acts only on MarxPad devices and only when onCreate found FrameLayout params on the root
     * view. The bottom margin comes from b_2.G in both orientations; landscape also sets the top
     * margin to the status-bar height, while portrait leaves the top margin as it was.
     */
    private void adjustDeviceMarxPadLayout(Configuration newConfig) {
        if (DeviceUtils.isMarxPad()) {
            if (rootLayoutParams != null) {
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    rootLayoutParams.bottomMargin = b_2.G(this);
                    rootLayoutParams.topMargin = DeviceUtils.getStatusBarHeight(this);
                } else {
                    rootLayoutParams.bottomMargin = b_2.G(this);
                }
                if (rootView != null) {
                    rootView.setLayoutParams(rootLayoutParams);
                }
            }
        }
    }

    /**
     * Left empty, so changes in curved-side width do not alter this layout.
     */
    @Override
    protected void onCurvedSideWidthsChanged(int leftCurvedSideWidth, int rightCurvedSideWidth) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AnimationUtils.applyWindowInsets(this, toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.info("VoiceTextPrivacyStatementActivity", "onCreate");
        super.onCreate(savedInstanceState);
        ActivityHelper.setupActivity(this);
        setContentView(R.layout.activity_voice_text_service);
        DeviceUtils.applyWindowSettings(getWindow(), this);
        LinearLayout container = (LinearLayout) findViewById(R.id.container);
        rootView = (LinearLayout) findViewById(R.id.root_view);
        // rootLayoutParams stays null unless the root view sits in a FrameLayout, and a null value
        // turns the MarxPad margin adjustment into a no-op.
        if (rootView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            rootLayoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        }
        // In OOBE mode the navigation bar is hidden with sticky immersive behaviour; the flags are
        // OR-ed onto the existing ones, so earlier flags are kept.
        if (DeviceUtils.isOobeMode(getApplicationContext())) {
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            window.setAttributes(attributes);
        }
        toolbar = (HwToolbar) findViewById(R.id.hntoolbar);
        // On MarxPad the toolbar stops fitting system windows, and the root view margins set just
        // below take over that spacing.
        if (DeviceUtils.isMarxPad()) {
            toolbar.setFitsSystemWindows(false);
        }
        // Applied once at creation from the current configuration; onConfigurationChanged does not
        // repeat it.
        adjustDeviceMarxPadLayout(getResources().getConfiguration());
        setActionBar(toolbar);
        toolbar.setTitle(R.string.voice_to_text_privacy_title);
        Drawable drawable = getDrawable(R.drawable.ic_back);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        this.webView = (WebView) findViewById(R.id.webView);
        WebView webView2 = this.webView;
        if (webView2 != null) {
            webView2.setHorizontalScrollBarEnabled(false);
            this.webView.setVerticalScrollBarEnabled(false);
            // JavaScript must be on for the page to call the PrivacyJsInterface methods.
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setLoadWithOverviewMode(true);
            this.webView.getSettings().setSavePassword(false);
            this.webView.getSettings().setAllowFileAccess(false);
            PrivacyJsInterface pji = new PrivacyJsInterface(this);
            // Page script reaches this object through the global named by
            // PrivacyUtils.JS_DISPLAY_STATUS.
            this.webView.addJavascriptInterface(pji, PrivacyUtils.JS_DISPLAY_STATUS);
            this.webView.loadUrl(PrivacyUtils.getAssetPath(this, "voice_text_privacy.htm"));
            this.webView.getSettings().setAllowContentAccess(false);
            this.webView.getSettings().setGeolocationEnabled(false);
            // Drops the three named interface objects if the WebView has registered them.
            this.webView.removeJavascriptInterface("accessibility");
            this.webView.removeJavascriptInterface("accessibilityTraversal");
            this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
            this.webView.setWebViewClient(new PrivacyWebViewClient(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebView webView2 = this.webView;
        if (webView2 != null) {
            // The WebView is blanked, stopped and cleared before destroy, which comes last because
            // a destroyed WebView cannot be used again; the field is then nulled so any later use
            // skips it through the null check.
            webView2.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            this.webView.stopLoading();
            this.webView.getSettings().setJavaScriptEnabled(false);
            this.webView.clearHistory();
            this.webView.clearView();
            this.webView.removeAllViews();
            this.webView.destroy();
            this.webView = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        AppLogger.info("VoiceTextPrivacyStatementActivity", "onNewIntent");
        // A null intent returns early, skipping both super.onNewIntent and setIntent, so getIntent
        // keeps returning the previous intent.
        if (intent == null) {
            return;
        }
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnimationUtils.applyWindowInsets(this, toolbar);
    }

    /**
     * Left empty, so this screen does no notch re-layout.
     */
    @Override
    public void resetLayoutForNotchScreen() {
    }
}
