/*
 * Backs the note engine's page storage with the app database. It turns EntityPage rows into
 * PageParams, saves PageParams back as rows, deletes pages with their attachments and files, and
 * builds the ordered page id list. Page order is a chain: each row's lastPageId names the page
 * before it, and the first page points at "start". getPageIdList loads all rows into
 * entityPagesMap keyed by that predecessor, and buildPageIdList walks the chain from "start".
 * Width, height and direction live in each row's data2 JSON as PageParamsExpanded. New pages come
 * from an optional PageParamsProvider, and init start and finish events go to the listener given
 * at construction.
 */
package com.hihonor.notes.pdfviewer.impl;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.featurelayer.sharedfeature.note.core.expand.PageDataManagerEx;
import com.hihonor.featurelayer.sharedfeature.note.editor.IPageDataInitListener;
import com.hihonor.featurelayer.sharedfeature.note.params.PageParams;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.magicsearch.SearchIndexManager;
import com.hihonor.notes.writenote.PageParamsExpanded;
import com.hihonor.notes.writenote.PageParamsExpandedTypeAdapter;
import com.hihonor.notes.writenote.PaperSize;

import logging2.NotePadLog;

import pdfcallback.PageParamsProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * PageDataManager
 */
public class PageDataManager extends PageDataManagerEx {

    private Context context;

    private String noteUuid;

    /**
     * Folder for the note's files, resolved in the constructor. deletePageByUuid resolves it again
     * when it is empty, because deletePageFile builds its paths from it.
     */
    private String pdfDirPath;

    private IPageDataInitListener initListener;

    /**
     * getPageIdList returns this field itself, so a list a caller holds is cleared and refilled by
     * the next call.
     */
    private List<String> pageIdList = new ArrayList<>();

    /**
     * Rows keyed by lastPageId, the uuid of the page before them; the first page is under "start".
     */
    private HashMap<String, EntityPage> entityPagesMap = new HashMap<>();

    private PageParamsProvider pageDataChangeListener;

    public PageDataManager(Context context, String noteUuid, IPageDataInitListener initListener) {
        this.context = context;
        this.noteUuid = noteUuid;
        this.initListener = initListener;
        pdfDirPath = NotesUtils.getNotesSubDir(context, noteUuid).getPath();
    }

    /**
     * Follows one link per map entry. Rows A (lastPageId "start"), B (A) and C (B) give the map
     * {start: A, A: B, B: C}, and the list becomes [A, B, C]. If a link is missing, the map is
     * cleared and the ids found so far stay in the list. Two rows with the same lastPageId
     * collapse into one map entry, so the walk makes fewer steps than there are rows.
     */
    private void buildPageIdList() {
        if (entityPagesMap == null || pageIdList == null) {
            NotePadLog.error("PageDataManager", "addToPageListOrder mEntityPagesMap or mPageUuidListOrder is null");
            return;
        }
        String pageUuid = "start";
        for (int index = 0; index < entityPagesMap.size(); index++) {
            EntityPage nextPage = entityPagesMap.get(pageUuid);
            if (nextPage != null) {
                pageIdList.add(nextPage.uuid);
                pageUuid = nextPage.uuid;
            } else {
                entityPagesMap.clear();
                NotePadLog.error("PageDataManager", "addToPageList nextPage is null,pageUuid is " + pageUuid);
                return;
            }
        }
    }

    @Override

    /**
     * 删除对应element内容并移除对应的附件信息
     */
    public boolean deleteElementDataByPageId(String pageId) {
        // Marks the page's elements deleted and removes attachments whose note uuid equals this
        // page id; the result is false after both calls.
        AppDatabase.getDatabase().elementDao().markElementsDeleted(pageId);
        AppDatabase.getDatabase().attachDao().deleteAttachesByNoteUuid(pageId);
        return false;
    }

    @Override

