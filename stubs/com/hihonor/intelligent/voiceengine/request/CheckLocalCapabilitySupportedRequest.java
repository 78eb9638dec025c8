/*
 * Stand-in for the intelligent voice kit's CheckLocalCapabilitySupportedRequest (outside code, not in the tree): the
 * names of the capabilities to check on the device itself.
 */
package com.hihonor.intelligent.voiceengine.request;

import com.hihonor.intelligent.bean.CommonRequest;

import java.util.List;

public class CheckLocalCapabilitySupportedRequest extends CommonRequest {
    private List<String> checkList;

    public List<String> getCheckList() {
        return checkList;
    }

    public void setCheckList(List<String> checkList) {
        this.checkList = checkList;
    }
}
