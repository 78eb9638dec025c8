/*
 * Forwards polyline calls to an IPolyline fetched from MapLibEntry at construction. setPolyline
 * hands it the map library's own polyline object, and remove forwards removal. If the lookup gave
 * null, both methods log and return without acting.
 */
package com.hihonor.maplibapi.model;

import android.util.Log;

import com.hihonor.maplibapi.MapLibEntry;

/**
 * hn polyline
 */
public class HnPolyline {
    private static final String TAG = "HnPolyline";

    private IPolyline mPolyline;

    public HnPolyline() {
        mPolyline = (IPolyline) (MapLibEntry.getMapLibInstance("com.hihonor.maplib",
                IPolyline.class.getCanonicalName()));
    }

    /**
     * remove
     */
    public void remove() {
        if (mPolyline == null) {
            Log.e(TAG, "remove error, mPolyline is null!");
            return;
        }
        mPolyline.remove();
    }

    /**
     * set phone origin Polyline object
     *
     * @param polyline polyline
     */
    public void setPolyline(Object polyline) {
        if (mPolyline == null) {
            Log.e(TAG, "setPolyline error, mPolyline is null!");
            return;
        }
        // Takes any Object, and this class does not check its type.
        mPolyline.setPolyline(polyline);
    }
}
