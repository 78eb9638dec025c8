package com.hihonor.notes.offlinecollect.view;

import app.collect.CollectError;
import app.collect.ShareChannel;

/**
 * Receives the outcome of a collect request; progress and the end of the page load are optional and
 * ignored by default.
 */
public interface CollectionCallback {
    void onCollectResult(CollectError collectError, String title, String resultModifyTime, int collectResultCount, String rawFilePath,
        ShareChannel channel);
    void onCancel();

    default void onProgress(int progress) {
    }

    default void onLoadFinished() {
    }
}
