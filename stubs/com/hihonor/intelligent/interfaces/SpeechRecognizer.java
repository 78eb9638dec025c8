package com.hihonor.intelligent.interfaces;

import android.os.Bundle;
import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * The intelligent voice kit's SpeechRecognizer interface, which is not in the tree: the calls that its
 * implementation in voicekit/ (SpeechRecognizerWrapper) offers and that VoiceKit hands out as SpeechRecognizer.
 */
public interface SpeechRecognizer {
    void delete(Bundle extras, EventListener<ExecuteResult> listener);

    void cancel();

    void close();

    boolean isRunning();

    void start(SpeechRecognizerRequest request, Bundle extras, EventListener<SpeechRecognizerResult> listener);

    void stop();

    void update(SpeechRecognizerRequest request);

    void write(byte[] data);
}
