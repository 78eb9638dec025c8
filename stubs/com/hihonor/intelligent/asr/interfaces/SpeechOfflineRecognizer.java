/*
 * Stand-in for the intelligent voice kit's file recognition engine interface (outside code, not in the tree): start a
 * recognition task of an audio file, then feed it the file's bytes.
 */
package com.hihonor.intelligent.asr.interfaces;

import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerTaskResult;
import com.hihonor.intelligent.entity.SpeechOfflineRecognizerReq;
import com.hihonor.intelligent.interfaces.EventListener;

public interface SpeechOfflineRecognizer {
    void start(SpeechOfflineRecognizerReq request, EventListener<SpeechOfflineRecognizerTaskResult> listener);

    void write(byte[] audio);

    void stop();

    void close();

    boolean isRunning();
}
