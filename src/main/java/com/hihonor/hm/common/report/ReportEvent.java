package com.hihonor.hm.common.report;

import java.util.Map;

/**
 * 组装待上报事件
 */
public class ReportEvent extends BaseReportEvent {
    /**
     * The day this event's data belongs to, in the yyyy-MM-dd form used by StatReporter.
     */
    private final String date;

    /**
     * 组装待上报事件
     *
     * @param eventId event name
     * @param params report data
     * @param date date of data
     */
    public ReportEvent(String date, String eventId, Map<String, ?> params) {
        // The date is kept separately and is not put into params.
        super(eventId, params);
        this.date = date;
    }
}
