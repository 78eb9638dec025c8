/*
 * Runs a note search that first queries local notes and, when the region and image-search checks
 * pass and the search client initialised, merges in image hits returned by that client. A query is
 * wrapped in ExternalQueryTask and runs on the query thread: the local search runs under a lock,
 * may deliver a first partial page, and then hands its list to queryAttachOrResult. queryAttach
 * arms a one-second main-thread timeout and starts an asynchronous client search. The response is
 * parsed, matched against notes in the database, built into image and per-note summary beans,
 * merged with the local list and sorted before onSuccess is posted to the main thread. The report
 * fields written after a merge are read later by mmsReport.
 */
package com.hihonor.notes.search.mmsearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.fusionauth.PasswordAuthManager;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.thread.ThreadPool2;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.brain.searchkit.client.BrainSearchClient;
import com.hihonor.mmsearch.sdksearch.report.SearchReportMsg;
import com.hihonor.mmsearch.sdksearch.report.SearchReporter;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityListNote;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.search.NoteSearchCallback;
import com.hihonor.notes.search.QueryConditionsBean;
import com.hihonor.notes.search.SearchCallback2;
import com.hihonor.notes.search.SearchUtils;
import com.hihonor.notes.search.magicsearch.BaseQueryTask;
import com.hihonor.notes.search.magicsearch.MagicSearchByNoteListener;
import com.hihonor.notes.search.magicsearch.QueryTaskManager;
import com.hihonor.notes.search.magicsearch.QueryThreadManager;

import app.search.local.LocalSearchManager;
import logging2.NotePadLog;
import app.gallatec.GallaTecClient;
import app.order.OrderContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

/**
 * 知一搜索管理类
 *
 */
public class SearchQueryManagerOld implements NoteSearchCallback {
    /**
     * Created by the first getInstance call and never reset in this class, so init and client
     * initialisation run once per instance.
     */
    private static SearchQueryManagerOld sInstance;
    private final String TAG = "SearchQueryManagerOld";
    /**
     * Key under which the client's result map carries the JSON string that dealResult parses.
     */
    private final String QUERY_RESULT_KEY = "data";
    /**
     * Number of characters read after the last slash of an image path as an attachment uuid in
     * getZipPicUuid; 36 is the length of a hyphenated UUID string.
     */
    private final int ATTACH_UUID_LENGTH = 36;
    /**
     * Held for the whole local search in ExternalQueryTask.doQuery, so the local searches of two
     * tasks never overlap.
     */
    private final Object DATA_SYNC_LOCK = new Object();
    /**
     * docCount, totalCount and sessionId are written by setMmsReportInfo after a successful merge
     * and read by the report task in mmsReport, so a report carries the figures of the latest
     * merged image search, or defaults before any.
     */
    private int docCount;
    private int totalCount;
    private String sessionId;
    /**
     * Set only in init; it stays false when the region check fails or init throws, and then
     * queryAttach, mmsReport and preGallaTec return early.
     */
    private boolean isInitSuccess;
    /**
     * handleMessage only delegates, so the handler serves only to post runnables on the main
     * thread: the query timeout and the task-finished callback.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Because init runs here, the first getInstance call also initialises the search client.
     */
    private SearchQueryManagerOld() {
        init();
    }

    /**
     * 得到知一搜索实例
     *
     * @return 知一搜索实例
     */
    public static SearchQueryManagerOld getInstance() {
        // Lazy creation without a lock: the instance is built on the first call from any thread.
        if (sInstance == null) {
            sInstance = new SearchQueryManagerOld();
        }
        return sInstance;
    }

    private void init() {
        // 非大陆不支持图片搜索
        if (!isSupportSearchService()) {
            NotePadLog.error(TAG, "is not support img search");
            return;
        }
        try {
            NotePadLog.info(TAG, "init start");
            // Only a result code of 1 counts as success; any other code leaves the flag false.
            int resultCode = GallaTecClient.getInstance().init(HnNotePadApplication.getAppContext());
            isInitSuccess = resultCode == 1;
            NotePadLog.info(TAG, "init end, resultCode : " + resultCode + " is success : " + isInitSuccess);
        } catch (Exception exception) {
            NotePadLog.error(TAG, "init: Mms Client init occurred Exception");
        } catch (Error error) {
            NotePadLog.error(TAG, "init: Mms Client init occurred Error");
        }
    }

    /**
     * Both the region check and the image-search check must pass; queryAttachOrResult and
     * mmsReport gate the image path on this.
     */
    private boolean isSupportSearchService() {
        return CommonUtils2.isChinaRegion() && CommonUtils2.isImageSearchNeeded();
    }

