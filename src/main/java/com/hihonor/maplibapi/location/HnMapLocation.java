/*
 * Wraps one location result behind a facade that tolerates a missing implementation: each getter
 * forwards to an IMapLocation delegate. The delegate comes either from MapLibEntry, looked up by
 * library package name and interface name, or from the second constructor. When the delegate is
 * null, every getter logs an error and returns a fallback instead of throwing: null for strings,
 * Bundle and Object, ERROR_CODE_DEFAULT for the error code, 0.0 for coordinates,
 * LOCATION_TYPE_INVALID for the type and 0 for the success code. Only the log separates a missing
 * delegate from a real result of the same value.
 */
package com.hihonor.maplibapi.location;

import android.os.Bundle;
import android.util.Log;

import com.hihonor.maplibapi.MapLibEntry;

public class HnMapLocation {
    private static final String TAG = "HnMapLocation";

    /**
     * Fallback for both getLatitude and getLongitude when there is no delegate; 0.0 lies inside
     * both valid ranges, so coordinates should be trusted only after checking getLocationType or
     * getErrorCode.
     */
    private static final double DEFAULT_LATLNG_VALUE = 0.0;

    /**
     * 定位类型-失败
     */
    public static final int LOCATION_TYPE_ERROR = 0;

    /**
     * 定位类型-gps
     */
    public static final int LOCATION_TYPE_GPS = 1;

    /**
     * 定位类型-上次定位
     */
    public static final int LOCATION_TYPE_LAST_TIME = 2;

    /**
     * 定位类型-缓存
     */
    public static final int LOCATION_TYPE_CACHE = 4;

    /**
     * 定位类型-wifi定位
     */
    public static final int LOCATION_TYPE_WIFI = 5;

    /**
     * 定位类型-基站定位
     */
    public static final int LOCATION_TYPE_BASE_STATION = 6;

    /**
     * 定位类型-离线定位
     */
    public static final int LOCATION_TYPE_OFFLINE_MODE = 8;

    /**
     * 定位类型-无效
     */
    public static final int LOCATION_TYPE_INVALID = -1;

    /**
     * Returned by getErrorCode only when there is no delegate; it equals LOCATION_TYPE_INVALID in
     * value but belongs to the error-code space.
     */
    public static final int ERROR_CODE_DEFAULT = -1;

    /**
     * Sole source of every getter's data; only the constructors assign it, and it stays null when
     * the lookup yields nothing or the wrapping constructor receives null.
     */
    private IMapLocation mMapLocation;

    public HnMapLocation() {
        // The lookup result is cast directly, so the lookup must return an IMapLocation or null
        // for construction to succeed.
        mMapLocation = (IMapLocation) MapLibEntry.getMapLibInstance("com.hihonor.maplib",
                IMapLocation.class.getCanonicalName());
    }

    /**
     * 获取高德amap定位返回此实例
     *
     * @return 高德定位实例
     */
    public Object getAMapLocation() {
        // Returns the delegate's provider-specific location object typed as Object, so callers
        // must cast it to the provider's own class.
        if (mMapLocation == null) {
            Log.e(TAG, "error, getAMapLocation mMapLocation is null");
            return null;
        }
        return mMapLocation.getAMapLocation();
    }

    /**
     * 获取地址信息
     *
     * @return 成功时字符串，其他为空
     */
    public String getAddress() {
        if (mMapLocation == null) {
            Log.e(TAG, "error, getAddress mMapLocation is null");
            return null;
        }
        return mMapLocation.getAddress();
    }

    /**
     * 获取城市名称
     *
     * @return 城市名称
     */
    public String getCity() {
        if (mMapLocation == null) {
            Log.e(TAG, "error, getCity mMapLocation is null");
            return null;
        }
        return mMapLocation.getCity();
    }

    /**
     * 获取城市编码
     *
     * @return 城市编码
     */
    public String getCityCode() {
        if (mMapLocation == null) {
            Log.e(TAG, "error, getCityCode mMapLocation is null");
            return null;
        }
        return mMapLocation.getCityCode();
    }

