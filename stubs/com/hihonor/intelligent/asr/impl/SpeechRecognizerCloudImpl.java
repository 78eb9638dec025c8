/*
 * Stand-in for the intelligent voice kit's SpeechRecognizerCloudImpl (outside code, not in the tree): the cloud engine of the multi-mode speech recognizer. The recognition
 * service behind it is not here, so a start reports error 2 ("speech recognition service not available") to the listener and the engine does not
 * run; audio written to it is dropped, and deleting reports the same error.
 */
package com.hihonor.intelligent.asr.impl;

import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import android.os.Bundle;

import com.hihonor.intelligent.asr.interfaces.SpeechRecognizer;
import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;

public class SpeechRecognizerCloudImpl implements SpeechRecognizer {
    private static final int ERROR_NOT_AVAILABLE = 2;

    private static final String MESSAGE_NOT_AVAILABLE = "speech recognition service not available";

    public SpeechRecognizerCloudImpl(RequestParams requestParams) {
    }

    @Override
    public void start(SpeechRecognizerRequest speechRecognizeRequest,
            EventListener<SpeechRecognizerResult> eventListener) {
        if (eventListener != null) {
            eventListener.onError(ERROR_NOT_AVAILABLE, MESSAGE_NOT_AVAILABLE);
        }
    }

    @Override
    public void write(Bundle params, byte[] audio) {
    }

    @Override
    public void update(Bundle params) {
    }

    @Override
    public void write(byte[] audio) {
    }

    @Override
    public void stop() {
    }

    @Override
    public void cancel() {
    }

    @Override
    public void close() {
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void delete(String id, EventListener<ExecuteResult> eventListener) {
        if (eventListener != null) {
            eventListener.onError(ERROR_NOT_AVAILABLE, MESSAGE_NOT_AVAILABLE);
        }
    }
}
