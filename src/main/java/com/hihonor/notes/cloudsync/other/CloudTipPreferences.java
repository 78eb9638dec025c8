/*
 * Returns the private "cloud_tip" SharedPreferences for the given context, or null when the
 * context is null, so callers must check before reading.
 */
package com.hihonor.notes.cloudsync.other;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Access to the cloud tip preferences.
 *
 */
public class CloudTipPreferences {
    public static SharedPreferences getCloudTipPreferences(Context context) {
        if (context == null) {
            return null;
        } else {
            return context.getSharedPreferences("cloud_tip", context.MODE_PRIVATE);
        }
    }
}
