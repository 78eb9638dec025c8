/*
 * Caller-side proxy for IRemoteMethod. Each method forwards its name, parameter types and
 * arguments through RObject.invoke. It then turns the returned Object back into an int. A null
 * result becomes SEND_TIME_OUT (-1), or 0 for the version and ability queries. The constructors
 * give RObject the "notepad" name plus either an existing Session with a timeout, or RemoteMethod
 * with one String constructor argument.
 */
package com.hihonor.notes.distribute;

import android.content.Context;

import com.hihonor.hwddmp.RObject;
import com.hihonor.hwddmp.sessionservice.Session;

public class IRemoteMethodProxy extends RObject implements IRemoteMethod {
    private static final String TAG = "IRemoteMethodProxy";

    /**
     * Returned by the action methods whenever invoke yields null, e.g. scanCamera gives -1 rather
     * than a real status.
     */
    public static final int SEND_TIME_OUT = -1;

    public IRemoteMethodProxy(Context context, Session session, long timeOut) {
        super(context, session, "notepad", timeOut);
    }

    /**
     * The class plus new Class[]{String.class} matches RemoteMethod's single String constructor,
     * and topic is passed as its argument.
     */
    public IRemoteMethodProxy(Context context, String serviceId, String token,
                              String topic) {
        super(context, serviceId, token, "notepad", RemoteMethod.class,
                new Class[]{String.class}, new Object[]{topic});
    }

    /**
     * Like the previous constructor, but it passes the class by name and always supplies "notepad"
     * as the constructor argument instead of the topic.
     */
    public IRemoteMethodProxy(Context context, String serviceId, String topic) {
        super(context, serviceId, topic, "notepad", RemoteMethod.class.getName(),
                new Class[]{String.class}, new Object[]{"notepad"});
    }

    @Override
    public int getVersion() {
        Object object = invoke("getVersion", new Class[]{}, new Object[]{});
        if (object != null) {
            int version = (int) object;
            return version;
        } else {
            return 0;
        }
    }

    @Override
    public int getAbility() {
        Object object = invoke("getAbility", new Class[]{}, new Object[]{});
        if (object != null) {
            int ability = (int) object;
            return ability;
        } else {
            return 0;
        }
    }

    @Override
    public int scanCamera(String token, String id) {
        Object object = invoke("scanCamera", new Class[]{String.class, String.class},
                new Object[]{token, id});
        if (object != null) {
            return (int) object;
        } else {
            return SEND_TIME_OUT;
        }
    }

    @Override
    public int addImage(String path, long size, String token) {
        Object object = invoke("addImage", new Class[]{String.class, long.class, String.class},
                new Object[]{path, size, token});
        if (object != null) {
            return (int) object;
        } else {
            return SEND_TIME_OUT;
        }
    }

    @Override
    public int addImageWhitText(String path, long size, String token, String content) {
        Object object = invoke("addImageWhitText",
                new Class[]{String.class, long.class, String.class, String.class},
                new Object[]{path, size, token, content});
        if (object != null) {
            return (int) object;
        } else {
            return SEND_TIME_OUT;
        }
    }

    @Override
    public void cancelAddImage() {
        invoke("cancelAddImage", new Class[]{}, new Object[]{});
    }

    @Override
    public int takePicture(String token, String id) {
        Object object = invoke("takePicture", new Class[]{String.class, String.class},
                new Object[]{token, id});
        if (object != null) {
            return (int) object;
        } else {
            return SEND_TIME_OUT;
        }
    }
}
