/*
 * Holds a meeting request's cloud request id, the raw response text and an end flag, and prints
 * all three in toString.
 */
package com.dorbebex.docaikit.result;

import com.dorbebex.docaikit.bean.ExecuteResult;

/**
 * 会议文档结果
 */
public class MeetingExecuteResult extends ExecuteResult {

    private String requestId;

    private String rawResponse;

    /**
     * Defaults to false until setEnd runs.
     */
    private boolean end;

    /**
     * 获取原始响应
     * @return 原始响应
     */
    public String getRawResponse() {
        return rawResponse;
    }

    /**
     * 获取 至端云侧的唯一 请求ID
     * @return 至端云侧的唯一 请求ID
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     *@hide
     */
    public boolean isEnd() {
        return end;
    }

    /**
     *@hide
     */
    public void setEnd(boolean end) {
        this.end = end;
    }

    /**
     *@hide
     */
    public void setRawResponse(String rawResponse) {
        this.rawResponse = rawResponse;
    }

    /**
     *@hide
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     *@hide
     */
    @Override
    public String toString() {
        // Builds the text through the getters, so a null field prints as the word null and the raw
        // response appears in full, however long.
        return "MeetingExecuteResult(requestId=" + this.getRequestId() + ", rawResponse=" + this.getRawResponse() + ", end=" + this.isEnd() + ")";
    }
}
