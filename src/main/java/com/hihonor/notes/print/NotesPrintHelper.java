/*
 * Prepares notes for printing along two routes, chosen by whether a vendor print assistant or
 * print service package is installed. On the vendor route, note content is written to one shared
 * cache file, print_out.pdf, and its content URI is handed to an external preview activity with
 * read permission granted. On the other route, the platform PrintManager is used, with either a
 * bitmap adapter or an offscreen WebView that is loaded with converted HTML. The singleton's
 * fields (attributes, handler, startTime, converter, adapter) are overwritten by each print call,
 * so overlapping print requests share and clobber that state. Callbacks reach the caller through
 * DataReadyListener: onStart comes first and onDataReady comes later.
 */
package com.hihonor.notes.print;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;

import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.HtmlConverter;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.note.share.ShareUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.pdfviewer.pdf.PageChangedUtils;
import com.hihonor.notes.pdfviewer.pdf.PdfCreateTask;
import com.hihonor.notes.pdfviewer.pdf.SaveTaskManager;

import logging2.NotePadLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

/**
 * notes print helper
 *
 */
public class NotesPrintHelper {
    /**
     * Log tag shared by every message this helper writes.
     */
    private static final String TAG = "NotesPrintHelper";
    // minimum time in ms before the print result is handed on; the rest is waited out
    private static final int DELAY_TIME = 500;

    /**
     * Monitor guarding lazy creation of the singleton in getInstance.
     */
    private static final Object lock = new Object();

    /**
     * Sole instance; created on first getInstance call and never cleared.
     */
    private static NotesPrintHelper instance;

    /**
     * Converter kept between printWebpage and its HTML callback; release drops the reference.
     */
    private HtmlConverter htmlConverter;

    /**
     * Main-looper handler recreated by each printBitmap or printWebpage call and used to post
     * delayed preview or print work back to the UI thread.
     */
    private Handler handler;

    /**
     * PDF document built from the current attributes; printWebpage passes it to the PdfMaker
     * conversion calls.
     */
    private PrintedPdfDocument pdfDocument;

    /**
     * Attributes of the latest print call, reused by later callbacks such as the WebView
     * page-finished print.
     */
    private PrintAttributes attributes;
    /**
     * Print adapter created from the offscreen WebView once its page has loaded; release clears
     * it.
     */
    private PrintDocumentAdapter adapter;
    /**
     * Holds two meanings in turn: the wall-clock start set in printWebpage, then the remaining
     * delay (DELAY_TIME minus elapsed time) computed when output is ready, and finally 0 once that
     * work has run.
     */
    private long startTime = 0;

    private NotesPrintHelper() {
    }

