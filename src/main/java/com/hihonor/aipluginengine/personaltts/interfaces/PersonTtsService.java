package com.hihonor.aipluginengine.personaltts.interfaces;

import android.os.Bundle;

import java.util.Map;

/**
 * 合成外部交互层适配接口
 *
 */
public interface PersonTtsService {

    /**
     * 初始化引擎
     *
     * @param params 引擎初始化参数
     * @param listener 初始化结果回调
     */
    void init(Map<String, String> params, InitListener listener);

    /**
     * 销毁引擎
     */
    void destroyEngine();

    /**
     * 调用引擎进行合成
     *
     * @param text 合成播报的文本，不可以为空
     * @param speakText 用于发音的文本，不可以为空
     * @param requestId 合成请求ID，由外部保证唯一性，不可以为空
     * @param listener 合成回调接口
     */
    void startSynthesis(String text, String speakText, String requestId, SynthesisCallback listener);

    /**
     * 调用引擎进行流式合成
     * @param params 合成参数
     * @param listener 合成回调
     */
    void startStreamSynthesis(Bundle params, SynthesisCallback listener);

    /**
     * 预加载部分合成结果
     * @param params 合成参数
     * @param listener 合成回调
     */
    void loadCacheAudio(Bundle params, SynthesisCallback listener);

    /**
     * 停止当前合成请求，requestId按照外部的定义，只能由外部保证唯一性
     *
     * @param requestId 合成请求ID
     */
    void stopSynthesis(String requestId);
}
