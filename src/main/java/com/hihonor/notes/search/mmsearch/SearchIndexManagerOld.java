/*
 * Keeps the system search index and an image-search client in step with the notes database. Most
 * public entry points post work to SearchThreadManager and first call initSearchClient, so the
 * lazily built SearchServiceProxy exists before any write. Note, attachment and element rows
 * become StrangeSearchEntity objects. updateSearchContent then checks support and API version and
 * connects if needed, and dealUpdate turns the entities into NotepadItem records for proxy.update.
 * Deletes pass the same gate through dealDelete, while attachment work goes to GallaTecClient only
 * when isSupportPicSearch holds and initMmsClient reported success. syncData rebuilds indexes
 * under DATA_SYNC_LOCK and reports progress through mIsSyncing.
 */
package com.hihonor.notes.search.mmsearch;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.mmsearch.sdkmms.data.MetaItem;
import com.hihonor.mmsearch.sdkmms.data.MetaItems;
import com.hihonor.nb.searchmanager.client.SearchClientUtils;
import com.hihonor.nb.searchmanager.client.SearchServiceProxy;
import com.hihonor.nb.searchmanager.client.connect.ServiceConnectCallback;
import com.hihonor.nb.searchmanager.client.model.IndexData;
import com.hihonor.nb.searchmanager.client.model.IndexForm;
import com.hihonor.nb.searchmanager.client.schema.IndexSchemaType;
import com.hihonor.nb.searchmanager.client.schema.NotepadItem;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityElement;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityTask;
import com.hihonor.notes.search.SearchIndexWriter;
import com.hihonor.notes.search.SearchPreferenceUtil;
import com.hihonor.notes.search.magicsearch.SearchThreadManager;
import com.hihonor.notes.search.magicsearch.StrangeSearchData;
import com.hihonor.notes.search.magicsearch.StrangeSearchEntity;

import app.gallatec.GallaTecClient;
import logging2.NotePadLog;
import notes.database.DatabaseConstants;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Single shared instance behind SearchIndexWriter; most writes run as worker tasks, so callers get
 * no result and failures show only in the log.
 */
public class SearchIndexManagerOld implements SearchIndexWriter {
    private static final String TAG = "SearchIndexManagerOld";

    /**
     * Built during class initialization, so the constructor's image-client init runs on whichever
     * thread first touches this class.
     */
    private static final SearchIndexManagerOld INSTANCE = new SearchIndexManagerOld();

    /**
     * Prefix length used by dealOldNoteData: an id longer than this has its first 36 characters
     * queued for deletion from the index.
     */
    private static final int UUID_LENGTH = 36;

    public static final String URI = "content://com.hihonor.provider.NotePad/search";

    public static final String NOTE_EDITOR_ACTIVITY = URI + "?NoteEditor=search&id=" + 0;

    public static final String NOTE_EDITOR_ACTIVITY_PDF = URI + "?NoteEditor=search&id=" + 5;

    public static final String OLD_NOTE_EDITOR_ACTIVITY = URI + "?NoteEditor=search&id=" + 100;

    public static final String TODO_EDITOR_ACTIVITY = URI + "?NoteEditor=search&id=" + 1;

    /**
     * Minimum SearchServiceProxy API version; every index update or delete returns early when
     * getApiVersion() is below 9.
     */
    private static final int VERSIONCODE = 9;

    /**
     * Written only by initMmsClient; deleteAttach and createAttachIndex refuse to run while it is
     * false.
     */
    private boolean mIsInitSuccess;

    /**
     * Serializes whole syncData runs, so two sync tasks on the worker pool never rebuild indexes
     * at the same time.
     */
    private final Object DATA_SYNC_LOCK = new Object();

    /**
     * Volatile so isSyncing can read it from any thread without taking DATA_SYNC_LOCK; it is true
     * only while a sync task holds the lock.
     */
    private volatile boolean mIsSyncing = false;

    /**
     * Created lazily by initSearchClient and left null when the service is absent or reflection
     * fails; each path that uses it is reached only after a null check.
     */
    private SearchServiceProxy proxy;

    /**
     * Built on first use by createAllNotesIndex or createAllOldNotesIndex to read old-format
     * notes.
     */
    private NotesDataHelper mNotesDataHelper;

    private Context mContext;

    /**
     * Image-client init runs synchronously here, while the search proxy is built on a worker
     * thread, so the constructor does not wait for the service.
     */
    private SearchIndexManagerOld() {
        this.mContext = HnNotePadApplication.getAppContext();
        initMmsClient();
        SearchThreadManager.getInstance().execute(() -> initSearchClient());
    }

    public static SearchIndexManagerOld getInstance() {
        return INSTANCE;
    }

    /**
     * init SearchService Proxy.
     */
    private void initSearchClient() {
        // When the service is absent, proxy stays null, and every later update or delete then
        // stops at its guard.
        if (!isSupportSearchService()) {
            NotePadLog.error(TAG, "is not support SearchService");
            return;
        }
        // Builds the proxy at most once while it succeeds; a failed build leaves it null, so the
        // next public call tries again.
        if (proxy == null && mContext != null) {
            proxy = getSearchServiceProxy(mContext);
        }
    }

    private boolean isSupportSearchService() {
        if (!SearchClientUtils.isSupportHnSearchService(mContext)) {
            NotePadLog.info(TAG, "not SupportHnSearchService");
            return false;
        }
        NotePadLog.info(TAG,"isSupportHnSearchService");
        return true;
    }

    private void initMmsClient() {
        // Without region and feature support mIsInitSuccess stays false, so every attachment path
        // stays disabled.
        if (!isSupportPicSearch()) {
            NotePadLog.error(TAG, "is not support img search");
            return;
        }
        // A repeat call after a successful init does nothing.
        if (mIsInitSuccess) {
            NotePadLog.info(TAG, "init success");
            return;
        }
        try {
            NotePadLog.info(TAG, "init start");
            // A result code of 1 is the only value treated as success.
            int resultCode = GallaTecClient.getInstance().init(HnNotePadApplication.getAppContext());
            mIsInitSuccess = resultCode == 1;
            NotePadLog.info(TAG, "init end, resultCode : " + resultCode + " is success : " + mIsInitSuccess);
        } catch (Exception e) {
            NotePadLog.error(TAG, "init: Mms Client init occurred Exception");
        } catch (Error e) {
            NotePadLog.error(TAG, "init: Mms Client init occurred Error");
        }
    }

