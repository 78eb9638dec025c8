/*
 * Reconciles the local notes database with a search-service index by reading index documents page
 * by page, comparing them with note and attachment rows, and deleting or re-flagging entries that
 * no longer match. The audio and video checks collect identifiers and creation times from the
 * index, load attachments whose send status is 1, and hand both sides to check helpers; audio
 * index keys still unmatched afterwards are deleted. Bool-query builders pick out per-note notepad
 * entries, PDF or other document entries, or a note's element and handwriting OCR entries.
 * Index-data builders turn a note's title, content, elements and OCR attachments into GlobalItem
 * documents, sharing one StringBuilder that collects their text. Every index call goes through the
 * volatile searchServiceClient field, which is used without a null check, so it must be assigned
 * before any of these methods run.
 */
package com.hihonor.notes.search.magicsearch;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.cloudsync.honor.bean.CloudNoteTagBean;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityElement;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.search.SearchIndexWriter;
import com.hihonor.notes.search.SearchPreferenceUtil;
import com.hihonor.notes.search.magicsearch.audio.AudioMergeUtils;
import com.hihonor.searchservice.common.errorcode.IndexErrorCode;
import com.hihonor.searchservice.common.transport.CommonItem;
import com.hihonor.searchservice.common.transport.GlobalItem;
import com.hihonor.searchservice.common.transport.IndexSchemaType;
import com.hihonor.searchservice.common.transport.SearchResponse;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.querydsl.BoolQuery;
import com.hihonor.smartsearch.dev.querydsl.FieldValue;
import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.querydsl.SearchRequest;
import com.hihonor.smartsearch.dev.response.DeleteResponse;
import com.hihonor.smartsearch.dev.response.HitDoc;

import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Eager singleton reached through getInstance; the one INSTANCE is built when the class loads, so
 * searchServiceClient and mIsCreateIndex are shared by every caller.
 */
public class SearchIndexManager implements SearchIndexWriter {
    private static final String TAG = "SearchIndexManager";

    /**
     * Intent extra keys and the MIME type that getIntentUrl writes into the deep link stored with
     * an index entry.
     */
    private static final String INTENT_CURRENT_USER_ID = "user_query";

    private static final String NOTE_DATA_INTENT_ID_NAME = "notedataid";

    private static final String NOTE_DATA_IS_WEB_NAME = "iswebnote";

    private static final String NOTE_DATA_FOLD_ID = "foldId";

    private static final String INTENT_TYPE_NOTEPAD = "vnd.android-dir/notes-list";

    /**
     * Page size for the paged search loops. A page that returns fewer hits than this is treated as
     * the last page.
     */
    private static final int PAGE_SIZE = 5000;

    private static final String INTENT_DETAIL_MODE = "mode";

    private static final SearchIndexManager INSTANCE = new SearchIndexManager();

    /**
     * Volatile so a client assigned on one thread is seen by the worker threads that run the index
     * checks.
     */
    private volatile SearchServiceClient searchServiceClient;

    /**
     * Cleared in getEqualSearchEntity as soon as any notepad hit carries a noteModifiedTime field.
     */
    private volatile boolean mIsCreateIndex;

    private void deleteToDoIndex() {
        NotePadLog.info(TAG, "deleteToDoIndex start");
        Query query = Query.of((Query.Builder builder) -> builder.term(
                term -> term.field("noteIndexType").value("todo")));
        DeleteResponse response = searchServiceClient.deleteByQuery("com.hihonor.notepad", query);
        // Null is tested before failedIds because both later branches dereference the response.
        if (response != null && response.successful()) {
            NotePadLog.info(TAG, "deleteToDoIndex success.");
        } else if (response == null) {
            NotePadLog.error(TAG, "deleteToDoIndex failure, response is null");
        } else if (response.failedIds() != null && response.failedIds().size() > 0) {
            NotePadLog.error(TAG, "deleteToDoIndex end failedIds: " + response.failedIds().size());
            // 记录删除失败的索引
            SearchPreferenceUtil.getInstance().addDeleteFailedIds(new HashSet<>(response.failedIds()), true);
        } else {
            NotePadLog.error(TAG, "deleteToDoIndex failure, code:"
                    + response.code() + " msg:" + response.message());
        }
        NotePadLog.info(TAG, "deleteToDoIndex end");
    }

