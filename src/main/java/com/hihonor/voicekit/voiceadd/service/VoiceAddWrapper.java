/*
 * Adapts the service interface for local callers by forwarding each call to the wrapped instance.
 * Every RemoteException is caught and logged instead of being rethrown, so the caller sees a
 * normal return. detectAudio, stopDetector and initEngine first check their arguments and throw
 * NullPointerException on null, while startDetector and destroyEngine pass their arguments
 * straight through.
 */
package com.hihonor.voicekit.voiceadd.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.Map;

import base.logging.SdkLog;

public class VoiceAddWrapper implements VoiceAddInterface {
    private static final String TAG = "i";

    /**
     * The interface built from the binder, set once in the constructor.
     */
    private final VoiceAddInterface service;

    public VoiceAddWrapper(VoiceAddInterface service) {
        this.service = service;
    }

    @Override
    public void detectAudio(String appId, float[] buffers, DetectorListener detectorCallback) {
        // These checks run before any remote call, so null input fails locally and never reaches
        // the service.
        if (appId == null || buffers == null)
            throw new NullPointerException("detector param is null");
        if (detectorCallback == null)
            throw new NullPointerException("listener is null");
        try {
            this.service.detectAudio(appId, buffers, detectorCallback);
        } catch (RemoteException e) {
            SdkLog.logError(TAG, "VOICE_ADD_SDK start detector exception:" + e.getMessage());
        }
    }

    @Override
    public void startDetector(Bundle params, DetectorListener detectorCallback) {
        try {
            this.service.startDetector(params, detectorCallback);
        } catch (RemoteException e) {
            SdkLog.logError(TAG, "VOICE_ADD_SDK start detector exception:" + e.getMessage());
        }
    }

    @Override
    public IBinder asBinder() {
        // Returns null rather than the wrapped service's binder.
        return null;
    }

    @Override
    public void destroyEngine() {
        try {
            this.service.destroyEngine();
        } catch (RemoteException e) {
            SdkLog.logError(TAG, "VOICE_ADD_SDK destroy engine exception:" + e.getMessage());
        }
    }

    @Override
    public void stopDetector(String appId) {
        if (appId == null)
            throw new NullPointerException("stop detector appId is null");
        try {
            this.service.stopDetector(appId);
        } catch (RemoteException e) {
            SdkLog.logError(TAG, "VOICE_ADD_SDK stop detector exception:" + e.getMessage());
        }
    }

    @Override
    public void initEngine(Map<String, String> initParam, ResultListener resultListener) {
        // Unlike a direct call on the service, null arguments fail here before any remote call.
        if (initParam == null || resultListener == null)
            throw new NullPointerException("init parameters or listener is null");
        try {
            this.service.initEngine(initParam, resultListener);
        } catch (RemoteException e) {
            SdkLog.logError(TAG, "VOICE_ADD_SDK init exception:" + e.getMessage());
        }
    }
}
