/*
 * Result bean for a local capability check: it inherits the common execution result fields and
 * carries one status entry per checked capability.
 */
package com.hihonor.intelligent.voiceengine.result;

import com.hihonor.intelligent.bean.ExecuteResult;

import java.util.List;

public class LocalCapabilityStatus extends ExecuteResult {
    private List<LocalStatuInfo> checkStatusList;

    public List<LocalStatuInfo> getCheckStatusList() {
        return checkStatusList;
    }

    public void setCheckStatusList(List<LocalStatuInfo> checkStatusList) {
        this.checkStatusList = checkStatusList;
    }
}
