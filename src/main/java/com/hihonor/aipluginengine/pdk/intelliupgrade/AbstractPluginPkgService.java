/*
 * Base for a bound service that serves the plugin package update binder interface. Each onBind
 * returns a new Stub whose two methods forward their arguments to the abstract methods here, and
 * subclasses supply the actual behaviour. The lifecycle overrides only log or defer to Service.
 */
package com.hihonor.aipluginengine.pdk.intelliupgrade;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.hihonor.aipluginengine.pdk.intelliupgrade.data.LocalPluginPkgNotification;
import com.hihonor.aipluginengine.pdk.intelliupgrade.data.LocalPluginPkgQueryRequest;
import com.hihonor.aipluginengine.pdk.intelliupgrade.data.LocalPluginPkgQueryResponse;
import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

public abstract class AbstractPluginPkgService extends Service {
    private static final String TAG = "AbstractPluginPkgService";

    @Override
    public IBinder onBind(Intent intent) {
        RunLog.i(TAG, "onBind");
        // The anonymous Stub is an inner class, so every incoming call reaches this service
        // instance through the outer reference.
        return new IPluginPkgUpdateService.Stub() {
            @Override
            public LocalPluginPkgQueryResponse queryLocalVersion(final LocalPluginPkgQueryRequest localPluginPkgQueryRequest) {
                return AbstractPluginPkgService.this.queryLocalVersion(localPluginPkgQueryRequest);
            }

            @Override
            public void notifyChanges(final LocalPluginPkgNotification localPluginPkgNotification,
                    final IPluginPkgUpdateCallback iPluginPkgUpdateCallback) {
                AbstractPluginPkgService.this.notifyChanges(localPluginPkgNotification, iPluginPkgUpdateCallback);
            }
        };
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RunLog.i(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RunLog.i(TAG, "onDestroy");
    }

    /**
     * The returned response is written back to the client, and null arrives there as null.
     */
    protected abstract LocalPluginPkgQueryResponse queryLocalVersion(LocalPluginPkgQueryRequest request);

    /**
     * The callback is null when the caller sent no binder. Results for this call go back through
     * the callback, not through the reply.
     */
    protected abstract void notifyChanges(LocalPluginPkgNotification request,
                                           IPluginPkgUpdateCallback iPluginPkgUpdateCallback);

}
