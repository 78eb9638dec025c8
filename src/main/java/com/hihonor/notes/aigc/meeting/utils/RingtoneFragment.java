/*
 * Drives a local mind map page in an off-screen WebView. Markdown goes to the page's
 * window.JsBridge, and the page answers through processMessageAction on the Android interface;
 * that result is handed once to the consumer given to fetchMindmapImage. Handler messages steer
 * the exchange: 1 asks for all mind data 2 s after sending, 2 reloads the page if
 * windowJsBridgeLoadFinish has not come within 2 s, and 3 gives the consumer null after 30 s. A
 * request made before the page reports loaded is kept as pendingTask and sent when it does.
 */
package com.hihonor.notes.aigc.meeting.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import logging2.NotePadLog;

import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

/**
 * Renders mind map data in an off-screen WebView and hands the result to a consumer.
 */
public class RingtoneFragment {
    /**
     * Thin wrapper that calls window.JsBridge functions in the page through evaluateJavascript.
     */
    static class MindmapJsBridge {
        private WebView webView;
        public MindmapJsBridge(WebView webView) {
            this.webView = webView;
        }

        private void evaluateScript(String function, String data, ValueCallback<String> callback) {
            if (webView == null) {
                NotePadLog.warn("SilentChatJsExecutor", "webView is null");
                return;
            }
            if (TextUtils.isEmpty(function)) {
                NotePadLog.warn("SilentChatJsExecutor", "method is null return");
                return;
            }
            NotePadLog.info("SilentChatJsExecutor", "javascript:window.JsBridge." + function + " start ...");
            // Empty or null data calls the function with no argument; otherwise the data goes in
            // as one single-quoted literal. Example: data a'b gives
            // javascript:window.JsBridge.onReceiveMidData('a\'b').
            String dataStr = TextUtils.isEmpty(data) ? "" : "'" + escapeJsString(data) + "'";
            webView.evaluateJavascript("javascript:window.JsBridge." + function + "(" + dataStr + ")", callback);
        }

