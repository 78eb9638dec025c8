package com.dorbebex.docaikit.request;

import android.net.Uri;

/**
 * Stand-in for the doc AI kit's file upload request base (the kit is not in the tree): the file
 * and the device that sends it.
 */
public class BaseUploadFileRequest extends BaseHeaderRequest {
    private Uri uri;
    private String type;
    private String resType;
    private String deviceId;
    private String deviceType;
    private String businessScene;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getBusinessScene() {
        return businessScene;
    }

    public void setBusinessScene(String businessScene) {
        this.businessScene = businessScene;
    }
}
