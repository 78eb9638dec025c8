package com.hihonor.intelligent.kit.ability.nlg.entity.inner.bean.cloud;

/**
 * Stand-in for the intelligent kit's cloud note summary request body (not in the tree): the
 * output format, template, requesting user and conversation besides the shared fields.
 */
public class NoteTextSummaryReqBody extends BaseCloudReqBody {
    private String completionType;

    private String templateId;

    private String srcIdentity;

    private String conversationId;

    public void setCompletionType(String completionType) {
        this.completionType = completionType;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setSrcIdentity(String srcIdentity) {
        this.srcIdentity = srcIdentity;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }
}
