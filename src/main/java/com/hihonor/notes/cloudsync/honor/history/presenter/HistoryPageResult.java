/*
 * Carries one delivered page of history results: the items, the server total, a finished flag, the
 * last loaded sync sn and whether the page began a new query.
 */
package com.hihonor.notes.cloudsync.honor.history.presenter;

import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notes.cloudsync.honor.bean.HistoryEntityNoteBean;

import java.util.ArrayList;
import java.util.List;

public class HistoryPageResult {

    private List<HistoryEntityNoteBean> items = new ArrayList<>();
    private int totalCount;
    private boolean finished = false;
    /**
     * Holds the sn of the last converted entry; the query helper stores it as the cursor for the
     * next page.
     */
    private int loadedCount = 0;
    private boolean newQuery = true;

    public int getLoadedCount() {
        return loadedCount;
    }

    public List<HistoryEntityNoteBean> getItems() {
        return items;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isNewQuery() {
        return newQuery;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setLoadedCount(int loadedCount) {
        this.loadedCount = loadedCount;
    }

    public void setItems(List<HistoryEntityNoteBean> items) {
        // Copies the items into its own list, so later clears or additions to the source list do
        // not change this page. Null or empty input leaves the page empty.
        this.items.clear();
        if (CollectionUtils.isNotEmpty(items)) {
            this.items.addAll(items);
        }

    }

    public void setNewQuery(boolean newQuery) {
        this.newQuery = newQuery;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

}
