/*
 * Drives paged loading of one note's history versions for a list view. loadData and loadHistory
 * update a single shared HistoryQueryParams and send it through a message handler, which calls
 * HistoryQueryImpl. The impl reports back through onPageLoad or onEmptyLoad. These record the
 * cursor, total and end flag, then forward to the HistoryLoadCallback. A scroll listener calls
 * loadMore when the user stops at the bottom after scrolling down.
 */
package com.hihonor.notes.cloudsync.honor.history.presenter;

import android.os.Message;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.utils.WeakReferenceHandler;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import logging2.NotePadLog;

public class HistoryQueryHelper implements HistoryPageListener {

    private static final String TAG = "HistoryQueryHelper";

    private static final int LOAD_NORMAL_DATA_MSG_ID = 0x65;

    private volatile HistoryQueryParams queryParams;

    /**
     * The message carries the shared params object itself, so any change made after sending is
     * visible when the message is handled.
     */
    private WeakReferenceHandler<Object> messageHandler = new WeakReferenceHandler<Object>(this) {

        @Override
        protected void handleMessage(Message message, Object result) {
            super.handleMessage(message, result);
            HistoryQueryParams params = (HistoryQueryParams) message.obj;
            if (queryImpl == null || params == null) {
                return;
            }
            // The footer appears only when an existing query continues, not for the first page of
            // a fresh query.
            if (loadCallback != null && !params.isNewQuery()) {
                loadCallback.showFooter();
            }
            // This flag is set before querying and cleared only in onPageLoad or onEmptyLoad, so
            // scroll-triggered loads are blocked while a request is outstanding.
            loading = true;
            queryImpl.queryHistoryData(params);
        }
    };

    private HwRecyclerView recyclerView;

    private HistoryQueryImpl queryImpl;

    private HistoryLoadCallback loadCallback;

    private boolean scrolledDown;

    private volatile boolean loading;

    public HistoryQueryHelper(HwRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.queryImpl = new HistoryQueryImpl(this);
        setupScrollListener();
    }

    private void setupScrollListener() {
        if (recyclerView == null) {
            NotePadLog.e(TAG, "recyclerView is null");
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The cast expects the list to use a LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int totalItems = layoutManager.getItemCount();
                    int lastItems = layoutManager.findLastCompletelyVisibleItemPosition();
                    // Several conditions must all hold: the last item is fully visible, the last
                    // scroll moved down, no load is running and the end has not been reached. For
                    // example, with 20 items, position 19 must be fully shown.
                    if (lastItems == totalItems - 1 && scrolledDown && !loading
                            && queryParams != null && !queryParams.isReachedEnd()) {
                        NotePadLog.i(TAG, "scroll to load data");
                        loadMore(queryParams.getGuid());
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Records the direction of the most recent scroll step only, so an upward scroll
                // that stops at the end triggers no load.
                scrolledDown = dy > 0;
            }
        });
    }

    public void loadData(String guid) {
        if (TextUtils.isEmpty(guid)) {
            NotePadLog.e(TAG, "load data fail, guid is null.");
            return;
        }
        if (queryParams == null) {
            queryParams = new HistoryQueryParams();
        }
        // A new guid resets the cursor to -1, and that makes HistoryQueryImpl clear its
        // accumulated list before it queries.
        if (!TextUtils.equals(guid, queryParams.getGuid())) {
            queryParams.setGuid(guid);
            queryParams.setCursor(-1);
            queryParams.setReachedEnd(false);
        }
        queryParams.setNewQuery(false);
        // Setting loadingMore makes HistoryQueryImpl fetch every remaining page in one pass
        // instead of a single page.
        queryParams.setLoadingMore(true);
        if (messageHandler == null) {
            return;
        }
        // Dropping any pending message keeps at most one load queued. Every message carries the
        // same params object, so nothing is lost.
        if (messageHandler.hasMessages(LOAD_NORMAL_DATA_MSG_ID)) {
            messageHandler.removeMessages(LOAD_NORMAL_DATA_MSG_ID);
        }
        NotePadLog.i(TAG, "start load data");
        Message message = new Message();
        message.what = LOAD_NORMAL_DATA_MSG_ID;
        message.obj = queryParams;
        messageHandler.sendMessage(message);
    }

    public void loadMore(String guid) {
        loadHistory(guid, false);
    }

    public void loadHistory(String guid, boolean force) {
        if (TextUtils.isEmpty(guid)) {
            NotePadLog.e(TAG, "load data fail, guid is null.");
            return;
        }
        if (queryParams == null) {
            queryParams = new HistoryQueryParams();
        }
        // A forced load or a switch to another note restarts from cursor -1 as a new query;
        // otherwise the next page continues from the stored cursor.
        if (force || !TextUtils.equals(guid, queryParams.getGuid())) {
            queryParams.setGuid(guid);
            queryParams.setCursor(-1);
            queryParams.setReachedEnd(false);
            queryParams.setNewQuery(true);
        } else {
            queryParams.setNewQuery(false);
        }
        if (messageHandler == null) {
            return;
        }
        if (messageHandler.hasMessages(LOAD_NORMAL_DATA_MSG_ID)) {
            messageHandler.removeMessages(LOAD_NORMAL_DATA_MSG_ID);
        }
        NotePadLog.i(TAG, "start load data");
        Message message = new Message();
        message.what = LOAD_NORMAL_DATA_MSG_ID;
        message.obj = queryParams;
        messageHandler.sendMessage(message);
    }

    @Override
    public void onEmptyLoad() {
        loading = false;
        if (queryParams != null) {
            // Marking the end stops the scroll listener from requesting more pages.
            queryParams.setReachedEnd(true);
        }
        if (loadCallback != null) {
            loadCallback.hideFooter();
            loadCallback.onLoadEmpty();
        }
    }

    @Override
    public void onPageLoad(HistoryPageResult result) {
        if (result == null) {
            onEmptyLoad();
            return;
        }
        loading = false;
        int total = result.getTotalCount();
        NotePadLog.i(TAG, "total size is: " + total);
        if (queryParams != null) {
            queryParams.setTotalCount(total);
            // The last loaded sn becomes the cursor that the next loadMore resumes from.
            queryParams.setCursor(result.getLoadedCount());
            queryParams.setReachedEnd(result.isFinished());
        }
        if (loadCallback != null) {
            loadCallback.hideFooter();
            loadCallback.onLoadFinish(result);
        }
    }

    public void setOnLoadDataCallBack(HistoryLoadCallback loadCallBack) {
        this.loadCallback = loadCallBack;
    }

}