    public boolean deletePageByUuid(String uuid) {
        EntityPage currentPage = AppDatabase.getDatabase().pageDao().getPageByUuid(uuid);
        // A page that is not stored counts as already deleted.
        if (currentPage == null) {
            NotePadLog.warn("PageDataManager", "deletePageByUuid: currentPage is null");
            return true;
        }
        AppDatabase.getDatabase().pageDao().deletePageByUuid(uuid);
        // The page fetched here takes over the deleted page's lastPageId. If it is the page that
        // followed, the chain skips the removed one: deleting B from start, A, B, C leaves C
        // pointing at A.
        EntityPage nextPage = AppDatabase.getDatabase().pageDao().getPageByNoteAndTitle(uuid, noteUuid);
        if (nextPage != null) {
            nextPage.lastPageId = currentPage.lastPageId;
            AppDatabase.getDatabase().pageDao().update(nextPage);
        }
        if (TextUtils.isEmpty(pdfDirPath)) {
            pdfDirPath = NotesUtils.getNotesSubDir(context, noteUuid).getPath();
        }
        // File names are read from the attachment rows before those rows are deleted, because the
        // names come from them.
        AppDatabase.getDatabase().attachDao().getUuidsByParentAndPath(noteUuid, uuid)
                .forEach(fileName -> deletePageFile(fileName));
        AppDatabase.getDatabase().attachDao().deleteAttachByPageId(uuid);
        AppDatabase.getDatabase().elementDao().markElementsDeleted(uuid);
        // 没有页面再引用导入的pdf时，删除该pdf附件
        String importFileUuid = currentPage.importFileUuid;
        // Once no page refers to the imported PDF, its attachment row is read for the file name
        // before the row itself is deleted.
        if (!TextUtils.isEmpty(importFileUuid)
                && AppDatabase.getDatabase().pageDao().countPagesByNote(importFileUuid) == 0) {
            deletePdfFile(AppDatabase.getDatabase().attachDao().getAttachByUuid(importFileUuid));
            AppDatabase.getDatabase().attachDao().deleteAttachByUuid(importFileUuid);
        }
        if (!TextUtils.isEmpty(noteUuid)) {
            AppDatabase.getDatabase().noteDao()
                    .updateModifiedTimeAndDirty(noteUuid, System.currentTimeMillis());
        }
        // The search index uses the deleted row's own noteUuid, while the modified-time update
        // above uses this manager's noteUuid.
        SearchIndexManager.getInstance().update(currentPage.noteUuid);
        return true;
    }

    private void deletePageFile(String fileName) {
        File file = new File(pdfDirPath + "/" + fileName);
        if (file.exists()) {
            NotePadLog.info("PageDataManager", "deletePageByUuid file delete, file name = " + fileName);
            file.delete();
        }
    }

    private void deletePdfFile(EntityAttach attach) {
        // Does nothing for a null attachment, an empty file name or a file that does not exist.
        if (attach != null && !TextUtils.isEmpty(attach.fileName)) {
            File file = NotesUtils.getCurAttachFile(context, noteUuid, attach.fileName);
            if (file == null || !file.exists()) {
                return;
            }
            file.delete();
        }
    }

    @Override

    public Point getMaxPage() {
        // Takes the largest width and the largest height separately across all pages: pages of
        // 800x1200 and 1000x900 give 1000x1200. Rows whose data2 parses to null are skipped.
        int maxWidth = 0;
        int maxHeight = 0;
        List<EntityPage> allPages = AppDatabase.getDatabase().pageDao().getPagesByNoteUuid(noteUuid);
        Gson gson = new Gson();
        // 获取所有页面的最大宽度和高度
        if (allPages != null && !allPages.isEmpty()) {
            for (EntityPage mPS : allPages) {
                PageParamsExpanded paramsExpanded = gson.fromJson(mPS.data2, PageParamsExpanded.class);
                if (paramsExpanded != null) {
                    maxWidth = Math.max(maxWidth, paramsExpanded.getWidth());
                    maxHeight = Math.max(maxHeight, paramsExpanded.getHeight());
                }
            }
        }
        // 保证尺寸不为 0
        if (maxWidth == 0 || maxHeight == 0) {
            // If either size is still 0, both are replaced by A4, so 1000 wide and 0 high becomes
            // a full A4 size.
            maxWidth = PaperSize.A4.getWidth();
            maxHeight = PaperSize.A4.getHeight();
        }
        return new Point(maxWidth, maxHeight);
    }

    @Override

    public PageParams getNewPage() {
        // Without a provider no page can be built and null is returned; with one, the build is
        // timed from startTime and reported.
        if (pageDataChangeListener != null) {
            long startTime = System.currentTimeMillis();
            PageParams pageParams = pageDataChangeListener.buildPageParams();
            NotePadReporter.reportOnceEventWithIntValue(context, 739, "TYPE", 0);
            NotePadReporter.reportTypeDurationPages(8, startTime, 1);
            return pageParams;
        } else {
            return null;
        }
    }

    @Override

