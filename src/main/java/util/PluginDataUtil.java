/*
 * Looks up the split APK names of an installed package and answers whether a given split is
 * present. hasPlugin relies on getPluginNames, which returns null when the context, package
 * manager or package is missing.
 */
package util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import com.hihonor.voicekit.nlu.NluLog;

import java.util.Arrays;
import java.util.List;

public class PluginDataUtil {

    public static String[] getPluginNames(Context context, String packageName) {
        if (context == null) {
            NluLog.error("PluginDataUtil", "getPluginNames: context is null.");
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            NluLog.error("PluginDataUtil", "getMetaData: packageManager is null.");
            return null;
        }
        PackageInfo packageInfo = null;
        try {
            // Flags 0 requests only the basic PackageInfo; an unknown package is logged and falls
            // through to the null return.
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            NluLog.error("PluginDataUtil", "getPluginNames: NameNotFoundException.");
        }
        return packageInfo != null ? packageInfo.splitNames : null;
    }

    public static boolean hasPlugin(Context context, String packageName, String pluginName) {
        String[] pluginNameArray = getPluginNames(context, packageName);
        if (pluginNameArray == null || pluginNameArray.length == 0) {
            NluLog.warn("PluginDataUtil", "plugin name list is empty");
            return false;
        }
        // Exact, case-sensitive match through String.equals; a null or empty list has already
        // returned false above.
        List<String> strings = Arrays.asList(pluginNameArray);
        if (!strings.contains(pluginName)) {
            NluLog.warn("PluginDataUtil", pluginName + " service is not exist");
            return false;
        }
        return true;
    }
}
