/*
 * Keeps the notepad's entries in the search service index in step with the local database, by
 * writing, rebuilding and deleting index documents in the "com.hihonor.notepad" domain. The repair
 * path in dealRepair first drops to-do entries, then compares the indexed notes with local data,
 * updating changed notes and deleting stale ones, or rebuilding everything when nothing is
 * indexed. After that it syncs pictures and PDFs, retries earlier failed deletions and, when AI
 * knowledge is supported, repairs video and audio entries. Note deletes match either identifier or
 * noteId, and ids the service reports as failed go to SearchPreferenceUtil.saveDeleteFailedIndex,
 * where dealAllUndeleteIndex reads them back. The shared state is the context, the client and a
 * cancel flag, all held in fields.
 */
package com.hihonor.notes.search.magicsearch;

import android.content.Context;
import android.text.TextUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.migration.utils.MimeType;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityElement;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.search.SearchIndexWriter;
import com.hihonor.notes.search.SearchPreferenceUtil;
import com.hihonor.searchservice.common.transport.CommonItem;
import com.hihonor.searchservice.common.transport.GlobalItem;
import com.hihonor.searchservice.common.transport.IndexSchemaType;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.index.TextFieldForm;
import com.hihonor.smartsearch.dev.querydsl.ContainsQuery;
import com.hihonor.smartsearch.dev.querydsl.FieldValue;
import com.hihonor.smartsearch.dev.querydsl.Operator;
import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.response.DeleteResponse;
import com.hihonor.smartsearch.dev.response.HitDoc;
import com.hihonor.smartsearch.dev.response.UpdateResponse;
import com.hihonor.smartsearch.dev.response.WriteResponseBase;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import logging2.NotePadLog;

/**
 * Index writer whose methods share one SearchServiceClient. Several entry points return early when
 * the client is null or open() returns false.
 */
public class SearchIndexManager implements SearchIndexWriter {
    /**
     * Used here only as a precondition: createRepairNotesIndex, deleteByIdentifier and
     * deleteSearchContent stop when it is null.
     */
    private Context mContext;

    /**
     * Read once in dealRepair, after the notes repair, to skip the remaining repair steps. It is
     * volatile so that a write made on another thread is seen here.
     */
    private volatile boolean mIsCancel;
    /**
     * Volatile, so each read sees the latest client that was assigned. Every index query, write
     * and delete in this class goes through it.
     */
    private volatile SearchServiceClient searchServiceClient;

    /**
     * Reconciles the indexed document-type file entries with the local file attachments. Index
     * hits whose noteAttachId has no local attachment are deleted by identifier. Local attachments
     * that have no hit get send state 0, and then the insert and create steps run. Example: local
     * {A, B} and hits for A and C give a delete of C's identifier, indexList {A, C}, and fileList
     * {B} after removeAll, so only B is reset.
     */
    private void createRepairAllFileIndex() {
        NotePadLog.info("SearchIndexManager", "createRepairAllFileIndex start");
        // Fields requested for each hit: the identifier is used for deletion and noteAttachId for
        // matching.
        List<String> loc = new ArrayList<>();
        loc.add("identifier");
        loc.add("noteId");
        loc.add("noteAttachId");
        // The result is read with size() without a null check, so getAllSearchIndexHits must
        // return a list, which may be empty.
        List<HitDoc> hitDocs = getAllSearchIndexHits(loc, false,
                "contentType",
                IndexSchemaType.DOCUMENT.getSchemaType(),
                "");
        NotePadLog.info("SearchIndexManager", "query file attach: " + hitDocs.size());
        List<String> fileList
                = AppDatabase.getDatabase().attachDao().getAttachUuidsByMimeType(MimeType.FILE_TYPE, new int[]{1});
        // A null result from the DAO counts as no local files, so every indexed file hit is then
        // treated as stale and deleted.
        if (fileList == null) {
            fileList = new ArrayList<>();
        }
        List<String> delFile = new ArrayList<>();
        List<String> indexList = new ArrayList<>();
        for (HitDoc hitDoc : hitDocs) {
            // Null hits and hits with no GlobalItem document are skipped and take no part in
            // either list.
            if (hitDoc != null && hitDoc.doc(GlobalItem.class) != null) {
                GlobalItem globalItem = hitDoc.doc(GlobalItem.class);
                String attachId = globalItem.getAsString("noteAttachId");
                String name = globalItem.getIdentifier();
                // The attachment is no longer local, so its index document is queued for deletion
                // by identifier.
                if (!fileList.contains(attachId)) {
                    delFile.add(name);
                }
                // Records each indexed attachment id once, even when several hits share it. Stale
                // ids land here too, but removeAll only affects ids that are also local.
                if (!indexList.contains(attachId)) {
                    indexList.add(attachId);
                }
            }
        }
        if (delFile.size() > 0) {
            deleteIndexData(searchServiceClient, delFile);
        }
        // After this, fileList holds only local file attachments that have no index entry.
        fileList.removeAll(indexList);
        if (CollectionUtils.isNotEmpty(fileList)) {
            // Sets send state 0 on those attachments. The log names that state unsent. The
            // returned count is only logged.
            int result = AppDatabase.getDatabase().attachDao().updateSendState(fileList, 0);
            NotePadLog.info("SearchIndexManager", "reset local pdf send state to unsent, size :" + result);
        }
        // Runs after the stale deletes and the state reset, so the reset attachments are already
        // marked when the insert steps run.
        insertPdfAttachData();
        createFileAttachIndex();
        NotePadLog.info("SearchIndexManager", "createRepairAllFileIndex end");
    }

