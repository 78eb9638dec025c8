/*
 * Continues printing once the shared WebView has loaded the note HTML. It checks that the hosting
 * activity is not finishing and that the view still exists, then asks the view for a print
 * adapter. Layout starts with a proxied layout callback that later triggers the write. Each
 * failure returns early and, when a callback is present, reports its own code from 1 to 4.
 */
package com.hihonor.notes.print;

import android.app.Activity;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.print.PrintDocumentAdapter;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hihonor.baselib.utils.CommonUtils2;

import java.io.IOException;

import logging2.NotePadLog;

class PrintPageClient extends WebViewClient {

    PrintPageClient(WebViewLoader webViewLoader) {
        super();

        this.webViewLoader = webViewLoader;
    }

    final WebViewLoader webViewLoader;

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Only a finishing activity stops the flow; if no activity is found for the view, the flow
        // continues.
        final Activity activity = CommonUtils2.getActivity(PdfMaker.getWebView());
        if (activity != null && activity.isFinishing()) {
            NotePadLog.error("PdfMaker", "AcmePrint onPageFinished: activity is finishing,so return");
            if (webViewLoader.htmlConvertListener.printCallback != null) {
                webViewLoader.htmlConvertListener.printCallback.onError(1);
            }
            return;
        }
        // The view can be null here if destroyWebView ran after loading began.
        if (PdfMaker.getWebView() == null) {
            NotePadLog.error("PdfMaker", "onPageFinished: sWebView is null");
            if (webViewLoader.htmlConvertListener.printCallback != null) {
                webViewLoader.htmlConvertListener.printCallback.onError(2);
            }
            return;
        }

        final PrintDocumentAdapter printAdapter = PdfMaker.getWebView().createPrintDocumentAdapter("notepad print");
        if (printAdapter == null) {
            NotePadLog.error("PdfMaker", "onPageFinished: mPrintAdapter is null");
            if (webViewLoader.htmlConvertListener.printCallback != null) {
                webViewLoader.htmlConvertListener.printCallback.onError(3);
            }
            return;
        }
        // onStart is called before onLayout, following the adapter's lifecycle order; the same
        // attributes are passed as both the old and new layout settings.
        printAdapter.onStart();
        try {
            // Building the proxy can throw IOException, which is reported as error 4; otherwise
            // LayoutCallbackHandler takes over when layout reports back.
            printAdapter.onLayout(webViewLoader.htmlConvertListener.attributes, webViewLoader.htmlConvertListener.attributes,
                new CancellationSignal(),
                PdfMaker.createLayoutCallback(new LayoutCallbackHandler(this, printAdapter),
                    webViewLoader.htmlConvertListener.cacheDir.getAbsoluteFile()),
                new Bundle());
        } catch (IOException exception) {
            NotePadLog.error("PdfMaker", "DexCacheFile IOException");
            PdfMaker.PrintCallback printCallback = webViewLoader.htmlConvertListener.printCallback;
            if (printCallback != null) {
                printCallback.onError(4);
            }
        }
    }
}
