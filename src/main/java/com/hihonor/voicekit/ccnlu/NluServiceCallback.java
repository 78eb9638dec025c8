/*
 * Receives connection status codes and disconnect events from the shared manager.
 */
package com.hihonor.voicekit.ccnlu;

public interface NluServiceCallback {

    void onServiceConnect(int code, String result);

    default void onServiceDisconnected(){}

}
