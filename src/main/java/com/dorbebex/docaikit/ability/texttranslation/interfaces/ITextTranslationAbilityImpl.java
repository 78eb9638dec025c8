/*
 * Internal translate contract used by the wrapper; unlike the public one, options arrive as a
 * string map holding dns_timeout and connect_timeout values the wrapper has already bounded.
 */
package com.dorbebex.docaikit.ability.texttranslation.interfaces;

import com.dorbebex.docaikit.ability.texttranslation.request.TextTranslateRequest;
import com.dorbebex.docaikit.ability.texttranslation.result.TextTranslateResult;
import com.dorbebex.docaikit.interfaces.EventListener;

import java.util.Map;

public interface ITextTranslationAbilityImpl {
    /**
     * 翻译
     *
     * @param request 请求参数
     * @param map 参数
     * @param callback 接口回调
     */
    void translate(TextTranslateRequest request,
                   Map<String, String> map,
                   EventListener<TextTranslateResult> callback);
}
