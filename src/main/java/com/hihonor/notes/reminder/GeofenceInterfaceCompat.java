/*
 * Wraps one shared AnimXmlParser instance. A caller must create and bind it with binderLBSService
 * before isHardWareGeofenceSupport can report hardware geofencing, and unBinderLBSService releases
 * it. Before binding or after unbinding, the query answers false. A positive answer is saved in
 * the default shared preferences, so later queries stay true even when the live check says false.
 */
package com.hihonor.notes.reminder;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import selbetra.AppLogger;
import sdk.core.location.AnimRequest;
import sdk.core.location.AnimXmlParser;

/**
 * 电子围栏实现类
 *
 */
public class GeofenceInterfaceCompat {
    private static final String TAG = "GeofenceInterface";
    private static final String KEY_LBS_SUPPORT = "key_lbs_support";
    private static final int UNSUPPORT_HARDWARE_GEOFENCE = 0;
    private static final int SUPPORT_HARDWARE_GEOFENCE = 1;
    private static final String IS_SUPPORT_HARDWARE_GEOFENCE = "is_support_hardware_geofence";
    /**
     * Static and shared by all three methods; null until binderLBSService assigns it, and reset to
     * null on unbind.
     */
    private static AnimXmlParser hnLbsManager = null;

    private GeofenceInterfaceCompat() {

    }

    /**
     * 判断硬件是否支持电子围栏
     * @param context context
     * @return isSupportHardWareFence
     */
    public static boolean isHardWareGeofenceSupport(Context context) {
        boolean isSupport = false;
        // Without a context for preferences or an assigned instance, the check is skipped and the
        // answer is false.
        if (context != null && hnLbsManager != null) {
            try {
                isSupport = hnLbsManager.isHardwareGeofenceSupported();
                final SharedPreferences mSharePref = PreferenceManager.getDefaultSharedPreferences(context);
                if (isSupport) {
                    mSharePref.edit().putBoolean(KEY_LBS_SUPPORT, true).commit();
                } else {
                    // A negative live answer falls back to the stored flag, so once true has been
                    // recorded the method keeps returning true.
                    isSupport = mSharePref.getBoolean(KEY_LBS_SUPPORT, false);
                }
            } catch (Exception exception) {
                // Any failure here gives false, including one from the preferences after a
                // positive live check.
                isSupport = false;
                AppLogger.debug(TAG, "isHardWareGeofenceSupport ");
            }
        }
        return isSupport;
    }

    /**
     * 绑定LBS Service 电子围栏的前提条件
     *
     * @param context context
     */
    public static void binderLBSService(Context context) {
        try {
            // Any earlier instance is replaced without being unbound. If bindService throws, the
            // new instance still stays assigned.
            hnLbsManager = new AnimXmlParser(context, new AnimRequest() {
                @Override
                public void onServiceConnected() {
                    AppLogger.debug(TAG, "regiest  onServiceConnected");
                }

                @Override
                public void onServiceDisconnected() {
                    AppLogger.debug(TAG, "regiest  onServiceDisconnected");
                }
            });
            hnLbsManager.bindService();
        } catch (Exception exception) {
            AppLogger.debug(TAG, "GeofenceInterfaceCompat  regiest ");
        }
    }

    public static void unBinderLBSService() {
        try {
            if (hnLbsManager != null) {
                hnLbsManager.unbindService();
            }
            // An exception from unbindService skips this reset and leaves the field set.
            hnLbsManager = null;
        } catch (Exception exception) {
            AppLogger.debug(TAG, "GeofenceInterfaceCompat  unRegiest ");
        }
    }
}
