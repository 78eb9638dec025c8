/*
 * Wraps one IDrivePath implementation from MapLibEntry; the getters forward to it, and when it is
 * null they log and return 0 or a fresh empty step list. A raw path object is handed in through
 * setDrivePath, and the distance, duration, steps and traffic-light count are read back from
 * whatever the backend holds.
 */
package com.hihonor.maplibapi.services.route;

import android.util.Log;

import com.hihonor.maplibapi.MapLibEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * @classname HnDrivePath 驾车路径规划具体路段对象
 * @description 路段规划详细路段对象
 */
public class HnDrivePath {
    private static final String TAG = "HnDrivePath";

    private IDrivePath mDrivePath;

    /**
     * 返回距离
     * 
     * @return 距离
     */
    public float getDistance() {
        if (mDrivePath == null) {
            Log.e(TAG, "error getDistance, mDrivePath is null");
            return 0;
        }
        return mDrivePath.getDistance();
    }

    /**
     * 返回预计时间
     * 
     * @return 预计时间
     */
    public long getDuration() {
        if (mDrivePath == null) {
            Log.e(TAG, "error getDuration, mDrivePath is null");
            return 0;
        }
        return mDrivePath.getDuration();
    }

    /**
     * 返回分段路线
     * 
     * @return HnDriveStep
     */
    public List<HnDriveStep> getSteps() {
        if (mDrivePath == null) {
            Log.e(TAG, "error getSteps, mDrivePath is null");
            // A new list per call, so callers can iterate without a null check; adding to it
            // affects nothing else.
            return new ArrayList<>();
        }
        return mDrivePath.getSteps();
    }

    /**
     * 返回红绿灯个数
     * 
     * @return 红绿灯个数
     */
    public int getTotalTrafficlights() {
        if (mDrivePath == null) {
            Log.e(TAG, "error getTotalTrafficlights, mDrivePath is null");
            return 0;
        }
        return mDrivePath.getTotalTrafficlights();
    }

    /**
     * drivePath是DrivePath，调用set函数对mDrivePath赋值
     * 
     * @param drivePath DrivePath
     */
    public void setDrivePath(Object drivePath) {
        // Unlike the getters, this setter ignores a missing backend without a log entry.
        if (mDrivePath != null) {
            mDrivePath.setDrivePath(drivePath);
        }
    }

    public HnDrivePath() {
        // A plain cast: null passes through, while a returned instance that does not implement
        // IDrivePath throws ClassCastException.
        mDrivePath = (IDrivePath) MapLibEntry.getMapLibInstance("com.hihonor.maplib", IDrivePath.class.getCanonicalName());
    }
}
