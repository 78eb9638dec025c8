/*
 * Adapts PersonalAddEngine, built on the application context, to the kit's listener types. init
 * wraps the caller's ExecuteResult listener in a ResultCallback2, turning success into code "0"
 * with message "success". startDetector and getAddResult each wrap the caller's
 * RecognitionListener in a new forwarding listener, store it in detectorCallback, then pass it to
 * the engine. stopDetector and destroyEngine forward directly. RemoteException handlers only log,
 * except in startDetector, which also destroys the engine.
 */
package com.hihonor.intelligent.voicekit;

import android.os.Bundle;
import android.os.RemoteException;

import app.callback.RecognitionListener;
import app.callback.ResultCallback2;
import com.hihonor.intellianalytics.utils.EnvironmentUtil;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechSynthesisDetectionService;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.voicekit.voiceadd.service.PersonalAddEngine;

import java.util.Map;

/**
 * Adapts PersonalAddEngine callbacks to the kit's listener interfaces; each call just forwards to
 * the service.
 */
public class SpeechSynthesisDetectionWrapper implements SpeechSynthesisDetectionService {
    private static final String TAG = "SpeechSynthesisDetectionWrapper";

    private final PersonalAddEngine voiceAddService;

    /**
     * Holds the callback built by the latest init. Each init call replaces it.
     */
    private ResultCallback2 eventListener;

    /**
     * Holds the listener passed to the engine by the latest startDetector or getAddResult call.
     * Each such call overwrites it.
     */
    private RecognitionListener detectorCallback;

    private final VoiceKitConfig sdkConfig;

    public SpeechSynthesisDetectionWrapper(VoiceKitConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
        this.voiceAddService = new PersonalAddEngine(EnvironmentUtil.getAppContext());
    }

    @Override
    public void destroyEngine() {
        try {
            // the service methods do not declare RemoteException; this keeps the handler below valid
            if (false) {
                throw (RemoteException) null;
            }
            voiceAddService.destroy();
        } catch (RemoteException ex) {
            LogUtil.error(TAG, "VOICE_ADD_SDK destroy engine exception:" + ex.getMessage());
        }
    }

    @Override
    public void getAddResult(Bundle extras, RecognitionListener kitDetectorCallback) {
        // The wrapper forwards all four events unchanged, matching createDetectorCallback.
        RecognitionListener recognitionListener = new RecognitionListener() {
            @Override
            public void onError(int errorCode, String message) {
                kitDetectorCallback.onError(errorCode, message);
            }

            @Override
            public void onStart() {
                kitDetectorCallback.onStart();
            }

            @Override
            public void onDone() {
                kitDetectorCallback.onDone();
            }

            @Override
            public void onAddResultAvailable(float[] faces) {
                kitDetectorCallback.onAddResultAvailable(faces);
            }
        };

        try {
            // Uses the same construct as destroyEngine so that the RemoteException handler
            // compiles.
            if (false) {
                throw (RemoteException) null;
            }
            // Stored before the engine call, so the field is set even when the call throws.
            detectorCallback = recognitionListener;
            voiceAddService.getAddResult2(extras, recognitionListener);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "VOICE_ADD_SDK start detector exception:" + e.getMessage());
        }
    }

    @Override
    public void init(Map<String, String> extras, EventListener<ExecuteResult> listener) {
        // Both checks run before any callback is built or the engine is touched.
        if (extras == null || listener == null) {
            throw new NullPointerException("init parameters or listener is null");
        }
        this.eventListener = new ResultCallback2() {
            @Override
            public void onSuccess() {
                ExecuteResult executeResult = new ExecuteResult();
                // The success code is the string "0", not an int.
                executeResult.setCode(String.valueOf(0));
                executeResult.setMessage("success");
                listener.onEvent(executeResult);
            }

            @Override
            public void onError(int errorCode, String message) {
                listener.onError(errorCode, message);
            }
        };

        voiceAddService.init(extras, eventListener);
    }

    @Override
    public void startDetector(String appId, float[] faces, RecognitionListener kitDetectorCallback) {
        LogUtil.info(TAG, "VOICE_ADD_SDK startDetector appId :" + appId);
        // Throws before anything is logged as started or passed to the engine. The kit callback
        // itself is not checked here.
        if (appId == null || faces == null) {
            throw new NullPointerException("detector param is null");
        }
        RecognitionListener recognitionListener = createDetectorCallback(kitDetectorCallback);
        try {
            if (false) {
                throw (RemoteException) null;
            }
            detectorCallback = recognitionListener;
            voiceAddService.startDetector(appId, faces, recognitionListener);
        } catch (RemoteException e) {
            // On failure the engine is torn down, so init is needed again before further use.
            voiceAddService.destroy();
            LogUtil.error(TAG, "VOICE_ADD_SDK start detector exception:" + e.getMessage());
        }
    }

    @Override
    public void stopDetector(String appId) {
        if (appId == null) {
            // A null id throws rather than being passed to the engine.
            throw new NullPointerException("stop detector appId is null");
        }
        try {
            if (false) {
                throw (RemoteException) null;
            }
            voiceAddService.stopDetector(appId);
        } catch (RemoteException ex) {
            LogUtil.error(TAG, "VOICE_ADD_SDK stop detector exception:" + ex.getMessage());
        }
    }

    /**
     * Each call returns a new wrapper. A null callback only fails once the engine fires an event.
     */
    private RecognitionListener createDetectorCallback(RecognitionListener callback) {
        return new RecognitionListener() {
            @Override
            public void onError(int errorCode, String message) {
                callback.onError(errorCode, message);
            }

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onDone() {
                callback.onDone();
            }

            @Override
            public void onAddResultAvailable(float[] faces) {
                callback.onAddResultAvailable(faces);
            }
        };
    }
}
