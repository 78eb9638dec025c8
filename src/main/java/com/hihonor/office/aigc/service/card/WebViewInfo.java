/*
 * Holds the state of one web view: its CardInfo, the answer stream status and request status, the
 * AI request id, word count, history data, and a flag for requesting once file info arrives. Both
 * statuses hold the STATUS constants below and start at STATUS_NO. Setters store any value without
 * checking, so callers must keep the statuses within these five constants.
 */
package com.hihonor.office.aigc.service.card;

public class WebViewInfo {
    /**
     * Status values shared by answerStreamStatus and requestStatus: none, loading, canceled,
     * finished and error.
     */
    public static final int STATUS_NO = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_CANCELED = 2;
    public static final int STATUS_FINISHED = 3;
    public static final int STATUS_ERROR = 4;
    private CardInfo cardInfo;
    private int answerStreamStatus;
    private String aiRequestId;
    private int wordCount;
    private String historyData;
    /**
     * Defaults to false until setNeedRequestOnGetFileInfo sets it.
     */
    private boolean isNeedRequestOnGetFileInfo;
    private int requestStatus = STATUS_NO;

    public WebViewInfo() {
        this.answerStreamStatus = STATUS_NO;
    }

    public String getAiRequestId() {
        return aiRequestId;
    }

    public int getAnswerStreamStatus() {
        return answerStreamStatus;
    }

    public CardInfo getCardInfo() {
        return cardInfo;
    }

    public String getHistoryData() {
        return historyData;
    }

    public int getRequestStatus() {
        return requestStatus;
    }

    public int getWordCount() {
        return wordCount;
    }

    public boolean isNeedRequestOnGetFileInfo() {
        return isNeedRequestOnGetFileInfo;
    }

    public void setAiRequestId(String aiRequestId) {
        this.aiRequestId = aiRequestId;
    }

    public void setAnswerStreamStatus(int answerStreamStatus) {
        this.answerStreamStatus = answerStreamStatus;
    }

    public void setCardInfo(CardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    public void setHistoryData(String historyData) {
        this.historyData = historyData;
    }

    public void setNeedRequestOnGetFileInfo(boolean needRequestOnGetFileInfo) {
        isNeedRequestOnGetFileInfo = needRequestOnGetFileInfo;
    }

    public void setRequestStatus(int requestStatus) {
        this.requestStatus = requestStatus;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }
}
