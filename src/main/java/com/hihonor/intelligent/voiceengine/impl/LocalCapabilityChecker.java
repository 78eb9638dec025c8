/*
 * Answers whether a named local speech capability is available on the device by dispatching to a
 * per-name checker. The checkers are held in a static map built once at class load. Each checker
 * builds a fresh LocalStatuInfo carrying its name and a supported flag, using the shared
 * VoiceKitContext context to query installed text-to-speech services, plugin availability or
 * package metadata. Unknown names yield null, and the replication checker also returns null when
 * the voice engine package is not found.
 */
package com.hihonor.intelligent.voiceengine.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.util.PluginUtil;
import com.hihonor.intelligent.voiceengine.result.LocalStatuInfo;
import com.hihonor.intelligent.voicekit.VoiceKitContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalCapabilityChecker {

    private static final String TAG = "LocalCapabilityChecker";

    /**
     * Keys are the capability names callers pass in. The map is written only in the static block
     * below and is only read afterwards.
     */
    private static final Map<String, LocalCapabilityCheck> LOCAL_CAPABILITY_CHECKS = new HashMap<>();

    static {
        LOCAL_CAPABILITY_CHECKS.put("local_tts", new LocalTtsCheckImpl("local_tts"));
        LOCAL_CAPABILITY_CHECKS.put("personal_tts", new LocalPersonalTtsCheckImpl("personal_tts"));
        LOCAL_CAPABILITY_CHECKS.put("replication_tts", new LocalReplicationTtsCheckImpl("replication_tts"));
    }

    /**
     * Looks up the checker for name and runs it on every call, so the result reflects the current
     * device state. An unregistered or null name returns null.
     */
    public static LocalStatuInfo getCurLocalCapabilityStatus(String name) {
        LocalCapabilityCheck localCapabilityCheck = LOCAL_CAPABILITY_CHECKS.get(name);
        if (localCapabilityCheck != null) {
            return localCapabilityCheck.getCapabilityStatus();
        }
        return null;
    }

    private static class LocalTtsCheckImpl implements LocalCapabilityCheck {

        private String name;

        public LocalTtsCheckImpl(String name) {
            this.name = name;
        }

        @Override
        public LocalStatuInfo getCapabilityStatus() {
            LocalStatuInfo localStatuInfo = new LocalStatuInfo();
            localStatuInfo.setName(name);
            Intent intent = new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
            PackageManager pm = VoiceKitContext.getInstance().getContext().getPackageManager();
            // Lists every installed service that handles the TTS engine intent. Supported is true
            // when either of the two engine packages checked below owns one of these services.
            List<ResolveInfo> resolveInfoList = pm.queryIntentServices(intent, PackageManager.MATCH_DEFAULT_ONLY);
            List<String> engines = new ArrayList<>();
            for (ResolveInfo resolveInfo : resolveInfoList) {
                engines.add(resolveInfo.serviceInfo.packageName);
            }
            if (engines.contains("com.hihonor.voiceengine") || engines.contains("com.hihonor.aipluginengine")) {
                localStatuInfo.setSupported(true);
            } else {
                localStatuInfo.setSupported(false);
            }
            return localStatuInfo;
        }
    }

    private static class LocalPersonalTtsCheckImpl implements LocalCapabilityCheck {

        private String name;

        public LocalPersonalTtsCheckImpl(String name) {
            this.name = name;
        }

        @Override
        public LocalStatuInfo getCapabilityStatus() {
            LocalStatuInfo localStatuInfo = new LocalStatuInfo();
            localStatuInfo.setName(name);
            boolean isSupportVoiceEngine = PluginUtil.checkPlugin(VoiceKitContext.getInstance().getContext(),
                    "com.hihonor.voiceengine", "personaltts");
            boolean isSupportAIPluginEngine = PluginUtil.checkPlugin(VoiceKitContext.getInstance().getContext(),
                    "com.hihonor.aipluginengine", "personaltts");
            // If neither engine has the personaltts plugin, the result is unsupported and carries
            // no extra info.
            if (!isSupportVoiceEngine && !isSupportAIPluginEngine) {
                localStatuInfo.setSupported(false);
                return localStatuInfo;
            }
            // When both engines have the plugin, the first one is preferred. The chosen package
            // name goes into the extra bundle under processName.
            if (isSupportVoiceEngine) {
                localStatuInfo.setSupported(true);
                Bundle bundle = new Bundle();
                bundle.putString("processName", "com.hihonor.voiceengine");
                localStatuInfo.setExtraInfo(bundle);
                return localStatuInfo;
            }
            localStatuInfo.setSupported(true);
            Bundle bundle = new Bundle();
            bundle.putString("processName", "com.hihonor.aipluginengine");
            localStatuInfo.setExtraInfo(bundle);
            return localStatuInfo;
        }
    }
    private static class LocalReplicationTtsCheckImpl implements LocalCapabilityCheck {

        private String name;

        public LocalReplicationTtsCheckImpl(String name) {
            this.name = name;
        }

        @Override
        public LocalStatuInfo getCapabilityStatus() {
            LocalStatuInfo localStatuInfo = new LocalStatuInfo();
            localStatuInfo.setName(name);
            boolean isSupportReplication = PluginUtil.checkPlugin(VoiceKitContext.getInstance().getContext(),
                    "com.hihonor.voiceengine", "replication");
            // Supported is set to true here, so the early returns below for a null context, a
            // missing package manager or an absent metadata key still report supported, just
            // without a version.
            if (isSupportReplication) {
                localStatuInfo.setSupported(true);
            } else {
                localStatuInfo.setSupported(false);
                return localStatuInfo;
            }
            Context context = VoiceKitContext.getInstance().getContext();
            if (context == null) {
                return localStatuInfo;
            }
            try {
                PackageManager pm = context.getPackageManager();
                if (pm == null) {
                    return localStatuInfo;
                }
                ApplicationInfo appInfo = pm.getApplicationInfo(
                        "com.hihonor.voiceengine",
                        PackageManager.GET_META_DATA);
                if (appInfo == null || appInfo.metaData == null
                        || !appInfo.metaData.containsKey("replication_tts_version")) {
                    return localStatuInfo;
                }
                String value = null;
                // The metadata value may be stored as text or as a number. A String is used as is,
                // and a Float is formatted with String.valueOf, so 1.5 becomes "1.5". Any other
                // type leaves value null.
                Object versionObj = appInfo.metaData.get("replication_tts_version");
                if (versionObj instanceof String) {
                    value = appInfo.metaData.getString("replication_tts_version");
                }
                if (versionObj instanceof Float) {
                    value = String.valueOf(appInfo.metaData.getFloat("replication_tts_version"));
                }
                LogUtil.info(TAG, "value==" + value);
                // A metadata value of an unusable type downgrades the result to unsupported, even
                // though the plugin exists.
                if (value == null) {
                    localStatuInfo.setSupported(false);
                    return localStatuInfo;
                }
                localStatuInfo.setVersion(value);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.error(TAG, "NameNotFoundException, msg = " + e.getMessage());
                return null;
            }
            return localStatuInfo;
        }
    }
    /**
     * Contract for one capability probe: each call returns a new status object describing current
     * availability.
     */
    public interface LocalCapabilityCheck {
        LocalStatuInfo getCapabilityStatus();
    }
}
