/*
 * Keeps the notepad index of the on-device search service in step with the notes database. Each
 * public write call queues a run method on SearchThreadManager. The run methods that change the
 * index hold DATA_SYNC_LOCK, refresh the client through initSearchClient and, for writes, send the
 * schema through createIndexFrom; most then let the dispatcher schedule the client close. Notes
 * become GlobalItem entries built from title, content, element text, handwriting OCR and PDF
 * parts, while pictures, files, video and audio become entries keyed by attach uuid. Repair and
 * sync passes page through the index 5000 hits at a time and compare identifiers and timestamps
 * with the database. They delete stale entries and pass 0 to markDeletedByUuids so that later send
 * passes write missing ones. Failed inserts and deletes are kept in SearchPreferenceUtil for later
 * sync types to retry, and mIsCancel lets long passes stop early.
 */
package com.hihonor.notes.search.magicsearch;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.search.SearchLogger;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityElement;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.search.SearchIndexWriter;
import com.hihonor.notes.search.SearchPreferenceUtil;
import com.hihonor.notes.search.magicsearch.audio.AudioMergeUtils;
import com.hihonor.searchservice.common.transport.CommonItem;
import com.hihonor.searchservice.common.transport.GlobalItem;
import com.hihonor.searchservice.common.transport.IndexSchemaType;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.response.HitDoc;
import com.hihonor.smartsearch.dev.response.UpdateResponse;
import com.hihonor.smartsearch.dev.response.WriteResponseBase;
import logging2.NotePadLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.featurelayer.sharedfeature.stylus.engine.HnEngineFactory;
import com.hihonor.notepad.migration.utils.MimeType;
import com.hihonor.notes.note.voicecard.utils.VoiceCardUtils;
import com.hihonor.searchservice.transport.AndroidFile;
import com.hihonor.smartsearch.dev.index.IFile;
import notes.database.DatabaseConstants;
import notes.database.NoteDbUtils;
import logging2.NotePadLog;

import java.io.File;
import java.util.Locale;
import android.text.TextUtils;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.index.TextFieldForm;
import com.hihonor.smartsearch.dev.querydsl.ContainsQuery;
import com.hihonor.smartsearch.dev.querydsl.FieldValue;
import com.hihonor.smartsearch.dev.querydsl.Operator;
import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.response.DeleteResponse;
import java.util.Iterator;
import java.util.stream.Collectors;
import android.content.ComponentName;
import android.content.Intent;
import com.google.gson.reflect.TypeToken;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notes.cloudsync.honor.bean.CloudNoteTagBean;
import com.hihonor.searchservice.common.errorcode.IndexErrorCode;
import com.hihonor.searchservice.common.transport.SearchResponse;
import com.hihonor.smartsearch.dev.querydsl.BoolQuery;
import com.hihonor.smartsearch.dev.querydsl.SearchRequest;
import com.hihonor.smartsearch.dev.response.HitDoc;

import java.io.IOException;
import java.util.Set;

import com.hihonor.notes.db.entity.EntityListNote;
import com.hihonor.notes.db.entity.EntityPartNote;
import app.cloud.codec.FileHmacUtils;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.pdfviewer.pdf.PdfParseTask;
import com.hihonor.notes.pdfviewer.pdf.PdfParseTaskManager;
import com.hihonor.smartsearch.dev.response.Response;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import java.util.Collections;
import com.hihonor.baselib.util.FileMimeTypeUtil;
import com.hihonor.smartsearch.dev.index.LongFieldForm;
import com.hihonor.smartsearch.dev.index.StringFieldForm;
/**
 * Single shared writer reached through getInstance. Callers only enqueue work; every index read
 * and write happens on the SearchThreadManager thread that runs the private run methods, except
 * the PDF parse callback created in insertPdfIndexData.
 */
public class SearchIndexManager implements SearchIndexWriter {

    private static final String TAG = "SearchIndexManager";
    /**
     * Base search URI. The editor constants add a query whose id selects how a result reopens its
     * note. createNoteGlobalItem and setSearchEntityUrl use the same strings as literals: the id=5
     * form for handwriting-style notes and the id=0 form otherwise.
     */
    public static final String URI = "content://com.hihonor.provider.NotePad/search";

    public static final String NOTE_EDITOR_ACTIVITY = URI + "?NoteEditor=search&id=0";



    public static final String OLD_NOTE_EDITOR_ACTIVITY = URI + "?NoteEditor=search&id=100";

    public static final String NOTE_EDITOR_ACTIVITY_PDF = URI + "?NoteEditor=search&id=5";

    /**
     * 一个uuid长度为36位
     */
    private static final int UUID_LENGTH = 36;

    /**
     * 更新索引阈值
     */
    private static final int MAX_UPDATE_PART_SIZE = 200;

    private static final int MAX_PIC_INDEX_THRESHOLD = 50;

    /**
     * Same limit as the 100000 literal in getSubString, which every note, element and OCR text
     * passes through before it is indexed.
     */
    private static final int MAX_INDEX_LENGTH = 100000;

    private static final long DELAY_TIME = 30 * 1000L;

    private static final int DELAY_RELEASE = 0x79;

    /**
     * Created eagerly when the class loads; the private constructor only queues client and schema
     * setup, so loading never waits on the search service.
     */
    private static final SearchIndexManager INSTANCE = new SearchIndexManager();

    /**
     * Volatile because initSearchClient replaces it on the worker thread while the static
     * accessor, closeSearchClient's task and the PDF parse callback may read it. Most methods
     * dereference it after a run has refreshed it; a few guard against null first.
     */
    private volatile SearchServiceClient searchServiceClient;
    /**
     * Monitor held by every run method that touches the index, so these runs never overlap.
     * runCloseSearchClient and the PDF parse callback in insertPdfIndexData run without it.
     */
    private final Object DATA_SYNC_LOCK = new Object();
    /**
     * 存储元素中图片的存储总大小限制
     */
    private final int MAX_IMG_LENGTH = 20 * 1024 * 1024;

    private final int LARGE_MAX_IMG_LENGTH = 100 * 1024 * 1024;

    /**
     * Application context taken in the constructor. Several update and delete paths treat a null
     * context like a missing client: they log 'not support' and skip the service call.
     */
    private Context mContext;

    /**
     * Set at the start of most runs and cleared through updateSyncing; isSyncing exposes it to
     * callers.
     */
    private volatile boolean mIsSyncing = false;

    /**
     * Cancel request written only by setCancelForQuery. insertAllNewNotesIndex, updateRepairPart,
     * insertVideoOrOneAudioIndex, dealRepair and runSyncData poll it. While it is true,
     * updateSyncing leaves mIsSyncing as it is, so a cancelled pass still reports as syncing until
     * the flag is cleared.
     */
    private volatile boolean mIsCancel = false;
    /**
     * Created lazily from mContext by whichever old-note query first needs it; every user checks
     * for null and builds it on demand.
     */
    private NotesDataHelper mNotesDataHelper;
    /**
     * Guards createIndexFrom so the schema is sent once per instance. It stays false if
     * setIndexForm throws, so the next call retries. getEqualSearchEntity also sets it back to
     * false whenever an indexed hit carries noteModifiedTime, which makes the next createIndexFrom
     * send the schema again.
     */
    private volatile boolean mIsCreateIndex = false;



    /**
     * Files every NOTEPAD entry of a failed batch for retry. Identifiers whose noteType is the
     * string 100 go to the old-note set and all others to the new-note set. Entries of other
     * content types, or entries without an identifier, are dropped. Example: a batch with note A
     * (type 0), old note B (type 100) and picture P saves new {A} and old {B}. The third argument
     * to saveInsertFailedNotes is the negation of isInsert.
     */
    private void addAllFailedNotes(List<IndexData> attachIndexData, boolean isInsert) {
        if (com.hihonor.baselib.utils.CollectionUtils.isEmpty(attachIndexData)) {
            return;
        }
        Set<String> newNotes = new HashSet<>();
        Set<String> oldNotes = new HashSet<>();
        for (IndexData indexData : attachIndexData) {
            // Pictures, files, video and audio are left out because createAppendNotesIndex can
            // rebuild retries only from note uuids.
            if (!TextUtils.equals(indexData.getAsString("contentType"),
                    IndexSchemaType.NOTEPAD.getSchemaType())) {
                continue;
            }
            String noteUuid = indexData.getAsString("identifier");
            if (TextUtils.isEmpty(noteUuid)) {
                continue;
            }
            if (TextUtils.equals(indexData.getAsString("noteType"),
                    String.valueOf(100))) {
                oldNotes.add(noteUuid);
            } else {
                newNotes.add(noteUuid);
            }
        }
        SearchPreferenceUtil.getInstance().saveInsertFailedNotes(newNotes, oldNotes, !isInsert);
    }

    /**
     * 构建新的卡片对象
     *
     * @param cardAttach 卡片附件
     */
    private void addNewCardAttach(Map<String, List<EntityAttach>> splitAudioMap,
                                  EntityAttach cardAttach) {
        // Groups one card part under the card uuid that AudioMergeUtils derives from attachGroup.
        // The list is created when the card is first seen and put back each time, so later parts
        // of the same card append to it. A part with an empty group, or with no card uuid
        // derivable from it, is logged and ends up in no group, so it is never merged.
        if (TextUtils.isEmpty(cardAttach.attachGroup)) {
            NotePadLog.error(TAG, "get card uuid fail, group is null.");
            return;
        }
        String cardUuid = AudioMergeUtils.getNewCardUuid(cardAttach.attachGroup);
        if (TextUtils.isEmpty(cardUuid)) {
            NotePadLog.error(TAG, "get card uuid fail: " + cardAttach.attachGroup);
            return;
        }
        List<EntityAttach> audios = splitAudioMap.get(cardUuid);
        if (CollectionUtils.isEmpty(audios)) {
            audios = new ArrayList<>();
        }
        audios.add(cardAttach);
        splitAudioMap.put(cardUuid, audios);
    }

    /**
     * Checks merged-recording entries against their database parts. Each group is keyed by the
     * uuid of its first part after sorting, the identifier createAudioMergeItem is given when the
     * group is written. Mismatched groups are deleted and all their parts are reset for resend.
     * Confirmed groups are removed from audioIndexMap so that fixAudioIndex's final sweep keeps
     * them.
     */
    private void checkMergeAudioList(Map<String, List<EntityAttach>> newMergeAudioMap,
                                     Map<String, Map<String, Long>> audioIndexMap) {
        NotePadLog.info(TAG, "check old merge audio index start");
        // An empty map returns before any delete or reset is sent.
        if (newMergeAudioMap.isEmpty()) {
            NotePadLog.info(TAG, "check old merge audio index is empty");
            return;
        }
        List<EntityAttach> insertAudios = new ArrayList<>();
        List<String> deleteKeys = new ArrayList<>();
        // 遍历合并音频 id
        for (Map.Entry<String, List<EntityAttach>> entry : newMergeAudioMap.entrySet()) {
            List<EntityAttach> entityAttachList = entry.getValue();
            if (CollectionUtils.isEmpty(entityAttachList)) {
                continue;
            }
            // Sorting first makes the first element, and so the lookup key, the same as when the
            // merged entry was built.
            AudioMergeUtils.sortAudioData(entityAttachList);
            String key = entityAttachList.get(0).uuid;
            Map<String, Long> indexAttachMap = audioIndexMap.get(key);
            if (indexAttachMap == null) {
                // 索引中不存在该合并音频
                insertAudios.addAll(entityAttachList);
                continue;
            }
            // A different part count means parts were added or removed since the merged entry was
            // written. Example: the index lists 3 parts and the database holds 4, so the key is
            // deleted and all 4 uuids are reset. The key also stays in audioIndexMap, so the final
            // sweep in fixAudioIndex deletes it a second time.
            if (entityAttachList.size() != indexAttachMap.size()) {
                insertAudios.addAll(entityAttachList);
                deleteKeys.add(key);
                continue;
            }
            // On the first part whose createTime is missing or different, isSameSplitAudioFile
            // adds the whole group to insertAudios and the key to deleteKeys itself. It returns
            // true only when every part matches, and only then is the key removed here so that the
            // entry survives the sweep.
            boolean hasAudioDeleted = isSameSplitAudioFile(key, entityAttachList,
                indexAttachMap, insertAudios, deleteKeys);
            if (hasAudioDeleted) {
                audioIndexMap.remove(key);
            }
        }
        // Deletes go out before the resets, the same order the other check methods use.
        if (CollectionUtils.isNotEmpty(deleteKeys)) {
            deleteIndexData(searchServiceClient, deleteKeys);
            NotePadLog.info(TAG, "delete merge audio redundant index, key is: " + deleteKeys);
        }
        if (CollectionUtils.isNotEmpty(insertAudios)) {
            List<String> insertUuidList = new ArrayList<>();
            for (EntityAttach mergeAudio : insertAudios) {
                insertUuidList.add(mergeAudio.uuid);
            }
            // Flag 0 is the value the send paths overwrite with 1 after a successful write; the
            // log line calls it unsent, so these parts are merged and indexed again by the next
            // audio send pass.
            AppDatabase.getDatabase().attachDao()
                .markDeletedByUuids(insertUuidList,
                0);
            NotePadLog.info(TAG, "reset merge local audio attach to unsent:" + insertUuidList);
        }
        NotePadLog.info(TAG, "check merge audio index start");
    }

    /**
     * Checks single-file audio entries. Each is indexed under its own uuid with a noteAttachId map
     * from that uuid to a createTime, the format createVideoOrAudioItem writes. An attach with no
     * entry is reset for resend. An equal time keeps the entry, and a different time deletes and
     * resends it. Example: index {u1: {u1: 100}} and attach u1 with createTime 120 gives delete u1
     * and reset u1.
     */
    private void checkOneAudioList(List<EntityAttach> newOneAudios,
                                   Map<String, Map<String, Long>> audioIndexMap) {
        NotePadLog.info(TAG, "check one audio index start");
        if (CollectionUtils.isEmpty(newOneAudios)) {
            NotePadLog.info(TAG, "check one audio index is empty");
            return;
        }
        List<String> insertUuidList = new ArrayList<>();
        List<String> deleteUuidList = new ArrayList<>();

        for (EntityAttach oneAudio : newOneAudios) {
            if (null == oneAudio) {
                continue;
            }
            Map<String, Long> oneAudioMap = audioIndexMap.get(oneAudio.uuid);
            if (oneAudioMap == null) {
                insertUuidList.add(oneAudio.uuid);
                continue;
            }
            Long createTimeIndex = oneAudioMap.get(oneAudio.uuid);
            // When the entry exists but its map lacks this uuid, the attach is resent but the
            // entry is not removed from audioIndexMap, so fixAudioIndex deletes it in the final
            // sweep.
            if (createTimeIndex == null) {
                insertUuidList.add(oneAudio.uuid);
                continue;
            }
            // Removing the entry marks it as accounted for; whatever is left in audioIndexMap
            // after all checks has no local attach and is deleted by fixAudioIndex.
            audioIndexMap.remove(oneAudio.uuid);
            if (oneAudio.createTime == createTimeIndex) {
                continue;
            }
            insertUuidList.add(oneAudio.uuid);
            deleteUuidList.add(oneAudio.uuid);
        }
        if (CollectionUtils.isNotEmpty(deleteUuidList)) {
            deleteIndexData(searchServiceClient, deleteUuidList);
            NotePadLog.info(TAG, "delete one audio redundant index, key is: " + deleteUuidList);
        }
        if (CollectionUtils.isNotEmpty(insertUuidList)) {
            AppDatabase.getDatabase().attachDao()
                .markDeletedByUuids(insertUuidList,
                0);
            NotePadLog.info(TAG, "reset one local audio attach to unsent:" + insertUuidList);
        }
        NotePadLog.info(TAG, "check one audio index end");
    }

    /**
     * Picks one of four cases from whether the index map and the database list are empty. Both
     * empty returns. Only the database side resets every video for resend. Only the index side
     * deletes every indexed video. Both non-empty are compared entry by entry in
     * checkVideoLocalAndSearch.
     */
    private void checkVideoIndex(List<EntityAttach> newVideoList, Map<String, Long> videoIndexMap) {
        NotePadLog.info(TAG, "check video index");

        if (videoIndexMap.isEmpty() && CollectionUtils.isEmpty(newVideoList)) {
            NotePadLog.info(TAG, "mms data and send data is null");
            return;
        }
        if (videoIndexMap.isEmpty() && CollectionUtils.isNotEmpty(newVideoList)) {
            resetSendMmsStatus(newVideoList);
            return;
        }
        if (!videoIndexMap.isEmpty() && CollectionUtils.isEmpty(newVideoList)) {
            deleteIndexData(searchServiceClient, new ArrayList<>(videoIndexMap.keySet()));
            NotePadLog.info(TAG, "delete video index, key is: " + videoIndexMap.keySet());
            return;
        }
        NotePadLog.info(TAG, "video index: " + videoIndexMap.keySet());
        checkVideoLocalAndSearch(newVideoList, videoIndexMap);
    }

    /**
     * Pairs each database video with its indexed dateCreate by uuid: a missing entry means resend,
     * an equal time means keep, a different time means delete and resend. Each matched uuid is
     * removed from videoIndexMap, so what remains afterwards has no database attach and is deleted
     * as well. Example: index {v1: 10, v2: 20} and database v1@10 and v3@30 give v3 resent, v2
     * deleted and v1 kept.
     */
    private void checkVideoLocalAndSearch(List<EntityAttach> newVideoList,
                                          Map<String, Long> videoIndexMap) {
        NotePadLog.info(TAG,
            "check video index, local size: " + newVideoList.size() + " , index size: "
                + videoIndexMap.size());
        List<String> deleteUuidList = new ArrayList<>();
        List<String> insertUuidList = new ArrayList<>();
        for (EntityAttach video : newVideoList) {
            if (null == video) {
                continue;
            }
            Long createTimeIndex = videoIndexMap.get(video.uuid);
            if (createTimeIndex == null) {
                insertUuidList.add(video.uuid);
                continue;
            }
            videoIndexMap.remove(video.uuid);
            if (video.createTime == createTimeIndex) {
                continue;
            }
            insertUuidList.add(video.uuid);
            deleteUuidList.add(video.uuid);
        }
        // Leftover keys are entries whose video no longer exists locally.
        if (!videoIndexMap.isEmpty()) {
            deleteUuidList.addAll(videoIndexMap.keySet());
        }
        // Stale entries are deleted first; inserts are then reset to unsent in the same pass.
        if (CollectionUtils.isNotEmpty(deleteUuidList)) {
            deleteIndexData(searchServiceClient, deleteUuidList);
            NotePadLog.info(TAG, "delete video redundant index, key is: " + deleteUuidList);
        }
        if (CollectionUtils.isNotEmpty(insertUuidList)) {
            AppDatabase.getDatabase().attachDao()
                .markDeletedByUuids(insertUuidList,
                0);
            NotePadLog.info(TAG, "reset local video attach to unsent:" + insertUuidList);
        }
    }

    /**
     * Sorts unsent audio for syncAudioAttach. Type 25 and imported type 2 parts go to mergeAudios,
     * which the caller indexes one file per entry. Plain type 2 parts contribute only their parent
     * note uuid, so that getAllUnsentOldMap can gather the note's parts. Types 19 and 26 are left
     * for getAllUnsentNewCardMap, and any other type is only logged. A note with several plain
     * type 2 parts is added to newStyleNotes once per part.
     */
    private void classifyAudioAttach(List<EntityAttach> oneAudios, List<EntityAttach> mergeAudios,
                                     List<String> newStyleNotes) {
        NotePadLog.info(TAG, "classify audio attach, size is: " + oneAudios.size());
        Map<String, Integer> unknownMap = new HashMap<>();
        for (EntityAttach attach : oneAudios) {
            if (null == attach) {
                continue;
            }
            int type = attach.attachType;
            if (type == 25) {
                // 新的合并语音卡片
                mergeAudios.add(attach);
            } else if (type == 2 && attach.fileName != null
                    && attach.fileName.contains("_import")) {
                // 旧的合并语音卡片
                mergeAudios.add(attach);
            } else if (type == 2) {
                // 连续语音卡片
                newStyleNotes.add(attach.parentUuid);
            } else if (type == 19
                || type == 26) {
                // 这两种类型在此不做处理
            } else {
                // Unknown types are collected as a uuid-to-type map and logged once as JSON after
                // the loop.
                unknownMap.put(attach.uuid, type);
            }
        }
        if (!unknownMap.isEmpty()) {
            NotePadLog.warn(TAG, "syncAudioAttach: unknown attach type: "
                + JsonUtils2.toJson2(unknownMap));
        }
        NotePadLog.info(TAG, "classify audio attach end, one size is: " + mergeAudios.size()
            + " , old record notes size is: " + newStyleNotes.size());
    }

