/*
 * A value object carrying everything one byte upload needs: the Android context, business tag,
 * JSON metadata, file byte entries, trace id, endpoint path and timeout. Values are collected on
 * the nested Builder and copied over in one step by the constructor, and the request exposes only
 * getters.
 */
package com.hihonor.mcs.intelligence.visionkit.tool;

import android.content.Context;

import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessByteRequest;

import java.util.List;

/**
 * The type Cloud request.
 */
public class CloudRequest {
    private Context context;

    private String business;

    private String metaData;

    private List<IntelliAccessByteRequest.FileBytesInfo> fileBytesInfoList;

    private String traceId;

    private String path;

    /**
     * A primitive long, so it is 0 whenever the builder never assigned its own timeOut.
     */
    private long timeOut;

    /**
     * Instantiates a new Cloud request.
     *
     * @param builder the builder
     */
    public CloudRequest(Builder builder) {
        // A null builder leaves every field at its default, so the getters then return null, or 0
        // for the timeout.
        if (builder != null) {
            this.context = builder.context;
            this.business = builder.business;
            this.traceId = builder.traceId;
            this.timeOut = builder.timeOut;
            this.metaData = builder.metaData;
            this.path = builder.path;
            // Only the list reference is assigned, so the request and the builder share the same
            // list object.
            this.fileBytesInfoList = builder.fileBytesInfoList;
        }
    }

    public String getBusiness() {
        return business;
    }

    public String getMetaData() {
        return metaData;
    }

    public Context getContext() {
        return context;
    }

    public List<IntelliAccessByteRequest.FileBytesInfo> getFileBytesInfoList() {
        return fileBytesInfoList;
    }

    public String getTraceId() {
        return traceId;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public String getPath() {
        return path;
    }

    /**
     * The type Builder.
     */
    public static class Builder {
        private Context context;

        private String business;

        private String metaData;

        private List<IntelliAccessByteRequest.FileBytesInfo> fileBytesInfoList;

        private String traceId;

        private String path;

        private long timeOut;

        /**
         * Instantiates a new Builder.
         *
         * @param context the context
         */
        public Builder(Context context) {
            // Context is the only value taken up front; every other field stays null, or 0, until
            // a setter assigns it.
            this.context = context;
        }

        /**
         * Build cloud request.
         *
         * @return the cloud request
         */
        public CloudRequest build() {
            // Each call makes a new request from the builder's current values, so one builder can
            // produce several requests.
            return new CloudRequest(this);
        }

        /**
         * Setters return this so calls can be chained, as buildRequest in FaceGenerateCloudTool
         * does before calling build.
         */
        public Builder setBusiness(String business) {
            this.business = business;
            return this;
        }

        public Builder setMetaData(String metaData) {
            this.metaData = metaData;
            return this;
        }

        public Builder setFileBytesInfoList(List<IntelliAccessByteRequest.FileBytesInfo> fileBytesInfoList) {
            this.fileBytesInfoList = fileBytesInfoList;
            return this;
        }

        public Builder setTraceId(String traceId) {
            this.traceId = traceId;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }
    }
}
