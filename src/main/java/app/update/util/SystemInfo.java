/*
 * Static readers of build and SIM facts taken from Build fields and system properties, read fresh
 * on each call, with an empty string or the locale's country as the fallback.
 */
package app.update.util;

import android.os.Build;

import com.hihonor.android.os.SystemPropertiesEx;

import java.util.Locale;

/**
 * System build facts that the update SDK sends with its requests.
 */
public class SystemInfo {
    private SystemInfo() {
    }

    public static String getMagicSysVersion() {
        return SystemPropertiesEx.get("ro.build.magic_api_level", "");
    }

    public static String getPhysicalSysVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    public static String getRealModel() {
        return Build.DEVICE;
    }

    public static String getTelecomOperator() {
        return SystemPropertiesEx.get("gsm.sim.operator.numeric", "");
    }

    public static String getDeliveryCountry() {
        // Reads the same property with the same fallback as DeviceInfo2.getCountry, so the two
        // always agree.
        return SystemPropertiesEx.get("ro.product.locale.region", Locale.getDefault().getCountry());
    }
}