    private void fixAudioIndex() {
        NotePadLog.info(TAG, "fix audio index start");
        // 查询audio索引
        Map<String, Map<String, Long>> audioIndexMap = getAudioSearchIndex();
        // 查询录音附件
        List<EntityAttach> audioAttachList = AppDatabase.getDatabase().attachDao().queryAudioAttachBySendStatus(1);
        // Four cases follow: nothing on either side; sent attachments but no index, so their send
        // status is reset; index entries but no sent attachments, so every index key is deleted;
        // or both, which needs the detailed match below.
        if (audioIndexMap.isEmpty() && CollectionUtils.isEmpty(audioAttachList)) {
            NotePadLog.info(TAG, "mms audio data and send data is null");
            return;
        }
        if (audioIndexMap.isEmpty() && CollectionUtils.isNotEmpty(audioAttachList)) {
            resetSendMmsStatus(audioAttachList);
            return;
        }
        if (!audioIndexMap.isEmpty() && CollectionUtils.isEmpty(audioAttachList)) {
            deleteIndexData(searchServiceClient, new ArrayList<>(audioIndexMap.keySet()));
            NotePadLog.info(TAG, "delete audio index, key is: " + audioIndexMap.keySet());
            return;
        }
        // classifyAudioAttach fills these three out-parameters from the sent attachments, and the
        // three check calls below consume them.
        List<EntityAttach> oldAudioList = new ArrayList<>();
        Map<String, List<EntityAttach>> newCheckMap = new HashMap<>();
        Map<String, List<EntityAttach>> noteMap = new HashMap<>();
        classifyAudioAttach(audioAttachList, oldAudioList, newCheckMap, noteMap);
        // 校验单段录音
        checkOneAudioList(oldAudioList, audioIndexMap);
        // 校验合并录音
        checkMergeAudioList(newCheckMap, audioIndexMap);
        // audioIndexMap is the same instance in all three checks and in the deletion below. The
        // checks therefore have to run first, and the keys they leave behind are what gets
        // removed.
        checkMergeAudioList(noteMap, audioIndexMap);
        // 剩余audioMap中的索引为待删除索引
        if (!audioIndexMap.isEmpty()) {
            deleteIndexData(searchServiceClient, new ArrayList<>(audioIndexMap.keySet()));
            NotePadLog.info(TAG, "delete merge audio index, key is: " + audioIndexMap.keySet());
        }
        NotePadLog.info(TAG, "fix audio index end");
    }

    private void fixVideoIndex() {
        NotePadLog.info(TAG, "fix video index start");
        // 查询索引
        List<String> fieldsToReturn = new ArrayList<>();
        fieldsToReturn.add("identifier");
        fieldsToReturn.add("dateCreate");
        // The empty last argument and the five-argument overload mean no note filter and the
        // default final flag.
        List<HitDoc> audioHits = getAllSearchIndexHits(fieldsToReturn, false,
                "contentType", IndexSchemaType.VIDEO.getSchemaType(), "");
        NotePadLog.info(TAG, "query video index: " + audioHits.size());
        Map<String, Long> indexIdMap = new HashMap<>();
        // When two hits share an identifier, HashMap.put keeps the dateCreate of the later one.
        for (HitDoc hit : audioHits) {
            if (hit != null && hit.doc(CommonItem.class) != null) {
                CommonItem fileInfo = hit.doc(CommonItem.class);
                indexIdMap.put(fileInfo.getIdentifier(), fileInfo.getDateCreate());
            }
        }
        // 查询视频附件
        List<EntityAttach> attachList = AppDatabase.getDatabase().attachDao().queryVideoAttachBySendStatus(1);
        // 校验视频附件索引
        checkVideoIndex(attachList, indexIdMap);
        NotePadLog.info(TAG, "fix video index end");
    }