    /**
     * Image search is used only when both region and feature checks pass. Every attachment path
     * checks this before using GallaTecClient.
     */
    private boolean isSupportPicSearch() {
        return CommonUtils2.isChinaRegion() && CommonUtils2.isImageSearchNeeded();
    }

    /**
     * No-op.
     *
     * @param noteId noteId
     * @param createTime create time
     */
    @Override
    public void updateOnlyTime(String noteId, long createTime) { }

    /**
     * insert data.
     *
     * @param noteId noteId
     * @param entityAttaches attach entity
     * @param elements element
     */
    @Override
    public void insert(EntityNote noteId, List<EntityAttach> entityAttaches, List<EntityElement> elements) {
        // Runs on the worker thread; initSearchClient is repeated so that a proxy which failed
        // earlier can still be built.
        SearchThreadManager.getInstance().execute(() -> {
            initSearchClient();
            insertNoteStrangeSearchContent(noteId, entityAttaches, elements);
        });
    }

    /**
     * insert or update old notes data.
     *
     * @param oldNotes old of notes
     * @param attachEntities attach list
     */
    @Override
    public void insertOldNotes(List<EntityNote> oldNotes, List<EntityAttach> attachEntities) {
        SearchThreadManager.getInstance().execute(() -> {
            initSearchClient();
            // Elements are passed as null, so old notes get only their own searchContent plus
            // attachment details.
            insertNoteStrangeSearchContent(oldNotes, attachEntities, null);
        });
    }

    /**
     * Batch variant: unlike the single-note overload, it sets no visibility from lockStatus, and
     * all notes go out in one update call.
     */
    private void insertNoteStrangeSearchContent(List<EntityNote> noteEntity, List<EntityAttach> attachList,
            List<EntityElement> elementList) {
        List<StrangeSearchEntity> dataList = new ArrayList<>();
        for (EntityNote entityNote : noteEntity) {
            StrangeSearchEntity strangeSearchEntity = new StrangeSearchEntity();
            strangeSearchEntity.setId(entityNote.uuid);
            // An empty or null title falls back to the summary, so untitled notes still get a
            // heading in search results.
            if (TextUtils.isEmpty(entityNote.title)) {
                strangeSearchEntity.setTitle(entityNote.summary);
            } else {
                strangeSearchEntity.setTitle(entityNote.title);
            }
            strangeSearchEntity.setCreateTime(entityNote.createTime);
            strangeSearchEntity.setFolderId(entityNote.folderUuid);
            setSearchEntityByAttach(entityNote, attachList, elementList, strangeSearchEntity);
            setSearchEntityUrl(strangeSearchEntity, entityNote.type);
            dataList.add(strangeSearchEntity);
        }
        updateSearchContent(dataList);
    }

    private void insertNoteStrangeSearchContent(EntityNote entity, List<EntityAttach> attachList,
            List<EntityElement> elementList) {
        StrangeSearchEntity strangeSearchEntity = new StrangeSearchEntity();
        strangeSearchEntity.setId(entity.uuid);
        if (TextUtils.isEmpty(entity.title)) {
            strangeSearchEntity.setTitle(entity.summary);
        } else {
            strangeSearchEntity.setTitle(entity.title);
        }
        strangeSearchEntity.setCreateTime(entity.createTime);
        strangeSearchEntity.setFolderId(entity.folderUuid);
        setSearchEntityByAttach(entity, attachList, elementList, strangeSearchEntity);
        // A lockStatus of 0 is the only value that makes the entity visible; any other value hides
        // it.
        if (entity.lockStatus == 0) {
            // note未加锁可以见
            strangeSearchEntity.setVisible(true);
        } else {
            strangeSearchEntity.setVisible(false);
        }
        setSearchEntityUrl(strangeSearchEntity, entity.type);
        List<StrangeSearchEntity> dataList = new ArrayList<>();
        dataList.add(strangeSearchEntity);
        updateSearchContent(dataList);
    }

    /**
     * Builds one entity whose extra text and thumbnail come from two given attachments instead of
     * from scanning a list; a null note is logged and ignored.
     */
    private void insertNoteStrangeSearchContentForGraffiti(EntityNote entityNote, EntityAttach blockContentAttach,
            EntityAttach blockThumbnailAttach) {
        if (entityNote == null) {
            NotePadLog.error(TAG, "insertNoteStrangeSearchContentForGraffiti entityNote is null.");
            return;
        }
        StrangeSearchEntity strangeSearchEntity = new StrangeSearchEntity();
        strangeSearchEntity.setId(entityNote.uuid);
        if (TextUtils.isEmpty(entityNote.title)) {
            strangeSearchEntity.setTitle(entityNote.summary);
        } else {
            strangeSearchEntity.setTitle(entityNote.title);
        }
        strangeSearchEntity.setCreateTime(entityNote.createTime);
        String searchContent = entityNote.searchContent;
        strangeSearchEntity.setFolderId(entityNote.folderUuid);
        // Only an attachment of type 0 with non-empty details adds text, and the details are
        // appended directly with no separator.
        if (blockContentAttach != null && blockContentAttach.attachType == 0
                && !TextUtils.isEmpty(blockContentAttach.attachDetails)) {
            searchContent = searchContent + blockContentAttach.attachDetails;
        }
        strangeSearchEntity.setConttent(searchContent);
        setSearchEntityUrl(strangeSearchEntity, entityNote.type);
        // The thumbnail key is the note uuid, two underscores, then the file name; for example,
        // note n1 with file a.png gives n1__a.png.
        if (blockThumbnailAttach != null) {
            strangeSearchEntity.setThumbnailUrl(entityNote.uuid + "__" + blockThumbnailAttach.fileName);
        }

        List<StrangeSearchEntity> dataList = new ArrayList<>();
        dataList.add(strangeSearchEntity);
        updateSearchContent(dataList);
    }

