/*
 * Sends commands and queries from Java into the editor page loaded in a BaseWebView. Public
 * methods build a script string, usually a call on the page's hinoteBridge object, and pass it to
 * one of two paths. evaluateScript prepends "javascript:" and a prefix; callBridgeMethod builds
 * "javascript:hinoteBridge.method(args)" itself. Both paths compare the WebView's looper with the
 * current one and, when called from another thread, post the evaluation to the WebView's handler.
 * When a caller supplies a ValueCallback, the result arrives later from evaluateJavascript.
 */
package app.webbridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.JsonUtil2;
import com.hihonor.office.aigc.ui.BaseWebView;

import logging2.NotePadLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class JsWebBridge2 {

    private BaseWebView webView;

    public JsWebBridge2(BaseWebView webView) {
        this.webView = webView;
    }

    /**
     * Identity hash of the WebView in hex, used only in logs to tell WebView instances apart.
     */
    private String getWebViewHash() {
        return Integer.toHexString(System.identityHashCode(this.webView));
    }

    /**
     * Gson turns the value into a quoted, escaped JS string literal. null is first turned into the
     * four-letter text null, so the page receives the string "null" rather than a JS null. An
     * embedded double quote comes back backslash-escaped.
     */
    private String toJsString(String value) {
        return new Gson().toJson(String.valueOf(value));
    }

    private void runWindowScript(String script, String prefix) {
        // An empty or null prefix falls back to "window."; every caller in this class passes
        // "hinoteBridge.".
        String target = TextUtils.isEmpty(prefix) ? "window." : prefix;
        evaluateScript(script, target, null);
    }

    /**
     * On an early return the callback is never invoked, so callers waiting on it get no result.
     */
    private void evaluateScript(String script, String prefix, ValueCallback<String> callback) {
        if (this.webView == null) {
            NotePadLog.error("JsWebBridge", "BaseWebView Object == null");
            return;
        }
        if (TextUtils.isEmpty(script)) {
            NotePadLog.info("JsWebBridge", "script == null");
            return;
        }
        Looper webViewLooper = this.webView.getWebViewLooper();
        // WebView calls must run on the WebView's own thread.
        if (webViewLooper != Looper.myLooper()) {
            NotePadLog.info("JsWebBridge", "All WebView methods must be called on the same thread, so re-post to original thread.");
            // Optional absorbs a null handler, which a View returns when it is not attached to a
            // window; in that case the script and its callback are silently dropped.
            Optional.ofNullable(this.webView.getHandler()).ifPresent(handler ->
                    postEvaluateScript(prefix, script, callback, handler));
        } else {
            // On the WebView's own thread the script runs at once. For example, prefix
            // "hinoteBridge." and script "toPlainText()" become
            // javascript:hinoteBridge.toPlainText().
            this.webView.evaluateJavascript("javascript:" + prefix + script, callback);
        }
    }

    private void callBridgeMethod(String method, String args, ValueCallback<String> callback) {
        if (this.webView == null) {
            NotePadLog.error("JsWebBridge", "webView is null");
            return;
        }
        if (TextUtils.isEmpty(method)) {
            NotePadLog.error("JsWebBridge", "method is null return");
            return;
        }
        // args is inserted verbatim between the parentheses, so it must already be valid JS, such
        // as a JSON object or an empty string for no arguments.
        String js = "javascript:hinoteBridge." + method + "(" + args + ")";
        NotePadLog.info("JsWebBridge", "execute js : " + getWebViewHash() + ", method: " + method);
        Looper webViewLooper = this.webView.getWebViewLooper();
        if (webViewLooper != Looper.myLooper()) {
            NotePadLog.info("JsWebBridge", "All WebView methods must be called on the same thread, so re-post to original thread.");
            Optional.ofNullable(this.webView.getHandler()).ifPresent(handler ->
                    postEvaluateRaw(js, callback, handler));
        } else {
            this.webView.evaluateJavascript(js, callback);
        }
    }

    @Deprecated
    private void callBridgeMethodLegacy(String method, String args, String resultType,
                                        ValueCallback<String> callback) {
        // resultType is not passed on; the method, args and callback are forwarded unchanged.
        callBridgeMethod(method, args, callback);
    }

    private void evaluateScriptNow(String prefix, String script, ValueCallback callback) {
        // Runs on the handler's thread after posting. No null check is needed here, because the
        // caller already checked webView and nothing in this class reassigns it.
        this.webView.evaluateJavascript("javascript:" + prefix + script, callback);
    }

    private void postEvaluateScript(String prefix, String script, ValueCallback callback, Handler handler) {
        handler.post(() -> evaluateScriptNow(prefix, script, callback));
    }

    private void evaluateRaw(String script, ValueCallback callback) {
        this.webView.evaluateJavascript(script, callback);
    }

    private void postEvaluateRaw(String script, ValueCallback callback, Handler handler) {
        handler.post(() -> evaluateRaw(script, callback));
    }

    public void showMarkdownFlowing(int code, String msgId, String msgType, String eventPosition,
                                    String flowMode, String parentId) {
        // Page-side keys differ from the parameter names: msgId is sent as text, flowMode as
        // paragraphMap and parentId as revisionLog. showLoading is always true.
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("text", msgId);
        params.put("type", msgType);
        params.put("position", eventPosition);
        params.put("paragraphMap", flowMode);
        params.put("revisionLog", parentId);
        params.put("showLoading", Boolean.TRUE);
        callBridgeMethodLegacy("markdownFlowingShow", new Gson().toJson(params), "json", null);
    }

    public void resetEditor(String md5, String htmlContent) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", md5);
        params.put("data", htmlContent);
        callBridgeMethod("resetEditor", JsonUtil2.toJson(params), null);
    }

    public void resetMarkdownFlowingShownState() {
        callBridgeMethodLegacy("resetMarkdownFlowingShownState", "", "json", null);
    }

    public void restoreMarkdownFlowingShownState(String msgId, String containerId, boolean isOutMsg) {
        // Only containerId is quoted; msgId and isOutMsg are inserted as written, so msgId must
        // already be a JS literal. For msgId 7, container c1 and false, the args are 7,"c1",false.
        String args = msgId + "," + toJsString(containerId) + "," + isOutMsg;
        callBridgeMethodLegacy("restoreMarkdownFlowingShownState", args, "string",
                value -> NotePadLog.info("JsWebBridge", "restoreMarkdownFlowingShownState result : " + value));
    }

    public void setFlowAnimEnable2(boolean isOpen) {
        String script = "setFlowAnimEnable(" + isOpen + ")";
        runWindowScript(script, "hinoteBridge.");
    }

    public void setHinoteInDocAutoScroll2(boolean isAutoScroll) {
        String script = "setHinoteInDocAutoScroll(" + isAutoScroll + ")";
        runWindowScript(script, "hinoteBridge.");
    }

    public void stopTypesetting() {
        callBridgeMethodLegacy("stopTypesetting", "", "json", null);
    }

    public void storeMarkdownFlowingShownState(ValueCallback<String> callback) {
        callBridgeMethodLegacy("storeMarkdownFlowingShownState", "", "string", callback);
    }

    public void getHtmlContent(ValueCallback<String> callback) {
        String script = "toHTMLContent()";
        evaluateScript(script, "hinoteBridge.", callback);
    }

    public void getHtmlContentOptions(boolean includeAttrs, ValueCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        // includeAttrs is sent under the key noTiming.
        params.put("noTiming", includeAttrs);
        callBridgeMethod("toHTMLContent", JsonUtil2.toJson(params), callback);
    }

    public void getJsonContentWithoutRevision(boolean stringify, ValueCallback<String> callback) {
        // When stringify is true the page is asked for a string by passing {"stringify": true};
        // otherwise the function is called with no argument.
        if (stringify) {
            String script = "toJSONContentWithOutRevisionInfo({\"stringify\": true})";
            evaluateScript(script, "hinoteBridge.", callback);
        } else {
            String script = "toJSONContentWithOutRevisionInfo()";
            evaluateScript(script, "hinoteBridge.", callback);
        }
    }

    public void getJsonContent(boolean stringify, ValueCallback<String> callback) {
        if (stringify) {
            String script = "toJSONContent({\"stringify\": true})";
            evaluateScript(script, "hinoteBridge.", callback);
        } else {
            String script = "toJSONContent()";
            evaluateScript(script, "hinoteBridge.", callback);
        }
    }

    public void updateLoadingProgress2(String progress, String statusText) {
        // Both values go through toJsString, so a null progress reaches the page as the text null.
        String script = "updateLoadingProgress(" + toJsString(progress) + "," + toJsString(statusText) + ")";
        evaluateScript(script, "hinoteBridge.", null);
    }

    public void updateNoteLink2(String noteLink) {
        if (TextUtils.isEmpty(noteLink)) {
            NotePadLog.error("JsWebBridge", "updateNoteLink empty.");
            return;
        }
        try {
            // noteLink is placed unquoted, so it must already be a JS expression, such as a JSON
            // object or a quoted string.
            String script = "updateNoteLink(" + noteLink + ")";
            runWindowScript(script, "hinoteBridge.");
        } catch (JsonIOException e) {
            NotePadLog.error("JsWebBridge", "updateNoteLink error.");
        }
    }

    public void appendMarkdownFlowingShowLoading(boolean visible, String addPlaceholder,
                                                 boolean switchTheme, String flowOption) {
        appendMarkdownFlowingShowLoadingWithDescription(visible, addPlaceholder, switchTheme, flowOption, false);
    }

    public void appendMarkdownFlowingShowLoadingWithDescription(boolean visible, String addPlaceholder,
                                                                boolean switchTheme, String flowOption,
                                                                boolean isFlowAnimOpen) {
        // The context is needed to read dark mode for the script's second argument, so a null
        // context aborts the call.
        if (this.webView == null || this.webView.getContext() == null) {
            NotePadLog.error("JsWebBridge", "appendMarkdownFlowingShowLoadingInBody, webView is null");
            return;
        }
        NotePadLog.info("JsWebBridge", "appendMarkdownFlowingShowLoadingInBody with description, loading: "
                + visible + ", display: " + addPlaceholder + ", needCallBack: " + switchTheme
                + ", description: " + flowOption);
        // Argument order on the page is: loading flag, dark mode, quoted placeholder, theme-switch
        // flag, quoted option, animation flag. In light mode, (true, "p", false, "o", false) gives
        // appendMarkdownFlowingShowLoadingInBody(true,false,"p",false,"o",false).
        String script = "appendMarkdownFlowingShowLoadingInBody(" + visible + ","
                + CommonUtils2.isDarkMode(this.webView.getContext()) + "," + toJsString(addPlaceholder) + ","
                + switchTheme + "," + toJsString(flowOption) + "," + isFlowAnimOpen + ")";
        runWindowScript(script, "hinoteBridge.");
    }

    public void appendRevision(String parentId, String uuid) {
        Map<String, Object> params = new HashMap<>();
        // parentId is sent as revisionTips and uuid as revisionLogTitle.
        params.put("revisionTips", parentId);
        params.put("revisionLogTitle", uuid);
        callBridgeMethodLegacy("appendRevision", JsonUtil2.toJson(params), "json", null);
    }

    public void combinationSave2(int saveType, String groupId, int coherenceType, int batchType,
                                ValueCallback<String> callback) {
        // All four values are joined unquoted, so groupId must already be a JS literal; (1, "'g'",
        // 0, 2) gives combinationSave(1, 'g', 0, 2).
        String script = "combinationSave(" + saveType + ", " + groupId + ", " + coherenceType
                + ", " + batchType + ")";
        evaluateScript(script, "hinoteBridge.", callback);
    }

    public void getCoherenceTextAndPid2(ValueCallback<String> callback) {
        String script = "getCoherenceTextAndPid()";
        evaluateScript(script, "hinoteBridge.", callback);
    }

    public void getCorrectedDataForClipboard2(ValueCallback<String> callback) {
        String script = "getCorrectedDataForClipboard()";
        evaluateScript(script, "hinoteBridge.", callback);
    }

    public void getCorrectedHtmlContent2(ValueCallback<String> callback) {
        String script = "getCorrectedHtmlContent()";
        evaluateScript(script, "hinoteBridge.", callback);
    }

    public void getCorrectedJsonContent(boolean showDiff, ValueCallback<String> callback) {
        // showDiff becomes the bare literal true or false.
        callBridgeMethod("getCorrectedJSONContent", String.valueOf(showDiff), callback);
    }

    public void getDataForClipboard2(ValueCallback<String> callback) {
        String script = "getDataForClipboard()";
        evaluateScript(script, "hinoteBridge.", callback);
    }

    public void getRichTextScrollHeight2(ValueCallback<String> callback) {
        String script = "getRichTextScrollHeight()";
        evaluateScript(script, "hinoteBridge.", callback);
    }

    public void getPlainText(ValueCallback<String> callback) {
        String script = "toPlainText()";
        evaluateScript(script, "hinoteBridge.", callback);
    }

    public void markdownFlowingShowWithTips(int code, String msgId, String msgType, String eventPosition,
                                            String flowMode, String atHint) {
        // Calls the same page method as showMarkdownFlowing, but sends tips and keywords in place
        // of paragraphMap and revisionLog.
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("text", msgId);
        params.put("type", msgType);
        params.put("position", eventPosition);
        params.put("tips", flowMode);
        params.put("keywords", atHint);
        params.put("showLoading", Boolean.TRUE);
        callBridgeMethodLegacy("markdownFlowingShow", new Gson().toJson(params), "json", null);
    }

    public void markdownFlowingShowWithAttachCache(int code, String msgId, String msgType, String eventPosition,
                                                   String attachCache, String layoutId) {
        // Third variant of markdownFlowingShow: attachCache and formatStyle, the latter taken from
        // layoutId, replace the other variants' extra fields.
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("text", msgId);
        params.put("type", msgType);
        params.put("position", eventPosition);
        params.put("attachCache", attachCache);
        params.put("formatStyle", layoutId);
        params.put("showLoading", Boolean.TRUE);
        callBridgeMethodLegacy("markdownFlowingShow", new Gson().toJson(params), "json", null);
    }
}
