/*
 * Holds one reminder's ringtone Uri, vibrate flag and vibrate type, and keeps the two vibrate
 * fields in step so that "null_vibrator" means vibration is off. A new instance starts with the
 * default alarm ringtone and the type from VibratorHelper.getClockVibrateType. That call reads
 * shared preferences and the notification channel through the application context at construction
 * time.
 */
package com.hihonor.notes.notification;

import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.android.os.SystemPropertiesEx;

import java.util.Objects;

public class VibrateSetting {
    /**
     * Read once when the class loads; later changes to the property are not seen.
     */
    public static final boolean vrSupported =
            SystemPropertiesEx.getBoolean("ro.vr.surport", false);

    private boolean vibrateOn = true;

    private Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

    private String vibrateType = VibratorHelper.getClockVibrateType();

    public Uri getRingtoneUri() {
        return ringtoneUri;
    }

    public String getVibrateType() {
        // Besides returning the type, this repairs it. An empty or unrecognized type becomes
        // "standard_vibrator" when the haptic-audio check or the SDK check fails or the reserve
        // flag is set, and "follow_system_ringtone" otherwise. If vibration was off, the type
        // becomes "null_vibrator" and vibrateOn is reset to true, so calling this getter can
        // change isVibrateOn.
        if (TextUtils.isEmpty(vibrateType) || !VibrateHelper.containsAlarmVibrateKind(vibrateType)) {
            boolean hapticAudioVibrateSupported = VibrateHelper.isHapticAudioVibrateSupported();
            boolean sdkAtLeast25 = VibrateHelper.isSdkAtLeast25();
            boolean mscVibrateReserved = VibrateHelper.isMscVibrateReserved();
            if (!hapticAudioVibrateSupported || !sdkAtLeast25 || mscVibrateReserved) {
                vibrateType = "standard_vibrator";
            } else {
                vibrateType = "follow_system_ringtone";
            }
            if (!vibrateOn) {
                vibrateType = "null_vibrator";
                vibrateOn = true;
            }
        }

        return vibrateType;
    }

    public boolean isVibrateOn() {
        return vibrateOn;
    }

    public void setRingtoneUri(Uri uri) {
        ringtoneUri = uri;
    }

    public void setVibrateOn(boolean val) {
        vibrateOn = val;
        // Switching on from "null_vibrator" picks "follow_system_ringtone", and switching off
        // forces "null_vibrator"; any other combination keeps the current type.
        if (vibrateOn && Objects.equals(vibrateType, "null_vibrator")) {
            vibrateType = "follow_system_ringtone";
        } else if (!vibrateOn && !Objects.equals(vibrateType, "null_vibrator")) {
            vibrateType = "null_vibrator";
        } else {
            Log.i("Alarm", "other VibrateType " + vibrateType);
        }
    }

    public void setVibrateType(String vibrateTypeTmp) {
        Log.i("Alarm_test", "setVibrateType: vibrateType = " + vibrateTypeTmp);
        if (VibrateHelper.containsAlarmVibrateKind(vibrateTypeTmp)) {
            vibrateType = vibrateTypeTmp;
        } else {
            boolean hapticAudioVibrateSupported = VibrateHelper.isHapticAudioVibrateSupported();
            boolean sdkAtLeast25 = VibrateHelper.isSdkAtLeast25();
            boolean mscVibrateReserved = VibrateHelper.isMscVibrateReserved();
            if (!hapticAudioVibrateSupported || !sdkAtLeast25 || mscVibrateReserved) {
                vibrateType = "standard_vibrator";
            } else {
                vibrateType = "follow_system_ringtone";
            }
        }

        // Set last so that vibrateOn always agrees with the final type, including a fallback
        // chosen above.
        vibrateOn = !Objects.equals(vibrateType, "null_vibrator");
    }
}
