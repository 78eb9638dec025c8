/*
 * Runs on the exiting side of a shared-element transition and wraps each captured snapshot in a
 * Bundle that HnSharedElementEnterCallback unpacks. onMapSharedElements collects the mapped views.
 * When the element named "transition_root" is captured, those other views are hidden for the
 * capture so the root bitmap leaves them out, and then they are shown again. Other elements keep
 * the framework's snapshot, their start position and, for a TextView, its text size, gravity and
 * color. onMainTransitionViewReady forwards a rectangle to the listener set by
 * setHnTransitionListener.
 */
package com.hihonor.transitionengine.transition;

import android.annotation.SuppressLint;
import android.app.SharedElementCallback;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import annotation.RemoteMethod;
import ui.transition.TransitionListener;

@SuppressLint({"LongLogTag"})
class HnSharedElementExitCallback extends SharedElementCallback {
    private static final String TAG = "HnSharedElementExitCallback";

    // Saved alpha per hidden view, filled and emptied within a single root capture.
    private final Map<View, Float> alphaByView = new ArrayMap<>();

    /**
     * key:TransitionName, value:View
     */
    private final Map<String, View> sharedElementViews = new ArrayMap<>();

    private TransitionListener transitionListener;

    public HnSharedElementExitCallback() {
    }

    /**
     * onCaptureSharedElementSnapshot.
     *
     * @param sharedElement sharedElement
     * @param viewToGlobalMatrix viewToGlobalMatrix
     * @param screenBounds screenBounds
     * @return Parcelable
     */
    @Override
    public Parcelable onCaptureSharedElementSnapshot(View sharedElement,
                                                     Matrix viewToGlobalMatrix,
                                                     RectF screenBounds) {
        Bundle bundle = new Bundle();
        Log.d(TAG, "onSharedElementStart: " + sharedElement);
        // Stored as a new RectF, so later changes to screenBounds leave the start position
        // untouched.
        bundle.putParcelable("honor.start_position", new RectF(screenBounds));

        if (TextUtils.equals("transition_root", sharedElement.getTransitionName())) {
            bundle.putBoolean("honor.is_transition_root", true);

            alphaByView.clear();
            // Each mapped view other than the root is set to alpha 0 with its old alpha saved, so
            // the root bitmap excludes it.
            for (Map.Entry<String, View> viewEntry : sharedElementViews.entrySet()) {
                if (sharedElement == viewEntry.getValue()) {
                    continue;
                }
                alphaByView.put(viewEntry.getValue(), viewEntry.getValue().getAlpha());
                viewEntry.getValue().setAlpha(0.0f);
            }
            sharedElementViews.clear();
            Parcelable parcelable =
                super.onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix,
                    screenBounds);
            // Only a Bitmap result is stored; otherwise the enter side gets no root bitmap to
            // trim.
            if (parcelable instanceof Bitmap) {
                bundle.putParcelable("honor.root_bitmap", parcelable);
            }
            // Alphas are restored before returning so the hidden views reappear on screen.
            for (Map.Entry<View, Float> viewEntry : alphaByView.entrySet()) {
                viewEntry.getKey().setAlpha(viewEntry.getValue());
            }
            alphaByView.clear();
            return bundle;
        }

        if (sharedElement instanceof TextView) {
            TextView textView = (TextView) sharedElement;
            bundle.putFloat("honor.textview_textsize", textView.getTextSize());
            bundle.putInt("honor.textview_gravity", textView.getGravity());
            bundle.putInt("honor.textview_textcolor", textView.getCurrentTextColor());
        }
        bundle.putParcelable("honor.original_data",
            super.onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix, screenBounds));
        return bundle;
    }

    /**
     * onMainTransitionViewReady.
     *
     * @param rectF rectF
     */
    @RemoteMethod
    public void onMainTransitionViewReady(RectF rectF) {
        // With no listener set, the rectangle is dropped.
        if (transitionListener != null) {
            transitionListener.onMainTransitionViewReady(rectF);
        }
    }

    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        super.onMapSharedElements(names, sharedElements);
        Log.d(TAG, "onMapSharedElements: " + names);
        sharedElementViews.putAll(sharedElements);
    }

    @Override
    public void onSharedElementsArrived(List<String> list, List<View> list1,
                                        OnSharedElementsReadyListener listener) {
        super.onSharedElementsArrived(list, list1, listener);
    }

    /**
     * setHnTransitionListener.
     *
     * @param listener listener
     */
    @RemoteMethod
    public void setHnTransitionListener(TransitionListener listener) {
        this.transitionListener = listener;
    }

}
