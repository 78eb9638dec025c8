/*
 * Builds search-index documents for notes, merged note audio and PDF attachments, sends them to a
 * search service client through `updatePart`, and passes every response to `dealUpdateResponse`.
 * `initSearchClient` fills the shared `searchServiceClient`, which `insertAllOldNotesIndex` and
 * `insertAllNewNotesIndex` dereference without a null check, so it has to run before them. The
 * audio paths group attachments by a key and compare the expected total audio length with the
 * length of an existing merge file. They reuse that file when the lengths match, merge again when
 * they don't, and stop when storage is full. Index items go out in batches of 200, then
 * `updateAudioSendMms` receives the merged attachment uuids. Note paging reads `mIsCancel` before
 * each page, and `mNotesDataHelper` is created lazily from `mContext` when first needed.
 */
package com.hihonor.notes.search.magicsearch;

import android.content.Context;
import android.text.TextUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.migration.utils.MimeType;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.cloudsync.honor.bean.CloudNoteTagBean;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityElement;
import com.hihonor.notes.db.entity.EntityListNote;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPartNote;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.search.SearchIndexWriter;
import com.hihonor.notes.search.SearchPreferenceUtil;
import com.hihonor.notes.search.magicsearch.audio.AudioMergeUtils;
import com.hihonor.searchservice.common.transport.GlobalItem;
import com.hihonor.searchservice.common.transport.IndexSchemaType;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.response.HitDoc;
import com.hihonor.smartsearch.dev.response.UpdateResponse;
import com.hihonor.smartsearch.dev.response.WriteResponseBase;
import app.cloud.codec.FileHmacUtils;
import logging2.NotePadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Manages search index creation and updates for notes, merged audio and PDF attachments.
public class SearchIndexManager implements SearchIndexWriter {

    /**
     * Created lazily from `mContext` by `insertAllOldNotesIndex` and `getUpdateEntityList`, then
     * reused for later old-note queries.
     */
    private NotesDataHelper mNotesDataHelper;

    /**
     * Needed only to construct `mNotesDataHelper`; it must be set before either lazy creation
     * runs.
     */
    private Context mContext;

    /**
     * Volatile so that a cancel set on another thread is seen by the paging loop in
     * `insertAllNewNotesIndex`, which checks it before loading each page.
     */
    private volatile boolean mIsCancel = false;

    /**
     * Volatile because it is assigned in `initSearchClient` from the dispatcher singleton and read
     * by the insert methods, which may run on other threads.
     */
    private volatile SearchServiceClient searchServiceClient;

    /**
     * Turns note flags into category tags, and a flag counts only when it equals exactly 1. A
     * locked, pinned note gives ["locked", "top"], while a note with no flags set gives an empty
     * list.
     */
    private List<String> getNoteCategory(EntityNote entityNote) {
        List<String> categoryList = new ArrayList<>();
        if (entityNote.lockStatus == 1) {
            categoryList.add("locked");
        }
        if (entityNote.isTop == 1) {
            categoryList.add("top");
        }
        if (entityNote.deleteFlag == 1) {
            categoryList.add("deleted");
        }
        return categoryList;
    }

    private List<String> getNoteAttachInfo(EntityListNote entityListNote) {
        List<String> typeList = new ArrayList<>();
        if (entityListNote.hasTodo == 1) {
            typeList.add("todo");
        }
        if (entityListNote.hasRecord == 1) {
            typeList.add("record");
        }
        if (NotesUtils.containsTable(entityListNote.data1)) {
            typeList.add("table");
        }
        setOtherAttachInfo(entityListNote.uuid, entityListNote.type, entityListNote.attList, typeList);
        return typeList;
    }

