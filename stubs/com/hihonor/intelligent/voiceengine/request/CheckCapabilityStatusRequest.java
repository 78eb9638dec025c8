/*
 * Stand-in for the intelligent voice kit's CheckCapabilityStatusRequest (outside code, not in the tree): the names of
 * the AI capabilities whose status the voice engine is asked for.
 */
package com.hihonor.intelligent.voiceengine.request;

import com.hihonor.intelligent.bean.CommonRequest;

import java.util.List;

public class CheckCapabilityStatusRequest extends CommonRequest {
    private List<String> capabilitiyList;

    public List<String> getCapabilitiyList() {
        return capabilitiyList;
    }

    public void setCapabilitiyList(List<String> capabilitiyList) {
        this.capabilitiyList = capabilitiyList;
    }
}
