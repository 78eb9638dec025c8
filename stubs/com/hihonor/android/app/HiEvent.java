/* Stand-in for the device's HiView event (outside code, not served): an event id with its fields, kept as JSON. */
package com.hihonor.android.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HiEvent {
    private final int id;

    private final JSONObject content;

    public HiEvent(int id) {
        this(id, new JSONObject());
    }

    HiEvent(int id, JSONObject content) {
        this.id = id;
        this.content = content == null ? new JSONObject() : content;
    }

    public int getId() {
        return id;
    }

    public HiEvent putInt(String key, int value) {
        return put(key, value);
    }

    public HiEvent putString(String key, String value) {
        return put(key, value);
    }

    public HiEvent putLong(String key, long value) {
        return put(key, value);
    }

    private HiEvent put(String key, Object value) {
        try {
            content.put(key, value);
        } catch (JSONException e) {
            // a null key is left out
        }
        return this;
    }

    public HiEvent putAppInfo(Context context) {
        if (context == null) {
            return this;
        }
        put("PNAME", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            put("PVERSION", info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // no version to add
        }
        return this;
    }

    public String toJson() {
        return content.toString();
    }
}
