/* Stand-in for the device's HwMultiWindowEx (outside code, not served): whether the device shows apps in multi-window
 * mode. The framework answers that per activity (Activity.isInMultiWindowMode) and has no device-wide answer; the
 * device's multi-window service is not present here, so the answer is false. */
package com.hihonor.android.app;

public final class HwMultiWindowEx {
    private HwMultiWindowEx() {
    }

    public static boolean isInMultiWindowMode() {
        return false;
    }
}
