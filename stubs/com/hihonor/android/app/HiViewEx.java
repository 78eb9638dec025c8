/* Stand-in for the device's HiView reporter, extension flavour (outside code, not served): events are written to the log, as HiView does. */
package com.hihonor.android.app;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class HiViewEx {
    private HiViewEx() {
    }

    public static HiEventEx byJson(int id, String json) {
        HiEvent event = HiView.byJson(id, json);
        JSONObject content;
        try {
            content = new JSONObject(event.toJson());
        } catch (JSONException e) {
            content = new JSONObject();
        }
        return new HiEventEx(id, content);
    }

    /** An event whose fields are the caller's package and the given content text. */
    public static HiEventEx byContent(int id, Context context, String content) {
        HiEventEx event = new HiEventEx(id);
        event.putString("CONTENT", content);
        return event.putAppInfo(context);
    }

    public static void report(HiEvent event) {
        HiView.report(event);
    }
}
