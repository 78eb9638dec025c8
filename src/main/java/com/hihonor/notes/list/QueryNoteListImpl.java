/*
 * Loads the notes list in pages. queryMineData resets the cached state when the offset is 0.
 * queryNoteBeans then runs the typed lookup on a worker thread inside one database transaction and
 * posts the result to the main thread. getQueryNoteBean picks a typed query by note type; each
 * query reads one DAO page, converts its rows through convertToEntityNoteBean and fills folder
 * data through setQueryDataFolder. updateUI then decides whether more pages exist, merges a later
 * page with the cached first page, applies the title sort and reports to the QueryViewInter. The
 * fields mHasMore, mFirstListData and mAllListData carry state between calls, so a page query
 * merges with a first page only if an offset-0 query ran earlier on the same instance.
 */
package com.hihonor.notes.list;

import android.text.TextUtils;

import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.SettingsUtils;
import com.hihonor.baselib.util.TimeLogger;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityListNote;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.folder.FolderDataController;
import com.hihonor.notes.list.presenter.NoteDataListPresenter;
import com.hihonor.notes.note.fragment.EditWebFragment;

import logging2.NotePadLog;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 查询列表数据的方法实现类
 *
 */
public class QueryNoteListImpl implements QueryNoteListInter<QueryNotesBean> {
    /**
     * Order value that makes sortByOrderType re-sort results by title; any other order keeps the
     * DAO order.
     */
    private static final int ORDER_TYPE_TITLE = 2;
    private static final String TAG = "QueryNoteListImpl";
    /**
     * Scratch list used only while building a later page in updateUI: it is filled with the cached
     * first page plus the new rows, sorted, sent, then cleared.
     */
    private List<EntityNoteBean> mAllListData = new ArrayList<>();
    // 如果是需要一次请求所有数据，先保存第一次加载出来的数据
    private List<EntityNoteBean> mFirstListData = new ArrayList<>();
    /**
     * Gate read by queryMineData and written both there and in updateUI, which runs from a
     * main-thread post; volatile makes each write visible to the other thread.
     */
    private volatile boolean mHasMore = true;
    private QueryViewInter mQueryViewInter;

    public QueryNoteListImpl(QueryViewInter queryViewInter) {
        mQueryViewInter = queryViewInter;
    }

    /**
     * Only a fresh query (offset 0) resets the cache: both lists are cleared and mHasMore goes
     * back to true, so the query runs even after an earlier run ended paging. Null params or a
     * non-zero offset keep everything.
     */
    private void clearAllSavedData(final QueryParams queryParams) {
        if (queryParams != null && queryParams.getOffset() == 0) {
            if (mAllListData != null) {
                mAllListData.clear();
            }
            if (mFirstListData != null) {
                mFirstListData.clear();
            }
            mHasMore = true;
        }
    }

    /**
     * EntityListNote转EntityNoteBean
     */
    private List<EntityNoteBean> convertToEntityNoteBean(List<EntityListNote> entityListNotes, QueryParams queryParams) {
        // Converts DAO rows one by one and keeps their order. For type 17 with a non-zero voice
        // type, the presenter builds each bean and may drop a row by returning null; otherwise
        // each bean is copied from its row with syncFrom.
        List<EntityNoteBean> entityNoteBeans = new ArrayList<>();
        boolean foundUuid = false;
        NoteDataListPresenter noteDataListPresenter = null;
        if (queryParams.getNoteType() == 17 && queryParams.getVoiceType() != 0) {
            noteDataListPresenter = new NoteDataListPresenter();
        }
        for (EntityListNote list : entityListNotes) {
            EntityNoteBean noteBean = null;
            if (noteDataListPresenter != null) {
                noteBean = noteDataListPresenter.dealNoteByType(list, queryParams.getVoiceType());
                if (noteBean == null) {
                    continue;
                }
            } else {
                noteBean = new EntityNoteBean();
                noteBean.syncFrom(list);
            }

            // One attach lookup runs per note that has a first attachment, so the cost grows with
            // page size; a missing attach record leaves isFirstAttachVideo false.
            if (!TextUtils.isEmpty(noteBean.firstAttachUuid)) {
                EntityAttach entityAttach = AppDatabase.getDatabase().attachDao().getAttachByUuid(noteBean.firstAttachUuid);
                noteBean.isFirstAttachVideo = entityAttach != null && EditWebFragment.isVideoMark(entityAttach.attachDetails);
            }
            entityNoteBeans.add(noteBean);
            // The selected note is searched for only in this batch, and a row dropped by the
            // presenter above can never match.
            if (queryParams.getSelectUuid() != null && !foundUuid && list.uuid.equals(queryParams.getSelectUuid().getLastId())) {
                foundUuid = true;
            }
        }
        // When the selected id is absent from this batch, its last id is set to an empty string in
        // place on the shared selectUuid object, so the caller holding that object sees the empty
        // id after this call.
        if (!foundUuid && queryParams.getSelectUuid() != null) {
            queryParams.getSelectUuid().setLastId("");
        }
        return entityNoteBeans;
    }

