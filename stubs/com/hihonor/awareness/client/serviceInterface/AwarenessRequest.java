package com.hihonor.awareness.client.serviceInterface;

import android.app.PendingIntent;
import android.content.Context;

/**
 * Stand-in for the awareness service client's request (the awareness SDK is not in the tree): a
 * fence to register with the intent to fire, or the key of a fence to unregister, built through
 * b, with the listener that gets the service's answer.
 */
public class AwarenessRequest {
    private final AwarenessFence fence;
    private final PendingIntent pendingIntent;
    private final String removeKey;
    private final Context context;
    private c.a_2 workingEventListener;

    private AwarenessRequest(b builder, Context context) {
        this.fence = builder.fence;
        this.pendingIntent = builder.pendingIntent;
        this.removeKey = builder.removeKey;
        this.context = context;
    }

    public AwarenessFence getFence() {
        return fence;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public String getRemoveKey() {
        return removeKey;
    }

    public Context getContext() {
        return context;
    }

    public c.a_2 getWorkingEventListener() {
        return workingEventListener;
    }

    public void setWorkingEventListener(c.a_2 listener) {
        this.workingEventListener = listener;
    }

    /**
     * Builds a request: c(fence, intent) registers a fence, e(key) unregisters one.
     */
    public static final class b {
        private AwarenessFence fence;
        private PendingIntent pendingIntent;
        private String removeKey;

        private b() {
        }

        public static b c(AwarenessFence fence, PendingIntent pendingIntent) {
            b builder = new b();
            builder.fence = fence;
            builder.pendingIntent = pendingIntent;
            return builder;
        }

        public static b e(String key) {
            b builder = new b();
            builder.removeKey = key;
            return builder;
        }

        public AwarenessRequest d(Context context) {
            return new AwarenessRequest(this, context);
        }
    }
}
