/*
 * Keeps the last sync's app name, data category, service-disconnect time and trace id in the
 * device-protected preferences, through a lazily created singleton. saveSyncState commits all
 * values together and returns whether the commit succeeded. The getters return "" when the
 * preferences are missing or a key is absent. All public instance methods are synchronized on the
 * instance.
 */
package com.hihonor.android.hncloud;

import android.content.Context;
import android.content.SharedPreferences;

public final class SyncStateStore {
    private static final String SERVER_DISCONNECT_TIME_KEY = "service_disconnected_time";

    private static final String SYNC_TYPE = "syncType";

    private static final String APP_NAME = "appName";

    private static final String DATA_TYPE = "dataType";

    private static final String DATA_CATEGORY = "dataCategory";

    private static final String TRACE_ID = "trace_id";

    /**
     * getInstance sets this field once. The context from that first call is the one kept, and
     * contexts passed later are ignored.
     */
    public static SyncStateStore instance = null;

    public SharedPreferences prefs;

    public SyncStateStore(Context context) {
        // prefs is null when the context is null. Every method checks for that, so the store then
        // saves nothing and reads "".
        prefs = DeviceProtectedPrefs.getProtectedPrefs(context);
    }

    public static synchronized SyncStateStore getInstance(Context context) {
        if (instance == null) {
            instance = new SyncStateStore(context);
        }
        return instance;
    }

    public synchronized boolean saveSyncState(String appName, String dataCategory, String disconnectedTime,
        String traceId) {
        boolean isOk = false;
        synchronized (this) {
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    // Null arguments are stored as "", so a read cannot tell null from empty. Each
                    // value is written under two keys, but only syncType and dataType are read
                    // back here.
                    String syncAppName = appName == null ? "" : appName;
                    editor.putString(SYNC_TYPE, syncAppName);
                    editor.putString(APP_NAME, syncAppName);
                    String syncDataCategory = dataCategory == null ? "" : dataCategory;
                    editor.putString(DATA_TYPE, syncDataCategory);
                    editor.putString(DATA_CATEGORY, syncDataCategory);
                    disconnectedTime = disconnectedTime == null ? "" : disconnectedTime;
                    editor.putString(SERVER_DISCONNECT_TIME_KEY, disconnectedTime);
                    traceId = traceId == null ? "" : traceId;
                    editor.putString(TRACE_ID, traceId);
                    // commit writes synchronously and reports success, and that result is what the
                    // method returns.
                    isOk = editor.commit();
                }
            }
        }
        return isOk;
    }

    public synchronized String getLastSyncType() {
        return readString(SYNC_TYPE);
    }

    public synchronized String getLastDataType() {
        return readString(DATA_TYPE);
    }

    public synchronized String getServiceDisconnectTime() {
        return readString(SERVER_DISCONNECT_TIME_KEY);
    }

    public synchronized String getTraceId() {
        return readString(TRACE_ID);
    }

    /**
     * Drops the stored service-disconnect time once it has been reported.
     */
    public synchronized boolean removeServiceDisconnectTime() {
        // Only the disconnect time is removed. The result is false when prefs is null or the
        // commit fails.
        return prefs != null && prefs.edit().remove(SERVER_DISCONNECT_TIME_KEY).commit();
    }

    private String readString(String key) {
        // A missing key also reads as "".
        return prefs == null ? "" : prefs.getString(key, "");
    }
}
