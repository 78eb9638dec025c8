package com.hihonor.intelligent.tts.interfaces;

import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.tts.request.SpeechSynthesizerRequest;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;
import java.util.Map;

/**
 * The intelligent voice kit's speech synthesizer interface at the service level, which is not
 * in the tree: the calls that its implementation tts/impl/SpeechSynthesizerImpl offers.
 */
public interface SpeechSynthesizer {
    void cancel();

    void delete(String deviceId, EventListener<ExecuteResult> listener);

    boolean isSpeaking();

    void speak(SpeechSynthesizerRequest request, Map<String, String> requestOptions, EventListener<SpeechSynthesizerResult> responseEventListener);
}
