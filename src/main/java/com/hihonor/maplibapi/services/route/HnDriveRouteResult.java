/*
 * Wraps an IDriveRouteResult backend that exposes the planned drive paths plus the start and
 * target points of one route search. Without a backend, getPaths returns an empty list, the two
 * position getters return null, and setDriveRouteResult is ignored. This is the type handed to
 * HnOnRouteSearchListener.onDriveRouteSearched along with an error code.
 */
package com.hihonor.maplibapi.services.route;

import android.util.Log;

import com.hihonor.maplibapi.IMapLib;
import com.hihonor.maplibapi.MapLibEntry;
import com.hihonor.maplibapi.services.HnLatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * @classname HnDriveRouteResult 驾车规划结果对象
 * @description 驾车路线规划结果
 */
public class HnDriveRouteResult {
    private static final String TAG = "HnDriveRouteResult";

    private IDriveRouteResult mDriveRouteResult;

    /**
     * 返回规划结果
     * 
     * @return 驾车路线规划的返回结果集
     */
    public List<HnDrivePath> getPaths() {
        if (mDriveRouteResult == null) {
            Log.e(TAG, "error, getPaths mDriveRouteResult is null");
            // Empty rather than null, so a loop over the paths simply does nothing.
            return new ArrayList<>();
        }
        return mDriveRouteResult.getPaths();
    }

    /**
     * 返回此次路径规划的起始点对象
     * 
     * @return HnLatLonPoint
     */
    public HnLatLonPoint getStartPos() {
        if (mDriveRouteResult == null) {
            Log.e(TAG, "error, getStartPos mDriveRouteResult is null");
            // The fallback here is null, not a default point, so callers have to null-check
            // positions.
            return null;
        }
        return mDriveRouteResult.getStartPos();
    }

    /**
     * 返回此次路径规划的目标点对象
     * 
     * @return HnLatLonPoint
     */
    public HnLatLonPoint getTargetPos() {
        if (mDriveRouteResult == null) {
            Log.e(TAG, "error, getTargetPos mDriveRouteResult is null");
            return null;
        }
        return mDriveRouteResult.getTargetPos();
    }

    /**
     * driveRouteResult是DriveRouteResult，调用set函数对mDriveRouteResult赋值
     * 
     * @param driveRouteResult DriveRouteResult对象
     */
    public void setDriveRouteResult(Object driveRouteResult) {
        // Without a backend the raw result object is dropped, and no log entry is written.
        if (mDriveRouteResult != null) {
            mDriveRouteResult.setDriveRouteResult(driveRouteResult);
        }
    }

    public HnDriveRouteResult() {
        IMapLib mapLib = MapLibEntry.getMapLibInstance("com.hihonor.maplib", IDriveRouteResult.class.getCanonicalName());
        // The instanceof test leaves the field null both when no instance comes back and when one
        // of another type does. Every method then takes its fallback path instead of this
        // constructor throwing.
        if (mapLib instanceof IDriveRouteResult) {
            mDriveRouteResult = (IDriveRouteResult) mapLib;
        }
    }
}
