/*
 * Configures and starts a POI search through an IPoiSearch delegate looked up via MapLibEntry. The
 * constructors initialise it with the Context and optionally an HwQuery. The query, bound and
 * listener setters store settings on the same delegate, and searchPOIAsyn starts the search. Every
 * method forwards only when the delegate exists and otherwise just logs, so a missing delegate
 * makes the whole sequence do nothing.
 */
package com.hihonor.maplibapi.services;

import android.content.Context;
import android.util.Log;

import com.hihonor.maplibapi.HnOnPoiSearchListener;
import com.hihonor.maplibapi.IPoiSearch;
import com.hihonor.maplibapi.MapLibEntry;

public class HnPoiSearch {

    private static final String TAG = "HnPoiSearch";
    private IPoiSearch mPoiSearch = (IPoiSearch) MapLibEntry.getMapLibInstance(
            "com.hihonor.maplib", IPoiSearch.class.getCanonicalName());

    public HnPoiSearch(Context context) {
        if (mPoiSearch != null) {
            mPoiSearch.init(context);
        } else {
            Log.e(TAG, "default construct error, mPoiSearch is null");
        }
    }

    /**
     * Passes the query at initialisation instead of through a later setQuery call; null is not
     * checked here.
     */
    public HnPoiSearch(Context context, HwQuery query) {
        if (mPoiSearch != null) {
            mPoiSearch.init(context, query);
        } else {
            Log.e(TAG, "construct with HwQuery error, mPoiSearch is null");
        }
    }

    public void searchPOIAsyn() {
        if (mPoiSearch != null) {
            mPoiSearch.searchPOIAsyn();
        } else {
            Log.e(TAG, "searchPOIAsyn error, mPoiSearch is null");
        }
    }

    public void setBound(HnSearchBound bound) {
        if (mPoiSearch != null) {
            mPoiSearch.setBound(bound);
        } else {
            Log.e(TAG, "setBound error, mPoiSearch is null");
        }
    }

    /**
     * The three listener setters forward to three distinct delegate methods and none checks the
     * listener for null.
     */
    public void setOnPoiSearchListener(HnOnPoiSearchListener listener) {
        if (mPoiSearch != null) {
            mPoiSearch.setOnPoiSearchListener(listener);
        } else {
            Log.e(TAG, "setOnPoiSearchListener error, mPoiSearch is null");
        }
    }

    public void setOnPoiSearchListener2(HnOnPoiSearchListener listener) {
        if (mPoiSearch != null) {
            mPoiSearch.setOnPoiSearchListener2(listener);
        } else {
            Log.e(TAG, "setOnPoiSearchListener2 error, mPoiSearch is null");
        }
    }

    public void setOnPoiSearchListener3(HnOnPoiSearchListener listener) {
        if (mPoiSearch != null) {
            mPoiSearch.setOnPoiSearchListener3(listener);
        } else {
            Log.e(TAG, "setOnPoiSearchListener3 error, mPoiSearch is null");
        }
    }

    /**
     * Strings go through unchecked, null included; only the HwQuery overload rejects a null
     * argument.
     */
    public void setQuery(String keyword, String setQueryType, String ctgr) {
        if (mPoiSearch != null) {
            mPoiSearch.setQuery(keyword, setQueryType,ctgr);
        } else {
            Log.e(TAG, "setQuery error, mPoiSearch is null");
        }
    }

    public void setQuery(String keyword, String setQueryType) {
        if (mPoiSearch != null) {
            mPoiSearch.setQuery(keyword, setQueryType);
        } else {
            Log.e(TAG, "setQuery with two params error, mPoiSearch is null");
        }
    }

    /**
     * One log line covers both failures, so it does not say whether the delegate or the query was
     * null.
     */
    public void setQuery(HwQuery query) {
        if (mPoiSearch != null && query != null) {
            mPoiSearch.setQuery(query);
        } else {
            Log.e(TAG, "setQuery with query param error, mPoiSearch or query is null");
        }
    }
}
