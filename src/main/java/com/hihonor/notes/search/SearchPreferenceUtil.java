/*
 * Persists search-index bookkeeping in the private "search" shared preferences: the note UUIDs
 * whose index insert or delete failed, the index sync version, the time audio was first synced and
 * the last index repair time. Save methods can merge new failures into the stored sets, and an
 * empty result removes the key rather than storing an empty set. The version written by
 * markSyncWithSearchKit depends on MagicSearchDispatcher's AI knowledge support and gates
 * markAudioSynced, whose timestamp feeds isAudioSyncExpired. Methods that use the store return a
 * default or do nothing when the preferences object is null, and every write uses asynchronous
 * apply.
 */
package com.hihonor.notes.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notes.HnNotePadApplication;
import logging2.NotePadLog;

import java.util.HashSet;
import java.util.Set;

/**
 * 搜索SharePreference使用类，用于管理sharePreference,主要管理索引新增或者删除失败，是否需要全量更新索引。
 *
 */
public class SearchPreferenceUtil {
    private static final String TAG = "SearchPreferenceUtil";

    private static final String PREFERENCES_NAME = "search";

    private static final String KEY_DELETE_FAILED_INDEX = "delete_failed_index";

    private static final String KEY_INSERT_FAILED_NEW_NOTES = "insert_failed_new_notes";

    private static final String KEY_INSERT_FAILED_OLD_NOTES = "insert_failed_old_notes";

    /**
     * Int value, 0 when absent; written by markFullSync, markSyncVersion, markSyncWithSearchKit
     * and updateSyncVersion.
     */
    private static final String KEY_SYNC_VERSION = "searchkit_index_version";

    /**
     * local save time when audio synced;
     */
    private static final String KEY_LAST_SYNC_AUDIO_TIME = "audio_sync_time";

    /**
     * 索引最后修复时间
     */
    private static final String KEY_LAST_REPAIR_TIME = "index_last_repair_time";

    /**
     * 72 hours in milliseconds: 72 * 60 * 60 * 1000 = 259,200,000.
     */
    private static final long SYNC_AUDIO_INTERVAL_TIME = 72 * 60 * 60 * 1000L;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SearchPreferenceUtil sInstance;

    private SharedPreferences preferences = null;

