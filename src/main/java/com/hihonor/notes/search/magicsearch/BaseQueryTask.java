package com.hihonor.notes.search.magicsearch;

import java.util.function.Consumer;

/**
 * A search run that QueryTaskManager queues; searchType 0 is the in-note search, 1 the list search.
 */
public abstract class BaseQueryTask {
    protected volatile boolean needCancel;

    private int searchType;

    public abstract void doQuery(Consumer consumer);

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public void setNeedCancel(boolean needCancel) {
        this.needCancel = needCancel;
    }
}