    private List<HitDoc> getAllNotepadIndexHits() {
        List<String> fieldsToReturn = new ArrayList<>();
        fieldsToReturn.add("identifier");
        fieldsToReturn.add("noteType");
        fieldsToReturn.add("noteModifiedTime");
        List<HitDoc> resultList = new ArrayList<>();
        int from = 0;
        while (true) {
            // The lambda below needs an effectively final copy of from, because from changes on
            // each pass.
            int newFrom = from;
            SearchResponse searchResponse = searchServiceClient.search(
                    SearchRequest.of((SearchRequest.Builder builder) -> {
                        return builder.index("com.hihonor.notepad")
                                .query((Query.Builder b) -> b.bool(getAllNotepadQueryBuilder().build()))
                                .fieldsToReturn(fieldsToReturn).from(newFrom).size(PAGE_SIZE);
                    }));
            // The INDEX_LOAD_CODE_0 code is accepted like success, so a response carrying that
            // code still has its hits read.
            if (searchResponse != null && (searchResponse.successful()
                    || IndexErrorCode.INDEX_LOAD_CODE_0.getCode() == searchResponse.code())) {
                long total = searchResponse.total();
                if (CollectionUtils.isEmpty(searchResponse.hits())) {
                    NotePadLog.info(TAG, "get all notepad index, is empty:"
                            + resultList.size() + ", code:" + searchResponse.code());
                    break;
                }
                resultList.addAll(searchResponse.hits());
                // Example with total 12000: pages of 5000, 5000 and 2000 hits. After the third
                // page the list holds 12000, which is at least total, so the loop stops with from
                // at 10000.
                if (resultList.size() >= total) {
                    NotePadLog.info(TAG, "get all notepad index, query end: " + from + ", size :" + total);
                    break;
                }
                // A short page ends the loop even if total claims more. This guards against total
                // being larger than what the service can return.
                if (searchResponse.hits().size() < PAGE_SIZE) {
                    NotePadLog.info(TAG, "get all notepad index, query end:" + resultList.size());
                    break;
                }
                from += PAGE_SIZE;
                continue;
            }
            if (searchResponse == null) {
                NotePadLog.error(TAG, "get all notepad index fail, response is null");
            } else {
                NotePadLog.error(TAG, "get all notepad index fail, code:"
                        + searchResponse.code() + " msg:" + searchResponse.message());
            }
            // Any failure ends paging, and the hits gathered so far are still returned, so callers
            // may get a partial list.
            break;
        }
        return resultList;
    }

    /**
     * Selects NOTEPAD-schema documents but excludes the per-element and handwriting OCR entries.
     * What is left is one entry per note plus any other noteIndexType. A new builder is made on
     * every call, because each page's request builds its own.
     */
    private BoolQuery.Builder getAllNotepadQueryBuilder() {
        List<FieldValue> handWritingOcr = new ArrayList<>();
        handWritingOcr.add(FieldValue.of("element"));
        handWritingOcr.add(FieldValue.of("handWriting_ocr"));
        BoolQuery.Builder builder = new BoolQuery.Builder();
        builder.must((Query.Builder query) -> query.term(term -> term.field(
                "contentType").value(IndexSchemaType.NOTEPAD.getSchemaType())));
        builder.mustNot((Query.Builder query) -> query.terms(terms -> terms.field(
                "noteIndexType").terms(handWritingOcr)));
        return builder;
    }

    private List<HitDoc> getAllSearchIndexHits(List<String> fieldsToReturn, boolean strictQuery,
                                               String field, String fieldValue, String file) {
        // Delegates with the final flag false. getImportFileHits is the caller that passes true.
        return getAllSearchIndexHits(fieldsToReturn, strictQuery, field, fieldValue, file, false);
    }

    private Map<String, List<EntityAttach>> getAllUnsentNewCardMap() {
        Map<String, List<EntityAttach>> newCardMap = new HashMap<>();
        // 查询未发送成功得新卡录音
        List<EntityAttach> audioAttachList = AppDatabase.getDatabase().attachDao()
                .queryNewCardAudioAttachBySendStatus(0);
        if (CollectionUtils.isEmpty(audioAttachList)) {
            NotePadLog.info(TAG, "no unsent new card audio attach");
            return newCardMap;
        }
        NotePadLog.info(TAG, "unsent new card audio attach size: " + audioAttachList.size());
        Set<String> cardIds = new HashSet<>();
        List<String> noteList = new ArrayList<>();
        for (EntityAttach entityAttach : audioAttachList) {
            if (entityAttach == null) {
                continue;
            }
            // Attachments whose attachGroup gives no new-card id are left out of cardIds, but
            // their parent note is still queried below.
            String newCardId = AudioMergeUtils.getNewCardUuid(entityAttach.attachGroup);
            if (!TextUtils.isEmpty(newCardId)) {
                cardIds.add(newCardId);
            }
            // noteList is a List, not a Set, so a note with several unsent attachments appears
            // more than once in the query argument.
            noteList.add(entityAttach.parentUuid);
        }
        NotePadLog.info(TAG, "unsent new card audio group size: " + cardIds.size()
                + " , note size: " + noteList.size());
        List<EntityAttach> allAttachList = null;
        // allAttachList stays null when noteList is empty, and that falls into the error return
        // below.
        if (CollectionUtils.isNotEmpty(noteList)) {
            allAttachList = AppDatabase.getDatabase().attachDao().queryAudioAttachByNoteUuids(noteList);
        }
        if (CollectionUtils.isEmpty(allAttachList)) {
            NotePadLog.error(TAG, "get unsent audio fail: " + noteList);
            return newCardMap;
        }
        for (EntityAttach entityAttach : allAttachList) {
            if (entityAttach == null) {
                continue;
            }
            String newCardId = AudioMergeUtils.getNewCardUuid(entityAttach.attachGroup);
            // The second query is by note, so this check narrows it to attachments whose card
            // group had at least one unsent member. Sent siblings in such a group are included
            // too.
            if (!TextUtils.isEmpty(newCardId) && cardIds.contains(newCardId)) {
                addNewCardAttach(newCardMap, entityAttach);
            }
        }
        NotePadLog.info(TAG, "new card size: " + newCardMap.size());
        return newCardMap;
    }

