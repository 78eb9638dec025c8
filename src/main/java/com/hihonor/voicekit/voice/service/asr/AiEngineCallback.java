/*
 * Receives recognizer callbacks from the remote engine and passes each one unchanged to a
 * RecognizerListener. clearListener detaches the listener, after which every callback becomes a
 * no-op, while the initialized flag keeps recording whether onInited has arrived.
 */
package com.hihonor.voicekit.voice.service.asr;

import android.os.Bundle;

import com.hihonor.voicekit.voice.remote.asr.SpeechRecognizerResult;

import java.util.Objects;

import asrcallback.RecognizerListener;
import voice.recognizer.SpeechRecognizerListener2;

/**
 * aiengine给上层的回调类
 */
public class AiEngineCallback extends SpeechRecognizerListener2.SpeechRecognizerListenerStub {
    private RecognizerListener listener;

    /**
     * Set only by onInited and never reset, so it survives clearListener.
     */
    private volatile boolean initialized = false;

    private volatile boolean recognizing = false;

    /**
     * 初始化
     *
     * @param listener 识别监听器
     */
    public AiEngineCallback(RecognizerListener listener) {
        // The listener must be present at construction; only clearListener can null it later.
        Objects.requireNonNull(listener);
        this.listener = listener;
    }

    /**
     * 是否初始化
     *
     * @return 是否初始化
     */
    public boolean isInited() {
        return initialized;
    }

    /**
     * 是否正在识别
     *
     * @return 是否正在识别
     */
    public boolean isRecognizing() {
        return recognizing;
    }

    /**
     * 清空接口回调
     */
    public void clearListener() {
        // Only the local reference is dropped; callbacks still arrive and are ignored.
        if (listener != null) {
            listener = null;
        }
    }

    @Override
    public void onError(int code, String msg) {
        // 识别出错
        RecognizerListener current = listener;
        // Each callback copies the field to a local first, so a clearListener running between the
        // check and the call cannot cause a NullPointerException.
        if (current != null) {
            current.onError(code, msg);
        }
    }

    /**
     * initialized is set before the listener is checked, so isInited turns true even when the
     * listener was already cleared.
     */
    @Override
    public void onInited() {
        // 初始化成功
        initialized = true;
        RecognizerListener current = listener;
        if (current != null) {
            current.onInited();
        }
    }

    /**
     * Partial and final results arrive as the same SpeechRecognizerResult type; the listener
     * method that is called is what tells them apart.
     */
    @Override
    public void onPartialResult(SpeechRecognizerResult partialResultFromVoiceEngine) {
        // 回传部分结果
        RecognizerListener current = listener;
        if (current != null) {
            current.onPartialResult(partialResultFromVoiceEngine);
        }
    }

    @Override
    public void onResult(SpeechRecognizerResult resultFromVoiceEngine) {
        // 回传最终结果
        RecognizerListener current = listener;
        if (current != null) {
            current.onResult(resultFromVoiceEngine);
        }
    }

    @Override
    public void onRmsChanged(SpeechRecognizerResult speechRecognizerResult) {
        // 音量变化
        RecognizerListener current = listener;
        if (current != null) {
            current.onRmsChanged(speechRecognizerResult);
        }
    }

    @Override
    public void onSpeechEnd() {
        // 识别结束
        RecognizerListener current = listener;
        if (current != null) {
            current.onSpeechEnd();
        }
    }

    @Override
    public void onSpeechEndWithParam(Bundle param) {
        // 识别结束，携带扩展参数
        RecognizerListener current = listener;
        if (current != null) {
            current.onSpeechEndWithParam(param);
        }
    }

    @Override
    public void onSpeechStart() {
        // 识别开始
        RecognizerListener current = listener;
        if (current != null) {
            current.onSpeechStart();
        }
    }

    @Override
    public void onStart() {
        // 开始识别
        RecognizerListener current = listener;
        if (current != null) {
            current.onStart();
        }
    }
}
