package feature;

import android.content.Context;
import android.speech.SpeechRecognizer;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.notes.HnNotePadApplication;

/**
 * Device feature checks the screens share: whether speech-to-text (ASR) is offered on this device,
 * the system's magic API level, system feature values, and the feature flags the list, editor,
 * scan and widget code read.
 */
public final class AsrFeatureChecker {
    private static final String MAGIC_API_LEVEL = "ro.build.magic_api_level";

    /** Magic API level from which the later voice engine features (capsule, new privacy rows) are on. */
    private static final int LATER_VERSION_LEVEL = 40;

    /** A stylus tap on the new-note button opens the expanded entry when this is on. */
    public static boolean enabled;

    /** The scan ability switch: card scan and scan entries are offered only when it is on. */
    public static boolean isSupported;

    /** The document scan switch of the editor. */
    public static boolean asrEnabled;

    /** The list style the old note list shows after a reload: true for the folder style. */
    public static boolean showingStyle;

    /** The lock mode of locked notes: 0 is the plain editor lock, any other value the safe lock. */
    public static int lockMode;

    private AsrFeatureChecker() {
    }

    /**
     * Speech-to-text is offered when the system has a recognition service the app can bind to.
     */
    public static boolean isAsrSupported() {
        Context context = HnNotePadApplication.getAppContext();
        return context != null && SpeechRecognizer.isRecognitionAvailable(context);
    }

    /**
     * Whether the system's magic API level is at or above the level of the later voice engine.
     */
    public static boolean isLaterVersion() {
        return getMagicSdkVersion() >= LATER_VERSION_LEVEL;
    }

    /**
     * The system's magic API level, 0 where the system does not name one.
     */
    public static int getMagicSdkVersion() {
        return SystemPropertiesEx.getInt(MAGIC_API_LEVEL, 0);
    }

    /**
     * A system feature value by its key, or the given default where the system has none.
     */
    public static String getProperty(String key, String def) {
        return SystemPropertiesEx.get(key, def);
    }
}
