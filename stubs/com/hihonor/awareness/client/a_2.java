package com.hihonor.awareness.client;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.hihonor.awareness.client.serviceInterface.AwarenessFence;
import com.hihonor.awareness.client.serviceInterface.AwarenessRequest;
import com.hihonor.awareness.client.serviceInterface.WorkingEvent;
import com.hihonor.awareness.client.serviceInterface.c;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the awareness service client and the system awareness service behind it (the
 * awareness SDK and the service are not in the tree): g(context) gives the client, f(request)
 * hands a request to the service, which answers it through the request's listener. A geo fence is
 * registered under its key (unregistered by key); the service follows the device's position
 * through the location manager's GPS updates and, when the device comes within a fence's radius,
 * sends the fence's intent with the fence under "awareness_fence". Without the location
 * permission a registration is refused.
 */
public final class a_2 {
    /** Result code of a request the service took. */
    public static final int CODE_SUCCESS = 10000;

    /** Result code of a request the service could not take. */
    public static final int CODE_SERVICE_UNAVAILABLE = 10001;

    private static final Map<String, AwarenessRequest> FENCES = new LinkedHashMap<>();

    private static final LocationListener POSITION = a_2::onPosition;

    private static Context serviceContext;

    private final Context context;

    private a_2(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static a_2 g(Context context) {
        return new a_2(context);
    }

    public void f(AwarenessRequest request) {
        if (request == null) {
            return;
        }
        int code = CODE_SUCCESS;
        synchronized (FENCES) {
            if (request.getRemoveKey() != null) {
                FENCES.remove(request.getRemoveKey());
            } else if (context == null || !(request.getFence() instanceof FenceBuilder$GeoLocationFence)
                    || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                code = CODE_SERVICE_UNAVAILABLE;
            } else {
                FENCES.put(request.getFence().v(), request);
                followPosition(context);
            }
        }
        c.a_2 listener = request.getWorkingEventListener();
        if (listener != null) {
            listener.onResult(new WorkingEvent(code));
        }
    }

    private static void followPosition(Context context) {
        serviceContext = context;
        context.getSystemService(LocationManager.class).requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f,
                POSITION, Looper.getMainLooper());
    }

    private static void onPosition(Location position) {
        synchronized (FENCES) {
            for (AwarenessRequest request : FENCES.values()) {
                FenceBuilder$GeoLocationFence fence = (FenceBuilder$GeoLocationFence) request.getFence();
                float[] meters = new float[1];
                Location.distanceBetween(position.getLatitude(), position.getLongitude(), fence.getLatitude(),
                        fence.getLongitude(), meters);
                if (meters[0] <= fence.getRadius()) {
                    try {
                        request.getPendingIntent().send(serviceContext, 0, new Intent().putExtra("awareness_fence",
                                (AwarenessFence) fence));
                    } catch (PendingIntent.CanceledException e) {
                        // the app took its fence's intent back
                    }
                }
            }
        }
    }
}
