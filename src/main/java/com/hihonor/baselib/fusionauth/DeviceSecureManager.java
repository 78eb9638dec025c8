package com.hihonor.baselib.fusionauth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.hihonor.notepad.R;

/**
 * Whether the device has a secure lock screen, and the dialog that asks for one before notes can
 * be locked or unlocked.
 */
public class DeviceSecureManager {
    /**
     * The device has no lock-screen PIN yet.
     */
    public static final int CODE_NO_SCREEN_LOCK = 3;

    private static final DeviceSecureManager INSTANCE = new DeviceSecureManager();

    private DeviceSecureManager() {
    }

    public static DeviceSecureManager getInstance() {
        return INSTANCE;
    }

    /**
     * True when a PIN, pattern or password protects the lock screen.
     */
    public static boolean isDeviceSecure(Context context) {
        if (context == null) {
            return false;
        }
        KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
        return keyguardManager != null && keyguardManager.isDeviceSecure();
    }

    public static boolean isDeviceSecure2(Context context) {
        return isDeviceSecure(context);
    }

    /**
     * The texts for a lock dialog of this type; a given title or description is kept, a missing one
     * is taken from the app's lock texts. The code tells whether a lock-screen PIN is still needed.
     */
    public FusionAuthInfo createDialogTips(int type, Context context, String title, String description) {
        int code = isDeviceSecure(context) ? 0 : CODE_NO_SCREEN_LOCK;
        if (context == null) {
            return new FusionAuthInfo(code, title, description);
        }
        String dialogTitle = title != null ? title : context.getString(R.string.notepad_lock_unverify);
        String dialogDescription = description != null ? description : context.getString(R.string.notepad_pin_verify);
        return new FusionAuthInfo(code, dialogTitle, dialogDescription);
    }

    /**
     * Builds (does not show) the dialog with the message, the title, a cancel button and a
     * confirm button that runs the listener.
     */
    public AlertDialog showPinDialog(Activity activity, String message, String title,
            DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, listener)
                .create();
    }
}