    /**
     * Note types 5 and 6 both map to NOTE_EDITOR_ACTIVITY_PDF; every other type, including unknown
     * ones, gets NOTE_EDITOR_ACTIVITY.
     */
    private void setSearchEntityUrl(StrangeSearchEntity strangeSearchEntity, int type) {
        if (type == 5 || type == 6) {
            strangeSearchEntity.setUrL(NOTE_EDITOR_ACTIVITY_PDF);
        } else {
            strangeSearchEntity.setUrL(NOTE_EDITOR_ACTIVITY);
        }
    }

    /**
     * Concatenates the note's searchContent with its own attachments' details and then its own
     * elements' searchContent, in list order and with no separator; for example, content a, detail
     * b and element c give abc.
     */
    private void setSearchEntityByAttach(EntityNote noteEntity, List<EntityAttach> attachList,
            List<EntityElement> elementList, StrangeSearchEntity strangeSearchEntity) {
        String searchContent = noteEntity.searchContent;
        // Attachments are scanned only when the note has a firstAttachUuid, so a note without one
        // gets no attachment text even if attachments belong to it.
        if (!TextUtils.isEmpty(noteEntity.firstAttachUuid) && !CollectionUtils.isEmpty(attachList)) {
            for (EntityAttach entityAttach : attachList) {
                // The thumbnail attachment is matched by uuid alone, before and apart from the
                // parent check below.
                if (TextUtils.equals(noteEntity.firstAttachUuid, entityAttach.uuid)) {
                    strangeSearchEntity.setThumbnailUrl(noteEntity.uuid + "__" + entityAttach.fileName);
                }
                // The parent match keeps other notes' attachments out when the whole table is
                // passed in, as getAllNewNoteSearchEntity does.
                if (TextUtils.equals(entityAttach.parentUuid, noteEntity.uuid)
                    && !TextUtils.isEmpty(entityAttach.attachDetails)) {
                    searchContent = searchContent + entityAttach.attachDetails;
                }
            }
        }

        // A null element list, as from insertOldNotes, skips this step.
        if (elementList != null) {
            for (EntityElement entityElement : elementList) {
                if (TextUtils.equals(entityElement.parentUuid, noteEntity.uuid)
                    && !TextUtils.isEmpty(entityElement.searchContent)) {
                    searchContent = searchContent + entityElement.searchContent;
                }
            }
        }
        strangeSearchEntity.setConttent(searchContent);
    }

    /**
     * delete data.
     *
     * @param noteId need to delete
     */
    @Override
    public void delete(String noteId) {
        // Removes the note from the system index first and then from the image client; the second
        // step posts a task of its own.
        SearchThreadManager.getInstance().execute(() -> {
            initSearchClient();
            deleteSearchContent(noteId);
            deleteAttach(noteId);
        });
    }

    /**
     * delete set data.
     *
     * @param ids uuid set
     */
    @Override
    public void delete(List<String> ids) {
        SearchThreadManager.getInstance().execute(() -> {
            initSearchClient();
            deleteSearchContent(ids);
            deleteAttach(ids);
        });
    }

    /**
     * delete set data.
     *
     * @param ids uuid set
     */
    @Override
    public void deleteAttach(List<String> ids) {
        // Null or empty ids end here, before any support check.
        if (CollectionUtils.isEmpty(ids)) {
            NotePadLog.info(TAG, "delete end");
            return;
        }

        if (!isSupportPicSearch()) {
            NotePadLog.error(TAG, "is not support img search");
            return;
        }

        if (!mIsInitSuccess) {
            NotePadLog.error(TAG, "delete mms sdk not initialized successfully");
            return;
        }

        // Runs as a separate task, so this method returns before the image-client call completes,
        // even when it is already called from a worker.
        SearchThreadManager.getInstance().execute(() -> {
            NotePadLog.info(TAG, "delete start");

            // The integer from countKeys is only logged; nothing retries on any result.
            int deleteResult = GallaTecClient.getInstance().countKeys(ids);

            NotePadLog.info(TAG, "delete end.result :" + deleteResult);
        });
    }

    /**
     * No-op.
     */
    public void createIndexFrom() {
    }

    /**
     * No-op.
     *
     * @param noteId note id
     */
    @Override
    public void update(String noteId) { }

    /**
     * No-op.
     *
     * @param ids uuid set
     */
    @Override
    public void update(List<String> ids) {
    }

    /**
     * No-op.
     */
    @Override
    public void updateOldCategory(List<Long> category) {
    }

    /**
     * No-op.
     */
    @Override
    public void updateCategory(List<String> category) {
    }

    /**
     * sync data
     */
    @Override
    public void syncData(int syncState) {
        // The whole run is one task under DATA_SYNC_LOCK; mIsSyncing is raised before init, so
        // isSyncing already reports true while the proxy is being built.
        SearchThreadManager.getInstance().execute(() -> {
            synchronized (DATA_SYNC_LOCK) {
                mIsSyncing = true;
                initSearchClient();
                try {
                    NotePadLog.info(TAG, "syncData start: " + syncState);
                    // Each state picks one rebuild: 2 for old notes, 3 for current notes, 4 and 7
                    // for attachments, and 8 to 10 only record a full sync; any other value does
                    // the full rebuild below.
                    switch (syncState) {
                        case 2:
                            createAllOldNotesIndex();
                            break;
                        case 3:
                            createAllNewNotesIndex();
                            break;
                        case 4:
                        case 7:
                            createAttachIndex();
                            break;
                        case 8:
                        case 9:
                        case 10:
                            SearchPreferenceUtil.getInstance().markFullSync();
                            break;
                        default:
                            // Full rebuild order: notes, then attachments when image search is
                            // supported, then removal of task ids from the index, then the
                            // repaired mark, which is written even if proxy work is still queued
                            // behind connect.
                            createAllNotesIndex();
                            if (isSupportPicSearch()) {
                                createAttachIndex();
                            }
                            deleteToDoIndex();
                            SearchPreferenceUtil.getInstance().markIndexRepaired();
                            break;
                    }
                    NotePadLog.info(TAG, "syncData end");
                } catch (Exception e) {
                    NotePadLog.error(TAG, "syncData error");
                } finally {
                    // Clears the flag on success and on failure alike, so isSyncing cannot stay
                    // true after an error.
                    mIsSyncing = false;
                }
            }
        });
    }

