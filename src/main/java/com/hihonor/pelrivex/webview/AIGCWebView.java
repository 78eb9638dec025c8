/*
 * Keeps pages in light rendering whatever the system dark mode, logs console output through a
 * chrome client and stores a page-finish listener. On attach it turns dark rendering off directly,
 * and after each configuration change it posts the same step to the UI thread; API 33 and later
 * use algorithmic darkening, earlier versions turn force dark off.
 */
package com.hihonor.pelrivex.webview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import webbridge.VoicePanelJsBridge;

/**
 * 语音 webview
 */
public class AIGCWebView extends WebView {

    private static final String TAG = "AIGCWebView";

    public Runnable pageFinishListener;

    public boolean pageFinished = false;

    /**
     * Returns false after logging, so default console handling still runs; it takes effect only
     * once passed to setWebChromeClient.
     */
    public final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
            Log.d(TAG, "message: " + consoleMessage.message() + " lineNumber: "
                    + consoleMessage.lineNumber() + " sourceId: " + consoleMessage.sourceId());
            return false;
        }
    };

    public AIGCWebView(final Context context) {
        super(context);
    }

    public AIGCWebView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public AIGCWebView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setJsBridge(final VoicePanelJsBridge jsBridge) {
    }

    public void setPageFinishListener(final Runnable listener) {
        this.pageFinishListener = listener;
    }

    /**
     * Sticky listener. Running it immediately if the page is loaded first.
     *
     * @param runnable listener to run
     */
    public void setPageFinishListenerSticky(final Runnable runnable) {
        // A null listener is ignored and the earlier one stays; otherwise it is stored and, if
        // pageFinished is already true, run at once on the calling thread.
        if (null == runnable) {
            return;
        }
        this.pageFinishListener = runnable;
        if (this.pageFinished) {
            runnable.run();
        }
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
            // Posted rather than run inline, so it runs on the UI thread after super's
            // configuration handling has returned.
            post(this::disableAlgorithmicDark);
        } else {
            post(this::disableForceDark);
        }
    }

    /**
     * Reached only from the SDK_INT check above, which matches the level this annotation requires.
     */
    @RequiresApi(33)
    private void disableAlgorithmicDark() {
        getSettings().setAlgorithmicDarkeningAllowed(false);
    }

    private void disableForceDark() {
        getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
    }
}