    /**
     * 搜索
     *
     * @param queryBean       搜索条件
     * @param searchCallback2 回调
     */
    @Override
    public synchronized void query(QueryConditionsBean queryBean, SearchCallback2 searchCallback2) {
        // The lock covers only task submission; the search itself runs later on the query thread
        // inside ExternalQueryTask.doQuery.
        QueryTaskManager.getInstance().startQuery(new ExternalQueryTask(queryBean, searchCallback2));
    }

    @Override
    public void query(String mSearchKey, String tag, MagicSearchByNoteListener listener) {
        // This overload runs no search: it always reports failure to the listener, asynchronously
        // on the query thread.
        QueryThreadManager.getInstance().execute(() -> listener.onFailed());
    }

    /**
     * 图片点击事件上报
     *
     * @param position 位置（第几屏）
     * @param offsetY  偏移量（第几行）
     */
    @Override
    public void docClick(int position, int offsetY) {
        // nothing
    }

    /**
     * 图片点击事件上报
     *
     * @param clickContentType 查询回来结果的点击内容类型
     * @param isClickZip       是否点击的原图地址
     * @param position         位置（第几行）
     * @param offsetY          偏移量
     */
    @Override
    public void mmsReport(String clickContentType, boolean isClickZip, int position, int offsetY) {
        // 非大陆不支持图片搜索
        if (!isSupportSearchService()) {
            NotePadLog.error(TAG, "is not support img search");
            return;
        }
        if (!isInitSuccess) {
            NotePadLog.error(TAG, "mmsReport mms sdk not initialized successfully");
            return;
        }
        ThreadPool2.getInstance().execute(() -> {
            Context context = HnNotePadApplication.getAppContext();
            SearchReportMsg msg = new SearchReportMsg();
            msg.setSessionId(sessionId);
            msg.setDocCount(docCount);
            msg.setTotalCount(totalCount);
            // The field type is "image" when isClickZip is true and "note" otherwise.
            msg.setFieldType(isClickZip ? "image" : "note");
            msg.setClickContentType(clickContentType);
            // Row height is the list item dimension plus 12 dp converted to pixels; for example an
            // 80 px item plus 36 px gives 116 px.
            int itemHeight = (int) context.getResources().getDimension(R.dimen.note_list_item_framelayout_height)
                    + CommonUtils2.dpToPx(context, 12.0F);
            // The screen height in pixels.
            int screenHeight = CommonUtils2.getScreenHeight(context);
            // A click counts as first screen when the rows above it fit inside the screen below
            // the offset. For example, with height 2400, offset 200 and row 116: position 3 gives
            // 2200 − 348 = 1852 > 0, which is true; position 19 gives 2200 − 2204 = −4, which is
            // false.
            boolean isFirstScreen = (screenHeight - offsetY) - itemHeight * position > 0;
            msg.setFisrtScreen(isFirstScreen);
            NotePadLog.info(TAG, "mmsReport isFirstScreen:" + isFirstScreen + " position:" + position);
            SearchReporter.report(context, msg);
        });
    }

    /**
     * 图片搜索预请求
     */
    @Override
    public void preGallaTec() {
        // Warms up the client on a background thread before a search; the callback result is only
        // logged.
        if (!isInitSuccess) {
            NotePadLog.error(TAG, "preGallaTec mms sdk not initialized successfully");
            return;
        }
        ThreadManager.getInstance().submit(() -> {
            NotePadLog.info(TAG, "preGallaTec start");
            BrainSearchClient.getInstance(HnNotePadApplication.getAppContext())
                    .preMmSearch(result -> NotePadLog.info(TAG, "preGallaTec end"));
        });
    }

    /**
     * 关闭图片搜索
     *
     * @param isOpen 是否开启图片搜索
     */
    public void closeSearchClient(boolean isOpen) {
        // nothing
    }

    @Override
    public void setPictureOvertime(int overtime) {
        // nothing
    }

