/*
 * Collects marker settings (anchor, icon, position, snippet, title, visibility) by forwarding each
 * call to an IMarkerOptions fetched from MapLibEntry when the object is built. It exposes the
 * library's own options object through getMarkerOptions. The setters return void, so calls cannot
 * be chained. If the lookup returned null, every method logs an error and does nothing, and the
 * getters return null.
 */
package com.hihonor.maplibapi.model;

import android.graphics.Bitmap;
import android.util.Log;

import com.hihonor.maplibapi.IMarkerOptions;
import com.hihonor.maplibapi.MapLibEntry;

/**
 * hn markerOptions
 */
public class HnMarkerOptions {
    private static final String TAG = "HnMarkerOptions";

    /**
     * Logged by anchor, getPosition and icon alike, so this message alone does not tell which of
     * the three was called.
     */
    private static final String ICON_ERROR_MESSAGE = "error, icon mMarkerOptions is null.";

    /**
     * Set only in the constructor and may be null, which every method checks before use.
     */
    private IMarkerOptions mMarkerOptions;

    public HnMarkerOptions() {
        mMarkerOptions = (IMarkerOptions) (MapLibEntry.getMapLibInstance("com.hihonor.maplib",
                IMarkerOptions.class.getCanonicalName()));
    }

    /**
     * set anchor
     */
    public void anchor(float anchorU, float anchorV) {
        if (mMarkerOptions == null) {
            Log.e(TAG, ICON_ERROR_MESSAGE);
            return;
        }

        mMarkerOptions.anchor(anchorU, anchorV);
    }

    /**
     * get origin MarkerOptions object
     *
     * @return Object mapMarkerOptions
     */
    public Object getMarkerOptions() {
        if (mMarkerOptions == null) {
            Log.e(TAG, "error, getMarkerOptions mMarkerOptions is null.");
            return null;
        }

        return mMarkerOptions.getMarkerOptions();
    }

    /**
     * get position
     *
     * @return HnLatLng
     */
    public HnLatLng getPosition() {
        if (mMarkerOptions == null) {
            Log.e(TAG, ICON_ERROR_MESSAGE);
            return null;
        }

        // The position is read back from the wrapped options rather than kept in this class.
        return mMarkerOptions.getPosition();
    }

    /**
     * set hn icon
     *
     * @param icon icon
     */
    public void icon(Bitmap icon) {
        if (mMarkerOptions == null) {
            Log.e(TAG, ICON_ERROR_MESSAGE);
            return;
        }

        // The Bitmap goes to the wrapped options directly, without being turned into an
        // HnBitmapDescriptor first.
        mMarkerOptions.icon(icon);
    }

    /**
     * set position
     */
    public void position(HnLatLng position) {
        if (mMarkerOptions == null) {
            Log.e(TAG, "error, position mMarkerOptions is null.");
            return;
        }

        // The HnLatLng wrapper is passed on as is, and this class keeps no copy of it.
        mMarkerOptions.position(position);
    }

    /**
     * set snippet
     *
     * @param snippet snippet
     */
    public void snippet(String snippet) {
        if (mMarkerOptions == null) {
            Log.e(TAG, "error, snippet mMarkerOptions is null.");
            return;
        }

        mMarkerOptions.snippet(snippet);
    }

    /**
     * set title
     *
     * @param title title
     */
    public void title(String title) {
        if (mMarkerOptions == null) {
            Log.e(TAG, "error, title mMarkerOptions is null.");
            return;
        }

        mMarkerOptions.title(title);
    }

    /**
     * set visible
     *
     * @param visible visible
     */
    public void visible(boolean visible) {
        if (mMarkerOptions == null) {
            Log.e(TAG, "error, visible mMarkerOptions is null.");
            return;
        }

        mMarkerOptions.visible(visible);
    }
}
