package com.example.android.notepad.settings.services.privacy;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import common.text.builder.util.LogTextBuilder;

import com.example.android.notepad.log.AppLogger;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

public class PrivacyUtils {
    private static final String COUNTRY_CN = "CN";
    private static final String COUNTRY_GB = "GB";
    private static final String COUNTRY_HK = "HK";
    private static final String COUNTRY_MO = "MO";
    private static final String COUNTRY_TW = "TW";
    private static final String COUNTRY_ZG = "ZG";
    /**
     * When run as a javascript: URL, turns off text selection and the long-press callout on the
     * page.
     */
    public static final String JS_BLOCK_TOUCH = "javascript:(function () {document.documentElement.style.webkitUserSelect='none';document.documentElement.style.webkitTouchCallout='none';})()";
    public static final String JS_DISPLAY_STATUS = "displayStatus";
    /**
     * Replaces each link with its first child node, walking the list from the end so that the live
     * collection shrinking during replacement does not skip elements.
     */
    public static final String JS_REMOVE_ANCHORS = "javascript:(function () {var elements = document.getElementsByTagName('a');for (var i = elements.length; i-- > 0;) {var element = elements[i];var text = element.firstChild;element.parentNode.replaceChild(text, element);}})()";
    private static final String LANGUAGE_EN = "en";
    private static final String LANGUAGE_MY = "my";
    private static final String LANGUAGE_ZH = "zh";
    private static final String PRIVACY_DIR = "privacy/";
    private static final String PRIVACY_HTML_DIR = "file:///android_asset/privacy/";
    private static final String SCRIPT_HANS = "Hans";
    private static final String SCRIPT_QAAG = "Qaag";

    private static final String TAG = "PrivacyUtils";

    private PrivacyUtils() {
    }

    /**
     * The candidate folder is the language plus '_' and the upper-cased country, or just the
     * language when country is empty. E.g. language fr with country fr tries fr_FR, then fr, then
     * settles on an empty name if neither folder contains the file.
     */
    private static String getAssetFolderName(AssetManager assetManager, String language, String country, String filename, String script) {
        String askFolderName = language;
        String concat = !TextUtils.isEmpty(country) ? LogTextBuilder.builderOf("_").append(country.toUpperCase(Locale.ENGLISH)).toString() : "";
        String folderName = LogTextBuilder.concat(askFolderName, concat);
        if (!isFileExist(assetManager, filename, folderName)) {
            if (isFileExist(assetManager, filename, askFolderName)) {
                folderName = askFolderName;
            } else {
                AppLogger.warn(TAG, "getAssetFolderName: using default folderName");
                folderName = "";
            }
        }
        // For languages containing zh, the country is remapped and, if it differs, the whole
        // lookup reruns with the mapped country, overriding the result above. E.g. zh with country
        // sg and no Hans script maps to TW and retries with zh_TW. With the same script the mapped
        // country maps to itself, so the recursion stops after one step.
        if (isSpecialLanguage(askFolderName)) {
            String specialLanguageLocalCountry = getSpecialLanguageLocalCountry(askFolderName, script, country);
            if (!country.equalsIgnoreCase(specialLanguageLocalCountry)) {
                folderName = getAssetFolderName(assetManager, askFolderName, specialLanguageLocalCountry, filename, script);
            }
        }
        // fall back to the English assets when nothing matches the locale
        if (TextUtils.isEmpty(folderName) && !LANGUAGE_EN.equals(language)) {
            // The English retry passes no country, so it checks privacy/en and otherwise yields an
            // empty name, which is returned as is because the language is then en.
            return getAssetFolderName(assetManager, LANGUAGE_EN, "", filename, script);
        }
        return folderName;
    }

    public static String getAssetPath(Context context, String filename) {
        if (context == null || TextUtils.isEmpty(filename)) {
            return "";
        }
        Locale locale = Locale.getDefault();
        // Language and country are lower-cased here, and the country is upper-cased again when the
        // folder name is formed.
        String language = locale.getLanguage().toLowerCase(Locale.ENGLISH);
        String country = locale.getCountry().toLowerCase(Locale.ENGLISH);
        String assetFolderName = getAssetFolderName(context.getAssets(), language, country, filename, locale.getScript());
        // E.g. a resolved folder zh_CN and file voice_text_privacy.htm give
        // privacy/zh_CN/voice_text_privacy.htm under the asset URL prefix.
        String builder = PRIVACY_HTML_DIR + assetFolderName + "/" + filename;
        return builder;
    }

    /**
     * Only a language equal to zh is remapped: the Hans script gives CN, country HK or MO gives
     * HK, and anything else gives TW. Every other language keeps its country.
     */
    private static String getSpecialLanguageLocalCountry(String askFolderName, String script, String country) {
        String localCountry = country;
        if (LANGUAGE_ZH.equals(askFolderName)) {
            if ("Hans".equals(script)) {
                localCountry = "CN";
            } else if ("HK".equalsIgnoreCase(country) || "MO".equalsIgnoreCase(country)) {
                localCountry = "HK";
            } else {
                localCountry = COUNTRY_TW;
            }
            LogTextBuilder.logValue("localCountry :", localCountry, TAG);
        }
        return localCountry;
    }

    /**
     * Returns true only if listing privacy/ joined with the folder name includes the file name. An
     * IOException is logged and counts as not found, and an empty folder name lists privacy/
     * itself.
     */
    private static boolean isFileExist(AssetManager assetManager, String fileName, String folderName) {
        String folderPath = LogTextBuilder.concat(PRIVACY_DIR, folderName);
        try {
            String[] files = assetManager.list(folderPath);
            if (Arrays.asList(files).contains(fileName)) {
                return true;
            }
            return false;
        } catch (IOException e) {
            AppLogger.error(TAG, "isFileExist has an IOException!");
            return false;
        }
    }

    /**
     * Matches any language string that contains zh, and returns false for null or empty input.
     */
    private static boolean isSpecialLanguage(String language) {
        if (TextUtils.isEmpty(language)) {
            return false;
        }
        return language.contains(LANGUAGE_ZH);
    }
}
