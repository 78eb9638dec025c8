/*
 * Holds the parameters of a search query as a mutable bean: auth code, query text, request id, a
 * list of field names, a fraction, paging through the nested PageInfo and ordering through the
 * nested OrderInfo. OrderInfo's accessors keep the m prefix in their names (getmOrderBy,
 * setmType), unlike the other accessors here. Values are stored as given, with no checks.
 */
package com.hihonor.mmsearch.sdksearch.module;

import java.util.List;

/**
 * 查询请求信息。
 */
public class SearchRequest {

    private String mAuthCode;

    /**
     * Stays null until setFields is called; the list reference is stored as given, without a copy.
     */
    private List<String> mFields;

    private PageInfo mPageInfo;

    /**
     * Defaults to 0.8, while GroupCountRequest leaves its fraction at 0.0.
     */
    private float fraction = 0.8f;

    private String mQuery;

    private String mRequestId;

    private OrderInfo mOrderInfo;

    public String getAuthCode() {
        return mAuthCode;
    }

    public List<String> getFields() {
        return mFields;
    }

    public float getFraction() {
        return fraction;
    }

    public OrderInfo getOrderInfo() {
        return mOrderInfo;
    }

    public PageInfo getPageInfo() {
        return mPageInfo;
    }

    public String getQuery() {
        return mQuery;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public void setAuthCode(String authCode) {
        this.mAuthCode = authCode;
    }

    public void setFields(List<String> fields) {
        this.mFields = fields;
    }

    public void setFraction(float fraction) {
        this.fraction = fraction;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.mOrderInfo = orderInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.mPageInfo = pageInfo;
    }

    public void setQuery(String query) {
        this.mQuery = query;
    }

    public void setRequestId(String requestId) {
        this.mRequestId = requestId;
    }

    /**
     * 排序信息。
     */
    public static class OrderInfo {
        private String mOrderBy;

        private String mType;

        /**
         * Until their setters run, mProbThreshold is 0.0 and mOrderBy and mType are null.
         */
        private float mProbThreshold;

        public String getmOrderBy() {
            return mOrderBy;
        }

        public float getmProbThreshold() {
            return mProbThreshold;
        }

        public String getmType() {
            return mType;
        }

        public void setmOrderBy(String orderBy) {
            this.mOrderBy = orderBy;
        }

        public void setmProbThreshold(float probThreshold) {
            this.mProbThreshold = probThreshold;
        }

        public void setmType(String type) {
            this.mType = type;
        }
    }

    /**
     * 分页信息。
     */
    public static class PageInfo {
        /**
         * Start and limit both default to 0 and are stored without range checks.
         */
        private int mLimit;
        private int mStart;

        public int getLimit() {
            return mLimit;
        }

        public int getStart() {
            return mStart;
        }

        public void setLimit(int limit) {
            this.mLimit = limit;
        }

        public void setStart(int start) {
            this.mStart = start;
        }
    }
}