    private Map<String, List<EntityAttach>> getAllUnsentOldMap(List<String> noteList) {
        Map<String, List<EntityAttach>> noteMap = new HashMap<>();
        // Unsent old-style audio attachments for the given notes, grouped below by parentUuid.
        List<EntityAttach> attachList = AppDatabase.getDatabase().attachDao()
                .queryUnsentOldAudioAttach(noteList);
        if (CollectionUtils.isEmpty(attachList)) {
            NotePadLog.info(TAG, "no unsent old audio attach");
            return noteMap;
        }
        for (EntityAttach entityAttach : attachList) {
            // isEmpty covers both a missing key and an empty list. Put runs on every pass, which
            // only re-stores the same list after the first time.
            List<EntityAttach> audioList = noteMap.get(entityAttach.parentUuid);
            if (CollectionUtils.isEmpty(audioList)) {
                audioList = new ArrayList<>();
            }
            audioList.add(entityAttach);
            noteMap.put(entityAttach.parentUuid, audioList);
        }
        NotePadLog.info(TAG, "unsent old audio attach size: " + noteMap.size());
        return noteMap;
    }

    private Map<String, Map<String, Long>> getAudioSearchIndex() {
        // 获取查询字段列表，并查询索引数据
        List<String> fieldsToReturn = new ArrayList<>();
        fieldsToReturn.add("identifier");
        fieldsToReturn.add("dateCreate");
        fieldsToReturn.add("noteAttachId");
        // Every audio document in the index, with noteAttachId holding a JSON object of attachment
        // ids to numeric values.
        List<HitDoc> audioHits = getAllSearchIndexHits(fieldsToReturn, false,
                "contentType", IndexSchemaType.AUDIO.getSchemaType(), "");
        NotePadLog.info(TAG, "query audio index: " + audioHits.size());
        Map<String, Map<String, Long>> indexIdMap = new HashMap<>();
        for (HitDoc hit : audioHits) {
            if (hit != null && hit.doc(CommonItem.class) != null) {
                CommonItem fileInfo = hit.doc(CommonItem.class);
                // For example, identifier "a1" with noteAttachId {"x":5} becomes entry a1 ->
                // {x=5}. Hits whose JSON parses to null are left out, so their keys are never
                // deleted by fixAudioIndex.
                Map<String, Long> idMap = JsonUtils2.fromJsonType(
                        fileInfo.getAsString("noteAttachId"),
                        new TypeToken<HashMap<String, Long>>() {
                        }.getType());
                if (idMap != null) {
                    indexIdMap.put(fileInfo.getIdentifier(), idMap);
                }
            }
        }
        return indexIdMap;
    }

