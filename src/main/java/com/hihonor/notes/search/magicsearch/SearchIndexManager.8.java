/*
 * Keeps the notepad's entries in the search service index in step with local notes, attachments
 * and elements. The public write methods check their arguments on the caller's thread and hand the
 * real work to the SearchThreadManager executor, so callers return at once. The private helpers
 * turn note data into IndexData items, write them with searchServiceClient.updatePart, remove
 * index entries of superseded note ids, and store failed deletions in SearchPreferenceUtil. The
 * client and the create, sync and cancel flags are volatile because they are written on one thread
 * and read on the executor's. The field schema is registered by createIndexFrom, and
 * mIsCreateIndex stops it from being sent twice by one instance.
 */
package com.hihonor.notes.search.magicsearch;

import android.content.Context;
import android.text.TextUtils;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityElement;
import com.hihonor.notes.db.entity.EntityListNote;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.search.SearchIndexWriter;
import com.hihonor.notes.search.SearchPreferenceUtil;
import com.hihonor.searchservice.common.errorcode.IndexErrorCode;
import com.hihonor.searchservice.common.transport.CommonItem;
import com.hihonor.searchservice.common.transport.GlobalItem;
import com.hihonor.searchservice.common.transport.SearchResponse;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.index.LongFieldForm;
import com.hihonor.smartsearch.dev.index.StringFieldForm;
import com.hihonor.smartsearch.dev.index.TextFieldForm;
import com.hihonor.smartsearch.dev.querydsl.SearchRequest;
import com.hihonor.smartsearch.dev.response.HitDoc;
import com.hihonor.smartsearch.dev.response.WriteResponseBase;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import logging2.NotePadLog;

/**
 * Each overridden write method only queues a task and returns, so nothing here reports whether the
 * index change succeeded.
 */
public class SearchIndexManager implements SearchIndexWriter {

    /**
     * The update and delete helpers treat a null context as "not supported": they log and return
     * without touching the index.
     */
    private Context mContext;

    /**
     * Volatile so that a client set or cleared on one thread is seen by tasks running on the
     * executor thread.
     */
    private volatile SearchServiceClient searchServiceClient;

    /**
     * Set to true only after setIndexForm returns without throwing, so a failed attempt leaves it
     * false and a later call tries again.
     */
    private volatile boolean mIsCreateIndex;
    // 是否正在同步
    private volatile boolean mIsSyncing;
    // 取消标志位
    private volatile boolean mIsCancel;


    @Override
    public void delete(String noteId) {
        // Unlike the list overloads there is no empty check here, so a null or empty id still
        // queues a task.
        SearchThreadManager.getInstance().execute(() -> runDelete(noteId));
    }

    @Override
    public void delete(List<String> noteIds) {
        // A null or empty list returns before any task is queued, so the executor never receives
        // an empty batch.
        if (CollectionUtils.isEmpty(noteIds)) {
            return;
        }
        SearchThreadManager.getInstance().execute(() -> runDeleteList(noteIds));
    }

    @Override
    public void deleteAttach(List<String> attachUuids) {
        if (CollectionUtils.isEmpty(attachUuids)) {
            return;
        }
        SearchThreadManager.getInstance().execute(() -> runDeleteAttach(attachUuids));
    }

    @Override
    public void insert(EntityNote entityNote, List<EntityAttach> listEntityAttach,
                       List<EntityElement> listEntityElement) {
        // A null note is dropped on the caller's thread; the attachment and element lists may be
        // null and are passed through as given.
        if (entityNote == null) {
            return;
        }
        // The lambda captures the list references, not copies, so the worker reads them later in
        // whatever state the caller has left them.
        SearchThreadManager.getInstance().execute(() ->
                runInsert(listEntityAttach, listEntityElement, entityNote));
    }

    @Override
    public void insert(List<StrangeSearchData> searchDataList) {
        if (CollectionUtils.isEmpty(searchDataList)) {
            return;
        }
        SearchThreadManager.getInstance().execute(() -> runInsertList(searchDataList));
    }

    @Override
    public void insertOldNotes(List<EntityNote> entityNotes, List<EntityAttach> listEntityAttach) {
        if (CollectionUtils.isEmpty(entityNotes)) {
            return;
        }
        // Only the note list is checked; a null attachment list is still handed to the worker.
        SearchThreadManager.getInstance().execute(() -> runInsertOldNotes(entityNotes, listEntityAttach));
    }

