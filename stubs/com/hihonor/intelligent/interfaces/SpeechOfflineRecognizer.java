package com.hihonor.intelligent.interfaces;

import android.net.Uri;
import android.os.Bundle;
import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerResult;
import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerTaskResult;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.entity.SpeechOfflineRecognizerReq;

/**
 * The intelligent voice kit's SpeechOfflineRecognizer interface, which is not in the tree: the calls that its
 * implementation in voicekit/ (SpeechOfflineRecognizerWrapper) offers and that VoiceKit hands out as SpeechOfflineRecognizer.
 */
public interface SpeechOfflineRecognizer {
    void getLongAftResult(Bundle bundle, EventListener<SpeechOfflineRecognizerResult> eventListener);

    void start(SpeechOfflineRecognizerReq request, Bundle bundle, EventListener<SpeechOfflineRecognizerTaskResult> listener);

    void write(Uri uri, EventListener<ExecuteResult> eventListener);

    boolean isRunning();

    void close();
}