    /**
     * Reconciles one note's element and handwriting OCR entries with the database. The search uses
     * the attach query form: noteId equals the note and noteIndexType is element or
     * handWriting_ocr. Entries whose identifier is neither one of the note's json attach uuids nor
     * one of its element uuids are deleted. Database ids with no entry are reset so they are sent
     * again. Example: index {e1, o9}, elements {e1, e2} and no json attaches give delete o9 and
     * reset e2.
     */
    private void correctIndexData(String noteId) {
        List<String> filedNames = new ArrayList<>();
        filedNames.add("identifier");
        filedNames.add("noteId");
        filedNames.add("noteIndexType");
        List<HitDoc> mmsIndexData = getAllSearchIndexHits(filedNames, true, "noteId",
                noteId, noteId);
        NotePadLog.info(TAG, "correctIndexData:query handwriting ocr and element: " + mmsIndexData.size());

        // Passes 0 as the type argument, the same attachType that getIndexDataFromHandWritingOcr
        // accepts, together with the json mime type, so these are the ids OCR entries are written
        // under.
        List<String> mmsContentIds = AppDatabase.getDatabase().attachDao().getUuidsByTypeAndParent(noteId,
                0,
                "application/json");
        List<String> elementIds = AppDatabase.getDatabase().elementDao().getElementUuidsByNote(noteId);

        List<String> needDeleteIndex = new ArrayList<>();
        List<String> mmsIndexDataId = new ArrayList<>();
        for (HitDoc doc : mmsIndexData) {
            if (null == doc || null == doc.doc(GlobalItem.class)) {
                continue;
            }
            String id = doc.doc(GlobalItem.class).getIdentifier();

            // An id found in either database list is kept. Every id is still recorded in
            // mmsIndexDataId, so the reset lists below contain only database ids with no entry at
            // all.
            if (!mmsContentIds.contains(id) && !elementIds.contains(id)) {
                needDeleteIndex.add(id);
            }
            mmsIndexDataId.add(id);
        }
        SearchLogger.logInfo(TAG, "correctIndexData :mmsIndexDataId = " + mmsIndexDataId);
        if (needDeleteIndex.size() > 0) {
            deleteIndexData(searchServiceClient, needDeleteIndex);
        }
        List<String> resetMmsIds = mmsContentIds.stream()
                .filter(s -> !mmsIndexDataId.contains(s)).collect(Collectors.toList());
        List<String> resetElementIds = elementIds.stream()
                .filter(s -> !mmsIndexDataId.contains(s)).collect(Collectors.toList());
        int mmsResetCount = 0;
        int elementResetCount = 0;
        // Attach ids go through markDeletedByUuids with 0. Element ids go through
        // deleteElementsByUuids, and the log records the returned count as elements reset to
        // unsent.
        if (resetMmsIds != null && resetMmsIds.size() > 0) {
            mmsResetCount = AppDatabase.getDatabase().attachDao()
                    .markDeletedByUuids(resetMmsIds, 0);
            NotePadLog.info(TAG, "correctIndexData: reset local hand writing ocr send state to unsent, size :" + mmsResetCount);
        }
        if (resetElementIds != null && resetElementIds.size() > 0) {
            elementResetCount = AppDatabase.getDatabase().elementDao()
                    .deleteElementsByUuids(resetElementIds);
            NotePadLog.info(TAG, "correctIndexData: reset local element send state to unsent, size :" + elementResetCount);
        }
        NotePadLog.info(TAG, "correctIndexData: deal dirt data end");
    }

    /**
     * Bulk path for sync type 3. It loads every note, attach and element once and groups attaches
     * and elements by parentUuid. insertNoteStrangeSearchContent can then build each note's
     * entries and send state without another query per note.
     */
    private void createAllNewNotesIndex() {
        NotePadLog.info(TAG, "createAllNewNotesIndex start");
        List<EntityNote> notes = AppDatabase.getDatabase().noteDao()
                .getAllNotes();
        List<EntityAttach> mmsArray =
                AppDatabase.getDatabase().attachDao().getAll();
        List<EntityElement> elements =
                AppDatabase.getDatabase().elementDao().getAll();
        Map<String, List<EntityAttach>> mmsArrayMap = new HashMap<>();
        Map<String, List<EntityElement>> elementMap = new HashMap<>();
        for (EntityAttach attach : mmsArray) {
            if (null == attach) {
                continue;
            }
            String parentId = attach.parentUuid;
            // The list is created on the first attach of a parent and put back every time, so one
            // map entry collects all attaches of that note.
            List<EntityAttach> attachList = mmsArrayMap.get(parentId);
            if (attachList == null) {
                attachList = new ArrayList<>();
            }
            attachList.add(attach);
            mmsArrayMap.put(parentId, attachList);
        }
        for (EntityElement element : elements) {
            if (null == element) {
                continue;
            }
            String parentId = element.parentUuid;
            List<EntityElement> elementsList = elementMap.get(parentId);
            if (elementsList == null) {
                elementsList = new ArrayList<>();
            }
            elementsList.add(element);
            elementMap.put(parentId, elementsList);
        }
        insertNoteStrangeSearchContent(notes, mmsArrayMap, elementMap);
        NotePadLog.info(TAG, "createAllNewNotesIndex end");
    }

    private void createAllNotesIndex() {
        NotePadLog.warn(TAG, "createAllNotesIndex start");
        SearchPreferenceUtil.getInstance().updateSyncVersion(16);
        deleteToDoIndex();
        SearchPreferenceUtil.getInstance().clearFailedRecords();
        initSearchClient();
        createIndexFrom();
        int indexVersion = SearchPreferenceUtil.getInstance().getIndexVersion();
        // Below version 14 every NOTEPAD content-type entry is removed by query before anything is
        // rewritten, so no entry written under the older layout survives.
        if (indexVersion < 14) {
            deleteAllTextIndex();
        }
        List<IndexData> indexDataList = new ArrayList<>();
        // insertAllNewNotesIndex fills this list with the 36-character prefixes of note uuids
        // longer than 36 characters. They are deleted once both writes are done, so entries under
        // those shorter ids are not left beside the new ones.
        List<String> failedIndexData = new ArrayList<>();
        insertAllNewNotesIndex(indexDataList, failedIndexData);
        insertAllOldNotesIndex(indexDataList);

        if (failedIndexData.size() > 0) {
            WriteResponseBase deleteResponse = deleteIndexByNoteIds(failedIndexData);
            if (null != deleteResponse && null != deleteResponse.failedIds()
                    && deleteResponse.failedIds().size() > 0) {
                // Deletes that fail here are saved with false for a later dealAllUndeleteIndex
                // pass.
                NotePadLog.error(TAG, "StrangeSearch  proxy update end failedIds: " + deleteResponse.failedIds().size());
                // 保存删除失败的索引
                SearchPreferenceUtil.getInstance().saveDeleteFailedIndex(new HashSet<>(deleteResponse.failedIds()), false);
            }
        }

        // A cancelled rebuild leaves the sync version unmarked, so the same sync type can run
        // again.
        if (!mIsCancel) {
            SearchPreferenceUtil.getInstance().markSyncVersion(16);
        }
        NotePadLog.warn(TAG, "createAllNotesIndex end");
    }

    /**
     * Sync type 2. NotesDataHelper queries the old-database notes and also receives
     * searchFailedNotes. Both go to updateOldNoteSearchContent, where dealUpdate writes the notes
     * and then deletes the ids collected in searchFailedNotes.
     */
    private void createAllOldNotesIndex() {
        if (null == mNotesDataHelper) {
            mNotesDataHelper = new NotesDataHelper(mContext);
        }
        ArrayList<String> searchFailedNotes = new ArrayList<>(); // 保存重试失败的笔记id列表
        ArrayList<StrangeSearchEntity> oldNotes = mNotesDataHelper.queryOldNotes(searchFailedNotes);
        if (null != oldNotes && oldNotes.size() > 0) {
            updateOldNoteSearchContent(oldNotes, searchFailedNotes);
        }
    }

    /**
     * Full picture reconcile. PHOTO entries whose identifier is not in getOrphanUuids are deleted.
     * updatePicAttachSendStatus is then called with 0 and no id list, unlike createPicAttachIndex,
     * which passes only the ids missing from the index. insertPicAttachData then sends the
     * pictures again.
     */
    private void createAllPicAttachIndex() {
        NotePadLog.info(TAG, "create all pic attach begin.");

        List<String> filedNames = new ArrayList<>();
        filedNames.add("identifier");
        filedNames.add("noteId");
        List<HitDoc> allAtachIndexData = getAllSearchIndexHits(filedNames, false, "contentType",
                IndexSchemaType.PHOTO.getSchemaType(), "");
        NotePadLog.info(TAG, "query all attach: " + allAtachIndexData.size());

        List<String> allPicAttachId =
                AppDatabase.getDatabase().attachDao().getOrphanUuids();
        if (allPicAttachId == null) {
            allPicAttachId = new ArrayList<>();
        }
        List<String> failedIndexData = new ArrayList<>();
        for (HitDoc doc : allAtachIndexData) {
            if (null == doc || null == doc.doc(GlobalItem.class)) {
                continue;
            }
            String id = doc.doc(GlobalItem.class).getIdentifier();

            // A null result from getOrphanUuids is replaced by an empty list, which makes every
            // indexed picture a deletion.
            if (!allPicAttachId.contains(id)) {
                failedIndexData.add(id);
            }
        }
        if (failedIndexData.size() > 0) {
            deleteIndexData(searchServiceClient, failedIndexData);
        }
        int failedAttachData = AppDatabase.getDatabase().attachDao()
            .updatePicAttachSendStatus(
            0);
        insertPicAttachData();
        NotePadLog.info(TAG, "create all pic attach end, size: " + failedAttachData);
    }

    /**
     * 重试插入NoteIndexData更新结果
     */
    private void createAppendNotesIndex() {
        // Rebuilds entries for every note id left in the insert-failed sets and sends them in one
        // updatePart call. With nothing to send, both sets are cleared. On a successful response
        // the sets are replaced by the ids the service still failed, each filed back under the set
        // it came from. A null or unsuccessful response saves nothing, so the previous sets stay
        // for the next attempt.
        NotePadLog.info(TAG, "createAppendNotesIndex start");

        List<IndexData> indexDataList = new ArrayList<>();
        Set<String> tempNewNotes = SearchPreferenceUtil.getInstance().getInsertFailedNewNotes();
        setAppendNewNoteIndex(indexDataList, tempNewNotes);
        Set<String> tempOldNotes = SearchPreferenceUtil.getInstance().getInsertFailedOldNotes();
        setAppendOldNoteIndex(indexDataList, tempOldNotes);
        if (CollectionUtils.isEmpty(indexDataList)) {
            SearchPreferenceUtil.getInstance().saveInsertFailedNotes(null, null, false);
            NotePadLog.info(TAG, "no need createAppendNotesIndex");
            return;
        }


        UpdateResponse response = searchServiceClient.updatePart(
                "com.hihonor.notepad", indexDataList);
        if (null != response && response.successful()) {
            // 保存失败更新笔记内容，后续重试
            List<String> failedNotes = response.failedIds();
            Set<String> tempForFailedNewNotes = new HashSet<>();
            Set<String> tempForFailedOldNotes = new HashSet<>();
            // A failed identifier found in neither retry set, such as an element or OCR entry id,
            // is dropped from the retry record.
            for (String id : failedNotes) {
                if (null != tempNewNotes && tempNewNotes.contains(id)) {
                    tempForFailedNewNotes.add(id);
                } else if (null != tempOldNotes && tempOldNotes.contains(id)) {
                    tempForFailedOldNotes.add(id);
                }
            }
            SearchPreferenceUtil.getInstance().saveInsertFailedNotes(tempForFailedNewNotes, tempForFailedOldNotes, false);
            NotePadLog.info(TAG, "createAppendNotesIndex end, fail size:"
                    + tempForFailedNewNotes.toString() + ", old:" + tempForFailedOldNotes.toString());
        } else {
            NotePadLog.error(TAG, "createAppendNotesIndex : fail");
        }
    }

    /**
     * Attachment sub-record shared by picture, file, video and single-audio items. It holds the
     * display name (empty when the attach has none), size, mime type, a knowledge content URI
     * built as parentUuid/uuid/fileName and the attach hash in the md5 field.
     * createMergeAttachInfo builds the same record for merged audio, describing the merged file
     * instead.
     */
    private IndexData createAttachInfo(EntityAttach attach) {
        Uri uri = Uri.parse("content://com.hihonor.notepad.knowledge/"
            + attach.parentUuid + "/" + attach.uuid + "/" + attach.fileName);
        return new CommonItem()
            .setAttachmentName(TextUtils.isEmpty(attach.displayName) ? "" : attach.displayName)
            .setAttachmentSize(attach.size)
            .setMimeType(attach.mimetype)
            .setAttachmentUri(uri.toString())
            .setAttachmentMd5(attach.hash);
    }

    /**
     * Builds the single AUDIO entry that stands for a merged recording. It is keyed and dated by
     * the first part's uuid and createTime. The per-part map the caller filled is stored as
     * noteAttachId JSON; getAudioSearchIndex reads it back and checkMergeAudioList compares its
     * values with each part's createTime. Both callers pass the merged file's name, length and
     * hmacSha256File result, which createMergeAttachInfo records. Entries of locked notes are made
     * invisible.
     */
    private CommonItem createAudioMergeItem(EntityAttach attach, String imgId,
                                            long modifyDate, Map<String, Long> totalMmsId,
                                            String imgName, Set<String> oldNoteId) {
        CommonItem audioItem = new CommonItem();
        audioItem.setDomain("com.hihonor.notepad");
        audioItem.setDomainName("com.hihonor.notepad");
        audioItem.setDateCreate(attach.createTime);
        audioItem.setModifyDate(attach.createTime);
        audioItem.setUrl(attach.contentUri);
        audioItem.put("noteId", attach.parentUuid);
        audioItem.setIdentifier(attach.uuid);
        audioItem.put("noteIndexType", "audio");
        audioItem.setContentType(IndexSchemaType.AUDIO.getSchemaType());
        // An empty part map leaves noteAttachId unset, and such an entry gives getAudioSearchIndex
        // nothing to read back for that recording.
        if (!totalMmsId.isEmpty()) {
            String audioJson = JsonUtils2.toJson2(totalMmsId);
            audioItem.put("noteAttachId", audioJson);
            NotePadLog.info(TAG, "create merged audio item: " + attach.attachGroup + " , " + audioJson);
        }
        if (oldNoteId.contains(attach.parentUuid)) {
            audioItem.setVisible(false);
        }
        IndexData attachmentInfo = createMergeAttachInfo(attach, imgId, modifyDate, imgName);
        audioItem.setAttachmentInfo(attachmentInfo);
        return audioItem;
    }

    /**
     * Private, so INSTANCE is the only instance. Client and schema setup runs on
     * SearchThreadManager under DATA_SYNC_LOCK, so building the singleton never blocks on the
     * service.
     */
    private SearchIndexManager() {
        mContext = HnNotePadApplication.getAppContext();
        SearchThreadManager.getInstance().execute(() -> initSearchClientAndIndex());
    }


    /**
     * Entry for one element of a handwriting note, keyed by the element uuid and stored under the
     * NOTEPAD schema. The text, cut to 100000 characters, goes to description when the note is
     * visible and to noteSearchContent when it is locked. Locked text therefore stays searchable
     * through the custom field but has nothing to display. Page and element ids let a hit point
     * inside the note.
     */
    private GlobalItem createElementGlobalItem(
        EntityElement elementEnity, EntityNote note, StrangeSearchEntity searchEntity) {
        String content = elementEnity.searchContent;
        String tmpContent = getSubString(content);

        GlobalItem globalItem = new GlobalItem();
        globalItem.setIdentifier(elementEnity.uuid);
        globalItem.setDomain("com.hihonor.notepad");
        globalItem.setDomainName("com.hihonor.notepad");
        globalItem.setThumbnailUrl(DatabaseConstants.NoteUris.THUMBS_URI + searchEntity.getThumbnailUrl());
        globalItem.setDateCreate(note.getCreateTime());
        globalItem.setDescription(searchEntity.isVisible() ? tmpContent : "");
        globalItem.setDocumentId(note.folderUuid);
        globalItem.setContentType(getSchemaTypeFromIndexType("element"));
        globalItem.setUserId("user0");
        globalItem.setVisible(Boolean.TRUE);
        // getIntentUrl gets the note uuid, the folder uuid and the editor URI; the third argument
        // becomes the intent data and the second the foldId extra.
        globalItem.setUrl(getIntentUrl(note.uuid, note.folderUuid,
            "content://com.hihonor.provider.NotePad/search?NoteEditor=search&id=5"));
        globalItem.put("noteIndexType", "element");
        globalItem.put("noteId", elementEnity.parentUuid);
        globalItem.put("notePageId", elementEnity.pageUuid);
        globalItem.put("noteElementId", elementEnity.uuid);
        globalItem.put("noteType", String.valueOf(note.type));
        List<String> categoryList = getNoteCategory(note);
        globalItem.put("noteCategory", categoryList.toArray(new String[categoryList.size()]));
        globalItem.put("noteIsTop", note.isTop);
        globalItem.put("noteSearchContent",
            searchEntity.isVisible() ? "" : tmpContent);
        globalItem.put("noteModifiedTime", note.modifyTime);
        return globalItem;
    }


    /**
     * 将普通文本大附件加入搜索服务索引
     *
     * @param attach 大附件；
     * @param notVisibleNotes 不可见笔记的uuid集合；
     */
    private GlobalItem createFileAttachGlobalItem(EntityAttach attach, Set<String> notVisibleNotes) {
        // Returns null, so the caller skips the attach and it keeps status 0 for a later pass,
        // when the path is empty, the file is not valid or it exceeds the size cap. The cap is
        // 104857600 bytes (100 MiB) when the client supports large files and 20971520 bytes (20
        // MiB) otherwise. Example: a 30 MiB file is accepted as an AndroidFile on a large-file
        // client and rejected on any other.
        GlobalItem globalItem = new GlobalItem();
        String filePath = getFilePath(attach);
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);

        // 判断文件路径是否有效
        if (!FileUtils2.isValidFile(file)) {
            NotePadLog.error("SearchIndexManager", "file is not valid, uuid:" + attach.uuid);
            return null;
        }

        // 判断文件是否超过大小限制
        if (searchServiceClient.isSupportLargeFile()) {
            if (file.length() > 104857600L) {
                NotePadLog.error("SearchIndexManager",
                    "large file, not support size:" + CommonUtils2.formatFileSize(file.length())
                        + " uuid:" + attach.uuid);
                return null;
            }
            globalItem.setFile(new AndroidFile(filePath, true));
        } else {
            if (file.length() > 20971520L) {
                NotePadLog.error("SearchIndexManager",
                    "not support size:" + CommonUtils2.formatFileSize(file.length()) + " uuid:"
                        + attach.uuid);
                return null;
            }
            globalItem.setFile(new IFile(filePath, false));
        }

        globalItem.setDomain("com.hihonor.notepad");
        globalItem.setDomainName("com.hihonor.notepad");
        globalItem.setFilePath(filePath);
        globalItem.setDateCreate(attach.createTime);
        globalItem.put("noteId", attach.parentUuid);
        // Visibility follows the owning note: attaches of notes in notVisibleNotes are stored
        // invisible and all others visible.
        globalItem.setVisible(!notVisibleNotes.contains(attach.parentUuid));
        globalItem.setTitle(attach.displayName);
        globalItem.put("noteAttachId", attach.uuid);
        globalItem.put("noteIndexType", "file");

        // subMediaType is IMPORT_ followed by the upper-cased format name derived from the file
        // name. PDF parts use TEXT_PDF instead, which is how getImportFileQueryBuilder and
        // getHandwritePdfQueryBuilder tell the two kinds apart.
        globalItem.setSubMediaType(
            "IMPORT_" + MimeType.getFormatName(attach.fileName).toUpperCase(Locale.ROOT));

        globalItem.setIdentifier(attach.uuid);
        // getSchemaTypeFromIndexType maps file to the DOCUMENT schema, the one
        // createRepairAllFileIndex scans.
        globalItem.setContentType(getSchemaTypeFromIndexType("file"));
        globalItem.setDocumentId(attach.parentUuid);
        globalItem.setAttachmentInfo(createAttachInfo(attach));

