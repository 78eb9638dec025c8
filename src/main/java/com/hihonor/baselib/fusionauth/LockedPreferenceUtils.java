package com.hihonor.baselib.fusionauth;

import android.app.KeyguardManager;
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
    private static final String KEY_DATA_SHOW_TYPE = "LOCK_PREFERENCE_DATA_SHOW_TYPE";
    private static final String KEY_FIRST_HIDDEN_GUIDE = "LOCK_PREFERENCE_FIRST_HIDDEN_GUIDE";
    private static final String KEY_FIRST_LIST_HIDDEN_TIP = "LOCK_PREFERENCE_FIRST_LIST_HIDDEN_TIP";
    private static final String KEY_LOCK_NOTE = "LOCK_PREFERENCE_LOCK_NOTE";
    private static final String KEY_NOTE_IS_LOCKED = "LOCK_PREFERENCE_NOTE_IS_LOCKED";
    private static final String KEY_LIST_MASK_STATUS = "LOCK_PREFERENCE_LIST_MASK_STATUS";
    private static final String KEY_UNLOCK_DIALOG_LOCATION = "LOCK_PREFERENCE_UNLOCK_DIALOG_LOCATION";

    /** The application context of the last read or write, for isPrivacyMode which takes none. */
    private static Context sAppContext;

    public static SharedPreferences getLockPreferences(Context context) {
        sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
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

    /**
     * How locked notes are listed: 1 among the other notes, 2 only in the locked-note folder;
     * -1 while no choice is stored.
     */
    public static int getDataShowType(Context context) {
        return context == null ? -1 : getLockPreferences(context).getInt(KEY_DATA_SHOW_TYPE, -1);
    }

    /**
     * Privacy mode: locked notes are listed only in the locked-note folder (show type 2), so one
     * password check opens them all. False until the lock settings have been read once.
     */
    public static boolean isPrivacyMode() {
        return sAppContext != null && getDataShowType(sAppContext) == 2;
    }

    public static void setDataShowType(Context context, int showType) {
        if (context == null) {
            return;
        }
        getLockPreferences(context).edit().putInt(KEY_DATA_SHOW_TYPE, showType).apply();
    }

    /**
     * Above 0 once the guide to hidden locked notes has been shown.
     */
    public static int getFirstHiddenGuide(Context context) {
        return context == null ? 0 : getLockPreferences(context).getInt(KEY_FIRST_HIDDEN_GUIDE, 0);
    }

    /**
     * The tip about locked notes hidden from the list: 1 waiting to be shown, 2 shown.
     */
    public static int getFirstListHiddenTip(Context context) {
        return context == null ? 0 : getLockPreferences(context).getInt(KEY_FIRST_LIST_HIDDEN_TIP, 0);
    }

    public static void setFirstListHiddenTip(Context context, int state) {
        if (context == null) {
            return;
        }
        getLockPreferences(context).edit().putInt(KEY_FIRST_LIST_HIDDEN_TIP, state).apply();
    }

    /**
     * Notes can be locked where the device has a lock screen to verify the user with.
     */
    public static boolean isDeviceSupported(Context context) {
        return context != null && context.getSystemService(KeyguardManager.class) != null;
    }

    /**
     * True once a note has been locked on this device (LockDialogManager and the editor set it).
     */
    public static boolean isLockNote(Context context) {
        return context != null && getLockPreferences(context).getBoolean(KEY_LOCK_NOTE, false);
    }

    public static boolean isNoteLocked(Context context) {
        return context != null && getLockPreferences(context).getBoolean(KEY_NOTE_IS_LOCKED, false);
    }

    /**
     * The mask over the locked notes of the list: 1 shown, 0 (also when none is stored) not needed.
     */
    public static int getListMaskStatus(Context context) {
        return context == null ? 0 : getLockPreferences(context).getInt(KEY_LIST_MASK_STATUS, 0);
    }

    public static void setListMaskStatus(Context context, int status) {
        if (context == null) {
            return;
        }
        getLockPreferences(context).edit().putInt(KEY_LIST_MASK_STATUS, status).apply();
    }

    /**
     * Where the unlock dialog about to open is started from: the same id the fusion auth request
     * is started with (the list mask's or the editor's).
     */
    public static void setUnLockDialogLocation(Context context, int location) {
        if (context == null) {
            return;
        }
        getLockPreferences(context).edit().putInt(KEY_UNLOCK_DIALOG_LOCATION, location).apply();
    }
}
