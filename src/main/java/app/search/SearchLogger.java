/*
 * Static logging helpers that prefix each message with its tag in square brackets and write it
 * through NotePadLog under one fixed shared log tag.
 */
package app.search;

import logging2.NotePadLog;

public class SearchLogger {
    /**
     * Builds the bracketed prefix; for example tag "HSearchManager" and message "x" give
     * "[HSearchManager] x".
     */
    private static String formatTag(String tag, String msg) {
        return "[" + tag + "] " + msg;
    }

    public static void logInfo(String tag, String msg) {
        NotePadLog.debug("h_search_tag", formatTag(tag, msg));
    }

    public static void logWarning(String tag, String msg) {
        NotePadLog.error("h_search_tag", formatTag(tag, msg));
    }

    public static void logDebug(String tag, String msg) {
        NotePadLog.info("h_search_tag", formatTag(tag, msg));
    }
}
