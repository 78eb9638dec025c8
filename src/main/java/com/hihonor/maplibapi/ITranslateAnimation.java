/*
 * Animation settings for a target HnLatLng, a duration and an Interpolator, with the wrapped
 * animation exposed as an Object.
 */
package com.hihonor.maplibapi;

import android.view.animation.Interpolator;

import com.hihonor.maplibapi.model.HnLatLng;

public interface ITranslateAnimation {
    public Object getTranslateAnimation();

    public void setDuration(long duration);

    public void setInterpolator(Interpolator interpolator);

    public void setLatLng(HnLatLng latLng);
}
