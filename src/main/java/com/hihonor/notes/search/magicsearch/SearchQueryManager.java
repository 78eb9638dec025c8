/*
 * Runs note searches against the on-device search service and turns index hits into note beans for
 * the list screen and for in-note search. When the service is missing, syncing or failing, it
 * falls back to a local database search. Each query(...) call wraps its request in a task and
 * passes it to QueryTaskManager. The task runs on the QueryThreadManager pool: it builds a query
 * DSL request from the conditions, pages through the hits, joins them with database rows and posts
 * results through a main-looper Handler. A large list search runs in two parts: the first 50 hits
 * are sent early, and the rest follow merged with PDF and picture hits. The singleton shares the
 * search client, the latest response's report values and the handler across all tasks, and
 * DATA_SYNC_LOCK keeps list searches from overlapping.
 */
package com.hihonor.notes.search.magicsearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.search.SearchLogger;

import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.fusionauth.PasswordAuthManager;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.NotesDataHelper;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.EntityNoteBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityElement;
import com.hihonor.notes.db.entity.EntityFolder;
import com.hihonor.notes.db.entity.EntityListNote;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.search.NoteSearchCallback;
import com.hihonor.notes.search.QueryConditionsBean;
import com.hihonor.notes.search.SearchCallback2;
import com.hihonor.notes.search.SearchResultBean;
import com.hihonor.notes.search.SearchUtils;
import com.hihonor.searchservice.common.errorcode.IndexErrorCode;
import com.hihonor.searchservice.common.transport.GlobalItem;
import com.hihonor.searchservice.common.transport.IndexSchemaType;
import com.hihonor.searchservice.common.transport.SearchResponse;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.searchservice.tool.KitHiviewReportUtil;
import com.hihonor.smartsearch.dev.querydsl.BoolQuery;
import com.hihonor.smartsearch.dev.querydsl.ConstantScoreQuery;
import com.hihonor.smartsearch.dev.querydsl.ContainsQuery;
import com.hihonor.smartsearch.dev.querydsl.FieldValue;
import com.hihonor.smartsearch.dev.querydsl.Highlight;
import com.hihonor.smartsearch.dev.querydsl.sort.SortOrder;
import com.hihonor.smartsearch.dev.response.Explanation;
import com.hihonor.smartsearch.dev.response.HitDoc;

import app.search.local.LocalSearchManager;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Singleton reached through getInstance. Its public entry points are query, docClick, mmsReport,
 * setPictureOvertime, preGallaTec and closeSearchClient; every query shape, paging loop and
 * database join stays private to it.
 */
public class SearchQueryManager implements NoteSearchCallback {
    private static final String TAG = "SearchQueryManager";

    private static final int DELAY_RELEASE = 121;

    /**
     * Result-kind markers written with setMagicSearchType. 1 marks one row per matched picture, 2
     * a text hit, 3 a note found only through its pictures, 4 a note found only through a PDF, and
     * 5 a PDF-only note that also had a picture hit.
     */
    public static final int SEARCH_TYPE_PICTURE = 1;
    public static final int SEARCH_TYPE_TEXT = 2;
    public static final int SEARCH_TYPE_ONLY_PICTURE = 3;
    public static final int SEARCH_TYPE_ONLY_PDF = 4;
    public static final int SEARCH_TYPE_PDF_PICTURE = 5;
    private final String FIELD_IMAGE = "image";
    private final String FIELD_NOTE = "note";
    /**
     * Number of leading characters getZipPicUuid keeps from an attachment file name as the picture
     * id.
     */
    private final int ATTACH_UUID_LENGTH = 36;

    /**
     * Shared by every task. initSearchClient refreshes it from MagicSearchDispatcher before each
     * query, and docClick, mmsReport and isSupportSearchService read whatever value it last held.
     */
    private SearchServiceClient mServiceClient;
    /**
     * Created lazily by buildOldNotes the first time type 100 notes turn up, then reused.
     */
    private NotesDataHelper mNotesDataHelper;
    /**
     * docCount, totalCount and sessionId hold the values of the most recent response page. report
     * writes them on query threads and mmsReport reads them on a SearchThreadManager thread, so a
     * click report carries the figures of the last search page read.
     */
    private long docCount;
    private long totalCount;
    private String sessionId;
    /**
     * Held for the whole body of each ExternalQueryTask, so two list searches never run their
     * service and database steps at the same time, even when the pool has several threads.
     */
    private final Object DATA_SYNC_LOCK = new Object();
    /**
     * Timeout passed with each picture page request; setPictureOvertime replaces it, and the new
     * value applies from the next request on.
     */
    private int mImageOverTime = 200;

    /**
     * Main-looper handler shared by all tasks. It carries the InternalQueryTask timeout, every
     * listener callback posted by sendResult and the ExternalQueryTask completion callback. Both
     * InternalQueryTask and sendResult clear everything pending on it with
     * removeCallbacksAndMessages(null).
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Written on the main thread when the in-note timeout fires and read on the query thread;
     * volatile makes the write visible there without a lock.
     */
    private volatile boolean isTimeOut;

    private volatile boolean mIsPreLoadSuccess;

    private SearchQueryManager() {
    }

    /**
     * Returns the one shared instance, which the JVM creates when SingletonHolder is first loaded
     * by this call.
     */
    public static SearchQueryManager getInstance() {
        return SingletonHolder.getInstance();
    }

    private static class SingletonHolder {
        private static final SearchQueryManager INSTANCE = new SearchQueryManager();

        static SearchQueryManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Searches inside one note. It finds the index entries of the given note that match the
     * keyword and reports each hit's page, element and attachment ids plus its matched words to a
     * MagicSearchByNoteListener. If the service has not answered within 1000 ms, it reports
     * failure instead.
     */
    class InternalQueryTask extends BaseQueryTask {
        /**
         * Set once in the constructor and read on the pool thread by doQuery.
         */
        String mKeyword;
        String mNoteId;
        MagicSearchByNoteListener mListener;

        public InternalQueryTask(String keyword, String noteId, MagicSearchByNoteListener listener) {
            mKeyword = keyword;
            mListener = listener;
            mNoteId = noteId;
            // Search type 0 marks this in-note task; ExternalQueryTask sets 1.
            setSearchType(0);
        }

        @Override
        public void doQuery(Consumer consumer) {
            QueryThreadManager.getInstance().execute(() -> {
                long start = System.currentTimeMillis();
                try {
                    if (!TextUtils.isEmpty(mKeyword)) {
                        // Reports the keyword length with state 1 for a single word and 2 when the
                        // keyword holds a space; for example, "a b" reports state 2 with length 3.
                        boolean isKeywordWithoutSpace = !mKeyword.contains(" ");
                        int state = isKeywordWithoutSpace ? 1 : 2;
                        NotePadReporter.reportTypeLength(state, mKeyword.length());
                    }
                    SearchLogger.logDebug(TAG, "InternalQueryTask doQuery: query start");
                    // Refreshes the shared client before the check below, because a client closed
                    // after an earlier query would otherwise be reused.
                    initSearchClient();
                    if (!isSupportSearchService()) {
                        SearchLogger.logWarning(TAG, "query: not support searchkit search");
                        // With no client there is nothing to query, so the listener gets onFailed
                        // at once and no timeout is armed.
                        mListener.onFailed();
                        return;
                    }
                    if (mServiceClient == null) {
                        mListener.onFailed();
                        return;
                    }
                    // Arms the timeout. After 1000 ms on the main thread it sets isTimeOut and,
                    // unless the task was canceled, sends onFailed from a pool thread. The flag is
                    // reset first because the field is shared by every in-note task.
                    isTimeOut = false;
                    mHandler.postDelayed(() -> {
                        isTimeOut = true;
                        if (needCancel) {
                            SearchLogger.logWarning(TAG, "canceled InternalQueryTask in step0");
                            return;
                        }
                        QueryThreadManager.getInstance().execute(() -> mListener.onFailed());
                    }, 1000L);

                    // Filled by getSearchHitDocById across all pages; it stays empty when the note
                    // has no matching entries.
                    List<HitDoc> hitDocList = new ArrayList<>();
                    // Blocking paged fetch. It returns false when a response is missing or reports
                    // an error, and true even when no hit is found.
                    boolean result = getSearchHitDocById(mKeyword, mNoteId, hitDocList);
                    // The requests for this query are done, so the dispatcher may schedule closing
                    // the client.
                    MagicSearchDispatcher.getInstance().scheduleClientClose();
                    // 取消超时时间 正常返回
                    mHandler.removeCallbacksAndMessages(null);
                    // From here the timeout cannot fire any more, so isTimeOut reflects whether it
                    // fired before the clear.
                    SearchLogger.logDebug(TAG, "query is time out:" + isTimeOut);
                    // 已经超时 不需要填充数据
                    if (isTimeOut || !result) {
                        if (needCancel) {
                            SearchLogger.logWarning(TAG, "canceled InternalQueryTask in step2");
                        } else if (!isTimeOut) {
                            mListener.onFailed();
                        }
                        return;
                    }
                    // Each hit becomes at most one QueryResultBean. Hits with no document, no
                    // GlobalItem or no usable note id are skipped, so the list can be shorter than
                    // hitDocList.
                    List<QueryResultBean> resultBeans = new ArrayList<>();
                    // deal search result.
                    for (HitDoc hitDoc : hitDocList) {
                        // 判断是否为空
                        if (hitDoc == null || hitDoc.doc() == null) {
                            // A hit with no document carries no ids to report.
                            continue;
                        }
                        GlobalItem attachItem = hitDoc.doc(GlobalItem.class);
                        if (attachItem == null) {
                            continue;
                        }
                        // Matched words for this hit, gathered from the explanation and later
                        // turned into a set, which removes repeats.
                        List<String> descHit = new ArrayList<>();
                        Explanation exp = hitDoc.explanation();
                        // Collects the words the service reports as matched in content,
                        // description, OCR text, tag names and noteSearchContent, both
                        // single-field and multi-field hits, so the UI can highlight them.
                        if (exp != null) {
                            descHit.addAll(exp.getFieldHit("content"));
                            descHit.addAll(exp.getFieldHit("description"));
                            descHit.addAll(exp.getFieldHit("ocr_text"));
                            descHit.addAll(exp.getFieldHit("tag_name"));
                            descHit.addAll(exp.getFieldHit("noteSearchContent"));
                            descHit.addAll(exp.getMultiFieldHit("noteSearchContent"));
                            descHit.addAll(exp.getMultiFieldHit("content"));
                            descHit.addAll(exp.getMultiFieldHit("description"));
                        }
                        // When the explanation gives no words, the typed keyword split on spaces
                        // is used instead. For example, "red car" yields red and car, so the note
                        // view still has words to highlight.
                        if (CollectionUtils.isEmpty(descHit) && !TextUtils.isEmpty(mKeyword)) {
                            SearchLogger.logDebug(TAG, "kit search no return keywords");
                            // 获取查询词
                            String[] searchKeys = mKeyword.split(" ");
                            if (searchKeys != null && searchKeys.length > 0) {
                                descHit.addAll(Arrays.asList(searchKeys));
                                SearchLogger.logDebug(TAG, "use input key");
                            }
                        }
                        // buildQueryResult picks the note id by entry kind and copies the page,
                        // element and attachment ids.
                        GlobalItem item = hitDoc.doc(GlobalItem.class);
                        QueryResultBean queryResultBean = buildQueryResult(item, descHit);
                        if (queryResultBean != null) {
                            resultBeans.add(queryResultBean);
                        }
                    }
                    // A cancel that arrives while results are being built suppresses onSuccess, so
                    // a newer task's results are not overwritten.
                    if (needCancel) {
                        SearchLogger.logWarning(TAG, "canceled InternalQueryTask in step1");
                        return;
                    }
                    // Sent from the pool thread, not the main thread, unlike the list search
                    // results.
                    mListener.onSuccess(resultBeans);
                } catch (Exception e) {
                    // Any exception, including one thrown by the service client, ends in onFailed
                    // unless the task was canceled.
                    SearchLogger.logWarning(TAG, "search kit query error " + e.getMessage());
                    if (needCancel) {
                        SearchLogger.logWarning(TAG, "canceled InternalQueryTask in step3");
                        return;
                    }
                    mListener.onFailed();
                } finally {
                    // Reported for every run, including failures and cancels.
                    NotePadReporter.reportHandWriteSearchCostEvent(start);
                    // Posted through ThreadManager rather than mHandler, so the
                    // removeCallbacksAndMessages calls on mHandler do not drop it.
                    ThreadManager.getInstance().postToMain(() -> consumer.accept(BaseQueryTask.class));
                }
            });
        }
    }

    /**
     * Runs a list search described by QueryConditionsBean and reports note beans, match details
     * and paging state through SearchCallback2. It uses the search service where possible and the
     * local database otherwise.
     */
    public class ExternalQueryTask extends BaseQueryTask {
        QueryConditionsBean mQueryBean;
        SearchCallback2 mListener;

        /**
         * The bean is kept by reference; the search steps below write total, tag, order and hit
         * counts into it.
         */
        public ExternalQueryTask(QueryConditionsBean queryBean, SearchCallback2 listener) {
            mQueryBean = queryBean;
            mListener = listener;
            setSearchType(1);
        }

        @Override
        public void doQuery(Consumer consumer) {
            // With no conditions or no listener, the task returns before anything is queued and
            // consumer is not called.
            if (mQueryBean == null || mListener == null) {
                return;
            }
            QueryThreadManager.getInstance().execute(() -> {
                // The lock covers tag searches, local fallback and service queries alike, so a new
                // task waits until the previous one has posted its completion.
                synchronized (DATA_SYNC_LOCK) {
                    long start = System.currentTimeMillis();
                    LocalSearchManager localSearchManager = null;
                    try {
                        // The query flag picks the search shape, and the tag is the label filter
                        // that the index queries use unless it is "all".
                        NotePadLog.info(TAG, "ExternalQueryTask doQuery start: "
                                + mQueryBean.getQueryFlag() + " tag = " + mQueryBean.getTag());
                        // 标签跳转搜索
                        if (mQueryBean.getQueryFlag() == 7) {
                            // Flag 7 never reaches the index. LocalSearchManager answers it
                            // directly, and no fallback or cost report runs because the finally
                            // block checks the search key.
                            localSearchManager = new LocalSearchManager(this);
                            List<EntityNoteBean> list = localSearchManager.search(mQueryBean);
                            if (!needCancel) {
                                // Tag searches send no match details, only the notes.
                                sendResult(mListener, list, null, mQueryBean);
                                NotePadLog.info(TAG, "query in tag");
                            } else {
                                NotePadLog.error(TAG, "ExternalQueryTask canceled from step1");
                            }
                            // The finally block still runs after this return, releasing the local
                            // manager and posting completion.
                            return;
                        }

                        String key = mQueryBean.getSearchKey();
                        // An empty key sends an empty list instead of running a query; a canceled
                        // task sends nothing.
                        if (TextUtils.isEmpty(key)) {
                            NotePadLog.info(TAG, "searchKey empty, needCancel = " + needCancel);
                            if (!needCancel) {
                                sendResult(mListener, new ArrayList<>(), null, mQueryBean);
                            }
                            return;
                        }

                        // Fetched after the early exits, so tag and empty-key searches never touch
                        // the client.
                        initSearchClient();
                        // While the client is missing or the index is syncing, the search is
                        // answered from the database. SearchIndexManager first receives
                        // setCancelForQuery(true).
                        if (mServiceClient == null || SearchIndexManager.getInstance().isSyncing()) {
                            NotePadLog.error(TAG, "ServiceClient is null or syncing: "
                                    + SearchIndexManager.getInstance().isSyncing());
                            // 查询本地数据
                            SearchIndexManager.getInstance().setCancelForQuery(true);
                            // A null manager makes dealLocalNoteData create its own, bound to this
                            // task for cancel checks.
                            dealLocalNoteData(this, mListener, null, mQueryBean);
                            return;
                        }
                        // False means a service request failed. Tag 2 means the first part was
                        // already delivered, so the local fallback is skipped and the delivered
                        // results stand.
                        if (!getAllSearchHitDoc(mQueryBean, mListener)) {
                            // 当查询不成功时，继续查询本地数据
                            if (mQueryBean.getPartQueryTag() != 2) {
                                dealLocalNoteData(this, mListener, null, mQueryBean);
                            }
                        }
                    } catch (Exception e) {
                        // 发生报错，查询本地数据
                        NotePadLog.error(TAG, "query error:" + e.getMessage());
                        // The same rule applies on exceptions: once the second part is running,
                        // the delivered first part is kept instead of being replaced by local
                        // results.
                        if (mQueryBean.getPartQueryTag() != 2) {
                            dealLocalNoteData(this, mListener, localSearchManager, mQueryBean);
                        }
                    } finally {
                        // Cost and hit-count reports only cover searches with a key; the hit
                        // counts were written into the bean by the merge steps.
                        if (!TextUtils.isEmpty(mQueryBean.getSearchKey())) {
                            NotePadReporter.reportListSearchCostEvent(start);
                            NotePadReporter.reportTypeTriple(mQueryBean.getTextHitNum(), mQueryBean.getPdfHitNum(),
                                    mQueryBean.getPicHitNum());
                        }
                        // release local resource.
                        if (localSearchManager != null) {
                            // Releases the references the local manager holds to this task.
                            localSearchManager.clearTaskRefs();
                        }
                        // Posted on the same handler after any result this task posted, so
                        // completion is seen after the results.
                        mHandler.post(() -> consumer.accept(BaseQueryTask.class));
                    }
                }
            });
        }

