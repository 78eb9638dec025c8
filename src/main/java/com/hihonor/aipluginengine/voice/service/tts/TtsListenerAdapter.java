/*
 * Receives speech synthesis callbacks from the remote engine over the ITtsListener binder and
 * passes each one unchanged to the app's TtsListener. The callbacks cover init success and
 * failure, speak progress, speak end and errors, and deletion results.
 */
package com.hihonor.aipluginengine.voice.service.tts;

import com.hihonor.aipluginengine.voice.interfaces.tts.TtsListener;
import com.hihonor.aipluginengine.voice.remote.tts.ITtsListener;
import com.hihonor.aipluginengine.voice.remote.tts.SpeechSynthesizerResult;

public class TtsListenerAdapter extends ITtsListener.Stub {
    private TtsListener ttsListener;

    public TtsListenerAdapter(TtsListener listener) {
        // Rejecting null up front lets every callback forward without a check.
        if (null == listener) {
            throw new NullPointerException();
        }
        ttsListener = listener;
    }

    @Override
    public void onDeleteError(int code, String result) {
        ttsListener.onDeleteError(code, result);
    }

    @Override
    public void onDeleted() {
        ttsListener.onDeleted();
    }

    @Override
    public void onInitError(int code, String result) {
        ttsListener.onInitError(code, result);
    }

    @Override
    public void onInited() {
        ttsListener.onInited();
    }

    @Override
    public void onSpeak(SpeechSynthesizerResult result) {
        ttsListener.onSpeak(result);
    }

    @Override
    public void onSpeakEnd(SpeechSynthesizerResult result) {
        ttsListener.onSpeakEnd(result);
    }

    @Override
    public void onSpeakError(SpeechSynthesizerResult result) {
        ttsListener.onSpeakError(result);
    }

}
