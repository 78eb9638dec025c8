package webbridge;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * Runs functions on the page's AIBridge object through WebView.evaluateJavascript.
 */
public class AigcScriptBridge {
    public final WebView webView;

    public AigcScriptBridge(WebView webView) {
        this.webView = webView;
    }

    public void getData11(ValueCallback<String> valueCallback) {
        evaluateScript("getData()", "AIBridge.", valueCallback);
    }

    public void getPreviewState(ValueCallback<String> valueCallback) {
        evaluateScript("getAIPreviewState()", "AIBridge.", valueCallback);
    }

    /**
     * The prefix is joined directly to the call text, so it must end with a dot, e.g.
     * "AIBridge." + "getData()". A null WebView or empty script is logged and the callback is
     * never invoked.
     */
    public final void evaluateScript(String script, String prefix, ValueCallback<String> valueCallback) {
        if (this.webView == null) {
            Log.e("AIGCJsInterface", "BaseWebView Object == null");
            return;
        }
        if (TextUtils.isEmpty(script)) {
            Log.i("AIGCJsInterface", "script == null");
            return;
        }
        this.webView.evaluateJavascript("javascript:" + prefix + script, valueCallback);
    }
}
