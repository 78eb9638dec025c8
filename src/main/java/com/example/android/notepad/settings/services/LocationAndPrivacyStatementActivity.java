/*
 * Shows a privacy statement, loaded from an HTML asset, in a WebView under a toolbar whose back
 * arrow calls onBackPressed. onCreate builds the layout, applies the window style and immersive
 * flags, sets root margins on Marx devices, then sets up the WebView. It turns JavaScript on,
 * exposes a PrivacyJsInterface as "displayStatus", turns file, content and geolocation access off,
 * loads the page and attaches a PrivacyWebViewClient2. onResume and onConfigurationChanged reapply
 * window insets to the toolbar. onDestroy blanks, stops and destroys the WebView and clears the
 * field.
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

/**
 * 语音转写隐私声明页面（webview）
 */
public class LocationAndPrivacyStatementActivity extends BaseCurvedScreenActivity {

    private static final String TAG = "LocationAndPrivacyStatementActivity";

    private WebView webView = null;

    private LinearLayout rootView;

    /**
     * Set only when the root view's params are FrameLayout params; while it stays null,
     * adjustDeviceMarxPadLayout changes nothing.
     */
    private FrameLayout.LayoutParams rootLayoutParams;

    private HwToolbar toolbar;

    @Override
    protected void onCurvedSideWidthsChanged(int leftWidth, int rightWidth) {
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Insets depend on the new configuration, so they are recomputed for the toolbar after
        // every change.
        AnimationUtils.applyWindowInsets(this, toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        ActivityHelper.initActivity(this);
        setContentView(R.layout.activity_location_service);
        DeviceUtils.applyWindowStyle(getWindow(), this);
        LinearLayout rootView1 = findViewById(R.id.container);

        rootView = findViewById(R.id.root_view);
        if (rootView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            rootLayoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        }

        // OR-ing the flags keeps any system UI flags already set on the window while hiding the
        // navigation bar.
        if (DeviceUtils.isImmersiveMode(this.getApplicationContext())) {
            Window window = this.getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.systemUiVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            window.setAttributes(windowParams);
        }
        toolbar = findViewById(R.id.hntoolbar);
        // On Marx devices the toolbar does not inset itself; the root margins set by
        // adjustDeviceMarxPadLayout handle the spacing.
        if (DeviceUtils.isMarxDevice()) {
            toolbar.setFitsSystemWindows(false);
        }
        // Must run after rootView and rootLayoutParams are assigned, because it reads them to
        // apply the margins.
        adjustDeviceMarxPadLayout(this.getResources().getConfiguration());
        setActionBar(toolbar);
        toolbar.setTitle(R.string.voice_to_text_privacy_title);
        Drawable drawable = getDrawable(R.drawable.ic_back);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        // setStatusBarColor only takes effect with FLAG_TRANSLUCENT_STATUS cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, so both flags change first.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        webView = findViewById(R.id.webView);
        // Without a WebView in the layout, the setup is skipped; onDestroy checks for null as
        // well.
        if (null == webView) {
            return;
        }

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAllowFileAccess(false); // forbid access files
        // Page scripts reach this object under the global name "displayStatus".
        PrivacyJsInterface pji = new PrivacyJsInterface(this);
        webView.addJavascriptInterface(pji, "displayStatus");
        webView.loadUrl(PrivacyUtils.getAssetPath(LocationAndPrivacyStatementActivity.this, "location_service_privacy.htm"));

        // forbid access contents
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setGeolocationEnabled(false);
        // Removes objects that may be registered under these names, so page scripts can reach only
        // "displayStatus".
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.setWebViewClient(new PrivacyWebViewClient2(LocationAndPrivacyStatementActivity.this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Blanking the content and turning JavaScript off before destroy() stops the page from
        // running further; nulling the field makes any later teardown skip.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        AppLogger.i(TAG, "onNewIntent");
        // A null intent is ignored; otherwise setIntent makes later getIntent calls return the
        // newest intent.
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
     * Marx设备上根据屏幕方向设置根布局的上下边距
     */
    private void adjustDeviceMarxPadLayout(Configuration newConfig) {
        // Only Marx devices are changed. In landscape both bottom and top margins are set, the top
        // to the status bar height; in portrait only the bottom margin is set and the top keeps
        // its value.
        if (DeviceUtils.isMarxDevice()) {
            if (rootLayoutParams == null) {
                return;
            }

            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // landscape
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
