package com.hihonor.maplib.services;

import com.hihonor.maplibapi.ILatLngPoint;
import com.hihonor.maplibapi.IMapLib;

/**
 * Stand-in for the map engine's point (the map engine package com.hihonor.maplib is not in the tree), which
 * MapLibEntry loads by name: a latitude and a longitude.
 */
public class LatLngPointImpl implements IMapLib, ILatLngPoint {
    private double latitude;

    private double longitude;

    @Override
    public Object getLatLngPoint() {
        return this;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public void init(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
