/*
 * Client side of speech recognition through the voice engine plugin. init chooses a sub-service
 * binder name from the engine type in the parameters and asks VoicePluginConnector to bind it.
 * Once the binder arrives, the connection callback wraps it in a SpeechRecognizerWrapper and calls
 * its init with the stored parameters and an AiEngineCallback around the caller's listener. The
 * recognition and audio methods then go to that wrapper while it is set and only log otherwise.
 * destroy releases the engine, unbinds and clears the listener, after which init can no longer
 * bind.
 */
package com.hihonor.voicekit.voice.service.asr;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import java.util.Map;
import java.util.Objects;

import com.hihonor.voicekit.voice.service.VoicePluginConnector;
import asrcallback.RecognizerListener;
import voice.recognizer.SpeechRecognizer2;
import voiceutil.Logger2;

/**
 * 语音识别类
 */
public class SpeechRecognizerImpl2 {
    /**
     * Volatile because the connection callbacks write it on the connector's worker thread while
     * the public methods read it.
     */
    private volatile SpeechRecognizerWrapper engine = null;

    /**
     * Chosen in init from engineType; empty until init selects a name.
     */
    private String binderName = "";

    private RecognizerListener listener;

    private Map<String, String> params;

    private AiEngineCallback engineCallback;

    private VoicePluginConnector.PluginConnectionListener connectionCallback;

    private VoicePluginConnector pluginConnector;