        /**
         * Read by dealLocalNoteData between passes to stop local work for a canceled task.
         */
        public boolean isCancel() {
            return needCancel;
        }
    }

    /**
     * Runs the service part of a list search. It fetches text hits, merges PDF and picture hits,
     * sends the first result at once and, for a large first-screen search, fetches and sends the
     * rest. It returns false only when a service request fails; a canceled task returns true so
     * the caller does not fall back to local search.
     */
    private boolean getAllSearchHitDoc(QueryConditionsBean queryBean, SearchCallback2 listener) {
        List<HitDoc> hitDocList = new ArrayList<>();
        List<SearchResultBean> searchBeans = new ArrayList<>();
        List<EntityNoteBean> noteBeans;
        // 获取用户设置列表排序类型
        int order = (int) NotesUtils.getSortMode(HnNotePadApplication.getInstance());
        // Order 0 sorts by modification time and any other value by creation time, both in the
        // service sort and in the local sorts.
        queryBean.setOrder(order);

        // Starts at offset 0. With tag 1 this fetches only the first 50 hits and stores the
        // service total in queryBean.
        boolean ret = getAllSearchHitDoc(queryBean, hitDocList, 0);
        // A cancel during paging returns true without sending anything, so neither a result nor a
        // local fallback reaches the listener.
        if (QueryTaskManager.getInstance().isCurrentTaskNeedCancel()) {
            return true;
        }
        if (!ret) {
            return false;
        }
        // Records the number of text hits for the report in the task's finally block.
        queryBean.setTextHitNum(hitDocList.size());
        // Collects the first-part note ids. The second part uses them to keep those notes out of
        // its PDF query and to limit its picture query to them.
        HashSet<String> noteIdSet = new HashSet<>();
        // The merge resets queryBean's total to the merged note count and may set tag 3.
        noteBeans = mergeTextAndPicResult(noteIdSet, queryBean, hitDocList, searchBeans);
        // After this log the first result is sent at once, as a copy, so later changes to
        // queryBean in the second part do not alter the bean the listener already holds.
        NotePadLog.info(TAG, "first part query end:" + noteBeans.size()
                + " , " + queryBean.getTotal());
        // 提前上屏
        sendResult(listener, noteBeans, searchBeans, copyQueryConditionsBean(queryBean, noteBeans.size()));

        // The merge has replaced the total with the merged count, so the second part runs only
        // when the first part still yields at least 50 notes. Example: 50 hits with distinct ids
        // and no pictures give total 50, so the tag becomes 2 and hits from offset 50 on are
        // fetched in pages of 200.
        if (queryBean.getPartQueryTag() == 1 && queryBean.getTotal() >= 50) {
            queryBean.setPartQueryTag(2);
            // Reused for the second part; the first-part hits already live in noteBeans and
            // searchBeans.
            hitDocList.clear();
            ret = getAllSearchHitDoc(queryBean, hitDocList, 50);
            if (!ret) {
                // When the rest fails, the first part is sent again as the final result. False is
                // returned, and the caller skips its fallback because the tag is now 2.
                sendResult(listener, noteBeans, searchBeans, queryBean);
                NotePadReporter.reportHandWritingQuantity(noteBeans);
                return false;
            }
            // searchBeans keeps growing, so the listener gets match details for both parts.
            List<EntityNoteBean> partBeans = mergeTextAndPicResult(noteIdSet, queryBean, hitDocList, searchBeans);
            if (CollectionUtils.isNotEmpty(partBeans)) {
                // The merge set the total to the size of the second part, so adding the first
                // part's size gives the full count. For example, 50 first-part notes and 30 more
                // give 80.
                queryBean.setTotal(queryBean.getTotal() + noteBeans.size());
                noteBeans.addAll(partBeans);
            }
            // Sends the combined list with the live queryBean, whose tag is now 2, or 3 when
            // picture rows were added.
            sendResult(listener, noteBeans, searchBeans, queryBean);
            NotePadReporter.reportHandWritingQuantity(noteBeans);
            NotePadLog.info(TAG, "getAllSearchHitDoc end");
            return true;
        }
        // Reached when the search was not split. The result already went out above, and its copy
        // carried tag 3.
        NotePadReporter.reportHandWritingQuantity(noteBeans);
        NotePadLog.info(TAG, "query end:" + queryBean.getPartQueryTag());
        return true;
    }

    /**
     * Turns one batch of text hits into note beans and adds PDF and picture results. The list
     * order is text notes, then PDF-only notes, then picture-only notes, then one row per matched
     * picture. It also rewrites queryBean's total and may set its tag to 3, which the callers read
     * afterwards.
     */
    private List<EntityNoteBean> mergeTextAndPicResult(Set<String> noteSet, QueryConditionsBean queryBean,
            List<HitDoc> hitDocList, List<SearchResultBean> searchBeans) {
        // Folders with status 1 supply the folder names and colors set on each bean.
        List<EntityFolder> folders = AppDatabase.getDatabase().folderDao().getFoldersByStatus(1);
        Set<String> excludeNoteIds = new HashSet<>();
        // Also appends one SearchResultBean per text hit to searchBeans.
        Map<String, EntityNoteBean> resultMap = dealSuccessResult(hitDocList, queryBean, searchBeans, folders);
        List<EntityNoteBean> noteBeans;
        if (!resultMap.values().isEmpty()) {
            noteBeans = new ArrayList<>(resultMap.values());
            // Notes found by text are excluded from the PDF query below, so a note never appears
            // twice.
            excludeNoteIds.addAll(resultMap.keySet());
            // In old search mode the service sends hits unsorted, so the text notes are sorted
            // here by time, pin and match kind.
            if (MagicSearchDispatcher.getInstance().isUsingOldSearch()) {
                noteBeans = sortByMatchContent(noteBeans, searchBeans, queryBean.getOrder());
            }
        } else {
            noteBeans = new ArrayList<>();
        }
        // True for the first part of a large search. PDFs are skipped, and picture hits are only
        // counted on the notes already found.
        boolean isPartQuery = queryBean.getPartQueryTag() == 1 && queryBean.getTotal() >= 50;
        if (isPartQuery) {
            // Remembered for the second part, where these ids are excluded from PDFs and restrict
            // the picture query.
            noteSet.addAll(resultMap.keySet());
        }
        // In a second part this adds the first-part ids, so the PDF query skips notes already
        // delivered.
        excludeNoteIds.addAll(noteSet);
        if (!isPartQuery) {
            // dealPdfQuery also moves the PDF notes into resultMap, so the picture step treats
            // them as found.
            List<EntityNoteBean> pdfBeans = dealPdfQuery(queryBean, resultMap, folders, excludeNoteIds);
            if (CollectionUtils.isNotEmpty(pdfBeans)) {
                noteBeans.addAll(pdfBeans);
            }
        }
        // Flag 9 never gets pictures; other flags need picture search support from the dispatcher.
        if (MagicSearchDispatcher.getInstance().isPicSearchSupported() && queryBean.getQueryFlag() != 9) {
            Map<String, EntityNoteBean> picMap = new HashMap<>();
            // A non-empty noteSet limits the picture query to first-part notes.
            List<EntityNoteBean> picBeans = dealPictureQuery(queryBean, resultMap, picMap, folders, noteSet);
            if (CollectionUtils.isNotEmpty(picBeans)) {
                noteBeans.addAll(picBeans);
            }
            // The total counts notes only; the picture rows appended below are not included. For
            // example, 3 text notes, 2 picture-only notes and 4 picture rows give total 5 and a
            // list of 9.
            queryBean.setTotal(noteBeans.size());
            if (!isPartQuery && picMap.size() > 0) {
                // Adding the picture rows ends paging: tag 3 tells the caller and the listener
                // that no part follows.
                queryBean.setPartQueryTag(3);
                noteBeans.addAll(new ArrayList<>(picMap.values()));
            }
            NotePadLog.info(TAG, "query success, size: " + noteBeans.size());
            return noteBeans;
        }
        // Without picture search, a tag 1 query whose merged total stayed under 50 is marked
        // complete.
        if (queryBean.getPartQueryTag() == 1 && !isPartQuery) {
            queryBean.setPartQueryTag(3);
        }
        queryBean.setTotal(noteBeans.size());
        return noteBeans;
    }

    /**
     * Fetches PDF hits for notes not yet found and keeps one bean per note. It drops notes that
     * fail the query conditions and returns the rest sorted, or null when none is left. Kept notes
     * are also put into resultMap, so the picture step treats them as already found.
     */
    private List<EntityNoteBean> dealPdfQuery(QueryConditionsBean queryBean, Map<String, EntityNoteBean> resultMap,
            List<EntityFolder> folders, Set<String> excludeNoteIds) {
        List<HitDoc> newHitDocList = new ArrayList<>();
        // Pages through PDF hits, skipping any note in excludeNoteIds.
        boolean result = getPdfResponse(queryBean, newHitDocList, excludeNoteIds);
        NotePadLog.info(TAG, "get pdf result: " + result);
        if (!result || CollectionUtils.isEmpty(newHitDocList)) {
            NotePadLog.warn(TAG, "query pdf is null");
            return null;
        }
        // Counts raw PDF hits, not notes, for the report in the task's finally block.
        queryBean.setPdfHitNum(newHitDocList.size());
        Map<String, EntityNoteBean> pdfMap = new HashMap<>();
        // Only notes with no text hit get a bean here, because resultMap already holds the text
        // notes.
        dealPdfQuery(resultMap, newHitDocList, pdfMap);
        if (pdfMap.isEmpty()) {
            NotePadLog.info(TAG, "only pdf is empty");
            return null;
        }
        // Fills the beans from the database and removes the notes that fail the query conditions.
        syncOnlyPdfNoteData(queryBean, pdfMap, folders, resultMap);
        // Same time-then-pin order as the other result lists.
        return sortResultBean(pdfMap, (int) queryBean.getOrder());
    }

    /**
     * Fetches picture hits and attaches each one either to a note already found or to a new
     * picture-only note. It fills picMap with one bean per picture, keyed by attachment id. It
     * returns the picture-only notes sorted, or null when no picture was kept.
     */
    private List<EntityNoteBean> dealPictureQuery(QueryConditionsBean queryBean,
            Map<String, EntityNoteBean> resultMap, Map<String, EntityNoteBean> picMap, List<EntityFolder> folders,
            Set<String> noteSet) {
        List<HitDoc> newHitDocList = new ArrayList<>();
        // A non-empty noteSet limits the query to pictures of those notes.
        boolean result = getPicturesResponse(queryBean, newHitDocList, noteSet);
        if (!result || CollectionUtils.isEmpty(newHitDocList)) {
            NotePadLog.warn(TAG, "query picture is null: " + result);
            return null;
        }
        HashMap<String, EntityNoteBean> onlyPictureMap = new HashMap<>();
        // The flag says whether this is a first-screen query, which decides how picture counts
        // rise on found notes.
        dealPictureQuery(resultMap, picMap, newHitDocList, onlyPictureMap, noteSet,
                queryBean.getPartQueryTag() == 1);
        NotePadLog.info(TAG, "deal picture is :" + picMap.size());
        // picMap holds every valid picture hit, so a size of 0 means no hit had an identifier, a
        // file path and a note id.
        if (picMap.size() <= 0) {
            return null;
        }
        // Notes that fail the query conditions.
        HashSet<String> removedNoteSet = new HashSet<>();
        // Drops picture-only notes that the locked-note rules hide. Their ids go into
        // removedNoteSet, so their picture rows are dropped as well.
        syncOnlyPicNoteData(queryBean, onlyPictureMap, removedNoteSet);
        // In a large first part the picture rows are not shown, so attachment data is not loaded
        // and the picture hit count is not recorded.
        if (queryBean.getPartQueryTag() == 1 && noteSet.size() >= 50) {
            return sortResultBean(onlyPictureMap, (int) queryBean.getOrder());
        }
        queryBean.setPicHitNum(newHitDocList.size());
        // Fills each picture row from its attachment and from its parent note's bean.
        syncPicAttachData(onlyPictureMap, picMap, folders, removedNoteSet);
        return sortResultBean(onlyPictureMap, (int) queryBean.getOrder());
    }

    /**
     * Returns 1 when noteCategory contains the text "locked" anywhere in it, and 0 otherwise,
     * including when the key is missing or empty.
     */
    private int getLockedByItem(GlobalItem attachItem) {
        boolean isLocked = false;
        if (attachItem.containsKey("noteCategory")) {
            String noteCategory = attachItem.getAsString("noteCategory");
            if (!TextUtils.isEmpty(noteCategory) && noteCategory.contains("locked")) {
                isLocked = true;
            }
        }
        return isLocked ? 1 : 0;
    }

    /**
     * Locked notes show their noteSearchContent field; other notes show their description.
     */
    private String getSearchContent(GlobalItem attachItem, int locked) {
        if (locked == 1) {
            return attachItem.getAsString("noteSearchContent");
        } else {
            return attachItem.getDescription();
        }
    }

    /**
     * Merges singleNumber into multiNumber, skipping empty and repeated words, and returns the
     * merged list. It may return singleNumber itself or modify multiNumber in place. Example: [a]
     * and [a, b] give [a, b]; an empty first list and [c] return the [c] list itself.
     */
    private List<String> addNumberHit(List<String> multiNumber, List<String> singleNumber) {
        if (!CollectionUtils.isEmpty(singleNumber)) {
            if (CollectionUtils.isEmpty(multiNumber)) {
                multiNumber = singleNumber;
            } else {
                for (String number : singleNumber) {
                    if (!TextUtils.isEmpty(number) && !multiNumber.contains(number)) {
                        multiNumber.add(number);
                    }
                }
            }
        }
        return multiNumber;
    }

    /**
     * Holder for one local search: the notes found and the match details built from them. Both
     * stay null when the query bean is null.
     */
    public static class LocalResultList {
        List<SearchResultBean> localResultList;
        List<EntityNoteBean> noteList;
    }

    /**
     * Runs LocalSearchManager with the bean's current tag, then builds match details for the
     * handwriting note types.
     */
    private LocalResultList queryLocalNoteData(LocalSearchManager localSearchManager, QueryConditionsBean queryBean) {
        LocalResultList localResultList = new LocalResultList();
        if (queryBean == null) {
            NotePadLog.error(TAG, "queryBean is null.");
            return localResultList;
        }
        // The tag set by the caller decides what this pass returns, so the same manager is called
        // twice with tags 1 and 3.
        List<EntityNoteBean> noteList = localSearchManager.search(queryBean);
        localResultList.noteList = noteList;
        // Get the local result bean.
        String searchKey = queryBean.getSearchKey();
        // Also writes summary text and the text search type into the notes that match, as a side
        // effect.
        localResultList.localResultList = getLocalSearchResultBean(noteList, searchKey);
        NotePadLog.info(TAG, "local list size: " + (noteList != null ? noteList.size() : -1)
                + ", result list is: " + localResultList.localResultList.size());
        return localResultList;
    }

    /**
     * Answers a list search from the local database in up to two passes. The first runs with tag 1
     * and is sent as a copy; unless that copy is already final, a second pass with tag 3 follows
     * and its results replace the first. Cancel checks before and between the passes stop the work
     * without sending anything further.
     */
    private void dealLocalNoteData(ExternalQueryTask query, SearchCallback2 listener,
           LocalSearchManager localSearchManager, QueryConditionsBean queryBean) {
        // A task canceled before the fallback sends nothing at all.
        if (query.isCancel()) {
            NotePadLog.error(TAG, "ExternalQueryTask canceled from step2");
            return;
        }
        // Local search needs a key; an empty one sends nothing here.
        if (TextUtils.isEmpty(queryBean.getSearchKey())) {
            NotePadLog.warn(TAG, "search key is null.");
            return;
        }

        NotePadLog.info(TAG, "deal local query.");
        if (localSearchManager == null) {
            localSearchManager = new LocalSearchManager(query);
        }
        // Tag 1 asks for the first-screen part of the local results.
        queryBean.setPartQueryTag(1);
        LocalResultList localResultList = queryLocalNoteData(localSearchManager, queryBean);
        // A cancel during the first pass drops its results unsent.
        if (query.isCancel()) {
            NotePadLog.warn(TAG, "search task is cancel.");
            return;
        }
        // Show result and query note content again.
        QueryConditionsBean newQueryConditionsBean = copyQueryConditionsBean(queryBean,
                localResultList.noteList != null ? localResultList.noteList.size() : queryBean.getTotal());
        // The copy's tag decides whether a second pass follows: it stays 1 only when queryBean
        // still has tag 1 and a total of 50 or more after the first pass.
        sendResult(listener, localResultList.noteList, localResultList.localResultList, newQueryConditionsBean);
        // Tag 3 on the copy means the first pass already held everything.
        if (newQueryConditionsBean.getPartQueryTag() == 3) {
            NotePadLog.info(TAG, "local query complete.");
            return;
        }
        // The second pass asks for the full result.
        queryBean.setPartQueryTag(3);
        localResultList = queryLocalNoteData(localSearchManager, queryBean);
        // Like the first pass, a null noteList keeps the current total.
        queryBean.setTotal(localResultList.noteList != null
                ? localResultList.noteList.size() : queryBean.getTotal());
        // A cancel during the second pass leaves the first-pass results as the last ones shown.
        if (query.isCancel()) {
            NotePadLog.warn(TAG, "search second task is cancel.");
            return;
        }
        // Sends the live queryBean, which now carries tag 3 and the full total.
        sendResult(listener, localResultList.noteList, localResultList.localResultList, queryBean);
    }

