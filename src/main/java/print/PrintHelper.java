/*
 * Starts printing a list of note pages along one of two routes. print2 builds a NotePrintAdapter
 * and colour A4 attributes with zero margins, then, if NotesPrintHelper reports its print service
 * enabled, renders every page on a pool thread into a cached PDF and, back on the main thread,
 * dismisses the progress dialog and opens that service's preview with the file's content Uri. If
 * that PDF cannot be written, or the service is disabled, the job goes to the system PrintManager
 * with the adapter instead. One instance is created lazily under a lock.
 */
package print;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;

import androidx.core.content.FileProvider;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.featurelayer.sharedfeature.note.IHnNoteEngine;
import com.hihonor.featurelayer.sharedfeature.note.editor.INoteEditor;
import com.hihonor.notes.pdfviewer.main.PdfPageState;
import com.hihonor.notes.print.NotesPrintHelper;

import logging2.NotePadLog;
import pdf.thumbnail.BitmapUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Print Helper.
 *
 */

public class PrintHelper {
    private static PrintHelper instance;

    private static final Object lock = new Object();

    private PrintHelper() {
    }

    public static PrintHelper getInstance() {
        synchronized (lock) {
            if (null == instance) {
                instance = new PrintHelper();
            }
            return instance;
        }
    }

    public void print2(Context context, List<PdfPageState> pList, IHnNoteEngine engine, int landscape, ProgressDialog dialog) {
        if (context == null) {
            NotePadLog.error("PrintHelper", "Print context is null");
            return;
        }
        try {
            NotePrintAdapter printAdapter = new NotePrintAdapter(context, pList, engine);
            PrintAttributes.Builder builder = new PrintAttributes.Builder().setColorMode(PrintAttributes.COLOR_MODE_COLOR).
                    setMediaSize(PrintAttributes.MediaSize.ISO_A4).setMinMargins(new PrintAttributes.Margins(0, 0, 0, 0));
            // Only the value 1 switches to landscape; the media size then becomes
            // UNKNOWN_LANDSCAPE, replacing A4.
            if (landscape == 1) {
                builder.setMediaSize(PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE);
            }
            PrintAttributes attributes = builder.build();
            NotesPrintHelper notesPrintHelper = NotesPrintHelper.getInstance();
            boolean vendorPrintEnabled = NotesPrintHelper.isHonorPrintEnabled(context);
            NotePadLog.info("PrintHelper", "isBrightlinePrintEnabled:" + vendorPrintEnabled);
            if (vendorPrintEnabled) {
                // The document is created on this thread, filled on a pool thread and closed on
                // the main thread, so it stays open until the Uri result arrives.
                PrintedPdfDocument pdfDocument = new PrintedPdfDocument(context, attributes);
                NotePadLog.info("PrintHelper", "Brightline self-developed service started");
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Rendering and file writing run here, off the main thread; a null Uri
                        // signals a write failure.
                        final Uri uri = createPdfUri(pList, engine, pdfDocument, context);
                        ThreadManager.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is dismissed only on this route; the native route
                                // below does not touch it.
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.cancel();
                                }
                                if (uri != null) {
                                    notesPrintHelper.startPrintPreviewActivity(context, uri);
                                    // The native adapter builds its own document, so this one is
                                    // closed on both paths.
                                    pdfDocument.close();
                                } else {
                                    pdfDocument.close();
                                    startPrint(context, landscape, printAdapter, attributes);
                                }
                            }
                        });
                    }
                });
            } else {
                NotePadLog.info("PrintHelper", "Google Native Services Started");
                printNative(context, landscape, printAdapter, attributes);
            }
        } catch (RuntimeException e) {
            NotePadLog.warn("PrintHelper", "document type has occur error");
        }
    }

    private Uri createPdfUri(List<PdfPageState> list, IHnNoteEngine engine, PrintedPdfDocument pdfDocument, Context context) {
        return writePdf(list, engine, pdfDocument, context);
    }

    private void startPrint(Context context, int landscape, NotePrintAdapter printAdapter, PrintAttributes attributes) {
        printNative(context, landscape, printAdapter, attributes);
    }

    private void printNative(Context context, int landscape, NotePrintAdapter adapter, PrintAttributes attributes) {
        // Passing null resets the adapter to its default file name before the job starts, and the
        // content type is forced to document.
        adapter.setFileName(null);
        adapter.setContentType2(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT);
        adapter.setLandscape(landscape);
        Object systemService = context.getSystemService(Context.PRINT_SERVICE);
        try {
            // A context whose print service is not a PrintManager makes this a silent no-op;
            // failures from print are logged rather than thrown.
            if (systemService instanceof PrintManager) {
                    PrintManager printManager = (PrintManager) systemService;
                    printManager.print("notepad print", adapter, attributes);
                }
        } catch (Exception e) {
           NotePadLog.error("PrintHelper", "print by native exception");
        }
    }
    /**
     * Width in PDF points given to every page written by writePdf, whatever the bitmap width.
     */
    private static final int SCREEN_WIDTH = 1260;

    private void drawPage(List<PdfPageState> list, INoteEditor pNoteEditor, PrintedPdfDocument pdfDocument, int pageWidth, int index) {
        Bitmap bitmap = BitmapUtils2.getPageThumbnail(list.get(index).getPdfSdk(), list.get(index).getEntityPage(), pNoteEditor, BitmapUtils2.BitmapType.TYPE_FOR_PDF, 0, false, null);
        if (bitmap == null) {
            NotePadLog.error("PrintHelper", "The " + index + " page bitmap is null.");
            return;
        }
        // Height follows the bitmap but width is fixed and the bitmap is drawn unscaled at the
        // origin, so for pageWidth 1260 a 1000-pixel-wide bitmap leaves 260 points blank on the
        // right and a wider one is cut off.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, bitmap.getHeight(), index).create();
        PdfDocument.Page page = pdfDocument.startPage(pageInfo);
        Canvas content = page.getCanvas();
        content.save();
        content.drawBitmap(bitmap, 0, 0, new Paint());
        content.restore();
        pdfDocument.finishPage(page);
    }

    /**
     * Unlike the adapter, this draws every page in the list, with no page ranges.
     */
    private Uri writePdf(List<PdfPageState> list, IHnNoteEngine engine, PrintedPdfDocument pdfDocument, Context context) {
        int rangeCount = list.size();
        INoteEditor noteEditor = engine.getNoteEditor();
        for (int i = 0; i < rangeCount; i++) {
            drawPage(list, noteEditor, pdfDocument, SCREEN_WIDTH, i);
        }
        // The same cache file name is reused on every call; the Uri is taken from FileProvider
        // first, and any earlier file is then deleted before being rewritten.
        File out = new File(context.getCacheDir(), "/print_out.pdf");
        Uri uri = FileProvider.getUriForFile(context, "com.hihonor.notepad", out);
        if (out.exists()) {
            out.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            pdfDocument.writeTo(fos);
            // Returning null on IOException sends print2 to the native fallback.
            return uri;
        } catch (IOException e) {
            NotePadLog.info("PrintHelper", "Brightline self-developed service error.");
            return null;
        } finally {
            IoUtils2.closeQuietly(fos);
        }
    }
}
