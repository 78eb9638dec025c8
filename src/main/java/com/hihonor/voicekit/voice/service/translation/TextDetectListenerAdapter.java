/*
 * Binder stub sent along with each detect call; it relays the remote detect error or result to the
 * caller's TextDetectListener unchanged.
 */
package com.hihonor.voicekit.voice.service.translation;

import app.voice.listener.TextDetectListener;
import com.hihonor.voicekit.voice.remote.translation.TextDetectResult;
import remote.IDetectListener;

class TextDetectListenerAdapter extends IDetectListener.DetectListenerStub {
    private TextDetectListener listener;

    public TextDetectListenerAdapter(TextDetectListener listenerIn) {
        if (listenerIn != null) {
            this.listener = listenerIn;
            return;
        }
        // Throwing null raises NullPointerException, so every instance holds a non-null listener
        // and the callbacks need no null check.
        throw null;
    }

    @Override
    public void onDetectError(int errorCode, String errorMsg) {
        this.listener.onDetectError(errorCode, errorMsg);
    }

    @Override
    public void onDetectResult(TextDetectResult result) {
        this.listener.onDetectResult(result);
    }
}