    /**
     * Builds a fresh bean holding only the search key, the tag and the total, so the listener
     * keeps a snapshot. Tag 1 with a total of 50 or more stays tag 1 with the total plus one, for
     * example 50 becomes 51; anything else becomes tag 3 with the same total.
     */
    private QueryConditionsBean copyQueryConditionsBean(QueryConditionsBean queryBean, int sumLen) {
        QueryConditionsBean newQueryConditionsBean = new QueryConditionsBean();
        newQueryConditionsBean.setSearchKey(queryBean.getSearchKey());
        if (queryBean.getPartQueryTag() == 1 && queryBean.getTotal() >= 50) {
            newQueryConditionsBean.setPartQueryTag(1);
            newQueryConditionsBean.setTotal(queryBean.getTotal() + 1);
        } else {
            newQueryConditionsBean.setPartQueryTag(3);
            newQueryConditionsBean.setTotal(queryBean.getTotal());
        }
        return newQueryConditionsBean;
    }

    /**
     * Makes one PDF-only bean per note id across all PDF hits, skipping hits that have no note id.
     * The beans hold only their search type until syncOnlyPdfNoteData fills them from the
     * database.
     */
    private void dealPdfQuery(Map<String, EntityNoteBean> resultMap, List<HitDoc> result,
            Map<String, EntityNoteBean> pdfMap) {
        // Several PDF hits of the same note share one bean.
        for (HitDoc hitDoc : result) {
            // 判断是否为空
            if (hitDoc == null || hitDoc.doc() == null || hitDoc.doc(GlobalItem.class) == null) {
                continue;
            }
            GlobalItem attachItem = hitDoc.doc(GlobalItem.class);
            if (attachItem == null) {
                continue;
            }
            // PDF entries point to their note through the noteId field, not through their own
            // identifier.
            String noteId = attachItem.getAsString("noteId");
            // Skip notes that are already in the text result.
            if (TextUtils.isEmpty(noteId) || resultMap.get(noteId) != null) {
                continue;
            }
            EntityNoteBean noteBean = pdfMap.get(noteId);
            if (noteBean == null) {
                noteBean = new EntityNoteBean();
                pdfMap.put(noteId, noteBean);
            }
            // The type is set on every hit, so a bean stays PDF-only however many of its PDFs
            // matched.
            noteBean.setMagicSearchType(SEARCH_TYPE_ONLY_PDF);
        }
    }

    /**
     * Walks the picture hits; each hit needs an identifier, a file path and a note id. A note
     * already found gains the picture in its attach list and count, while any other note gets a
     * picture-only bean. Each picture also gets its own bean in picMap, keyed by the picture
     * identifier, so a repeated identifier keeps the last hit.
     */
    private void dealPictureQuery(Map<String, EntityNoteBean> resultMap, Map<String, EntityNoteBean> picMap,
            List<HitDoc> result, Map<String, EntityNoteBean> onlyPictureMap, Set<String> priorityNoteSet,
            boolean isPartQuery) {
        for (HitDoc hitDoc : result) {
            // 判断是否为空
            if (hitDoc == null || hitDoc.doc() == null || hitDoc.doc(GlobalItem.class) == null) {
                continue;
            }
            GlobalItem attachItem = hitDoc.doc(GlobalItem.class);
            if (attachItem == null) {
                continue;
            }
            // 索引id，和本地uuid相对应
            String keyId = attachItem.getIdentifier();
            // The file path must be present for the picture row to show.
            if (TextUtils.isEmpty(keyId) || TextUtils.isEmpty(attachItem.getFilePath())) {
                continue;
            }
            // The parent note id links the picture to a text, PDF or picture-only bean.
            String noteId = attachItem.getAsString("noteId");
            if (TextUtils.isEmpty(noteId)) {
                continue;
            }
            // Identifies the text note result.
            EntityNoteBean noteBean = resultMap.get(noteId);
            // Only for picture content.
            EntityNoteBean tmpBean = new EntityNoteBean();
            // The per-picture bean starts with the parent note's id as its uuid.
            tmpBean.uuid = noteId;
            // No text or PDF hit for this note, so the picture alone makes it a result.
            if (noteBean == null) {
                EntityNoteBean pictureBean = onlyPictureMap.get(noteId);
                if (pictureBean == null) {
                    pictureBean = new EntityNoteBean();
                    pictureBean.setMagicSearchType(SEARCH_TYPE_ONLY_PICTURE);
                    onlyPictureMap.put(noteId, pictureBean);
                }
                // The attach list collects every matched picture id of the note.
                setPicMatchAttach(pictureBean.getPicAttachList(), keyId, pictureBean);
                pictureBean.setPicNum(pictureBean.getPicNum() + 1);
            } else {
                // Counts the picture unless this is a later part and the note is in
                // priorityNoteSet, whose pictures were already counted in the first part.
                if (isPartQuery || !priorityNoteSet.contains(noteId)) {
                    noteBean.setPicNum(noteBean.getPicNum() + 1);
                }
                // A PDF-only note that also has a picture hit becomes PDF-and-picture.
                if (noteBean.getSearchType() == SEARCH_TYPE_ONLY_PDF) {
                    noteBean.setMagicSearchType(SEARCH_TYPE_PDF_PICTURE);
                }
                // Copies the note's data before the attach list gains this picture.
                tmpBean.syncFromInSearch(noteBean);
                setPicMatchAttach(noteBean.getPicAttachList(), keyId, noteBean);
            }
            // Picture-only notes add their row here too; their beans get the note data later in
            // syncPicAttachData.
            picMap.put(keyId, tmpBean);
        }
    }

    /**
     * Adds the id to the note's attach list, creating a new list when the bean has none, and
     * stores the list back on the bean.
     */
    private void setPicMatchAttach(List<String> picAttachList, String keyId, EntityNoteBean tmpBean) {
        if (picAttachList == null) {
            picAttachList = new ArrayList<>();
        }
        picAttachList.add(keyId);
        tmpBean.setPicAttachList(picAttachList);
    }

    /**
     * Loads the PDF-only notes and drops those that fail the query conditions. The rest are filled
     * from their database row and folder, then moved into resultMap. Notes with no database row
     * stay in pdfMap unfilled.
     */
    private void syncOnlyPdfNoteData(QueryConditionsBean queryBean, Map<String, EntityNoteBean> pdfMap,
            List<EntityFolder> folders, Map<String, EntityNoteBean> resultMap) {
        // One query for all the ids instead of one per note.
        List<EntityListNote> noteList = AppDatabase.getDatabase().noteDao()
                .getListNotesByUuidSet(pdfMap.keySet());
        // Built once per call so each bean's folder lookup is a map read.
        Map<String, EntityFolder> folderMap = getFolderMap(folders);
        for (EntityListNote note : noteList) {
            if (note == null) {
                continue;
            }
            // Drop notes that don't match the query conditions.
            if (!SearchUtils.matchesNoteQuery(note, queryBean)) {
                // Removing the note here keeps it out of both the PDF list and resultMap.
                pdfMap.remove(note.uuid);
                continue;
            }
            EntityNoteBean bean = pdfMap.get(note.uuid);
            if (bean != null) {
                bean.syncFrom(note);
                setFolderNameAndColor(bean, folderMap);
                // Putting the note into resultMap makes the picture step treat it as found, so its
                // picture hits count on this bean.
                resultMap.put(note.uuid, bean);
            }
        }
    }

    /**
     * Loads the picture-only notes and checks each against the locked-note rules, using the
     * current password state and show type. Failing notes are removed and recorded; the rest are
     * filled from their row.
     */
    private void syncOnlyPicNoteData(QueryConditionsBean queryBean, Map<String, EntityNoteBean> onlyPictureMap,
            Set<String> removedNoteSet) {
        // An empty map skips the database query altogether.
        if (onlyPictureMap.size() > 0) {
            List<EntityListNote> noteList = AppDatabase.getDatabase().noteDao()
                    .getListNotesByUuidSet(onlyPictureMap.keySet());
            // Read once per call, so every note is judged under the same password state.
            boolean isPasswordValid = PasswordAuthManager.getInstance().isPasswordValid();
            int dataShowType = LockedPreferenceUtils.getDataShowType(HnNotePadApplication.getInstance());
            for (EntityListNote note : noteList) {
                // Checks whether the note may be shown given the query, the show type and the
                // password state.
                if (!SearchUtils.matchesLockedNote(note, queryBean, dataShowType, isPasswordValid)) {
                    onlyPictureMap.remove(note.uuid);
                    removedNoteSet.add(note.uuid);
                    continue;
                }
                // Notes with no database row stay in the map unfilled.
                EntityNoteBean bean = onlyPictureMap.get(note.uuid);
                if (bean != null) {
                    bean.syncFrom(note);
                }
            }
        }
    }

    /**
     * Fills each picture row from its attachment row: size, first attachment id, the attachment
     * itself and the parent note's data, marked as a single picture. Rows whose parent note was
     * removed are dropped. Picture beans with no attachment row keep only what dealPictureQuery
     * set.
     */
    private void syncPicAttachData(Map<String, EntityNoteBean> onlyPictureMap, Map<String, EntityNoteBean> picMap,
            List<EntityFolder> folders, Set<String> removedNoteSet) {
        // Attachment rows are looked up by the picture identifiers that key picMap.
        List<EntityAttach> attachList = AppDatabase.getDatabase().attachDao()
                .getAllAttachByUuid(new ArrayList<>(picMap.keySet()));
        Set<String> removeSet = new HashSet<>();
        Map<String, EntityFolder> folderMap = getFolderMap(folders);
        for (EntityAttach attach : attachList) {
            // The attachment's parentUuid is its note id; the note was hidden by the locked rules,
            // so its picture rows go too.
            if (removedNoteSet.contains(attach.parentUuid)) {
                picMap.remove(attach.uuid);
                continue;
            }
            EntityNoteBean picBean = picMap.get(attach.uuid);
            // Only picture-only notes are found here; pictures of text or PDF notes already took
            // their note data in dealPictureQuery.
            EntityNoteBean noteBean = onlyPictureMap.get(attach.parentUuid);
            if (noteBean != null) {
                picBean.syncFromInSearch(noteBean);
                setFolderNameAndColor(noteBean, folderMap);
            }
            // The size of the matched picture, not of the note.
            picBean.setPicSize(attach.size);
            // picBean.type comes from the parent note's data copied above, so the id rule follows
            // the note's type.
            picBean.setFirstAttachUuid(getFirstAttach(attach, picBean.type));
            picBean.setMsPicUuid(picBean.getFirstAttachUuid());
            picBean.setFirstAttach(attach);
            if (!TextUtils.isEmpty(picBean.firstAttachUuid)) {
                picBean.setThumbAttach(null);
            }
            // Set last so that the note data copied above cannot leave the row marked as a note
            // result.
            picBean.setMagicSearchType(SEARCH_TYPE_PICTURE);
            picBean.setContentType(IndexSchemaType.PHOTO.getSchemaType());
            // Picture rows carry the folder of their parent note as well.
            setFolderNameAndColor(picBean, folderMap);
        }
        // Nothing in this method adds to removeSet, so this loop removes nothing.
        for (String noteId : removeSet) {
            onlyPictureMap.remove(noteId);
        }
    }

    /**
     * Note types 5 and 6 use the attachment's own uuid; all other types take the first 36
     * characters of its file name.
     */
    private String getFirstAttach(EntityAttach attach, int noteType) {
        if (noteType != 5 && noteType != 6) {
            return getZipPicUuid(attach.fileName);
        }
        return attach.uuid;
    }

    /**
     * A non-empty name must be at least 36 characters long or substring throws; an empty name
     * gives an empty id.
     */
    private String getZipPicUuid(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            return fileName.substring(0, ATTACH_UUID_LENGTH);
        }
        return "";
    }

    /**
     * Builds match details for local results of note types 5 and 6. It searches their attachments
     * and elements for the key and writes the matched text into each note as summary and search
     * content.
     */
    private List<SearchResultBean> getLocalSearchResultBean(List<EntityNoteBean> noteList, String searchKey) {
        // The DAO gets both the plain key and the key wrapped in % signs; for example, abc becomes
        // %abc%.
        String askKey = "%" + searchKey + "%";
        List<SearchResultBean> localResultList = new ArrayList<>();
        // An empty or missing list gives an empty detail list, never null.
        if (noteList == null || noteList.isEmpty()) {
            return localResultList;
        }
        for (EntityNoteBean note : noteList) {
            int noteType = note.type;

            // Only note types 5 and 6 are matched against attach and element content.
            if (noteType != 5 && noteType != 6) {
                // Other note types are skipped; local search alone covers them.
                continue;
            }
            String noteUuid = note.uuid;
            StringBuilder desc = new StringBuilder();

            // Query the attach content.
            List<EntityAttach> attachList = AppDatabase.getDatabase().attachDao()
                    .getAttachesByParentAndPath(noteUuid, askKey, searchKey);
            // Attachment details come first in the summary, then element text.
            if (attachList != null && !attachList.isEmpty()) {
                for (EntityAttach item : attachList) {
                    // Text is appended while the buffer is under 200 characters, so it can end
                    // past 200. At 150, a 120-character detail still goes in, giving 270, and
                    // nothing is appended after that.
                    if (desc.length() < 200) {
                        desc.append(item.attachDetails);
                    }
                }
            }

            // Query the element content.
            List<EntityElement> elementList = AppDatabase.getDatabase().elementDao()
                    .getElementsByParentAndPath(noteUuid, askKey, searchKey);
            if (elementList != null && !elementList.isEmpty()) {
                for (EntityElement item : elementList) {
                    if (desc.length() < 200) {
                        desc.append(item.searchContent);
                    }
                }
            }

            // Write the result.
            if (desc.length() == 0) {
                // Notes with no attachment or element match keep their fields and get no result
                // bean.
                continue;
            }
            note.setSummary(desc.toString());
            note.setSearchContent(desc.toString());
            // Marks the note as a text hit so it looks the same as a service text result.
            note.setMagicSearchType(SEARCH_TYPE_TEXT);
            // The match bean only holds the note id and the key.
            localResultList.add(new SearchResultBean(noteUuid, searchKey));
        }
        return localResultList;
    }

    /**
     * Only checks whether a client is held; it does not refresh the client itself.
     */
    private boolean isSupportSearchService() {
        if (mServiceClient != null) {
            return true;
        }
        NotePadLog.error(TAG, "service client is null");
        return false;
    }

    private void initSearchClient() {
        NotePadLog.info(TAG, "init search service client");
        // May return null, which the callers check before any request.
        mServiceClient = MagicSearchDispatcher.getInstance().getOrCreateClient();
    }

    /**
     * Picks the query shape from the query flag: 4 folder, 5 deleted, 6 old notes, 8 tag, 9 note
     * selection, and any other flag the general search. The paging loop treats a null return as a
     * failed request.
     */
    private SearchResponse getSearchResponse(QueryConditionsBean queryBean, int offset, int size) {
        NotePadLog.info(TAG, "getSearchResponse");
        // The size argument is ignored by the folder branch, which picks its own page size.
        switch (queryBean.getQueryFlag()) {
            case 4:
                return getFolderSearchResponse(queryBean, offset);
            case 5:
                return getDeletedNotesResponse(queryBean, offset, size);
            case 6:
                return getOldNotesResponse(queryBean, offset, size);
            case 8:
                return getResponseInTag(queryBean, offset, size);
            case 9:
                return getResponseForNoteSelect(queryBean, offset, size);
            default:
                return getAllSearchResponse(queryBean, offset, size);
        }
    }

    /**
     * Search inside one folder view. The view is chosen by note type, or by the first folder id
     * when the type names no special view.
     */
    private SearchResponse getFolderSearchResponse(QueryConditionsBean queryBean, int offset) {
        if (queryBean == null) {
            NotePadLog.info(TAG, "query in folder fail.");
            return null;
        }
        // Tag 3 means a folder search is never split into a first part and a remainder.
        queryBean.setPartQueryTag(3);
        String searchKey = queryBean.getSearchKey();
        if (TextUtils.isEmpty(searchKey)) {
            NotePadLog.info(TAG, "keyword is null.");
            return null;
        }
        // Decides whether a user-folder search may include the noteSearchContent clause.
        boolean isPasswordValid = PasswordAuthManager.getInstance().isPasswordValid();
        NotePadLog.info(TAG, "getFolderSearchResponse isPasswordValid:" + isPasswordValid);
        int noteType = queryBean.getNoteType();
        // Note type picks a special view: 12 deleted, 13 favorites, 2 text, 6 handwriting and 15
        // locked. Type 12 passes size 200, and the others fix 200 inside their builders.
        if (noteType == 12) {
            return getDeletedNotesResponse(queryBean, offset, 200);
        }
        if (noteType == 13) {
            return getFavoriteInFolder(queryBean, searchKey, false, offset);
        }
        if (noteType == 2) {
            return getTextOrWriteNotes(queryBean, searchKey, true, isPasswordValid, offset);
        }
        if (noteType == 6) {
            return getTextOrWriteNotes(queryBean, searchKey, false, isPasswordValid, offset);
        }
        if (noteType == 15) {
            return getLockedNotesInFolder(queryBean, searchKey, isPasswordValid, offset);
        }
        List<String> folderIds = queryBean.getFolderIds();
        // Only the first folder id is used; any further ids are ignored.
        if (folderIds != null && folderIds.size() > 0) {
            String folderId = folderIds.get(0);
            if (!TextUtils.isEmpty(folderId)) {
                return getNotesInFolder(queryBean, searchKey, folderId, isPasswordValid, offset);
            }
        }
        // No folder and no special type falls back to the general search with pages of 200.
        return getAllSearchResponse(queryBean, offset, 200);
    }

