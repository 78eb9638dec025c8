/*
 * Stand-in for the on-device NLG service client's connection listener (outside code, not in the tree; named as the
 * kit's callers name it): told when the service is connected (result code 0, else the failure) and disconnected.
 */
package de;

public interface AsrSettingsWindow {
    void onServiceConnect(int resultCode, String message);

    void onServiceDisconnected();
}