    /**
     * Maps each attachment's parent note uuid to a full `EntityNote`, using one DAO query for all
     * parent uuids. Duplicate parents are queried as given but collapse to one map entry. A null
     * attachment list still runs the query, with an empty uuid list.
     */
    private Map<String, EntityNote> getNoteByAttachment(List<EntityAttach> attaches) {
        List<EntityPartNote> entityNotes;
        List<String> uuids = new ArrayList<>();
        if (attaches != null) {
            for (EntityAttach entityAttach : attaches) {
                if (entityAttach == null) {
                    continue;
                }
                uuids.add(entityAttach.parentUuid);
            }
        }

        entityNotes = AppDatabase.getDatabase().noteDao().getAllNoteByUuids(uuids);
        Map<String, EntityNote> noteMap = new HashMap<>();
        for (EntityPartNote entityPartNote : entityNotes) {
            if (entityPartNote == null) {
                continue;
            }
            EntityNote entityNote = new EntityNote();
            // The DAO returns partial note rows, so each is copied into a full `EntityNote` before
            // it is stored by uuid.
            entityNote.syncFrom(entityPartNote);
            noteMap.put(entityNote.uuid, entityNote);
        }

        return noteMap;
    }

    /**
     * Compares one indexed document with the current attachments. If no attachment has the
     * document's identifier, the document is queued for deletion. If the stored path does not
     * contain the attachment's file name, it is queued for both deletion and note change. If the
     * title already equals a non-empty display name, nothing happens. Otherwise the attachment is
     * returned for re-indexing.
     */
    private EntityAttach getNeedUpdateFileAttach(HitDoc hitDoc, Map<String, EntityAttach> attachMap,
            List<String> delList, List<String> changeNoteList) {
        if (hitDoc == null || hitDoc.doc(GlobalItem.class) == null) {
            return null;
        }
        GlobalItem doc = hitDoc.doc(GlobalItem.class);
        String path = doc.getAsString("file_path");
        String title = doc.getAsString("title");
        String uuid = doc.getIdentifier();
        EntityAttach attach = attachMap.get(uuid);
        // Identifiers missing from `attachMap` mean the attachment no longer exists, so the
        // indexed document has nothing to update and must be removed.
        if (attach == null) {
            delList.add(uuid);
            return null;
        }

        // 文件名不同，里面文件搞错了
        if (!TextUtils.isEmpty(attach.fileName)
                && !TextUtils.isEmpty(path)
                && !path.contains(attach.fileName)) {
            delList.add(uuid);
            changeNoteList.add(uuid);
            return null;
        }

        // 名字不同，更新
        if (!TextUtils.isEmpty(attach.displayName) && TextUtils.equals(title, attach.displayName)) {
            return null;
        }

        return attach;
    }

    /**
     * Caps indexed text at 100000 characters and turns null into an empty string. A
     * 150000-character body keeps its first 100000 characters, while a 99999-character body is
     * kept whole.
     */
    private String getSubString(String str) {
        if (str == null) {
            return "";
        }

        //截取100000个字符
        String cutStr = "";
        if (str.length() < 100000) {
            cutStr = str;
        } else {
            cutStr = str.substring(0, 100000);
        }
        return cutStr;
    }

    /**
     * Reuses the caller's list as a buffer, so it is cleared first. Old notes come from the data
     * helper, and all of them are sent in one `updatePart` call with no batching. Entities without
     * an id are logged and skipped.
     */
    private void insertAllOldNotesIndex(List<IndexData> indexDataList) {
        indexDataList.clear();
        if (mNotesDataHelper == null) {
            mNotesDataHelper = new NotesDataHelper(mContext);
        }
        // Starts empty for every call; `queryOldNotes` receives this fresh list and its contents
        // are not used afterwards.
        ArrayList<String> mergedUuids = new ArrayList<>();
        List<StrangeSearchEntity> allOldStrangeEntities = mNotesDataHelper.queryOldNotes(mergedUuids);
        for (StrangeSearchEntity searchEntity : allOldStrangeEntities) {
            if (searchEntity == null || TextUtils.isEmpty(searchEntity.getId())) {
                NotePadLog.error("SearchIndexManager",
                        "createAllNotesIndex:  proxy update strangeSearchEntity id is null");
                continue;
            }
            IndexData indexData = createNoteItem(searchEntity);
            indexDataList.add(indexData);
        }
        // 更新相关索引
        if (indexDataList.size() == 0) {
            NotePadLog.error("SearchIndexManager", "createAllNotesIndex: old indexDataList size == 0");
            return;
        }
        // No attachment or element lists are passed, because old notes are indexed from their
        // entities alone.
        dealUpdateResponse(searchServiceClient.updatePart("com.hihonor.notepad", indexDataList), indexDataList,
                null, null, false);
    }

