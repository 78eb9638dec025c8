/*
 * Wraps a location-changed listener that MapLibEntry looks up with the key "com.hihonor.maplib"
 * and the IOnLocationChangedListener interface name, and forwards both calls to it. If the lookup
 * gives null, each call logs an error and returns, so callers get no exception and nothing is
 * delivered.
 */
package com.hihonor.maplibapi;

import android.util.Log;

import com.hihonor.maplibapi.location.HnMapLocation;

public class HnOnLocationChangedListener {
    private static final String TAG = "HnOnLocationChangedListener";
    private IOnLocationChangedListener mOnLocationChangedListener;

    public HnOnLocationChangedListener() {
        // The lookup runs once, at construction. Later calls reuse this reference and never retry
        // it.
        mOnLocationChangedListener = (IOnLocationChangedListener) MapLibEntry.getMapLibInstance("com.hihonor.maplib",
                IOnLocationChangedListener.class.getCanonicalName());
    }

    public void onLocationChanged(HnMapLocation location) {
        if (mOnLocationChangedListener == null) {
            Log.e(TAG, "onLocationChanged error, mLocationChangedListener is null!");
            return;
        }
        mOnLocationChangedListener.onLocationChanged(location);
    }

    public void setOnLocationChangedListener(Object listener) {
        if (mOnLocationChangedListener == null) {
            Log.e(TAG, "setOnLocationChangedListener error, mLocationChangedListener is null!");
            return;
        }
        mOnLocationChangedListener.setOnLocationChangedListener(listener);
    }
}
