/*
 * Exposes a bound service to the remote brain side. onBind hands out an INotify stub whose two
 * incoming calls are forwarded to this class: onNotify goes to the abstract onMessage and
 * onRequest goes to handleRequest. Subclasses supply onMessage and may override handleRequest,
 * while the lifecycle overrides only log.
 */
package com.hihonor.brain;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Map;

public abstract class AbstractReceiverService extends Service {
    private static final String TAG = "BrainReceiverService";

    /**
     * onNotify message which send by brain
     *
     * @param msg include message data
     */
    public abstract void onMessage(Map msg);

    /**
     * Default answer for onRequest: an empty string whatever the category, so a subclass overrides
     * this to reply with real data.
     */
    public String handleRequest(String category) {
        BrainLogger.info(TAG, "request");
        return "";
    }

    @Override
    public IBinder onBind(Intent intent) {
        BrainLogger.info(TAG, "onBind");
        return new INotify.NotifyStub() {
            @Override
            public String onRequest(String category) {
                return handleRequest(category);
            }

            @Override
            public void onNotify(Map msg) {
                onMessage(msg);
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BrainLogger.info(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BrainLogger.info(TAG, "onDestroy");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
