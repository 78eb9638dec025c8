/*
 * Every value goes through the application context held by EnvironmentUtil, so until that context
 * is set each read answers "" or 0 and each write is silently dropped; writes use apply(), which
 * saves to disk in the background without reporting failure.
 */
package com.hihonor.intellianalytics.utils.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.intellianalytics.utils.EnvironmentUtil;

/**
 * Stand-in for the unified access SDK's small settings store (that part of the SDK is not in the
 * tree): keeps the stored access token per gateway and the times and messages that the PKI auth
 * uses to space out its retries, in the app's own shared preferences.
 */
public final class AccessConfigSpUtils {
    private static final String SP_NAME = "intelligent_access_config";
    private static final String KEY_TOKEN_PREFIX = "access_token_";
    private static final String KEY_PRE_APP_VERSION = "pre_app_version";
    private static final String KEY_PRE_CERT_INVALID_TIME = "pre_cert_invalid_time";
    private static final String KEY_PRE_CERT_INVALID_MSG = "pre_cert_invalid_msg";
    private static final String KEY_PRE_SEC_REQ_TIME = "pre_sec_req_time";

    private AccessConfigSpUtils() {
    }

    private static SharedPreferences sp() {
        Context context = EnvironmentUtil.getAppContext();
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        SharedPreferences sp = sp();
        return sp == null ? "" : sp.getString(key, "");
    }

    private static void putString(String key, String value) {
        SharedPreferences sp = sp();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    private static long getLong(String key) {
        SharedPreferences sp = sp();
        return sp == null ? 0L : sp.getLong(key, 0L);
    }

    private static void putLong(String key, long value) {
        SharedPreferences sp = sp();
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }

    public static String getAccessToken(String routerUrl) {
        return getString(KEY_TOKEN_PREFIX + routerUrl);
    }

    public static void storeAccessToken(String tokenInfo, String routerUrl) {
        putString(KEY_TOKEN_PREFIX + routerUrl, tokenInfo);
    }

    public static long getPreAppVersion() {
        return getLong(KEY_PRE_APP_VERSION);
    }

    public static void storePreAppVersion(long versionCode) {
        putLong(KEY_PRE_APP_VERSION, versionCode);
    }

    public static long getPreCertInvalidTime() {
        return getLong(KEY_PRE_CERT_INVALID_TIME);
    }

    public static void putPreCertInvalidTime(long time) {
        putLong(KEY_PRE_CERT_INVALID_TIME, time);
    }

    public static void putPreCertInvalidMsg(String msg) {
        putString(KEY_PRE_CERT_INVALID_MSG, msg);
    }

    public static long getPreSecReqTime() {
        return getLong(KEY_PRE_SEC_REQ_TIME);
    }

    public static void putPreSecReqTime(long time) {
        putLong(KEY_PRE_SEC_REQ_TIME, time);
    }
}
