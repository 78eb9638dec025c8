/*
 * Stand-in for the intelligent voice kit's picture translation service interface (outside code, not in the tree): the
 * calls its cloud implementation (translate/impl/PictureTranslationImpl) offers.
 */
package com.hihonor.intelligent.translate.interfaces;

import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.translate.request.PictureTranslateRequest;
import com.hihonor.intelligent.translate.result.PictureTranslateResult;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;

public interface PictureTranslation {
    void getSupportLanguage(String translateType, EventListener<SupportLanguageResult> eventListener);

    void translate(PictureTranslateRequest pictureTranslateRequest, EventListener<PictureTranslateResult> eventListener);
}
