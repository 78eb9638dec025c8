package com.hihonor.baselib.fusionauth;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * What the lock screen's verification (FusionAuthHelper) can be asked for on this device.
 */
public class FusionAuthUtils {
    private FusionAuthUtils() {
    }

    /**
     * A note can be locked once the device has a secure lock screen, whose credential unlocks it.
     */
    public static boolean isLockAvailable(Context context) {
        if (context == null) {
            return false;
        }
        KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
        return keyguardManager != null && keyguardManager.isDeviceSecure();
    }
}
