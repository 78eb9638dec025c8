/*
 * Answers questions about installed packages through the platform PackageManager and the app's
 * assets. It checks whether a package is an enabled system app, whether this app is the sound
 * recorder, whether the voice engine declares a high enough compatibility version, and whether a
 * loading-animation asset is bundled. The boolean checks return false on null input or a failed
 * lookup.
 */
package app.pelrivex.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import app.qualanex.VoiceLogger;

public class PackageUtils {

    /**
     * Throws on a null context; the caller in this class checks for null first.
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 获取应用的启用状态
     *
     * @param packageManager 包管理器
     * @param pkgName packageName
     * @return 是否启用
     */
    public static boolean isPackageEnabled(PackageManager packageManager, String pkgName) {
        if (packageManager == null || TextUtils.isEmpty(pkgName)) {
            VoiceLogger.logError("PelriVex-PackageUtils", " pkgName is empty: " + pkgName);
            return false;
        }
        try {
            ApplicationInfo ai = packageManager.getApplicationInfo(pkgName, 0);
            // True only for a package flagged as a system app or an updated system app that is
            // also enabled; an enabled app installed by the user yields false.
            return ai != null
                    && (ai.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0
                    && ai.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            VoiceLogger.logError("PelriVex-PackageUtils", pkgName + " NameNotFoundException.");
        }
        return false;
    }

    public static boolean isSoundRecorderApp(Context context) {
        if (context == null) {
            return false;
        }

        String packageName = getPackageName(context);
        if ("com.hihonor.soundrecorder".equals(packageName)) {
            return true;
        }
        return false;
    }

    public static boolean isVoiceEngineCompatible(Context context) {
        if (context == null) {
            VoiceLogger.logError("PelriVex-PackageUtils", "isSupportAsrToAstPair context is null");
            return false;
        }

        int compatibility_version = 0;
        try {
            // Reads the voice engine's manifest meta-data; the GET_META_DATA flag is needed,
            // because without it metaData is null and the check fails.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo("com.hihonor.voiceengine", PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                // Bundle.getInt yields 0 when the key is absent, so a voice engine without the
                // entry counts as incompatible.
                compatibility_version = applicationInfo.metaData.getInt("apk_compatibility_version");
            } else {
                Log.e("PelriVex-PackageUtils", "get voiceengine metadata fail, info error");
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PelriVex-PackageUtils", "get hishare metadata fail");
            return false;
        }

        // Any version of 1 or above passes.
        if (compatibility_version >= 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The flowing loading animation is supported when its background (the variant the summary
     * view loads) ships in the app's assets; otherwise the caller falls back to the star animation.
     */
    public static boolean isSupportFlowLoading(Context context) {
        if (context == null) {
            return false;
        }
        // Opening the stream is the existence check: try-with-resources closes it at once, and a
        // missing asset throws IOException, which is reported as unsupported.
        try (InputStream in = context.getAssets().open("pelrivex/aianim/flow_streamer_loading_bg_new.webm")) {
            return in != null;
        } catch (IOException e) {
            VoiceLogger.logError("PelriVex-PackageUtils", "flow loading background not found");
            return false;
        }
    }
}
