/*
 * Chooses one of two voice service backends at construction and forwards every call to it. The
 * voice-engine backend (b_2) is used only when the voice engine has a voiceservice plugin and the
 * AI plugin engine is not preferred; otherwise the AI-engine VoiceServiceImpl is used. init adapts
 * the caller's listener to the chosen backend's listener type, createVoiceControlImpl wraps the
 * chosen backend in a VoiceControlImpl, and destroy tears that backend down.
 */
package com.hihonor.intelligent.voicesdk.adapter.voiceservice.service;

import android.content.Context;

import com.hihonor.intelligent.voicesdk.adapter.LogUtil;
import com.hihonor.intelligent.voicesdk.adapter.PluginUtils;
import com.hihonor.intelligent.voicesdk.adapter.voiceservice.interfaces.VoiceService;
import com.hihonor.intelligent.voicesdk.adapter.voiceservice.interfaces.VoiceServiceListener;
import com.hihonor.intelligent.voicesdk.adapter.voiceservice.interfaces.voicecontrol.VoiceControlInterface;
import com.hihonor.intelligent.voicesdk.adapter.voiceservice.interfaces.voicetrans.VoicetransInterface;
import com.hihonor.intelligent.voicesdk.adapter.voiceservice.service.voicecontrol.VoiceControlImpl;
import com.hihonor.voicekit.voiceservice.service.b_2;

import java.util.Map;

public class VoiceServiceImpl implements VoiceService {
    private static final String TAG = "VoiceServiceImpl";

    /**
     * Set in the constructor and checked by every method, so only one of the two backend fields
     * below is non-null and each call reaches the same backend.
     */
    private boolean isVoiceEngineAvailable;

    private b_2 voiceServiceInVoiceEngine;

    private com.hihonor.aipluginengine.voiceservice.service.VoiceServiceImpl voiceServiceInAiEngine;

    public VoiceServiceImpl(Context context) {
        isVoiceEngineAvailable = PluginUtils.checkPluginInVoiceEngine(context, "voiceservice");
        //1.如果VoiceEngine里面有voiceservice组件，要判断是否优aipluginengine
        if (PluginUtils.isAipluginPreferred(context)) {
            // The preference overrides the plugin check: with checkPluginInVoiceEngine true and
            // isAipluginPreferred true, the AI-engine backend is still chosen.
            isVoiceEngineAvailable = false;
        }
        LogUtil.info(TAG, "use voice engine: " + isVoiceEngineAvailable);

        if (isVoiceEngineAvailable) {
            voiceServiceInVoiceEngine = new b_2(context);
        } else {
            voiceServiceInAiEngine = new com.hihonor.aipluginengine.voiceservice.service.VoiceServiceImpl(context);
        }
    }

    @Override
    public VoiceControlInterface createVoiceControlImpl() {
        if (isVoiceEngineAvailable) {
            LogUtil.info(TAG, "createVoiceControlImpl in VoiceEngine");
            return new VoiceControlImpl(voiceServiceInVoiceEngine);
        }
        LogUtil.info(TAG, "createVoiceControlImpl in AiEngine");
        return new VoiceControlImpl(voiceServiceInAiEngine);
    }

    @Override
    public VoicetransInterface createVoiceTransImpl() {
        LogUtil.info(TAG, "createVoiceTransImpl");
        return null;
    }

    @Override
    public void destroy() {
        LogUtil.info(TAG, "destroy");
        if (isVoiceEngineAvailable) {
            // Voice-engine teardown goes through the j method of b_2, while the other branch calls
            // destroy on the AI-engine service.
            voiceServiceInVoiceEngine.j();
        } else {
            voiceServiceInAiEngine.destroy();
        }
    }

    @Override
    public void init(Map<String, String> extraVoiceServiceConfigMap, VoiceServiceListener listener) {
        LogUtil.info(TAG, "init");
        if (isVoiceEngineAvailable) {
            // Both branches wrap the caller's listener and null-check it, so a null listener is
            // allowed and its callbacks are dropped instead of throwing.
            voiceServiceInVoiceEngine.k(extraVoiceServiceConfigMap, new VoiceServiceListener() {
                @Override
                public void onInited() {
                    if (listener != null) {
                        listener.onInited();
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    if (listener != null) {
                        listener.onError(errCode, errMsg);
                    }
                }

            });
        } else {
            // The AI-engine backend takes its own listener interface, so this anonymous adapter
            // passes onInited and onError through unchanged to the caller's listener.
            voiceServiceInAiEngine.init(extraVoiceServiceConfigMap, new com.hihonor.aipluginengine.voiceservice.interfaces.VoiceServiceListener() {
                @Override
                public void onInited() {
                    if (listener != null) {
                        listener.onInited();
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    if (listener != null) {
                        listener.onError(errCode, errMsg);
                    }
                }

            });
        }
    }
}
