/*
 * Stand-in for the search kit's KitItemIndexData (outside code, not in the tree): the event that reports how an
 * indexing call went; sent as JSON through the kit's HiView reporter.
 */
package com.hihonor.searchservice.kit.model;

import android.content.Context;

import com.google.gson.Gson;
import com.hihonor.searchservice.tool.KitHiviewReportUtil;

public class KitItemIndexData {
    private String indexingScene;

    private String status;

    private String costTime;

    private String failReason;

    private String errorCode;

    private String contentType;

    private String domain;

    public void setIndexingScene(String indexingScene) {
        this.indexingScene = indexingScene;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCostTime(String costTime) {
        this.costTime = costTime;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void reportToCloud(Context context, int eventId) {
        KitHiviewReportUtil.report(context, eventId, new Gson().toJson(this));
    }
}
