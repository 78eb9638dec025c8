package com.hihonor.maplibapi.services.route;

import com.hihonor.maplibapi.services.HnLatLonPoint;

import java.util.List;

/**
 * @classname ITMC 交通拥堵状况信息
 * @description 交通拥堵状况信息
 */
public interface ITMC {

    /**
     * 返回路线
     * 
     * @return HnLatLonPoint
     */
    List<HnLatLonPoint> getPolyline();

    /**
     * 返回交通路况信息
     * 
     * @return 交通路况信息
     */
    String getStatus();

    /**
     * tmc是TMC时，调用set函数对tmc赋值
     * 
     * @param tmc map中的TMC对象
     */
    void setTMC(Object tmc);
}
