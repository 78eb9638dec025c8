package com.hihonor.maplibapi.services.route;

import android.content.Context;

import com.hihonor.maplibapi.services.HnLatLonPoint;

import java.util.List;

/**
 * @classname IRouteSearch 路线规划类
 * @description 负责驾车路线规划，提供查询请求
 */
public interface IRouteSearch {
    /**
     * 初始化路线搜索类
     * 
     * @param context 上下文对象
     */
    void init(Context context);

    /**
     * 计算驾车路线规划
     * 
     * @param fromPoint 起点坐标
     * @param toPoint 终点坐标
     * @param type 驾车策略类型
     * @param viaPoints 途径点的坐标集合
     * @param avoidPolygons 避让区域
     * @param avoidRoad 回避道路，以英文逗号分割道路名
     */
    void calculateDriveRouteAsyn(HnLatLonPoint fromPoint, HnLatLonPoint toPoint, int type, List<HnLatLonPoint> viaPoints, List<List<HnLatLonPoint>> avoidPolygons,
                                 String avoidRoad);

    /**
     * 主要用来设置路线搜索完成时的监听
     *
     * @param listener 路线搜索接口，主要用来设置路线搜索完成时的监听
     */
    void setRouteSearchListener(HnOnRouteSearchListener listener);
}
