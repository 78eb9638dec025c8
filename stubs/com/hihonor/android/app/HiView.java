package com.hihonor.android.app;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the device's event reporting service. There is no such service here: an event is
 * written to the log only.
 */
public final class HiView {
    private static final String TAG = "HiView";

    private HiView() {
    }

    public static HiEvent byJson(int eventId, JSONObject json) {
        return new HiEvent(eventId, json == null ? new JSONObject() : json);
    }

    public static HiEvent byJson(int eventId, String json) {
        try {
            return byJson(eventId, json == null ? null : new JSONObject(json));
        } catch (JSONException e) {
            return new HiEvent(eventId);
        }
    }

    public static void report(HiEvent event) {
        if (event != null) {
            Log.d(TAG, "report " + event);
        }
    }
}
