package com.hihonor.maplibapi.location;

/**
 * Callback receiving each location result wrapped as HnMapLocation.
 */
public interface HnMapLocationListener {

    /**
     * 位置监听 用于获取位置信息
     *
     * @param mapLocation 位置信息
     */
    void onLocationChanged(HnMapLocation mapLocation);
}
