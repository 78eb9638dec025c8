/*
 * Tells whether the device's active network carries traffic over Wi-Fi; the check is static, keeps
 * no state, and the class cannot be instantiated.
 */
package com.hihonor.grayrelease.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.util.Log;

/**
 * @Description: 判断网络连接类型
  */
public class CpNetUtil {
    private CpNetUtil() {
    }
    
    private static final String TAG = "CpNetUtil";

    /**
     * 判断是否是wifi网络
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isWifi(Context context) {
        // context must be non-null, because it is used here at once.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities activeNetworkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        // When there is no active network, the capabilities are null and the result is false; a
        // Wi-Fi link counts even if other transports are also present.
        boolean wifiNet = activeNetworkCapabilities != null && activeNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        Log.d(TAG, "Connect to WiFi network:" + wifiNet + "| -------------------------");
        return wifiNet;
    }
}
