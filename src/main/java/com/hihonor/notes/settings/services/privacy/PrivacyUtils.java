package com.hihonor.notes.settings.services.privacy;

import android.content.Context;
import android.content.res.AssetManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.notes.HnNotePadApplication;

import logging2.NotePadLog;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 说明: 隐私内容的相关工具
 */
public class PrivacyUtils {

    private static final String TAG = "PrivacyUtils";

    private static final String PRIVACY_DIR = "privacy/";

    /**
     * Prefix of the returned URL; the folder name and file name are added after it.
     */
    private static final String PRIVACY_HTML_DIR = "file:///android_asset/" + PRIVACY_DIR;

    private static final String LANGUAGE_EN = "en";

    private static final String LANGUAGE_ZH = "zh";

    private static final String COUNTRY_CN = "CN";

    private static final String COUNTRY_GB = "GB";

    private static final String COUNTRY_HK = "HK";

    private static final String COUNTRY_TW = "TW";

    private static final String COUNTRY_ZG = "ZG";

    private static final String COUNTRY_MO = "MO";

    public static final String JS_DISPLAY_STATUS = "displayStatus";

    /**
     * Replaces each <a> element with its first child node, which keeps the link text but not the
     * link. The loop runs backwards because getElementsByTagName returns a live collection that
     * shrinks as each anchor is replaced.
     */
    public static final String JS_REMOVE_ANCHORS =
            "javascript:(function () {" +
                    "var elements = document.getElementsByTagName('a');" +
                    "for (var i = elements.length; i-- > 0;) {" +
                    "var element = elements[i];" +
                    "var text = element.firstChild;" +
                    "element.parentNode.replaceChild(text, element);" +
                    "}" +
                    "})()";

    public static final String JS_BLOCK_TOUCH =
            "javascript:(function () {" +
                    "document.documentElement.style.webkitUserSelect='none';" +
                    "document.documentElement.style.webkitTouchCallout='none';" +
                    "})()"; // 隐私文件JS禁止长按、触摸效果

    @SuppressWarnings("SpellCheckingInspection")
    private static final String LANGUAGE_MY = "my";

    private static final String SCRIPT_QAAG = "Qaag";

    private static final String SCRIPT_HANS = "Hans";

    /**
     * CSS normal weight; getCurrentFontWeight returns it unchanged when scaling is unsupported or
     * the reflection fails.
     */
    private static final int DEFAULT_FONT_WEIGHT = 400;

    private PrivacyUtils() {
    }

    /**
     * Lists assets/privacy/<folder> and checks for an exact file name; an IOException counts as
     * not found.
     */
    private static boolean isFileExist(AssetManager manager, String fileName, String folderName) {
        String path = PRIVACY_DIR + folderName;
        try {
            String[] names = manager.list(path);
            List<String> list = Arrays.asList(names);
            return list.contains(fileName);
        } catch (IOException e) {
            NotePadLog.error(TAG, "isFileExist has an IOException!");
        }
        return false;
    }

    /**
     * Any language containing "zh" gets the Chinese script and region remapping in
     * getAssetFolderName.
     */
    private static boolean isSpecialLanguage(String language) {
        if (TextUtils.isEmpty(language)) {
            return false;
        }
        // 中文涉及多种地区文字，需要考虑
        return language.contains(LANGUAGE_ZH);
    }

    /**
     * For "zh", script "Hans" maps to CN. Any other script maps to HK when the country is hk or
     * mo, and to TW otherwise; for example, empty script with country "mo" gives "HK", and with
     * "sg" gives "TW". Other languages keep their country.
     */
    private static String getSpecialLanguageLocalCountry(
            String language, String script, String country) {
        String localCountry;
        if (LANGUAGE_ZH.equals(language)) {
            // 简体为中国、繁体为中国港澳台
            if (SCRIPT_HANS.equals(script)) {
                localCountry = COUNTRY_CN;
            } else {
                localCountry = COUNTRY_HK;
                if (!COUNTRY_HK.equalsIgnoreCase(country)
                        && !COUNTRY_MO.equalsIgnoreCase(country)) {
                    localCountry = COUNTRY_TW;
                }
            }
            NotePadLog.info(TAG, "localCountry :" + localCountry);
        } else {
            localCountry = country;
        }
        return localCountry;
    }