    /**
     * Classifies one notepad hit against the database snapshot. A hit with no counterpart goes
     * into dirtyNotes. A non-100 note whose time matches goes into outDateNoteUuid. A type-100 hit
     * whose time matches is the only case that returns its entity; every other path returns null.
     */
    private StrangeSearchEntity getEqualSearchEntity(List<CloudNoteTagBean> cloudNoteTags,
                                                     List<StrangeSearchEntity> searchEntities, List<String> dirtyNotes,
                                                     HitDoc hitDoc, List<CloudNoteTagBean> outDateNoteUuid) {
        GlobalItem data = hitDoc.doc(GlobalItem.class);
        if (data == null) {
            return null;
        }
        String uuidId = data.getIdentifier();
        String type = data.getAsString("noteType");
        // When noteModifiedTime is absent, 0 is compared instead, so it matches only a database
        // time of 0.
        long modifyTime = 0L;
        if (data.containsKey("noteModifiedTime")) {
            modifyTime = data.getAsLong("noteModifiedTime");
            mIsCreateIndex = false;
        }
        // noteType is stored as a string, so 100 is compared through String.valueOf.
        if (!TextUtils.equals(type, String.valueOf(100))) {
            for (CloudNoteTagBean entityNote : cloudNoteTags) {
                if (!TextUtils.equals(entityNote.uuid, uuidId)) {
                    continue;
                }

                // Example: hit u1 with time 500 against tag u1 with modifyTime 500 is added to
                // outDateNoteUuid. If the tag has 400, nothing is recorded, but the hit still
                // counts as found and is not marked dirty.
                if (modifyTime == entityNote.modifyTime) {
                    outDateNoteUuid.add(entityNote);
                }
                return null;
            }
            dirtyNotes.add(uuidId);
            return null;
        }

        for (StrangeSearchEntity strangeSearchEntity : searchEntities) {
            if (!TextUtils.equals(strangeSearchEntity.getId(), uuidId)) {
                continue;
            }

            // A matching id with a different modified time returns null without marking the note
            // dirty.
            if (modifyTime != (strangeSearchEntity.getNoteModifiedTime())) {
                return null;
            }
            return strangeSearchEntity;
        }
        dirtyNotes.add(uuidId);
        return null;
    }

    private List<HitDoc> getFileIndexHitsByType(boolean isPdf) {
        List<String> fieldsToReturn = new ArrayList<>();
        fieldsToReturn.add("identifier");
        fieldsToReturn.add("noteId");
        fieldsToReturn.add("noteAttachId");
        List<HitDoc> resultList = new ArrayList<>();
        int from = 0;
        while (true) {
            int newFrom = from;
            // isPdf chooses between the PDF and non-PDF document queries. The paging rules match
            // getAllNotepadIndexHits, including accepting INDEX_LOAD_CODE_0.
            SearchResponse searchResponse = searchServiceClient.search(SearchRequest.of((SearchRequest.Builder builder) -> {
                builder.index("com.hihonor.notepad").query((Query.Builder b) -> b.bool(
                        (isPdf ? getHandwritePdfQueryBuilder() : getImportFileQueryBuilder()).build()))
                        .fieldsToReturn(fieldsToReturn).from(newFrom).size(PAGE_SIZE);
                return builder;
            }));
            if (searchResponse == null || (!searchResponse.successful()
                    && IndexErrorCode.INDEX_LOAD_CODE_0.getCode() != searchResponse.code())) {
                if (searchResponse == null) {
                    NotePadLog.error(TAG, "deal dirt data failure,response is null");
                } else {
                    NotePadLog.error(TAG, "deal dirt data failure, code:"
                            + searchResponse.code() + " msg:" + searchResponse.message());
                }
                break;
            }
            long total = searchResponse.total();
            if (CollectionUtils.isEmpty(searchResponse.hits())) {
                NotePadLog.info(TAG, "is empty:" + resultList.size() + ", code:" + searchResponse.code());
                break;
            }
            resultList.addAll(searchResponse.hits());
            if (resultList.size() >= total) {
                NotePadLog.info(TAG, "query end: " + newFrom + ", size :" + total);
                break;
            }
            if (searchResponse.hits().size() < PAGE_SIZE) {
                NotePadLog.info(TAG, "query end:" + resultList.size());
                break;
            }
            // Same as from += PAGE_SIZE, since newFrom holds the current value of from.
            from = newFrom + PAGE_SIZE;
        }
        return resultList;
    }

    /**
     * Three results: null when there is no attachment or file name, an empty string when the file
     * can't be found or its canonical path fails, and otherwise the canonical path. Callers can
     * tell "nothing to resolve" apart from "resolution failed".
     */
    private String getFilePath(EntityAttach fileItemData) {
        if (fileItemData == null || TextUtils.isEmpty(fileItemData.fileName)) {
            return null;
        } else {
            File filePath = NotesUtils.getCurAttachFile(HnNotePadApplication.getAppContext(),
                    fileItemData.parentUuid, fileItemData.fileName);
            if (filePath == null) {
                return "";
            }
            try {
                return filePath.getCanonicalPath();
            } catch (IOException e) {
                NotePadLog.error(TAG, "getFilePath  get path  error");
                return "";
            }
        }
    }

