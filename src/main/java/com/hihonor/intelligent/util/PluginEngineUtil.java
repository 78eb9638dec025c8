/*
 * Answers whether optional features are installed by querying the package manager. The two
 * split-name checks search the voice engine package's installed split names for an exact plugin
 * name. isSupportVoicePlugin applies that check to the name "voice". isSupportLocalAsr instead
 * reads the "asr_support_scence" metadata string from two packages in turn and looks for
 * "superasr". There is no shared state beyond constants, so any method can be called alone.
 */
package com.hihonor.intelligent.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Objects;

/**
 * 判断插件是否存在
 */
public class PluginEngineUtil {
    private static final String TAG = PluginEngineUtil.class.getSimpleName();
    /**
     * Both split-name checks look only inside this package, whatever plugin name is passed.
     */
    private static final String VOICE_ENGINE_PACKAGE_NAME = "com.hihonor.voiceengine";
    private static final String VOICE_PLUGIN = "voice";
    /**
     * The private constructor leaves the class as a holder of static methods.
     */
    private PluginEngineUtil() {
    }

    /**
     * 检查插件是否存在
     *
     * @param context    上下文
     * @param pluginName 插件名
     * @return 插件是否存在
     */
    public static boolean checkPlugin(Context context, String pluginName) {
        // A null context or a null or empty name returns false before the package manager is
        // touched.
        if (context == null || TextUtils.isEmpty(pluginName)) {
            return false;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    VOICE_ENGINE_PACKAGE_NAME, 0);
            // A null splitNames array means the package has no split APKs, which is reported as
            // the plugin being absent.
            if (appInfo != null && appInfo.splitNames != null) {
                for (String component : appInfo.splitNames) {
                    // The match is exact and case-sensitive: "voice" matches neither "Voice" nor
                    // "voice_v2".
                    if (pluginName.equals(component)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is logged and falls through to false rather than being rethrown.
            LogUtil.error(TAG, "VoiceEngine pkg not found");
        }
        return false;
    }

    /**
     * 检查插件是否存在
     *
     * @param context    上下文
     * @param pluginName 插件名
     * @return 插件是否存在
     */
    public static boolean checkPluginInVoiceEngine(Context context, String pluginName) {
        // Same guard, lookup and result as checkPlugin; only the log tag and message for a missing
        // package differ.
        if (context == null || TextUtils.isEmpty(pluginName)) {
            return false;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    VOICE_ENGINE_PACKAGE_NAME, 0);
            if (appInfo != null && appInfo.splitNames != null) {
                for (String component : appInfo.splitNames) {
                    if (pluginName.equals(component)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error("PluginUtils", "voiceengine pkg not found");
        }
        return false;
    }

    /**
     * true支持文本词图，反之false
     *
     * @param context Context
     * @return 返回真为支持，反之为不支持
     */
    public static boolean isSupportLocalAsr(Context context) {
        // Holds the first package's answer, so that the second package is read only when the first
        // did not report support.
        boolean isSupport = false;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo("com.hihonor.aipluginengine",
                    PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            // With no metadata, no scene is read, so the second package is still
            // consulted in that case.
            String scence = Objects.isNull(bundle) ? null : bundle.getString("asr_support_scence");
            // This is a substring match, so a value such as "superasr,other" counts as support.
            if (Objects.nonNull(scence) && scence.contains("superasr")) {
                isSupport = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(TAG, "ai package name not found");
        }
        if (isSupport) {
            return true;
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo("com.hihonor.voiceengine",
                    PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            // Unlike the first block, missing metadata here ends the method with false at once.
            if (Objects.isNull(bundle)) {
                return false;
            }
            String scence = bundle.getString("asr_support_scence");
            if (Objects.nonNull(scence) && scence.contains("superasr")) {
                isSupport = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(TAG, "voice package name not found");
        }
        // Returns true only if one of the two packages' values contains the marker. If both
        // packages are missing, it returns false after logging two errors.
        return isSupport;
    }

    /**
     * 查询是否支持语音插件
     *
     * @param context Context
     * @return 返回真为支持，反之为不支持
     */
    public static boolean isSupportVoicePlugin(Context context) {
        return PluginEngineUtil.checkPlugin(context, VOICE_PLUGIN);
    }
}