    /**
     * Repairs the note index. With existing notepad hits, it gets the entities that need updating
     * and the ids to delete, and passes both to dealUpdate. With no hits at all, it builds the
     * whole note index with createAllNotesIndex.
     */
    private void createRepairNotesIndex() {
        NotePadLog.info("SearchIndexManager", "createRepairNotesIndex start");
        // open() is only reached when the client is non-null, because of short-circuit evaluation.
        // A failed open also returns here, although the log only shows the two null flags.
        if (mContext == null || searchServiceClient == null || !searchServiceClient.open()) {
            NotePadLog.error("SearchIndexManager",
                    "update, not support: " + (searchServiceClient == null) + " , " + (
                            mContext == null));
            return;
        }
        List<String> queryFields = new ArrayList<>();
        queryFields.add("identifier");
        queryFields.add("noteType");
        queryFields.add("noteModifiedTime");
        List<String> deleteIds = new ArrayList<>();
        List<HitDoc> indexedHits = getAllNotepadIndexHits();
        NotePadLog.info("SearchIndexManager", "query update, indexed size: " + indexedHits.size());
        // An empty index cannot be compared with local notes, so a full build replaces the compare
        // step.
        if (indexedHits.size() > 0) {
            // deleteIds goes in empty and is then handed to dealUpdate, so any ids
            // getUpdateEntityList adds to it are deleted after the updates.
            List<StrangeSearchEntity> updateEntities = getUpdateEntityList(indexedHits, deleteIds);
            NotePadLog.info("SearchIndexManager",
                    "deal update:" + updateEntities.size() + " , " + deleteIds);
            dealUpdate(updateEntities, deleteIds);
        } else {
            createAllNotesIndex();
        }
        NotePadLog.info("SearchIndexManager", "createRepairNotesIndex end");
    }

    /**
     * Builds a text field named by order that is stored, searchable and sortable, with homonym,
     * synonym, phonetic, first-letter and pretreatment index support. Its query plan combines an
     * AND match without synonyms, a case-insensitive phonetic prefix match and two exact phrase
     * matches (slop 0). The second phrase match also uses the standard analyzer with homonym and
     * phonetic matching.
     */
    private TextFieldForm createSearchContextIndexForm(String order, String content) {
        TextFieldForm textField
                = new TextFieldForm(order, IndexForm.Store.YES, IndexForm.Search.YES,
                IndexForm.Sort.YES, content,
                IndexForm.IndexSupport.support(
                        IndexForm.Homonym.YES, IndexForm.Synonym.YES,
                        IndexForm.Phonetic.YES, IndexForm.PhoneticFirstLetter.YES,
                        IndexForm.Pretreatment.YES), builder -> {
                    builder.match(
                            matchBuilder -> matchBuilder
                                    .operator(Operator.And)
                                    .synonym(Boolean.FALSE).field(order))
                            .prefix(prefixBuilder -> prefixBuilder
                                    .phonetic(Boolean.TRUE).original(Boolean.TRUE)
                                    .isCaseInsensitive(Boolean.TRUE).field(order))
                            .matchPhrase(pBuilder -> pBuilder.slop(0).field(order)
                                    .sourceField(Boolean.FALSE))
                            .matchPhrase(phraseBuilder -> phraseBuilder.slop(0)
                                    .field(order)
                                    .sourceField(Boolean.FALSE)
                                    .standard(Boolean.TRUE).homonym(Boolean.TRUE)
                                    .phonetic(Boolean.TRUE).analyzer("standardAnalyzer"));
                    // Only the field named app_name also gets a contains query, limited by the
                    // NOT_CHINESE support option.
                    if (order.equals("app_name")) {
                        builder.contains(contextBu -> contextBu.field(order)
                                .support(ContainsQuery.Support.NOT_CHINESE));
                    }
                    return builder;
                });
        // Original-text matching on this field is set to case-insensitive, after the query plan
        // above is built.
        textField.setOriginal(IndexForm.CaseInsensitive.YES);
        return textField;
    }

