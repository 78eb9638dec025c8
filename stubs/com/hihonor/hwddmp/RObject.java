/* Stand-in for the device's distributed RObject (outside code, not served): the client side of an object on a peer
 * device, whose methods are called by name over a soft-bus session. The device's distributed service is not present
 * here, so no call reaches a peer: invoke answers null, which the subclasses read as the call timing out. */
package com.hihonor.hwddmp;

import android.content.Context;

import com.hihonor.hwddmp.sessionservice.Session;

public class RObject {
    private final Context context;
    private final String serviceId;
    private final String objectName;

    /**
     * Over an open session; timeOut bounds each call.
     */
    public RObject(Context context, Session session, String objectName, long timeOut) {
        this(context, session == null ? null : session.getMySessionName(), objectName);
    }

    /**
     * The peer builds the class with the given constructor and arguments.
     */
    public RObject(Context context, String serviceId, String token, String objectName, Class<?> remoteClass,
            Class<?>[] parameterTypes, Object[] args) {
        this(context, serviceId, objectName);
    }

    /**
     * As above, the class named by its name.
     */
    public RObject(Context context, String serviceId, String topic, String objectName, String remoteClassName,
            Class<?>[] parameterTypes, Object[] args) {
        this(context, serviceId, objectName);
    }

    private RObject(Context context, String serviceId, String objectName) {
        this.context = context;
        this.serviceId = serviceId;
        this.objectName = objectName;
    }

    /**
     * Calls the named method on the peer's object; null when no answer came (always, here: no distributed service).
     */
    protected Object invoke(String methodName, Class<?>[] parameterTypes, Object[] args) {
        android.util.Log.w("RObject", "no distributed service for " + objectName + "." + methodName + " @" + serviceId);
        return null;
    }
}
