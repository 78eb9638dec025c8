/*
 * Reads one string resource in a chosen language without changing the app's current locale.
 */
package com.hihonor.baselib.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import logging2.NotePadLog;

import java.util.Locale;

/**
 * Language utility
 *
 */
public class LocaleUtils {
    private static final String TAG = "LocaleUtils";

    /**
     * 根据语言获取字符串
     *
     * @param context  Context
     * @param language 语言
     * @param strRes   字符串ID
     * @return 对应语言的字符串
     */
    public static String getStringByLocale(Context context, String language, int strRes) {
        // Resource ids are positive, so a zero or negative id returns null without a lookup.
        if (context == null || TextUtils.isEmpty(language) || strRes <= 0) {
            return null;
        }
        try {
            // Copies the current configuration so that only the derived context sees the new
            // locale. Example: the tag fr yields the French string where French resources exist.
            Configuration config = new Configuration(context.getResources().getConfiguration());
            config.setLocale(Locale.forLanguageTag(language));
            Context localizedContext = context.createConfigurationContext(config);
            if (localizedContext == null) {
                return null;
            }
            return localizedContext.getString(strRes);
        } catch (Exception e) {
            NotePadLog.error(TAG, "getStringByLocale error," + e.getMessage());
        }
        return null;
    }
}
