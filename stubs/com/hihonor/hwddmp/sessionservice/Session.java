/* Stand-in for the device's soft-bus Session (outside code, not served): a session with a peer device as the
 * distributed service hands it out; only what its users read (channel, own session name, route, which side opened it). */
package com.hihonor.hwddmp.sessionservice;

public interface Session {
    long getChannelId();

    String getMySessionName();

    int getRouteType();

    boolean isServerSide();
}