    /**
     * Builds a minimal item in the notepad domain that carries only the identifier, with the given
     * timestamp string stored in the title.
     */
    private GlobalItem createUpdateFileIndex(String id, String timeStamp) {
        GlobalItem globalItem = new GlobalItem();
        globalItem.setIdentifier(id);
        globalItem.setDomain("com.hihonor.notepad");
        globalItem.setDomainName("com.hihonor.notepad");
        globalItem.setTitle(timeStamp);
        return globalItem;
    }

    /**
     * Builds the index item for one media attachment. Both the creation and modification dates
     * come from the attachment's createTime, and noteId links the item to its parent note. Video
     * and audio differ in the noteAttachId format, the noteIndexType value and the schema content
     * type.
     */
    private CommonItem createVideoOrAudioItem(EntityAttach entityAttach, boolean isVideo,
                                              Set<String> hiddenNotes) {
        CommonItem commonItem = new CommonItem();
        commonItem.setDomain("com.hihonor.notepad");
        commonItem.setDomainName("com.hihonor.notepad");
        commonItem.setDateCreate(entityAttach.createTime);
        commonItem.setModifyDate(entityAttach.createTime);
        commonItem.put("noteId", entityAttach.parentUuid);
        commonItem.setUrl(entityAttach.contentUri);
        commonItem.setIdentifier(entityAttach.uuid);
        // Items of hidden parent notes are marked not visible. For other notes visibility is left
        // unset, not set to true.
        if (hiddenNotes.contains(entityAttach.parentUuid)) {
            commonItem.setVisible(Boolean.FALSE);
        }
        if (isVideo) {
            // For video, noteAttachId is the bare attachment uuid.
            commonItem.put("noteAttachId", entityAttach.uuid);
            commonItem.put("noteIndexType", "video");
            commonItem.setContentType(IndexSchemaType.VIDEO.getSchemaType());
            NotePadLog.info("SearchIndexManager",
                    "create video index: " + entityAttach.uuid + " , " + entityAttach.createTime);
        } else {
            // For audio, noteAttachId is a one-entry map from uuid to createTime, serialized by
            // JsonUtils2.toJson2. For example, uuid "u1" with createTime 1234 gives a map
            // {u1=1234} before serialization.
            Map<String, Long> map = new HashMap<>();
            map.put(entityAttach.uuid, entityAttach.createTime);
            commonItem.put("noteAttachId", JsonUtils2.toJson2(map));
            commonItem.put("noteIndexType", "audio");
            commonItem.setContentType(IndexSchemaType.AUDIO.getSchemaType());
            NotePadLog.info("SearchIndexManager",
                    "create one audio index: " + entityAttach.uuid + " , " + entityAttach.createTime);
        }
        // Attachment details from createAttachInfo are attached in both cases.
        commonItem.setAttachmentInfo(createAttachInfo(entityAttach));
        return commonItem;
    }

    /**
     * Retries the deletes recorded as failed. A null stored set means nothing to retry. lazyAdd is
     * false here, while the other delete paths pass true when they record failures.
     */
    private void dealAllUndeleteIndex() {
        Set<String> dataSet = SearchPreferenceUtil.getInstance().getDeleteFailedIndex();
        if (dataSet == null) {
            return;
        }
        List<String> identifierList = new ArrayList<>(dataSet);
        deleteByIdentifier(identifierList, false);
    }

