/*
 * Callback interface that receives the HnLatLng reported for a long press on the map.
 */
package com.hihonor.maplibapi;

import com.hihonor.maplibapi.model.HnLatLng;

public interface HnOnMapLongClickListener {
    void onMapLongClick(HnLatLng latLng);
}
