/*
 * Fetches a note's history versions from CloudSync on a worker thread. Each returned SyncData
 * becomes a HistoryEntityNoteBean appended to a shared accumulated list, and a HistoryPageResult
 * snapshot is posted to the main looper for the listener. queryHistoryData clears the list when
 * the cursor is -1, then either fetches one page or, when loadingMore is set, loops through the
 * pages in queryAll. Empty or missing responses still post a finished result carrying whatever has
 * accumulated.
 */
package com.hihonor.notes.cloudsync.honor.history.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hihonor.android.hncloud.aidl.SyncData;
import com.hihonor.android.hncloud.sync.bean.QueryHisVerResult;
import com.hihonor.android.hncloud.sync.logic.CloudSync;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.cloudsync.honor.bean.EntityNoteCloudBean;
import com.hihonor.notes.cloudsync.honor.bean.HistoryEntityNoteBean;
import com.hihonor.notes.cloudsync.honor.history.HistoryThreadManager;
import app.cloud.codec.DataFormatUtils;
import logging2.NotePadLog;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HistoryQueryImpl {

    private static final String TAG = "HistoryQueryImpl";

    private CloudSync cloudSync;

    /**
     * The list is synchronized because it is cleared on the caller's thread and filled and copied
     * on the worker thread. It keeps items across pages until a cursor of -1 resets it.
     */
    private List<HistoryEntityNoteBean> historyList = Collections.synchronizedList(new LinkedList<>());

    private HistoryPageListener iListener;

    /**
     * Posts results onto the main looper, so listener callbacks run there rather than on the
     * worker thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public HistoryQueryImpl(HistoryPageListener listener) {
        this.iListener = listener;
        cloudSync = new CloudSync(HnNotePadApplication.getInstance(),
                "notepad",
                null,
                11);
    }

    // return last sn
    private int convertSyncData(List<SyncData> entityNoteList) {
        int lastSn = 0;
        // Null entries are skipped. The returned sn is that of the last non-null entry in list
        // order, or 0 if there is none; for example, entries with sn 40, 38, 35 return 35.
        for (SyncData entityNote : entityNoteList) {
            if (entityNote == null) {
                continue;
            }
            HistoryEntityNoteBean bean = new HistoryEntityNoteBean();
            EntityNoteCloudBean note = DataFormatUtils.parseNoteCloudBean(entityNote.getData());
            note.setGuid(entityNote.getGuid());
            bean.setNote(note);
            bean.setFileList(entityNote.getHisVerFileList());
            lastSn = entityNote.getSyncSn();
            bean.setSn(lastSn);
            historyList.add(bean);
        }

        return lastSn;
    }

    private void dealEmptyList(int totalSize) {
        HistoryPageResult result = new HistoryPageResult();
        result.setTotalCount(totalSize);
        // Items from earlier pages are still delivered, so an empty follow-up page does not blank
        // the list.
        result.setItems(historyList);
        result.setFinished(true);
        handler.post(() -> {
            updateUI(result);
        });
    }

    private void dealEmptyResult() {
        HistoryPageResult result = new HistoryPageResult();
        result.setTotalCount(0);
        result.setFinished(true);
        handler.post(() -> {
            updateUI(result);
        });
    }

    private HistoryPageResult buildResult(int totalSize, int sn, boolean finished, boolean isNewQuery) {
        HistoryPageResult result = new HistoryPageResult();
        result.setItems(historyList);
        result.setTotalCount(totalSize);
        result.setFinished(finished);
        result.setLoadedCount(sn);
        result.setNewQuery(isNewQuery);
        return result;
    }

    private void queryAll(HistoryQueryParams params) {
        int sn = params.getCursor();
        // Each pass requests from the sn returned by the previous pass, and the first pass uses
        // the params cursor.
        do {
            QueryHisVerResult result = cloudSync.queryHisVer("note",
                    params.getGuid(),
                    -1,
                    sn,
                    20,
                    null);
            // A null result goes to the empty branch, so result is non-null by the time isFinished
            // is read below.
            List<SyncData> entityNoteList = result != null ? result.getHisVerList() : null;
            int totalSize = result != null ? result.getTotal() : 0;
            if (CollectionUtils.isEmpty(entityNoteList)) {
                dealEmptyList(totalSize);
                return;
            }
            sn = convertSyncData(entityNoteList);
            // The loop ends on the server's finished flag or when the accumulated count reaches
            // the total, and then posts one finished result holding every page. For example, a
            // total of 45 is reached after pages of 20, 20 and 5.
            if (result.isFinished() || historyList.size() == totalSize) {
                HistoryPageResult r = buildResult(totalSize, sn, true, true);
                handler.post(() -> {
                    updateUI(r);
                });
                break;
            }
        } while (true);
    }

    private void queryNoteBeans(HistoryQueryParams params) {
        HistoryThreadManager.getInstance().execute(() -> {
            if (TextUtils.isEmpty(params.getGuid())) {
                dealEmptyResult();
                return;
            }
            // HistoryQueryHelper.loadData sets this flag, which selects the path that fetches
            // every page.
            if (params.isLoadingMore()) {
                NotePadLog.i(TAG, "query history all");
                queryAll(params);
                return;
            }
            QueryHisVerResult queryResult = cloudSync.queryHisVer("note",
                    params.getGuid(),
                    -1,
                    params.getCursor(),
                    20,
                    null);

            List<SyncData> entityNoteList = queryResult != null ? queryResult.getHisVerList() : null;
            int totalSize = queryResult != null ? queryResult.getTotal() : 0;
            NotePadLog.i(TAG, "query history size is :" + totalSize);
            if (CollectionUtils.isEmpty(entityNoteList)) {
                dealEmptyList(totalSize);
                return;
            }
            int sn = convertSyncData(entityNoteList);
            // The check compares the accumulated size, not this page's size, because historyList
            // holds every page since the last reset.
            boolean isFinished = queryResult.isFinished() || historyList.size() == totalSize;
            HistoryPageResult result = buildResult(totalSize, sn, isFinished, params.isNewQuery());
            handler.post(() -> updateUI(result));
        });
    }

    private void resetSavedData(HistoryQueryParams params) {
        // Clearing happens on the calling thread before the worker task is submitted, so a fresh
        // query starts from an empty list.
        if (params.getCursor() == -1) {
            NotePadLog.i(TAG, "start new query.");
            historyList.clear();
        }
    }

    private void updateUI(HistoryPageResult result) {
        if (result != null) {
            iListener.onPageLoad(result);
        } else {
            iListener.onEmptyLoad();
        }
    }

    public void queryHistoryData(HistoryQueryParams params) {
        NotePadLog.i(TAG, "start query his data");
        if (params == null) {
            NotePadLog.e(TAG, "query his data is null.");
            dealEmptyResult();
            return;
        }
        resetSavedData(params);
        queryNoteBeans(params);
    }

}