    /**
     * Without a usable client, the local result is delivered unchanged so the caller still
     * receives a callback.
     */
    private void queryAttach(List<EntityNoteBean> searchResult, QueryConditionsBean queryBean,
                             SearchCallback2 searchCallback2) {
        if (!isInitSuccess) {
            NotePadLog.error(TAG, "insert mms sdk not initialized successfully :" + (searchResult != null ? searchResult.size() : -1));
            ThreadManager.getInstance().postToMain(() -> searchCallback2.onSuccess(searchResult, null, queryBean));
            return;
        }
        // Flag shared by the timeout runnable and the client callback: once the timeout has
        // delivered the local list, a late response is dropped instead of producing a second
        // delivery.
        AtomicBoolean isQueryTimeOut = new AtomicBoolean(false);
        Runnable timeoutTask = () -> {
            isQueryTimeOut.set(true);
            ThreadManager.getInstance().postToMain(() -> searchCallback2.onSuccess(searchResult, null, queryBean));
        };
        // If the client has not answered within 1000 ms, the timeout posts the local result alone.
        mHandler.postDelayed(timeoutTask, 1000);

        String mSearchKey = queryBean.getSearchKey();

        NotePadLog.info(TAG, "query start");
        BrainSearchClient.getInstance(HnNotePadApplication.getAppContext())
                .searchAll2(new OrderContext(mSearchKey), result -> {
                    // Treated as main thread when there is no main looper or the callback runs on
                    // it; in that case the database work in dealResult is moved to a worker
                    // thread.
                    boolean isMainThread = Looper.getMainLooper() == null
                            || Thread.currentThread() == Looper.getMainLooper().getThread();
                    NotePadLog.info(TAG, "query is time out:" + isQueryTimeOut.get());
                    // Clears the pending timeout of this query only.
                    mHandler.removeCallbacks(timeoutTask);
                    // A response arriving after the timeout has fired is ignored, since the
                    // fallback was already delivered.
                    if (isQueryTimeOut.get()) {
                        return;
                    }
                    NotePadLog.info(TAG, "query search mms all response, is need switch thread:" + isMainThread);
                    if (isMainThread) {
                        ThreadManager.getInstance().submit(() -> {
                            // The flag is checked again because the timeout can fire between
                            // submitting this job and the worker running it.
                            if (isQueryTimeOut.get()) {
                                NotePadLog.info(TAG, "query is time out.");
                                return;
                            }
                            dealResult(searchResult, queryBean, searchCallback2, result);
                        });
                    } else {
                        dealResult(searchResult, queryBean, searchCallback2, result);
                    }
                });
    }

    /**
     * Merges the client response into the local list. Empty responses, no matched notes and JSON
     * parse errors all post the unchanged local list instead.
     */
    private void dealResult(List<EntityNoteBean> searchResult, QueryConditionsBean queryBean,
                            SearchCallback2 searchCallback2, Map<String, Object> result) {
        try {
            if (result == null || result.size() == 0 || result.get(QUERY_RESULT_KEY) == null) {
                NotePadLog.info(TAG, "query result is empty");
                ThreadManager.getInstance().postToMain(
                        () -> searchCallback2.onSuccess(searchResult, null, queryBean));
                return;
            }
            String mSearchKey = queryBean.getSearchKey();
            String jsonResult = null;
            if (result.get(QUERY_RESULT_KEY) instanceof String) {
                jsonResult = (String) result.get(QUERY_RESULT_KEY);
            }
            if (jsonResult == null) {
                return;
            }
            // A malformed string throws JsonSyntaxException, which the catch below turns into the
            // local-only result.
            QueryBeanForOld queryBeanForOld = (QueryBeanForOld) JsonUtils2.fromJsonType(jsonResult,
                    QueryBeanForOld.class);

            // Holds one bean for each image hit that matched a stored note and passed the query
            // filters.
            List<EntityNoteBean> picResult = getPicResult(queryBeanForOld, queryBean);
            if (picResult.size() == 0) {
                ThreadManager.getInstance().postToMain(() -> searchCallback2.onSuccess(searchResult, null, queryBean));
                NotePadLog.info(TAG, "query mms result not match note");
                return;
            }
            // Image beans are grouped per note into summary beans, merged with the local notes and
            // sorted; the image beans themselves are then appended after that sorted list.
            Map<String, List<EntityNoteBean>> noteResultMap = groupByNoteId(picResult);
            List<EntityNoteBean> picResultStatistics = getStatisticsResult(noteResultMap, mSearchKey);
            List<EntityNoteBean> noteResultStatistics = noteSortList(searchResult, picResultStatistics);

            // For example, with local notes [A, B] and a summary for note C, the result is the
            // three notes sorted and ranked by match, followed by every image bean of C.
            List<EntityNoteBean> sortedResult = sortByMatchContent(noteResultStatistics, mSearchKey);
            sortedResult.addAll(picResult);
            // Report fields are refreshed only on this successful merge path.
            setMmsReportInfo(queryBeanForOld);
            ThreadManager.getInstance().postToMain(
                    () -> searchCallback2.onSuccess(sortedResult, null, queryBean));
        } catch (JsonSyntaxException exception) {
            ThreadManager.getInstance().postToMain(() -> searchCallback2.onSuccess(searchResult, null, queryBean));
            NotePadLog.error(TAG, "query json parse error");
        }
    }

