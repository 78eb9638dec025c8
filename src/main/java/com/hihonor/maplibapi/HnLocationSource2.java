/*
 * Same activate and deactivate pair as HnLocationSource, but taking an
 * HnOnLocationChangedListener; it is registered through HnMap.setLocationSource2.
 */
package com.hihonor.maplibapi;

public interface HnLocationSource2 {
    /**
     * 激活定位，定位完成后通过监听器回调
     */
    void activate(HnOnLocationChangedListener onLocationChangedListener);

    /**
     * 停止定位
     */
    void deactivate();
}
