/*
 * Turns search activity into analytics events sent through ReportUtil.report. report maps a
 * SearchReportMsg click onto one event id. searchReport parses the JSON reply made by
 * Response.success or Response.failed back into Response<DataBean[]>, then sends a second event
 * with result counts, tag labels, status and end-to-end time. Both methods fill a LinkedHashMap,
 * so keys go out in insertion order, and nothing is kept between calls.
 */
package com.hihonor.mmsearch.sdksearch.report;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hihonor.mmsearch.sdksearch.module.Response;

import selbetra.AppLogger;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import mms.sdk.util.JsonUtil2;
import mms.sdk.util.ReportUtil;

/**
 * 搜索报表上报。
 */
public class SearchReporter {
    private final static String TAG = "SearchReporter";

    // 按匹配字段（标签、OCR文本、日期、地点）分别累加结果数
    private static void getResultCount(Response.DataBean searchBean, final Long[] resultCount) {
        // Each counter grows by at most one per hit, so a hit matching both tag and OCR text adds
        // 1 at index 0 and 1 at index 1; a null matchFields adds nothing. The boxed Long elements
        // are replaced in the caller's array.
        if (searchBean.getMatchFields() != null) {
            String[] matchFields = searchBean.getMatchFields();
            if (Arrays.asList(matchFields).contains("d_search_tag")) {
                resultCount[0]++;
            }
            if (Arrays.asList(matchFields).contains("d_ocr_text")) {
                resultCount[1]++;
            }
            if (Arrays.asList(matchFields).contains("d_search_date")) {
                resultCount[2]++;
            }
            if (Arrays.asList(matchFields).contains("d_search_location")) {
                resultCount[3]++;
            }
        }
    }

    /**
     * 上报搜索点击信息。
     *
     * @param context Context
     * @param msg SearchReportMsg数据聚合
     */
    public static void report(Context context, SearchReportMsg msg) {
        // A null message sends no event.
        if (msg == null) {
            return;
        }

        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("sessionId", msg.getSessionId());
        String fieldType = msg.getFieldType();
        map.put("fieldType", fieldType);
        String clickContentType = msg.getClickContentType();
        // For note clicks, text is added: a null or empty content type becomes "text", and "image"
        // becomes "image,text".
        if (SearchReportMsg.FIELD_NOTE.equals(fieldType)) {
            clickContentType = TextUtils.isEmpty(clickContentType) ? "text" : clickContentType + ",text";
        }
        map.put("clickContentType", clickContentType);
        // timestamp goes out as a string, while the counts and flag stay numeric or boolean.
        map.put("timestamp", String.valueOf(msg.getTimestamp()));
        map.put("totalCount", msg.getTotalCount());
        map.put("docCount", msg.getDocCount());
        map.put("isFirstScreen", msg.isFisrtScreen());
        // The click event is sent under 991713002, which differs from the 991713001 used by
        // searchReport.
        ReportUtil.report(context, 991713002, map);
    }

    /**
     * 上报搜索结果及成功失败等。
     *
     * @param context Context
     * @param sessionId String ID
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param data 搜索结果JSON
     */
    public static void searchReport(Context context, String sessionId, final long startTime, long endTime, String data) {
        AppLogger.debug(TAG, "data: " + data);
        try {
            Gson gson = JsonUtil2.newGson();
            Type type = new TypeToken<Response<Response.DataBean[]>>() {}.getType();
            // The TypeToken reads data as an array of DataBean, matching the JsonArray that the
            // Response factories write into data.
            Response<Response.DataBean[]> response = gson.fromJson(data, type);

            // A reply with code 203, logged as a missing index, ends the method before any event
            // is sent.
            if (response.getCode() == 203) {
                AppLogger.info(TAG, "index not exist, do not report");
                return;
            }
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            // Indexes 0 to 3 count tag, OCR text, date and location matches, and Arrays.toString
            // sends them as, for example, "[2, 1, 0, 0]".
            final Long[] resultCount = {0L, 0L, 0L, 0L};
            map.put("sessionId", sessionId);
            map.put("timestamp", String.valueOf(startTime));
            Response.DataBean[] searchResult = response.getData();
            // Using a set means a label found in several hits, or in both tagType and tagName, is
            // listed once; hits with tagType "a b" and tagName "b c" give labels a, b and c in
            // HashSet order.
            Set<String> tagTypeSet = new HashSet<String>();
            if (searchResult != null) {
                for (Response.DataBean searchBean : searchResult) {
                    getResultCount(searchBean, resultCount);
                    if (searchBean.getTagType() != null) {
                        String[] tagTypes = searchBean.getTagType().split(" ");
                        Collections.addAll(tagTypeSet, tagTypes);
                    }
                    if (searchBean.getTagName() != null) {
                        String[] tagNames = searchBean.getTagName().split(" ");
                        Collections.addAll(tagTypeSet, tagNames);
                    }
                }
            }
            map.put("resultCount", Arrays.toString(resultCount));

            // On failure, totalCount is a Long 0 and failReason carries the error message; on
            // success, failReason is put with a null value.
            if (response.isSuccessful()) {
                map.put("totalCount", response.getTotal());
                map.put("status", "success");
                map.put("failReason", null);
            } else {
                map.put("totalCount", 0L);
                map.put("status", "fail");
                map.put("failReason", response.getErrMessage());
            }
            map.put("labelContent", String.join(", ", tagTypeSet));
            // e2eTime is endTime minus startTime in whatever unit the caller used, and the
            // timestamp sent above is startTime.
            map.put("e2eTime", endTime - startTime);
            map.put("business", "notepad");
            AppLogger.info(TAG, "search report: " + map);
            ReportUtil.report(context, 991713001, map);
        } catch (JsonSyntaxException jsonSyntaxException) {
            AppLogger.error(TAG, "JsonSyntaxException in jsonToBean for search result");
        }
    }
}
