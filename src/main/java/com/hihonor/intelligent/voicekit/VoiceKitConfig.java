/*
 * Builds the request description that the wrappers attach to cloud calls. It holds an Endpoint
 * with locale, country, time and device details, plus two strings taken from the init bundle.
 * creator is the only place these values are filled. The getters return them as stored, and
 * setEndpoint can replace the endpoint.
 */
package com.hihonor.intelligent.voicekit;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorbebex.docaikit.util.DeviceUtil;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.util.StringUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class VoiceKitConfig {
    private static final String TAG = "VoiceKitConfig";
    private Endpoint endpoint;
    /**
     * Value of the PRE_SECRET init key; empty when the key is absent or no bundle was given.
     */
    private String publicSecret;
    /**
     * Value of SYSTEM_VERSION, empty by default. It is kept here even when it is not copied into
     * the endpoint.
     */
    private String sysVersion;

    /**
     * creator
     *
     * @param context context
     * @param parameter parameter
     * @return VoiceKitConfig
     */
    public static VoiceKitConfig creator(Context context, Bundle parameter) {
        // Time zone and locale are fixed, while the country comes from the device's default
        // locale. For example, a device set to en_US gives country US, but the locale stays zh-CN.
        Endpoint endpoints = new Endpoint();
        endpoints.setTimeZone("+0900");
        endpoints.setCountryCode(Locale.getDefault().getCountry());
        endpoints.setLocale("zh-CN");
        endpoints.setLocalTime(getFormatTime());
        // Each nested object is created before its setters are called through the getter chain.
        endpoints.setDevice(new Endpoint.Device());
        endpoints.getDevice().setBase(new Endpoint.Device.Base());
        // The app version is the caller's long version code as text, or "0" when the package
        // lookup fails.
        endpoints.getDevice().getBase().setAppVersion(String.valueOf(getVersionCode(context)));
        endpoints.getDevice().getBase().setSysVersion(DeviceUtil.getSysVersion());
        endpoints.getDevice().getBase().setDeviceType(DeviceUtil.getDeviceType());
        endpoints.getDevice().getBase().setDeviceId(DeviceUtil.getUdid());
        endpoints.getDevice().getBase().setDeviceModel(Build.MODEL);
        endpoints.getDevice().getBase().setBrand(Build.BRAND);

        endpoints.getDevice().setPresentation(new Endpoint.Device.Presentation());
        endpoints.getDevice().getPresentation().setLocation(new Endpoint.Device.Presentation.Location());
        endpoints.getDevice().getPresentation().setDeveloperOption(new Endpoint.Device.DeveloperOption());

        String publicSecret = "";
        String sysVersion ="";
        if (parameter != null) {
            // A non-empty deviceUuid is added; otherwise the field is left as created.
            String deviceUuid = parameter.getString("deviceUuid", "");
            if (!TextUtils.isEmpty(deviceUuid)) {
                endpoints.getDevice().getBase().setDeviceUuid(deviceUuid);
            }
            publicSecret = parameter.getString("PRE_SECRET", "");
            sysVersion = parameter.getString("SYSTEM_VERSION", "");
            // SYSTEM_VERSION replaces the DeviceUtil system version only when PRE_SECRET is
            // non-empty. Without it, DeviceUtil's value stays even if SYSTEM_VERSION is given.
            if (StringUtil.isNotEmpty(publicSecret)) {
                endpoints.getDevice().getBase().setSysVersion(sysVersion);
            }
        }
        VoiceKitConfig sdkConfig = new VoiceKitConfig();
        sdkConfig.setEndpoint(endpoints);
        sdkConfig.publicSecret = publicSecret;
        sdkConfig.sysVersion = sysVersion;
        return sdkConfig;
    }

    /**
     * Returns a 17-character timestamp in the pattern yyyyMMddHHmmssSSS, in the +0900 zone the
     * endpoint claims. The hour field is 00 to 23.
     */
    private static String getFormatTime() {
        // A new SimpleDateFormat on each call, since that class is not thread-safe and must not be
        // shared.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ROOT);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Reads the long version code of the calling app's own package; getLongVersionCode requires
     * API level 28.
     */
    private static long getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {

            return packageManager.getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(TAG, "get versionName error");
            return 0L;
        }
    }

    /**
     * getEndpoint
     *
     * @return Endpoint
     */
    public Endpoint getEndpoint() {
        return endpoint;
    }

    /**
     * getPublicSecret
     *
     * @return String
     */
    public String getPublicSecret() {
        return publicSecret;
    }

    /**
     * getSysVersion
     *
     * @return String
     */
    public String getSysVersion() {
        return sysVersion;
    }

    /**
     * setEndpoint
     *
     * @param endpoints endpoints
     */
    public void setEndpoint(Endpoint endpoints) {
        this.endpoint = endpoints;
    }
}
