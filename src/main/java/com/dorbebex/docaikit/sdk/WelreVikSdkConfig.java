/*
 * Builds the default request config. creator fills an Endpoint with a fixed time zone and locale,
 * the default country, a formatted local time, and device details from DeviceUtil and
 * android.os.Build. It then wraps the Endpoint in a new config whose mode starts as CLOUD. creator
 * needs a non-null Context because getVersionCode reads its package manager.
 */
package com.dorbebex.docaikit.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dorbebex.docaikit.bean.Endpoint;
import com.dorbebex.docaikit.logger.Logger;
import com.dorbebex.docaikit.logger.LoggerFactoryImpl;
import com.dorbebex.docaikit.util.DeviceUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * docai的配置
 */
public class WelreVikSdkConfig {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(WelreVikSdkConfig.class);

    private Endpoint endpoint;

    /**
     * Starts at WelreVikSdkMode.CLOUD (0). creator never changes it, so only setMode moves it to
     * another value.
     */
    private int mode = WelreVikSdkMode.CLOUD;

    /**
     * @param context 上下文
     * @return 初始化默认的配置
     */
    public static WelreVikSdkConfig creator(Context context) {
        Endpoint endpoint = new Endpoint();

        // A fixed offset string that matches the GMT+09:00 zone getFormatTime formats in, whatever
        // the device's own time zone is.
        endpoint.setTimeZone("+0900");

        // Taken from the JVM default locale, so it can be an empty string when that locale has no
        // country, even though the locale field below is fixed.
        endpoint.setCountryCode(Locale.getDefault().getCountry());

        endpoint.setLocale("zh-CN");
        // yyyyMMddHHmmssSSS格式
        endpoint.setLocalTime(getFormatTime());

        // Device and Base have to be created before their setters are reached through getDevice()
        // and getBase(); otherwise those chained calls would hit null.
        endpoint.setDevice(new Endpoint.Device());

        endpoint.getDevice().setBase(new Endpoint.Device.Base());
        // endpoint base开始
        endpoint.getDevice().getBase().setAppVersion(String.valueOf(getVersionCode(context)));

        endpoint.getDevice().getBase().setSysVersion(DeviceUtil.getSysVersion());

        endpoint.getDevice().getBase().setDeviceType(DeviceUtil.getDeviceType());
        // 设备id
        endpoint.getDevice().getBase().setDeviceId(DeviceUtil.getUdid());
        // device-model
        endpoint.getDevice().getBase().setDeviceModel(Build.MODEL);
        //device-brand
        endpoint.getDevice().getBase().setBrand(Build.BRAND);

        // device-presentation
        endpoint.getDevice().setPresentation(new Endpoint.Device.Presentation());
        // Location and DeveloperOption are attached empty, so later readers get objects with
        // default fields rather than null.
        endpoint.getDevice().getPresentation().setLocation(new Endpoint.Device.Presentation.Location());

        endpoint.getDevice().getPresentation().setDeveloperOption(new Endpoint.Device.DeveloperOption());

        WelreVikSdkConfig config = new WelreVikSdkConfig();
        config.setEndpoint(endpoint);
        return config;
    }

    private static String getFormatTime() {
        // yyyyMMddHHmmssSSS
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // Formats in GMT+09:00, not the device zone. For example, an instant of 12:00:00.000 UTC
        // yields hour 21, and the 17-digit string ends in 210000000.
        df.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        return df.format(c.getTime());
    }

    /**
     * @param context 上下文
     * @return 版本
     */
    private static long getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flag 0 asks for no extra package details. Only NameNotFoundException is caught, and
            // it maps to a version code of 0.
            return packageManager.getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            LOG.error("get versionName error");
            return 0;
        }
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
