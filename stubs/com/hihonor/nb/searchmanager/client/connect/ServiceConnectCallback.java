package com.hihonor.nb.searchmanager.client.connect;

/**
 * Stand-in for the search service client's connection callback: told when the proxy connects
 * to or loses the search service.
 */
public interface ServiceConnectCallback {
    void onConnect();

    void onDisconnect();
}
