/*
 * Collects location request settings by forwarding each setter to an ILocationClientOption
 * delegate from MapLibEntry. getLocationClientOption exposes the delegate's provider-specific
 * option object. An instance is meant to be handed to HnMapLocationClient.setLocationOption. When
 * the lookup yields null, every setter logs and drops its value and getLocationClientOption
 * returns null, so settings made on such an instance are lost with only a log line to show it.
 */
package com.hihonor.maplibapi.location;

import android.util.Log;

import com.hihonor.maplibapi.ILocationClientOption;
import com.hihonor.maplibapi.MapLibEntry;

public class HnMapLocationClientOption {
    /**
     * The tag text equals HnMapLocationClient's tag, so log lines from both classes appear under
     * the same tag.
     */
    private static final String TAG = "HnMapLocationClient";

    /**
     * Holds all settings state; this class keeps no copy of any value it forwards.
     */
    private ILocationClientOption mClientOption;

    public HnMapLocationClientOption() {
        // The lookup result is cast directly, so the lookup must return an ILocationClientOption
        // or null for construction to succeed.
        mClientOption = (ILocationClientOption) MapLibEntry.getMapLibInstance("com.hihonor.maplib",
                ILocationClientOption.class.getCanonicalName());
    }

    /**
     * 获取高德LocationClientOption返回此实例
     *
     * @return LocationClientOption
     */
    public Object getLocationClientOption() {
        // Typed as Object, so the caller must cast the result to the provider's own option class.
        if (mClientOption == null) {
            Log.e(TAG, "error, getLocationClientOption client option is null");
            return null;
        }
        return mClientOption.getLocationClientOption();
    }

    /**
     * 设置是否优先返回GPS定位结果
     *
     * @param gpsFirst 是否首先返回GPS定位
     */
    public void setGpsFirst(boolean gpsFirst) {
        if (mClientOption == null) {
            Log.e(TAG, "error, setGpsFirst client option is null");
            return;
        }
        mClientOption.setGpsFirst(gpsFirst);
    }

    /**
     * 设置联网超时时间
     *
     * @param httpTimeOut 超时时间
     */
    public void setHttpTimeOut(int httpTimeOut) {
        if (mClientOption == null) {
            Log.e(TAG, "error, setHttpTimeOut client option is null");
            return;
        }
        // Values are forwarded without range checks; for example setHttpTimeOut(-1) or
        // setInterval(0) reach the delegate unchanged.
        mClientOption.setHttpTimeOut(httpTimeOut);
    }

    /**
     * 设置发起定位请求的间隔，long类型
     *
     * @param interval 发起定位请求的间隔
     */
    public void setInterval(long interval) {
        if (mClientOption == null) {
            Log.e(TAG, "error, setInterval client option is null");
            return;
        }
        mClientOption.setInterval(interval);
    }

    /**
     * 设置是否开启定位缓存机制
     *
     * @param locationCacheEnable 定位缓存机制
     */
    public void setLocationCacheEnable(boolean locationCacheEnable) {
        if (mClientOption == null) {
            Log.e(TAG, "error, setLocationCacheEnable client option is null");
            return;
        }
        mClientOption.setLocationCacheEnable(locationCacheEnable);

    }

    /**
     * 设置定位模式
     *
     * @param locationMode 定位模式
     */
    public void setLocationMode(int locationMode) {
        if (mClientOption == null) {
            Log.e(TAG, "error, setLocationMode client option is null");
            return;
        }
        // The mode is a raw int passed through as is; this class defines no constants for its
        // valid values.
        mClientOption.setLocationMode(locationMode);
    }

    /**
     * 设置是否返回地址信息
     *
     * @param isNeedAddress 是否需要地址
     */
    public void setNeedAddress(boolean isNeedAddress) {
        if (mClientOption == null) {
            Log.e(TAG, "error, setNeedAddress client option is null");
            return;
        }
        mClientOption.setNeedAddress(isNeedAddress);
    }

    /**
     * 设置是否单次定位
     *
     * @param isOnceLocation 是否单次定位
     */
    public void setOnceLocation(boolean isOnceLocation) {
        if (mClientOption == null) {
            Log.e(TAG, "error, setOnceLocation client option is null");
            return;
        }
        mClientOption.setOnceLocation(isOnceLocation);
    }

    /**
     * 设置onceLocationLatest选项
     *
     * @param isOnceLocationLatest onceLocationLatest选项的值
     */
    public void setOnceLocationLatest(boolean isOnceLocationLatest) {
        if (mClientOption == null) {
            Log.e(TAG, "error, setOnceLocationLatest client option is null");
            return;
        }
        mClientOption.setOnceLocationLatest(isOnceLocationLatest);
    }

    /**
     * 设置是否开启wifi主动扫描功能
     *
     * @param isWifiActiveScan 是否开启wifi主动扫描功能
     */
    public void setWifiActiveScan(boolean isWifiActiveScan) {
        if (mClientOption == null) {
            Log.e(TAG, "error, setWifiActiveScan client option is null");
            return;
        }
        mClientOption.setWifiActiveScan(isWifiActiveScan);
    }

    /**
     * 设置是否等待wifi刷新
     *
     * @param isWifiScan 是否等待wifi刷新
     */
    public void setWifiScan(boolean isWifiScan) {
        if (mClientOption == null) {
            Log.e(TAG, "error, setWifiScan client option is null");
            return;
        }
        mClientOption.setWifiScan(isWifiScan);
    }
}
