/*
 * Sends a JSON event with the caller's app info to the HiView reporting service, but only on
 * devices whose product locale region property equals "CN".
 */
package com.hihonor.searchservice.tool;

import android.content.Context;

import com.hihonor.android.app.HiView;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.util.NoExtAPIException;

import logging3.AppLogger;

/**
 * hiview report
 */
public class KitHiviewReportUtil {
    private static final String TAG = "KitHiviewReportUtil";

    private KitHiviewReportUtil() {
    }

    private static boolean isChina() {
        String region = SystemPropertiesEx.get("ro.product.locale.region");
        return "CN".equals(region);
    }

    /**
     * report
     *
     * @param context context
     * @param id event id
     * @param content content
     */
    public static void report(Context context, int id, String content) {
        // Outside that region the event is dropped silently, before any other check.
        if (!isChina()) {
            return;
        }
        if (content == null) {
            AppLogger.errorWithTag(TAG, "context is null.");
            return;
        }
        // A missing HiView class or an unsupported extension API is logged and swallowed rather
        // than thrown to the caller.
        try {
            HiView.report(HiView.byJson(id, content).putAppInfo(context.getApplicationContext()));
        } catch (NoExtAPIException | NoClassDefFoundError e) {
            AppLogger.errorWithTag(TAG, "NoClassDefFoundError.");
            return;
        }
    }
}