    /**
     * Builds one search entity per note. The title falls back to the summary when the title is
     * empty, and only notes with `lockStatus` 0 are marked visible. Iteration runs over a copy of
     * `noteList`.
     */
    private ArrayList<StrangeSearchEntity> getNoteSearchEntityList(List<EntityNote> noteList,
            List<EntityAttach> allAudioAttach) {
        ArrayList<StrangeSearchEntity> searchEntityList = new ArrayList<>();
        ArrayList<EntityNote> noteArrayList = new ArrayList<>(noteList);
        for (EntityNote entityNote : noteArrayList) {
            StrangeSearchEntity searchEntity = new StrangeSearchEntity();
            searchEntity.setId(entityNote.uuid);
            if (TextUtils.isEmpty(entityNote.title)) {
                searchEntity.setTitle(entityNote.summary);
            } else {
                searchEntity.setTitle(entityNote.title);
            }

            searchEntity.setCreateTime(entityNote.createTime);
            searchEntity.setFolderId(entityNote.folderUuid);
            if (entityNote.lockStatus == 0) {
                searchEntity.setVisible(true);
            } else {
                searchEntity.setVisible(false);
            }
            // Thumbnail, extension fields and URL are filled in this order; the first two also
            // receive the full audio attachment list.
            setThumbnailUri(entityNote, allAudioAttach, searchEntity);
            setExtensionFields(searchEntity, entityNote, allAudioAttach);
            setSearchEntityUrl(searchEntity, entityNote.type);
            searchEntityList.add(searchEntity);
        }
        return searchEntityList;
    }

    /**
     * Handles one audio group. `getAudioTotalLen` computes the expected merged length and also
     * receives `audioUuids` and `audioLenMap`, which the later steps read. Returns false only when
     * storage is full and a new merge is needed; in that case nothing is added for the group.
     */
    private boolean getOldMergeAudioFileIndex(Context context, String key, List<EntityAttach> attaches,
            List<String> audioUuids, Set<String> lockedNoteSet, List<String> mergedUuids,
            Map<String, Long> audioLenMap, List<IndexData> indexDataList) {
        NotePadLog.info("SearchIndexManager", "get old merge file index begin");
        File mergeDir = AudioMergeUtils.getOldAndroidFilePath(context, key);
        long audioTotalLen = AudioMergeUtils.getAudioTotalLen(attaches, audioUuids, audioLenMap);
        String mergeFileName = AudioMergeUtils.getOldAndroidFileName(key);
        File mergeFile = new File(mergeDir, mergeFileName);
        long fileLen;
        if (FileUtils2.isFileExists(mergeFile)) {
            fileLen = mergeFile.length();
        } else {
            fileLen = 0L;
        }
        NotePadLog.info("SearchIndexManager", "get old merge file total: " + audioTotalLen + " , real: " + fileLen);
        // The merge file is reused only when its length equals a positive expected total. A total
        // of 3000 against a missing file (length 0) leads to merging, and a total of 0 also merges
        // even if no file exists.
        if (audioTotalLen == fileLen && audioTotalLen > 0L) {
            // The group's first attachment stands for the whole merged file, and the file HMAC is
            // computed from the file on disk.
            indexDataList.add(createAudioMergeItem(attaches.get(0), mergeFileName, fileLen, audioLenMap,
                    FileHmacUtils.getFileHmac(mergeFile), lockedNoteSet));
            mergedUuids.addAll(audioUuids);
        } else {
            if (FileUtils2.isStorageFull(context)) {
                NotePadLog.info("SearchIndexManager", "get old merge file index fail, storage full");
                return false;
            }
            // If the merge produces no file, nothing is indexed, but the method still returns
            // true, so the caller moves on to the next group.
            File mergedFile = AudioMergeUtils.getOldAndroidMergedFile(context, key, attaches, mergeDir, mergeFile);
            if (FileUtils2.isFileExists(mergedFile)) {
                NotePadLog.info("SearchIndexManager", "get old merge file success");
                indexDataList.add(createAudioMergeItem(attaches.get(0), mergeFileName, mergedFile.length(),
                        audioLenMap, FileHmacUtils.getFileHmac(mergedFile), lockedNoteSet));
                mergedUuids.addAll(audioUuids);
            }
        }
        NotePadLog.info("SearchIndexManager", "get old merge file index end");
        return true;
    }

