/* Stand-in for the search SDK's ExplainOptions (outside code, not served): the explain settings a search request carries. */
package com.hihonor.smartsearch.dev.querydsl.config;

import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

public class ExplainOptions implements JsonSerializable {
    private static final long serialVersionUID = 0L;
}