    /**
     * Note type 15 searches locked notes only, show type 1 searches notes whatever their lock
     * state, and any other show type leaves locked notes out.
     */
    private SearchResponse getAllSearchResponse(QueryConditionsBean queryBean, int offset, int size) {
        // The show type is a user preference read on every call, so a change applies from the next
        // page request.
        int showType = LockedPreferenceUtils.getDataShowType(HnNotePadApplication.getInstance());
        if (queryBean.getNoteType() == 15) {
            return getAllUnLockedTabBuilder(queryBean, offset, size, true);
        }
        if (showType == 1) {
            return getAllIgnoreLock(queryBean, offset, size);
        }
        return getAllUnLockedTabBuilder(queryBean, offset, size, false);
    }

    /**
     * The tag filter is added inside the builders; note type 15 gets the locked-only variant.
     */
    private SearchResponse getResponseInTag(QueryConditionsBean queryBean, int offset, int size) {
        int showType = LockedPreferenceUtils.getDataShowType(HnNotePadApplication.getInstance());
        NotePadLog.info(TAG, "getResponseInTag, note type " + queryBean.getNoteType() + " , " + showType);
        if (queryBean.getNoteType() == 15) {
            return getLockedNotesInTag(queryBean, offset, size);
        }
        return getAllSearchResponse(queryBean, offset, size);
    }

    /**
     * The note selection search shares the paging loop; only its query differs.
     */
    private SearchResponse getResponseForNoteSelect(QueryConditionsBean queryBean, int offset, int size) {
        return getNoteForNoteSelect(queryBean, offset, size);
    }

    /**
     * Deleted notes are searched the same way whatever the show type.
     */
    private SearchResponse getDeletedNotesResponse(QueryConditionsBean queryBean, int offset, int size) {
        NotePadLog.info(TAG, "getDeletedNotesResponse");
        return getDelNotesIgnoreLock(queryBean, offset, size);
    }

    /**
     * Only type 100 notes, searched with the key from the bean.
     */
    private SearchResponse getOldNotesResponse(QueryConditionsBean queryBean, int offset, int size) {
        return getOldNotesIgnoreLock(queryBean, queryBean.getSearchKey(), offset, size);
    }

    /**
     * Searches all non-deleted notes whatever their lock state, filtered by the label tag unless
     * it is "all".
     */
    private SearchResponse getAllIgnoreLock(QueryConditionsBean queryBean, int offset, int size) {
        String searchKey = queryBean.getSearchKey();
        Map<String, Highlight.Summary> highMap = new HashMap<>();
        // Summary settings for the description and noteSearchContent highlights; the first value
        // is 200 and the second 100 for both fields.
        highMap.put("description", new Highlight.Summary(200, 100));
        highMap.put("noteSearchContent", new Highlight.Summary(200, 100));
        BoolQuery.Builder builder = getAllNotesBuilder(queryBean, searchKey);
        // Any tag other than "all" keeps only notes whose noteAttachInfo holds that tag value.
        if (!TextUtils.equals(queryBean.getTag(), "all")) {
            builder.must(builderNoteAttach -> builderNoteAttach.term(
                    field -> field.field("noteAttachInfo")
                            .value(FieldValue.of(queryBean.getTag()))));
        }
        // Old search mode sends no sort clause, and mergeTextAndPicResult sorts the notes locally
        // instead. The new path sorts by score, then pinned first, then by modification time for
        // order 0 or creation time otherwise, all descending.
        if (MagicSearchDispatcher.getInstance().isUsingOldSearch()) {
            return mServiceClient.search(param -> param
                    .index("com.hihonor.notepad")
                    .explain(true)
                    .timeout(1000)
                    .highLight(new Highlight(Arrays.asList("title", "description", "noteSearchContent"),
                            highMap))
                    .query(boolParam -> boolParam
                            .bool(builder.build()))
                    .from(offset)
                    .size(size));
        }
        return mServiceClient.search(param -> param
                .index("com.hihonor.notepad")
                .explain(true)
                .timeout(1000)
                .highLight(new Highlight(Arrays.asList("title", "description", "noteSearchContent"), highMap))
                .query(boolParam -> boolParam
                        .bool(builder.build()))
                .sort(sortOption -> sortOption.score(order -> order.order(SortOrder.DESC)))
                .sort(sortOption -> sortOption.field(order -> order
                        .field("noteIsTop").order(SortOrder.DESC)))
                .sort(sortOption -> sortOption.field(order -> order
                        .field(queryBean.getOrder() == 0L ? "noteModifiedTime" : "dateCreate")
                        .order(SortOrder.DESC)))
                .from(offset)
                .size(size));
    }

    private SearchResponse getAllNotesLockedBuilder(
            QueryConditionsBean queryBean, int offset, int size, boolean isLocked) {
        // Get search key.
        String searchKey = queryBean.getSearchKey();
        Map<String, Highlight.Summary> highMap = new HashMap<>();
        highMap.put("description", new Highlight.Summary(200, 100));
        BoolQuery.Builder builder = getAllNotesBuilderInLocked(searchKey);
        if (!TextUtils.equals(queryBean.getTag(), "all")) {
            builder.must(builderNoteAttach -> builderNoteAttach.term(
                    field -> field.field("noteAttachInfo")
                            .value(FieldValue.of(queryBean.getTag()))));
        }
        if (isLocked) {
            builder.must(builderFavorite -> builderFavorite.term(
                    field -> field.field("noteCategory")
                            .value("locked")));
        }
        // Construct query request.
        if (MagicSearchDispatcher.getInstance().isUsingOldSearch()) {
            return mServiceClient.search(param -> param
                    .index("com.hihonor.notepad")
                    .explain(true)
                    .timeout(1000)
                    .highLight(new Highlight(Arrays.asList("title", "description"), highMap))
                    .query(boolParam -> boolParam
                            .bool(builder.build()))
                    .from(offset)
                    .size(size));
        }
        return mServiceClient.search(param -> param
                .index("com.hihonor.notepad")
                .explain(true)
                .timeout(1000)
                .highLight(new Highlight(Arrays.asList("title", "description"), highMap))
                .query(boolParam -> boolParam
                        .bool(builder.build()))
                .sort(sortOption -> sortOption.score(order -> order.order(SortOrder.DESC)))
                .sort(sortOption -> sortOption.field(order -> order
                        .field("noteIsTop").order(SortOrder.DESC)))
                .sort(sortOption -> sortOption.field(order -> order
                        .field(queryBean.getOrder() == 0L ? "noteModifiedTime" : "dateCreate")
                        .order(SortOrder.DESC)))
                .from(offset)
                .size(size));
    }

    /**
     * Builds a query on title and description only, for non-deleted notes that are locked when
     * isLocked is set and not locked otherwise.
     */
    private SearchResponse getAllUnLockedTabBuilder(QueryConditionsBean queryBean, int offset, int size,
            boolean isLocked) {
        // Splitting on single spaces leaves empty pieces for runs of spaces; the loop skips them.
        String[] searchKeys = queryBean.getSearchKey().split(" ");
        BoolQuery.Builder titleBuilder = new BoolQuery.Builder();
        BoolQuery.Builder contentBuilder = new BoolQuery.Builder();
        // Every non-empty key must match inside each field clause, so the title clause matches
        // only when all keys appear in the title.
        for (String key : searchKeys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            // Keys made only of Chinese characters use a plain phrase match; other keys also
            // accept a contains match with the alphanumeric regex.
            if (!isInputOnlyChinese(key)) {
                otherQueryBuilder(titleBuilder, "title", key, true);
                otherQueryBuilder(contentBuilder, "description", key, false);
            } else {
                defaultBuilder(titleBuilder, "title", key);
                defaultBuilder(contentBuilder, "description", key);
            }
        }
        // Title matches get a constant score of 2 and description matches 0. Score sorting
        // therefore ranks notes matched in the title above notes matched only in the description.
        ConstantScoreQuery.Builder titleConstBuilder = new ConstantScoreQuery.Builder();
        titleConstBuilder.filter(titleBuilder.build().toQuery());
        titleConstBuilder.boost(2.0f);
        ConstantScoreQuery.Builder contentConstBuilder = new ConstantScoreQuery.Builder();
        contentConstBuilder.filter(contentBuilder.build().toQuery());
        contentConstBuilder.boost(0.0f);
        // Must be a notepad entry, a note-level entry and not deleted, and must match the title or
        // the description.
        BoolQuery.Builder builder = new BoolQuery.Builder()
                .must(builderNote -> builderNote.term(field -> field
                        .field("contentType")
                        .value(IndexSchemaType.NOTEPAD.getSchemaType())))
                .must(builderNote -> builderNote.term(field -> field
                        .field("noteIndexType")
                        .value("note")))
                .must(builderBoolean -> builderBoolean.bool(param -> param
                        .should(titleConstBuilder.build().toQuery())
                        .should(contentConstBuilder.build().toQuery())))
                .mustNot(builderNote -> builderNote.term(field -> field
                        .field("noteCategory")
                        .value("deleted")));
        if (isLocked) {
            builder.must(builderNote -> builderNote.term(field -> field.field("noteCategory").value("locked")));
        } else {
            builder.mustNot(builderNote -> builderNote.term(field -> field.field("noteCategory").value("locked")));
        }
        // The label filter works the same way as in the other general searches.
        if (!TextUtils.equals(queryBean.getTag(), "all")) {
            builder.must(builderNoteAttach -> builderNoteAttach.term(field -> field
                    .field("noteAttachInfo")
                    .value(FieldValue.of(queryBean.getTag()))));
        }
        // Only the description gets summary settings, although title and content are highlighted
        // too.
        Map<String, Highlight.Summary> highMap = new HashMap<>();
        highMap.put("description", new Highlight.Summary(200, 100));
        // Same split as the other general searches: no sort in old search mode, and score, pin and
        // time otherwise.
        if (MagicSearchDispatcher.getInstance().isUsingOldSearch()) {
            return mServiceClient.search(param -> param
                    .index("com.hihonor.notepad")
                    .explain(true)
                    .timeout(1000)
                    .highLight(new Highlight(Arrays.asList("title", "description", "content"), highMap))
                    .query(boolParam -> boolParam
                            .bool(builder.build()))
                    .from(offset)
                    .size(size));
        }
        return mServiceClient.search(param -> param
                .index("com.hihonor.notepad")
                .explain(true)
                .timeout(1000)
                .highLight(new Highlight(Arrays.asList("title", "description", "content"), highMap))
                .query(boolParam -> boolParam
                        .bool(builder.build()))
                .sort(sortOption -> sortOption.score(order -> order.order(SortOrder.DESC)))
                .sort(sortOption -> sortOption.field(order -> order
                        .field("noteIsTop").order(SortOrder.DESC)))
                .sort(sortOption -> sortOption.field(order -> order
                        .field(queryBean.getOrder() == 0L ? "noteModifiedTime" : "dateCreate")
                        .order(SortOrder.DESC)))
                .from(offset)
                .size(size));
    }

    /**
     * With picture search support a hit may be a note or a photo entry; without it, only notes.
     */
    private BoolQuery.Builder getBuilderIgnoreLock(QueryConditionsBean queryBean, String searchKey) {
        if (MagicSearchDispatcher.getInstance().isPicSearchSupported()) {
            return new BoolQuery.Builder()
                    .should(notesParam -> notesParam.bool(getAllNotesBuilder(queryBean, searchKey).build()))
                    .should(photoParam -> photoParam.bool(getAllPhotoBuilder(searchKey).build()));
        }
        return getAllNotesBuilder(queryBean, searchKey);
    }

    /**
     * Same as getBuilderIgnoreLock but built on the note query that leaves out noteSearchContent.
     */
    private BoolQuery.Builder getBuilderInLocked(String searchKey) {
        if (MagicSearchDispatcher.getInstance().isPicSearchSupported()) {
            return new BoolQuery.Builder()
                    .should(notesParam -> notesParam.bool(getAllNotesBuilderInLocked(searchKey).build()))
                    .should(photoParam -> photoParam.bool(getAllPhotoBuilder(searchKey).build()));
        }
        return getAllNotesBuilderInLocked(searchKey);
    }

    /**
     * Searches deleted notes whatever their lock state, using getAllDeleteNotesBuilder.
     */
    private SearchResponse getDelNotesIgnoreLock(QueryConditionsBean queryBean, int offset, int size) {
        NotePadLog.info(TAG, "getDelNotesIgnoreLock");
        String searchKey = queryBean.getSearchKey();
        Map<String, Highlight.Summary> highMap = new HashMap<>();
        highMap.put("description", new Highlight.Summary(200, 100));
        highMap.put("noteSearchContent", new Highlight.Summary(200, 100));
        // Same sort split as the general search; the query builder is rebuilt for each branch.
        if (MagicSearchDispatcher.getInstance().isUsingOldSearch()) {
            return mServiceClient.search(param -> param
                    .index("com.hihonor.notepad")
                    .explain(true)
                    .timeout(1000)
                    .highLight(new Highlight(Arrays.asList("title", "description", "noteSearchContent"),
                            highMap))
                    .query(boolParam -> boolParam
                            .bool(getAllDeleteNotesBuilder(searchKey).build()))
                    .from(offset)
                    .size(size));
        }
        return mServiceClient.search(param -> param
                .index("com.hihonor.notepad")
                .explain(true)
                .timeout(1000)
                .highLight(new Highlight(Arrays.asList("title", "description", "noteSearchContent"), highMap))
                .query(boolParam -> boolParam
                        .bool(getAllDeleteNotesBuilder(searchKey).build()))
                .sort(sortOption -> sortOption.score(order -> order.order(SortOrder.DESC)))
                .sort(sortOption -> sortOption.field(order -> order
                        .field("noteIsTop").order(SortOrder.DESC)))
                .sort(sortOption -> sortOption.field(order -> order
                        .field(queryBean.getOrder() == 0L ? "noteModifiedTime" : "dateCreate")
                        .order(SortOrder.DESC)))
                .from(offset)
                .size(size));
    }

    /**
     * Requests up to 200 hits per page whatever size the caller chose, leaving out type 100 notes
     * and locked notes. The favorite filter runs later on the beans.
     */
    private SearchResponse getFavoriteInFolder(QueryConditionsBean queryBean, String searchKey, boolean isLocked,
            int offset) {
        Map<String, Highlight.Summary> highMap = new HashMap<>();
        highMap.put("description", new Highlight.Summary(200, 100));
        highMap.put("noteSearchContent", new Highlight.Summary(200, 100));
        // No sort clause, so hits come in the service's default order.
        return mServiceClient.search(param -> param
                .index("com.hihonor.notepad")
                .explain(true)
                .timeout(1000)
                .highLight(new Highlight(Arrays.asList("title", "description", "noteSearchContent"), highMap))
                .query(queryParam -> queryParam
                        .bool(boolParam -> boolParam
                                .mustNot(typeBuilder -> typeBuilder.term(field -> field
                                        .field("noteType").value(FieldValue.of(100L))))
                                .mustNot(categoryBuilder -> categoryBuilder.term(field -> field
                                        .field("noteCategory").value("locked")))
                                .must(notesBuilder -> notesBuilder
                                        .bool(getBuilderIgnoreLock(queryBean, searchKey).build()))))
                .from(offset)
                .size(200));
    }

    /**
     * Same shape as the favorites query but requires the locked category instead of excluding it.
     */
    private SearchResponse getLockedNotesInFolder(QueryConditionsBean queryBean, String searchKey, boolean isLocked,
            int offset) {
        Map<String, Highlight.Summary> highMap = new HashMap<>();
        highMap.put("description", new Highlight.Summary(200, 100));
        highMap.put("noteSearchContent", new Highlight.Summary(200, 100));
        return mServiceClient.search(param -> param
                .index("com.hihonor.notepad")
                .explain(true)
                .timeout(1000)
                .highLight(new Highlight(Arrays.asList("title", "description", "noteSearchContent"), highMap))
                .query(queryParam -> queryParam
                        .bool(boolParam -> boolParam
                                .mustNot(typeBuilder -> typeBuilder.term(field -> field
                                        .field("noteType").value(FieldValue.of(100L))))
                                .must(categoryBuilder -> categoryBuilder.term(field -> field
                                        .field("noteCategory").value("locked")))
                                .must(notesBuilder -> notesBuilder
                                        .bool(getBuilderIgnoreLock(queryBean, searchKey).build()))))
                .from(offset)
                .size(200));
    }

