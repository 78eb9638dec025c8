/*
 * Holds one process-wide settings object, created by a nested holder class. Its init must run
 * before the stored preferences are read; until then getHighMode falls back to a system property.
 */
package app.recorder;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.android.os.SystemPropertiesEx;

public class RecorderSettings {
    private Context appContext;
    private SharedPreferences prefs;

    private RecorderSettings() {}

    public static RecorderSettings getInstance() {
        return Holder.getInstance();
    }

    public int getHighMode() {
        int systemDefault = SystemPropertiesEx.getInt("mscw.recorder.setting.bitwidth", 0);
        if (prefs == null) {
            return systemDefault;
        }
        // A missing key also falls back to the system property value, whose own default is 0.
        return prefs.getInt("high_mode", systemDefault);
    }

    public void init(Context context) {
        // Storing the application context keeps the singleton from referencing a short-lived
        // context.
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences("pelrivex_settings", Context.MODE_PRIVATE);
    }

    public static class Holder {
        private static final RecorderSettings INSTANCE = new RecorderSettings();

        public static RecorderSettings getInstance() {
            return INSTANCE;
        }
    }
}
