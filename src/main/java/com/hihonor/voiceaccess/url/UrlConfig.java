/*
 * Maps the device's product region to service URLs using a Gson-filled config: groups of country
 * codes, each with an id, and a table from id plus suffix to URL. getUrlByLocale reads the region
 * system property, upper-cases it, takes the first group that contains it and looks up that
 * group's id joined with the caller's suffix. Every miss returns an empty string.
 */
package com.hihonor.voiceaccess.url;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.hihonor.voiceaccess.utils.log.RunLog;
import com.hihonor.voiceaccess.utils.properties.SystemPropertiesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * 国别配置文件，用于获取url
 */
public class UrlConfig {
    private static final String LOG_TAG = "UrlConfig";

    private static final String EMPTY_STRING = "";

    /**
     * countries of different areas
     */
    @SerializedName("countryOrAreaGroups")
    private List<CountryInfo> countryOrAreaGroups = new ArrayList<>();

    /**
     * url of different areas
     */
    @SerializedName("serviceUrl")
    private Map<String, String> serviceUrl = new HashMap<>();

    /**
     * get product locale
     *
     * @return locale
     */
    private String getProductLocale() {
        return SystemPropertiesUtils.getProp("ro.product.locale.region", "");
    }

    /**
     * get url
     *
     * @param tail tail of key of service url
     * @return url
     */
    public String getUrlByLocale(String tail) {
        // An explicit null in the JSON replaces the initial empty list, hence the null check.
        if (countryOrAreaGroups == null || countryOrAreaGroups.isEmpty()) {
            RunLog.e(LOG_TAG, "countryOrAreaGroups is empty from assets");
            return EMPTY_STRING;
        }

        String countryCode = getProductLocale();
        if (TextUtils.isEmpty(countryCode)) {
            RunLog.e(LOG_TAG, "countryCode should not be empty");
            return EMPTY_STRING;
        }
        // Locale.ENGLISH keeps upper-casing independent of the device language; group entries must
        // already be upper case, so "cn" becomes "CN" and matches only a listed "CN".
        String upperCountryCode = countryCode.toUpperCase(Locale.ENGLISH);
        // Groups are scanned in file order, so a code listed in two groups resolves to the first.
        Optional<CountryInfo> optional =
                countryOrAreaGroups.stream().filter(countryInfo -> countryInfo.getCountriesOrAreas().contains(upperCountryCode)).findFirst();

        if (serviceUrl == null || serviceUrl.isEmpty() || !optional.isPresent()) {
            RunLog.e(LOG_TAG, "serviceUrl map is empty or no country: " + countryCode);
            return EMPTY_STRING;
        }
        RunLog.i(LOG_TAG, "id of country code: " + countryCode + " is: " + optional.get().getId());
        // A group without an id yields the bare suffix as the key, such as "_voice".
        String urlLocale = serviceUrl.get(optional.get().getId() + tail);
        if (urlLocale != null) {
            return urlLocale;
        }

        return EMPTY_STRING;
    }

    /**
     * The getters turn null sets and ids into empty values, so the stream filter and key building
     * never see null.
     */
    private static class CountryInfo {
        @SerializedName("countriesOrAreas")
        private Set<String> countriesOrAreas;

        @SerializedName("id")
        private String id;


        /**
         * get countriesOrAreas
         *
         * @return countriesOrAreas
         */
        public Set<String> getCountriesOrAreas() {
            if (countriesOrAreas == null || countriesOrAreas.isEmpty()) {
                return new HashSet<>();
            }
            return countriesOrAreas;
        }

        /**
         * get id
         *
         * @return id
         */
        public String getId() {
            return id == null ? "" : id;
        }
    }
}
