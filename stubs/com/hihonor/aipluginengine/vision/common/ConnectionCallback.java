package com.hihonor.aipluginengine.vision.common;

/**
 * Stand-in for the vision plug-in SDK's connection listener (not in the tree): told when the
 * engine service connects or goes away.
 */
public interface ConnectionCallback {
    void onServiceConnect();

    void onServiceDisconnect();
}
