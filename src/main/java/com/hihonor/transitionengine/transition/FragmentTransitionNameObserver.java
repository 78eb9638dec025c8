/*
 * Lifecycle observer that gives a fragment's root view a stored transition name once the fragment
 * starts. It checks for a null event and for an owner that isn't a Fragment before looking at
 * which event arrived, so a wrong owner is logged for any non-null event.
 */
package com.hihonor.transitionengine.transition;

import android.util.Log;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

class FragmentTransitionNameObserver implements LifecycleEventObserver {
    /**
     * Transition name applied at ON_START; changing it before that event changes the name the view
     * receives.
     */
    String tag;

    @Override
    public void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        if (event == null) {
            Log.e("TransitionEngine_FragmentTransition", "onStateChanged parm is error.");
            return;
        }
        if (!(lifecycleOwner instanceof Fragment)) {
            Log.e("TransitionEngine_FragmentTransition", "onStateChanged source is not fragment type.");
            return;
        }
        Fragment fragment = (Fragment) lifecycleOwner;
        if (event.equals(Lifecycle.Event.ON_CREATE)) {
            // The fragment has no view yet at ON_CREATE; the name is put on at ON_START.
            return;
        } else if (!event.equals(Lifecycle.Event.ON_START)) {
        } else {
            // A fragment that has no view at this point is skipped without logging.
            if (fragment.getView() != null) {
                ViewCompat.setTransitionName(fragment.getView(), this.tag);
            }
        }
    }
}
