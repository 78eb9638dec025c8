/*
 * Builds the text for a note's smart cover: generate runs extraction on a one-off worker thread,
 * waits for it, then hands the first non-empty source among PDF text, text-box text and
 * handwriting text to the callback. Extraction loads the note's pages, orders them by their
 * predecessor links, then reads imported PDF pages, type 0 elements and type 0 attachments,
 * capping each source at 10,000 characters. The page list, the three text fields and the open PDF
 * handle are instance state filled during extraction and read by generate only after the worker's
 * result is in. Text under 200 characters goes straight to the callback; longer text becomes a
 * cloud summarization request.
 */
package com.hihonor.notes.writenote;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.aigc.CoverRequestHandler;
import com.hihonor.notes.aigc.ResultCallback2;
import com.hihonor.notes.aigc.SummarizationTask;
import com.hihonor.notes.aigc.TaskResult2;
import com.hihonor.notes.aigc.TaskStatus;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityElement;
import com.hihonor.notes.db.entity.EntityPage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.beltalia.androidpdfium.PdfcoreSDK;

public class SmartCoverContentGenerator {
    /**
     * Applied by truncate to each source separately; a 12,000-character PDF text keeps its first
     * 10,000 characters.
     */
    private static final int MAX_LENGTH = 10 * 1000;
    private static final String TAG = "SmartCoverContentGenerator";

    private String noteId;
    private String pdfText;
    private String textBoxText;
    private String handwritingText;
    private List<EntityPage> pages;
    private Context context;
    private PdfcoreSDK pdfSdk;

    public SmartCoverContentGenerator(Context context, String noteId) {
        this.context = context;
        this.noteId = noteId;
        pages = new ArrayList<>();
    }

    /**
     * Blocks the caller until extraction ends. Returns false on interruption or on any exception
     * from extraction, false when all three sources are empty, and true once a non-empty source
     * has been dispatched.
     */
    public boolean generate(ResultCallback2 resultCallBackListener) {
        FutureTask<Boolean> futureTask = new FutureTask<>(this::extractContent);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(futureTask);
        // shutdown still lets the already queued task run, and lets the thread end after it.
        executor.shutdown();
        boolean result;
        try {
            // Any exception thrown inside extractContent arrives here wrapped in an
            // ExecutionException.
            result = futureTask.get();
        } catch (InterruptedException | ExecutionException exception) {
            Log.e(TAG, "getSmartCoverContent causes exception, return false.");
            return false;
        }
        if (result) {
            // Priority is PDF, then text box, then handwriting; only the first non-empty source is
            // sent, so the callback gets one result per call.
            if (dispatchResult(pdfText, resultCallBackListener)) {
                Log.i(TAG, "processing PDF content, return true.");
                return true;
            }
            if (dispatchResult(textBoxText, resultCallBackListener)) {
                Log.i(TAG, "processing text box content, return true.");
                return true;
            }
            if (dispatchResult(handwritingText, resultCallBackListener)) {
                Log.i(TAG, "processing handwriting content, return true.");
                return true;
            }
        }
        return result;
    }

    /**
     * loadPages must run first because the three collectors all iterate the pages it fills.
     */
    private Boolean extractContent() {
        loadPages();
        pdfText = extractPdfText(pages);
        textBoxText = collectElementText();
        handwritingText = collectAttachText();
        return isNotEmpty(pdfText) || isNotEmpty(textBoxText) || isNotEmpty(handwritingText);
    }

    private boolean dispatchResult(String content, ResultCallback2 resultCallBackListener) {
        if (isNotEmpty(content)) {
            // short content is used directly, longer content is summarized in the cloud
            if (content.length() < 200) {
                submitLocalResult(content, resultCallBackListener);
            } else {
                requestCloudAbstract(content, resultCallBackListener);
            }
            // True means the content was handed on, not that a cloud summary has arrived.
            return true;
        }
        return false;
    }

