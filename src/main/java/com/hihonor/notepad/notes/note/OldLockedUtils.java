/*
 * Static helpers that answer lock questions about notes, drawing on a LockedData's version field
 * and the application's record of which data uuids are unlocked. The private constructor keeps the
 * class from being instantiated.
 */
package com.hihonor.notepad.notes.note;

import android.text.TextUtils;

import com.hihonor.notepad.db.data.NoteData;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.locked.modle.LockedData;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.bean.EntityNoteBean;

public class OldLockedUtils {

    private OldLockedUtils() {
    }

    /**
     * Whether the locked data has a version above 1
     */
    public static boolean isHigherVersion(LockedData lockedData) {
        if (lockedData == null) {
            return false;
        }
        return lockedData.getLockedDataVersion() > 1;
    }

    /**
     * isLockedState and isUnLockedState are exact negations of the same application query.
     */
    public static boolean isLockedState(String dataUuid) {
        return !HnNotePadApplication.getInstance().isDataUnlocked(dataUuid);
    }

    public static boolean isUnLockedState(String dataUuid) {
        return HnNotePadApplication.getInstance().isDataUnlocked(dataUuid);
    }

    /**
     * Returns the account only when the note has a lock record with a non-empty data uuid;
     * otherwise it returns "".
     */
    private static String queryLockedNoteAccount(Noteable currentNoteData) {
        if (currentNoteData != null && currentNoteData.getLockedData() != null) {
            if (!TextUtils.isEmpty(currentNoteData.getLockedData().getDataUuid())) {
                return currentNoteData.getLockedData().getHonorAccount();
            }
        }
        return "";
    }

    /**
     * Null data or a missing lock record counts as not visible, and a record with an empty data
     * uuid counts as visible. Otherwise visibility follows whether that uuid is currently
     * unlocked.
     */
    public static boolean isNoteVisibleState(NoteData data) {
        if (data == null || data.getLockedData() == null) {
            return false;
        }
        String dataUuid = data.getLockedData().getDataUuid();
        if (TextUtils.isEmpty(dataUuid)) {
            return true;
        } else {
            return HnNotePadApplication.getInstance().isDataUnlocked(dataUuid);
        }
    }

    public static boolean isNoteVisibleState(EntityNoteBean data) {
        if (data == null) {
            return false;
        }
        String dataUuid = data.uuid;
        // Only lockStatus 1 makes visibility depend on the unlock check; any other value is
        // visible.
        if (data.lockStatus == 1) {
            return HnNotePadApplication.getInstance().isDataUnlocked(dataUuid);
        } else {
            return true;
        }
    }
}
