/*
 * Builds the common HTTP header map sent with voice-access requests. Device and app values are
 * read once, on the first toMap call, and cached. The country code and trace id are computed on
 * every call, so each map gets a new trace id.
 */
package com.hihonor.voiceaccess.base;

import android.text.TextUtils;

import com.hihonor.voiceaccess.url.AccessUrlManager;
import com.hihonor.voiceaccess.utils.EnvironmentUtil;
import com.hihonor.voiceaccess.utils.terminal.AppUtil;
import com.hihonor.voiceaccess.utils.terminal.DeviceUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 封装HttpRequest Header
 */
public class AccessHeader {
    public static final String KEY_TRACE_ID = "x-trace-id";

    public static final String KEY_UDID = "x-udid";

    public static final String KEY_TOKEN = "x-token";

    private static final String TAG = "AccessHeader";

    private String deviceId;

    private String appPkgName;

    private String appVersion;

    private String deviceName;

    private String sysVersion;

    private String deviceType;

    /**
     * Volatile so threads that see true also see the fields written by initParams before it.
     */
    private volatile boolean isInit = false;

    private final Object initLock = new Object();

    /**
     * Capitalizes the three known lowercase types; any other value is passed through unchanged.
     */
    private String getDeviceType() {
        String devType = DeviceUtil.getDeviceType();
        switch (devType) {
            case "phone":
                devType = "Phone";
                break;
            case "pad":
                devType = "Pad";
                break;
            case "tv":
                devType = "Tv";
                break;
            default:
                break;
        }
        return devType;
    }

    private void init() {
        if (!isInit) {
            // Double-checked locking: the second check stops a thread that waited on the lock from
            // initializing again.
            synchronized (initLock) {
                if (!isInit) {
                    initParams();
                    isInit = true;
                }
            }
        }
    }

    private void initParams() {
        deviceId = DeviceUtil.getUdid();
        appPkgName = AppUtil.getCurrentPkgName(EnvironmentUtil.getAppContext());
        appVersion = AppUtil.getCurrentVersionName(EnvironmentUtil.getAppContext());
        deviceName = DeviceUtil.getDeviceName();
        sysVersion = DeviceUtil.getSysVersion();
        deviceType = getDeviceType();
    }

    public Map<String, String> toMap() {
        init();
        // LinkedHashMap keeps the headers in insertion order.
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put(KEY_UDID, deviceId);
        headers.put("x-app-pkg", appPkgName);
        headers.put("x-app-version", appVersion);
        headers.put("x-device-model", deviceName);
        headers.put("x-sys-version", sysVersion);
        headers.put("x-device-type", deviceType);
        String countriesOrAreas = AccessUrlManager.getInstance().getCountriesOrAreas();
        // The country header is left out entirely when the value is empty or null.
        if (!TextUtils.isEmpty(countriesOrAreas)) {
            headers.put("x-country-code", countriesOrAreas);
        }
        // A random UUID joined by "-" to the current epoch milliseconds.
        headers.put(KEY_TRACE_ID, UUID.randomUUID().toString() + "-" + System.currentTimeMillis());
        return headers;
    }
}
