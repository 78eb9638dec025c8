/*
 * Builds the voice sdk configuration. creator fills a new Endpoint with a fixed time zone and
 * locale, the default locale's country, a timestamp, and device and app details. It then wraps the
 * Endpoint in a config whose mode starts at 0. The two private helpers supply the timestamp and
 * the package version code.
 */
package com.hihonor.intelligent.voicesdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.hihonor.intellianalytics.utils.terminal.DeviceUtil;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Configuration of the voice sdk, holding the endpoint description and the working mode.
 */
public class VoiceSdkConfig {
    private static final String TAG = "VoiceSdkConfig";

    private Endpoint endpoint;

    /**
     * Starts at 0, the value of VoiceSdkMode.CLOUD; creator leaves it unchanged, so another mode
     * needs setMode.
     */
    private int mode = 0;

    /**
     * Creates the voice sdk config with the endpoint filled from the device.
     *
     * @param context the caller application or service context.
     * @return VoiceSdkConfig instance.
     */
    public static VoiceSdkConfig creator(Context context) {
        Endpoint endpoint = new Endpoint();
        // Time Zone
        endpoint.setTimeZone("+0900");
        // Country/Region code
        endpoint.setCountryCode(Locale.getDefault().getCountry());
        // Fixed value, independent of the device locale that supplies the country code above.
        endpoint.setLocale("zh-CN");
        // The timestamp is taken once, at creation, and nothing in this class refreshes it.
        endpoint.setLocalTime(getFormatTime());

        // Set before the getter chains below, which read Device and Base.
        endpoint.setDevice(new Endpoint.Device());
        endpoint.getDevice().setBase(new Endpoint.Device.Base());
        // The long version code is turned into text, so a failed package lookup gives "0".
        endpoint.getDevice().getBase().setAppVersion(String.valueOf(getVersionCode(context)));
        endpoint.getDevice().getBase().setSysVersion(DeviceUtil.getSysVersion());
        endpoint.getDevice().getBase().setDeviceType(DeviceUtil.getDeviceType());
        endpoint.getDevice().getBase().setDeviceId(DeviceUtil.getUdid());
        endpoint.getDevice().getBase().setDeviceModel(Build.MODEL);
        endpoint.getDevice().getBase().setBrand(Build.BRAND);

        // Presentation, Location and DeveloperOption are attached as new empty objects; none of
        // their fields is set here.
        endpoint.getDevice().setPresentation(new Endpoint.Device.Presentation());
        endpoint.getDevice().getPresentation().setLocation(new Endpoint.Device.Presentation.Location());
        endpoint.getDevice().getPresentation().setDeveloperOption(new Endpoint.Device.DeveloperOption());

        VoiceSdkConfig config = new VoiceSdkConfig();
        config.setEndpoint(endpoint);
        return config;
    }

    private static String getFormatTime() {
        // Digits only with no separators, in the +0900 zone the endpoint claims, e.g.
        // 20240102030405678 for 03:04:05.678; 17 characters.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
        // The Calendar only turns the current millis into a Date; the formatter's +09:00 zone
        // decides the digits.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        Date date = cal.getTime();
        return simpleDateFormat.format(date);
    }

    /**
     * get client version code
     *
     * @return app versionCode
     */
    private static long getVersionCode(Context context) {
        // Stays 0 when the package cannot be found, so the caller gets 0 instead of an exception.
        long versionCode = 0L;
        PackageManager pm = context.getPackageManager();
        try {
            // Flags 0 asks for no extra package details; only the version code is read.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(TAG, "get versionName error");
        }
        return versionCode;
    }

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public int getMode() {
        return mode;
    }

    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
