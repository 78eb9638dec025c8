/*
 * Builder-style converter: coord and from return an ICoordinateConverter, so calls can be chained
 * before convert gives the HnLatLng result.
 */
package com.hihonor.maplibapi;

import android.content.Context;

import com.hihonor.maplibapi.model.HnLatLng;

public interface ICoordinateConverter {
    HnLatLng convert();

    ICoordinateConverter coord(HnLatLng latLng);

    ICoordinateConverter from(HnCoordType type);

    void init(Context context);
}