    /**
     * Locked notes of any type but 100, with the label filter, paged by the caller's size and
     * unsorted.
     */
    private SearchResponse getLockedNotesInTag(QueryConditionsBean queryBean, int offset, int size) {
        Map<String, Highlight.Summary> highMap = new HashMap<>();
        highMap.put("description", new Highlight.Summary(200, 100));
        highMap.put("noteSearchContent", new Highlight.Summary(200, 100));
        BoolQuery.Builder builder = getAllNotesBuilder(queryBean, queryBean.getSearchKey());
        if (!TextUtils.equals(queryBean.getTag(), "all")) {
            builder.must(builderNoteAttach -> builderNoteAttach.term(field -> field
                    .field("noteAttachInfo")
                    .value(FieldValue.of(queryBean.getTag()))));
        }
        // The locked and type conditions wrap the general note builder, so a hit must meet both.
        return mServiceClient.search(param -> param
                .index("com.hihonor.notepad")
                .explain(true)
                .timeout(1000)
                .highLight(new Highlight(Arrays.asList("title", "description", "noteSearchContent"), highMap))
                .query(queryParam -> queryParam
                        .bool(boolParam -> boolParam
                                .mustNot(typeBuilder -> typeBuilder.term(field -> field
                                        .field("noteType").value(FieldValue.of(100L))))
                                .must(categoryBuilder -> categoryBuilder.term(field -> field
                                        .field("noteCategory").value("locked")))
                                .must(notesBuilder -> notesBuilder.bool(builder.build()))))
                .from(offset)
                .size(size));
    }

    /**
     * Note selection search. It excludes type 100 and locked notes, then narrows by note type: 2
     * keeps type 2 only, 6 keeps types 5 or 6, and 13 keeps the favorite category. Any other type
     * adds no further filter.
     */
    private SearchResponse getNoteForNoteSelect(QueryConditionsBean queryBean, int offset, int size) {
        String searchKey = queryBean.getSearchKey();
        Map<String, Highlight.Summary> highMap = new HashMap<>();
        highMap.put("description", new Highlight.Summary(200, 100));
        highMap.put("noteSearchContent", new Highlight.Summary(200, 100));
        BoolQuery.Builder builder = getAllNotesBuilder(queryBean, searchKey);
        if (!TextUtils.equals(queryBean.getTag(), "all")) {
            builder.must(builderNoteAttach -> builderNoteAttach.term(field -> field
                    .field("noteAttachInfo")
                    .value(FieldValue.of(queryBean.getTag()))));
        }
        // Added after the tag filter; all the must and mustNot clauses apply together.
        builder.mustNot(typeBuilder -> typeBuilder.term(field -> field
                .field("noteType").value(FieldValue.of(100L))));
        builder.mustNot(categoryBuilder -> categoryBuilder.term(field -> field
                .field("noteCategory").value("locked")));
        int noteType = queryBean.getNoteType();
        if (noteType == 2) {
            builder.must(typeBuilder -> typeBuilder.term(field -> field
                    .field("noteType").value(FieldValue.of(2L))));
        } else if (noteType == 6) {
            builder.must(typeBuilder -> typeBuilder.bool(writeBuilder -> writeBuilder
                    .should(handWriteBuilder -> handWriteBuilder.term(field -> field
                            .field("noteType").value(FieldValue.of(5L))))
                    .should(handWriteBuilder -> handWriteBuilder.term(field -> field
                            .field("noteType").value(FieldValue.of(6L))))));
        } else if (noteType == 13) {
            builder.must(categoryBuilder -> categoryBuilder.term(field -> field
                    .field("noteCategory").value("favorite")));
        }
        // Same sort split as the general search.
        if (MagicSearchDispatcher.getInstance().isUsingOldSearch()) {
            return mServiceClient.search(param -> param
                    .index("com.hihonor.notepad")
                    .explain(true)
                    .timeout(1000)
                    .highLight(new Highlight(Arrays.asList("title", "description", "noteSearchContent"),
                            highMap))
                    .query(boolParam -> boolParam
                            .bool(builder.build()))
                    .from(offset)
                    .size(size));
        }
        return mServiceClient.search(param -> param
                .index("com.hihonor.notepad")
                .explain(true)
                .timeout(1000)
                .highLight(new Highlight(Arrays.asList("title", "description", "noteSearchContent"), highMap))
                .query(boolParam -> boolParam
                        .bool(builder.build()))
                .sort(sortOption -> sortOption.score(order -> order.order(SortOrder.DESC)))
                .sort(sortOption -> sortOption.field(order -> order
                        .field("noteIsTop").order(SortOrder.DESC)))
                .sort(sortOption -> sortOption.field(order -> order
                        .field(queryBean.getOrder() == 0L ? "noteModifiedTime" : "dateCreate")
                        .order(SortOrder.DESC)))
                .from(offset)
                .size(size));
    }

    /**
     * Searches all notes. With a valid password the noteSearchContent clause is included;
     * otherwise only title and description are searched. The folder is not part of the query.
     */
    private SearchResponse getNotesInFolder(QueryConditionsBean queryBean, String searchKey, String folderId,
            boolean isPasswordValid, int offset) {
        Map<String, Highlight.Summary> highMap = new HashMap<>();
        highMap.put("description", new Highlight.Summary(200, 100));
        // Pages are always 200 long, matching the page size the paging loop uses once the folder
        // search has set tag 3.
        return mServiceClient.search(param -> param
                .index("com.hihonor.notepad")
                .explain(true)
                .timeout(1000)
                .highLight(new Highlight(Arrays.asList("title", "description"), highMap))
                .query(queryParam -> queryParam
                        .bool(boolParam -> boolParam
                                .must(notesBuilder -> notesBuilder.bool(isPasswordValid
                                        ? getBuilderIgnoreLock(queryBean, searchKey).build()
                                        : getBuilderInLocked(searchKey).build()))))
                .from(offset)
                .size(200));
    }

    /**
     * Only type 100 notes. In the new search mode the sort uses modification time whatever the
     * user's order.
     */
    private SearchResponse getOldNotesIgnoreLock(QueryConditionsBean queryBean, String searchKey, int offset,
            int size) {
        NotePadLog.info(TAG, "getOldNotesIgnoreLock");
        Map<String, Highlight.Summary> highMap = new HashMap<>();
        highMap.put("description", new Highlight.Summary(200, 100));
        highMap.put("noteSearchContent", new Highlight.Summary(200, 100));
        // Old search mode sends no sort; the two branches differ only in that.
        if (MagicSearchDispatcher.getInstance().isUsingOldSearch()) {
            return mServiceClient.search(param -> param
                    .index("com.hihonor.notepad")
                    .explain(true)
                    .timeout(1000)
                    .highLight(new Highlight(Arrays.asList("title", "description", "noteSearchContent"),
                            highMap))
                    .query(queryParam -> queryParam
                            .bool(boolParam -> boolParam
                                    .must(typeBuilder -> typeBuilder.term(field -> field
                                            .field("noteType").value(FieldValue.of(100L))))
                                    .must(notesBuilder -> notesBuilder
                                            .bool(getAllNotesBuilder(queryBean, searchKey).build()))))
                    .from(offset)
                    .size(size));
        }
        return mServiceClient.search(param -> param
                .index("com.hihonor.notepad")
                .explain(true)
                .timeout(1000)
                .highLight(new Highlight(Arrays.asList("title", "description", "noteSearchContent"), highMap))
                .query(queryParam -> queryParam
                        .bool(boolParam -> boolParam
                                .must(typeBuilder -> typeBuilder.term(field -> field
                                        .field("noteType").value(FieldValue.of(100L))))
                                .must(notesBuilder -> notesBuilder
                                        .bool(getAllNotesBuilder(queryBean, searchKey).build()))))
                .sort(sortOption -> sortOption.score(order -> order.order(SortOrder.DESC)))
                .sort(sortOption -> sortOption.field(order -> order
                        .field("noteIsTop").order(SortOrder.DESC)))
                .sort(sortOption -> sortOption.field(order -> order
                        .field("noteModifiedTime").order(SortOrder.DESC)))
                .from(offset)
                .size(size));
    }

    /**
     * isText keeps types other than 100, 5 and 6, and otherwise types 5 and 6 are kept. Locked
     * notes are excluded in both cases, and the page size is fixed at 200.
     */
    private SearchResponse getTextOrWriteNotes(QueryConditionsBean queryBean, String searchKey, boolean isText,
            boolean isPasswordValid, int offset) {
        // The highlight fields and summary settings are the same whatever the password state.
        return mServiceClient.search(param -> param
                .index("com.hihonor.notepad")
                .explain(true)
                .timeout(1000)
                .highLight(new Highlight(getHighLightList(isPasswordValid), getSummaryMap(isPasswordValid)))
                .query(queryParam -> queryParam
                        .bool(boolParam -> boolParam
                                .must(typeBuilder -> typeBuilder.bool(
                                        (isText ? getTextNotesBuilder() : getHandWriteNotesBuilder()).build()))
                                .mustNot(categoryBuilder -> categoryBuilder.term(field -> field
                                        .field("noteCategory").value("locked")))
                                .must(notesBuilder -> notesBuilder
                                        .bool(getBuilderIgnoreLock(queryBean, searchKey).build()))))
                .from(offset)
                .size(200));
    }

    private BoolQuery.Builder getAllDeleteNotesInLocked(String searchKey) {
        NotePadLog.info(TAG, "getAllDeleteNotesInLocked");
        String[] searchKeys = searchKey.split(" ");
        BoolQuery.Builder titleBuilder = new BoolQuery.Builder();
        BoolQuery.Builder contentBuilder = new BoolQuery.Builder();
        for (String key : searchKeys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            if (!isInputOnlyChinese(key)) {
                otherQueryBuilder(titleBuilder, "title",
                        key, true);
                otherQueryBuilder(contentBuilder, "description",
                        key, false);
            } else {
                defaultBuilder(titleBuilder, "title", key);
                defaultBuilder(contentBuilder, "description", key);
            }
        }
        ConstantScoreQuery.Builder titleConstBuilder = new ConstantScoreQuery.Builder();
        ConstantScoreQuery.Builder contentConstBuilder = new ConstantScoreQuery.Builder();

        titleConstBuilder.filter(titleBuilder.build().toQuery());
        contentConstBuilder.filter(contentBuilder.build().toQuery());
        titleConstBuilder.boost(2.0f);
        contentConstBuilder.boost(0.0f);
        return new BoolQuery.Builder()
                .must(builderNote -> builderNote.term(field -> field
                        .field("contentType")
                        .value(IndexSchemaType.NOTEPAD.getSchemaType())))
                .must(builderNote -> builderNote.term(field -> field
                        .field("noteIndexType")
                        .value("note")))
                .must(boolParamBuilder -> boolParamBuilder.bool(shouldBuilder -> shouldBuilder
                        .should(titleConstBuilder.build().toQuery())
                        .should(contentConstBuilder.build().toQuery())))
                .must(builderNote -> builderNote.term(field -> field
                        .field("noteCategory")
                        .value("deleted")));
    }

    /**
     * Matches deleted notes by title or description. It also matches by noteSearchContent, but
     * only for notes whose identifier is in the app's unlocked-notes map.
     */
    private BoolQuery.Builder getAllDeleteNotesBuilder(String searchKey) {
        NotePadLog.info(TAG, "getAllDeleteNotesBuilder");
        // Each non-empty key becomes a clause in all three field builders, so each field must hold
        // every key.
        String[] searchKeys = searchKey.split(" ");
        BoolQuery.Builder titleBuilder = new BoolQuery.Builder();
        BoolQuery.Builder contentBuilder = new BoolQuery.Builder();
        BoolQuery.Builder searchBuilder = new BoolQuery.Builder();
        for (String key : searchKeys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            if (!isInputOnlyChinese(key)) {
                otherQueryBuilder(titleBuilder, "title",
                        key, true);
                otherQueryBuilder(contentBuilder, "description",
                        key, false);
                otherQueryBuilder(searchBuilder, "noteSearchContent",
                        key, false);
            } else {
                defaultBuilder(titleBuilder, "title", key);
                defaultBuilder(contentBuilder, "description", key);
                defaultBuilder(searchBuilder, "noteSearchContent", key);
            }
        }
        ConstantScoreQuery.Builder titleConstBuilder = new ConstantScoreQuery.Builder();
        ConstantScoreQuery.Builder contentConstBuilder = new ConstantScoreQuery.Builder();
        ConstantScoreQuery.Builder searchConstBuilder = new ConstantScoreQuery.Builder();
        titleConstBuilder.filter(titleBuilder.build().toQuery());
        titleConstBuilder.boost(2.0f);
        contentConstBuilder.filter(contentBuilder.build().toQuery());
        contentConstBuilder.boost(0.0f);
        searchConstBuilder.filter(searchBuilder.build().toQuery());
        searchConstBuilder.boost(0.0f);
        // 获取已解锁列表
        Map<String, ?> unlockedNotes = HnNotePadApplication.getInstance().getUnlockedNotes();
        // Copied into a list so the ids can be streamed into field values.
        List<String> noteIds = new ArrayList<>(unlockedNotes.keySet());
        // Each unlocked note id becomes a FieldValue for the identifier terms filter.
        List<FieldValue> values = noteIds.stream().map(FieldValue::of).collect(Collectors.toList());
        // Title scores 2 and the other two clauses 0, as in the other note queries.
        return new BoolQuery.Builder()
                .must(builderNote -> builderNote.term(field -> field
                        .field("contentType")
                        .value(IndexSchemaType.NOTEPAD.getSchemaType())))
                .must(builderNote -> builderNote.term(field -> field
                        .field("noteIndexType")
                        .value("note")))
                .must(shouldBuilder -> shouldBuilder
                        .bool(boolParamBuilder -> boolParamBuilder
                            .should(titleConstBuilder.build().toQuery())
                            .should(contentConstBuilder.build().toQuery())
                            .should(builderNoteCategory -> builderNoteCategory.bool(keyBuilder -> keyBuilder
                                    .must(builderNoteAttach2 -> builderNoteAttach2.terms(builder -> builder
                                            .field("identifier")
                                            .terms(values))).must(searchConstBuilder.build().toQuery())))))
                .must(builderNote -> builderNote.term(field -> field
                        .field("noteCategory")
                        .value("deleted")));
    }

    /**
     * Non-deleted notes matching the title or the description; noteSearchContent is not searched.
     */
    private BoolQuery.Builder getAllNotesBuilderInLocked(String searchKey) {
        NotePadLog.info(TAG, "getAllNotesBuilderInLocked");
        String[] searchKeys = searchKey.split(" ");
        BoolQuery.Builder titleBuilder = new BoolQuery.Builder();
        BoolQuery.Builder contentBuilder = new BoolQuery.Builder();
        for (String key : searchKeys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            if (!isInputOnlyChinese(key)) {
                otherQueryBuilder(titleBuilder, "title",
                        key, true);
                otherQueryBuilder(contentBuilder, "description",
                        key, false);
            } else {
                defaultBuilder(titleBuilder, "title", key);
                defaultBuilder(contentBuilder, "description", key);
            }
        }
        ConstantScoreQuery.Builder titleConstBuilder = new ConstantScoreQuery.Builder();

        ConstantScoreQuery.Builder contentConstBuilder = new ConstantScoreQuery.Builder();

        titleConstBuilder.filter(titleBuilder.build().toQuery());
        contentConstBuilder.filter(contentBuilder.build().toQuery());
        titleConstBuilder.boost(2.0f);
        contentConstBuilder.boost(0.0f);
        return new BoolQuery.Builder()
                .must(builderNote -> builderNote.term(field -> field
                        .field("contentType")
                        .value(IndexSchemaType.NOTEPAD.getSchemaType())))
                .must(builderNote -> builderNote.term(field -> field
                        .field("noteIndexType")
                        .value("note")))
                .must(builderBoolean -> builderBoolean.bool(param -> param
                                .should(titleConstBuilder.build().toQuery())
                                .should(contentConstBuilder.build().toQuery())))
                .mustNot(builderNote -> builderNote.term(field -> field
                        .field("noteCategory")
                        .value("deleted")));
    }

