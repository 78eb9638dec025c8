/*
 * Builds PDF exports of a note on a worker thread: a full mixed PDF of every page, or a PDF of
 * chosen pages, where each page combines its rendered stroke layers with a background taken from
 * an imported PDF page, a background image, or a paper color and ruling. Pages are read from the
 * database and put in order by following each page's lastPageId link from the page named "start".
 * For the full export, createMixturePdf either copies over pages of the previously stored mixed
 * PDF that are listed in its page-id metadata and not marked changed, or builds a base PDF and
 * then fills every page through a chain of temporary files. Opened source documents are held in
 * sdkCache and oldMixturePdfSdk and are closed in each pass's finally block, and the callback must
 * be set before doSave runs.
 */
package com.hihonor.notes.pdfviewer.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.featurelayer.sharedfeature.note.utils.NotePageThumbnailHelper;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.pdfviewer.bookmark.PdfBookmarkManager;
import com.hihonor.notes.pdfviewer.impl.FileOperationManager;
import com.hihonor.notes.pdfviewer.impl.NoteDataManager;
import com.hihonor.notes.pdfviewer.main.BgLineUtils;
import com.hihonor.notes.writenote.BackgroundUtils;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.notes.writenote.PageParamsExpanded;

import logging2.NotePadLog;
import paper.template.PaperRenderer;
import pdf.thumbnail.BitmapUtils2;
import pdf.thumbnail.PdfPageThumbnails;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.beltalia.androidpdfium.PdfcoreSDK;
import org.beltalia.androidpdfium.util.PdfPageInfo;

public class PdfCreateTask {

    /**
     * Metadata key under which generated documents store targetVersion; checkPdfVersion compares
     * the stored value to decide whether an old file's pages may be reused.
     */
    private final String noteVersionKey = "NoteVersion";
    private final String targetVersion = "v002";
    /**
     * Metadata key holding a JSON array of page uuids in the order the pages were added to the
     * document; loadOldPageIds reads it back and the incremental path looks pages up by their
     * position in it.
     */
    private final String pagesKey = "NotePages";
    /**
     * Set through setOnPdfCreatedCallback; performSave calls it unconditionally in its finally
     * block, so it has to be set before doSave.
     */
    private PdfCreatedCallback callback;
    /**
     * Together with noteId, tells tasks apart in isSameTask.
     */
    private final int instanceId;
    /**
     * Output file of doSave; checkFile recreates it empty before writing, and it is deleted when
     * the build fails.
     */
    private File file;
    private final String noteId;

    /**
     * Volatile because cancel() is called from another thread; the page loops of the incremental,
     * base and full-update passes read it once per page and stop with a failed result.
     */
    private volatile boolean cancelled = false;

    /**
     * Source PDFs opened by getSrcPdfCoreSdk, keyed by import file uuid, so several pages imported
     * from one file share one open document; releaseSdks closes and empties it at the end of every
     * build pass.
     */
    private final HashMap<String, PdfcoreSDK> sdkCache = new HashMap<>();

    //旧的混合pdf
    private PdfcoreSDK oldMixturePdfSdk = null;

    // 旧的混合文件的page_ids
    private ArrayList<String> oldPageIds = new ArrayList<>();

    /**
     * Note sub-directory path resolved once in the constructor; attachment file names are appended
     * to it to locate stroke and element files.
     */
    private final String noteDir;

    /**
     * Resolves the note directory eagerly, so creating a task needs the application instance to be
     * available.
     */
    public PdfCreateTask(String noteId, int id, File file) {
        this.noteId = noteId;
        this.instanceId = id;
        this.file = file;
        this.noteDir = NotesUtils.getNotesSubDir(
                HnNotePadApplication.getInstance().getApplicationContext(), noteId).getPath();
    }

    /**
     * Runs on a pool thread from doSave. Any exception or OutOfMemoryError from createMixturePdf
     * becomes a failed result; the finally block then reports to the callback on this same worker
     * thread and only afterwards posts the consumer to the main thread.
     */
    private void performSave(Consumer<PdfCreateTask> consumer) {
        NotePadLog.info("PdfCreateTask", "doSave start......");
        boolean saveResult = true;
        try {
            long startTime = System.currentTimeMillis();
            saveResult = createMixturePdf(file);
            NotePadLog.warn("PdfCreateTask", "doSave Mixture pdf "
                    + "use time: " + (System.currentTimeMillis() - startTime));
        } catch (OutOfMemoryError e) {
            saveResult = false;
            NotePadLog.error("PdfCreateTask", "setContentFile oom error: " + e.getMessage());
        } catch (Exception e) {
            saveResult = false;
            NotePadLog.error("PdfCreateTask", "setContentFile error:" + e.getMessage());
        } finally {
            if (saveResult) {
                callback.onSuccess(file);
            } else {
                callback.onFailure();
            }
            ThreadManager.getInstance().postToMain(() -> consumer.accept(PdfCreateTask.this));
            NotePadLog.warn("PdfCreateTask", "doSave end,saveResult:" + saveResult);
        }
    }

    /**
     * Worker-thread body of createPdfForSelectPage; it reports to the callback passed in rather
     * than the callback field, and posts nothing to the main thread.
     */
    private void doCreateSelectPages(File file, int[] indexes, PdfCreatedCallback callback) {
        boolean saveResult = true;
        try {
            saveResult = createSelectPagesFile(file, indexes);
        } catch (OutOfMemoryError e) {
            saveResult = false;
            NotePadLog.error("PdfCreateTask", "setContentFileForSelectPage oom error: "
                    + e.getMessage());
        } catch (Exception e) {
            saveResult = false;
            NotePadLog.error("PdfCreateTask", "setContentFileForSelectPage error:"
                    + e.getMessage());
        } finally {
            if (saveResult) {
                callback.onSuccess(file);
            } else {
                callback.onFailure();
            }
            NotePadLog.info("PdfCreateTask", "createPdfForSelectPage end,saveResult:"
                    + saveResult);
        }
    }