    public boolean isSyncing() {
        return mIsSyncing;
    }

    /**
     * create all notes index.
     */
    private void createAllNotesIndex() {
        // Current notes are read first, then old-format notes are appended, while ids longer than
        // 36 characters add their prefixes to deleteIds.
        NotePadLog.info(TAG, "createAllNotesIndex start");
        List<String> deleteIds = new ArrayList<>();
        List<StrangeSearchEntity> allNoteSearchEntity = getAllNewNoteSearchEntity();
        dealOldNoteData(allNoteSearchEntity, deleteIds);
        if (mNotesDataHelper == null) {
            mNotesDataHelper = new NotesDataHelper(mContext);
        }
        // deleteIds is handed to queryOldNotes and is later passed to dealUpdate for deletion.
        ArrayList<StrangeSearchEntity> allOldNotes = mNotesDataHelper.queryOldNotes(deleteIds);
        if (allOldNotes != null && allOldNotes.size() > 0) {
            allNoteSearchEntity.addAll(allOldNotes);
        }

        // With an empty list or no service nothing is sent, and markFullSync is not reached.
        if (mContext == null || !isSupportSearchService() || proxy == null || allNoteSearchEntity.size() == 0) {
            NotePadLog.error(TAG, "not support search service");
            return;
        }

        if (SearchServiceProxy.getApiVersion() < VERSIONCODE) {
            NotePadLog.info(TAG, "proxy getApiVersion(): " + SearchServiceProxy.getApiVersion());
            return;
        }

        if (proxy.hasConnected()) {
            dealUpdate(allNoteSearchEntity, deleteIds);
        } else {
            proxy.connect(new ServiceConnectCallback() {
                @Override
                public void onConnect() {
                    dealUpdate(allNoteSearchEntity, deleteIds);
                }
                @Override
                public void onDisconnect() {
                    NotePadLog.info(TAG, "on Disconnect");
                }
            });
        }
        // Marked as soon as the update is sent or queued behind connect, not after proxy.update
        // returns.
        SearchPreferenceUtil.getInstance().markFullSync();
    }

    /**
     * Loads every note, attachment and element once and matches children by parent uuid in
     * setSearchEntityByAttach, so the cost grows with the number of notes times the attachments
     * plus elements.
     */
    private List<StrangeSearchEntity> getAllNewNoteSearchEntity() {
        List<EntityNote> noteEntities = AppDatabase.getDatabase().noteDao().getAllNotes();
        List<EntityAttach> allAttaches = AppDatabase.getDatabase().attachDao().getAll();
        List<EntityElement> allElements = AppDatabase.getDatabase().elementDao().getAll();
        List<StrangeSearchEntity> dataList = new ArrayList<>();
        for (EntityNote entityNote : noteEntities) {
            StrangeSearchEntity strangeSearchEntity = new StrangeSearchEntity();
            strangeSearchEntity.setId(entityNote.uuid);
            if (TextUtils.isEmpty(entityNote.title)) {
                strangeSearchEntity.setTitle(entityNote.summary);
            } else {
                strangeSearchEntity.setTitle(entityNote.title);
            }
            strangeSearchEntity.setCreateTime(entityNote.createTime);
            strangeSearchEntity.setFolderId(entityNote.folderUuid);
            setSearchEntityByAttach(entityNote, allAttaches, allElements, strangeSearchEntity);
            setSearchEntityUrl(strangeSearchEntity, entityNote.type);
            dataList.add(strangeSearchEntity);
        }
        return dataList;
    }

    /**
     * Uses updateOldNoteSearchContent, which skips dealOldNoteData and keeps the deleteIds that
     * queryOldNotes was given.
     */
    private void createAllOldNotesIndex() {
        if (mNotesDataHelper == null) {
            mNotesDataHelper = new NotesDataHelper(mContext);
        }
        List<String> deleteIds = new ArrayList<>();
        ArrayList<StrangeSearchEntity> allOldNotes = mNotesDataHelper.queryOldNotes(deleteIds);
        // Nothing is sent, not even deletions, when queryOldNotes returns null or an empty list.
        if (allOldNotes != null && allOldNotes.size() > 0) {
            updateOldNoteSearchContent(allOldNotes, deleteIds);
        }
    }
    
    /**
     * Synchronized on the instance and run on the caller's thread when called directly; through
     * syncData it runs on the worker, inside DATA_SYNC_LOCK as well.
     */
    public synchronized void createAllNewNotesIndex() {
        List<EntityNote> noteEntities = AppDatabase.getDatabase(). noteDao().getAllNotes();
        List<EntityAttach> plainAttaches = AppDatabase.getDatabase().attachDao().getAll();
        List<EntityElement> allElements = AppDatabase.getDatabase().elementDao().getAll();
        insertNoteStrangeSearchContent(noteEntities, plainAttaches, allElements);
    }

    /**
     * Needs a successful image-client init; it pushes pending attachments first, so the removal
     * pass then compares against data that includes them.
     */
    private void createAttachIndex() {
        if (!mIsInitSuccess) {
            NotePadLog.error(TAG, "init failed");
            return;
        }
        insertUnSendData();
        delInvalidData();
    }