    /**
     * 根据笔记类型查询数据
     */
    private QueryNotesBean getQueryNoteBean(QueryParams queryParams) {
        int noteType = queryParams.getNoteType();

        TimeLogger.logStep("getQueryNoteBean start, noteType = " + noteType);
        QueryNotesBean queryNotesBean = null;
        // Dispatches on note type. An unlisted type leaves the bean null, and queryNoteBeans then
        // skips updateUI unless the task count below creates a bean.
        switch (noteType) {
            case 6:
                queryNotesBean = queryAllHandWriteNotes(queryParams);
                break;
            case 16:
                queryNotesBean = queryAllCardNotes(queryParams);
                break;
            case 17:
                queryNotesBean = queryAllVoiceNotes(queryParams);
                break;
            case 2:
                queryNotesBean = queryAllTextNotes(queryParams);
                break;
            case 12:
                queryNotesBean = queryAllDeleteNotes(queryParams);
                break;
            case 15:
                queryNotesBean = queryAllLockNotes(queryParams);
                break;
            case 13:
                queryNotesBean = queryAllFavoriteNotes(queryParams);
                break;
            case 100:
                queryNotesBean = queryAllFolderNotes(queryParams);
                break;
            case 1:
                queryNotesBean = queryAllNotes(queryParams);
                break;
            default:
                break;
        }
        TimeLogger.logStep("getQueryNoteBean end, noteType = " + noteType);
        // While the migration setting is below 3, a positive task count is attached to the result,
        // creating an empty bean if no typed query ran. That bean has an empty note list, so
        // updateUI reports it as an empty first load or as onEmptyLoad.
        if (SettingsUtils.getShowMigrationTodo() < 3) {
            int taskNumber = AppDatabase.getDatabase().taskDao().getTaskCount(); // 任务的个数
            if (taskNumber > 0) {
                if (queryNotesBean == null) {
                    queryNotesBean = new QueryNotesBean();
                }
                queryNotesBean.setTaskNumber(taskNumber);
            }
        }

        return queryNotesBean;
    }

    private void queryNoteBeans(QueryParams queryParams, QueryTaskCallBack queryTaskCallBack) {
        // Only page requests (REQUEST_FLAG_MORE) announce a start, while onQueryTaskEnd below
        // fires for every request that has a callback.
        if (queryTaskCallBack != null && queryParams.mRequestFlag == QueryRequestFlag.REQUEST_FLAG_MORE) {
            queryTaskCallBack.onQueryTaskStart();
        }
        ThreadManager.getInstance().submit(() -> {
            // The show-type preference setup and the whole typed query run inside one database
            // transaction on the worker thread.
            AppDatabase.getDatabase().runInTransaction(() -> {
                int showType = LockedPreferenceUtils.getDataShowType(HnNotePadApplication.getAppContext());
                // A show type of -1 is replaced once: 1 when any locked note exists, else 2, as
                // the log lines label show and hidden.
                if (showType == -1) {
                    int lockNoteCount = AppDatabase.getDatabase().noteDao().getLockNoteCount();
                    NotePadLog.info(TAG, "queryNoteBeans lockNoteCount: " + lockNoteCount + " isShowLocked:"
                        + showType);
                    if (lockNoteCount > 0) {
                        NotePadLog.info(TAG, "queryNoteBeans first setShowTypeToSp has locked note set show");
                        LockedPreferenceUtils.setDataShowType(HnNotePadApplication.getAppContext(), 1);
                    } else {
                        NotePadLog.info(TAG, "queryNoteBeans first setShowTypeToSp not has locked note set hidden");
                        LockedPreferenceUtils.setDataShowType(HnNotePadApplication.getAppContext(), 2);
                    }
                }

                QueryNotesBean notesBean = getQueryNoteBean(queryParams);
                // The end callback runs first on the main thread, and a null bean stops before
                // updateUI.
                ThreadManager.getInstance().runOnMainThread(() -> {
                    if (queryTaskCallBack != null) {
                        queryTaskCallBack.onQueryTaskEnd();
                    }
                    if (notesBean == null) {
                        return;
                    }

                    updateUI(notesBean, queryParams);
                });
            });
        });
    }

