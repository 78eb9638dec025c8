/* Stand-in for the device platform's DistributedAppManager (outside code, not served): the cross-device network is not
 * rebuilt, so no peer device is ever online, no context can be had for one, and no state change is ever reported. */
package com.hihonor.android.distributed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DistributedAppManager {
    private static final List<DeviceStateListener> LISTENERS = new CopyOnWriteArrayList<>();

    private DistributedAppManager() {
    }

    /** Told when a peer device goes online or offline. */
    public interface DeviceStateListener {
        void onDeviceStateChanged(DeviceInfo deviceInfo, int state);
    }

    /** Told how an activity started on a peer device fares. */
    public interface ActivityStateCallback {
        void onExecuteResult(int result, int activitySession);

        void onStopped(int activitySession);
    }

    public static List<DeviceInfo> getOnlineDevices() {
        return new ArrayList<>();
    }

    /** Returns null: there is no online peer with this id. */
    public static DistributedContext getDistributedContext(String deviceId) {
        return null;
    }

    public static void registerDeviceStateListener(DeviceStateListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unregisterDeviceStateListener(DeviceStateListener listener) {
        LISTENERS.remove(listener);
    }
}