    /**
     * re-organize page list.
     *
     * @param databasePages page list from database.
     * @return continuous page list
     */
    private List<EntityPage> sortPages(List<EntityPage> databasePages) {
        EntityPage firstItem = null;
        Map<String, EntityPage> pageMap = new HashMap<>();
        // Each page is keyed by lastPageId, its predecessor's uuid, and the page whose lastPageId
        // is "start" is the head; a later page with the same lastPageId replaces an earlier one in
        // the map.
        for (EntityPage item : databasePages) {
            pageMap.put(item.lastPageId, item);
            if ("start".equals(item.lastPageId)) {
                firstItem = item;
            }
        }

        List<EntityPage> sortedPages = new ArrayList<>();
        EntityPage currItem = firstItem;
        // Follows the chain by looking up the page whose predecessor is the current uuid: A(uuid
        // a, last "start") and B(uuid b, last a) give [A, B]. Pages not reachable from the head
        // are dropped, and with no head the list is empty.
        while (currItem != null) {
            sortedPages.add(currItem);
            currItem = pageMap.get(currItem.uuid);
        }
        return sortedPages;
    }

    private String collectAttachText() {
        StringBuilder attachContent = new StringBuilder();
        List<EntityAttach> attachList = new ArrayList<>();
        for (EntityPage entityPage : pages) {
            // Attachments of type 0 are fetched per page in chain order, so their details are
            // joined in page order with no separator.
            attachList.addAll(
                    AppDatabase.getDatabase().attachDao().getAttachesByData1AndType(entityPage.uuid, 0));
        }
        for (EntityAttach item : attachList) {
            if (item.attachDetails != null) {
                attachContent.append(item.attachDetails);
            }
        }
        return truncate(attachContent).toString();
    }

    private void loadPages() {
        List<EntityPage> databasePages = AppDatabase.getDatabase().pageDao().getPagesByNoteUuid(noteId);
        // Clearing first keeps a repeated extraction from appending the pages twice.
        pages.clear();
        pages.addAll(sortPages(databasePages));
    }

    private boolean isNotEmpty(String contents) {
        return contents != null && !contents.isEmpty();
    }

    /**
     * The returned status is always SUCCESS whatever the request does, and dispatchResult ignores
     * it; the listener is only passed to the request handler.
     */
    private TaskResult2 requestCloudAbstract(String content, ResultCallback2 resultListener) {
        SummarizationTask task;
        task = new SummarizationTask(noteId, "note-abstract-simple",
                "simple",
                content, "", "summary");
        CoverRequestHandler requestHandler = new CoverRequestHandler(resultListener);
        requestHandler.getFromCloudServer(task);
        return TaskResult2.create(TaskStatus.SUCCESS);
    }

    private void submitLocalResult(String localResult, ResultCallback2 resultCallBackListener) {
        // With no listener the short text is dropped and only a log line remains.
        if (resultCallBackListener == null) {
            Log.e(TAG, "submitResult resultCallBackListener is null, returns");
            return;
        }
        TaskResult2 taskResult = new TaskResult2(TaskStatus.SUCCESS);
        taskResult.setPayload(localResult);
        // Uses the same session id as the cloud task, so both paths report under one id.
        taskResult.setSessionId("note-abstract-simple");
        resultCallBackListener.onResult(taskResult);
    }

