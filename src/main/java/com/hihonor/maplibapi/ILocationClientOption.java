/*
 * Setter-only options for location requests: GPS preference, HTTP timeout, interval, caching,
 * mode, address lookup, single-shot behavior and Wi-Fi scanning. getLocationClientOption returns
 * the wrapped option object as an Object.
 */
package com.hihonor.maplibapi;

public interface ILocationClientOption {
    public Object getLocationClientOption();

    public void setGpsFirst(boolean isGpsFirst);

    public void setHttpTimeOut(int httpTimeOut);

    public void setInterval(long interval);

    public void setLocationCacheEnable(boolean isCacheEnable);

    public void setLocationMode(int mode);

    public void setNeedAddress(boolean isNeedAddress);

    public void setOnceLocation(boolean isOnceLocation);

    public void setOnceLocationLatest(boolean isOnceLocationLatest);

    public void setWifiActiveScan(boolean isWifiActiveScan);

    public void setWifiScan(boolean isWifiScan);
}
