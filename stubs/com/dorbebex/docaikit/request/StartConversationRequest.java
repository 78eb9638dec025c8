package com.dorbebex.docaikit.request;

import com.dorbebex.docaikit.bean.Endpoint;

/**
 * Stand-in for the doc AI kit's start-conversation request (the kit is not in the tree).
 */
public class StartConversationRequest extends BaseHeaderRequest {
    private String deviceId;
    private String deviceType;
    private Endpoint endpoint;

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

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }
}