    /**
     * Deletes the index documents of the given note ids after the client opens. The failed ids are
     * only logged here, because deleteIndexByNoteIds has already passed them to
     * saveDeleteFailedIndex.
     */
    private void dealDelete(List<String> idList) {
        if (idList == null || idList.size() == 0) {
            NotePadLog.error("SearchIndexManager", "StrangeSearch  proxy delete indexDataList size == 0");
            return;
        }
        // A closed client ends the delete without recording the ids, so they are not queued for
        // retry.
        boolean open = searchServiceClient.open();
        if (!open) {
            NotePadLog.error("SearchIndexManager", "dealDelete searchServiceClient not open");
            return;
        }
        DeleteResponse deleteResponse = deleteIndexByNoteIds(idList);
        if (deleteResponse != null
                && deleteResponse.failedIds() != null
                && deleteResponse.failedIds().size() > 0) {
            List<String> failedIds = deleteResponse.failedIds();
            NotePadLog.error("SearchIndexManager",
                    "StrangeSearch  proxy update end failedIds: " + failedIds.size());
        }
    }

    /**
     * Deletes the index entries keyed by the first 36 characters of a note uuid that is longer
     * than 36 characters. Uuids of 36 characters or fewer cause no call. Example: a 38-character
     * uuid is cut to its 36-character prefix, which is matched against both identifier and noteId.
     */
    private void dealOldNote(EntityNote entityNote) {
        DeleteResponse deleteResponse;
        List<String> idList = new ArrayList<>();
        String uuid = entityNote.uuid;
        if (uuid != null && uuid.length() > 36) {
            idList.add(entityNote.uuid.substring(0, 36));
        }
        // Assigning inside the condition lets one expression run the delete and check its failed
        // ids. With an empty idList no delete runs.
        if (idList.size() > 0
                && (deleteResponse = deleteIndexByNoteIds(idList)) != null
                && deleteResponse.failedIds() != null
                && deleteResponse.failedIds().size() > 0) {
            List<String> failedIds = deleteResponse.failedIds();
            NotePadLog.error("SearchIndexManager",
                    "StrangeSearch  proxy update end failedIds: " + failedIds.size());
            SearchPreferenceUtil.getInstance()
                    .saveDeleteFailedIndex(new HashSet<>(deleteResponse.failedIds()), true);
        }
    }

    /**
     * Adds to the caller's idList the 36-character prefix of each entity id longer than 36. Null
     * entities and null ids are skipped. The list is not cleared first.
     */
    private void dealOldNoteData(List<StrangeSearchEntity> strangeSearchEntities,
                                 List<String> idList) {
        for (StrangeSearchEntity strangeSearchEntity : strangeSearchEntities) {
            if (strangeSearchEntity != null && strangeSearchEntity.getId() != null
                    && strangeSearchEntity.getId().length() > 36) {
                idList.add(strangeSearchEntity.getId().substring(0, 36));
            }
        }
    }

    /**
     * Same prefix rule for a single note. The note itself must be non-null, since its uuid is read
     * directly.
     */
    private void dealOldNoteDataByNote(SearchEntityListNote note, List<String> idList) {
        String uuid = note.uuid;
        if (!TextUtils.isEmpty(uuid) && uuid.length() > 36) {
            idList.add(uuid.substring(0, 36));
        }
    }

    /**
     * Same prefix rule over a list, skipping null notes. The list itself must be non-null.
     */
    private void dealOldNoteDataByNoteList(List<EntityNote> entityNotes, List<String> idList) {
        Iterator<EntityNote> it = entityNotes.iterator();
        while (it.hasNext()) {
            EntityNote entityNote = it.next();
            if (entityNote != null) {
                String uuid = entityNote.uuid;
                if (!TextUtils.isEmpty(uuid) && uuid.length() > 36) {
                    idList.add(uuid.substring(0, 36));
                }
            }
        }
    }

    /**
     * The order matters: to-do entries go first, then notes. Cancellation is only checked after
     * the note repair, and the later steps run without further checks.
     */
    private void dealRepair() {
        deleteToDoIndex();
        createRepairNotesIndex();
        if (mIsCancel) {
            return;
        }
        updateSyncing();
        syncPicAndPdf();
        dealAllUndeleteIndex();
        // The media repairs run only when the dispatcher reports AI knowledge support.
        if (MagicSearchDispatcher.getInstance().isAiKnowledgeSupported()) {
            fixVideoIndex();
            fixAudioIndex();
        }
    }

