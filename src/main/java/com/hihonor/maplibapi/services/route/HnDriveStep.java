/*
 * Wraps one IDriveStep backend describing a single leg of a drive path: its action, instruction,
 * road name, polyline and traffic segments. When the backend is absent, each getter logs first,
 * then text getters return null and list getters return a new empty list. setDriveStep is the
 * input side and takes a raw step object, while getDriveStep returns whatever object the backend
 * reports.
 */
package com.hihonor.maplibapi.services.route;

import android.util.Log;

import com.hihonor.maplibapi.MapLibEntry;
import com.hihonor.maplibapi.services.HnLatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * @classname HnDriveStep 驾车路线分步对象
 * @description 驾车路线分步对象
 */
public class HnDriveStep {
    /**
     * Null when the lookup returned null; every method checks it first.
     */
    private IDriveStep mDriveStep;

    private static final String TAG = "HnDriveStep";

    /**
     * 返回此路段的导航动作
     * 
     * @return 导航动作
     */
    public String getAction() {
        if (mDriveStep == null) {
            Log.e(TAG, "error, getAction mDriveStep is null");
            // Text fields fall back to null rather than an empty string, so callers must
            // null-check before using them.
            return null;
        }
        return mDriveStep.getAction();
    }

    /**
     * 获取DriveStep对象
     * 
     * @return DriveStep对象
     */
    public Object getDriveStep() {
        if (mDriveStep == null) {
            Log.e(TAG, "error, getDriveStep mDriveStep is null");
            return null;
        }

        return mDriveStep.getDriveStep();
    }

    /**
     * 返回此路段的导航指示
     * 
     * @return 此路段的导航指示
     */
    public String getInstruction() {
        if (mDriveStep == null) {
            Log.e(TAG, "error, getInstruction mDriveStep is null");
            return null;
        }
        return mDriveStep.getInstruction();
    }

    /**
     * 返回行驶路线
     * 
     * @return HnLatLonPoint
     */
    public List<HnLatLonPoint> getPolyline() {
        if (mDriveStep == null) {
            Log.e(TAG, "error, getPolyline mDriveStep is null");
            // Polyline and TMC lists fall back to fresh empty lists, so callers can loop without
            // null checks.
            return new ArrayList<>();
        }
        return mDriveStep.getPolyline();
    }

    /**
     * 返回道路名称
     * 
     * @return 道路名称
     */
    public String getRoad() {
        if (mDriveStep == null) {
            Log.e(TAG, "error, getRoad mDriveStep is null");
            return null;
        }
        return mDriveStep.getRoad();
    }

    /**
     * 返回交通拥堵状况信息
     * 
     * @return HnTMC
     */
    public List<HnTMC> getTMCs() {
        if (mDriveStep == null) {
            Log.e(TAG, "error, getTMCs mDriveStep is null");
            return new ArrayList<>();
        }
        return mDriveStep.getTMCs();
    }

    /**
     * driveStep是DriveStep，调用set函数对mDriveStep赋值
     * 
     * @param driveStep map对象的DriveStep
     */
    public void setDriveStep(Object driveStep) {
        if (mDriveStep != null) {
            mDriveStep.setDriveStep(driveStep);
        } else {
            // Unlike the setters in HnDrivePath and HnTMC, this one logs when no backend is
            // present.
            Log.e(TAG, "error, setDriveStep mDriveStep is null");
        }
    }

    public HnDriveStep() {
        // A plain cast: a non-null instance of another type throws ClassCastException here, unlike
        // the instanceof check used in HnDriveRouteResult.
        mDriveStep = (IDriveStep) MapLibEntry.getMapLibInstance("com.hihonor.maplib", IDriveStep.class.getCanonicalName());
    }
}