    /**
     * Builds one summary bean per note, copied from that note's first image bean. picNum is the
     * number of image hits. The magic search type is 2 when the title or searchContent contains
     * the key, otherwise 3. For example, a note with three hits and "cat" in its title yields one
     * bean of type 2 with picNum 3.
     */
    private List<EntityNoteBean> getStatisticsResult(Map<String, List<EntityNoteBean>> mMapSameNote, String mSearchKey) {
        NotePadLog.info(TAG, "getStatisticsResult note size  :" + mMapSameNote.size());

        List<EntityNoteBean> mPicResult = new ArrayList<>();
        if (mMapSameNote.size() == 0) {
            NotePadLog.info(TAG, "getStatisticsResult has not note");
            return mPicResult;
        }
        for (Map.Entry<String, List<EntityNoteBean>> entry : mMapSameNote.entrySet()) {
            List<EntityNoteBean> mListSameNote = entry.getValue();
            // Empty groups or a null first element are skipped, so a note then has no summary
            // bean.
            if (mListSameNote == null || mListSameNote.size() == 0 || mListSameNote.get(0) == null) {
                continue;
            }
            EntityNoteBean mStatisticsNote = mListSameNote.get(0);
            EntityNoteBean mStatisticsBean = new EntityNoteBean();
            mStatisticsBean.syncFromInSearch(mStatisticsNote);
            // String.contains is a case-sensitive substring test.
            if ((!TextUtils.isEmpty(mStatisticsNote.title) && mStatisticsNote.title.contains(mSearchKey))
                    || (!TextUtils.isEmpty(mStatisticsNote.searchContent)
                    && mStatisticsNote.searchContent.contains(mSearchKey))) {
                mStatisticsBean.setMagicSearchType(2);
            } else {
                mStatisticsBean.setMagicSearchType(3);
            }
            mStatisticsBean.setPicNum(mListSameNote.size());
            mStatisticsBean.firstAttachUuid = mStatisticsNote.firstAttachUuid;
            mStatisticsBean.setMsPicUuid(mStatisticsNote.getMsPicUuid());
            mStatisticsBean.setContentType(mStatisticsNote.getContentType());
            mPicResult.add(mStatisticsBean);
        }
        return mPicResult;
    }

    /**
     * 图片根据note uuid 分组
     *
     * @param picResult 查询数据库图片结果
     * @return Map<String, List < EntityNoteBean>> 图片信息
     */
    private Map<String, List<EntityNoteBean>> groupByNoteId(List<EntityNoteBean> picResult) {
        // HashMap groups have no defined order; noteSortList later re-sorts the summaries, so the
        // order here does not reach the caller.
        Map<String, List<EntityNoteBean>> mapSameNote = new HashMap<>();
        for (EntityNoteBean entityNoteBean : picResult) {
            if (entityNoteBean == null) {
                continue;
            }
            if (mapSameNote.get(entityNoteBean.uuid) == null) {
                mapSameNote.put(entityNoteBean.uuid, new ArrayList<>());
            }
            mapSameNote.get(entityNoteBean.uuid).add(entityNoteBean);
        }
        return mapSameNote;
    }

