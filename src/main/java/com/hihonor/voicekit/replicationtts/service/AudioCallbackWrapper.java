/*
 * Adapts the remote audio callback to an AudioListener. Each of the four callbacks passes its
 * bundle and arguments to the listener unchanged, and is dropped when the listener given at
 * construction was null.
 */
package com.hihonor.voicekit.replicationtts.service;

import android.os.Bundle;

import app.tts.AudioListener;

/**
 * 合成回调
 */
public class AudioCallbackWrapper extends IAudioCallback.AudioCallbackStub
{
    /**
     * 合成音频监听器
     */
    private final AudioListener listener;

    public AudioCallbackWrapper(AudioListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAudioAvailable(Bundle bundle, String audio) {
        // A null audio string is rejected with an exception before the listener sees it, even when
        // no listener is set.
        if (audio == null) {
            throw new NullPointerException("audio callback is null");
        }

        if (listener != null) {
            listener.onAudioAvailable(bundle, audio);
        }
    }

    @Override
    public void onDone(Bundle bundle) {
        if (listener != null) {
            listener.onDone(bundle);
        }
    }

    @Override
    public void onError(Bundle bundle, int errorCode, String errorMsg) {
        if (listener != null) {
            listener.onError(bundle, errorCode, errorMsg);
        }
    }

    @Override
    public void onStart(Bundle bundle) {
        if (listener != null) {
            listener.onStart(bundle);
        }
    }
}
