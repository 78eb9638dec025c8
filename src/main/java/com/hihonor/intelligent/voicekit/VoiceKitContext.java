/*
 * Holds process-wide SDK state in one instance, created lazily by the holder class on the first
 * getInstance call. It stores the context and configuration that initialize sets; both getters
 * return null until then.
 */
package com.hihonor.intelligent.voicekit;

import android.content.Context;

/**
 * SDK Context
 * 单例
 *
 */
public class VoiceKitContext {

    /**
     * 上下文
     */
    private Context context;

    private VoiceKitConfig sdkConfig;

    private long lastRefresh = 0;

    private VoiceKitContext() {
    }

    public static VoiceKitContext getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public VoiceKitConfig getSdkConfig() {
        return sdkConfig;
    }

    /**
     * Synchronized so two concurrent calls cannot interleave and leave the context from one call
     * paired with the config from the other.
     */
    public synchronized void initialize(Context context, VoiceKitConfig sdkConfig) {
        this.context = context;
        this.sdkConfig = sdkConfig;
    }

    private static class SingletonHolder {
        private static final VoiceKitContext INSTANCE = new VoiceKitContext();
    }
}
