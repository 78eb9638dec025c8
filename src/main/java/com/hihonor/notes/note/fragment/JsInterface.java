/*
 * Exposes one JavaScript-callable method that forwards web page log messages to chunked info
 * logging.
 */
package com.hihonor.notes.note.fragment;

import android.webkit.JavascriptInterface;

import logging2.NotePadLog;

public class JsInterface {
    @JavascriptInterface
    public void hinoteLog(String tag, String msg) {
        NotePadLog.infoChunked("hinoteLog-" + tag, msg);
    }
}
