/*
 * Callback interface with no parameters, for a map-loaded event.
 */
package com.hihonor.maplibapi;

public interface HnOnMapLoadedListener {
    void onMapLoaded();
}
