/*
 * Holds a keyword-and-city query by delegating to an IInputtipsQuery implementation created
 * through MapLibEntry; HnInputtips passes this object on to its own delegate's init.
 */
package com.hihonor.maplibapi.help;

import android.util.Log;

import com.hihonor.maplibapi.MapLibEntry;
import com.hihonor.maplibapi.services.HnLatLonPoint;

/**
 * Function: 输入输入提示查询类
 */
public class HnInputtipsQuery {
    private static final String TAG = "HnInputtipsQuery ";
    private IInputtipsQuery mQuery;

    /**
     * 构造函数
     * @param keyword  输入的关键字
     * @param city     查询的城市
     */
    public HnInputtipsQuery(final String keyword, final String city) {
        mQuery = (IInputtipsQuery) MapLibEntry.getMapLibInstance("com.hihonor.maplib",
            IInputtipsQuery.class.getCanonicalName());
        // If creation fails, the keyword and city are dropped and mQuery stays null, so
        // getInputtipsQuery returns null and setLocation only logs.
        if (mQuery == null) {
            Log.e(TAG, "error, init IInputtipsQuery failed, mQuery is null");
            return;
        }
        mQuery.init(keyword, city);
    }

    /**
     * 兼容使用,用户不可用
     * @return Object mQuery
     */
    public Object getInputtipsQuery() {
        if (mQuery == null) {
            Log.e(TAG, "error, getInputtipsQuery error, mQuery is null");
            return null;
        }
        return mQuery.getInputtipsQuery();
    }

    /**
     * 设置定位点
     * @param pt  位置经纬度
     */
    public void setLocation(final HnLatLonPoint pt) {
        if (mQuery == null) {
            Log.e(TAG, "error,set Location error, mQuery is null");
            return;
        }
        mQuery.setLocation(pt);
    }

}
