package com.hihonor.mmsearch.basis.util;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.app.HiView;

import core.common.anim.xml.parser.AnimXmlParser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report Util
 */
public class ReportUtil {
    /**
     * Packages missing from this map fall back to "mms" in getAppName, so a new caller app needs
     * an entry here to get its own name in session ids.
     */
    private static final Map<String, String> appNames = new HashMap<String, String>() {
        {
            put("com.hihonor.notepad", "notepad");
            put("com.hihonor.photos", "gallery");
        }
    };

    private static final DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * Returns the app name, corresponding to the provided app package.
     * If the package is not found, returns "mms".
     *
     * @param appPackage The app package
     * @return The app name corresponding to the provided app package
     */
    public static String getAppName(String appPackage) {
        return appNames.getOrDefault(appPackage, "mms");
    }

    /**
     * Builds session id for the provided app package.
     * Format: SID#notepad#2000-01-01 12:00:00.000
     *
     * @param appPackage The app package
     * @return The builded session id
     */
    public static String buildSessionId(String appPackage) {
        // The timestamp has millisecond precision, so two ids built for the same app within one
        // millisecond are identical.
        String time;
        synchronized (timeFormat) {
            time = timeFormat.format(System.currentTimeMillis());
        }
        return "SID#" + getAppName(appPackage) + "#" + time;
    }

    /**
     * Report event
     *
     * @param context Context
     * @param eventId Event id
     * @param extraMap Param map
     */
    public static void reportEvent(Context context, int eventId, LinkedHashMap<String, Object> extraMap) {
        // A null or empty map reports nothing at all, not an event with no parameters.
        if (extraMap == null || extraMap.isEmpty()) {
            return;
        }

        JSONObject eventObject = new JSONObject();
        // Iteration follows the LinkedHashMap insertion order, so the logged JSON lists keys in
        // the order the caller added them.
        for (String key : extraMap.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            Object value = extraMap.get(key);
            if (value == null) {
                continue;
            }

            // A value JSONObject rejects is dropped alone; the remaining keys are still reported.
            try {
                eventObject.put(key, value);
            } catch (JSONException e) {
                // ignore it
            }
        }
        // If every key was empty or every value null, the event is skipped rather than sent empty.
        if (eventObject.length() == 0) {
            return;
        }
        AnimXmlParser.printLog("ReportUtil", "%d %s", eventId, eventObject.toString());
        // The application context is passed so the report does not hold on to an activity context.
        HiView.report(HiView.byJson(eventId, eventObject).putAppInfo(context.getApplicationContext()));
    }
}
