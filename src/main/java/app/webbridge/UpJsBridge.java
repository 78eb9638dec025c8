/*
 * Calls functions on the page's window.JsBridge object from Java. Each public method builds an
 * argument list and hands it to executeJs. The arguments are quoted strings from quoteOrEmpty,
 * bare numbers and booleans, or a JSON object. executeJs assembles
 * "javascript:window.JsBridge.method(args)" and runs it on the WebView's thread, posting through
 * the WebView's handler when called from elsewhere. Results come back only through an optional
 * ValueCallback.
 */
package app.webbridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.google.gson.Gson;
import com.hihonor.office.aigc.ui.BaseWebView;
import com.hihonor.office.aigc.util.LogUtils;
import com.dorbebex.docaikit.util.GsonUtils;

import jsarg.JsArgEncoder;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class UpJsBridge {

    private BaseWebView webView;

    public UpJsBridge(BaseWebView webView) {
        this.webView = webView;
    }

    /**
     * Wraps the text in double quotes without escaping; callers pass only text already run through
     * JsArgEncoder, or empty text.
     */
    private String quote(String s) {
        return "\"" + s + "\"";
    }

    private void executeJs(String method, String args, String resultType,
                           ValueCallback<String> callback) {
        if (this.webView == null) {
            LogUtils.error("JsBridge-up", "webView is null");
            return;
        }
        if (TextUtils.isEmpty(method)) {
            LogUtils.error("JsBridge-up", "method is null return");
            return;
        }
        // Null args becomes an empty argument list, so getNoteStoreData runs
        // window.JsBridge.getNoteStoreData().
        String safeArgs = args == null ? "" : args;
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:window.JsBridge.");
        builder.append(method);
        builder.append("(");
        builder.append(safeArgs);
        builder.append(")");
        LogUtils.debug("JsBridge-up", "execute js method : " + builder);
        Looper webViewLooper = this.webView.getWebViewLooper();
        // WebView calls must run on the WebView's own thread.
        if (webViewLooper != Looper.myLooper()) {
            LogUtils.info("JsBridge-up", "All WebView methods must be called on the same thread, so re-post to original thread.");
            // A null handler, as for a WebView with no window, drops the call and its callback
            // without further logging.
            Optional.ofNullable(this.webView.getHandler()).ifPresent(handler ->
                    postEvaluateBuilder(builder, callback, handler));
        } else {
            this.webView.evaluateJavascript(builder.toString(), callback);
        }
    }

    private void evaluateBuilder(StringBuilder builder, ValueCallback callback) {
        this.webView.evaluateJavascript(builder.toString(), callback);
    }

    private void postEvaluateBuilder(StringBuilder builder, ValueCallback callback, Handler handler) {
        handler.post(() -> evaluateBuilder(builder, callback));
    }

    /**
     * Null and empty text both become the empty JS string ""; any other text is encoded by
     * JsArgEncoder before quoting.
     */
    private String quoteOrEmpty(String value) {
        if (TextUtils.isEmpty(value)) {
            return quote("");
        }
        return quote(JsArgEncoder.encode(value));
    }

    public void changeShareItemDisabled(String type) {
        executeJs("changeShareItemDisabled", quoteOrEmpty(type), "string", null);
    }

    public void changeShowPage(String voiceUuid, String isNotePhoneState) {
        LogUtils.info("JsBridge-up",
                "changeShowPage, voiceUuid: " + voiceUuid + ", isNotePhoneState: " + isNotePhoneState);
                String args = quoteOrEmpty(voiceUuid) + "," + quoteOrEmpty(isNotePhoneState);
                executeJs("changeShowPage", args, "string", null);
    }

    public void getNoteStoreData(ValueCallback<String> callback) {
        executeJs("getNoteStoreData", "", "string", callback);
    }

    public void notifyAcceptType(String type) {
        executeJs("notifyAcceptType", quoteOrEmpty(type), "string", null);
    }

    public void notifyJsSideBottomSafeHeight(int height) {
        executeJs("notifyJsSideBottomSafeHeight", String.valueOf(height), "string", null);
    }

    public void notifyNoteFlowingStatus(String promptType, String showPosition) {
        LogUtils.info("JsBridge-up", "notifyNoteFlowingStatus: promptType =  position = " + showPosition);
        Map<String, String> params = new HashMap<>();
        params.put("type", promptType);
        params.put("position", showPosition);
        executeJs("notifyNoteFlowingStatus", GsonUtils.beanToJson(params), "json", null);
    }

    public void notifyNoteRootSizeChanged(float height, boolean full, boolean landscape) {
        // Sent as bare JS numbers and booleans: 812.5f, true, false gives
        // notifyNoteRootSizeChanged(812.5,true,false).
        String args = height + "," + full + "," + landscape;
        executeJs("notifyNoteRootSizeChanged", args, "string", null);
    }

    public void responseBigData(String requestId, String uuid, String text) {
        String args = quoteOrEmpty(requestId) + "," + quoteOrEmpty(uuid) + "," + quoteOrEmpty(text);
        LogUtils.info("JsBridge-up", "responseBigData:" + args);
        executeJs("responseBigData", args, "string", null);
    }

    public void setIsRestoreCoherence(boolean isOpen) {
        // The boolean is sent as a quoted string, so the page receives text rather than a JS
        // boolean.
        executeJs("setIsRestoreCoherence", quoteOrEmpty("" + isOpen), "string", null);
    }

    public void setIsShowBottomBtns(boolean isShow) {
        executeJs("setIsShowBottomBtns", quoteOrEmpty("" + isShow), "string", null);
    }

    public void showLLMAnswer(String uuid, String position, int dataType, int progress,
                              String modPosition, int showTitle) {
        Map<String, String> params = new HashMap<>();
        // Every value is a string, because the ints pass through String.valueOf; dataType 3
        // reaches the page as "targetId":"3". Keys differ from parameter names: uuid is sent as
        // answer and progress as sse.
        params.put("answer", uuid);
        params.put("type", position);
        params.put("targetId", String.valueOf(dataType));
        params.put("sse", String.valueOf(progress));
        params.put("position", modPosition);
        params.put("isShowOneOff", String.valueOf(showTitle));
        executeJs("showLLMAnswer", new Gson().toJson(params), "json", null);
    }
}
