/*
 * Two lock states with ordinals 0 (unlocked) and 1 (locked).
 */
package com.hihonor.android.notepad.locked.modle;

public enum LockedDataStatus {
    LOCK_STATUS_UNLOCK,

    LOCK_STATUS_LOCK
}
