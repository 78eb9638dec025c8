/* Stand-in for the device's IVRSystemServiceManagerEx (outside code, not served): whether the device is in VR mode. The
 * device's VR service is not present here, so it never is. */
package com.hihonor.android.vrsystem;

import android.content.Context;

public class IVRSystemServiceManagerEx {
    private IVRSystemServiceManagerEx() {
    }

    public static IVRSystemServiceManagerEx create(Context context) {
        return new IVRSystemServiceManagerEx();
    }

    public boolean isVRMode() {
        return false;
    }
}
