/*
 * Static helpers for a note's stored data: files in the note directory, attachment rows, the page
 * chain, recent-edit flags, titles, cloud-sync status and the search index. Pages form a linked
 * list through lastPageId. The head page holds "start" and each other page holds the uuid of the
 * page before it. The repair methods rebuild this chain when links are missing, shared or broken.
 * Mixture PDFs are regenerated by saveMixturePdfAgain, and the PdfCreatedCallback it registers
 * stores the result through saveMixturePdfDataInfo and markNoteForCloudSync.
 */
package com.hihonor.notes.pdfviewer.impl;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.DfxStore;
import com.hihonor.notepad.migration.utils.MimeType;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityElement;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.pdfviewer.pdf.PageChangedUtils;
import com.hihonor.notes.pdfviewer.pdf.PdfCreateTask;
import com.hihonor.notes.pdfviewer.pdf.SaveTaskManager;
import com.hihonor.notes.search.MagicSearchDispatcher;

import logging2.NotePadLog;

import app.cloud.codec.FileHmacUtils;
import notes.database.NoteDbUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NoteDataManager {
    private static final String TAG = "NoteDataManager";

    /**
     * Removes the note directory only when it exists and holds no entries; a directory with any
     * file left in it is kept.
     */
    private static void deleteEmptyNoteDir(Context context, String noteUuid) {
        File noteUuidDir = NotesUtils.getNotesSubDir(context, noteUuid);
        if (noteUuidDir != null && noteUuidDir.exists() && noteUuidDir.listFiles() != null
                && noteUuidDir.listFiles().length == 0) {
            noteUuidDir.delete();
        }
    }

    /**
     * Returns without action when any argument is null or empty. A missing file is not an error,
     * and the empty-directory cleanup runs either way.
     */
    public static void deleteNoteFile(Context context, String noteUuid, String deleteFileName) {
        if (context == null || TextUtils.isEmpty(noteUuid) || TextUtils.isEmpty(deleteFileName)) {
            return;
        }
        File oldFile = new File(NotesUtils.getNotesSubDir(context, noteUuid), deleteFileName);

        if (oldFile.exists()) {
            boolean delete = oldFile.delete();
            NotePadLog.info(TAG, "deleteOldFile: " + oldFile.getName() + " success --> " + delete);
        }
        // Runs after the file delete, so removing the note's last file also removes its directory.
        deleteEmptyNoteDir(context, noteUuid);
    }

    /**
     * 删除笔记中已经存在的混排pdf与db里的附件信息
     */
    public static void deleteMixturePdfAttachs(String parentUuid) {
        // Matches rows with attach type 12 and MIME type application/pdf for the note. Rows that
        // are null or have no file name are skipped and stay in the database.
        List<EntityAttach> list = AppDatabase.getDatabase().attachDao().getAttachesByParentTypePath(parentUuid,
            12, "application/pdf");
        if (CollectionUtils.isNotEmpty(list)) {
            for (EntityAttach attach : list) {
                if (attach == null || TextUtils.isEmpty(attach.fileName)) {
                    continue;
                }
                // The row is deleted before the file, so a failed file delete leaves a file with
                // no row rather than a row with no file.
                AppDatabase.getDatabase().attachDao().delete(attach);
                File mixtureFile = NotesUtils.getCurAttachFile(HnNotePadApplication.getInstance(), attach.parentUuid,
                    attach.fileName);
                if (mixtureFile != null) {
                    mixtureFile.delete();
                }
                NotePadLog.info(TAG, "deleteOldMixturePdfAttach uuid:" + attach.uuid);
            }
        }
        // Runs even when no rows matched, so leftover temp PDFs are always swept.
        deleteTempPdfFiles(parentUuid);
    }

    /**
     * 删除临时生成的混排pdf文件
     */
    public static void deleteTempPdfFiles(String parentUuid) {
        File noteDataDir = NotesUtils.getNotesSubDir(HnNotePadApplication.getInstance(), parentUuid);
        // Only files whose names start with "temp_pdf_" are removed; other files in the note
        // directory stay.
        File[] tempPdfFiles = noteDataDir.listFiles((dir, name) -> {
            return !TextUtils.isEmpty(name) && name.startsWith("temp_pdf_");
        });

        if (tempPdfFiles != null) {
            for (File tempFile : tempPdfFiles) {
                if (tempFile != null && tempFile.exists()) {
                    tempFile.delete();
                }
            }
        }
    }

    /**
     * 获取笔记的存储的目录
     *
     * @param noteUuid 笔记的 uuid
     * @return {@code null}说明没有
     */
    public static File getNoteDir(String noteUuid) {
        // An empty uuid gives null instead of a directory path.
        if (TextUtils.isEmpty(noteUuid)) {
            return null;
        }
        return NotesUtils.getNotesSubDir(HnNotePadApplication.getInstance().getApplicationContext(), noteUuid);
    }


    /**
     * Follows successor links forward and returns the last page reached. Each pass looks for a
     * page whose lastPageId equals the current uuid. For example, with B.lastPageId = A and
     * C.lastPageId = B, starting from A returns C, and a page with no successor is returned as is.
     */
    private static EntityPage findHeadPage(EntityPage current, List<EntityPage> entityPageList) {
        EntityPage dstEntityPage = current;
        String lastPageId = current.uuid;
        boolean hasFound = true;
        while (hasFound) {
            hasFound = false;
            for (EntityPage temp : entityPageList) {
                if (temp == null || TextUtils.isEmpty(temp.lastPageId)) {
                    continue;
                }
                if (temp.lastPageId.equals(lastPageId)) {
                    lastPageId = temp.uuid;
                    dstEntityPage = temp;
                    hasFound = true;
                    break;
                }
            }
        }
        return dstEntityPage;
    }

    /**
     * Returns the page whose lastPageId is "start" when one exists. Otherwise it picks a fallback
     * page, marks it "start" and checks the whole chain. If the chain is inconsistent, it rebuilds
     * the order by creation time and returns the new head. It returns null when no fallback page
     * is found.
     */
    public static EntityPage repairStartPage(String noteUuid) {
        String nextPageId = "start";
        EntityPage startPage = AppDatabase.getDatabase().pageDao().getPageByParentAndName(noteUuid, "start");
        if (startPage != null) {
            return startPage;
        }
        NotePadLog.warn(TAG, "repairStartPage step1: getTypeIsOnePage");
        // Two fallback lookups run in turn, first getPageById with the note uuid, then
        // getPageByPath with it.
        startPage = AppDatabase.getDatabase().pageDao().getPageById(noteUuid);
        if (startPage == null) {
            NotePadLog.warn(TAG, "repairStartPage step2: getOldestCreatedPage");
            startPage = AppDatabase.getDatabase().pageDao().getPageByPath(noteUuid);
        }
        if (startPage != null) {
            NotePadLog.warn(TAG, "repairStartPage step3: set start page " + startPage.uuid);
            // Only the database row is updated here, so startPage's lastPageId field in memory
            // still holds its old value.
            setLastPageId("getStartPage", startPage.uuid, nextPageId);
            List<EntityPage> dbEntityPageList = AppDatabase.getDatabase().pageDao().getPagesByNoteUuid(noteUuid);
            // Maps each lastPageId to the page that follows it. Two pages with the same
            // predecessor collide on one key, which makes the map smaller than the page list.
            HashMap<String, String> pageLastIdMap = new HashMap<>();
            for (EntityPage entityPage : dbEntityPageList) {
                pageLastIdMap.put(entityPage.lastPageId, entityPage.uuid);
            }
            // A size mismatch means shared predecessors, and the order is rebuilt from creation
            // times instead.
            if (dbEntityPageList.size() != pageLastIdMap.size()) {
                NotePadLog.warn(TAG, "repairStartPage step4: resetPageOrder,pageLastIdMap:" +
                        pageLastIdMap.size() + ",dbPageNum:" + dbEntityPageList.size());
                return resetPageOrder(dbEntityPageList);
            }
            int pageNum = 0;
            // Walks from "start" through the map, counting pages. For example, with A after start,
            // B after A and C after B, the count goes 1, 2, 3 and the walk stops when C has no
            // successor.
            while (!TextUtils.isEmpty(nextPageId)) {
                nextPageId = pageLastIdMap.get(nextPageId);
                if (!TextUtils.isEmpty(nextPageId)) {
                    pageNum++;
                }
                // The walk stops once the count exceeds the page total, so a cycle in the links
                // cannot loop forever.
                if (pageNum > dbEntityPageList.size()) {
                    break;
                }
            }
            // A count different from the page total means a break or a cycle in the chain, so the
            // order is rebuilt.
            if (pageNum != dbEntityPageList.size()) {
                NotePadLog.warn(TAG, "repairStartPage step4: resetPageOrder,pageNum:" +
                        pageNum + ",dbPageNum:" + dbEntityPageList.size());
                return resetPageOrder(dbEntityPageList);
            }
        }
        return startPage;
    }

    /**
     * Makes the given page the predecessor of the note's first "start"-typed page by setting that
     * page's lastPageId to the given uuid and storing it. Returns the changed page, or null for
     * bad input or when no such page exists.
     */
    public static EntityPage repairErrorPageCase2(String noteUuid, EntityPage entityPage) {
        NotePadLog.warn(TAG, "repairErrorPage case2 start");
        if (entityPage == null || TextUtils.isEmpty(noteUuid)) {
            return null;
        }
        List<EntityPage> headEntityPageList = AppDatabase.getDatabase().pageDao().getPagesByNoteAndType(noteUuid, "start");
        if (CollectionUtils.isEmpty(headEntityPageList)) {
            NotePadLog.error(TAG, "repairErrorPage: headEntityPageList is empty");
            return null;
        }
        EntityPage destPage = headEntityPageList.get(0);
        destPage.lastPageId = entityPage.uuid;
        setLastPageId("repairErrorPage case2", destPage.uuid, destPage.lastPageId);
        NotePadLog.warn(TAG, "repairErrorPage case2 end");
        return destPage;
    }

    /**
     * Fixes pages that share one predecessor by chaining them one after another. The caller's
     * listPages and pageMap are changed in place and reloaded from the database at the end.
     * Returns false only for bad input or when no pages are found; otherwise it returns true, even
     * when nothing needed fixing.
     */
    public static boolean repairErrorPageCase1(String noteUuid, HashMap<String, EntityPage> pageMap, List<EntityPage> listPages) {
        NotePadLog.warn(TAG, "repairErrorPage case1 start");
        if (TextUtils.isEmpty(noteUuid) || pageMap == null || CollectionUtils.isEmpty(listPages)) {
            return false;
        }
        List<EntityPage> headPageOfListCase1 = AppDatabase.getDatabase().pageDao().getPagesByParent(noteUuid);
        if (CollectionUtils.isEmpty(headPageOfListCase1)) {
            NotePadLog.error(TAG, "repairErrorPage: headPageOfListCase1 is empty");
            return false;
        }
        // Groups pages by lastPageId; any group with more than one page is a fork in the chain.
        HashMap<String, List<EntityPage>> lastIdMap = new HashMap<>();
        for (EntityPage temp : headPageOfListCase1) {
            if (temp == null) {
                continue;
            }
            String lastId = temp.lastPageId;
            if (lastIdMap.containsKey(lastId)) {
                List<EntityPage> entityPageList = lastIdMap.get(lastId);
                entityPageList.add(temp);
            } else {
                List<EntityPage> entityPageList = new ArrayList<>();
                entityPageList.add(temp);
                lastIdMap.put(lastId, entityPageList);
            }
        }
        lastIdMap.forEach((lastId, entityPageList) -> {
            int size = entityPageList.size();
            if (size > 1) {
                // Sorts newest first, so the most recently created branch keeps the original
                // predecessor and older branches are appended behind it.
                entityPageList.sort((item1, item2) -> {
                    return Long.compare(item2.createTime, item1.createTime);
                });

                EntityPage currentPage = null;
                for (int i = 0; i < size; i++) {
                    if (currentPage != null) {
                        EntityPage lastPage = entityPageList.get(i);
                        lastPage.lastPageId = currentPage.uuid;
                        // Keeps listPages in step with the new link, so the next findHeadPage call
                        // follows the branch that was just attached. For example, with Y newer
                        // than X and both after P, Y's branch keeps P, and X is linked to the last
                        // page of Y's branch.
                        updatePageInList(lastPage, listPages);
                        setLastPageId("repairErrorPage case1", lastPage.uuid, lastPage.lastPageId);
                    }
                    if (i < size - 1) {
                        // The next branch attaches to the last page of the current branch, not to
                        // the branch's first page.
                        currentPage = findHeadPage(entityPageList.get(i), listPages);
                    }
                }
            }
        });

        // The caller's list and map are reloaded from the database only when it returns pages;
        // otherwise they keep the in-memory edits. The map is keyed by lastPageId, like the map in
        // repairStartPage.
        List<EntityPage> pages = AppDatabase.getDatabase().pageDao().getPagesByNoteUuid(noteUuid);
        if (!CollectionUtils.isEmpty(pages)) {
            listPages.clear();
            listPages.addAll(pages);
            pageMap.clear();
            for (EntityPage temp : pages) {
                pageMap.put(temp.lastPageId, temp);
            }
        }
        NotePadLog.warn(TAG, "repairErrorPage case1 end");
        return true;
    }

    /**
     * Orders pages from oldest to newest, links each one to the page before it and gives the first
     * page "start". It then writes them back through insertAll and returns the oldest page as the
     * head.
     */
    private static EntityPage resetPageOrder(List<EntityPage> entityPageList) {
        NotePadLog.warn(TAG, "repairStartPage resetPageOrder");
        entityPageList.sort((item1, item2) -> {
            return Long.compare(item1.createTime, item2.createTime);
        });

        for (int i = 0; i < entityPageList.size(); i++) {
            EntityPage page = entityPageList.get(i);
            if (i == 0) {
                page.lastPageId = "start";
            } else {
                EntityPage lastPage = entityPageList.get(i - 1);
                page.lastPageId = lastPage.uuid;
            }
        }
        AppDatabase.getDatabase().pageDao().insertAll(entityPageList);
        return entityPageList.get(0);
    }

    /**
     * Sets a per-note flag in the "note_recent_edit_sp" store the first time the note is saved;
     * later calls find it already set and write nothing.
     */
    public static void updateSavedNoteInSp(Context context, final String noteUuid) {
        if (TextUtils.isEmpty(noteUuid) || context == null) {
            return;
        }
        boolean needToRecord = !DfxStore.getInstance(context, "note_recent_edit_sp").getBoolean(noteUuid, false);
        if (needToRecord) {
            DfxStore.getInstance(context, "note_recent_edit_sp").putBoolean(noteUuid, true);
            NotePadLog.info(TAG, "updateSavedNoteInSp note uuid: " + noteUuid);
        }
    }

    /**
     * Replaces the note's mixture PDF attachment with a new type 12 row for the given file. The
     * old rows, their files and the temp PDFs are deleted first. A missing or null file is logged
     * and nothing changes.
     */
    public static void saveMixturePdfDataInfo(Context context, String parentUuid, File pdfFile) {
        if (pdfFile == null || !pdfFile.exists()) {
            NotePadLog.error(TAG, "saveMixturePdfDataInfo : pdfFile can not be null");
            return;
        }
        deleteMixturePdfAttachs(parentUuid);
        EntityAttach attach = new EntityAttach();
        attach.uuid = NotesUtils.generateNoteUuid();
        attach.fileName = pdfFile.getName();
        attach.attachType = 12;
        attach.mimetype = MimeType.getMimeTypeByFileFormat("pdf");
        attach.contentUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", pdfFile).toString();
        attach.parentUuid = parentUuid;
        attach.size = (int) pdfFile.length();
        attach.hash = FileHmacUtils.hmacSha256File(pdfFile);
        attach.createTime = System.currentTimeMillis();
        AppDatabase.getDatabase().attachDao().insert(attach);
    }

    /**
     * Writes the title on the ThreadManager executor. Nothing runs on completion, so callers get
     * no signal when the write is done.
     */
    public static void updateNoteTitleAsync(final String noteUuid, final String title) {
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Void>(new Void[0]) {
            @Override
            protected Void doInBackground(Void... voids) {
                AppDatabase.getDatabase().noteDao().updateNoteTitle(noteUuid, title);
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
            }
        });
    }

    /**
     * Reads the old value through getPageContent and writes the new one through updatePageContent
     * for the same page id, logging both with the caller's tag. All chain repairs persist through
     * this method.
     */
    public static void setLastPageId(String callTag, String currentPageId, String lastPageId) {
        String oldLastPageId = AppDatabase.getDatabase().pageDao().getPageContent(currentPageId);
        AppDatabase.getDatabase().pageDao().updatePageContent(currentPageId, lastPageId);
        NotePadLog.warn(TAG, "setLastPageId callTag" + callTag + " pageId:" + currentPageId + " originLastPageId:" + oldLastPageId + " alertPageId:" + lastPageId);
    }

    /**
     * Goes through every note with recorded page changes. Type 6 notes get a new mixture PDF, and
     * other notes just have their change record cleared.
     */
    public static void saveMixturePdfAgain(Context context) {
        if (context == null) {
            return;
        }
        Map<String, Set<String>> pagesMap = (Map) PageChangedUtils.readAllChanged(context);
        if (pagesMap == null || pagesMap.isEmpty()) {
            return;
        }
        pagesMap.forEach((uuid, pages) -> {
            // A note with an empty change set is skipped and its record is left as it is.
            if (pages.isEmpty()) {
                return;
            }
            EntityNote entityNote = AppDatabase.getDatabase().noteDao().getNoteByUuid(uuid);
            // Each run builds a new file name from a fresh uuid, so the new PDF never overwrites
            // the old one; saveMixturePdfDataInfo removes the old one once creation succeeds.
            if (entityNote != null && entityNote.type == 6) {
                String uuid1 = NotesUtils.generateNoteUuid();
                File pdfFile = new File(getNoteDir(uuid), NotesUtils.buildMixturePdfFileName(uuid1));
                PdfCreateTask task = new PdfCreateTask(uuid, 2, pdfFile);
                task.setOnPdfCreatedCallback(new PdfCreatedCallback(context, uuid));
                NotePadLog.debug(TAG, "NoteDataManager: saveMixturePdfAgain start");
                SaveTaskManager.getInstance().startSave(task);
            } else {
                // Notes that are missing or not of type 6 have their change record cleared, so
                // they are not visited on later runs.
                PageChangedUtils.clearPages(context, uuid);
            }
        });
    }

    /**
     * Sets the note's dirty status to 6 and starts a cloud sync; empty uuids are ignored.
     */
    public static void markNoteForCloudSync(String parentUuid) {
        if (TextUtils.isEmpty(parentUuid)) {
            return;
        }
        int upLoadMediaStatus = 6;
        AppDatabase.getDatabase().noteDao().updateNoteDirty(parentUuid, upLoadMediaStatus);
        HnNotePadApplication.getInstance().startCloudSync();
    }

    /**
     * Copies the new lastPageId onto the first list entry with the same uuid; the list is
     * unchanged if none matches.
     */
    private static void updatePageInList(EntityPage page, List<EntityPage> list) {
        for (EntityPage temp : list) {
            if (temp.uuid.equals(page.uuid)) {
                temp.lastPageId = page.lastPageId;
                break;
            }
        }
    }

    /**
     * Like markNoteForCloudSync, but the same write also stamps the current time as the note's
     * modify time.
     */
    public static void updateNoteModifyTime(String noteUuid) {
        if (TextUtils.isEmpty(noteUuid)) {
            return;
        }
        int upLoadMediaStatus = 6;
        AppDatabase.getDatabase().noteDao().updateSyncStatusAndModifyTime(noteUuid,
            upLoadMediaStatus, System.currentTimeMillis());
        HnNotePadApplication.getInstance().startCloudSync();
    }

    /**
     * The title and time update and the search-index rebuild run one after the other on the same
     * background task, so the index sees the new title.
     */
    public static void updateNoteAsync(String noteUuid, String title) {
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask<Void, Void, Void>(new Void[0]) {
            @Override
            protected Void doInBackground(Void... voids) {
                AppDatabase.getDatabase().noteDao().updateNoteTitleAndTime(noteUuid, title, System.currentTimeMillis());
                updateSearchContent(noteUuid);
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);
            }
        });
    }

    /**
     * Rebuilds the note's search-index entry from the note, all of its attachment rows and the
     * elements returned for its uuid. Returns without action if the note is not found.
     */
    public static void updateSearchContent(String noteUuid) {
        EntityNote entityNote = NoteDbUtils.getNote(noteUuid, "updateSearchContent");
        if (entityNote == null) {
            return;
        }
        List<EntityAttach> allAttachs = AppDatabase.getDatabase().attachDao().getAttachByParentUuid(noteUuid);
        List<EntityElement> elementList = AppDatabase.getDatabase().elementDao().getElementsByPath(noteUuid);
        MagicSearchDispatcher.getInstance().getIndexManager().insert(entityNote, allAttachs, elementList);
    }
}
