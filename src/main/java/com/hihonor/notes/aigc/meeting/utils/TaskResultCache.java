package com.hihonor.notes.aigc.meeting.utils;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import task.AiTask;

/**
 * Task result cache.
 */
public class TaskResultCache {
    /**
     * Stored task results: resultId -> result.
     */
    public static final Map<String, AiTask> pendingResults = new ConcurrentHashMap<>();

    /**
     * Get cached task result by resultId, and remove it from cache
     *
     * @param resultId resultId
     * @return AiTask from cache or null if not found
     */
    public static AiTask takeResult(String resultId) {
        // A blank id returns null and leaves the cache unchanged.
        if (TextUtils.isEmpty(resultId)) {
            return null;
        }
        // Removing the entry makes each result single-use. A second take with the same id returns
        // null.
        return pendingResults.remove(resultId);
    }

    /**
     * Store task result by resultId into cache
     *
     * @param resultId resultId
     * @param result AiTask to store
     */
    public static void putResult(String resultId, AiTask result) {
        // Blank ids and null results are ignored. A new result with an existing id replaces the
        // old one.
        if (TextUtils.isEmpty(resultId) || result == null) {
            return;
        }
        pendingResults.put(resultId, result);
    }
}
