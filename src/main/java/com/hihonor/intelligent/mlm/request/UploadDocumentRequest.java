/*
 * Request bean for document upload. It adds a scene and a conversation id to the inherited upload
 * fields and exposes the inherited URI under a document name.
 */
package com.hihonor.intelligent.mlm.request;

import android.net.Uri;

public class UploadDocumentRequest extends BaseUploadFileRequest{
    private String businessScene;
    private String conversationId;

    public String getBusinessScene() {
        return businessScene;
    }

    public String getConversationId() {
        return conversationId;
    }

    /**
     * There is no field of its own here. getDocument and setDocument read and write the inherited
     * uri, so setUri and setDocument overwrite each other.
     */
    public Uri getDocument() {
        return getUri();
    }

    public void setBusinessScene(String businessScene) {
        this.businessScene = businessScene;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setDocument(Uri document) {
        this.setUri(document);
    }
}
