/*
 * Stand-in for the intelligent voice kit's text translation service interface (outside code, not in the tree): the
 * calls its cloud implementation (translate/impl/TextTranslationImpl) offers.
 */
package com.hihonor.intelligent.translate.interfaces;

import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.translate.request.DetectRequest;
import com.hihonor.intelligent.translate.request.TextTranslateRequest;
import com.hihonor.intelligent.translate.result.DetectResult;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;
import com.hihonor.intelligent.translate.result.TextTranslateResult;

import java.util.Map;

public interface TextTranslation {
    void detect(DetectRequest detectRequest, EventListener<DetectResult> eventListener);

    void getSupportLanguage(String translateType, EventListener<SupportLanguageResult> eventListener);

    void translate(TextTranslateRequest translateRequest, Map<String, String> optionalParams,
        EventListener<TextTranslateResult> eventListener);
}
