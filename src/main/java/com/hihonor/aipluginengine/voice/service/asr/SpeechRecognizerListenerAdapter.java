/*
 * Receives recognizer events from the remote service as an ISpeechRecognizerListener stub and
 * forwards each one to the app's SpeechRecognizerListener. Along the way it records whether init
 * has finished and whether speech has started. SpeechRecognizerImpl reads these flags to
 * short-circuit repeated init and start calls, and it calls release on destroy so that events
 * arriving afterwards are dropped.
 */
package com.hihonor.aipluginengine.voice.service.asr;

import com.hihonor.aipluginengine.voice.interfaces.asr.SpeechRecognizerListener;
import com.hihonor.aipluginengine.voice.remote.asr.ISpeechRecognizerListener;
import com.hihonor.aipluginengine.voice.remote.asr.SpeechRecognizerResult;

import java.util.Objects;

public class SpeechRecognizerListenerAdapter extends ISpeechRecognizerListener.Stub {
    private SpeechRecognizerListener speechRecognizerListener;

    /**
     * These are volatile fields: they are written on binder threads and read on the
     * caller's thread.
     */
    private volatile boolean isInited = false;

    private volatile boolean isStarted = false;

    public SpeechRecognizerListenerAdapter(SpeechRecognizerListener speechRecognizerListener) {
        // Fails fast on null; after this, only release sets the listener to null.
        Objects.requireNonNull(speechRecognizerListener);
        this.speechRecognizerListener = speechRecognizerListener;
    }

    @Override
    public void onError(int errCode, String msg) {
        // Each callback copies the field into a local so that a concurrent release cannot null it
        // between the check and the call.
        SpeechRecognizerListener listener = speechRecognizerListener;
        if (listener != null) {
            listener.onError(errCode, msg);
        }
    }

    @Override
    public void onInited() {
        // Set before forwarding, so the app's onInited code already sees isInited as true.
        isInited = true;

        SpeechRecognizerListener listener = this.speechRecognizerListener;
        if (listener != null) {
            listener.onInited();
        }
    }

    @Override
    public void onStart() {
        SpeechRecognizerListener listener = speechRecognizerListener;
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onPartialResult(SpeechRecognizerResult asrResult) {
        SpeechRecognizerListener listener = speechRecognizerListener;
        if (listener != null) {
            listener.onPartialResult(asrResult);
        }
    }

    @Override
    public void onResult(SpeechRecognizerResult asrResult) {
        SpeechRecognizerListener listener = speechRecognizerListener;
        if (listener != null) {
            listener.onResult(asrResult);
        }
    }

    @Override
    public void onSpeechStart() {
        // isStarted follows onSpeechStart rather than onStart; SpeechRecognizerImpl.startRecognize
        // uses it to ignore repeated starts.
        isStarted = true;

        SpeechRecognizerListener listener = this.speechRecognizerListener;
        if (listener != null) {
            listener.onSpeechStart();
        }
    }

    @Override
    public void onSpeechEnd() {
        SpeechRecognizerListener listener = speechRecognizerListener;
        if (listener != null) {
            listener.onSpeechEnd();
        }
    }

    @Override
    public void onRmsChanged(SpeechRecognizerResult rmsDbResult) {
        SpeechRecognizerListener listener = speechRecognizerListener;
        if (listener != null) {
            listener.onRmsChanged(rmsDbResult);
        }
    }

    public boolean isInited() {
        return isInited;
    }

    public boolean isStarted() {
        return isStarted;
    }

    /**
     * Only detaches the listener; isInited and isStarted keep their values.
     */
    public void release() {
        if (null != this.speechRecognizerListener) {
            this.speechRecognizerListener = null;
        }
    }
}
