/*
 * A client engine that binds to a remote voice-add service and forwards detection requests to it.
 * init stores the parameters and the error listener, then asks the connector to bind. When the
 * connection callback runs, it wraps the binder, builds voiceAddWrapper and sends the stored
 * parameters to initEngine. startDetector, getAddResult2 and stopDetector reach the service only
 * after that callback has created the wrapper; before then they just log and return. Failures from
 * initialisation, disconnection and the connector go to the listener given to init, and destroy
 * releases the wrapper, the binding and the callbacks.
 */
package com.hihonor.voicekit.voiceadd.service;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.Map;
import java.util.Objects;

import app.callback.RecognitionListener;
import app.callback.ResultCallback2;
import base.logging.SdkLog;

public class PersonalAddEngine {
    private static final String TAG = "h";

    /**
     * Created once in the constructor and handed to the connector by init; destroy sets it to
     * null.
     */
    private EngineServiceConnector.EngineServiceCallback serviceConnection;

    /**
     * Set to null by destroy, so a later init reports error 1007 instead of binding again.
     */
    private EngineServiceConnector serviceHelper;

    private RecognitionListener detectorCallback;

    /**
     * Receives every error raised through notifyError; it is null before init and after destroy,
     * and errors raised then are dropped.
     */
    private ResultCallback2 errorListener;

    private VoiceAddInterface voiceAddService;

    private VoiceAddWrapper voiceAddWrapper;

    private ResultListenerAdapter serviceCallback;

    /**
     * Saved by init and sent to the service only later, when the connection callback runs.
     */
    private Map<String, String> initParams;

    /**
     * Adapter around the most recent detector callback; each start call replaces it and destroy
     * clears it.
     */
    private DetectorListenerAdapter resultWrapper;

