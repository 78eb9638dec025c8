/*
 * Stand-in for the intelligent voice kit's speech recognition engine with language detection (outside code, not in the
 * tree): start a recognition and delete the data kept under an id, beside what every engine offers.
 */
package com.hihonor.intelligent.asr.interfaces;

import com.hihonor.intelligent.asr.request.SpeechWithDetectRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechWithDetectRecognizerResult;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;

public interface SpeechWithDetectRecognizer extends BaseSpeechRecognizer {
    void start(SpeechWithDetectRecognizerRequest request, EventListener<SpeechWithDetectRecognizerResult> listener);

    void delete(String id, EventListener<ExecuteResult> eventListener);
}
