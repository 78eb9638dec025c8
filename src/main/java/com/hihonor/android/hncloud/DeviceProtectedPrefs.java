/*
 * Returns the HnCloud_SharedPreferencesUtil preferences from device-protected storage. On the
 * first call it moves that file there from the context's normal storage. A boolean flag keyed by
 * the same file name is kept in a separate device-protected marker file, and it records that the
 * move succeeded so later calls skip the move.
 */
package com.hihonor.android.hncloud;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.android.hncloud.sync.util.LogUtil;

public final class DeviceProtectedPrefs {
    private static final String HN_CLOUD_SP = "HnCloud_SharedPreferencesUtil";

    private static final String HNCLOUD_MOVE_DE_SP = "HnCloud_move2DE_records";

    /**
     * get device protected prefs.
     *
     * @return SharedPreferences.
     */
    public static SharedPreferences getProtectedPrefs(Context context) {
        // A null context yields null, so every caller has to handle a null preferences object.
        if (context == null) {
            return null;
        }

        Context deviceProtectedContext = context.createDeviceProtectedStorageContext();
        SharedPreferences protectedPref =
                deviceProtectedContext.getSharedPreferences(HNCLOUD_MOVE_DE_SP, Context.MODE_PRIVATE);
        // If the move fails, the flag stays false and the move is tried again on the next call.
        // The device-protected file is returned either way.
        if (!protectedPref.getBoolean(HN_CLOUD_SP, false)) {
            SharedPreferences.Editor editor;
            if (deviceProtectedContext.moveSharedPreferencesFrom(context, HN_CLOUD_SP)) {
                editor = protectedPref.edit();
                editor.putBoolean(HN_CLOUD_SP, true);
                editor.apply();
            } else {
                LogUtil.e("SharedPreferenceUtil4DE", "Failed to move shared preference");
            }
        }
        return deviceProtectedContext.getSharedPreferences(HN_CLOUD_SP, Context.MODE_PRIVATE);
    }
}
