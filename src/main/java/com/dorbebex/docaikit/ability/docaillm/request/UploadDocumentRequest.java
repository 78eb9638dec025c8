/*
 * Adds a context ID and a list of further context IDs to the upload-file request that
 * uploadDocument takes. Both stay null until set, and the list is kept by reference.
 */
package com.dorbebex.docaikit.ability.docaillm.request;

import com.dorbebex.docaikit.request.BaseUploadFileRequest;

import java.util.List;

public class UploadDocumentRequest extends BaseUploadFileRequest {
    private String contextId;

    private List<String> aliveContextList;

    public List<String> getAliveContextList() {
        return aliveContextList;
    }

    public String getContextId() {
        return contextId;
    }

    public void setAliveContextList(List<String> aliveContextList) {
        this.aliveContextList = aliveContextList;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }
}
