/*
 * Stand-in for the search kit's QueryRequest (outside code, not in the tree): a query for the service's query
 * understanding and intelligent search, with the request id that tags the call's log lines; sent as JSON.
 */
package com.hihonor.searchservice.common.queryu;

import com.hihonor.smartsearch.dev.util.json.GsonEx;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

public class QueryRequest implements JsonSerializable {
    private static final long serialVersionUID = 0L;

    private final String requestId;

    private final String query;

    public QueryRequest(String requestId, String query) {
        this.requestId = requestId;
        this.query = query;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getQuery() {
        return query;
    }

    public String toJson() {
        return GsonEx.getGson().toJson(this);
    }
}
