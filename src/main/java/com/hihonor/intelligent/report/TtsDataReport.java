package com.hihonor.intelligent.report;

import com.google.gson.Gson;
import com.hihonor.intelligent.util.LogUtil;

import util.StringUtils2;

import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * TTS data reporting tool class
 *
 */
public class TtsDataReport {
    private static final String TAG = "TtsDataReport";

    // Use volatile to ensure multithreaded visibility
    private static volatile TtsDataReport instance;

    // Thread-safe Map
    private final ConcurrentHashMap<String, String> contentMap = new ConcurrentHashMap<>();

    // Private constructor to prevent instantiation
    private TtsDataReport() {
    }

    /**
     * Singleton: Double checked locking
     *
     * @return singleton instance
     */
    public static TtsDataReport getInstance() {
        // The volatile field keeps the lock-free first check from seeing a half-built instance.
        if (instance == null) {
            synchronized (TtsDataReport.class) {
                if (instance == null) {
                    instance = new TtsDataReport();
                }
            }
        }
        return instance;
    }

    /**
     * Clear content map
     */
    public void clearTtsInfo() {
        contentMap.clear();
        LogUtil.debug(TAG, "Cleared all TTS info");
    }

    /**
     * Get content map content
     *
     * @return contentMap or empty contentMap
     */
    public synchronized LinkedHashMap<String, String> getTtsInfo() {
        LogUtil.debug(TAG, "getTtsInfo size " + contentMap.entrySet().size());
        LogUtil.debug(TAG, "getTtsInfo contentMap:  " + new Gson().toJson(contentMap));
        // Callers get an independent map in no guaranteed key order; edits to it do not reach
        // contentMap.
        return new LinkedHashMap<>(contentMap); // Return a shallow copy
    }

    /**
     * Set map content
     *
     * @param infoKeyName key
     * @param infoValue value
     */
    public void setTtsInfo(String infoKeyName, String infoValue) {
        // Null or empty keys are dropped, since ConcurrentHashMap rejects null keys.
        if (StringUtils2.isNullOrEmpty(infoKeyName)) {
            LogUtil.warning(TAG, "Invalid key");
            return; // Key must not be empty
        }

        // Null values are stored as empty strings, since ConcurrentHashMap rejects null values.
        if (StringUtils2.isNullOrEmpty(infoValue)) {
            LogUtil.warning(TAG, "Invalid value");
            infoValue = ""; // Default to empty string if the value is empty
        }

        contentMap.put(infoKeyName, infoValue); // Thread-safe addition
    }
}
