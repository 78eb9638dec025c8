package com.hihonor.intelligent.interfaces;

import android.os.Bundle;
import com.hihonor.intelligent.translate.request.SpeechTranslateRequest;
import com.hihonor.intelligent.translate.result.SpeechTranslateResult;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;

/**
 * The intelligent voice kit's SpeechTranslation interface, which is not in the tree: the calls that its
 * implementation in voicekit/ (SpeechTranslationWrapper) offers and that VoiceKit hands out as SpeechTranslation.
 */
public interface SpeechTranslation {
    void start(SpeechTranslateRequest request, Bundle options, EventListener<SpeechTranslateResult> listener);

    void write(byte[] data);

    void stop();

    void getSupportLanguage(EventListener<SupportLanguageResult> listener);
}
