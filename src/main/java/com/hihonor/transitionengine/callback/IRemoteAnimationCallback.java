package com.hihonor.transitionengine.callback;

import android.graphics.RectF;

import annotation.RemoteMethod;

/**
 * Remote callback raised when a remote animation starts, carrying its scheme, start time, duration
 * and the window rect of the main transition view.
 */
public interface IRemoteAnimationCallback {
    /**
     * onRemoteAnimationStarted.
     *
     * @param duration duration
     * @param rectF rectF
     * @param timestamp timestamp
     */
    @RemoteMethod
    void onRemoteAnimationStarted(int scheme, long timestamp, long duration, RectF rectF,
        RectF mainTransitionWindowRect, String mainTransitionName);
}
