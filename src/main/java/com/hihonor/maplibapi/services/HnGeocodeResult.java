/*
 * Read-only view of one geocoding result whose fields come from an IGeocodeResult delegate, either
 * passed in or looked up via MapLibEntry. When the delegate is missing, each getter logs and
 * returns null or 0.
 */
package com.hihonor.maplibapi.services;

import android.util.Log;

import com.hihonor.maplibapi.MapLibEntry;

public class HnGeocodeResult
{
    private static final String TAG = "HnRegeocodeResult";
    private IGeocodeResult mGeocodeResult;

    /**
     * The supplied delegate is stored as is, null included, and the getters' null checks then
     * cover it.
     */
    public HnGeocodeResult(IGeocodeResult geocodeResult)
    {
        mGeocodeResult = geocodeResult;
    }

    public HnGeocodeResult()
    {
        mGeocodeResult = (IGeocodeResult) MapLibEntry.getMapLibInstance("com.hihonor.maplib",
                 IGeocodeResult.class.getCanonicalName());
    }

    public String getCity()
    {
        if (mGeocodeResult == null)
        {
            Log.e(TAG, "getCity error, mGeocodeResult is null");
            return null;
        }
        return mGeocodeResult.getCity();
    }

    public String getFormatAddress()
    {
        if (mGeocodeResult == null)
        {
            Log.e(TAG, "getFormatAddress error, mGeocodeResult is null");
            return null;
        }
        return mGeocodeResult.getFormatAddress();
    }

    /**
     * The fallback 0 is also a valid latitude, so a 0 here cannot by itself signal a missing
     * delegate.
     */
    public double getLatitude()
    {
        if (mGeocodeResult == null)
        {
            Log.e(TAG, "getLatitude error, mGeocodeResult is null");
            return 0;
        }
        return mGeocodeResult.getLatitude();
    }

    public double getLongitude()
    {
        if (mGeocodeResult == null)
        {
            Log.e(TAG, "getLongitude error, mGeocodeResult is null");
            return 0;
        }
        return mGeocodeResult.getLongitude();
    }
}