    /**
     * Writes index data for each entity in batches. A batch is sent as soon as the collected size
     * reaches 100, and any remainder is sent after the loop. The deletes in idList run after
     * all updates. Ids that fail to delete are saved for a later retry.
     */
    private void dealUpdate(List<StrangeSearchEntity> strangeSearchEntities,
                            List<String> idList) {
        // Receives the response only from the delete call inside the if condition below.
        DeleteResponse deleteResponse;
        List<IndexData> indexList = new ArrayList<>();
        for (StrangeSearchEntity strangeSearchEntity : strangeSearchEntities) {
            // Entities with a null or empty id are logged and skipped, and the loop continues.
            if (strangeSearchEntity == null || TextUtils.isEmpty(strangeSearchEntity.getId())) {
                NotePadLog.error("SearchIndexManager", "StrangeSearch  proxy update strangeSearchEntity id is null");
            } else {
                // One note can give several IndexData entries, so a batch can go past 100. For
                // example, 98 entries plus a note that adds 5 sends 103 at once.
                indexList.addAll(createIndexDataByNoteId(strangeSearchEntity.getId()));
                if (indexList.size() >= 100) {
                    updatePartNotes(indexList);
                    // Clearing after each send keeps an entry from being sent in two batches.
                    indexList.clear();
                }
            }
        }
        if (indexList.size() > 0) {
            updatePartNotes(indexList);
        }
        // deleteIndexByNoteIds returns null when the list gives no field values, and the check
        // here also covers that case.
        if (idList != null && idList.size() > 0
                && (deleteResponse = deleteIndexByNoteIds(idList)) != null
                && deleteResponse.failedIds() != null
                && deleteResponse.failedIds().size() > 0) {
            List<String> failedIds = deleteResponse.failedIds();
            NotePadLog.error("SearchIndexManager",
                    "StrangeSearch  proxy update end failedIds: " + failedIds.size());
            SearchPreferenceUtil.getInstance()
                    .saveDeleteFailedIndex(new HashSet<>(deleteResponse.failedIds()), true);
        }
    }

    /**
     * Handles the response of one insert batch. A null or unsuccessful response sends the whole
     * batch to addAllFailedNotes. Otherwise onInsertIndexDataFinish works out the remaining
     * failures from the success and failed ids and the attachment and element lists. An empty
     * result calls saveInsertFailedNotes with nulls and !resetRetry. A non-empty one goes to
     * saveFailedNotesToPrefs.
     */
    private void dealUpdateResponse(UpdateResponse updateResponse, List<IndexData> indexDataList, List<EntityAttach> attachList, List<EntityElement> elementList, boolean resetRetry) {
        if (updateResponse == null || !updateResponse.successful()) {
            NotePadLog.error("SearchIndexManager", "insert failure, notepadRsp is null");
            addAllFailedNotes(indexDataList, resetRetry);
            return;
        }
        List<String> successIds = updateResponse.successIds();
        List<String> failedIds = updateResponse.failedIds();
        NotePadLog.info("SearchIndexManager", "dealUpdateResponse : successIds =" + successIds + " failedIds : " + failedIds);
        List<String> onInsertIndexDataFinish = onInsertIndexDataFinish(successIds, failedIds, attachList, elementList);
        if (CollectionUtils.isEmpty(onInsertIndexDataFinish)) {
            SearchPreferenceUtil.getInstance().saveInsertFailedNotes(null, null, !resetRetry);
            NotePadLog.info("SearchIndexManager", "notes add success.");
        } else {
            saveFailedNotesToPrefs(onInsertIndexDataFinish, resetRetry);
        }
    }

    /**
     * Closing is left to the dispatcher's scheduled close rather than done here at once.
     */
    private void delayRelease() {
        MagicSearchDispatcher.getInstance().scheduleClientClose();
    }

