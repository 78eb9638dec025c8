/*
 * Holds the mutable state of one history query, shared by HistoryQueryHelper and HistoryQueryImpl.
 * It records which note is queried, where paging resumes, and flags that choose the fetch mode and
 * stop further loads.
 */
package com.hihonor.notes.cloudsync.honor.history.presenter;

public class HistoryQueryParams {

    private String guid;

    private int totalCount = -1;

    /**
     * A value of -1 means start over, which clears the accumulated list; any other value is the sn
     * of the last loaded entry.
     */
    private int cursor = -1;

    private int pageSize = 20;

    private boolean newQuery = true;

    private boolean reachedEnd = false;

    private boolean isLoadingMore = false;

    public String getGuid() {
        return guid;
    }

    public int getCursor() {
        return cursor;
    }

    public boolean isReachedEnd() {
        return reachedEnd;
    }

    public boolean isNewQuery() {
        return newQuery;
    }

    public boolean isLoadingMore() {
        return isLoadingMore;
    }

    public void setReachedEnd(boolean reachedEnd) {
        this.reachedEnd = reachedEnd;
    }

    public void setNewQuery(boolean newQuery) {
        this.newQuery = newQuery;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public void setLoadingMore(boolean loadingMore) {
        isLoadingMore = loadingMore;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

}
