/*
 * Resolves the paths of the collection config files. Each getter first asks HwCfgFilePolicy for a
 * downloaded copy under "/collectioncfg" and otherwise falls back to a fixed path under
 * /system/magic/china/collectioncfg. The singleton holds no state, so each call does a fresh
 * lookup and may return a different path after a config download.
 */
package com.hihonor.notes.offlinecollect.config;

import android.text.TextUtils;
import android.util.Log;

import com.hihonor.android.cust.HwCfgFilePolicy;

public class CollectionCotaCfgManager {
    private static volatile CollectionCotaCfgManager instance;

    private CollectionCotaCfgManager() {
    }

    /**
     * Returns the first path HwCfgFilePolicy reports, or null when the array is null, empty or
     * starts with null. NoClassDefFoundError is caught so that devices without that class fall
     * through to the defaults.
     */
    private String fetchConfigFile(String relativePath, String fileName) {
        Log.i("CollectionCotaCfgManager", "getCotaConfigFile.");
        try {
            String[] downloadCfgFile = HwCfgFilePolicy.getDownloadCfgFile(relativePath, fileName);
            if (downloadCfgFile != null && downloadCfgFile.length > 0 && downloadCfgFile[0] != null) {
                Log.i("CollectionCotaCfgManager", "getCotaConfigFile cotaInfos not null.");
                return downloadCfgFile[0];
            }
            Log.w("CollectionCotaCfgManager", "getCotaConfigFile, cotaInfos is invaid.");
            return null;
        } catch (NoClassDefFoundError unused) {
            Log.e("CollectionCotaCfgManager", "getCotaConfigFile, HwCfgFilePolicy NoClassDefFoundError.");
            return null;
        }
    }

    /**
     * Double-checked locking on the volatile field, as in CollectionConfigManager.
     */
    public static CollectionCotaCfgManager getInstance() {
        if (instance == null) {
            synchronized (CollectionCotaCfgManager.class) {
                if (instance == null) {
                    instance = new CollectionCotaCfgManager();
                }
            }
        }
        return instance;
    }

    /**
     * Every getter follows the same pattern: a non-empty downloaded path wins, and a null or empty
     * one is replaced by the system default for that file name.
     */
    public String getCollectionFilterConfigFile() {
        String configFile = fetchConfigFile("/collectioncfg", "/collectioncfg/collection_filter.xml");
        if (TextUtils.isEmpty(configFile)) {
            Log.w("CollectionCotaCfgManager", "getCollectionFilterCotaConfigFile, DEFAULT_COLLECTION_FILTER_CONFIG_PATH");
            return "/system/magic/china/collectioncfg/collection_filter.xml";
        }
        return configFile;
    }

    public String getGestureConfigFile() {
        String configFile = fetchConfigFile("/collectioncfg", "/collectioncfg/gesture_collection.json");
        if (TextUtils.isEmpty(configFile)) {
            Log.w("CollectionCotaCfgManager", "getGestureCotaConfigFile, DEFAULT_GESTURE_CONFIG_PATH");
            return "/system/magic/china/collectioncfg/gesture_collection.json";
        }
        return configFile;
    }

    /**
     * The condition is written the other way round from the other getters, but the outcome is the
     * same.
     */
    public String getParseRuleConfigFile() {
        String configFile = fetchConfigFile("/collectioncfg", "/collectioncfg/collection_parse_rule.json");
        if (!TextUtils.isEmpty(configFile)) {
            return configFile;
        }
        Log.w("CollectionCotaCfgManager", "getParseRuleConfigFile failed");
        return "/system/magic/china/collectioncfg/collection_parse_rule.json";
    }

    public String getPictureGestureConfigFile() {
        String configFile = fetchConfigFile("/collectioncfg", "/collectioncfg/picture_gesture_collection.json");
        if (TextUtils.isEmpty(configFile)) {
            Log.w("CollectionCotaCfgManager", "getPictureGestureCotaConfigFile, PICTURE_GESTURE_CONFIG_PATH");
            return "/system/magic/china/collectioncfg/picture_gesture_collection.json";
        }
        return configFile;
    }

    public String getVideoGestureConfigFile() {
        String configFile = fetchConfigFile("/collectioncfg", "/collectioncfg/video_gesture_collection.json");
        if (TextUtils.isEmpty(configFile)) {
            Log.w("CollectionCotaCfgManager", "getVideoGestureCotaConfigFile, VIDEO_GESTURE_CONFIG_PATH");
            return "/system/magic/china/collectioncfg/video_gesture_collection.json";
        }
        return configFile;
    }
}
