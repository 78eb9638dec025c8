package com.hihonor.awareness.client;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;

/**
 * Stand-in for the awareness service client's geo fence builder (the awareness SDK is not in the
 * tree): A0 makes the fence of a circle of the given radius in meters around a point.
 */
public final class FenceBuilder$GeoLocationFence extends AwarenessFence {
    private final double latitude;
    private final double longitude;
    private final int radius;
    private final int accuracy;

    private FenceBuilder$GeoLocationFence(String key, double latitude, double longitude, int radius,
            int accuracy) {
        super(key);
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.accuracy = accuracy;
    }

    public static AwarenessFence A0(String key, double latitude, double longitude, int radius,
            int accuracy) {
        return new FenceBuilder$GeoLocationFence(key, latitude, longitude, radius, accuracy);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getRadius() {
        return radius;
    }

    public int getAccuracy() {
        return accuracy;
    }
}
