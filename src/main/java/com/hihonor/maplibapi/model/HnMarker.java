package com.hihonor.maplibapi.model;

import android.util.Log;

import com.hihonor.maplibapi.IMarker;
import com.hihonor.maplibapi.MapLibEntry;

/**
 * hn marker
 */
public class HnMarker {
    private static final String TAG = "HnMarker";

    private IMarker mMarker;

    public HnMarker() {
        // Null here makes every method a logged no-op returning null or false.
        mMarker = (IMarker) MapLibEntry.getMapLibInstance("com.hihonor.maplib",
                IMarker.class.getCanonicalName());
    }

    /**
     * set HnMarker
     */
    public HnMarker(IMarker marker) {
        // The passed marker may be null; it is stored as given and checked on each call.
        mMarker = marker;
    }

    /**
     * get map marker
     *
     * @return Object mapMarker
     */
    public Object getMarker() {
        if (mMarker == null) {
            Log.e(TAG, "error, getMarker: mMarker is null");
            return null;
        }

        return mMarker.getMarker();
    }

    /**
     * Hides the marker's info window
     */
    public void hideInfoWindow() {
        if (mMarker == null) {
            Log.e(TAG, "error, hideInfoWindow: mMarker is null");
            return;
        }

        mMarker.hideInfoWindow();
    }

    /**
     * Return whether info window for this marker is currently shown on the map
     *
     * @return boolean
     */
    public boolean isInfoWindowShown() {
        if (mMarker == null) {
            Log.e(TAG, "error, isInfoWindowShown: mMarker is null");
            // False is reported when no marker exists, the same as a hidden info window.
            return false;
        }

        return mMarker.isInfoWindowShown();
    }

    /**
     * Removes the marker from the map.
     */
    public void remove() {
        if (mMarker == null) {
            Log.e(TAG, "error, remove: mMarker is null");
            return;
        }

        mMarker.remove();
    }

    /**
     * Sets the anchor point of the marker for positioning its image relative to its geographic position,
     * at coordinates (anchorU, anchorV) in the image's coordinate system.
     *
     * @param anchorU The U coordinate of the anchor.
     * @param anchorV The V coordinate of the anchor.
     */
    public void setAnchor(float anchorU, float anchorV) {
        if (mMarker == null) {
            Log.e(TAG, "error, setAnchor: mMarker is null");
            return;
        }

        mMarker.setAnchor(anchorU, anchorV);
    }

    /**
     * Sets a marker's translateAnimation.
     * @param animation translateAnimation
     */
    public void setAnimation(HnTranslateAnimation animation) {
        if (mMarker == null) {
            Log.e(TAG, "error, setAnimation: mMarker is null");
            return;
        }

        // The animation is forwarded as-is; call startAnimation afterwards to run it.
        mMarker.setAnimation(animation);
    }

    /**
     * Set the location at which the marker icon is displayed
     *
     * @param position Specifies the latitude/longitude location of the marker.
     */
    public void setPosition(HnLatLng position) {
        if (mMarker == null) {
            Log.e(TAG, "error, setPosition: mMarker is null");
            return;
        }

        mMarker.setPosition(position);
    }

    /**
     * Sets the marker's position in pixels on the screen.
     *
     * @param x Sets the X component of the markers location in pixels.
     * @param y Sets the Y component of the markers location in pixels.
     */
    public void setPositionByPixels(int x, int y) {
        if (mMarker == null) {
            Log.e(TAG, "error, setPositionByPixels: mMarker is null");
            return;
        }

        // Screen pixel coordinates, separate from setPosition's geographic position.
        mMarker.setPositionByPixels(x, y);
    }

    /**
     * Sets whether the marker can be seen on the map.
     *
     * @param visible true to make a visible marker, false otherwise.
     */
    public void setVisible(boolean visible) {
        if (mMarker == null) {
            Log.e(TAG, "error, setVisible: mMarker is null");
            return;
        }

        mMarker.setVisible(visible);
    }

    /**
     * Displays the Marker's info window.
     */
    public void showInfoWindow() {
        if (mMarker == null) {
            Log.e(TAG, "error, showInfoWindow: mMarker is null");
            return;
        }

        mMarker.showInfoWindow();
    }

    /**
     * Starts a marker's animation.
     */
    public void startAnimation() {
        if (mMarker == null) {
            Log.e(TAG, "error, startAnimation: mMarker is null");
            return;
        }

        mMarker.startAnimation();
    }
}
