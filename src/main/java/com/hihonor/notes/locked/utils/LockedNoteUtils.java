package com.hihonor.notes.locked.utils;

import com.hihonor.notes.db.entity.EntityNote;

/**
 * Lock questions asked about a single note.
 */
public final class LockedNoteUtils {
    private LockedNoteUtils() {
    }

    /**
     * The note's content may be shown now: it is not locked, or the lock has been opened for the
     * current user.
     */
    public static boolean isUnlocked(EntityNote entityNote) {
        return LockedUtils.isNoteLocked(entityNote);
    }
}
