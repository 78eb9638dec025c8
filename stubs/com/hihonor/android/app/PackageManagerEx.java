/* Stand-in for the device's PackageManagerEx (outside code, not served): restoring an uninstalled preinstalled app is a
 * service of the device's package manager, which is not present here: no app is listed as restorable and a restore
 * reports failure. */
package com.hihonor.android.app;

import java.util.ArrayList;
import java.util.List;

public final class PackageManagerEx {
    private PackageManagerEx() {
    }

    /** The paths of the preinstalled apps that can be restored: none here. */
    public static List<String> getScanInstallList() {
        return new ArrayList<>();
    }

    /** Restores the preinstalled app at {@code path}; without the device's service this fails. */
    public static boolean scanInstallApk(String path) {
        return false;
    }
}