    /**
     * extract text from pdf.
     *
     * @param pages pages
     * @return extract string
     */
    public String extractPdfText(List<EntityPage> pages) {
        // Only pages with importFileType 1 are read. One open document is reused across
        // consecutive pages from the same imported file and reopened when the file uuid changes,
        // so pages from files X, X, Y open X once and then Y. Type 1 pages need a non-null
        // importFileUuid for the comparison below.
        StringBuilder pdfTextStringBuffer = new StringBuilder();
        String lastAttachUuid = null;
        pdfSdk = null;
        for (EntityPage entityPage : pages) {
            if (entityPage.importFileType == 1) {
                if (pdfSdk != null && !entityPage.importFileUuid.equals(lastAttachUuid)) {
                    pdfSdk.closeDocument();
                    pdfSdk = null;
                }

                if (pdfSdk == null) {
                    EntityAttach entityAttach =
                            AppDatabase.getDatabase()
                                    .attachDao()
                                    .getAttachByUuid(entityPage.importFileUuid);
                    pdfSdk = openPdfSdk(entityAttach);
                    lastAttachUuid = entityPage.importFileUuid;
                }

                if (pdfSdk != null) {
                    String pageString = readPdfPage(pdfSdk, entityPage.importFilePage);
                    if (!TextUtils.isEmpty(pageString)) {
                        pdfTextStringBuffer.append(pageString);
                    }
                }
            }
        }

        // Closes the last opened document, which the loop leaves open.
        if (pdfSdk != null) {
            pdfSdk.closeDocument();
            pdfSdk = null;
        }
        return truncate(pdfTextStringBuffer).toString();
    }

    /**
     * Finds the file by the attachment's fileName under the note's directory and opens it
     * read-write; returns null when there is no attachment record, no file, or an IOException
     * while opening, closing the descriptor in that last case.
     */
    private PdfcoreSDK openPdfSdk(EntityAttach entityAttach) {
        if (entityAttach == null) {
            return null;
        }

        String attachName = entityAttach.fileName;
        File storeDir =
                NotesUtils.getNoteFileDir(HnNotePadApplication.getInstance().getApplicationContext(),
                        noteId);
        String curPdfPath = storeDir.getPath();

        File srcFile = new File(curPdfPath + "/" + attachName);
        if (!srcFile.exists()) {
            Log.i(TAG, "getPdfCoreSdkByEntityAttach srcFile.exists() false");
            return null;
        }

        PdfcoreSDK pdfCoreSdk = new PdfcoreSDK();
        ParcelFileDescriptor pdfDescriptor = null;
        try {
            pdfDescriptor = ParcelFileDescriptor
                    .open(srcFile, ParcelFileDescriptor.MODE_READ_WRITE);
            pdfCoreSdk.openDocument(pdfDescriptor);
        } catch (IOException exception) {
            Log.e(TAG, "getPdfCoreSdkByEntityAttach causes IOException.");
            if (pdfDescriptor != null) {
                try {
                    pdfDescriptor.close();
                } catch (IOException closeException) {
                    Log.e(TAG, "getPdfCoreSdkByEntityAttach close descriptor failed.");
                }
            }
            return null;
        }
        return pdfCoreSdk;
    }

    private String readPdfPage(PdfcoreSDK pdfCoreSdk, int pageIndex) {
        // importFilePage counts from 1 while the SDK counts from 0, so stored page 1 reads SDK
        // page 0.
        return pdfCoreSdk.getPageText(pageIndex - 1);
    }

    /**
     * Always returns a new builder rather than the argument, cut to MAX_LENGTH characters when
     * longer.
     */
    private StringBuilder truncate(StringBuilder rawStringBuffer) {
        if (rawStringBuffer == null) {
            return null;
        }
        if (rawStringBuffer.length() > MAX_LENGTH) {
            return new StringBuilder(rawStringBuffer.substring(0, MAX_LENGTH));
        }
        return new StringBuilder(rawStringBuffer);
    }

    private String collectElementText() {
        StringBuilder noteContentStringBuffer = new StringBuilder();
        List<EntityElement> allElements = new ArrayList<>();
        for (EntityPage entityPage : pages) {
            // Elements are queried with each page's uuid, and only type 0 elements with non-null
            // searchContent contribute, joined with no separator.
            allElements.addAll(AppDatabase.getDatabase().elementDao().getElementsByNoteUuid(entityPage.uuid));
        }
        for (EntityElement entityElement : allElements) {
            if (entityElement.type == 0) {
                if (entityElement.searchContent != null) {
                    noteContentStringBuffer.append(entityElement.searchContent);
                }
            }
        }
        return truncate(noteContentStringBuffer).toString();
    }
}
