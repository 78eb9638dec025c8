package com.hihonor.maplib.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.hihonor.maplibapi.IMapLib;
import com.hihonor.maplibapi.ILocationClient;
import com.hihonor.maplibapi.location.HnMapLocation;
import com.hihonor.maplibapi.location.HnMapLocationClientOption;
import com.hihonor.maplibapi.location.HnMapLocationListener;
import com.hihonor.maplibapi.location.IMapLocation;

/**
 * Stand-in for the map engine's location client (the map engine package com.hihonor.maplib is not in the tree), which
 * MapLibEntry loads by name: while started it passes on the device's GPS fixes from the location manager, with the
 * extras the fix carries (the place's description under "desc").
 */
public class LocationClientImpl implements IMapLib, ILocationClient, LocationListener {
    private LocationManager locationManager;

    private HnMapLocationListener listener;

    @Override
    public void init(Context context) {
        locationManager = context.getSystemService(LocationManager.class);
    }

    @Override
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    @Override
    public void setLocationListener(HnMapLocationListener listener) {
        this.listener = listener;
    }

    @Override
    public void setLocationOption(HnMapLocationClientOption option) {
    }

    @Override
    public void startLocation() {
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, this, Looper.getMainLooper());
        } catch (SecurityException e) {
            // without the location permission there are no fixes
        }
    }

    @Override
    public void stopLocation() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void unRegisterLocationListener(HnMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (listener != null) {
            listener.onLocationChanged(new HnMapLocation(new Fix(location)));
        }
    }

    /** One GPS fix, as the app reads it. */
    private static final class Fix implements IMapLocation {
        private final Location location;

        Fix(Location location) {
            this.location = location;
        }

        @Override
        public String getAddress() {
            return null;
        }

        @Override
        public String getCity() {
            return null;
        }

        @Override
        public String getCityCode() {
            return null;
        }

        @Override
        public String getDescription() {
            return null;
        }

        @Override
        public String getDistrict() {
            return null;
        }

        @Override
        public int getErrorCode() {
            return 0;
        }

        @Override
        public String getErrorInfo() {
            return null;
        }

        @Override
        public Bundle getExtras() {
            return location.getExtras();
        }

        @Override
        public double getLatitude() {
            return location.getLatitude();
        }

        @Override
        public int getLocationType() {
            return LOCATION_TYPE_GPS;
        }

        @Override
        public double getLongitude() {
            return location.getLongitude();
        }

        @Override
        public String getProvider() {
            return location.getProvider();
        }

        @Override
        public String getProvince() {
            return null;
        }

        @Override
        public int getSuccessCode() {
            return 0;
        }

        @Override
        public Object getAMapLocation() {
            return location;
        }
    }
}
