/*
 * Builds and sends TTS usage reports. displayMaps seeds an ordered map with the user type, the
 * city code and the fixed business name. Callers can add further keys, which the public constants
 * name, and then pass the map to reportEvent. reportEvent copies the entries into a JSON object
 * and sends it to HiView under one fixed event id. getInstance returns one lazily created shared
 * instance.
 */
package com.hihonor.intelligent.util;

import android.content.Context;

import com.hihonor.android.app.HiView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据上报工具类
 */
public class TtsDataReportUtils {
    public static final String TONE_NAME = "toneName";
    public static final String TTS_TEXT = "text";
    public static final String TTS_LANGUAGE = "language";
    public static final String SPEAKER = "speaker";
    public static final String IS_CLOUD = "isCloud";
    public static final String IS_PERSONAL_TTS = "isPersonalTts";
    public static final String IS_STREAM_SPEAK = "isStreamSpeak";
    public static final String SESSION_ID = "sessionId";
    private static final String USER_TYPE = "userType";
    private static final String CITY_CODE = "cityCode";
    private static final String BUSINESS_NAME = "TTS";
    private static final String BUSINESS = "business";
    private static final String TAG = "DataReportUtils";
    private static final int EVENT_ID = 991697055;

    public static TtsDataReportUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * reporter data
     *
     * @param context 上报的data中可能需要描述当前元素对应的Context
     * @return map
     */
    public LinkedHashMap<String, Object> displayMaps(Context context) {
        // LinkedHashMap keeps insertion order, so the base fields come first in the map before any
        // keys the caller adds.
        LinkedHashMap<String, Object> contentMap = new LinkedHashMap<>();
        contentMap.put(USER_TYPE, ReportUtil.getUserType());
        // "TTS" is passed as the app id for the city code lookup. The value is an empty string
        // when the service returns nothing.
        contentMap.put(CITY_CODE, ReportUtil.getCityCode(context, BUSINESS_NAME));
        contentMap.put(BUSINESS, BUSINESS_NAME);
        return contentMap;
    }

    /**
     * data_magic report
     *
     * @param contentMap map
     */
    public void reportEvent(LinkedHashMap<String, Object> contentMap) {
        // Null and empty maps are both rejected with one warning, and nothing is sent to HiView.
        if (contentMap == null || contentMap.isEmpty()) {
            LogUtil.warning(TAG, "contentMap is null.");
            return;
        }
        JSONObject reporterJson = new JSONObject();
        for (Map.Entry<String, Object> i : contentMap.entrySet()) {
            String key = i.getKey();
            // Entries with a null key are skipped instead of being passed to JSONObject.put.
            if (key == null) {
                continue;
            }
            Object value = i.getValue();
            try {
                reporterJson.put(key, value);
            } catch (JSONException e) {
                LogUtil.error(TAG, "JSONException in reporterJson");
            }
        }
        HiView.report(HiView.byJson(EVENT_ID, reporterJson));
        LogUtil.info(TAG, "data_magic report_data: HiView report end");
    }

    /**
     * 单例模式
     */
    private static class SingletonHolder {
        /**
         * The nested holder class creates the instance on the first getInstance call, and class
         * initialization makes that creation happen once.
         */
        private static final TtsDataReportUtils INSTANCE = new TtsDataReportUtils();
    }
}
