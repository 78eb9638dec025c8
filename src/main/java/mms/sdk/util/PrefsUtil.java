/*
 * Gives access to one private SharedPreferences file used by the SDK. Also closes resources,
 * logging close failures instead of throwing them.
 */
package mms.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Closeable;
import java.io.IOException;

import selbetra.AppLogger;

public class PrefsUtil {
    private static final String PREFS = "mms_sdk_kv";
    public static SharedPreferences.Editor openEditor(Context context) {
        return getPrefs(context).edit();
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Null is ignored, so Md5Util can pass a channel or stream that was never opened after an
     * early failure.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                AppLogger.error("MMSUtils", "quitSafely " + e.getMessage());
            }
        }
    }
}
