/*
 * Adapts binder detection callbacks to a RecognitionListener, forwarding each call when the
 * listener is non-null and dropping it otherwise.
 */
package com.hihonor.voicekit.voiceadd.service;

import app.callback.RecognitionListener;

public class DetectorListenerAdapter extends DetectorListener.DetectorListenerStub {
    private final RecognitionListener listener;

    public DetectorListenerAdapter(RecognitionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAddResultAvailable(float[] callback) {
        // A null audio array throws even when there is no listener, because this check comes
        // before the listener check.
        if (callback == null) {
            throw new NullPointerException("audio callback is null");
        }
        if (listener != null) {
            listener.onAddResultAvailable(callback);
        }
    }

    @Override
    public void onDone() {
        if (listener != null) {
            listener.onDone();
        }
    }

    @Override
    public void onError(int errorCode, String errorDetail) {
        if (listener != null) {
            listener.onError(errorCode, errorDetail);
        }
    }

    @Override
    public void onStart() {
        if (listener != null) {
            listener.onStart();
        }
    }
}
