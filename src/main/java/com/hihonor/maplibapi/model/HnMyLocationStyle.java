package com.hihonor.maplibapi.model;

import android.util.Log;

import com.hihonor.maplibapi.IMyLocationStyle;
import com.hihonor.maplibapi.MapLibEntry;

/**
 * hn myLocation style
 */
public class HnMyLocationStyle {
    /**
     * Type values run 0 to 7 and are passed unchecked to setMyLocationType; their order here is
     * not numeric.
     */
    public static final int LOCATION_TYPE_FOLLOW = 2;

    public static final int LOCATION_TYPE_FOLLOW_NO_CENTER = 6;

    public static final int LOCATION_TYPE_LOCATE = 1;

    public static final int LOCATION_TYPE_LOCATION_ROTATE = 4;

    public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;

    public static final int LOCATION_TYPE_MAP_ROTATE = 3;

    public static final int LOCATION_TYPE_MAP_ROTATE_NO_CENTER = 7;

    /**
     * show, locate once, follow, rotate ,follow and no center
     */
    public static final int LOCATION_TYPE_SHOW = 0;

    private static final String TAG = "HnMyLocationStyle";

    private IMyLocationStyle mMyLocationStyle;

    public HnMyLocationStyle() {
        // When this lookup fails, every setter only logs and the style keeps no settings.
        mMyLocationStyle = (IMyLocationStyle) (MapLibEntry.getMapLibInstance("com.hihonor.maplib",
                IMyLocationStyle.class.getCanonicalName()));
    }

    /**
     * Specifies the anchor to be at a particular point in the marker image.
     *
     * @param anchorU The u anchor point
     * @param anchorV The v anchor point
     */
    public void setAnchor(float anchorU, float anchorV) {
        if (mMyLocationStyle == null) {
            Log.e(TAG, "error, setAnchor my location style is null");
            return;
        }
        mMyLocationStyle.setAnchor(anchorU, anchorV);
    }

    /**
     * Sets the time interval between the current positioning.
     *
     * @param interval Interval for locating, unit is millisecond
     */
    public void setInterval(long interval) {
        // Interval is in milliseconds and is not range-checked here; zero or negative values go
        // straight to the library.
        if (mMyLocationStyle == null) {
            Log.e(TAG, "error, setInterval my location style is null");
            return;
        }
        mMyLocationStyle.setInterval(interval);
    }

    /**
     * Specifies an image describing how to display the user's location.
     *
     * @param myLocationIcon BitmapDescriptor to use in the default MyLocation style.
     */
    public void setMyLocationIcon(HnBitmapDescriptor myLocationIcon) {
        if (mMyLocationStyle == null) {
            Log.e(TAG, "error, setMyLocationIcon my location style is null");
            return;
        }
        // A null icon is rejected here so the library never receives it.
        if (myLocationIcon == null) {
            Log.e(TAG, "error, setMyLocationIcon bitmapDescriptor is null");
            return;
        }
        mMyLocationStyle.setMyLocationIcon(myLocationIcon);
    }

    /**
     * Sets the type of location that shows the location
     *
     * @param myLocationType Location type
     */
    public void setMyLocationType(int myLocationType) {
        if (mMyLocationStyle == null) {
            Log.e(TAG, "error, setMyLocationType my location style is null");
            return;
        }
        // Expected to be one of the LOCATION_TYPE constants above.
        mMyLocationStyle.setMyLocationType(myLocationType);
    }

    /**
     * Sets the fill color of a circle.
     *
     * @param radiusFillColor fill color
     */
    public void setRadiusFillColor(int radiusFillColor) {
        if (mMyLocationStyle == null) {
            Log.e(TAG, "error, setRadiusFillColor my location style is null");
            return;
        }
        mMyLocationStyle.setRadiusFillColor(radiusFillColor);
    }

    /**
     * Sets the colour of a circle's outline.
     *
     * @param strokeColor outline color
     */
    public void setStrokeColor(int strokeColor) {
        if (mMyLocationStyle == null) {
            Log.e(TAG, "error, setStrokeColor my location style is null");
            return;
        }
        mMyLocationStyle.setStrokeColor(strokeColor);
    }

    /**
     * Sets the width of a circle's outline
     *
     * @param strokeWidth outline width
     */
    public void setStrokeWidth(float strokeWidth) {
        if (mMyLocationStyle == null) {
            Log.e(TAG, "error, setStrokeWidth my location style is null");
            return;
        }
        mMyLocationStyle.setStrokeWidth(strokeWidth);
    }

    /**
     * get location style
     *
     * @return myLocationStyle
     */
    public Object getMyLocationStyle() {
        if (mMyLocationStyle == null) {
            Log.e(TAG, "error, getMyLocationStyle my location style is null");
            return null;
        }
        return mMyLocationStyle.getMyLocationStyle();
    }
}
