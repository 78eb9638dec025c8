/*
 * Runs on the main looper to load the converted HTML into the shared WebView. It creates the view
 * on first use and attaches a new PrintPageClient, which continues the print once loading
 * finishes.
 */
package com.hihonor.notes.print;

import android.webkit.WebView;

class WebViewLoader implements Runnable {
    WebViewLoader(HtmlConvertListener listener, String html) {
        super();

        this.html = html;
        this.htmlConvertListener = listener;
    }

    final String html;

    final HtmlConvertListener htmlConvertListener;

    @Override
    public void run() {
        if (PdfMaker.getWebView() == null) {
            PdfMaker.setWebView(new WebView(htmlConvertListener.context));
        }
        PdfMaker.getWebView().clearCache(true);
        PdfMaker.getWebView().setWebViewClient(new PrintPageClient(this));
        PdfMaker.getWebView().loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
