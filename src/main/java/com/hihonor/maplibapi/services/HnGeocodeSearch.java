/*
 * Fronts an IGeocodeSearch delegate looked up via MapLibEntry and initialised with the Context in
 * the constructor. getFromLocationAsyn passes a point, radius and coordinate type through and
 * returns nothing. setOnGeocodeSearchListener registers the listener on the same delegate.
 */
package com.hihonor.maplibapi.services;

import android.content.Context;
import android.util.Log;

import com.hihonor.maplibapi.HnOnGeocodeSearchListener;
import com.hihonor.maplibapi.IGeocodeSearch;
import com.hihonor.maplibapi.MapLibEntry;

public class HnGeocodeSearch {
    private static final String TAG = "HnGeocodeSearch";
    private IGeocodeSearch mGeoSearch = (IGeocodeSearch) MapLibEntry.getMapLibInstance("com.hihonor.maplib",
                                                                      IGeocodeSearch.class.getCanonicalName());
    /**
     * Public constants; nothing in this class compares coordType against them.
     */
    public static final int    AMAP = 1;
    public static final int    GPS = 2;

    public HnGeocodeSearch(Context context) {
        if (mGeoSearch != null) {
            mGeoSearch.init(context);
        } else {
            Log.e(TAG, "construction error, mGeoSearch is null");
        }
    }

    /**
     * A null point is logged and rejected before the delegate is checked, so it never reaches the
     * delegate; radius and coordType pass through unchecked.
     */
    public void getFromLocationAsyn(HnLatLonPoint latLonPoint, float radius, int coordType) {
        if (latLonPoint == null) {
            Log.e(TAG, "getFromLocationAsyn error, point is null");
            return;
        }

        if (mGeoSearch != null) {
            mGeoSearch.getFromLocationAsyn(latLonPoint, radius, coordType);
        } else {
            Log.e(TAG, "getFromLocationAsyn error, mGeoSearch is null");
        }
    }

    /**
     * A null listener is likewise dropped without calling the delegate, so passing null does not
     * clear an earlier listener.
     */
    public void setOnGeocodeSearchListener(HnOnGeocodeSearchListener listener) {
        if (listener == null) {
            Log.e(TAG, "setOnGeocodeSearchListener error, listener is null");
            return;
        }

        if (mGeoSearch != null) {
            mGeoSearch.setOnGeocodeSearchListener(listener);
        } else {
            Log.e(TAG, "setOnGeocodeSearchListener error, mGeoSearch is null");
        }
    }
}
