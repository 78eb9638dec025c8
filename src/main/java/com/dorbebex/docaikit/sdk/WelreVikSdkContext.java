/*
 * Process-wide holder for the Context and config set by WelreVikKit.init. The nested holder class
 * creates the single instance on the first getInstance call, and class loading makes that creation
 * thread-safe.
 */
package com.dorbebex.docaikit.sdk;

import android.content.Context;

/**
 * docai的sdk的上下文
 */
public class WelreVikSdkContext {
    private Context context;
    private long lastRefresh = 0;
    private WelreVikSdkConfig sdkConfig;

    private static class SingletonHolder {
        private static final WelreVikSdkContext INSTANCE = new WelreVikSdkContext();
    }

    /**
     * WelreVikContext
     *
     * @return WelreVikContext的单值
     */
    public static WelreVikSdkContext getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public WelreVikSdkConfig getSdkConfig() {
        return sdkConfig;
    }

    /**
     * Replaces both values together under the lock. Before the first call both getters return
     * null, and any later call overwrites the earlier pair.
     */
    public synchronized void initialize(Context context, WelreVikSdkConfig sdkConfig) {
        this.context = context;
        this.sdkConfig = sdkConfig;
    }
}
