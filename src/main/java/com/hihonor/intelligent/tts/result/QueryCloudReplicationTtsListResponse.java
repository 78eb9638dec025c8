/*
 * Result of a cloud voice list query: the common execution result plus the list of voice entries.
 */
package com.hihonor.intelligent.tts.result;

import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.entity.ReplicationTtsInfo;

import java.util.List;

/**
 * 查询晓声分身云端音色列表返回的结果
 */
public class QueryCloudReplicationTtsListResponse extends ExecuteResult {
    /**
     * Null until setResult is called; the setter keeps the given list itself rather than a copy.
     */
    private List<ReplicationTtsInfo> result;

    public List<ReplicationTtsInfo> getResult() {
        return result;
    }

    public void setResult(List<ReplicationTtsInfo> result) {
        this.result = result;
    }
}
