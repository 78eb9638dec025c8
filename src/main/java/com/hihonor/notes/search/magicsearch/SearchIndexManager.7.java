package com.hihonor.notes.search.magicsearch;

import android.content.Context;
import android.text.TextUtils;
import com.hihonor.baselib.util.FileTypeUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notepad.migration.utils.MimeType;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityListNote;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.search.SearchIndexWriter;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.search.SearchPreferenceUtil;
import com.hihonor.searchservice.common.transport.CommonItem;
import com.hihonor.searchservice.common.transport.GlobalItem;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.response.HitDoc;
import com.hihonor.smartsearch.dev.response.UpdateResponse;
import com.hihonor.smartsearch.dev.response.WriteResponseBase;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import logging2.NotePadLog;

public class SearchIndexManager implements SearchIndexWriter {
    private static final String TAG = "SearchIndexManager";
    private static final int PART_INDEX_COUNT = 100;
    private static final int MAX_BATCH_COUNT = 200;
    private static final int TYPE_CARD = 6;
    private static final int TYPE_ATTACHMENT = 5;
    private Context mContext;

    private volatile SearchServiceClient searchServiceClient;

    private volatile boolean mIsCancel = false;

    private NotesDataHelper mNotesDataHelper;

    private void setAppendNewNoteIndex(List<IndexData> notesList, Set<String> createFailedIds) {

        // Null or empty input returns before anything is queried.
        if (createFailedIds == null || createFailedIds.size() <= 0) {
            NotePadLog.info(TAG, "no failed notes");
            return;
        }

        List<SearchEntityListNote> failedNotes =
                AppDatabase.getDatabase().noteDao().querySearchNotesByUuids(createFailedIds);

        if (CollectionUtils.isEmpty(failedNotes)) {
            NotePadLog.info(TAG, "get failed notes fail.");
            return;
        }

        // A single note can produce several entries, since its attachments are indexed along with
        // it.
        for (SearchEntityListNote note : failedNotes) {
            if (note != null) {

                List<IndexData> attachList =
                        createIndexData(note, note.attList, note.elementList);

                if (attachList != null && !attachList.isEmpty()) {
                    notesList.addAll(attachList);
                }
            }
        }

        // Logs the number of requested ids, which can be more than the number of notes found.
        NotePadLog.info(TAG, "append new note size is:" + createFailedIds.size());
    }