    private GlobalItem getGlobalItemForDelete(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        // Only the identifier is set, which is all a delete by identifier carries. An empty uuid
        // gives null instead of an item with an empty id.
        GlobalItem fileInfo = new GlobalItem();
        fileInfo.setIdentifier(uuid);
        return fileInfo;
    }

    private BoolQuery.Builder getHandwritePdfQueryBuilder() {
        BoolQuery.Builder builder = new BoolQuery.Builder();
        // DOCUMENT entries whose subMediaType is TEXT_PDF. getImportFileQueryBuilder uses the same
        // test with mustNot, so the two split document entries between them.
        builder.must((Query.Builder b) -> b.term(builder1
                -> builder1.field("contentType").value(IndexSchemaType.DOCUMENT.getSchemaType())))
                .must((Query.Builder b) -> b.term(builder1
                        -> builder1.field("subMediaType").value("TEXT_PDF")));
        return builder;
    }

    private List<HitDoc> getImportFileHits(String noteUuid) {
        List<String> fieldsToReturn = new ArrayList<>();
        fieldsToReturn.add("identifier");
        fieldsToReturn.add("title");
        fieldsToReturn.add("file_path");
        // noteUuid goes in as the file argument and the final flag is true, so the lookup is
        // limited to one note's DOCUMENT entries.
        List<HitDoc> audioHits = getAllSearchIndexHits(fieldsToReturn, false,
                "contentType", IndexSchemaType.DOCUMENT.getSchemaType(), noteUuid, true);
        NotePadLog.info(TAG, "query file index by note: " + audioHits.size());
        return audioHits;
    }

    private BoolQuery.Builder getImportFileQueryBuilder() {
        BoolQuery.Builder builder = new BoolQuery.Builder();
        builder.must((Query.Builder b) -> b.term(builder1
                -> builder1.field("contentType").value(IndexSchemaType.DOCUMENT.getSchemaType())))
                .mustNot((Query.Builder b) -> b.term(builder1
                        -> builder1.field("subMediaType").value("TEXT_PDF")));
        return builder;
    }

    /**
     * Flattens the index documents of many notes into one list. Notes with no attachments or
     * elements pass null for that part, and notes that produce nothing add nothing.
     */
    private List<IndexData> getIndexDataByNotes(List<EntityNote> notes,
                                                Map<String, List<EntityAttach>> extAttachMap,
                                                Map<String, List<EntityElement>> elementMap) {
        List<IndexData> indexDatas = new ArrayList<>();
        for (EntityNote note : notes) {
            if (note == null) {
                continue;
            }
            String uuid = note.uuid;
            List<IndexData> indexDataList = createIndexData(
                    note, extAttachMap.get(uuid), elementMap.get(uuid));
            if (indexDataList == null || indexDataList.isEmpty()) {
                continue;
            }
            indexDatas.addAll(indexDataList);
        }
        return indexDatas;
    }

    private List<IndexData> getIndexDataFromElement(EntityNote note,
                                                    List<EntityElement> entityElements,
                                                    StrangeSearchEntity strangeSearchEntity, StringBuilder stringBuilder) {
        List<IndexData> indexDataList = new ArrayList<>();
        // Element entries exist only for notes of type 6. Any other type, or no elements, gives an
        // empty list.
        if (note == null || entityElements == null || entityElements.isEmpty() || note.type != 6) {
            return indexDataList;
        }

        for (EntityElement element : entityElements) {
            String content = element.searchContent;
            if (TextUtils.isEmpty(content)) {
                continue;
            }
            // Text is appended before the item is built, so the shared builder collects an
            // element's content even when createElementGlobalItem returns null.
            stringBuilder.append(content);
            GlobalItem indexData = createElementGlobalItem(element, note, strangeSearchEntity);
            if (indexData != null) {
                indexDataList.add(indexData);
            }
        }
        return indexDataList;
    }

