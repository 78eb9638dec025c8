package com.hihonor.awareness.client;

import android.content.Context;

import com.hihonor.awareness.client.serviceInterface.AwarenessRequest;
import com.hihonor.awareness.client.serviceInterface.WorkingEvent;
import com.hihonor.awareness.client.serviceInterface.c;

/**
 * Stand-in for the awareness service client (the awareness SDK and the system awareness service
 * are not here): g(context) gives the client, f(request) hands a request to the service. No
 * awareness service runs, so every request is answered "service not available" through the
 * request's listener.
 */
public final class a_2 {
    /**
     * Result code of a request that no awareness service could take.
     */
    public static final int CODE_SERVICE_UNAVAILABLE = 10001;

    private final Context context;

    private a_2(Context context) {
        this.context = context;
    }

    public static a_2 g(Context context) {
        return new a_2(context == null ? null : context.getApplicationContext());
    }

    public void f(AwarenessRequest request) {
        if (request == null) {
            return;
        }
        c.a_2 listener = request.getWorkingEventListener();
        if (listener != null) {
            listener.onResult(new WorkingEvent(CODE_SERVICE_UNAVAILABLE));
        }
    }
}
