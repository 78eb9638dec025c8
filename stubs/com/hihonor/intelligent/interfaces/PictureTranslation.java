package com.hihonor.intelligent.interfaces;

import android.os.Bundle;
import com.hihonor.intelligent.translate.request.PictureTranslateRequest;
import com.hihonor.intelligent.translate.result.PictureTranslateResult;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;

/**
 * The intelligent voice kit's PictureTranslation interface, which is not in the tree: the calls that its
 * implementation in voicekit/ (PictureTranslationWrapper) offers and that VoiceKit hands out as PictureTranslation.
 */
public interface PictureTranslation {
    void getSupportLanguage(EventListener<SupportLanguageResult> listener);

    void translate(PictureTranslateRequest request, Bundle data, EventListener<PictureTranslateResult> listener);
}
