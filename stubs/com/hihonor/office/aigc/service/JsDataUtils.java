/* Stand-in for the office SDK's JsDataUtils (missing from the tree): builds the action messages the app sends to the assistant's web page, {"action": N, "params": {...}}, the form AgentProxy reads back from the page. */
package com.hihonor.office.aigc.service;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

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

    /** The card's question with the quoted file content, and whether the file is shown beside it. */
    public static String getQuestionJsonData(int action, String question, String quote, boolean isBySide) {
        try {
            JSONObject params = new JSONObject();
            params.put("question", question);
            params.put("quote", quote);
            params.put("isBySide", isBySide);
            return getParamsJsonData(action, params.toString());
        } catch (JSONException e) {
            Log.e(TAG, "getQuestionJsonData failed: " + e.getMessage());
            return "";
        }
    }

    /** The PPT card's question with the quoted file content. */
    public static String getPPTQuestionJsonData(int action, String question, String quote) {
        try {
            JSONObject params = new JSONObject();
            params.put("question", question);
            params.put("quote", quote);
            return getParamsJsonData(action, params.toString());
        } catch (JSONException e) {
            Log.e(TAG, "getPPTQuestionJsonData failed: " + e.getMessage());
            return "";
        }
    }

    /** An action whose parameters are the PPT card's cached page data (JSON text, an array or an object). */
    public static String getPptParamsJsonData(int action, String cacheData) {
        try {
            JSONObject json = new JSONObject();
            json.put("action", action);
            json.put("params", cacheData == null ? new JSONArray() : new JSONTokener(cacheData).nextValue());
            return json.toString();
        } catch (JSONException e) {
            Log.e(TAG, "getPptParamsJsonData failed: " + e.getMessage());
            return "";
        }
    }
}
