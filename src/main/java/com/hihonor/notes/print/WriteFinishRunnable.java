/*
 * Carries the export result to the main thread: when it runs, it reports the written file's URI
 * through the caller's callback, or does nothing if the callback is null.
 */
package com.hihonor.notes.print;

import android.content.Context;
import android.net.Uri;

class WriteFinishRunnable implements Runnable {
    final PdfMaker.PrintCallback printCallback;

    final Context context;

    final Uri uri;

    WriteFinishRunnable(PdfMaker.PrintCallback printCallback, Context context, Uri uri) {
        this.printCallback = printCallback;
        this.context = context;
        this.uri = uri;
    }

    @Override
    public void run() {
        if (printCallback != null) {
            printCallback.onWriteFinished(context, uri);
        }
    }
}
