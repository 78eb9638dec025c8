/*
 * Defines the contract that HnMapLocation delegates to: address fields, coordinates, error and
 * success codes, source type and the raw provider object. Its location-type constants match
 * HnMapLocation's by value.
 */
package com.hihonor.maplibapi.location;

import android.os.Bundle;

public interface IMapLocation {
    int LOCATION_TYPE_ERROR = 0;
    int LOCATION_TYPE_GPS = 1;
    int LOCATION_TYPE_LAST_TIME = 2;
    int LOCATION_TYPE_CACHE = 4;
    int LOCATION_TYPE_WIFI = 5;
    int LOCATION_TYPE_BASE_STATION = 6;
    int LOCATION_TYPE_OFFLINE_MODE = 8;
    int LOCATION_TYPE_INVALID = -1;

    String getAddress();

    String getCity();

    String getCityCode();

    String getDescription();

    String getDistrict();

    int getErrorCode();

    String getErrorInfo();

    Bundle getExtras();

    double getLatitude();

    int getLocationType();

    double getLongitude();

    String getProvider();

    String getProvince();

    int getSuccessCode();

    /**
     * Returned as Object, so callers cast it to the underlying provider's location class.
     */
    Object getAMapLocation();
}
