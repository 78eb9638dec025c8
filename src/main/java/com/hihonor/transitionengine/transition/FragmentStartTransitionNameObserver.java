/*
 * Puts a stored transition name on a fragment's root view when the fragment reaches ON_START, the
 * first point at which its view exists. This lets that content be matched as a shared element by
 * name, and other events do nothing.
 */
package com.hihonor.transitionengine.transition;

import android.util.Log;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

class FragmentStartTransitionNameObserver implements LifecycleEventObserver {
    /**
     * Transition name written at ON_START; whatever value it holds when that event arrives is the
     * one applied.
     */
    String tag;

    @Override
    public void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        if (event == null) {
            Log.e("TransitionEngine_FragmentTransition", "onStateChanged parm is error.");
        } else if (event.equals(Lifecycle.Event.ON_START)) {
            if (!(lifecycleOwner instanceof Fragment)) {
                Log.e("TransitionEngine_FragmentTransition", "onStateChanged source is error.");
                return;
            }
            Fragment fragment = (Fragment) lifecycleOwner;
            if (fragment.getView() != null) {
                ViewCompat.setTransitionName(fragment.getView(), this.tag);
            }
        }
    }
}
