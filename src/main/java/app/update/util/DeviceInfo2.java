/*
 * Static readers of device facts taken from Build fields, the default Locale and system
 * properties. Each call reads the value fresh, and nothing is cached.
 */
package app.update.util;

import android.content.Context;
import android.os.Build;

import com.hihonor.android.os.SystemPropertiesEx;

import java.util.Locale;

/**
 * The device facts that the update SDK sends with its requests.
 */
public class DeviceInfo2 {
    private DeviceInfo2() {
    }

    public static String getCountry(Context context) {
        // The context is not used. The region comes from a system property, with the default
        // locale's country as the fallback value.
        return SystemPropertiesEx.get("ro.product.locale.region", Locale.getDefault().getCountry());
    }

    public static String getLanguageTag() {
        return Locale.getDefault().toLanguageTag();
    }

    public static String getMagicVersion() {
        return SystemPropertiesEx.get("ro.build.version.magic", "");
    }

    public static String getTerminalProperty() {
        return Build.PRODUCT;
    }

    public static int getAndroidApiVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSysVersion() {
        return Build.DISPLAY;
    }
}
