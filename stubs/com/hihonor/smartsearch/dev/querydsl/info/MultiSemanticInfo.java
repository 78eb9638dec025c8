/* Stand-in for the search SDK's MultiSemanticInfo (outside code, not served): one semantic input of a multimodal query. */
package com.hihonor.smartsearch.dev.querydsl.info;

import com.hihonor.smartsearch.dev.util.json.JsonSerializable;

public class MultiSemanticInfo implements JsonSerializable {
    private static final long serialVersionUID = 0L;
}