    /**
     * Non-deleted notes matching the title, the description or the noteSearchContent clause. For
     * note type 15 that clause comes from getLockBuilder, otherwise from getUnLockBuilder. Title
     * matches score 2 and the others 0.
     */
    private BoolQuery.Builder getAllNotesBuilder(QueryConditionsBean queryBean, String searchKey) {
        NotePadLog.info(TAG, "getAllNotesBuilder");
        // A null bean counts as not locked.
        boolean isLocked = queryBean != null && queryBean.getNoteType() == 15;
        // Each key goes into all three fields, so a field clause matches only when that field
        // holds every key.
        String[] searchKeys = searchKey.split(" ");
        BoolQuery.Builder titleBuilder = new BoolQuery.Builder();
        BoolQuery.Builder contentBuilder = new BoolQuery.Builder();
        BoolQuery.Builder searchBuilder = new BoolQuery.Builder();
        for (String key : searchKeys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            if (!isInputOnlyChinese(key)) {
                otherQueryBuilder(titleBuilder, "title",
                        key, true);
                otherQueryBuilder(contentBuilder, "description",
                        key, false);
                otherQueryBuilder(searchBuilder, "noteSearchContent",
                        key, false);
            } else {
                defaultBuilder(titleBuilder, "title", key);
                defaultBuilder(contentBuilder, "description", key);
                defaultBuilder(searchBuilder, "noteSearchContent", key);
            }
        }
        ConstantScoreQuery.Builder titleConstBuilder = new ConstantScoreQuery.Builder();

        ConstantScoreQuery.Builder contentConstBuilder = new ConstantScoreQuery.Builder();
        ConstantScoreQuery.Builder searchConstBuilder = new ConstantScoreQuery.Builder();

        titleConstBuilder.filter(titleBuilder.build().toQuery());
        contentConstBuilder.filter(contentBuilder.build().toQuery());
        searchConstBuilder.filter(searchBuilder.build().toQuery());
        titleConstBuilder.boost(2.0f);
        contentConstBuilder.boost(0.0f);
        searchConstBuilder.boost(0.0f);
        // The three field clauses are alternatives inside one must, so at least one field has to
        // match.
        return new BoolQuery.Builder()
                .must(builderNote -> builderNote.term(field -> field
                        .field("contentType")
                        .value(IndexSchemaType.NOTEPAD.getSchemaType())))
                .must(builderNote -> builderNote.term(field -> field
                        .field("noteIndexType")
                        .value("note")))
                .must(boolParamBuilder -> boolParamBuilder
                        .bool(shouldBuilder -> shouldBuilder
                                .should(titleConstBuilder.build().toQuery())
                                .should(contentConstBuilder.build().toQuery())
                                .should(builderBoolean -> builderBoolean
                                        .bool(isLocked
                                                ? getLockBuilder(searchConstBuilder).build()
                                                : getUnLockBuilder(searchConstBuilder).build()))))
                .mustNot(builderNote -> builderNote.term(field -> field
                        .field("noteCategory")
                        .value("deleted")));
    }

    /**
     * Without a valid password the clause is empty. With one, noteSearchContent matches count for
     * notes whose identifier is not in the app's locked-notes map.
     */
    private BoolQuery.Builder getLockBuilder(ConstantScoreQuery.Builder searchConstBuilder) {
        if (!PasswordAuthManager.getInstance().isPasswordValid()) {
            return new BoolQuery.Builder();
        }
        // 获取加锁列表
        Map<String, ?> lockedNotes = HnNotePadApplication.getInstance().getLockedNotes();
        // The locked ids are the keys of the map; its values are not used.
        List<String> noteIds = new ArrayList<>(lockedNotes.keySet());
        List<FieldValue> values = noteIds.stream().map(FieldValue::of).collect(Collectors.toList());
        return new BoolQuery.Builder().should(builderSearchContent -> builderSearchContent
                .bool(mustFilterAttachBuilder -> mustFilterAttachBuilder.mustNot(mustFilterSearchContent -> mustFilterSearchContent
                        .terms(field -> field
                                .field("identifier")
                                .terms(values))).must(searchConstBuilder.build().toQuery())));
    }

    /**
     * noteSearchContent matches count only for notes whose identifier is in the app's
     * unlocked-notes map.
     */
    private BoolQuery.Builder getUnLockBuilder(ConstantScoreQuery.Builder searchConstBuilder) {
        // 获取已解锁列表
        Map<String, ?> unlockedNotes = HnNotePadApplication.getInstance().getUnlockedNotes();
        List<String> noteIds = new ArrayList<>(unlockedNotes.keySet());
        List<FieldValue> values = noteIds.stream().map(FieldValue::of).collect(Collectors.toList());
        return new BoolQuery.Builder().should(builderSearchContent -> builderSearchContent
                .bool(mustFilterAttachBuilder -> mustFilterAttachBuilder.must(mustFilterSearchContent -> mustFilterSearchContent
                        .terms(field -> field
                                .field("identifier")
                                .terms(values))).must(searchConstBuilder.build().toQuery())));
    }

    /**
     * PDF entries with is_visible 1 that are not in the locked category.
     */
    private BoolQuery.Builder getUnLockedPdfBuilder(String searchKey) {
        return new BoolQuery.Builder()
                .must(getAllPdfBuilder(searchKey, false).build().toQuery())
                .must(pdfLockBuilder -> pdfLockBuilder.term(field -> field
                        .field("is_visible").value(FieldValue.of(1L))))
                .mustNot(viewBuilder -> viewBuilder.term(field -> field
                        .field("noteCategory").value("locked")));
    }

    /**
     * PDF entries with is_visible 0 or in the locked category; either one is enough.
     */
    private BoolQuery.Builder getLockedPdfBuilder(String searchKey) {
        return new BoolQuery.Builder()
                .must(getAllPdfBuilder(searchKey, true).build().toQuery())
                .must(pdfLockBuilder -> pdfLockBuilder.bool(pdfVisibleBuilder -> pdfVisibleBuilder
                        .should(zeroLockFieldBuilder -> zeroLockFieldBuilder.term(field -> field
                                .field("is_visible").value(FieldValue.of(0L))))
                        .should(lockedCategoryBuilder -> lockedCategoryBuilder.term(field -> field
                                .field("noteCategory").value(FieldValue.of("locked"))))
                ));
    }

    /**
     * Document entries where every key appears in noteSearchContent, in the title or in the
     * content field; the three field clauses are alternatives.
     */
    private BoolQuery.Builder getAllPdfBuilder(String searchKey, boolean isLocked) {
        String[] searchKeys = searchKey.split(" ");
        BoolQuery.Builder titleBuilder = new BoolQuery.Builder();
        BoolQuery.Builder contentBuilder = new BoolQuery.Builder();
        BoolQuery.Builder descriptionBuilder = new BoolQuery.Builder();
        for (String key : searchKeys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            if (!isInputOnlyChinese(key)) {
                otherQueryBuilder(titleBuilder, "title",
                        key, true);
                otherQueryBuilder(contentBuilder, "content",
                        key, false);
                otherQueryBuilder(descriptionBuilder, "noteSearchContent",
                        key, false);
            } else {
                defaultBuilder(titleBuilder, "title", key);
                defaultBuilder(contentBuilder, "content", key);
                defaultBuilder(descriptionBuilder, "noteSearchContent", key);
            }
        }

        // Document entries only, so note and photo entries never come back from a PDF query.
        return new BoolQuery.Builder()
                .must(builderNote -> builderNote.term(field -> field
                        .field("contentType")
                        .value(IndexSchemaType.DOCUMENT.getSchemaType())))
                .must(keyBuilder -> keyBuilder
                        .bool(builderBool -> builderBool
                                .should(descriptionBuilder.build().toQuery())
                                .should(titleBuilder.build().toQuery())
                                .should(contentBuilder.build().toQuery())
                        )
                );
    }

    /**
     * Photo entries whose ocr_text or tag_name fields match the whole search key through a
     * defaults query; the key is not split on spaces here.
     */
    private BoolQuery.Builder getAllPhotoBuilder(String searchKey) {
        NotePadLog.info(TAG, "getAllPhotoBuilder");
        return new BoolQuery.Builder()
                .should(shouldBuilder -> shouldBuilder.bool(picBolBuilder -> picBolBuilder
                        .must(builderNote -> builderNote
                                .term(field -> field
                                        .field("contentType")
                                        .value(IndexSchemaType.PHOTO.getSchemaType())
                                )
                        ).must(contentBuilder -> contentBuilder
                                .defaults(defaults -> defaults
                                        .fields(Arrays.asList("ocr_text", "tag_name"))
                                        .query(searchKey))
                        )
                ));
    }

    /**
     * Pages through text hits from offset into hitDocList. It returns false only when a response
     * is null, or unsuccessful with a code other than INDEX_LOAD_CODE_0; that code counts as
     * success and is read like any other response.
     */
    private boolean getAllSearchHitDoc(QueryConditionsBean queryBean, List<HitDoc> hitDocList, int offset) {
        // Old search mode always fetches the full result: tag 3 turns off the first-screen split.
        if (MagicSearchDispatcher.getInstance().isUsingOldSearch()) {
            queryBean.setPartQueryTag(3);
        }
        int queryRestNum;
        // 获取查询数量
        if (queryBean.getPartQueryTag() == 1) {
            queryRestNum = 50;
        } else {
            queryRestNum = 200;
        }

        // A cancel of the current task ends the loop and returns true with whatever has been
        // collected.
        while (!QueryTaskManager.getInstance().isCurrentTaskNeedCancel()) {
            // The query flag decides the query shape on every page, and the folder search may set
            // tag 3 during the first call.
            SearchResponse response = getSearchResponse(queryBean, offset, queryRestNum);
            // Read as "null, or unsuccessful and not INDEX_LOAD_CODE_0", because && binds tighter
            // than ||.
            if (response == null || !response.successful()
                    && response.code() != IndexErrorCode.INDEX_LOAD_CODE_0.getCode()) {
                if (response == null) {
                    NotePadLog.error(TAG, "deal dirt data failure,response is null");
                } else {
                    NotePadLog.error(TAG, "deal dirt data failure, code:" + response.code()
                            + " msg:" + response.message());
                }
                return false;
            }
            // The total is cast to int, so it is compared as an int below.
            int totalCnt = (int) response.total();
            // 更新上报字段
            report(response);
            // 查询为空时 返回
            if (CollectionUtils.isEmpty(response.hits())) {
                // An empty page ends paging with success, even on the first page.
                return true;
            }
            hitDocList.addAll(response.hits());
            // Stops once the collected hits reach the service total. Example with tag 3 and a
            // total of 450: pages at offsets 0, 200 and 400 return 200, 200 and 50 hits, and the
            // third page stops the loop.
            if (hitDocList.size() >= totalCnt) {
                return true;
            }
            // 返回数目比申请数目小 表示查询完成，不需要查询后续数据
            if (response.hits().size() < queryRestNum) {
                // A page shorter than the request size is the last one.
                return true;
            }
            // 首屏查询时 只查询前面的条数 后续分页加载
            if (queryBean.getPartQueryTag() == 1) {
                // Stores the service total so the caller can tell whether a second part is needed;
                // only the first page is read.
                queryBean.setTotal(totalCnt);
                return true;
            }
            // 需要查询后续数据
            offset += queryRestNum;
        }
        // Reached only through a cancel.
        return true;
    }

    /**
     * Pages of 100 PDF hits with the same stop rules as the text loop; a cancel returns true with
     * the hits gathered so far.
     */
    private boolean getPdfResponse(QueryConditionsBean queryBean, List<HitDoc> newHitDocList,
            Set<String> excludeNoteIds) {
        SearchResponse response;

        int offset = 0;
        // Read once for all pages; the PDF builder choice does not use it.
        boolean isLock = PasswordAuthManager.getInstance().isPasswordValid();
        int showType = LockedPreferenceUtils.getDataShowType(HnNotePadApplication.getInstance());
        NotePadLog.info(TAG, "get pdf response isPasswordValid:" + isLock);

        // Offset 0 on every call, so each merge step fetches all matching PDFs afresh.
        while (!QueryTaskManager.getInstance().isCurrentTaskNeedCancel()) {
            response = getPdfResponse(queryBean, offset, isLock, showType, excludeNoteIds);
            if (response == null || !response.successful()
                    && response.code() != IndexErrorCode.INDEX_LOAD_CODE_0.getCode()) {
                if (response == null) {
                    NotePadLog.error(TAG, "deal pdf dirt data failure,response is null");
                } else {
                    NotePadLog.error(TAG, "deal pdf dirt data failure, code:" + response.code()
                            + " msg:" + response.message());
                }
                return false;
            }

            // Kept as a long here, unlike the text loop.
            long totalCnt = response.total();
            // 更新上报字段
            report(response);
            // 查询为空时 返回
            if (CollectionUtils.isEmpty(response.hits())) {
                NotePadLog.info(TAG, "is pdf empty:" + newHitDocList.size()
                        + ", code:" + response.code());
                return true;
            }
            // Hits accumulate across pages into the caller's list.
            newHitDocList.addAll(response.hits());
            if (newHitDocList.size() >= totalCnt) {
                NotePadLog.info(TAG, "query pdf end: " + offset + ", size :" + totalCnt);
                return true;
            }
            // A page shorter than 100 is the last one; a full page moves the offset on by 100.
            if (response.hits().size() < 100) {
                // 返回数目比申请数目小 表示查询完成，不需要查询后续数据
                NotePadLog.info(TAG, "query pdf end:" + newHitDocList.size());
                return true;
            } else {
                // 需要查询后续数据
                offset += 100;
            }
        }

        // Reached only when the current task was canceled; partial hits are still handed back as a
        // success.
        NotePadLog.error(TAG, "pdf dealSuccessResult: currentTask canceled, return");
        return true;
    }

    /**
     * Requests only the identifier and noteId stored fields, with a timeout of 400. Note type 15
     * searches locked PDFs, show type 1 all PDFs, and any other show type visible unlocked ones.
     * Notes in excludeNoteIds are left out.
     */
    private SearchResponse getPdfResponse(QueryConditionsBean queryBean, int offset,
            boolean isLock, int dataShowType, Set<String> excludeNoteIds) {
        String searchKey = queryBean.getSearchKey();
        // Only the fields dealPdfQuery reads are requested.
        List<String> filterField = new ArrayList<>();
        filterField.add("identifier");
        filterField.add("noteId");
        BoolQuery.Builder finalBuilder;
        if (queryBean.getNoteType() == 15) {
            finalBuilder = getLockedPdfBuilder(searchKey);
        } else if (dataShowType == 1) {
            finalBuilder = getAllPdfBuilder(searchKey, true);
        } else {
            finalBuilder = getUnLockedPdfBuilder(searchKey);
        }
        // An empty exclusion set adds no filter at all.
        if (CollectionUtils.isNotEmpty(excludeNoteIds)) {
            finalBuilder.mustNot(pictureNoteIdBuilder -> pictureNoteIdBuilder
                    .terms(field -> field.field("noteId")
                            .terms(excludeNoteIds.stream().map(FieldValue::of).collect(Collectors.toList()))));
        }
        // Construct query request.
        return mServiceClient.search(param -> param
                .index("com.hihonor.notepad")
                .storedFields(filterField)
                .timeout(400)
                .query(e -> e.bool(finalBuilder.build()))
                .from(offset)
                .size(100));
    }

    /**
     * Pages of 2000 picture hits, with the same stop rules as the text loop.
     */
    private boolean getPicturesResponse(QueryConditionsBean queryBean, List<HitDoc> newHitDocList, Set<String> noteSet) {
        SearchResponse response;

        int offset = 0;
        boolean isLock = PasswordAuthManager.getInstance().isPasswordValid();
        int showType = LockedPreferenceUtils.getDataShowType(HnNotePadApplication.getInstance());
        NotePadLog.info(TAG, "getPicturesResponse isPasswordValid:" + isLock);

        // Offset 0 on every call, so each merge step fetches all matching pictures afresh.
        while (!QueryTaskManager.getInstance().isCurrentTaskNeedCancel()) {
            response = getPicturesResponse(queryBean, offset, isLock, showType, noteSet);
            if (response == null || !response.successful()
                    && response.code() != IndexErrorCode.INDEX_LOAD_CODE_0.getCode()) {
                if (response == null) {
                    NotePadLog.error(TAG, "deal dirt data failure,response is null");
                } else {
                    NotePadLog.error(TAG, "deal picture data failure, code:" + response.code()
                            + " msg:" + response.message());
                }
                return false;
            }

            long totalCnt = response.total();
            // 更新上报字段
            report(response);
            // 查询为空时 返回
            if (CollectionUtils.isEmpty(response.hits())) {
                NotePadLog.info(TAG, "is empty:" + newHitDocList.size()
                        + ", code:" + response.code());
                return true;
            }
            newHitDocList.addAll(response.hits());
            if (newHitDocList.size() >= totalCnt) {
                NotePadLog.info(TAG, "query end: " + offset + ", size :" + totalCnt);
                return true;
            }
            // A page shorter than 2000 is the last one; a full page moves the offset on by 2000.
            if (response.hits().size() < 2000) {
                // 返回数目比申请数目小 表示查询完成，不需要查询后续数据
                NotePadLog.info(TAG, "query end:" + newHitDocList.size());
                return true;
            } else {
                // 需要查询后续数据
                offset += 2000;
            }
        }

        // Reached only when the current task was canceled; partial hits are still handed back as a
        // success.
        NotePadLog.error(TAG, "dealSuccessResult: currentTask canceled, return");
        return true;
    }

    /**
     * Requests the identifier, file_path and noteId fields with the timeout held in
     * mImageOverTime. It returns null when locked notes are requested (type 15) with a show type
     * other than 1 and no valid password. The loop treats that null as a failure, so no pictures
     * are added.
     */
    private SearchResponse getPicturesResponse(QueryConditionsBean queryBean,
            int offset, boolean isLock, int dataShowType, Set<String> noteSet) {
        String searchKey = queryBean.getSearchKey();
        List<String> filterField = new ArrayList<>();
        filterField.add("identifier");
        filterField.add("file_path");
        filterField.add("noteId");
        if (dataShowType != 1 && queryBean.getNoteType() == 15 && !isLock) {
            return null;
        }

        // The whole key goes to the photo query, unsplit.
        BoolQuery.Builder finalBuilder = getAllPhotoBuilder(searchKey);
        // Only pictures of the given notes are kept; an empty set leaves pictures of all notes.
        if (CollectionUtils.isNotEmpty(noteSet)) {
            // Only pictures of the given notes.
            finalBuilder.must(pictureNoteIdBuilder -> pictureNoteIdBuilder
                    .terms(eachNoteField -> eachNoteField.field("noteId")
                            .terms(noteSet.stream().map(FieldValue::of).collect(Collectors.toList()))));
        }
        // Construct query request.
        return mServiceClient.search(param -> param
                .index("com.hihonor.notepad")
                .storedFields(filterField)
                .timeout(mImageOverTime)
                .query(boolParam -> boolParam
                        .bool(finalBuilder.build()))
                .from(offset)
                .size(2000));
    }

