package com.dorbebex.docaikit.request;

/**
 * Stand-in for the doc AI kit's multi-mode file upload request (the kit is not in the tree): the
 * conversation the file belongs to.
 */
public class MultiModeFileUploadRequest extends BaseUploadFileRequest {
    private String conversationId;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }
}
