/*
 * Turns a note into a PDF file by two routes. For printing, a converter is built over the caller's
 * storage file and turns the note into HTML on a background executor. The HTML is loaded into the
 * shared static WebView; once it loads, the view's print adapter is laid out and written into the
 * file through runtime proxies of the layout and write callbacks. For graffiti export, a rendered
 * bitmap is cut into page-height slices, each drawn onto its own PdfDocument page. The static
 * webView lives from loading until destroyWebView, which the write callback calls unless the
 * caller releases it manually.
 */
package com.hihonor.notes.print;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.pdf.PrintedPdfDocument;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.HtmlConverter;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.ui.NoteContentView;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.strategy.IDatabaseStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import logging2.NotePadLog;
import com.android.dx.stock.ProxyBuilder;

/**
 * @Description : PdfMaker
 */
public class PdfMaker {
    private static final String TAG = "PdfMaker";

    private static final String DEX_FILE = "dex";

    private static final String JPEG_EXTENSION = ".jpg";

    private static final String PNG_EXTENSION = ".png";

    /**
     * Page height is the width times this ratio, truncated; for example, a 1000 px wide bitmap
     * gives 1741 px pages.
     */
    private static final double HEIGHT_RATIO = 1.741471215351812;

    /**
     * Fraction of page width and height left blank on each side when a slice is drawn; a 1000 px
     * width gives a 62 px side inset.
     */
    private static final double MARGIN_FACTOR = 0.0625;

    /**
     * Equals 1 minus two margins, so a short last slice is scaled by the same amount as a full
     * slice fitted between both insets.
     */
    private static final double SCALE_FACTOR = 0.875;

    /**
     * Used only by startScaledConversion, which enlarges the image limits by this factor plus the
     * two pixel margins below.
     */
    private static final float EXPORT_SCALE = 1.2f;

    private static final int EXPORT_SCALE_MARGIN = 4;

    private static final int EXPORT_HEIGHT_MARGIN = 18 * 2;

    /**
     * webView used for printing
     */
    private static WebView webView;

    /**
     * provider for graffiti
     */
    public interface GraffitiProvider {
        /**
         * isAnnotation
         *
         * @return boolean.
         */
        boolean isAnnotation();

        /**
         * webView height
         *
         * @return int
         */
        int getWebViewHeight();

        /**
         * webView width
         *
         * @return int
         */
        int getWebViewWidth();

        /**
         * getGraffitiContainerView
         *
         * @return NoteContentView.
         */
        NoteContentView getGraffitiContainerView();
    }

    /**
     * PrintCallback
     */
    public interface PrintCallback {
        /**
         * get path save pdf
         *
         * @return File
         */
        File getStoragePath();

        /**
         * onError
         *
         * @param errorCode errorCode
         */
        void onError(int errorCode);

        /**
         * data handle finish, need to release handle.
         *
         * @param context context
         * @param uri uri
         */
        void onWriteFinished(Context context, Uri uri);

        /**
         * Whether to release the handler manually after data processing.
         *
         * @return is
         */
        boolean isNeedManualRelease();

        /**
         * getAudioContent
         *
         * @return String
         */
        String getAudioContent();
    }

    static WebView getWebView() {
        return webView;
    }

    /**
     * Set by WebViewLoader when no view exists; destroyWebView resets it to null, so the next
     * print creates a new view.
     */
    static void setWebView(WebView view) {
        webView = view;
    }

    /**
     * Called by LayoutCallbackHandler after layout; dexFile is the same dex cache directory used
     * for the layout proxy and is reused to build the write proxy.
     */
    static void writeDocument(Context context, Uri uri, PrintDocumentAdapter printAdapter, PageRange[] range,
        File dexFile, ParcelFileDescriptor descriptor, PrintCallback printCallback) {
        performWrite(context, uri, printAdapter, range, dexFile, descriptor, printCallback);
    }

