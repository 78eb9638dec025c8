package com.hihonor.maplibapi.services.route;

import com.hihonor.maplibapi.services.HnLatLonPoint;

import java.util.List;

/**
 * @classname IDriveStep 驾车路线分步对象
 * @description 驾车路线分步对象
 */
public interface IDriveStep {
    /**
     * 返回此路段的导航动作
     * 
     * @return 导航动作
     */
    String getAction();

    /**
     * 获取DriveStep对象
     * 
     * @return DriveStep对象
     */
    Object getDriveStep();

    /**
     * 返回此路段的导航指示
     * 
     * @return 此路段的导航指示
     */
    String getInstruction();

    /**
     * 返回行驶路线
     * 
     * @return HnLatLonPoint
     */
    List<HnLatLonPoint> getPolyline();

    /**
     * 返回道路名称
     * 
     * @return 道路名称
     */
    String getRoad();

    /**
     * 返回交通拥堵状况信息
     * 
     * @return HnTMC
     */
    List<HnTMC> getTMCs();

    /**
     * driveStep是DriveStep，调用set函数对mDriveStep赋值
     * 
     * @param driveStep map对象的DriveStep
     */
    void setDriveStep(Object driveStep);
}
