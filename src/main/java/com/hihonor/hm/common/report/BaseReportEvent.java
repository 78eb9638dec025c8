package com.hihonor.hm.common.report;

import java.util.Map;

/**
 * 组装待上报事件
 */
public class BaseReportEvent implements Reportable {
    private final String eventId;
    private final String eventName;
    private final Map<String, ?> params;

    /**
     * 组装待上报事件
     *
     * @param eventId event name
     * @param params report data
     */
    public BaseReportEvent(String eventId, Map<String, ?> params) {
        // The event id is also used as the display name.
        this(eventId, eventId, params);
    }

    /**
     * 组装待上报事件
     *
     * @param eventId event name
     * @param eventName event presentation name
     * @param params report data
     */
    public BaseReportEvent(String eventId, String eventName, Map<String, ?> params) {
        this.eventId = eventId;
        this.eventName = eventName;
        // The map is kept by reference, so later changes made by the caller show up in what is
        // reported.
        this.params = params;
    }

    @Override
    public String getEventId() {
        return eventId;
    }

    @Override
    public Map<String, ?> getParams() {
        return params;
    }
}
