/*
 * Adapts the SDK's text-translation interface onto one of two backends, chosen once in the
 * constructor by whether the voice engine has the "voice" plugin. Each of init, detect and destroy
 * tests the same flag, calls the matching backend, and forwards its callbacks to the SDK listener.
 * detect also copies each backend candidate into the SDK's own TextDetectResult, so callers only
 * see SDK types. The flag is final, so the choice never changes for the life of the object.
 */
package com.hihonor.intelligent.voicesdk.adapter.voice.translate;

import android.content.Context;

import com.hihonor.intelligent.voicesdk.adapter.LogUtil;
import com.hihonor.intelligent.voicesdk.adapter.PluginUtils;
import com.hihonor.voicekit.voice.service.translation.AiTextTranslationImpl2;

import java.util.ArrayList;
import java.util.Map;

import app.voice.listener.InitListener2;
import app.voice.listener.TextDetectListener;

public class AiTextTranslationImpl implements AiTextTranslation {

    private static final String TAG = "AiTextTranslationImpl";

    /**
     * Final and set only in the constructor; every method branches on it, so this object only ever
     * uses one of the two backend fields below.
     */
    private final boolean isVoiceEngineAvailable;

    /**
     * Backend used when the plugin check fails; left null when the voice engine is chosen.
     */
    private com.hihonor.aipluginengine.voice.service.translation.AiTextTranslationImpl
        aipluginTextTranslationImpl;

    /**
     * Backend used when the plugin check passes; left null otherwise.
     */
    private AiTextTranslationImpl2 voiceEngineTextTranslationImpl;

    public AiTextTranslationImpl(Context context) {
        // The check runs only here, so a plugin installed or removed later does not switch
        // backends until a new instance is made.
        isVoiceEngineAvailable = PluginUtils.checkPluginInVoiceEngine(context, "voice");
        LogUtil.info(TAG, "use voice engine: " + isVoiceEngineAvailable);
        if (isVoiceEngineAvailable) {
            voiceEngineTextTranslationImpl = new AiTextTranslationImpl2(context);
        } else {
            aipluginTextTranslationImpl = new com.hihonor.aipluginengine.voice.service.translation
                    .AiTextTranslationImpl(context);
        }
    }

    @Override
    public void destroy() {
        LogUtil.info(TAG, "destroy");
        if (isVoiceEngineAvailable) {
            if (voiceEngineTextTranslationImpl == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            voiceEngineTextTranslationImpl.destroy();
        } else {
            if (aipluginTextTranslationImpl == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            aipluginTextTranslationImpl.destroy();
        }
    }

    @Override
    public void detect(Map<String, String> params, AiDetectListener listener) {
        LogUtil.info(TAG, "detect");
        // When the chosen backend is null the call only logs and returns, so the listener is never
        // called back for this request.
        if (isVoiceEngineAvailable) {
            if (voiceEngineTextTranslationImpl == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            // Errors pass through with the same code and message; results are rebuilt as SDK
            // objects before reaching the listener.
            voiceEngineTextTranslationImpl.detect(params, new TextDetectListener() {
                @Override
                public void onDetectError(int errorCode, String errorMsg) {
                    listener.onDetectError(errorCode, errorMsg);
                }

                @Override
                public void onDetectResult(
                    com.hihonor.voicekit.voice.remote.translation.TextDetectResult engineTextDetectResult) {
                    com.hihonor.intelligent.voicesdk.adapter.voice.translate
                            .TextDetectResult textDetectResult =
                            new com.hihonor.intelligent.voicesdk.adapter.voice.translate
                                    .TextDetectResult();
                    // Candidates are copied in the backend's order, so the SDK list has the same
                    // size and ranking as the engine's.
                    ArrayList<TextDetectResult.Possible> result = new ArrayList<>();
                    for (com.hihonor.voicekit.voice.remote.translation.TextDetectResult
                            .Possible possible : engineTextDetectResult.getPossibles()) {
                        com.hihonor.intelligent.voicesdk.adapter.voice.translate.TextDetectResult
                                .Possible pr = new com.hihonor.intelligent.voicesdk.adapter
                                .voice.translate.TextDetectResult.Possible();
                        // Field names differ on this backend: the engine's text becomes the
                        // language and its confidence the score, so text "en" with confidence 0.9
                        // becomes language "en", score 0.9.
                        pr.setLanguage(possible.getText());
                        pr.setScore(possible.getConfidence());
                        result.add(pr);
                    }
                    textDetectResult.setResult(result);
                    listener.onDetectResult(textDetectResult);
                }
            });
        } else {
            if (aipluginTextTranslationImpl == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            // Same adaptation for the plugin-engine backend, whose listener and result types come
            // from a different package.
            aipluginTextTranslationImpl.detect(params,
                new com.hihonor.aipluginengine.voice.interfaces.translation.AiDetectListener() {

                @Override
                public void onDetectError(int errorCode, String errorMsg) {
                    listener.onDetectError(errorCode, errorMsg);
                }

                @Override
                public void onDetectResult(
                    com.hihonor.aipluginengine.voice.remote.translation.TextDetectResult result) {
                    com.hihonor.intelligent.voicesdk.adapter.voice.translate.TextDetectResult
                            textDetectResult =
                            new com.hihonor.intelligent.voicesdk.adapter.voice.translate
                                    .TextDetectResult();
                    ArrayList<TextDetectResult.Possible> result1 = new ArrayList<>();
                    for (com.hihonor.aipluginengine.voice.remote.translation.TextDetectResult
                            .Possible possible : result.getResult()) {
                        com.hihonor.intelligent.voicesdk.adapter.voice.translate
                                .TextDetectResult.Possible pr = new com.hihonor.intelligent.voicesdk.adapter
                                .voice.translate.TextDetectResult.Possible();
                        // This backend already names its fields language and score, so they copy
                        // straight across.
                        pr.setLanguage(possible.getLanguage());
                        pr.setScore(possible.getScore());
                        result1.add(pr);
                    }
                    textDetectResult.setResult(result1);
                    listener.onDetectResult(textDetectResult);
                }
            });
        }
    }

    /**
     * Only forwards: the backend's onInited and onError reach the SDK listener unchanged, with the
     * same code and message.
     */
    @Override
    public void init(Map<String, String> params, AiTranslationListener listener) {
        LogUtil.info(TAG, "init");
        if (isVoiceEngineAvailable) {
            if (voiceEngineTextTranslationImpl == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            voiceEngineTextTranslationImpl.init(params, new InitListener2() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    listener.onError(errorCode, errorMsg);
                }

                @Override
                public void onInited() {
                    listener.onInited();
                }
            });
        } else {
            if (aipluginTextTranslationImpl == null) {
                LogUtil.error(TAG, "client not inited");
                return;
            }
            aipluginTextTranslationImpl.init(params,
                new com.hihonor.aipluginengine.voice.interfaces.translation.AiTranslationListener() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    listener.onError(errorCode, errorMsg);
                }

                @Override
                public void onInited() {
                    listener.onInited();
                }
            });
        }
    }
}