    /**
     * Starts from every old entity in `needUpdateList` and removes each one that
     * `getEqualSearchEntity` matches to an indexed hit; matched tag beans are collected in
     * `sameBeans`. Tag beans left unmatched have their uuids sent to `updateRepairPart`. The
     * returned entities are the ones no hit matched.
     */
    private List<StrangeSearchEntity> getUpdateEntityList(List<HitDoc> hitDocs, List<String> needUpdateList) {
        List<CloudNoteTagBean> noteTagBeanList = AppDatabase.getDatabase().noteDao().getNoteTagBeans();
        if (mNotesDataHelper == null) {
            mNotesDataHelper = new NotesDataHelper(mContext);
        }

        List<StrangeSearchEntity> allOldStrangeEntities = mNotesDataHelper.queryOldNotes(needUpdateList);

        List<StrangeSearchEntity> newAllStrangeSearchEntity = new ArrayList<>(allOldStrangeEntities);
        List<CloudNoteTagBean> sameBeans = new ArrayList<>();
        for (HitDoc hitDoc : hitDocs) {
            if (hitDoc == null || hitDoc.doc(GlobalItem.class) == null) {
                continue;
            }
            StrangeSearchEntity searchEntity = getEqualSearchEntity(noteTagBeanList, allOldStrangeEntities,
                    needUpdateList, hitDoc, sameBeans);
            if (searchEntity == null) {
                continue;
            }
            // `List.remove` drops the first element equal to the match, so this depends on
            // `StrangeSearchEntity` equality.
            newAllStrangeSearchEntity.remove(searchEntity);
        }
        // Whatever remains after removing the matched beans is what `getUpdateNewUuids` turns into
        // the repair list.
        noteTagBeanList.removeAll(sameBeans);
        List<String> updateNewList = getUpdateNewUuids(noteTagBeanList);
        if (updateNewList.size() > 0) {
            updateRepairPart(updateNewList, needUpdateList);
        }
        return newAllStrangeSearchEntity;
    }

    /**
     * Extracts the uuids of tag beans, skipping null beans and empty uuids.
     */
    private List<String> getUpdateNewUuids(List<CloudNoteTagBean> noteTagBeans) {
        List<String> updateNewUuids = new ArrayList<>();
        for (CloudNoteTagBean bean : noteTagBeans) {
            if (bean == null || TextUtils.isEmpty(bean.uuid)) {
                continue;
            }
            updateNewUuids.add(bean.uuid);
        }
        return updateNewUuids;
    }

    /**
     * "picture" maps to the photo schema and "pdf" or "file" map to the document schema. Any other
     * value, including null, maps to the notepad schema.
     */
    private String getSchemaTypeFromIndexType(String indexType) {
        if (TextUtils.equals(indexType, "picture")) {
            return IndexSchemaType.PHOTO.getSchemaType();
        }
        if (TextUtils.equals(indexType, "pdf")
                || TextUtils.equals(indexType, "file")) {
            return IndexSchemaType.DOCUMENT.getSchemaType();
        }
        return IndexSchemaType.NOTEPAD.getSchemaType();
    }