    /**
     * 获取符合条件的图片结果
     *
     * @param queryForOld 图片查询sdk 结果
     * @param queryBean       查询条件
     * @return List<EntityNoteBean> 图片结果
     */
    private List<EntityNoteBean> getPicResult(QueryBeanForOld queryForOld, QueryConditionsBean queryBean) {
        // Returns an empty list, never null, for a null response, empty data or an unsuccessful
        // response; the caller then falls back to the local result.
        List<EntityNoteBean> mPicResult = new ArrayList<>();
        if (queryForOld == null) {
            NotePadLog.info(TAG, "getPicResult mmsResult is null");
            return mPicResult;
        }
        List<QueryBeanForOld.SearchBean> listBean = queryForOld.getData();
        if (listBean == null || listBean.size() == 0) {
            NotePadLog.info(TAG, "getPicResult mms result is empty");
            return mPicResult;
        }
        if (!queryForOld.isSuccessful()) {
            NotePadLog.error(TAG, "getPicResult failure : " + queryForOld.getErrMessage());
            return mPicResult;
        }

        // Item ids are used as note uuids in the database lookup below; blank ids are left out of
        // the query.
        List<String> mListPicUuid = new ArrayList<>();
        for (QueryBeanForOld.SearchBean searchBean : listBean) {
            if (searchBean == null || TextUtils.isEmpty(searchBean.getItemId())) {
                continue;
            }
            mListPicUuid.add(searchBean.getItemId());
        }

        List<EntityListNote> mListPicNote;
        List<Integer> noteTypes = new ArrayList<>();
        // With data-show type 1, notes of types 0 and 1 are both loaded; otherwise only type 1 for
        // query note type 15, else only type 0.
        if (LockedPreferenceUtils.getDataShowType(HnNotePadApplication.getAppContext()) == 1) {
            noteTypes.add(0);
            noteTypes.add(1);
        } else {
            if (queryBean.getNoteType() == 15) {
                noteTypes.add(1);
            } else {
                noteTypes.add(0);
            }
        }
        mListPicNote = AppDatabase.getDatabase().noteDao()
                .getListNotesByUuidsAndTypes(mListPicUuid, noteTypes);

        NotePadLog.info(TAG, "getPicResult mms result size:" + listBean.size());
        // Walks the hits in client order, so picResult keeps that order; two hits on the same note
        // each become their own bean.
        for (QueryBeanForOld.SearchBean searchBean : listBean) {
            if (searchBean == null) {
                continue;
            }
            EntityListNote attach = getNoteByUuidForMms(mListPicNote, searchBean.getItemId());
            // Hits whose note was not loaded or fails the query's filters are dropped.
            if (attach == null || !SearchUtils.matchesNoteQuery(attach, queryBean)) {
                continue;
            }
            EntityNoteBean entityNoteBean = buildNoteBean(searchBean, attach);
            if (entityNoteBean != null) {
                mPicResult.add(entityNoteBean);
            }
        }
        return mPicResult;
    }

    /**
     * Locked notes are rejected unless a password is valid. Note type 12 accepts only deleted
     * notes, and type 10 rejects everything. Other types accept all notes unless folder editing is
     * on; in that case the switch filters by note item type, favourite flag, lock state or folder
     * list, and an empty folder list accepts all.
     */
    private boolean isPicValid(EntityListNote item, QueryConditionsBean bean) {
        boolean isPasswordEnable = PasswordAuthManager.getInstance().isPasswordValid();
        if (item.lockStatus == 1 && !isPasswordEnable) {
            return false;
        }
        int noteType = bean.getNoteType();
        if (noteType == 12) {
            return item.deleteFlag == 1;
        } else if (noteType == 10) {
            return false;
        } else {
            if (!bean.isFolderEdit()) {
                return true;
            }
            switch (noteType) {
                case 6:
                    return item.type == 5
                            || item.type == 6;
                case 2:
                    return item.type != 5
                            && item.type != 6;
                case 13:
                    return item.favorite == 1;
                case 15:
                    return item.lockStatus == 1 && isPasswordEnable;
                default:
                    List<String> mListFolderId = bean.getFolderIds();
                    if (CollectionUtils.isEmpty(mListFolderId)) {
                        return true;
                    }
                    return mListFolderId.contains(item.folderUuid);
            }
        }
    }

    /**
     * 设置来自图片搜索需要上报的info
     *
     * @param queryForOld 查询到的图片结果
     */
    private void setMmsReportInfo(QueryBeanForOld queryForOld) {
        // A null response keeps the previous report values.
        if (queryForOld != null) {
            this.docCount = queryForOld.getDocCount();
            this.totalCount = queryForOld.getTotal();
            this.sessionId = queryForOld.getRequestId();
        }
    }

    /**
     * Linear scan returning the first note with the given uuid, or null when the list is empty or
     * nothing matches.
     */
    private EntityListNote getNoteByUuidForMms(List<EntityListNote> listDbNote, String attachUuid) {
        if (CollectionUtils.isEmpty(listDbNote)) {
            return null;
        }
        for (EntityListNote attach : listDbNote) {
            if (attach != null && TextUtils.equals(attach.uuid, attachUuid)) {
                return attach;
            }
        }
        return null;
    }

