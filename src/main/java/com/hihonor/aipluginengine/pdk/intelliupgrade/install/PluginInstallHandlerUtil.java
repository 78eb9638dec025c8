/*
 * Lazily created singleton that supplies Handlers bound to the background looper managed by
 * AbstractHandlerInstance, whose thread name comes from getHandlerThreadName. The holder class
 * defers construction until getInstance is first called.
 */
package com.hihonor.aipluginengine.pdk.intelliupgrade.install;

import android.os.Handler;
import android.os.Looper;

import com.hihonor.aipluginengine.pdk.utils.handler.AbstractHandlerInstance;
import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

import java.util.Optional;

public class PluginInstallHandlerUtil extends AbstractHandlerInstance {
    private static final String THREAD_NAME = "PluginInstallHandlerUtil";

    private PluginInstallHandlerUtil() {
    }

    private static final class InstanceHolder {
        private static final PluginInstallHandlerUtil INSTANCE = new PluginInstallHandlerUtil();
    }

    public static PluginInstallHandlerUtil getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override // com.hihonor.aipluginengine.pdk.utils.handler.AbstractHandlerInstance
    protected String getHandlerThreadName() {
        return THREAD_NAME;
    }

    /**
     * Each call builds a new Handler on the shared looper, so all such handlers post to the same
     * thread. An empty Optional means getLooper returned null, and the caller has nothing to post
     * to.
     */
    public Optional<Handler> genNewHandler() {
        Looper looper = getLooper();
        if (looper == null) {
            RunLog.e(THREAD_NAME, "looper is null");
            return Optional.empty();
        }
        return Optional.of(new Handler(looper));
    }
}
