/*
 * Geocode search contract: it takes a Context and a listener, and runs asynchronous lookups for a
 * point with a float distance and an int limit.
 */
package com.hihonor.maplibapi;

import android.content.Context;

import com.hihonor.maplibapi.services.HnLatLonPoint;

public interface IGeocodeSearch {
    public void getFromLocationAsyn(HnLatLonPoint point, float dis, int limit);

    public void init(Context context);

    public void setOnGeocodeSearchListener(HnOnGeocodeSearchListener listener);
}