    /**
     * Builds the image bean for one hit: it copies the note, attaches its attachments and page
     * count, sizes the image, and resolves the uuid of the attachment to show. It returns null
     * when the hit has no attachment uuid, the attachment is not in the note, or no uuid can be
     * derived from the path.
     */
    private EntityNoteBean buildNoteBean(QueryBeanForOld.SearchBean searchBean, EntityListNote listNoteItem) {
        if (searchBean == null || TextUtils.isEmpty(searchBean.getAttachUuid())) {
            NotePadLog.error(TAG, "buildNoteBean SearchBean is null or attach uuid is null");
            return null;
        }
        List<EntityAttach> mListAttach = listNoteItem.attList;
        List<EntityPage> mListPage = listNoteItem.pageList;
        EntityNoteBean entityNoteBean = new EntityNoteBean();
        entityNoteBean.syncFrom(listNoteItem);
        EntityAttach attachMms = setAttachAndPageSize(entityNoteBean, mListAttach, mListPage, searchBean.getAttachUuid());
        if (attachMms != null) {
            // Uses the on-disk size of the hit's file when it exists as a regular file, otherwise
            // the size stored with the attachment.
            File resourcePicFile = new File(searchBean.getFilePath());
            if (resourcePicFile.exists() && resourcePicFile.isFile()) {
                entityNoteBean.setPicSize(resourcePicFile.length());
            } else {
                entityNoteBean.setPicSize(attachMms.size);
            }
            String msPicUuid = getZipPicUuid(searchBean.getFilePath(), attachMms.uuid,
                    entityNoteBean.uuid);
            if (TextUtils.isEmpty(msPicUuid)) {
                NotePadLog.error(TAG, "buildNoteBean zipPicUuid is null");
                return null;
            }
            entityNoteBean.setMsPicUuid(msPicUuid);
            setNoteFirstAttach(entityNoteBean, listNoteItem.attList, msPicUuid);
            // The derived uuid becomes firstAttachUuid even when setNoteFirstAttach found no
            // attachment with that uuid.
            entityNoteBean.firstAttachUuid = msPicUuid;
            entityNoteBean.setMagicSearchType(1);
            entityNoteBean.setContentType(searchBean.getClickContentType());
        } else {
            NotePadLog.error(TAG, "buildNoteBean attach not exist");
            return null;
        }
        return entityNoteBean;
    }

    /**
     * The first attachment whose uuid equals msPicUuid becomes the first attachment and the
     * thumbnail is cleared; with no match the bean is left unchanged.
     */
    private void setNoteFirstAttach(EntityNoteBean entityNoteBean, List<EntityAttach> listAttach, String msPicUuid) {
        if (CollectionUtils.isEmpty(listAttach)) {
            return;
        }
        for (EntityAttach attach : listAttach) {
            if (attach == null || !TextUtils.equals(attach.uuid, msPicUuid)) {
                continue;
            }
            entityNoteBean.setFirstAttach(attach);
            entityNoteBean.setThumbAttach(null);
            break;
        }
    }

    /**
     * Posts the given list to the callback on the main thread without any image merge.
     */
    private void setResult(QueryConditionsBean queryBean, SearchCallback2 searchCallback2, List<EntityNoteBean> searchResult) {
        ThreadManager.getInstance().postToMain(() -> searchCallback2.onSuccess(searchResult, null, queryBean));
    }

    /**
     * Copies only the search key, part tag and total. With part tag 1 and a total of at least 50,
     * the copy keeps tag 1 with total + 1 (50 gives 51); otherwise it gets tag 3 with the same
     * total.
     */
    private QueryConditionsBean copyQueryConditionsBean(QueryConditionsBean queryBean) {
        QueryConditionsBean tmpQueryBean = new QueryConditionsBean();
        tmpQueryBean.setSearchKey(queryBean.getSearchKey());
        if (queryBean.getPartQueryTag() == 1 && queryBean.getTotal() >= 50) {
            tmpQueryBean.setPartQueryTag(1);
            tmpQueryBean.setTotal(queryBean.getTotal() + 1);
        } else {
            tmpQueryBean.setPartQueryTag(3);
            tmpQueryBean.setTotal(queryBean.getTotal());
        }
        return tmpQueryBean;
    }

    /**
     * Adds to the bean every attachment whose parent is the note, sets writePageNum to the number
     * of pages belonging to the note, and returns the attachment with the hit's uuid; if several
     * match, the last one wins. For example, two matching pages give writePageNum 2.
     */
    private EntityAttach setAttachAndPageSize(EntityNoteBean entityNoteBean, List<EntityAttach> listDbAttach,
                                              List<EntityPage> listDbPage, String attachUuid) {
        // 普通笔记图片
        List<EntityAttach> attachResultList = new ArrayList<>();
        EntityAttach attach = null;
        for (EntityAttach entityAttach : listDbAttach) {
            if (TextUtils.equals(entityNoteBean.uuid, entityAttach.parentUuid)) {
                attachResultList.add(entityAttach);
            }
            if (TextUtils.equals(attachUuid, entityAttach.uuid)) {
                attach = entityAttach;
            }
        }
        // 手写笔记图片
        int writePageNum = 0;
        for (EntityPage entityPage : listDbPage) {
            if (TextUtils.equals(entityNoteBean.uuid, entityPage.noteUuid)) {
                writePageNum = writePageNum + 1;
            }
        }
        entityNoteBean.getAttList().addAll(attachResultList);
        entityNoteBean.writePageNum = writePageNum;
        return attach;
    }