    private void setQueryDataFolder(QueryNotesBean queryNotesBean, QueryParams queryParams) {
        // Fills folder data: all folders from queryFolders(1), plus the direct subfolders of the
        // params folder id. Each subfolder's count is computed even when the subfolder is not
        // added.
        List<EntityFolder> entityFolderAllList = AppDatabase.getDatabase().folderDao().queryFolders(1);
        List<EntityFolder> entityFolderList = AppDatabase.getDatabase().folderDao().querySubFolders(queryParams.getFolderId(), 1,
            "default_account_uuid");
        for (EntityFolder folder : entityFolderList) {
            folder.count = FolderDataController.getCount(folder);
            // Subfolders are added only for type 100. Under one specific parent folder, four
            // specific children appear only when their own settings switch is on; every other
            // subfolder is added.
            if (queryParams.getNoteType() == 100) {
                if (TextUtils.equals(queryParams.getFolderId(), "6221fdbe$1410$47ff$b6cf$8e5c5d5237e0")) {
                    if (TextUtils.equals(folder.uuid, "57673149$72fd$48b3$a511$047c9d320a1b")) {
                        if (SettingsUtils.isOfflineCollectFolderShown(HnNotePadApplication.getAppContext())) {
                            queryNotesBean.entitySubFolderList.add(folder);
                        }
                    } else if (TextUtils.equals(folder.uuid, "a927b026$cc01$45d9$adb9$ad1bd8ee138a")) {
                        if (SettingsUtils.isVideoRecordFolderShown(HnNotePadApplication.getAppContext())) {
                            queryNotesBean.entitySubFolderList.add(folder);
                        }
                    } else if (TextUtils.equals(folder.uuid, "57543249$72fd$48b3$a511$047a67320a1b")) {
                        if (SettingsUtils.isAnnotationFolderShown(HnNotePadApplication.getAppContext())) {
                            queryNotesBean.entitySubFolderList.add(folder);
                        }
                    } else if (TextUtils.equals(folder.uuid, "794640dd$c097$4645$883f$dfa244a38dbe")) {
                        if (SettingsUtils.isCardScanFolderShown(HnNotePadApplication.getAppContext())) {
                            queryNotesBean.entitySubFolderList.add(folder);
                        }
                    } else {
                        queryNotesBean.entitySubFolderList.add(folder);
                    }
                } else {
                    queryNotesBean.entitySubFolderList.add(folder);
                }
            }
        }
        queryNotesBean.entityFolderList.addAll(entityFolderAllList);
        // The migration count is queried only for type 1; every other type gets 0.
        queryNotesBean.oldFormatsNumber = queryParams.getNoteType() == 1
            ? new NotesDataHelper(HnNotePadApplication.getAppContext()).queryMigrationNotesCount() : 0;
    }

    private List<EntityNoteBean> sortByOrderType(QueryParams queryParams, List<EntityNoteBean> dataList) {
        // Returns the same list instance when it is empty or the order is not 2; otherwise returns
        // a new sorted list and leaves dataList unchanged.
        if (CollectionUtils.isEmpty(dataList)) {
            return dataList;
        }
        if (queryParams.getOrder() != ORDER_TYPE_TITLE) {
            return dataList;
        }
        List<EntityNoteBean> sortResultList = dataList.stream().sorted(new Comparator<EntityNoteBean>() {
            final Collator instance = Collator.getInstance();

            @Override
            public int compare(EntityNoteBean o1, EntityNoteBean o2) {
                if (o1 == null || o2 == null) {
                    return 0;
                }

                // Pinned rank comes first: a higher isTop sorts earlier, for example 1 before 0,
                // whatever the titles are.
                if (o1.getIsTop() != o2.getIsTop()) {
                    return o1.getIsTop() > o2.getIsTop() ? -1 : 1;
                }

                // Display titles are compared by a Collator for the default locale, with null
                // titles treated as empty. Equal titles put the newer modify time first, for
                // example 200 before 100.
                String title1 = NotesUtils.getNoteDisplayTitle(o1, false);
                String title2 = NotesUtils.getNoteDisplayTitle(o2, false);
                String title1Swr = textutil.StringHelper.orDefault(title1, "");
                String title2Swr = textutil.StringHelper.orDefault(title2, "");
                int compareValue = instance.compare(title1Swr, title2Swr);
                if (compareValue == 0) {
                    if (o1.getModifyTime() == o2.getModifyTime()) {
                        return 0;
                    }
                    // 修改时间降序
                    return o2.getModifyTime() > o1.getModifyTime() ? 1 : -1;
                } else {
                    return compareValue;
                }
            }
        }).collect(Collectors.toList());
        return sortResultList;
    }

