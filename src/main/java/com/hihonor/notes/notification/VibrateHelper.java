/*
 * Static checks for deciding vibration behavior: orientation, ringer mode, the
 * vibrate-when-ringing setting, haptic support, and whether a vibrate kind belongs to the app's
 * alarm items. The checks that take a context return a fixed answer for null instead of throwing.
 */
package com.hihonor.notes.notification;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.provider.Settings;

import com.hihonor.android.media.AudioManagerEx;
import com.hihonor.android.os.Build;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.VibratorEx;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;

import java.util.Arrays;

public class VibrateHelper {
    public static boolean isLandscape(Context context) {
        return context != null && context.getResources() != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isVibrateMode(Context context) {
        if (context == null) {
            return false;
        }
        return AudioManagerEx.getRingerModeInternal(context.getSystemService(AudioManager.class))
                == 2;
    }

    /**
     * Returns true for a null context or a version below 25. The secure setting is read with a
     * default of 1, so an unset value also means true.
     */
    public static boolean isVibrateWhenRinging(Context context) {
        if (context == null) {
            return true;
        }
        if (!isSdkAtLeast25()) {
            return true;
        }
        return Settings.Secure.getInt(context.getContentResolver(), "hn_vibrate_when_ringing", 1)
                == 1;
    }

    public static boolean isHapticAudioVibrateSupported() {
        return new VibratorEx().isSupportHwVibrator("haptic.audio_vibrate.sync");
    }

    /**
     * Uses the application context, not a caller's, to read the alarm vibrate string array.
     */
    public static boolean containsAlarmVibrateKind(String vibrateKind) {
        Context context = HnNotePadApplication.getAppContext();
        return context != null
                && Arrays.asList(context.getResources()
                        .getStringArray(R.array.alarm_vibrate_all_kind_items)).contains(vibrateKind);
    }

    public static boolean isSdkAtLeast25() {
        return Build.VERSION.MAGIC_SDK_INT >= 25;
    }

    /**
     * Reads a boolean system property, which is false when unset.
     */
    public static boolean isMscVibrateReserved() {
        return SystemPropertiesEx.getBoolean("msc.vibrate.reserve", false);
    }
}
