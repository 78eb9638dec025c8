/*
 * Static recorder helpers: reading an audio file's duration through MediaExtractor, deciding
 * whether high-resolution recording is available from the built-in microphone's encodings and the
 * stored setting, and answering configuration and system-setting queries such as layout direction,
 * night mode and simple mode.
 */
package app.recorder;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.provider.Settings;
import android.text.TextUtils;

import app.qualanex.VoiceLogger;

import java.io.IOException;
import java.util.Locale;

public class RecorderUtils {

    /**
     * Returns the duration of the first track whose mime starts with "audio" and that carries
     * durationUs, converted to milliseconds (5000000 us becomes 5000 ms); no such track, a failing
     * source or a cast error gives 0.
     */
    public static long getFileDuration(String filePath) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(filePath);

            int trackIndex = 0;
            int trackCount = extractor.getTrackCount();
            while (trackIndex < trackCount) {
                MediaFormat format = extractor.getTrackFormat(trackIndex);
                String mime = format.getString("mime");

                if (!TextUtils.isEmpty(mime) && mime.startsWith("audio")
                        && format.containsKey("durationUs")) {
                    long durationUs = format.getLong("durationUs");
                    return durationUs / 1000L;
                }
                trackIndex++;
            }
        } catch (IOException | ClassCastException e) {
            VoiceLogger.logError("RecorderUtils", "getFileDuration : IOException");
        } finally {
            // Runs on every path, including the early return from the loop, so the extractor is
            // released each time.
            extractor.release();
        }
        return 0L;
    }

    public static String formatTimeStub(long hours, long minutes, long seconds, long millis) {
        return null;
    }

    public static Boolean supportsHighResRecording(Context context) {
        if (context == null) {
            return false;
        }

        AudioManager audioManager = context.getSystemService(AudioManager.class);
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);

        // True as soon as any built-in microphone lists encoding 21; other input types are
        // skipped, and a null context or no match gives false.
        for (AudioDeviceInfo device : devices) {
            if (device.getType() == AudioDeviceInfo.TYPE_BUILTIN_MIC) {
                int[] encodings = device.getEncodings();
                for (int encoding : encodings) {
                    if (encoding == 21) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static Boolean isHighModeSupported(Context context) {
        if (supportsHighResRecording(context)) {
            // High mode needs both the hardware check above and a stored or system setting equal
            // to 1.
            return RecorderSettings.getInstance().getHighMode() == 1;
        } else {
            return false;
        }
    }

    public static boolean isRoundScreen(Context context) {
        if (context == null) {
            return false;
        }
        // layout direction bits of screenLayout; 128 means right-to-left
        return 128 == (context.getResources().getConfiguration().screenLayout
                & 0xc0);
    }

    public static boolean isNightMode(Context context) {
        if (context == null) {
            VoiceLogger.logError("RecorderUtils", "isNightMode --> context is null");
            return false;
        }
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isRoundScreenNonUrdu(Context context) {
        String lang = Locale.getDefault().getLanguage();
        // Adds a language check on top of isRoundScreen: the default locale's language must not be
        // "ur".
        return isRoundScreen(context) && !"ur".equals(lang);
    }

    public static boolean isSimpleMode(Context context) {
        // The newer key is checked first; if it is not 1, the older "Simple mode" key decides, and
        // an absent key counts as 0.
        if (Settings.System.getInt(context.getContentResolver(), "new_simple_mode", 0) == 1) {
            return true;
        }
        return Settings.System.getInt(context.getContentResolver(), "Simple mode", 0) == 1;
    }

    public static void applyTypeface(Context context, Paint paint, Typeface typeface) {
        // Does nothing if any argument is null; the context is only checked, never used.
        if (context != null && paint != null && typeface != null) {
            paint.setTypeface(typeface);
        }
    }
}