    /**
     * 更新页面
     *
     * @param queryNotesBean QueryNotesBean对象
     * @param queryParams 查询参数
     */
    private void updateUI(QueryNotesBean queryNotesBean, QueryParams queryParams) {
        List<EntityNoteBean> entityNoteBeans = queryNotesBean.entityNoteList;
        if (CollectionUtils.isNotEmpty(entityNoteBeans)) {
            // First load (offset 0). REQUEST_FLAG_FIRST keeps paging open only for a full page:
            // with limit 20, 20 rows give true and 12 rows give false. With the default limit of
            // -1, any non-empty result counts as full. Every other flag ends paging.
            if (queryParams.getOffset() == 0) {
                if (queryParams.mRequestFlag == QueryRequestFlag.REQUEST_FLAG_FIRST) {
                    mHasMore = entityNoteBeans.size() >= queryParams.getLimit();
                } else {
                    mHasMore = false;
                }
                // Only a FIRST result is cached for merging with a later page.
                if (queryParams.mRequestFlag == QueryRequestFlag.REQUEST_FLAG_FIRST) {
                    mFirstListData.addAll(entityNoteBeans);
                }
                queryNotesBean.setHasMoreData(mHasMore);
                queryNotesBean.setEntityNoteList(sortByOrderType(queryParams, entityNoteBeans));
                mQueryViewInter.onFirstLoad(queryNotesBean);
            } else {
                // Page load: the cached first page and this page are sorted together and sent as
                // one list. For example, 20 cached plus 15 new rows gives 35. Paging then ends
                // because hasMoreData is false and mHasMore is cleared.
                if (CollectionUtils.isNotEmpty(mFirstListData)) {
                    mAllListData.addAll(mFirstListData);
                }
                mAllListData.addAll(entityNoteBeans);
                queryNotesBean.setHasMoreData(false);
                queryNotesBean.setEntityNoteList(sortByOrderType(queryParams, mAllListData));
                mQueryViewInter.onPageLoad(queryNotesBean);
                mAllListData.clear();
                mHasMore = false;
            }
        } else {
            // An empty result ends paging. At offset 0 a first load still goes out, carrying the
            // folder data with an empty note list; a later offset reports onEmptyLoad instead.
            mHasMore = false;
            if (queryParams.getOffset() == 0) {
                queryNotesBean.setHasMoreData(false);
                queryNotesBean.setEntityNoteList(new ArrayList<>());
                mQueryViewInter.onFirstLoad(queryNotesBean);
            } else {
                mQueryViewInter.onEmptyLoad();
            }
        }
    }

    /**
     * 查询页面数据
     */
    public void queryMineData(final QueryParams queryParams, QueryTaskCallBack queryTaskCallBack) {
        // Reset comes first because an offset-0 call must restore mHasMore before the gate below
        // reads it.
        clearAllSavedData(queryParams);
        // 没有更多数据了，不再执行查询
        if (!mHasMore) {
            if (mQueryViewInter != null) {
                mQueryViewInter.onEmptyLoad();
            }
            return;
        }

        // REQUEST_FLAG_ALL loads everything in one call, so paging is closed before the query
        // starts; the next non-zero-offset call then returns through onEmptyLoad.
        if (queryParams.mRequestFlag == QueryRequestFlag.REQUEST_FLAG_ALL) {
            mHasMore = false;
        }
        queryNoteBeans(queryParams, queryTaskCallBack);
    }

