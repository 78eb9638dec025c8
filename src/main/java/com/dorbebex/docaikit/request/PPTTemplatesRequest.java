/*
 * Holds the filter and paging values for a template query as mutable fields with plain getters and
 * setters, and does no checking of its own.
 */
package com.dorbebex.docaikit.request;

public class PPTTemplatesRequest {
    /**
     * The tag fields are single strings. Nothing here splits, joins or validates them, so their
     * format is whatever the caller and the reader agree on.
     */
    private String filterColorTags;
    private String filterStyleTags;
    /**
     * Limit and offset are boxed Integer values, so a request built without calling their setters
     * carries null rather than zero, and any reader has to handle that case.
     */
    private Integer limit;
    private Integer offset;
    private String sceneTags;
    private String styleTags;
    private String uuidForPPT;
    private String withAuthorName;

    public PPTTemplatesRequest() {
    }

    public String getFilterColorTags() {
        return this.filterColorTags;
    }

    public String getFilterStyleTags() {
        return this.filterStyleTags;
    }

    public Integer getLimit() {
        return this.limit;
    }

    public Integer getOffset() {
        return this.offset;
    }

    public String getSceneTags() {
        return this.sceneTags;
    }

    public String getStyleTags() {
        return this.styleTags;
    }

    public String getUuidForPPT() {
        return this.uuidForPPT;
    }

    public String getWithAuthorName() {
        return this.withAuthorName;
    }

    public void setFilterColorTags(String filterColorTags) {
        this.filterColorTags = filterColorTags;
    }

    public void setFilterStyleTags(String filterStyleTags) {
        this.filterStyleTags = filterStyleTags;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public void setSceneTags(String sceneTags) {
        this.sceneTags = sceneTags;
    }

    public void setStyleTags(String styleTags) {
        this.styleTags = styleTags;
    }

    public void setUuidForPPT(String uuidForPPT) {
        this.uuidForPPT = uuidForPPT;
    }

    public void setWithAuthorName(String withAuthorName) {
        this.withAuthorName = withAuthorName;
    }
}