    /**
     * 将select的多个页面生成一个新的pdf文件. 如果有一个页面生成失败 ，都不会保存生成的pdf文件
     */
    private boolean createSelectPagesFile(File file, int... indexArr) {
        // Deletes and recreates the target as an empty file first; a null file or an IO failure
        // ends the export before the database is read.
        if (!checkFile(file)) {
            NotePadLog.error("PdfCreateTask", "setContentFile file error ");
            return false;
        }
        boolean result = true;
        // Uuids of the pages actually written, saved as metadata so the file records which note
        // pages it holds.
        ArrayList<String> pageIds = new ArrayList<>();
        List<EntityPage> pages = AppDatabase.getDatabase().pageDao().getPagesByNoteUuid(noteId);
        EntityPage startPage = AppDatabase.getDatabase().pageDao()
                .getPageByParentAndName(noteId, "start");
        // Indexes pages by the uuid of their predecessor, then walks the chain from the start
        // page: with start A, B.lastPageId = A and C.lastPageId = B, the loop yields [A, B, C].
        // Two pages sharing one lastPageId make toMap throw, which doCreateSelectPages turns into
        // a failure.
        Map<String, EntityPage> pageMap =
                pages.stream().collect(Collectors.toMap(page -> page.lastPageId, page -> page));
        List<EntityPage> targetPages = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            if (i == 0) {
                targetPages.add(startPage);
            } else {
                targetPages.add(pageMap.get(targetPages.get(i - 1).uuid));
            }
        }

