package com.dorbebex.docaikit.ability.fulltranslation.interfaces;

import android.os.Bundle;

import com.dorbebex.docaikit.ability.fulltranslation.request.FullTranslateStartQueryRequest;
import com.dorbebex.docaikit.ability.fulltranslation.request.FullTranslateStartRequest;
import com.dorbebex.docaikit.ability.fulltranslation.result.FullTranslateQueryResult;
import com.dorbebex.docaikit.ability.fulltranslation.result.FullTranslateStartResult;
import com.dorbebex.docaikit.interfaces.EventListener;

/**
 * 全文翻译能力具体功能实现接口
 *
 */
public interface IFullTranslationAbilityImpl {

    /**
     * 全文翻译提交任务接口
     *
     * @param request          请求体
     * @param bundle           扩展参数
     * @param eventListener    事件侦听
     */
    void startFullTranslate(FullTranslateStartRequest request, Bundle bundle, EventListener<FullTranslateStartResult> eventListener);

    /**
     * 全文翻译查询接口
     *
     * @param request        请求体
     * @param bundle         扩展参数
     * @param eventListener  事件侦听
     */
    void startFullTranslationQuery(FullTranslateStartQueryRequest request, Bundle bundle, EventListener<FullTranslateQueryResult> eventListener);
}
