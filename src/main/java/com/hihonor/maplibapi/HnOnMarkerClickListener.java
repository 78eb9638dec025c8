/*
 * Callback interface for a clicked HnMarker that returns a boolean to its caller.
 */
package com.hihonor.maplibapi;

import com.hihonor.maplibapi.model.HnMarker;

public interface HnOnMarkerClickListener {
    boolean onMarkerClick(HnMarker marker);
}