    /**
     * 获取定位的描述信息
     *
     * @return 返回描述信息
     */
    public String getDescription() {
        // Same null handling as the other getters, with the branches written in the opposite
        // order.
        if (mMapLocation != null) {
            return mMapLocation.getDescription();
        } else {
            Log.e(TAG, "error, getDescription mMapLocation is null");
            return null;
        }
    }

    /**
     * 获取区县
     *
     * @return 区县
     */
    public String getDistrict() {
        if (mMapLocation == null) {
            Log.e(TAG, "error, getDistrict mMapLocation is null");
            return null;
        }
        return mMapLocation.getDistrict();
    }

    /**
     * 获取定位错误码
     *
     * @return 定位错误码
     */
    public int getErrorCode() {
        if (mMapLocation == null) {
            Log.e(TAG, "error, getErrorCode mMapLocation is null");
            return ERROR_CODE_DEFAULT;
        }
        return mMapLocation.getErrorCode();
    }

    /**
     * 获取定位错误信息
     *
     * @return 定位错误信息
     */
    public String getErrorInfo() {
        if (mMapLocation == null) {
            Log.e(TAG, "error, getErrorInfo mMapLocation is null");
            return null;
        }
        return mMapLocation.getErrorInfo();
    }

    /**
     * 获取定位信息
     *
     * @return 定位信息的Bundle
     */
    public Bundle getExtras() {
        if (mMapLocation == null) {
            Log.e(TAG, "error, getExtras mMapLocation is null");
            return null;
        }
        return mMapLocation.getExtras();
    }

    /**
     * 获取纬度，取值范围-90.0~90.0
     *
     * @return 纬度
     */
    public double getLatitude() {
        if (mMapLocation == null) {
            Log.e(TAG, "error, getLatitude mMapLocation is null");
            return DEFAULT_LATLNG_VALUE;
        }
        return mMapLocation.getLatitude();
    }

    /**
     * 获取定位结果来源
     *
     * @return 定位结果来源
     */
    public int getLocationType() {
        if (mMapLocation == null) {
            Log.e(TAG, "error, getLocationType mMapLocation is null");
            // -1 is distinct from LOCATION_TYPE_ERROR (0), which only a delegate can report, so a
            // caller can tell a missing delegate from a failed fix unless the delegate itself
            // returns -1.
            return LOCATION_TYPE_INVALID;
        }
        return mMapLocation.getLocationType();
    }

    /**
     * 获取经度，取值范围-180.0~180.0
     *
     * @return 经度
     */
    public double getLongitude() {
        if (mMapLocation == null) {
            Log.e(TAG, "error, getLongitude mMapLocation is null");
            return DEFAULT_LATLNG_VALUE;
        }
        return mMapLocation.getLongitude();
    }

    /**
     * 获取定位源
     *
     * @return 定位源
     */
    public String getProvider() {
        if (mMapLocation == null) {
            Log.e(TAG, "error, getProvider mMapLocation is null");
            return null;
        }
        return mMapLocation.getProvider();

    }

    /**
     * 获取省
     *
     * @return 省
     */
    public String getProvince() {
        if (mMapLocation == null) {
            Log.e(TAG, "error, getProvince mMapLocation is null");
            return null;
        }
        return mMapLocation.getProvince();
    }

    /**
     * 获取定位成功的错误码
     *
     * @return 定位成功的错误码
     */
    public int getSuccessCode() {
        if (mMapLocation == null) {
            Log.e(TAG, "error, setmMapLocation mMapLocation is null");
            // With no delegate this returns 0, which as a plain int cannot be told apart from a
            // delegate that reports 0.
            return 0;
        }
        return mMapLocation.getSuccessCode();
    }

    /**
     * Wraps an existing delegate instead of looking one up; a null argument only logs, leaving an
     * instance whose getters all return their fallbacks.
     */
    public HnMapLocation(IMapLocation map) {
        if (map == null) {
            Log.e(TAG, "error, HnMapLocation map is null");
            return;
        }
        mMapLocation = map;
    }
}
