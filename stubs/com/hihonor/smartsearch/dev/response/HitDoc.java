/* Stand-in for the search SDK's HitDoc (outside code, not served): one search hit, the stored document with its id, the highlighted ranges per field and the score explanation; the document converts to the caller's item class through the SDK's Gson. */
package com.hihonor.smartsearch.dev.response;

import com.google.gson.Gson;
import com.hihonor.smartsearch.dev.util.json.GsonEx;

import java.util.List;
import java.util.Map;

public class HitDoc {
    private int docId;

    private Map<String, Object> doc;

    private Map<String, List<HighlightItem>> highlight;

    private Explanation explanation;

    public int docId() {
        return docId;
    }

    public Map<String, Object> doc() {
        return doc;
    }

    /**
     * The document as an instance of the given class; null when there is no document.
     */
    public <T> T doc(Class<T> type) {
        if (doc == null) {
            return null;
        }
        Gson gson = GsonEx.getGson();
        return gson.fromJson(gson.toJsonTree(doc), type);
    }

    public Map<String, List<HighlightItem>> getHighlight() {
        return highlight;
    }

    public Explanation explanation() {
        return explanation;
    }
}
