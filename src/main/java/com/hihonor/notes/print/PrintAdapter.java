/*
 * Prints a single bitmap through the Android print framework. Callers set the bitmap, file name,
 * content type and page size before printing starts. onLayout asks PdfMaker for a page count from
 * the bitmap and reports the document info. onWrite starts a background WriteTask that renders the
 * bitmap to PDF and writes it to the destination supplied by the framework. onFinish cancels a
 * write still in progress and drops the context, attributes, task and listener.
 */
package com.hihonor.notes.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.text.TextUtils;

import com.hihonor.baselib.util.IoUtils2;

import java.io.FileOutputStream;
import java.io.IOException;

import logging2.NotePadLog;

public class PrintAdapter extends PrintDocumentAdapter {
    private Context context;

    private Bitmap bitmap;

    private PrintAttributes attributes;

    private WriteTask writeTask;

    private String fileName;

    private int contentType;

    private int pageCount;

    private int pageWidth;

    private int pageHeight;

    private DataReadyListener listener;

    public PrintAdapter(Context context) {
        this(context, null);
    }

    /**
     * With a null context the constructor returns early, so the file name stays null and the
     * listener is never stored.
     */
    public PrintAdapter(Context context, DataReadyListener listener) {
        if (context == null) {
            return;
        }
        this.context = context;
        fileName = "print_out_pdf.pdf";
        pageCount = 0;
        contentType = 0;
        this.listener = listener;
    }

    /**
     * Only a task that has not yet marked itself done is cancelled, so a write that already
     * reported a result gets no extra cancellation.
     */
    private void reset() {
        if (writeTask != null && !writeTask.isDone()) {
            writeTask.cancel(true);
        }
        context = null;
        attributes = null;
        writeTask = null;
        listener = null;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * An empty or null name falls back to the default PDF name.
     */
    public void setFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            this.fileName = "print_out_pdf.pdf";
        } else {
            this.fileName = fileName;
        }
    }

    public void setContentType4(int contentType) {
        this.contentType = contentType;
    }

    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }

    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        reset();
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes,
                         PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal,
                         LayoutResultCallback callback,
                         Bundle metadata) {
        // The new attributes are kept even when the layout is then cancelled.
        attributes = newAttributes;
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        PdfDocument document = new PrintedPdfDocument(context, newAttributes);
        try {
            // The layout succeeds only for a positive page count; zero or a negative count reports
            // a layout failure.
            pageCount = PdfMaker.getPageCount(bitmap);
            if (pageCount > 0) {
                PrintDocumentInfo info = new PrintDocumentInfo.Builder(fileName)
                        .setContentType(contentType)
                        .setPageCount(pageCount)
                        .build();
                // The layout counts as changed on the first layout, when the old attributes are
                // null, or when they differ from the new ones.
                boolean changed = oldAttributes == null || !oldAttributes.equals(newAttributes);
                callback.onLayoutFinished(info, changed);
            } else {
                callback.onLayoutFailed("Page count is error.");
            }
        } finally {
            // Every layout that passed the cancellation check tells the listener
            // onDataReady(false), whether it succeeded or failed.
            document.close();
            if (listener != null) {
                listener.onDataReady(false);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Writes the bitmap as a PDF document to the destination in a background task.
     *
     * @param pages        The pages to write.
     * @param destination  The destination the PDF is written to.
     * @param cancellation Cancellation signal for checking whether the operation is canceled.
     * @param callback     Callback to notify the caller whether the write has succeeded or failed.
     */
    @Override
    public void onWrite(PageRange[] pages,
                        ParcelFileDescriptor destination,
                        CancellationSignal cancellation,
                        WriteResultCallback callback) {
        // A new task replaces the stored reference on each write, and reset cancels only the
        // latest one.
        writeTask = new WriteTask(destination, pages, callback, cancellation);
        writeTask.execute();
    }

    private class WriteTask extends AsyncTask<Void, Void, Void> {
        WriteResultCallback callback;

        ParcelFileDescriptor descriptor;

        PageRange[] ranges;

        CancellationSignal signal;

        private volatile boolean done = false;

        WriteTask(ParcelFileDescriptor destination, PageRange[] pages,
                  WriteResultCallback callback, CancellationSignal signal) {
            descriptor = destination;
            ranges = pages;
            this.callback = callback;
            this.signal = signal;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Without a callback nothing is written and done is left for onPostExecute to set.
            if (callback == null) {
                return null;
            }

            if (signal.isCanceled()) {
                done = true;
                callback.onWriteCancelled();
                return null;
            }

            // The bitmap is read from the adapter when the task runs, not when onWrite was called.
            Bitmap copiedBitmap = bitmap;
            PdfDocument pdfDocument = PdfMaker.bitmapToPdf(context, copiedBitmap);
            FileOutputStream fos = null;

            try {
                fos = new FileOutputStream(descriptor.getFileDescriptor());
                pdfDocument.writeTo(fos);
                // done is set before the result is reported, so a reset racing with the callback
                // does not cancel a task that has finished.
                done = true;
                callback.onWriteFinished(ranges);
            } catch (IOException e) {
                done = true;
                callback.onWriteFailed("onWrite failed");
            } finally {
                // Cleanup runs whatever the outcome: the PDF is closed, then the descriptor, whose
                // close failure is only logged, and then the stream.
                pdfDocument.close();
                if (descriptor != null) {
                    try {
                        descriptor.close();
                    } catch (IOException e) {
                        NotePadLog.error("Notes.PrintAdapter", "onWrite, destination.close IOException.");
                    }
                }
                IoUtils2.closeQuietly(fos);
            }
            return null;
        }

        /**
         * Read by reset on another thread; the volatile field makes the background task's update
         * visible there.
         */
        public boolean isDone() {
            return done;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Also set before any result is reported, so a task that already reported is not cancelled.
            done = true;
        }

        /**
         * Runs after cancel(true) from reset and reports the cancellation through the write
         * callback if one was given.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (callback != null) {
                callback.onWriteCancelled();
            }
        }
    }
}
