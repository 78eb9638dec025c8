package com.hihonor.intelligent.interfaces;

import android.os.Bundle;
import com.hihonor.intelligent.translate.request.DetectRequest;
import com.hihonor.intelligent.translate.request.TextTranslateRequest;
import com.hihonor.intelligent.translate.result.DetectResult;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;
import com.hihonor.intelligent.translate.result.TextTranslateResult;

/**
 * The intelligent voice kit's TextTranslation interface, which is not in the tree: the calls that its
 * implementation in voicekit/ (TextTranslationWrapper) offers and that VoiceKit hands out as TextTranslation.
 */
public interface TextTranslation {
    void destroy();

    void detect(DetectRequest request, Bundle bundle, EventListener<DetectResult> listener);

    void getSupportLanguage(EventListener<SupportLanguageResult> listener);

    void translate(TextTranslateRequest request, Bundle bundle, EventListener<TextTranslateResult> listener);
}
