/*
 * Holds the parameters of a grouped count query as a mutable bean: query text, the field to group
 * by, an auth code, a request id, a fraction and two kinds of paging. Outer paging goes through
 * the nested PageInfo (start and limit), while groupDocsOffset and groupDocsLimit carry their own
 * offset and limit. Nothing here checks or links the values; callers set what they need and read
 * it back through the accessors.
 */
package com.hihonor.mmsearch.sdksearch.module;

/**
 * 分组分页查询请求信息。
 */
public class GroupCountRequest {
    /**
     * Defaults to true, so a request covers all groups unless setAllGroups(false) is called.
     */
    private boolean allGroups = true;

    /**
     * Defaults to 100, with groupDocsOffset at 0; neither setter checks the range.
     */
    private int groupDocsLimit = 100;

    private int groupDocsOffset = 0;

    private String groupField;

    private String authCode;

    private String query;

    private PageInfo pageInfo;

    /**
     * No default is given, so fraction is 0.0 until setFraction runs, unlike SearchRequest's 0.8.
     */
    private float fraction;

    private String requestId;

    public String getAuthCode() {
        return authCode;
    }

    public float getFraction() {
        return fraction;
    }

    public int getGroupDocsLimit() {
        return groupDocsLimit;
    }

    public int getGroupDocsOffset() {
        return groupDocsOffset;
    }

    public String getGroupField() {
        return groupField;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public String getQuery() {
        return query;
    }

    public String getRequestId() {
        return requestId;
    }

    public boolean isAllGroups() {
        return allGroups;
    }

    public void setAllGroups(boolean allGroups) {
        this.allGroups = allGroups;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setFraction(float fraction) {
        this.fraction = fraction;
    }

    public void setGroupDocsLimit(int groupDocsLimit) {
        this.groupDocsLimit = groupDocsLimit;
    }

    public void setGroupDocsOffset(int groupDocsOffset) {
        this.groupDocsOffset = groupDocsOffset;
    }

    public void setGroupField(String groupField) {
        this.groupField = groupField;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * 分页信息。
     */
    public static class PageInfo {
        /**
         * Both start and limit default to 0 and are stored without range checks.
         */
        private int limit;
        private int start;

        public int getLimit() {
            return limit;
        }

        public int getStart() {
            return start;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public void setStart(int start) {
            this.start = start;
        }
    }
}
