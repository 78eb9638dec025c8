/*
 * Runs note format conversions in an off-screen BaseWebView through JsWebBridge: note JSON to
 * markdown, and markdown to a slate value. Every WebView step is posted to the main-thread
 * handler. The constructor posts setup first and the handler runs posts in order, so later
 * requests find webView and bridge set. Until the page calls onLoaded through the hinoteAndroid
 * interface, requests are chained into pendingTask and run on the main thread once it does.
 * Markdown results are then unquoted and their heading lines rewritten as level-three headings.
 */
package com.hihonor.notes.aigc.meeting.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.note.edit.webview.BaseWebView;
import com.hihonor.notes.note.edit.webview.I18nMap;
import com.hihonor.notes.note.edit.webview.JsConfiguration;
import com.hihonor.notes.note.edit.webview.JsWebBridge;

import java.util.List;

import logging2.NotePadLog;
import language.LanguageUtils;

/**
 * Converts note content between formats in an off-screen WebView.
 */
public class HiNoteJsExecutor {
    private BaseWebView webView;
    private JsWebBridge bridge;
    private Context context;
    /**
     * Written by onLoaded on the WebView's JavaScript bridge thread and read on the main thread,
     * hence volatile.
     */
    private volatile boolean pageLoaded = false;
    // Runnable to execute when page is loaded
    private Runnable pendingTask;

    /**
     * Heading labels recognized by formatHeadings; the first label whose prefix matches a line
     * wins, so order matters.
     */
    private static final List<String> headingKeywords = List.of(
            "课程主题",
            "科目",
            "关键词",
            "课程概要",
            "知识点清单",
            "关键概念解释",
            "案例与应用",
            "课堂小结",
            "课程作业与任务"
    );

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Creates the converter; the WebView is set up on the main thread.
     */
    public HiNoteJsExecutor(Context context) {
        this.context = context;
        handler.post(() -> {
            runInitWebView();
        });
    }

    /**
     * These package-private accessors let the deferred request classes reach this instance's
     * private bridge and helpers.
     */
    static JsWebBridge bridgeOf(HiNoteJsExecutor owner) {
        return owner.bridge;
    }

    static String formatHeadingsOf(HiNoteJsExecutor owner, String input) {
        return owner.formatHeadings(input);
    }

    static String unquoteOf(HiNoteJsExecutor owner, String input) {
        return owner.unquote(input);
    }

