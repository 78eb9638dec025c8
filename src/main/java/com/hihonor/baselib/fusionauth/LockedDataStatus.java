package com.hihonor.baselib.fusionauth;

/**
 * Whether a note's locked data is shown locked or unlocked.
 */
public enum LockedDataStatus {
    LOCK_STATUS_LOCK,
    LOCK_STATUS_UNLOCK
}
