/*
 * Decides whether the app may reach the network by combining Android connectivity state with a
 * per-app policy value read from HwNetworkManager. isNetworkConnected requires an available active
 * network and a policy other than 7. It then accepts Wi-Fi or mobile data when that transport is
 * connected and its policy bit is clear. The transport checks are also public on their own, and
 * each public check returns false for a null context or a missing connectivity service.
 */
package com.hihonor.notes.record;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.hihonor.android.systemmanager.netassistant.HwNetworkManager;

import logging2.NotePadLog;

/**
 * 网络工具类
 */
public class NetWorkUtils {

    /**
     * Returns 0 for a null context, when the lookup throws or when its class is missing, and a
     * policy of 0 lets every allow check pass.
     */
    private static int getUidPolicy(Context context) {
        if (context == null) {
            return 0;
        }

        int hwUidPolicy = 0;
        try {
            hwUidPolicy = HwNetworkManager.getHwNetworkPolicyManager(context)
                    .getHwUidPolicy(context.getApplicationInfo().uid);
        } catch (Exception exp) {
            NotePadLog.error("NetWorkUtils", "get getUidPolicy with exception");
        } catch (NoClassDefFoundError e) {
            NotePadLog.warn("NetWorkUtils", "getUidPolicy, can not find IHwNetworkPolicyManager.");
        }
        return hwUidPolicy;
    }

    private static boolean isAllowConnectMobile(Context context) {
        int hwUidPolicy = getUidPolicy(context);
        NotePadLog.info("NetWorkUtils", "isAllowConnectMobile hwUidPolicy = " + hwUidPolicy);
        // Bit 1 set blocks mobile data: a policy of 3 gives 3 & 1 = 1, so this returns false.
        return (hwUidPolicy & 1) == 0;
    }

    private static boolean isAllowConnectNetwork(Context context) {
        int hwUidPolicy = getUidPolicy(context);
        NotePadLog.info("NetWorkUtils", "isAllowConnectNetwork hwUidPolicy = " + hwUidPolicy);
        // Only the exact value 7 fails here; a policy of 3 passes this check but then fails both
        // transport checks.
        return hwUidPolicy != 7;
    }

    private static boolean isAllowConnectWifi(Context context) {
        int hwUidPolicy = getUidPolicy(context);
        NotePadLog.info("NetWorkUtils", "isAllowConnectWifi hwUidPolicy = " + hwUidPolicy);
        // Bit 2 set blocks Wi-Fi: a policy of 2 gives 2 & 2 = 2, so Wi-Fi is refused while mobile
        // data stays allowed.
        return (hwUidPolicy & 2) == 0;
    }

    public static boolean isNetworkConnected(Context context) {
        if (!isNetworkAvailable(context) || !isAllowConnectNetwork(context)) {
            return false;
        }

        // Each allow check reads the policy again, so one call can query it up to three times.
        boolean isWifiRealConnected = isWifiConnected(context) && isAllowConnectWifi(context);
        boolean isMoOk = isMobileConnected(context) && isAllowConnectMobile(context);
        NotePadLog.info("NetWorkUtils", "isConnectedNetWork isWifiRealConnected = " + isWifiRealConnected
                + ", isMoOk = " + isMoOk);
        return isWifiRealConnected || isMoOk;
    }

    public static boolean isMobileConnected(Context context) {
        if (context == null) {
            return false;
        }
        Context appContext = context.getApplicationContext();
        Object systemService = appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(systemService instanceof ConnectivityManager)) {
            NotePadLog.error("NetWorkUtils", "get system service CONNECTIVITY_SERVICE failed.");
            return false;
        }
        ConnectivityManager networkCM = (ConnectivityManager) systemService;
        Network network = networkCM.getActiveNetwork();
        // Capabilities describe only the active network, so with Wi-Fi active this returns false
        // even if mobile data is also up; the legacy TYPE_MOBILE lookup is used only when no
        // capabilities come back.
        NetworkCapabilities networkCapabilities = networkCM.getNetworkCapabilities(network);
        if (networkCapabilities != null) {
            return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        }
        NetworkInfo networkInfo = networkCM.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        Context appContext = context.getApplicationContext();
        Object systemService = appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(systemService instanceof ConnectivityManager)) {
            NotePadLog.error("NetWorkUtils", "get system service CONNECTIVITY_SERVICE failed.");
            return false;
        }
        NetworkInfo networkINFO = ((ConnectivityManager) systemService).getActiveNetworkInfo();
        // Only availability is required here, not a completed connection.
        return networkINFO != null && networkINFO.isAvailable();
    }

    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        Context appContext = context.getApplicationContext();
        Object systemService = appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(systemService instanceof ConnectivityManager)) {
            NotePadLog.error("NetWorkUtils", "get system service CONNECTIVITY_SERVICE failed.");
            return false;
        }
        NetworkInfo networkINFO = ((ConnectivityManager) systemService)
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Checks isConnected as well, so an available but unconnected Wi-Fi does not count.
        return networkINFO != null && networkINFO.isAvailable() && networkINFO.isConnected();
    }
}
