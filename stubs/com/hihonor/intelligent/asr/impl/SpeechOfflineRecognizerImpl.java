/*
 * Stand-in for the intelligent voice kit's SpeechOfflineRecognizerImpl (outside code, not in the tree): the cloud
 * engine of file recognition. The recognition service behind it is not here, so starting a task or asking for a
 * result reports error 2 ("speech recognition service not available") to the listener, and the engine does not run.
 */
package com.hihonor.intelligent.asr.impl;

import com.hihonor.intelligent.asr.interfaces.SpeechOfflineRecognizer;
import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerResult;
import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerTaskResult;
import com.hihonor.intelligent.entity.SpeechOfflineRecognizerReq;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;

public class SpeechOfflineRecognizerImpl implements SpeechOfflineRecognizer {
    private static final int ERROR_NOT_AVAILABLE = 2;

    private static final String MESSAGE_NOT_AVAILABLE = "speech recognition service not available";

    public SpeechOfflineRecognizerImpl(RequestParams requestParams) {
    }

    public void getLongAftResult(String requestId, EventListener<SpeechOfflineRecognizerResult> eventListener) {
        if (eventListener != null) {
            eventListener.onError(ERROR_NOT_AVAILABLE, MESSAGE_NOT_AVAILABLE);
        }
    }

    @Override
    public void start(SpeechOfflineRecognizerReq request, EventListener<SpeechOfflineRecognizerTaskResult> listener) {
        if (listener != null) {
            listener.onError(ERROR_NOT_AVAILABLE, MESSAGE_NOT_AVAILABLE);
        }
    }

    @Override
    public void write(byte[] audio) {
    }

    @Override
    public void stop() {
    }

    @Override
    public void close() {
    }

    @Override
    public boolean isRunning() {
        return false;
    }
}
