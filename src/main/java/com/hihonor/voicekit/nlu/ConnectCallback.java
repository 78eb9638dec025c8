package com.hihonor.voicekit.nlu;

/**
 * Callback for connection state changes of the NLU service.
 */
public interface ConnectCallback {
    /**
     * Called with the current connection status.
     *
     * @param delay code of the connection status
     * @param result message of the connection status
     */
    void onServiceConnect(int delay, String result);

    /**
     * Called when the service disconnects.
     */
    default void onServiceDisconnected() {
    }
}