        List<EntityPage> exportPages = new ArrayList<>();
        // Sorts the caller's array in place so pages come out in note order whatever order the
        // indexes were given in; out-of-range indexes are skipped and a repeated index exports
        // that page twice. Example: {4, 0, 9} on a five-page note exports pages 0 and 4, and 9 is
        // dropped.
        Arrays.sort(indexArr);
        for (int index : indexArr) {
            if (index < 0 || index >= targetPages.size()) {
                continue;
            }
            EntityPage exportPage = targetPages.get(index);
            exportPages.add(exportPage);
        }
        // Held for the whole write and released in finally; the same id is passed to awaitIfNeed
        // before each page.
        PdfLock.acquire(20);
        PdfcoreSDK newPdfcoreSDK = null;
        try {
            //创建新的PDF文档
            ParcelFileDescriptor fileDescriptor =
                    ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
            newPdfcoreSDK = new PdfcoreSDK();
            newPdfcoreSDK.createDocument(fileDescriptor);
            newPdfcoreSDK.setDocMetaText(noteVersionKey, targetVersion);
            newPdfcoreSDK.clearImportCache();
            int pageCnt = exportPages.size();
            for (int pageIndex = 0; pageIndex < pageCnt; pageIndex++) {
                PdfLock.awaitIfNeed(20);
                EntityPage targetPage = exportPages.get(pageIndex);
                if (targetPage == null) {
                    NotePadLog.error("PdfCreateTask", "targetPage is null,pageIndex:" + pageIndex);
                    result = false;
                    break;
                }

                // fromMixture is false here, so imported backgrounds come from the original
                // imported files through sdkCache rather than from an older mixed PDF.
                PdfPageInfo pageInfo = createPdfPageInfo(targetPage, pageIndex, false);
                if (pageInfo != null) {
                    newPdfcoreSDK.insertPdfPage(pageInfo);
                    pageIds.add(targetPage.uuid);
                    // The page's bitmaps are recycled right after insertion, so they do not pile
                    // up across pages.
                    recyclerBitmap(pageInfo);
                } else {
                    NotePadLog.error("PdfCreateTask", "pageInfo is null");
                    result = false;
                    break;
                }
            }
            // The file is saved only when every selected page was built; otherwise nothing is
            // saved and the finally block deletes the partial file.
            if (result) {
                NotePadLog.info("PdfCreateTask", "save document");
                newPdfcoreSDK.setDocMetaText(pagesKey, new Gson().toJson(pageIds));
                newPdfcoreSDK.saveDocument();
            }
        } catch (Exception e) {
            result = false;
            NotePadLog.error("PdfCreateTask", "createNewPdf: error: " + e.getMessage());
        } finally {
            PdfLock.release(20);
            if (newPdfcoreSDK != null) {
                newPdfcoreSDK.clearImportCache();
                newPdfcoreSDK.closeDocument();
            }
            // Closes every cached source PDF opened while building these pages.
            releaseSdks();
            if (!result) {
                file.delete();
                NotePadLog.info("PdfCreateTask", "delete temp mixture pdf");
            }
        }
        return result;
    }

    /**
     * Closes each cached source document and empties the cache, so the next pass reopens whatever
     * sources it needs.
     */
    private void releaseSdks() {
        for (PdfcoreSDK value : sdkCache.values()) {
            value.closeDocument();
        }
        sdkCache.clear();
    }

    /**
     * 将notes数据生成混合pdf文件 如果有一个页面生成失败 ，都不会保存生成的pdf文件
     * 如果混合pdf没有生成过，执行全量生成
     * 如果混合pdf有生成过，执行增量生成，生成新的buffer pdf
     */
    private boolean createMixturePdf(File file) {
        if (!checkFile(file)) {
            NotePadLog.error("PdfCreateTask", "setContentFile file error ");
            return false;
        }
        boolean result = true;
        ArrayList<String> pageIds = new ArrayList<>();
        List<EntityPage> pages = AppDatabase.getDatabase().pageDao().getPagesByNoteUuid(noteId);
        EntityPage startPage = AppDatabase.getDatabase().pageDao()
                .getPageByParentAndName(noteId, "start");
        // Same start-page chain walk as in createSelectPagesFile, giving the note's pages in
        // order.
        Map<String, EntityPage> pageMap =
                pages.stream().collect(Collectors.toMap(page -> page.lastPageId, page -> page));
        List<EntityPage> targetPages = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            if (i == 0) {
                targetPages.add(startPage);
            } else {
                targetPages.add(pageMap.get(targetPages.get(i - 1).uuid));
            }
        }

        // Opens the previously stored mixed PDF if its attachment file exists and reads its
        // page-id list; checkPdfVersion returns an empty list when the stored version differs from
        // targetVersion or the id count differs from the page count, and then no page can count as
        // coming from the old file.
        EntityAttach oldAttach = AppDatabase.getDatabase().attachDao()
                .getByParentId(noteId, 12);
        oldMixturePdfSdk = getPdfCoreSdkByAttach(oldAttach);
        oldPageIds = checkPdfVersion(oldMixturePdfSdk, oldAttach);

        // Queried after checkPdfVersion, which may have deleted mixture attachments, so it sees
        // the database as that check left it.
        boolean hasMixtureFile = hasMixtureFile(noteId);
        if (!hasMixtureFile) {
            //全量生成
            NotePadLog.warn("PdfCreateTask", "setContentFile full generate,page count:" + targetPages.size());
            // The old document is closed before the full path because updateAllPages reuses the
            // oldMixturePdfSdk field as its working document.
            if (oldMixturePdfSdk != null) {
                oldMixturePdfSdk.closeDocument();
                oldMixturePdfSdk = null;
            }
            // Two passes: createBasePdf writes page sizes and imported PDF backgrounds into a
            // temporary file, and updateAllPages copies that into the target while drawing each
            // page's layers. A null base file from a failed first pass makes updateAllPages return
            // false.
            File basePdfFile = createBasePdf(targetPages, file);
            return updateAllPages(basePdfFile, file, targetPages);
        }

        //增量生成
        NotePadLog.warn("PdfCreateTask", "setContentFile increment generate" + ",page count:" + targetPages.size());
        PdfcoreSDK newPdfcoreSDK = null;
        // Uuids of pages marked as edited; those pages are rebuilt even when present in the old
        // file.
        Set<String> changedPages = PageChangedUtils.readPages(
                HnNotePadApplication.getInstance().getApplicationContext(), noteId);
        PdfLock.acquire(20);
        try {
            //创建新的PDF文档
            ParcelFileDescriptor fileDescriptor =
                    ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
            newPdfcoreSDK = new PdfcoreSDK();
            newPdfcoreSDK.createDocument(fileDescriptor);
            newPdfcoreSDK.setDocMetaText(noteVersionKey, targetVersion);
            newPdfcoreSDK.clearImportCache();
            int pageCnt = targetPages.size();
            NotePadLog.warn("PdfCreateTask", "page count:" + pageCnt + ", changed count:" + changedPages.size());
            for (int pageIndex = 0; pageIndex < pageCnt; pageIndex++) {
                PdfLock.awaitIfNeed(20);
                if (cancelled) {
                    NotePadLog.error("PdfCreateTask", "task cancel. pageIndex:" + pageIndex);
                    result = false;
                    break;
                }

                EntityPage targetPage = targetPages.get(pageIndex);
                if (targetPage == null) {
                    NotePadLog.error("PdfCreateTask", "targetPage is null,pageIndex:" + pageIndex);
                    result = false;
                    break;
                }
                // A page is copied as-is only if the old document is open, its id is in the old
                // list and it is not in the changed set; changed old pages are rebuilt with
                // fromMixture true, pages new to the note with fromMixture false.
                boolean isFromOldFile = oldMixturePdfSdk != null && oldPageIds.contains(targetPage.uuid);
                boolean changed = changedPages.contains(targetPage.uuid);
                PdfPageInfo pageInfo = null;
                if (isFromOldFile) {
                    if (!changed) {
                        //增量可以复用的的页面
                        int oldPageIndex = oldPageIds.indexOf(targetPage.uuid) + 1;
                        newPdfcoreSDK.importSinglePage(oldMixturePdfSdk.getDocPtr(), oldPageIndex, pageIndex);
                        pageIds.add(targetPage.uuid);
                        // Copied pages skip the bitmap path, so there is nothing to recycle for
                        // them.
                        continue;
                    } else {
                        //增量可以复用，但页面有更改
                        pageInfo = createPdfPageInfo(targetPage, pageIndex, true);
                    }
                } else {
                    pageInfo = createPdfPageInfo(targetPage, pageIndex, false);
                }
                if (pageInfo != null) {
                    newPdfcoreSDK.insertPdfPage(pageInfo);
                    recyclerBitmap(pageInfo);
                    pageIds.add(targetPage.uuid);
                } else {
                    NotePadLog.error("PdfCreateTask", "pageInfo is null");
                    result = false;
                    break;
                }
            }
            // Metadata, bookmarks and the save happen only when every page succeeded; of the build
            // passes in this class, only this incremental path applies bookmarks.
            if (result) {
                //创建添加大纲
                NotePadLog.warn("PdfCreateTask", "save document");
                newPdfcoreSDK.setDocMetaText(pagesKey, new Gson().toJson(pageIds));
                new PdfBookmarkManager(noteId).applyBookmarks(newPdfcoreSDK, targetPages);
                newPdfcoreSDK.saveDocument();
            }
        } catch (Exception e) {
            result = false;
            NotePadLog.error("PdfCreateTask", "createNewPdf: error: " + e.getMessage());
        } finally {
            // Releases the lock, then closes the old document, the new document and the cached
            // sources; the target is deleted on failure so no partial mixed PDF remains.
            PdfLock.release(20);
            if (oldMixturePdfSdk != null) {
                oldMixturePdfSdk.closeDocument();
            }
            if (newPdfcoreSDK != null) {
                newPdfcoreSDK.clearImportCache();
                newPdfcoreSDK.closeDocument();
            }
            releaseSdks();
            if (!result) {
                file.delete();
                NotePadLog.error("PdfCreateTask", "delete temp mixture pdf");
            }
        }
        return result;
    }

    /**
     * True only when an attachment row exists for this note with code 12 and its file is present
     * on disk; a row whose file is gone counts as no mixture file and sends createMixturePdf down
     * the full path.
     */
    private static boolean hasMixtureFile(String noteId) {
        EntityAttach oldAttach = AppDatabase.getDatabase().attachDao()
                .getByParentId(noteId, 12);
        if (oldAttach != null) {
            File oldFile = NotesUtils.getCurAttachFile(HnNotePadApplication.getInstance(),
                    oldAttach.parentUuid, oldAttach.fileName);
            if (oldFile != null && oldFile.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes any existing file and creates a fresh empty one, so a build never starts from stale
     * content; returns false for null or when creation fails.
     */
    private boolean checkFile(File file) {
        if (file == null) {
            NotePadLog.error("PdfCreateTask", "checkFile file is null");
            return false;
        }
        try {
            file.delete();
            return file.createNewFile() && file.exists();
        } catch (IOException e) {
            NotePadLog.error("PdfCreateTask", "checkFile create failure");
        }
        return false;
    }

    /**
     * Returns the old file's page ids only when its version metadata equals targetVersion and the
     * id count equals its page count; on either mismatch it asks NoteDataManager to delete the
     * note's mixture attachments and returns an empty list. A null document yields an empty list
     * and deletes nothing.
     */
    private ArrayList<String> checkPdfVersion(PdfcoreSDK pdfcoreSDK, EntityAttach attach) {
        ArrayList<String> pageIds = new ArrayList<>();
        if (pdfcoreSDK != null) {
            String noteVersion = pdfcoreSDK.getDocMetaText(noteVersionKey);
            NotePadLog.info("PdfCreateTask", "checkPdfVersion noteVersion:" + noteVersion
                    + " targetVersion:" + targetVersion);
            if (targetVersion.equals(noteVersion)) {
                pageIds = loadOldPageIds(pdfcoreSDK, attach);
                int oldPageCnt = pdfcoreSDK.getPageCount();
                if (oldPageCnt != pageIds.size()) {
                    NotePadLog.error("PdfCreateTask", "page count not same,delete old mixture pdf");
                    pageIds.clear();
                    NoteDataManager.deleteMixturePdfAttachs(noteId);
                }
            } else {
                NotePadLog.error("PdfCreateTask", "pdf version is old, delete old mixture pdf");
                NoteDataManager.deleteMixturePdfAttachs(noteId);
            }
        }
        return pageIds;
    }

    /**
     * Parses the page-id metadata as a JSON array of strings; a null attach, missing or empty
     * metadata, or an empty array all give an empty list. Example: ["a","b"] yields [a, b].
     */
    private ArrayList<String> loadOldPageIds(PdfcoreSDK oldPdfCoreSdk, EntityAttach attach) {
        ArrayList<String> pageIdList = new ArrayList<>();
        if (attach != null) {
            String ids = oldPdfCoreSdk.getDocMetaText(pagesKey);
            if (TextUtils.isEmpty(ids)) {
                NotePadLog.error("PdfCreateTask", "loadOldMixturePageIdList savedPages is empty");
                return pageIdList;
            }
            Gson gson = new Gson();
            ArrayList<String> pageIds = gson.fromJson(ids,
                    new TypeToken<ArrayList<String>>() {
                    }.getType());
            if (!CollectionUtils.isEmpty(pageIds)) {
                pageIdList.addAll(pageIds);
            }
        }
        return pageIdList;
    }

    /**
     * Splits an int into its four bytes from most to least significant, each 0 to 255; 0xFF336699
     * gives [255, 51, 102, 153]. Masking after the shift keeps the top byte positive even when the
     * value is negative.
     */
    private int[] splitIntToBytes(int value) {
        int[] result = new int[4];
        result[0] = value >> 24 & 0xFF;
        result[1] = value >> 16 & 0xFF;
        result[2] = value >> 8 & 0xFF;
        result[3] = value & 0xFF;
        return result;
    }

    /**
     * First pass of the full build: writes one page per note page, sized by getPageSize and
     * carrying the imported PDF page where there is one, into a temp file in the note directory.
     * Returns that file on success; on failure or cancel it deletes both the temp file and
     * targetFile and returns null. It writes no metadata; updateAllPages adds that.
     */
    private File createBasePdf(List<EntityPage> targetPages, File targetFile) {
        NotePadLog.warn("PdfCreateTask", "createBasePdf start，page count:" + targetPages.size());
        long startTime = System.currentTimeMillis();
        boolean result = true;
        File baseFile = null;
        PdfcoreSDK basePdfcoreSDK = null;
        PdfLock.acquire(20);
        try {
            baseFile = createTempPdfFile(NotesUtils.getNotesSubDir(
                    HnNotePadApplication.getInstance(), noteId).getCanonicalPath());
            // The early return still runs the finally block, which releases the lock and deletes
            // targetFile because result is already false.
            if (baseFile == null) {
                result = false;
                return null;
            }
            ParcelFileDescriptor fileDescriptor =
                    ParcelFileDescriptor.open(baseFile, ParcelFileDescriptor.MODE_READ_WRITE);
            basePdfcoreSDK = new PdfcoreSDK();
            basePdfcoreSDK.createDocument(fileDescriptor);
            basePdfcoreSDK.clearImportCache();
            for (int i = 0; i < targetPages.size(); i++) {
                PdfLock.awaitIfNeed(20);
                if (cancelled) {
                    NotePadLog.error("PdfCreateTask", "createBasePdf task cancel. pageIndex:" + i);
                    result = false;
                    break;
                }
                EntityPage targetPage = targetPages.get(i);
                if (targetPage == null) {
                    NotePadLog.error("PdfCreateTask", "createBasePdf targetPage is null,pageIndex:" + i);
                    result = false;
                    break;
                }
                PdfPageInfo pageInfo = createBasePageInfo(targetPage, i);
                if (pageInfo != null) {
                    basePdfcoreSDK.insertBasePdfPage(pageInfo);
                } else {
                    result = false;
                    NotePadLog.error("PdfCreateTask", "createBasePdf pageInfo is null");
                    break;
                }
            }
            if (result) {
                basePdfcoreSDK.saveDocument();
            }
        } catch (Exception e) {
            result = false;
            NotePadLog.error("PdfCreateTask", "createBasePdf error: " + e.getMessage());
        } finally {
            PdfLock.release(20);
            if (basePdfcoreSDK != null) {
                basePdfcoreSDK.clearImportCache();
                basePdfcoreSDK.closeDocument();
            }
            releaseSdks();
            if (!result) {
                FileUtils2.deleteFileQuietly(baseFile);
                FileUtils2.deleteFileQuietly(targetFile);
                NotePadLog.error("PdfCreateTask", "createBasePdf failure,delete base pdf");
            } else {
                NotePadLog.warn("PdfCreateTask", "createBasePdf success, "
                        + "use time:" + (System.currentTimeMillis() - startTime));
            }
        }
        return result ? baseFile : null;
    }

    /**
     * Sets only size, direction, index and uuid, plus a source document pointer and page number
     * for imported pages; no bitmaps are made in this pass. Returns null when the imported source
     * cannot be opened, which fails the whole pass.
     */
    private PdfPageInfo createBasePageInfo(EntityPage page, int pageIndex) {
        PageParamsExpanded paramsExpanded = FileOperationManager.parsePageParamsExpanded(page.data2);
        int[] originSize = getPageSize(paramsExpanded);
        int srcWidth = originSize[0];
        int srcHeight = originSize[1];
        int direction = paramsExpanded.getDirection();
        PdfPageInfo.Builder builder =
                new PdfPageInfo.Builder(srcWidth, srcHeight, direction, pageIndex, page.uuid);
        String importUuid = page.importFileUuid;
        if (!TextUtils.isEmpty(importUuid)) {
            int importPageNumber = page.importFilePage;
            PdfcoreSDK pdf = getSrcPdfCoreSdk(importUuid);
            if (pdf == null) {
                NotePadLog.error("PdfCreateTask", "createBasePdfPageInfo srcPdfCoreSdk is null");
                return null;
            }
            builder.setSrcDocPtr(pdf.getDocPtr());
            // The page number is passed as text; importFilePage is used unchanged here, while
            // getImageRotation receives importFilePage minus one.
            builder.setSrcPage(String.valueOf(importPageNumber));
        }
        return builder.build();
    }

    /**
     * Second pass of the full build. It copies the base file into a temp file held in
     * oldMixturePdfSdk and updates each page in place with its layers and background; whenever
     * used memory passes the threshold, it saves that temp file and continues in a fresh copy of
     * it. The last temp file is renamed to targetFile, and version and page-id metadata are
     * written only on success.
     */
    private boolean updateAllPages(File baseFile, File targetFile, List<EntityPage> targetPages) {
        if (baseFile == null || !baseFile.exists()) {
            NotePadLog.error("PdfCreateTask", "updateAllPages basePdf is error");
            return false;
        }
        NotePadLog.warn("PdfCreateTask", "updateAllPages start,curMemory:" + CommonUtils2.getUsedMemory());
        long startTime = System.currentTimeMillis();
        boolean result = true;
        PdfLock.acquire(20);
        PdfcoreSDK pdfcoreSDK = null;
        int saveTimes = 0;
        File tempPdf = null;
        try {
            ArrayList<String> pageIdList = new ArrayList<>();
            File tempBasePdf = baseFile;
            // Combined with the page count, it forms a range such as "1-12" running from the first
            // page to the last.
            final String rule = "1-";
            for (int pageIndex = 0; pageIndex < targetPages.size(); pageIndex++) {
                PdfLock.awaitIfNeed(20);
                if (cancelled) {
                    NotePadLog.error("PdfCreateTask", "updateAllPages task cancel. pageIndex:" + pageIndex);
                    result = false;
                    break;
                }
                EntityPage targetPage = targetPages.get(pageIndex);
                if (targetPage == null) {
                    NotePadLog.error("PdfCreateTask", "updateAllPages targetPage is null,pageIndex:"
                            + pageIndex);
                    result = false;
                    break;
                }
                // True for the first page, which sets up the first working copy; later pages enter
                // only when getUsedMemory reports more than 3 * 1024 * 1024.
                if (pageIndex == 0 || CommonUtils2.getUsedMemory() > 3 * 1024 * 1024) {
                    // On a later entry, the current working copy is saved, closed and becomes the
                    // source for the next copy; on the first page tempPdf is still null, so the
                    // base file itself is the source.
                    if (oldMixturePdfSdk != null && tempPdf != null) {
                        oldMixturePdfSdk.saveDocument();
                        oldMixturePdfSdk.closeDocument();
                        oldMixturePdfSdk = null;
                        saveTimes++;
                        tempBasePdf = tempPdf;
                    }
                    tempPdf = createTempPdfFile(tempBasePdf.getParent());
                    if (tempPdf == null || !tempPdf.exists()) {
                        NotePadLog.error("PdfCreateTask", "getTempPdfFile error,pageIndex:"
                                + pageIndex);
                        result = false;
                        break;
                    }
                    ParcelFileDescriptor parcelFileDescriptor =
                            ParcelFileDescriptor.open(tempBasePdf, ParcelFileDescriptor.MODE_READ_WRITE);
                    pdfcoreSDK = new PdfcoreSDK();
                    pdfcoreSDK.openDocument(parcelFileDescriptor);
                    parcelFileDescriptor = ParcelFileDescriptor.open(tempPdf, ParcelFileDescriptor.MODE_READ_WRITE);
                    oldMixturePdfSdk = new PdfcoreSDK();
                    oldMixturePdfSdk.createDocument(parcelFileDescriptor);
                    oldMixturePdfSdk.clearImportCache();
                    // Copies all pages of the previous file into the new working copy at position
                    // 0, after which the previous file is closed and deleted.
                    oldMixturePdfSdk.importPages(pdfcoreSDK.getDocPtr(), rule + pdfcoreSDK.getPageCount(), 0);
                    pdfcoreSDK.closeDocument();
                    pdfcoreSDK = null;
                    FileUtils2.deleteFileQuietly(tempBasePdf);
                }
                // fromMixture true makes createPdfPageInfo take imported backgrounds from
                // oldMixturePdfSdk, which here is the working copy, and the source pointer is then
                // set again to that same document.
                PdfPageInfo pageInfo = createPdfPageInfo(targetPage, pageIndex, true);
                if (pageInfo == null) {
                    NotePadLog.error("PdfCreateTask", "updateAllPages pageInfo is null");
                    result = false;
                    break;
                }
                pageInfo.setPdfBg(!TextUtils.isEmpty(targetPage.importFileUuid));
                pageInfo.setSrcPdfPtr(oldMixturePdfSdk.getDocPtr());
                oldMixturePdfSdk.updateSinglePage(pageInfo);
                recyclerBitmap(pageInfo);
                pageIdList.add(targetPage.uuid);
            }
            if (result) {
                NotePadLog.warn("PdfCreateTask", "updateAllPages save document ...");
                Gson gson = new Gson();
                String jsonPageList = gson.toJson(pageIdList);
                // Metadata goes only on the final working copy, so a later checkPdfVersion finds
                // both the version and an id list whose length matches the page count.
                oldMixturePdfSdk.setDocMetaText(pagesKey, jsonPageList);
                oldMixturePdfSdk.setDocMetaText(noteVersionKey, targetVersion);
                oldMixturePdfSdk.saveDocument();
                saveTimes++;
            }
        } catch (Exception e) {
            result = false;
            NotePadLog.error("PdfCreateTask", "updateAllPages error: " + e.getMessage());
        } finally {
            PdfLock.release(20);
            if (pdfcoreSDK != null) {
                pdfcoreSDK.clearImportCache();
                pdfcoreSDK.closeDocument();
            }
            if (oldMixturePdfSdk != null) {
                oldMixturePdfSdk.clearImportCache();
                oldMixturePdfSdk.closeDocument();
                oldMixturePdfSdk = null;
            }
            releaseSdks();
            //给最终生成的文件重命名 rename
            if (tempPdf != null && tempPdf.exists()) {
                boolean renameResult = tempPdf.renameTo(targetFile);
                NotePadLog.warn("PdfCreateTask", "updateAllPages rename " + renameResult);
            }
            if (!result) {
                FileUtils2.deleteFileQuietly(targetFile);
                NotePadLog.error("PdfCreateTask", "updateAllPages failure,delete temp files");
            } else {
                NotePadLog.warn("PdfCreateTask", "updateAllPages success, saveTimes:" + saveTimes + ",use time:"
                        + (System.currentTimeMillis() - startTime));
            }
            NoteDataManager.deleteTempPdfFiles(noteId);
        }
        return result;
    }

    /**
     * Builds one page's description for insertion or update: PDF size from getPageSize, layer
     * bitmaps at getScaledSize, and a background from an imported PDF page, a fitted background
     * image, or a paper color with a ruling bitmap or a background uuid. It returns null only when
     * the page has an imported PDF whose source document is unavailable.
     */
    private PdfPageInfo createPdfPageInfo(EntityPage page, int pageIndex, boolean fromMixture) {
        PageParamsExpanded paramsExpanded = FileOperationManager.parsePageParamsExpanded(page.data2);
        int[] originSize = getPageSize(paramsExpanded);
        int srcWidth = originSize[0];
        int srcHeight = originSize[1];
        int direction = paramsExpanded.getDirection();
        int[] targetSize = getScaledSize(paramsExpanded);
        int targetWidth = targetSize[0];
        int targetHeight = targetSize[1];
        PdfPageInfo.Builder builder =
                new PdfPageInfo.Builder(srcWidth, srcHeight, direction, pageIndex, page.uuid);
        Context context = HnNotePadApplication.getInstance().getApplicationContext();

        String entFilePath = getEntPath(page);
        String elementPath = getElementPath(page);
        String importUuid = page.importFileUuid;
        // Layers are rendered only when the page has a stroke file or an element file; a page with
        // neither gets no layer bitmaps.
        if (!TextUtils.isEmpty(entFilePath) || !TextUtils.isEmpty(elementPath)) {
            int paperWidth = paramsExpanded.getWidth();
            int paperHeight = paramsExpanded.getHeight();
            // A zero side in the page params falls back to 1322 x 1870, the same default
            // getScaledSize uses, so the paper size and the bitmap size stay in proportion.
            if (paperWidth == 0 || paperHeight == 0) {
                paperWidth = 1322;
                paperHeight = 1870;
            }
            // When the helper offers layer rendering, whiteboard, handwriting and highlighter are
            // drawn into separate bitmaps; otherwise one combined thumbnail is drawn and handed
            // over in the highlighter slot.
            if (PdfPageThumbnails.isFunctionValid("NotePageThumbnailHelper", "renderBitmapsForLayer")) {
                Bitmap whiteboardBitmap =
                        BitmapUtils2.createSafeBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                Bitmap handwritingBitmap =
                        BitmapUtils2.createSafeBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                Bitmap highlighterBitmap =
                        BitmapUtils2.createSafeBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                NotePageThumbnailHelper.renderBitmapsForLayer(context, paperWidth, paperHeight, noteDir,
                        entFilePath, elementPath, whiteboardBitmap, handwritingBitmap, highlighterBitmap);
                // Layers are turned by the imported source page's rotation; pages without an
                // import get 0 and rotateBitmap returns them unchanged.
                int rotate = getImageRotation(importUuid, page.importFilePage - 1);
                whiteboardBitmap = rotateBitmap(whiteboardBitmap, rotate);
                handwritingBitmap = rotateBitmap(handwritingBitmap, rotate);
                highlighterBitmap = rotateBitmap(highlighterBitmap, rotate);
                builder.setWhiteboardBitmap(whiteboardBitmap);
                builder.setHandwritingBitmap(handwritingBitmap);
                builder.setHighlighterBitmap(highlighterBitmap);
            } else {
                Bitmap whiteboardBitmap =
                        BitmapUtils2.createSafeBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                NotePageThumbnailHelper.getThumbnail(context, paperWidth, paperHeight, noteDir,
                        entFilePath, elementPath, whiteboardBitmap);
                int rotate = getImageRotation(importUuid, page.importFilePage - 1);
                builder.setHighlighterBitmap(rotateBitmap(whiteboardBitmap, rotate));
            }
        }

        if (!TextUtils.isEmpty(importUuid)) {
            PdfcoreSDK pdf;
            // With fromMixture, the background is read from oldMixturePdfSdk at the page's
            // position in oldPageIds plus one; otherwise from the original imported file at
            // importFilePage.
            if (fromMixture) {
                pdf = oldMixturePdfSdk;
                if (pdf == null) {
                    NotePadLog.error("PdfCreateTask", "createPdfPageInfo mOldMixturePdfCoreSdk is null");
                    return null;
                }
                builder.setSrcDocPtr(pdf.getDocPtr());
                builder.setSrcPage(String.valueOf(oldPageIds.indexOf(page.uuid) + 1));
                builder.setFromMixture(true);
            } else {
                pdf = getSrcPdfCoreSdk(importUuid);
                if (pdf == null) {
                    NotePadLog.error("PdfCreateTask", "createPdfPageInfo srcPdfCoreSdk is null");
                    return null;
                }
                builder.setSrcDocPtr(pdf.getDocPtr());
                builder.setSrcPage(String.valueOf(page.importFilePage));
            }
        } else {
            PageBackgroundParams backgroundParams =
                    FileOperationManager.getInstance().parseBackgroundParams(page.backgroundUuid);
            int type = backgroundParams.getType();
            // 图片背景
            if (type == 1 || type == 4) {
                Bitmap bgImageBitmap = BackgroundUtils.decodeBgImage(
                        backgroundParams.getBackgroundAttachId(), noteId);
                // The image is scaled to the rectangle from computeFitRect and drawn at its offset
                // on a target-sized canvas, leaving the rest transparent; the decoded and scaled
                // bitmaps are recycled once drawn.
                if (bgImageBitmap != null) {
                    Rect frameRect = new Rect();
                    BackgroundUtils.computeFitRect(targetWidth, targetHeight, frameRect, bgImageBitmap);
                    Bitmap afterBitmap = Bitmap.createScaledBitmap(bgImageBitmap,
                            frameRect.right - frameRect.left, frameRect.bottom - frameRect.top, true);
                    Bitmap bmpBg = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                    Canvas myCanvas = new Canvas(bmpBg);
                    myCanvas.drawBitmap(afterBitmap, frameRect.left, frameRect.top, new Paint());

                    builder.setBgBitmap(bmpBg);
                    bgImageBitmap.recycle();
                    afterBitmap.recycle();
                } else {
                    // A missing image leaves the page without any background set.
                    NotePadLog.error("PdfCreateTask", "createPdfPageInfo getBgImageBitmap returns null, type:" + type);
                }
            } else {
                // The paper color goes in as four bytes; when a ruling drawer exists for the
                // background id it renders a bitmap with dark mode set from how dark the color is,
                // and without one only a background uuid is passed.
                int rgbColor = backgroundParams.getNewColor();
                builder.setBgColor(splitIntToBytes(rgbColor));
                PaperRenderer drawer =
                        BgLineUtils.getBackgroundDrawer(backgroundParams.getBackgroundId());
                if (drawer != null) {
                    drawer.setDarkMode(CommonUtils2.isDarkColor(backgroundParams.getNewColor()));
                    Bitmap bitmap = drawer.renderBitmap(paramsExpanded, rgbColor);
                    builder.setBgBitmap(bitmap);
                } else {
                    String bgUuid = String.valueOf(FileOperationManager.getInstance().getBackgroundIdOrDefault(backgroundParams));
                    builder.setBgUuid(bgUuid);
                }
            }
        }
        return builder.build();
    }

    /**
     * Resolves the page's data1 attachment to a path in the note directory; null when the page has
     * no id or the attachment row is missing. The file itself is not checked for existence.
     */
    private String getElementPath(EntityPage page) {
        String elementUuid = page.data1;
        if (!TextUtils.isEmpty(elementUuid)) {
            EntityAttach elementAttach = AppDatabase.getDatabase().attachDao()
                    .getAttachByUuid(elementUuid);
            if (elementAttach == null) {
                NotePadLog.info("PdfCreateTask", "getElementPath elementAttach is null");
                return null;
            }
            String pngName = elementAttach.fileName;
            return noteDir + "/" + pngName;
        }
        return null;
    }

    /**
     * Resolves the page's dataFileUuid attachment to a path in the note directory; null when the
     * id is empty or the attachment row is missing, with no check that the file exists.
     */
    private String getEntPath(EntityPage page) {
        String entUuid = page.dataFileUuid;
        if (!TextUtils.isEmpty(entUuid)) {
            EntityAttach entAttach = AppDatabase.getDatabase().attachDao()
                    .getAttachByUuid(entUuid);
            if (entAttach == null) {
                NotePadLog.info("PdfCreateTask", "getEntPath entAttach is null");
                return null;
            }
            String entFileName = entAttach.fileName;
            return noteDir + "/" + entFileName;
        }
        return null;
    }

    /**
     * Returns the cached document for an import uuid, or opens it from its attachment and caches
     * it; failures are not cached, so a later page retries the lookup.
     */
    private PdfcoreSDK getSrcPdfCoreSdk(String uuid) {
        PdfcoreSDK pdf = sdkCache.get(uuid);
        if (pdf != null) {
            return pdf;
        }
        EntityAttach importAttach = AppDatabase.getDatabase().attachDao().getAttachByUuid(uuid);
        pdf = getPdfCoreSdkByAttach(importAttach);
        if (pdf == null) {
            NotePadLog.error("PdfCreateTask", "getSrcPdfcoreSDK error");
        } else {
            sdkCache.put(uuid, pdf);
        }
        return pdf;
    }

    /**
     * Opens the attachment's file from the note directory in read-write mode. Returns null for a
     * null attach, a missing file or an IOException; the caller owns a returned document and must
     * close it.
     */
    private PdfcoreSDK getPdfCoreSdkByAttach(EntityAttach attach) {
        if (attach == null) {
            return null;
        }
        String fileName = attach.fileName;
        String parent = NotesUtils.getNotesSubDir(
                HnNotePadApplication.getInstance().getApplicationContext(), noteId).getPath();
        File srcFile = new File(parent + "/" + fileName);
        if (!srcFile.exists()) {
            NotePadLog.error("PdfCreateTask", "getPdfCoreSdkByEntityAttach srcFile.exists() false");
            return null;
        }
        PdfcoreSDK pdf = new PdfcoreSDK();
        ParcelFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor =
                    ParcelFileDescriptor.open(srcFile, ParcelFileDescriptor.MODE_READ_WRITE);
            pdf.openDocument(fileDescriptor);
        } catch (IOException e) {
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch (IOException closeException) {
                    NotePadLog.error("PdfCreateTask", "getPdfCoreSdkByEntityAttach close error");
                }
            }
            NotePadLog.error("PdfCreateTask", "getPdfCoreSdkByEntityAttach IOException e : "
                    + e.getMessage() + "  size:" + srcFile.length());
            return null;
        }
        return pdf;
    }

    /**
     * Converts page params to PDF points. Example: width 1322 gives 1322 * 0.15875 = 209.87, times
     * 2.8346457 is about 594.9, truncated to 594; height 1870 gives about 841.5, truncated to 841.
     * Null params or a zero side keep 595 x 841.
     */
    private int[] getPageSize(PageParamsExpanded pageParamsExpanded) {
        int defaultSrcWidth = 595;
        int defaultSrcHeight = 841;
        // 毫米转换为磅(pt)
        float mmToPoint = 2.8346457f;
        int[] originSize = {defaultSrcWidth, defaultSrcHeight};
        if (pageParamsExpanded != null) {
            int width = pageParamsExpanded.getWidth();
            int height = pageParamsExpanded.getHeight();
            if (width != 0 && height != 0) {
                float paperWidth = width * 0.15875f;
                float paperHeight = height * 0.15875f;
                int srcWidth = (int) (paperWidth * mmToPoint);
                int srcHeight = (int) (paperHeight * mmToPoint);
                originSize[0] = srcWidth;
                originSize[1] = srcHeight;
            }
        }
        return originSize;
    }

    /**
     * Size of the layer bitmaps: params width and height times 1.2, truncated; a zero side falls
     * back to 1322 x 1870, giving 1586 x 2244. Unlike getPageSize, it does not accept null params.
     */
    private int[] getScaledSize(PageParamsExpanded pageParamsExpanded) {
        int defaultWidth = 1322;
        int defaultHeight = 1870;
        float factor = 1.2f;
        int srcWidth = pageParamsExpanded.getWidth();
        int srcHeight = pageParamsExpanded.getHeight();
        if (srcWidth == 0 || srcHeight == 0) {
            srcWidth = defaultWidth;
            srcHeight = defaultHeight;
        }
        int targetWidth = (int) ((float) srcWidth * factor);
        int targetHeight = (int) ((float) srcHeight * factor);
        return new int[]{targetWidth, targetHeight};
    }

    /**
     * Names the file temp_pdf_ followed by the current milliseconds and .pdf under parent; callers
     * treat a null or missing result as failure.
     */
    private File createTempPdfFile(String parent) {
        String fileName = "temp_pdf_" + System.currentTimeMillis() + ".pdf";
        return FileUtils2.recreateFile(parent + File.separator + fileName);
    }

    /**
     * Rotates about the centre by 360 - degree, so 90 becomes a 270 rotation. createBitmap sizes
     * the result to the rotated bounds, so a 90 rotation swaps width and height; null or 0 returns
     * the input unchanged.
     */
    private Bitmap rotateBitmap(Bitmap orginBitmap, int degree) {
        if (orginBitmap == null || degree == 0) {
            return orginBitmap;
        }
        NotePadLog.info("PdfCreateTask", "getRotateBitmap rotate:" + degree);
        int w = orginBitmap.getWidth();
        int h = orginBitmap.getHeight();
        int newWidth = w;
        int newHeight = h;

        Matrix matrix = new Matrix();
        matrix.setRotate(360 - degree, newWidth * 1.0f / 2, newHeight * 1.0f / 2);

        return Bitmap.createBitmap(orginBitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * Gives 0 when there is no import or its source cannot be opened; otherwise pageNo goes
     * straight to getPageRotation, and callers pass importFilePage - 1. The second lookup is
     * served from sdkCache.
     */
    private int getImageRotation(String importFileUuid, int pageNo) {
        int rotate = 0;
        if (!TextUtils.isEmpty(importFileUuid) && getSrcPdfCoreSdk(importFileUuid) != null) {
            rotate = getSrcPdfCoreSdk(importFileUuid).getPageRotation(pageNo);
        }
        return rotate;
    }

    /**
     * Two tasks match only when both note id and instance id agree; null never matches.
     */
    public boolean isSameTask(PdfCreateTask pdfCreateTask) {
        return pdfCreateTask != null && noteId.equals(pdfCreateTask.getNoteId())
                && instanceId == pdfCreateTask.getId();
    }

    /**
     * Recycles the background, element, highlighter and handwriting bitmaps held by a page info
     * once it has been written, skipping any already recycled.
     */
    private void recyclerBitmap(PdfPageInfo pageInfo) {
        if (pageInfo == null) {
            return;
        }
        Bitmap bitmap = pageInfo.getBgBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = pageInfo.getElementBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = pageInfo.getHighlighterBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = pageInfo.getHandwritingBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Only requests a stop: the mixed-PDF passes notice it before their next page, fail, delete
     * their output and report failure.
     */
    public void cancel() {
        cancelled = true;
    }

    public int getId() {
        return instanceId;
    }

    public void setOnPdfCreatedCallback(PdfCreatedCallback callback) {
        this.callback = callback;
    }

    public String getNoteId() {
        return noteId;
    }

    /**
     * Runs the mixed-PDF build on the thread pool; the consumer receives this task on the main
     * thread after the callback has been called.
     */
    public void doSave(Consumer<PdfCreateTask> consumer) {
        ThreadPoolManager.getInstance().execute(() -> performSave(consumer));
    }

    /**
     * Builds a PDF of the pages at the given positions, in note order, on the thread pool; the
     * callback runs on the pool thread.
     */
    public void createPdfForSelectPage(File file, PdfCreatedCallback callback,
                  int... indexArr) {
        ThreadPoolManager.getInstance().execute(() -> doCreateSelectPages(file, indexArr, callback));
    }

    /**
     * Receives the finished file on success or a bare failure; both are called from the worker
     * thread.
     */
    public interface PdfCreatedCallback {
        void onSuccess(File file);

        void onFailure();
    }
}
