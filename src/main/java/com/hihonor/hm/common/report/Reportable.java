/*
 * Contract for a reportable event: an event id plus its parameter map.
 */
package com.hihonor.hm.common.report;

import java.util.Map;

/**
 * 上报事件的接口
 */
public interface Reportable {
    String getEventId();

    Map<String, ?> getParams();
}
