/*
 * Gathers device and locale facts: country and language from the default Locale, model and ROM
 * strings from Build with Build.PRODUCT as fallback, a UTC offset string, a device class derived
 * from a system property, and a device ID fetched by reflection. The getters are independent and
 * keep no state except productType, which is read once when the class loads. Most lookups fall
 * back to a default instead of throwing: phone for an unknown device class, and empty strings for
 * a missing version property or a failed ID lookup.
 */
package com.dorbebex.docaikit.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import com.dorbebex.docaikit.logger.Logger;
import com.dorbebex.docaikit.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.util.SystemPropertiesUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.TimeZone;

/**
 *设备类型，系统版本号等工具类
 */
public final class DeviceUtil {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(DeviceUtil.class);

    private static final String GET_UDID_METHOD = "getUDID";

    private static final String BUILD_EX = "com.hihonor.android.os.Build";

    private static final String PROPERTY_PRODUCT_TYPE = "ro.build.characteristics";

    private static final String PRODUCT_TYPE_TV = "tv";

    private static final String PRODUCT_TYPE_TABLET = "tablet";

    private static final String EMPTY_STRING = "";

    /**
     * 手机设备类型
     */
    private static final String DEVICE_TYPE_PHONE = "phone";

    /**
     * 平板设备类型
     */
    private static final String DEVICE_TYPE_PAD = "pad";

    /**
     * 电视设备类型
     */
    private static final String DEVICE_TYPE_TV = "tv";

    private static final String SYS_VERSION = "ro.build.version.magic";

    /**
     * Read once at class load, so later property changes are not seen. A missing property yields
     * the empty string, which getDeviceType treats as a phone.
     */
    private static String productType = SystemPropertiesUtils.getProp(PROPERTY_PRODUCT_TYPE, EMPTY_STRING);

    private DeviceUtil() {
    }

    /**
     * 国家
     *
     * @return 返回国家信息
     */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * 设备类型
     *
     * @return 类型
     */
    public static String getDeviceType() {
        if (TextUtils.isEmpty(productType)) {
            LOG.warn("productType is empty");
            return DEVICE_TYPE_PHONE;
        }

        // Matching is exact and case-sensitive: "tablet" maps to pad, "tv" to tv, and any other
        // value, including a comma-joined list, maps to phone.
        switch (productType) {
            case PRODUCT_TYPE_TABLET:
                return DEVICE_TYPE_PAD;
            case PRODUCT_TYPE_TV:
                return DEVICE_TYPE_TV;
            default:
                return DEVICE_TYPE_PHONE;
        }
    }

    /**
     * 语言
     *
     * @return 带地区的语言
     */
    public static String getLanguage() {
        // Example: an English locale for the US gives "en-US"; a locale with no country gives
        // "en-".
        return Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
    }

    /**
     * 机型
     *
     * @return 对应的机型
     */
    public static String getModel() {
        // Build.PRODUCT is used only when MODEL is null or empty.
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            return model;
        }
        return Build.PRODUCT;
    }

    /**
     * 当前系统
     *
     * @return 系统的Rom版本
     */
    public static String getRomVersion() {
        String display = Build.DISPLAY;
        if (!TextUtils.isEmpty(display)) {
            return display;
        }
        return Build.PRODUCT;
    }

    /**
     * 系统
     *
     * @return 当前的魔法系统版本
     */
    public static String getSysVersion() {
        // Returns an empty string when the property is not set.
        return SystemPropertiesUtils.getProp(SYS_VERSION, "");
    }

    /**
     * 获取时区
     *
     * @return 形如+0800的时区偏移
     */
    @SuppressLint("DefaultLocale")
    public static String getTimeZone() {
        long referenceDate = System.currentTimeMillis();
        TimeZone timeZone = TimeZone.getDefault();

        // getOffset at the current instant includes any daylight saving in effect. Example:
        // UTC+5:30 is 19,800,000 ms, which gives 5 hours and 330 % 60 = 30 minutes, formatted as
        // "+0530". UTC-3:30 gives -3 and -30, which become "-0330" once the sign is taken from the
        // hour.
        int offsetHour = timeZone.getOffset(referenceDate) / 1000 / 60 / 60;
        int offsetMin = timeZone.getOffset(referenceDate) / 1000 / 60 % 60;

        String offsetHourSign = "";
        if (offsetHour >= 0) {
            offsetHourSign = "+";
        } else if (offsetHour < 0) {
            offsetHourSign = "-";
        }

        // Math.abs strips the signs so the single prefix carries them, and %02d pads each part to
        // two digits, so UTC+0 gives "+0000".
        return String.format("%s%02d%02d", offsetHourSign, Math.abs(offsetHour), Math.abs(offsetMin));
    }

    /**
     * udid
     *
     * @return 当前设备的UDID
     */
    public static String getUdid() {
        try {
            // The class and method are resolved by name at runtime, so this code still loads where
            // that class is absent. Each caught reflection failure is logged and yields an empty
            // string.
            Class<?> clazz = Class.forName(BUILD_EX);
            Method getUdid = clazz.getDeclaredMethod(GET_UDID_METHOD);
            Object udid = getUdid.invoke(clazz);
            // A null or non-String return also yields an empty string, so callers never receive
            // null from this method.
            if (udid instanceof String) {
                return (String) udid;
            }
            return "";
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | SecurityException
                | ClassNotFoundException e) {
            LOG.error("method getUdid, get uid failed ", e);
            return "";
        }
    }
}
