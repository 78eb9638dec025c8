/*
 * Callback receiving whether a lock operation succeeded and the resulting lock status.
 */
package com.hihonor.notes.locked.view;

import com.hihonor.baselib.fusionauth.LockStatus;

/**
 * Result Callback
 */
public interface LockedResultCallback {
    void lockedResult(boolean ok, LockStatus lockStatus);
}
