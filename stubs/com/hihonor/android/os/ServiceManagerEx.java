/* Stand-in for the device's ServiceManagerEx (outside code, not served): a system service's binder by name. System
 * services are not handed to apps, so none is found (null). */
package com.hihonor.android.os;

import android.os.IBinder;

public final class ServiceManagerEx {
    private ServiceManagerEx() {
    }

    public static IBinder getService(String name) {
        return null;
    }
}