        return globalItem;
    }


    /**
     * 查询数据库中发送标志位为 0 的数据，构造大附件索引内容并更新发送标志位
     */
    private void createFileAttachIndex() {
        // 文本文件
        List<EntityAttach> attachList =
            AppDatabase.getDatabase().attachDao().getAttachesByUuidsAndTypes(MimeType.FILE_TYPE, new int[] {0});
        // Only FILE_TYPE attaches with status 0, the ones not yet sent, are loaded; with none,
        // nothing is built or sent.
        if (CollectionUtils.isEmpty(attachList)) {
            NotePadLog.info("SearchIndexManager", "not send mms file is empty.");
            return;
        }
        NotePadLog.info("SearchIndexManager", "send mms file is: " + attachList.size());

        // Invisible notes are read once, so each item can set its visibility without a query per
        // attach.
        List<String> inVisibleNoteUuids =
            AppDatabase.getDatabase().noteDao().getInvisibleNoteUuids();
        Set<String> inVisibleNoteUuidSet = new HashSet<>();
        if (CollectionUtils.isNotEmpty(inVisibleNoteUuids)) {
            inVisibleNoteUuidSet.addAll(inVisibleNoteUuids);
        }

        List<IndexData> indexDataList = new ArrayList<>();
        List<String> updateList = new ArrayList<>();

        for (EntityAttach attach : attachList) {
            if (attach == null) {
                continue;
            }

            // A null item (missing, invalid or oversized file) is not added, and its attach keeps
            // status 0.
            GlobalItem globalItem = createFileAttachGlobalItem(attach, inVisibleNoteUuidSet);
            if (globalItem != null) {
                indexDataList.add(globalItem);
            }

            // 批量更新待上报大附件索引
            if (indexDataList.size() >= 50) {
                // Batches of 50: the size check runs after each addition, so a batch is sent as
                // the 50th item arrives. updateImportFileIndex appends the accepted ids to
                // updateList and the batch is cleared.
                updateImportFileIndex(indexDataList, updateList);
                indexDataList.clear();
            }
        }

        // 更新大附件索引
        if (CollectionUtils.isNotEmpty(indexDataList)) {
            updateImportFileIndex(indexDataList, updateList);
        }

        // 更新附件表数据已发送至搜索服务；
        if (CollectionUtils.isNotEmpty(updateList)) {
            // Only ids the service reported as successful are marked 1; failed or skipped attaches
            // keep 0 and are tried again by later passes.
            AppDatabase.getDatabase().attachDao().markDeletedByUuids(updateList, 1);
        }
        NotePadLog.info("SearchIndexManager", "send mms file end, success is: " + updateList.size());
    }


    /**
     * 构建手写OCR索引数据
     *
     * @param attach 图片实体信息；
     */
    private GlobalItem createHandWritingOcrGlobalItem(EntityAttach attach, EntityNote note,
        StrangeSearchEntity searchEntity) {
        // Entry for the recognised text (attachDetails) of a type 0 attach, using the same visible
        // or locked split as element entries. notePageId comes from the attach's data1, and
        // noteAttachInfo repeats the note's attachment tags so filters also apply to OCR hits.
        String attachDetail = attach.attachDetails;
        String tmpAttachDetail = getSubString(attachDetail);

        GlobalItem globalItem = new GlobalItem();
        globalItem.setIdentifier(attach.uuid);
        globalItem.setDomain("com.hihonor.notepad");
        globalItem.setDomainName("com.hihonor.notepad");
        globalItem.setThumbnailUrl(DatabaseConstants.NoteUris.THUMBS_URI + searchEntity.getThumbnailUrl());
        globalItem.setDescription(searchEntity.isVisible() ? tmpAttachDetail : "");
        globalItem.setDocumentId(note.folderUuid);
        globalItem.setDateCreate(note.getCreateTime());
        globalItem.setContentType(getSchemaTypeFromIndexType("handWriting_ocr"));
        globalItem.setUserId("user0");
        globalItem.setVisible(Boolean.TRUE);
        globalItem.setUrl(getIntentUrl(note.uuid, note.folderUuid,
            "content://com.hihonor.provider.NotePad/search?NoteEditor=search&id=5"));
        globalItem.put("noteIndexType", "handWriting_ocr");
        globalItem.put("noteId", attach.parentUuid);
        globalItem.put("notePageId", attach.data1);
        globalItem.put("noteAttachId", attach.uuid);
        globalItem.put("noteType", String.valueOf(note.type));
        List<String> categoryList = getNoteCategory(note);
        globalItem.put("noteCategory", categoryList.toArray(new String[categoryList.size()]));
        globalItem.put("noteIsTop", note.isTop);
        globalItem.put("noteSearchContent",
            searchEntity.isVisible() ? "" : tmpAttachDetail);
        globalItem.put("noteAttachInfo", searchEntity.getAttachInfoArray());

        return globalItem;
    }


    /**
     * 创建笔记索引集合;
     *
     * @param note 笔记；
     * @param attaches 附件；
     * @param elements 元素；
     */
    private List<IndexData> createIndexData(EntityNote note, List<EntityAttach> attaches,
        List<EntityElement> elements) {
        // The builder collects text in a fixed order: element texts, then OCR texts, then the
        // note's own searchContent inside createNoteGlobalItem. The note entry's text is therefore
        // their concatenation, cut to 100000 characters. Element and OCR entries come only from
        // type 6 notes, a check the callees make, and OCR only while the recognition engine is
        // available.
        List<IndexData> indexDataList = new ArrayList<>();

        // 获取手写内容的内容;
        StringBuilder builder = new StringBuilder();
        // One search entity per note carries the visibility, thumbnail, url and attachment tags
        // shared by all of the note's entries.
        StrangeSearchEntity searchEntity = getStrangeEntityByNote(note, attaches);
        // 为element创建索引;
        if (elements != null && !elements.isEmpty()) {
            indexDataList.addAll(getIndexDataFromElement(note, elements, searchEntity, builder));
        }
        // 为手写OCR创建索引;
        if (attaches != null && !attaches.isEmpty() && HnEngineFactory.checkRecognizeEngineAvailable()) {
            indexDataList.addAll(getIndexDataFromHandWritingOcr(note, attaches, searchEntity, builder));
        }
        // 为标题和内容创建索引;
        indexDataList.addAll(getIndexDataFromTitleAndContent(note, searchEntity, builder));
        NotePadLog.debug("SearchIndexManager", "createIndexData : indexDataList = " + indexDataList);

        // PDF 分页截取信息
        if (note.type == 5 || note.type == 6) {
            insertPdfIndexData(note, attaches, searchEntity);
        }
        return indexDataList;
    }


    /**
     * Reloads the note with its attaches and elements. An empty id or a note that cannot be found
     * returns an empty list, so dealUpdate writes nothing for that id.
     */
    private List<IndexData> createIndexDataByNoteId(String noteUuid) {
        List<IndexData> indexDataList = new ArrayList<>();
        if (TextUtils.isEmpty(noteUuid)) {
            return indexDataList;
        }
        EntityNote note =
            NoteDbUtils.getNote(noteUuid, "createIndexDataByNoteId");
        if (note == null) {
            return indexDataList;
        }
        List<EntityAttach> attaches =
            AppDatabase.getDatabase().attachDao().getAttachByParentUuid(noteUuid);
        List<EntityElement> elements =
            AppDatabase.getDatabase().elementDao().getElementsByPath(noteUuid);
        indexDataList.addAll(createIndexData(note, attaches, elements));
        return indexDataList;
    }


    /**
     * 构建附件关联属性信息
     *
     * @param entityAttach 附件实体信息；
     */
    private IndexData createMergeAttachInfo(EntityAttach entityAttach, String fileName,
        long fileSize, String md5) {
        // The title prefers the voice card name parsed from attachDetails and falls back to
        // displayName; with both empty it stays empty. The URI, size and md5 describe the merged
        // file the caller passes, not the single part.
        String title =
            VoiceCardUtils.getVoiceCardName(entityAttach.attachDetails);
        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(entityAttach.displayName)) {
            title = entityAttach.displayName;
        }
        Uri uri = Uri.parse("content://com.hihonor.notepad.knowledge/" + entityAttach.parentUuid
            + "/" + entityAttach.uuid
            + "/" + fileName);
        NotePadLog.info("SearchIndexManager",
            "create merged audio info: " + entityAttach.uuid + " , " + fileSize);

        // 构建关联属性
        CommonItem commonItem = new CommonItem();
        commonItem.setAttachmentName(title);
        commonItem.setAttachmentSize(fileSize);
        commonItem.setMimeType(entityAttach.mimetype);
        commonItem.setAttachmentUri(uri.toString());
        commonItem.setAttachmentMd5(md5);
        return commonItem;
    }


    /**
     * 构建笔记索引数据
     *
     * @param note 笔记；
     * @param searchEntity 索引实体信息；
     * @param builder 手写文字内容
     */
    private GlobalItem createNoteGlobalItem(EntityNote note, StrangeSearchEntity searchEntity,
        StringBuilder builder) {
        // Main entry for a note, keyed by note uuid. The builder already holds element and OCR
        // text when it arrives, and searchContent is appended last. An empty title falls back to
        // summary. Locked notes get an empty description and thumbnail, and their text goes to
        // noteSearchContent instead. Type 6 notes open through the id=5 editor form and all others
        // through id=0.
        String title = note.getTitle();
        String summary = note.getSummary();
        String searchContent = note.getSearchContent();
        // 文字笔记
        if (!TextUtils.isEmpty(searchContent)) {
            builder.append(searchContent);
        }

        boolean isOpenEditor = note.type == 6;
        String tmpContent = getSubString(builder.toString());

        GlobalItem globalItem = new GlobalItem();
        globalItem.setIdentifier(note.uuid);
        globalItem.setTitle(TextUtils.isEmpty(title) ? summary : title);
        globalItem.setDomain("com.hihonor.notepad");
        globalItem.setDomainName("com.hihonor.notepad");
        globalItem.setDateCreate(note.getCreateTime());
        globalItem.setDescription(searchEntity.isVisible() ? tmpContent : "");
        globalItem.setThumbnailUrl(searchEntity.isVisible() ? DatabaseConstants.NoteUris.THUMBS_URI  + searchEntity.getThumbnailUrl()  : "");
        globalItem.setDocumentId(note.folderUuid);
        globalItem.setContentType(getSchemaTypeFromIndexType("note"));
        globalItem.setUserId("user0");
        globalItem.setVisible(Boolean.TRUE);
        globalItem.setUrl(getIntentUrl(note.uuid, note.folderUuid,
            isOpenEditor ? "content://com.hihonor.provider.NotePad/search?NoteEditor=search&id=5"
                : "content://com.hihonor.provider.NotePad/search?NoteEditor=search&id=0"));
        globalItem.put("noteType", String.valueOf(note.type));
        List<String> categoryList = getNoteCategory(note);
        globalItem.put("noteCategory", categoryList.toArray(new String[categoryList.size()]));
        globalItem.put("noteIsTop", note.isTop);
        globalItem.put("noteAttachInfo", searchEntity.getAttachInfoArray());
        // createRepairNotesIndex later reads noteModifiedTime back through getAllNotepadIndexHits
        // and compares it with the database to decide what to rewrite.
        globalItem.put("noteModifiedTime", searchEntity.getNoteModifiedTime());
        globalItem.put("noteSearchContent",
            searchEntity.isVisible() ? "" : tmpContent);
        globalItem.put("noteIndexType", "note");
        return globalItem;
    }


    /**
     * 构建笔记索引数据
     *
     * @param strangeEntity 笔记；
     */
    private GlobalItem createNoteItem(StrangeSearchEntity strangeEntity) {
        // Entry for an old-database note, built only from StrangeSearchEntity fields. A title
        // starting with the tick marker or a dash and space has that marker removed with replace,
        // which removes every occurrence in the title, so '- a - b' becomes 'a b'. noteIsTop is
        // derived from the category list: 1 when it contains top, else 0. The url is the entity's
        // own.
        String title = strangeEntity.getTitle();
        if (!TextUtils.isEmpty(title)) {
            if (title.startsWith("\u221a ")) {
                title = title.replace("\u221a ", "");
            } else if (title.startsWith("- ")) {
                title = title.replace("- ", "");
            }
        }

        GlobalItem globalItem = new GlobalItem();
        globalItem.setIdentifier(strangeEntity.getId());
        globalItem.setTitle(title);
        globalItem.setDomain("com.hihonor.notepad");
        globalItem.setDomainName("com.hihonor.notepad");
        globalItem.setDateCreate(strangeEntity.getCreateTime());
        globalItem.setDescription(
            strangeEntity.isVisible() ? strangeEntity.getConttent() : "");
        globalItem.setThumbnailUrl(strangeEntity.isVisible()
            ? DatabaseConstants.NoteUris.THUMBS_URI  + strangeEntity.getThumbnailUrl() : "");
        globalItem.setDocumentId(strangeEntity.getFolderId());
        globalItem.setContentType(IndexSchemaType.NOTEPAD.getSchemaType());
        globalItem.setUserId("user0");
        globalItem.setVisible(Boolean.TRUE);
        globalItem.setUrl(getIntentUrl(strangeEntity.getId(), strangeEntity.getFolderId(),
            strangeEntity.getUrL()));
        globalItem.put("noteId", strangeEntity.getId());
        globalItem.put("noteType", strangeEntity.getNoteType());
        globalItem.put("noteCategory", strangeEntity.getCategoryArray());
        boolean isTop = strangeEntity.getNoteCategory().contains("top");
        globalItem.put("noteIsTop", isTop ? 1 : 0);
        globalItem.put("noteAttachInfo", strangeEntity.getAttachInfoArray());
        globalItem.put("noteModifiedTime", strangeEntity.getNoteModifiedTime());
        globalItem.put("noteIndexType", "note");
        globalItem.put("noteSearchContent",
            strangeEntity.isVisible() ? "" : strangeEntity.getConttent());
        return globalItem;
    }


    /**
     * 构建pdf分段索引数据
     *
     * @param attach 附件实体
     */
    private GlobalItem createPdfAttachGlobalItem(EntityAttach attach, EntityNote note,
        StrangeSearchEntity searchEntity, String content, int partNum) {
        // One PDF part, keyed as attachUuid_partN so every part is a separate entry while
        // noteAttachId keeps the plain attach uuid. deletePdfIndexByAttachId removes all parts of
        // an attach through that field. Example: attach a1, part index 2 gives identifier
        // a1_part2. Text goes to content rather than description, and TEXT_PDF lets
        // getHandwritePdfQueryBuilder find these entries.
        String pdfUuid = attach.uuid + "_part" + partNum;

        GlobalItem globalItem = new GlobalItem();
        globalItem.setIdentifier(pdfUuid);
        globalItem.setDomain("com.hihonor.notepad");
        globalItem.setDomainName("com.hihonor.notepad");
        globalItem.setThumbnailUrl(DatabaseConstants.NoteUris.THUMBS_URI + searchEntity.getThumbnailUrl());
        globalItem.setDateCreate(note.getCreateTime());
        globalItem.setContent(searchEntity.isVisible() ? content : "");
        globalItem.setDocumentId(note.folderUuid);
        globalItem.setContentType(getSchemaTypeFromIndexType("pdf"));
        globalItem.setUserId("user0");
        globalItem.setSubMediaType("TEXT_PDF");
        globalItem.setVisible(Boolean.TRUE);
        globalItem.setUrl(getIntentUrl(note.uuid, note.folderUuid,
            "content://com.hihonor.provider.NotePad/search?NoteEditor=search&id=5"));
        // 扩展字段
        globalItem.put("noteIndexType", "pdf");
        globalItem.put("noteId", attach.parentUuid);
        globalItem.put("noteAttachId", attach.uuid);
        globalItem.put("noteType", String.valueOf(note.type));
        List<String> categoryList = getNoteCategory(note);
        globalItem.put("noteCategory", categoryList.toArray(new String[categoryList.size()]));
        globalItem.put("noteIsTop", note.isTop);
        globalItem.put("noteSearchContent",
            searchEntity.isVisible() ? "" : content);
        globalItem.put("noteModifiedTime", note.modifyTime);

        return globalItem;
    }


    /**
     * 获取图片
     *
     * @param entityAttach 图片实体信息；
     * @param note 笔记实体信息；
     */
    private GlobalItem createPicAttachGlobalItem(EntityAttach entityAttach, EntityNote note) {
        // Needs both the attach and its note. insertPicAttachData looks the note up in a map and
        // skips the attach when this returns null, which covers notes not found. Path, validity
        // and size checks match createFileAttachGlobalItem: 100 MiB with large-file support, 20
        // MiB without.
        if (entityAttach == null || note == null) {
            return null;
        }
        GlobalItem globalItem = new GlobalItem();
        String filePath = getFilePath(entityAttach);
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);

        // 判断文件路径是否有效
        if (!FileUtils2.isValidFile(file)) {
            NotePadLog.error("SearchIndexManager", "file is not valid, uuid:" + entityAttach.uuid);
            return null;
        }

        // 判断文件是否超过大小限制
        if (searchServiceClient.isSupportLargeFile()) {
            if (file.length() > 104857600L) {
                NotePadLog.error("SearchIndexManager",
                    "large file, not support size:" + CommonUtils2.formatFileSize(file.length())
                        + " uuid:" + entityAttach.uuid);
                return null;
            }
            globalItem.setFile(new AndroidFile(filePath, true));
        } else {
            if (file.length() > 20971520L) {
                NotePadLog.error("SearchIndexManager",
                    "not support size:" + CommonUtils2.formatFileSize(file.length()) + " uuid:"
                        + entityAttach.uuid);
                return null;
            }
            globalItem.setFile(new IFile(filePath, false));
        }

        globalItem.setDomain("com.hihonor.notepad");
        globalItem.setDomainName("com.hihonor.notepad");
        globalItem.setFilePath(filePath);
        globalItem.setDateCreate(entityAttach.createTime);
        globalItem.put("noteId", entityAttach.parentUuid);
        // notePageId is written only when data1 holds a value.
        if (!TextUtils.isEmpty(entityAttach.data1)) {
            globalItem.put("notePageId", entityAttach.data1);
        }
        globalItem.put("noteAttachId", entityAttach.uuid);
        globalItem.put("noteIndexType", "picture");

        globalItem.setIdentifier(entityAttach.uuid);
        globalItem.setContentType(IndexSchemaType.PHOTO.getSchemaType());
        globalItem.setDocumentId(entityAttach.parentUuid);
        // noteType is stored as an Integer here, while note, element, OCR and PDF entries store it
        // as a String.
        globalItem.put("noteType", Integer.valueOf(note.type));
        List<String> categoryList = getNoteCategory(note);
        globalItem.put("noteCategory", categoryList.toArray(new String[categoryList.size()]));
        globalItem.put("noteIsTop", note.isTop);
        globalItem.setAttachmentInfo(createAttachInfo(entityAttach));

        return globalItem;
    }


    /**
     * 同步搜索服务中的图片索引数据
     */
    private void createPicAttachIndex() {
        // 1 对比搜索服务数据与本地数据
        List<String> fieldsList = new ArrayList<>();
        // identifier and noteId are fetched for every PHOTO entry, paging through the service 5000
        // hits at a time.
        fieldsList.add("identifier");
        fieldsList.add("noteId");
        List<HitDoc> hitDocList =
            getAllSearchIndexHits(fieldsList, false, "contentType",
                IndexSchemaType.PHOTO.getSchemaType(), "");
        NotePadLog.info("SearchIndexManager", "query pic attach: " + hitDocList.size());

        // getOrphanUuids supplies the local picture ids the index is compared against. Null is
        // treated as none, which turns every indexed picture into a deletion.
        List<String> localAttachList =
            AppDatabase.getDatabase().attachDao().getOrphanUuids();
        if (localAttachList == null) {
            localAttachList = new ArrayList<>();
        }
        List<String> deleteList = new ArrayList<>();
        List<String> remoteAttachList = new ArrayList<>();

        for (HitDoc hitDoc : hitDocList) {
            if (hitDoc == null) {
                continue;
            }
            GlobalItem item = hitDoc.doc(GlobalItem.class);
            if (item == null) {
                continue;
            }
            String itemId = item.getIdentifier();

            // 搜索服务有而本地没有时，删除对应的搜索服务数据
            if (!localAttachList.contains(itemId)) {
                deleteList.add(itemId);
            }

            // Every identifier is recorded, including those queued for deletion, so the reset list
            // below holds only local ids with no entry at all.
            remoteAttachList.add(itemId);
        }

        // 2 删除数据
        if (deleteList.size() > 0) {
            deleteIndexData(searchServiceClient, deleteList);
        }

        // 本地有而搜索服务中没有的图片，重置为未发送状态
        List<String> updatePicAttachList = localAttachList.stream()
            .filter(s -> !remoteAttachList.contains(s)).collect(Collectors.toList());

        // Resetting to 0 lets insertPicAttachData pick these pictures up in the step that follows.
        if (updatePicAttachList != null && updatePicAttachList.size() > 0) {
            int result =
                AppDatabase.getDatabase().attachDao().markDeletedByUuids(updatePicAttachList, 0);
            NotePadLog.info("SearchIndexManager", "reset local attach send state to unsent, size :" + result);
        }

        // 3 插入或更新创建数据
        insertPicAttachData();

        NotePadLog.info("SearchIndexManager", "deal dirt data end");
    }


    /**
     * Reconciles DOCUMENT entries, both imported files and PDF parts, with FILE_TYPE attaches at
     * status 1. Hits are compared by noteAttachId but deleted by identifier, because one PDF
     * attach owns several identifiers (a1_part0, a1_part1) that share the noteAttachId a1.
     * Attaches with no entry are reset. insertPdfAttachData and createFileAttachIndex then send
     * pending PDFs and files.
     */
    private void createRepairAllFileIndex() {
        NotePadLog.info("SearchIndexManager", "createRepairAllFileIndex start");
        List<String> loc = new ArrayList<>();
        loc.add("identifier");
        loc.add("noteId");
        loc.add("noteAttachId");
        List<HitDoc> hitDocs = getAllSearchIndexHits(loc, false,
                "contentType",
                IndexSchemaType.DOCUMENT.getSchemaType(),
                "");
        NotePadLog.info("SearchIndexManager", "query file attach: " + hitDocs.size());
        List<String> fileList
                = AppDatabase.getDatabase().attachDao().getUuidsByUuidsAndTypes(MimeType.FILE_TYPE, new int[]{1});
        if (fileList == null) {
            fileList = new ArrayList<>();
        }
        List<String> delFile = new ArrayList<>();
        List<String> indexList = new ArrayList<>();
        for (HitDoc hitDoc : hitDocs) {
            if (hitDoc != null && hitDoc.doc(GlobalItem.class) != null) {
                GlobalItem globalItem = hitDoc.doc(GlobalItem.class);
                String attachId = globalItem.getAsString("noteAttachId");
                String name = globalItem.getIdentifier();
                if (!fileList.contains(attachId)) {
                    delFile.add(name);
                }
                // indexList keeps each referenced attach id once, however many part entries share
                // it.
                if (!indexList.contains(attachId)) {
                    indexList.add(attachId);
                }
            }
        }
        if (delFile.size() > 0) {
            deleteIndexData(searchServiceClient, delFile);
        }
        // After removeAll, fileList holds only sent attaches that no entry references, which are
        // the ones to reset.
        fileList.removeAll(indexList);
        if (CollectionUtils.isNotEmpty(fileList)) {
            int result = AppDatabase.getDatabase().attachDao().markDeletedByUuids(fileList, 0);
            NotePadLog.info("SearchIndexManager", "reset local pdf send state to unsent, size :" + result);
        }
        insertPdfAttachData();
        createFileAttachIndex();
        NotePadLog.info("SearchIndexManager", "createRepairAllFileIndex end");
    }


    /**
     * Repairs note entries. With an open client it fetches every NOTEPAD entry that is not an
     * element or OCR entry. If there are any, getUpdateEntityList works out which notes to rewrite
     * and which ids to delete, and dealUpdate applies that. If there are none, the index is
     * rebuilt from scratch with createAllNotesIndex.
     */
    private void createRepairNotesIndex() {
        NotePadLog.info("SearchIndexManager", "createRepairNotesIndex start");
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
        if (indexedHits.size() > 0) {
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
     * Text field form for hidden searchable content. It is stored, searchable and sortable,
     * analysed with the analyzer named by content, and supports homonym, synonym, phonetic,
     * first-letter and pretreatment matching. The query template combines an AND match without
     * synonyms, a case-insensitive phonetic prefix match and two exact phrase matches (slop 0),
     * the second using the standard analyzer with homonym and phonetic. createIndexFrom uses it
     * for noteSearchContent with normalAnalyzer.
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
                    // The contains clause, limited to non-Chinese text, is added only for a field
                    // named app_name; noteSearchContent does not get it.
                    if (order.equals("app_name")) {
                        builder.contains(contextBu -> contextBu.field(order)
                                .support(ContainsQuery.Support.NOT_CHINESE));
                    }
                    return builder;
                });
        // Makes matches on the original text ignore case.
        textField.setOriginal(IndexForm.CaseInsensitive.YES);
        return textField;
    }


    /**
     * Partial update item that carries only identifier, domain and title.
     * updateImportFileIndexByNote passes the attach's displayName as the second argument, so the
     * call renames an existing file entry.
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
     * Entry for one video or single-file audio. Video stores the plain attach uuid in
     * noteAttachId. Audio stores a JSON map of uuid to createTime, for example u1 with createTime
     * 1700 gives a one-key map u1 to 1700. That is the format getAudioSearchIndex parses and
     * checkOneAudioList compares.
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
        // Attaches of locked notes are stored invisible; all others keep the item's default
        // visibility.
        if (hiddenNotes.contains(entityAttach.parentUuid)) {
            commonItem.setVisible(Boolean.FALSE);
        }
        if (isVideo) {
            commonItem.put("noteAttachId", entityAttach.uuid);
            commonItem.put("noteIndexType", "video");
            commonItem.setContentType(IndexSchemaType.VIDEO.getSchemaType());
            NotePadLog.info("SearchIndexManager",
                    "create video index: " + entityAttach.uuid + " , " + entityAttach.createTime);
        } else {
            Map<String, Long> map = new HashMap<>();
            map.put(entityAttach.uuid, entityAttach.createTime);
            commonItem.put("noteAttachId", JsonUtils2.toJson2(map));
            commonItem.put("noteIndexType", "audio");
            commonItem.setContentType(IndexSchemaType.AUDIO.getSchemaType());
            NotePadLog.info("SearchIndexManager",
                    "create one audio index: " + entityAttach.uuid + " , " + entityAttach.createTime);
        }
        commonItem.setAttachmentInfo(createAttachInfo(entityAttach));
        return commonItem;
    }


    /**
     * Retries every identifier whose earlier delete failed. Ids that fail again are saved by
     * deleteByIdentifier with lazyAdd false.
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
     * Deletes by note id through deleteIndexByNoteIds, so the note's own entry and every entry
     * whose noteId matches go together. Failed ids are saved inside that method and are only
     * logged here.
     */
    private void dealDelete(List<String> idList) {
        if (idList == null || idList.size() == 0) {
            NotePadLog.error("SearchIndexManager", "StrangeSearch  proxy delete indexDataList size == 0");
            return;
        }
        // A client that will not open ends the delete with a log line and sends nothing.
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
     * A uuid longer than UUID_LENGTH gives its first 36 characters as an index id, and every entry
     * whose identifier or noteId equals that id is deleted. A uuid of 36 characters or fewer adds
     * nothing, and no delete is sent. Example: for a 40-character uuid the first 36 characters are
     * deleted by query.
     */
    private void dealOldNote(EntityNote entityNote) {
        DeleteResponse deleteResponse;
        List<String> idList = new ArrayList<>();
        String uuid = entityNote.uuid;
        if (uuid != null && uuid.length() > 36) {
            idList.add(entityNote.uuid.substring(0, 36));
        }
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
     * Collects the same 36-character prefixes from StrangeSearchEntity ids, skipping null entries
     * and ids of 36 characters or fewer. The ids are appended to the caller's list.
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
     * Same prefix rule for one list note; an empty uuid adds nothing.
     */
    private void dealOldNoteDataByNote(SearchEntityListNote note, List<String> idList) {
        String uuid = note.uuid;
        if (!TextUtils.isEmpty(uuid) && uuid.length() > 36) {
            idList.add(uuid.substring(0, 36));
        }
    }


    /**
     * Same prefix rule for a list of database notes, skipping nulls.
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


    private void dealRepair() {
        deleteToDoIndex();
        createRepairNotesIndex();
        if (mIsCancel) {
            return;
        }
        updateSyncing();
        syncPicAndPdf();
        dealAllUndeleteIndex();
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
        DeleteResponse deleteResponse;
        List<IndexData> indexList = new ArrayList<>();
        for (StrangeSearchEntity strangeSearchEntity : strangeSearchEntities) {
            if (strangeSearchEntity == null || TextUtils.isEmpty(strangeSearchEntity.getId())) {
                NotePadLog.error("SearchIndexManager", "StrangeSearch  proxy update strangeSearchEntity id is null");
            } else {
                // Each note is rebuilt from the database by its id, so the entity only supplies
                // the id, and a note that no longer exists contributes nothing.
                indexList.addAll(createIndexDataByNoteId(strangeSearchEntity.getId()));
                // The threshold counts entries, not notes. One note can add several element and
                // OCR entries, so a batch may pass 100 before it is sent.
                if (indexList.size() >= 100) {
                    updatePartNotes(indexList);
                    indexList.clear();
                }
            }
        }
        if (indexList.size() > 0) {
            updatePartNotes(indexList);
        }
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
     * Result handler for note writes. A null or unsuccessful response files every NOTEPAD entry of
     * the batch for retry through addAllFailedNotes. Otherwise onInsertIndexDataFinish updates
     * attach and element send state and returns the ids still failing. An empty result clears the
     * insert-failed sets, and any remaining ids are saved through saveFailedNotesToPrefs. The
     * clearing call receives the negation of resetRetry.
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
     * Does not release the client now; MagicSearchDispatcher schedules the close.
     */
    private void delayRelease() {
        MagicSearchDispatcher.getInstance().scheduleClientClose();
    }


    /**
     * Deletes every NOTEPAD entry by query. This covers note, element and OCR entries, which
     * getSchemaTypeFromIndexType all maps to NOTEPAD. Exceptions are logged and swallowed, so
     * createAllNotesIndex carries on with the rewrite.
     */
    private void deleteAllTextIndex() {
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
     * Deletes entries by exact identifier with a terms query. Context and client must exist, and a
     * client that will not open only logs. A null response saves the whole list for retry, and a
     * response with failed ids saves those; lazyAdd is handed on to saveDeleteFailedIndex.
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
     * Deletes with an OR of two terms queries, so each id removes entries whose identifier or
     * whose noteId equals it. Deleting note n1 therefore also removes its element, OCR, picture
     * and file entries, which carry noteId n1. An empty list returns null without calling the
     * service, and failed ids are saved with true before the response is returned.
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
     * Deletes by item rather than by query: each non-empty identifier becomes a GlobalItem that
     * holds only that identifier. Failed ids are saved with true. A null response is only logged,
     * so those identifiers are not recorded for retry.
     */
    private void deleteIndexData(SearchServiceClient searchServiceClient, List<String> identifiers) {
        if (!CollectionUtils.isNotEmpty(identifiers) || searchServiceClient == null) {
            NotePadLog.info("SearchIndexManager", "no mms dirt data need to del");
            return;
        }
        List<IndexData> pdfDeleteItems = identifiers.stream()
                .filter(identifier -> !TextUtils.isEmpty(identifier))
                .map(identifier -> getGlobalItemForDelete(identifier))
                .collect(Collectors.<IndexData>toList());
        if (CollectionUtils.isNotEmpty(pdfDeleteItems)) {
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
     * Deletes every PDF part of one attach by requiring noteIndexType pdf and noteAttachId equal
     * to the attach uuid. insertPdfIndexData calls it just before writing fresh parts, so a parse
     * with fewer parts leaves no old ones. Example: old parts a1_part0 to a1_part4 and a new parse
     * with 3 parts delete all five and write three.
     */
    private void deletePdfIndexByAttachId(String attachUuid) {
        DeleteResponse deleteResponse;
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
     * List form of note deletion: context, client and a non-empty list are required before
     * dealDelete runs.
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


    /**
     * Extra keys and intent type used by getIntentUrl to build the url stored on each entry.
     */
    private static final String INTENT_CURRENT_USER_ID = "user_query";


    private static final String NOTE_DATA_INTENT_ID_NAME = "notedataid";


    private static final String NOTE_DATA_IS_WEB_NAME = "iswebnote";


    private static final String NOTE_DATA_FOLD_ID = "foldId";


    private static final String INTENT_TYPE_NOTEPAD = "vnd.android-dir/notes-list";


    /**
     * Page size for every index scan; a page with fewer hits than this ends the scan.
     */
    private static final int PAGE_SIZE = 5000;


    private static final String INTENT_DETAIL_MODE = "mode";


    private void deleteToDoIndex() {
        NotePadLog.info(TAG, "deleteToDoIndex start");
        Query query = Query.of((Query.Builder builder) -> builder.term(
                term -> term.field("noteIndexType").value("todo")));
        // Unlike most callers, this dereferences searchServiceClient directly, so it relies on the
        // run having called initSearchClient first.
        DeleteResponse response = searchServiceClient.deleteByQuery("com.hihonor.notepad", query);
        if (response != null && response.successful()) {
            NotePadLog.info(TAG, "deleteToDoIndex success.");
        } else if (response == null) {
            NotePadLog.error(TAG, "deleteToDoIndex failure, response is null");
        } else if (response.failedIds() != null && response.failedIds().size() > 0) {
            NotePadLog.error(TAG, "deleteToDoIndex end failedIds: " + response.failedIds().size());
            // 记录删除失败的索引
            SearchPreferenceUtil.getInstance().saveDeleteFailedIndex(new HashSet<>(response.failedIds()), true);
        } else {
            NotePadLog.error(TAG, "deleteToDoIndex failure, code:"
                    + response.code() + " msg:" + response.message());
        }
        NotePadLog.info(TAG, "deleteToDoIndex end");
    }


    /**
     * Reconciles AUDIO entries with audio attaches at status 1. After the four empty and non-empty
     * cases, attaches are split by the four-argument classifyAudioAttach, in parameter order.
     * oldAudioList receives single files, newCheckMap per-note type 2 groups and noteMap per-card
     * groups. Each check removes the entries it confirms from audioIndexMap, and whatever remains
     * is deleted at the end.
     */
    private void fixAudioIndex() {
        NotePadLog.info(TAG, "fix audio index start");
        // 查询audio索引
        Map<String, Map<String, Long>> audioIndexMap = getAudioSearchIndex();
        // 查询录音附件
        List<EntityAttach> audioAttachList = AppDatabase.getDatabase().attachDao().getAttachesByStatus(1);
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
        List<EntityAttach> oldAudioList = new ArrayList<>();
        Map<String, List<EntityAttach>> newCheckMap = new HashMap<>();
        Map<String, List<EntityAttach>> noteMap = new HashMap<>();
        classifyAudioAttach(audioAttachList, oldAudioList, newCheckMap, noteMap);
        // 校验单段录音
        checkOneAudioList(oldAudioList, audioIndexMap);
        // 校验合并录音
        checkMergeAudioList(newCheckMap, audioIndexMap);
        checkMergeAudioList(noteMap, audioIndexMap);
        // 剩余audioMap中的索引为待删除索引
        if (!audioIndexMap.isEmpty()) {
            deleteIndexData(searchServiceClient, new ArrayList<>(audioIndexMap.keySet()));
            NotePadLog.info(TAG, "delete merge audio index, key is: " + audioIndexMap.keySet());
        }
        NotePadLog.info(TAG, "fix audio index end");
    }


    /**
     * Reads identifier and dateCreate of every VIDEO entry and passes the video attaches returned
     * by getAttachesByNoteType(1) to checkVideoIndex. A hit with no CommonItem body is skipped and
     * so is neither kept nor deleted.
     */
    private void fixVideoIndex() {
        NotePadLog.info(TAG, "fix video index start");
        // 查询索引
        List<String> fieldsToReturn = new ArrayList<>();
        fieldsToReturn.add("identifier");
        fieldsToReturn.add("dateCreate");
        List<HitDoc> audioHits = getAllSearchIndexHits(fieldsToReturn, false,
                "contentType", IndexSchemaType.VIDEO.getSchemaType(), "");
        NotePadLog.info(TAG, "query video index: " + audioHits.size());
        Map<String, Long> indexIdMap = new HashMap<>();
        for (HitDoc hit : audioHits) {
            if (hit != null && hit.doc(CommonItem.class) != null) {
                CommonItem fileInfo = hit.doc(CommonItem.class);
                indexIdMap.put(fileInfo.getIdentifier(), fileInfo.getDateCreate());
            }
        }
        // 查询视频附件
        List<EntityAttach> attachList = AppDatabase.getDatabase().attachDao().getAttachesByNoteType(1);
        // 校验视频附件索引
        checkVideoIndex(attachList, indexIdMap);
        NotePadLog.info(TAG, "fix video index end");
    }


    /**
     * Pages through NOTEPAD entries that are neither element nor OCR entries, 5000 at a time,
     * returning identifier, noteType and noteModifiedTime. A response counts as usable when it is
     * successful or its code equals INDEX_LOAD_CODE_0. The loop ends on an empty page, when the
     * collected count reaches total, on a page shorter than 5000 or on failure. Example: total
     * 12000 means pages at 0, 5000 and 10000.
     */
    private List<HitDoc> getAllNotepadIndexHits() {
        List<String> fieldsToReturn = new ArrayList<>();
        fieldsToReturn.add("identifier");
        fieldsToReturn.add("noteType");
        fieldsToReturn.add("noteModifiedTime");
        List<HitDoc> resultList = new ArrayList<>();
        int from = 0;
        while (true) {
            // Effectively final copy of the offset for the request lambda.
            int newFrom = from;
            SearchResponse searchResponse = searchServiceClient.search(
                    SearchRequest.of((SearchRequest.Builder builder) -> {
                        return builder.index("com.hihonor.notepad")
                                .query((Query.Builder b) -> b.bool(getAllNotepadQueryBuilder().build()))
                                .storedFields(fieldsToReturn).from(newFrom).size(PAGE_SIZE);
                    }));
            if (searchResponse != null && (searchResponse.successful()
                    || IndexErrorCode.INDEX_LOAD_CODE_0.getCode() == searchResponse.code())) {
                long total = searchResponse.total();
                if (CollectionUtils.isEmpty(searchResponse.hits())) {
                    NotePadLog.info(TAG, "get all notepad index, is empty:"
                            + resultList.size() + ", code:" + searchResponse.code());
                    break;
                }
                resultList.addAll(searchResponse.hits());
                if (resultList.size() >= total) {
                    NotePadLog.info(TAG, "get all notepad index, query end: " + from + ", size :" + total);
                    break;
                }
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
            break;
        }
        return resultList;
    }


    /**
     * NOTEPAD schema minus element and handWriting_ocr entries, which share that schema. What is
     * left are the note entries whose modify times repair compares.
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
        // Five-argument form with isCompat false. The arguments are the stored fields, the
        // attach-query switch, the field to match, its value and the note uuid used by attach and
        // compat queries.
        return getAllSearchIndexHits(fieldsToReturn, strictQuery, field, fieldValue, file, false);
    }


    /**
     * Collects every part of each new-style card that still has an unsent part. The unsent parts
     * (getAttachesByMode with 0) name the cards and notes. All attaches of those notes are then
     * reloaded and grouped by card uuid, so sent parts of the same card are included, because the
     * merged length is summed over every part. Example: card c1 with p1 sent and p2 unsent gives
     * {c1: [p1, p2]}.
     */
    private Map<String, List<EntityAttach>> getAllUnsentNewCardMap() {
        Map<String, List<EntityAttach>> newCardMap = new HashMap<>();
        // 查询未发送成功得新卡录音
        List<EntityAttach> audioAttachList = AppDatabase.getDatabase().attachDao()
                .getAttachesByMode(0);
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
            String newCardId = AudioMergeUtils.getNewCardUuid(entityAttach.attachGroup);
            if (!TextUtils.isEmpty(newCardId)) {
                cardIds.add(newCardId);
            }
            noteList.add(entityAttach.parentUuid);
        }
        NotePadLog.info(TAG, "unsent new card audio group size: " + cardIds.size()
                + " , note size: " + noteList.size());
        List<EntityAttach> allAttachList = null;
        // With no parent notes collected the reload is skipped and the empty-result branch below
        // returns the empty map.
        if (CollectionUtils.isNotEmpty(noteList)) {
            allAttachList = AppDatabase.getDatabase().attachDao().getAttachesByPaths(noteList);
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
            if (!TextUtils.isEmpty(newCardId) && cardIds.contains(newCardId)) {
                addNewCardAttach(newCardMap, entityAttach);
            }
        }
        NotePadLog.info(TAG, "new card size: " + newCardMap.size());
        return newCardMap;
    }


    /**
     * Groups each given note's unsent plain type 2 parts by note uuid. noteList may repeat a note,
     * one entry per part, and is handed to getAttachesByPaths unchanged.
     */
    private Map<String, List<EntityAttach>> getAllUnsentOldMap(List<String> noteList) {
        Map<String, List<EntityAttach>> noteMap = new HashMap<>();
        List<EntityAttach> attachList = AppDatabase.getDatabase().attachDao()
                .getAttachesByPaths(noteList);
        if (CollectionUtils.isEmpty(attachList)) {
            NotePadLog.info(TAG, "no unsent old audio attach");
            return noteMap;
        }
        for (EntityAttach entityAttach : attachList) {
            // The notes' unsent continuous voice cards: type 2 without "_import", as
            // classifyAudioAttach sorts them.
            if (entityAttach == null || entityAttach.attachType != 2 || entityAttach.sendMms != 0
                    || (entityAttach.fileName != null && entityAttach.fileName.contains("_import"))) {
                continue;
            }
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


    /**
     * Maps each AUDIO entry's identifier to the uuid-to-Long map parsed from its noteAttachId
     * JSON. Entries whose JSON gives no map are left out, so fixAudioIndex neither confirms nor
     * deletes them.
     */
    private Map<String, Map<String, Long>> getAudioSearchIndex() {
        // 获取查询字段列表，并查询索引数据
        List<String> fieldsToReturn = new ArrayList<>();
        fieldsToReturn.add("identifier");
        fieldsToReturn.add("dateCreate");
        fieldsToReturn.add("noteAttachId");
        List<HitDoc> audioHits = getAllSearchIndexHits(fieldsToReturn, false,
                "contentType", IndexSchemaType.AUDIO.getSchemaType(), "");
        NotePadLog.info(TAG, "query audio index: " + audioHits.size());
        Map<String, Map<String, Long>> indexIdMap = new HashMap<>();
        for (HitDoc hit : audioHits) {
            if (hit != null && hit.doc(CommonItem.class) != null) {
                CommonItem fileInfo = hit.doc(CommonItem.class);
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
     * Classifies one indexed note entry. For any noteType other than the string 100 it looks for a
     * database note with the same uuid. An equal modify time adds the note to outDateNoteUuid as
     * up to date; a different time does nothing, so the note stays for rewrite; no match adds the
     * id to dirtyNotes for deletion. For noteType 100 it searches old-database entities instead:
     * an equal time returns the entity as up to date, a different time returns null and no match
     * goes to dirtyNotes.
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
        // An entry without noteModifiedTime compares as time 0.
        long modifyTime = 0L;
        if (data.containsKey("noteModifiedTime")) {
            modifyTime = data.getAsLong("noteModifiedTime");
            // Any hit carrying a modify time resets mIsCreateIndex, so the next createIndexFrom
            // call sends the schema again.
            mIsCreateIndex = false;
        }
        if (!TextUtils.equals(type, String.valueOf(100))) {
            for (CloudNoteTagBean entityNote : cloudNoteTags) {
                if (!TextUtils.equals(entityNote.uuid, uuidId)) {
                    continue;
                }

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

            if (modifyTime != (strangeSearchEntity.getNoteModifiedTime())) {
                return null;
            }
            return strangeSearchEntity;
        }
        dirtyNotes.add(uuidId);
        return null;
    }


    /**
     * Same paging and stop rules as getAllNotepadIndexHits, applied to DOCUMENT entries, either
     * PDF parts or imported files depending on isPdf.
     */
    private List<HitDoc> getFileIndexHitsByType(boolean isPdf) {
        List<String> fieldsToReturn = new ArrayList<>();
        fieldsToReturn.add("identifier");
        fieldsToReturn.add("noteId");
        fieldsToReturn.add("noteAttachId");
        List<HitDoc> resultList = new ArrayList<>();
        int from = 0;
        while (true) {
            int newFrom = from;
            SearchResponse searchResponse = searchServiceClient.search(SearchRequest.of((SearchRequest.Builder builder) -> {
                builder.index("com.hihonor.notepad").query((Query.Builder b) -> b.bool(
                        (isPdf ? getHandwritePdfQueryBuilder() : getImportFileQueryBuilder()).build()))
                        .storedFields(fieldsToReturn).from(newFrom).size(PAGE_SIZE);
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
            from = newFrom + PAGE_SIZE;
        }
        return resultList;
    }


    /**
     * Returns null when there is no attach or file name and an empty string when the attach file
     * cannot be located or given a canonical path. Otherwise it returns the canonical path.
     * Callers test the result with TextUtils.isEmpty, which treats null and empty alike.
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


    /**
     * Delete items need only an identifier; an empty uuid gives null, which deleteIndexData never
     * passes because it filters empty ids first.
     */
    private GlobalItem getGlobalItemForDelete(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        GlobalItem fileInfo = new GlobalItem();
        fileInfo.setIdentifier(uuid);
        return fileInfo;
    }


    /**
     * DOCUMENT entries whose subMediaType is TEXT_PDF, the value createPdfAttachGlobalItem writes.
     */
    private BoolQuery.Builder getHandwritePdfQueryBuilder() {
        BoolQuery.Builder builder = new BoolQuery.Builder();
        builder.must((Query.Builder b) -> b.term(builder1
                -> builder1.field("contentType").value(IndexSchemaType.DOCUMENT.getSchemaType())))
                .must((Query.Builder b) -> b.term(builder1
                        -> builder1.field("subMediaType").value("TEXT_PDF")));
        return builder;
    }


    /**
     * DOCUMENT entries of one note: with isCompat true the query needs noteId equal to noteUuid
     * and contentType equal to DOCUMENT. title and file_path are fetched because
     * getNeedUpdateFileAttach compares both.
     */
    private List<HitDoc> getImportFileHits(String noteUuid) {
        List<String> fieldsToReturn = new ArrayList<>();
        fieldsToReturn.add("identifier");
        fieldsToReturn.add("title");
        fieldsToReturn.add("file_path");
        List<HitDoc> audioHits = getAllSearchIndexHits(fieldsToReturn, false,
                "contentType", IndexSchemaType.DOCUMENT.getSchemaType(), noteUuid, true);
        NotePadLog.info(TAG, "query file index by note: " + audioHits.size());
        return audioHits;
    }


    /**
     * DOCUMENT entries other than PDF parts, the imported files written by
     * createFileAttachGlobalItem.
     */
    private BoolQuery.Builder getImportFileQueryBuilder() {
        BoolQuery.Builder builder = new BoolQuery.Builder();
        builder.must((Query.Builder b) -> b.term(builder1
                -> builder1.field("contentType").value(IndexSchemaType.DOCUMENT.getSchemaType())))
                .mustNot((Query.Builder b) -> b.term(builder1
                        -> builder1.field("subMediaType").value("TEXT_PDF")));
        return builder;
    }


    /**
     * Builds entries for many notes from pre-grouped maps. A note with no group passes null lists,
     * which createIndexData accepts and which only limit it to the note entry.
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


    /**
     * Only type 6 notes yield element entries. Elements with empty searchContent are skipped and
     * add no text. Each kept text is appended to the shared builder, without a separator, before
     * its entry is built.
     */
    private List<IndexData> getIndexDataFromElement(EntityNote note,
                                                    List<EntityElement> entityElements,
                                                    StrangeSearchEntity strangeSearchEntity, StringBuilder stringBuilder) {
        List<IndexData> indexDataList = new ArrayList<>();
        if (note == null || entityElements == null || entityElements.isEmpty() || note.type != 6) {
            return indexDataList;
        }

        for (EntityElement element : entityElements) {
            String content = element.searchContent;
            if (TextUtils.isEmpty(content)) {
                continue;
            }
            stringBuilder.append(content);
            GlobalItem indexData = createElementGlobalItem(element, note, strangeSearchEntity);
            if (indexData != null) {
                indexDataList.add(indexData);
            }
        }
        return indexDataList;
    }


    /**
     * Only type 6 notes, and only attaches of type 0 with non-empty attachDetails; their text is
     * appended to the builder too. The attach list is not checked for null here, so callers check
     * it first.
     */
    private List<IndexData> getIndexDataFromHandWritingOcr(EntityNote note,
                                                           List<EntityAttach> entityAttaches, StrangeSearchEntity strangeSearchEntity, StringBuilder stringBuilder) {
        List<IndexData> indexDataList = new ArrayList<>();
        if (note == null || note.type != 6) {
            return indexDataList;
        }

        for (EntityAttach attach : entityAttaches) {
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


    /**
     * Wraps the single note entry in a list so createIndexData can append it like the element and
     * OCR lists.
     */
    private List<IndexData> getIndexDataFromTitleAndContent(EntityNote note,
                                                            StrangeSearchEntity strangeSearchEntity, StringBuilder stringBuilder) {
        List<IndexData> indexDataList = new ArrayList<>();
        GlobalItem indexData = createNoteGlobalItem(note, strangeSearchEntity, stringBuilder);
        if (indexData != null) {
            indexDataList.add(indexData);
        }
        return indexDataList;
    }


    /**
     * Builds one of three query shapes. Attach mode matches one note's element and OCR entries:
     * noteId equal plus noteIndexType element or handWriting_ocr. Compat mode needs noteId equal
     * plus the given field equal to its value. Otherwise the query is only the given field equal
     * to its value.
     */
    private BoolQuery.Builder getIndexHitsQueryBuilder(boolean isAttach,
                                                       String searchFiled, String identifierId, String parentUuid, boolean isCompat) {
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
        intent.putExtra(NOTE_DATA_FOLD_ID, noteIndexType);
        return intent.toUri(Intent.URI_INTENT_SCHEME);
    }


    /**
     * Locked note uuids as a set for fast membership tests; a null query result gives an empty
     * set, so every attach counts as visible.
     */
    private Set<String> getLockedNoteSet() {
        // 获取锁定笔记
        List<String> notes = AppDatabase.getDatabase()
                .noteDao()
                .getLockedNoteUuids();
        Set<String> lockNotes = new HashSet<>();
        if (notes != null) {
            lockNotes = new HashSet<>(notes);
        }
        return lockNotes;
    }


    /**
     * Tags from flags that equal 1: lockStatus gives locked, isTop gives top and deleteFlag gives
     * deleted. Example: a locked, pinned note gives [locked, top]. Any other flag value adds
     * nothing.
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
        if (NotesUtils.hasTableElement(entityListNote.data1)) {
            typeList.add("table");
        }
        setOtherAttachInfo(entityListNote.uuid, entityListNote.type, entityListNote.attList, typeList);
        return typeList;
    }


    /**
     * Loads the notes that own the given attaches in one query and converts each partial row into
     * an EntityNote keyed by uuid. A parent listed by several attaches appears once in the map.
     * Notes not found are absent, and callers skip their attaches.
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
            entityNote.syncFrom(entityPartNote);
            noteMap.put(entityNote.uuid, entityNote);
        }

        return noteMap;
    }


    /**
     * Decides what one file entry needs. An identifier missing from attachMap means delete. A
     * stored file_path that does not contain the attach's file name means delete and add to
     * changeNoteList, which the caller resets for resend. A stored title equal to a non-empty
     * displayName needs nothing. Anything else returns the attach so that its title is rewritten.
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
     * Null becomes an empty string. Text shorter than 100000 characters is kept whole; longer text
     * keeps its first 100000, so a 150000-character note keeps characters 0 to 99999.
     */
    private String getSubString(String content) {
        if (content == null) {
            return "";
        }

        //截取100000个字符
        String cutStr = "";
        if (content.length() < 100000) {
            cutStr = content;
        } else {
            cutStr = content.substring(0, 100000);
        }
        return cutStr;
    }


    /**
     * Second half of the full rebuild. It clears the list shared with insertAllNewNotesIndex,
     * builds one createNoteItem per old note and sends them in a single updatePart call.
     * dealUpdateResponse gets no attach or element lists, so failed ids go straight to
     * saveFailedNotesToPrefs.
     */
    private void insertAllOldNotesIndex(List<IndexData> indexDataList) {
        indexDataList.clear();
        if (mNotesDataHelper == null) {
            mNotesDataHelper = new NotesDataHelper(mContext);
        }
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
        dealUpdateResponse(searchServiceClient.updatePart("com.hihonor.notepad", indexDataList), indexDataList,
                null, null, false);
    }


    /**
     * Builds a StrangeSearchEntity per database note. The title falls back to summary, visibility
     * is true only for lockStatus 0, and the thumbnail, extension fields and url come from the
     * shared helpers. The notes are copied first, so iteration does not run over the caller's
     * list.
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
            setThumbnailUri(entityNote, allAudioAttach, searchEntity);
            setExtensionFields(searchEntity, entityNote, allAudioAttach);
            setSearchEntityUrl(searchEntity, entityNote.type);
            searchEntityList.add(searchEntity);
        }
        return searchEntityList;
    }


    /**
     * Indexes one old-style merged recording. If the merged file exists and its length equals the
     * sum of the part lengths (and is above 0), it is indexed as it is. Otherwise, unless storage
     * is full, AudioMergeUtils rebuilds it, and the rebuilt file is indexed if it exists. Only
     * full storage returns false; a rebuild that produces no file still returns true and leaves
     * the parts out of mergedUuids.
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
        // Example: parts of 100 and 250 bytes with a 350-byte merged file reuse the file; a
        // 300-byte file, or none, triggers a rebuild.
        if (audioTotalLen == fileLen && audioTotalLen > 0L) {
            indexDataList.add(createAudioMergeItem(attaches.get(0), mergeFileName, fileLen, audioLenMap,
                    FileHmacUtils.hmacSha256File(mergeFile), lockedNoteSet));
            mergedUuids.addAll(audioUuids);
        } else {
            if (FileUtils2.isStorageFull(context)) {
                NotePadLog.info("SearchIndexManager", "get old merge file index fail, storage full");
                return false;
            }
            File mergedFile = AudioMergeUtils.getOldAndroidMergedFile(context, key, attaches, mergeDir, mergeFile);
            if (FileUtils2.isFileExists(mergedFile)) {
                NotePadLog.info("SearchIndexManager", "get old merge file success");
                indexDataList.add(createAudioMergeItem(attaches.get(0), mergeFileName, mergedFile.length(),
                        audioLenMap, FileHmacUtils.hmacSha256File(mergedFile), lockedNoteSet));
                mergedUuids.addAll(audioUuids);
            }
        }
        NotePadLog.info("SearchIndexManager", "get old merge file index end");
        return true;
    }


    /**
     * Builds the repair plan from the index hits. Database notes not confirmed up to date, whether
     * changed or never indexed, are rewritten at once through updateRepairPart, which also adds
     * their 36-character prefixes to needUpdateList. Old-database entities not confirmed up to
     * date are returned for dealUpdate. needUpdateList is also passed to queryOldNotes, and
     * getEqualSearchEntity adds index-only ids to it; the caller deletes them all.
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
            // A confirmed entity is dropped from the copy only; the original list stays intact for
            // the lookups in later iterations.
            newAllStrangeSearchEntity.remove(searchEntity);
        }
        // What is left are database notes that were changed or never indexed.
        noteTagBeanList.removeAll(sameBeans);
        List<String> updateNewList = getUpdateNewUuids(noteTagBeanList);
        if (updateNewList.size() > 0) {
            updateRepairPart(updateNewList, needUpdateList);
        }
        return newAllStrangeSearchEntity;
    }


    /**
     * Uuids of the remaining note beans, skipping nulls and empty uuids.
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
     * picture maps to PHOTO, pdf and file to DOCUMENT, and every other index type, including note,
     * element and handWriting_ocr, to NOTEPAD.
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
     * Builds a map of FILE_TYPE attaches at status 1 keyed by uuid. The note decides only whether
     * the lookup runs: types 5 and 6 return an empty map, which makes updateImportFileIndexByNote
     * stop early.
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
                .getAttachesByUuidsAndTypes(MimeType.FILE_TYPE, new int[]{1});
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


    /**
     * Asks the dispatcher on every call, so each run uses whichever client it holds at that
     * moment.
     */
    private void initSearchClient() {
        searchServiceClient = MagicSearchDispatcher.getInstance().getOrCreateClient();
    }


    /**
     * Writes note entries one page of 100 notes at a time. The loop continues while the last page
     * was full: 250 notes give pages of 100, 100 and 50, and 200 notes give 100, 100 and an empty
     * page. A cancel resets the repair state and returns before the next page. Prefixes of long
     * uuids are appended to oldNoteUuids for the caller to delete.
     */
    private void insertAllNewNotesIndex(List<IndexData> indexDataList, List<String> oldNoteUuids) {
        List<EntityAttach> attachList = new ArrayList<>();
        List<EntityElement> elementList = new ArrayList<>();
        int offset = 0;
        int querySize = 100;
        // 分页查询，每页100条
        while (querySize == 100) {
            if (mIsCancel) {
                SearchPreferenceUtil.getInstance().resetRepairState();
                return;
            }
            List<SearchEntityListNote> noteList = AppDatabase.getDatabase().noteDao()
                    .getSearchEntityNotes(offset, 100);
            if (noteList != null) {
                querySize = noteList.size();
            } else {
                querySize = 0;
            }
            // The lists are reused across pages and cleared before each one, so every updatePart
            // call and its result handling see only that page.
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
                dealOldNoteDataByNote(listNote, oldNoteUuids);
            }
            if (CollectionUtils.isNotEmpty(indexDataList)) {
                NotePadLog.info("SearchIndexManager", "index size is:" + indexDataList.size());
                UpdateResponse response = searchServiceClient.updatePart("com.hihonor.notepad", indexDataList);
                dealUpdateResponse(response, indexDataList, attachList, elementList, false);
            }
            offset += querySize;
        }
    }


    /**
     * Indexes new-style card recordings, one merged entry per card. Each card's parts are sorted
     * and summed. A merged file whose length equals that sum is reused, and otherwise one is built
     * through AudioMergeUtils unless storage is full. Batches of 200 entries go through
     * updatePartIndex. Full storage stops the loop, yet entries already collected are still sent;
     * the return value is false only in that case.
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
            audioLenMap.clear();
            audioUuids.clear();
            if (CollectionUtils.isEmpty(attaches)) {
                continue;
            }
            String parentUuid = attaches.get(0).parentUuid;
            File audioDir = NotesUtils.getNotesSubDir(context, parentUuid);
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
            // Example: parts of 100 and 250 bytes and a 350-byte merged file reuse the file; a
            // missing file gives length 0 and triggers a build.
            if (audioTotalLen == fileLen && audioTotalLen > 0L) {
                indexDataList.add(createAudioMergeItem(attaches.get(0), mergeFileName, fileLen, audioLenMap,
                        FileHmacUtils.hmacSha256File(mergeFile), lockedNoteSet));
                mergedUuids.addAll(audioUuids);
            } else {
                if (FileUtils2.isStorageFull(context)) {
                    isFull = true;
                    break;
                }
                File mergedFile = AudioMergeUtils.getNewCardMergedFile(key, attaches, audioDir, mergeFile);
                if (FileUtils2.isFileExists(mergedFile)) {
                    indexDataList.add(createAudioMergeItem(attaches.get(0), mergeFileName, mergedFile.length(),
                            audioLenMap, FileHmacUtils.hmacSha256File(mergedFile), lockedNoteSet));
                    mergedUuids.addAll(audioUuids);
                }
            }
            if (indexDataList.size() >= 200) {
                updatePartIndex(indexDataList);
                indexDataList.clear();
            }
        }
        if (CollectionUtils.isNotEmpty(indexDataList)) {
            updatePartIndex(indexDataList);
        }
        // Passing isFull makes updateAudioSendMms return early when storage filled up. No part of
        // this pass is then marked 1, even for cards that were indexed, so all are sent again next
        // time.
        updateAudioSendMms(mergedUuids, isFull);
        NotePadLog.info("SearchIndexManager", "insert new card record attach end, is full break: " + isFull);
        return !isFull;
    }


    /**
     * Bulk write for sync type 3. All entries of all notes go out in one updatePart call, and the
     * result handler sees every attach and element so that it can set their send state. Prefixes
     * of long uuids are then deleted, and failed deletes are saved with false.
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
        // Checked after the entries are built, because createIndexData may already have queued PDF
        // parsing even when no client is available.
        if (searchServiceClient == null) {
            NotePadLog.error("SearchIndexManager", "searchServiceClient is null, cannot call updatePart");
            return;
        }
        dealUpdateResponse(searchServiceClient.updatePart("com.hihonor.notepad", indexDataByNotes), indexDataByNotes,
                allAttaches, allElements, false);
        List<String> oldNoteUuids = new ArrayList<>();
        dealOldNoteDataByNoteList(noteList, oldNoteUuids);
        if (oldNoteUuids.size() > 0) {
            WriteResponseBase response = deleteIndexByNoteIds(oldNoteUuids);
            if (response != null && response.failedIds() != null && response.failedIds().size() > 0) {
                NotePadLog.error("SearchIndexManager",
                        "StrangeSearch  proxy update end failedIds: " + response.failedIds().size());
                SearchPreferenceUtil.getInstance().saveDeleteFailedIndex(new HashSet<>(response.failedIds()), false);
            }
        }
    }


    /**
     * Indexes old-style per-note recordings through getOldMergeAudioFileIndex. Batches of 200 are
     * sent as they fill, and full storage stops the loop. Parts are marked sent only when at least
     * one recording was merged and storage did not fill; the return value is false only for full
     * storage.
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
            isFull = !getOldMergeAudioFileIndex(context, key, attaches, audioUuids, lockedNoteSet, mergedUuids,
                    audioLenMap, indexDataList);
            if (isFull) {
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
        if (CollectionUtils.isNotEmpty(mergedUuids)) {
            updateAudioSendMms(mergedUuids, isFull);
        }
        NotePadLog.info("SearchIndexManager", "insert old record attach end, is full break: " + isFull);
        return !isFull;
    }


    /**
     * Sends PDFs that are not yet indexed. All attaches are grouped by note so that each note's
     * search entity gets its full thumbnail and tag data, while the pending PDFs are grouped
     * separately. Only notes of type 5 or 6 that were found in the database are processed.
     */
    private void insertPdfAttachData() {
        List<EntityAttach> pdfAttaches = AppDatabase.getDatabase().attachDao().getUnimportedPdfAttaches();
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
            for (String noteUuid : pdfAttachMap.keySet()) {
                EntityNote entityNote = noteByAttachment.get(noteUuid);
                if (entityNote == null) {
                    continue;
                }
                int type = entityNote.type;
                if (type != 5 && type != 6) {
                    continue;
                }
                StrangeSearchEntity strangeEntityByNote = getStrangeEntityByNote(entityNote,
                        allAttachMap.get(noteUuid));
                insertPdfIndexData(entityNote, pdfAttachMap.get(noteUuid), strangeEntityByNote);
            }
        }
        NotePadLog.info("SearchIndexManager", "insert data end");
    }


    /**
     * Threshold for insertPicAttachData: a batch is sent when the list grows past it, that is at
     * 51 items.
     */
    private static final int PIC_BATCH_SIZE = 50;


    /**
     * Queues one parse per PDF attach of the note: type 2, not imported and with mime
     * application/pdf. Each callback writes one entry per non-empty part, keeping the part's
     * original index, so parts ['a', '', 'c'] become _part0 and _part2. Before writing, the
     * callback refreshes client and schema and deletes the attach's old parts. Success marks the
     * attach 1. The callback itself takes no lock.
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

        List<EntityPage> pages = AppDatabase.getDatabase().pageDao().getPagesByNoteUuid(entityNote.uuid);
        SearchLogger.logInfo("SearchIndexManager", "insertPdfIndexData : pdfAttachList size : " + pdfAttachList.size());
        for (EntityAttach pdfAttach : pdfAttachList) {
            PdfParseTaskManager.getInstance().getPdfText(new PdfParseTask(pdfAttach, pages, new PdfParseTask.ParseCallback() {
                @Override
                public void onPdfParseFinished(List<String> pdfTextPart) {
                    SearchLogger.logInfo("SearchIndexManager", "onPdfParseFinished : pdfTextPart length : " + pdfTextPart.size());
                    List<IndexData> indexUpdateList = new ArrayList<>();
                    for (int index = 0; index < pdfTextPart.size(); index++) {
                        String text = pdfTextPart.get(index);
                        if (TextUtils.isEmpty(text)) {
                            SearchLogger.logWarning("SearchIndexManager", "insertPdfIndexData : pdfContent is empty");
                            continue;
                        }
                        GlobalItem pdfAttachGlobalItem = createPdfAttachGlobalItem(pdfAttach, entityNote, searchEntity, text, index);
                        if (entityAttachList != null) {
                            indexUpdateList.add(pdfAttachGlobalItem);
                        }
                    }
                    if (CollectionUtils.isEmpty(indexUpdateList)) {
                        return;
                    }
                    initSearchClient();
                    createIndexFrom();
                    deletePdfIndexByAttachId(pdfAttach.uuid);
                    Response response = searchServiceClient.updatePart(
                        "com.hihonor.notepad", indexUpdateList);
                    if (response == null || !response.successful()) {
                        NotePadLog.error("SearchIndexManager", "insert Pdf attach index failure");
                    } else {
                        AppDatabase.getDatabase().attachDao().markDeletedByUuids(
                            Collections.singletonList(pdfAttach.uuid), 1);
                        NotePadLog.info("SearchIndexManager", "insert Pdf attach index success");
                    }
                }
            }));
        }
    }


    /**
     * Sends picture attaches. Copies whose file name contains _no_watermark_original.jpg or
     * _card_original.jpg are removed first, so each picture is indexed once. Attaches whose note
     * is missing, or whose file fails the checks, are skipped. Batches go through
     * updatePicIndexInBatches, which sets send state from the service result.
     */
    private void insertPicAttachData() {
        NotePadLog.info("SearchIndexManager", "insert PicAttach data start");
        List<EntityAttach> attachList = AppDatabase.getDatabase().attachDao().getAllAttaches();
        if (attachList != null) {
            attachList.removeIf(attach -> attach != null && !TextUtils.isEmpty(attach.fileName)
                    && (attach.fileName.contains("_no_watermark_original.jpg")
                    || attach.fileName.contains("_card_original.jpg")));
        }
        if (CollectionUtils.isEmpty(attachList)) {
            NotePadLog.info("SearchIndexManager", "has no unsent mms Pic, no need insert Pic attach index");
            return;
        }
        Map<String, EntityNote> entityNoteMap = getNoteByAttachment(attachList);
        List<IndexData> indexUpdateList = new ArrayList<>();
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
     * Indexes videos or single-file audio, one entry per attach, in batches of 200. A cancel
     * returns false before the remaining attaches and before any are marked. At the end every
     * processed uuid is marked 1 whatever the service answered, and failed ids reach the
     * insert-failed record through updatePartIndex.
     */
    private boolean insertVideoOrOneAudioIndex(List<EntityAttach> attachList, boolean isVideo) {
        if (CollectionUtils.isEmpty(attachList)) {
            NotePadLog.info("SearchIndexManager", "insert audio attach is null");
            return true;
        }
        NotePadLog.info("SearchIndexManager", "insert attach index size: " + attachList.size() + " , is video: " + isVideo);
        List<IndexData> indexUpdateList = new ArrayList<IndexData>();
        List<String> uuidList = new ArrayList<>();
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
            if (indexUpdateList.size() >= 200) {
                updatePartIndex(indexUpdateList);
                indexUpdateList.clear();
            }
            uuidList.add(entityAttach.uuid);
        }
        if (CollectionUtils.isNotEmpty(indexUpdateList)) {
            updatePartIndex(indexUpdateList);
        }

        if (CollectionUtils.isNotEmpty(uuidList)) {
            AppDatabase.getDatabase().attachDao().markDeletedByUuids(
                uuidList, 1);
        }
        NotePadLog.info("SearchIndexManager", "insert attach index end.");
        return true;
    }


    /**
     * True for attach types 2, 5, 6 and 11 with an image mime type and a file name matching one of
     * several rules. The rules are a _original. name that is not one of the two excluded original
     * copies, or a name ending in element.jpg or draw.jpg. A name ending in graffiti.jpg counts
     * only when the second argument is 2, because && binds tighter than ||. Example:
     * x_original.jpg is true, x_card_original.jpg is false.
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
     * Returns true when every part's createTime equals the time stored for its uuid. On the first
     * missing or different time it adds the whole group to addAttachList and the key to
     * updateAttahIds, then stops, so each group is queued at most once.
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
     * Clears mIsSyncing unless cancelled, then releases the current client and swallows any
     * exception. It runs without DATA_SYNC_LOCK.
     */
    private void runCloseSearchClient() {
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
     * Deletes one note and all entries that carry it as noteId; deleteSearchContent rejects an
     * empty id.
     */
    private void runDeleteNote(String noteId) {
        synchronized (DATA_SYNC_LOCK) {
            mIsSyncing = true;
            initSearchClient();
            deleteSearchContent(noteId);
            delayRelease();
            updateSyncing();
        }
    }


    /**
     * Copies the id list before use so the caller may reuse its own list.
     */
    private void runDeleteNotes(List noteIds) {
        synchronized (DATA_SYNC_LOCK) {
            mIsSyncing = true;
            initSearchClient();
            deleteSearchContent(new ArrayList(noteIds));
            delayRelease();
            updateSyncing();
        }
    }


    /**
     * Deletes attach entries by identifier. Failures are saved with lazyAdd true, and mIsSyncing
     * is not touched by this run.
     */
    private void runDeleteAttaches(List attachUuids) {
        synchronized (DATA_SYNC_LOCK) {
            initSearchClient();
            deleteByIdentifier(new ArrayList(attachUuids), true);
            delayRelease();
        }
    }


    /**
     * Wraps the notepad-entry bool query for use inside a request builder.
     */
    private ObjectBuilder buildAllNotepadQuery(Query.Builder builder) {
        return builder.bool(getAllNotepadQueryBuilder().build());
    }


    /**
     * Request for one 5000-hit page of note entries starting at from.
     */
    private ObjectBuilder buildAllNotepadRequest(List storedFields, int from,
                                                            SearchRequest.Builder builder) {
        return builder.index("com.hihonor.notepad").storedFields(storedFields)
                .query(Query.of(query -> buildAllNotepadQuery(query))).from(from).size(5000);
    }


    /**
     * Wraps getIndexHitsQueryBuilder's bool query for a request builder.
     */
    private ObjectBuilder buildSearchIndexQuery(boolean isAttach, String searchFiled, String identifierId,
                                                           String parentUuid, boolean isCompat,
                                                           Query.Builder builder) {
        return builder.bool(getIndexHitsQueryBuilder(isAttach, searchFiled, identifierId, parentUuid, isCompat).build());
    }


    /**
     * Request for one 5000-hit page of the query chosen by isAttach and isCompat;
     * getAllSearchIndexHits uses it.
     */
    private ObjectBuilder buildSearchIndexRequest(List storedFields, boolean isAttach, String searchFiled,
                                                           String identifierId, String parentUuid, boolean isCompat,
                                                           int from, SearchRequest.Builder builder) {
        return builder.index("com.hihonor.notepad").storedFields(storedFields)
                .query(query -> buildSearchIndexQuery(isAttach, searchFiled, identifierId, parentUuid, isCompat, query))
                .from(from).size(5000);
    }


    /**
     * Chooses the PDF-part or imported-file query.
     */
    private ObjectBuilder buildFileIndexQuery(boolean isHandwrite, Query.Builder builder) {
        return builder.bool((isHandwrite ? getHandwritePdfQueryBuilder() :
                getImportFileQueryBuilder()).build());
    }


    /**
     * Request for one 5000-hit page of file entries.
     */
    private ObjectBuilder buildFileIndexRequest(List storedFields, boolean isHandwrite, int from,
                                                            SearchRequest.Builder builder) {
        return builder.index("com.hihonor.notepad").storedFields(storedFields)
                .query(query -> buildFileIndexQuery(isHandwrite, query)).from(from).size(5000);
    }


    /**
     * Copies the caller's lists so later changes on the calling side cannot affect the run, then
     * indexes the note and repairs its element, OCR and file entries through
     * insertNoteStrangeSearchContent.
     */
    private void runInsertNote(List attaches, List elements, EntityNote entityNote) {
        synchronized (DATA_SYNC_LOCK) {
            mIsSyncing = true;
            initSearchClient();
            createIndexFrom();
            List attachList = new ArrayList();
            List elementList = new ArrayList();
            if (CollectionUtils.isNotEmpty(attaches)) {
                attachList.addAll(attaches);
            }
            if (CollectionUtils.isNotEmpty(elements)) {
                elementList.addAll(elements);
            }
            insertNoteStrangeSearchContent(entityNote, attachList, elementList);
            delayRelease();
            updateSyncing();
        }
    }


    /**
     * Indexes a mixed batch of notes and old-style entities; the list is copied before use.
     */
    private void runInsertSearchData(List searchDataList) {
        synchronized (DATA_SYNC_LOCK) {
            mIsSyncing = true;
            initSearchClient();
            createIndexFrom();
            updateSearchData(new ArrayList(searchDataList));
            delayRelease();
            updateSyncing();
        }
    }


    /**
     * Indexes old-style notes. dealOldNoteDataByNoteList puts the 36-character prefixes into
     * failedNoteIds, and dealUpdate deletes them after it has rebuilt each note from the database
     * by id.
     */
    private void runInsertOldNotes(List entityNotes, List attaches) {
        synchronized (DATA_SYNC_LOCK) {
            mIsSyncing = true;
            initSearchClient();
            createIndexFrom();
            List noteList = new ArrayList(entityNotes);
            List attachList = new ArrayList();
            if (CollectionUtils.isNotEmpty(attaches)) {
                attachList.addAll(attaches);
            }
            ArrayList searchEntityList = getNoteSearchEntityList(noteList, attachList);
            List failedNoteIds = new ArrayList();
            dealOldNoteDataByNoteList(entityNotes, failedNoteIds);
            updateOldSearchContent(searchEntityList, failedNoteIds);
            delayRelease();
            updateSyncing();
        }
    }


    /**
     * Setup queued by the constructor: fetch the client and send the schema under the same lock as
     * all other runs.
     */
    private void initSearchClientAndIndex() {
        synchronized (DATA_SYNC_LOCK) {
            initSearchClient();
            createIndexFrom();
        }
    }


    /**
     * Dispatches one sync type. 1 fully rebuilds and then, unless cancelled, syncs attachments
     * with version marks. 2 handles old notes and 3 all new notes. 4 handles pictures when
     * supported. 5 repairs and records the repair state. 6 retries failed inserts and then syncs
     * attachments, and 7 syncs attachments only. 8 refreshes categories, sets version 16, repairs
     * and upgrades. 9 repairs and upgrades, and 10 repairs and syncs audio. An exception is logged
     * and skips delayRelease; finally always runs updateSyncing.
     */
    private void runSyncData(int syncType) {
        synchronized (DATA_SYNC_LOCK) {
            initSearchClient();
            createIndexFrom();
            try {
                NotePadLog.info("SearchIndexManager", "syncData start: " + syncType);
                switch (syncType) {
                    case 1:
                        mIsSyncing = true;
                        createAllNotesIndex();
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
                        // Runs even after a cancel, when it resets the repair state instead of
                        // marking the index repaired.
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
                        updatePart();
                        // Version 16 is recorded before the repair, and upgradeToVersion1718 may
                        // raise it to 17 through syncVideoAndAudio.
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
                        NotePadLog.info("SearchIndexManager", "syncData unknown: " + syncType);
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


    /**
     * Rewrites the given notes. The empty second list collects prefixes of long uuids but is not
     * used for a delete here.
     */
    private void runUpdateNotes(List entityNoteList) {
        synchronized (DATA_SYNC_LOCK) {
            mIsSyncing = true;
            initSearchClient();
            createIndexFrom();
            updateRepairPart(new ArrayList<>(entityNoteList), new ArrayList<>());
            delayRelease();
            updateSyncing();
        }
    }


    /**
     * Reloads the note, its attaches and elements by uuid and rewrites them. It then pushes the
     * visibility of the note's attaches from its lockStatus. A note that cannot be found is logged
     * inside insertNoteStrangeSearchContent, and no visibility update is sent.
     */
    private void runUpdateNote(String noteUuid) {
        synchronized (DATA_SYNC_LOCK) {
            mIsSyncing = true;
            initSearchClient();
            createIndexFrom();
            List<EntityAttach> attaches = AppDatabase.getDatabase().attachDao().getAttachByParentUuid(noteUuid);
            List<EntityElement> elements = AppDatabase.getDatabase().elementDao().getElementsByPath(noteUuid);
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


    /**
     * getSearchCategories turns the given list into category rows. updatePart then writes modify
     * time, categories and top flag in batches of 200, followed by attach visibility.
     */
    private void runUpdateCategory(List categoryList) {
        synchronized (DATA_SYNC_LOCK) {
            mIsSyncing = true;
            initSearchClient();
            updatePart(AppDatabase.getDatabase().noteDao().getSearchCategories(categoryList));
            delayRelease();
            updateSyncing();
        }
    }


    /**
     * Old-database notes: NotesDataHelper builds the partial update items for the given ids, and
     * they go out in a single call.
     */
    private void runUpdateOldCategory(List oldIdList) {
        synchronized (DATA_SYNC_LOCK) {
            mIsSyncing = true;
            initSearchClient();
            if (mNotesDataHelper == null) {
                mNotesDataHelper = new NotesDataHelper(mContext);
            }
            ArrayList idList = new ArrayList(oldIdList);
            List<IndexData> indexUpdateList = mNotesDataHelper.queryOldTopAndDeleteById(idList);
            updatePartIndex(indexUpdateList);
            delayRelease();
            updateSyncing();
        }
    }


    /**
     * Updates only noteModifiedTime of one entry. It sets mIsSyncing false rather than true and
     * does not send the schema first.
     */
    private void runUpdateOnlyTime(String noteId, long modifiedTime) {
        synchronized (DATA_SYNC_LOCK) {
            mIsSyncing = false;
            initSearchClient();
            GlobalItem globalItem = new GlobalItem();
            globalItem.setIdentifier(noteId)
                    .setDomain("com.hihonor.notepad")
                    .setDomainName("com.hihonor.notepad");
            globalItem.put("noteModifiedTime", modifiedTime);
            updatePartIndex(Collections.singletonList(globalItem));
            delayRelease();
        }
    }


    /**
     * Applies a successful write's result to local send state. The first list holds the ids the
     * service accepted and the second those it failed. Attaches of types 5, 6, 11, 0 and 2 are
     * marked 1 when accepted and 0 when failed. Failed attach ids are removed from the returned
     * list. A failed element's id is replaced by its parent note id so the whole note is retried.
     * Example: failed [a2, e1] with e1 in note n1 returns [n1].
     */
    private List<String> onInsertIndexDataFinish(List<String> picPdfIds, List<String> videoAudioIds,
                                                 List<EntityAttach> attachList, List<EntityElement> elementList) {
        // Without attaches the failed ids are returned as they are and elements are not updated.
        if (attachList == null || attachList.isEmpty()) {
            return videoAudioIds;
        }
        List<String> newUndeleteIds = new ArrayList<>(videoAudioIds);
        List<String> attachPicPdfIds = new ArrayList<>();
        List<String> attachVideoAudioIds = new ArrayList<>();
        for (EntityAttach entityAttach : attachList) {
            int attachType = entityAttach.attachType;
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
        AppDatabase.getDatabase().attachDao().markDeletedByUuids(
            attachPicPdfIds, 1);
        AppDatabase.getDatabase().attachDao().markDeletedByUuids(
            attachVideoAudioIds, 0);

        // With no elements the remaining failed ids are returned after the attach flags are
        // written.
        if (elementList == null || elementList.isEmpty()) {
            return newUndeleteIds;
        }
        List<EntityElement> addElementList = new ArrayList<>();
        for (EntityElement entityElement : elementList) {
            if (TextUtils.isEmpty(entityElement.searchContent)) {
                continue;
            }
            // Replacing the element id with its note id lets createAppendNotesIndex, which
            // rebuilds by note uuid, retry the element.
            if (videoAudioIds.contains(entityElement.uuid)) {
                newUndeleteIds.remove(entityElement.uuid);
                newUndeleteIds.add(entityElement.parentUuid);
            }
            // data1 records the element's send state: the string 1 when written and 0 when it
            // failed. Elements listed in neither set are still written back unchanged.
            if (picPdfIds.contains(entityElement.uuid)) {
                entityElement.data1 = String.valueOf(1);
            } else if (videoAudioIds.contains(entityElement.uuid)) {
                entityElement.data1 = String.valueOf(0);
            } else {
                NotePadLog.info("SearchIndexManager", "onInsertIndexDataFinish: element unknown index state");
            }
            addElementList.add(entityElement);
        }
        AppDatabase.getDatabase().elementDao().updateElements(addElementList);

        return newUndeleteIds;
    }


    /**
     * Passes 0 for every non-null attach so the next send pass indexes them again.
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
            AppDatabase.getDatabase().attachDao().markDeletedByUuids(
                attachIdList, 0);
            NotePadLog.info("SearchIndexManager", "reset attach, id is: " + attachIdList);
        }
    }

    /**
     * Slice size for updateRepairPart after its first slice.
     */
    private static final int PART_INDEX_COUNT = 100;

    /**
     * Batch size for updateAttachUri and updateImageInfo.
     */
    private static final int MAX_BATCH_COUNT = 200;

    /**
     * Attach type counted as a card in setOtherAttachInfo, and note type that setSearchEntityUrl
     * sends to the id=5 editor form.
     */
    private static final int TYPE_CARD = 6;

    /**
     * Attach type counted as a document in setOtherAttachInfo, and note type that
     * setSearchEntityUrl sends to the id=5 editor form.
     */
    private static final int TYPE_ATTACHMENT = 5;


    /**
     * Rebuilds entries for new-style notes whose earlier write failed, loading them by uuid with
     * their attaches and elements. Empty input, or no notes found, adds nothing. The log counts
     * requested ids, not notes found.
     */
    private void setAppendNewNoteIndex(List<IndexData> notesList, Set<String> createFailedIds) {

        if (createFailedIds == null || createFailedIds.size() <= 0) {
            NotePadLog.info(TAG, "no failed notes");
            return;
        }

        List<SearchEntityListNote> failedNotes =
                AppDatabase.getDatabase().noteDao().getSearchEntityNotesByUuids(createFailedIds);

        if (CollectionUtils.isEmpty(failedNotes)) {
            NotePadLog.info(TAG, "get failed notes fail.");
            return;
        }

        for (SearchEntityListNote note : failedNotes) {
            if (note != null) {

                List<IndexData> attachList =
                        createIndexData(note, note.attList, note.elementList);

                if (attachList != null && !attachList.isEmpty()) {
                    notesList.addAll(attachList);
                }
            }
        }

        NotePadLog.info(TAG, "append new note size is:" + createFailedIds.size());
    }


    /**
     * Rebuilds entries for old-database notes whose earlier write failed, one createNoteItem per
     * entity with an id.
     */
    private void setAppendOldNoteIndex(List<IndexData> notesList, Set<String> createFailedIds) {

        if (createFailedIds == null || createFailedIds.size() <= 0) {
            NotePadLog.info(TAG, "no failed old notes");
            return;
        }
        if (mNotesDataHelper == null) {
            mNotesDataHelper = new NotesDataHelper(mContext);
        }

        ArrayList<StrangeSearchEntity> failedNotes =
                mNotesDataHelper.queryOldNotesById(new ArrayList<>(createFailedIds));

        for (StrangeSearchEntity strangeSearchEntity : failedNotes) {
            if (strangeSearchEntity == null || TextUtils.isEmpty(strangeSearchEntity.getId())) {
                NotePadLog.error(TAG, "setAppendOldNotIndex:strangeSearchEntity id is null");
                continue;
            }

            IndexData oldNote = createNoteItem(strangeSearchEntity);
            if (oldNote != null) {
                notesList.add(oldNote);
            }
        }
    }


    /**
     * Copies top flag, type as a string, category tags, attachment tags and modify time from the
     * note. The modify time is what getEqualSearchEntity later compares against the index.
     */
    private void setExtensionFields(StrangeSearchEntity notePadBean, EntityNote enNote,
                                    List<EntityAttach> entityAttachList) {
        notePadBean.setIsTop(enNote.isTop);
        notePadBean.setNoteType(String.valueOf(enNote.type));
        notePadBean.setNoteCategory(getNoteCategory(enNote));
        notePadBean.setNoteAttachInfos(getNoteAttachInfo(enNote, entityAttachList));
        notePadBean.setNoteModifiedTime(enNote.modifyTime);
    }


    /**
     * Adds video, card, doc and image tags, each at most once, from the attaches that belong to
     * the given note; attaches of other notes in the list are ignored. A document is an attach of
     * TYPE_ATTACHMENT or an imported file whose mime type is a document. isHasImage receives
     * editMode as its second argument.
     */
    private void setOtherAttachInfo(String notesUUID, int editMode,
                                    List<EntityAttach> entityAttaches, List<String> categoryList) {
        if (CollectionUtils.isEmpty(entityAttaches)) {
            NotePadLog.info(TAG, "other attach is empty.");
            return;
        }
        boolean isVideo = false;
        boolean isDoc = false;
        boolean isCard = false;
        boolean isImg = false;

        for (EntityAttach tempEnAttach : entityAttaches) {
            if (tempEnAttach == null || !TextUtils.equals(notesUUID, tempEnAttach.parentUuid)) {
                continue;
            }
            if (tempEnAttach.mimetype != null && tempEnAttach.mimetype.startsWith("video/")) {
                isVideo = true;
            }
            if (tempEnAttach.attachType == TYPE_CARD) {
                isCard = true;
            }
            if (tempEnAttach.attachType == TYPE_ATTACHMENT
                    || (tempEnAttach.fileName != null && tempEnAttach.fileName.contains("_import")
                    && FileMimeTypeUtil.isDocument(tempEnAttach.mimetype))) {
                isDoc = true;
            }
            if (isHasImage(tempEnAttach, editMode)) {
                isImg = true;
            }
        }
        if (isVideo) {
            categoryList.add("video");
        }
        if (isCard) {
            categoryList.add("card");
        }
        if (isDoc) {
            categoryList.add("doc");
        }
        if (isImg) {
            categoryList.add("image");
        }
    }


    /**
     * Types 5 and 6 open through the id=5 editor form and every other type through id=0.
     */
    private void setSearchEntityUrl(StrangeSearchEntity notePadBean, int editMode) {
        if (editMode == TYPE_ATTACHMENT || editMode == TYPE_CARD) {
            notePadBean.setUrL("content://com.hihonor.provider.NotePad/search?NoteEditor=search&id=5");
        } else {
            notePadBean.setUrL("content://com.hihonor.provider.NotePad/search?NoteEditor=search&id=0");
        }
    }


    /**
     * Sets the thumbnail to noteUuid__fileName for the attach matching firstAttachUuid; callers
     * prepend THUMBS_URI. With no match the thumbnail is left unset. The note's searchContent is
     * also copied as the entity content.
     */
    private void setThumbnailUri(EntityNote enNote, List<EntityAttach> entityAttachList,
                                 StrangeSearchEntity notePadBean) {
        String conttent = enNote.searchContent;
        if (!TextUtils.isEmpty(enNote.firstAttachUuid) && !CollectionUtils.isEmpty(entityAttachList)) {
            for (EntityAttach ea : entityAttachList) {
                if (ea == null || !TextUtils.equals(enNote.firstAttachUuid, ea.uuid)) {
                    continue;
                }
                notePadBean.setThumbnailUrl(enNote.uuid + "__" + ea.fileName);
            }
        }
        notePadBean.setConttent(conttent);
    }


    /**
     * 更新第三方附卡、旧附卡音频
     *
     * @return 是否成功
     */
    private boolean syncAudioAttach() {
        // Sends unsent audio in three groups: single files, old per-note recordings and new card
        // recordings. The new-card map is built before classifying because classifyAudioAttach
        // leaves types 19 and 26 alone. All three steps run even when an earlier one fails, and
        // the result is true only when all succeed.
        NotePadLog.info(TAG, "sync audio attach start");

        // 获取所有音频
        List<EntityAttach> entityAttachList = AppDatabase.getDatabase().attachDao().getAttachesByStatus(0);
        List<EntityAttach> singleAudioList = new ArrayList<>();
        List<String> noteUuidList = new ArrayList<>();

        // 获取所有未发送成功的新卡片音频
        Map<String, List<EntityAttach>> newCardMap = getAllUnsentNewCardMap();

        // 将音频分组
        classifyAudioAttach(entityAttachList, singleAudioList, noteUuidList);

        // 获取所有未发送成功的旧音频
        Map<String, List<EntityAttach>> allUnsentOldMap = getAllUnsentOldMap(noteUuidList);

        // 更新第三方附卡
        boolean singleRet = insertVideoOrOneAudioIndex(singleAudioList, false);

        // 更新旧附卡
        boolean isOldSuccess = insertOldAudioIndex(allUnsentOldMap);

        // 更新新附卡
        boolean isNewSuccess = insertNewCardAudioIndex(newCardMap);

        NotePadLog.info(TAG, "update audio end, old ret: "
                + isOldSuccess + " , new success:" + isNewSuccess);
        return singleRet && isOldSuccess && isNewSuccess;
    }


    /**
     * Pictures only when picture search is supported; files and PDFs always.
     */
    private void syncPicAndPdf() {
        // 更新图片
        if (MagicSearchDispatcher.getInstance().isPicSearchSupported()) {
            createPicAttachIndex();
        }
        // 更新pdf
        createRepairAllFileIndex();
    }


    //  同步视频和音频
    private void syncVideoAndAudio(boolean supportSearchKitSearch){
        // Needs AI knowledge support. Video is synced first, and with the flag set a successful
        // video pass records sync version 17. Audio runs even when video failed, and with the flag
        // set a successful audio pass records the full sync with the search kit.
        if (!MagicSearchDispatcher.getInstance().isAiKnowledgeSupported()) {
            NotePadLog.info(TAG, "not support ai knowledge.");
            return;
        }
        // 更新视频
        boolean videoRet = syncVideoAttach();
        if(supportSearchKitSearch && videoRet){
            // 更新升级状态
            SearchPreferenceUtil.getInstance().updateSyncVersion(17);
        }

        // 更新音频
        boolean audioRet = syncAudioAttach();
        if(supportSearchKitSearch && audioRet){
            // 更新同步全量数据标识
            SearchPreferenceUtil.getInstance().markSyncWithSearchKit();
        }
    }


    /**
     * Sends every attach returned by getAttachesByNoteType(0) as a video entry. An empty list
     * counts as success; a cancel mid-way returns false.
     */
    private boolean syncVideoAttach() {
        NotePadLog.info(TAG, "sync video attach start");
        // 获取所有视频
        List<EntityAttach> entityAttaches = AppDatabase.getDatabase().attachDao().getAttachesByNoteType(0);
        if (CollectionUtils.isEmpty(entityAttaches)) {
            NotePadLog.info(TAG, "syncVideoAttach: no video attachments");
            return true;
        }

        // 更新视频
        boolean ret = insertVideoOrOneAudioIndex(entityAttaches, true);

        NotePadLog.info(TAG, "sync video attach end, size is: " + entityAttaches.size() + " , is success: " + ret);
        return ret;
    }


    /**
     * Rewrites the attachment info, and sets the modify date to createTime, for every attach in
     * batches of 200, so existing entries carry the current content URI.
     */
    private void updateAttachUri() {
        NotePadLog.info(TAG, "update attach uri start");
        List<EntityAttach> entityAttaches = AppDatabase.getDatabase().attachDao().getAllAttachesSorted();

        if (CollectionUtils.isEmpty(entityAttaches)) {
            NotePadLog.info(TAG, "updateAttachUri: no attachments to update");
            return;
        }

        List<IndexData> itemList = new ArrayList<>();
        for (EntityAttach ea : entityAttaches) {
            if (ea == null) {
                continue;
            }
            IndexData attachmentInfo = createAttachInfo(ea);
            CommonItem i = new CommonItem().setIdentifier(ea.uuid);
            i.setAttachmentInfo(attachmentInfo).setModifyDate(ea.createTime);

            itemList.add(i);
            if (itemList.size() >= MAX_BATCH_COUNT) {
                updatePartIndex(itemList);
                itemList.clear();
            }
        }
        if (CollectionUtils.isNotEmpty(itemList)) {
            updatePartIndex(itemList);
        }
        NotePadLog.info(TAG, "update attach uri end, size is: " + entityAttaches.size());
    }


    /**
     * Sets the visible flag of each attach of the given notes: visible when the note's lock state
     * is missing or 0, hidden otherwise. An empty map or no attaches sends nothing.
     */
    private void updateAttachVisibleFlag(Map<String, Integer> noteLockState) {
        if (noteLockState.isEmpty()) {
            return;
        }
        List<AttachUpdateBean> attachList =
                AppDatabase.getDatabase().attachDao().getUpdateBeansByUuids(noteLockState.keySet());
        if (CollectionUtils.isEmpty(attachList)) {
            return;
        }

        List<IndexData> updateAttachList = new ArrayList<>();
        for (AttachUpdateBean attach : attachList) {
            Integer lockState = noteLockState.get(attach.getParentUuid());
            GlobalItem attachInfo = new GlobalItem()
                    .setIdentifier(attach.getUuid()).setDomain("com.hihonor.notepad")
                    .setDomainName("com.hihonor.notepad");
            attachInfo.setVisible(lockState == null || lockState == 0);
            updateAttachList.add(attachInfo);
        }
        updatePartIndex(updateAttachList);
    }


    /**
     * Marks the given parts 1 only when the flag is false; callers pass their storage-full result,
     * so a pass that hit full storage marks nothing.
     */
    private void updateAudioSendMms(List<String> uuidList, boolean audioSuccess) {
        if (audioSuccess) {
            return;
        }
        if (CollectionUtils.isNotEmpty(uuidList)) {
            AppDatabase.getDatabase().attachDao().markDeletedByUuids(uuidList, 1);
        }
    }


    /**
     * Refreshes noteAttachInfo on note entries. The ids returned by getUuidsByUuids are used as
     * note uuids to load list notes. Notes whose tag list comes out empty are skipped rather than
     * cleared. Batches of 200.
     */
    private void updateImageInfo() {
        NotePadLog.info(TAG, "update image info start");
        List<String> parentUuidList = AppDatabase.getDatabase().attachDao().getUuidsByUuids(MimeType.FILE_TYPE);
        if (CollectionUtils.isEmpty(parentUuidList)) {
            NotePadLog.info(TAG, "updateImageInfo: no notes with image");
            return;
        }

        List<EntityListNote> entityListNotes = AppDatabase.getDatabase().noteDao().getListNotesByUuidSet(new HashSet<>(parentUuidList));
        if (CollectionUtils.isEmpty(entityListNotes)) {
            NotePadLog.info(TAG, "updateImageInfo: get note empty");
            return;
        }

        List<IndexData> updateList = new ArrayList<>();
        for (EntityListNote en : entityListNotes) {
            if (en == null) {
                continue;
            }
            IndexData attachInfo = new GlobalItem().setIdentifier(en.uuid);

            List<String> attachInfoList = getNoteAttachInfo(en);
            if (!CollectionUtils.isNotEmpty(attachInfoList)) {
                continue;
            }
            attachInfo.put("noteAttachInfo", attachInfoList.toArray(new String[0]));

            updateList.add(attachInfo);
            if (updateList.size() >= MAX_BATCH_COUNT) {
                updatePartIndex(updateList);
                updateList.clear();
            }
        }
        if (CollectionUtils.isNotEmpty(updateList)) {
            updatePartIndex(updateList);
        }
        NotePadLog.info(TAG, "update image info end, size is: " + entityListNotes.size());
    }


    /**
     * Sends one batch of file items after refreshing client and schema, and appends the ids the
     * service accepted to successIds. Failures are only logged, so those attaches keep status 0.
     */
    private void updateImportFileIndex(List<IndexData> importFileDoc, List<String> successIds) {
        initSearchClient();
        createIndexFrom();
        if (searchServiceClient != null) {
            NotePadLog.info(TAG,"updatePicIndexInBatches start,isSupportLargeFile："+searchServiceClient.isSupportLargeFile());
            WriteResponseBase importFileResponse = searchServiceClient.updatePart("com.hihonor.notepad", importFileDoc);
            if (importFileResponse != null) {
                if (CollectionUtils.isNotEmpty(importFileResponse.successIds())) {
                    successIds.addAll(importFileResponse.successIds());
                    NotePadLog.info(TAG, "add note send file item , success list: " + importFileResponse.successIds());
                }
                if (CollectionUtils.isNotEmpty(importFileResponse.failedIds())) {
                    NotePadLog.warn(TAG, "add note send file item , fail list: " + importFileResponse.failedIds());
                }
            }
        }
    }


    /**
     * Repairs the file entries of one note after it is written. If the index has no DOCUMENT entry
     * for the note, every sent file attach in the map is deleted from the index by identifier and
     * reset to 0. Otherwise each entry goes through getNeedUpdateFileAttach: stale entries are
     * deleted, attaches whose file changed are reset for resend, and renamed attaches get a title
     * update.
     */
    private void updateImportFileIndexByNote(EntityNote note) {
        Map<String, EntityAttach> sendMmsIds = getSendMmsAttachByNote(note);
        if (sendMmsIds.isEmpty()) {
            NotePadLog.info(TAG, "send mms import file is empty.");
            return;
        }

        List<HitDoc> hitList = getImportFileHits(note.uuid);
        NotePadLog.info(TAG, "query file index by note: " + hitList.size());
        List<String> notSendIdList = new ArrayList<>();
        if (CollectionUtils.isEmpty(hitList)) {
            notSendIdList.addAll(sendMmsIds.keySet());
            deleteByIdentifier(notSendIdList, true);
            AppDatabase.getDatabase().attachDao().markDeletedByUuids(notSendIdList, 0);
            NotePadLog.info(TAG, "update not send: " + notSendIdList);
            return;
        }
        List<String> sentIdList = new ArrayList<>();
        List<IndexData> updatePdfList = new ArrayList<>();
        for (HitDoc doc : hitList) {
            EntityAttach attach = getNeedUpdateFileAttach(doc, sendMmsIds, notSendIdList, sentIdList);
            if (attach != null) {
                IndexData item = createUpdateFileIndex(attach.uuid, attach.displayName);
                updatePdfList.add(item);
            }
        }
        if (CollectionUtils.isNotEmpty(sentIdList)) {
            AppDatabase.getDatabase().attachDao().markDeletedByUuids(sentIdList, 0);
            NotePadLog.info(TAG, "update send mms flag: " + sentIdList);
        }
        if (CollectionUtils.isNotEmpty(notSendIdList)) {
            deleteByIdentifier(notSendIdList, true);
            NotePadLog.info(TAG, "delete not send: " + notSendIdList);
        }
        if (CollectionUtils.isNotEmpty(updatePdfList)) {
            updatePartIndex(updatePdfList);
            NotePadLog.info(TAG, "update send title: " + updatePdfList.size());
        }
    }


    /**
     * Writes old-database notes through dealUpdate when context, client and a non-empty list are
     * present and the client opens.
     */
    private void updateOldNoteSearchContent(List<StrangeSearchEntity> strangeSearchEntityList,
                                            List<String> failedNoteIds) {
        if (mContext == null || searchServiceClient == null || strangeSearchEntityList == null
                || strangeSearchEntityList.size() == 0) {
            NotePadLog.error(TAG, "update, not support: " + (searchServiceClient == null) + " , "
                    + (mContext == null));
            return;
        }
        if (searchServiceClient.open()) {
            dealUpdate(strangeSearchEntityList, failedNoteIds);
        }

    }


    /**
     * Same guard and write as updateOldNoteSearchContent, reached from runInsertOldNotes.
     */
    private void updateOldSearchContent(List<StrangeSearchEntity> strangeSearchEntityList,
                                        List<String> failedNoteIds) {
        if (mContext == null || searchServiceClient == null || strangeSearchEntityList == null
                || strangeSearchEntityList.size() == 0) {
            NotePadLog.error(TAG, "updateOldSearchContent : update, not support: " + (searchServiceClient == null) + " , "
                    + (mContext == null));
            return;
        }
        if (searchServiceClient.open()) {
            dealUpdate(strangeSearchEntityList, failedNoteIds);
        }

    }


    /**
     * Refreshes modify time, categories including favorite, and top flag on every database note
     * entry, then appends the old-database top and delete updates. Everything goes out in one
     * updatePartIndex call with no batching.
     */
    private void updatePart() {
        List<SearchCategoryBean> notePadBeanList = AppDatabase.getDatabase().noteDao().getAllSearchCategories();
        List<IndexData> list = new ArrayList<>();
        for (SearchCategoryBean note : notePadBeanList) {
            IndexData item = new GlobalItem().setIdentifier(note.uuid);
            item.put("noteModifiedTime", note.modifyTime);
            List<String> need = getNoteCategory(note);
            item.put("noteCategory", need.toArray(new String[need.size()]));
            item.put("noteIsTop", note.isTop);
            list.add(item);
        }
        // 更新旧数据库的 是否置顶和文件夹标签
        if (mNotesDataHelper == null) {
            mNotesDataHelper = new NotesDataHelper(mContext);
        }
        ArrayList<IndexData> ondbArrayList = mNotesDataHelper.queryOldTopAndDeleteNotes();
        if (ondbArrayList.size() > 0) {
            list.addAll(ondbArrayList);
        }
        updatePartIndex(list);
    }


    /**
     * Partial update followed by the common result handling. No attach or element lists are
     * passed, so the send state is not touched and failed ids go to saveFailedNotesToPrefs.
     */
    private void updatePartIndex(List<IndexData> updateBeans) {
        if (CollectionUtils.isNotEmpty(updateBeans)) {
            UpdateResponse response = searchServiceClient.updatePart("com.hihonor.notepad", updateBeans);
            dealUpdateResponse(response, updateBeans, null, null, false);
        }
    }


    /**
     * Uses update rather than updatePart and passes true as resetRetry, so failures are saved with
     * the clearing flag false.
     */
    private void updatePartNotes(List<IndexData> newNotesDataList) {
        if (newNotesDataList.size() > 0) {
            NotePadLog.warn(TAG, "createAllNotesIndex update size: " + newNotesDataList.size());
            UpdateResponse response =
                    searchServiceClient.update("com.hihonor.notepad", newNotesDataList);

            if (response != null && response.failedIds() != null && response.failedIds().size() > 0) {
                NotePadLog.error(TAG, "StrangeSearch  proxy update end failedIds: "
                        + response.failedIds().size());
            }
            dealUpdateResponse(response, newNotesDataList, null, null, true);
        }
    }


    /**
     * Refreshes client and schema, then sends the pictures: one call for the whole batch when the
     * client supports large files, one call per item otherwise. Accepted ids are marked 1 and
     * failed ids 0. A null response marks nothing, so those pictures keep their previous state.
     */
    private void updatePicIndexInBatches(List<IndexData> newPicDataList) {
        if (CollectionUtils.isEmpty(newPicDataList)) {
            return;
        }
        initSearchClient();
        createIndexFrom();
        if (searchServiceClient != null) {
            List<String> successIds = new ArrayList<>();
            List<String> failIds = new ArrayList<>();
            boolean isSupportLargeFile = searchServiceClient.isSupportLargeFile();

            NotePadLog.info(TAG,"updatePicIndexInBatches start,isSupportLargeFile："+isSupportLargeFile);
            if (isSupportLargeFile) {
                WriteResponseBase picResponse = searchServiceClient.updatePart("com.hihonor.notepad",  newPicDataList);

                //  对当前的更新状态处理
                if (picResponse != null) {
                    if (CollectionUtils.isNotEmpty(picResponse.successIds())) {
                        successIds.addAll(picResponse.successIds());
                    }
                    if (CollectionUtils.isNotEmpty(picResponse.failedIds())) {
                        failIds.addAll(picResponse.failedIds());
                    }
                }

            } else {
                for (IndexData indexData : newPicDataList) {
                    WriteResponseBase picResponse = searchServiceClient.updatePart("com.hihonor.notepad",
                            Collections.singletonList(indexData));

                    //  对当前的更新状态处理
                    if (picResponse != null) {
                        if (CollectionUtils.isNotEmpty(picResponse.successIds())) {
                            successIds.addAll(picResponse.successIds());
                        }
                        if (CollectionUtils.isNotEmpty(picResponse.failedIds())) {
                            failIds.addAll(picResponse.failedIds());
                        }
                    }
                }
            }

            if (CollectionUtils.isNotEmpty(successIds)) {
                AppDatabase.getDatabase().attachDao().markDeletedByUuids(successIds, 1);
            }
            if (CollectionUtils.isNotEmpty(failIds)) {
                AppDatabase.getDatabase().attachDao().markDeletedByUuids(failIds, 0);
            }
            NotePadLog.info(TAG,"updatePicIndexInBatches end");
        }
    }


    /**
     * Rewrites notes by uuid in slices. The first slice ends at index 101 and later ones span 100,
     * so 250 ids give [0, 101), [101, 201) and [201, 250). A cancel resets the repair state and
     * returns before the next slice. Prefixes of long uuids are added to failList.
     */
    private void updateRepairPart(List<String> updateIds, List<String> failList) {
        int size = updateIds.size();
        NotePadLog.info(TAG, "update repair part, size = " + size);
        int start = 0;
        int end = start + PART_INDEX_COUNT + 1;
        while (start < size) {
            if (mIsCancel) {
                SearchPreferenceUtil.getInstance().resetRepairState();
                return;
            }
            if (end > size) {
                end = size;
            }
            List<String> updatePart = updateIds.subList(start, end);
            List<SearchEntityListNote> updateNotes =
                    AppDatabase.getDatabase().noteDao().getSearchEntityNotesByUuids(new HashSet<>(updatePart));

            updateRepairPart(updateNotes, start, end, failList);
            start = end;
            end = start + PART_INDEX_COUNT;
        }
    }


    /**
     * Splits failed ids into those still among the database's note uuids (first set) and the rest
     * (second set) before saving. Example: failed [n1, x9] with only n1 in the database saves
     * first {n1} and second {x9}. With no notes at all, or none present, everything goes to the
     * second set. The third argument is the negation of the flag.
     */
    private void saveFailedNotesToPrefs(List<String> insertFailedNotes, boolean isMagicFullyRebuildEnabled) {
        List<String> allNotesId = AppDatabase.getDatabase().noteDao().getAllNoteUuids();
        if (CollectionUtils.isEmpty(allNotesId)) {
            SearchPreferenceUtil.getInstance().saveInsertFailedNotes(null,
                    new HashSet<>(insertFailedNotes), !isMagicFullyRebuildEnabled);
            return;
        }

        List<String> appearNotes = new ArrayList<>();
        List<String> disappearNotes = new ArrayList<>();
        for(String note : insertFailedNotes){
            if(allNotesId.contains(note)){
                //  存在的索引
                appearNotes.add(note);
            }else{
                disappearNotes.add(note);
            }
        }

        if(CollectionUtils.isEmpty(appearNotes)){
            // 当前索引为空时，全部保存为消失索引
            SearchPreferenceUtil.getInstance().saveInsertFailedNotes(null,
                    new HashSet<>(insertFailedNotes), !isMagicFullyRebuildEnabled);
            return;
        }

        if(CollectionUtils.isEmpty(disappearNotes)){
            SearchPreferenceUtil.getInstance().saveInsertFailedNotes(new HashSet<>(appearNotes),
                    null, !isMagicFullyRebuildEnabled);
            return;
        }
        SearchPreferenceUtil.getInstance().saveInsertFailedNotes(new HashSet<>(appearNotes),
                new HashSet<>(disappearNotes), !isMagicFullyRebuildEnabled);
    }


    /**
     * A cancelled repair resets the repair state, so repair runs again; otherwise the index is
     * marked repaired.
     */
    private void saveRepairSharePrefs() {
        if (mIsCancel) {
            SearchPreferenceUtil.getInstance().resetRepairState();
        } else {
            SearchPreferenceUtil.getInstance().markIndexRepaired();
        }
    }



    @Override
    public void delete(String noteId) {
        // Queued without a check; deleteSearchContent drops an empty id on the worker thread.
        SearchThreadManager.getInstance().execute(() -> runDeleteNote(noteId));
    }


    @Override
    public void delete(List<String> noteIds) {
        if (CollectionUtils.isEmpty(noteIds)) {
            return;
        }
        // Empty lists return at once, so no task is queued and the client is not touched.
        SearchThreadManager.getInstance().execute(() -> runDeleteNotes(noteIds));
    }


    @Override
    public void deleteAttach(List<String> attachUuids) {
        if (CollectionUtils.isEmpty(attachUuids)) {
            return;
        }
        // Empty lists return at once; otherwise the attach entries are deleted by identifier on
        // the worker thread.
        SearchThreadManager.getInstance().execute(() -> runDeleteAttaches(attachUuids));
    }


    @Override
    public void insert(EntityNote entityNote, List<EntityAttach> listEntityAttach,
                       List<EntityElement> listEntityElement) {
        // A null note returns without queuing; the attach and element lists may be null.
        if (entityNote == null) {
            return;
        }
        SearchThreadManager.getInstance().execute(() ->
                runInsertNote(listEntityAttach, listEntityElement, entityNote));
    }


    @Override
    public void insert(List<StrangeSearchData> searchDataList) {
        // Empty lists return at once without queuing a task.
        if (CollectionUtils.isEmpty(searchDataList)) {
            return;
        }
        SearchThreadManager.getInstance().execute(() -> runInsertSearchData(searchDataList));
    }


    @Override
    public void insertOldNotes(List<EntityNote> entityNotes, List<EntityAttach> listEntityAttach) {
        // Empty lists return at once; the attach list may be null.
        if (CollectionUtils.isEmpty(entityNotes)) {
            return;
        }
        SearchThreadManager.getInstance().execute(() -> runInsertOldNotes(entityNotes, listEntityAttach));
    }


    @Override
    public void update(String folderId) {
        // Runs runUpdateNote with the given id, which it uses as a note uuid.
        SearchThreadManager.getInstance().execute(() -> runUpdateNote(folderId));
    }


    @Override
    public void update(List<String> noteIds) {
        // Empty lists return at once without queuing a task.
        if (CollectionUtils.isEmpty(noteIds)) {
            return;
        }
        SearchThreadManager.getInstance().execute(() -> runUpdateNotes(noteIds));
    }


    @Override
    public void updateCategory(List<String> categoryList) {
        // Queued without an empty check; runUpdateCategory passes the list to getSearchCategories.
        SearchThreadManager.getInstance().execute(() -> runUpdateCategory(categoryList));
    }


    @Override
    public void updateOldCategory(List<Long> oldIdList) {
        // Empty lists return at once without queuing a task.
        if (CollectionUtils.isEmpty(oldIdList)) {
            return;
        }
        SearchThreadManager.getInstance().execute(() -> runUpdateOldCategory(oldIdList));
    }


    @Override
    public void updateOnlyTime(String noteId, long time) {
        // Empty ids return at once without queuing a task.
        if (TextUtils.isEmpty(noteId)) {
            return;
        }
        SearchThreadManager.getInstance().execute(() -> runUpdateOnlyTime(noteId, time));
    }


    public void closeSearchClient() {
        // Release is queued like every other operation, so tasks queued before it run first.
        SearchThreadManager.getInstance().execute(() -> runCloseSearchClient());
    }


    @Override
    public void syncData(int maxVersion) {
        // The value is dispatched by runSyncData as a sync type.
        SearchThreadManager.getInstance().execute(() -> runSyncData(maxVersion));
    }


    public boolean isSyncing() {
        // Reflects mIsSyncing, which a cancelled pass leaves set because updateSyncing does
        // nothing while cancelled.
        return mIsSyncing;
    }


    public void setCancelForQuery(boolean isCancel) {
        // Nothing in the class resets the flag, so it stays in force until the caller passes
        // false.
        this.mIsCancel = isCancel;
        NotePadLog.info("SearchIndexManager", "cancel insert while query: " + isCancel);
    }


    /**
     * Builds the search entity for a database note: title falls back to summary, visibility is
     * true only for lockStatus 0, plus thumbnail, url and extension fields. A null note returns
     * null. The attach list is copied, and null becomes empty.
     */
    public StrangeSearchEntity getStrangeEntityByNote(EntityNote entityNote, List<EntityAttach> attList) {
        if (entityNote == null) {
            return null;
        }
        StrangeSearchEntity strangeSearchEntity = new StrangeSearchEntity();
        strangeSearchEntity.setId(entityNote.uuid);
        if (TextUtils.isEmpty(entityNote.title)) {
            strangeSearchEntity.setTitle(entityNote.summary);
        } else {
            strangeSearchEntity.setTitle(entityNote.title);
        }
        strangeSearchEntity.setCreateTime(entityNote.createTime);
        strangeSearchEntity.setFolderId(entityNote.folderUuid);
        List<EntityAttach> listAttach = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(attList)) {
            listAttach.addAll(attList);
        }
        setThumbnailUri(entityNote, listAttach, strangeSearchEntity);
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
        // Skipped while cancelled, so isSyncing keeps reporting a cancelled pass until the cancel
        // is cleared.
        if (!mIsCancel) {
            mIsSyncing = false;
        }
    }


    /**
     * Needs AI knowledge support; records the full sync with the search kit only when every audio
     * group was sent.
     */
    private void upgradeToVersion18() {
        if (!MagicSearchDispatcher.getInstance().isAiKnowledgeSupported()) {
            return;
        }
        if (syncAudioAttach()) {
            SearchPreferenceUtil.getInstance().markSyncWithSearchKit();
        }
    }


    /**
     * Needs AI knowledge support. It refreshes attachment tags on notes, clears mIsSyncing,
     * rewrites every attach's attachment info, then syncs video and audio with version marks
     * enabled.
     */
    private void upgradeToVersion1718() {
        //不支持AI知识库不需要更新和修改
        if (!MagicSearchDispatcher.getInstance().isAiKnowledgeSupported()) {
            return;
        }

        updateImageInfo();
        updateSyncing();
        updateAttachUri();
        syncVideoAndAudio(true);
    }


    /**
     * Writes a list of entities through dealUpdate when context, client and a non-empty list are
     * present. The prefixes of long ids are collected first so dealUpdate deletes them after the
     * writes.
     */
    private void updateSearchContent(List<StrangeSearchEntity> listSearchData) {
        if (mContext == null || searchServiceClient == null
                || listSearchData == null || listSearchData.size() == 0) {
            NotePadLog.error("SearchIndexManager",
                    "update, not support: " + (searchServiceClient == null)
                            + " , " + (mContext == null));
            return;
        }
        ArrayList<String> listOldNotesUuid = new ArrayList<>();
        dealOldNoteData(listSearchData, listOldNotesUuid);
        if (searchServiceClient.open()) {
            dealUpdate(listSearchData, listOldNotesUuid);
        }
    }


    /**
     * Indexes a mixed batch. An item with an entity but no note becomes one old-style
     * createNoteItem entry. An item with a note gets full entries from createIndexData, and its
     * attaches and elements are gathered for send-state updates. All entries go out in one call.
     * Prefixes of long entity ids are then deleted, and failed deletes are saved with false.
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

            // The entity is recorded even when it is null; dealOldNoteData skips nulls later.
            insertSearchDataList.add(searchEntity);
            if (entityNote == null && searchEntity != null) {
                IndexData indexItem = createNoteItem(searchEntity);
                indexDataList.add(indexItem);
                continue;
            }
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
        if (indexDataList.size() == 0) {
            NotePadLog.error("SearchIndexManager",
                    "updateSearchData :  proxy update indexDataList size == 0");
            return;
        }
        dealUpdateResponse(searchServiceClient.updatePart("com.hihonor.notepad", indexDataList),
                indexDataList, attList, elementList, false);
        List<String> listOldNotesUuid = new ArrayList<>();
        dealOldNoteData(insertSearchDataList, listOldNotesUuid);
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


    /**
     * Single-note delete: context, client and a non-empty id are required, and the id is deleted
     * with all entries carrying it as noteId.
     */
    private void deleteSearchContent(String noteId) {
        if (mContext == null || searchServiceClient == null || TextUtils.isEmpty(noteId)) {
            NotePadLog.error("SearchIndexManager",
                    "delete, not support: " + (searchServiceClient == null)
                            + " , " + (mContext == null));
            return;
        }
        List<String> listOldNotesUuid = new ArrayList<>();
        listOldNotesUuid.add(noteId);
        dealDelete(listOldNotesUuid);
    }


    /**
     * Same lock, top and deleted tags as the EntityNote overload, read from a list note.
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


    /**
     * Attachment tags for a database note, using a separately supplied attach list rather than one
     * stored on the note.
     */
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
     * Rewrites one slice of list notes with updatePartNotes, so failures are saved with the
     * clearing flag false. Long uuids also add their prefix to the caller's list.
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
        if (!indexDataList.isEmpty()) {
            updatePartNotes(indexDataList);
        }
        NotePadLog.info("SearchIndexManager", "update repair part end, size " + indexDataList.size());
    }


    /**
     * List-note version of createIndexData that appends into the given list. It follows the same
     * order (elements, then OCR, then title and content) and the same PDF side effect for types 5
     * and 6.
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
            insertPdfIndexData(listNote, listNote.attList, strangeSearchEntity);
        }
        return indexDataList;
    }


    /**
     * Adds favorite to the usual lock, top and deleted tags; used by both updatePart methods.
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
     * Four-way split used by fixAudioIndex for sent audio. Type 25 and imported type 2 parts go to
     * otherAttaches. Plain type 2 parts are grouped by note uuid in oldCardAttachMap. Types 19 and
     * 26 are grouped by card uuid through addNewCardAttach. Anything else is logged once as a JSON
     * map.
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
                if (CollectionUtils.isEmpty(attachList)) {
                    attachList = new ArrayList<>();
                }
                attachList.add(entityAttach);
                oldCardAttachMap.put(noteUuid, attachList);
            } else if (entityAttach.attachType == 19
                    || entityAttach.attachType == 26) {
                addNewCardAttach(newCardAttachMap, entityAttach);
            } else {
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
        // An empty list returns before building any item or sending a visibility update.
        if (CollectionUtils.isEmpty(diffResult)) {
            return;
        }

        List<IndexData> indexDataList = new ArrayList<>();
        Map<String, Integer> visibleFlags = new HashMap<>();
        for (SearchCategoryBean note : diffResult) {
            GlobalItem item = new GlobalItem()
                    .setIdentifier(note.uuid)
                    .setDomain("com.hihonor.notepad")
                    .setDomainName("com.hihonor.notepad");
            item.put("noteModifiedTime", Long.valueOf(note.modifyTime));
            List<String> categoryList = getNoteCategory(note);
            item.put("noteCategory",
                    categoryList.toArray(new String[categoryList.size()]));
            item.put("noteIsTop", Integer.valueOf(note.isTop));
            indexDataList.add(item);
            // Batches of 200; the remainder is sent after the loop and before the visibility
            // update.
            if (indexDataList.size() >= 200) {
                updatePartIndex(indexDataList);
                indexDataList.clear();
            }
            // Lock states are collected for every row, so updateAttachVisibleFlag can set the
            // visibility of each note's attaches in one query.
            visibleFlags.put(note.uuid, note.lockStatus);
        }
        if (CollectionUtils.isNotEmpty(indexDataList)) {
            updatePartIndex(indexDataList);
        }

        updateAttachVisibleFlag(visibleFlags);
    }


    /**
     * Single-note write path. It writes the entries, deletes entries under the prefix of a long
     * uuid, removes stale element and OCR entries with correctIndexData, then reconciles the
     * note's file entries. A null note, no entries or no client stops before any service call.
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
        // Sends the notepad schema at version 18: the custom note fields plus CommonItem's shared
        // schema. noteId is joined to identifier, and only noteSearchContent is a searchable text
        // field. No client, or an earlier success, returns at once. An exception is logged and
        // leaves mIsCreateIndex false, so the next call tries again.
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
            // The shared schema supplies the standard fields such as identifier, contentType,
            // title and dateCreate that the items set through their setters.
            listIndexForm.addAll(CommonItem.getCommonSchema());
            searchServiceClient.setIndexForm("com.hihonor.notepad", listIndexForm, 18);
            mIsCreateIndex = true;
        } catch (Exception e) {
            NotePadLog.error("SearchIndexManager", "createIndexFrom error");
        }
    }


    /**
     * Returns an empty list without querying when the field name or its value is empty. Otherwise
     * it pages 5000 hits at a time with the query chosen by the two flags. It stops on an empty
     * page, at total, on a short page or on failure, and returns the hits collected so far.
     */
    private List<HitDoc> getAllSearchIndexHits(List<String> noteIds, boolean status, String queryValue,
                                                 String queryValueType, String queryField, boolean isMust) {
        List<HitDoc> resultList = new ArrayList<>();
        if (TextUtils.isEmpty(queryValue) || TextUtils.isEmpty(queryValueType)) {
            return resultList;
        }
        int offSet = 0;
        while (true) {
            int finalOffSet = offSet;
            SearchResponse response = searchServiceClient.search(SearchRequest.of(builder ->
                    buildSearchIndexRequest(noteIds, status, queryValue, queryValueType, queryField, isMust, finalOffSet, builder)));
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
        // Returns the current field, which is null before the first initSearchClient and is
        // replaced by the next run that refreshes it.
        return manager.searchServiceClient;
    }


    /**
     * Lets code outside the instance build a PDF part entry with the same rules as
     * insertPdfIndexData's callback.
     */
    static GlobalItem buildPdfAttachGlobalItem(SearchIndexManager manager, EntityAttach attach, EntityNote note,
                                               StrangeSearchEntity searchEntity, String content, int index) {
        return manager.createPdfAttachGlobalItem(attach, note, searchEntity, content, index);
    }
}