    /**
     * Pages of 200 in-note hits. Unlike the list loops it never checks for a cancel. It returns
     * true when the hits end or reach the total, and false after logging when a response is null
     * or failed.
     */
    private boolean getSearchHitDocById(String searchWord, String noteId, List<HitDoc> hitDocList) {
        int offset = 0;
        SearchResponse response;
        // Leaves the loop only by returning or by breaking on a bad response, which the failure
        // log below reads.
        while (true) {
            response = getSearchResponse(searchWord, noteId, offset);
            if (response == null || !response.successful()
                    && response.code() != IndexErrorCode.INDEX_LOAD_CODE_0.getCode()) {
                break;
            }
            long totalCnt = response.total();
            // 更新上报字段
            report(response);
            if (CollectionUtils.isEmpty(response.hits())) {
                NotePadLog.info(TAG, "get by note id, is empty:" + hitDocList.size()
                        + ", code:" + response.code());
                return true;
            }
            hitDocList.addAll(response.hits());
            if (hitDocList.size() >= totalCnt) {
                NotePadLog.info(TAG, "get by note id, query end: " + offset + ", size :" + totalCnt);
                return true;
            }
            // A page shorter than 200 is the last one.
            if (response.hits().size() < 200) {
                NotePadLog.info(TAG, "get by note id, query end:" + hitDocList.size());
                return true;
            }
            offset += 200;
        }
        // Both failure cases are logged before returning false.
        if (response == null) {
            NotePadLog.error(TAG, "get by note id, deal dirt data failure,response is null");
        } else {
            NotePadLog.error(TAG, "get by note id, deal dirt data failure, code:" + response.code()
                    + " msg:" + response.message());
        }
        return false;
    }

    /**
     * Matches entries of the given note whose noteIndexType is anything but "note", through text,
     * picture or PDF fields; any one of the three may match.
     */
    private SearchResponse getSearchResponse(String searchWord, String noteId, int offset) {
        // Short summaries of 10, 100 for each highlighted field, unlike the 200, 100 used in list
        // searches.
        Map<String, Highlight.Summary> highMap = getStringSummaryMap();
        // Construct query request.
        return mServiceClient.search(param -> param
                .index("com.hihonor.notepad")
                .explain(true)
                .timeout(1000)
                .highLight(new Highlight(Arrays.asList(
                        "content",
                        "description",
                        "ocr_text",
                        "tag_name",
                        "noteSearchContent"),
                        highMap))
                .query(e -> e
                        .bool(f -> f
                                .must(notesBuilder -> notesBuilder
                                        .term(notesTerm -> notesTerm
                                                .field("noteId").value(noteId)))
                                .mustNot(notesBuilder -> notesBuilder
                                        .term(notesTerm -> notesTerm
                                                .field("noteIndexType")
                                                .value("note")))
                                .must(queryBuilder -> queryBuilder
                                        .bool(ePara -> ePara
                                                .should(each -> each
                                                        .bool(getTextQueryBuilder(searchWord).build()))
                                                .should(each -> each
                                                        .bool(getPictureQueryBuilder(searchWord).build()))
                                                .should(each -> each
                                                        .bool(getPdfQueryBuilder(searchWord).build()))
                                        ))))
                .from(offset)
                .size(200));
    }

    /**
     * Each key adds a should phrase clause on content, so any single key that matches is enough.
     */
    private BoolQuery.Builder getPdfQueryBuilder(String searchWord) {
        // 拆分查询词
        String[] searchKeys = searchWord.split(" ");
        BoolQuery.Builder contentBuilder = new BoolQuery.Builder();
        for (String key : searchKeys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            // Matching is by exact phrase with slop 0.
            queryInNoteBuilder(contentBuilder, "content", key);
        }

        return new BoolQuery.Builder()
                .should(contentBuilder.build().toQuery());
    }

    /**
     * Each key adds a phrase clause on ocr_text and one on tag_name, so any key found in either
     * field matches.
     */
    private BoolQuery.Builder getPictureQueryBuilder(String searchWord) {
        // 拆分查询词
        String[] searchKeys = searchWord.split(" ");
        BoolQuery.Builder contentBuilder = new BoolQuery.Builder();
        BoolQuery.Builder tagBuilder = new BoolQuery.Builder();
        for (String key : searchKeys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            // OCR text and tag names are kept in separate builders, and either one can match.
            queryInNoteBuilder(contentBuilder, "ocr_text", key);
            queryInNoteBuilder(tagBuilder, "tag_name", key);
        }

        return new BoolQuery.Builder()
                .should(contentBuilder.build().toQuery())
                .should(tagBuilder.build().toQuery());
    }

    /**
     * Digit-only keys use a contains match and other keys a phrase match, both on description and
     * noteSearchContent. Example: "abc 123" gives phrase clauses for abc and contains clauses for
     * 123.
     */
    private BoolQuery.Builder getTextQueryBuilder(String searchWord) {
        // 检索关键字拆分
        String[] searchKeys = searchWord.split(" ");
        BoolQuery.Builder descriptionBuilder = new BoolQuery.Builder();
        BoolQuery.Builder searchContentBuilder = new BoolQuery.Builder();
        for (String key : searchKeys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            // Digit-only keys use contains instead of a phrase match.
            if (isInputOnlyNumber(key)) {
                queryInNoteNumberBuilder(descriptionBuilder, "description", key);
                queryInNoteNumberBuilder(searchContentBuilder, "noteSearchContent", key);
            } else {
                queryInNoteBuilder(searchContentBuilder, "noteSearchContent", key);
                queryInNoteBuilder(descriptionBuilder, "description", key);
            }
        }
        return new BoolQuery.Builder()
                .should(descriptionBuilder.build().toQuery())
                .should(searchContentBuilder.build().toQuery());
    }

    /**
     * Notes of type 5 or 6.
     */
    private BoolQuery.Builder getHandWriteNotesBuilder() {
        return new BoolQuery.Builder()
                .should(shouldBuilder -> shouldBuilder.bool(shouldBuilder2 -> shouldBuilder2
                        .should(contentBuilder -> contentBuilder
                                .term(field -> field
                                        .field("noteType")
                                        .value(FieldValue.of(5L))))
                        .should(contentBuilder3 -> contentBuilder3
                                .term(field -> field
                                        .field("noteType")
                                        .value(FieldValue.of(6L))))));
    }

    /**
     * Notes of any type except 100, 5 and 6.
     */
    private BoolQuery.Builder getTextNotesBuilder() {
        return new BoolQuery.Builder()
                .should(shouldBuilder -> shouldBuilder.bool(shouldBuilder2 -> shouldBuilder2
                        .mustNot(defaultBuilder -> defaultBuilder
                                .term(field -> field
                                        .field("noteType")
                                        .value(FieldValue.of(100L))))
                        .mustNot(contentBuilder2 -> contentBuilder2
                                .term(field -> field
                                        .field("noteType")
                                        .value(FieldValue.of(5L))))
                        .mustNot(contentBuilder3 -> contentBuilder3
                                .term(field -> field
                                        .field("noteType")
                                        .value(FieldValue.of(6L))))));
    }

    /**
     * Highlight fields for folder text and handwriting searches: title, description and
     * noteSearchContent; the flag does not change the list.
     */
    private List<String> getHighLightList(boolean isLocked) {
        NotePadLog.info(TAG, "getHighLightList isIgnoreLock: " + isLocked);
        List<String> highLightList = new ArrayList<>();
        highLightList.add("title");
        highLightList.add("description");
        highLightList.add("noteSearchContent");
        return highLightList;
    }

    /**
     * Summary settings for in-note search. The ocr_text and tag_name settings are only added when
     * picture search is supported.
     */
    private Map<String, Highlight.Summary> getStringSummaryMap() {
        Map<String, Highlight.Summary> highMap = new HashMap<>();
        highMap.put("content", new Highlight.Summary(10, 100));
        highMap.put("description", new Highlight.Summary(10, 100));

        // Picture fields get summaries only when picture search is on.
        if (MagicSearchDispatcher.getInstance().isPicSearchSupported()) {
            highMap.put("ocr_text", new Highlight.Summary(10, 100));
            highMap.put("tag_name", new Highlight.Summary(10, 100));
        }

        highMap.put("noteSearchContent", new Highlight.Summary(10, 100));
        return highMap;
    }

    /**
     * Summary settings of 200, 100 for description and noteSearchContent; the flag does not change
     * them.
     */
    private Map<String, Highlight.Summary> getSummaryMap(boolean isLocked) {
        NotePadLog.info(TAG, "getSummaryMap isIgnoreLock: " + isLocked);
        Map<String, Highlight.Summary> summaryMap = new HashMap<>();
        summaryMap.put("description", new Highlight.Summary(200, 100));
        summaryMap.put("noteSearchContent", new Highlight.Summary(200, 100));
        return summaryMap;
    }

