/* Stand-in for the device's HiView event, extension flavour (outside code, not served): an event id with its fields, kept as JSON. */
package com.hihonor.android.app;

import android.content.Context;

import org.json.JSONObject;

public class HiEventEx extends HiEvent {
    public HiEventEx(int id) {
        super(id);
    }

    HiEventEx(int id, JSONObject content) {
        super(id, content);
    }

    @Override
    public HiEventEx putAppInfo(Context context) {
        super.putAppInfo(context);
        return this;
    }
}
