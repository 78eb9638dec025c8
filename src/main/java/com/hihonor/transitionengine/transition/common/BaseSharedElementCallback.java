/*
 * Holds a returning flag and an optional listener, and passes each incoming transition event
 * (prepare, remote exit complete, main view ready) to that listener when one is set. Preparation
 * first reads the returning flag from the bundle, then lets the listener decide whether the
 * transition is handled; with no listener it answers true.
 */
package com.hihonor.transitionengine.transition.common;

import android.app.SharedElementCallback;
import android.graphics.RectF;
import android.os.Bundle;

import annotation.RemoteMethod;
import ui.transition.TransitionListener;

/**
 * The BaseSharedElementCallback class
 */
public class BaseSharedElementCallback extends SharedElementCallback {
    /**
     * Written only by onPrepareSharedElement, from the bundle's mIsReturning key, and falls back
     * to false when that key is absent.
     */
    protected boolean isReturning = false;
    protected TransitionListener listener;

    @RemoteMethod
    public boolean onPrepareSharedElement(Bundle transitionValues) {
        Bundle bundle = transitionValues;
        isReturning = bundle.getBoolean("mIsReturning", false);
        // Reads the field once, so the null check and the call both use the same reference.
        TransitionListener listener = this.listener;
        if (listener != null) {
            return listener.shouldHandleTransition(bundle);
        }
        return true;
    }

    @RemoteMethod
    public void setHnTransitionListener(TransitionListener listener) {
        this.listener = listener;
    }

    @RemoteMethod
    public void onRemoteExitTransitionComplete(Bundle transitionValues) {
        TransitionListener listener = this.listener;
        if (listener != null) {
            listener.restoreTransitionState(transitionValues);
        }
    }

    @RemoteMethod
    public void onMainTransitionViewReady(RectF size) {
        TransitionListener listener = this.listener;
        if (listener != null) {
            listener.onMainTransitionViewReady(size);
        }
    }
}
