/*
 * Map utility contract: the distance between two HnLatLng values as a float, plus two calls that
 * take a Context for the map app and for navigation.
 */
package com.hihonor.maplibapi;

import android.content.Context;

import com.hihonor.maplibapi.model.HnLatLng;

public interface IMapUtils {
    public float calculateLineDistance(HnLatLng latLng1, HnLatLng latLng2);

    public void getLatestMapApp(Context context);

    public void openMapNavi(HnLatLng latLng, Context context);
}