    /**
     * Deletes, in one query, every document in the domain whose contentType equals the notepad
     * schema type.
     */
    private void deleteAllTextIndex() {
        // Any exception is caught and only logged, without the exception, so callers always
        // continue.
        try {
            Query indexTysQuery = Query.of(builder -> builder.term(query -> query.field(
                    "contentType")
                    .value(IndexSchemaType.NOTEPAD.getSchemaType())));
            DeleteResponse response = searchServiceClient.deleteByQuery("com.hihonor.notepad",
                    indexTysQuery);
            if (response != null && response.successful()) {
                NotePadLog.info("SearchIndexManager", "deleteAllTextIndex success");
            } else if (response == null) {
                NotePadLog.error("SearchIndexManager", "deleteAllTextIndex failure, response is null");
            } else if (response.failedIds() != null && response.failedIds().size() > 0) {
                List<String> failedIds = response.failedIds();
                NotePadLog.error("SearchIndexManager",
                        "deleteAllTextIndex end failedIds: " + failedIds.size());
                SearchPreferenceUtil.getInstance()
                        .saveDeleteFailedIndex(new HashSet<>(response.failedIds()), true);
            } else {
                NotePadLog.error("SearchIndexManager",
                        "deleteAllTextIndex failure, code:" + response.code() + " msg:"
                                + response.message());
            }
        } catch (Exception e) {
            NotePadLog.error("SearchIndexManager", "deleteAllTextIndex failure");
        }
    }

    /**
     * Deletes documents whose identifier is in the list through a terms query. The list is
     * streamed before any check, so it must not be null. A null response records the whole list,
     * and a response with failed ids records only those ids, both with the caller's lazyAdd.
     */
    private void deleteByIdentifier(List<String> identifierList, boolean lazyAdd) {
        List<FieldValue> fieldValueList = identifierList.stream()
                .map(FieldValue::of).collect(Collectors.toList());
        if (mContext == null || searchServiceClient == null) {
            NotePadLog.error("SearchIndexManager",
                    "delete deleteAttach, not support: " + (searchServiceClient == null) + " , " + (
                            mContext == null));
            return;
        }
        boolean isSupportOpen = searchServiceClient.open();
        if (!isSupportOpen) {
            NotePadLog.error("SearchIndexManager", "delete deleteAttach searchServiceClient not open");
        } else if (CollectionUtils.isNotEmpty(fieldValueList)) {
            Query attachQuery = Query.of(query -> query
                    .terms(builder -> builder.field("identifier")
                            .terms(fieldValueList)));
            DeleteResponse response = searchServiceClient.deleteByQuery("com.hihonor.notepad",
                    attachQuery);
            if (response == null) {
                NotePadLog.error("SearchIndexManager", "delete identifier failure, response is null");
                SearchPreferenceUtil.getInstance()
                        .saveDeleteFailedIndex(new HashSet<>(identifierList), lazyAdd);
            } else if (response.failedIds() != null
                    && response.failedIds().size() > 0) {
                List<String> failedIds = response.failedIds();
                NotePadLog.error("SearchIndexManager",
                        "delete failure end failedIds: " + failedIds.size());
                SearchPreferenceUtil.getInstance()
                        .saveDeleteFailedIndex(new HashSet<>(response.failedIds()), lazyAdd);
            } else {
                NotePadLog.error("SearchIndexManager",
                        "delete identifier, code:" + response.code() + " msg:"
                                + response.message());
            }
        } else {
            NotePadLog.error("SearchIndexManager", "identifier field values is null");
        }
    }

