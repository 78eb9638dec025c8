package sdk.core.location;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the system location service client (the vendor location SDK and its service are
 * not in the tree): binding connects at once, and the service reports hardware geofencing when the
 * device has a GPS receiver.
 */
public class AnimXmlParser {
    private final Context context;
    private final AnimRequest request;

    public AnimXmlParser(Context context, AnimRequest request) {
        this.context = context;
        this.request = request;
    }

    public void bindService() {
        if (request != null) {
            request.onServiceConnected();
        }
    }

    public void unbindService() {
        if (request != null) {
            request.onServiceDisconnected();
        }
    }

    public boolean isHardwareGeofenceSupported() {
        return context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }
}
