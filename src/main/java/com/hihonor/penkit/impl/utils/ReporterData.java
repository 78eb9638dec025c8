/*
 * Builds a JSON-shaped monitoring string for one whiteboard API call. It holds the caller's
 * package name, the installed version name of the stylus package, the API name, the matching
 * duration from PerformanceRecorder, and a result code. The apiName picks which recorded duration
 * is used, and any other name reports 0. Null input yields an empty string, and a failed version
 * lookup yields an empty version.
 */
package com.hihonor.penkit.impl.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * ReporterData.
 *
 */
public class ReporterData {
    public static final String API_NAME_OF_SAVE = "save";
    public static final String API_NAME_OF_LOAD = "load";
    public static final String API_NAME_OF_CLEAR = "clear";
    public static final int API_REPORTER_SUCCESS = 0;
    public static final int API_CLEAR_FAIL = -1;
    public static final int API_LOAD_FAIL = -2;
    public static final int API_SAVE_FAIL = -3;
    private static final String TAG = "ReporterData";
    /**
     * Placeholders in order: package, version, apiName, costTime, result. The service field is
     * fixed text.
     */
    private static final String DEFAULT_REPORT_FORMAT =
            "{\"package\":\"%s\",\"service\":\"com.hihonor.featurelayer.sharedfeature.stylus\",\"version\":\"%s\","
                    + "\"apiName\":\"%s\",\"costTime\":%d,\"result\":%d}";
    private static final String HONOR_PEN_KIT_APK_PACKAGE_NAME = "com.hihonor.featurelayer.sharedfeature.stylus";

    private ReporterData() {
    }

    /**
     * 拼接白板api的监测数据，格式如下：
     * {"package":\"com.example.saveformat\",
     * "version":"11.0.0.44",
     * "service":"com.hihonor.featurelayer.sharedfeature.stylus",
     * "apiName":"clear/load/save",
     * "costTime":350,
     * "result":0}
     * 其中result各含义为:
     * 0：调用成功
     * -1：clear接口调用失败
     * -2：load接口调用失败
     * -3：save接口调用失败
     *
     * @param context 上下文
     * @param apiName 上报api
     * @param result  接口是否调用成功
     * @return String 已经拼接好的checkResult
     */
    public static String apiReporterFormat(Context context, String apiName, int result) {
        // After logging, a null context or apiName yields an empty string rather than a report.
        if (context == null || apiName == null) {
            Logger.e(TAG, "context or apiName is error");
            return "";
        }

        long costTime = 0;
        // The String switch compares with equals. A name other than the three constants leaves
        // costTime at 0.
        switch (apiName) {
            case API_NAME_OF_SAVE:
                costTime = PerformanceRecorder.getSaveTime();
                break;
            case API_NAME_OF_LOAD:
                costTime = PerformanceRecorder.getLoadTime();
                break;
            case API_NAME_OF_CLEAR:
                costTime = PerformanceRecorder.getClearTime();
                break;
            default:
                break;
        }
        String packageName = context.getPackageName();
        String version = getPenKitVersionName(HONOR_PEN_KIT_APK_PACKAGE_NAME);
        // Locale.ENGLISH keeps the %d numbers in ASCII digits whatever the device locale. Example
        // result: {"package":"com.example.app",...,"apiName":"save","costTime":350,"result":0}.
        return String.format(
                Locale.ENGLISH, DEFAULT_REPORT_FORMAT, packageName, version, apiName, costTime, result);
    }

    private static String getPenKitVersionName(String apkPackageName) {
        // An empty string is returned for an empty package name, a null module context, a null
        // PackageInfo, or a package that is not installed.
        String versionName = "";
        if (TextUtils.isEmpty(apkPackageName)) {
            return versionName;
        }
        Context context = Utils.getStylusModuleContext();
        if (context == null) {
            return versionName;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo;
            // Flags 0 request only the basic PackageInfo fields, which include versionName.
            packageInfo = pm.getPackageInfo(apkPackageName, 0);
            if (packageInfo == null) {
                return versionName;
            }
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "catch NameNotFoundException");
        }
        return versionName;
    }
}
