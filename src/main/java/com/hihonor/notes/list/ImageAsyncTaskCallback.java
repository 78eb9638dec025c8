/*
 * Receives a finished thumbnail load together with the list position the task was created with.
 */
package com.hihonor.notes.list;

/**
 * async task  callback.
 */
public interface ImageAsyncTaskCallback {

    void onFinished(ImageAsyncTask.LoadResult result, int position);
}
