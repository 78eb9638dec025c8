/*
 * Answers whether optional features are present in two engine packages by reading each installed
 * package's ApplicationInfo through PackageManager. Plugin checks look for an exact name among the
 * package's split APK names, while the ASR checks read string values from the package's manifest
 * metadata. The combined isSupport helpers ask the AI engine first under its own plugin name and
 * the voice engine second under a different name, stopping at the first true. A lookup that fails
 * because a package is not installed logs an error and counts as unsupported.
 */
package com.hihonor.intelligent.voicesdk.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.text.TextUtils;

/**
 * 插件支持情况检查工具类.
 */
public class PluginUtils {

    /**
     * 引擎包名
     */
    private static final String AI_ENGINE_PACKAGE_NAME = "com.hihonor.aipluginengine";

    private static final String VOICE_ENGINE_PACKAGE_NAME = "com.hihonor.voiceengine";

    private static final String TAG = "PluginUtils";

    /**
     * Plugin names differ between the two packages for the same feature, so each constant is only
     * meaningful with the check method its name refers to.
     */
    public static final String DM_PLUGIN_IN_AI_ENGINE = "dialog";

    public static final String PERSONAL_TTS_PLUGIN_IN_AI_ENGINE = "voice_personal_tts";

    public static final String DM_PLUGIN_IN_VOICE_ENGINE = "intentionagent";

    public static final String NLU_PLUGIN = "nlu";

    public static final String IDS_PLUGIN = "ids";

    public static final String PERSONAL_TTS_PLUGIN_IN_VOICE_ENGINE = "personaltts";

    public static final String NLU_CENTRAL_CONTROL_PLUGIN_IN_AI_ENGINE = "central_control_nlu";

    public static final String NLU_CENTRAL_CONTROL_PLUGIN_IN_VOICE_ENGINE = "centralcontrolnlu";

    private PluginUtils() {
    }

    /**
     * Returns false for a null context, an empty plugin name, a package that is not installed, or
     * a package with no split names. Otherwise it returns true only when some split name equals
     * pluginName exactly, case-sensitively.
     */
    public static boolean checkPluginInAiEngine(Context context, String pluginName) {
        if (context != null && !TextUtils.isEmpty(pluginName)) {
            try {
                ApplicationInfo ai =
                        context.getPackageManager().getApplicationInfo(AI_ENGINE_PACKAGE_NAME, 0);
                if (ai == null || ai.splitNames == null) {
                    return false;
                }
                for (String name : ai.splitNames) {
                    if (pluginName.equals(name)) {
                        return true;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.error(TAG, "voiceengine pkg not found");
            }
        }
        return false;
    }

    /**
     * Same steps as checkPluginInAiEngine, against the voice engine package.
     */
    public static boolean checkPluginInVoiceEngine(Context context, String pluginName) {
        if (context != null && !TextUtils.isEmpty(pluginName)) {
            try {
                ApplicationInfo ai =
                        context.getPackageManager().getApplicationInfo(VOICE_ENGINE_PACKAGE_NAME, 0);
                if (ai == null || ai.splitNames == null) {
                    return false;
                }
                for (String name : ai.splitNames) {
                    if (pluginName.equals(name)) {
                        return true;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.error(TAG, "voiceengine pkg not found");
            }
        }
        return false;
    }

    public static boolean isAsrSupportInterfaceWithParam(Context context, boolean isInVoiceEngine) {
        // True selects the voice engine package, false the AI engine package.
        String packageName = isInVoiceEngine ? VOICE_ENGINE_PACKAGE_NAME : AI_ENGINE_PACKAGE_NAME;
        boolean isSupport = false;
        try {
            ApplicationInfo
                    ai = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            BaseBundle metadata = ai.metaData;
            if (metadata == null) {
                return false;
            }
            String version = metadata.getString("asr_update_version");
            if (version != null && version.contains("v1.0.0")) {
                isSupport = true;
            }

        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(TAG, "ai package name not found");
        }
        return isSupport;
    }

    public static boolean isSupportCentralControlNlu(Context context) {
        // Short-circuit order: the voice engine package is queried only when the AI engine check
        // returns false.
        return PluginUtils.checkPluginInAiEngine(context, PluginUtils.NLU_CENTRAL_CONTROL_PLUGIN_IN_AI_ENGINE)
            || PluginUtils.checkPluginInVoiceEngine(context, PluginUtils.NLU_CENTRAL_CONTROL_PLUGIN_IN_VOICE_ENGINE);
    }

    public static boolean isSupportDm(Context context) {
        return PluginUtils.checkPluginInAiEngine(context, PluginUtils.DM_PLUGIN_IN_AI_ENGINE)
            || PluginUtils.checkPluginInVoiceEngine(context, PluginUtils.DM_PLUGIN_IN_VOICE_ENGINE);
    }

    public static boolean isSupportDmInVoiceEngine(Context context) {
        return PluginUtils.checkPluginInVoiceEngine(context, PluginUtils.DM_PLUGIN_IN_VOICE_ENGINE);
    }

    public static boolean isSupportIdsInAiEngine(Context context) {
        return PluginUtils.checkPluginInAiEngine(context, PluginUtils.IDS_PLUGIN);
    }

    public static boolean isSupportIdsInVoiceEngine(Context context) {
        return PluginUtils.checkPluginInVoiceEngine(context, PluginUtils.IDS_PLUGIN);
    }

    /**
     * Checks the AI engine first and the voice engine only when the first did not show superasr in
     * asr_support_scence. Either package alone is enough, and a value like "offline,superasr"
     * matches because the test is a substring search.
     */
    public static boolean isSupportLocalAsr(Context context) {
        boolean isSupport = false;
        try {
            BaseBundle metadata = context.getPackageManager()
                    .getApplicationInfo(AI_ENGINE_PACKAGE_NAME, PackageManager.GET_META_DATA)
                    .metaData;
            // Missing metadata on the AI engine, like a missing package, continues to the voice
            // engine.
            String localAsr = metadata == null ? null : metadata.getString("asr_support_scence");
            isSupport = localAsr != null && localAsr.contains("superasr");
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(TAG, "ai package name not found");
        }
        if (isSupport) {
            return true;
        }
        // Reached when the AI engine lacked the value or was not installed; the result of this
        // lookup alone decides the return value.
        try {
            BaseBundle metadata =
                    context.getPackageManager()
                            .getApplicationInfo(VOICE_ENGINE_PACKAGE_NAME, PackageManager.GET_META_DATA)
                            .metaData;
            if (metadata == null) {
                return false;
            }
            String localAsr = metadata.getString("asr_support_scence");
            isSupport = localAsr != null && localAsr.contains("superasr");
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error(TAG, "voice package name not found");
        }
        return isSupport;
    }

    public static boolean isSupportNluInVoiceEngine(Context context) {
        return PluginUtils.checkPluginInVoiceEngine(context, PluginUtils.NLU_PLUGIN);
    }

    public static boolean isSupportPersonalTts(Context context) {
        return checkPluginInAiEngine(context, PERSONAL_TTS_PLUGIN_IN_AI_ENGINE)
                || checkPluginInVoiceEngine(context, PERSONAL_TTS_PLUGIN_IN_VOICE_ENGINE);
    }

    public static boolean isSupportPersonalTtsInAiPluginEngine(Context context) {
        return checkPluginInAiEngine(context, PERSONAL_TTS_PLUGIN_IN_AI_ENGINE);
    }

    public static boolean isSupportPersonalTtsInVoiceEngine(Context context) {
        return checkPluginInVoiceEngine(context, PERSONAL_TTS_PLUGIN_IN_VOICE_ENGINE);
    }
}
