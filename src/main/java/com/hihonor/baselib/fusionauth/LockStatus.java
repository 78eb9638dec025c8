package com.hihonor.baselib.fusionauth;

/**
 * The outcome a lock or unlock request reports to its caller.
 */
public enum LockStatus {
    LOCK_STATUS_LOCK,
    LOCK_STATUS_UNLOCK
}
