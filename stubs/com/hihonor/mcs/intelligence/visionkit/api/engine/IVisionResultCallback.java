/*
 * Stand-in for the vision kit's IVisionResultCallback (outside code, not in the tree): how an asynchronous vision
 * request hands back its result, or the error code when it fails.
 */
package com.hihonor.mcs.intelligence.visionkit.api.engine;

public interface IVisionResultCallback<T> {
    void onResult(T result);

    void onError(int errorCode);
}
