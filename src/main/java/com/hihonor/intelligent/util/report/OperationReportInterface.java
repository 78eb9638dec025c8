package com.hihonor.intelligent.util.report;

import java.util.Map;

public interface OperationReportInterface {
    /**
     * 埋点上报接口
     *
     * @param eventId  埋点id
     * @param contents 埋点上报内容
     */
    void reportEvent(int eventId, Map<String, Object> contents);
}
