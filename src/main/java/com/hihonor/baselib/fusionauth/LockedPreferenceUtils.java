package com.hihonor.baselib.fusionauth;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;

import com.hihonor.baselib.utils.CommonUtils2;

/**
 * The note lock's stored settings (file LOCK_PREFERENCE, which the backup carries) and the
 * device's unlock abilities: an ability counts when the hardware is there and enrolled.
 */
public class LockedPreferenceUtils {
    private static final String LOCK_PREFERENCES = "LOCK_PREFERENCE";
    private static final String KEY_FINGERS_BIND = "LOCK_PREFERENCE_FINGERS_BIND";
    private static final String KEY_FACES_BIND = "LOCK_PREFERENCE_FACES_BIND";

    public static SharedPreferences getLockPreferences(Context context) {
        return CommonUtils2.getStorageContext(context).getSharedPreferences(LOCK_PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void setBooleanPreferenceSafe(Context context, String key, boolean value) {
        if (context == null || key == null) {
            return;
        }
        getLockPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean isFingersBound(Context context) {
        return context != null && getLockPreferences(context).getBoolean(KEY_FINGERS_BIND, false);
    }

    public static boolean isFacesBound(Context context) {
        return context != null && getLockPreferences(context).getBoolean(KEY_FACES_BIND, false);
    }

    public static boolean hasFingersAbility(Context context) {
        if (context == null) {
            return false;
        }
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    public static boolean hasFacesAbility(Context context) {
        if (context == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FACE)) {
            return false;
        }
        BiometricManager manager = context.getSystemService(BiometricManager.class);
        return manager != null && manager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
    }
}
