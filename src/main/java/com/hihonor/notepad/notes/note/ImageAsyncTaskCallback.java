/*
 * Receives a finished thumbnail load with the list position it was requested for.
 */
package com.hihonor.notepad.notes.note;

import com.hihonor.notes.list.ImageAsyncTask.LoadResult;

public interface ImageAsyncTaskCallback {
    void onFinished(LoadResult result, int position);
}
