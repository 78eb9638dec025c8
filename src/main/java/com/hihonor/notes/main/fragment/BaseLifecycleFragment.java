/*
 * Lets a platform Fragment act as an AndroidX LifecycleOwner by driving its own LifecycleRegistry
 * from its callbacks. onActivityCreated, onStart, onResume and onStop set the registry to CREATED,
 * STARTED, RESUMED and CREATED. An ActEventObserver is attached once the activity exists. On
 * destroy the fragment detaches from the subclass's list LiveData, empties the list that LiveData
 * holds, and moves the registry to DESTROYED.
 */
package com.hihonor.notes.main.fragment;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import app.viewmodel.BaseListViewModel;

import com.hihonor.notes.viewmodel.ActEventObserver;

import java.util.List;

public abstract class BaseLifecycleFragment extends Fragment implements LifecycleOwner {
    private final LifecycleRegistry mRegistry = new LifecycleRegistry(this);

    private final ActEventObserver mObserver = new ActEventObserver();

    @Override
    public Lifecycle getLifecycle() {
        return mRegistry;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRegistry.setCurrentState(Lifecycle.State.CREATED);
        // addObserver brings the observer up to the registry's current state, so it receives
        // ON_CREATE right here.
        getLifecycle().addObserver(mObserver);
    }

    /**
     * 获取ViewModel
     * @return ViewModel
     */
    public abstract BaseListViewModel getViewModel();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Subclasses may return null here, in which case the LiveData cleanup is skipped.
        if (getViewModel() != null) {
            getViewModel().getLiveDataList().removeObservers(this);
            List value = (List) getViewModel().getLiveDataList().getValue();
            if (value != null) {
                // Empties the list object in place without posting a new value, so no LiveData
                // observer is notified of the change.
                value.clear();
            }
        }
        // Skips the move when onActivityCreated never ran and the registry is still in its initial
        // state.
        if (mRegistry.getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            mRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        }
        getLifecycle().removeObserver(mObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        mRegistry.setCurrentState(Lifecycle.State.RESUMED);
    }

    @Override
    public void onStart() {
        super.onStart();
        mRegistry.setCurrentState(Lifecycle.State.STARTED);
    }

    @Override
    public void onStop() {
        super.onStop();
        mRegistry.setCurrentState(Lifecycle.State.CREATED);
    }

    /**
     * Turns the spinner's triangle beside the title down (expanded) or back up.
     */
    protected void playTriangleAnimation(View triangleView, boolean isExpand) {
        if (triangleView == null) {
            return;
        }
        // Expanding rotates from 0 to 180 degrees and collapsing from 180 back to 0, each over 300
        // ms.
        ObjectAnimator animator = isExpand ? ObjectAnimator.ofFloat(triangleView, "rotation", 0, 180)
                : ObjectAnimator.ofFloat(triangleView, "rotation", 180, 0);
        animator.setDuration(300);
        animator.start();
    }
}
