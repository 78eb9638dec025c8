/*
 * Checks for speech engines through PackageManager. One path looks up a given package and tells
 * whether it ships a named split APK. The other lists every installed service that answers the
 * text-to-speech service intent and tests for either of two fixed engine package names.
 */
package com.hihonor.intelligent.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.hihonor.intelligent.voicekit.VoiceKitContext;

import java.util.ArrayList;
import java.util.List;

/**
 * plugin util.
 *
 */

public class PluginUtil {
    private static final String TAG = "PluginUtil";

    private static final String HONOR_TTS_ENGINE = "com.hihonor.aipluginengine";

    private static final String HONOR_TTS_NEW_ENGINE = "com.hihonor.voiceengine";

    private PluginUtil() {
    }


    /**
     * 检查tts插件是否存在
     *
     * @param context 上下文
     * @return true：插件存在，false：插件不存在
     */
    public static boolean checkPlugin(Context context, String pkgName, String splitName) {

        // Any missing input returns false before the package manager is consulted.
        if (context == null || TextUtils.isEmpty(splitName) || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);

            if (appInfo != null && appInfo.splitNames != null) {
                // The match is exact and case-sensitive, and a package with no split names, or one
                // that is not installed, also yields false.
                for (String name : appInfo.splitNames) {
                    if (splitName.equals(name)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException exp) {
            com.hihonor.intelligent.voicesdk.adapter.LogUtil.error(TAG, "voiceengine pkg not found");
        }

        return false;
    }


    /**
     * 获取已安装引擎
     */
    @SuppressLint({"WrongConstant", "QueryPermissionsNeeded"})
    private static List<String> getInstalledTtsEngine() {
        // 通过PackageManager获取已安装TTS引擎的包名
        List<String> packageNames = new ArrayList<>();
        Intent intent = new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
        // The package manager is taken from the context held by the VoiceKitContext singleton
        // rather than from a caller argument.
        PackageManager pm = VoiceKitContext.getInstance().getContext().getPackageManager();
        int flag = PackageManager.GET_SERVICES;
        List<ResolveInfo> availableEngines = pm.queryIntentServices(intent, flag);

        for (ResolveInfo service : availableEngines) {
            ServiceInfo serviceInfo = service.serviceInfo;
            // Entries without service info are skipped, and a package that declares several TTS
            // services is added once per service.
            if (serviceInfo != null) {
                packageNames.add(serviceInfo.packageName);
            }
        }
        return packageNames;
    }

    /**
     * 当前是否存在平台TTS引擎
     *
     * @return boolean
     */
    public static boolean isExistHonorEngine() {
        List<String> installedTtsEngine = getInstalledTtsEngine();
        // Returns true when either engine package appears among the installed TTS services.
        return installedTtsEngine.contains(HONOR_TTS_ENGINE)
                || installedTtsEngine.contains(HONOR_TTS_NEW_ENGINE);
    }


}
