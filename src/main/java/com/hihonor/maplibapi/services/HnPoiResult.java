/*
 * Holds a POI search result in two separate parts. One is a list of HnPoiItem set only by the list
 * constructor. The other is an IPoiResult delegate for page count, query and raw result. The
 * no-arg constructor looks the delegate up via MapLibEntry and leaves the list null; the list
 * constructor leaves the delegate null until setIPoiResult supplies one.
 */
package com.hihonor.maplibapi.services;

import android.util.Log;

import com.hihonor.maplibapi.MapLibEntry;

import java.util.List;

/**
 * HnPoiResult
 */

public class HnPoiResult {
    private static final String TAG = "HnPoiResult";
    private IPoiResult mPoiResult = null;
    private List<HnPoiItem> mPois;

    public HnPoiResult() {
        mPoiResult = (IPoiResult) MapLibEntry.getMapLibInstance("com.hihonor.maplib",
             IPoiResult.class.getCanonicalName());
    }

    public HnPoiResult(List<HnPoiItem> pois) {
        mPois = pois;
    }

    /**
     * Anything that is not an IPoiResult, null included, is ignored and the current delegate is
     * kept.
     */
    public void setIPoiResult(Object poiResult) {
        if (poiResult instanceof IPoiResult) {
            mPoiResult = (IPoiResult) poiResult;
        }
    }

    public int getPageCount() {
        if (mPoiResult == null) {
            Log.e(TAG, "getPageCount error, mPoiResult is null");
            return 0;
        }
        return mPoiResult.getPageCount();
    }

    public List<HnPoiItem> getPois() {
        return mPois;
    }

    public HwQuery getQuery() {
        if (mPoiResult == null) {
            Log.e(TAG, "getQuery error, mPoiResult is null");
            return null;
        }
        return mPoiResult.getQuery();
    }

    public void setPoiResultInner(Object poiResult) {
        if (mPoiResult == null) {
            Log.e(TAG, "setPoiResultInner error, mPoiResult is null");
            return;
        }
        mPoiResult.setPoiResult(poiResult);
    }
}
