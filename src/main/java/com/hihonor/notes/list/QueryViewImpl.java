/*
 * Runs paged note-list queries for a recycler view and passes their results to a load callback.
 * Each start method records the note type, then a ThreadManager task builds a QueryParams from the
 * current fields and posts it as a Message to mHandler. mHandler hands the params and
 * mQueryTaskCallBack to QueryNoteListImpl.queryMineData. Results return through onFirstLoad,
 * onPageLoad and onEmptyLoad, which update mOffset and forward to mQueryNoteLoadCallBack.
 * setOnLoadDataCallBack should run before any query, because until then both callback fields are
 * null and no results reach the list.
 */
package com.hihonor.notes.list;

import android.content.Context;
import android.os.Message;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.fusionauth.LockedPreferenceUtils;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.AiServiceConfig;
import com.hihonor.notes.main.fragment.NoteKey;
import com.hihonor.notes.note.view.NoteRecyclerBigGridView;
import com.hihonor.notes.note.view.NoteRecyclerGridView;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import logging2.NotePadLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class QueryViewImpl implements QueryViewInter<QueryNotesBean> {
    private static final String TAG = "QueryViewImpl";

    /**
     * Page size, set only by createQueryFirstParams; the second, more and all requests leave limit
     * unset.
     */
    private static final int LIMIT = 20;

    /**
     * Equals LIMIT, so the second request starts right after a full first page of 20 notes.
     */
    private static final int SECOND_OFFSET = 20;

    private static final int FIRST_OFFSET = 0;

    /**
     * Each message code is removed separately, so a new request replaces only a pending one of the
     * same kind.
     */
    private static final int QUEST_FIRST_DATA = 101;

    private static final int QUEST_SECOND_DATA = 102;

    private static final int QUEST_ALL_DATA = 103;

    private Context mContext;

    private HwRecyclerView mHwRecyclerView;

    private QueryNoteListImpl mQueryNoteListInter;

    private QueryNoteLoadCallBack mQueryNoteLoadCallBack;

    /**
     * True when the last onScrolled delta dy was positive; it gates load-more on scroll idle.
     */
    private boolean isUpScroll;

    private QueryTaskCallBack mQueryTaskCallBack;

    /**
     * Written on the callback thread and read inside ThreadManager tasks; volatile makes the
     * latest write visible there.
     */
    private volatile int mOffset;

    private volatile int mNoteType;

    /**
     * Blocks second, all and more loads but not the first load.
     */
    private volatile boolean mIsInSearch = false;

    private String mFolderId;

    private NoteKey.StringNoteKey mCurrentFocusItemId;

    private int mVoiceType;

    private static final int QUEST_UPDATE = 100;

    /**
     * Delay in milliseconds for more-loads: repeated bottom-reached events within 200 ms collapse
     * into the last one.
     */
    private static final int DELAY_TIME = 200;

    /**
     * Every message code is handled the same way: what is not read, and obj is taken as the query
     * params.
     */
    private AiServiceConfig mHandler = new AiServiceConfig(this) {
        @Override
        protected void handleMessage(Message msg, Object originThread) {
            super.handleMessage(msg, originThread);
            // Every send path in this class sets obj to a QueryParams, so the cast holds; a null
            // obj is skipped by the check below.
            QueryParams queryParams = (QueryParams) msg.obj;
            if (mQueryNoteListInter != null && queryParams != null) {
                mQueryNoteListInter.queryMineData(queryParams, mQueryTaskCallBack);
            }
        }
    };

    /**
     * QueryNoteListImpl gets this view, so its results come back through onFirstLoad, onPageLoad
     * and onEmptyLoad; the scroll listener is attached once, here.
     */
    public QueryViewImpl(final HwRecyclerView hwRecycleViews, Context context) {
        mVoiceType = 0;
        mHwRecyclerView = hwRecycleViews;
        mContext = context;
        mQueryNoteListInter = new QueryNoteListImpl(this);
        addHwRecycleViewScrollListener();
    }

    /**
     * Holds the load callback weakly so a running query does not keep it reachable. Once it is
     * collected, the footer calls are dropped.
     */
    public static class QueryMineCallBack implements QueryTaskCallBack {
        private WeakReference<QueryNoteLoadCallBack> mQueryNoteLoadCallBack;

        public QueryMineCallBack(QueryNoteLoadCallBack callBaCk) {
            mQueryNoteLoadCallBack = new WeakReference<>(callBaCk);
        }

        @Override
        public void onQueryTaskStart() {
            if (mQueryNoteLoadCallBack != null) {
                QueryNoteLoadCallBack loadCallBack = mQueryNoteLoadCallBack.get();
                if (loadCallBack != null) {
                    loadCallBack.showFooter();
                }
            }
        }

        @Override
        public void onQueryTaskEnd() {
            if (mQueryNoteLoadCallBack != null) {
                QueryNoteLoadCallBack loadCallBack = mQueryNoteLoadCallBack.get();
                if (loadCallBack != null) {
                    loadCallBack.hideFooter();
                }
            }
        }
    }

    private void addHwRecycleViewScrollListener() {
        if (mHwRecyclerView == null) {
            return;
        }
        // Load-more fires only when scrolling stops, the last item is fully visible, and the last
        // scroll moved with positive dy.
        mHwRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Requires a LinearLayoutManager or a subclass; any other manager makes this cast
                // throw.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int itemCount = layoutManager.getItemCount();
                    int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    // Example: with 20 items and item 19 fully visible, the check passes. With 0
                    // items, findLastCompletelyVisibleItemPosition returns NO_POSITION (-1), which
                    // also equals itemCount - 1.
                    if (lastPosition == (itemCount - 1)) {
                        if (isUpScroll) {
                            // Passes the current mNoteType, so the more request keeps the type of
                            // the last load.
                            onStartLoadMoreData(mNoteType);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                isUpScroll = dy > 0;
            }
        });
    }

    public int getVoiceType() {
        return mVoiceType;
    }

    @Override
    public void onEmptyLoad() {
        if (mQueryNoteLoadCallBack != null) {
            mQueryNoteLoadCallBack.onLoadEmpty();
        }
    }

    @Override
    public void onFirstLoad(QueryNotesBean result) {
        // The next "more" query starts from this offset; with 20 notes returned it becomes 20, so
        // it is a count of the notes loaded.
        mOffset = result.entityNoteList.size();
        if (mQueryNoteLoadCallBack != null) {
            mQueryNoteLoadCallBack.onLoadFirst(result);
        }
    }

    @Override
    public void onPageLoad(QueryNotesBean result) {
        // The result holds the first page too, so its size is the count of the notes loaded.
        mOffset = result.entityNoteList.size();
        // The page is delivered first, then the footer is hidden.
        if (mQueryNoteLoadCallBack != null) {
            mQueryNoteLoadCallBack.onLoadMore(result);
        }
        if (mQueryNoteLoadCallBack != null) {
            mQueryNoteLoadCallBack.hideFooter();
        }
    }

    /**
     * False for any other HwRecyclerView subclass and for a null view.
     */
    public boolean isGridModel() {
        return mHwRecyclerView instanceof NoteRecyclerGridView
                || mHwRecyclerView instanceof NoteRecyclerBigGridView;
    }

    /**
     * The params are built inside the task, so setter calls made before it runs are included in
     * the request.
     */
    public void onStartFirstLoadData(int noteType) {
        mNoteType = noteType;
        ThreadManager.getInstance().submit(() -> {
            if (mHandler == null) {
                return;
            }
            // hasMessages only decides the log line; the removal below runs either way.
            if (mHandler.hasMessages(QUEST_FIRST_DATA)) {
                NotePadLog.info(TAG, "onStartFirstLoadData");
            }
            mHandler.removeMessages(QUEST_FIRST_DATA);
            Message message = new Message();
            message.what = QUEST_FIRST_DATA;
            message.obj = createQueryFirstParams();
            mHandler.sendMessage(message);
        });
    }

    /**
     * Requests from offset 0 with REQUEST_FLAG_ALL and no limit set.
     */
    public void onStartLoadAllData(int noteType) {
        if (mIsInSearch) {
            NotePadLog.info(TAG, "onStartLoadAllData, is in search.");
            return;
        }
        mNoteType = noteType;
        ThreadManager.getInstance().submit(() -> {
            if (mHandler == null) {
                return;
            }
            if (mHandler.hasMessages(QUEST_ALL_DATA)) {
                NotePadLog.info(TAG, "onStartLoadAllData");
            }
            mHandler.removeMessages(QUEST_ALL_DATA);
            Message message = new Message();
            message.what = QUEST_ALL_DATA;
            message.obj = createQueryAllDataParams();
            mHandler.sendMessage(message);
        });
    }

    /**
     * Requests from SECOND_OFFSET (20) with REQUEST_FLAG_SECOND.
     */
    public void onStartSecondLoadData(int noteType) {
        if (mIsInSearch) {
            NotePadLog.info(TAG, "onStartSecondLoadData, is in search.");
            return;
        }
        mNoteType = noteType;
        ThreadManager.getInstance().submit(() -> {
            if (mHandler == null) {
                return;
            }
            if (mHandler.hasMessages(QUEST_SECOND_DATA)) {
                NotePadLog.info(TAG, "onStartSecondLoadData");
            }
            mHandler.removeMessages(QUEST_SECOND_DATA);
            Message message = new Message();
            message.what = QUEST_SECOND_DATA;
            message.obj = createQuerySecondParams();
            mHandler.sendMessage(message);
        });
    }

    private void onStartLoadMoreData(int newNoteType) {
        // In search, the caller gets onLoadEmpty instead of a query, so the list is told nothing
        // more will come.
        if (mIsInSearch) {
            NotePadLog.info(TAG, "onStartLoadMoreData, is in search.");
            if (mQueryNoteLoadCallBack != null) {
                mQueryNoteLoadCallBack.onLoadEmpty();
            }
            return;
        }
        mNoteType = newNoteType;
        ThreadManager.getInstance().submit(() -> {
            if (mHandler == null) {
                return;
            }
            // removeMessages clears only earlier QUEST_UPDATE messages; the new Message is then
            // scheduled after DELAY_TIME.
            mHandler.removeMessages(QUEST_UPDATE);
            Message message = new Message();
            message.what = QUEST_UPDATE;
            message.obj = createQueryMoreParams();
            mHandler.sendMessageDelayed(message, DELAY_TIME);
        });
    }

    /**
     * First page: offset 0, limit 20, plus the focused item's id as selectUuid.
     */
    private final QueryParams createQueryFirstParams() {
        QueryParams queryParams = new QueryParams();
        queryParams.folderId = mFolderId;
        queryParams.voiceType = mVoiceType;
        queryParams.selectUuid = mCurrentFocusItemId;
        queryParams.limit = LIMIT;
        queryParams.noteType = mNoteType;
        queryParams.order = NotesUtils.getSortMode(mContext);
        queryParams.offset = FIRST_OFFSET;
        queryParams.isIncludeExchange = true;
        queryParams.isIncludeOld = false;
        queryParams.mRequestFlag = QueryRequestFlag.REQUEST_FLAG_FIRST;
        ArrayList<Integer> isLockStatus = new ArrayList<>();
        getLockStatus(isLockStatus);
        queryParams.setLockStatus(isLockStatus);
        queryParams.setLockStatus(isLockStatus);
        return queryParams;
    }

    /**
     * Unlike the first request, no limit is set, so the page size is left to QueryParams and the
     * query code.
     */
    private final QueryParams createQuerySecondParams() {
        QueryParams queryParams = new QueryParams();
        queryParams.folderId = mFolderId;
        queryParams.voiceType = mVoiceType;
        queryParams.selectUuid = mCurrentFocusItemId;
        queryParams.noteType = mNoteType;
        queryParams.order = NotesUtils.getSortMode(mContext);
        queryParams.offset = SECOND_OFFSET;
        queryParams.isIncludeExchange = true;
        queryParams.isIncludeOld = false;
        queryParams.mRequestFlag = QueryRequestFlag.REQUEST_FLAG_SECOND;
        ArrayList<Integer> isLockStatus = new ArrayList<>();
        getLockStatus(isLockStatus);
        queryParams.setLockStatus(isLockStatus);
        return queryParams;
    }

    /**
     * Continues from mOffset, the count of notes already loaded. For example, after a first page
     * of 20 the offset is 20, and after a page result of 40 it is 40.
     */
    private final QueryParams createQueryMoreParams() {
        QueryParams queryParams = new QueryParams();
        queryParams.folderId = mFolderId;
        queryParams.voiceType = mVoiceType;
        queryParams.selectUuid = mCurrentFocusItemId;
        queryParams.noteType = mNoteType;
        queryParams.order = NotesUtils.getSortMode(mContext);
        queryParams.offset = mOffset;
        queryParams.isIncludeExchange = true;
        queryParams.isIncludeOld = false;
        queryParams.mRequestFlag = QueryRequestFlag.REQUEST_FLAG_MORE;
        ArrayList<Integer> isLockStatus = new ArrayList<>();
        getLockStatus(isLockStatus);
        queryParams.setLockStatus(isLockStatus);
        queryParams.setLockStatus(isLockStatus);
        return queryParams;
    }

    /**
     * Same offset 0 as the first request, but with no limit and with REQUEST_FLAG_ALL.
     */
    private final QueryParams createQueryAllDataParams() {
        QueryParams queryParams = new QueryParams();
        queryParams.folderId = mFolderId;
        queryParams.voiceType = mVoiceType;
        queryParams.selectUuid = mCurrentFocusItemId;
        queryParams.noteType = mNoteType;
        queryParams.order = NotesUtils.getSortMode(mContext);
        queryParams.offset = FIRST_OFFSET;
        queryParams.isIncludeExchange = true;
        queryParams.isIncludeOld = false;
        queryParams.mRequestFlag = QueryRequestFlag.REQUEST_FLAG_ALL;
        ArrayList<Integer> isLockStatus = new ArrayList<>();
        getLockStatus(isLockStatus);
        queryParams.setLockStatus(isLockStatus);
        queryParams.setLockStatus(isLockStatus);
        return queryParams;
    }

    // Fills the lock states (0 and/or 1) to include, depending on the show setting and the note type
    private void getLockStatus(List<Integer> isLockStatus) {
        // Values are appended, not cleared; each builder passes a new list.
        int isShowLocked = LockedPreferenceUtils.getDataShowType(mContext);
        NotePadLog.info(TAG, "getLockStatus isShowLocked:" + isShowLocked);

        // Trace: show type 1 gives [0, 1] for any type. Otherwise types 1, 2, 6, 13, 16, 17 and
        // 100 give [0], type 15 gives [1], and any other type, such as 3, gives [0, 1].
        if (isShowLocked == 1) {
            isLockStatus.add(0);
            isLockStatus.add(1);
        } else {
            if ((mNoteType == 1) || (mNoteType == 2)
                    || (mNoteType == 6) || (mNoteType == 13)
                    || (mNoteType == 16) || (mNoteType == 17)
                    || (mNoteType == 100)) {
                isLockStatus.add(0);
            } else {
                if (mNoteType == 15) {
                    isLockStatus.add(1);
                } else {
                    isLockStatus.add(0);
                    isLockStatus.add(1);
                }
            }
        }
    }

    /**
     * Checked only when a load starts, so a request already posted still runs.
     */
    public void setInSearch(boolean isInSearch) {
        mIsInSearch = isInSearch;
    }

    /**
     * Read when the task builds its params, not when the load method is called.
     */
    public void setFolderId(String folderId) {
        this.mFolderId = folderId;
    }

    public void setVoiceType(int voiceType) {
        this.mVoiceType = voiceType;
    }

    /**
     * Sent as selectUuid in every request built after this call.
     */
    public void setCurrentFocusItemId(NoteKey.StringNoteKey currentFocusItemId) {
        this.mCurrentFocusItemId = currentFocusItemId;
    }

    /**
     * The handler reads mQueryTaskCallBack when each message runs, so replacing it here affects
     * queries still pending. The direct field holds the callback strongly, while the task wrapper
     * holds it weakly.
     */
    public void setOnLoadDataCallBack(QueryNoteLoadCallBack callBack) {
        this.mQueryNoteLoadCallBack = callBack;
        mQueryTaskCallBack = new QueryMineCallBack(callBack);
    }
}
