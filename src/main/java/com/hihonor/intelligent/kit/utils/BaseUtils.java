/*
 * Clears or checks a cached access-token entry kept in a per-process SharedPreferences file, and
 * offers a null-or-empty string check. Both public token methods derive the file name "IA_config_"
 * plus the current process name and the key "authByPki_accessToken_" plus the given ak. They then
 * open the file through getSharedPreferences, which prefers device-protected storage and returns
 * an empty Optional when the file cannot be opened. The process name is looked up once and cached
 * in a static field shared by these calls.
 */
package com.hihonor.intelligent.kit.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hihonor.intellianalytics.utils.EnvironmentUtil;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.util.StringUtil;

import java.util.Optional;

/**
 * 配置基类
 *
 */
public class BaseUtils {
    private static final String TAG = "BaseUtils";

    /**
     * An empty value means the name has not been looked up yet; getCurrentProcessName fills it
     * lazily.
     */
    private static String currentProcessName = "";

    /**
     * 获取当前进程名称
     *
     * @return 获取当前进程名称
     */
    private static String getCurrentProcessName() {
        // Application.getProcessName is queried only while the cached value is still empty, so
        // later calls reuse the first non-empty result.
        if (TextUtils.isEmpty(currentProcessName)) {
            currentProcessName = Application.getProcessName();
        }
        LogUtil.info(TAG, "CurrentProcessName: " + currentProcessName);
        return currentProcessName;
    }

    /**
     * 获取sp
     *
     * @param context   appContext
     * @param sharePref sp名字
     * @return sp
     */
    private static Optional<SharedPreferences> getSharedPreferences(Context context,
        String sharePref) {
        // A null context yields an empty Optional, which callers treat as preferences being
        // unavailable.
        if (context == null) {
            LogUtil.error(TAG, "context is null at getSharedPreferences");
            return Optional.empty();
        }
        Context storageContext = context.createDeviceProtectedStorageContext();

        // If no device-protected context is returned, the original context is used, so the file
        // then lives in the default storage area.
        if (storageContext == null) {
            LogUtil.error(TAG, "storageContext is null at getSharedPreferences");
        } else {
            context = storageContext;
        }
        SharedPreferences sharedPreferences = null;
        // An IllegalStateException is logged and swallowed, leaving the result null, which becomes
        // an empty Optional.
        try {
            sharedPreferences = context.getSharedPreferences(sharePref, Context.MODE_PRIVATE);
        } catch (IllegalStateException e) {
            LogUtil.error(TAG, "getSharedPreferences occur IllegalStateException");
        }

        return Optional.ofNullable(sharedPreferences);
    }

    /**
     * 判定string为空
     *
     * @param input 入参string
     * @return 为空的判定
     */
    public static final boolean isEmpty(String input) {
        // Only null or zero length counts as empty; " " returns false.
        return input == null || input.length() == 0;
    }

    /**
     * 清除缓存的access_token
     *
     * @param ak AK
     */
    public static void initAccessToken(String ak) {
        // Only deletes the entry and never stores a token: in process "p" with ak "k" it removes
        // key "authByPki_accessToken_k" from file "IA_config_p".
        Context context = EnvironmentUtil.getAppContext();
        String currentProcessName = getCurrentProcessName();
        String sp = "IA_config_" + currentProcessName;
        String key = "authByPki_accessToken_" + ak;
        removePrefString(context, sp, key);
    }

    /**
     * 是否存在缓存的access_token
     *
     * @param ak token key
     * @return 结果
     */
    public static boolean isNeedRemoveCachedToken(String ak) {
        Context context = EnvironmentUtil.getAppContext();
        String currentProcessName = getCurrentProcessName();

        String sp = "IA_config_" + currentProcessName;
        SharedPreferences preferences = getSharedPreferences(context, sp).orElse(null);
        // Returns false both when the file cannot be opened and when no token is stored.
        if (preferences == null) {
            LogUtil.error(TAG, "preferences is null at storePrefString");
            return false;
        }
        String key = "authByPki_accessToken_" + ak;
        String value = preferences.getString(key, "");
        LogUtil.info(TAG, "value isEmpty: " + StringUtil.isEmpty(value));

        // A stored empty string counts the same as an absent key, so it also yields false.
        return !StringUtil.isEmpty(value);
    }

    /**
     * Returns the result of the synchronous commit, or false when the preferences file cannot be
     * opened.
     */
    private static boolean removePrefString(Context context, String sp, String key) {
        SharedPreferences preferences = getSharedPreferences(context, sp).orElse(null);
        if (preferences == null) {
            LogUtil.error(TAG, "preferences is null at storePrefString");
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        return editor.commit();
    }
}
