/*
 * Provides one shared entry point for operation event reporting. The constructor registers the
 * reporters once. reportEvent filters the caller's map and hands the same filtered copy to each
 * registered reporter. The only reporter registered is the one the factory creates for type 2.
 */
package com.hihonor.intelligent.util.report;

import com.hihonor.intelligent.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OperationReportAbility {
    private static final String TAG = OperationReportAbility.class.getSimpleName();
    private static final int DEFAULT_REPORT_SIZE = 2;
    private static final int DEFALT_SIZE = 10;
    /**
     * Filled once by the constructor and only iterated afterwards.
     */
    private List<OperationReportInterface> reportAbilities = new ArrayList<>(DEFAULT_REPORT_SIZE);

    private Map<String, Object> filterContents(Map<String, Object> contents) {
        Map<String, Object> params = new HashMap<>(DEFALT_SIZE);
        if (contents == null || contents.isEmpty()) {
            return params;
        }
        for (Map.Entry<String, Object> entry : contents.entrySet()) {
            if (entry == null || entry.getKey() == null) {
                continue;
            }
            // Null keys are dropped and null values become empty strings. For example, {a=null,
            // null=x} becomes {a=""}, so the later copy into a ConcurrentHashMap, which rejects
            // nulls, cannot fail.
            params.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return params;
    }

    /**
     * 单例
     *
     * @return 返回单例对象
     */
    public static OperationReportAbility getInstance() {
        return OperationReportAbility.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final OperationReportAbility INSTANCE = new OperationReportAbility();
    }

    private void initReportTools() {
        // 2: HiView 上报
        reportAbilities.add(OperationReportFactory.createReport(2));
    }

    /**
     * 上报事件
     *
     * @param eventId  埋点id
     * @param contents 埋点数据
     */
    public void reportEvent(int eventId, Map<String, Object> contents) {
        LogUtil.debug(TAG, "report event: " + eventId);
        // The caller's map is never passed on directly. A null or empty map still reaches the
        // reporters as an empty map.
        Map<String, Object> params = new ConcurrentHashMap<>();
        params.putAll(filterContents(contents));
        // Every reporter receives the same map instance, so a change made by one reporter would be
        // seen by the reporters after it.
        reportAbilities.forEach(ability -> ability.reportEvent(eventId, params));
    }

    /**
     * The constructor is private, so the holder's INSTANCE is the only object, and its reporter
     * list is built when it is created.
     */
    private OperationReportAbility() {
        initReportTools();
    }
}