    /**
     * getPageCount
     *
     * @param bitmap bitmap
     * @return int
     */
    public static int getPageCount(Bitmap bitmap) {
        // A null bitmap has no pages. Otherwise the height is divided by the page height and
        // rounded up: 4000 px tall and 1000 px wide gives 4000 / 1741, so 3 pages.
        if (bitmap == null) {
            return 0;
        }
        int pageHeight = computePageHeight(bitmap.getWidth());
        return (int) Math.ceil(1D * bitmap.getHeight() / pageHeight);
    }

    private static HtmlConverter createHelper(Context context, PrintCallback callback, PrintAttributes attributes) {
        // The URI is taken before the file is deleted and recreated empty, so the same URI later
        // points to the written PDF.
        File cacheFile = callback.getStoragePath();
        Uri uri = FileProvider.getUriForFile(context, "com.hihonor.notepad", cacheFile);
        if (FileUtils2.isFileExists(cacheFile)) {
            FileUtils2.deleteFileQuietly(cacheFile);
        }
        try {
            cacheFile.createNewFile();
        } catch (IOException e) {
            NotePadLog.error(TAG, "createNewFile IOException");
            // Error code 0 marks a failed file creation; the null return makes both print entry
            // points stop.
            callback.onError(0);
            return null;
        }
        // Private app directory where ProxyBuilder caches the generated callback classes; it
        // travels with the listener to the layout and write steps.
        File cacheFilesDir = context.getDir(DEX_FILE, Context.MODE_PRIVATE);
        if (!cacheFilesDir.exists()) {
            cacheFilesDir.mkdir();
        }
        // The whole document is written, so the write step receives ALL_PAGES.
        PageRange[] ranges = new PageRange[]{PageRange.ALL_PAGES};
        return new HtmlConverter(context,
            new HtmlConvertListener(context, callback, attributes, cacheFile, uri, ranges, cacheFilesDir));
    }

    @SuppressLint("NewApi")
    public static PrintDocumentAdapter.LayoutResultCallback createLayoutCallback(
        InvocationHandler invocationHandler, File cacheDir) throws IOException {
        // Generates a runtime subclass of LayoutResultCallback whose method calls go to
        // invocationHandler, with the generated code cached in cacheDir; a generation IOException
        // reaches the caller, which reports error 4.
        return ProxyBuilder
            .forClass(PrintDocumentAdapter.LayoutResultCallback.class)
            .dexCache(cacheDir)
            .handler(invocationHandler)
            .build();
    }

    private static String buildImageFileName(String path) {
        // Empty or extension-less paths give an empty name. bitmapToPdf passes just ".jpg", so
        // lastIndexOf finds 0 and the name becomes "notePad" plus the nanosecond time plus ".jpg".
        if (TextUtils.isEmpty(path)) {
            NotePadLog.error(TAG, "file path is empty");
            return "";
        }
        int pos = path.lastIndexOf(".");
        if (pos == -1) {
            NotePadLog.error(TAG, "find index failed");
            return "";
        }
        String imgType = path.substring(pos);
        String fileCompressPath = "notePad" + System.nanoTime();
        // A ".png" extension is replaced by ".jpg"; any other extension is kept as found.
        imgType = TextUtils.equals(imgType, PNG_EXTENSION) ? JPEG_EXTENSION : imgType;
        fileCompressPath += imgType;
        return fileCompressPath;
    }

    private static PrintAttributes createPrintAttributes(Context context) {
        // Converts the 24dp size from pixels to mils, the unit PrintAttributes margins use, with
        // integer division: 72 px at 480 dpi gives 72000 / 480 = 150 mils on every side.
        int margin = context.getResources().getDimensionPixelSize(R.dimen.dimen_24dp) * 1000
            / context.getResources().getDisplayMetrics().densityDpi;
        PrintAttributes.Margins margins = new PrintAttributes.Margins(margin, margin, margin, margin);
        // Colour A4 at 300 by 300 dpi; these attributes also size the PrintedPdfDocument whose
        // page dimensions become the image limits.
        return new PrintAttributes.Builder()
            .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
            .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
            .setResolution(new PrintAttributes.Resolution("id", Context.PRINT_SERVICE, 300, 300))
            .setMinMargins(margins)
            .build();
    }

    private static int computePageHeight(int width) {
        return (int) (width * HEIGHT_RATIO);
    }