    /**
     * Handwriting notes (type 5 or 6) get an empty map. For other types, the map holds every file
     * attachment in state 1, keyed by attachment uuid. The note decides only the early exit and
     * does not filter the query.
     */
    private Map<String, EntityAttach> getSendMmsAttachByNote(EntityNote entityNote) {
        Map<String, EntityAttach> attachMap = new HashMap<>();
        int type = entityNote.type;
        // 手写笔记不处理
        if (type == 6 || type == 5) {
            NotePadLog.info("SearchIndexManager", "is hand writing.");
            return attachMap;
        }
        List<EntityAttach> fileAttaches = AppDatabase.getDatabase().attachDao()
                .getAttachesByTypeAndStates(MimeType.FILE_TYPE, new int[]{1});
        if (CollectionUtils.isEmpty(fileAttaches)) {
            NotePadLog.info("SearchIndexManager", "send mms is empty.");
            return attachMap;
        }
        for (EntityAttach entityAttach : fileAttaches) {
            if (entityAttach == null) {
                continue;
            }
            attachMap.put(entityAttach.uuid, entityAttach);
        }
        NotePadLog.info("SearchIndexManager", "send mms import file size is: " + attachMap.size());
        return attachMap;
    }

    private void initSearchClient() {
        searchServiceClient = MagicSearchDispatcher.getInstance().getSearchServiceClient();
    }

    /**
     * Pages through notes 100 at a time and sends each page as its own `updatePart` call. A page
     * shorter than 100 is processed and ends the loop. With 250 notes the pages are 100, 100 and
     * 50. With exactly 200, a third query returns 0 and the loop breaks. Uuids that need old-data
     * cleanup are appended to `oldNoteUuids`.
     */
    private void insertAllNewNotesIndex(List<IndexData> indexDataList, List<String> oldNoteUuids) {
        List<EntityAttach> attachList = new ArrayList<>();
        List<EntityElement> elementList = new ArrayList<>();
        int offset = 0;
        int querySize = 100;
        // 分页查询，每页100条
        while (querySize == 100) {
            // The cancel flag is checked only between pages. A page already sent stays indexed,
            // and the saved cancel state records that the run stopped early.
            if (mIsCancel) {
                SearchPreferenceUtil.getInstance().saveCancelState();
                return;
            }
            List<SearchEntityListNote> noteList = AppDatabase.getDatabase().noteDao()
                    .getSearchEntityListNotes(100, offset);
            if (noteList != null) {
                querySize = noteList.size();
            } else {
                querySize = 0;
            }
            // Per-page buffers are cleared before the empty-page check, so they are empty when the
            // loop exits through the break.
            indexDataList.clear();
            attachList.clear();
            elementList.clear();
            if (querySize == 0) {
                break;
            }
            for (SearchEntityListNote listNote : noteList) {
                if (listNote == null) {
                    continue;
                }
                createIndexData(indexDataList, listNote);
                if (CollectionUtils.isNotEmpty(listNote.attList)) {
                    attachList.addAll(listNote.attList);
                }
                if (CollectionUtils.isNotEmpty(listNote.elementList)) {
                    elementList.addAll(listNote.elementList);
                }
                // Runs for every note in the page, whether or not index data was created for it,
                // collecting uuids into the caller's list.
                dealOldNoteDataByNote(listNote, oldNoteUuids);
            }
            if (CollectionUtils.isNotEmpty(indexDataList)) {
                NotePadLog.info("SearchIndexManager", "index size is:" + indexDataList.size());
                UpdateResponse response = searchServiceClient.updatePart("com.hihonor.notepad", indexDataList);
                dealUpdateResponse(response, indexDataList, attachList, elementList, false);
            }
            // Advances by the rows actually returned, so the next query starts right after this
            // page.
            offset += querySize;
        }
    }