    @Override
    public void update(String folderId) {
        // No check on folderId, so a null or empty id is queued as is.
        SearchThreadManager.getInstance().execute(() -> runUpdate(folderId));
    }

    @Override
    public void update(List<String> noteIds) {
        if (CollectionUtils.isEmpty(noteIds)) {
            return;
        }
        SearchThreadManager.getInstance().execute(() -> runUpdateList(noteIds));
    }

    @Override
    public void updateCategory(List<String> categoryList) {
        // No empty check here, unlike updateOldCategory, so a null list reaches the worker.
        SearchThreadManager.getInstance().execute(() -> runUpdateCategory(categoryList));
    }

    @Override
    public void updateOldCategory(List<Long> oldIdList) {
        if (CollectionUtils.isEmpty(oldIdList)) {
            return;
        }
        SearchThreadManager.getInstance().execute(() -> runUpdateOldCategory(oldIdList));
    }

    @Override
    public void updateOnlyTime(String noteId, long time) {
        // TextUtils.isEmpty rejects both null and "", so no task is queued without an id.
        if (TextUtils.isEmpty(noteId)) {
            return;
        }
        SearchThreadManager.getInstance().execute(() -> runUpdateOnlyTime(noteId, time));
    }

    public void closeSearchClient() {
        // Closing is queued like every other operation instead of running inline on the caller's
        // thread.
        SearchThreadManager.getInstance().execute(() -> runCloseSearchClient());
    }

    @Override
    public void syncData(int maxVersion) {
        SearchThreadManager.getInstance().execute(() -> runSyncData(maxVersion));
    }

    public boolean isSyncing() {
        // Reads the volatile flag directly; updateSyncing clears it only when no cancel is
        // pending.
        return mIsSyncing;
    }

    public void setCancelForQuery(boolean isCancel) {
        // The flag set here is what updateSyncing checks before clearing mIsSyncing.
        this.mIsCancel = isCancel;
        NotePadLog.info("SearchIndexManager", "cancel insert while query: " + isCancel);
    }

