package com.hihonor.maplibapi.services.route;

import java.util.List;

/**
 * @classname IDrivePath 驾车路径规划具体路段对象
 * @description 路段规划详细路段对象
 */
public interface IDrivePath {
    /**
     * 返回距离
     * 
     * @return 距离
     */
    float getDistance();

    /**
     * 返回预计时间
     * 
     * @return 预计时间
     */
    long getDuration();

    /**
     * 返回分段路线
     * 
     * @return HnDriveStep
     */
    List<HnDriveStep> getSteps();

    /**
     * 返回红绿灯个数
     * 
     * @return 红绿灯个数
     */
    int getTotalTrafficlights();

    /**
     * drivePath是DrivePath，调用set函数对mDrivePath赋值
     * 
     * @param drivePath DrivePath
     */
    void setDrivePath(Object drivePath);
}
