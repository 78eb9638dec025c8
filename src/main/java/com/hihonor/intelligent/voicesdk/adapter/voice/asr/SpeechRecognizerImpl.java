/*
 * Routes every speech-recognition call to one of two backend clients, a VoiceEngine client or an
 * AiPluginEngine client, chosen once at construction and never changed. Each public method checks
 * that choice, logs and returns if the chosen client is null, and otherwise forwards its arguments
 * unchanged. The ...WithIdentification methods also check a second flag, computed from the context
 * and the engine choice. When that flag is false they drop the package name and call the plain
 * variant instead. init wraps the caller's listener in an adapter for the chosen backend. The
 * adapter logs lifecycle callbacks and copies each backend result into this package's
 * SpeechRecognizerResult before passing it on. The class holds no state besides the two flags and
 * the client, and it enforces no order between calls.
 */
package com.hihonor.intelligent.voicesdk.adapter.voice.asr;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.intelligent.voicesdk.adapter.LogUtil;
import com.hihonor.intelligent.voicesdk.adapter.PluginUtils;
import com.hihonor.voicekit.voice.service.asr.SpeechRecognizerImpl2;
import listener.RecognizerListener;

import java.util.Map;

/**
 * 语音识别，按是否可用VoiceEngine选择VoiceEngine或AiPluginEngine客户端
 */
public class SpeechRecognizerImpl implements SpeechRecognizer {
    // 打印名
    private static final String TAG = "SpeechRecognizerAdapter";

    // 是否使用VoiceEngine能力
    private final boolean isVoiceEngineAvailable;

    // 是否用带参数接口
    private final boolean isAsrSupportInterfaceWithParam;

    // VoiceEngine能力客户端
    private SpeechRecognizerImpl2 voiceEngineSpeechRecognizer;

    // AiPluginEngine能力客户端
    private com.hihonor.aipluginengine.voice.service.asr.SpeechRecognizerImpl aipluginSpeechRecognizer;

    /**
     * 语音识别构造
     *
     * @param context 上下文
     */
    public SpeechRecognizerImpl(Context context) {
        // The one-argument form asks PluginUtils whether a "voice" plugin is present in
        // VoiceEngine and uses that answer as the engine choice. The two-argument form below skips
        // this check and takes the choice from the caller.
        this(context, PluginUtils.checkPluginInVoiceEngine(context, "voice"));
    }

    /**
     * Builds exactly one backend client. With true only voiceEngineSpeechRecognizer is assigned,
     * and with false only aipluginSpeechRecognizer. Nothing else in this class assigns either
     * field, so the other one stays null for the life of the object.
     */
    public SpeechRecognizerImpl(Context context, boolean isVoiceEngineAvailable) {
        this.isVoiceEngineAvailable = isVoiceEngineAvailable;
        // Computed after the engine flag because PluginUtils takes that choice as an input. The
        // result is fixed from here on and read by every ...WithIdentification method.
        isAsrSupportInterfaceWithParam = PluginUtils.isAsrSupportInterfaceWithParam(context, isVoiceEngineAvailable);
        LogUtil.info(TAG, "use voice engine: " + isVoiceEngineAvailable);
        LogUtil.info(TAG, "isAsrSupportInterfaceWithParam: " + isAsrSupportInterfaceWithParam);
        if (isVoiceEngineAvailable) {
            voiceEngineSpeechRecognizer = new SpeechRecognizerImpl2(context);
        } else {
            aipluginSpeechRecognizer = new com.hihonor.aipluginengine.voice.service.asr.SpeechRecognizerImpl(context);
        }
    }