    private void initWebView() {
        webView = new BaseWebView(context);
        //不保存密码
        webView.getSettings().setSavePassword(false);
        //禁止访问本地文件
        webView.getSettings().setAllowFileAccess(false);
        //删除js跨域默认对象
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        // Each time a page finishes loading, a render of the markdown "hinote" is posted to the
        // main thread.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                NotePadLog.warn("SilentHiNoteJsExecutor", "initWebview init onPageFinished");
                super.onPageFinished(view, url);
                // Render hinote html
                runRenderAsync("hinote");
            }
        });
        // Exposes onLoaded to page script as hinoteAndroid; that call sets pageLoaded and releases
        // queued requests.
        webView.addJavascriptInterface(this, "hinoteAndroid");
        bridge = new JsWebBridge(webView);
        NotePadLog.warn("SilentHiNoteJsExecutor", "initWebview call end");
    }

    private void runInitWebView() {
        initWebView();
    }

    private void runPendingTask() {
        pendingTask.run();
    }

    private void addPendingTask(Runnable task) {
        // Chains requests: with A already queued, adding B yields a runnable that runs A then B,
        // so queued requests run in arrival order.
        Runnable previous = pendingTask;
        pendingTask = previous == null ? task : () -> {
            previous.run();
            task.run();
        };
    }

    private void runRenderAsync(String markdown) {
       scheduleRender(markdown);
    }

    private void scheduleRender(String markdown) {
        handler.post(() -> {
            renderToWebView(markdown);
        });
    }

    private void renderToWebView(String markdown) {
        if (bridge == null) {
            NotePadLog.info("SilentHiNoteJsExecutor", "renderToWebView mShareJsWebBridge is null");
            return;
        }
        NotePadLog.info("SilentHiNoteJsExecutor", "mShareJsWebBridge.renderHiNotes");
        Context appContext = HnNotePadApplication.getInstance().getApplicationContext();
        // Only the markdown varies here; every other render flag and argument is fixed.
        bridge.renderHiNotes(
                true,
                "",
                true,
                false,
                false,
                markdown,
                true,
                0,
                new JsConfiguration(),
                false,
                "",
                "",
                I18nMap.createI18nMap(appContext),
                "WebThumbnailCreator",
                false,
                false,
                null
        );
    }

    /**
     * The search index's name for getMarkdownFromJson.
     */
    public void convertToMarkdown(String jsonStr, ValueCallback<String> callback) {
        getMarkdownFromJson(jsonStr, callback);
    }

    /**
     * Get markdown from json.
     *
     * @param jsonStr  Json string
     * @param callback Callback
     */
    public void getMarkdownFromJson(final String jsonStr, final ValueCallback<String> callback) {
        // A null callback drops the request; an empty JSON string is answered at once with "" on
        // the caller's thread, without touching the WebView.
        if (callback == null) {
            return;
        }
        if (jsonStr.isEmpty()) {
            callback.onReceiveValue("");
            return;
        }
        handler.post(() -> {
            convertJsonAsync(callback, jsonStr);
        });
    }

    private void convertJsonAsync(ValueCallback callback, String jsonStr) {
        // Without a WebView or bridge the caller still gets an answer: the empty string.
        if (webView == null || bridge == null) {
            callback.onReceiveValue("");
            return;
        }
        //等待页面初始化完成
        if (!pageLoaded) {
            // Before the page reports loaded, the request is saved as a PendingJsonRequest, which
            // applies the same post-processing when it runs.
            NotePadLog.warn("SilentHiNoteJsExecutor", "getMarkdownFromJsonAsync call 2 wait page finish");
            // If page not loaded, set pending task
            addPendingTask(new PendingJsonRequest(this, jsonStr, callback));
            return;
        }
        NotePadLog.warn("SilentHiNoteJsExecutor", "getMarkdownFromJsonAsync call 1");
        bridge.jsonToMarkdown(jsonStr, value -> deliverMarkdown(callback, value));
    }

    private void deliverMarkdown(ValueCallback callback, String value) {
        // Unquoting comes first because it turns literal \n sequences into real newlines, which
        // formatHeadings needs in order to split lines.
        String unquoted = unquote(value);
        String formatted = formatHeadings(unquoted);
        String result = formatted;
        callback.onReceiveValue(result);
    }


    /**
     * Gets slate value from markdown.
     *
     * @param markdown                markdown string
     * @param needSetDefaultSlateData 是否需要设置默认值
     * @param forceWyswyg             是否强制使用wysiwyg编辑器
     * @param needLog                 是否需要打印日志
     * @param callback                回调函数
     */
    public void getSlateValueFromMarkdown(String markdown, boolean needSetDefaultSlateData, boolean forceWyswyg, boolean needLog, final ValueCallback<String> callback) {
        NotePadLog.warn("SilentHiNoteJsExecutor", "getSlateValueFromMarkdown call markdown：" + LanguageUtils.format(markdown));
        handler.post(() -> {
            requestSlateValue(markdown, needSetDefaultSlateData, forceWyswyg, needLog, callback);
        });
    }

    @JavascriptInterface
    public void onLoaded() {
        NotePadLog.warn("SilentHiNoteJsExecutor", "onLoaded");
        // Runs on the JavaScript bridge thread; the flag is set here, but pendingTask runs on the
        // main thread, where it was built.
        pageLoaded = true;
        handler.post(() -> {
            if (pendingTask != null) {
                runPendingTask();
            }
        });
    }

    private void requestSlateValue(String markdown, boolean needSetDefaultSlateData, boolean forceWyswyg, boolean needLog, ValueCallback<String> callback) {
        // Unlike convertJsonAsync, the callback is not called when the WebView or bridge is
        // missing.
        if (webView == null || bridge == null) {
            return;
        }
        // Queued as a PendingSlateRequest holding all arguments, to be sent through the bridge
        // once onLoaded fires.
        if (!pageLoaded) {
            // If page not loaded, set pending task
            addPendingTask(new PendingSlateRequest(this, markdown, needSetDefaultSlateData, forceWyswyg, needLog, callback));
            return;
        }
        NotePadLog.warn("SilentHiNoteJsExecutor", "getSlateValueFromMarkdown call 1");
        bridge.getSlateValueFromMarkdownV2(markdown, needSetDefaultSlateData, forceWyswyg, needLog, callback);
    }

    private String extractHeadingValue(String originLine) {
        // The full-width colon is looked for first, and the ASCII colon only if it is absent.
        // Example: "**K:** text" gives "** text", then "text" after removing ** and trimming. No
        // colon, or a colon as the last character, gives "".
        int colonIndex = originLine.indexOf("：");
        if (colonIndex < 0) {
            colonIndex = originLine.indexOf(":");
        }
        if (colonIndex < 0 || colonIndex + 1 >= originLine.length()) {
            return "";
        }
        return originLine.substring(colonIndex + 1).replace("**", "").trim();
    }

    private String formatHeadings(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        String[] lines = input.split("\\r?\\n");
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < lines.length; i++) {
            // Each line is trimmed only for matching; unmatched lines are appended in their
            // original form.
            String line = lines[i].trim();
            boolean isHeading = false;

            for (String keyword : headingKeywords) {
                // Prefix match for a label K: "**K：** text" becomes "### K：text" and "**K**"
                // becomes "### K". The output always uses the full-width colon.
                if (line.startsWith("**" + keyword)) {
                    isHeading = true;
                    String contentStr = extractHeadingValue(line);
                    if (!TextUtils.isEmpty(contentStr)) {
                        result.append("### ").append(keyword).append("：").append(contentStr);
                    } else {
                        result.append("### ").append(keyword);
                    }
                    break;
                } else if (line.equals("**" + keyword + "**")) {
                    isHeading = true;
                    // 如果遇到 **关键词**，只添加 ### 关键词
                    result.append("### ").append(keyword);
                    break;
                }
            }

            if (!isHeading) {
                result.append(lines[i]);
            }

            // Lines are rejoined with \n only, so \r\n input comes back with \n; the final trim
            // drops leading and trailing whitespace.
            if (i < lines.length - 1) {
                result.append("\n");
            }
        }

        return result.toString().trim();
    }

    private String unquote(String input) {
        // Null becomes "". A value wrapped in double quotes loses them and its literal \n
        // sequences become newlines; other escape sequences are left as they are.
        if (input == null) {
            return "";
        }
        if (input.startsWith("\"") && input.endsWith("\"")) {
            String inner = input.substring(1, input.length() - 1);
            return inner.replace("\\n", "\n");
        }
        return input;
    }
}
