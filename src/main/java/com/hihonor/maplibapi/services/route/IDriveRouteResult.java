package com.hihonor.maplibapi.services.route;

import com.hihonor.maplibapi.services.HnLatLonPoint;

import java.util.List;

/**
 * @classname IDriveRouteResult 驾车规划结果对象
 * @description 驾车路线规划结果
 */
public interface IDriveRouteResult {
    /**
     * 返回规划结果
     * 
     * @return 驾车路线规划的返回结果集
     */
    List<HnDrivePath> getPaths();

    /**
     * 返回此次路径规划的起始点对象
     * 
     * @return HnLatLonPoint
     */
    HnLatLonPoint getStartPos();

    /**
     * 返回此次路径规划的目标点对象
     * 
     * @return HnLatLonPoint
     */
    HnLatLonPoint getTargetPos();

    /**
     * driveRouteResult是DriveRouteResult，调用set函数对mDriveRouteResult赋值
     * 
     * @param driveRouteResult DriveRouteResult对象
     */
    void setDriveRouteResult(Object driveRouteResult);
}