        private static String escapeJsString(String value) {
            StringBuilder sb = new StringBuilder(value.length() + 16);
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                switch (c) {
                    case '\\':
                        sb.append("\\\\");
                        break;
                    case '\'':
                        sb.append("\\'");
                        break;
                    case '"':
                        sb.append("\\\"");
                        break;
                    case '\n':
                        sb.append("\\n");
                        break;
                    case '\r':
                        sb.append("\\r");
                        break;
                    case '<':
                        sb.append("\\u003C");
                        break;
                    case '>':
                        sb.append("\\u003E");
                        break;
                    default:
                        if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                            sb.append(String.format("\\u%04X", (int) c));
                        } else {
                            sb.append(c);
                        }
                        break;
                }
            }
            return sb.toString();
        }

        public void sendMidData(String data, boolean checkDuplicate, boolean logClick, boolean scrollAfterLoad) {
            // No result callback is passed, so the script's return value is dropped.
            evaluateScript("onReceiveMidData", data, null);
        }

        public void requestAllMindData() {
            NotePadLog.info("SilentChatJsExecutor", "try to get all mind data");
            evaluateScript("getAllMindData", null, null);
        }
    }

    private Context context;
    private WebView webView;
    private MindmapJsBridge bridge;
    /**
     * Set by windowJsBridgeLoadFinish on the JavaScript bridge thread and read on the main thread,
     * hence volatile.
     */
    private volatile boolean pageLoaded = false;
    /**
     * Holds only the latest request made before load; a newer request replaces it.
     */
    private Runnable pendingTask;
    /**
     * 结果回调
     */
    Consumer<String> resultCallback;
    /**
     * Message 1 polls the page for all mind data, 2 reloads the page, and 3 is the timeout that
     * gives the consumer null. If a reply has already taken the consumer, message 3 does nothing.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NotePadLog.info("SilentChatJsExecutor", "handleMessage: " + msg.what);
            switch (msg.what) {
                case 1:
                    if (bridge != null) {
                        bridge.requestAllMindData();
                    }
                    break;
                case 2:
                    if (webView != null) {
                        webView.reload();
                    }
                    break;
                case 3:
                    Consumer<String> callback = takeResultCallback();
                    if (callback != null) {
                        callback.accept(null);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Creates the executor; the WebView is set up on the main thread.
     */
    public RingtoneFragment(Context context) {
        this.context = context;
        handler.post(() -> {
            initWebView();
        });
    }

    static MindmapJsBridge bridgeOf(RingtoneFragment owner) {
        return owner.bridge;
    }

    static Handler handlerOf(RingtoneFragment owner) {
        return owner.handler;
    }

    private void initWebView() {
        webView = new WebView(context);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false); // 禁止访问本地文件系统上的内容
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName(StandardCharsets.UTF_8.name());
        webSettings.setAllowFileAccess(true);
        webSettings.setGeolocationEnabled(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setMinimumFontSize(1);

        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                NotePadLog.info("SilentChatJsExecutor", "initWebview init onPageFinished");
                super.onPageFinished(view, url);
            }
        });
        //禁止网页调试
        WebView.setWebContentsDebuggingEnabled(false);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                NotePadLog.info("SilentChatJsExecutor", "message: " + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        bridge = new MindmapJsBridge(webView);
        // Exposes processMessageAction and windowJsBridgeLoadFinish to the page as Android;
        // WebView calls them on a background thread, not the main thread.
        webView.addJavascriptInterface(this, "Android");
        // The page is loaded from app assets; the query sets the page's device type and launch
        // mode.
        webView.loadUrl("file:///android_asset/js/mindmap/index.html?deviceType=Phone&launchMode=data");
        NotePadLog.info("SilentChatJsExecutor", "initWebview call end");
        // The page is reloaded once after 2 seconds unless windowJsBridgeLoadFinish cancels it
        // first. The 30-second timeout starts here, when setup runs, and is restarted by each fetch.
        handler.sendEmptyMessageDelayed(2, 2000);
        handler.sendEmptyMessageDelayed(3, 30000);
    }

    /**
     * Destroy.
     */
    public void destroy() {
        handler.post(() -> {
            destroyWebView();
        });
    }

    /**
     * After this, requestMarkdownRender drops requests because webView is null, while an already
     * armed message 3 still gives the consumer null.
     */
    private void destroyWebView() {
        if (webView != null) {
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
    }


    /**
     * Fetch mindmap image.
     *
     * @param markdownData Markdown data
     * @param consume      Consumer to handle image data
     */
    public void fetchMindmapImage(String markdownData, Consumer<String> consume) {
        NotePadLog.warn("SilentChatJsExecutor", "getImageFromMind page finished：" + pageLoaded);
        // A new consumer replaces one not yet answered, which is then never called; this lock
        // matches the one in takeResultCallback.
        synchronized (this) {
            this.resultCallback = consume;
        }
        // Restarts the 30 s timeout: a fetch at t=0 gets null at t=30 s unless a reply arrives
        // first.
        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3, 30000);
        handler.post(() -> requestMarkdownRender(markdownData));
    }

    private void requestMarkdownRender(String markdown) {
        if (webView == null || bridge == null) {
            return;
        }
        // Unlike HiNoteJsExecutor, there is no queue here: a second request before load overwrites
        // the first.
        if (!pageLoaded) {
            // If page not loaded, set pending task
            pendingTask = new PendingMindmapRequest(this, markdown);
            return;
        }
        NotePadLog.warn("SilentChatJsExecutor", "getSlateValueFromMarkdown call 1");
        bridge.sendMidData(markdown, false, true, true);
        // Two seconds after sending, message 1 asks the page for all mind data.
        handler.sendEmptyMessageDelayed(1, 2000);
    }


    @JavascriptInterface
    public void processMessageAction(String result, String taskId, String method) {
        NotePadLog.info("SilentChatJsExecutor", "processMessageAction: " + method);
        // Only the render-done and all-data replies end a request; any other method name is
        // ignored.
        if (!TextUtils.equals(method, "mindmap_render_done") && !TextUtils.equals(method, "mindmap_all_data")) {
            return;
        }
        // Cancels the pending poll and the timeout so neither fires after this reply.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        if (handler.hasMessages(3)) {
            handler.removeMessages(3);
        }
        // Taking the consumer clears it, so only the first of a reply or the timeout reaches it.
        // Here it runs on the WebView thread, while the timeout calls it on the main thread.
        Consumer<String> callback = takeResultCallback();
        if (callback != null) {
            callback.accept(result);
        }
    }

    @JavascriptInterface
    public void windowJsBridgeLoadFinish() {
        NotePadLog.info("SilentChatJsExecutor", "windowJsBridgeLoadFinish");
        // Cancels the 2 s reload armed in initWebView, because the page bridge has reported in.
        if (handler.hasMessages(2)) {
            handler.removeMessages(2);
        }
        pageLoaded = true;
        // pendingTask runs on the main thread, where it was stored.
        handler.post(() -> {
            if (pendingTask != null) {
                runPendingTask();
            }
        });
    }

    private void runPendingTask() {
        // Only run when pendingTask is non-null. The task is not cleared afterwards, so a later
        // load event runs it again.
        pendingTask.run();
    }

    /**
     * Returns the consumer and clears it in one step, under the lock on this object.
     */
    private synchronized Consumer<String> takeResultCallback() {
        Consumer<String> callback = resultCallback;
        resultCallback = null;
        return callback;
    }
}
