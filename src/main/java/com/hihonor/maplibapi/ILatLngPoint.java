/*
 * Mutable latitude/longitude point with getters, setters and init, which exposes its wrapped value
 * as an Object.
 */
package com.hihonor.maplibapi;

public interface ILatLngPoint {
    Object getLatLngPoint();

    double getLatitude();

    double getLongitude();

    void init(double latitude, double longitude);

    void setLatitude(double latitude);

    void setLongitude(double longitude);
}
