/*
 * Passes the remote init result to an InitListener2, mapping onInitSuccess to onSuccess and
 * onInitError to onError with code and message unchanged.
 */
package com.hihonor.voicekit.replicationtts.service;

import java.util.Objects;

import app.tts.InitListener2;

/**
 * 初始化回调
 */
public class InitCallbackWrapper extends IInitCallback.InitCallbackStub
{
    /**
     * 初始化监听器
     */
    private final InitListener2 listener;

    /**
     * 初始化回调
     *
     * @param listener 监听器
     */
    public InitCallbackWrapper(InitListener2 listener) {
        // A null listener fails here at construction, so the null checks in the callbacks below
        // never see null.
        Objects.requireNonNull(listener);

        this.listener = listener;
    }

    @Override
    public void onInitError(int errorCode, String errorMsg) {
        // 初始化失败
        if (listener != null) {
            listener.onError(errorCode, errorMsg);
        }
    }

    @Override
    public void onInitSuccess() {
        // 初始化成功
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