    @Override
    public QueryNotesBean queryAllCardNotes(QueryParams queryParams) {
        List<EntityListNote> entityNoteList = AppDatabase.getDatabase().noteDao()
            .queryCardNotes(queryParams.getLockStatus(), queryParams.getOrder(), queryParams.getLimit(), queryParams.getOffset());
        List<EntityNoteBean> entityNoteBeans = convertToEntityNoteBean(entityNoteList, queryParams);
        QueryNotesBean queryNotesBean = new QueryNotesBean();
        queryNotesBean.setEntityNoteList(entityNoteBeans);
        setQueryDataFolder(queryNotesBean, queryParams);
        return queryNotesBean;
    }

    @Override
    public QueryNotesBean queryAllDeleteNotes(QueryParams queryParams) {
        // The cutoff is the current time minus a fixed span in milliseconds, passed to the DAO
        // with order, limit and offset.
        long deleteTime = System.currentTimeMillis() - 2592000000L;
        List<EntityListNote> entityListNotes = AppDatabase.getDatabase().noteDao()
            .queryDeletedNotes(queryParams.getOrder(), deleteTime, queryParams.getLimit(), queryParams.getOffset());
        List<EntityNoteBean> entityNoteBeans = convertToEntityNoteBean(entityListNotes, queryParams);
        NotesDataHelper notesDataHelper = new NotesDataHelper(HnNotePadApplication.getAppContext());
        List<EntityNoteBean> oldEntityNoteBeans = notesDataHelper.queryOldDeletedNotes(); // 查询旧的回收站数据
        // Without old rows, the DAO order is kept. With old rows, the combined list is sorted by
        // modify time descending (order 0) or create time descending, then by delete time
        // descending. List.sort is stable, so the first sort still orders rows with equal delete
        // times.
        if (oldEntityNoteBeans != null && oldEntityNoteBeans.size() > 0) {
            entityNoteBeans.addAll(oldEntityNoteBeans);
            if (queryParams.getOrder() == 0) {
                entityNoteBeans.sort(Comparator.comparing(EntityNote::getModifyTime).reversed()); // 已修改日期降序排列
            } else {
                entityNoteBeans.sort(Comparator.comparing(EntityNote::getCreateTime).reversed()); // 创建日期降序排列
            }
            entityNoteBeans.sort(Comparator.comparing(EntityNoteBean::getDeleteTime).reversed());
        }
        QueryNotesBean queryNotesBean = new QueryNotesBean();
        queryNotesBean.setEntityNoteList(entityNoteBeans);
        setQueryDataFolder(queryNotesBean, queryParams);
        return queryNotesBean;
    }

    @Override
    public QueryNotesBean queryAllFavoriteNotes(QueryParams queryParams) {
        List<EntityListNote> gEntityNotes = AppDatabase.getDatabase().noteDao()
            .queryFavoriteNotes(queryParams.getLockStatus(), queryParams.getOrder(), queryParams.getLimit(), queryParams.getOffset());
        List<EntityNoteBean> entityNoteBeans = convertToEntityNoteBean(gEntityNotes, queryParams);
        QueryNotesBean queryNotesBean = new QueryNotesBean();
        queryNotesBean.setEntityNoteList(entityNoteBeans);
        setQueryDataFolder(queryNotesBean, queryParams);
        return queryNotesBean;
    }

    @Override
    public QueryNotesBean queryAllFolderNotes(QueryParams queryParams) {
        List<EntityListNote> entityNoteList = AppDatabase.getDatabase().noteDao()
            .queryFolderNotes(queryParams.getOrder(), queryParams.getFolderId(), queryParams.getLockStatus(), queryParams.getLimit(), queryParams.getOffset());
        List<EntityNoteBean> entityNoteBeans = convertToEntityNoteBean(entityNoteList, queryParams);
        List<String> preDefineFolderList = AppDatabase.getDatabase().folderDao().getPredefinedFolderUuids();
        QueryNotesBean queryNotesBean = new QueryNotesBean();
        queryNotesBean.setEntityNoteList(entityNoteBeans);
        int folderLevel = FolderDataController.getLevelByUuid(queryParams.getFolderId());
        // Predefined folders report level -1, the same as the QueryNotesBean default; other
        // folders use the level from FolderDataController, as does a null predefined list.
        queryNotesBean.setFolderLevel(preDefineFolderList != null && preDefineFolderList.contains(queryParams.getFolderId())
            ? -1 : folderLevel);
        setQueryDataFolder(queryNotesBean, queryParams);
        queryNotesBean.oldFormatsNumber = queryParams.getNoteType() == 1
            ? new NotesDataHelper(HnNotePadApplication.getAppContext()).queryMigrationNotesCount() : 0;
        return queryNotesBean;
    }

