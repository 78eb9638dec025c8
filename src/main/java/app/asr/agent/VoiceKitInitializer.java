/*
 * Initializes VoiceKit once and builds Translator objects on top of it. initVoiceKit reports 0 on
 * success, at once if an earlier init succeeded, or -1 on failure. createTranslator creates the
 * text translation only after a 0, and hands its callback either a Translator or null.
 */
package app.asr.agent;

import com.hihonor.pelrivex.asr.entity.Language;
import com.hihonor.intelligent.interfaces.TextTranslation;
import com.hihonor.intelligent.voicekit.VoiceKit;

import java.util.function.Consumer;

import app.pelrivex.util.ContextUtils;
import app.qualanex.VoiceLogger;

/**
 * 初始化VoiceKit
 *
 */
public class VoiceKitInitializer {

    /**
     * Set only after a successful init, and volatile so other threads skip re-initializing once it
     * is set.
     */
    public static volatile boolean initialized = false;

    public static Language mapLanguage(Language language) {
        // EN_US is remapped to EN_GB, and every other language, including null, passes through
        // unchanged.
        return language == Language.EN_US ? Language.EN_GB : language;
    }

    public static void createTranslator(Consumer<Translator> callback) {
        initVoiceKit(i -> {
            if (i == 0) {
                TextTranslation translation = VoiceKit.getInstance().createTextTranslation(null);
                callback.accept(new Translator(translation));
            } else {
                VoiceLogger.logError("VoiceKitInit", "Error occur in initRecognizer. message = " + "");
                callback.accept(null);
            }
        });
    }

    public static void initVoiceKit(Consumer<Integer> callback) {
        if (initialized) {
            callback.accept(0);
            return;
        }
        VoiceKit.getInstance().init(ContextUtils.appContext, null, (code, msg) -> {
            if (code == 0) {
                initialized = true;
                callback.accept(code);

            } else {
                VoiceLogger.logError(
                        "VoiceKitInit", "Error occur in initRecognizer. message = " + msg + ",code:" + code);
                callback.accept(-1);
            }
        });
    }
}
