/*
 * Static wrapper around an HnLbsManager connection that answers whether hardware geofencing is
 * supported. binderLBSService creates the manager and connects it, isHardWareGeofenceSupport asks
 * it, and unBinderLBSService disconnects it and drops it. The query therefore gives a real answer
 * only between a bind and the next unbind. Every failure is caught and logged, and the query
 * answers false.
 */
package com.example.android.notepad.reminder;

import android.content.Context;

import lbs.geofence.client.HnLbsManager;
import lbs.geofence.client.LbsServiceCallback;

import com.example.android.notepad.log.AppLogger;

/**
 * 围栏能力类.
 *
 */

public class GeofenceInterfaceCompat {
    private static final String TAG = "GeofenceInterface";

    /*是否支持硬件围栏*/
    private static final String IS_SUPPORT_HARDWARE_GEOFENCE =
            "is_support_hardware_geofence";

    /*支持硬件围栏*/
    private static final int SUPPORT_HARDWARE_GEOFENCE = 1;

    /*不支持硬件围栏*/
    private static final int UNSUPPORT_HARDWARE_GEOFENCE = 0;

    /**
     * One shared connection, replaced on each binderLBSService call.
     */
    private static HnLbsManager hnLbsManager;

    private GeofenceInterfaceCompat() {
    }

    public static void binderLBSService(Context context) {
        try {
            // The connection callbacks only log.
            hnLbsManager = new HnLbsManager(context, new LbsServiceCallback() {
                @Override
                public void onServiceConnected() {
                    AppLogger.i(TAG, "regiest  onServiceConnected");

                }

                @Override
                public void onServiceDisconnected() {
                    AppLogger.i(TAG, "regiest  onServiceDisconnected");
                }
            });
            hnLbsManager.connectService();
        } catch (Exception e) {
            AppLogger.i(TAG, "GeofenceInterfaceCompat  regiest ");
        }
    }

    /**
     * 判断是否支持硬件围栏
     *
     * @param context context
     * @return boolean
     */
    public static boolean isHardWareGeofenceSupport(Context context) {
        boolean flag = false;

        try {
            // Returns false when context is null, when no manager is bound, or when the call
            // throws.
            if (context != null && hnLbsManager != null) {
                return hnLbsManager.isSupportHardwareGeofence();
            }
        } catch (Exception e) {
            AppLogger.i(TAG, "isHardWareGeofenceSupport ");
        }
        return flag;
    }

    public static void unBinderLBSService() {
        try {
            if (hnLbsManager != null) {
                hnLbsManager.disconnectService();
            }
            // Cleared even after a disconnect, so later support checks return false until the
            // service is bound again.
            hnLbsManager = null;

        } catch (Exception e) {
            AppLogger.i(TAG, "GeofenceInterfaceCompat  unRegiest ");
        }
    }

}
