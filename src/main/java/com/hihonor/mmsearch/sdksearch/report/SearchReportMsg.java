/*
 * Collects the values of one search click event for SearchReporter.report, which copies each
 * getter into a report map. The timestamp is taken when the object is created, not when it is
 * reported, and no setter changes it.
 */
package com.hihonor.mmsearch.sdksearch.report;

/**
 * 搜索报表数据聚合。
 */
public class SearchReportMsg {

    /**
     * FIELD_NOTE is the fieldType for which report adds a text content type to clickContentType.
     */
    public final static String FIELD_NOTE = "note";
    public final static String FIELD_IMAGE = "image";

    private String clickContentType;
    private int docCount;
    private String fieldType;
    /**
     * The field and its accessors are spelled isFisrtScreen; report sends the value under the key
     * isFirstScreen.
     */
    private boolean isFisrtScreen;
    private String sessionId;
    private long timestamp = System.currentTimeMillis();
    private int totalCount;

    public String getClickContentType() {
        return clickContentType;
    }

    public int getDocCount() {
        return docCount;
    }

    public String getFieldType() {
        return fieldType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isFisrtScreen() {
        return isFisrtScreen;
    }

    public void setClickContentType(String clickContentType) {
        this.clickContentType = clickContentType;
    }

    public void setDocCount(int docCount) {
        this.docCount = docCount;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public void setFisrtScreen(boolean fisrtScreen) {
        isFisrtScreen = fisrtScreen;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