    /**
     * Deletes every document whose identifier or noteId is in the list, as two should clauses of
     * one bool query. A single call therefore also removes documents that carry the note id in
     * noteId. Returns the response, or null for an empty list or a null response, so callers must
     * check for null.
     */
    private DeleteResponse deleteIndexByNoteIds(List<String> idList) {
        List<FieldValue> fieldValueList = idList.stream()
                .map(FieldValue::of).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(fieldValueList)) {
            Query indexIdQuery = Query.of(query -> query.bool(boolQuery -> boolQuery.should(
                            query2 -> query2.terms(builder -> builder.field("identifier")
                                    .terms(fieldValueList)))
                    .should(query2 -> query2.terms(builder -> builder.field("noteId")
                            .terms(fieldValueList)))));
            DeleteResponse response = searchServiceClient.deleteByQuery("com.hihonor.notepad",
                    indexIdQuery);
            if (response != null && response.successful()) {
                NotePadLog.info("SearchIndexManager", "delete success");
                return response;
            } else if (response == null) {
                NotePadLog.error("SearchIndexManager", "delete failure,response is null");
                return response;
            } else if (response.failedIds() != null
                    && response.failedIds().size() > 0) {
                List<String> failedIds = response.failedIds();
                NotePadLog.error("SearchIndexManager",
                        "delete failure end failedIds: " + failedIds.size());
                SearchPreferenceUtil.getInstance()
                        .saveDeleteFailedIndex(new HashSet<>(response.failedIds()), true);
                return response;
            } else {
                NotePadLog.error("SearchIndexManager",
                        "delete failure, code:" + response.code() + " msg:"
                                + response.message());
                return response;
            }
        } else {
            NotePadLog.error("SearchIndexManager", "fieldValues is null");
            return null;
        }
    }

    /**
     * Deletes items by identifier through the client's item delete, not by query. A null or empty
     * list returns at once, and empty identifiers are dropped before the items are built.
     */
    private void deleteIndexData(SearchServiceClient searchServiceClient, List<String> identifiers) {
        if (!CollectionUtils.isNotEmpty(identifiers) || searchServiceClient == null) {
            NotePadLog.info("SearchIndexManager", "no mms dirt data need to del");
            return;
        }
        List<GlobalItem> pdfDeleteItems = identifiers.stream()
                .filter(identifier -> !TextUtils.isEmpty(identifier))
                .map(identifier -> getGlobalItemForDelete(identifier))
                .collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(pdfDeleteItems)) {
            // Failed ids from this delete are recorded with lazyAdd true, the same as in the
            // query-based deletes.
            WriteResponseBase response = this.searchServiceClient.delete("com.hihonor.notepad",
                    pdfDeleteItems);
            if (response == null) {
                NotePadLog.info("SearchIndexManager", "del mms dirt data failure.");
            } else if (response.failedIds() != null
                    && response.failedIds().size() > 0) {
                List<String> failedIds = response.failedIds();
                NotePadLog.error("SearchIndexManager",
                        "del mms dirt data end failedIds: " + failedIds.size());
                SearchPreferenceUtil.getInstance()
                        .saveDeleteFailedIndex(new HashSet<>(response.failedIds()), true);
            } else {
                NotePadLog.error("SearchIndexManager", "del mms dirt data success: " + identifiers);
            }
        } else {
            NotePadLog.info("SearchIndexManager", "no mms dirt data need to del.");
        }
    }

    /**
     * Deletes only the PDF entries of one attachment: both term clauses are must, so noteIndexType
     * has to be "pdf" and noteAttachId has to equal attachUuid.
     */
    private void deletePdfIndexByAttachId(String attachUuid) {
        DeleteResponse deleteResponse;
        // Exceptions from building the query or deleting are caught and logged without detail.
        try {
            List<FieldValue> contentTypes = new ArrayList<>();
            contentTypes.add(FieldValue.of("pdf"));
            Query indexTysQuery = Query.of(query -> query.bool(boolQuery -> boolQuery.must(query2 -> query2
                            .term(builder -> builder.field("noteIndexType")
                                    .value("pdf")))
                    .must(query2 -> query2.term(builder -> builder.field("noteAttachId")
                            .value(attachUuid)))));
            deleteResponse = this.searchServiceClient.deleteByQuery("com.hihonor.notepad",
                    indexTysQuery);
            if (deleteResponse != null && deleteResponse.successful()) {
                NotePadLog.debug("SearchIndexManager", "deletePdfIndexByAttachId success");
            } else if (deleteResponse == null) {
                NotePadLog.error("SearchIndexManager", "deletePdfIndexByAttachId failure, response is null");
            } else if (deleteResponse.failedIds() != null
                    && deleteResponse.failedIds().size() > 0) {
                List<String> failedIds = deleteResponse.failedIds();
                NotePadLog.error("SearchIndexManager",
                        "delete failure end failedIds: " + failedIds.size());
                SearchPreferenceUtil.getInstance()
                        .saveDeleteFailedIndex(new HashSet<>(deleteResponse.failedIds()),
                                true);
            } else {
                NotePadLog.error("SearchIndexManager",
                        "deletePdfIndexByAttachId failure, code:" + deleteResponse.code() + " msg:"
                                + deleteResponse.message());
            }
        } catch (Exception e) {
            NotePadLog.error("SearchIndexManager", "deletePdfIndexByAttachId failure");
        }
    }

    /**
     * Checks the context, the client and a non-empty id list before delegating. dealDelete then
     * also checks that the client opens.
     */
    private void deleteSearchContent(List<String> idList) {
        if (mContext == null || searchServiceClient == null || idList == null
                || idList.size() == 0) {
            NotePadLog.error("SearchIndexManager",
                    "delete, not support: " + (searchServiceClient == null) + " , " + (
                            mContext == null));
        } else {
            dealDelete(idList);
        }
    }

}
