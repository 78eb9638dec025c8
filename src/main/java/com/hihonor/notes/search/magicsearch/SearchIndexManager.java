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

public class SearchIndexManager implements SearchIndexWriter {

    private static final String TAG = "SearchIndexManager";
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

    private static final int MAX_INDEX_LENGTH = 100000;

    private static final long DELAY_TIME = 30 * 1000L;

    private static final int DELAY_RELEASE = 0x79;

    private static final SearchIndexManager INSTANCE = new SearchIndexManager();

    private volatile SearchServiceClient searchServiceClient;
    private final Object DATA_SYNC_LOCK = new Object();
    /**
     * 存储元素中图片的存储总大小限制
     */
    private final int MAX_IMG_LENGTH = 20 * 1024 * 1024;

    private final int LARGE_MAX_IMG_LENGTH = 100 * 1024 * 1024;

    private Context mContext;

    private volatile boolean mIsSyncing = false;

    private volatile boolean mIsCancel = false;
    private NotesDataHelper mNotesDataHelper;
    private volatile boolean mIsCreateIndex = false;



    private void addAllFailedNotes(List<IndexData> attachIndexData, boolean isInsert) {
        if (com.hihonor.baselib.utils.CollectionUtils.isEmpty(attachIndexData)) {
            return;
        }
        Set<String> newNotes = new HashSet<>();
        Set<String> oldNotes = new HashSet<>();
        for (IndexData indexData : attachIndexData) {
            // Only note documents are recorded; attachment or other content types in the same
            // batch are skipped.
            if (!TextUtils.equals(indexData.getAsString("contentType"),
                    IndexSchemaType.NOTEPAD.getSchemaType())) {
                continue;
            }
            String noteUuid = indexData.getAsString("identifier");
            if (TextUtils.isEmpty(noteUuid)) {
                continue;
            }
            // Notes whose noteType is "100" go into the old-note set and all others into the
            // new-note set, so a later retry knows which path rebuilds each note.
            if (TextUtils.equals(indexData.getAsString("noteType"),
                    String.valueOf(100))) {
                oldNotes.add(noteUuid);
            } else {
                newNotes.add(noteUuid);
            }
        }
        // The last flag is the inverse of isInsert, so an insert records the failures with false
        // and an update records them with true.
        SearchPreferenceUtil.getInstance().saveInsertFailedNotes(newNotes, oldNotes, !isInsert);
    }

    /**
     * 构建新的卡片对象
     *
     * @param cardAttach 卡片附件
     */
    private void addNewCardAttach(Map<String, List<EntityAttach>> splitAudioMap,
                                  EntityAttach cardAttach) {
        if (TextUtils.isEmpty(cardAttach.attachGroup)) {
            NotePadLog.error(TAG, "get card uuid fail, group is null.");
            return;
        }
        String cardUuid = AudioMergeUtils.getNewCardUuid(cardAttach.attachGroup);
        if (TextUtils.isEmpty(cardUuid)) {
            NotePadLog.error(TAG, "get card uuid fail: " + cardAttach.attachGroup);
            return;
        }
        // Audio pieces are grouped under the card uuid that comes from the attach group, so every
        // part of one merged card ends up in the same list.
        List<EntityAttach> audios = splitAudioMap.get(cardUuid);
        // A missing or empty list is replaced by a new one, and the list is always put back into
        // the map so a new key is stored.
        if (CollectionUtils.isEmpty(audios)) {
            audios = new ArrayList<>();
        }
        audios.add(cardAttach);
        splitAudioMap.put(cardUuid, audios);
    }

