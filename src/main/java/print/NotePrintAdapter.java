/*
 * Feeds the Android print framework a PDF built from a list of note pages. onLayout reports one
 * document page per list entry, and onWrite starts a PageWriteTask that, off the main thread,
 * turns each requested page into a thumbnail bitmap, draws it onto its own PDF page, streams the
 * result to the destination descriptor and reports success, failure or cancellation to the
 * framework callback. The file name and content type set beforehand are read in onLayout, and
 * onFinish cancels an unfinished task and drops the context, page list and attributes.
 */
package print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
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

import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.notes.pdfviewer.main.PdfPageState;

import logging2.NotePadLog;
import pdf.thumbnail.BitmapUtils2;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class NotePrintAdapter extends PrintDocumentAdapter {
    private PageWriteTask writeTask;
    private Context context;
    private List<PdfPageState> notes;
    private IHnNoteEngine engine;
    private int pageCount;
    private String fileName;
    private int contentType;
    private int landscape = 0;
    private PrintAttributes attributes;

    public NotePrintAdapter(Context pContext, List<PdfPageState> pNotes, IHnNoteEngine oEngine) {
        if (pContext == null) {
            return;
        }
        context = pContext;
        fileName = "print_out_pdf.pdf";
        pageCount = 0;
        engine = oEngine;
        notes = pNotes;
        contentType = PrintDocumentInfo.CONTENT_TYPE_DOCUMENT ;
    }

    /**
     * finished is set only in onPostExecute, so any task that has not completed normally gets
     * cancel(true), which may interrupt its background thread; the engine reference is not cleared
     * here.
     */
    private void release() {
        if (null != writeTask && !writeTask.isFinished()) {
            writeTask.cancel(true);
        }
        context = null;
        notes = null;
        attributes = null;
        writeTask = null;
    }

    public void setFileName(String pFileName) {
        // Null or empty names fall back to the default file name reported in the layout info.
        if (TextUtils.isEmpty(pFileName)) {
            fileName = "print_out_pdf.pdf";
        } else {
            fileName = pFileName;
        }
    }

    public void setContentType2(int type) {
        contentType = type;
    }

    public void setLandscape(int lant) {
        landscape = lant;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        release();
    }

    @Override
    public void onLayout(PrintAttributes oldPrintAttributes, PrintAttributes newPrintAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        // Attributes are stored before the cancellation check so the next write task, which copies
        // them at creation, uses the newest ones.
        attributes = newPrintAttributes;
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        PdfDocument pdfDocument = new PrintedPdfDocument(context, newPrintAttributes);
        try {
            // A null list reports nothing to the callback; an empty list reports a layout failure.
            if (notes != null) {
                pageCount = notes.size();
                if (pageCount > 0) {
                    PrintDocumentInfo info = new PrintDocumentInfo.Builder(fileName)
                            .setContentType(contentType)
                            .setPageCount(pageCount)
                            .build();
                    // The changed flag is true on the first layout or when the attributes differ,
                    // which tells the framework its earlier output is stale and a new write is
                    // needed.
                    callback.onLayoutFinished(info, oldPrintAttributes == null || !oldPrintAttributes.equals(newPrintAttributes));
                } else {
                    callback.onLayoutFailed("Page count is error.");
                }
            }
        } finally {
            pdfDocument.close();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        // Each write creates a new task and replaces the stored reference, so release only sees
        // the latest one.
        writeTask = new PageWriteTask(destination, pageRanges, callback, cancellationSignal);
        writeTask.execute();
    }

    /**
     * Static accessors through which the inner task reads the outer adapter's fields.
     */
    static Context getContext(NotePrintAdapter adapterAdapter) {
        return adapterAdapter.context;
    }

    static PrintAttributes getAttributes(NotePrintAdapter adapterAdapter) {
        return adapterAdapter.attributes;
    }

    static List getNotes(NotePrintAdapter adapterAdapter) {
        return adapterAdapter.notes;
    }

    static IHnNoteEngine getEngine(NotePrintAdapter adapterAdapter) {
        return adapterAdapter.engine;
    }

    private class PageWriteTask extends AsyncTask<Void, Void, Void> {
        private boolean finished = false;
        private PageRange[] pageRanges;
        private WriteResultCallback callback;
        private ParcelFileDescriptor destination;
        private CancellationSignal cancellationSignal;
        private Context taskContext;
        private PrintAttributes taskAttributes;
        private List<PdfPageState> taskNotes;

        /**
         * Context, attributes and page list are copied here, so a later release that nulls the
         * adapter's fields does not change what this task draws; the engine is instead read from
         * the adapter when the task runs.
         */
        PageWriteTask(ParcelFileDescriptor pDestination, PageRange[] pPageRanges, WriteResultCallback pCallback, CancellationSignal pCancellationSignal) {
            taskContext = NotePrintAdapter.getContext(NotePrintAdapter.this);
            taskAttributes = NotePrintAdapter.getAttributes(NotePrintAdapter.this);
            taskNotes = notes;
            destination = pDestination;
            pageRanges = pPageRanges;
            callback = pCallback;
            cancellationSignal = pCancellationSignal;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Without a callback or ranges nothing can be reported, so the task ends silently.
            if (callback == null || pageRanges == null) {
                return null;
            }
            if (cancellationSignal.isCanceled()) {
                callback.onWriteCancelled();
                return null;
            }
            PrintedPdfDocument pdfDocument = new PrintedPdfDocument(taskContext, taskAttributes);
            int rangeCount = pageRanges.length;
            INoteEditor oNoteEditor = NotePrintAdapter.getEngine(NotePrintAdapter.this).getNoteEditor();
            for (int i = 0; i < rangeCount; i++) {
                NotePadLog.info("PrintDisplayAdapter", "write page start:" + pageRanges[i].getStart() + " end:" + pageRanges[i].getEnd());
                // The upper bound is clipped to the last list index, so PageRange.ALL_PAGES (0 to
                // Integer.MAX_VALUE) over three notes draws indices 0, 1 and 2, and a range
                // starting past the end draws nothing.
                for (int idx = pageRanges[i].getStart(); idx <= Math.min(pageRanges[i].getEnd(), taskNotes.size() - 1); idx++) {
                    drawPage(pdfDocument, idx, oNoteEditor);
                }
            }

            // These sizes come from the media size in the copied attributes; a non-positive value
            // means no usable page, so the document is closed and the write fails before anything
            // reaches the destination.
            if (pdfDocument.getPageHeight() <= 0 || pdfDocument.getPageWidth() <= 0) {
                pdfDocument.close();
                callback.onWriteFailed("page width or height less than 0");
                return null;
            }

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(destination.getFileDescriptor());
                pdfDocument.writeTo(out);
                // The requested ranges are reported as written even when some indices were clipped
                // or skipped for a missing bitmap.
                callback.onWriteFinished(pageRanges);
            } catch (IOException e) {
                callback.onWriteFailed("onWrite failed");
            } finally {
                if (destination != null) {
                    try {
                        pdfDocument.close();
                        destination.close();
                    } catch (IOException e) {
                        NotePadLog.error("PrintDisplayAdapter", "onWrite, destination.close IOException.");
                    }
                }
                closeQuietly(out);
            }
            return null;
        }

        /**
         * Each page takes the bitmap's pixel size and keeps its list index as page number; a null
         * thumbnail skips the page, so the output can hold fewer pages than requested.
         */
        private void drawPage(PrintedPdfDocument pdfDocument, int pageIndex, INoteEditor pNoteEditor) {
            Bitmap bitmap = BitmapUtils2.getPageThumbnail(taskNotes.get(pageIndex).getPdfSdk(), taskNotes.get(pageIndex).getEntityPage(), pNoteEditor, BitmapUtils2.BitmapType.TYPE_FOR_PDF, 0, false, null);
            if (bitmap == null) {
                NotePadLog.error("PrintDisplayAdapter", "The " + pageIndex + " page bitmap is null.");
                return;
            }
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), pageIndex).create();
            PdfDocument.Page page = pdfDocument.startPage(pageInfo);
            Canvas content = page.getCanvas();
            content.save();
            content.drawBitmap(bitmap, 0.0f, 0.0f, new Paint());
            content.restore();
            pdfDocument.finishPage(page);
        }

        private void closeQuietly(Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignore) {
                    NotePadLog.error("PrintDisplayAdapter", "close IOException");
                }
            }
        }

        /**
         * Only becomes true after a normal finish; a cancelled task stays unfinished.
         */
        public boolean isFinished() {
            return finished;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            finished = true;
        }

        /**
         * A cancelled task reports onWriteCancelled to the framework instead of setting finished.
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
