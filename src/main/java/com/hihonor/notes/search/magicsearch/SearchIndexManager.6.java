/*
 * Keeps the search service's "com.hihonor.notepad" index in step with the notes database by
 * building index items from notes, PDF text and picture, video and audio attachments, sending them
 * through the search client and recording per-attachment index state in the database. Most write
 * bodies take DATA_SYNC_LOCK, set mIsSyncing, call initSearchClient and then createIndexFrom
 * before writing, and finish with delayRelease and updateSyncing. syncData chooses a chain of
 * passes by a mode number, and mIsCancel is polled inside long passes so they can stop early. The
 * query builders read the index in pages of 5000 hits. An index state of 1 is written after a
 * successful send, and 0 is written when attachments are reset or routed to the video and audio
 * path.
 */
package com.hihonor.notes.search.magicsearch;

import android.content.Context;
import android.text.TextUtils;

import app.search.SearchLogger;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityElement;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.pdfviewer.pdf.PdfParseTask;
import com.hihonor.notes.pdfviewer.pdf.PdfParseTaskManager;
import com.hihonor.notes.search.SearchIndexWriter;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.search.SearchPreferenceUtil;
import com.hihonor.searchservice.common.transport.GlobalItem;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.querydsl.SearchRequest;
import com.hihonor.smartsearch.dev.response.Response;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import logging2.NotePadLog;
import notes.database.NoteDbUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchIndexManager implements SearchIndexWriter {

    /**
     * insertPicAttachData flushes only once the pending list grows past this value, so each full
     * batch holds 51 items.
     */
    private static final int PIC_BATCH_SIZE = 50;

    private NotesDataHelper mNotesDataHelper;
    /**
     * Volatile because the close body reads and releases it without taking DATA_SYNC_LOCK, and the
     * PDF parse callback reaches it through getSearchServiceClient, also without the lock.
     */
    private volatile SearchServiceClient searchServiceClient;
    /**
     * Serializes the index-writing bodies below so their client calls do not interleave; the close
     * body and the PDF parse callback run without it.
     */
    private final Object DATA_SYNC_LOCK = new Object();
    /**
     * Set to true at the start of most write bodies, each of which ends by calling updateSyncing;
     * updateOnlyTime stores false instead.
     */
    private volatile boolean mIsSyncing;
    /**
     * Polled per item in insertVideoOrOneAudioIndex and after the first pass of syncData modes 1
     * and 5; when it is true, the remaining work is skipped.
     */
    private volatile boolean mIsCancel;
    private Context mContext;

    /**
     * Keeps only type-2 PDF attachments whose name lacks "_import", loads the note's pages once,
     * and hands one parse task per PDF to PdfParseTaskManager. Indexing happens in the callback,
     * which builds one item per non-empty text part, deletes the attachment's earlier entries,
     * sends the new ones, and marks the attachment 1 on success.
     */
    private void insertPdfIndexData(EntityNote entityNote, List<EntityAttach> entityAttachList,
                                    StrangeSearchEntity searchEntity) {
        if (CollectionUtils.isEmpty(entityAttachList) || searchEntity == null) {
            SearchLogger.logWarning("SearchIndexManager", "insertPdfIndexData error: attaches and searchEntity not be null");
            return;
        }
        List<EntityAttach> pdfAttachList = new ArrayList<>();
        for (EntityAttach attach : entityAttachList) {
            if (attach.attachType == 2 && attach.fileName != null && !attach.fileName.contains("_import")
                    && "application/pdf".equals(attach.mimetype)) {
                pdfAttachList.add(attach);
            }
        }

        // One page list is shared by every parse task created in the loop below.
        List<EntityPage> pages = AppDatabase.getDatabase().pageDao().getPagesByNoteUuid(entityNote.uuid);
        SearchLogger.logInfo("SearchIndexManager", "insertPdfIndexData : pdfAttachList size : " + pdfAttachList.size());
        for (EntityAttach pdfAttach : pdfAttachList) {
            PdfParseTaskManager.getInstance().getPdfText(new PdfParseTask(pdfAttach, pages, new PdfParseTask.ParseCallback() {
                @Override
                public void onPdfParseFinished(List<String> pdfTextPart) {
                    SearchLogger.logInfo("SearchIndexManager", "onPdfParseFinished : pdfTextPart length : " + pdfTextPart.size());
                    List<IndexData> indexUpdateList = new ArrayList<>();
                    // The loop index is passed as the part number, and skipped parts keep their
                    // gaps: parts ["a", "", "c"] yield items numbered 0 and 2.
                    for (int index = 0; index < pdfTextPart.size(); index++) {
                        String text = pdfTextPart.get(index);
                        if (TextUtils.isEmpty(text)) {
                            SearchLogger.logWarning("SearchIndexManager", "insertPdfIndexData : pdfContent is empty");
                            continue;
                        }
                        GlobalItem pdfAttachGlobalItem = buildPdfAttachGlobalItem(pdfAttach, entityNote, searchEntity, text, index);
                        if (entityAttachList != null) {
                            indexUpdateList.add(pdfAttachGlobalItem);
                        }
                    }
                    if (CollectionUtils.isEmpty(indexUpdateList)) {
                        return;
                    }
                    // The callback holds no lock of its own, so it prepares the client and the
                    // index itself before writing.
                    initSearchClient();
                    createIndexFrom();
                    // The delete keyed by the attachment uuid runs before updatePart, so it cannot
                    // remove the parts about to be sent.
                    deletePdfIndexFor(pdfAttach.uuid);
                    Response response = getSearchServiceClient().updatePart(
                        "com.hihonor.notepad", indexUpdateList);
                    // On a null or failed response the index state stays unchanged, and the
                    // attachment keeps whatever state it had before.
                    if (response == null || !response.successful()) {
                        NotePadLog.error("SearchIndexManager", "insert Pdf attach index failure");
                    } else {
                        AppDatabase.getDatabase().attachDao().updateIndexState(
                            Collections.singletonList(pdfAttach.uuid), 1);
                        NotePadLog.info("SearchIndexManager", "insert Pdf attach index success");
                    }
                }
            }));
        }
    }

    /**
     * Loads unsent picture attachments, drops the watermark-free and card originals, looks up each
     * attachment's note, and sends the resulting items in batches.
     */
    private void insertPicAttachData() {
        NotePadLog.info("SearchIndexManager", "insert PicAttach data start");
        List<EntityAttach> attachList = AppDatabase.getDatabase().attachDao().getUnsentPicAttaches();
        if (attachList != null) {
            // Null entries survive this filter and are skipped inside the loop instead.
            attachList.removeIf(attach -> attach != null && !TextUtils.isEmpty(attach.fileName)
                    && (attach.fileName.contains("_no_watermark_original.jpg")
                    || attach.fileName.contains("_card_original.jpg")));
        }
        if (CollectionUtils.isEmpty(attachList)) {
            NotePadLog.info("SearchIndexManager", "has no unsent mms Pic, no need insert Pic attach index");
            return;
        }
        // The map is keyed by parent uuid; an attachment whose note is absent passes null to
        // createPicAttachGlobalItem, and a null item from that call is skipped.
        Map<String, EntityNote> entityNoteMap = getNoteByAttachment(attachList);
        List<IndexData> indexUpdateList = new ArrayList<>();
        // The try/finally sends the last partial batch even when building an item throws; the
        // exception still propagates afterward.
        try {
            for (EntityAttach entityAttach : attachList) {
                if (entityAttach == null) {
                    continue;
                }
                EntityNote entityNote = entityNoteMap.get(entityAttach.parentUuid);
                GlobalItem globalItem = createPicAttachGlobalItem(entityAttach, entityNote);
                if (globalItem == null) {
                    continue;
                }
                indexUpdateList.add(globalItem);
                // With 120 attachments, batches go out at 51 and at 102, and the finally block
                // sends the remaining 18.
                if (indexUpdateList.size() > PIC_BATCH_SIZE) {
                    updatePicIndexInBatches(indexUpdateList);
                    indexUpdateList.clear();
                }
            }
        } finally {
            // send whatever is left of the last batch
            updatePicIndexInBatches(indexUpdateList);
            indexUpdateList.clear();
        }
        NotePadLog.info("SearchIndexManager", "insert PicAttach data end");
    }

    /**
     * Returns true for null or empty input and on normal completion, and false only when cancelled
     * mid-loop. After a cancel, batches already flushed stay in the index, the unflushed remainder
     * is dropped, and no attachment is marked 1.
     */
    private boolean insertVideoOrOneAudioIndex(List<EntityAttach> attachList, boolean isVideo) {
        if (CollectionUtils.isEmpty(attachList)) {
            NotePadLog.info("SearchIndexManager", "insert audio attach is null");
            return true;
        }
        NotePadLog.info("SearchIndexManager", "insert attach index size: " + attachList.size() + " , is video: " + isVideo);
        List<IndexData> indexUpdateList = new ArrayList<IndexData>();
        List<String> uuidList = new ArrayList<>();
        // The locked-note set is fetched once and shared by every item built below.
        Set<String> lockedNoteSet = getLockedNoteSet();
        for (EntityAttach entityAttach : attachList) {
            if (entityAttach == null) {
                continue;
            }
            if (mIsCancel) {
                return false;
            }

            IndexData indexData = createVideoOrAudioItem(entityAttach, isVideo, lockedNoteSet);
            indexUpdateList.add(indexData);
            // With 450 attachments, updates go out at 200 and at 400, and the remaining 50 are
            // sent after the loop.
            if (indexUpdateList.size() >= 200) {
                updatePartIndex(indexUpdateList);
                indexUpdateList.clear();
            }
            // Every non-null attachment that is processed is recorded here and marked 1 in a
            // single call after all items are sent.
            uuidList.add(entityAttach.uuid);
        }
        if (CollectionUtils.isNotEmpty(indexUpdateList)) {
            updatePartIndex(indexUpdateList);
        }

        if (CollectionUtils.isNotEmpty(uuidList)) {
            AppDatabase.getDatabase().attachDao().updateIndexState(
                uuidList, 1);
        }
        NotePadLog.info("SearchIndexManager", "insert attach index end.");
        return true;
    }

    /**
     * Requires type 2, 5, 6 or 11, an image/ mimetype and a non-null name before testing the name.
     * Because && binds tighter than ||, the lockStatus == 2 test applies only to the graffiti.jpg
     * suffix. element.jpg and draw.jpg names match regardless of lock status, and "_original."
     * names match unless they carry the watermark-free or card suffix.
     */
    private boolean isHasImage(EntityAttach attach, int lockStatus) {
        if (attach.attachType != 2
                && attach.attachType != 5
                && attach.attachType != 6
                && attach.attachType != 11) {
            return false;
        }
        if (attach.mimetype == null || !attach.mimetype.startsWith("image/")) {
            return false;
        }
        if (attach.fileName == null) {
            return false;
        }
        if (attach.fileName.contains("_original.")
                && !attach.fileName.endsWith("_no_watermark_original.jpg")
                && !attach.fileName.endsWith("_card_original.jpg")
                || attach.fileName.endsWith("element.jpg")
                || attach.fileName.endsWith("draw.jpg")
                || attach.fileName.endsWith("graffiti.jpg")
                    && lockStatus == 2) {
            return true;
        }
        return false;
    }

    /**
     * Compares each attachment's createTime with the recorded value keyed by uuid. At the first
     * missing or differing entry, it appends the whole attachList and adds audioIds once, then
     * stops. An empty list returns true and adds nothing.
     */
    private boolean isSameSplitAudioFile(String audioIds, List<EntityAttach> attachList,
                                         Map<String, Long> createTimeMap,
                                         List<EntityAttach> addAttachList, List<String> updateAttahIds) {
        boolean isSame = true;
        for (EntityAttach entityAttach : attachList) {
            Long createTime = createTimeMap.get(entityAttach.uuid);
            if (createTime == null) {
                addAttachList.addAll(attachList);
                updateAttahIds.add(audioIds);
                isSame = false;
                break;
            } else if (entityAttach.createTime != createTime) {
                addAttachList.addAll(attachList);
                updateAttahIds.add(audioIds);
                isSame = false;
                break;
            }
        }
        NotePadLog.info("SearchIndexManager", "is same split audio file: " + audioIds + " , is same: " + isSame);
        return isSame;
    }

    /**
     * updateSyncing runs before the client check, so it happens even when there is no client.
     * Errors from released() are logged and swallowed.
     */
    private void _lambda$closeSearchClient$31() {
        updateSyncing();
        if (searchServiceClient == null) {
            NotePadLog.info("SearchIndexManager", "client is null");
            return;
        }
        try {
            NotePadLog.info("SearchIndexManager", "closeSearchClient");
            searchServiceClient.released();
        } catch (Exception e) {
            NotePadLog.info("SearchIndexManager", "client release error");
        }
    }

    /**
     * Deletes the content for a single id under the lock, bracketed by the syncing flag.
     */
    private void _lambda$delete$23(String str) {
        synchronized (DATA_SYNC_LOCK) {
            mIsSyncing = true;
            initSearchClient();
            deleteSearchContent(str);
            delayRelease();
            updateSyncing();
        }
    }

    /**
     * The caller's list is copied, so deleteSearchContent works on its own snapshot.
     */
    private void _lambda$delete$24(List list) {
        synchronized (DATA_SYNC_LOCK) {
            mIsSyncing = true;
            initSearchClient();
            deleteSearchContent(new ArrayList(list));
            delayRelease();
            updateSyncing();
        }
    }

    /**
     * Deletes attachment entries by identifier; unlike the note deletes, it does not touch
     * mIsSyncing or call updateSyncing.
     */
    private void _lambda$deleteAttach$25(List list) {
        synchronized (DATA_SYNC_LOCK) {
            initSearchClient();
            deleteByIdentifier(new ArrayList(list), true);
            delayRelease();
        }
    }

    /**
     * Wraps the all-notepad bool query for the paged search below.
     */
    private ObjectBuilder _lambda$getAllNotepadIndexHits$13(Query.Builder builder) {
        return builder.bool(getAllNotepadQueryBuilder().build());
    }

    /**
     * Fetches one page of up to 5000 hits starting at offset i, returning only the listed stored
     * fields; the third page starts at i = 10000.
     */
    private ObjectBuilder _lambda$getAllNotepadIndexHits$14(List list, int i,
                                                            SearchRequest.Builder builder) {
        return builder.index("com.hihonor.notepad").storedFields(list)
                .query(Query.of(query -> _lambda$getAllNotepadIndexHits$13(query))).from(i).size(5000);
    }

    /**
     * Forwards all five filter arguments unchanged to getIndexHitsQueryBuilder.
     */
    private ObjectBuilder _lambda$getAllSearchIndexHits$64(boolean z, String str, String str2,
                                                           String str3, boolean z2,
                                                           Query.Builder builder) {
        return builder.bool(getIndexHitsQueryBuilder(z, str, str2, str3, z2).build());
    }

    /**
     * Pages in the same way as the all-notepad search, using the filtered bool query.
     */
    private ObjectBuilder _lambda$getAllSearchIndexHits$65(List list, boolean z, String str,
                                                           String str2, String str3, boolean z2,
                                                           int i, SearchRequest.Builder builder) {
        return builder.index("com.hihonor.notepad").storedFields(list)
                .query(query -> _lambda$getAllSearchIndexHits$64(z, str, str2, str3, z2, query))
                .from(i).size(5000);
    }

    /**
     * isHandwrite chooses the handwriting-PDF query; otherwise the imported-file query is used.
     */
    private ObjectBuilder _lambda$getFileIndexHitsByType$62(boolean isHandwrite, Query.Builder builder) {
        return builder.bool((isHandwrite ? getHandwritePdfQueryBuilder() :
                getImportFileQueryBuilder()).build());
    }

    private ObjectBuilder _lambda$getFileIndexHitsByType$63(List list, boolean isHandwrite, int from,
                                                            SearchRequest.Builder builder) {
        return builder.index("com.hihonor.notepad").storedFields(list)
                .query(query -> _lambda$getFileIndexHitsByType$62(isHandwrite, query)).from(from).size(5000);
    }

    /**
     * Inserts one note; null attachment or element lists become empty lists, so
     * insertNoteStrangeSearchContent always receives non-null lists.
     */
    private void _lambda$insert$27(List list, List list2, EntityNote entityNote) {
        synchronized (DATA_SYNC_LOCK) {
            mIsSyncing = true;
            initSearchClient();
            createIndexFrom();
            List arrayList = new ArrayList();
            List arrayList2 = new ArrayList();
            if (CollectionUtils.isNotEmpty(list)) {
                arrayList.addAll(list);
            }
            if (CollectionUtils.isNotEmpty(list2)) {
                arrayList2.addAll(list2);
            }
            insertNoteStrangeSearchContent(entityNote, arrayList, arrayList2);
            delayRelease();
            updateSyncing();
        }
    }

    /**
     * Writes a batch of search data from a copy of the caller's list, after the client and index
     * are prepared.
     */
    private void _lambda$insert$28(List list) {
        synchronized (DATA_SYNC_LOCK) {
            mIsSyncing = true;
            initSearchClient();
            createIndexFrom();
            updateSearchData(new ArrayList(list));
            delayRelease();
            updateSyncing();
        }
    }

    /**
     * The notes and attachments become search entities, while dealOldNoteDataByNoteList fills a
     * second list from the original note list; both lists then go to updateOldSearchContent.
     */
    private void _lambda$insertOldNotes$26(List list, List list2) {
        synchronized (DATA_SYNC_LOCK) {
            mIsSyncing = true;
            initSearchClient();
            createIndexFrom();
            List arrayList = new ArrayList(list);
            List arrayList2 = new ArrayList();
            if (CollectionUtils.isNotEmpty(list2)) {
                arrayList2.addAll(list2);
            }
            ArrayList arrayList3 = getNoteSearchEntityList(arrayList, arrayList2);
            List arrayList4 = new ArrayList();
            dealOldNoteDataByNoteList(list, arrayList4);
            updateOldSearchContent(arrayList3, arrayList4);
            delayRelease();
            updateSyncing();
        }
    }

    /**
     * Only prepares the client and the index; it neither sets nor clears the syncing flag.
     */
    private void _lambda$new$0() {
        synchronized (DATA_SYNC_LOCK) {
            initSearchClient();
            createIndexFrom();
        }
    }

    /**
     * Runs the sync pass chosen by the mode number. Any exception is logged and skips
     * delayRelease, but the finally block always calls updateSyncing. Unknown modes only log
     * before releasing.
     */
    private void _lambda$syncData$20(int i) {
        synchronized (DATA_SYNC_LOCK) {
            initSearchClient();
            createIndexFrom();
            try {
                NotePadLog.info("SearchIndexManager", "syncData start: " + i);
                switch (i) {
                    case 1:
                        mIsSyncing = true;
                        createAllNotesIndex();
                        // Cancellation is checked once after the full note rebuild; when it is
                        // set, the picture, PDF, undelete and media passes do not run.
                        if (!mIsCancel) {
                            updateSyncing();
                            syncPicAndPdf();
                            dealAllUndeleteIndex();
                            syncVideoAndAudio(true);
                            break;
                        }
                        break;
                    case 2:
                        mIsSyncing = true;
                        createAllOldNotesIndex();
                        break;
                    case 3:
                        mIsSyncing = true;
                        createAllNewNotesIndex();
                        break;
                    case 4:
                        // Mode 4 marks nothing as syncing and builds picture attachment entries
                        // only when picture search is supported.
                        updateSyncing();
                        if (MagicSearchDispatcher.getInstance().isPicSearchSupported()) {
                            createPicAttachIndex();
                        }
                        break;
                    case 5:
                        mIsSyncing = true;
                        dealRepair();
                        if (!mIsCancel) {
                            syncVideoAndAudio(false);
                        }
                        // Repair preferences are saved even when cancellation skipped the media
                        // pass.
                        saveRepairSharePrefs();
                        break;
                    case 6:
                        mIsSyncing = true;
                        createAppendNotesIndex();
                        updateSyncing();
                        syncPicAndPdf();
                        dealAllUndeleteIndex();
                        syncVideoAndAudio(false);
                        break;
                    case 7:
                        updateSyncing();
                        syncPicAndPdf();
                        syncVideoAndAudio(false);
                        break;
                    case 8:
                        mIsSyncing = true;
                        // Mode 8 runs the partial update and stores the sync version before doing
                        // the same repair and upgrade as mode 9.
                        updatePart();
                        SearchPreferenceUtil.getInstance().updateSyncVersion(16);
                        dealRepair();
                        upgradeToVersion1718();
                        break;
                    case 9:
                        mIsSyncing = true;
                        dealRepair();
                        upgradeToVersion1718();
                        break;
                    case 10:
                        mIsSyncing = true;
                        dealRepair();
                        upgradeToVersion18();
                        break;
                    default:
                        NotePadLog.info("SearchIndexManager", "syncData unknown: " + i);
                        break;
                }
                delayRelease();
                NotePadLog.info("SearchIndexManager", "syncData end");
            } catch (Exception e) {
                NotePadLog.error("SearchIndexManager", "syncData error" + e.getMessage());
            } finally {
                updateSyncing();
            }
        }
    }

    private void _lambda$update$29(List entityNoteList) {
        synchronized (DATA_SYNC_LOCK) {
            mIsSyncing = true;
            initSearchClient();
            createIndexFrom();
            // Repairs the given notes from a copy of the list, with an empty second list.
            updateRepairPart(new ArrayList<>(entityNoteList), new ArrayList<>());
            delayRelease();
            updateSyncing();
        }
    }

    /**
     * Reloads the note's attachments, elements and row from the database.
     * insertNoteStrangeSearchContent is called even when the note lookup returns null, but the
     * visibility update runs only for a found note, keyed by its uuid and lock status.
     */
    private void _lambda$update$30(String noteUuid) {
        synchronized (DATA_SYNC_LOCK) {
            mIsSyncing = true;
            initSearchClient();
            createIndexFrom();
            List<EntityAttach> attaches = AppDatabase.getDatabase().attachDao().getAttachByParentUuid(noteUuid);
            List<EntityElement> elements = AppDatabase.getDatabase().elementDao().getElementsByParentUuid(noteUuid);
            EntityNote note = NoteDbUtils.getNote(noteUuid, "update");
            insertNoteStrangeSearchContent(note, attaches, elements);
            if (note != null) {
                Map<String, Integer> noteLockedMap = new HashMap<>();
                noteLockedMap.put(note.uuid, note.lockStatus);
                updateAttachVisibleFlag(noteLockedMap);
            }
            delayRelease();
            updateSyncing();
        }
    }

    private void _lambda$updateCategory$21(List list) {
        synchronized (DATA_SYNC_LOCK) {
            mIsSyncing = true;
            initSearchClient();
            // Category updates come from the database query for the given ids and skip
            // createIndexFrom.
            updatePart(AppDatabase.getDatabase().noteDao().getSearchCategories(list));
            delayRelease();
            updateSyncing();
        }
    }

    private void _lambda$updateOldCategory$22(List list) {
        synchronized (DATA_SYNC_LOCK) {
            mIsSyncing = true;
            initSearchClient();
            // The helper is created on first use and kept for later calls.
            if (mNotesDataHelper == null) {
                mNotesDataHelper = new NotesDataHelper(mContext);
            }
            ArrayList arrayList = new ArrayList(list);
            List<IndexData> indexUpdateList = mNotesDataHelper.queryOldTopAndDeleteById(arrayList);
            updatePartIndex(indexUpdateList);
            delayRelease();
            updateSyncing();
        }
    }

    /**
     * Sends a partial update for one identifier carrying only noteModifiedTime. It sets mIsSyncing
     * to false and never calls updateSyncing.
     */
    private void _lambda$updateOnlyTime$68(String str, long j) {
        synchronized (DATA_SYNC_LOCK) {
            mIsSyncing = false;
            initSearchClient();
            GlobalItem globalItem = new GlobalItem();
            globalItem.setIdentifier(str)
                    .setDomain("com.hihonor.notepad")
                    .setDomainName("com.hihonor.notepad");
            globalItem.put("noteModifiedTime", j);
            updatePartIndex(Collections.singletonList(globalItem));
            delayRelease();
        }
    }

    /**
     * Starts the result as a copy of videoAudioIds, removes attachment ids found there, and
     * replaces each element id found there with its parent uuid. Example: videoAudioIds [a1, e1],
     * where a1 is a type-2 attachment and e1 an element of note n1, gives attachment a1 state 0,
     * element e1 data1 "0", and the result [n1]. Two such elements of one note add n1 twice.
     */
    private List<String> onInsertIndexDataFinish(List<String> picPdfIds, List<String> videoAudioIds,
                                                 List<EntityAttach> attachList, List<EntityElement> elementList) {
        // With no attachments, the input list itself is returned and elements are not processed at
        // all.
        if (attachList == null || attachList.isEmpty()) {
            return videoAudioIds;
        }
        List<String> newUndeleteIds = new ArrayList<>(videoAudioIds);
        List<String> attachPicPdfIds = new ArrayList<>();
        List<String> attachVideoAudioIds = new ArrayList<>();
        for (EntityAttach entityAttach : attachList) {
            int attachType = entityAttach.attachType;
            // Only these attachment types receive a state here; other types are still removed from
            // the result below.
            if (attachType == 5
                    || attachType == 6
                    || attachType == 11
                    || attachType == 0
                    || attachType == 2) {
                if (picPdfIds.contains(entityAttach.uuid)) {
                    attachPicPdfIds.add(entityAttach.uuid);
                } else if (videoAudioIds.contains(entityAttach.uuid)) {
                    attachVideoAudioIds.add(entityAttach.uuid);
                } else {
                    NotePadLog.debug("SearchIndexManager", "onInsertIndexDataFinish: entityAttach unknown index state");
                }
            }
            if (videoAudioIds.contains(entityAttach.uuid)) {
                newUndeleteIds.remove(entityAttach.uuid);
            }
        }
        // Both updates are issued even when their id lists are empty.
        AppDatabase.getDatabase().attachDao().updateIndexState(
            attachPicPdfIds, 1);
        AppDatabase.getDatabase().attachDao().updateIndexState(
            attachVideoAudioIds, 0);

        if (elementList == null || elementList.isEmpty()) {
            return newUndeleteIds;
        }
        List<EntityElement> addElementList = new ArrayList<>();
        for (EntityElement entityElement : elementList) {
            // Elements without search content are neither saved nor used to adjust the result.
            if (TextUtils.isEmpty(entityElement.searchContent)) {
                continue;
            }
            if (videoAudioIds.contains(entityElement.uuid)) {
                newUndeleteIds.remove(entityElement.uuid);
                newUndeleteIds.add(entityElement.parentUuid);
            }
            if (picPdfIds.contains(entityElement.uuid)) {
                entityElement.data1 = String.valueOf(1);
            } else if (videoAudioIds.contains(entityElement.uuid)) {
                entityElement.data1 = String.valueOf(0);
            } else {
                NotePadLog.info("SearchIndexManager", "onInsertIndexDataFinish: element unknown index state");
            }
            // Elements in neither id list are still saved, with data1 left unchanged.
            addElementList.add(entityElement);
        }
        AppDatabase.getDatabase().elementDao().updateElements(addElementList);

        return newUndeleteIds;
    }

    /**
     * Sets index state 0 for every non-null attachment in one call, and does nothing when none
     * remain.
     */
    private void resetSendMmsStatus(List<EntityAttach> attachList) {
        List<String> attachIdList = new ArrayList<>();
        for (EntityAttach attach : attachList) {
            if (attach == null) {
                continue;
            }
            attachIdList.add(attach.uuid);
        }
        if (CollectionUtils.isNotEmpty(attachIdList)) {
            AppDatabase.getDatabase().attachDao().updateIndexState(
                attachIdList, 0);
            NotePadLog.info("SearchIndexManager", "reset attach, id is: " + attachIdList);
        }
    }
}
