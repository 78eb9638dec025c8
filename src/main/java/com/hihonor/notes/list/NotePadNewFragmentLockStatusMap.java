/*
 * Holds a table indexed by LockedDataStatus ordinal, giving 1 for LOCK_STATUS_LOCK, 2 for
 * LOCK_STATUS_UNLOCK and 0 for anything else. A constant missing at run time is skipped through
 * the caught NoSuchFieldError.
 */
package com.hihonor.notes.list;

import com.hihonor.baselib.fusionauth.LockedDataStatus;

class NotePadNewFragmentLockStatusMap {
    static final int[] LOCKED_DATA_STATUS_CASES;

    static {
        int[] iArr = new int[LockedDataStatus.values().length];
        LOCKED_DATA_STATUS_CASES = iArr;
        try {
            iArr[LockedDataStatus.LOCK_STATUS_LOCK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            LOCKED_DATA_STATUS_CASES[LockedDataStatus.LOCK_STATUS_UNLOCK.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
    }
}
