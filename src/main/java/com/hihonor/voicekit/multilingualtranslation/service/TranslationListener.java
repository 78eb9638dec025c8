/*
 * Binder-side listener handed to the remote translation engine that relays each event to the
 * caller's MultilingualTranslationListener. Every callback reads the callback field once into a
 * local and skips the call when it is null, so after release() the engine can keep calling in and
 * nothing reaches the caller. The two listener types share a simple name, so the caller-side one
 * is written fully qualified.
 */
package com.hihonor.voicekit.multilingualtranslation.service;

import com.hihonor.voicekit.multilingualtranslation.remote.Result;

import app.multilingual.remote.MultilingualTranslationListener;

public class TranslationListener extends MultilingualTranslationListener.ListenerStub {
    /**
     * Non-null from construction until release() clears it.
     */
    private translation.MultilingualTranslationListener callback;


    public TranslationListener(translation.MultilingualTranslationListener callback) {
        if (callback == null) {
            // TranslationClient's connection task catches this NullPointerException and reports it
            // as error 1003.
            throw new NullPointerException("callback is null!");
        }
        this.callback = callback;
    }

    /**
     * 释放监听对象引用
     */
    public void release() {
        // Only drops the reference; it does not unregister from the remote engine.
        if (this.callback != null) {
            this.callback = null;
        }
    }

    @Override
    public void onInited() {
        // The local copy keeps the null check and the call on one reference, so a release()
        // between them cannot cause a NullPointerException.
        translation.MultilingualTranslationListener current = this.callback;
        if (current != null) {
            current.onInited();
        }
    }

    @Override
    public void onUpdated() {
        translation.MultilingualTranslationListener current = this.callback;
        if (current != null) {
            current.onUpdated();
        }
    }

    /**
     * 开始接收音频流
     */
    @Override
    public void onStarted() {
        translation.MultilingualTranslationListener current = this.callback;
        if (current != null) {
            current.onStarted();
        }
    }

    /**
     * 识别正确返回
     */
    @Override
    public void onAsrResult(Result result) {
        translation.MultilingualTranslationListener current = this.callback;
        if (current != null) {
            // The Result arrives already unparcelled and is passed on unchanged.
            current.onAsrResult(result);
        }
    }

    /**
     * 识别结果
     */
    @Override
    public void onAstResult(Result result) {
        translation.MultilingualTranslationListener current = this.callback;
        if (current != null) {
            current.onAstResult(result);
        }
    }

    /**
     * 识别到用户开始说话
     */
    @Override
    public void onBeginningOfSpeech(int languageIdentificationResult, int sessionId) {
        translation.MultilingualTranslationListener current = this.callback;
        if (current != null) {
            // Both integers are passed through without interpretation.
            current.onBeginningOfSpeech(languageIdentificationResult, sessionId);
        }
    }

    /**
     * 识别到用户停止说话
     */
    @Override
    public void onEndofSpeech(int languageIdentificationResult, int sessionId) {
        translation.MultilingualTranslationListener current = this.callback;
        if (current != null) {
            current.onEndofSpeech(languageIdentificationResult, sessionId);
        }
    }

    /**
     * 识别服务停止
     */
    @Override
    public void onStop() {
        translation.MultilingualTranslationListener current = this.callback;
        if (current != null) {
            current.onStop();
        }
    }

    /**
     * 识别被取消
     */
    @Override
    public void onCancel() {
        translation.MultilingualTranslationListener current = this.callback;
        if (current != null) {
            current.onCancel();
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
        translation.MultilingualTranslationListener current = this.callback;
        if (current != null) {
            // Engine errors and TranslationClient's own notifyError codes reach the same caller
            // onError.
            current.onError(code, msg);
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
        translation.MultilingualTranslationListener current = this.callback;
        if (current != null) {
            current.onLanguageIdentification(languageIdentificationResult, sequence);
        }
    }
}