    /**
     * Lazily creates the singleton under the lock, so concurrent first calls get the same object.
     */
    public static NotesPrintHelper getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new NotesPrintHelper();
            }
            return instance;
        }
    }

    /**
     * check honor printer is enabled
     *
     * @param context the activity context.
     * @return honor printer is exist or not
     */
    public static boolean isHonorPrintEnabled(Context context) {
        // A null context is reported as "not enabled" rather than throwing.
        if (context == null) {
            return false;
        }
        // getPackageInfo throws NameNotFoundException when the assistant package is absent, so the
        // catch below is the usual not-installed path and falls back to the print service check.
        try {
            PackageInfo packageinfo =
                    context.getPackageManager().getPackageInfo("com.hihonor.printassistant", 0);
            // Null package info is handled like an absent package: the print service check decides
            // the result.
            if (packageinfo == null) {
                NotePadLog.error(TAG,
                        "isHonorPrintEnabled new packageInfo is null, return if old " +
                                "packageInfo enabled");
                return isHonorPrintServiceInstalled(context);
            }
            return PackageUtils.isPackageInstalled(context.getPackageManager(),
                    "com.hihonor.printassistant");
        } catch (PackageManager.NameNotFoundException e) {
            NotePadLog.error(TAG, "PackageManager.NameNotFoundException");
            return isHonorPrintServiceInstalled(context);
        }
    }

    /**
     * Same lookup as the enabled check, but with no fallback: the result is true only when the
     * assistant package itself is present and PackageUtils confirms it.
     */
    public static boolean isHonorPrintAssistantInstalled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            PackageInfo packageinfo =
                    context.getPackageManager().getPackageInfo("com.hihonor.printassistant", 0);
            if (packageinfo == null) {
                return false;
            }
            return PackageUtils.isPackageInstalled(context.getPackageManager(),
                    "com.hihonor.printassistant");
        } catch (PackageManager.NameNotFoundException e) {
            NotePadLog.error(TAG, "PackageManager.NameNotFoundException");
            return false;
        }
    }

    /**
     * Reports the print service as installed only if the package exists and one of its split APK
     * names contains the base marker, compared case-insensitively.
     */
    public static boolean isHonorPrintServiceInstalled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            PackageInfo packageinfo =
                    context.getPackageManager().getPackageInfo("com.hihonor.printservice", 0);
            if (packageinfo == null) {
                NotePadLog.debug(TAG, "packageInfo is null");
                return false;
            }
            // A package with no split names fails the check even though it is installed.
            String[] splitNames = packageinfo.splitNames;
            if (splitNames == null || splitNames.length == 0) {
                return false;
            }
            // Lowercasing both sides with Locale.ROOT keeps the match independent of the device's
            // language settings.
            final String honorPrintAssistBase = "HonorPrintBase".toLowerCase(Locale.ROOT);
            for (String splitName : splitNames) {
                if (splitName != null && splitName.toLowerCase(Locale.ROOT)
                        .contains(honorPrintAssistBase)) {
                    return PackageUtils.isPackageInstalled(context.getPackageManager(),
                            "com.hihonor.printservice");
                }
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            NotePadLog.error(TAG, "PackageManager.NameNotFoundException");
            return false;
        }
    }

    /**
     * Falls back to generating a PDF from the note itself through PdfCreateTask on the
     * SaveTaskManager; success closes the dialog and opens the preview, failure runs the caller's
     * fallback.
     */
    private void createPdfFile(Context context, String noteGuid,
                               File file, final Dialog dialog,
                               final Runnable fallback) {
        // printMixturePdf passes null when its background step failed, so the shared cache path is
        // used as the default target.
        if (file == null) {
            file = new File(context.getCacheDir(), "/print_out.pdf");
        }
        PdfCreateTask pdfCreateTask = new PdfCreateTask(noteGuid,
                3, file);
        pdfCreateTask.setOnPdfCreatedCallback(new PdfCreateTask.PdfCreatedCallback() {
            @Override
            public void onFailure() {
                NotePadLog.error(TAG, "createPdfFile :  onPdfCreatedFailed");
                // fallback is run without a null check, so callers reaching this path must supply
                // one.
                fallback.run();
            }

            @Override
            public void onSuccess(File createdFile) {
                NotePadLog.info(TAG, "createPdfFile :  onPdfCreatedSuccess");
                dismissDialogAndPreview(context, createdFile, dialog);
            }
        });
        SaveTaskManager.getInstance().startSave(pdfCreateTask);
    }

    /**
     * Empties the shared cache file and renders the WebView snapshot into it on a pool thread;
     * writeWebViewPdf later opens the preview and notifies the listener.
     */
    private void prepareWebViewPdf(NoteWebViewManager noteWebViewManager, Context context,
                                   DataReadyListener listener) {
        File file = new File(context.getCacheDir(), "/print_out.pdf");
        // FileProvider only maps the path to a URI, so the URI can be built before the file is
        // recreated.
        Uri uri = FileProvider.getUriForFile(context, "com.hihonor.notepad", file);
        // Deleting and then recreating the file leaves an empty file in place before the
        // background writer fills it.
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            NotePadLog.error(TAG, "createNewFile IOException");
        }
        // Bitmap capture and PDF writing run off the calling thread; the listener is notified from
        // writeWebViewPdf.
        ThreadPoolManager.getInstance().execute(() ->
                writeWebViewPdf(context, noteWebViewManager, file, uri, listener));
    }

    /**
     * Writes a single bitmap as a PDF to the given file and then opens the preview. Callers run it
     * on a pool thread.
     */
    private void writeGraffitiPdf(Context context, Bitmap bitmap, File file, Uri uri) {
        // PdfMaker builds the document in memory; writeTo below serialises it into the file
        // stream.
        PdfDocument pdfDocument = PdfMaker.bitmapToPdf(context, bitmap);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            pdfDocument.writeTo(fileOutputStream);
        } catch (IOException e) {
            NotePadLog.error(TAG, "doHonorGraffitiPrint IOException");
        } finally {
            IoUtils2.closeOutputStream(fileOutputStream);
            IoUtils2.closePdfDocument(pdfDocument);
        }
        // The preview is launched after the finally block whether or not writing threw, so it may
        // open a partly written file.
        startPrintPreviewActivity(context, uri);
    }

    /**
     * Snapshots the note WebView as a bitmap, writes it as a PDF, then holds the preview until at
     * least DELAY_TIME has passed since printWebpage started.
     */
    private void writeWebViewPdf(Context context, NoteWebViewManager noteWebViewManager,
                                 File file, Uri uri, DataReadyListener listener) {
        // getExportWordBitmap is called here on the pool thread, not on the thread that started
        // the print.
        PdfDocument pdfDocument = PdfMaker.bitmapToPdf(context,
                noteWebViewManager.getExportWordBitmap());
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            pdfDocument.writeTo(fileOutputStream);
        } catch (IOException e) {
            NotePadLog.error(TAG, "doHonorGraffitiPrint IOException");
        } finally {
            IoUtils2.closeOutputStream(fileOutputStream);
            pdfDocument.close();
        }
        // Turns the start timestamp into the remaining wait: if writing finished 200 ms after
        // printWebpage began, startTime becomes 500 - 200 = 300 and the preview is posted 300 ms
        // later; after 700 ms it becomes -200 and the preview opens at once.
        startTime = DELAY_TIME - (System.currentTimeMillis() - startTime);
        NotePadLog.info(TAG, "doHonorGraffitiPrint loadingTime: " + startTime);
        // With no handler there is nothing to post to, so the preview and listener run directly on
        // the current pool thread.
        if (handler != null) {
            // Only a positive remainder is delayed; a zero or negative value takes the immediate
            // branch.
            if (startTime > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NotePadLog.info(TAG, "doHonorGraffitiPrint loadingTime = 0");
                        // startTime is reset before the preview so that the next print starts from
                        // a clean value.
                        startTime = 0;
                        startPrintPreviewActivity(context, uri);
                        if (listener != null) {
                            listener.onDataReady(false);
                        }
                    }
                }, startTime);
            } else {
                startTime = 0;
                startPrintPreviewActivity(context, uri);
                if (listener != null) {
                    listener.onDataReady(false);
                }
            }
        } else {
            startTime = 0;
            startPrintPreviewActivity(context, uri);
            if (listener != null) {
                listener.onDataReady(false);
            }
        }
    }

    /**
     * Shared end step for the mixture-PDF paths: cancels the progress dialog if it is still
     * showing, then previews the file through the app's FileProvider authority.
     */
    private void dismissDialogAndPreview(Context context, File file, Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        Uri uri = FileProvider.getUriForFile(context, "com.hihonor.notepad", file);
        startPrintPreviewActivity(context, uri);
    }

    /**
     * Removes the shared print_out.pdf cache file, if present, so that stale print output does not
     * linger; a null context is only logged.
     */
    public void deletePrintUri(Context context) {
        if (context == null) {
            NotePadLog.error(TAG, "nothing to delete");
            return;
        }
        // Same path that every writer in this class uses, so this clears output from any print
        // route.
        File file = new File(context.getCacheDir(), "/print_out.pdf");
        if (file.exists()) {
            try {
                CommonUtils2.deleteFileByPath(file.getCanonicalPath());
            } catch (IOException e) {
                NotePadLog.error(TAG, "deleteFile IOException");
            }
            NotePadLog.error(TAG, "delete print file");
        }
    }

    /**
     * Prints a ready-made bitmap: the platform print framework is used when the vendor route is
     * unavailable, otherwise the bitmap is written to the cache PDF and previewed.
     */
    public void printBitmap(Bitmap bitmap, int width, int height, Context context) {
        if (context == null) {
            NotePadLog.error(TAG, "printWebpage mContext is null");
            return;
        }
        // A4 colour output at 300 x 300 dpi with no margins, so the bitmap can fill the page.
        attributes = new PrintAttributes.Builder()
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("id", "print", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        pdfDocument = new PrintedPdfDocument(context, attributes);
        // Replaces any handler left by a previous print call.
        handler = new Handler(Looper.getMainLooper());

        // Non-vendor route: PrintAdapter receives the bitmap and the caller's page size, and
        // PrintManager shows the system print UI.
        if (!NotesPrintHelper.isHonorPrintEnabled(context)) {
            PrintAdapter mPrintAdapter = new PrintAdapter(context);
            mPrintAdapter.setPageWidth(width);
            mPrintAdapter.setPageHeight(height);
            mPrintAdapter.setBitmap(bitmap);
            mPrintAdapter.setFileName("notepad print");
            mPrintAdapter.setContentType4(0);
            try {
                PrintManager printManager =
                        (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
                // Exceptions from the print call are caught and logged, so a failure here leaves
                // no dialog and gives the caller no error.
                printManager.print("notepad print", mPrintAdapter, attributes);
            } catch (Exception e) {
                NotePadLog.error(TAG, "print graffiti exception");
            }
        } else {
            // Vendor route: the cache file is recreated empty before writeGraffitiPdf fills it on
            // a pool thread.
            File file = new File(context.getCacheDir(), "/print_out.pdf");
            Uri uri = FileProvider.getUriForFile(context, "com.hihonor.notepad", file);
            // Removing any earlier output keeps the preview from showing content from a previous
            // print.
            if (file.exists()) {
                file.delete();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                NotePadLog.error(TAG, "createNewFile IOException");
            }
            // The PDF write and the preview launch happen on the pool thread; nothing is reported
            // back to the caller.
            ThreadPoolManager.getInstance()
                    .execute(() -> writeGraffitiPdf(context, bitmap, file, uri));
        }
    }

    /**
     * Main entry for printing a note. It picks among three routes (vendor preview, system print of
     * HTML in an offscreen WebView, or system print of a WebView bitmap) from installed packages,
     * note content and isForcePrintHtml. The listener receives onStart at once and onDataReady
     * when content is ready.
     */
    public void printWebpage(Activity activity, String noteGuid,
                             NoteWebViewManager noteWebViewManager, boolean isForcePrintHtml,
                             DataReadyListener listener, String audioContent) {
        if (activity == null) {
            NotePadLog.error(TAG, "printWebpage mContext is null");
            return;
        }

        // onStart is sent before any work begins, so the caller can show loading state for the
        // whole preparation.
        if (listener != null) {
            listener.onStart(isForcePrintHtml);
        }
        // Records the start time that later callbacks use to hold the result until DELAY_TIME has
        // passed.
        startTime = System.currentTimeMillis();
        final WebView webView = new WebView(activity);
        // Converts the 24dp dimension from pixels to thousandths of an inch, the unit Margins
        // uses; for example 72 px at 480 dpi gives 72 * 1000 / 480 = 150.
        int margin = activity.getResources().getDimensionPixelSize(R.dimen.dimen_24dp) * 1000
                / activity.getResources().getDisplayMetrics().densityDpi;

        // Equal margins on all four sides, applied as minimum margins in the attributes below.
        PrintAttributes.Margins margins =
                new PrintAttributes.Margins(margin, margin, margin, margin);
        attributes = new PrintAttributes.Builder().setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("id", "print", 300, 300))
                .setMinMargins(margins).build();
        pdfDocument = new PrintedPdfDocument(activity, attributes);
        handler = new Handler(Looper.getMainLooper());
        // Graffiti, video and voice-card presence decide below whether the note is printed as a
        // snapshot bitmap or as converted content.
        boolean hasGraffiti = ShareUtils.ifHasGraffiti(noteWebViewManager.getGraffitiManager());
        boolean hasVideo = noteWebViewManager.isVideoExist();
        boolean hasRecordVoiceCard = noteWebViewManager.isRecordVoiceCardExist();
        // Vendor route: media-rich notes are snapshotted unless HTML printing is forced; other
        // notes go through PdfMaker, whose callback writes to the shared cache file.
        if (NotesPrintHelper.isHonorPrintEnabled(activity)) {
            // Forcing HTML overrides the media check, so even notes with graffiti take the
            // PdfMaker path.
            if ((hasGraffiti || hasVideo || hasRecordVoiceCard) && (!isForcePrintHtml)) {
                prepareWebViewPdf(noteWebViewManager, activity, listener);
            } else {
                // The callback supplies audio text and the output path, and reports errors or a
                // finished write; the manual-release flag is false.
                PdfMaker.printNoteContent(activity, noteGuid, isForcePrintHtml,
                        new PdfMaker.PrintCallback() {
                            @Override
                            public String getAudioContent() {
                                return audioContent;
                            }

                            @Override
                            public void onError(int code) {
                                NotePadLog.error(TAG, "onError: make pdf fail");
                                // The error is posted to the main handler, so the listener always
                                // receives onDataReady on the UI thread, even on failure.
                                handler.post(() -> {
                                    if (listener != null) {
                                        listener.onDataReady(isForcePrintHtml);
                                    }
                                });
                            }

                            @Override
                            public File getStoragePath() {
                                return new File(activity.getCacheDir(), "/print_out.pdf");
                            }

                            @Override
                            public void onWriteFinished(final Context context, final Uri uri) {
                                // Same remaining-delay calculation as writeWebViewPdf, but here
                                // the listener is notified before the preview starts.
                                startTime = DELAY_TIME - (System.currentTimeMillis() - startTime);
                                // A zero or negative remainder means preparation already took at
                                // least DELAY_TIME, so the listener and the preview run at once.
                                if (startTime > 0) {
                                    NotePadLog.info(TAG, "loadingTime: " + startTime);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            NotePadLog.info(TAG, "loadingTime == 0");
                                            startTime = 0;
                                            if (listener!= null) {
                                                listener.onDataReady(isForcePrintHtml);
                                            }
                                            startPrintPreviewActivity(context, uri);
                                        }
                                    }, startTime);
                                } else {
                                    startTime = 0;
                                    if (listener != null) {
                                        listener.onDataReady(isForcePrintHtml);
                                    }
                                    startPrintPreviewActivity(context, uri);
                                }
                            }

                            @Override
                            public boolean isNeedManualRelease() {
                                return false;
                            }
                        }, null);
            }
        } else {
            // System print route: the activity is resolved from the new WebView, and the print is
            // abandoned if that activity is finishing.
            Activity mostTopActivity = CommonUtils2.getActivity(webView);

            if (mostTopActivity != null && mostTopActivity.isFinishing()) {
                NotePadLog.info(TAG, "printManager.print: activity is finishing,so return");
                return;
            }

            // Unlike the vendor route, this check ignores voice cards: a note with only a voice
            // card still takes the HTML route.
            if ((!hasGraffiti && !hasVideo) || isForcePrintHtml) {
                PrintManager printManager =
                        (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
                PrintAttributes.Builder builder = new PrintAttributes.Builder();

                // The HTML converter callback receives the rendered HTML and, after the remaining
                // delay, loads it into the offscreen WebView.
                htmlConverter = new HtmlConverter(activity, new HtmlConverter.HtmlConvertCallback() {
                    @Override
                    public void htmlConvertFinish(final String htmlStr) {
                        // A negative remainder is clamped to 0 so that postDelayed runs as soon as
                        // possible.
                        startTime = DELAY_TIME - (System.currentTimeMillis() - startTime);
                        NotePadLog.info(TAG, "htmlConvertFinish loadingTime: " + startTime);
                        if (startTime < 0) {
                            startTime = 0;
                        }
                        // Posting to the main handler moves the WebView work onto the UI thread,
                        // where WebView must be used.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startTime = 0;
                                NotePadLog.info(TAG, "mMainHandler postDelayed loadingTime = 0");
                                if (listener != null) {
                                    listener.onDataReady(isForcePrintHtml);
                                }

                                // The client is attached before loadDataWithBaseURL so that
                                // onPageFinished fires for this load and printing starts only once
                                // the HTML is laid out.
                                webView.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public void onPageFinished(WebView view, String url) {
                                        super.onPageFinished(view, url);
                                        // Checked again because the activity may have started
                                        // finishing while the page loaded.
                                        Activity mostTopActivity =
                                                CommonUtils2.getActivity(webView);
                                        if (mostTopActivity != null && mostTopActivity
                                                .isFinishing()) {
                                            NotePadLog.info(TAG, "System print onPageFinished:" +
                                                    " activity is finishing,so return");
                                            return;
                                        }
                                        builder.setColorMode(PrintAttributes.COLOR_MODE_COLOR);

                                        // The adapter is stored in the field so that release can
                                        // drop it later; printing uses the attributes field, not
                                        // the local builder.
                                        adapter = webView.createPrintDocumentAdapter(
                                                "notepad print");
                                        try {
                                            printManager.print("notepad print", adapter,
                                                    attributes);
                                        } catch (Exception e) {
                                            NotePadLog.error(TAG,
                                                    "print on page finished exception");
                                        }
                                    }
                                });
                                // A null base URL loads the HTML as standalone UTF-8 content.
                                webView.loadDataWithBaseURL(null, htmlStr, "text/html",
                                        "utf-8", null);
                            }
                        }, startTime);
                    }
                });

                // Forced HTML uses scaled conversion into the pdfDocument with the current
                // attributes; otherwise the plain HTML conversion includes the audio text.
                if (isForcePrintHtml) {
                    PdfMaker.startScaledConversion(htmlConverter, pdfDocument, attributes,
                            noteGuid);
                } else {
                    PdfMaker.startHtmlConversion(htmlConverter, pdfDocument, noteGuid,
                            audioContent);
                }
            } else {
                // Media route on system print: the WebView bitmap, sized to the WebView's width
                // and height, is printed through PrintAdapter, which also receives the listener.
                PrintAdapter printAdapter = new PrintAdapter(activity, listener);
                Bitmap bitmap = noteWebViewManager.getExportWordBitmap();
                printAdapter.setBitmap(bitmap);
                printAdapter.setPageWidth(noteWebViewManager.getwebViewWidth());
                printAdapter.setPageHeight(noteWebViewManager.getWebViewHeight());
                printAdapter.setFileName("notepad print");
                printAdapter.setContentType4(0);

                try {
                    PrintManager printManager =
                            (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
                    printManager.print("notepad print", printAdapter, attributes);
                } catch (Exception e) {
                    NotePadLog.error(TAG, "print document by display exception");
                }
            }
        }
    }

    /**
     * Prints a note's stored mixture PDF. A background task copies the attachment into the cache
     * file; if no usable copy results, a PDF is generated from the note instead, and the caller's
     * fallback runs only if that generation fails.
     */
    public void printMixturePdf(final Context context,
                                final String noteGuid,
                                final ProgressDialog progressDialog,
                                final Runnable fallback) {
        // A null context or an empty note GUID ends the call at once without touching the dialog
        // or the fallback.
        if (context == null || TextUtils.isEmpty(noteGuid)) {
            NotePadLog.error(TAG,
                    "printMixturePdfByUri : context and uri not be null");
            return;
        }
        // File and database work run in doInBackground; onPostExecute then chooses between
        // previewing the copy and regenerating the PDF.
        ThreadManager.getInstance().submitWithExecutor(
                new BaseAsyncTask<String, String, File>(new String[0]) {
                    @Override
                    protected File doInBackground(String... strings) {
                        // Old output is removed first, so an existing file after this step can
                        // only come from the copy below.
                        File exportPdfFile = new File(context.getCacheDir(), "/print_out.pdf");
                        if (exportPdfFile.exists()) {
                            exportPdfFile.delete();
                        }
                        // Looks up the note's attachment by parent GUID and type code; a missing
                        // record or file name returns null.
                        EntityAttach entityAttach =
                                AppDatabase.getDatabase().attachDao().getByParentId(noteGuid,
                                        12);
                        // Pages recorded as deleted mean the stored PDF no longer matches the
                        // note, so no copy is made.
                        Set<String> deletePages =
                                PageChangedUtils.readPages(context, noteGuid);
                        if (entityAttach != null && !TextUtils.isEmpty(entityAttach.fileName)) {
                            String savePath = NotesUtils.getNotesSubDir(context,
                                    noteGuid).getPath();
                            File savePathPdfFile = new File(savePath + "/" +
                                    entityAttach.fileName);
                            // With no deleted pages the stored file is copied as is; otherwise, or
                            // when the stored file is missing, the cache file stays absent.
                            if (savePathPdfFile.exists() && deletePages.isEmpty()) {
                                try {
                                    Files.copy(savePathPdfFile.toPath(),
                                            exportPdfFile.toPath());
                                } catch (IOException e) {
                                    NotePadLog.error(TAG,
                                            "shareMixturePdf : copy file error");
                                    return null;
                                }
                            }
                            // The file is returned even when no copy happened; onPostExecute sees
                            // that it does not exist and regenerates the PDF.
                            return exportPdfFile;
                        } else {
                            NotePadLog.error(TAG,
                                    "printMixturePdfByUri : entityAttach is null");
                            return null;
                        }
                    }

                    @Override
                    protected void onPostExecute(File exportPdfFile) {
                        // A null, missing or zero-length file all lead to PDF generation from the
                        // note; for example, a note with one deleted page ends up here because
                        // nothing was copied.
                        if (exportPdfFile == null || !exportPdfFile.exists()
                                || exportPdfFile.length() == 0)  {
                            // create pdf by note
                            createPdfFile(context, noteGuid, exportPdfFile, progressDialog,
                                    fallback);
                        } else {
                            dismissDialogAndPreview(context, exportPdfFile, progressDialog);
                        }
                    }
                }
        );
    }

    /**
     * Drops the references to the converter and the WebView adapter; no other state is reset.
     */
    public void release() {
        if (htmlConverter != null) {
            htmlConverter = null;
        }

        if (adapter != null) {
            adapter = null;
        }
    }

    /**
     * start print preview activity
     *
     * @param context the activity context
     * @param uri the display uri
     */
    public void startPrintPreviewActivity(Context context, Uri uri) {
        // A null context or URI is logged and ignored, so no intent is sent.
        if (context == null || uri == null) {
            NotePadLog.error(TAG, "startPrintPreviewActivity: parameter is null!");
            return;
        }

        Intent intent = new Intent();
        intent.setAction("com.hihonor.print.acton.PREVIEW");
        // Read access is granted to the assistant package first; the print service is used only
        // when the assistant is absent, and with neither installed no permission is granted.
        if (NotesPrintHelper.isHonorPrintAssistantInstalled(context)) {
            context.grantUriPermission("com.hihonor.printassistant", uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else if (NotesPrintHelper.isHonorPrintServiceInstalled(context)) {
            context.grantUriPermission("com.hihonor.printservice", uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The URI travels as a one-element list under the choose_uri extra, the key the preview
        // action expects.
        ArrayList<Uri> uriList = new ArrayList<>();
        uriList.add(uri);
        intent.putParcelableArrayListExtra("choose_uri", uriList);
        // The intent carries only an action and no target package, so the system resolves which
        // activity handles the preview.
        context.startActivity(intent);
    }
}
