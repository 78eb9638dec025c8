/*
 * Read-only view of a reverse-geocoding result: province, city, city code, district, formatted
 * address, coordinates and nearby POIs. All values are read from an IRegeocodeResult delegate that
 * is either passed in or looked up via MapLibEntry. With no delegate each getter logs and returns
 * a fallback: null for strings, 0 for coordinates, and an empty list for POIs.
 */
package com.hihonor.maplibapi.services;

import android.util.Log;

import com.hihonor.maplibapi.IRegeocodeResult;
import com.hihonor.maplibapi.MapLibEntry;

import java.util.ArrayList;
import java.util.List;

public class HnRegeocodeResult {
    private static final String TAG = "HnRegeocodeResult";
    private IRegeocodeResult mRegeocodeResult;

    /**
     * Stores the given delegate unchanged; a null one is caught by each getter's check.
     */
    public HnRegeocodeResult(IRegeocodeResult regeocodeResult) {
        mRegeocodeResult = regeocodeResult;
    }

    public HnRegeocodeResult() {
        mRegeocodeResult = (IRegeocodeResult) MapLibEntry.getMapLibInstance("com.hihonor.maplib",
             IRegeocodeResult.class.getCanonicalName());
    }

    public String getCity() {
        if (mRegeocodeResult == null) {
            Log.e(TAG, "error, getCity mRegeocodeResult is null");
            return null;
        }
        return mRegeocodeResult.getCity();
    }

    public String getCityCode() {
        if (mRegeocodeResult == null) {
            Log.e(TAG, "error, getCityCode mRegeocodeResult is null");
            return null;
        }
        return mRegeocodeResult.getCityCode();
    }

    public String getDistrict() {
        if (mRegeocodeResult == null) {
            Log.e(TAG, "error, getDistrict mRegeocodeResult is null");
            return null;
        }
        return mRegeocodeResult.getDistrict();
    }

    public String getFormatAddress() {
        if (mRegeocodeResult == null) {
            Log.e(TAG, "error, getFormatAddress mRegeocodeResult is null");
            return null;
        }
        return mRegeocodeResult.getFormatAddress();
    }

    /**
     * 0 is also a real latitude, so on its own it does not mark a missing delegate.
     */
    public double getLatitude() {
        if (mRegeocodeResult == null) {
            Log.e(TAG, "error, getLatitude mRegeocodeResult is null");
            return 0;
        }
        return mRegeocodeResult.getLatitude();
    }

    public double getLongitude() {
        if (mRegeocodeResult == null) {
            Log.e(TAG, "error, getLongitude mRegeocodeResult is null");
            return 0;
        }
        return mRegeocodeResult.getLongitude();
    }

    /**
     * Unlike the other getters, this one falls back to a new empty ArrayList on each call, so
     * callers can loop without a null check when the delegate is missing; otherwise it returns the
     * delegate's list directly.
     */
    public List<HnPoiItem> getPoiItems() {
        if (mRegeocodeResult == null) {
            Log.e(TAG, "error, getPoiItems mRegeocodeResult is null");
            return new ArrayList<>();
        }
        return mRegeocodeResult.getPoiItems();
    }

    public String getProvince() {
        if (mRegeocodeResult == null) {
            Log.e(TAG, "error, getProvince mRegeocodeResult is null");
            return null;
        }

        return mRegeocodeResult.getProvince();
    }
}