    /**
     * Indexes the merged audio of each card group. Each group's attachments are sorted before
     * lengths are computed, so `audioUuids` and the merged file follow sorted order. When storage
     * is found full before a needed merge, the loop stops, items already collected are still
     * flushed, and the method returns false.
     */
    private boolean insertNewCardAudioIndex(Map<String, List<EntityAttach>> recordAttachMap) {
        if (recordAttachMap.isEmpty()) {
            NotePadLog.info("SearchIndexManager", "new card record attach is null");
            return true;
        }
        NotePadLog.info("SearchIndexManager", "insert new card record attach size: " + recordAttachMap.size());
        Context context = CommonUtils2.getStorageContext(HnNotePadApplication.getInstance());
        List<IndexData> indexDataList = new ArrayList<>();
        List<String> audioUuids = new ArrayList<>();
        List<String> mergedUuids = new ArrayList<>();
        Map<String, Long> audioLenMap = new HashMap<>();
        Set<String> lockedNoteSet = getLockedNoteSet();
        boolean isFull = false;
        for (Map.Entry<String, List<EntityAttach>> entry : recordAttachMap.entrySet()) {
            String key = entry.getKey();
            List<EntityAttach> attaches = entry.getValue();
            // The per-group length map and uuid list are shared across iterations, so they are
            // cleared before each group fills them.
            audioLenMap.clear();
            audioUuids.clear();
            if (CollectionUtils.isEmpty(attaches)) {
                continue;
            }
            // The first attachment's parent uuid locates both the source audio directory and the
            // merge directory for the whole group.
            String parentUuid = attaches.get(0).parentUuid;
            File audioDir = NotesUtils.getNoteAudioDir(context, parentUuid);
            File mergeDir = AudioMergeUtils.getNewCardFilePath(context, parentUuid);
            AudioMergeUtils.sortAudioData(attaches);
            long audioTotalLen = AudioMergeUtils.getAudioTotalLen(attaches, audioUuids, audioLenMap);
            String mergeFileName = AudioMergeUtils.getNewCardFileName(key);
            File mergeFile = new File(mergeDir, mergeFileName);
            long fileLen;
            if (FileUtils2.isFileExists(mergeFile)) {
                fileLen = mergeFile.length();
            } else {
                fileLen = 0L;
            }
            if (audioTotalLen == fileLen && audioTotalLen > 0L) {
                indexDataList.add(createAudioMergeItem(attaches.get(0), mergeFileName, fileLen, audioLenMap,
                        FileHmacUtils.getFileHmac(mergeFile), lockedNoteSet));
                mergedUuids.addAll(audioUuids);
            } else {
                if (FileUtils2.isStorageFull(context)) {
                    isFull = true;
                    break;
                }
                File mergedFile = AudioMergeUtils.getNewCardMergedFile(key, attaches, audioDir, mergeFile);
                if (FileUtils2.isFileExists(mergedFile)) {
                    indexDataList.add(createAudioMergeItem(attaches.get(0), mergeFileName, mergedFile.length(),
                            audioLenMap, FileHmacUtils.getFileHmac(mergedFile), lockedNoteSet));
                    mergedUuids.addAll(audioUuids);
                }
            }
            // Each group adds at most one item, so a batch is flushed at exactly 200 items and
            // never grows larger.
            if (indexDataList.size() >= 200) {
                updatePartIndex(indexDataList);
                indexDataList.clear();
            }
        }
        if (CollectionUtils.isNotEmpty(indexDataList)) {
            updatePartIndex(indexDataList);
        }
        // Called even when nothing was merged; the full-storage flag travels with the uuids.
        updateAudioSendMms(mergedUuids, isFull);
        NotePadLog.info("SearchIndexManager", "insert new card record attach end, is full break: " + isFull);
        return !isFull;
    }

