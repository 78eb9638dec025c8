/*
 * Stand-in for the search kit's KitSearchCallData (outside code, not in the tree): the event that reports a search
 * call of a calling app; sent as JSON through the kit's HiView reporter.
 */
package com.hihonor.searchservice.kit.model;

import android.content.Context;

import com.google.gson.Gson;
import com.hihonor.searchservice.tool.KitHiviewReportUtil;

public class KitSearchCallData {
    private final String packageName;

    private String sessionId;

    private String traceId;

    private String e2eTime;

    private boolean isInitSearch;

    private String indexVersion;

    private String searchStatus;

    public KitSearchCallData(String packageName) {
        this.packageName = packageName;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setE2eTime(String e2eTime) {
        this.e2eTime = e2eTime;
    }

    public void setIsInitSearch(boolean isInitSearch) {
        this.isInitSearch = isInitSearch;
    }

    public void setIndexVersion(String indexVersion) {
        this.indexVersion = indexVersion;
    }

    public void setSearchStatus(String searchStatus) {
        this.searchStatus = searchStatus;
    }

    public void reportToCloud(Context context, int eventId) {
        KitHiviewReportUtil.report(context, eventId, new Gson().toJson(this));
    }
}