    private void checkMergeAudioList(Map<String, List<EntityAttach>> newMergeAudioMap,
                                     Map<String, Map<String, Long>> audioIndexMap) {
        NotePadLog.info(TAG, "check old merge audio index start");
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
            // Sorting first makes the first attachment's uuid a stable key, which has to match the
            // key under which the merged audio is stored in the index map.
            AudioMergeUtils.sortAudioData(entityAttachList);
            String key = entityAttachList.get(0).uuid;
            Map<String, Long> indexAttachMap = audioIndexMap.get(key);
            if (indexAttachMap == null) {
                // 索引中不存在该合并音频
                insertAudios.addAll(entityAttachList);
                continue;
            }
            // A different number of parts means the merge set changed; the whole set is
            // re-inserted and the old index entry under this key is deleted.
            if (entityAttachList.size() != indexAttachMap.size()) {
                insertAudios.addAll(entityAttachList);
                deleteKeys.add(key);
                continue;
            }
            // Equal sizes still need a per-file comparison; that call may add to the insert and
            // delete lists, and a true result drops this key from the index map.
            boolean hasAudioDeleted = isSameSplitAudioFile(key, entityAttachList,
                indexAttachMap, insertAudios, deleteKeys);
            if (hasAudioDeleted) {
                audioIndexMap.remove(key);
            }
        }
        if (CollectionUtils.isNotEmpty(deleteKeys)) {
            deleteIndexData(searchServiceClient, deleteKeys);
            NotePadLog.info(TAG, "delete merge audio redundant index, key is: " + deleteKeys);
        }
        if (CollectionUtils.isNotEmpty(insertAudios)) {
            List<String> insertUuidList = new ArrayList<>();
            for (EntityAttach mergeAudio : insertAudios) {
                insertUuidList.add(mergeAudio.uuid);
            }
            AppDatabase.getDatabase().attachDao()
                .updateSendStatus(insertUuidList,
                0);
            NotePadLog.info(TAG, "reset merge local audio attach to unsent:" + insertUuidList);
        }
        // This line logs "start" although it runs at the end of the check.
        NotePadLog.info(TAG, "check merge audio index start");
    }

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
            if (createTimeIndex == null) {
                insertUuidList.add(oneAudio.uuid);
                continue;
            }
            audioIndexMap.remove(oneAudio.uuid);
            // A matching create time means the indexed copy is current; a differing time means the
            // attachment was replaced, so the old entry is deleted and the local row is reset to
            // unsent for re-insertion.
            if (oneAudio.createTime == createTimeIndex) {
                continue;
            }
            insertUuidList.add(oneAudio.uuid);
            deleteUuidList.add(oneAudio.uuid);
        }
        if (CollectionUtils.isNotEmpty(deleteUuidList)) {
            deleteIndexData(searchServiceClient, deleteUuidList);
            NotePadLog.info(TAG, "delete one audio redundant index, key is: " + deleteUuidList);
            return;
        }
        if (CollectionUtils.isNotEmpty(insertUuidList)) {
            AppDatabase.getDatabase().attachDao()
                .updateSendStatus(insertUuidList,
                0);
            NotePadLog.info(TAG, "reset one local audio attach to unsent:" + insertUuidList);
        }
        NotePadLog.info(TAG, "check one audio index end");
    }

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
        // Index entries still left in the map after the loop have no local video with that uuid,
        // so they are added to the delete list as stale.
        if (!videoIndexMap.isEmpty()) {
            deleteUuidList.addAll(videoIndexMap.keySet());
        }
        // The early return means inserts are only reset to unsent on a pass that deletes nothing;
        // a pass that both deletes and inserts leaves its insert list unused.
        if (CollectionUtils.isNotEmpty(deleteUuidList)) {
            deleteIndexData(searchServiceClient, deleteUuidList);
            NotePadLog.info(TAG, "delete video redundant index, key is: " + deleteUuidList);
            return;
        }
        if (CollectionUtils.isNotEmpty(insertUuidList)) {
            AppDatabase.getDatabase().attachDao()
                .updateSendStatus(insertUuidList,
                0);
            NotePadLog.info(TAG, "reset local video attach to unsent:" + insertUuidList);
        }
    }

    private void classifyAudioAttach(List<EntityAttach> oneAudios, List<EntityAttach> mergeAudios,
                                     List<String> newStyleNotes) {
        NotePadLog.info(TAG, "classify audio attach, size is: " + oneAudios.size());
        Map<String, Integer> unknownMap = new HashMap<>();
        for (EntityAttach attach : oneAudios) {
            if (null == attach) {
                continue;
            }
            int type = attach.attachType;
            // The type numbers 25, 2, 19 and 26 are used as they stand. Type 2 counts as an old
            // merged card only when its file name contains "_import"; any other type 2 only
            // records its parent note.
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
                // Unrecognised types are gathered and logged once as JSON instead of once per
                // attachment.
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

    private void correctIndexData(String noteId) {
        List<String> filedNames = new ArrayList<>();
        filedNames.add("identifier");
        filedNames.add("noteId");
        filedNames.add("noteIndexType");
        List<HitDoc> mmsIndexData = getAllSearchIndexHits(filedNames, true, "",
                "", noteId);
        NotePadLog.info(TAG, "correctIndexData:query handwriting ocr and element: " + mmsIndexData.size());

        List<String> mmsContentIds = AppDatabase.getDatabase().attachDao().queryAttachIds(noteId,
                0,
                "application/json");
        List<String> elementIds = AppDatabase.getDatabase().elementDao().queryElementIds(noteId);

        List<String> needDeleteIndex = new ArrayList<>();
        List<String> mmsIndexDataId = new ArrayList<>();
        for (HitDoc doc : mmsIndexData) {
            if (null == doc || null == doc.doc(GlobalItem.class)) {
                continue;
            }
            String id = doc.doc(GlobalItem.class).getIdentifier();

            // An index entry is stale when its identifier matches neither a JSON attachment nor an
            // element of this note.
            if (!mmsContentIds.contains(id) && !elementIds.contains(id)) {
                needDeleteIndex.add(id);
            }
            mmsIndexDataId.add(id);
        }
        SearchLogger.logInfo(TAG, "correctIndexData :mmsIndexDataId = " + mmsIndexDataId);
        if (needDeleteIndex.size() > 0) {
            deleteIndexData(searchServiceClient, needDeleteIndex);
        }
        // Ids that exist locally but are not in the index are reset to unsent so a later send pass
        // indexes them again.
        List<String> resetMmsIds = mmsContentIds.stream()
                .filter(s -> !mmsIndexDataId.contains(s)).collect(Collectors.toList());
        List<String> resetElementIds = elementIds.stream()
                .filter(s -> !mmsIndexDataId.contains(s)).collect(Collectors.toList());
        int mmsResetCount = 0;
        int elementResetCount = 0;
        if (resetMmsIds != null && resetMmsIds.size() > 0) {
            mmsResetCount = AppDatabase.getDatabase().attachDao()
                    .updateSendStatus(resetMmsIds, 0);
            NotePadLog.info(TAG, "correctIndexData: reset local hand writing ocr send state to unsent, size :" + mmsResetCount);
        }
        if (resetElementIds != null && resetElementIds.size() > 0) {
            elementResetCount = AppDatabase.getDatabase().elementDao()
                    .resetSendStatus(resetElementIds);
            NotePadLog.info(TAG, "correctIndexData: reset local element send state to unsent, size :" + elementResetCount);
        }
        NotePadLog.info(TAG, "correctIndexData: deal dirt data end");
    }

    private void createAllNewNotesIndex() {
        NotePadLog.info(TAG, "createAllNewNotesIndex start");
        List<EntityNote> notes = AppDatabase.getDatabase().noteDao()
                .queryAllNotes();
        List<EntityAttach> mmsArray =
                AppDatabase.getDatabase().attachDao().getAll();
        List<EntityElement> elements =
                AppDatabase.getDatabase().elementDao().getAll();
        Map<String, List<EntityAttach>> mmsArrayMap = new HashMap<>();
        Map<String, List<EntityElement>> elementMap = new HashMap<>();
        // Attachments and elements are grouped by parent note uuid so each note's content can be
        // built in one lookup. A null parentUuid is grouped under the null key.
        for (EntityAttach attach : mmsArray) {
            if (null == attach) {
                continue;
            }
            String parentId = attach.parentUuid;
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
        // The sync version is set before the rebuild and marked only when the run is not
        // cancelled, so a cancelled run leaves version 16 unmarked.
        SearchPreferenceUtil.getInstance().updateSyncVersion(16);
        deleteToDoIndex();
        SearchPreferenceUtil.getInstance().clearFailedRecords();
        initSearchClient();
        createIndexFrom();
        int indexVersion = SearchPreferenceUtil.getInstance().getIndexVersion();
        // Index versions below 14 have all text index entries wiped before re-insertion.
        if (indexVersion < 14) {
            deleteAllTextIndex();
        }
        List<IndexData> indexDataList = new ArrayList<>();
        List<String> failedIndexData = new ArrayList<>();
        insertAllNewNotesIndex(indexDataList, failedIndexData);
        insertAllOldNotesIndex(indexDataList);

        // Notes that failed to insert have their index entries deleted by note id. Ids that also
        // fail to delete are saved so they can be retried.
        if (failedIndexData.size() > 0) {
            WriteResponseBase deleteResponse = deleteIndexByNoteIds(failedIndexData);
            if (null != deleteResponse && null != deleteResponse.failedIds()
                    && deleteResponse.failedIds().size() > 0) {
                NotePadLog.error(TAG, "StrangeSearch  proxy update end failedIds: " + deleteResponse.failedIds().size());
                // 保存删除失败的索引
                SearchPreferenceUtil.getInstance().saveDeleteFailedIndex(new HashSet<>(deleteResponse.failedIds()), false);
            }
        }

        if (!mIsCancel) {
            SearchPreferenceUtil.getInstance().markSyncVersion(16);
        }
        NotePadLog.warn(TAG, "createAllNotesIndex end");
    }

    private void createAllOldNotesIndex() {
        if (null == mNotesDataHelper) {
            mNotesDataHelper = new NotesDataHelper(mContext);
        }
        // queryOldNotes fills this list with ids that failed, and the same list is then passed on
        // to the update step.
        ArrayList<String> searchFailedNotes = new ArrayList<>(); // 保存重试失败的笔记id列表
        ArrayList<StrangeSearchEntity> oldNotes = mNotesDataHelper.queryOldNotes(searchFailedNotes);
        if (null != oldNotes && oldNotes.size() > 0) {
            updateOldNoteSearchContent(oldNotes, searchFailedNotes);
        }
    }

    private void createAllPicAttachIndex() {
        NotePadLog.info(TAG, "create all pic attach begin.");

        List<String> filedNames = new ArrayList<>();
        filedNames.add("identifier");
        filedNames.add("noteId");
        List<HitDoc> allAtachIndexData = getAllSearchIndexHits(filedNames, false, "contentType",
                IndexSchemaType.PHOTO.getSchemaType(), "");
        NotePadLog.info(TAG, "query all attach: " + allAtachIndexData.size());

        List<String> allPicAttachId =
                AppDatabase.getDatabase().attachDao().queryAllPicAttachIds();
        if (allPicAttachId == null) {
            allPicAttachId = new ArrayList<>();
        }
        List<String> failedIndexData = new ArrayList<>();
        for (HitDoc doc : allAtachIndexData) {
            if (null == doc || null == doc.doc(GlobalItem.class)) {
                continue;
            }
            String id = doc.doc(GlobalItem.class).getIdentifier();

            if (!allPicAttachId.contains(id)) {
                failedIndexData.add(id);
            }
        }
        if (failedIndexData.size() > 0) {
            deleteIndexData(searchServiceClient, failedIndexData);
        }
        // All picture attachments are reset to unsent before re-insertion, not only those whose
        // index entries were deleted. The count logged at the end is the number of rows reset.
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
        NotePadLog.info(TAG, "createAppendNotesIndex start");

        List<IndexData> indexDataList = new ArrayList<>();
        Set<String> tempNewNotes = SearchPreferenceUtil.getInstance().getInsertFailedNewNotes();
        setAppendNewNoteIndex(indexDataList, tempNewNotes);
        Set<String> tempOldNotes = SearchPreferenceUtil.getInstance().getInsertFailedOldNotes();
        setAppendOldNoteIndex(indexDataList, tempOldNotes);
        // An empty batch clears both stored failure sets, so a retry with nothing to rebuild does
        // not run again.
        if (CollectionUtils.isEmpty(indexDataList)) {
            SearchPreferenceUtil.getInstance().saveInsertFailedNotes(null, null, false);
            NotePadLog.info(TAG, "no need createAppendNotesIndex");
            return;
        }


        // Only the ids that fail again are kept in storage; everything else in this batch counts
        // as done. If the call itself fails, the stored sets are left unchanged.
        UpdateResponse response = searchServiceClient.updatePart(
                "com.hihonor.notepad", indexDataList);
        if (null != response && response.successful()) {
            // 保存失败更新笔记内容，后续重试
            List<String> failedNotes = response.failedIds();
            Set<String> tempForFailedNewNotes = new HashSet<>();
            Set<String> tempForFailedOldNotes = new HashSet<>();
            for (String id : failedNotes) {
                // Each failed id goes back into the set it came from. An id found in neither set
                // is dropped.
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

    private IndexData createAttachInfo(EntityAttach attach) {
        // The URI is built from parent uuid, attachment uuid and file name, so a file name
        // containing '/' adds extra path segments.
        Uri uri = Uri.parse("content://com.hihonor.notepad.knowledge/"
            + attach.parentUuid + "/" + attach.uuid + "/" + attach.fileName);
        return new CommonItem()
            .setAttachmentName(TextUtils.isEmpty(attach.displayName) ? "" : attach.displayName)
            .setAttachmentSize(attach.size)
            .setMimeType(attach.mimetype)
            .setAttachmentUri(uri.toString())
            .setAttachmentMd5(attach.hash);
    }

    private CommonItem createAudioMergeItem(EntityAttach attach, String imgId,
                                            long modifyDate, Map<String, Long> totalMmsId,
                                            String imgName, Set<String> oldNoteId) {
        CommonItem audioItem = new CommonItem();
        audioItem.setDomain("com.hihonor.notepad");
        audioItem.setDomainName("com.hihonor.notepad");
        audioItem.setDateCreate(attach.createTime);
        // The modify date is set to the create time, and the same value is what the check methods
        // compare against the index.
        audioItem.setModifyDate(attach.createTime);
        audioItem.setUrl(attach.contentUri);
        audioItem.put("noteId", attach.parentUuid);
        audioItem.setIdentifier(attach.uuid);
        audioItem.put("noteIndexType", "audio");
        audioItem.setContentType(IndexSchemaType.AUDIO.getSchemaType());
        // The part-id to value map is stored as JSON only when it is non-empty; otherwise the item
        // has no noteAttachId field.
        if (!totalMmsId.isEmpty()) {
            String audioJson = JsonUtils2.toJson2(totalMmsId);
            audioItem.put("noteAttachId", audioJson);
            NotePadLog.info(TAG, "create merged audio item: " + attach.attachGroup + " , " + audioJson);
        }
        // Audio that belongs to a note in oldNoteId is indexed but marked not visible.
        if (oldNoteId.contains(attach.parentUuid)) {
            audioItem.setVisible(false);
        }
        IndexData attachmentInfo = createMergeAttachInfo(attach, imgId, modifyDate, imgName);
        audioItem.setAttachmentInfo(attachmentInfo);
        return audioItem;
    }

    private SearchIndexManager() {
        mContext = HnNotePadApplication.getContext();
        // Initialisation runs on the search thread, so the client may not be ready when the
        // singleton is first used.
        SearchThreadManager.getInstance().execute(() -> initInBackground());
    }
}
