package com.hihonor.pelrivex.manager.callback;

/**
 * asr state change listener
 * <p>
 * description: asr 状态变化监听
 *
 */
public interface AsrStateChangeListener {
    /**
     * normal state
     * <p>
     * description:正常状态
     */
    int STATE_NONE = 0;

    /**
     * asr is going
     * <p>
     * description: asr 模式下
     */
    int STATE_ASR = STATE_NONE + 10;

    /**
     * asr and translate is going, and the asr language is different from the translation language
     * <p>
     * description: asr and translate 模式下, 并且翻译语言与识别语言不一致
     */
    int STATE_ASR_TRANSLATE = STATE_ASR + 10;

    /**
     * offline recognize
     * <p>
     * description: 离线识别模式
     */
    int STATE_OFFLINE_ASR = STATE_ASR_TRANSLATE + 10;

    /**
     * offline recognize and translate, and the asr language is different from the translation language
     * <p>
     * description: offline recognize and translate, and the asr language is different from the translation language
     */
    int STATE_OFFLINE_TRANSLATE = STATE_OFFLINE_ASR + 10;

    /**
     * offline recognize over
     * <p>
     * description: 离线识别完成
     */
    int STATE_OFFLINE_SUCCESS = STATE_OFFLINE_TRANSLATE + 10;

    /**
     * state change
     * <p>
     * description: 状态修改
     *
     */
    void onStateChange(int state);
}
