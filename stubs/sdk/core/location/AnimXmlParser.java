package sdk.core.location;

import android.content.Context;

/**
 * Stand-in for the system location service client (the vendor location SDK and its service are
 * not in the tree): there is no location service to bind, so binding never connects and the
 * device reports no hardware geofence.
 */
public class AnimXmlParser {
    private final Context context;
    private final AnimRequest request;

    public AnimXmlParser(Context context, AnimRequest request) {
        this.context = context;
        this.request = request;
    }

    /** The service is not available, so the request is never told of a connection. */
    public void bindService() {
    }

    public void unbindService() {
    }

    public boolean isHardwareGeofenceSupported() {
        return false;
    }
}
