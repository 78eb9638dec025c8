/*
 * Receives handover text payloads through onData and state codes through onStateChanged.
 */
package com.hihonor.android.magicx.connect.handover;

public interface AppCallback {
    void onData(String data);

    void onStateChanged(int state);
}
