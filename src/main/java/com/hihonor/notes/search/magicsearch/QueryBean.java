package com.hihonor.notes.search.magicsearch;

/**
 * The figures of one search response kept for the search report: hits, total and session.
 */
public class QueryBean {
    private long docCount;
    private long total;
    private String sessionId;

    public long getDocCount() {
        return docCount;
    }

    public void setDocCount(long docCount) {
        this.docCount = docCount;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