    public List<String> getPageIdList() {
        // 先清空一下
        if (pageIdList != null) {
            pageIdList.clear();
        }
        EntityPage initPage = AppDatabase.getDatabase().pageDao().getPageByParentAndName(noteUuid, "start");
        List<EntityPage> allPages = AppDatabase.getDatabase().pageDao().getPagesByNoteUuid(noteUuid);
        // If this note has no "start" page, the result is null rather than an empty list.
        if (initPage == null) {
            return null;
        }
        // The map is rebuilt only when rows exist; each row is keyed by its lastPageId so
        // buildPageIdList can follow predecessors.
        if (allPages.size() > 0) {
            if (entityPagesMap != null) {
                entityPagesMap.clear();
                for (EntityPage embeddedNotePages : allPages) {
                    entityPagesMap.put(embeddedNotePages.lastPageId, embeddedNotePages);
                }
            }
        }
        // The sizes are taken before allPages is cleared. They and startCount only feed the log
        // line, where lastIdSize below dbPageSize means duplicate predecessors and a short id list
        // means a broken chain.
        int dbPageSize = CollectionUtils.isNotEmpty(allPages) ? allPages.size() : 0;
        int lastIdSize = entityPagesMap == null ? 0 : entityPagesMap.size();
        allPages.clear();
        buildPageIdList();
        int startCount = AppDatabase.getDatabase().pageDao().countPagesByParentAndType(noteUuid, "start");
        NotePadLog.info("PageDataManager", "getPageIdList pageIds size:" + (CollectionUtils.isNotEmpty(pageIdList) ?
                pageIdList.size() : 0) + " dbPageSize size:" + dbPageSize + " lastIdSize size:" +
                lastIdSize + " startCount:" + startCount);
        return pageIdList;
    }

    @Override

    public PageParams loadPageParamsByUuid(String pageUuid) {
        EntityPage entityPage = AppDatabase.getDatabase().pageDao().getPageByUuid(pageUuid);
        if (entityPage == null) {
            // entityPage不存在直接返回
            NotePadLog.warn("PageDataManager", "loadPageParamsByUuid: entityPage is null");
            return null;
        }
        // Id, predecessor, background, type and bookmark are copied straight from the row.
        PageParams pageParams = new PageParams();
        pageParams.setId(entityPage.uuid);
        pageParams.setLastId(entityPage.lastPageId);
        pageParams.setBackgroundContent(entityPage.backgroundUuid);
        pageParams.setType(entityPage.type);
        pageParams.setIsMark(entityPage.bookmark);
        String data2 = entityPage.data2;
        if (!TextUtils.isEmpty(data2)) {
            PageParamsExpanded paramsExpanded = new Gson().fromJson(data2, PageParamsExpanded.class);
            // A non-empty data2 that parses to null gives an A4 size and leaves the direction
            // unset; an empty data2 gives A4 with direction 0.
            pageParams.setWidth(paramsExpanded != null ? paramsExpanded.getWidth() : PaperSize.A4.getWidth());
            pageParams.setHeight(paramsExpanded != null ? paramsExpanded.getHeight() : PaperSize.A4.getHeight());
            if (paramsExpanded != null) {
                pageParams.setDirection(paramsExpanded.getDirection());
            }
        } else { // 默认 A4
            pageParams.setWidth(PaperSize.A4.getWidth());
            pageParams.setHeight(PaperSize.A4.getHeight());
            pageParams.setDirection(0);
        }
        String dataFileUuid = entityPage.dataFileUuid;
        String folderPath = NotesUtils.getNotesSubDir(context, noteUuid).getPath();
        // Each file path is set only when the attachment lookup returns a name, and is built as
        // the note folder, "/" and that name. dataFileUuid fills the ent file fields and data1 the
        // element file fields.
        if (!TextUtils.isEmpty(dataFileUuid)) {
            String attachFileName = AppDatabase.getDatabase().attachDao().getPathByUuid(dataFileUuid);
            if (!TextUtils.isEmpty(attachFileName)) {
                pageParams.setEntFilePath(folderPath + "/" + attachFileName);
                pageParams.setEntFileId(dataFileUuid);
            }
        }
        String data1 = entityPage.data1;
        if (!TextUtils.isEmpty(data1)) {
            String attachFileName = AppDatabase.getDatabase().attachDao().getPathByUuid(data1);
            if (!TextUtils.isEmpty(attachFileName)) {
                pageParams.setElementFileId(data1);
                pageParams.setElementFilePath(folderPath + "/" + attachFileName);
            }
        }
        return pageParams;
    }

    @Override

    public void onFinishInit() {
        if (initListener != null) {
            initListener.onFinishInit();
        }
    }

    @Override

    public void onStartInit() {
        if (initListener != null) {
            initListener.onStartInit();
        }
    }

    @Override
    public boolean savePageParams(PageParams pageParams) {
        // The same insertPage call stores both updated and new rows; the result is false only when
        // pageParams is null.
        EntityPage entityPage = buildEntityPage(pageParams);
        if (entityPage != null) {
            AppDatabase.getDatabase().pageDao().insertPage(entityPage);
            return true;
        }
        // false 表示 pageParams 为空
        return false;
    }

    /**
     * 设置数据更新监听
     *
     * @param listener PageParamsProvider
     */
    public void setPageDataChangeListener(PageParamsProvider listener) {
        this.pageDataChangeListener = listener;
    }

