/*
 * Holds the path segment that places history caches under the app's data directory.
 */
package com.hihonor.notes.cloudsync.honor.history;

public final class HistoryConstants {

    public static final String HISTORY_CACHE_DIR = "/history/";
}
