/*
 * WebViewClient that tells an AIGCWebView when its page has loaded. It runs the view's
 * pageFinishListener and then sets the view's pageFinished flag.
 */
package webbridge;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hihonor.pelrivex.webview.AIGCWebView;

public class AigcWebViewClient extends WebViewClient {
    public final AIGCWebView aigcWebView;

    public AigcWebViewClient(AIGCWebView aigcWebView) {
        this.aigcWebView = aigcWebView;
    }

    @Override
    // android.webkit.WebViewClient
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        Log.i("AIGCWebView", "onPageFinished");
        // The listener runs before the flag is set, so code inside the listener still sees the
        // earlier pageFinished value.
        Runnable pageFinishListener = this.aigcWebView.pageFinishListener;
        if (pageFinishListener != null) {
            pageFinishListener.run();
        }
        this.aigcWebView.pageFinished = true;
    }
}
