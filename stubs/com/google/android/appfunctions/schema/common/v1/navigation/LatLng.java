/* Stand-in for the app functions schema's LatLng type (outside code, not served): a latitude and longitude in degrees, compared by value. */
package com.google.android.appfunctions.schema.common.v1.navigation;

import java.util.Objects;

public final class LatLng {
    private final double latitude;

    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LatLng && Double.compare(latitude, ((LatLng) other).latitude) == 0
                && Double.compare(longitude, ((LatLng) other).longitude) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(latitude, longitude);
    }
}
