/*
 * Stand-in for the intelligent voice kit's speech translation service interface (outside code, not in the tree): the
 * calls its streaming cloud implementation (translate/impl/SpeechTranslationImpl) offers: start a session, write
 * audio to it, stop it.
 */
package com.hihonor.intelligent.translate.interfaces;

import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.translate.request.SpeechTranslateRequest;
import com.hihonor.intelligent.translate.result.SpeechTranslateResult;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;

public interface SpeechTranslation {
    void getSupportLanguage(String translateType, EventListener<SupportLanguageResult> eventListener);

    void start(SpeechTranslateRequest speechTranslateRequest, EventListener<SpeechTranslateResult> eventListener);

    void stop();

    void write(byte[] bytes);
}
