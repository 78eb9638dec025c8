/* Stand-in for the office SDK's JsDataUtils (missing from the tree): builds the action messages the app sends to the assistant's web page, {"action": N, "params": {...}}, the form AgentProxy reads back from the page. */
package com.hihonor.office.aigc.service;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsDataUtils {
    private static final String TAG = "JsDataUtils";

    private JsDataUtils() {
    }

    /** An action without parameters; "" when it cannot be built. */
    public static String getActionJsonData(int action) {
        try {
            JSONObject json = new JSONObject();
            json.put("action", action);
            return json.toString();
        } catch (JSONException e) {
            Log.e(TAG, "getActionJsonData failed: " + e.getMessage());
            return "";
        }
    }

    /** An action whose parameters are the given JSON object text; "" when that text is no JSON object. */
    public static String getParamsJsonData(int action, String paramsJson) {
        try {
            JSONObject json = new JSONObject();
            json.put("action", action);
            json.put("params", new JSONObject(paramsJson == null ? "{}" : paramsJson));
            return json.toString();
        } catch (JSONException e) {
            Log.e(TAG, "getParamsJsonData failed: " + e.getMessage());
            return "";
        }
    }
}