    /**
     * Indexes the given notes together with their attachments and elements, collected from the
     * maps by note uuid. If no index data was built, or no client is set, it returns before
     * anything is sent. After the update, index entries for notes flagged as old are deleted, and
     * ids that failed deletion are saved for a later retry.
     */
    private void insertNoteStrangeSearchContent(List<EntityNote> noteList,
            Map<String, List<EntityAttach>> attachMap, Map<String, List<EntityElement>> elementMap) {
        List<IndexData> indexDataByNotes = getIndexDataByNotes(noteList, attachMap, elementMap);
        List<EntityAttach> allAttaches = new ArrayList<>();
        List<EntityElement> allElements = new ArrayList<>();
        for (EntityNote entityNote : noteList) {
            if (entityNote == null) {
                continue;
            }
            String uuid = entityNote.uuid;
            List<EntityAttach> noteAttaches = attachMap.get(uuid);
            List<EntityElement> noteElements = elementMap.get(uuid);
            if (CollectionUtils.isNotEmpty(noteAttaches)) {
                allAttaches.addAll(noteAttaches);
            }
            if (CollectionUtils.isNotEmpty(noteElements)) {
                allElements.addAll(noteElements);
            }
        }
        if (indexDataByNotes.size() == 0) {
            NotePadLog.error("SearchIndexManager", "updateSearchData :  proxy update indexDataList size == 0");
            return;
        }
        if (searchServiceClient == null) {
            NotePadLog.error("SearchIndexManager", "searchServiceClient is null, cannot call updatePart");
            return;
        }
        dealUpdateResponse(searchServiceClient.updatePart("com.hihonor.notepad", indexDataByNotes), indexDataByNotes,
                allAttaches, allElements, false);
        List<String> oldNoteUuids = new ArrayList<>();
        dealOldNoteDataByNoteList(noteList, oldNoteUuids);
        // The delete call runs only if `dealOldNoteDataByNoteList` put at least one uuid in the
        // list.
        if (oldNoteUuids.size() > 0) {
            WriteResponseBase response = deleteIndexByNoteIds(oldNoteUuids);
            if (response != null && response.failedIds() != null && response.failedIds().size() > 0) {
                NotePadLog.error("SearchIndexManager",
                        "StrangeSearch  proxy update end failedIds: " + response.failedIds().size());
                // Failed ids are stored as a set, so duplicates from the response collapse; the
                // false flag is passed through unchanged.
                SearchPreferenceUtil.getInstance().saveFailedIds(new HashSet<>(response.failedIds()), false);
            }
        }
    }

    /**
     * Does the same batching as the new-card path, but delegates each group to
     * `getOldMergeAudioFileIndex` and does not sort the attachments. A false return from that
     * helper means storage is full; the loop then stops, the collected items are flushed, and the
     * method returns false.
     */
    private boolean insertOldAudioIndex(Map<String, List<EntityAttach>> recordAttachMap) {
        if (recordAttachMap.isEmpty()) {
            NotePadLog.info("SearchIndexManager", "old record attach is null");
            return true;
        }
        NotePadLog.info("SearchIndexManager", "insert old record attach size: " + recordAttachMap.size());
        List<IndexData> indexDataList = new ArrayList<>();
        List<String> audioUuids = new ArrayList<>();
        ArrayList<String> mergedUuids = new ArrayList<>();
        Map<String, Long> audioLenMap = new HashMap<>();
        Context context = CommonUtils2.getStorageContext(HnNotePadApplication.getInstance());
        Set<String> lockedNoteSet = getLockedNoteSet();
        boolean isFull = false;
        for (Map.Entry<String, List<EntityAttach>> entry : recordAttachMap.entrySet()) {
            String key = entry.getKey();
            audioLenMap.clear();
            audioUuids.clear();
            List<EntityAttach> attaches = entry.getValue();
            if (CollectionUtils.isEmpty(attaches)) {
                continue;
            }
            if (!getOldMergeAudioFileIndex(context, key, attaches, audioUuids, lockedNoteSet, mergedUuids,
                    audioLenMap, indexDataList)) {
                isFull = true;
                break;
            }
            if (indexDataList.size() >= 200) {
                updatePartIndex(indexDataList);
                indexDataList.clear();
            }
        }
        if (CollectionUtils.isNotEmpty(indexDataList)) {
            updatePartIndex(indexDataList);
        }
        // Unlike the new-card path, `updateAudioSendMms` is skipped when no group was merged.
        if (CollectionUtils.isNotEmpty(mergedUuids)) {
            updateAudioSendMms(mergedUuids, isFull);
        }
        NotePadLog.info("SearchIndexManager", "insert old record attach end, is full break: " + isFull);
        return !isFull;
    }

