package com.hihonor.hwddmp.sessionservice;

/**
 * The soft-bus session service's entry points (missing from this copy of the SDK). The device's soft-bus service (the
 * link to nearby devices such as a watch) is not present here: a session server cannot be created or removed (each call
 * answers ERROR_SERVICE_UNAVAILABLE), so no listener is ever called and no session opens; closing a session only marks
 * it closed.
 */
public final class SessionServiceST {
    /** Answer of a call the absent soft-bus service could not serve. */
    public static final int ERROR_SERVICE_UNAVAILABLE = -1;

    private SessionServiceST() {
    }

    public static int createSessionServer(String pkgName, String sessionName, ISessionListenerST listener) {
        return ERROR_SERVICE_UNAVAILABLE;
    }

    public static int createSessionServer(String pkgName, String sessionName, ISessionListenerST listener,
            String localFolder) {
        return ERROR_SERVICE_UNAVAILABLE;
    }

    public static int removeSessionServer(String pkgName, String sessionName) {
        return ERROR_SERVICE_UNAVAILABLE;
    }

    public static int unbindRemoteService(String pkgName) {
        return ERROR_SERVICE_UNAVAILABLE;
    }

    /** Deletes a file the session server received; there is no server, so there is nothing of it to delete. */
    public static int deleteFile(String sessionName, String relativePath) {
        return ERROR_SERVICE_UNAVAILABLE;
    }

    public static int closeSession(SessionST session) {
        if (session == null) {
            return ERROR_SERVICE_UNAVAILABLE;
        }
        session.close();
        return 0;
    }
}
