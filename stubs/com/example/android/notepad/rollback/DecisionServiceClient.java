package com.example.android.notepad.rollback;

import android.content.Context;

import logging2.NotePadLog;

/**
 * Stand-in for the client of the device's decision service, a system service outside this app
 * that the tag popup binds while it shows. That service is not part of this app, so binding
 * answers that it is not available and unbinding has nothing to release.
 */
public class DecisionServiceClient {
    private static final String TAG = "DecisionServiceClient";

    public DecisionServiceClient(Context context) {
    }

    /**
     * Binds the decision service; false: the service is not available.
     */
    public boolean bindDecisionService(Context context) {
        NotePadLog.info(TAG, "decision service not available");
        return false;
    }

    /**
     * Unbinds the decision service; nothing was bound.
     */
    public void unbindDecisionService(Context context) {
    }
}
