/*
 * Wraps an ITMC backend for one traffic-condition segment of a drive step and exposes its status
 * text and polyline. With no backend, getStatus returns null and getPolyline returns a new empty
 * list.
 */
package com.hihonor.maplibapi.services.route;

import android.util.Log;

import com.hihonor.maplibapi.MapLibEntry;
import com.hihonor.maplibapi.services.HnLatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * @classname HnTMC 交通拥堵状况信息
 * @description 交通拥堵状况信息
 */
public class HnTMC {
    private static final String TAG = "HnTMC";

    private ITMC mTmc;

    /**
     * 返回路线
     * 
     * @return HnLatLonPoint
     */
    public List<HnLatLonPoint> getPolyline() {
        if (mTmc == null) {
            Log.e(TAG, "error, getPolyline mTmc is null");
            // A fresh empty list, so callers can iterate without a null check.
            return new ArrayList<>();
        }
        return mTmc.getPolyline();
    }

    /**
     * 返回交通路况信息
     * 
     * @return 交通路况信息
     */
    public String getStatus() {
        if (mTmc == null) {
            Log.e(TAG, "error, getStatus mTmc is null");
            return null;
        }
        return mTmc.getStatus();
    }

    /**
     * tmc是TMC时，调用set函数对tmc赋值
     * 
     * @param tmc map中的TMC对象
     */
    public void setTMC(Object tmc) {
        // A missing backend is ignored here without a log entry.
        if (mTmc != null) {
            mTmc.setTMC(tmc);
        }
    }

    public HnTMC() {
        // A plain cast: null passes through, while an instance that does not implement ITMC throws
        // ClassCastException.
        mTmc = (ITMC) MapLibEntry.getMapLibInstance("com.hihonor.maplib", ITMC.class.getCanonicalName());
    }
}
