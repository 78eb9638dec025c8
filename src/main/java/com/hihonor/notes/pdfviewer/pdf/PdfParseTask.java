/*
 * Extracts the text of one PDF attachment's imported pages on a pool thread and hands it to a
 * callback in chunks. The constructor records the one-based page numbers to read. getPdfText
 * starts extractText, which opens the file with PdfcoreSDK while holding PdfLock at the indexing
 * priority and reads the pages in order. It stops early on cancel or when a five-minute timer, run
 * by a main-looper handler, sets a flag. At the end it posts the completion consumer to the main
 * thread so a queue can start its next task.
 */
package com.hihonor.notes.pdfviewer.pdf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import app.search.SearchLogger;

import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityPage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.beltalia.androidpdfium.PdfcoreSDK;

public class PdfParseTask {
    private EntityAttach attach;
    private List<EntityPage> pages;
    private ParseCallback callback;
    private ArrayList<Integer> pageNumbers;
    /**
     * These flags are volatile because they are written on other threads and read by the
     * extraction loop on a pool thread.
     */
    private volatile boolean canceled;
    private volatile boolean timedOut;
    private final Handler handler =
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                }
            };

    public PdfParseTask(EntityAttach attach, List<EntityPage> pages, ParseCallback callback) {
        this.attach = attach;
        this.pages = pages;
        this.callback = callback;
        // Computed once here, so later changes to the pages list do not affect which pages are
        // read.
        pageNumbers = collectPageNumbers();
    }

    private ArrayList<Integer> collectPageNumbers() {
        ArrayList<Integer> pageNumbers = new ArrayList<>();
        for (EntityPage entityPage : pages) {
            // A page counts only if it belongs to the attachment's note and was imported from this
            // attachment.
            if (TextUtils.equals(entityPage.noteUuid, attach.parentUuid)
                    && TextUtils.equals(entityPage.importFileUuid, attach.uuid)) {
                pageNumbers.add(entityPage.importFilePage);
            }
        }
        return pageNumbers;
    }

    private void onTimeout() {
        timedOut = true;
    }

    private void extractText(StringBuilder pdfContent, Consumer consumer) {
        // 提取PDF文本
        handler.removeCallbacksAndMessages(null);
        // Clears any timer left from an earlier run, then arms a 300000 ms (5 min) timeout that
        // only sets timedOut; the loop checks that flag between pages.
        handler.postDelayed(this::onTimeout, 5 * 60 * 1000);
        String fileName = attach.fileName;
        String parentUuid = attach.parentUuid;
        String path = NotesUtils.getNotesSubDir(HnNotePadApplication.getInstance().getApplicationContext(), parentUuid).getPath();
        File file = new File(path + '/' + fileName);
        if (!file.exists()) {
            // With no file, the timer is dropped and only the consumer runs, so the queue moves on
            // without the callback being called.
            handler.removeCallbacksAndMessages(null);
            ThreadManager.getInstance().postToMain(() -> consumer.accept(this));
            return;
        }
        Pattern pattern = Pattern.compile("[\\.]{6,}");
        PdfcoreSDK sdk = new PdfcoreSDK();
        // Acquired before the try, so the finally block releases the lock only when it was
        // actually taken.
        PdfLock.acquire(PdfConstants.PRY_INDEX_TEXT);
        try (ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)) {
            sdk.openDocument(pfd);
            int count = pageNumbers.size();
            SearchLogger.logDebug(PdfConstants.TAG, "getPdfText start,pageCount:" + count);
            for (int i = 0; i < count; i++) {
                PdfLock.awaitIfNeed(PdfConstants.PRY_INDEX_TEXT);
                if (timedOut) {
                    SearchLogger.logWarning(PdfConstants.TAG, "getPdfText error: time out");
                    break;
                }
                if (canceled) {
                    SearchLogger.logWarning(PdfConstants.TAG, "getPdfText error: canceled");
                    break;
                }
                int pageNumber = pageNumbers.get(i);
                // 逐页获取pdf文本，注意页码从0起始
                String pageContent = sdk.getPageText(pageNumber - 1);
                if (!TextUtils.isEmpty(pageContent)) {
                    // For example, "Intro........7" becomes "Intro7", while runs of five dots or
                    // fewer are kept.
                    Matcher matcher = pattern.matcher(pageContent);
                    // 去除连续6个及以上的.
                    pageContent = matcher.replaceAll("");
                    // Each non-empty page ends with a newline; empty pages add nothing.
                    pdfContent.append(pageContent).append("\n");
                }
            }
            sdk.closeDocument();
            SearchLogger.logDebug(PdfConstants.TAG, "getPdfText  end");
            handler.removeCallbacksAndMessages(null);
        } catch (FileNotFoundException exception) {
            SearchLogger.logWarning(PdfConstants.TAG, "getPdfText : FileNotFoundException error");
        } catch (IOException e) {
            SearchLogger.logWarning(PdfConstants.TAG, "getPdfText : IOException error");
        } finally {
            PdfLock.release(PdfConstants.PRY_INDEX_TEXT);
            String content = pdfContent.toString();
            // Text read before a timeout or an I/O error is still delivered, but a canceled task
            // delivers nothing.
            if (callback != null && !TextUtils.isEmpty(content) && !canceled) {
                // Splits the text into 100000-character pieces; 250000 characters give three
                // pieces of 100000, 100000 and 50000.
                List<String> list = splitText(content, 100000);
                callback.onPdfParseFinished(list);
            }
            // The consumer runs on the main thread whether extraction finished, stopped early or
            // failed.
            ThreadManager.getInstance().postToMain(() -> consumer.accept(this));
        }
    }

    private List<String> splitText(String text, int charNumber) {
        List<String> res = new ArrayList<>();
        // An empty text yields an empty list, and the last piece holds the remainder.
        for (int i = 0; i < text.length(); i += charNumber) {
            res.add(text.substring(i, Math.min(text.length(), i + charNumber)));
        }
        return res;
    }

    public EntityAttach getAttach() {
        return attach;
    }

    public boolean isSameTask(PdfParseTask task) {
        if (task != null) {
            EntityAttach otherAttach = task.getAttach();
            String sid = otherAttach.uuid;
            String pid = attach.uuid;
            // Tasks match by attachment uuid alone, regardless of their pages or callback.
            return pid.equals(sid);
        }
        return false;
    }

    public void getPdfText(Consumer consumer) {
        // With nothing to read, the consumer runs at once on the calling thread instead of being
        // posted.
        if (attach == null || CollectionUtils.isEmpty(pages) || canceled) {
            consumer.accept(PdfParseTask.this);
            return;
        }
        StringBuilder pdfContent = new StringBuilder();
        // The builder is created here and filled only by the pool thread.
        ThreadPoolManager.getInstance().execute(() -> this.extractText(pdfContent, consumer));
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public void setCallback(ParseCallback callback) {
        this.callback = callback;
    }

    public interface ParseCallback {
        void onPdfParseFinished(List<String> content);
    }
}
