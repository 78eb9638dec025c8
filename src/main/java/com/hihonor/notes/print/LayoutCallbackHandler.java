/*
 * Reacts to calls on a runtime proxy of the print adapter's layout callback. When layout finishes,
 * it opens the note's output file and starts the PDF write through PdfMaker, taking the other
 * arguments from the HtmlConvertListener reached through the page client.
 */
package com.hihonor.notes.print;

import android.os.ParcelFileDescriptor;
import android.print.PrintDocumentAdapter;

import java.io.FileNotFoundException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import logging2.NotePadLog;

/**
 * LayoutCallbackHandler
 */
class LayoutCallbackHandler implements InvocationHandler {
    LayoutCallbackHandler(PrintPageClient printPageClient, PrintDocumentAdapter printAdapter) {
        super();

        this.printPageClient = printPageClient;
        this.printAdapter = printAdapter;
    }

    final PrintPageClient printPageClient;

    final PrintDocumentAdapter printAdapter;

    @Override
    public Object invoke(final Object object, final Method method, final Object[] objects) {
        // Only a finished layout starts the write; any other proxied call, such as a failed or
        // cancelled layout, falls through to return null.
        if (method.getName().equals("onLayoutFinished")) {
            ParcelFileDescriptor fileDescriptor = null;
            try {
                // If the file can't be opened, the descriptor stays null and is still passed on,
                // so performWrite reports error code 7 instead of writing.
                fileDescriptor = ParcelFileDescriptor.open(
                    printPageClient.webViewLoader.htmlConvertListener.storagePath,
                    ParcelFileDescriptor.MODE_READ_WRITE);
            } catch (FileNotFoundException exception) {
                NotePadLog.error("PdfMaker", "invoke:open File Not Found ");
            }
            HtmlConvertListener htmlConvertListener = printPageClient.webViewLoader.htmlConvertListener;
            PrintDocumentAdapter adapter = printAdapter;
            PdfMaker.writeDocument(htmlConvertListener.context, htmlConvertListener.uri,
                adapter, htmlConvertListener.ranges, htmlConvertListener.cacheDir,
                fileDescriptor, htmlConvertListener.printCallback);
        }
        return null;
    }
}
