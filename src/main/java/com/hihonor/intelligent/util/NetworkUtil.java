/*
 * Answers connectivity questions for a Context by reading the ConnectivityManager system service.
 * Two checks go through getActiveNetworkInfo and the NetworkInfo state it returns.
 * isNetSystemUsable instead asks for the active Network's capabilities, so the two paths can give
 * different answers on the same device.
 */
package com.hihonor.intelligent.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import java.util.Optional;

/**
 * Network utilities.
 */
public final class NetworkUtil {
    private static final String TAG = "NetworkUtil";

    /**
     * The private constructor keeps this holder of static helpers from being instantiated.
     */
    private NetworkUtil() {
    }

    /**
     * Yields empty when the context is null, when the service lookup does not return a
     * ConnectivityManager, or when there is no active network, so callers never receive a null
     * NetworkInfo.
     */
    private static Optional<NetworkInfo> getActiveNetworkInfo(Context context) {
        if (context == null) {
            LogUtil.error(TAG, "getActiveNetworkInfo context is null");
            return Optional.empty();
        }
        Object object = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(object instanceof ConnectivityManager)) {
            LogUtil.error(TAG, "it's not instanceof ConnectivityManager");
            return Optional.empty();
        }
        ConnectivityManager manager = (ConnectivityManager) object;
        return Optional.ofNullable(manager.getActiveNetworkInfo());
    }

    /**
     * 增加判断网络是否可用的功能
     *
     * @param context context
     * @return boolean
     */
    public static boolean isNetSystemUsable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        Network network = connectivityManager.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(
                network);
        // Both capabilities must be present, so a network that offers internet but has not been
        // validated by the system still returns false.
        return networkCapabilities != null && networkCapabilities.hasCapability(
                NetworkCapabilities.NET_CAPABILITY_VALIDATED) && networkCapabilities.hasCapability(
                NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * Is network connected
     *
     * @param context Android application context
     * @return {@code true}: Connected <br> {@code false}: Disconnected
     */
    public static boolean isNetworkConnected(Context context) {
        Optional<NetworkInfo> optional = getActiveNetworkInfo(context);
        return optional.isPresent() && optional.get().isConnected();
    }

    /**
     * is wifi connected
     *
     * @param context apllication context
     * @return boolean connected result
     */
    public static boolean isWifiConnected(Context context) {
        Optional<NetworkInfo> optional = getActiveNetworkInfo(context);
        // Being connected is not enough, since the active network must also report TYPE_WIFI; a
        // connected mobile network returns false.
        return optional.isPresent() && optional.get().isConnected()
                && optional.get().getType() == ConnectivityManager.TYPE_WIFI;
    }

}
