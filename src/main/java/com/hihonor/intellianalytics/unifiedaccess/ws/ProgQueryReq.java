/*
 * Request body serialized to JSON and sent when the progress websocket opens.
 */
package com.hihonor.intellianalytics.unifiedaccess.ws;

/**
 * ws 进度查询请求
 *
 */

public class ProgQueryReq {
    public ProgQueryReq(String queryProgId) {
        this.queryProgId = queryProgId;
    }

    String queryProgId;
}
