/*
 * Stand-in for the connector that binds the replication TTS service. That service is another app that is not here,
 * so bind() reports "service not available" (code 1006, the client's own service error code) through the
 * callback's onServiceError, and unbind() only forgets the callback.
 */
package com.hihonor.voicekit.replicationtts.service;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

public class ReplicationServiceConnector {
    private static final int ERROR_SERVICE_NOT_AVAILABLE = 1006;

    private final Context context;
    private ConnectionCallback2 callback;

    public ReplicationServiceConnector(Context context) {
        this.context = context;
    }

    public void bind(String binderName, ConnectionCallback2 connectionCallback) {
        callback = connectionCallback;
        if (connectionCallback != null) {
            connectionCallback.onServiceError(ERROR_SERVICE_NOT_AVAILABLE, binderName + " service not available");
        }
    }

    public void unbind() {
        callback = null;
    }

    public interface ConnectionCallback2 {
        void onServiceConnected(ComponentName componentName, IBinder iBinder);

        void onServiceDisconnected(ComponentName componentName);

        void onServiceError(int errCode, String errMsg);
    }
}