    /**
     * Merges local notes with summary beans. For each summary of a mixed type, the local bean with
     * the same uuid is dropped and its searchContent copied over, so that note appears once.
     */
    private List<EntityNoteBean> noteSortList(List<EntityNoteBean> searchResultNote, List<EntityNoteBean> picResultStatistics) {
        List<EntityNoteBean> result = new ArrayList<>();
        if (searchResultNote != null && searchResultNote.size() > 0) {
            // The loop iterates this copy while removing from result, so removals never disturb
            // the iteration.
            CopyOnWriteArrayList<EntityNoteBean> searchNote = new CopyOnWriteArrayList<>(searchResultNote);
            result.addAll(searchNote);
            for (EntityNoteBean note : picResultStatistics) {
                if (note == null || !note.isMagicMixSearchType()) {
                    continue;
                }
                for (EntityNoteBean item : searchNote) {
                    if (note.uuid.equals(item.uuid)) {
                        note.searchContent = item.searchContent;
                        result.remove(item);
                    }
                }
            }
        }
        result.addAll(picResultStatistics);
        // List.sort is stable, so sorting by modify time and then by the top flag leaves top notes
        // first, newest first within each group. For example, top notes T1 (older) and T2 (newer)
        // and plain note P give T2, T1, P.
        result.sort(Comparator.comparing(EntityNote::getModifyTime).reversed());
        result.sort(Comparator.comparing(EntityNote::getIsTop).reversed());
        return result;
    }

    /**
     * Splits notes into title matches, summary matches and the rest, keeping the input order
     * inside each group and dropping nulls. An empty list or empty key returns the input list
     * itself. For example, with key "cat", [X (summary hit), Y (title hit), Z] becomes [Y, X, Z].
     */
    private List<EntityNoteBean> sortByMatchContent(List<EntityNoteBean> noteList, String queryString) {
        List<EntityNoteBean> resultNoteList = new ArrayList<>();
        List<EntityNoteBean> titleCludNoteList = new ArrayList<>();
        List<EntityNoteBean> contentCludNoteList = new ArrayList<>();
        List<EntityNoteBean> nullCludNoteList = new ArrayList<>();
        if (CollectionUtils.isEmpty(noteList) || TextUtils.isEmpty(queryString)) {
            return noteList;
        }
        for (EntityNoteBean note : noteList) {
            if (note == null) {
                continue;
            }
            String title = note.title;
            if (title != null && title.contains(queryString)) {
                titleCludNoteList.add(note);
                continue;
            }
            String content = note.summary;
            if (content != null && content.contains(queryString)) {
                contentCludNoteList.add(note);
                continue;
            }
            nullCludNoteList.add(note);
        }
        resultNoteList.addAll(titleCludNoteList);
        resultNoteList.addAll(contentCludNoteList);
        resultNoteList.addAll(nullCludNoteList);
        return resultNoteList;
    }

    /**
     * Reads the 36 characters after the last slash of the image path as the attachment uuid, and
     * returns an empty string when the path is empty or too short. When that uuid equals the hit's
     * own attachment uuid, it looks for another attachment of the note instead. That lookup uses
     * the text between the uuid and "_original." wrapped in %, and a hit replaces the result with
     * that attachment's uuid.
     */
    private String getZipPicUuid(String originPath, String currentUuid, String noteUuid) {
        String msPicUuid = "";
        if (TextUtils.isEmpty(originPath)) {
            return msPicUuid;
        }
        int startIndex = originPath.lastIndexOf("/");
        // lastIndexOf gives −1 without a slash, so startIndex + 1 > 0 requires a slash; the strict
        // bound requires at least one character after the uuid. For example, "/x/" plus 36
        // characters plus "_a.jpg" yields the substring from index 3 to 39.
        if (startIndex + 1 > 0 && startIndex + 1 + ATTACH_UUID_LENGTH < originPath.length()) {
            msPicUuid = originPath.substring(startIndex + 1, startIndex + 1 + ATTACH_UUID_LENGTH);
        }
        if (TextUtils.equals(msPicUuid, currentUuid)) {
            NotePadLog.error(TAG, "thumb uuid not found");
            int nameEndIndex = originPath.lastIndexOf("_original.");
            // The "_original." marker must start after the uuid, so the name segment between them
            // is non-empty.
            if (nameEndIndex > startIndex + 1 + ATTACH_UUID_LENGTH && nameEndIndex < originPath.length()) {
                String attachName = "%" + originPath.substring(startIndex + 1 + ATTACH_UUID_LENGTH, nameEndIndex) + "%";
                EntityAttach thumbAttach = AppDatabase.getDatabase().attachDao().getAttachByNoteAndUuid(noteUuid, attachName);
                if (thumbAttach != null) {
                    msPicUuid = thumbAttach.uuid;
                }
            }
        }
        return msPicUuid;
    }

