/*
 * Callback interface that receives the HnLatLng reported for a map click.
 */
package com.hihonor.maplibapi;

import com.hihonor.maplibapi.model.HnLatLng;

public interface HnOnMapClickListener {
    void onMapClick(HnLatLng latLng);
}
