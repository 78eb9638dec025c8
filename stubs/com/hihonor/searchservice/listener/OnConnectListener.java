/* Stand-in for the search kit's connection listener (outside code, not in the tree): told when the search service is connected and when it goes away. */
package com.hihonor.searchservice.listener;

public interface OnConnectListener {
    void onConnect();

    void onDisconnect();
}
