/*
 * Binder stub that receives status-check results from the remote service and forwards success
 * strings and error codes to the caller's EngineListener. AiCapabilityEngineImpl builds one on
 * each connection.
 */
package com.hihonor.voiceengine.base.service;

import java.util.Objects;

import aidl.BaseEventListener;
import aidl.EngineListener;
import base.logging.SdkLog;

/**
 * Base Event Listener Adapter
 */
public class BaseEventListenerAdapter extends BaseEventListener.Stub {
    private EngineListener listener;

    /**
     * Constructor
     *
     * @param listener Adapter
     */
    public BaseEventListenerAdapter(EngineListener listener) {
        // Objects.requireNonNull throws NullPointerException at construction, so the listener
        // field is non-null in every built adapter.
        Objects.requireNonNull(listener);
        this.listener = listener;
    }

    @Override
    public void onError(int errorCode, String message) {
        if (listener != null) {
            SdkLog.logError("BaseEventListenerAdapter", "onError ");
            listener.onError(errorCode, message);
        }
    }

    @Override
    public void onSuccess(String result) {
        if (listener != null) {
            listener.onSuccess(result);
        }
    }
}