    /**
     * Query task queued through QueryTaskManager. It carries the conditions and callback, runs the
     * local search and any image merge, and signals completion through the callback that doQuery
     * receives.
     */
    public class ExternalQueryTask extends BaseQueryTask {
        QueryConditionsBean mQueryBean;
        SearchCallback2 mListener;

        public ExternalQueryTask(QueryConditionsBean queryBean, SearchCallback2 listener) {
            mQueryBean = queryBean;
            mListener = listener;
            setSearchType(1);
        }

        @Override
        public void doQuery(Consumer cancleCall) {
            // With a missing bean or listener, the task returns before any search or completion
            // signal.
            if (mQueryBean == null || mListener == null) {
                NotePadLog.info(TAG, "query bean or listener is null");
                return;
            }
            QueryThreadManager.getInstance().execute(() -> {
                synchronized (DATA_SYNC_LOCK) {
                    LocalSearchManager localSearchManager = new LocalSearchManager(this);
                    try {
                        NotePadLog.info(TAG, "query notes start");
                        List<EntityNoteBean> searchResult = localSearchManager.search(mQueryBean);
                        // An empty key with tag "all" on the first part delivers the local result
                        // directly, with no image search.
                        if (TextUtils.isEmpty(mQueryBean.getSearchKey()) && mQueryBean.getTag() == "all"
                                && mQueryBean.getPartQueryTag() == 1) {
                            NotePadLog.info(TAG, "query first part notes end");
                            setResult(mQueryBean, mListener, searchResult);
                            return;
                        }

                        // A first part with at least 50 results is delivered at once using a copy
                        // of the conditions. The conditions are then switched to part 2, searched
                        // again, and sent through the image merge. The copy is needed because the
                        // posted callback runs later and would otherwise see the part tag already
                        // changed to 2.
                        if (mQueryBean.getTag() == "all"
                                && mQueryBean.getPartQueryTag() == 1
                                && mQueryBean.getTotal() >= 50) {
                            QueryConditionsBean tmpQueryBean = copyQueryConditionsBean(mQueryBean);
                            setResult(tmpQueryBean, mListener, searchResult);
                            mQueryBean.setPartQueryTag(2);
                            searchResult = localSearchManager.search(mQueryBean);
                            queryAttachOrResult(mQueryBean, mListener, searchResult);
                            NotePadLog.info(TAG, "query notes end");
                            return;
                        }
                        queryAttachOrResult(mQueryBean, mListener, searchResult);
                    } catch (Exception e) {
                        NotePadLog.error(TAG, "query error:" + e.getMessage());
                    } finally {
                        // Runs on every path, including early returns, so task references are
                        // cleared and completion is posted on the main thread. queryAttach returns
                        // before the client answers, so this signal can precede the merged result.
                        localSearchManager.clearTaskRefs();
                        mHandler.post(() -> cancleCall.accept(BaseQueryTask.class));
                    }
                }
            });
        }

        /**
         * Exposes the needCancel flag inherited from BaseQueryTask.
         */
        public boolean isCancel() {
            return needCancel;
        }
    }

    /**
     * Only regions that pass the service check attempt the image merge; elsewhere the local list
     * is delivered as the final result.
     */
    private void queryAttachOrResult(QueryConditionsBean queryBean, SearchCallback2 mListener,
                                     List<EntityNoteBean> searchResult) {
        if (isSupportSearchService()) { // 国内MMS查询
            queryAttach(searchResult, queryBean, mListener);
        } else { //不查询图片结果
            NotePadLog.info(TAG, "is not support img search");
            setResult(queryBean, mListener, searchResult);
        }
    }
}
