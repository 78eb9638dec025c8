/*
 * Front end for drive route planning: it holds an IRouteSearch backend and forwards both the
 * search request and the completion listener to it. The Context constructor also calls
 * init(context) on the backend, while the no-argument one does not. calculateDriveRouteAsyn
 * returns nothing; the listener type passed to setRouteSearchListener declares
 * onDriveRouteSearched, which takes an HnDriveRouteResult and an error code. The public Driving*
 * fields hold strategy codes 0 to 9 for the type argument. They are instance fields, so they are
 * read through an object: search.DrivingAvoidCongestion gives 4.
 */
package com.hihonor.maplibapi.services.route;

import android.content.Context;
import android.util.Log;

import com.hihonor.maplibapi.IMapLib;
import com.hihonor.maplibapi.MapLibEntry;
import com.hihonor.maplibapi.services.HnLatLonPoint;

import java.util.List;

/**
 * @classname HnRouteSearch 路线规划类
 * @description 负责驾车路线规划，提供查询请求
 */
public class HnRouteSearch {
    private static final String TAG = "HnRouteSearch";

    /**
     * 默认策略
     */
    public int DrivingDefault = 0;

    /**
     * 省钱
     */
    public int DrivingSaveMoney = 1;

    /**
     * 最短距离
     */
    public int DrivingShortDistance = 2;

    /**
     * 不走高速
     */
    public int DrivingNoExpressways = 3;

    /**
     * 躲避拥堵
     */
    public int DrivingAvoidCongestion = 4;

    /**
     * 多策略
     */
    public int DrivingMultiStrategy = 5;

    /**
     * 不走高速
     */
    public int DrivingNoHighWay = 6;

    /**
     * 不走高速 省钱
     */
    public int DrivingNoHighWaySaveMoney = 7;

    /**
     * 躲避拥堵 省钱
     */
    public int DrivingSaveMoneyAvoidCongestion = 8;

    /**
     * 不走高速，躲避拥堵，省钱
     */
    public int DrivingNoHighAvoidCongestionSaveMoney = 9;

    /**
     * Stays null unless the lookup returned an IRouteSearch; both public methods check it first.
     */
    private IRouteSearch mRouteSearch;

    /**
     * Unlike the Context constructor, this one never calls init on the backend and does not log a
     * failed lookup.
     */
    public HnRouteSearch() {
        IMapLib mapLib = MapLibEntry.getMapLibInstance("com.hihonor.maplib", IRouteSearch.class.getCanonicalName());
        if (mapLib instanceof IRouteSearch) {
            mRouteSearch = (IRouteSearch) mapLib;
        }
    }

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
    public void calculateDriveRouteAsyn(HnLatLonPoint fromPoint, HnLatLonPoint toPoint, int type, List<HnLatLonPoint> viaPoints, List<List<HnLatLonPoint>> avoidPolygons,
                                        String avoidRoad) {
        // With no backend the request is dropped after logging, and this class makes no listener
        // callback of its own.
        if (mRouteSearch == null) {
            Log.e(TAG, "calculateDriveRouteAsyn error, mRouteSearch is null!");
            return;
        }
        // All arguments pass through unchanged; this method does not check viaPoints,
        // avoidPolygons or avoidRoad for null.
        mRouteSearch.calculateDriveRouteAsyn(fromPoint, toPoint, type, viaPoints, avoidPolygons, avoidRoad);
    }

    /**
     * 主要用来设置路线搜索完成时的监听
     * 
     * @param listener 路线搜索接口，主要用来设置路线搜索完成时的监听
     */
    public void setRouteSearchListener(final HnOnRouteSearchListener listener) {
        if (mRouteSearch == null) {
            Log.e(TAG, "setRouteSearchListener error, mRouteSearch is null!");
            return;
        }
        // The listener is handed to the backend as is; a null listener is not rejected here.
        mRouteSearch.setRouteSearchListener(listener);
    }

    public HnRouteSearch(Context context) {
        IMapLib mapLib = MapLibEntry.getMapLibInstance("com.hihonor.maplib", IRouteSearch.class.getCanonicalName());
        if (mapLib instanceof IRouteSearch) {
            mRouteSearch = (IRouteSearch) mapLib;
        }
        // This check runs after the instanceof test, so init is never called on a null or wrongly
        // typed instance.
        if (mRouteSearch == null) {
            Log.e(TAG, "constructor error, mRouteSearch is null!");
            return;
        }
        mRouteSearch.init(context);
    }
}
