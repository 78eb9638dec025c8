/*
 * Keeps one process-wide pair of context and config. getInstance returns the single instance,
 * initialize stores both under the instance lock, and the getters return null until initialize has
 * run.
 */
package com.hihonor.intelligent.voicesdk;

import android.content.Context;

/**
 * Process-wide holder of the context and config the voice sdk was initialized with.
 */
class VoiceSdkContext {
    private Context context;

    private VoiceSdkConfig sdkConfig;

    private long lastRefresh = 0;

    /**
     * The JVM initializes this holder class on the first getInstance call, so the instance is
     * created lazily and only once.
     */
    static class SingletonHolder {
        static final VoiceSdkContext INSTANCE = new VoiceSdkContext();

        private SingletonHolder() {
        }
    }

    public static VoiceSdkContext getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public VoiceSdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public synchronized void initialize(Context context, VoiceSdkConfig sdkConfig) {
        this.context = context;
        this.sdkConfig = sdkConfig;
    }
}
