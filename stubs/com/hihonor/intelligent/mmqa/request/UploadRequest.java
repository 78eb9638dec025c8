package com.hihonor.intelligent.mmqa.request;

import android.net.Uri;

/**
 * Stand-in for the intelligent voice kit's multi-modal QA upload request (the kit is not in the tree): the file, its resource type and
 * the device that sends it, with the business tag for the headers.
 */
public class UploadRequest {
    private String businessTag;
    private Uri uri;
    private String resType;
    private String deviceType;
    private String deviceId;

    public String getBusinessTag() {
        return businessTag;
    }

    public void setBusinessTag(String businessTag) {
        this.businessTag = businessTag;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