    @Override
    public QueryNotesBean queryAllHandWriteNotes(QueryParams queryParams) {
        List<EntityListNote> entityNoteList = AppDatabase.getDatabase().noteDao()
            .queryHandWriteNotes(queryParams.getLockStatus(), queryParams.getOrder(), queryParams.getLimit(), queryParams.getOffset());
        List<EntityNoteBean> entityNoteBeans = convertToEntityNoteBean(entityNoteList, queryParams);
        QueryNotesBean queryNotesBean = new QueryNotesBean();
        queryNotesBean.setEntityNoteList(entityNoteBeans);
        setQueryDataFolder(queryNotesBean, queryParams);
        return queryNotesBean;
    }

    @Override
    public QueryNotesBean queryAllLockNotes(QueryParams queryParams) {
        // Unlike the other typed queries, this one passes no lock status to the DAO.
        List<EntityListNote> entityNoteList = AppDatabase.getDatabase().noteDao()
            .queryLockNotes(queryParams.getOrder(), queryParams.getLimit(), queryParams.getOffset());
        List<EntityNoteBean> entityNoteBeans = convertToEntityNoteBean(entityNoteList, queryParams);
        QueryNotesBean queryNotesBean = new QueryNotesBean();
        queryNotesBean.setEntityNoteList(entityNoteBeans);
        setQueryDataFolder(queryNotesBean, queryParams);
        return queryNotesBean;
    }

    @Override
    public QueryNotesBean queryAllNotes(QueryParams queryParams) {
        List<EntityListNote> entityListNotes = AppDatabase.getDatabase().noteDao()
            .queryAllNotes(queryParams.getLockStatus(), queryParams.getOrder(), queryParams.getLimit(), queryParams.getOffset());
        List<EntityNoteBean> entityNoteBeans = convertToEntityNoteBean(entityListNotes, queryParams);
        NotesDataHelper notesDataHelper = null;
        List<EntityNoteBean> oldListData = null;
        // Old notes are read only when isIncludeOld is set and the type is 1 or 10, using the
        // order and the id list [0, 1]. They are appended after the new rows without re-sorting
        // here; only the title sort in updateUI reorders the combined list.
        if (queryParams.isIncludeOld() && (queryParams.getNoteType() == 1
            || queryParams.getNoteType() == 10)) {
            List<Integer> ids = new ArrayList<>();
            ids.add(0);
            ids.add(1);
            notesDataHelper = new NotesDataHelper(HnNotePadApplication.getAppContext());
            oldListData = notesDataHelper.queryOldNotesByOrder(queryParams.getOrder(), false, ids);
        }
        if (queryParams.isIncludeOld() && oldListData != null && oldListData.size() > 0) {
            entityNoteBeans.addAll(oldListData);
        }
        QueryNotesBean queryNotesBean = new QueryNotesBean();
        queryNotesBean.setEntityNoteList(entityNoteBeans);
        setQueryDataFolder(queryNotesBean, queryParams);
        return queryNotesBean;
    }

    @Override
    public QueryNotesBean queryAllTextNotes(QueryParams queryParams) {
        List<EntityListNote> entityListNotes = AppDatabase.getDatabase().noteDao()
            .queryTextNotes(queryParams.getLockStatus(), queryParams.getOrder(), queryParams.getLimit(), queryParams.getOffset());
        List<EntityNoteBean> entityNoteBeans = convertToEntityNoteBean(entityListNotes, queryParams);
        QueryNotesBean queryNotesBean = new QueryNotesBean();
        queryNotesBean.setEntityNoteList(entityNoteBeans);
        setQueryDataFolder(queryNotesBean, queryParams);
        return queryNotesBean;
    }

    @Override
    public QueryNotesBean queryAllVoiceNotes(QueryParams queryParams) {
        List<EntityListNote> entityNoteList = AppDatabase.getDatabase().noteDao()
            .queryVoiceNotes(queryParams.getLockStatus(), queryParams.getOrder(), queryParams.getLimit(), queryParams.getOffset());
        List<EntityNoteBean> entityNoteBeans = convertToEntityNoteBean(entityNoteList, queryParams);
        QueryNotesBean queryNotesBean = new QueryNotesBean();
        queryNotesBean.setEntityNoteList(entityNoteBeans);
        setQueryDataFolder(queryNotesBean, queryParams);
        return queryNotesBean;
    }

}