    /**
     * Works in two passes: client keys that are not note uuids are removed together, then each
     * note's stored items are checked against its local attachment files.
     */
    private void delInvalidData() {
        List<String> allNoteIds = AppDatabase.getDatabase().noteDao().getAllNoteUuids();
        // With no notes at all, both passes are skipped and stale client keys remain.
        if (allNoteIds == null || allNoteIds.size() == 0) {
            NotePadLog.info(TAG, "delInvalidData not need");
            return;
        }

        NotePadLog.info(TAG, "delInvalidData start");

        List<String> invalidIds = new ArrayList<>();
        List<String> allSearchId = GallaTecClient.getInstance().getAllKeys();
        if (allSearchId != null && allSearchId.size() > 0) {
            for (String searchNoteId: allSearchId) {
                // List.contains is linear, so this check costs the number of keys times the number
                // of notes.
                if (TextUtils.isEmpty(searchNoteId) || allNoteIds.contains(searchNoteId)) {
                    continue;    
                }
                invalidIds.add(searchNoteId);
            }

            // note表里无的直接删除
            if (invalidIds.size() > 0) {
                int deleteNoteResult = GallaTecClient.getInstance().countKeys(invalidIds);
                NotePadLog.info(TAG, "delInvalidData delete note result :" + deleteNoteResult);
            }
        }

        // note表里相同 对比数据
        for (String noteId : allNoteIds) {
            if (TextUtils.isEmpty(noteId)) {
                continue;
            }
            // compare returns only items whose file matches none of the note's attachments, or
            // null when the client holds nothing for the note.
            MetaItems metaItems = compare(noteId);
            if (metaItems != null && metaItems.size() != 0) {
                int deleteAttachResult = GallaTecClient.getInstance().countItems(noteId, metaItems);
                // Only a result of 1 is logged; other results are ignored.
                if (deleteAttachResult == 1) {
                    NotePadLog.info(TAG, "delInvalidData noteId :" + noteId + " size:" + metaItems.size());
                }
            }
        }
        NotePadLog.info(TAG, "delInvalidData end");
    }

    /**
     * An item is invalid when its path equals no canonical path from getFilePath for the note's
     * attachments; items with a null or empty path are neither kept nor removed. For example,
     * stored paths for a.png and b.png with only a.png still attached give one invalid item.
     */
    private MetaItems compare(String noteId) {
        MetaItems metaItems = GallaTecClient.getInstance().getItem(noteId, -1);
        if (metaItems == null || metaItems.getItemList() == null || metaItems.getItemList().size() == 0) {
            // When the client holds nothing for the note, its local attachments get flag 0 through
            // markDeletedByUuids and null is returned, so countItems is skipped.
            checkLocalNoteAttachIsNeedSendMms(noteId);
            return null;
        }

        List<EntityAttach> attaches = AppDatabase.getDatabase().attachDao().getAttachByParentUuid(noteId);
        MetaItems invalidMetaItems = new MetaItems();
        for (MetaItem metaItem : metaItems.getItemList()) {
            boolean isValid = false;
            if (metaItem != null && !TextUtils.isEmpty(metaItem.getFilePath())) {
                for (EntityAttach attach : attaches) {
                    if (attach == null) {
                        continue;
                    }
                    if (metaItem.getFilePath().equals(getFilePath(attach))) {
                        isValid = true;
                        break;
                    }
                }
                if (!isValid) {
                    invalidMetaItems.addItem(metaItem);
                }
            }
        }
        return invalidMetaItems;
    }

    private void checkLocalNoteAttachIsNeedSendMms(String noteId) {
        if (TextUtils.isEmpty(noteId)) {
            return;
        }

        List<EntityAttach> isNeedSendMmsAttachList = AppDatabase.getDatabase().attachDao().getAttachByParentUuid(noteId);
        List<String> attachIds = new ArrayList<>();
        // Null entries are skipped, and a note without attachments causes no DAO write.
        if (isNeedSendMmsAttachList != null && isNeedSendMmsAttachList.size() > 0) {
            for (EntityAttach entityAttach : isNeedSendMmsAttachList) {
                if (entityAttach == null) {
                    continue;
                }
                attachIds.add(entityAttach.uuid);
            }
            AppDatabase.getDatabase().attachDao().markDeletedByUuids(attachIds, 0);
            NotePadLog.info(TAG, "checkLocalNoteAttachIsNeedSendMms noteId:" + noteId);
        }
    }

    /**
     * Groups attachments by parent note into MetaItems of uuid and canonical path, sends one
     * updateItems call per note, and flags only the attachments of notes whose call returned 1.
     * For example, note A with two attachments succeeds and note B with one fails, so two uuids
     * get flag 1 and the log shows a note size of 1.
     */
    private void insertUnSendData() {
        List<EntityAttach> unSendAttach = AppDatabase.getDatabase().attachDao().getAllAttaches();
        if (unSendAttach == null || unSendAttach.size() == 0) {
            NotePadLog.info(TAG, "no data need insert");
            return;
        }
        NotePadLog.info(TAG, "insertUnSendData start");
        Map<String, MetaItems> noteAttachMap = new HashMap<>();
        for (EntityAttach entityAttach : unSendAttach) {
            if (entityAttach == null) {
                continue;
            }
            // A note's first attachment creates its MetaItems, and later ones are appended to it.
            if (noteAttachMap.get(entityAttach.parentUuid) == null) {
                noteAttachMap.put(entityAttach.parentUuid, new MetaItems());
            }
            noteAttachMap.get(entityAttach.parentUuid).addItem(new MetaItem(entityAttach.uuid, getFilePath(entityAttach)));
        }

        List<String> failureNoteList = new ArrayList<>();
        for (Map.Entry<String, MetaItems> entry : noteAttachMap.entrySet()) {
            int updateAttach = GallaTecClient.getInstance().updateItems(entry.getKey(), entry.getValue());
            if (updateAttach == 1) {
                continue;
            }
            NotePadLog.info(TAG, "insertUnSendData failure noteId :" + entry.getKey() + " attaches: " + entry.getValue().size());
            failureNoteList.add(entry.getKey());
        }
        
        if (failureNoteList.size() > 0) {
            // Attachments of failed notes are dropped from the list, so the markDeletedByUuids
            // call below does not flag them.
            boolean hasRemove = unSendAttach.removeIf(attach -> attach != null && failureNoteList.contains(attach.parentUuid));
            NotePadLog.info(TAG, "insertUnSendData hasRemove:" + hasRemove);
        }
        

        List<String> unSendAttachIdList = new ArrayList<>();
        for (EntityAttach entityAttach : unSendAttach) {
            if (entityAttach == null) {
                continue;
            }
            unSendAttachIdList.add(entityAttach.uuid);
        }

        int attachFlag = AppDatabase.getDatabase().attachDao().markDeletedByUuids(unSendAttachIdList, 1);
        NotePadLog.info(TAG, "insertUnSendData end. note size:" + (noteAttachMap.size() - failureNoteList.size()) + " attach size:" + attachFlag);
    }