    @Override
    public boolean savePageParams(List<PageParams> pageParamsList) {
        // Null or empty input returns false. Null entries are skipped, and the rest are written in
        // one insertAll, which does not run when no row was built.
        if (CollectionUtils.isEmpty(pageParamsList)) {
            NotePadLog.error("PageDataManager", "savePageParams list is empty");
            return false;
        }
        NotePadLog.info("PageDataManager", "savePageParams list size:" + pageParamsList.size());
        List<EntityPage> pageList = new ArrayList<>();
        for (PageParams pageParams : pageParamsList) {
            if (pageParams != null) {
                EntityPage entityPage = buildEntityPage(pageParams);
                if (entityPage != null) {
                    pageList.add(entityPage);
                }
            }
        }
        NotePadLog.info("PageDataManager", "savePageParams pageList size:" + pageList.size());
        if (!CollectionUtils.isEmpty(pageList)) {
            AppDatabase.getDatabase().pageDao().insertAll(pageList);
            return true;
        }
        return false;
    }

    /**
     * Returns either the stored row updated from pageParams or a new row for this note, and null
     * only for null input. Both paths mark the row dirty and write width, height and direction
     * into data2 through PageParamsExpandedTypeAdapter. Nothing is written to the database here.
     */
    private EntityPage buildEntityPage(PageParams pageParams) {
        if (pageParams == null) {
            NotePadLog.error("PageDataManager", "savePageParams params is empty");
            return null;
        }
        if ("start".equals(pageParams.getLastId())) {
            // The number of start pages is only logged.
            int startPageCount = AppDatabase.getDatabase().pageDao().countPagesByParentAndType(noteUuid, "start");
            NotePadLog.info("PageDataManager", "getSaveEntityPage uuid:" + pageParams.getId() +
                    " startCount:" + startPageCount);
        }
        String pageId = pageParams.getId();
        // entityPage是否存在
        EntityPage entityPage = AppDatabase.getDatabase().pageDao().getPageByUuid(pageId);
        // For an existing row, noteUuid and createTime keep their stored values.
        if (entityPage != null) {
            entityPage.uuid = pageId;
            entityPage.lastPageId = pageParams.getLastId();
            entityPage.type = pageParams.getType();
            entityPage.dataFileUuid = pageParams.getEntFileId();
            entityPage.data1 = pageParams.getElementFileId();
            // empty说明不是pdf编辑
            if (TextUtils.isEmpty(entityPage.importFileUuid)) {
                // Rows that have an importFileUuid keep their stored background.
                entityPage.backgroundUuid = pageParams.getBackgroundContent();
            }
            entityPage.bookmark = pageParams.getIsMark();
            // Starts from the stored data2; a fresh object is used when it is empty or cannot be
            // parsed.
            PageParamsExpanded expanded = new Gson().fromJson(entityPage.data2, PageParamsExpanded.class);
            if (expanded == null) {
                expanded = new PageParamsExpanded();
            }
            // 设置最新宽高
            expanded.setWidth(pageParams.getWidth());
            expanded.setHeight(pageParams.getHeight());
            expanded.setDirection(pageParams.getDirection());
            //生成json
            Gson gson = new GsonBuilder().registerTypeAdapter(PageParamsExpanded.class, new PageParamsExpandedTypeAdapter()).create();
            String json = gson.toJson(expanded);
            entityPage.data2 = json;
            entityPage.modifiedTime = System.currentTimeMillis();
            entityPage.dirty = 1;
        } else {
            // 不存在就新建
            entityPage = new EntityPage();
            entityPage.uuid = pageId;
            entityPage.bookmark = pageParams.getIsMark();
            entityPage.lastPageId = pageParams.getLastId();
            entityPage.type = pageParams.getType();
            entityPage.backgroundUuid = pageParams.getBackgroundContent();
            entityPage.dataFileUuid = pageParams.getEntFileId();
            entityPage.data1 = pageParams.getElementFileId();
            PageParamsExpanded expanded = new PageParamsExpanded();
            // 设置初始宽高
            expanded.setWidth(pageParams.getWidth());
            expanded.setHeight(pageParams.getHeight());
            expanded.setDirection(pageParams.getDirection());
            //生成json
            Gson gson = new GsonBuilder().registerTypeAdapter(PageParamsExpanded.class, new PageParamsExpandedTypeAdapter()).create();
            String json = gson.toJson(expanded);
            entityPage.data2 = json;
            entityPage.noteUuid = noteUuid;
            // A new row gets one timestamp for both createTime and modifiedTime.
            entityPage.modifiedTime = entityPage.createTime = System.currentTimeMillis();
            entityPage.dirty = 1;
        }
        return entityPage;
    }
}
