/*
 * Gathers shared report fields. It fetches a city code through the data platform query service and
 * formats today's date as yyyyMMdd. It also produces a normalized user type. getUserType prefers
 * an integer system property and falls back to a vendor string property. It then maps the raw
 * value through a fixed table to "1", "0", "2" or "unknown".
 */
package com.hihonor.intelligent.util;

import android.content.Context;

import com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry.DataPlatformOperationalQueryService;
import com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry.data.CallerInfo;
import com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry.data.citycode.CityCodeResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Optional;

public class ReportUtil {
    private static final int DEFAULT_ONE = -1;
    private static final String UNKNOWN = "unknown";
    private static final String PROP_USERTYPE_FROM_RO = "ro.logsystem.usertype";
    private static final String PROP_USERTYPE_FROM_MSC = "msc.sys.vendor";
    private static final String USER_TYPE_RELEASE = "1";
    private static final String USER_TYPE_BETA = "0";
    private static final String USER_TYPE_DEMO = "2";
    private static final String SYSTEM_USER_TYPE_RELEASE = "1";
    private static final String SYSTEM_USER_TYPE_BETA = "3";
    private static final String VENDOR_USER_TYPE_DEMO = "demo";
    /**
     * Maps raw system values to report codes: "1" to "1", "3" to "0" and "demo" to "2". Any other
     * value is reported as unknown.
     */
    private static final HashMap<String, String> USER_TYPE_MAP = new HashMap<>();

    static {
        USER_TYPE_MAP.put(SYSTEM_USER_TYPE_RELEASE, USER_TYPE_RELEASE);
        USER_TYPE_MAP.put(SYSTEM_USER_TYPE_BETA, USER_TYPE_BETA);
        USER_TYPE_MAP.put(VENDOR_USER_TYPE_DEMO, USER_TYPE_DEMO);
    }

    private ReportUtil() {
    }

    /**
     * 获取用户城市code
     * @param context 上下文
     * @param appId 应用名
     * @return 城市码
     */
    public static String getCityCode (Context context, String appId) {
        // The second CallerInfo argument is always empty.
        CallerInfo calleInfo = new CallerInfo(appId, "");
        Optional<CityCodeResponse> citycode = DataPlatformOperationalQueryService.getInstance().queryCityCode(context,
            calleInfo);
        // Returns an empty string when the service gives no response, so callers never get null
        // from an absent result.
        return citycode.isPresent() ? citycode.get().getCityCode() : "";
    }

    /**
     * 获取当前日期
     * @return 当前日期
     */
    public static String getDate() {
        Date date = new Date();
        // Locale.ROOT keeps the output independent of the device locale. A new formatter on every
        // call means no SimpleDateFormat is shared between threads.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        return formatter.format(date);
    }

    public static String getUserType() {
        int userType = SystemPropertiesFwk.getInt(PROP_USERTYPE_FROM_RO, DEFAULT_ONE);
        String realUserType = UNKNOWN;
        // A value of -1 is read as "not set" and switches to the vendor property, whose own
        // default is "unknown".
        if (userType == DEFAULT_ONE) {
            realUserType = SystemPropertiesFwk.get(PROP_USERTYPE_FROM_MSC, UNKNOWN);
        } else {
            // For example, a value of 3 becomes "3", which the table maps to "0". A value of 2
            // becomes "2", which has no entry, so the result is unknown.
            realUserType = String.valueOf(userType);
        }
        if (USER_TYPE_MAP.containsKey(realUserType)) {
            return USER_TYPE_MAP.get(realUserType);
        }
        return UNKNOWN;
    }
}
