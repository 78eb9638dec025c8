/*
 * Waits for the share WebView to finish loading a page, then asks the owning share manager to post
 * the note HTML, captured at construction, into that page for rendering.
 */
package com.hihonor.notes.record;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import logging2.NotePadLog;

class InitWebViewClient extends WebViewClient {
    final WebShareManagerForText owner;
    final String content;

    InitWebViewClient(WebShareManagerForText owner, String content) {
        this.owner = owner;
        this.content = content;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        NotePadLog.info("WebShareManagerForText", "initWebView init onPageFinished");
        super.onPageFinished(view, url);
        owner.postRenderToWebView(content);
    }
}
