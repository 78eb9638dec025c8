package app.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import app.vision.log.VisionLog;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * SystemInfoUtil
 */
public class SystemInfoUtil {
    private static final String ROOT = "0";
    private static final String OTA = "1";

    /**
     * get Android Id
     *
     * @param context context
     * @return Android Id
     */
    public static String getAndroidId(Context context) {
        if (context == null) {
            VisionLog.error("MagicSystemUtil", "context is null");
            return "";
        }
        // May return null even though a null context returns "".
        return Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
    }

    /**
     * get DeviceType
     *
     * @return DeviceType
     */
    public static String getDeviceType() {
        // Unknown values, and the missing-property default, all map to "phone".
        String deviceType = SystemPropertiesEx.get("ro.build.characteristics", "phone");
        if ("default".equalsIgnoreCase(deviceType)) {
            return "phone";
        } else if ("tablet".equalsIgnoreCase(deviceType)) {
            return "pad";
        } else if ("TV".equalsIgnoreCase(deviceType)) {
            return "TV";
        }
        return "phone";
    }

    /**
     * userType is 1 represent root or ota
     * @return userType
     */
    public static String getUserType() {
        // usertype属性为5或3时返回1，其余返回0
        String rootUser = "5";
        String otaUser = "3";
        String userType = SystemPropertiesEx.get("ro.logsystem.usertype", "0");
        // "1" is returned for user types 5 and 3, "0" for everything else.
        return rootUser.equals(userType) || otaUser.equals(userType) ? OTA : ROOT;
    }

    /**
     * get isChinaRegion
     *
     * @return isChinaRegion
     */
    public static boolean isChinaRegion() {
        String region = getRegion();
        return TextUtils.equals(region, "CN");
    }

    /**
     *  getRegion
     *
     * @return CN
     */
    private static String getRegion() {
        // Defaults to CN when the property is not set.
        return SystemPropertiesEx.get("ro.product.locale.region", "CN");
    }
}
