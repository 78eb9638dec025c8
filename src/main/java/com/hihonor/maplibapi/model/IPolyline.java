package com.hihonor.maplibapi.model;

/**IPolyline
 *
 */
public interface IPolyline {
    /**
     * remove polyline
     */
    void remove();

    /**
     * setPolyline
     *
     * @param polyline set polyline
     */
    void setPolyline(Object polyline);
}
