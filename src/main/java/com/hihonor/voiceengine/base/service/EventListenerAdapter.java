/*
 * Binder stub that relays update progress and the final UpdateResultInfo from the remote service
 * to the caller's UpdateListener, logging each event on the way.
 */
package com.hihonor.voiceengine.base.service;

import com.hihonor.voiceengine.base.remote.UpdateResultInfo;

import java.util.Objects;

import aidl.UpdateEventCallback;
import aidl.UpdateListener;
import base.logging.SdkLog;

/**
 * Event Listener Adapter
 */
public class EventListenerAdapter extends UpdateEventCallback.Stub {
    private UpdateListener listener;

    /**
     * Constructor
     *
     * @param listener Adapter
     */
    public EventListenerAdapter(UpdateListener listener) {
        // A null listener fails here with NullPointerException, and the callbacks below rely on
        // the field being set.
        Objects.requireNonNull(listener);
        this.listener = listener;
    }

    @Override
    public void onUpdateProgress(int progress) {
        SdkLog.logInfo("EventListenerAdapter", "onUpdateProgress progress" + progress);
        // Incoming Binder calls run on Binder threads, so the listener is invoked from those
        // threads and not from the main thread.
        listener.onUpdateProgress(progress);
    }

    @Override
    public void updateResult(UpdateResultInfo info) {
        SdkLog.logInfo("EventListenerAdapter", "updateResult " + info.getDescription());
        listener.updateResult(info);
    }
}
