/*
 * Builds the common request headers that describe the device and the calling app. The device and
 * app values are looked up once, lazily, on the first toMap call and cached in fields. Each toMap
 * call then returns a new ordered map of those values plus a fresh trace id, and adds the demo
 * flag header only when the vendor value equals "demo" ignoring case.
 */
package com.hihonor.intellianalytics.unifiedaccess.base;

import com.hihonor.intellianalytics.utils.EnvironmentUtil;
import com.hihonor.intellianalytics.utils.log.RunLog;
import com.hihonor.intellianalytics.utils.terminal.AppUtil;
import com.hihonor.intellianalytics.utils.terminal.DeviceUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AccessHeader {
    /**
     * Public so AbstractAccessMethod can read the trace id back from the header map for logging.
     */
    public static final String KEY_TRACE_ID = "x-trace-id";

    private static final String TAG = AccessHeader.class.getSimpleName();
    private String deviceId;
    private String appPkgName;
    private String appVersion;
    private String deviceName;

    private String sysVersion;
    private String deviceType;

    private String userType;
    private String vendorDemo;

    /**
     * volatile makes the write of true, done after initParams, publish the cached fields to other
     * threads that then skip the lock.
     */
    private volatile boolean isInit = false;
    private final Object initLock = new Object();

    /**
     * 将设备类型转换为首字母大写
     *
     * @return 首字母大写的设备类型
     */
    private String getDeviceType() {
        String deviceType = DeviceUtil.getDeviceType();
        // A null device type would throw NullPointerException in this switch.
        switch (deviceType) {
            case "phone":
                return "Phone";
            case "pad":
                return "Pad";
            case "tv":
                return "Tv";
            default:
                // Other values, e.g. "watch", pass through unchanged.
                return deviceType;
        }
    }

    private void init() {
        // The first check skips the lock once initialized; the second, inside the lock, stops two
        // threads from both running initParams.
        if (!isInit) {
            synchronized (initLock) {
                if (!isInit) {
                    initParams();
                    // Set only after initParams finishes, so if it throws, the flag stays false
                    // and the next call retries.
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
        userType = DeviceUtil.getUserType();
        vendorDemo = DeviceUtil.getVendorValue();
    }

    /**
     * 转为map
     *
     * @return map
     */
    public Map<String, String> toMap() {
        init();

        // LinkedHashMap keeps insertion order, so the headers come out in the order they are
        // added.
        Map<String, String> headersMap = new LinkedHashMap<>();
        headersMap.put("x-udid", deviceId);
        headersMap.put("x-app-pkg", appPkgName);
        headersMap.put("x-app-version", appVersion);
        headersMap.put("x-device-model", deviceName);
        headersMap.put("x-sys-version", sysVersion);
        headersMap.put("x-device-type", deviceType);
        headersMap.put("x-beta-flag", userType);

        // Random UUID, a dash, then epoch milliseconds; it is new on every call.
        String traceID = UUID.randomUUID().toString() + "-" + System.currentTimeMillis();
        headersMap.put(KEY_TRACE_ID, traceID);
        // Logs only the length of the id; a null deviceId would throw NullPointerException here.
        RunLog.i(TAG, "udid.length:" + deviceId.length());

        if ("demo".equalsIgnoreCase(vendorDemo)) {
            headersMap.put("x-demo-flag", vendorDemo);
        }
        return headersMap;
    }
}
