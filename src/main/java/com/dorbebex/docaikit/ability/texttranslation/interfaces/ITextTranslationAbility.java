/*
 * Public text translation contract built on IBasicAbility: callers fetch the supported languages
 * or translate a TextTranslateRequest, passing options in a Bundle and getting results or errors
 * through an EventListener.
 */
package com.dorbebex.docaikit.ability.texttranslation.interfaces;

import android.os.Bundle;

import com.dorbebex.docaikit.ability.common.IBasicAbility;
import com.dorbebex.docaikit.ability.docaillm.result.SupportLanguageResult;
import com.dorbebex.docaikit.ability.texttranslation.request.TextTranslateRequest;
import com.dorbebex.docaikit.ability.texttranslation.result.TextTranslateResult;
import com.dorbebex.docaikit.interfaces.EventListener;

public interface ITextTranslationAbility extends IBasicAbility {
    /**
     * 获取翻译支持的语言列表
     *
     * @param listener 接口回调
     */
    void getSupportLanguage(EventListener<SupportLanguageResult> listener);

    /**
     * 翻译
     *
     * @param request  请求参数
     * @param bundle   参数
     * @param listener 接口回调
     */
    void translate(TextTranslateRequest request,
                   Bundle bundle,
                   EventListener<TextTranslateResult> listener);
}
