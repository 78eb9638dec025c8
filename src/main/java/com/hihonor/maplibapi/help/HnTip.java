package com.hihonor.maplibapi.help;

import com.hihonor.maplibapi.services.HnLatLonPoint;

/**
 * Function: 提示实体类
 */
public class HnTip {
    /**
     * 名称
     */
    private String mName;
    /**
     * 地址
     */
    private String mAddress;
    /**
     * 经纬度
     */
    private HnLatLonPoint point;

    /**
     * 获取地址
     * @return  地址
     */
    public String getAddress() {
        // Plain holder: every field starts as null until its setter is called, and the setters
        // accept null.
        return mAddress;
    }

    /**
     * 获取名称
     * @return  名称
     */
    public String getName() {
        return mName;
    }

    /**
     * 获取经纬度
     * @return  经纬度
     */
    public HnLatLonPoint getPoint() {
        return point;
    }

    /**
     * 设置地址
     * @param address  地址
     */
    public void setAddress(final String address) {
        this.mAddress = address;
    }

    /**
     * 设置名称
     * @param name  名称
     */
    public void setName(final String name) {
        this.mName = name;
    }

    /**
     * 设置经纬度
     * @param point
     */
    public void setPoint(final HnLatLonPoint point) {
        // Stores the reference as given, so later changes to that point object show through
        // getPoint.
        this.point = point;
    }
}