    /**
     * 初始化
     *
     * @param context 应用上下文
     */
    public SpeechRecognizerImpl2(Context context) {
        pluginConnector = new VoicePluginConnector(context);
        connectionCallback = new VoicePluginConnector.PluginConnectionListener() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                Logger2.info("SpeechRecognizerImpl", "aiengine service connected");
                // destroy sets pluginConnector to null, so a connection that lands after destroy
                // becomes an error instead of starting an engine.
                if (isPluginDead()) {
                    notifyError(1001, "service connected, but aiengine dead");
                    return;
                }

                // AiEngineCallback rejects a null listener with a NullPointerException; that
                // exception and any IllegalStateException are caught here and reported as 1003.
                try {
                    // 拿到IBinder的引用后，就可以进行AIDL通信了
                    engineCallback = new AiEngineCallback(listener);

                    // 转成服务端的AIDL对象
                    engine =
                            new SpeechRecognizerWrapper(SpeechRecognizer2.SpeechRecognizerStub.asInterface(iBinder));
                    engine.init(params, engineCallback);
                } catch (IllegalStateException | NullPointerException e) {
                    notifyError(1003, "init error " + e.getMessage());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                Logger2.info("SpeechRecognizerImpl", "asr service disconnected");
                // Clearing engine and engineCallback makes isInited false and sends later calls
                // down their logging branches until a new connection arrives.
                engine = null;
                engineCallback = null;
                notifyError(1006, "service disconnected");
            }

            @Override
            public void onServiceError(int errorCode, String errorDetail) {
                notifyError(errorCode, errorDetail);
            }
        };
    }

    private boolean isPluginDead() {
        return pluginConnector == null;
    }

    /**
     * True only after the remote engine has called onInited on the current callback; a disconnect
     * resets it by dropping engineCallback.
     */
    private boolean isInited() {
        return engineCallback != null && engineCallback.isInited();
    }

    private boolean isRecognizing() {
        return engineCallback != null && engineCallback.isRecognizing();
    }

    private void notifyError(int errorCode, String errorDetail) {
        if (listener != null) {
            listener.onError(errorCode, errorDetail);
        }
    }

    /**
     * 取消识别
     */
    public void cancelRecognize() {
        Logger2.info("SpeechRecognizerImpl", "cancelRecognize called");
        if (engine != null) {
            engine.cancelRecognize();
        } else {
            Logger2.error("SpeechRecognizerImpl", "cancelRecognize error");
        }
    }

    /**
     * 带参数，取消识别
     *
     * @param key 扩展参数
     */
    public void cancelRecognizeWithIdentification(String key) {
        Logger2.info("SpeechRecognizerImpl", "cancelRecognize with parameters called");
        if (engine != null) {
            engine.cancelRecognizeWithIdentification(key);
        } else {
            Logger2.error("SpeechRecognizerImpl", "cancelRecognize with parameters error");
        }
    }

    /**
     * 释放ASR引擎
     */
    public void destroy() {
        Logger2.info("SpeechRecognizerImpl", "destroy called");
        // The remote engine is destroyed first while still bound, then the service is unbound,
        // then the listener is detached so that callbacks still in flight are dropped.
        if (engine != null) {
            engine.destroy();
            engine = null;
        }
        if (pluginConnector != null) {
            pluginConnector.unbind();
            pluginConnector = null;
        }
        connectionCallback = null;

        // 清对外监听回调
        if (null != engineCallback) {
            engineCallback.clearListener();
            engineCallback = null;
        }

        listener = null;
    }

    /**
     * 带参数，释放ASR引擎
     *
     * @param key 扩展参数
     */
    public void destroyWithIdentification(String key) {
        Logger2.info("SpeechRecognizerImpl", "destroy with parameters called");
        // Same teardown as destroy, except that the remote engine is released through
        // destroyWithIdentification with the given key.
        if (engine != null) {
            engine.destroyWithIdentification(key);
            engine = null;
        }
        if (pluginConnector != null) {
            pluginConnector.unbind();
            pluginConnector = null;
        }
        connectionCallback = null;

        // 清对外监听回调
        if (null != engineCallback) {
            engineCallback.clearListener();
            engineCallback = null;
        }

        listener = null;
    }

    /**
     * 初始化ASR引擎
     *
     * @param map 配置参数
     * @param listener 监听接口
     */
    public void init(Map<String, String> map, RecognizerListener listener) {
        Logger2.info("SpeechRecognizerImpl", "init called");
        Objects.requireNonNull(listener);
        // After destroy the connector is gone, so init reports 1007 instead of binding.
        if (isPluginDead()) {
            listener.onError(1007, "init call dead aiengine");
            return;
        }
        // A second init after the engine has reported onInited answers the new listener at once
        // and does not rebind.
        if (isInited()) {
            Logger2.info("SpeechRecognizerImpl", "already init");
            listener.onInited();
            return;
        }

        // Example: {asr_mode=keyword} gains engineType=keyword, and {engineType=command} gains
        // asr_mode=command; when both keys are present, the asr_mode value overwrites engineType.
        // The map must therefore be mutable, and a null map fails at containsKey.
        String key = "asr_mode";
        // 同步"asr_mode"与"engineType"两个字段
        if (map.containsKey("asr_mode") || map.containsKey("engineType")) {
            String value = map.get(map.containsKey("asr_mode") ? "asr_mode" : "engineType");
            map.put(map.containsKey("asr_mode") ? "engineType" : key, value);
        }
        // A missing engineType defaults to asr_binder. An unknown value is only logged, and init
        // returns without storing the listener, binding or calling back.
        if (map.containsKey("engineType")) {
            String inputEngineType = map.get("engineType");
            if ("normal".equals(inputEngineType)) {
                binderName = "asr_binder";
            } else if ("keyword".equals(inputEngineType)) {
                binderName = "keyword_binder";
            } else if ("command".equals(inputEngineType)) {
                binderName = "command_binder";
            } else {
                Logger2.error("SpeechRecognizerImpl", "engine type is unknown, " + "please check and retry.");
                return;
            }
        } else {
            binderName = "asr_binder";
        }
        Logger2.info("SpeechRecognizerImpl", "binder name = " + binderName);

        // Listener and params are stored before bind so the connection callback can read them when
        // the binder arrives.
        this.listener = listener;
        this.params = map;
        pluginConnector.bind(binderName, connectionCallback);
    }

    /**
     * 重载的开始识别接口
     *
     * @param params 重载的识别参数
     */
    public void startRecognize(Map<String, String> params) {
        Logger2.info("SpeechRecognizerImpl", "startRecognize called");
        // Guarded by the callback's recognizing flag so that a second start is skipped.
        if (isRecognizing()) {
            Logger2.debug("SpeechRecognizerImpl", "already start recognize");
            return;
        }
        if (engine != null) {
            engine.startRecognize(params);
        } else {
            Logger2.error("SpeechRecognizerImpl", "startRecognize error");
        }
    }

    /**
     * 停止识别
     */
    public void stopRecognize() {
        Logger2.info("SpeechRecognizerImpl", "stopRecognize called");
        if (engine != null) {
            engine.stopRecognize();
        } else {
            Logger2.error("SpeechRecognizerImpl", "stopRecognize error");
        }
    }

    /**
     * 带参数，停止识别
     *
     * @param key 扩展参数
     */
    public void stopRecognizeWithIdentification(String key) {
        Logger2.info("SpeechRecognizerImpl", "stopRecognize with parameters called");
        if (engine != null) {
            engine.stopRecognizeWithIdentification(key);
        } else {
            Logger2.error("SpeechRecognizerImpl", "stopRecognize with parameters error");
        }
    }

    /**
     * 更新词典
     *
     * @param params 更新词典参数
     */
    public void updateLexicon(Map<String, String> params) {
        Logger2.info("SpeechRecognizerImpl", "update lexicon called");
        if (engine != null) {
            engine.updateLexicon(params);
        } else {
            Logger2.error("SpeechRecognizerImpl", "update lexicon error");
        }
    }

    /**
     * 音频写入接口
     *
     * @param bytes 音频数据
     * @param offset 偏移量
     * @param size 音频个数
     */
    public void writeAudio(byte[] bytes, int offset, int size) {
        // engine is read once into a local, so a disconnect that clears the field between the
        // check and the call cannot cause a NullPointerException; the other write methods use the
        // same pattern.
        SpeechRecognizerWrapper wrapper = engine;
        if (wrapper != null) {
            wrapper.writeAudio(bytes, offset, size);
        } else {
            Logger2.error("SpeechRecognizerImpl", "writeAudio error");
        }
    }

    /**
     * 音频写入接口
     *
     * @param bytes 音频数据
     * @param isAtEnd 是否是最后一个
     */
    public void writeAudioOnFailed(byte[] bytes, boolean isAtEnd) {
        SpeechRecognizerWrapper wrapper = engine;
        if (wrapper != null) {
            wrapper.writeAudioOnFailed(bytes, isAtEnd);
        } else {
            Logger2.error("SpeechRecognizerImpl", "writeAudioOnFailed error");
        }
    }

    /**
     * 带参数，音频写入接口
     *
     * @param bytes 音频数据
     * @param offset 偏移量
     * @param size 音频个数
     * @param key 扩展参数
     */
    public void writeAudioWithIdentification(byte[] bytes, int offset, int size, String key) {
        SpeechRecognizerWrapper wrapper = engine;
        if (wrapper != null) {
            wrapper.writeAudioWithIdentification(bytes, offset, size, key);
        } else {
            Logger2.error("SpeechRecognizerImpl", "writeAudio with parameters error");
        }
    }
}
