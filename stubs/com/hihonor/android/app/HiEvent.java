package com.hihonor.android.app;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the device SDK's event record: an event id and its named values.
 */
public class HiEvent {
    private final int eventId;

    private final JSONObject values;

    public HiEvent(int eventId) {
        this(eventId, new JSONObject());
    }

    HiEvent(int eventId, JSONObject values) {
        this.eventId = eventId;
        this.values = values;
    }

    public int getEventId() {
        return eventId;
    }

    public HiEvent putInt(String key, int value) {
        return put(key, value);
    }

    public HiEvent putString(String key, String value) {
        return put(key, value);
    }

    public HiEvent putAppInfo(Context context) {
        if (context != null) {
            put("PACKAGE", context.getPackageName());
        }
        return this;
    }

    private HiEvent put(String key, Object value) {
        try {
            values.put(key, value);
        } catch (JSONException e) {
            // a null key is left out
        }
        return this;
    }

    @Override
    public String toString() {
        return eventId + " " + values;
    }
}
