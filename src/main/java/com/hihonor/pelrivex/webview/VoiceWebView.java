/*
 * Shows a bundled voice panel page on a transparent background with light rendering only. init
 * must be called once to install the chrome and page clients, set web settings and load the asset
 * page; its onPageFinished then runs the page-finish listener and marks the page finished.
 * setPageFinishListenerSticky also runs a listener at once when the page is already done, and
 * listenerRunEarly keeps onPageFinished from running that same listener twice. Action modes are
 * wrapped in VoiceActionModeCallback.
 */
package com.hihonor.pelrivex.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.webkit.ConsoleMessage;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import webbridge.VoicePanelJsBridge;
import webbridge.VoiceActionModeCallback;

import app.qualanex.VoiceLogger;

/**
 * 语音 webview
 */
public class VoiceWebView extends WebView {

    private static final String TAG = "VoiceWebView";

    public Runnable pageFinishListener;

    public ActionMode.Callback2 userActionModeInterceptor;

    /**
     * Set true by the first onPageFinished and never reset here, so later sticky listeners run at
     * once.
     */
    public boolean pageFinished = false;

    /**
     * Listener the sticky setter ran while progress was 100 but before onPageFinished; cleared by
     * the next onPageFinished.
     */
    private Runnable listenerRunEarly;

    public final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
            // Console output goes to VoiceLogger at info level; returning false leaves default
            // handling in place.
            VoiceLogger.logInfo(TAG, "message: " + consoleMessage.message() + " lineNumber: "
                    + consoleMessage.lineNumber() + " sourceId: " + consoleMessage.sourceId());
            return false;
        }

        @Override
        public void onProgressChanged(final WebView view, final int newProgress) {
            VoiceLogger.logError(TAG, "onProgressChanged");
            super.onProgressChanged(view, newProgress);
        }
    };

    public VoiceWebView(final Context context) {
        super(context);
    }

    public VoiceWebView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceWebView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("JavascriptInterface")
    public void init() {
        Log.w(TAG, "init");
        // Color, drawable and zero alpha are all set transparent, so nothing is painted behind the
        // page content.
        setBackgroundColor(Color.TRANSPARENT);
        setBackground(new ColorDrawable(Color.TRANSPARENT));
        getBackground().setAlpha(0);
        setWebChromeClient(this.chromeClient);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageCommitVisible(final WebView view, final String url) {
                VoiceLogger.logWarning(TAG, "onPageCommitVisible");
                super.onPageCommitVisible(view, url);
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                VoiceLogger.logWarning(TAG, "onPageFinished");
                // Runs the listener unless it is the same instance the sticky setter already ran
                // early; a different listener set later still runs. Each finish clears the early
                // marker, so after a reload the listener runs again.
                if (pageFinishListener != null && pageFinishListener != listenerRunEarly) {
                    pageFinishListener.run();
                }
                listenerRunEarly = null;
                pageFinished = true;
            }

            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                VoiceLogger.logWarning(TAG, "onPageStarted");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(final WebView view, final WebResourceRequest request,
                    final WebResourceError error) {
                super.onReceivedError(view, request, error);
                VoiceLogger.logError(TAG, "onReceivedError " + error.getErrorCode());
            }

            @Override
            public void onReceivedHttpError(final WebView view, final WebResourceRequest request,
                    final WebResourceResponse errorResponse) {
                VoiceLogger.logWarning(TAG, "onReceivedHttpError");
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public boolean onRenderProcessGone(final WebView view, final RenderProcessGoneDetail detail) {
                if (detail != null) {
                    VoiceLogger.logError(TAG, "onRenderProcessGone rendererPriorityAtExit: "
                            + detail.rendererPriorityAtExit() + " didCrash: " + detail.didCrash());
                } else {
                    VoiceLogger.logError(TAG, "onRenderProcessGone detail == null");
                }
                // Returning true tells WebView the renderer loss was handled, so the app process
                // is not killed; this view cannot render afterwards.
                return true;
            }
        });
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // JavaScript and DOM storage are enabled for the loaded page.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setDefaultTextEncodingName("UTF-8");
        getSettings().setAllowFileAccess(true);
        getSettings().setGeolocationEnabled(false);
        // Minimum font size 1 lets the page draw text at almost any size it sets.
        getSettings().setMinimumFontSize(1);
        // A static setting, so it applies to every WebView in the process, not only this one.
        WebView.setWebContentsDebuggingEnabled(false);
        // remove the vulnerable interfaces
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        removeJavascriptInterface("searchBoxJavaBridge_");
        // Loaded last, after the clients are installed, so the page's start and finish callbacks
        // reach them.
        loadUrl("file:///android_asset/pelrivex/voicejs/index.html");
        Log.w(TAG, "init finished");
    }

    public void setJsBridge(final VoicePanelJsBridge jsBridge) {
    }

    public void setPageFinishListener(final Runnable listener) {
        this.pageFinishListener = listener;
    }

    public void setUserActionModeInterceptor(final ActionMode.Callback2 interceptor) {
        userActionModeInterceptor = interceptor;
    }

    /**
     * Sticky listener. Running it immediately if the page is loaded first.
     *
     * @param runnable listener to run
     */
    public void setPageFinishListenerSticky(final Runnable runnable) {
        // A null listener is ignored and the earlier one stays.
        if (null == runnable) {
            return;
        }
        this.pageFinishListener = runnable;
        VoiceLogger.logWarning(TAG, "setPageFinishListenerSticky mIsPageFinished: " + pageFinished);
        // Progress 100 counts as loaded even before onPageFinished arrives; then the listener is
        // recorded so onPageFinished skips it. Example: progress 100, pageFinished false, listener
        // L runs here, then onPageFinished sees L equal to listenerRunEarly and does not run it
        // again.
        if (pageFinished || getProgress() == 100) {
            if (!pageFinished) {
                listenerRunEarly = runnable;
            }
            this.pageFinishListener.run();
        }
    }

    @Override
    public ActionMode startActionMode(final ActionMode.Callback callback) {
        // Every action mode this view starts, with or without a type, goes through
        // VoiceActionModeCallback, which also receives this view.
        final ActionMode.Callback aimCallback = new VoiceActionModeCallback(this, callback);
        return super.startActionMode(aimCallback);
    }

    /**
     * The typed overload exists from API 23, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public ActionMode startActionMode(final ActionMode.Callback callback, final int type) {
        final ActionMode.Callback aimCallback = new VoiceActionModeCallback(this, callback);
        return super.startActionMode(aimCallback, type);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 设置无论系统深色模式/夜晚，皆使用浅色模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getSettings().setAlgorithmicDarkeningAllowed(false);
        } else {
            getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 设置无论系统深色模式/夜晚，皆使用浅色模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Posted so the setting is reapplied on the UI thread after super's configuration
            // handling returns; the API 33 branch turns algorithmic darkening off, older versions
            // force dark off.
            post(this::disableAlgorithmicDark);
        } else {
            post(this::disableForceDark);
        }
    }

    /**
     * Reached only from the SDK_INT check above.
     */
    @RequiresApi(33)
    private void disableAlgorithmicDark() {
        getSettings().setAlgorithmicDarkeningAllowed(false);
    }

    private void disableForceDark() {
        getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
    }
}
