package com.hihonor.maplibapi;

import com.hihonor.maplibapi.services.HnGeocodeResult;
import com.hihonor.maplibapi.services.HnRegeocodeResult;

/**
 * 地图请求位置监听器。
 */
public interface HnOnGeocodeSearchListener {
    /**
     * 地址转换成LatLng点时候的回调。
     *
     * @param result HnGeocodeResult。
     * @param rCode  错误码，正常结果为0。
     */
    void onGeocodeSearched(HnGeocodeResult result, int rCode);

    /**
     * LatLng点转换成地址时候的回调。
     *
     * @param result HnRegeocodeResult。
     * @param rCode  错误码，正常结果为0。
     */
    void onRegeocodeSearched(HnRegeocodeResult result, int rCode);
}
