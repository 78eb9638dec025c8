/*
 * Static helpers that pull an int or a string out of JSON text by key, and coerce any object to a
 * double, int or string. On bad input they return a fixed fallback instead of throwing.
 */
package com.hihonor.searchservice.appreco.util;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.hihonor.searchservice.common.util.JsonUtil;

import logging3.AppLogger;

public class ConvertUtils {
    private static final String TAG = "ConvertUtils";

    /**
     * Returned by getIntFormJson for JSON it cannot parse or a value it cannot read as an int.
     */
    private static final int FAIL = -1;

    private ConvertUtils() {
    }

    /**
     * JSON that JsonUtil cannot parse into an object gives -1. So does a value Gson cannot read as
     * an int, such as the string "abc" or a nested object.
     */
    public static int getIntFormJson(final String json, final String key) {
        JsonObject jsonObject = JsonUtil.parseJson(json);
        if (jsonObject == null) {
            return FAIL;
        }
        try {
            return jsonObject.get(key).getAsInt();
        } catch (NumberFormatException | UnsupportedOperationException e) {
            AppLogger.errorWithTag(TAG, "getIntFormJson Exception");
            return FAIL;
        }
    }

    /**
     * Mirrors getIntFormJson but falls back to an empty string. A numeric value comes back as its
     * text, so 5 gives "5".
     */
    public static String getStrFormJson(final String json, final String key) {
        JsonObject jsonObject = JsonUtil.parseJson(json);
        if (jsonObject == null) {
            return "";
        }
        try {
            return jsonObject.get(key).getAsString();
        } catch (ClassCastException | IllegalStateException | UnsupportedOperationException e) {
            AppLogger.errorWithTag(TAG, "getStrFormJson Exception");
            return "";
        }
    }

    /**
     * Parses the String.valueOf text, so both 2 and "2.5" work. Null or non-numeric text gives
     * -1.0.
     */
    public static Double objToDouble(Object object) {
        if (object == null) {
            return -1.0;
        }
        try {
            return Double.valueOf(String.valueOf(object));
        } catch (NumberFormatException e) {
            AppLogger.warnTagged(TAG, "Double Exception");
            return -1.0;
        }
    }

    /**
     * Goes through objToStr, so null and empty text both give defaultValue. A Double such as 3.0
     * becomes "3.0", which parseInt rejects, so it also gives defaultValue.
     */
    public static int objToInt(Object object, int defaultValue) {
        String value = objToStr(object);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            AppLogger.warnTagged(TAG, "objToInt NumberFormatException");
            return defaultValue;
        }
    }

    /**
     * Null becomes an empty string instead of "null".
     */
    public static String objToStr(Object object) {
        if (object == null) {
            return "";
        }
        return String.valueOf(object);
    }
}
