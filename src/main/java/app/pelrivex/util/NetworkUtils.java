/*
 * Decides whether the app may use the network by combining ConnectivityManager state with a
 * per-app policy value from HwNetworkManager. isAllowConnectNetwork runs its checks in order:
 * first whether any network is active, then the app's policy value, then Wi-Fi and mobile, each
 * paired with its own policy bit. It allows access when either pairing passes. The connectivity
 * helpers fetch ConnectivityManager from the application context and return false on a null
 * context or a missing service.
 */
package app.pelrivex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.util.Log;

import com.hihonor.android.systemmanager.netassistant.HwNetworkManager;

/**
 * 网络工具类
 */
public class NetworkUtils {

    private static final String TAG = "NetWorkUtils";

    /**
     * 获取联网管控设置的值
     * @param context context
     * @return 联网管控设置的管控类型
     */
    public static int getHwUidPolicy2(Context context){
        // A null context reads as 0, the same value returned on any failure, and 0 passes every
        // check in isAllowConnectNetwork.
        if (context == null){
            return 0;
        }

        try {
            return HwNetworkManager.getHwNetworkPolicyManager(context).getHwUidPolicy(context.getApplicationInfo().uid);
        } catch (Exception e) {
            Log.e(TAG,"get getUidPolicy with exception");
            return 0;
        } catch (NoClassDefFoundError e) {
            Log.w(TAG,"getUidPolicy, can not find IHwNetworkPolicyManager.");
            return 0;
        }
    }

    /**
     * 判断此应用当前是否允许联网
     * @param context context
     * @return 是否允许联网的判断结果
     */
    public static boolean isAllowConnectNetwork(Context context){
        // 判断网络是否联网
        boolean isNetWorkConnect = isNetworkConnected(context);
        if (!isNetWorkConnect) {
            return false;
        }
        // 判断此应用是否允许联网
        int hwUidPolicy = getHwUidPolicy2(context);
        Log.i(TAG, "isAllowConnectNetwork hwUidPolicy = " + hwUidPolicy);
        // A policy of exactly 7 refuses access before either transport is checked; other values
        // are tested bit by bit below.
        if (hwUidPolicy == 7) {
            return false;
        }
        // 判断wifi是否联网
        boolean isWifiConnect = isNetworkWiFiConnected(context);
        boolean isWifiRealConnected;
        if (isWifiConnect) {
            // The policy is queried again for each transport rather than reusing the value read
            // above.
            int connectivityPolicy = getHwUidPolicy2(context);
            Log.i(TAG, "isAllowConnectWifi hwUidPolicy = " + connectivityPolicy);
            // Wi-Fi counts only while bit value 2 is clear: policy 2 blocks Wi-Fi but, since 2 & 1
            // is 0, not mobile; policy 3 blocks both and the method returns false.
            isWifiRealConnected = (connectivityPolicy & 2) == 0;
        } else {
            isWifiRealConnected = false;
        }

        // 判断移动网络是否联网
        boolean isMoConnect = isNetworkMobileConnected(context);
        boolean isMoOk;
        if (isMoConnect) {
            int connectivityPolicy = getHwUidPolicy2(context);
            Log.i(TAG, "isAllowConnectMobile hwUidPolicy = " + connectivityPolicy);
            // Mobile counts only while bit value 1 is clear; with policy 1 and both transports up,
            // access is still allowed through Wi-Fi.
            isMoOk = (connectivityPolicy & 1) == 0;
        } else {
            isMoOk = false;
        }
        Log.i(TAG, "isConnectedNetWork isWifiRealConnected = " +
                isWifiRealConnected + ", isMoOk = " +
                isMoOk);
        // wifi 或移动网络任一可用即允许联网
        return isWifiRealConnected || isMoOk;
    }

    /**
     * 判断当前网络是否可用
     * @param context context
     * @return 是否联网
     */
    public static boolean isNetworkConnected(Context context) {
        // Reports only whether an active network exists and is available, not which transport
        // carries it.
        if (context != null) {
            Context appContext = context.getApplicationContext();
            ConnectivityManager connectivityManager;
            Object connectivityObject = appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (!(connectivityObject instanceof ConnectivityManager)) {
                Log.e(TAG, "get system service CONNECTIVITY_SERVICE failed.");
                return false;
            } else {
                connectivityManager = (ConnectivityManager) connectivityObject;
            }
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * 判断wifi 是否联网
     * @param context context
     * @return 是否wifi联网
     */
    private static boolean isNetworkWiFiConnected(Context context) {
        if (context != null) {
            Context appContext = context.getApplicationContext();
            ConnectivityManager connectivityManager;
            Object connectivityObject = appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (!(connectivityObject instanceof ConnectivityManager)) {
                Log.e(TAG, "get system service CONNECTIVITY_SERVICE failed.");
                return false;
            } else {
                connectivityManager = (ConnectivityManager) connectivityObject;
            }
            // Requires the Wi-Fi network to be both available and connected, even when it is not
            // the active network.
            NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null) {
                return info.isAvailable() && info.isConnected();
            }
        }
        return false;
    }

    /**
     * 判断蜂窝网络是否联网
     * @param context context
     * @return 是否蜂窝网络
     */
    private static boolean isNetworkMobileConnected(Context context) {
        if (context != null) {
            Context appContext = context.getApplicationContext();
            ConnectivityManager connectivityManager;
            Object connectivityObject = appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (!(connectivityObject instanceof ConnectivityManager)) {
                Log.e(TAG, "get system service CONNECTIVITY_SERVICE failed.");
                return false;
            } else {
                connectivityManager = (ConnectivityManager) connectivityObject;
            }
            // Checks whether the active network uses the cellular transport; when
            // getNetworkCapabilities yields null, it falls back to the legacy TYPE_MOBILE
            // NetworkInfo.
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (networkCapabilities != null) {
                return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            } else {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
            }
        }
        return false;
    }



}
