/*
 * Shared WebView setup and teardown for presenters that drive a BaseWebView screen. The
 * constructor sets a per-process WebView data-directory suffix. onUiReady stores the UI and URL,
 * then configures the view: transparent hardware-layer background, JavaScript on, cache-first
 * loading and console logging. exitWebView later detaches and destroys the view. Subclasses supply
 * the pause, resume and destroy hooks, and share mUi, mWebView, mActivity and mYoyoFragment as
 * state. onUiReady must run with a non-null UI before anything that relies on mWebView.
 */
package com.hihonor.office.aigc.presenter;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hihonor.office.aigc.ui.BaseWebView;
import com.hihonor.office.aigc.ui.YoYoFragment;
import com.hihonor.office.aigc.util.LogUtils;

public abstract class BasePresenter<U extends BaseWebView> {
    private static final String TAG = "BasePresenter";
    public U mUi;

    public BaseWebView mWebView;
    public String mCurrentUrl = "";
    public Activity mActivity;

    public YoYoFragment mYoyoFragment;

    public BasePresenter() {
        try {
            // The suffix is the process name, so two processes using WebView each get their own data
            // directory that stays the same across restarts, e.g. process "main" gives "_main".
            String webViewSuffix = "_" + Application.getProcessName();
            // Android throws IllegalStateException here once WebView has been initialized in this
            // process, so presenters built after that land in the catch and keep the suffix
            // already in effect.
            WebView.setDataDirectorySuffix(webViewSuffix);
            LogUtils.debug(TAG, "webViewSuffix=" + webViewSuffix);
        } catch (IllegalStateException e) {
            LogUtils.debug(TAG, "webViewSuffix already set");
        }
    }

    public void onUiReady(U ui, String url) {
        mUi = ui;
        mCurrentUrl = url;
        
        // A null UI makes initWebView return early, leaving mWebView as it was.
        initWebView(mUi);
    }

    public abstract void onUiDestroy(U ui);

    public abstract void pause(U ui);

    public abstract void resume(U ui);

    private void initWebView(BaseWebView webView) {
        if (webView == null) {
            return;
        }
        mWebView = webView;
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.setNetworkAvailable(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Lets page audio or video start without a user tap.
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Uses cached resources even when expired, and goes to the network only when nothing is
        // cached.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // Console output from page scripts is routed to mWebChromeClient below, which logs it.
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setVerticalScrollBarEnabled(false);
    }

    public Activity getActivity() {
        return mActivity;
    }

    private final WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            // Only the message text is privacy-encoded; the line number and source id are logged
            // as they are.
            LogUtils.debug(TAG, "message: " + LogUtils.encodeValueForPrivacyProtect(message.message()) + " lineNumber: " +
                    message.lineNumber() + " sourceId: " + message.sourceId());
            return super.onConsoleMessage(message);
        }
    };

    public void exitWebView() {
        if (mWebView == null) {
            return;
        }
        mWebView.clearHistory();
        // WebView.destroy expects the view to be out of the view hierarchy, so the view is removed
        // from its parent first.
        ViewGroup parent = (ViewGroup)mWebView.getParent();
        if (parent != null) {
            parent.removeView(mWebView);
        }
        mWebView.destroy();
        // Clearing the field makes a second exitWebView a no-op, and makes subclass null checks
        // skip later calls.
        mWebView = null;
    }

    public U getUi() {
        return mUi;
    }

    public YoYoFragment getYoyoFragment() {
        return mYoyoFragment;
    }
}
