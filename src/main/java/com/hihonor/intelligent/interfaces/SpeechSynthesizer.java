package com.hihonor.intelligent.interfaces;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.tts.request.SpeechSynthesizerRequest;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;

/**
 * SpeechSynthesizer Kit
 */
public interface SpeechSynthesizer {
    /**
     * Bundle key read by the Bundle-taking init overload to decide whether synthesized audio plays
     * automatically.
     */
    String KEY_AUTO_PLAY = "auto_play";
    /**
     * 初始化合成服务操作配置
     *
     * @param input    Bundle 实参（AutoPlay）
     * @param context  Context 上下文
     * @param listener OnInitListener 事件监听
     */
    void init(Bundle input, Context context, TextToSpeech.OnInitListener listener);
    /**
     * 初始化合成服务操作配置
     *
     * @param context  context
     * @param listener listener
     */
    void init(Context context, TextToSpeech.OnInitListener listener, boolean isAutoVoice);

    /**
     * 启动合成服务
     *
     * @param request  SpeechSynthesizerRequest 合成请求参数
     * @param param   Bundle 输入参数
     * @param listerner EventListener 合成回调（onEvent/onError）
     */
    void speak(SpeechSynthesizerRequest request, Bundle param, EventListener<SpeechSynthesizerResult> listerner);

    /**
     * 停止当前合成服务
     */
    void cancel();

    /**
     * 判断当前播放状态
     *
     * @return 是否在播放
     */
    boolean isSpeaking();

    /**
     * 释放SpeechSynthesizerKit操作
     */
    void release();

    /**
     * 删除分身tts
     *
     * @param params  Bundle 删除参数
     * @param listerner EventListener 回调（onEvent/onError）
     */
    void delete(Bundle params, EventListener<ExecuteResult> listerner);
}
