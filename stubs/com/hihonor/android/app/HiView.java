/* Stand-in for the device's HiView event reporter (outside code, not served): the system event daemon is not rebuilt; each event is written to the log. */
package com.hihonor.android.app;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class HiView {
    private static final String TAG = "HiView";

    private HiView() {
    }

    public static HiEvent byJson(int id, String json) {
        JSONObject content = null;
        if (json != null) {
            try {
                content = new JSONObject(json);
            } catch (JSONException e) {
                Log.w(TAG, "event " + id + " has no JSON content");
            }
        }
        return new HiEvent(id, content);
    }

    public static HiEvent byJson(int id, JSONObject json) {
        return new HiEvent(id, json);
    }

    public static void report(HiEvent event) {
        if (event != null) {
            Log.i(TAG, "event " + event.getId() + ": " + event.toJson());
        }
    }
}