    private void setAppendOldNoteIndex(List<IndexData> notesList, Set<String> createFailedIds) {

        if (createFailedIds == null || createFailedIds.size() <= 0) {
            NotePadLog.info(TAG, "no failed old notes");
            return;
        }
        // The helper is created lazily on first use and reused afterwards.
        if (mNotesDataHelper == null) {
            mNotesDataHelper = new NotesDataHelper(mContext);
        }

        ArrayList<StrangeSearchEntity> failedNotes =
                mNotesDataHelper.queryOldNotesById(new ArrayList<>(createFailedIds));

        for (StrangeSearchEntity strangeSearchEntity : failedNotes) {
            // Entries with no id are skipped, since the id is the index identifier.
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

    private void setExtensionFields(StrangeSearchEntity notePadBean, EntityNote enNote,
                                    List<EntityAttach> entityAttachList) {
        notePadBean.setIsTop(enNote.isTop);
        notePadBean.setNoteType(String.valueOf(enNote.type));
        notePadBean.setNoteCategory(getNoteCategory(enNote));
        notePadBean.setNoteAttachInfos(getNoteAttachInfo(enNote, entityAttachList));
        notePadBean.setNoteModifiedTime(enNote.modifyTime);
    }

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
            // Only attachments whose parent is this note are counted; each category is added at
            // most once, in the order video, card, doc, image.
            if (tempEnAttach == null || !TextUtils.equals(notesUUID, tempEnAttach.parentUuid)) {
                continue;
            }
            if (tempEnAttach.mimetype != null && tempEnAttach.mimetype.startsWith("video/")) {
                isVideo = true;
            }
            if (tempEnAttach.attachType == TYPE_CARD) {
                isCard = true;
            }
            // An attachment counts as a document either by type or when it is an imported file
            // with a document mime type.
            if (tempEnAttach.attachType == TYPE_ATTACHMENT
                    || (tempEnAttach.fileName != null && tempEnAttach.fileName.contains("_import")
                    && FileTypeUtils.isDocumentMimeType(tempEnAttach.mimetype))) {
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

    private void setSearchEntityUrl(StrangeSearchEntity notePadBean, int editMode) {
        // Attachment and card edit modes use the id=5 search URL; all other modes use id=0.
        if (editMode == TYPE_ATTACHMENT || editMode == TYPE_CARD) {
            notePadBean.setUrL("content://com.hihonor.provider.NotePad/search?NoteEditor=search&id=5");
        } else {
            notePadBean.setUrL("content://com.hihonor.provider.NotePad/search?NoteEditor=search&id=0");
        }
    }

    private void setThumbnailUri(EntityNote enNote, List<EntityAttach> entityAttachList,
                                 StrangeSearchEntity notePadBean) {
        String conttent = enNote.searchContent;
        // When several attachments match firstAttachUuid, the last one's thumbnail wins; the
        // content is set in every case.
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
        NotePadLog.info(TAG, "sync audio attach start");

        // 获取所有音频
        List<EntityAttach> entityAttachList = AppDatabase.getDatabase().attachDao().queryAudioAttaches(0);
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
        // All three audio groups are always attempted; the result is true only if every one of
        // them succeeded.
        return singleRet && isOldSuccess && isNewSuccess;
    }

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
        // Without AI knowledge support, neither videos nor audio are indexed and no preference is
        // updated.
        if (!MagicSearchDispatcher.getInstance().isAiKnowledgeSupported()) {
            NotePadLog.info(TAG, "not support ai knowledge.");
            return;
        }
        // 更新视频
        boolean videoRet = syncVideoAttach();
        // Sync version 17 is recorded only when the video sync succeeds and search-kit search is
        // supported.
        if(supportSearchKitSearch && videoRet){
            // 更新升级状态
            SearchPreferenceUtil.getInstance().updateSyncVersion(17);
        }

        // 更新音频
        boolean audioRet = syncAudioAttach();
        // The full-sync mark depends on the audio result alone; a failed video sync does not block
        // it.
        if(supportSearchKitSearch && audioRet){
            // 更新同步全量数据标识
            SearchPreferenceUtil.getInstance().markSyncWithSearchKit();
        }
    }

    private boolean syncVideoAttach() {
        NotePadLog.info(TAG, "sync video attach start");
        // 获取所有视频
        List<EntityAttach> entityAttaches = AppDatabase.getDatabase().attachDao().queryVideoAttaches(0);
        if (CollectionUtils.isEmpty(entityAttaches)) {
            NotePadLog.info(TAG, "syncVideoAttach: no video attachments");
            // An empty video list counts as success, so the caller can still advance the sync
            // version.
            return true;
        }

        // 更新视频
        boolean ret = insertVideoOrOneAudioIndex(entityAttaches, true);

        String str = "sync video attach end, size is: " + entityAttaches.size() + " , is success: " + ret;
        NotePadLog.info(TAG, str);
        return ret;
    }

    private void updateAttachUri() {
        NotePadLog.info(TAG, "update attach uri start");
        List<EntityAttach> entityAttaches = AppDatabase.getDatabase().attachDao().queryUriUpdateAttaches();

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
            CommonItem i = (CommonItem) new CommonItem().setIdentifier(ea.uuid);
            ((CommonItem) i.setAttachmentInfo(attachmentInfo)).setModifyDate(ea.createTime);

            itemList.add(i);
            // Entries are flushed in batches of MAX_BATCH_COUNT (200); a remainder is sent after
            // the loop.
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

    private void updateAttachVisibleFlag(Map<String, Integer> noteLockState) {
        if (noteLockState.isEmpty()) {
            return;
        }
        List<AttachUpdateBean> attachList =
                AppDatabase.getDatabase().attachDao().queryAttachUpdateBeans(noteLockState.keySet());
        if (CollectionUtils.isEmpty(attachList)) {
            return;
        }

        List<IndexData> updateAttachList = new ArrayList<>();
        for (AttachUpdateBean attach : attachList) {
            // Each attachment takes the lock state of its parent note, looked up by parent uuid.
            Integer lockState = noteLockState.get(attach.getParentUuid());
            GlobalItem attachInfo = (GlobalItem) ((GlobalItem) ((GlobalItem) new GlobalItem()
                    .setIdentifier(attach.getUuid())).setDomain("com.hihonor.notepad"))
                    .setDomainName("com.hihonor.notepad");
            // A note missing from noteLockState, or one whose lock state is 0, leaves its
            // attachments visible; any other lock state hides them.
            attachInfo.setVisible(lockState == null || lockState == 0);
            updateAttachList.add(attachInfo);
        }
        updatePartIndex(updateAttachList);
    }

    private void updateAudioSendMms(List<String> uuidList, boolean audioSuccess) {
        // The flag is written only after a failed audio sync, marking the given attachments with
        // send flag 1.
        if (audioSuccess) {
            return;
        }
        if (CollectionUtils.isNotEmpty(uuidList)) {
            AppDatabase.getDatabase().attachDao().updateSendMmsFlag(uuidList, 1);
        }
    }

    private void updateImageInfo() {
        NotePadLog.info(TAG, "update image info start");
        List<String> parentUuidList = AppDatabase.getDatabase().attachDao().queryParentUuidsByMimeType(MimeType.FILE_TYPE);
        if (CollectionUtils.isEmpty(parentUuidList)) {
            NotePadLog.info(TAG, "updateImageInfo: no notes with image");
            return;
        }

        List<EntityListNote> entityListNotes = AppDatabase.getDatabase().noteDao().queryListNotesByUuids(new HashSet<>(parentUuidList));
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
            // Notes with no attachment info are skipped so they are not sent with an empty array.
            if (!CollectionUtils.isNotEmpty(attachInfoList)) {
                continue;
            }
            attachInfo.put("noteAttachInfo", attachInfoList.toArray(new String[0]));

            updateList.add(attachInfo);
            // Notes are flushed in batches of MAX_BATCH_COUNT, so 450 notes go out as 200, 200 and
            // 50.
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

    private void updateImportFileIndex(List<IndexData> importFileDoc, List<String> successIds) {
        initSearchClient();
        createIndexFrom();
        if (searchServiceClient != null) {
            NotePadLog.info(TAG,"updatePicIndexInBatches start,isSupportLargeFile："+searchServiceClient.isSupportLargeFile());
            // Ids the service accepted are appended to successIds for the caller; failed ids are
            // only logged.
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

    private void updateImportFileIndexByNote(EntityNote note) {
        Map<String, EntityAttach> sendMmsIds = getSendMmsAttachByNote(note);
        // With no send-flagged attachments for this note there is nothing to reconcile, so the
        // index is not queried.
        if (sendMmsIds.isEmpty()) {
            NotePadLog.info(TAG, "send mms import file is empty.");
            return;
        }

        List<HitDoc> hitList = getImportFileHits(note.uuid);
        NotePadLog.info(TAG, "query file index by note: " + hitList.size());
        List<String> notSendIdList = new ArrayList<>();
        // When the index returns no hits for the note, every flagged attachment is treated as not
        // sent: its index entries are deleted and its send flag is cleared to 0.
        if (CollectionUtils.isEmpty(hitList)) {
            notSendIdList.addAll(sendMmsIds.keySet());
            deleteByIdentifier(notSendIdList, true);
            AppDatabase.getDatabase().attachDao().updateSendMmsFlag(notSendIdList, 0);
            NotePadLog.info(TAG, "update not send: " + notSendIdList);
            return;
        }
        List<String> sentIdList = new ArrayList<>();
        List<IndexData> updatePdfList = new ArrayList<>();
        for (HitDoc doc : hitList) {
            // Each hit is sorted into sentIdList or notSendIdList, and the attachment is returned
            // only when its title entry needs rewriting.
            EntityAttach attach = getNeedUpdateFileAttach(doc, sendMmsIds, notSendIdList, sentIdList);
            if (attach != null) {
                IndexData item = createUpdateFileIndex(attach.uuid, attach.displayName);
                updatePdfList.add(item);
            }
        }
        // Send flags are cleared for attachments confirmed in the index before entries not found
        // there are deleted.
        if (CollectionUtils.isNotEmpty(sentIdList)) {
            AppDatabase.getDatabase().attachDao().updateSendMmsFlag(sentIdList, 0);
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

    private void updateOldNoteSearchContent(List<StrangeSearchEntity> strangeSearchEntityList,
                                            List<String> failedNoteIds) {
        // Both old-note update paths return early on a missing context or client or an empty list,
        // and send only when the client opens.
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

    private void updatePart() {
        List<SearchCategoryBean> notePadBeanList = AppDatabase.getDatabase().noteDao().querySearchCategoryList();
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
        // Top-state and deletion entries from the old notes database are merged in, so a single
        // updatePart call covers both stores.
        ArrayList<IndexData> ondbArrayList = mNotesDataHelper.queryOldTopAndDeleteNotes();
        if (ondbArrayList.size() > 0) {
            list.addAll(ondbArrayList);
        }
        updatePartIndex(list);
    }

    /**
     * An empty list makes no service call; the client has to be initialised before this is
     * reached.
     */
    private void updatePartIndex(List<IndexData> updateBeans) {
        if (CollectionUtils.isNotEmpty(updateBeans)) {
            UpdateResponse response = searchServiceClient.updatePart("com.hihonor.notepad", updateBeans);
            dealUpdateResponse(response, updateBeans, null, null, false);
        }
    }

    private void updatePartNotes(List<IndexData> newNotesDataList) {
        // A full update here, unlike updatePart; the true flag passed to dealUpdateResponse
        // selects that handling.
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

    private void updatePicIndexInBatches(List<IndexData> newPicDataList) {
        if (CollectionUtils.isEmpty(newPicDataList)) {
            return;
        }
        initSearchClient();
        createIndexFrom();
        // Nothing is sent or flagged when the client is still null after initialisation.
        if (searchServiceClient != null) {
            List<String> successIds = new ArrayList<>();
            List<String> failIds = new ArrayList<>();
            boolean isSupportLargeFile = searchServiceClient.isSupportLargeFile();

            NotePadLog.info(TAG,"updatePicIndexInBatches start,isSupportLargeFile："+isSupportLargeFile);
            // When the service accepts large files, all pictures go in one updatePart call;
            // otherwise each picture is sent in its own call.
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

            // Ids the service accepted get send flag 1 and rejected ids get 0; ids missing from
            // both lists keep their current flag.
            if (CollectionUtils.isNotEmpty(successIds)) {
                AppDatabase.getDatabase().attachDao().updateSendMmsFlag(successIds, 1);
            }
            if (CollectionUtils.isNotEmpty(failIds)) {
                AppDatabase.getDatabase().attachDao().updateSendMmsFlag(failIds, 0);
            }
            NotePadLog.info(TAG,"updatePicIndexInBatches end");
        }
    }

    private void updateRepairPart(List<String> updateIds, List<String> failList) {
        int size = updateIds.size();
        NotePadLog.info(TAG, "update repair part, size = " + size);
        int start = 0;
        // The first window covers PART_INDEX_COUNT + 1 ids and later windows PART_INDEX_COUNT, so
        // with 250 ids the slices are [0,101), [101,201), [201,250).
        int end = start + PART_INDEX_COUNT + 1;
        while (start < size) {
            // Cancellation is checked before each window, so ids already sent stay indexed while
            // the repair state is reset and the remaining windows are skipped.
            if (mIsCancel) {
                SearchPreferenceUtil.getInstance().resetRepairState();
                return;
            }
            // Clamps the last window so subList never runs past the end; an empty id list skips
            // the loop entirely.
            if (end > size) {
                end = size;
            }
            List<String> updatePart = updateIds.subList(start, end);
            List<SearchEntityListNote> updateNotes =
                    AppDatabase.getDatabase().noteDao().querySearchNotesByUuids(new HashSet<>(updatePart));

            // Start and end are passed along with the queried notes, so the overload can relate
            // them back to this window of ids.
            updateRepairPart(updateNotes, start, end, failList);
            start = end;
            end = start + PART_INDEX_COUNT;
        }
    }

    private void saveFailedNotesToPrefs(List<String> insertFailedNotes, boolean isMagicFullyRebuildEnabled) {
        List<String> allNotesId = AppDatabase.getDatabase().noteDao().queryAllNoteUuids();
        // With no notes left in the database, every failed id is saved as disappeared.
        if (CollectionUtils.isEmpty(allNotesId)) {
            SearchPreferenceUtil.getInstance().saveInsertFailedNotes(null,
                    new HashSet<>(insertFailedNotes), !isMagicFullyRebuildEnabled);
            return;
        }

        List<String> appearNotes = new ArrayList<>();
        List<String> disappearNotes = new ArrayList<>();
        // Failed ids are split by whether the note still exists; the negated flag is passed on to
        // the preference store.
        for(String note : insertFailedNotes){
            if(allNotesId.contains(note)){
                //  存在的索引
                appearNotes.add(note);
            }else{
                disappearNotes.add(note);
            }
        }

        // An empty list is passed as null rather than as an empty set.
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

    private void saveRepairSharePrefs() {
        // A cancelled run resets the repair state instead of marking the index as repaired.
        if (mIsCancel) {
            SearchPreferenceUtil.getInstance().resetRepairState();
        } else {
            SearchPreferenceUtil.getInstance().markIndexRepaired();
        }
    }
}
