/*
 * Receives the HTML of a finished note conversion and holds everything the later steps read from
 * it: the print attributes, the output file and its content URI, the page ranges, the dex cache
 * directory and the caller's callback.
 */
package com.hihonor.notes.print;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.print.PageRange;
import android.print.PrintAttributes;

import com.hihonor.baselib.util.HtmlConverter;

import java.io.File;

/**
 * @Description : HtmlConvertListener
 */
class HtmlConvertListener implements HtmlConverter.HtmlConvertCallback {

    final Context context;

    final PrintAttributes attributes;

    final File storagePath;

    final Uri uri;

    final PdfMaker.PrintCallback printCallback;

    final PageRange[] ranges;

    final File cacheDir;

    HtmlConvertListener(Context context, PdfMaker.PrintCallback printCallback, PrintAttributes attributes,
        File storagePath, Uri uri, PageRange[] ranges, File cacheDir) {
        this.context = context;
        this.printCallback = printCallback;
        this.attributes = attributes;
        this.storagePath = storagePath;
        this.uri = uri;
        this.ranges = ranges;
        this.cacheDir = cacheDir;
    }

    @Override
    public void htmlConvertFinish(String html) {
        // The conversion is submitted to a background executor in PdfMaker, so the WebView loading
        // is posted to the main looper, where the shared WebView is created and driven.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new WebViewLoader(this, html));
    }
}
