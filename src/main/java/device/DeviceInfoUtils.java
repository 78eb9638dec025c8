/*
 * Reads device identifiers (Android ID, SIM operator MCC/MNC, telephony device ID and hardware
 * serial) from the application context supplied by ContextUtils. Each method that reads a context
 * checks it for null first and returns an empty string or empty pair, logging the reason through
 * ImageInfo2. The telephony and serial lookups catch Throwable, so permission or platform failures
 * also yield empty results. getSerialNumber falls back to the private getBuildSerial when the
 * legacy serial field is unusable.
 */
package device;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.hihonor.hianalytics.healthstat.ImageInfo2;

/**
 * 获取系统信息的工具类
 */
public class DeviceInfoUtils {
    /**
     * 获取android id
     *
     * @return id
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        Context context = ContextUtils.getContext();
        if (context == null) {
            ImageInfo2.error("OSUtils", "getAndroidID context null");
            return "";
        }
        String value = Settings.Secure.getString(context.getContentResolver(), "android_id");
        ImageInfo2.debug("OSUtils", "getAndroidID value=" + value);
        return value;
    }


    /**
     * 获取mcc 和 mnc
     *
     * @return Pair<mcc, mnc>，键值为mcc,mnc
     */
    public static Pair<String, String> getMccAndMnc() {
        Context context = ContextUtils.getContext();
        if (context == null) {
            ImageInfo2.error("OSUtils", "getMccAndMnc context null");
            return new Pair<>("", "");
        }
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                ImageInfo2.error("OSUtils", "getMccAndMnc tm null");
                return new Pair<>("", "");
            }
            int simStatus = tm.getSimState();
            // Only a ready SIM is accepted; any other state returns the empty pair before the
            // operator is read.
            if (simStatus != TelephonyManager.SIM_STATE_READY) {
                ImageInfo2.debug("OSUtils", "getMccAndMnc illegal simState=" + simStatus);
                return new Pair<>("", "");
            }
            String numeric = tm.getNetworkOperator();
            // The literal text "null" is treated the same as an empty operator string.
            if (TextUtils.isEmpty(numeric) || TextUtils.equals(numeric, "null")) {
                ImageInfo2.debug("OSUtils", "getMccAndMnc illegal operator=" + numeric);
                return new Pair<>("", "");
            }

            // The first three digits are the MCC and the rest the MNC, so "46001" gives mcc "460"
            // and mnc "01". Strings of three characters or fewer skip this branch and reach the
            // empty pair at the end.
            if (numeric.length() > 3) {
                String mcc = numeric.substring(0, 3);
                String mnc = numeric.substring(3);
                ImageInfo2.debug("OSUtils", "getMccAndMnc mcc=" + mcc + ",mnc=" + mnc);
                return new Pair<>(mcc, mnc);
            }
        } catch (Throwable e) {
            // Any failure while querying telephony, including a thrown Error, ends in the same
            // empty pair as the invalid-state cases.
            ImageInfo2.error("OSUtils", "getMccAndMnc failE=" + ContextUtils.getExceptionInfo(e));
        }
        return new Pair<>("", "");
    }


    /**
     * 获取imei号
     *
     * @return imei号
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        String value = "";
        Context context = ContextUtils.getContext();
        if (context != null) {
            try {
                TelephonyManager tm =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm == null) {
                    ImageInfo2.error("OSUtils", "getPhon tm null");
                    return value;
                }
                // A failure here, such as a SecurityException when phone-state permission is not
                // granted, is caught below and returns an empty string.
                value = tm.getDeviceId();
                ImageInfo2.debug("OSUtils", "getPhon deviceId=" + value);
                return value;
            } catch (Throwable e) {
                ImageInfo2.error("OSUtils", "getPhon failE=" + ContextUtils.getExceptionInfo(e));
                return "";
            }
        } else {
            ImageInfo2.error("OSUtils", "getPhon context null");
        }
        return value;
    }

    /**
     * The annotation only silences the lint API-level check; on a runtime without Build.getSerial
     * the call fails and the Throwable catch returns an empty string.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static String getBuildSerial() {
        String value = "";

        // The context is only tested for null here and is not otherwise used by the serial read.
        if (ContextUtils.getContext() != null) {
            try {
                value = Build.getSerial();
                ImageInfo2.debug("OSUtils", "getSerial sn=" + value);
                return value;
            } catch (Throwable e) {
                ImageInfo2.error("OSUtils", "getSerial failE=" + ContextUtils.getExceptionInfo(e));
                return "";
            }

        } else {
            ImageInfo2.error("OSUtils", "getSerial context null");
            return value;
        }

    }

    /**
     * 获取硬件序列号
     *
     * @return 硬件序列号
     */
    public static String getSerialNumber() {
        String serial = Build.SERIAL;
        // The legacy field wins when it holds a real value; blank or any case of "unknown" falls
        // through to the newer API.
        if (!TextUtils.isEmpty(serial) && !serial.equalsIgnoreCase("unknown")) {
            ImageInfo2.debug("OSUtils", "getSerialNumber value=" + serial);
            return serial;
        }

        return getBuildSerial();
    }
}
