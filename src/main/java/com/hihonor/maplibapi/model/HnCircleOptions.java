package com.hihonor.maplibapi.model;

import android.util.Log;

import com.hihonor.maplibapi.MapLibEntry;

/**
 * hn circle options
 */
public class HnCircleOptions {
    private static final String TAG = "HnCircleOptions";

    private ICircleOptions mCircleOptions;

    public HnCircleOptions() {
        // Every setter returns the library's result rather than this, and returns null when the
        // lookup failed, so chained calls can throw.
        mCircleOptions = (ICircleOptions) (MapLibEntry.getMapLibInstance("com.hihonor.maplib",
                ICircleOptions.class.getCanonicalName()));
    }

    /**
     * set center
     *
     * @param latLng latLng
     * @return HnCircleOptions
     */
    public HnCircleOptions center(HnLatLng latLng) {
        if (mCircleOptions == null) {
            Log.e(TAG, "center error, mCircleOptions is null");
            return null;
        }
        // The returned object comes from the library instance, not necessarily this wrapper.
        return mCircleOptions.center(latLng);
    }

    /**
     * set fillColor
     *
     * @param argb argb
     * @return HnCircleOptions
     */
    public HnCircleOptions fillColor(int argb) {
        if (mCircleOptions == null) {
            Log.e(TAG, "fillColor error, mCircleOptions is null");
            return null;
        }
        return mCircleOptions.fillColor(argb);
    }

    /**
     * get origin CircleOptions object
     *
     * @return Object mapCircleOptions
     */
    public Object getCircleOptions() {
        if (mCircleOptions == null) {
            Log.e(TAG, "getCircleOptions error, mCircleOptions is null");
            return null;
        }
        return this.mCircleOptions.getCircleOptions();
    }

    /**
     * set radius
     *
     * @param radius radius
     * @return HnCircleOptions
     */
    public HnCircleOptions radius(double radius) {
        if (mCircleOptions == null) {
            Log.e(TAG, "radius error, mCircleOptions is null");
            return null;
        }
        return mCircleOptions.radius(radius);
    }

    /**
     * set origin map
     * @param circleOptions origin map
     */
    public void setCircleOptions(Object circleOptions) {
        // Unlike the other methods, a missing instance is ignored silently here.
        if (mCircleOptions != null) {
            mCircleOptions.setCircleOptions(circleOptions);
        }
    }

    /**
     * set strokeColor
     *
     * @param argb strokeColor
     * @return HnCircleOptions
     */
    public HnCircleOptions strokeColor(int argb) {
        if (mCircleOptions == null) {
            Log.e(TAG, "strokeColor error, mCircleOptions is null");
            return null;
        }
        return mCircleOptions.strokeColor(argb);
    }

    /**
     * set strokeWidth
     *
     * @param width strokeWidth
     * @return HnCircleOptions
     */
    public HnCircleOptions strokeWidth(float width) {
        if (mCircleOptions == null) {
            Log.e(TAG, "strokeWidth error, mCircleOptions is null");
            return null;
        }
        return mCircleOptions.strokeWidth(width);
    }
}
