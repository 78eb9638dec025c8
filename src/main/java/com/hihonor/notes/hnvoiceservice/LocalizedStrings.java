package com.hihonor.notes.hnvoiceservice;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import logging2.NotePadLog;

import java.util.Locale;

public class LocalizedStrings {
    /**
     * Replaces the "{item name}" placeholder with the given name.
     *
     * @param intentStr text that may contain the placeholder
     * @param name name to insert
     * @return the replaced text, or the input unchanged
     */
    public static String replaceItemName(String intentStr, String name) {
        if (TextUtils.isEmpty(intentStr)) {
            return intentStr;
        }
        // Placeholder search is an exact, case-sensitive match; text without "{item name}" comes
        // back as the same instance.
        if (intentStr.indexOf("{item name}") < 0) {
            return intentStr;
        }
        // String.valueOf turns a null name into the text "null" rather than throwing, and every
        // occurrence of the placeholder is replaced.
        return intentStr.replace("{item name}", String.valueOf(name));
    }

    /**
     * Replaces the "{number}" placeholder with the given number.
     *
     * @param intentStr text that may contain the placeholder
     * @param number number to insert
     * @return the replaced text, or the input unchanged
     */
    public static String replaceNumber(String intentStr, int number) {
        if (TextUtils.isEmpty(intentStr)) {
            return intentStr;
        }
        if (intentStr.indexOf("{number}") < 0) {
            return intentStr;
        }
        // Every "{number}" occurrence is replaced; negative numbers keep their minus sign, for
        // example -3 gives "-3".
        return intentStr.replace("{number}", String.valueOf(number));
    }

    private static Resources createLocalizedResources(Resources resources, String language) {
        Resources localizedResources = resources;
        if (localizedResources == null) {
            return localizedResources;
        }
        // Only a two-part value such as "zh_CN" sets a locale; "en" or "zh_Hans_CN" is logged and
        // the copied current configuration is kept, so the string then comes from the device
        // locale.
        String[] strArray = language.split("_");
        // The configuration is copied so the caller's Resources are left unchanged.
        Configuration config = new Configuration(localizedResources.getConfiguration());
        if (strArray.length == 2) {
            config.locale = new Locale(strArray[0], strArray[1]);
        } else {
            NotePadLog.error("TimeUtils", "the input language is error");
        }
        DisplayMetrics metrics = localizedResources.getDisplayMetrics();
        return new Resources(localizedResources.getAssets(), metrics, config);
    }

    /**
     * Reads a string resource in the given language ("lang_COUNTRY"),
     * then builds resources with the given locale again.
     *
     * @param context  context
     * @param id       string resource id
     * @param language language in the form lang_COUNTRY
     * @param locale   locale applied afterwards
     * @return the localized string, or "" on failure
     */
    public static String getLocalizedString(Context context, int id, String language, Locale locale) {
        // A null language would fail in split, so it is rejected here with an empty result like a
        // null context.
        if (context == null || language == null) {
            NotePadLog.warn("TimeUtils", "if context == null " + (context == null));
            return "";
        }
        Resources localRes = createLocalizedResources(context.getResources(), language);
        if (localRes == null) {
            NotePadLog.warn("TimeUtils", "resources is null");
            return "";
        }
        // The string is read before updateLocale runs, so it reflects the requested language.
        String localizedString = localRes.getString(id);
        updateLocale(localRes, locale);
        return localizedString;
    }

    private static void updateLocale(Resources resources, Locale locale) {
        Resources localizedResources = resources;
        // This builds a new Resources from a copied configuration and never returns or stores it,
        // so the caller's resources are not changed by the given locale.
        Configuration config = new Configuration(localizedResources.getConfiguration());
        config.locale = locale;
        DisplayMetrics metrics = localizedResources.getDisplayMetrics();
        new Resources(localizedResources.getAssets(), metrics, config);
    }
}