    /**
     * Indexes unsent PDF attachments that belong to handwriting notes (type 5 or 6). Parent notes
     * are loaded in one query, every attachment is grouped by its note, and the PDFs are grouped
     * by note as well. Each qualifying note gets one search entity built from all of its
     * attachments, and that entity is passed with the note's PDFs to `insertPdfIndexData`.
     */
    private void insertPdfAttachData() {
        List<EntityAttach> pdfAttaches = AppDatabase.getDatabase().attachDao().getUnsentMmsPdfAttaches();
        if (CollectionUtils.isEmpty(pdfAttaches)) {
            NotePadLog.info("SearchIndexManager", "has no unsent mms pdf, no need insert pdf attach index");
            return;
        }
        Map<String, EntityNote> noteByAttachment = getNoteByAttachment(pdfAttaches);
        List<EntityAttach> allAttaches = AppDatabase.getDatabase().attachDao().getAll();
        // 按笔记 uuid 分组全部附件
        Map<String, List<EntityAttach>> allAttachMap = new HashMap<>();
        if (allAttaches != null && allAttaches.size() > 0) {
            for (EntityAttach entityAttach : allAttaches) {
                if (entityAttach == null) {
                    continue;
                }
                // Get-or-create grouping: a new list is made for the first attachment of a note,
                // and putting it back each time is harmless for an existing list.
                List<EntityAttach> noteAttaches = allAttachMap.get(entityAttach.parentUuid);
                if (noteAttaches == null) {
                    noteAttaches = new ArrayList<>();
                }
                noteAttaches.add(entityAttach);
                allAttachMap.put(entityAttach.parentUuid, noteAttaches);
            }
        }
        NotePadLog.info("SearchIndexManager", "insert Pdf attach index start size:" + pdfAttaches.size());
        if (pdfAttaches.size() > 0) {
            // 按笔记 uuid 分组 pdf 附件
            Map<String, List<EntityAttach>> pdfAttachMap = new HashMap<>();
            for (EntityAttach entityAttach : pdfAttaches) {
                if (entityAttach == null) {
                    continue;
                }
                List<EntityAttach> notePdfAttaches = pdfAttachMap.get(entityAttach.parentUuid);
                if (notePdfAttaches == null) {
                    notePdfAttaches = new ArrayList<>();
                }
                notePdfAttaches.add(entityAttach);
                pdfAttachMap.put(entityAttach.parentUuid, notePdfAttaches);
            }
            // Iterates a `HashMap`, so notes are processed in no fixed order.
            for (String noteUuid : pdfAttachMap.keySet()) {
                EntityNote entityNote = noteByAttachment.get(noteUuid);
                // PDFs whose parent note was not returned by the note query are skipped.
                if (entityNote == null) {
                    continue;
                }
                int type = entityNote.type;
                // This is the reverse of the filter in `getSendMmsAttachByNote`: here only
                // handwriting notes are kept, and every other type is skipped.
                if (type != 5 && type != 6) {
                    continue;
                }
                // The entity is built from all of the note's attachments, not just its PDFs; the
                // PDFs alone are passed separately for the index data.
                StrangeSearchEntity strangeEntityByNote = getStrangeEntityByNote(entityNote,
                        allAttachMap.get(noteUuid));
                insertPdfIndexData(entityNote, pdfAttachMap.get(noteUuid), strangeEntityByNote);
            }
        }
        NotePadLog.info("SearchIndexManager", "insert data end");
    }

}