    /**
     * Builds the search entity of one note. Returns null for a null note; otherwise the title
     * falls back to the summary when the title is empty, and visibility comes from the lock
     * status.
     */
    public StrangeSearchEntity getStrangeEntityByNote(EntityNote entityNote, List<EntityAttach> attList) {
        if (entityNote == null) {
            return null;
        }
        StrangeSearchEntity strangeSearchEntity = new StrangeSearchEntity();
        strangeSearchEntity.setId(entityNote.uuid);
        // A note with an empty title is shown under its summary, so an untitled note still has a
        // readable title in results.
        if (TextUtils.isEmpty(entityNote.title)) {
            strangeSearchEntity.setTitle(entityNote.summary);
        } else {
            strangeSearchEntity.setTitle(entityNote.title);
        }
        strangeSearchEntity.setCreateTime(entityNote.createTime);
        strangeSearchEntity.setFolderId(entityNote.folderUuid);
        // A fresh list means the helpers below never see a null attachment list and never change
        // the caller's list.
        List<EntityAttach> listAttach = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(attList)) {
            listAttach.addAll(attList);
        }
        setThumbnailUri(entityNote, listAttach, strangeSearchEntity);
        // Only lockStatus 0 is visible; 1 or any other value hides the entry, e.g. a locked note
        // gets setVisible(false).
        if (entityNote.lockStatus == 0) {
            strangeSearchEntity.setVisible(true);
        } else {
            strangeSearchEntity.setVisible(false);
        }
        setSearchEntityUrl(strangeSearchEntity, entityNote.type);
        setExtensionFields(strangeSearchEntity, entityNote, listAttach);
        return strangeSearchEntity;
    }

    private void updateSyncing() {
        // While a cancel is pending the syncing flag is left true, so isSyncing keeps reporting an
        // active sync.
        if (!mIsCancel) {
            mIsSyncing = false;
        }
    }

    private void upgradeToVersion18() {
        // Does nothing unless the AI knowledge feature is supported.
        if (!MagicSearchDispatcher.getInstance().isAiKnowledgeSupported()) {
            return;
        }
        // The search-kit mark is written only when syncAudioAttach returns true; on false it stays
        // unset.
        if (syncAudioAttach()) {
            SearchPreferenceUtil.getInstance().markSyncWithSearchKit();
        }
    }

    private void upgradeToVersion1718() {
        //不支持AI知识库不需要更新和修改
        if (!MagicSearchDispatcher.getInstance().isAiKnowledgeSupported()) {
            return;
        }

        // Order of steps: image info first, then the syncing flag is cleared, and only after that
        // are attachment URIs updated and video and audio synced.
        updateImageInfo();
        updateSyncing();
        updateAttachUri();
        syncVideoAndAudio(true);
    }

    private void updateSearchContent(List<StrangeSearchEntity> listSearchData) {
        // Any missing dependency or an empty list ends the update with a log line that says which
        // of client and context was null.
        if (mContext == null || searchServiceClient == null
                || listSearchData == null || listSearchData.size() == 0) {
            NotePadLog.error("SearchIndexManager",
                    "update, not support: " + (searchServiceClient == null)
                            + " , " + (mContext == null));
            return;
        }
        ArrayList<String> listOldNotesUuid = new ArrayList<>();
        // dealOldNoteData fills listOldNotesUuid, which is handed on to dealUpdate, and only runs
        // when open() on the client returns true.
        dealOldNoteData(listSearchData, listOldNotesUuid);
        if (searchServiceClient.open()) {
            dealUpdate(listSearchData, listOldNotesUuid);
        }
    }

    /**
     * Builds index data for a batch of mixed items, writes it in one updatePart call, then deletes
     * the index entries of the old note ids found among the batch's entities.
     */
    private void updateSearchData(List<StrangeSearchData> searchDataList) {
        if (mContext == null || searchServiceClient == null
                || CollectionUtils.isEmpty(searchDataList)) {
            NotePadLog.error("SearchIndexManager",
                    "updateSearchData : update, not support: " + (searchServiceClient == null)
                            + " , " + (mContext == null));
            return;
        }
        List<IndexData> indexDataList = new ArrayList<>();
        List<EntityAttach> attList = new ArrayList<>();
        List<EntityElement> elementList = new ArrayList<>();
        List<StrangeSearchEntity> insertSearchDataList = new ArrayList<>();
        for (StrangeSearchData searchData : searchDataList) {
            if (searchData == null) {
                continue;
            }
            StrangeSearchEntity searchEntity = searchData.getStrangeSearchEntity();
            EntityNote entityNote = searchData.getEntityNote();
            List<EntityAttach> attaches = searchData.getAttaches();
            List<EntityElement> elements = searchData.getElements();

            // The entity is added for every non-null item before the branches below, so
            // entity-only items also take part in the old-note check after the write.
            insertSearchDataList.add(searchEntity);
            // An item with an entity but no note becomes a single note-level item; when both are
            // null nothing is indexed, because indexDataList1 ends up null.
            if (entityNote == null && searchEntity != null) {
                IndexData indexItem = createNoteItem(searchEntity);
                indexDataList.add(indexItem);
                continue;
            }
            // Attachments and elements are collected across the batch so that dealUpdateResponse
            // gets all of them along with the combined index data.
            if (CollectionUtils.isNotEmpty(attaches)) {
                attList.addAll(attaches);
            }
            if (CollectionUtils.isNotEmpty(elements)) {
                elementList.addAll(elements);
            }

            List<IndexData> indexDataList1 = entityNote != null ?
                    createIndexData(entityNote, attaches, elements) : null;
            if (indexDataList1 != null && !indexDataList1.isEmpty()) {
                indexDataList.addAll(indexDataList1);
            }
        }
        // Returning here also skips the old-note deletion below, so nothing is deleted when the
        // batch produced no index data.
        if (indexDataList.size() == 0) {
            NotePadLog.error("SearchIndexManager",
                    "updateSearchData :  proxy update indexDataList size == 0");
            return;
        }
        dealUpdateResponse(searchServiceClient.updatePart("com.hihonor.notepad", indexDataList),
                indexDataList, attList, elementList, false);
        List<String> listOldNotesUuid = new ArrayList<>();
        dealOldNoteData(insertSearchDataList, listOldNotesUuid);
        // Old ids are removed only after the new data has been written; ids whose delete failed
        // are saved in the preferences with the flag false.
        if (listOldNotesUuid.size() > 0) {
            WriteResponseBase deleteResponse = deleteIndexByNoteIds(listOldNotesUuid);
            if (deleteResponse != null && deleteResponse.failedIds() != null && deleteResponse.failedIds().size() > 0) {
                NotePadLog.error("SearchIndexManager",
                        "updateSearchData  proxy update end failedIds: " + deleteResponse.failedIds().size());
                SearchPreferenceUtil.getInstance().saveDeleteFailedIndex(new HashSet<>(deleteResponse.failedIds()),
                        false);
            }
        }
    }

    private void deleteSearchContent(String noteId) {
        // The same guards as the update path apply; a null or empty id only logs.
        if (mContext == null || searchServiceClient == null || TextUtils.isEmpty(noteId)) {
            NotePadLog.error("SearchIndexManager",
                    "delete, not support: " + (searchServiceClient == null)
                            + " , " + (mContext == null));
            return;
        }
        List<String> listOldNotesUuid = new ArrayList<>();
        // A single id is wrapped in a list because dealDelete works on lists.
        listOldNotesUuid.add(noteId);
        dealDelete(listOldNotesUuid);
    }

    /**
     * Maps flags that are exactly 1 to category tags; e.g. lockStatus 1, isTop 0, deleteFlag 1
     * gives ["locked", "deleted"]. Any other value adds no tag.
     */
    private List<String> getNoteCategory(EntityListNote listNote) {
        List<String> categoryList = new ArrayList<>();
        if (listNote.lockStatus == 1) {
            categoryList.add("locked");
        }
        if (listNote.isTop == 1) {
            categoryList.add("top");
        }
        if (listNote.deleteFlag == 1) {
            categoryList.add("deleted");
        }
        return categoryList;
    }

    private List<String> getNoteAttachInfo(EntityNote listNote, List<EntityAttach> attList) {
        List<String> attachInfoList = new ArrayList<>();
        if (listNote.hasTodo == 1) {
            attachInfoList.add("todo");
        }
        if (listNote.hasRecord == 1) {
            attachInfoList.add("record");
        }
        if (NotesUtils.hasTableElement(listNote.data1)) {
            attachInfoList.add("table");
        }
        setOtherAttachInfo(listNote.uuid, listNote.type, attList, attachInfoList);
        return attachInfoList;
    }

    /**
     * Rebuilds index data for one page of a repair run. offSet and totalSize are only logged, and
     * listOldNotesUuid is an output list that the caller supplies and this method fills.
     */
    private void updateRepairPart(List<SearchEntityListNote> searchEntityList, int offSet, int totalSize,
                                  List<String> listOldNotesUuid) {
        if (searchEntityList == null) {
            return;
        }
        NotePadLog.info("SearchIndexManager", "update repair part: "
                + offSet + " , " + totalSize + " , " + searchEntityList.size());
        List<IndexData> indexDataList = new ArrayList<>();
        for (SearchEntityListNote listNote : searchEntityList) {
            if (listNote == null) {
                continue;
            }
            // uuid超过36位时，前36位为旧笔记的uuid
            if (listNote.uuid.length() > 36) {
                String uuid = listNote.uuid.substring(0, 36);
                listOldNotesUuid.add(uuid);
            }

            List<IndexData> indexDataList1 = createIndexData(listNote, listNote.attList, listNote.elementList);
            if (!indexDataList1.isEmpty()) {
                indexDataList.addAll(indexDataList1);
            }
        }
        // updatePartNotes is called only when the page produced at least one item.
        if (!indexDataList.isEmpty()) {
            updatePartNotes(indexDataList);
        }
        NotePadLog.info("SearchIndexManager", "update repair part end, size " + indexDataList.size());
    }

    /**
     * Appends to the given list and returns that same list. One StringBuilder is shared by the
     * element, handwriting OCR and title/content steps, in that order, so each step sees the text
     * gathered by the steps before it.
     */
    private List<IndexData> createIndexData(List<IndexData> indexDataList,
                                            SearchEntityListNote listNote) {
        StringBuilder stringBuilder = new StringBuilder();
        StrangeSearchEntity strangeSearchEntity = getStrangeEntityByNote(listNote, listNote.attList);
        if (CollectionUtils.isNotEmpty(listNote.elementList)) {
            List<IndexData> indexDataList1 = getIndexDataFromElement(listNote,
                    listNote.elementList, strangeSearchEntity, stringBuilder);
            indexDataList.addAll(indexDataList1);
        }
        if (CollectionUtils.isNotEmpty(listNote.attList)) {
            // Handwriting OCR data is added only when the note has attachments and the recognize
            // engine reports it is available.
            if (HnEngineFactory.checkRecognizeEngineAvailable()) {
                List<IndexData> indexDataList1 = getIndexDataFromHandWritingOcr(listNote,
                        listNote.attList, strangeSearchEntity, stringBuilder);
                indexDataList.addAll(indexDataList1);
            }
        }
        List<IndexData> indexDataList2 = getIndexDataFromTitleAndContent(listNote,
                strangeSearchEntity, stringBuilder);
        indexDataList.addAll(indexDataList2);
        NotePadLog.debug("SearchIndexManager", "createIndexData : indexDataList = " + indexDataList);
        // 类型5和6的笔记额外写入PDF索引
        if (listNote.type == 5 || listNote.type == 6) {
            // The PDF index data is written separately and is not added to the returned list.
            insertPdfIndexData(listNote, listNote.attList, strangeSearchEntity);
        }
        return indexDataList;
    }

    /**
     * Same tags as the EntityListNote overload, plus "favorite" when favorite is 1.
     */
    private List<String> getNoteCategory(SearchCategoryBean listNote) {
        List<String> categoryList = new ArrayList<>();
        if (listNote.lockStatus == 1) {
            categoryList.add("locked");
        }
        if (listNote.isTop == 1) {
            categoryList.add("top");
        }
        if (listNote.deleteFlag == 1) {
            categoryList.add("deleted");
        }
        if (listNote.favorite == 1) {
            categoryList.add("favorite");
        }
        return categoryList;
    }

    /**
     * Sorts audio-related attachments into three groups. Type 25, and type 2 whose file name
     * contains "_import", go to otherAttaches; other type 2 attachments are grouped by parent note
     * uuid in oldCardAttachMap; types 19 and 26 go through addNewCardAttach; all other types are
     * only logged. entityAttaches must not be null, since its size is logged first.
     */
    private void classifyAudioAttach(List<EntityAttach> entityAttaches,
                                     List<EntityAttach> otherAttaches,
                                     Map<String, List<EntityAttach>> oldCardAttachMap, Map<String,
            List<EntityAttach>> newCardAttachMap) {
        NotePadLog.info("SearchIndexManager", "classify audio attach, size is: " + entityAttaches.size());
        Map<String, Integer> unknownMap = new HashMap<>();
        for (EntityAttach entityAttach : entityAttaches) {
            if (entityAttach == null) {
                continue;
            }
            if (entityAttach.attachType == 25) {
                otherAttaches.add(entityAttach);
            } else if (entityAttach.attachType == 2
                    && entityAttach.fileName != null && entityAttach.fileName.contains("_import")) {
                otherAttaches.add(entityAttach);
            } else if (entityAttach.attachType == 2) {
                String noteUuid = entityAttach.parentUuid;
                List<EntityAttach> attachList = oldCardAttachMap.get(noteUuid);
                // If this note has no list yet, or an empty one, a new list is started; put then
                // stores the list under the parent uuid.
                if (CollectionUtils.isEmpty(attachList)) {
                    attachList = new ArrayList<>();
                }
                attachList.add(entityAttach);
                oldCardAttachMap.put(noteUuid, attachList);
            } else if (entityAttach.attachType == 19
                    || entityAttach.attachType == 26) {
                addNewCardAttach(newCardAttachMap, entityAttach);
            } else {
                // Unknown types are kept as uuid to type so that they can be logged once, as JSON,
                // after the loop.
                unknownMap.put(entityAttach.uuid, entityAttach.attachType);
            }
        }
        if (!unknownMap.isEmpty()) {
            NotePadLog.warn("SearchIndexManager", "syncAudioAttach: unknown attach type: "
                    + JsonUtils2.toJson2(unknownMap));
        }
        NotePadLog.info("SearchIndexManager", "classify audio attach end, one size is: "
                + otherAttaches.size() + " , old size is: " + oldCardAttachMap.size()
                + " , new card size: " + newCardAttachMap.size());
    }

    /**
     * 分批（每批200条）更新修改时间、分类和置顶字段，最后更新附件可见性
     */
    private void updatePart(List<SearchCategoryBean> diffResult) {
        if (CollectionUtils.isEmpty(diffResult)) {
            return;
        }

        List<IndexData> indexDataList = new ArrayList<>();
        Map<String, Integer> visibleFlags = new HashMap<>();
        // Flushes every 200 items; e.g. 450 beans give writes of 200 and 200 inside the loop and
        // 50 after it. Visibility flags are gathered over all beans and applied once at the end;
        // for a duplicate uuid the last lockStatus wins.
        for (SearchCategoryBean note : diffResult) {
            // The setters return a base type, hence the casts back to GlobalItem; the domain and
            // domain name both use the package name.
            GlobalItem item = (GlobalItem) ((GlobalItem) ((GlobalItem) new GlobalItem()
                    .setIdentifier(note.uuid))
                    .setDomain("com.hihonor.notepad"))
                    .setDomainName("com.hihonor.notepad");
            item.put("noteModifiedTime", Long.valueOf(note.modifyTime));
            List<String> categoryList = getNoteCategory(note);
            // Categories are stored as a String array built from the bean's lock, top, deleted and
            // favorite flags.
            item.put("noteCategory",
                    categoryList.toArray(new String[categoryList.size()]));
            item.put("noteIsTop", Integer.valueOf(note.isTop));
            indexDataList.add(item);
            if (indexDataList.size() >= 200) {
                updatePartIndex(indexDataList);
                indexDataList.clear();
            }
            visibleFlags.put(note.uuid, note.lockStatus);
        }
        if (CollectionUtils.isNotEmpty(indexDataList)) {
            updatePartIndex(indexDataList);
        }

        // Called even if every bean was written in full batches, so attachment visibility always
        // follows the bean list.
        updateAttachVisibleFlag(visibleFlags);
    }

    /**
     * Writes one note's index data, then runs, in this order, dealOldNote, correctIndexData and
     * updateImportFileIndexByNote. All of them are skipped if no data was built or the client is
     * null.
     */
    private void insertNoteStrangeSearchContent(EntityNote entityNote, List<EntityAttach> listEntityAttach,
                                                List<EntityElement> listEntityElement) {
        if (entityNote == null) {
            NotePadLog.error("SearchIndexManager", "insertNoteStrangeSearchContent : entityNote can not be null");
            return;
        }
        List<IndexData> indexDataList = createIndexData(entityNote, listEntityAttach, listEntityElement);
        if (indexDataList.size() == 0) {
            NotePadLog.error("SearchIndexManager",
                    "insertNoteStrangeSearchContent :  proxy update indexDataList size == 0");
            return;
        }
        // The client is checked only after building the data, so createIndexData runs even when
        // nothing can be written.
        if (searchServiceClient == null) {
            NotePadLog.error("SearchIndexManager", "searchServiceClient is null, cannot call updatePart");
            return;
        }
        dealUpdateResponse(searchServiceClient.updatePart("com.hihonor.notepad", indexDataList),
                indexDataList, listEntityAttach, listEntityElement, false);
        dealOldNote(entityNote);
        correctIndexData(entityNote.uuid);
        updateImportFileIndexByNote(entityNote);
    }

    /**
     * 创建搜索库
     */
    public void createIndexFrom() {
        // Registers the schema: twelve note fields plus the common schema, sent as version 18.
        // Only noteSearchContent is a text field with an analyzer; the others are stored but not
        // searchable. noteId is joined to "identifier". Any exception is logged and mIsCreateIndex
        // stays false.
        try {
            if (searchServiceClient == null || mIsCreateIndex) {
                return;
            }
            NotePadLog.info("SearchIndexManager", "createIndexFrom");
            List<IndexForm> listIndexForm = new ArrayList<>();
            StringFieldForm listNoteId = new StringFieldForm("noteId",
                    IndexForm.Store.YES, IndexForm.Search.NO);
            listNoteId.setJoinFieldName("identifier");
            StringFieldForm listNoteType = new StringFieldForm("noteType",
                    IndexForm.Store.YES, IndexForm.Search.NO);
            StringFieldForm listNoteCategory = new StringFieldForm("noteCategory",
                    IndexForm.Store.YES, IndexForm.Search.NO);
            StringFieldForm listNoteAttachInfo = new StringFieldForm("noteAttachInfo",
                    IndexForm.Store.YES, IndexForm.Search.NO);
            TextFieldForm listSearchContext = createSearchContextIndexForm("noteSearchContent",
                    "normalAnalyzer");
            StringFieldForm listNoteFolderId = new StringFieldForm("noteFolderUuid",
                    IndexForm.Store.YES, IndexForm.Search.NO);
            LongFieldForm listNoteModifyTime = new LongFieldForm("noteModifiedTime",
                    IndexForm.Search.NO);
            StringFieldForm listNotePageId = new StringFieldForm("notePageId",
                    IndexForm.Store.YES, IndexForm.Search.NO);
            StringFieldForm listNoteElementId = new StringFieldForm("noteElementId",
                    IndexForm.Store.YES, IndexForm.Search.NO);
            StringFieldForm listNoteAttachId = new StringFieldForm("noteAttachId",
                    IndexForm.Store.YES, IndexForm.Search.NO);
            StringFieldForm listNoteIndexType = new StringFieldForm("noteIndexType",
                    IndexForm.Store.YES, IndexForm.Search.NO);
            LongFieldForm listNoteIsTop = new LongFieldForm("noteIsTop",
                    IndexForm.Search.NO);
            listIndexForm.add(listNoteId);
            listIndexForm.add(listNoteType);
            listIndexForm.add(listNoteCategory);
            listIndexForm.add(listNoteAttachInfo);
            listIndexForm.add(listNoteFolderId);
            listIndexForm.add(listSearchContext);
            listIndexForm.add(listNoteModifyTime);
            listIndexForm.add(listNotePageId);
            listIndexForm.add(listNoteElementId);
            listIndexForm.add(listNoteAttachId);
            listIndexForm.add(listNoteIndexType);
            listIndexForm.add(listNoteIsTop);
            listIndexForm.addAll(CommonItem.getCommonSchema());
            searchServiceClient.setIndexForm("com.hihonor.notepad", listIndexForm, 18);
            mIsCreateIndex = true;
        } catch (Exception e) {
            NotePadLog.error("SearchIndexManager", "createIndexFrom error");
        }
    }

    /**
     * Collects every hit of a query in pages of 5000. It stops when the collected count reaches
     * total, when a page has fewer than 5000 hits or none, or when a response fails; hits gathered
     * so far are returned. E.g. total 12000: offsets 0 and 5000 give 5000 each, offset 10000 gives
     * 2000, and 12000 >= total ends the loop.
     */
    private List<HitDoc> getAllSearchIndexHits(List<String> noteIds, boolean status, String queryValue,
                                                 String queryValueType, String queryField, boolean isMust) {
        List<HitDoc> resultList = new ArrayList<>();
        // An empty query value or value type returns an empty list without calling the service.
        if (TextUtils.isEmpty(queryValue) || TextUtils.isEmpty(queryValueType)) {
            return resultList;
        }
        int offSet = 0;
        while (true) {
            // The lambda needs an effectively final value, so the current offset is copied on each
            // pass.
            int finalOffSet = offSet;
            SearchResponse response = searchServiceClient.search(SearchRequest.of(builder ->
                    buildSearchRequest(noteIds, status, queryValue, queryValueType, queryField, isMust, finalOffSet, builder)));
            if (response != null
                    && (response.successful() || IndexErrorCode.INDEX_LOAD_CODE_0.getCode() == response.code())) {
                long total = response.total();
                if (!CollectionUtils.isEmpty(response.hits())) {
                    resultList.addAll(response.hits());
                    if (resultList.size() >= total) {
                        NotePadLog.info("SearchIndexManager", "query end: " + offSet + ", size :" + total);
                        break;
                    }
                    if (response.hits().size() < 5000) {
                        NotePadLog.info("SearchIndexManager", "query end:" + resultList.size());
                        break;
                    }
                    offSet += 5000;
                } else {
                    NotePadLog.info("SearchIndexManager", "is empty:" + resultList.size() + ", code:" + response.code());
                    break;
                }
            } else {
                // A null response returns at once; a failed one logs its code and message and then
                // leaves the loop.
                if (response == null) {
                    NotePadLog.error("SearchIndexManager", "deal dirt data failure,response is null");
                    return resultList;
                }
                NotePadLog.error("SearchIndexManager", "deal dirt data failure"
                        + ", code:" + response.code() + " msg:" + response.message());
                break;
            }
        }
        return resultList;
    }

    // 供内部类访问私有成员
    static SearchServiceClient getSearchClient(SearchIndexManager manager) {
        return manager.searchServiceClient;
    }

    /**
     * Lets code outside this class build a PDF attachment item by delegating to the private
     * createPdfAttachGlobalItem with the same arguments.
     */
    static GlobalItem buildPdfAttachGlobalItem(SearchIndexManager manager, EntityAttach attach, EntityNote note,
                                               StrangeSearchEntity searchEntity, String content, int index) {
        return manager.createPdfAttachGlobalItem(attach, note, searchEntity, content, index);
    }
}
