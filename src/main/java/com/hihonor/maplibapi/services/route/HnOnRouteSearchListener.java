package com.hihonor.maplibapi.services.route;

/**
 * @classname HnOnRouteSearchListener 路线搜索接口
 * @description 路线搜索完成时的回调
 */
public interface HnOnRouteSearchListener {
    /**
     * 驾车路线搜索完成
     * 
     * @param driveRouteResult 驾车路线规划结果
     * @param errorCode 错误码
     */
    void onDriveRouteSearched(HnDriveRouteResult driveRouteResult, int errorCode);
}
