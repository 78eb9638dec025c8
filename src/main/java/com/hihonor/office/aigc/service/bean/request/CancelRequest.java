/*
 * Carries the two values needed to cancel an earlier request, a document path and that request's
 * id, and writes them into the Bundle built by the base class; toString passes the path through
 * LogUtils.encodeFilePath before logging it.
 */
package com.hihonor.office.aigc.service.bean.request;

import android.os.Bundle;

import com.hihonor.office.aigc.service.bean.base.BaseAIRequest;
import com.hihonor.office.aigc.util.LogUtils;

/**
 * 取消指定对话（取消文档上传）传参参数
 */
public class CancelRequest extends BaseAIRequest {
    /**
     * 文档在沙盒内的绝对路径
     * 必需
     */
    private String filePath = "";

    /**
     * 上一个SSE请求的id
     * 必需
     */
    private String oldRequestId = "";

    public String getFilePath() {
        return filePath;
    }

    public String getOldRequestId() {
        return oldRequestId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setOldRequestId(String oldRequestId) {
        this.oldRequestId = oldRequestId;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        // The bundle keys differ from the field names: filePath goes out as "uploadUri" and
        // oldRequestId as "requestId".
        bundle.putString("uploadUri", filePath);
        bundle.putString("requestId", oldRequestId);
        return bundle;
    }

    @Override
    public String toString() {
        return super.toString()
            + "; CancelRequest: {"
            + "filePath: " + LogUtils.encodeFilePath(filePath)
            + ", oldRequestId: " + oldRequestId
            + "}";
    }
}
