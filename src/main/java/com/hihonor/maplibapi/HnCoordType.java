package com.hihonor.maplibapi;

/**
 * Coordinate system choices. Reordering the constants changes their ordinal values.
 */
public enum HnCoordType {

    /**
     * 百度坐标系
     */
    BAIDU,
    /**
     * 图吧坐标系
     */
    MAPBAR,
    /**
     * MapABC坐标系
     */
    MAPABC,
    /**
     * 搜搜坐标系
     */
    SOSOMAP,
    /**
     * 阿里云坐标系
     */
    ALIYUN,
    /**
     * 谷歌坐标系
     */
    GOOGLE,
    /**
     * WGS84坐标系
     */
    GPS

}