    @SuppressLint("NewApi")
    public static PrintDocumentAdapter.WriteResultCallback createWriteCallback(InvocationHandler invocationHandler,
        File cacheFile) throws IOException {

        // Same proxy generation as createLayoutCallback, for the write result; performWrite
        // reports a generation failure as error 6.
        return ProxyBuilder
            .forClass(PrintDocumentAdapter.WriteResultCallback.class).dexCache(cacheFile)
            .handler(invocationHandler)
            .build();
    }

    private static void performWrite(Context context, Uri uri, PrintDocumentAdapter printAdapter, PageRange[] range,
        File cacheFile, ParcelFileDescriptor descriptor, PrintCallback printCallback) {
        PrintDocumentAdapter.WriteResultCallback writeCallback = null;
        try {
            // Any call other than onWriteFinished, such as a failed or cancelled write, is
            // reported as error code 5. In both cases the shared WebView is destroyed afterwards
            // unless the caller releases it itself.
            writeCallback = createWriteCallback(new InvocationHandler() {
                @Override
                public Object invoke(Object object, Method method, Object[] objects) {
                    if (method.getName().equals("onWriteFinished")) {
                        if (printCallback != null) {
                            printCallback.onWriteFinished(context, uri);
                        }
                    } else {
                        NotePadLog.error(TAG, "export pdf failed ! invoke method: " + method.getName());
                        if (printCallback != null) {
                            printCallback.onError(5);
                        }
                    }
                    if (printCallback != null && !printCallback.isNeedManualRelease()) {
                        destroyWebView();
                    }
                    return null;
                }
            }, cacheFile.getAbsoluteFile());
        } catch (IOException e) {
            NotePadLog.error(TAG, "WriteResultCallback IOException");
            if (printCallback != null) {
                printCallback.onError(6);
                if (!printCallback.isNeedManualRelease()) {
                    destroyWebView();
                }
            }
            return;
        }
        // A file that LayoutCallbackHandler could not open arrives here as a null descriptor and
        // becomes error code 7.
        if (descriptor == null || descriptor.getFileDescriptor() == null) {
            NotePadLog.error(TAG, "onLayoutSuccess:ParcelFileDescriptor is null!");
            if (printCallback != null) {
                printCallback.onError(7);
                if (!printCallback.isNeedManualRelease()) {
                    destroyWebView();
                }
            }
        } else {
            if (printAdapter != null) {
                // The result arrives later on the write proxy above; the CancellationSignal is
                // created inline and is not cancelled anywhere in this code.
                printAdapter.onWrite(range, descriptor, new CancellationSignal(), writeCallback);
            }
        }
    }

