package com.hihonor.maplibapi.model;

/**
 * Read-only view of a camera's center and zoom.
 */
public interface ICameraPosition {
    /**
     * Get target pos
     *
     * @return Center pos.
     */
    HnLatLng getTarget();

    /**
     * get zoom
     *
     * @return zoom
     */
    float getZoom();
}
