package com.hihonor.baselib.util;

/**
 * Layout features that differ between device kinds. padTopPaddingEnabled: whether the note list
 * container on a tablet also gets the status bar's height as top padding (phones always do);
 * off unless a device turns it on.
 */
public class DeviceFeatures {
    public static boolean padTopPaddingEnabled = false;

    private DeviceFeatures() {
    }
}
