/*
 * Stand-in for the search kit's QueryUnderstandResult (outside code, not in the tree): what the service understood of
 * a query under the request id of the call; sent back as JSON for a personal search.
 */
package com.hihonor.searchservice.common.queryu;

import com.hihonor.smartsearch.dev.util.json.GsonEx;
import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

public class QueryUnderstandResult implements JsonSerializable {
    private static final long serialVersionUID = 0L;

    private String requestId;

    private String query;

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
