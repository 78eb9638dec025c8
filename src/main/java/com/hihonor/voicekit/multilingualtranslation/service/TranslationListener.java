package com.hihonor.voicekit.multilingualtranslation.service;

import com.hihonor.voicekit.multilingualtranslation.remote.Result;

import app.multilingual.remote.MultilingualTranslationListener;

/**
 * Forwards remote translation events to the caller's callback. After release() every event is
 * dropped, so late binder calls do nothing.
 */
public class TranslationListener extends MultilingualTranslationListener.ListenerStub {
    private translation.MultilingualTranslationListener callback;


    /**
     * A null callback is refused here so the only way to silence events is an explicit release().
     */
    public TranslationListener(translation.MultilingualTranslationListener callback) {
        if (callback == null) {
            throw new NullPointerException("callback is null!");
        }
        this.callback = callback;
    }

    /**
     * 释放监听对象引用
     */
    public void release() {
        // Callbacks arrive on binder threads while release() may run on another; the field is not
        // volatile, so an event can still reach the old callback shortly after release.
        if (this.callback != null) {
            this.callback = null;
        }
    }

    @Override
    public void onInited() {
        if (this.callback != null) {
            this.callback.onInited();
        }
    }

    @Override
    public void onUpdated() {
        if (this.callback != null) {
            this.callback.onUpdated();
        }
    }

    /**
     * 开始接收音频流
     */
    @Override
    public void onStarted() {
        if (this.callback != null) {
            this.callback.onStarted();
        }
    }

    /**
     * 识别正确返回
     */
    @Override
    public void onAsrResult(Result result) {
        if (this.callback != null) {
            this.callback.onAsrResult(result);
        }
    }

    /**
     * 识别结果
     */
    @Override
    public void onAstResult(Result result) {
        if (this.callback != null) {
            this.callback.onAstResult(result);
        }
    }

    /**
     * 识别到用户开始说话
     */
    @Override
    public void onBeginningOfSpeech(int languageIdentificationResult, int sessionId) {
        if (this.callback != null) {
            this.callback.onBeginningOfSpeech(languageIdentificationResult, sessionId);
        }
    }

    /**
     * 识别到用户停止说话
     */
    @Override
    public void onEndofSpeech(int languageIdentificationResult, int sessionId) {
        if (this.callback != null) {
            this.callback.onEndofSpeech(languageIdentificationResult, sessionId);
        }
    }

    /**
     * 识别服务停止
     */
    @Override
    public void onStop() {
        if (this.callback != null) {
            this.callback.onStop();
        }
    }

    /**
     * 识别被取消
     */
    @Override
    public void onCancel() {
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }

    /**
     * 识别出错
     *
     * @param code 出错码
     * @param msg  错误信息
     */
    @Override
    public void onError(int code, String msg) {
        if (this.callback != null) {
            this.callback.onError(code, msg);
        }
    }

    /**
     * 回调语言识别结果
     *
     * @param languageIdentificationResult 语言识别结果
     * @param sequence                     识别结果的序号
     */
    @Override
    public void onLanguageIdentification(String languageIdentificationResult, int sequence) {
        if (this.callback != null) {
            this.callback.onLanguageIdentification(languageIdentificationResult, sequence);
        }
    }
}
