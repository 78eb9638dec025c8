/*
 * Gson model of the URL config: a list of region groups, each an id with a set of country or area
 * codes, plus a map from key to URL. getUrlByLocale reads the device region from the
 * ro.product.locale.region system property and upper-cases it. It then takes the first group whose
 * set contains that code and looks up the group id plus the caller's suffix in the map. No groups,
 * no region, no matching group, an empty map or a missing key each give an empty string, never
 * null.
 */
package com.hihonor.intellianalytics.unifiedaccess.url;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.hihonor.intellianalytics.utils.log.RunLog;
import com.hihonor.intelligent.util.SystemPropertiesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * 安全可信域名解析
 */
public class UrlConfig {
    private static final String LOG_TAG = "UrlConfig";

    private static final String EMPTY_STRING = "";

    private static class CountryInfo {
        @SerializedName("id")
        private String id;

        @SerializedName("countriesOrAreas")
        private Set<String> countriesOrAreas;

        public Set<String> getCountriesOrAreas() {
            // A null or empty set becomes a new empty set, so the filter in getUrlByLocale needs
            // no null check and such a group never matches.
            if (countriesOrAreas == null || countriesOrAreas.isEmpty()) {
                return new HashSet<>();
            }
            return countriesOrAreas;
        }

        public String getId() {
            // A null id becomes empty, so the lookup key is then just the suffix.
            return id == null ? EMPTY_STRING : id;
        }
    }

    @SerializedName("countryOrAreaGroups")
    private List<CountryInfo> countryOrAreaGroups = new ArrayList<>();

    @SerializedName("serviceUrl")
    private Map<String, String> serviceUrl = new HashMap<>();

    private String getProductLocale() {
        return SystemPropertiesUtils.getProp("ro.product.locale.region", EMPTY_STRING);
    }

    /**
     * 获取对应的域名
     *
     * @param tailStr 对应的门户
     * @return 对应的域名
     */
    public String getUrlByLocale(String tailStr) {
        // Checked for null because Gson sets the field to null when the JSON holds an explicit
        // null, despite the initializer.
        if (countryOrAreaGroups == null || countryOrAreaGroups.isEmpty()) {
            RunLog.e(LOG_TAG, "countryOrAreaGroups is empty from assets");
            return EMPTY_STRING;
        }
        String countryCode = getProductLocale();
        if (TextUtils.isEmpty(countryCode)) {
            RunLog.e(LOG_TAG, "countryCode should not be empty");
            return EMPTY_STRING;
        }
        // Locale.ENGLISH keeps case mapping free of locale rules; "cn" becomes "CN", so codes in
        // the config sets must be upper case to match.
        String upperCaseCountryCode = countryCode.toUpperCase(Locale.ENGLISH);
        // When a code appears in several groups, the earliest group in the list wins.
        Optional<CountryInfo> info = countryOrAreaGroups.stream()
                .filter(item -> item.getCountriesOrAreas().contains(upperCaseCountryCode))
                .findFirst();
        if (serviceUrl == null || serviceUrl.isEmpty() || !info.isPresent()) {
            RunLog.e(LOG_TAG, "serviceUrl map is empty or no country: " + countryCode);
            return EMPTY_STRING;
        }
        RunLog.i(LOG_TAG, "id of country code: " + countryCode + " is: " + info.get().getId());
        // For a group id "G1" and tail "_dp" the key is "G1_dp".
        String urlString = serviceUrl.get(info.get().getId() + tailStr);
        return urlString == null ? EMPTY_STRING : urlString;
    }
}