    public PersonalAddEngine(Context context) {
        Objects.requireNonNull(context);
        this.serviceHelper = new EngineServiceConnector(context);
        this.serviceConnection = new EngineServiceConnector.EngineServiceCallback() {
            @Override
            public void onServiceConnected(ComponentName serviceName, IBinder serviceBinder) {
                SdkLog.logInfo(PersonalAddEngine.TAG, "VOICE_ADD_SDK personal add engine service connected");
                try {
                    // Turns the raw binder into the service interface; the wrapper built two lines
                    // below calls through this same object.
                    PersonalAddEngine.this.voiceAddService = VoiceAddInterface.VoiceAddStub.asInterface(serviceBinder);
                    // Adapts the listener saved by init, so initialisation results reach the same
                    // listener that receives errors.
                    PersonalAddEngine.this.serviceCallback = new ResultListenerAdapter(PersonalAddEngine.this.errorListener);
                    PersonalAddEngine.this.voiceAddWrapper = new VoiceAddWrapper(PersonalAddEngine.this.voiceAddService);
                    // Initialisation parameters are the map saved by init; a null map or listener
                    // lands in the NullPointerException branch and is reported through notifyError.
                    PersonalAddEngine.this.voiceAddService.initEngine(PersonalAddEngine.this.initParams, PersonalAddEngine.this.serviceCallback);
                } catch (IllegalStateException | NullPointerException e) {
                    SdkLog.logError(PersonalAddEngine.TAG, "VOICE_ADD_SDK personal add service init error");
                    // Both this branch and the RemoteException branch report code 1006, the same
                    // code used on disconnection.
                    PersonalAddEngine.this.notifyError(1006, "personal add service init error");
                } catch (RemoteException e) {
                    SdkLog.logError(PersonalAddEngine.TAG, "VOICE_ADD_SDK personal add service init RemoteException: " + e.getMessage());
                    PersonalAddEngine.this.notifyError(1006, "personal add service init error");
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName serviceName) {
                SdkLog.logInfo(PersonalAddEngine.TAG, "VOICE_ADD_SDK personal add service disconnected");
                // The service reference and its result adapter are dropped before the listener is
                // told about the disconnection.
                PersonalAddEngine.this.serviceCallback = null;
                PersonalAddEngine.this.voiceAddService = null;
                PersonalAddEngine.this.notifyError(1006, "personal add service disconnected");
            }

            @Override
            public void onServiceError(int errorCode, String errorMsg) {
                SdkLog.logWarn(PersonalAddEngine.TAG, "VOICE_ADD_SDK service error, code:" + errorCode);
                // Passes the connector's own code and message through unchanged.
                PersonalAddEngine.this.notifyError(errorCode, errorMsg);
            }
        };
    }

    private void reportBindError() {
        try {
            this.serviceCallback.onInitError(1006, "bind error");
        } catch (RemoteException e) {
            SdkLog.logError(this.TAG, "VOICE_ADD_SDK personal add service init RemoteException: " + e.getMessage());
        }
    }

    private boolean isHelperNull() {
        return (this.serviceHelper == null);
    }

    /**
     * Drops the error silently when no listener is set.
     */
    private void notifyError(int errorCode, String errorMsg) {
        if (this.errorListener != null)
            this.errorListener.onError(errorCode, errorMsg);
    }

    public void destroy() {
        SdkLog.logInfo(this.TAG, "VOICE_ADD_SDK destroy engine");
        // The remote engine is told to destroy itself before the binding is released.
        if (this.voiceAddWrapper != null) {
            this.voiceAddWrapper.destroyEngine();
            this.voiceAddWrapper = null;
        }
        if (this.serviceHelper != null) {
            this.serviceHelper.unbindService();
            this.serviceHelper = null;
        }
        this.serviceConnection = null;
        this.errorListener = null;
        this.serviceCallback = null;
        this.resultWrapper = null;
    }

    /**
     * Starts a detection driven by a parameter bundle instead of audio samples; unlike
     * startDetector it does not check its arguments for null.
     */
    public void getAddResult2(Bundle initParams, RecognitionListener detectorCallback) {
        SdkLog.logInfo(this.TAG, "VOICE_ADD_SDK start getAddResult(");
        if (this.voiceAddWrapper != null) {
            this.detectorCallback = detectorCallback;
            this.resultWrapper = new DetectorListenerAdapter(this.detectorCallback);
            this.voiceAddWrapper.startDetector(initParams, this.resultWrapper);
        } else {
            SdkLog.logError(this.TAG, "VOICE_ADD_SDK voiceAddWrapper is null, return");
        }
    }

    public void init(Map<String, String> initParams, ResultCallback2 errorListener) {
        SdkLog.logInfo(this.TAG, "VOICE_ADD_SDK start init personal add engine");
        // The null check comes before any state is stored, so a rejected call leaves the engine
        // unchanged.
        if (initParams == null || errorListener == null)
            throw new NullPointerException("init parameters or listener is null");
        // A destroyed engine cannot be rebound: the given listener gets 1007 and nothing is
        // stored.
        if (isHelperNull()) {
            errorListener.onError(1007, "init call dead aiengine");
            return;
        }
        this.errorListener = errorListener;
        this.initParams = initParams;
        // The binding result arrives later through serviceConnection; detection calls made before
        // then are only logged.
        this.serviceHelper.bindService("voiceadd_binder", this.serviceConnection);
    }

    public void startDetector(String appId, float[] audioData, RecognitionListener detectorCallback) {
        SdkLog.logInfo(this.TAG, "VOICE_ADD_SDK start detector");
        // Missing arguments throw here rather than being reported through the listener.
        if (appId == null || audioData == null)
            throw new NullPointerException("detector param is null");
        if (detectorCallback == null)
            throw new NullPointerException("detectorCallback is null");
        if (this.voiceAddWrapper != null) {
            this.detectorCallback = detectorCallback;
            this.resultWrapper = new DetectorListenerAdapter(this.detectorCallback);
            this.voiceAddWrapper.detectAudio(appId, audioData, this.resultWrapper);
        } else {
            SdkLog.logError(this.TAG, "VOICE_ADD_SDK voiceAddWrapper is null, return");
        }
    }

    public void stopDetector(String appId) {
        SdkLog.logInfo(this.TAG, "VOICE_ADD_SDK stop detector");
        if (appId == null)
            throw new NullPointerException("stop detector appId is null");
        // If the service has not connected yet, the stop request is only logged.
        if (this.voiceAddWrapper != null) {
            this.voiceAddWrapper.stopDetector(appId);
        } else {
            SdkLog.logError(this.TAG, "VOICE_ADD_SDK voiceAddWrapper is null, return");
        }
    }
}
