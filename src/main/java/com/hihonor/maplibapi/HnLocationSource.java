/*
 * Pairs activate, which takes an ILocationChangedListener, with deactivate;
 * HnMap.setLocationSource hands implementations to the map.
 */
package com.hihonor.maplibapi;

public interface HnLocationSource {
    /**
     * 激活定位，定位完成后通过监听器回调
     */
    void activate(ILocationChangedListener onLocationChangedListener);

    /**
     * 停止定位
     */
    void deactivate();
}
