/*
 * Stand-in for the intelligent voice kit's speech recognition engine interface (outside code, not in the tree), as its
 * implementation in the tree (MultilingualTranslationOfflineImpl) has it: start a recognition, feed it audio (with
 * parameters), update it, and delete the data kept under an id.
 */
package com.hihonor.intelligent.asr.interfaces;

import android.os.Bundle;

import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;

public interface SpeechRecognizer extends BaseSpeechRecognizer {
    void write(Bundle params, byte[] audio);

    void update(Bundle params);

    void start(SpeechRecognizerRequest speechRecognizeRequest, EventListener<SpeechRecognizerResult> eventListener);

    void delete(String text, EventListener<ExecuteResult> eventListener);
}
