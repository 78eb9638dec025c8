/*
 * Wraps a translate-animation delegate obtained from MapLibEntry.getMapLibInstance under the key
 * com.hihonor.maplib and the ITranslateAnimation canonical name. Each method forwards to that
 * delegate. When the lookup gave null, each method logs an error and does nothing, and
 * getTranslateAnimation returns null.
 */
package com.hihonor.maplibapi.model;

import android.util.Log;
import android.view.animation.Interpolator;

import com.hihonor.maplibapi.ITranslateAnimation;
import com.hihonor.maplibapi.MapLibEntry;

/**
 * Map entity classes
 */
public class HnTranslateAnimation {

    private static final String TAG = HnTranslateAnimation.class.getSimpleName();

    /**
     * Set before either constructor body runs, which is why the HnLatLng constructor can already
     * test and use it; a null here disables the whole object.
     */
    private ITranslateAnimation mTranslateAnimation = (ITranslateAnimation) MapLibEntry
            .getMapLibInstance("com.hihonor.maplib", ITranslateAnimation.class.getCanonicalName());


    public HnTranslateAnimation() {
    }

    public HnTranslateAnimation(HnLatLng hnLngType) {
        if (mTranslateAnimation == null) {
            Log.e(TAG, "error, HnTranslateAnimation mTranslateAnimation is null");
            return;
        }
        this.mTranslateAnimation.setLatLng(hnLngType);
    }

    /**
     * Hands back the delegate's own object untyped, so callers must know its concrete type.
     */
    public Object getTranslateAnimation() {
        if (this.mTranslateAnimation == null) {
            Log.e(TAG, "error, getTranslateAnimation mTranslateAnimation is null");
            return null;
        }
        return this.mTranslateAnimation.getTranslateAnimation();
    }

    public void setDuration(long duration) {
        if (this.mTranslateAnimation == null) {
            Log.e(TAG, "error, setDuration mTranslateAnimation is null");
            return;
        }
        this.mTranslateAnimation.setDuration(duration);
    }

    public void setInterpolator(Interpolator interpolator) {
        if (this.mTranslateAnimation == null) {
            Log.e(TAG, "error, setInterpolator mTranslateAnimation is null");
            return;
        }
        this.mTranslateAnimation.setInterpolator(interpolator);
    }

}