    /**
     * Example: "de" and "at" try "de_AT", then "de", then "". Chinese then recurses with the
     * remapped country: zh, Hant, "mo" becomes "zh_HK", and the recursion stops because HK maps to
     * itself. An empty result for a language other than English retries with "en" and no country,
     * which cannot recurse again.
     */
    private static String getAssetFolderName(AssetManager manager,
                                             String language, String country, String fileName, String script) {
        String folderName = language +
                (!TextUtils.isEmpty(country) ? '_' + country.toUpperCase(Locale.ENGLISH) : "");
        if (!isFileExist(manager, fileName, folderName)) {
            if (isFileExist(manager, fileName, language)) {
                folderName = language;
            } else {
                NotePadLog.w(TAG, "getAssetFolderName: using default folderName");
                folderName = "";
            }
        }
        if (isSpecialLanguage(language)) {
            String localCountry = getSpecialLanguageLocalCountry(language, script, country);
            if (!country.equalsIgnoreCase(localCountry)) {
                folderName = getAssetFolderName(manager, language, localCountry, fileName, script);
            }
        }
        // folderName为空，采用en路径
        if (TextUtils.isEmpty(folderName) && !LANGUAGE_EN.equals(language)) {
            folderName = getAssetFolderName(manager, LANGUAGE_EN, "", fileName, script);
        }
        return folderName;
    }

    /**
     * Returns "" for a null Context or an empty file name; otherwise it returns prefix + folder +
     * "/" + fileName.
     */
    public static String getAssetPath(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return "";
        }
        Locale locale = Locale.getDefault();
        // The country is lowercased here and uppercased again when the folder name is built, so
        // the folders use the "zh_HK" form.
        String language = locale.getLanguage().toLowerCase(Locale.ENGLISH);
        String country = locale.getCountry().toLowerCase(Locale.ENGLISH);
        AssetManager assetsManager = context.getAssets();
        return PRIVACY_HTML_DIR + getAssetFolderName(assetsManager, language, country,
                fileName, locale.getScript()) + "/" + fileName;
    }

    /**
     * When the HwTypefaceEx class or its method is missing, the caught exception is logged and 400
     * is returned.
     */
    public static int getCurrentFontWeight() {
        int baseFontWeight = DEFAULT_FONT_WEIGHT; // 400 为默认weight
        try {
            Class<?> clazz = Class.forName("android.graphics.fonts.HwTypefaceEx");
            Object typefaceExClass =
                    clazz.getConstructor().newInstance();
            Method isSupportFontWeightVariableMethod =
                    clazz.getMethod("isSupportFontWeightVariable");
            boolean isSupported = (boolean) isSupportFontWeightVariableMethod.invoke(
                    typefaceExClass);
            if (isSupported) {
                // The scale is read through the application instance, and a missing setting counts
                // as 100.
                int fontWeightScale = Settings.Secure.getInt(
                        HnNotePadApplication.getInstance().getContentResolver(),
                        "font_weight_scale", 100);
                // 字重计算公式 ：四舍五入(400*当前字重系数/10000.0f)*100
                baseFontWeight = Math.round(baseFontWeight
                        * fontWeightScale / 10000.0F)
                        * 100;
            }
        } catch (ClassNotFoundException e) {
            NotePadLog.error(TAG, "changeFontWeight ClassNotFoundException");
        } catch (InstantiationException e) {
            NotePadLog.error(TAG, "changeFontWeight InstantiationException");
        } catch (InvocationTargetException e) {
            NotePadLog.error(TAG, "changeFontWeight InvocationTargetException");
        } catch (NoSuchMethodException e) {
            NotePadLog.error(TAG, "changeFontWeight NoSuchMethodException");
        } catch (IllegalAccessException e) {
            NotePadLog.error(TAG, "changeFontWeight IllegalAccessException");
        }
        return baseFontWeight;
    }
}
