/*
 * Holds a latitude and longitude in an ILatLngPoint delegate looked up via MapLibEntry and seeded
 * by the constructor. Getters and setters forward to that delegate. getLatLngPoint returns the
 * delegate's own point object untyped.
 */
package com.hihonor.maplibapi.services;

import android.util.Log;

import com.hihonor.maplibapi.ILatLngPoint;
import com.hihonor.maplibapi.MapLibEntry;

public class HnLatLonPoint {
    private static final String TAG = "HnLatLonPoint";
    private ILatLngPoint mLatLngPoint = (ILatLngPoint) MapLibEntry.getMapLibInstance(
            "com.hihonor.maplib", ILatLngPoint.class.getCanonicalName());

    /**
     * No range check is made here; the values go to the delegate unchanged.
     */
    public HnLatLonPoint(double latitude, double longitude) {
        if (mLatLngPoint == null) {
            Log.e(TAG, "error, mLatLngPoint is null!");
            return;
        }

        mLatLngPoint.init(latitude, longitude);
    }

    public Object getLatLngPoint() {
        if (mLatLngPoint == null) {
            Log.e(TAG, "getLatLngPoint error, mLatLngPoint is null!");
            return null;
        }
        return mLatLngPoint.getLatLngPoint();
    }

    /**
     * Without a delegate both getters return 0, so such a point reads back as 0,0 instead of
     * failing.
     */
    public double getLatitude() {
        if (mLatLngPoint == null) {
            Log.e(TAG, "getLatitude error, mLatLngPoint is null!");
            return 0;
        }
        return mLatLngPoint.getLatitude();
    }

    public double getLongitude() {
        if (mLatLngPoint == null) {
            Log.e(TAG, "getLongitude error, mLatLngPoint is null!");
            return 0;
        }
        return mLatLngPoint.getLongitude();
    }

    /**
     * Without a delegate the setters only log, so the new value is lost.
     */
    public void setLatitude(double latitude) {
        if (mLatLngPoint != null) {
            mLatLngPoint.setLatitude(latitude);
        } else {
            Log.e(TAG, "setLatitude error, mLatLngPoint is null!");
        }
    }

    public void setLongitude(double longitude) {
        if (mLatLngPoint != null) {
            mLatLngPoint.setLongitude(longitude);
        } else {
            Log.e(TAG, "setLongitude error, mLatLngPoint is null!");
        }
    }
}
