/*
 * Names the transport of the device's active network, using ConnectivityManager capabilities. The
 * result is one of five fixed strings, and "none" covers every missing piece along the way.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Names the kind of network the device is on, for the DNS events' "network_type" parameter.
 */
public class NetworkTypeUtils {
    public static final String TYPE_NONE = "none";

    public static final String TYPE_WIFI = "wifi";

    public static final String TYPE_CELLULAR = "cellular";

    public static final String TYPE_ETHERNET = "ethernet";

    public static final String TYPE_OTHER = "other";

    private NetworkTypeUtils() {
    }

    /** The active network's kind, or "none" without a context or an active network. */
    public static String getNetworkType(Context context) {
        if (context == null) {
            return TYPE_NONE;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return TYPE_NONE;
        }
        Network network = manager.getActiveNetwork();
        // With no active network there are no capabilities to ask for, so both cases end in "none"
        // below.
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        if (capabilities == null) {
            return TYPE_NONE;
        }
        // The order is wifi, then cellular, then ethernet, so a network reporting several of these
        // transports gets the first one listed. Any transport outside the three gives "other".
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return TYPE_WIFI;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return TYPE_CELLULAR;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return TYPE_ETHERNET;
        }
        return TYPE_OTHER;
    }
}