    /**
     * True when there is at least one character and every character is a CJK ideograph in U+4E00
     * to U+9FA5. A key that mixes ideographs with a letter or a digit gives false.
     */
    private boolean isInputOnlyChinese(String src) {
        // The pattern is compiled again on each call.
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]+");
        return pattern.matcher(src).matches();
    }

    /**
     * True for digits only, such as 123, and false for 12a. The empty string matches too, but
     * callers skip empty keys first.
     */
    private boolean isInputOnlyNumber(String src) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(src).matches();
    }

    /**
     * Adds an exact-order phrase match on the field as a should clause, so when keys are added in
     * a loop any one of them can satisfy the builder.
     */
    private BoolQuery.Builder queryInNoteBuilder(BoolQuery.Builder titleBuilder, String field, String queryWord) {
        return titleBuilder.should(queryBuilder -> queryBuilder
                        .matchPhrase(phraseQuery -> phraseQuery
                                .slop(0)
                                .analyzer("standardAnalyzer")
                                .sourceField(false)
                                .standard(true)
                                .phonetic(true)
                                .phoneticFirstLetter(false)
                                .field(field)
                                .query(queryWord)));
    }

    /**
     * Adds a contains match as a should clause; the getTextQueryBuilder loop uses it for
     * digit-only keys.
     */
    private void queryInNoteNumberBuilder(BoolQuery.Builder titleBuilder, String field, String queryWord) {
        titleBuilder.should(queryBuilder -> queryBuilder
                .contains(matchQuery -> matchQuery
                        .sourceField(false)
                        .standard(true)
                        .phonetic(true)
                        .phoneticFirstLetter(false)
                        .field(field)
                        .value(queryWord)));
    }

    /**
     * Adds the phrase match as a must clause, so every key passed in has to appear in that field.
     */
    private void defaultBuilder(BoolQuery.Builder titleBuilder, String field, String queryWord) {
        titleBuilder.must(queryBuilder -> queryBuilder
                .matchPhrase(phraseQuery -> phraseQuery
                        .slop(0)
                        .analyzer("standardAnalyzer")
                        .sourceField(false)
                        .standard(true)
                        .phonetic(true)
                        .phoneticFirstLetter(false)
                        .field(field)
                        .query(queryWord)));
    }

    /**
     * Adds a must clause that a key meets through either a phrase match or a contains match with
     * the alphanumeric regex. isOriginal turns original on and the source field off; the callers
     * set it for titles and clear it for other fields.
     */
    private void otherQueryBuilder(BoolQuery.Builder otherBuilder, String field, String queryWord,
            boolean isOriginal) {
        otherBuilder.must(queryBuilder -> queryBuilder.bool(bool -> bool
                .should(shouldQuery -> shouldQuery
                        .matchPhrase(phraseQuery -> phraseQuery
                                .slop(0)
                                .analyzer("standardAnalyzer")
                                .sourceField(false)
                                .standard(true)
                                .phonetic(true)
                                .phoneticFirstLetter(false)
                                .field(field)
                                .query(queryWord)))
                        .should(eachBuilder -> eachBuilder
                        .contains(f -> f
                                .support(ContainsQuery.Support.REGEX)
                                .regex("^[A-Za-z0-9]+$")
                                .original(isOriginal)
                                .sourceField(!isOriginal)
                                .field(field)
                                .value(queryWord)))));
    }

    // 反馈搜索信息上报
    @Override
    public void mmsReport(String keyword, boolean isPhoto, int position, int topOffset) {
        // Sends a click report only when a client is held. The sessionId, totalCount and docCount
        // it sends come from the last search response read by report.
        if (!isSupportSearchService()) {
            return;
        }
        // Runs on a background thread; any exception is logged and dropped.
        SearchThreadManager.getInstance().execute(() -> {
            try {
                Context context = HnNotePadApplication.getInstance();
                // Item height is the list item dimension plus 12 dp, which feeds the first-screen
                // check below.
                int itemHeight = (int) context.getResources().getDimension(
                        R.dimen.note_list_item_framelayout_height) + CommonUtils2.dpToPx(context, 12.0F);
                Map<String, Object> map = new LinkedHashMap<>();
                map.put("sessionId", sessionId);
                // Image clicks and note clicks use different field types.
                String fieldType = isPhoto ? FIELD_IMAGE : FIELD_NOTE;
                map.put("fieldType", fieldType);
                String contentType = keyword;
                // Note clicks add ",text" after the keyword, or use "text" alone for an empty
                // keyword, so "a" becomes "a,text"; image clicks keep the keyword unchanged.
                if (FIELD_NOTE.equals(fieldType)) {
                    contentType = TextUtils.isEmpty(contentType) ? "text" : contentType + ",text";
                }
                map.put("clickContentType", contentType);
                map.put("timestamp", String.valueOf(System.currentTimeMillis()));
                // Values from the last response page read, not necessarily from the search that
                // produced this click.
                map.put("totalCount", totalCount);
                map.put("docCount", docCount);
                // A click counts as on the first screen when the item lies above the edge,
                // measured against the screen height. Example: height 1080, topOffset 200, item
                // height 300, position 2 gives 280 > 0, so true.
                int interval = CommonUtils2.getScreenHeight(context) - topOffset - itemHeight * position;
                boolean isFirstScreen = interval > 0;
                map.put("isFirstScreen", isFirstScreen);
                NotePadLog.info(TAG, "mmsReport isFirstScreen:" + isFirstScreen + " position:" + position);
                // The event id and the JSON payload go to the service's report utility.
                KitHiviewReportUtil.report(context, 991713002, JsonUtils2.toJson2(map));
            } catch (Exception e) {
                NotePadLog.info(TAG, "mmsReport error");
            }
        });
    }

    /**
     * Takes effect on the next picture request; the value is stored with no range check.
     */
    @Override
    public void setPictureOvertime(int imageOvertime) {
        mImageOverTime = imageOvertime;
    }

    /**
     * Hands a new in-note task to QueryTaskManager, which decides when it runs.
     */
    @Override
    public void query(String keyword, String noteId, MagicSearchByNoteListener listener) {
        QueryTaskManager.getInstance().startQuery(new InternalQueryTask(keyword, noteId, listener));
    }

    /**
     * Hands a new list-search task to QueryTaskManager; the conditions bean is shared with the
     * task and changed by it.
     */
    @Override
    public void query(QueryConditionsBean queryConditionsBean, SearchCallback2 listener) {
        QueryTaskManager.getInstance().startQuery(new ExternalQueryTask(queryConditionsBean, listener));
    }

    /**
     * Forwards a result click on a background thread; nothing is sent when no client is held.
     */
    @Override
    public void docClick(int docId, int position) {
        SearchThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The client is read when the runnable runs, so a client closed in the meantime
                // means no report.
                if (mServiceClient != null) {
                    mServiceClient.docClick("com.hihonor.notepad", "" + docId,
                            position, null);
                }
            }
        });
    }

    /**
     * Asks the dispatcher to prepare the search client in the background.
     */
    @Override
    public void preGallaTec() {
        MagicSearchDispatcher.getInstance().preInitSearchAsync();
    }

    /**
     * Records the hit count, total and session id of a response page. Each page overwrites the
     * previous values, so the last page read wins.
     */
    private void report(SearchResponse response) {
        QueryBean queryBean = new QueryBean();
        queryBean.setDocCount(response.hitCount());
        queryBean.setTotal(response.total());
        queryBean.setSessionId(response.sessionId());
        setMmsReportInfo(queryBean);
    }

    /**
     * A null bean leaves the previous values in place.
     */
    private void setMmsReportInfo(QueryBean queryBean) {
        if (queryBean != null) {
            this.docCount = queryBean.getDocCount();
            this.totalCount = queryBean.getTotal();
            this.sessionId = queryBean.getSessionId();
        }
    }

    /**
     * Clears every callback pending on the shared main handler, then posts onSuccess. The listener
     * therefore runs on the main thread, and an earlier result still waiting to run is replaced by
     * this one. The clear also removes a pending in-note timeout.
     */
    private void sendResult(SearchCallback2 listener, List<EntityNoteBean> dataList, List<SearchResultBean> resultList,
            QueryConditionsBean queryBean) {
        // 数据重置 按照最新数据回显
        mHandler.removeCallbacksAndMessages(null);
        // The lists are handed over by reference, so later changes to them before the post runs
        // would show in the callback.
        mHandler.post(() -> listener.onSuccess(dataList, resultList, queryBean));
    }

    /**
     * Delegates to the dispatcher; isForce is passed through unchanged.
     */
    public void closeSearchClient(boolean isForce) {
        MagicSearchDispatcher.getInstance().closeClientAsync(isForce);
    }

    /**
     * Turns text hits into beans keyed by note id, in hit order, and adds one SearchResultBean per
     * hit to beans. It then fills the beans from the database: type 100 notes through
     * NotesDataHelper, other notes from their rows along with folder data. Finally it applies the
     * favorite and folder filters.
     */
    private Map<String, EntityNoteBean> dealSuccessResult(List<HitDoc> result, QueryConditionsBean queryBean,
            List<SearchResultBean> beans, List<EntityFolder> folders) {
        // LinkedHashMap keeps the order in which the service returned the hits.
        Map<String, EntityNoteBean> noteBeans = new LinkedHashMap<>();
        if (CollectionUtils.isEmpty(result)) {
            NotePadLog.info(TAG, "dealSuccessResult hits is null.");
            return noteBeans;
        }

        NotePadLog.info(TAG, "dealSuccessResult hits: " + result.size());
        // Ids of notes looked up in one batch by getResultNewNotes.
        Set<String> newNotes = new HashSet<>();
        List<String> oldNoteUuids = new ArrayList<>();
        List<GlobalItem> oldNoteItems = new ArrayList<>();
        for (HitDoc hitDoc : result) {
            // 判断是否为空
            if (hitDoc == null || hitDoc.doc() == null || hitDoc.doc(GlobalItem.class) == null) {
                continue;
            }
            GlobalItem attachItem = hitDoc.doc(GlobalItem.class);
            // Hits without a noteIndexType are skipped.
            if (attachItem == null || TextUtils.isEmpty(attachItem.getAsString("noteIndexType"))) {
                continue;
            }
            // The type is compared as text, so only the exact string "100" counts as an old note.
            String type = attachItem.getAsString("noteType");
            EntityNoteBean item = new EntityNoteBean();
            item.uuid = attachItem.getIdentifier();
            item.title = attachItem.getTitle();
            // The lock state decides which field supplies the search content and the content hits.
            int locked = getLockedByItem(attachItem);
            // Type 100 hits go to the old-note path; all others are looked up as note rows.
            if (TextUtils.equals(type, String.valueOf(100))) {
                oldNoteUuids.add(attachItem.getIdentifier());
                oldNoteItems.add(attachItem);
                item.type = 100;
            } else {
                newNotes.add(attachItem.getIdentifier());
            }

            // Kept on the bean so the database step below can keep the index text over the stored
            // text.
            item.searchContent = getSearchContent(attachItem, locked);
            item.setMagicSearchType(SEARCH_TYPE_TEXT);
            // Match details are added for every hit, even when no database row is found later.
            beans.add(getSearchResultBean(item.uuid, locked, hitDoc));
            // A repeated identifier replaces the earlier bean in the map, while beans keeps one
            // entry per hit.
            noteBeans.put(item.uuid, item);
        }

        // 从已有数据中返回数据
        getResultNewNotes(noteBeans, newNotes, folders);
        // Old notes are filled after new ones; the two sets of ids do not overlap because each hit
        // goes to one path.
        getResultOldNotes(noteBeans, oldNoteUuids, oldNoteItems, queryBean);
        // The index carries no favorite category, so the favorites folder keeps only the notes
        // whose stored favorite flag is set.
        if (queryBean.getQueryFlag() == 4 && queryBean.getNoteType() == 13) {
            noteBeans.values().removeIf(bean -> bean.favorite != 1);
        }
        // Nor does it carry a field the query can match the folder on, so a search in a user
        // folder (getNotesInFolder) keeps only the notes stored in that folder.
        List<String> folderIds = queryBean.getFolderIds();
        int noteType = queryBean.getNoteType();
        if (queryBean.getQueryFlag() == 4 && noteType != 12 && noteType != 13 && noteType != 2 && noteType != 6
                && noteType != 15 && CollectionUtils.isNotEmpty(folderIds) && !TextUtils.isEmpty(folderIds.get(0))) {
            noteBeans.values().removeIf(bean -> !TextUtils.equals(bean.folderUuid, folderIds.get(0)));
        }
        return noteBeans;
    }

    /**
     * Builds the in-note result for one hit. Entries of kind "note" use their own identifier as
     * the note id, other entries their noteId field, and entries with neither are dropped. Page,
     * element and attachment ids come from the item, and the matched words are deduplicated into a
     * set.
     */
    private QueryResultBean buildQueryResult(GlobalItem attachItem, List<String> descHit) {
        if (attachItem == null) {
            NotePadLog.error(TAG, "buildQueryResult: attachItem is null");
            return null;
        }
        // 判断是否为空
        String noteIndexType = attachItem.getAsString("noteIndexType");
        if (TextUtils.isEmpty(noteIndexType)) {
            return null;
        }
        String noteId;
        // Note-level entries are the note itself; sub-entries point to their note through noteId.
        if (noteIndexType.equals("note")) {
            noteId = attachItem.getIdentifier();
        } else {
            noteId = attachItem.getAsString("noteId");
        }
        if (TextUtils.isEmpty(noteId)) {
            NotePadLog.error(TAG, "buildQueryResult: noteId is null");
            return null;
        }
        // Reads the same noteIndexType value again as the result type.
        String type = attachItem.getAsString("noteIndexType");
        QueryResultBean itemBean = new QueryResultBean(noteId, type);
        itemBean.setPageId(attachItem.getAsString("notePageId"));
        itemBean.setElementId(attachItem.getAsString("noteElementId"));
        itemBean.setAttachId(attachItem.getAsString("noteAttachId"));

        // An empty or null word list gives an empty set, never null.
        Set<String> testKeySet = new HashSet<>();
        if (CollectionUtils.isNotEmpty(descHit)) {
            testKeySet = new HashSet<>(descHit);
        }
        itemBean.setKeyWords(testKeySet);

        return itemBean;
    }

    /**
     * Gathers the matched words for a hit. For a locked note the content words come from
     * noteSearchContent, otherwise from description and content. Multi-field hits are merged in
     * without repeats, and title words merge single title hits with title_original multi hits.
     * Without an explanation both lists stay empty.
     */
    private SearchResultBean getSearchResultBean(String noteUuid, int locked, HitDoc hitDoc) {
        List<String> contentHit = new ArrayList<>();
        List<String> titleHit = new ArrayList<>();
        // The explanation exists only for requests sent with explain(true).
        if (hitDoc.explanation() != null) {
            List<String> fieldHit;
            // The first list comes from noteSearchContent for locked notes, otherwise from
            // description.
            if (locked == 1) {
                fieldHit = hitDoc.explanation().getFieldHit("noteSearchContent");
            } else {
                fieldHit = hitDoc.explanation().getFieldHit("description");
            }
            // A second batch of words is added to that same list: noteSearchContent again for
            // locked notes, content otherwise.
            fieldHit.addAll(locked == 1 ? hitDoc.explanation().getFieldHit("noteSearchContent")
                    : hitDoc.explanation().getFieldHit("content"));

            // add multi number hit.
            contentHit = addNumberHit(fieldHit, locked == 1
                            ? hitDoc.explanation().getMultiFieldHit("noteSearchContent")
                            : hitDoc.explanation().getMultiFieldHit("description"));

            // add title number hit.
            titleHit = addNumberHit(hitDoc.explanation().getFieldHit("title"),
                    hitDoc.explanation().getMultiFieldHit("title_original"));

            // The same field's words are added once more after the number merge.
            contentHit.addAll(locked == 1
                    ? hitDoc.explanation().getFieldHit("noteSearchContent")
                    : hitDoc.explanation().getFieldHit("content"));
        }

        // construct result bean.
        return new SearchResultBean(noteUuid, hitDoc.getHighlight(),
                titleHit, contentHit, hitDoc.docId());
    }

    /**
     * Sorts the notes by time, then by pin, then groups them: notes with title matches first, then
     * notes with description matches, then the rest.
     */
    private List<EntityNoteBean> sortByMatchContent(List<EntityNoteBean> hitList, List<SearchResultBean> listBeans,
            long order) {
        // Order 0 sorts by modification time, anything else by creation time, newest first.
        if (order == 0L) {
            hitList.sort(Comparator.comparing(EntityNote::getModifyTime).reversed());
        } else {
            hitList.sort(Comparator.comparing(EntityNote::getCreateTime).reversed());
        }
        // List.sort is stable, so after the pin sort pinned notes come first and each pin group
        // keeps its time order. Example: unpinned notes at times 3 and 9 and a pinned note at 5
        // give 5, then 9, then 3.
        hitList.sort(Comparator.comparing(EntityNote::getIsTop).reversed());
        List<EntityNoteBean> mainDesc = new ArrayList<>();
        List<EntityNoteBean> relateDesc = new ArrayList<>();
        List<EntityNoteBean> noDesc = new ArrayList<>();
        // The check comes after sorting, so an empty list or missing match details return the
        // time-and-pin order unchanged.
        if (CollectionUtils.isEmpty(hitList) || listBeans == null) {
            return hitList;
        }
        // Match details keyed by note id; a later bean for the same id replaces the earlier one.
        HashMap<String, SearchResultBean> sortBeanMap = getResultBeanMap(listBeans);
        // Walking the sorted list keeps the time-and-pin order within each group.
        for (EntityNoteBean eachItem : hitList) {
            if (eachItem == null) {
                continue;
            }
            // Notes without match details go to the last group.
            SearchResultBean eachBean = sortBeanMap.get(eachItem.uuid);
            if (eachBean == null) {
                noDesc.add(eachItem);
            } else if (!CollectionUtils.isEmpty(eachBean.getTitleKeyList())) {
                mainDesc.add(eachItem);
            } else if (!CollectionUtils.isEmpty(eachBean.getDescKeyList())) {
                relateDesc.add(eachItem);
            } else {
                noDesc.add(eachItem);
            }
        }

        // Title matches first, then description matches, then the rest.
        List<EntityNoteBean> resultList = new ArrayList<>();
        resultList.addAll(mainDesc);
        resultList.addAll(relateDesc);
        resultList.addAll(noDesc);
        return resultList;
    }

    /**
     * Same time-then-pin order as sortByMatchContent, without grouping. It returns null for an
     * empty map, which the callers treat as no results.
     */
    private List<EntityNoteBean> sortResultBean(Map<String, EntityNoteBean> resultMap, int order) {
        if (resultMap.values().size() <= 0) {
            return null;
        }
        List<EntityNoteBean> resultList = new ArrayList<>(resultMap.values());
        // order is compared against 0L, which promotes the int to long; 0 sorts by modification
        // time.
        if (order == 0L) {
            resultList.sort(Comparator.comparing(EntityNote::getModifyTime).reversed());
        } else {
            resultList.sort(Comparator.comparing(EntityNote::getCreateTime).reversed());
        }
        resultList.sort(Comparator.comparing(EntityNote::getIsTop).reversed());
        return resultList;
    }

    /**
     * Builds full beans for type 100 notes and copies them into the map, keeping the index's title
     * and search content when they are not empty.
     */
    private void getResultOldNotes(Map<String, EntityNoteBean> noteMap, List<String> oldNoteUuids,
            List<GlobalItem> oldNoteItems, QueryConditionsBean queryBean) {
        if (!CollectionUtils.isEmpty(oldNoteUuids)) {
            NotePadLog.info(TAG, "dealSuccessResult: old notes size: =" + oldNoteUuids.size());
            // The helper receives the index items as well as the ids, along with the query
            // conditions.
            List<EntityNoteBean> oldNoteBeans = buildOldNotes(oldNoteUuids, oldNoteItems, queryBean);
            if (CollectionUtils.isEmpty(oldNoteBeans)) {
                NotePadLog.info(TAG, "dealSuccessResult: query old notes fail: " + oldNoteUuids.toString());
                return;
            }
            for (EntityNoteBean oldNoteBean : oldNoteBeans) {
                EntityNoteBean item = noteMap.get(oldNoteBean.uuid);
                if (item == null) {
                    continue;
                }
                // Index text wins over stored text when present, so highlights match what the
                // service found.
                if (!TextUtils.isEmpty(item.searchContent)) {
                    oldNoteBean.searchContent = item.searchContent;
                }
                if (!TextUtils.isEmpty(item.title)) {
                    oldNoteBean.title = item.title;
                }
                item.syncFrom(oldNoteBean);
            }
        }
    }

    /**
     * Loads the note rows for the new ids. A non-empty index title and search content override the
     * row values, the row is copied into the bean, and the folder name and color are set.
     */
    private void getResultNewNotes(Map<String, EntityNoteBean> noteMap, Set<String> newNote,
            List<EntityFolder> folders) {
        if (!CollectionUtils.isEmpty(newNote)) {
            NotePadLog.info(TAG, "dealSuccessResult: new notes size: =" + newNote.size());
            // One query for all ids. Notes missing from the database keep only the index fields
            // set in dealSuccessResult.
            List<EntityListNote> noteBeans = AppDatabase.getDatabase().noteDao().getListNotesByUuidSet(newNote);
            if (CollectionUtils.isEmpty(noteBeans)) {
                NotePadLog.info(TAG, "dealSuccessResult: query new notes fail: " + newNote.toString());
                return;
            }
            Map<String, EntityFolder> folderMap = getFolderMap(folders);
            for (EntityListNote noteBean : noteBeans) {
                EntityNoteBean item = noteMap.get(noteBean.uuid);
                if (item == null) {
                    continue;
                }
                // The row object is changed before the copy, so the bean ends up with the index
                // text.
                if (!TextUtils.isEmpty(item.searchContent)) {
                    noteBean.searchContent = item.searchContent;
                }
                if (!TextUtils.isEmpty(item.title)) {
                    noteBean.title = item.title;
                }
                item.syncFrom(noteBean);
                setFolderNameAndColor(item, folderMap);
            }
        }
    }

    /**
     * With no folders known, the bean is left untouched. Otherwise the name is reset to empty and
     * filled only when the note's folder is in the map, and the color is set only in that case.
     */
    private void setFolderNameAndColor(EntityNoteBean to, Map<String, EntityFolder> folders) {
        if (folders.isEmpty()) {
            return;
        }
        // Cleared first so a note whose folder is missing shows no stale name.
        to.folderName = "";
        EntityFolder folder = folders.get(to.folderUuid);
        if (folder != null) {
            to.folderName = folder.getDisplayName();
            to.folderColor = folder.color;
        }
    }

    /**
     * An empty or null id list gives an empty list without creating the helper.
     */
    private List<EntityNoteBean> buildOldNotes(List<String> oldNoteUuids, List<GlobalItem> oldNoteItems,
            QueryConditionsBean queryBean) {
        if (oldNoteUuids == null || oldNoteUuids.size() == 0) {
            return new ArrayList<>();
        } else {
            // Created on first use and kept for later queries.
            if (mNotesDataHelper == null) {
                mNotesDataHelper = new NotesDataHelper(HnNotePadApplication.getInstance());
            }
            return mNotesDataHelper.queryOldSearchNotes(oldNoteUuids, oldNoteItems, queryBean);
        }
    }

    /**
     * Indexes beans by uuid, skipping nulls and empty uuids; a later bean with the same uuid
     * replaces the earlier one.
     */
    private HashMap<String, SearchResultBean> getResultBeanMap(List<SearchResultBean> listBeans) {
        HashMap<String, SearchResultBean> resultBeanMap = new HashMap<>();
        for (SearchResultBean eachBean : listBeans) {
            if (eachBean == null || TextUtils.isEmpty(eachBean.getUuid())) {
                continue;
            }
            resultBeanMap.put(eachBean.getUuid(), eachBean);
        }
        return resultBeanMap;
    }

    private void setHighLightResult(String noteUuid, List<String> highLightList,
            Map<String, SearchResultBean> beanMap, List<SearchResultBean> beanList) {
        if (CollectionUtils.isNotEmpty(highLightList)) {
            SearchResultBean eachBean = beanMap.get(noteUuid);
            if (eachBean == null) {
                eachBean = new SearchResultBean(noteUuid);
                beanList.add(eachBean);
                beanMap.put(noteUuid, eachBean);
            }
            eachBean.setDescKeyList(highLightList);
        }
    }

    /**
     * Indexes folders by uuid, skipping nulls and empty uuids; an empty folder list gives an empty
     * map, which makes setFolderNameAndColor leave beans alone.
     */
    private Map<String, EntityFolder> getFolderMap(List<EntityFolder> folders) {
        Map<String, EntityFolder> folderMap = new HashMap<>();
        for (EntityFolder folder: folders) {
            if (folder == null || TextUtils.isEmpty(folder.uuid)) {
                continue;
            }
            folderMap.put(folder.uuid, folder);
        }
        return folderMap;
    }
}
