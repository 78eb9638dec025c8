/*
 * Builds a JSON object describing, per device type, which app build may take part in continuation.
 * The object holds a version string plus one array each under Phone, Tablet, Windows and Tv. Each
 * helper returns an array with a single policy object, and catches its own JSONException,
 * returning the array as built so far. Only the top-level builder can return null, and only when
 * one of its own puts fails.
 */
package com.hihonor.notes.supercontinue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging2.NotePadLog;

public class ContinueConfig {
    /**
     * create eligibility json
     */
    public static JSONObject buildEligibilityJson() {
        JSONObject eligibilityJson = new JSONObject();
        try {
            eligibilityJson.put("Version", "1.0.3");
            eligibilityJson.put("Phone", buildPhoneJson());
            eligibilityJson.put("Tablet", buildPadJson());
            eligibilityJson.put("Windows", buildPcJson());
            eligibilityJson.put("Tv", buildTvJson());
            // The return sits inside the try, so a caller sees either a complete top-level object
            // or null, never a partial one.
            return eligibilityJson;
        } catch (JSONException e) {
            NotePadLog.error("ContinueConfig", "createEligibilityJson  exception");
            // Null reaches the caller here, so any consumer of this method must check for null
            // before serializing.
            return null;
        }
    }

    /**
     * Builds the same content as buildPhoneJson, but from a separate copy, so editing one device
     * entry does not change the other.
     */
    private static JSONArray buildPadJson() {
        JSONArray array = new JSONArray();

        try {
            JSONObject object = new JSONObject();
            object.put("Policy", 1);
            object.put("Package", "com.hihonor.notepad");
            object.put("AppId", 220886190);
            JSONArray appMarketArr = new JSONArray();
            appMarketArr.put(2);
            object.put("AppMarket", appMarketArr);
            // Both version fields are put as strings, so the JSON carries them quoted rather than
            // as numbers.
            object.put("MinVersionCode", "110104360");
            object.put("MinVersion", "11.1.4.360");
            // The object is appended only after every put succeeded. If a put throws, the catch
            // runs and an empty array is returned.
            array.put(object);
        } catch (JSONException e) {
            NotePadLog.error("ContinueConfig", "createPadJson: catch JSONException.");
        }

        return array;
    }

    private static JSONArray buildPcJson() {
        JSONArray array = new JSONArray();

        try {
            JSONObject object = new JSONObject();
            // Unlike the mobile entries, this one identifies the target by ProcessName and has no
            // Package or minimum-version keys.
            object.put("Policy", 1);
            object.put("AppId", 220851412);
            object.put("ProcessName", "Hihonornote.exe");
            JSONArray appMarketArr = new JSONArray();
            appMarketArr.put(0);
            object.put("AppMarket", appMarketArr);
            array.put(object);
        } catch (JSONException e) {
            NotePadLog.error("ContinueConfig", "createPcJson: catch JSONException.");
        }

        return array;
    }

    private static JSONArray buildPhoneJson() {
        JSONArray array = new JSONArray();

        try {
            JSONObject object = new JSONObject();
            object.put("Policy", 1);
            object.put("Package", "com.hihonor.notepad");
            object.put("AppId", 220886190);
            JSONArray appMarketArr = new JSONArray();
            appMarketArr.put(2);
            object.put("AppMarket", appMarketArr);
            object.put("MinVersionCode", "110104360");
            object.put("MinVersion", "11.1.4.360");
            array.put(object);
        } catch (JSONException e) {
            NotePadLog.error("ContinueConfig", "createPhoneJson: catch JSONException.");
        }

        return array;
    }

    private static JSONArray buildTvJson() {
        JSONArray array = new JSONArray();

        try {
            JSONObject object = new JSONObject();
            // The Tv entry carries only Policy, set to 0, with no package, app id or market keys.
            object.put("Policy", 0);
            array.put(object);
        } catch (JSONException e) {
            NotePadLog.error("ContinueConfig", "createTvJson: catch JSONException.");
        }

        return array;
    }
}
