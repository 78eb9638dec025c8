/*
 * Picks the language-and-country tag for the cloud service from the JVM default locale.
 * getCountryAndLanguageCode reads the locale's language, script and country. A switch handles six
 * languages whose tag depends on script or country, and every other language is looked up in
 * languageLocales, falling back to en-us. The result is logged and returned without caching, so
 * each call reflects the default locale at that moment.
 */
package com.hihonor.android.hncloud;

import com.hihonor.android.hncloud.sync.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Maps the default locale to the language-and-country code used by the cloud service.
 * Languages without a mapping fall back to en-us.
 */
public final class CountryCodeUtil {
    /**
     * Built as an anonymous HashMap subclass whose initializer runs the puts once, when the class
     * loads. Keys are bare language codes of the kind Locale.getLanguage returns. No key
     * duplicates a switch case in getCountryAndLanguageCode, so this map is consulted only in the
     * default branch.
     */
    public static final HashMap<String, String> languageLocales = new HashMap<String, String>() {
        {
            this.put("am", "am-et");
            this.put("ar", "ar-eg");
            this.put("as", "as-in");
            this.put("az", "az-az");
            this.put("be", "be-by");
            this.put("bg", "bg-bg");
            this.put("bn", "bn-bd");
            this.put("bo", "bo-cn");
            this.put("bs", "bs-ba");
            this.put("ca", "ca-es");
            this.put("cs", "cs-cz");
            this.put("da", "da-dk");
            this.put("de", "de-de");
            this.put("el", "el-gr");
            this.put("et", "et-ee");
            this.put("eu", "eu-es");
            this.put("fa", "fa-ir");
            this.put("fi", "fi-fi");
            this.put("gl", "gl-es");
            this.put("gu", "gu-in");
            this.put("hi", "hi-in");
            this.put("hu", "hu-hu");
            this.put("hr", "hr-hr");
            this.put("hy", "hy-am");
            this.put("in", "in-id");
            this.put("is", "is-is");
            this.put("it", "it-it");
            this.put("iw", "iw-il");
            this.put("ja", "ja-jp");
            this.put("jv", "jv-id");
            this.put("ka", "ka-ge");
            this.put("kk", "kk-kz");
            this.put("km", "km-kh");
            this.put("kn", "kn-in");
            this.put("ko", "ko-kr");
            this.put("ky", "ky-kg");
            this.put("lo", "lo-la");
            this.put("lt", "lt-lt");
            this.put("lv", "lv-lv");
            this.put("mai", "mai-in");
            this.put("mi", "mi-nz");
            this.put("mk", "mk-mk");
            this.put("ml", "ml-in");
            this.put("mn", "mn-mn");
            this.put("mr", "mr-in");
            this.put("ms", "ms-my");
            this.put("nb", "nb-no");
            this.put("ne", "ne-np");
            this.put("nl", "nl-nl");
            this.put("or", "or-in");
            this.put("pa", "pa-in");
            this.put("pl", "pl-pl");
            this.put("ro", "ro-ro");
            this.put("ru", "ru-ru");
            this.put("si", "si-lk");
            this.put("sk", "sk-sk");
            this.put("sl", "sl-si");
            this.put("sq", "sq-al");
            this.put("sr", "sr-rs");
            this.put("sv", "sv-se");
            this.put("sw", "sw-tz");
            this.put("ta", "ta-in");
            this.put("te", "te-in");
            this.put("th", "th-th");
            this.put("tl", "tl-ph");
            // Two keys share one value here: both tl and fil yield tl-ph.
            this.put("fil", "tl-ph");
            this.put("tr", "tr-tr");
            this.put("ug", "ug-cn");
            this.put("uk", "uk-ua");
            this.put("ur", "ur-pk");
            this.put("uz", "uz-uz");
            this.put("vi", "vi-vn");
        }
    };
    /**
     * Upper-case country codes tested with List.contains, which is case-sensitive, unlike the
     * equalsIgnoreCase checks used for the other languages. For example, es-MX matches and gives
     * es-us, while es-US is not listed and gets es-es.
     */
    public static List<String> latinAmericaCountries = List.of(
        "CR", "MX", "HN", "CU", "PA", "HT", "JM", "VE",
        "CO", "BR", "EC", "PE", "AR", "CL", "UY"
    );

    /**
     * get Country AndLanguage Code
     *
     * @return String
     */
    public static String getCountryAndLanguageCode() {
        String language = Locale.getDefault().getLanguage();
        String script = Locale.getDefault().getScript();
        String country = Locale.getDefault().getCountry();
        // This starting value is kept for en with any country except gb; for example, en-AU gives
        // en-us.
        String languageAndCountry = "en-us";
        switch (language) {
            case "zh":
                // Script is tested before country, so zh-Hans-TW still yields zh-cn. A zh locale
                // with no script matches neither test and falls through to en-gb.
                if ("Hans".equalsIgnoreCase(script)) {
                    languageAndCountry = "zh-cn";
                } else if ("Hant".equalsIgnoreCase(script)) {
                    // Among traditional-script locales only Hong Kong gets zh-hk; for example,
                    // zh-Hant-MO gets zh-tw.
                    languageAndCountry = (country.equalsIgnoreCase("hk")) ? "zh-hk" : "zh-tw";
                } else {
                    languageAndCountry = "en-gb";
                }
                break;
            case "en":
                if ("gb".equalsIgnoreCase(country)) {
                    languageAndCountry = "en-gb";
                    break;
                }
                break;
            case "fr":
                if ("ca".equalsIgnoreCase(country)) {
                    languageAndCountry = "fr-ca";
                } else {
                    languageAndCountry = "fr-fr";
                }
                break;
            case "es":
                if (latinAmericaCountries.contains(country)) {
                    languageAndCountry = "es-us";
                } else {
                    languageAndCountry = "es-es";
                }
                break;
            case "pt":
                // Only Brazil gets pt-br; any other country, or none, gives pt-pt, for example
                // pt-AO.
                if ("BR".equalsIgnoreCase(country)) {
                    languageAndCountry = "pt-br";
                } else {
                    languageAndCountry = "pt-pt";
                }
                break;
            case "my":
                // The Qaag script selects my-zg; any other script, including an empty one, gives
                // my-mm.
                if ("Qaag".equalsIgnoreCase(script)) {
                    languageAndCountry = "my-zg";
                } else {
                    languageAndCountry = "my-mm";
                }
                break;
            default:
                // Example: language de gives de-de, while a language code with no key in the map
                // gives en-us.
                languageAndCountry = languageLocales.getOrDefault(language, "en-us");
                break;
        }
        LogUtil.i("CountryUtil", "getCountryAndLanguageCode languageAndCountry = " + languageAndCountry);
        return languageAndCountry;
    }
}
