package com.hihonor.featurelayer.sharedfeature.stylus.engine;

/**
 * @description interface for content changed.
 */
public interface IHnRecgListener {
    /**
     * Receives the recognized or changed content as a string.
     */
    void onContentChanged(String content);
}
