/*
 * Shared constants for the note history-version sync: CloudSync module identity, task type codes,
 * batch sizes and the time gap between versions.
 */
package com.hihonor.notes.cloudsync.honor.history;

public final class HistoryConstants2 {

    public static final String DATA_TYPE = "note";

    public static final String MODULE = "notepad";

    public static final int MODULE_VERSION = 11;

    /**
     * Task type codes, stored through setCount and read back by doSync to choose between create
     * and delete.
     */
    public static final int HISTORY_CREATE_TYPE = 0;

    public static final int HISTORY_DEL_TYPE = 1;

    /**
     * 600000, compared with differences between modified times.
     */
    public static final int HISTORY_CREATE_TIME_INTERVAL = 10 * 60 * 1000;

    public static final int SYNC_LIST_MAX = 10;

    public static final String HISTORY_TAG = "HistorySyncManager";

    public static final String REFRESH_HISTORY_STATES = "refreshHistoryStates";

    public static final String REFRESH_HISTORY_DELETE_FINISH = "deleteFinish";

    public static final String GUID_KEY = "guid";

    /**
     * Business code of a createHisVer result that fails the whole batch.
     */
    public static final int CREATE_VERSION_LIMIT = 20081;
}
