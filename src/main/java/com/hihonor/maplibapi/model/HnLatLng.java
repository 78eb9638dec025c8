package com.hihonor.maplibapi.model;

import android.util.Log;

import com.hihonor.maplibapi.ILatLng;
import com.hihonor.maplibapi.MapLibEntry;

/**
 * hn latlng
 */
public class HnLatLng {
    private static final String TAG = "HnLatLng";

    /**
     * latitude
     */
    public double latitude;

    /**
     * longitude
     */
    public double longitude;

    private ILatLng mLatLng;

    /**
     * create a HnLatLng object with latitude and longitude
     *
     * @param latitude latitude
     * @param longitude longitude
     */
    public HnLatLng(double latitude, double longitude) {
        // Coordinates are stored only when the library instance exists; otherwise latitude and
        // longitude stay 0.
        mLatLng = (ILatLng) (MapLibEntry.getMapLibInstance("com.hihonor.maplib",
                ILatLng.class.getCanonicalName()));
        if (mLatLng == null) {
            Log.e(TAG, "error, mLatLng is null!");
            return;
        }
        this.latitude = latitude;
        this.longitude = longitude;
        // The public fields and the library object hold copies of the same values; assigning to
        // the fields later does not update the library object.
        mLatLng.init(latitude, longitude);
    }

    /**
     * get origin latlng
     *
     * @return latlng
     */
    public Object getLatLng() {
        if (mLatLng == null) {
            Log.e(TAG, "error, getLatLng is null!");
            return null;
        }
        return mLatLng.getLatLng();
    }
}
