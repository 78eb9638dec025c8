/*
 * Callback used by Chip to signal a request to clear a time.
 */
package com.hihonor.notes.reminder;

public interface IcleanTimeCallback {
    void cleanTime();
}
