/* Stand-in for the device platform's DistributedContext (outside code, not served): starts and finishes an activity on
 * a peer device. The stand-in is bound to no peer, so every call answers with a DistributedException. */
package com.hihonor.android.distributed;

import android.app.Activity;
import android.content.Intent;

public class DistributedContext {
    /** Error code of a call whose peer device cannot be reached. */
    public static final int ERROR_DEVICE_UNREACHABLE = -1;

    private final String deviceId;

    public DistributedContext(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int startActivityForResult(Activity activity, Intent intent, int requestCode,
            DistributedAppManager.ActivityStateCallback callback) throws DistributedException {
        throw new DistributedException(ERROR_DEVICE_UNREACHABLE, "device not reachable: " + deviceId);
    }

    public void finishActivity(int activitySession) throws DistributedException {
        throw new DistributedException(ERROR_DEVICE_UNREACHABLE, "device not reachable: " + deviceId);
    }
}