    /**
     * Instantiates a new Search preference util.
     */
    private SearchPreferenceUtil() {
        Context context = CommonUtils2.getAppContext(HnNotePadApplication.getAppContext());
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static SearchPreferenceUtil getInstance() {
        if (sInstance == null) {
            synchronized (SearchPreferenceUtil.class) {
                if (sInstance == null) {
                    sInstance = new SearchPreferenceUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * 保存需要全量更新的索引删除失败的noteUUID
     *
     * @param failedIndexes failedIndexes
     * @param shouldSync shouldSync
     */
    public void saveDeleteFailedIndex(Set<String> failedIndexes, boolean shouldSync) {
        if (preferences == null) {
            return;
        }
        // A null argument counts as no new failures; with shouldSync false this clears the stored
        // set.
        if (failedIndexes == null) {
            failedIndexes = new HashSet<>();
        }
        // With shouldSync the stored UUIDs are added into the caller's set, which is modified in
        // place; without it the stored set is replaced. For stored {a} and new {b}, true stores
        // {a, b} and false stores {b}.
        if (shouldSync) {
            Set<String> uuids = preferences.getStringSet(KEY_DELETE_FAILED_INDEX, null);
            if (uuids != null && uuids.size() > 0) {
                failedIndexes.addAll(uuids);
            }
        }
        SharedPreferences.Editor editor = preferences.edit();
        // An empty result removes the key, so readers get null rather than an empty set.
        if (failedIndexes.size() > 0) {
            NotePadLog.info(TAG, "fail notes size: " + failedIndexes.size());
            editor.putStringSet(KEY_DELETE_FAILED_INDEX, failedIndexes);
        } else {
            editor.remove(KEY_DELETE_FAILED_INDEX);
        }
        editor.apply();
    }

    /**
     * 保存需要全量更新的索引插入失败的noteUUID
     *
     * @param failedNewNotes failedNewNotes
     * @param failedOldNotes failedOldNotes
     * @param shouldSync shouldSync
     */
    public void saveInsertFailedNotes(Set<String> failedNewNotes,
            Set<String> failedOldNotes,
            boolean shouldSync) {
        if (preferences == null) {
            return;
        }
        if (failedNewNotes == null) {
            failedNewNotes = new HashSet<>();
        }
        if (failedOldNotes == null) {
            failedOldNotes = new HashSet<>();
        }
        // Same merge rule as saveDeleteFailedIndex, applied separately to the new-notes and
        // old-notes keys.
        if (shouldSync) {
            Set<String> uuids = preferences.getStringSet(KEY_INSERT_FAILED_NEW_NOTES, null);
            if (uuids != null && uuids.size() > 0) {
                failedNewNotes.addAll(uuids);
            }
            uuids = preferences.getStringSet(KEY_INSERT_FAILED_OLD_NOTES, null);
            if (uuids != null && uuids.size() > 0) {
                failedOldNotes.addAll(uuids);
            }
        }
        // Both keys go through one editor so they are applied together.
        SharedPreferences.Editor editor = preferences.edit();
        if (failedNewNotes.size() > 0) {
            NotePadLog.info(TAG, "fail notes size: " + failedNewNotes.size());
            editor.putStringSet(KEY_INSERT_FAILED_NEW_NOTES, failedNewNotes);
        } else {
            editor.remove(KEY_INSERT_FAILED_NEW_NOTES);
        }
        if (failedOldNotes.size() > 0) {
            NotePadLog.info(TAG, "fail old notes size: " + failedOldNotes.size());
            editor.putStringSet(KEY_INSERT_FAILED_OLD_NOTES, failedOldNotes);
        } else {
            editor.remove(KEY_INSERT_FAILED_OLD_NOTES);
        }
        editor.apply();
    }

    /**
     * 获取需要全量更新的索引删除失败的noteUUID
     *
     * @return Delete failed index
     */
    public Set<String> getDeleteFailedIndex() {
        if (preferences == null) {
            return null;
        }
        // Returns null when the key is absent, and the set is the store's own instance, which
        // Android requires callers not to modify.
        return preferences.getStringSet(KEY_DELETE_FAILED_INDEX, null);
    }

    /**
     * 获取需要全量更新的索引插入失败的noteUUID
     *
     * @return Insert failed new notes
     */
    public Set<String> getInsertFailedNewNotes() {
        if (preferences == null) {
            return null;
        }
        return preferences.getStringSet(KEY_INSERT_FAILED_NEW_NOTES, null);
    }

    public Set<String> getInsertFailedOldNotes() {
        if (preferences == null) {
            return null;
        }
        return preferences.getStringSet(KEY_INSERT_FAILED_OLD_NOTES, null);
    }

    /**
     * 获取用户本地当前默认索引更新版本
     *
     * @return the sync version
     */
    public int getIndexVersion() {
        if (preferences != null) {
            // 0 when no version has been written or the preferences are missing.
            return preferences.getInt(KEY_SYNC_VERSION, 0);
        }
        return 0;
    }

    /**
     * 距上次音频同步是否已超过同步间隔
     *
     * @return the boolean
     */
    public boolean isAudioSyncExpired() {
        if (preferences == null) {
            NotePadLog.error(TAG, "get preferences fail.");
            return false;
        }
        long now = System.currentTimeMillis();
        // A missing timestamp defaults to now, so it reads as not expired until markAudioSynced
        // records one. A record 73 hours old gives 262,800,000 > 259,200,000, so true; exactly 72
        // hours gives false.
        long syncTime = preferences.getLong(KEY_LAST_SYNC_AUDIO_TIME, now);
        return now - syncTime > SYNC_AUDIO_INTERVAL_TIME;
    }

    /**
     * 是否有失败未同步的记录
     */
    public boolean hasFailedItems() {
        if (preferences == null) {
            return false;
        }
        // Checks insert failures for new notes, then for old notes, then delete failures; the
        // first non-empty set returns true.
        Set<String> failedNewNotes = preferences.getStringSet(KEY_INSERT_FAILED_NEW_NOTES, null);
        if (failedNewNotes != null && failedNewNotes.size() > 0) {
            return true;
        }
        Set<String> failedOldNotes = preferences.getStringSet(KEY_INSERT_FAILED_OLD_NOTES, null);
        if (failedOldNotes != null && failedOldNotes.size() > 0) {
            return true;
        }
        Set<String> failedDeleteIndex = preferences.getStringSet(KEY_DELETE_FAILED_INDEX, null);
        return CollectionUtils.isNotEmpty(failedDeleteIndex);
    }

    /**
     * 检查索引是否需要定期修复
     *
     * @return 是否需要修复
     */
    public boolean isIndexRepairDue() {
        if (preferences == null) {
            // Without preferences a repair is always reported as due.
            return true;
        }

        // The default 0 makes a never-recorded repair due at once; a repair 25 hours ago gives
        // 90,000,000 > 86,400,000 ms, so true.
        long lastRepairTime = preferences.getLong(KEY_LAST_REPAIR_TIME, 0);
        long now = System.currentTimeMillis();
        final long repairInterval = 24 * 60 * 60 * 1000L; // 24小时

        return now - lastRepairTime > repairInterval;
    }

    /**
     * 清除所有失败记录，重新开始
     */
    public void clearFailedRecords() {
        if (preferences == null) {
            return;
        }

        // Removes only the three failure sets; the sync version and both timestamps stay.
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(KEY_INSERT_FAILED_NEW_NOTES);
        editor.remove(KEY_INSERT_FAILED_OLD_NOTES);
        editor.remove(KEY_DELETE_FAILED_INDEX);
        editor.apply();
    }

    public void markFullSync() {
        if (preferences == null) {
            NotePadLog.error(TAG, "set sync all information.");
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        // Writes the fixed version 14 and stamps the repair time in the same apply, so
        // isIndexRepairDue stays false for the next 24 hours.
        editor.putInt(KEY_SYNC_VERSION, 14);
        // 记录最后修复时间
        editor.putLong(KEY_LAST_REPAIR_TIME, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * 标记同步版本
     *
     * @param version the version
     */
    public void markSyncVersion(int version) {
        if (preferences == null) {
            NotePadLog.error(TAG, "set sync all information.");
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        // Like markFullSync but with the caller's version; unlike updateSyncVersion it also
        // refreshes the repair time.
        editor.putInt(KEY_SYNC_VERSION, version);

        // 记录最后修复时间
        editor.putLong(KEY_LAST_REPAIR_TIME, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * 标记接入多模时重建索引的同步版本
     */
    public void markSyncWithSearchKit() {
        if (preferences == null) {
            NotePadLog.error(TAG, "set sync all information.");
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        // Writes 18 when AI knowledge is supported and 16 otherwise; the repair time is not
        // touched. Only a stored version of 18 or more lets markAudioSynced record a time.
        if (MagicSearchDispatcher.getInstance().isAiKnowledgeSupported()) {
            editor.putInt(KEY_SYNC_VERSION, 18);
        } else {
            editor.putInt(KEY_SYNC_VERSION, 16);
        }

        editor.apply();
    }

    /**
     * 记录音频首次同步的时间
     */
    public void markAudioSynced() {
        if (preferences == null) {
            NotePadLog.error(TAG, "set sync all information.");
            return;
        }
        // Does nothing while the stored version is below 18, such as the 16 written by
        // markSyncWithSearchKit without AI knowledge.
        int version = preferences.getInt(KEY_SYNC_VERSION, 0);
        if (version < 18) {
            NotePadLog.info(TAG, "audio is not sync.");
            return;
        }
        long syncTime = preferences.getLong(KEY_LAST_SYNC_AUDIO_TIME, 0);
        // Only the first qualifying call records a time, so the 72-hour expiry counts from the
        // first sync.
        if (syncTime > 0) {
            return;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(KEY_LAST_SYNC_AUDIO_TIME, System.currentTimeMillis());
        edit.apply();
    }

    /**
     * Stamps only the repair time, leaving the version and the failure sets.
     */
    public void markIndexRepaired() {
        if (preferences != null) {
            preferences.edit()
                    .putLong(KEY_LAST_REPAIR_TIME, System.currentTimeMillis())
                    .apply();
        }
    }

    public void resetRepairState() {
        if (preferences == null) {
            return;
        }
        // Clears the repair time along with the failure sets, so isIndexRepairDue reports due
        // straight away; the sync version is kept.
        SharedPreferences.Editor e = preferences.edit();
        e.remove(KEY_LAST_REPAIR_TIME);
        e.remove(KEY_INSERT_FAILED_NEW_NOTES);
        e.remove(KEY_INSERT_FAILED_OLD_NOTES);
        e.remove(KEY_DELETE_FAILED_INDEX);
        e.apply();
    }

    /**
     * 更新索引同步版本
     *
     * @param version the version
     */
    public void updateSyncVersion(int version) {
        if (preferences == null) {
            NotePadLog.error(TAG, "set sync information null.");
            return;
        }
        NotePadLog.info(TAG, "set sync version: " + version);
        SharedPreferences.Editor editor = preferences.edit();
        // Writes the version without touching the repair time.
        editor.putInt(KEY_SYNC_VERSION, version);
        editor.apply();
    }
}