    /**
     * Returns null for a missing attachment or file name, an empty string when no file resolves or
     * canonicalization fails, and the canonical path otherwise; compare relies on these strings
     * matching the ones sent by insertUnSendData.
     */
    private String getFilePath(EntityAttach entityAttach) {
        if (entityAttach == null || TextUtils.isEmpty(entityAttach.fileName)) {
            return null;
        }

        File file = NotesUtils.getCurAttachFile(HnNotePadApplication.getAppContext(),
                entityAttach.parentUuid, entityAttach.fileName);
        if(file == null){
            return "";
        }

        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            NotePadLog.error(TAG, "getFilePath  get path  error");
            return "";
        }
    }

    /**
     * insert search data.
     * @param entityNoteList search data list
     */
    @Override
    public void insert(List<StrangeSearchData> entityNoteList) {
        SearchThreadManager.getInstance().execute(() -> {
            initSearchClient();
            // Each StrangeSearchData contributes its stored entity, and all of them are sent as
            // one batch.
            List<StrangeSearchEntity> strangeSearchEntities = entityNoteList.stream().map(strangeSearchData -> strangeSearchData.getStrangeSearchEntity()).collect(Collectors.toList());
            updateSearchContent(strangeSearchEntities);
        });
    }

    /**
     * insert todo.
     *
     * @param entityNoteList todo list
     */
    public void insertTodoStrangeSearchContent(List<EntityTask> entityNoteList) {
        // Runs synchronously on the caller's thread and does not call initSearchClient, so nothing
        // is written until a proxy exists; unlike the single-task overload, it sets no body
        // content.
        List<StrangeSearchEntity> strangeSearchEntityList = new ArrayList<>();
        for (EntityTask entityNote : entityNoteList) {
            StrangeSearchEntity strangeSearchEntity = new StrangeSearchEntity();
            strangeSearchEntity.setId(entityNote.uuid);
            strangeSearchEntity.setTitle(entityNote.title);
            strangeSearchEntity.setCreateTime(entityNote.createTime);
            strangeSearchEntity.setFolderId(entityNote.folderUuid);
            strangeSearchEntity.setUrL(TODO_EDITOR_ACTIVITY);
            strangeSearchEntityList.add(strangeSearchEntity);
        }
        updateSearchContent(strangeSearchEntityList);
    }

    /**
     * Sets the task body as content, which the list overload leaves unset.
     */
    private void insertTodoStrangeSearchContent(EntityTask entity) {
        StrangeSearchEntity strangeSearchEntity = new StrangeSearchEntity();
        strangeSearchEntity.setId(entity.uuid);
        strangeSearchEntity.setTitle(entity.title);
        strangeSearchEntity.setCreateTime(entity.createTime);
        strangeSearchEntity.setConttent(entity.body);
        strangeSearchEntity.setFolderId(entity.folderUuid);
        strangeSearchEntity.setUrL(TODO_EDITOR_ACTIVITY);
        List<StrangeSearchEntity> dataList = new ArrayList<>();
        dataList.add(strangeSearchEntity);
        updateSearchContent(dataList);
    }

    /**
     * Shared gate for note writes: it needs a context, the service, a proxy, a non-empty list and
     * API version 9 or higher; otherwise it logs and drops the batch.
     */
    private void updateSearchContent(List<StrangeSearchEntity> strangeSearchEntity) {
        if (mContext == null || !isSupportSearchService() || proxy == null || strangeSearchEntity == null
            || strangeSearchEntity.size() == 0) {
            NotePadLog.error(TAG, "not support search service");
            return;
        }

        if (SearchServiceProxy.getApiVersion() < VERSIONCODE) {
            NotePadLog.info(TAG, "proxy getApiVersion(): " + SearchServiceProxy.getApiVersion());
            return;
        }
        List<String> deleteIds = new ArrayList<>();
        // Ids longer than 36 characters add their 36-character prefix to deleteIds, so dealUpdate
        // indexes the long id and then removes the prefix entry.
        dealOldNoteData(strangeSearchEntity, deleteIds);

        // If not connected, the batch is sent from onConnect with these same list objects, so they
        // must not be changed after this call.
        if (proxy.hasConnected()) {
            dealUpdate(strangeSearchEntity, deleteIds);
        } else {
            proxy.connect(new ServiceConnectCallback() {
                @Override
                public void onConnect() {
                    dealUpdate(strangeSearchEntity, deleteIds);
                }
                @Override
                public void onDisconnect() {
                    NotePadLog.info(TAG, "on Disconnect");
                }
            });
        }
    }

    /**
     * Same gate as updateSearchContent, but it keeps the caller's deleteIds instead of deriving
     * them.
     */
    private void updateOldNoteSearchContent(List<StrangeSearchEntity> strangeSearchEntity, List<String> deleteIds) {
        if (mContext == null || !isSupportSearchService() || proxy == null || strangeSearchEntity == null
            || strangeSearchEntity.size() == 0) {
            NotePadLog.error(TAG, "not support search service");
            return;
        }

        if (SearchServiceProxy.getApiVersion() < VERSIONCODE) {
            NotePadLog.info(TAG, "proxy getApiVersion(): " + SearchServiceProxy.getApiVersion());
            return;
        }
        if (proxy.hasConnected()) {
            dealUpdate(strangeSearchEntity, deleteIds);
        } else {
            proxy.connect(new ServiceConnectCallback() {
                @Override
                public void onConnect() {
                    dealUpdate(strangeSearchEntity, deleteIds);
                }

                @Override
                public void onDisconnect() {
                    NotePadLog.info(TAG, "on Disconnect");
                }
            });
        }
    }

    /**
     * For example, a 40-character id adds its first 36 characters; ids of 36 characters or fewer
     * add nothing.
     */
    private void dealOldNoteData(List<StrangeSearchEntity> strangeSearchEntity, List<String> deleteIds) {
        for (StrangeSearchEntity searchEntity : strangeSearchEntity) {
            if (searchEntity.getId() != null && searchEntity.getId().length() > UUID_LENGTH) {
                deleteIds.add(searchEntity.getId().substring(0, UUID_LENGTH));
            }
        }
    }

    /**
     * Makes sure the index form exists, upserts every entity with a non-empty id, then deletes
     * deleteIds; a failed form registration skips both steps.
     */
    private void dealUpdate(List<StrangeSearchEntity> strangeSearchEntity, List<String> deleteIds) {
        if (!setIndexFormList()) {
            return;
        }
        List<IndexData> indexDataList = new ArrayList<>();
        for (StrangeSearchEntity data : strangeSearchEntity) {
            if (data == null || TextUtils.isEmpty(data.getId())) {
                NotePadLog.error(TAG, "StrangeSearch  proxy update strangeSearchEntity id is null");
                continue;
            }
            String title = data.getTitle();
            // A leading check mark or dash followed by a space is stripped, so a title of √ Buy
            // milk becomes Buy milk; replace removes every occurrence of that pair in the title.
            if (!TextUtils.isEmpty(title)) {
                if (title.startsWith("√ ")) {
                    title = title.replace("√ ", "");
                } else if (title.startsWith("- ")) {
                    title = title.replace("- ", "");
                }
            }
            // Each item is tagged user0 with visible set to 1, and its thumbnail is THUMBS_URI
            // followed by the entity's thumbnail key.
            indexDataList.add(new NotepadItem().setIdentifier(data.getId()).setTitle(title)
                .setDateCreate(data.getCreateTime()).setThumbnailUrl(DatabaseConstants.NoteUris.THUMBS_URI + data.getThumbnailUrl())
                    .setContent(data.getConttent()).setDocumentId(data.getFolderId())
                    .setUserId("user0").isVisible(1)
                    .setUrl(data.getUrL()));
        }
        if (indexDataList.size() != 0) {
            NotePadLog.error(TAG, "StrangeSearch  proxy update indexDataList size:" + indexDataList.size());
            List<IndexData> updateResult = proxy.update("defaultGroup", "com.hihonor.notepad", indexDataList);
            // A non-empty result resets the repair state in SearchPreferenceUtil.
            if (updateResult != null && updateResult.size() > 0) {
                NotePadLog.info(TAG, "StrangeSearch  proxy update end: " + updateResult.size());
                SearchPreferenceUtil.getInstance().resetRepairState();
            }
        }

        if (deleteIds == null || deleteIds.size() <= 0) {
            return;
        }
        List<IndexData> deleteIndexDataList = new ArrayList<>();
        for (String deleteId : deleteIds) {
            // Delete items use the id as both identifier and category, with user0 in reserved1,
            // the same shape as in deleteSearchContent.
            deleteIndexDataList.add(new NotepadItem().setIdentifier(deleteId)
                    .setCategory(deleteId).setReserved1("user0"));
        }

        List<IndexData> result = proxy.delete("defaultGroup", "com.hihonor.notepad", deleteIndexDataList);
        if (result != null && result.size() > 0) {
            NotePadLog.info(TAG, "StrangeSearch   proxy update start delete: " + result.size());
            SearchPreferenceUtil.getInstance().resetRepairState();
        }
    }

    /**
     * Looks for forms already registered for the package; if there are none, it registers the
     * notepad schema and treats result 1 as success. It runs before each update or delete batch,
     * so the first write also creates the form.
     */
    private boolean setIndexFormList() {
        List<IndexForm> indexForms = proxy.getIndexForm("com.hihonor.notepad");
        if (indexForms != null && indexForms.size() != 0) {
            return true;
        }

        int resultCode = proxy.setIndexForm("com.hihonor.notepad", 1, Collections.emptyList(), IndexSchemaType.NOTEPAD);
        if (resultCode == 1) {
            NotePadLog.info(TAG, "setIndexForm SUCCESS ");
            return true;
        } else {
            NotePadLog.info(TAG, "setIndexForm fail ");
            return false;
        }
    }

    /**
     * The body is empty and the flag is ignored.
     */
    public void setCancelForQuery(boolean isNeedCancel) {
    }

    /**
     * Single-id delete under the same gate as updates; a null id is ignored.
     */
    private void deleteSearchContent(String noteId) {
        if (mContext == null || !isSupportSearchService() || proxy == null || noteId == null) {
            NotePadLog.error(TAG, "not support search service");
            return;
        }

        if (SearchServiceProxy.getApiVersion() < VERSIONCODE) {
            NotePadLog.info(TAG, "proxy getApiVersion(): " + SearchServiceProxy.getApiVersion());
            return;
        }

        List<IndexData> deleteIndexDataList = new ArrayList<>();
        deleteIndexDataList.add(new NotepadItem().setIdentifier(noteId).setCategory(noteId)
                .setReserved1("user0"));
        dealDelete(deleteIndexDataList);
    }

    /**
     * List delete under the same gate; a null or empty list is ignored, and one request carries
     * every id.
     */
    private void deleteSearchContent(List<String> stringList) {
        if (mContext == null || !isSupportSearchService() || proxy == null || stringList == null || stringList.size() == 0) {
            NotePadLog.error(TAG, "not support search service");
            return;
        }
        if (SearchServiceProxy.getApiVersion() < VERSIONCODE) {
            NotePadLog.info(TAG, "proxy getApiVersion(): " + SearchServiceProxy.getApiVersion());
            return;
        }
        List<IndexData> deleteIndexDataList = new ArrayList<>();
        for (String delete : stringList) {
            deleteIndexDataList.add(new NotepadItem().setIdentifier(delete)
                    .setCategory(delete).setReserved1("user0"));
        }
        dealDelete(deleteIndexDataList);
    }

    /**
     * Deletes at once when connected, otherwise from onConnect; both paths first make sure the
     * index form exists, and they only log the result.
     */
    private void dealDelete(List<IndexData> indexDataList) {
        if (indexDataList == null || indexDataList.size() == 0) {
            NotePadLog.error(TAG, "StrangeSearch  proxy delete indexDataList size == 0");
            return;
        }
        if (proxy.hasConnected()) {
            if (!setIndexFormList()) {
                return;
            }
            NotePadLog.info(TAG, "StrangeSearch  proxy delete: " + indexDataList.size());
            List<IndexData> deleteResult = proxy.delete("defaultGroup",
                    "com.hihonor.notepad", indexDataList);
            NotePadLog.info(TAG, "StrangeSearch  proxy delete: "
                    + (deleteResult == null ? null : deleteResult.size()));
        } else {
            proxy.connect(new ServiceConnectCallback() {
                @Override
                public void onConnect() {
                    if (!setIndexFormList()) {
                        return;
                    }
                    NotePadLog.info(TAG, "StrangeSearch  proxy delete: " + indexDataList.size());
                    List<IndexData> deleteResult = proxy.delete("defaultGroup",
                            "com.hihonor.notepad", indexDataList);
                    NotePadLog.info(TAG, "StrangeSearch  proxy delete: "
                            + (deleteResult == null ? null : deleteResult.size()));
                }
                @Override
                public void onDisconnect() {
                    NotePadLog.error(TAG, "onDisconnect");
                }
            });
        }
    }

    /**
     * Disconnects as a worker task but keeps the proxy object, so later calls find it disconnected
     * and reconnect through their connect branch.
     */
    public void closeSearchClient() {
        SearchThreadManager.getInstance().execute(() -> {
            if (proxy != null) {
                if (proxy.hasConnected()) {
                    proxy.disconnect();
                }
            }
        });
    }

    /**
     * Removes every task uuid from the index, identified by id only, without the category or
     * reserved1 that note deletes set.
     */
    private void deleteToDoIndex() {
        NotePadLog.info(TAG, "deleteToDoIndex start");
        if (mContext == null || !isSupportSearchService() || proxy == null) {
            NotePadLog.error(TAG, "not support search service");
            return;
        }

        if (SearchServiceProxy.getApiVersion() < VERSIONCODE) {
            NotePadLog.info(TAG, "proxy getApiVersion(): " + SearchServiceProxy.getApiVersion());
            return;
        }

        List<IndexData> deleteList = new ArrayList<>();
        List<String> todoSearchId = AppDatabase.getDatabase().taskDao().getAllTaskUuids();
        // With no tasks, there is no proxy call and no connect.
        if (CollectionUtils.isEmpty(todoSearchId)) {
            return;
        }

        NotePadLog.info(TAG, "delete todo: " + todoSearchId);
        for (String todoSearch : todoSearchId) {
            deleteList.add(new NotepadItem().setIdentifier(todoSearch));
        }

        if (proxy.hasConnected()) {
            deleteTodoProxy(deleteList);
        } else {
            proxy.connect(new ServiceConnectCallback() {
                @Override
                public void onConnect() {
                    deleteTodoProxy(deleteList);
                }
                @Override
                public void onDisconnect() {
                    NotePadLog.info(TAG, "on Disconnect");
                }
            });
        }

        // Logged once the delete is sent or queued, possibly before onConnect runs.
        NotePadLog.info(TAG,"deleteToDoIndex end");
    }

    private void deleteTodoProxy(List<IndexData> deleteList) {
        List<IndexData> deleteResult = proxy.delete("defaultGroup", "com.hihonor.notepad", deleteList);
        if (deleteResult != null && deleteResult.size() > 0) {
            // A non-empty result is logged as a failure and resets the repair state.
            NotePadLog.info(TAG, "delete todo fail: " + deleteResult.size());
            SearchPreferenceUtil.getInstance().resetRepairState();
        }
    }

    /**
     * Wraps one id in a list so the list overload's checks apply; a null id gives a one-element
     * list that passes the empty check.
     */
    private void deleteAttach(String noteId) {
        List<String> list = new ArrayList<>();
        list.add(noteId);
        deleteAttach(list);
    }

    /**
     * Builds the proxy through its Context constructor by reflection; each listed failure is
     * logged and null is returned, and initSearchClient then tries again on the next call.
     * Exceptions thrown by the constructor arrive wrapped in InvocationTargetException.
     */
    private SearchServiceProxy getSearchServiceProxy(Context context) {
        Object object = null;
        try {
            Class<?> clazz = Class.forName(SearchServiceProxy.class.getName());
            Class[] parameterTypes = {Context.class};
            Constructor constructor = clazz.getConstructor(parameterTypes);
            Object[] initargs = {context};
            object = constructor.newInstance(initargs);
            if (object instanceof SearchServiceProxy) {
                return (SearchServiceProxy) object;
            }
        } catch (ClassNotFoundException error) {
            NotePadLog.error(TAG, "getSearchServiceProxy class not fond error");
        } catch (IllegalAccessException error) {
            NotePadLog.error(TAG, "getSearchServiceProxy illegal access error");
        } catch (InstantiationException error) {
            NotePadLog.error(TAG, "getSearchServiceProxy instantiation error");
        } catch (NoSuchMethodException error) {
            NotePadLog.error(TAG, "getSearchServiceProxy no method error");
        } catch (InvocationTargetException error) {
            NotePadLog.error(TAG, "getSearchServiceProxy invocation target error");
        }
        return null;
    }
}