    private static void drawPages(PdfDocument document, List<Bitmap> bitmapList, int pageHeight) {
        // Each slice gets its own page, numbered from 1, as wide as the slice and pageHeight tall
        // even when the slice is shorter.
        for (int i = 0; i < bitmapList.size(); i++) {
            Bitmap bitmap = bitmapList.get(i);
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), pageHeight, i + 1).create();
            PdfDocument.Page newPage = document.startPage(pageInfo);
            Canvas canvas = newPage.getCanvas();
            Paint paint = new Paint();
            // Clears no paint flags and sets anti-aliasing and bitmap filtering on every draw, so
            // scaled slices are smoothed.
            PaintFlagsDrawFilter drawFilter =
                new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            canvas.setDrawFilter(drawFilter);
            // Full slices are scaled into the inset box. A short last slice keeps its top inset,
            // and its own height is scaled by 0.875 below that inset.
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new Rect((int) (bitmap.getWidth() * MARGIN_FACTOR), (int) (pageHeight * MARGIN_FACTOR),
                    (int) (bitmap.getWidth() * (1 - MARGIN_FACTOR)),
                    bitmap.getHeight() < pageHeight
                        ? (int) (pageHeight * MARGIN_FACTOR + bitmap.getHeight() * SCALE_FACTOR)
                        : (int) (pageHeight * (1 - MARGIN_FACTOR))), paint);
            document.finishPage(newPage);
        }
    }

    /**
     * remove and destroy webView
     */
    public static void destroyWebView() {
        // After the first call the field is null, so further calls do nothing; WebViewLoader then
        // creates a new view for the next print.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /**
     * bitmapToPdf
     *
     * @param bitmap bitmap
     * @return PdfDocument
     */
    public static PdfDocument bitmapToPdf(Context context, Bitmap bitmap) {
        PdfDocument document = new PdfDocument();
        // Slice i starts at i * pageHeight and is pageHeight tall, except the last, which takes
        // what remains; a 4000 px bitmap 1000 px wide gives slices of 1741, 1741 and 518 px.
        int pageHeight = computePageHeight(bitmap.getWidth());
        List<Bitmap> bitmapList = new ArrayList<>();
        int pageCount = (int) Math.ceil(1D * bitmap.getHeight() / pageHeight);
        for (int i = 0; i < pageCount; i++) {
            try {
                String fileCompressPath = buildImageFileName(JPEG_EXTENSION);
                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, i * pageHeight, bitmap.getWidth(),
                    (i + 1) * pageHeight > bitmap.getHeight() ? bitmap.getHeight() - i * pageHeight : pageHeight);
                bitmapList.add(newBitmap);
                // Each slice is also saved under a generated ".jpg" name in the directory from
                // FileUtils2; the PDF itself is drawn from the in-memory slices.
                File file = FileUtils2.getWpsCacheDir(context);
                NotesUtils.saveBitmapToPath(file.getCanonicalPath() + "/" + fileCompressPath, newBitmap);
            } catch (IOException exception) {
                NotePadLog.info(TAG, " save graffiti note picture error");
                // If a save fails, the slice is still kept and the remaining slices are built.
                continue;
            }
        }
        drawPages(document, bitmapList, pageHeight);
        return document;
    }

    /**
     * print note
     *
     * @param context  context
     * @param callback make callback
     */
    public static void printNote(Context context, EntityNote entity, PrintCallback callback) {
        // Without a callback there is nowhere to report results, so nothing is started.
        if (callback == null) {
            return;
        }
        PrintAttributes attributes = createPrintAttributes(context);
        HtmlConverter helper = createHelper(context, callback, attributes);
        if (helper == null) {
            return;
        }
        // The document is used only to read the page size in pixels for the image limits, and it
        // is closed right after the conversion is submitted.
        final PrintedPdfDocument document = new PrintedPdfDocument(context, attributes);
        callback.getAudioContent();
        int pageHeight = document.getPageHeight();
        int pageWidth = document.getPageWidth();
        helper.setMaxImageHeight(pageHeight);
        helper.setMaxImageWidth(pageWidth);
        helper.setInlineResources(true);
        // HtmlConvertListener, given to the helper in createHelper, is the callback that continues
        // the flow with the converted HTML.
        ThreadManager.getInstance().submit(()-> helper.getHtmlUri(entity));
        document.close();
    }

    /**
     * print note content
     *
     * @param context  context
     * @param noteUuid noteUuid
     * @param isExporting true to start the scaled conversion, false to start the html conversion
     * @param callback make callback
     */
    public static void printNoteContent(Context context, String noteUuid, boolean isExporting,
        PrintCallback callback, IDatabaseStrategy iDatabaseStrategy) {
        if (callback == null) {
            NotePadLog.error(TAG, "make callback is null");
            return;
        }
        PrintAttributes attributes = createPrintAttributes(context);
        HtmlConverter helper = createHelper(context, callback, attributes);
        if (helper == null) {
            NotePadLog.error(TAG, "make helper is null");
            return;
        }
        helper.setNoteDaoStrategy(iDatabaseStrategy);
        final PrintedPdfDocument document = new PrintedPdfDocument(context, attributes);
        String audioContent = callback.getAudioContent();
        // Exporting converts only the note body with enlarged image limits; otherwise the full
        // note plus the caller's audio content is converted with page-sized limits.
        if (isExporting) {
            startScaledConversion(helper, document, attributes, noteUuid);
        } else {
            startHtmlConversion(helper, document, noteUuid, audioContent);
        }
        // Both start methods read the page size before submitting, so the background task works
        // only with numbers and never with the closed document.
        document.close();
    }

    /**
     * export graffiti image
     *
     * @param context context
     * @param callback callback
     */
    public static void exportGraffitiImage(Context context, NoteWebViewManager webViewManager, String noteUuid,
        PrintCallback callback, GraffitiProvider graffitiProvider) {
        if (callback == null) {
            return;
        }
        // Same file preparation as createHelper, with error code 8 when the empty file can't be
        // created.
        File cacheFile = callback.getStoragePath();
        Uri uri = FileProvider.getUriForFile(context, "com.hihonor.notepad", cacheFile);
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        try {
            cacheFile.createNewFile();
        } catch (IOException e) {
            NotePadLog.error(TAG, "createNewFile IOException");
            callback.onError(8);
            return;
        }
        // A missing provider stops the export here, after the empty file has been created and
        // without any callback.
        if (graffitiProvider == null) {
            NotePadLog.error(TAG, "makeImage: listener is null");
            return;
        }
        // The manager is sized and given the container view on the calling thread, before the
        // background task asks it for the export bitmap.
        webViewManager.setWebViewHeight(graffitiProvider.getWebViewHeight());
        webViewManager.setwebViewWidth(graffitiProvider.getWebViewWidth());
        webViewManager.setAnnotation(graffitiProvider.isAnnotation());
        webViewManager.initView(graffitiProvider.getGraffitiContainerView());
        ThreadPoolManager.getInstance().execute(() -> {
            PdfDocument document = bitmapToPdf(context, webViewManager.getExportWordBitmap());
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(cacheFile);
                document.writeTo(out);
            } catch (IOException exception) {
                NotePadLog.error(TAG, "doAcmeGraffitiPrint IOException");
            } finally {
                IoUtils2.closeOutputStream(out);
                document.close();
            }
            // Completion is posted to the main thread after the stream and document are closed; it
            // is also posted when writeTo threw, because the catch only logs.
            ThreadManager.getInstance().postToMain(new WriteFinishRunnable(callback, context, uri));
        });
    }
    /**
     * startHtmlConversion
     *
     * @param helper helper
     * @param document document
     * @param noteUuid noteUuid
     * @param audioContent audioContent
     */
    public static void startHtmlConversion(HtmlConverter helper, PrintedPdfDocument document,
        String noteUuid, String audioContent) {
        // A null helper only logs; no error code reaches the callback.
        if (helper == null) {
            NotePadLog.error(TAG, "startConvertHtml helper is null");
            return;
        }
        helper.setInlineResources(true);
        int pageHeight = document.getPageHeight();
        int pageWidth = document.getPageWidth();
        helper.setMaxImageHeight(pageHeight);
        helper.setMaxImageWidth(pageWidth);
        ThreadManager.getInstance().submit(()->helper.convertNoteByUuid(noteUuid, audioContent));
    }

    /**
     * startScaledConversion
     *
     * @param helper      helper
     * @param document    document
     * @param attributes  attributes
     * @param noteUuid    noteUuid
     */
    public static void startScaledConversion(HtmlConverter helper, PrintedPdfDocument document,
                                             PrintAttributes attributes, String noteUuid) {
        if (helper == null) {
            return;
        }
        // Worked example with a 500 px page width: 1.2 * 500 + 0.5 = 600.5, truncated to 600, plus
        // 4 gives 604.
        int pageWidth = (int) (EXPORT_SCALE * document.getPageWidth() + 0.5f) + EXPORT_SCALE_MARGIN;
        // The height keeps the media's height-to-width ratio at the scaled width, then adds 36. A
        // 1000 by 2000 mil medium at 500 px width gives 2000 * 500 * 1.2 / 1000 + 0.5 = 1200.5, so
        // 1200 + 36 = 1236.
        int pageHeight = (int) (attributes.getMediaSize().getHeightMils() * document.getPageWidth() * EXPORT_SCALE
                / attributes.getMediaSize().getWidthMils() + 0.5f) + EXPORT_HEIGHT_MARGIN;
        helper.setMaxImageHeight(pageHeight);
        helper.setMaxImageWidth(pageWidth);
        ThreadManager.getInstance().submit(()-> helper.convertNoteBodyByUuid(noteUuid));
    }
}
