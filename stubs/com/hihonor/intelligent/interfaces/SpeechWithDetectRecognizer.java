package com.hihonor.intelligent.interfaces;

import android.os.Bundle;
import com.hihonor.intelligent.asr.request.SpeechWithDetectRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechWithDetectRecognizerResult;
import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * The intelligent voice kit's SpeechWithDetectRecognizer interface, which is not in the tree: the calls that its
 * implementation in voicekit/ (SpeechWithDetectRecognizerWrapper) offers and that VoiceKit hands out as SpeechWithDetectRecognizer.
 */
public interface SpeechWithDetectRecognizer {
    void write(byte[] data);

    void stop();

    void close();

    boolean isRunning();

    void delete(Bundle options, EventListener<ExecuteResult> listener);

    void start(SpeechWithDetectRecognizerRequest request, Bundle options, EventListener<SpeechWithDetectRecognizerResult> listener);
}