    private List<IndexData> getIndexDataFromHandWritingOcr(EntityNote note,
                                                           List<EntityAttach> entityAttaches, StrangeSearchEntity strangeSearchEntity, StringBuilder stringBuilder) {
        List<IndexData> indexDataList = new ArrayList<>();
        // entityAttaches must be non-null for type-6 notes, because it is iterated directly here.
        if (note == null || note.type != 6) {
            return indexDataList;
        }

        for (EntityAttach attach : entityAttaches) {
            // Only attachType 0 attachments with non-empty attachDetails count as handwriting OCR
            // text.
            if (attach.attachType != 0) {
                continue;
            }
            String content = attach.attachDetails;
            if (TextUtils.isEmpty(content)) {
                continue;
            }
            stringBuilder.append(content);
            GlobalItem indexData = createHandWritingOcrGlobalItem(attach, note, strangeSearchEntity);
            if (indexData != null) {
                indexDataList.add(indexData);
            }
        }
        return indexDataList;
    }

    private List<IndexData> getIndexDataFromTitleAndContent(EntityNote note,
                                                            StrangeSearchEntity strangeSearchEntity, StringBuilder stringBuilder) {
        List<IndexData> indexDataList = new ArrayList<>();
        // The shared StringBuilder is passed on, so the note item can use text collected by the
        // element and OCR helpers if they ran first.
        GlobalItem indexData = createNoteGlobalItem(note, strangeSearchEntity, stringBuilder);
        if (indexData != null) {
            indexDataList.add(indexData);
        }
        return indexDataList;
    }

    private BoolQuery.Builder getIndexHitsQueryBuilder(boolean isAttach,
                                                       String searchFiled, String identifierId, String parentUuid, boolean isCompat) {
        // isAttach takes priority over isCompat. In that branch searchFiled and identifierId are
        // ignored, and the query matches a note's element or handwriting OCR entries through a
        // nested should pair.
        if (isAttach) {
            // 按笔记查询元素和手写OCR索引
            return new BoolQuery.Builder().must((Query.Builder query) -> query.term(
                    term -> term.field("noteId").value(parentUuid)))
                    .must((Query.Builder query) -> query.bool((BoolQuery.Builder in) ->
                            in.should((Query.Builder should) -> should.term(term ->
                                    term.field("noteIndexType").value("element")))
                                    .should((Query.Builder should) -> should.term(
                                            term -> term.field("noteIndexType")
                                                    .value("handWriting_ocr")))));
        }
        // Compat mode adds a noteId match to the field test, so an identifier shared across notes
        // resolves to this note only. Otherwise only the field test applies.
        if (isCompat) {
            return new BoolQuery.Builder().must((Query.Builder query) -> query.term(
                    term -> term.field("noteId").value(parentUuid)))
                    .must((Query.Builder query) -> query.term(
                            term -> term.field(searchFiled).value(identifierId)));
        } else {
            return new BoolQuery.Builder().must((Query.Builder query) -> query.term(
                    term -> term.field(searchFiled).value(identifierId)));
        }
    }

    public static SearchIndexManager getInstance() {
        return INSTANCE;
    }

    private String getIntentUrl(String identifier, String noteIndexType, String parentUuid) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(parentUuid), INTENT_TYPE_NOTEPAD);
        intent.setComponent(new ComponentName("com.hihonor.notepad",
                "com.hihonor.notes.NotePadActivity"));
        intent.putExtra("todo_data_uuid", identifier);
        intent.putExtra(INTENT_DETAIL_MODE, 2);
        intent.putExtra(INTENT_CURRENT_USER_ID, "user0");
        intent.putExtra(NOTE_DATA_INTENT_ID_NAME, identifier);
        intent.putExtra(NOTE_DATA_IS_WEB_NAME, true);
        // The foldId extra carries noteIndexType, not a folder id from the database.
        intent.putExtra(NOTE_DATA_FOLD_ID, noteIndexType);
        // URI_INTENT_SCHEME serializes the intent, extras included, to an "intent:" string so it
        // can be stored in an index field.
        return intent.toUri(Intent.URI_INTENT_SCHEME);
    }

    private Set<String> getLockedNoteSet() {
        // 获取锁定笔记
        List<String> notes = AppDatabase.getDatabase()
                .noteDao()
                .getLockedNoteUuids();
        Set<String> lockNotes = new HashSet<>();
        // A null DAO result gives an empty set, and duplicate uuids collapse into one entry.
        if (notes != null) {
            lockNotes = new HashSet<>(notes);
        }
        return lockNotes;
    }
}
