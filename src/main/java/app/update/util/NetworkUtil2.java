/*
 * Maps the active network to one of four type codes by its transports, and tells whether a code
 * means mobile. Callers pass the code from getNetworkType to isMobileNetwork.
 */
package app.update.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * The update SDK's view of the active network: 0 none, 1 Wi-Fi, 2 mobile, 3 any other transport.
 */
public class NetworkUtil2 {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;
    public static final int TYPE_OTHER = 3;

    private NetworkUtil2() {
    }

    public static int getNetworkType(Context context) {
        if (context == null) {
            return TYPE_NONE;
        }
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        if (manager == null) {
            return TYPE_NONE;
        }
        Network network = manager.getActiveNetwork();
        // No active network or no capabilities both mean TYPE_NONE.
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        if (capabilities == null) {
            return TYPE_NONE;
        }
        // Wi-Fi is tested before cellular, so a network that reports both transports is classed as
        // Wi-Fi. Ethernet, VPN-only and similar transports fall through to TYPE_OTHER.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return TYPE_WIFI;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return TYPE_MOBILE;
        }
        return TYPE_OTHER;
    }

    public static boolean isMobileNetwork(int networkType) {
        return networkType == TYPE_MOBILE;
    }
}
