/*
 * Wraps an IBitmapDescriptor, either fetched from MapLibEntry by the interface's canonical name or
 * passed in by the caller, and hands out the map library's own descriptor object from it.
 */
package com.hihonor.maplibapi.model;

import android.util.Log;

import com.hihonor.maplibapi.IBitmapDescriptor;
import com.hihonor.maplibapi.MapLibEntry;

/**
 * hn bitmap descriptor
 */
public class HnBitmapDescriptor {
    private static final String TAG = "HnBitmapDescriptor";

    private IBitmapDescriptor mBitmapDescriptor;

    public HnBitmapDescriptor() {
        mBitmapDescriptor = (IBitmapDescriptor) (MapLibEntry.getMapLibInstance("com.hihonor.maplib",
                IBitmapDescriptor.class.getCanonicalName()));
    }

    /**
     * set BitmapDescriptor
     */
    public HnBitmapDescriptor(IBitmapDescriptor bitmapDescriptor) {
        // A null argument is accepted here and only shows up later, when getBitmapDescriptor logs
        // it and returns null.
        mBitmapDescriptor = bitmapDescriptor;
    }

    /**
     * get Origin BitmapDescriptor object
     *
     * @return Object mapBitmapDescriptor
     */
    public Object getBitmapDescriptor() {
        if (mBitmapDescriptor == null) {
            Log.e(TAG, "error, getBitmapDescriptor bitmapDescriptor is null");
            return null;
        }
        return mBitmapDescriptor.getBitmapDescriptor();
    }
}
