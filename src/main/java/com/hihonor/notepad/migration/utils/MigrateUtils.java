/*
 * Decides whether an old note or task still needs to be copied during migration. isNeedMigration
 * holds the shared check, and the note and task methods only pull the id, modified time and
 * migration mark from their objects and pass them on. An item is skipped when its id is empty,
 * when its migration mark lies within a small tolerance of its last modified time, or when the
 * list already holds an id made of the old id followed by a time close to that modified time.
 */
package com.hihonor.notepad.migration.utils;

import android.text.TextUtils;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notes.quicknote.model.quickdata.TaskNoteData;

import logging2.NotePadLog;

import java.util.List;

/**
 * 迁移工具类.
 *
 */
public class MigrateUtils {
    /**
     * The tolerance used in both time comparisons; a difference of 100 or more counts as a change.
     */
    private static final long MAX_NOT_COUNT_TIME = 100L;
    private static final String TAG = "MigrateUtils";

    private MigrateUtils() {

    }

    /**
     * Returns true only when none of the three skip checks matches; a null or empty uuidList
     * leaves only the first two checks.
     */
    public static boolean isNeedMigration(List<String> uuidList, String oldUuid, long lastModifiedTime, long migrationed) {
        if (TextUtils.isEmpty(oldUuid)) {
            NotePadLog.warn("MigrateUtils", "old uuid is null.");
            return false;
        }

        // A migration mark this close to the last modified time means the current version was
        // already migrated.
        if (Math.abs(lastModifiedTime - migrationed) < MAX_NOT_COUNT_TIME) {
            return false;
        }

        if (uuidList != null && !uuidList.isEmpty()) {
            String oldPrefixUuid;
            int uuidLength;
            oldPrefixUuid = oldUuid + lastModifiedTime;
            uuidLength = oldUuid.length();
            int uuidPrefixLength = oldPrefixUuid.length();
            // 原始数据过滤.
            for (String noteUuid : uuidList) {
                if (TextUtils.isEmpty(noteUuid)) {
                    continue;
                }

                // Candidates must be exactly as long as the old id followed by the modified time.
                // For example, with old id "abc" and time 1000, "abc1050" has length 7, its suffix
                // parses to 1050, and because it is 50 apart the method returns false.
                if (noteUuid.length() != uuidPrefixLength) {
                    continue;
                }

                if (!noteUuid.startsWith(oldUuid)) {
                    continue;
                }

                String migrationStr = noteUuid.substring(uuidLength);
                long timeLong = CommonUtils2.parseLong(migrationStr);
                // A copy made from the same version, within tolerance, means this one is already
                // migrated. A suffix that does not parse counts as 0.
                if (Math.abs(lastModifiedTime - timeLong) < MAX_NOT_COUNT_TIME) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isNoteNeedMigration(List<String> uuidList, Noteable oldNote) {
        if ((oldNote == null) || TextUtils.isEmpty(oldNote.getPrefixUuid())) {
            NotePadLog.warn("MigrateUtils", "old note is null.");
            return false;
        }
        // Passes the note's prefix uuid as a String, its last modified time and its migration
        // mark.
        return isNeedMigration(uuidList, oldNote.getPrefixUuid().toString(), oldNote.getLastModifiedTime(), oldNote.getMigrationed());
    }

    public static boolean isTaskNeedMigration(List<String> uuidList, TaskNoteData oldTask) {
        if (oldTask == null) {
            NotePadLog.warn("MigrateUtils", "old task is null.");
            return false;
        }
        // The task's notes id takes the place of the uuid, so an empty id is rejected inside
        // isNeedMigration.
        return isNeedMigration(uuidList, oldTask.getNotesId(), oldTask.getModifiedTime(), oldTask.getMigrationed());
    }
}
