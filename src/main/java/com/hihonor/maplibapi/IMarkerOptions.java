/*
 * Marker configuration with position, anchor, Bitmap icon, title, snippet and visibility. The
 * setters return void, so calls cannot be chained. getMarkerOptions exposes the wrapped object.
 */
package com.hihonor.maplibapi;

import android.graphics.Bitmap;

import com.hihonor.maplibapi.model.HnLatLng;

public interface IMarkerOptions {
    public void anchor(float u, float v);

    public Object getMarkerOptions();

    public HnLatLng getPosition();

    public void icon(Bitmap instance);

    public void position(HnLatLng latLng);

    public void snippet(String info);

    public void title(String name);

    public void visible(boolean bVisible);
}
