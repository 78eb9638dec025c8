/*
 * Collects request values in a key-value map. Once the caller has put keyword, limit and
 * optionally blockList, buildParams turns them into a JSON object and stores it back under
 * RequestAppReco, along with businessId. Each instance starts with a random UUID request id, which
 * setRequestId can replace; buildParams copies the id at call time, so any replacement must come
 * first.
 */
package com.hihonor.searchservice.appreco.request;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hihonor.searchservice.appreco.util.ConvertUtils;
import com.hihonor.searchservice.common.util.JsonUtil;
import com.hihonor.searchservice.tools.EnvUtil;

import java.util.HashMap;
import java.util.UUID;

import logging3.AppLogger;

public class RequestParams {
    private static final String TAG = "RequestParams";

    private static final long APP_SIZE = 800;

    private static final long PAGE_ID = 0;

    /**
     * Written as the limit when limit is absent, empty or not an integer.
     */
    private static final int DEFAULT = -1;

    private final HashMap<String, Object> params = new HashMap<>();

    private String requestId = genRequestId();

    private String genRequestId() {
        String requestId = UUID.randomUUID().toString();
        AppLogger.infoTagged(TAG, "genRequestId requestId = " + requestId);
        return requestId;
    }

    /**
     * A missing keyword becomes an empty string. For limit, a value put as "20" or as 20 both give
     * 20 through objToStr then parseInt.
     */
    public void buildParams() {
        String keyword = ConvertUtils.objToStr(params.get("keyword"));
        int limit = ConvertUtils.objToInt(params.get("limit"), DEFAULT);
        JsonObject appReqJson = new JsonObject();
        appReqJson.addProperty("requestId", requestId);
        appReqJson.addProperty("keyword", keyword);
        appReqJson.addProperty("limit", limit);
        // Both fields take the package name from EnvUtil's context, so EnvUtil must already hold a
        // context.
        appReqJson.addProperty("businessId", EnvUtil.getInstance().getContext().getPackageName());
        appReqJson.addProperty("category", EnvUtil.getInstance().getContext().getPackageName());

        AppLogger.infoTagged(TAG, "searchType : " + params.get("searchType"));

        String blockListStr = ConvertUtils.objToStr(params.get("blockList"));
        // An absent or empty blockList becomes an empty array; otherwise the string is parsed by
        // JsonUtil.
        appReqJson.add("blockList", TextUtils.isEmpty(blockListStr)
                ? new JsonArray() : JsonUtil.getJsonArray(blockListStr));

        // A single page entry with fixed pageId and appSize and an empty appList is sent.
        JsonObject pageAppObj = new JsonObject();
        pageAppObj.addProperty("pageId", PAGE_ID);
        pageAppObj.addProperty("appSize", APP_SIZE);
        pageAppObj.add("appList", new JsonArray());
        JsonArray pageAppsArray = new JsonArray();
        pageAppsArray.add(pageAppObj);
        appReqJson.add("pageApps", pageAppsArray);
        appReqJson.add("dockAppList", new JsonArray());
        // Calling buildParams again overwrites both entries with any values put since.
        params.put("RequestAppReco", appReqJson);
        params.put("businessId", EnvUtil.getInstance().getContext().getPackageName());
    }

    public Object get(String key) {
        return params.get(key);
    }

    public String getRequestId() {
        return requestId;
    }

    public RequestParams put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

}
