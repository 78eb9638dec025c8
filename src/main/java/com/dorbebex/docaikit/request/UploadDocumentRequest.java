/*
 * Adds a context id and a list of alive context ids to the upload fields inherited from
 * BaseUploadFileRequest. Both are stored as given, with the list kept by reference.
 */
package com.dorbebex.docaikit.request;

import java.util.List;

public class UploadDocumentRequest extends BaseUploadFileRequest {
    private List<String> aliveContextList;
    private String contextId;

    public UploadDocumentRequest() {
    }

    public List<String> getAliveContextList() {
        return this.aliveContextList;
    }

    public String getContextId() {
        return this.contextId;
    }

    public void setAliveContextList(List<String> aliveContextList) {
        this.aliveContextList = aliveContextList;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }
}
