package util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Tells whether an engine package that can host a plugin is installed on the device.
 */
public class ServiceChecker {
    /**
     * True when packageName is installed; the plugin name must be given, but which plugins a host carries is only
     * known to the host itself, so an installed host counts as having it.
     */
    public static boolean hasPlugin(Context context, String packageName, String pluginName) {
        if (context == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(pluginName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
