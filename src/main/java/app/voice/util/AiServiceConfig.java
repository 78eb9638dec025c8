package app.voice.util;

import android.content.Context;

/**
 * Whether the device's AI voice service, which the speech features rest on, can be used.
 */
public final class AiServiceConfig {
    private static final String VOICE_ENGINE_PACKAGE = "com.hihonor.voiceengine";

    private AiServiceConfig() {
    }

    /**
     * True when the voice engine app is installed and enabled.
     */
    public static boolean isServiceEnabled(Context context) {
        return CommonUtils2.isAppEnabled(context, VOICE_ENGINE_PACKAGE);
    }
}
