/*
 * Builds session ids and sends event reports to HiView. report copies entries that have a
 * non-empty key and a non-null value into a JSON object, logs it, then submits it with the
 * application's info. Nothing is sent if every entry was skipped.
 */
package mms.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.app.HiView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import selbetra.AppLogger;

public class ReportUtil {

    /**
     * Maps caller package names to the module tag used in session ids.
     */
    private static final Map<String, String> moduleByPackage = new HashMap<String, String>() {{
        put("com.hihonor.notepad", "notepad");
        put("com.hihonor.photos", "gallery");
    }};
    /**
     * SimpleDateFormat is not thread-safe, so buildSid formats under this instance's lock.
     */
    private static final DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * Unlisted packages, and null, fall back to "mms".
     */
    public static String getModuleName(String pkg) {
        return moduleByPackage.getOrDefault(pkg, "mms");
    }

    /**
     * For package com.hihonor.photos this yields "SID#gallery#" followed by the local time to the
     * millisecond. The format call runs under the formatter's lock because SimpleDateFormat is not
     * thread-safe.
     */
    public static String buildSid(String pkg) {
        String time;
        synchronized (timeFormat) {
            time = timeFormat.format(System.currentTimeMillis());
        }
        return "SID#" + getModuleName(pkg) + "#" + time;
    }

    public static void report(Context context, int eventId, LinkedHashMap<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        for (String key : params.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            Object value = params.get(key);
            if (value == null) {
                continue;
            }
            // JSONObject.put rejects non-finite numbers such as NaN; such entries are silently
            // left out of the report.
            try {
                jsonObject.put(key, value);
            } catch (JSONException ignored) {}
        }
        // All entries may have been skipped, so the built object is checked rather than the input
        // map.
        if (jsonObject.length() != 0) {
            AppLogger.info("ReportUtil", String.format(Locale.ENGLISH, "%d %s", eventId, jsonObject.toString()));
            HiView.report(HiView.byJson(eventId, jsonObject).putAppInfo(context.getApplicationContext()));
        }
    }
}
