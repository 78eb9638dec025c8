package app.update.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Ids the update SDK sends with its requests: a fresh trace id per request and one random id per
 * installation, kept in the SDK's preferences.
 */
public class IdentityInfo {
    private static final String PREFS = "update_sdk_identity";
    private static final String KEY_UUID = "uuid";

    private IdentityInfo() {
    }

    public static String getTraceId() {
        return UUID.randomUUID().toString();
    }

    public static synchronized String getUuid(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