    /**
     * 识别取消
     */
    @Override
    public void cancelRecognize() {
        LogUtil.info(TAG, "cancelRecognize: " + isVoiceEngineAvailable + ", with param: " + isAsrSupportInterfaceWithParam);
        // Every method repeats this dispatch. The engine flag picks the client, and if that client
        // is null the method logs "client not inited" and returns. The caller gets neither an
        // exception nor a callback in that case.
        if (isVoiceEngineAvailable) {
            if (voiceEngineSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            voiceEngineSpeechRecognizer.cancelRecognize();
        } else {
            if (aipluginSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            aipluginSpeechRecognizer.cancelRecognize();
        }
    }

    /**
     * 带调用者标识的识别取消，不支持带参数接口时退回cancelRecognize
     *
     * @param packageName 调用者标识
     */
    @Override
    public void cancelRecognizeWithIdentification(String packageName) {
        // When isAsrSupportInterfaceWithParam is false, packageName is discarded and the same
        // backend's plain cancelRecognize is used. For example, engine false and flag true sends
        // packageName to the AiPluginEngine cancelRecognizeWithIdentification. Engine true and
        // flag false calls VoiceEngine cancelRecognize with no identification.
        if (isVoiceEngineAvailable) {
            if (voiceEngineSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            if (isAsrSupportInterfaceWithParam) {
                voiceEngineSpeechRecognizer.cancelRecognizeWithIdentification(packageName);
            } else {
                voiceEngineSpeechRecognizer.cancelRecognize();
            }
        } else {
            if (aipluginSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            if (isAsrSupportInterfaceWithParam) {
                aipluginSpeechRecognizer.cancelRecognizeWithIdentification(packageName);
            } else {
                aipluginSpeechRecognizer.cancelRecognize();
            }
        }
    }

    /**
     * 识别释放
     */
    @Override
    public void destroy() {
        // The client field is not cleared after destroy. Later calls on this wrapper therefore
        // still reach the same client object and never hit the null guard.
        LogUtil.info(TAG, "destroy: " +  isVoiceEngineAvailable);
        if (isVoiceEngineAvailable) {
            if (voiceEngineSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            voiceEngineSpeechRecognizer.destroy();
        } else {
            if (aipluginSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            aipluginSpeechRecognizer.destroy();
        }
    }

    /**
     * 带调用者标识的释放，不支持带参数接口时退回destroy
     *
     * @param packageName 调用者标识
     */
    @Override
    public void destroyWithIdentification(String packageName) {
        // Same fallback rule as cancelRecognizeWithIdentification, falling back to the backend's
        // plain destroy when the parameterised interface is not supported.
        if (isVoiceEngineAvailable) {
            if (voiceEngineSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            if (isAsrSupportInterfaceWithParam) {
                voiceEngineSpeechRecognizer.destroyWithIdentification(packageName);
            } else {
                voiceEngineSpeechRecognizer.destroy();
            }
        } else {
            if (aipluginSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            if (isAsrSupportInterfaceWithParam) {
                aipluginSpeechRecognizer.destroyWithIdentification(packageName);
            } else {
                aipluginSpeechRecognizer.destroy();
            }
        }
    }

    /**
     * 初始化语音识别实例
     *
     * @param params   识别参数
     * @param listener 识别回调
     */
    @Override
    public void init(Map<String, String> params, SpeechRecognizerListener listener) {
        LogUtil.info(TAG, "init: "+ isVoiceEngineAvailable + ", with param: " + isAsrSupportInterfaceWithParam);
        if (isVoiceEngineAvailable) {
            if (voiceEngineSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            // The anonymous RecognizerListener adapts VoiceEngine callbacks to the caller's
            // SpeechRecognizerListener. listener is captured rather than checked, so a null
            // listener gets through init and only throws NullPointerException when the first
            // callback arrives.
            voiceEngineSpeechRecognizer.init(params, new RecognizerListener() {
                @Override
                public void onError(int i, String s) {
                    // Only the numeric code goes to the log. The message s is forwarded to the
                    // caller but not logged.
                    LogUtil.error(TAG, "onError: " + i);
                    listener.onError(i, s);
                }

                // Lifecycle callbacks such as onInited, onStart, onSpeechStart and onSpeechEnd
                // carry no data. Each one is logged at info level and forwarded as is.
                @Override
                public void onInited() {
                    LogUtil.info(TAG, "onInited");
                    listener.onInited();
                }

                @Override
                public void onPartialResult(com.hihonor.voicekit.voice.remote.asr.SpeechRecognizerResult speechRecognizerResult) {
                    // Copies all five fields (db, partialResult, finalResult, errorCode, msg) into
                    // a new object of this package's type, so callers never receive the
                    // VoiceEngine result class. A field added to either result class has to be
                    // copied here and in each of the other five copy blocks in this method.
                    SpeechRecognizerResult speechRecognizerResult2 = new SpeechRecognizerResult();
                    speechRecognizerResult2.setDb(speechRecognizerResult.getDb());
                    speechRecognizerResult2.setPartialResult(speechRecognizerResult.getPartialResult());
                    speechRecognizerResult2.setFinalResult(speechRecognizerResult.getFinalResult());
                    speechRecognizerResult2.setErrorCode(speechRecognizerResult.getErrorCode());
                    speechRecognizerResult2.setMsg(speechRecognizerResult.getMsg());
                    // Partial results are not logged, unlike onResult, so frequent streaming
                    // updates add no log lines.
                    listener.onPartialResult(speechRecognizerResult2);
                }

                @Override
                public void onResult(com.hihonor.voicekit.voice.remote.asr.SpeechRecognizerResult speechRecognizerResult) {
                    LogUtil.info(TAG, "onResult");
                    SpeechRecognizerResult speechRecognizerResult2 = new SpeechRecognizerResult();
                    speechRecognizerResult2.setDb(speechRecognizerResult.getDb());
                    speechRecognizerResult2.setPartialResult(speechRecognizerResult.getPartialResult());
                    speechRecognizerResult2.setFinalResult(speechRecognizerResult.getFinalResult());
                    speechRecognizerResult2.setErrorCode(speechRecognizerResult.getErrorCode());
                    speechRecognizerResult2.setMsg(speechRecognizerResult.getMsg());
                    listener.onResult(speechRecognizerResult2);
                }

                @Override
                public void onRmsChanged(com.hihonor.voicekit.voice.remote.asr.SpeechRecognizerResult speechRecognizerResult) {
                    // onRmsChanged also receives a full result object, and all five fields are
                    // copied, not only db.
                    SpeechRecognizerResult speechRecognizerResult2 = new SpeechRecognizerResult();
                    speechRecognizerResult2.setDb(speechRecognizerResult.getDb());
                    speechRecognizerResult2.setPartialResult(speechRecognizerResult.getPartialResult());
                    speechRecognizerResult2.setFinalResult(speechRecognizerResult.getFinalResult());
                    speechRecognizerResult2.setErrorCode(speechRecognizerResult.getErrorCode());
                    speechRecognizerResult2.setMsg(speechRecognizerResult.getMsg());
                    listener.onRmsChanged(speechRecognizerResult2);
                }

                @Override
                public void onSpeechEnd() {
                    LogUtil.info(TAG, "onSpeechEnd");
                    listener.onSpeechEnd();
                }

                @Override
                public void onSpeechEndWithParam(Bundle bundle) {
                    LogUtil.info(TAG, "onSpeechEndWithParam");
                    // The Bundle is handed over untouched, with no copy or inspection.
                    listener.onSpeechEndWithParam(bundle);
                }

                @Override
                public void onSpeechStart() {
                    LogUtil.info(TAG, "onSpeechStart");
                    listener.onSpeechStart();
                }

                @Override
                public void onStart() {
                    LogUtil.info(TAG, "onStart");
                    listener.onStart();
                }
            });
        } else {
            if (aipluginSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            // The AiPluginEngine adapter mirrors the VoiceEngine one but defines no
            // onSpeechEndWithParam. On this path the caller's onSpeechEndWithParam is therefore
            // not invoked from this class.
            aipluginSpeechRecognizer.init(params, new com.hihonor.aipluginengine.voice.interfaces.asr.SpeechRecognizerListener() {
                @Override
                public void onError(int i, String s) {
                    LogUtil.error(TAG, "onError: " + i);
                    listener.onError(i, s);
                }

                @Override
                public void onInited() {
                    LogUtil.info(TAG, "onInited");
                    listener.onInited();
                }

                @Override
                public void onPartialResult(com.hihonor.aipluginengine.voice.remote.asr.SpeechRecognizerResult speechRecognizerResult) {
                    // Same five-field copy as the VoiceEngine adapter, here reading from the
                    // AiPluginEngine result type.
                    SpeechRecognizerResult speechRecognizerResult2 = new SpeechRecognizerResult();
                    speechRecognizerResult2.setDb(speechRecognizerResult.getDb());
                    speechRecognizerResult2.setPartialResult(speechRecognizerResult.getPartialResult());
                    speechRecognizerResult2.setFinalResult(speechRecognizerResult.getFinalResult());
                    speechRecognizerResult2.setErrorCode(speechRecognizerResult.getErrorCode());
                    speechRecognizerResult2.setMsg(speechRecognizerResult.getMsg());
                    listener.onPartialResult(speechRecognizerResult2);
                }

                @Override
                public void onResult(com.hihonor.aipluginengine.voice.remote.asr.SpeechRecognizerResult speechRecognizerResult) {
                    LogUtil.info(TAG, "onResult");
                    SpeechRecognizerResult speechRecognizerResult2 = new SpeechRecognizerResult();
                    speechRecognizerResult2.setDb(speechRecognizerResult.getDb());
                    speechRecognizerResult2.setPartialResult(speechRecognizerResult.getPartialResult());
                    speechRecognizerResult2.setFinalResult(speechRecognizerResult.getFinalResult());
                    speechRecognizerResult2.setErrorCode(speechRecognizerResult.getErrorCode());
                    speechRecognizerResult2.setMsg(speechRecognizerResult.getMsg());
                    listener.onResult(speechRecognizerResult2);
                }

                @Override
                public void onRmsChanged(com.hihonor.aipluginengine.voice.remote.asr.SpeechRecognizerResult speechRecognizerResult) {
                    SpeechRecognizerResult speechRecognizerResult2 = new SpeechRecognizerResult();
                    speechRecognizerResult2.setDb(speechRecognizerResult.getDb());
                    speechRecognizerResult2.setPartialResult(speechRecognizerResult.getPartialResult());
                    speechRecognizerResult2.setFinalResult(speechRecognizerResult.getFinalResult());
                    speechRecognizerResult2.setErrorCode(speechRecognizerResult.getErrorCode());
                    speechRecognizerResult2.setMsg(speechRecognizerResult.getMsg());
                    listener.onRmsChanged(speechRecognizerResult2);
                }

                @Override
                public void onSpeechEnd() {
                    LogUtil.info(TAG, "onSpeechEnd");
                    listener.onSpeechEnd();
                }

                @Override
                public void onSpeechStart() {
                    LogUtil.info(TAG, "onSpeechStart");
                    listener.onSpeechStart();
                }

                @Override
                public void onStart() {
                    LogUtil.info(TAG, "onStart");
                    listener.onStart();
                }
            });
        }
    }

    /**
     * 开始识别
     *
     * @param params 识别参数
     */
    @Override
    public void startRecognize(Map<String, String> params) {
        LogUtil.info(TAG, "startRecognize: " + isVoiceEngineAvailable  + ", with param: " + isAsrSupportInterfaceWithParam);
        if (isVoiceEngineAvailable) {
            if (voiceEngineSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            // The params map is passed by reference without being read or validated here. Any
            // required keys are the backend client's concern.
            voiceEngineSpeechRecognizer.startRecognize(params);
        } else {
            if (aipluginSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            aipluginSpeechRecognizer.startRecognize(params);
        }
    }

    /**
     * 识别结束
     */
    @Override
    public void stopRecognize() {
        LogUtil.info(TAG, "stopRecognize: " + isVoiceEngineAvailable);
        if (isVoiceEngineAvailable) {
            if (voiceEngineSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            voiceEngineSpeechRecognizer.stopRecognize();
        } else {
            if (aipluginSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            aipluginSpeechRecognizer.stopRecognize();
        }
    }

    /**
     * 带调用者标识的结束识别，不支持带参数接口时退回stopRecognize
     *
     * @param packageName 调用者标识
     */
    @Override
    public void stopRecognizeWithIdentification(String packageName) {
        if (isVoiceEngineAvailable) {
            if (voiceEngineSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            // Same fallback rule as the other identified methods: without parameterised support
            // the backend's plain stopRecognize is used and packageName is discarded.
            if (isAsrSupportInterfaceWithParam) {
                voiceEngineSpeechRecognizer.stopRecognizeWithIdentification(packageName);
            } else {
                voiceEngineSpeechRecognizer.stopRecognize();
            }
        } else {
            if (aipluginSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            if (isAsrSupportInterfaceWithParam) {
                aipluginSpeechRecognizer.stopRecognizeWithIdentification(packageName);
            } else {
                aipluginSpeechRecognizer.stopRecognize();
            }
        }
    }

    /**
     * 更新自定义词库
     *
     * @param params 词库参数
     */
    @Override
    public void updateLexicon(Map<String, String> params) {
        // isAsrSupportInterfaceWithParam only appears in the log here. Lexicon updates go to the
        // same plain updateLexicon whatever its value.
        LogUtil.info(TAG, "updateLexicon: " + isVoiceEngineAvailable + ", with param: " + isAsrSupportInterfaceWithParam);
        if (isVoiceEngineAvailable) {
            if (voiceEngineSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            voiceEngineSpeechRecognizer.updateLexicon(params);
        } else {
            if (aipluginSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            aipluginSpeechRecognizer.updateLexicon(params);
        }
    }

    /**
     * 连续写入音频数据
     *
     * @param buffer 音频数据
     * @param index  数据点的index
     * @param len    数据长度
     */
    @Override
    public void writeAudio(byte[] buffer, int index, int len) {
        // writeAudio writes no log, unlike most methods, so per-chunk audio calls add no log
        // lines. buffer, index and len are forwarded without any bounds check at this level.
        if (isVoiceEngineAvailable) {
            if (voiceEngineSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            voiceEngineSpeechRecognizer.writeAudio(buffer, index, len);
        } else {
            if (aipluginSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            aipluginSpeechRecognizer.writeAudio(buffer, index, len);
        }
    }

    /**
     * 识别音频数据写入失败
     *
     * @param buffer 未成功发送的音频数据
     * @param isEnd  是否是识别结束音频块标识
     */
    @Override
    public void writeAudioOnFailed(byte[] buffer, boolean isEnd) {
        // buffer.length is read before the dispatch, so a null buffer throws NullPointerException
        // here even when no client exists. isEnd is passed through to mark whether the failed
        // block was the final one.
        LogUtil.info(TAG, "writeAudioOnFailed: " + buffer.length);
        if (isVoiceEngineAvailable) {
            if (voiceEngineSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            voiceEngineSpeechRecognizer.writeAudioOnFailed(buffer, isEnd);
        } else {
            if (aipluginSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            aipluginSpeechRecognizer.writeAudioOnFailed(buffer, isEnd);
        }
    }

    /**
     * 带调用者标识的连续写入音频，不支持带参数接口时退回writeAudio
     *
     * @param buffer  音频数据
     * @param index   数据点的index
     * @param len     数据长度
     * @param packageName 调用者标识
     */
    @Override
    public void writeAudioWithIdentification(byte[] buffer, int index, int len, String packageName) {
        // Falls back to the backend's writeAudio with the same buffer, index and len when
        // parameterised interfaces are unsupported, and drops packageName.
        if (isVoiceEngineAvailable) {
            if (voiceEngineSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            if (isAsrSupportInterfaceWithParam) {
                voiceEngineSpeechRecognizer.writeAudioWithIdentification(buffer, index, len, packageName);
            } else {
                voiceEngineSpeechRecognizer.writeAudio(buffer, index, len);
            }
        } else {
            if (aipluginSpeechRecognizer == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            if (isAsrSupportInterfaceWithParam) {
                aipluginSpeechRecognizer.writeAudioWithIdentification(buffer, index, len, packageName);
            } else {
                aipluginSpeechRecognizer.writeAudio(buffer, index, len);
            }
        }
    }
}
