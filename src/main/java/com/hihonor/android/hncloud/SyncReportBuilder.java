/*
 * Builds JSON report strings of the form {"business_id", "returnCode", "syncInfo"}.
 * buildReportJson copies any per-category error codes into the given syncInfo object and wraps it.
 * Four helpers fill syncInfo for fixed report ids and pass no error map. Each helper uses return
 * code 0, except the app-exception report, which uses 23. On failure the result is an empty
 * string.
 */
package com.hihonor.android.hncloud;

import com.hihonor.android.hncloud.sync.bean.ReportUpdateResult;
import com.hihonor.android.hncloud.sync.util.LogUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SyncReportBuilder {
    private static final String TAG = "ReportUtil";

    /**
     * The report object is modified in place, and a map entry overwrites any key of the same name.
     * For example, map {"contact":5} and report {"appName":"x"} give syncInfo
     * {"appName":"x","contact":5}.
     */
    public static String buildReportJson(String id, int returnCode, JSONObject report, Map<String, Integer>
        dataCateErrorCodeMap) {
        try {
            if (dataCateErrorCodeMap != null) {
                for (Map.Entry<String, Integer> item : dataCateErrorCodeMap.entrySet()) {
                    LogUtil.i(TAG, "dataCategory = " + item.getKey() + ", errorCode = " + item.getValue());
                    report.put(item.getKey(), item.getValue());
                }
            }
            JSONObject reportInfo = new JSONObject();
            reportInfo.put("business_id", id);
            reportInfo.put("returnCode", returnCode);
            reportInfo.put("syncInfo", report);
            LogUtil.i(TAG, "parseReportInfo " + reportInfo.toString());
            return reportInfo.toString();
        } catch (JSONException ignore) {
            LogUtil.e(TAG, "parseReportInfo " + id + " JSONException");
        } catch (Throwable ignore) {
            // 吃掉异常
        }
        // "" is the failure result; only the success path returns the serialized object.
        return "";
    }

    public static String localSyncRsnReport(String appName, int syncRsn) {
        JSONObject syncInfo = new JSONObject();
        try {
            syncInfo.put("appName", appName);
            syncInfo.put("syncRsn", syncRsn);
        } catch (JSONException exception) {
            // A failed put is only logged, and the report is still built from whatever keys were
            // added.
            LogUtil.e(TAG, "localSyncRsn error", exception);
        }
        return buildReportJson("local_syncRsn", 0, syncInfo, null);
    }

    public static String localAppExceptionReport(String dataCategory, int errorCode, String errorMsg) {
        JSONObject syncInfo = new JSONObject();
        try {
            syncInfo.put("dataCategory", dataCategory);
            syncInfo.put("errorCode", errorCode);
            syncInfo.put("errorMsg", errorMsg);
        } catch (JSONException exception) {
            LogUtil.e(TAG, "localAppException error", exception);
        }
        // The app-exception report is the only one built here with a non-zero return code.
        return buildReportJson("local_app_exception", 23, syncInfo, null);
    }

    public static String localUpdateDataResultsReport(String appName, List<ReportUpdateResult> updateDataResults) {
        JSONObject syncInfo = new JSONObject();
        try {
            // The app name is written under both syncType and appName.
            syncInfo.put("syncType", appName);
            syncInfo.put("appName", appName);
            // A null list becomes "". Otherwise the list's toString text is stored as a single
            // string value, not as a JSON array.
            String updateDataResultList = updateDataResults == null ? "" : updateDataResults.toString();
            syncInfo.put("updateDataResultList", updateDataResultList);
        } catch (JSONException exception) {
            LogUtil.e(TAG, "localUpdateDataResults error", exception);
        }
        return buildReportJson("local_update_data_results", 0, syncInfo, null);
    }

    public static String localEndSyncResultReport(String dataType, String dataTypeList, String dataTypeResultList) {
        JSONObject syncInfo = new JSONObject();
        try {
            // The data type is stored under both syncType and appName. The two lists arrive
            // already as strings and are stored unchanged.
            syncInfo.put("syncType", dataType);
            syncInfo.put("appName", dataType);
            syncInfo.put("dataTypeList", dataTypeList);
            syncInfo.put("dataTypeResultList", dataTypeResultList);
        } catch (JSONException exception) {
            LogUtil.e(TAG, "localEndSyncResult error", exception);
        }
        return buildReportJson("local_end_sync_result", 0, syncInfo, null);
    }
}
