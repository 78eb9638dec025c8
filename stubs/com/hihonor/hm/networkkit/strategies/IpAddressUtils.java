/*
 * Stand-in for the network kit's IpAddressUtils (outside code, not served): whether a host name is a
 * literal IPv4 or IPv6 address, by the framework's numeric address parser.
 */
package com.hihonor.hm.networkkit.strategies;

import android.net.InetAddresses;

import java.net.Inet4Address;
import java.net.Inet6Address;

public final class IpAddressUtils {
    private IpAddressUtils() {
    }

    public static boolean isIpv4(String host) {
        return host != null && InetAddresses.isNumericAddress(host)
                && InetAddresses.parseNumericAddress(host) instanceof Inet4Address;
    }

    public static boolean isIpv6(String host) {
        return host != null && InetAddresses.isNumericAddress(host)
                && InetAddresses.parseNumericAddress(host) instanceof Inet6Address;
    }
}
