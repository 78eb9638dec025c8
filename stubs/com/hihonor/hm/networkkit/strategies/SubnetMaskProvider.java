/*
 * Stand-in for the network kit's SubnetMaskProvider (outside code, not served): the subnet mask of the
 * active network's IPv4 address, in dotted form, from the framework's link properties; "" when there
 * is no active network or no IPv4 address.
 */
package com.hihonor.hm.networkkit.strategies;

import android.app.ActivityThread;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;

import java.net.Inet4Address;

public final class SubnetMaskProvider {
    private SubnetMaskProvider() {
    }

    public static String getSubnetMask() {
        Application app = ActivityThread.currentApplication();
        ConnectivityManager cm = app == null ? null : app.getSystemService(ConnectivityManager.class);
        Network network = cm == null ? null : cm.getActiveNetwork();
        LinkProperties properties = network == null ? null : cm.getLinkProperties(network);
        if (properties == null) {
            return "";
        }
        for (LinkAddress address : properties.getLinkAddresses()) {
            if (address.getAddress() instanceof Inet4Address) {
                return toDotted(address.getPrefixLength());
            }
        }
        return "";
    }

    private static String toDotted(int prefixLength) {
        long mask = prefixLength == 0 ? 0L : (0xFFFFFFFFL << (32 - prefixLength)) & 0xFFFFFFFFL;
        return ((mask >> 24) & 0xFF) + "." + ((mask >> 16) & 0xFF) + "." + ((mask >> 8) & 0xFF) + "." + (mask & 0xFF);
    }
}
